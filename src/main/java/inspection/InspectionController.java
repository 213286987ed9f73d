/*
 * Contract for deciding on and starting vehicle inspections. It covers reacting to logins and
 * incoming signal groups, loading trigger and rule configuration, resolving inspection templates
 * by trigger id, and starting an inspection by trigger name.
 */
package inspection;

import android.app.Activity;

import driver.LoginInfo;
import app.sampling.ItemGroup;
import app.oblabex.inspection.InspectionConfigTemplate;
import item.store.ItemRepository;

import java.util.List;

public interface InspectionController {

    void onLogin(LoginInfo info, long previousDriver, long previousCodriver);

    void onInspectionRequested(ItemRepository items, Activity activity, String trailer);

    void onInspectionConfigReceived();

    List<InspectionConfigTemplate> getTemplates();

    void onSignalsReceived(List<ItemGroup> groupList);

    InspectionConfigTemplate findTemplateByTrigger(long idTrigger);

    void triggerInspection(String trigger);

    boolean shouldTriggerNewDay();

}
