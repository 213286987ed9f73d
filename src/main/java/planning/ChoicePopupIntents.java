/*
 * Builds the Intent that opens the Popup activity in its list mode so the user picks one of the
 * given option strings. The caller must launch it; this method only fills the extras.
 */
package planning;

import android.content.Context;
import android.content.Intent;

import com.galdavik.txflexapp.R;
import com.galdavik.txflexapp.activities.Popup;

import java.util.ArrayList;

/**
 * Logic that produces ready-to-use {@link Intent}s for various actions.
 *
 */
public final class ChoicePopupIntents {
    public static Intent createPopupIntent(
            Context context,
            ArrayList<String> options,
            long defaultSelection) {
        // The title and text come from string resources. Must-choose is forced true. The previous
        // selection, the empty-comment flag, the request code and the dialog value are fixed
        // extras for the Popup activity to read.
        final Intent intent = new Intent(context, Popup.class);
        intent.putExtra("POPUP_TYPE", Popup.PopupType.POPUP_TYPE_LIST.getCode());
        intent.putStringArrayListExtra("POPUP_LIST",options);
        intent.putExtra("POPUP_TITLE",context.getResources().getString(R.string.QP_select));
        intent.putExtra("POPUP_TEXT",context.getResources().getString(R.string.qp_select_titel));
        intent.putExtra("POPUP_LIST_PREVIOUSSELECTION",defaultSelection);
        intent.putExtra("KEY_MUST_CHOICE",true);
        intent.putExtra("NO_EMPTY_COMMENT",0);
        intent.putExtra("REQ_CODE", 1253);
        intent.putExtra("KEY_DAILOG", 7);

        return intent;
    }
}
