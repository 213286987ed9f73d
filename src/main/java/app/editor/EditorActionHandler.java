package app.editor;

import com.galdavik.txflexapp.R;
import app.model.FormNode;

import app.util.KeyboardUtils;

import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import java.util.List;
import java.util.regex.Pattern;

// Handles the keyboard NEXT action key when editing form rows.
//
// Rows whose label is drawn in white are passed over.
//
// NEXT on a price cell moves focus to the amount cell of the first such row.
// NEXT on an amount cell moves focus to the price cell of the next row, and
// NEXT on a quantity cell moves focus to the quantity cell of the next row.
//
// The host controls row selection and scroll state.

public final class EditorActionHandler implements TextView.OnEditorActionListener {

	/**
	 * Callbacks the handler uses to reach row views, row data, selection and delayed work.
	 */
	public static interface RowHost {
		View getRowView(final int pos);
		List<FormNode> getRows();

		void selectRow(final int pos);
		void setFocusedRow(final int pos);

		/**
		 * Used to postpone focus moves until after the selection change.
		 */
		void postDelayed(final Runnable r, final long ms);

		int getRowCount();
		/**
		 * The upper bound for moving forward: pos + 1 must be below it, or the host is told the
		 * last row was reached.
		 */
		int getMaxRows();

		// Called when there is no next row to move to.
		void onLastRowReached();
	}

	public final RowHost host;

	public EditorActionHandler(final RowHost host) {
		this.host = host;
	}

	public final void focusAtEnd(final EditText e) {
		e.setSelection(e.length());
		e.requestFocus();
	}

	/**
	 * Only the first row whose label is not white is handled, because found stops the loop after
	 * one pass.
	 */
	public final void focusNextQuantity(final int size, final int pos) {

		boolean found = false;

		for (int i = 0; i < size && !found; i++) {

			final View view1 = host.getRowView(i);

			final TextView temp = view1.findViewById(R.id.rowtext);

			// White-label rows are passed over.
			if (Color.WHITE == temp.getCurrentTextColor()) continue;

			found = true;

			// The next row view is taken relative to the found index i, not to pos.
			final View viewn = host.getRowView(i + 1);

			if (pos + 1 < host.getMaxRows()) {

				if (viewn != null) {

					final EditText qty = viewn.findViewById(R.id.quantity);

					// If the next row has no such cell, skip the rows flagged for skipping.
					if (qty == null) {

						int inc = 1;

						// Counts forward past kinds flagged as skipped; for example, with pos 2
						// and rows 3 and 4 skipped, inc ends at 3 and row 5 is selected.
						while (host.getRows().size() > pos + inc)
							if (host.getRows().get(pos + inc).getFlags().getMatchesH())
								++inc;
							else
								break;

						host.setFocusedRow(pos + inc);
						host.selectRow(pos + inc);

						final View view = host.getRowView(i + inc);

						if (view != null)
							focusAtEnd(view.findViewById(R.id.quantity));

						// Keyboard is shown on the immediate next view even when focus went to a
						// later row.
						KeyboardUtils.showSoftInput(viewn);

					} else {
						focusAtEnd(qty);
					}
				}

			} else {
				host.onLastRowReached();
			}
		}
	}

	/**
	 * Same walk as focusNextQuantity but targets the price cell, and sets the focused row to pos +
	 * 1 before checking for the cell.
	 */
	public final void focusNextAmount(final int size, final int pos) {

		boolean found = false;

		for (int i = 0; i < size && !found; i++) {

			final View view1 = host.getRowView(i);

			final TextView temp = view1.findViewById(R.id.rowtext);

			if (-1 == temp.getCurrentTextColor()) continue;

			found = true;

			final View viewn = host.getRowView(i + 1);

			if (pos + 1 < host.getMaxRows()) {

				if (viewn != null) {

					host.setFocusedRow(pos + 1);

					final EditText qty = viewn.findViewById(R.id.price);

					// If the next row has no such cell, skip the rows flagged for skipping.
					if (qty == null) {

						int inc = 1;

						while (host.getRows().size() > pos + inc)
							if (host.getRows().get(pos + inc).getFlags().getMatchesH())
								++inc;
							else
								break;

						host.setFocusedRow(pos + inc);
						host.selectRow(pos + inc);

						final View view = host.getRowView(i + inc);

						if (view != null)
							focusAtEnd(view.findViewById(R.id.price));

						KeyboardUtils.showSoftInput(viewn);

					} else {
						focusAtEnd(qty);
					}
				}

			} else {
				host.onLastRowReached();
			}
		}
	}

	@Override
	public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent e) {
		// Only the NEXT action is handled.
		if (v != null && actionId == EditorInfo.IME_ACTION_NEXT) {

			// The tag is expected to hold "pos||...", and only the part before the first "||" is
			// used as the row position; a tag without a numeric first part throws.
			final String[] temp = v.getTag().toString().split(Pattern.quote("||"));

			final int size = host.getRowCount();
			final int pos  = Integer.parseInt(temp[0]);

			if (v.getId() == R.id.price) {

				boolean found = false;

				for (int i = 0; i < size && !found; i++) {

					final View view = host.getRowView(i);

					final TextView item = view.findViewById(R.id.rowtext);

					// Skip rows whose label is drawn in white.
					if (-1 == item.getCurrentTextColor()) continue;

					found   = true;
					// Looks up the same view again; the amount cell of the first non-white row
					// takes focus.
					final View action = host.getRowView(i);

					if (action != null) {
						final EditText view2 = action.findViewById(R.id.amount);
						focusAtEnd(view2);
					}
				}

			} else if (v.getId() == R.id.amount) {
				// Move to the next row for user.
				host.selectRow(pos + 1);

				// Move focus after a short delay.
				host.postDelayed(() -> focusNextAmount(size, pos), 100L);

			} else if (v.getId() == R.id.quantity) {
				// Move to the next row for user.
				host.selectRow(pos + 1);

				// Move focus after a short delay.
				host.postDelayed(() -> focusNextQuantity(size, pos), 100L);
			}
		}

		// Always reports the action as consumed, even for other action ids, so the default IME
		// handling never runs.
		return true;
	}
}
