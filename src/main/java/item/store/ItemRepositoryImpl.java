/*
 * Reads item groups from the ConnectionStatusStore singleton, not from the injected controller. On
 * save it writes each group there before notifying the controller, the subject and the UI, in that
 * order.
 */
package item.store;

import app.database.ConnectionStatusStore;
import app.sampling.ItemGroup;
import app.sampling.KeyValue;
import app.util.DrivingEventToggle;

import com.galdavik.txflexapp.wrappers.UiEventQueue;

import inspection.InspectionController;

import java.util.List;

import io.reactivex.subjects.BehaviorSubject;

public class ItemRepositoryImpl implements ItemRepository {

    public final InspectionController repository;
    /**
     * Replays the most recently saved list to each new subscriber.
     */
    public final BehaviorSubject<List<ItemGroup>> listSubject;


    public ItemRepositoryImpl(InspectionController repository) {
        this.repository = repository;
        listSubject = BehaviorSubject.create();
    }

    @Override
    public ItemGroup getItem(long id) {
        return ConnectionStatusStore.getInstance().getAsset(id);
    }

    @Override
    public String getItemLabel(long id, int keyId) {
        return getItemLabelOrDefault(id, keyId, "0");
    }

    @Override
    public void saveItems(List<ItemGroup> signals) {
        for (ItemGroup i : signals)
            ConnectionStatusStore.getInstance().saveAsset(i);
        // Runs after every group is stored, so listeners that read the store already see the new
        // data.
        repository.onSignalsReceived(signals);
        listSubject.onNext(signals);
        DrivingEventToggle.getInstance().refresh();
        UiEventQueue.getInstance().postEventCode(11139);
    }

    public String getItemLabelOrDefault(long id, int keyId, String defaultValue) {
        ItemGroup item = getItem(id);
        // Needs a non-null item, and keyId indexes its list. For example, with three entries keyId
        // 2 gives the third value and keyId 3 gives the default.
        return item.getItems() != null && item.getItems().size() > keyId ?
                ((KeyValue) item.getItems().get(keyId)).getValue() : defaultValue;
    }
}
