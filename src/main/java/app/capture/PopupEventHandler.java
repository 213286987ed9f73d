/*
 * Turns ScanRecord events received through an EventBus subscription into a launch of the Popup
 * activity, copying the record's fields into intent extras. The popupShown flag lets only the
 * first event through until resetPopupShown clears it, and the record that was shown is removed
 * from the shared PopupEventQueue.
 */
package app.capture;

import org.greenrobot.eventbus.Subscribe;

import app.uievent.RemovePopupEvent;
import app.uievent.ScanRecord;

import android.app.Activity;
import android.content.Intent;

import com.galdavik.txflexapp.activities.Popup;
import com.galdavik.txflexapp.logging.Log;
import com.galdavik.txflexapp.wrappers.PopupEventQueue;

public final class PopupEventHandler {
   public final Activity activity;
   /**
    * Set by the first handled event and cleared only by resetPopupShown. While it stays set, every
    * ScanRecord is ignored here and not removed from the queue.
    */
   public boolean popupShown;

    public PopupEventHandler(Activity activity) {
        this.activity = activity;
        this.popupShown = false;
    }

    public void resetPopupShown() {
        this.popupShown = false;
    }

    @Subscribe
    public void onPopupEvent(ScanRecord eve) {
        Log.d("PopupEventHandler", "onPopupEvent");

        if (!this.popupShown) {
            PopupEventHandler.this.popupShown = true;

            Intent showPopup = new Intent(this.activity, Popup.class);
            //prepare intent data without parcelable
            showPopup.putExtra("POPUP_TITLE", eve.getValue());
            showPopup.putExtra("EXTRA_BG_FG_STATUS", eve.isCameraOpened());
            showPopup.putExtra("EXTRA_BEEP", eve.isEditable());
            showPopup.putExtra("EXTRA_OK_NAVIGATION", eve.isLocked());
            showPopup.putExtra("EXTRA_SOUND_PRIORITY", eve.getLevel());
            showPopup.putExtra("POPUP_TEXT", eve.getLabel());


            showPopup.putExtra("NO_EMPTY_COMMENT", (eve.getAlpha() == 17 || Popup.isInspectionSource(eve.getAlpha(), eve.getEndTime()))? 0 : 1);
            showPopup.putExtra("POPUP_TYPE", Popup.PopupType.POPUP_TYPE_EMPTY.getCode());

            showPopup.putExtra("INTENT_POPUP_PRIORITY", eve.getCount());
            showPopup.putExtra("INTENT_POPUP_POPUPID", eve.getStartTime());
            showPopup.putExtra("INTENT_POPUP_POPUPTYPE", eve.getEndTime());
            showPopup.putExtra("INTENT_POPUP_GENERICALARMID", eve.getTimestamp());
            showPopup.putExtra("INTENT_POPUP_POPUPSOURCE", eve.getAlpha());

            // An index of -1 starts the popup without expecting a result. Any other index becomes
            // the request code, so index 5 calls startActivityForResult with request code 5.
            if (-1 == eve.getIndex())
                this.activity.startActivity(showPopup);
            else
                this.activity.startActivityForResult(showPopup, eve.getIndex());

            // Removed only after the launch, and only for the record that was actually shown.
            PopupEventQueue.getInstance().remove(eve);
        }
    }

    @Subscribe
    public void onRemovePopupEvent(RemovePopupEvent eve) {
    }
}
