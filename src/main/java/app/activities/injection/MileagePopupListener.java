/*
 * Callbacks for showing a mileage popup and for reacting when a record type changes for an id.
 */
package app.activities.injection;

import app.form.model.RecordType;

public interface MileagePopupListener {
  void showMileagePopup ();
  void onRecordTypeChanged (RecordType type, long id);
 }
