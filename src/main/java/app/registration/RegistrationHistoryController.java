/*
 * Keeps driving-state registration history. The list operations pass straight to an ItemCache,
 * while single registrations are stored as Gson JSON in shared preferences under one key per event
 * code. That code comes from store.getEntryCount for the item's id, so store must be injected
 * before saveRegistration, loadRegistration or isCurrent is called; the constructor sets only
 * delegate, and store stays null until injected.
 */
package app.registration;

import activity.BaseActionHistory;
import activity.DrivingStateHistory;

import android.content.Context;
import android.text.TextUtils;

import app.context.FlexApplication;
import app.database.ItemCache;
import app.database.MessageQueue;
import app.instructionset.InstructionSetApi;

import com.google.gson.Gson;
import com.galdavik.txflexapp.logging.Log;
import com.galdavik.txflexapp.wrappers.SharedPreferencesWrapper;

import java.util.List;

public class RegistrationHistoryController implements RegistrationHistoryService {

    public RegistrationHistoryController(){
        delegate = MessageQueue.getInstance();
    }

    public ItemCache delegate;
    public InstructionSetApi store;

    @Override
    public void clear() {
        delegate.clear();
    }

    @Override
    public void saveAll(List<DrivingStateHistory> items) {
        delegate.saveItems(items);
    }

    @Override
    public List<DrivingStateHistory> getAll(){
        return delegate.getItems();
    }

    @Override
    public boolean isStartAction(int flexEvtIdentifier) {
        // Codes 20, 21 and 22 are the ones saveRegistration writes under the three START_ keys.
        return flexEvtIdentifier == 20
                || flexEvtIdentifier == 21
                || flexEvtIdentifier == 22;

    }

    @Override
    public boolean isPrimaryStartAction(int flexEvtIdentifier) {
        // Same as isStartAction minus 22, the code stored under START_CO_DRIVER.
        return flexEvtIdentifier == 20 ||
                flexEvtIdentifier == 21;
    }


    @Override
    public boolean isCurrent(DrivingStateHistory selectedItem) {
        if( selectedItem == null )
            return false;

        // Reads preferences through the application context, finding the stored entry by the
        // selected item's id.
        BaseActionHistory history = loadRegistration(FlexApplication.getAppContext(), selectedItem.getId());
        // Current only when a stored registration exists and its unique id equals the selected
        // item's.
        return history != null && selectedItem.getUniqueId() == history.getUniqueId();
    }

    @Override
    public void saveRegistration(Context context, DrivingStateHistory item) {
        if( item == null )
            return;

        SharedPreferencesWrapper spWrapper = SharedPreferencesWrapper.getInstance(context);

        // The switch below runs on this looked-up value, not on item.getId() itself.
        int eventId = store.getEntryCount(item.getId());

        Gson gson = new Gson();

        // Each code overwrites its single preference key, so only the latest registration per code
        // is kept; any other code is logged and nothing is saved.
        switch (eventId) {
            case 20:
                spWrapper.putString("START_NEW_DRIVER", gson.toJson(item));
                break;
            case 21:
                spWrapper.putString("START_SAME_DRIVER", gson.toJson(item));
                break;
            case 22:
                spWrapper.putString("START_CO_DRIVER", gson.toJson(item));
                break;
            case 23:
                spWrapper.putString("END_DRIVER", gson.toJson(item));
                break;
            case 24:
                spWrapper.putString("END_CO_DRIVER", gson.toJson(item));
                break;
            default:
                Log.e(RegistrationHistoryController.class.getSimpleName(), "Registration Action ID we don't handle: " + eventId);
        }

    }

    public final DrivingStateHistory loadRegistration(Context context, int eventID){
        SharedPreferencesWrapper spWrapper = SharedPreferencesWrapper.getInstance(context);

        String historyJson = "";

        // Same lookup and key mapping as saveRegistration, so a save and a load for the same id
        // reach the same key.
        int eventId = store.getEntryCount(eventID);

        // An unmatched code leaves historyJson as the empty string, which leads to a null result
        // below.
        switch (eventId) {
            case 20:
                historyJson = spWrapper.getString("START_NEW_DRIVER", null);
                break;
            case 21:
                historyJson = spWrapper.getString("START_SAME_DRIVER", null);
                break;
            case 22:
                historyJson = spWrapper.getString("START_CO_DRIVER", null);
                break;
            case 23:
                historyJson = spWrapper.getString("END_DRIVER", null);
                break;
            case 24:
                historyJson = spWrapper.getString("END_CO_DRIVER", null);
                break;
        }

        // TextUtils.isEmpty also covers the null returned for a key never written; the trim check
        // rejects strings made only of whitespace.
        if (!TextUtils.isEmpty(historyJson) && !historyJson.trim().isEmpty()) {
            Gson gson = new Gson();
            return gson.fromJson(historyJson, DrivingStateHistory.class);
        }

        return null;
    }

}
