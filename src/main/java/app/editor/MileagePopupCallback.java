/*
 * Popup events: showing, a place added with quantity, total and route flag, removal, dismissal.
 */
package app.editor;

import app.planning.Place;

public interface MileagePopupCallback {
	void showMileagePopup();
	void onItemAdded(final Place place, final int qty, final long total, final boolean route);
	void onItemRemoved(final Place place);
	void onDismiss();
}
