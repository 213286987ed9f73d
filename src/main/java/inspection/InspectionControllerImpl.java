/*
 * Decides when a vehicle inspection must start and hands it to an external inspection app. Trigger
 * definitions, rule entries and their conditions are parsed from the launcher's XML configuration
 * into the room-database DAO in ruleRepository; templates, by contrast, are parsed again from that
 * configuration on every lookup. Logins and incoming signal groups are checked against the stored
 * rules and a shared-preferences inspection timestamp. A matching "newDriver" or "newDay" trigger
 * is saved as the last trigger and run on the computation scheduler. When an inspection is later
 * requested, that saved trigger selects the templates passed to the launcher.
 */
package inspection;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import app.context.FlexApplication;
import app.control.DriverController;
import app.control.SettingsCache;
import app.flexconfig.AtWorkConfig;
import app.inspection.InspectionTriggerObserver;
import driver.DriverType;
import driver.LoginInfo;
import app.sampling.ItemGroup;
import app.util.SharedPreferencesUtility;
import app.util.ToastUtility;
import app.util.Utility;
import app.oblabex.inspection.InspectionConfigTemplate;
import app.oblabex.inspection.OblabexInspectionLauncher;
import com.galdavik.txflexapp.R;
import com.galdavik.txflexapp.database.roomdb.FlexRoomDatabase;
import com.galdavik.txflexapp.exceptions.inspection.NoInspectionRuleFoundException;
import com.galdavik.txflexapp.logging.Log;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;
import com.galdavik.txflexapp.wrappers.SharedPreferencesWrapper;
import item.store.ItemRepository;
import trigger.db.Condition;
import trigger.db.RuleEntity;
import trigger.db.TriggerDefinition;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class InspectionControllerImpl implements InspectionController {

    /**
     * Used to read the current driver id, where zero means no driver is logged in.
     */
    public final DriverController loginSession;
    /**
     * Only resolved, through get, when a signal group with id 709 is handled.
     */
    public final dagger.Lazy<SettingsCache> tachoState;
    /**
     * Opened from the application context in the constructor and used only to obtain the DAO.
     */
    public FlexRoomDatabase database;
    /**
     * Holds trigger definitions, rule entries and conditions. It is emptied and refilled by
     * onInspectionConfigReceived and queried by name in hasRule and shouldTriggerNewDay.
     */
    public final trigger.db.InspectionDao ruleRepository;


    public InspectionControllerImpl(DriverController loginState,
                                    dagger.Lazy<SettingsCache> tachoState) {

        this.loginSession = loginState;
        this.tachoState = tachoState;
        database = FlexRoomDatabase.getInstance(FlexApplication.getAppContext());
        this.ruleRepository = database.noSqlDao();
    }


    /**
     * Saves the id of the driver or co-driver who just logged in as a string preference, which
     * getPreviousDriverId and getPreviousCoDriverId read back at the next login. An id of 0 is not
     * written, so the earlier stored id survives it. Driver types other than DRIVER and CODRIVER
     * only produce an error log.
     */
    public final void storeLastLogin(LoginInfo info) {
        if (info.getId() == 0)
            return;

        final SharedPreferencesWrapper sharedPreferences = SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext());
        switch (info.getDriverType()) {
            case DRIVER:
                sharedPreferences.writeString("PreviousLoginDriver", String.valueOf(info.getId()));
                break;
            case CODRIVER:
                sharedPreferences.writeString("PreviousLoginCoDriver", String.valueOf(info.getId()));
                break;
            default:
                Log.e("InspectionController", "Driver Type Login we don't handle: " + info.getDriverType());
        }
    }

    public final void showInspection(ItemRepository items,
                                Activity activity,
                                String trailer,
                                Set<InspectionConfigTemplate> tList) {
        OblabexInspectionLauncher inspectionLauncher = new OblabexInspectionLauncher(activity, tList);

        // If the inspection app is missing, the activity is closed and MANDATORY_BLOCK_SCREEN is
        // set to "false" before returning, so no inspection starts.
        if (!inspectionLauncher.isApplicationInstalled(activity)) {
            ToastUtility.showToastText(activity, activity.getString(R.string.inspection_app_not_installed));
            activity.finish();
            SharedPreferencesWrapper sharedPreferences = SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext());

            String isMandatoryBlockScreen = "false";
            sharedPreferences.writeString("MANDATORY_BLOCK_SCREEN", isMandatoryBlockScreen);
            return;
        }
        // An empty trailer argument falls back to the label the repository returns for item 713.
        if (TextUtils.isEmpty(trailer))
            trailer = items.getItemLabel(713L, 0);

        // The popup branch returns without calling finish, so the activity stays on screen. When
        // no trailer template exists, an empty or "0" trailer is still passed on to setTrailer.
        if (inspectionLauncher.hasTrailerTemplate() && (TextUtils.isEmpty(trailer) || "0".equals(trailer))) {
            inspectionLauncher.showInspectionPopup(activity);
            return;
        }
        inspectionLauncher.setTrailer(trailer);
        inspectionLauncher.startInspection(activity);
        activity.finish();

    }

    /**
     * Returns false when no driver is logged in (id 0) or no "newDriver" rule is stored. A driver
     * who matches neither the previous driver nor the previous co-driver counts as new, and the
     * stored inspection timestamp is reset. Example: current 42 with previous 7 and 9 gives true
     * and clears the timestamp. Current 42 with previous driver 42 gives true only if the
     * timestamp is 0.
     */
    public final boolean shouldTriggerNewDriver(long currentDriver, long prevDriver, long prevCodriver) {
        if (currentDriver == 0 || !hasRule("newDriver")) {
            LogUtility.log("InspectionController", LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, "verifyNewDriverInspectionShouldTrigger() status = false");
            return false;
        }

        final boolean isNewDriver;

        if (currentDriver != prevDriver && currentDriver != prevCodriver) {
            isNewDriver = true;
            // Clearing the timestamp also makes shouldTriggerNewDay and the group 724 check see no
            // inspection until a new timestamp is written.
            resetInspectionTimestamp(FlexApplication.getAppContext());
        } else {
            //If new inspection on old driver
            isNewDriver = !hasInspectionTimestamp(FlexApplication.getAppContext());
        }

        LogUtility.log("InspectionController", LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, "verifyNewDriverInspectionShouldTrigger() status = " + isNewDriver);

        return isNewDriver;
    }

    @Override
    public boolean shouldTriggerNewDay() {
        if (loginSession.getDriverId() == 0) {
            LogUtility.log("InspectionController", LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, "Skipping NEW_DAY - no driver logged in..!!");
            return false;
        }

        if (ruleRepository.getItemByName("newDay") == null) {
            LogUtility.log("InspectionController", LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, "Skipping NEW_DAY - NEW_DAY trigger configuration not received in OBLABEX IA config");
            return false;
        }

        // Returning here on a zero timestamp skips isInspectionDoneRecently, which would otherwise
        // compare the current time with 0 and reset an already empty value.
        if (!hasInspectionTimestamp(FlexApplication.getAppContext()))
            return true;

        if (!isInspectionDoneRecently()) {
            return true;
        }

        // Reached only when the stored timestamp is under 6 hours old. It is read again just for
        // the log message, which prints it both raw and as local time.
        long timestamp = SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext())
                .readLong("KEY_INSPECTION_TIMESTAMP", 0);
        LogUtility.log("InspectionController", LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, "Skipping NEW_DAY - NEW_DAY inspection was already done UTC " + timestamp +
                ", current zone Date = " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").
                format(Utility.toLocalTime(timestamp)));
        return false;

    }

    @Override
    public void onLogin(LoginInfo newLoginInfo, long previousDriver, long previousCodriver) {
        // When getFeature11Value is nonzero and the device is in the flex group, the login is
        // ignored entirely and is not stored either.
        if (AtWorkConfig.getInstance().getFeature11Value() != 0 && SharedPreferencesUtility.isSkyDeviceInFlexGroup(FlexApplication.getAppContext(), false)) {
            return;
        }

        // A stored non-zero id takes precedence over the passed-in one. Example: a stored
        // "PreviousLoginDriver" of "15" with previousDriver 20 gives 15, while nothing stored
        // gives 20.
        long prevDriverId = getPreviousDriverId(String.valueOf(previousDriver));
        long prevCodriverId = getPreviousCoDriverId(String.valueOf(previousCodriver));
        // Only DRIVER logins are checked. The login is stored afterwards, so the comparison uses
        // the ids from before this login.
        if (newLoginInfo.getDriverType() == DriverType.DRIVER && shouldTriggerNewDriver(newLoginInfo.getId(), prevDriverId, prevCodriverId)) {
            triggerInspection("newDriver");
        }
        storeLastLogin(newLoginInfo);
    }


    @Override
    public void onInspectionRequested(final ItemRepository items, final Activity activity, final String trailer) {

        // This is the trigger name last saved by triggerInspection, or "" if none has been saved
        // yet; it decides which templates apply.
        final String lastTrigger = SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext()).
                readString("KEY_LAST_INSPECTION_TRIGGER", "");

        // The template lookup runs on the computation scheduler and its result is handled on the
        // main thread, so the method returns before any inspection is shown.
        Observable.create(new ObservableOnSubscribe<java.util.Set<InspectionConfigTemplate>>() {

            @Override
            public void subscribe(ObservableEmitter<java.util.Set<InspectionConfigTemplate>> e) throws Exception {
                InspectionTrigger trigger = ObservableFactory.createInspection(lastTrigger);
                try {
                    e.onNext(trigger.findApplicableTemplates());
                } catch (NoInspectionRuleFoundException ex) {
                    trigger.emitTemplate(e);
                } catch (Exception ex) {
                    e.onError(ex);
                }
                e.onComplete();
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.computation()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).
                subscribe(new Observer<java.util.Set<InspectionConfigTemplate>>() {
                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {
                    }

                    @Override
                    public void onNext(java.util.Set<InspectionConfigTemplate> set) {
                        // Each emitted set goes to showInspection, which may finish the activity
                        // or show a trailer popup.
                        showInspection(items, activity, trailer, set);
                    }

                    // A failed lookup shows no inspection; the driver is told so.
                    @Override
                    public void onError(Throwable e) {
                        ToastUtility.showToastText(activity, activity.getString(R.string.inspection_not_available));
                    }

                    @Override
                    public void onComplete() {
                    }
                });

    }


    @Override
    public void onInspectionConfigReceived() {
        ruleRepository.clearAll();

        try {
            String iaConfigString = OblabexInspectionLauncher.getOblabexConfiguration();
            if (TextUtils.isEmpty(iaConfigString) || iaConfigString.trim().isEmpty()) {
                return;
            }
            NodeList inspectionNodeList = Utility.parseXmlNodes("inspectionConfig", iaConfigString);
            if (inspectionNodeList == null || inspectionNodeList.getLength() == 0 || !inspectionNodeList.item(0).hasChildNodes()) {
                LogUtility.log("InspectionController", LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, "onInspectionConfigurationSettingReceived() : inspectionConfig node not found in technical configuration");
                return;
            }

            NodeList inspectionChildNodes = inspectionNodeList.item(0).getChildNodes();

            if (inspectionChildNodes == null || inspectionChildNodes.getLength() == 0) {
                LogUtility.log("InspectionController", LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, "onInspectionConfigurationSettingReceived() : inspectionConfig inspectionChildNodes not found in technical configuration");
                return;
            }
            Node triggerNode = null, rulesNode = null;
            for (int i = 0; i < inspectionChildNodes.getLength(); i++) {
                Node node = inspectionChildNodes.item(i);
                // Text, whitespace and comment nodes between elements are skipped by this check.
                if (node.getNodeType() == Node.ELEMENT_NODE) {
                    if (node.getNodeName().equals("triggers")) {
                        triggerNode = node;
                    } else if (node.getNodeName().equals("rules")) {
                        rulesNode = node;
                    }
                }
            }
            storeTriggers(triggerNode);
            storeAllRules(rulesNode);
        } catch (Exception e) {
            LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, e);
        }

    }

    @Override
    public List<InspectionConfigTemplate> getTemplates() {
        List<InspectionConfigTemplate> listOfTemplates = new ArrayList<>();
        try {
            NodeList templatesNodes =
                    Utility.parseXmlNodes("templates", OblabexInspectionLauncher.getOblabexConfiguration());
            if (templatesNodes == null || templatesNodes.getLength() == 0)
                return listOfTemplates;

            NodeList templateNodes = templatesNodes.item(0).getChildNodes();

            for (int i = 0; i < templateNodes.getLength(); i++) {
                Node node = templateNodes.item(i);
                if (node.getNodeType() == Node.ELEMENT_NODE) {
                    InspectionConfigTemplate template = parseTemplate(node);
                    // parseTemplate returns null for a template element with no child nodes at
                    // all, and such an element is skipped.
                    if (template == null)
                        continue;
                    listOfTemplates.add(template);
                }
            }
        } catch (Exception e) {
            LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, Log.getStackTraceString(e));
        }
        return listOfTemplates;
    }

    @Override
    public void onSignalsReceived(List<ItemGroup> groups) {
        // Uses the same getFeature11Value and flex-group gate as onLogin; a gated call ignores
        // every group.
        if (AtWorkConfig.getInstance().getFeature11Value() != 0 &&
                SharedPreferencesUtility.isSkyDeviceInFlexGroup(
                        FlexApplication.getAppContext(), false)) {
            return;
        }
        for (ItemGroup group : groups) {
            // Group 724 starts a newDriver inspection only when no inspection timestamp is stored
            // and a driver is logged in.
            if (724L == group.getId()) {
                if (!hasInspectionTimestamp(FlexApplication.getAppContext()) && loginSession.getDriverId() != 0) {
                    triggerInspection("newDriver");
                }
            }
            if (709L == group.getId()) {
                // isNotActive is read from the cached settings. A newDay inspection is only
                // considered when it returns false.
                boolean restStatus = tachoState.get().isNotActive();

                LogUtility.log("InspectionController", LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, "TACHO state REST status - " + restStatus);
                if (!restStatus && shouldTriggerNewDay()) {
                    triggerInspection("newDay");
                }
            }
        }

    }

    /**
     * Default query for finding inspection configuration information associated with the given trigger id
     *
     * @param triggerId Identifier of any inspection trigger.
     * @return associated inspection configuration
     */
    @Override
    public InspectionConfigTemplate findTemplateByTrigger(long triggerId) {

        // Returns the first template, in document order, whose trigger ids contain triggerId.
        // Because the configuration is parsed again, a newly received configuration is seen at
        // once. Returns null when no templates exist or none matches.
        List<InspectionConfigTemplate> templateList = getTemplates();
        if (null != templateList && !templateList.isEmpty()) {
            for (InspectionConfigTemplate inspectionConfigTemplate : templateList) {
                List<Long> triggerListFromConfig = inspectionConfigTemplate.getTriggerIds();
                if (null != triggerListFromConfig && !triggerListFromConfig.isEmpty()
                        && triggerListFromConfig.contains(triggerId))
                    return inspectionConfigTemplate;
            }
        }
        return null;
    }


    @Override
    public void triggerInspection(String trigger) {
        // Saving the name lets a later onInspectionRequested pick templates for the trigger that
        // started this inspection.
        SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext()).
                writeString("KEY_LAST_INSPECTION_TRIGGER", trigger);

        Observable ob;
        // Only "newDay" and "newDriver" are accepted; any other name throws
        // IllegalArgumentException.
        switch (trigger) {
            case "newDay":
                ob = ObservableFactory.createObservable("newDay");
                break;
            case "newDriver":
                ob = ObservableFactory.createObservable("newDriver");
                break;
            default:
                throw new IllegalArgumentException("InspectionController: Inspection Trigger type is not registered");
        }

        InspectionTriggerObserver triggerObserver = new InspectionTriggerObserver();


        // The work runs on the computation scheduler and InspectionTriggerObserver receives it on
        // the main thread, so this method returns right away.
        ob.subscribeOn(io.reactivex.schedulers.Schedulers.computation()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).
                subscribe(triggerObserver);
    }

    /**
     * The stored co-driver id wins. If none or "0" is stored, the passed string is parsed, and an
     * empty string gives 0. Text that is not a number makes Long.parseLong throw
     * NumberFormatException.
     */
    public final long getPreviousCoDriverId(String currentCoDriverId) {
        SharedPreferencesWrapper sharedPreferences = SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext());
        String id = sharedPreferences.readString("PreviousLoginCoDriver", "");
        if (TextUtils.isEmpty(id) || id.equals("0"))
            return TextUtils.isEmpty(currentCoDriverId) ? 0 : Long.parseLong(currentCoDriverId);

        return Long.parseLong(id);
    }

    /**
     * Works like getPreviousCoDriverId, but reads the driver key instead.
     */
    public final long getPreviousDriverId(String currentDriverId) {
        SharedPreferencesWrapper sharedPreferences = SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext());
        String id = sharedPreferences.readString("PreviousLoginDriver", "");
        if (TextUtils.isEmpty(id) || id.equals("0"))
            return TextUtils.isEmpty(currentDriverId) ? 0 : Long.parseLong(currentDriverId);

        return Long.parseLong(id);
    }


    /**
     * Looks only at direct element children, not deeper, and returns the first one whose name
     * matches, or null.
     */
    public final Node findChildNode(Node parent, String name) {
        NodeList nodes = parent.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node node = nodes.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE &&
                    name.equals(node.getNodeName())) {
                return node;
            }
        }
        return null;
    }

    public final boolean hasInspectionTimestamp(Context mContext) {
        long timestamp = SharedPreferencesWrapper.getInstance(mContext).readLong("KEY_INSPECTION_TIMESTAMP", 0);
        // A value of 0, whether never written or reset, means no inspection is recorded.
        return timestamp != 0;
    }

    /**
     * Returns true when the stored timestamp is less than 6 hours older than the current UTC
     * millis; a future timestamp gives a negative difference and also counts as recent. Otherwise
     * the timestamp is reset to 0 and false is returned. Example: an inspection 7 hours ago gives
     * a difference of 25200000, which is at least 21600000, so the timestamp is cleared.
     */
    public boolean isInspectionDoneRecently() {
        long timestamp = SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext())
                .readLong("KEY_INSPECTION_TIMESTAMP", 0);
        // 6 hours in milliseconds
        if (Utility.currentUtcMillis() - timestamp < 21600000L) {
            return true;
        }
        resetInspectionTimestamp(FlexApplication.getAppContext());
        LogUtility.log("InspectionController", LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, "isInspectionDoneBefore6Hours() NEW_DAY - inspection done before 6 hour so reset inspection timestamp");
        return false;
    }


    public boolean hasRule(String kind) {
        // A rule counts as present whenever the DAO returns any item for the name, so the result
        // depends on the last stored configuration.
        return ruleRepository.getItemByName(kind) != null;
    }


    /**
     * Each element child's text becomes one Condition tied to ruleId. A null or childless node
     * gives an empty list.
     */
    public final List<Condition> parseConditions(Node conditionNode, long ruleId) {
        List<Condition> conditionList = new ArrayList<>();

        if (conditionNode != null && conditionNode.hasChildNodes()) {

            NodeList nodes = conditionNode.getChildNodes();
            for (int i = 0; i < nodes.getLength(); i++) {
                Node node = nodes.item(i);
                if (node != null && node.getNodeType() == Node.ELEMENT_NODE) {
                    Condition condition = new Condition(node.getTextContent(), ruleId);
                    conditionList.add(condition);
                }
            }
        }
        return conditionList;
    }

    /**
     * Parses each element child's text as a long. Example: a triggers node with children 3 and 5
     * gives [3, 5]. Non-numeric text throws NumberFormatException, which getTemplates catches,
     * ending its parse.
     */
    public final List<Long> parseTemplateTriggers(Node triggerNode) {

        NodeList nodeListRule = triggerNode.getChildNodes();
        List<Long> triggers = new ArrayList<>();

        if (nodeListRule != null && nodeListRule.getLength() != 0) {

            for (int i = 0; i < nodeListRule.getLength(); i++) {
                Node node = nodeListRule.item(i);
                if (node.getNodeType() == Node.ELEMENT_NODE) {
                    triggers.add(Long.parseLong(node.getTextContent()));
                }
            }
        }
        return triggers;

    }

    /**
     * Returns one RuleEntity per trigger id, all sharing the rule's type. The type stays null if
     * it is absent, and the last type element wins. A rule without a triggers element gives an
     * empty list, so nothing is stored for it.
     */
    public final List<RuleEntity> parseRuleTriggers(Node rule) {
        NodeList nodeList = rule.getChildNodes();

        String type = null;
        Node triggersNode = null;

        for (int i = 0; i < nodeList.getLength(); i++) {
            Node node = nodeList.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                if ("type".equals(node.getNodeName())) {
                    type = node.getTextContent();
                } else if ("triggers".equals(node.getNodeName())) {
                    triggersNode = node;
                }
            }
        }
        List<Long> triggers = parseTriggerList(triggersNode);
        List<RuleEntity> ruleList = new ArrayList<>();
        for (int i = 0; i < triggers.size(); i++) {
            RuleEntity ruleEntity = new RuleEntity(type, triggers.get(i));
            ruleList.add(ruleEntity);
        }
        return ruleList;
    }

    /**
     * Same parsing as parseTemplateTriggers, but a null node is accepted and gives an empty list.
     */
    public final List<Long> parseTriggerList(Node triggerNode) {
        List<Long> triggers = new ArrayList<>();

        if (triggerNode != null && triggerNode.hasChildNodes()) {

            NodeList nodes = triggerNode.getChildNodes();
            for (int i = 0; i < nodes.getLength(); i++) {
                Node node = nodes.item(i);
                if (node != null && node.getNodeType() == Node.ELEMENT_NODE) {
                    triggers.add(Long.parseLong(node.getTextContent()));
                }
            }
        }
        return triggers;
    }

    /**
     * Missing id, name or isMandatory elements default to 0, null and 0. If an element is
     * repeated, its last value wins.
     */
    public final TriggerDefinition parseTriggerData(Node triggerNode) {

        NodeList nodeList = triggerNode.getChildNodes();
        long triggerId = 0;
        String triggerName = null;
        int isMandatory = 0;
        for (int i = 0; i < nodeList.getLength(); i++) {
            Node node = nodeList.item(i);

            if (node.getNodeType() == Node.ELEMENT_NODE) {

                if ("id".equals(node.getNodeName())) {
                    triggerId = Long.parseLong(node.getTextContent());

                } else if ("name".equals(node.getNodeName())) {

                    triggerName = node.getTextContent();

                } else if ("isMandatory".equals(node.getNodeName())) {
                    isMandatory = Integer.parseInt(node.getTextContent());
                }
            }
        }
        return new TriggerDefinition(triggerId, triggerName, isMandatory);
    }

    /**
     * Values absent from the XML keep the defaults of a new InspectionConfigTemplate. Null is
     * returned only when the node has no child nodes at all; a node holding only whitespace still
     * yields a template with defaults.
     */
    public final InspectionConfigTemplate parseTemplate(Node tNode) {
        NodeList nodeList = tNode.getChildNodes();
        if (null != nodeList && nodeList.getLength() != 0) {
            InspectionConfigTemplate iaTemplate = new InspectionConfigTemplate();
            for (int i = 0; i < nodeList.getLength(); i++) {
                Node node = nodeList.item(i);
                if (node.getNodeType() == Node.ELEMENT_NODE) {
                    if ("id".equals(node.getNodeName())) {
                        iaTemplate.setId(Long.parseLong(node.getTextContent()));
                    } else if ("requiredParameters".equals(node.getNodeName())) {
                        iaTemplate.setRequiredParameters(Integer.parseInt(node.getTextContent()));
                    } else if ("triggers".equals(node.getNodeName())) {
                        List<Long> triggerList = parseTemplateTriggers(node);
                        iaTemplate.setTriggerIds(triggerList);
                    }
                }
            }
            return iaTemplate;
        } else
            return null;
    }

    /**
     * Writing 0 is how "no inspection recorded" is represented, which is what
     * hasInspectionTimestamp checks for.
     */
    public final void resetInspectionTimestamp(Context mContext) {
        SharedPreferencesWrapper prefs = SharedPreferencesWrapper.getInstance(mContext);
        prefs.writeLong("KEY_INSPECTION_TIMESTAMP", 0L);
    }

    /**
     * A missing rules element is not an error and simply stores nothing. Each element child is
     * stored as one rule.
     */
    public final void storeAllRules(Node rulesNode) {
        if (rulesNode == null) {
            return;
        }
        NodeList rules = rulesNode.getChildNodes();
        if (rules == null || rules.getLength() == 0) {
            LogUtility.log("InspectionController", LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, "storeAllRuleData() : no rule node data available inside rules");
            return;
        }
        for (int i = 0; i < rules.getLength(); i++) {
            Node node = rules.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                storeRule(node);
            }
        }
    }

    /**
     * Example: a rule with triggers 1 and 2 and three conditions inserts two rule rows and six
     * condition rows. Each set of three is tied to the id that insertEntry returned for its row.
     */
    public final void storeRule(Node rule) {
        List<RuleEntity> triggerListFromRule = parseRuleTriggers(rule);
        Node conditionNode = findChildNode(rule, "conditions");
        // One rule having multiple triggers. For each trigger created unique
        // rule in DB and associate all conditions of the rule to all corresponding rule ids.
        for (RuleEntity ruleEntity : triggerListFromRule) {
            long ruleId = ruleRepository.insertEntry(ruleEntity);
            if (conditionNode != null) {
                List<Condition> conditionListFromRule = parseConditions(conditionNode, ruleId);
                storeConditions(conditionListFromRule);
            }
        }

    }

    /**
     * Each condition is inserted with insertCounter, and a null or empty list is a no-op.
     */
    public final void storeConditions(List<Condition> conditionsList) {
        if (null == conditionsList || conditionsList.isEmpty())
            return;
        for (Condition condition : conditionsList) {
            ruleRepository.insertCounter(condition);
        }
    }

    /**
     * Each element child is parsed into a TriggerDefinition and inserted with insertItem, which
     * hasRule and shouldTriggerNewDay later look up by name. A triggers element with no children
     * only logs a message.
     */
    public final void storeTriggers(Node triggerNode) {
        NodeList triggers = triggerNode.getChildNodes();
        if (triggers == null || triggers.getLength() == 0) {
            LogUtility.log("InspectionController", LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, "storeTriggerData() : no trigger node data available inside triggers");
            return;
        }

        for (int i = 0; i < triggers.getLength(); i++) {
            Node node = triggers.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                TriggerDefinition triggerDefinition = parseTriggerData(node);
                ruleRepository.insertItem(triggerDefinition);
            }
        }

    }
}
