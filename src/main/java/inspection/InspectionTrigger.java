package inspection;

import io.reactivex.Flowable;
import io.reactivex.ObservableEmitter;
import io.reactivex.functions.BiFunction;
import app.context.FlexApplication;
import com.galdavik.txflexapp.database.roomdb.FlexRoomDatabase;
import com.galdavik.txflexapp.exceptions.inspection.InspectionRuleVerificationFailedException;
import com.galdavik.txflexapp.exceptions.inspection.InspectionTemplateTagDetailNotFound;
import com.galdavik.txflexapp.exceptions.inspection.NoInspectionRuleFoundException;
import app.inspection.InspectionAppTriggerConfig;
import app.inspection.InspectionRule;
import item.store.ItemRepository;
import rules.country.RuleVerifier;
import rules.country.RuleVerifierFactory;
import app.oblabex.inspection.InspectionConfigTemplate;
import trigger.db.Condition;
import trigger.db.InspectionDao;
import trigger.db.RuleEntity;
import trigger.db.TriggerDefinition;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class InspectionTrigger {
    public ItemRepository vehicleContext;
    public InspectionController templateDao;
    public String triggerType;
    public InspectionDao ruleDao;

    public InspectionTrigger(String triggerType) {
        FlexApplication.getInstance().getAppComponent().inject(this);

        // All rule and trigger lookups go through this DAO from the Room database for the
        // application context.
        ruleDao = FlexRoomDatabase.getInstance(FlexApplication.getAppContext()).noSqlDao();
        this.triggerType = triggerType;
    }

    /**
     * Static accessor that the anonymous BiFunction in loadRuleSetObservable uses to reach this
     * trigger's DAO.
     */
    public static InspectionDao getRuleDao(InspectionTrigger inspectionTrigger) {
        return inspectionTrigger.ruleDao;
    }

    /**
     * Builds the trigger config from the definition row and its rule entries. Each rule's targets
     * are the names of the counters keyed by that rule's threshold. For example, threshold 5 with
     * counters "A" and "B" gives targets [A, B].
     */
    public Flowable<InspectionAppTriggerConfig> loadRuleSetObservable() throws InspectionTemplateTagDetailNotFound {
        long id = getTriggerId();
        // zipWith pairs the n-th emission of each source, so the config is built from the first
        // definition row and the first rule list; blockingFirst in loadRulesAndTemplates takes
        // only that first pair.
        return ruleDao.observeItemById(id).zipWith(
                ruleDao.getEntriesFor(id),

                new BiFunction<TriggerDefinition, List<RuleEntity>, InspectionAppTriggerConfig>() {
                    @Override
                    public InspectionAppTriggerConfig apply(TriggerDefinition triggerDefinition, List<RuleEntity> ruleEntities) throws Exception {
                        InspectionAppTriggerConfig inspectionAppTriggerConfig = new InspectionAppTriggerConfig();
                        inspectionAppTriggerConfig.setId(triggerDefinition.getId());
                        inspectionAppTriggerConfig.setName(triggerDefinition.getName());
                        inspectionAppTriggerConfig.setMandatory(triggerDefinition.getMandatory());

                        List<InspectionRule> rules = new ArrayList<>();
                        for (RuleEntity entity : ruleEntities) {
                            InspectionRule rule = new InspectionRule();
                            rule.setCondition(entity.getCondition());
                            rule.setThreshold(entity.getThreshold());
                            List<String> counters = new ArrayList<>();
                            // Issues one extra DAO query per rule, inside the zip function.
                            for (Condition condition : InspectionTrigger.getRuleDao(InspectionTrigger.this).getCounters(entity.getThreshold())) {
                                counters.add(condition.getName());
                            }
                            rule.setTargets(counters);
                            rules.add(rule);
                        }
                        inspectionAppTriggerConfig.setRules(rules);
                        return inspectionAppTriggerConfig;
                    }
                }
        );
    }

    public final long getTriggerId() throws InspectionTemplateTagDetailNotFound {
        // Resolves the trigger id by name on every call; a missing row becomes
        // InspectionTemplateTagDetailNotFound instead of a null.
        TriggerDefinition triggerDefinition = ruleDao.getItemByName(triggerType);
        if (triggerDefinition == null) {
            throw new InspectionTemplateTagDetailNotFound("ACMEIA - <trigger> tag was not found in ACME IA configuration for triggerType = " + triggerType);
        }

        return triggerDefinition.getId();
    }

    public Set<InspectionConfigTemplate> findApplicableTemplates() throws NoInspectionRuleFoundException, InspectionRuleVerificationFailedException, InspectionTemplateTagDetailNotFound {
        Set<InspectionConfigTemplate> inspectionTemplates = new HashSet<>();
        List<List> rulesAndTemplates = loadRulesAndTemplates();
        List<RuleEntity> verifiedRules = rulesAndTemplates.get(0);
        List<InspectionConfigTemplate> templates = rulesAndTemplates.get(1);

        // Example: verified rules with trigger ids 3 and 5, template A with [3, 7] and template B
        // with [9] give {A}. The set keeps A once even when both rules match it, and null
        // templates or null id lists are skipped.
        for (RuleEntity verifiedRuleEntity : verifiedRules) {
            for (InspectionConfigTemplate template : templates) {
                if (template != null && template.getTriggerIds() != null && template.getTriggerIds().contains(verifiedRuleEntity.getTriggerId())) {
                    inspectionTemplates.add(template);
                }
            }
        }

        return inspectionTemplates;
    }

    public void emitTemplate(ObservableEmitter emitter) {
        long triggerId;
        try {
            // Errors go through the emitter rather than being thrown, since this runs inside a
            // subscription.
            triggerId = getTriggerId();
        } catch (InspectionTemplateTagDetailNotFound ia) {
            emitter.onError(ia);
            return;
        }
        InspectionConfigTemplate template = templateDao.findTemplateByTrigger(triggerId);
        if (template == null) {
            emitter.onError(new InspectionTemplateTagDetailNotFound("ACMEIA - <Template> tag is not found in ACME IA configuration"));
        } else {
            // Wrapped in a set so subscribers receive the same type that findApplicableTemplates
            // returns.
            Set<InspectionConfigTemplate> inspectionTemplates = new HashSet<>();
            inspectionTemplates.add(template);
            emitter.onNext(inspectionTemplates);
        }
    }

    public final List<List> loadRulesAndTemplates() throws NoInspectionRuleFoundException, InspectionRuleVerificationFailedException, InspectionTemplateTagDetailNotFound {
        // Blocks the calling thread until the config Flowable emits its first item.
        List<InspectionRule> rules = loadRuleSetObservable().blockingFirst().getRules();

        // The order of the checks decides the exception: no rules first, then no rule verified,
        // then no templates. Only the first of these leads subclasses to the fallback.
        if (rules == null || rules.isEmpty()) {
            throw new NoInspectionRuleFoundException("ACMEIA - Rule was not configured for trigger " + triggerType);
        } else {
            List<RuleEntity> verifiedRules = filterVerifiedRules(rules);

            if (verifiedRules.isEmpty()) {
                throw new InspectionRuleVerificationFailedException("ACMEIA - Rule verified with status failure for trigger " + triggerType);
            }

            List<InspectionConfigTemplate> templates = templateDao.getTemplates();
            if (templates == null || templates.isEmpty()) {
                throw new InspectionTemplateTagDetailNotFound("ACMEIA - <Template> tag is not found in ACME IA configuration");
            }

            // Raw list with the verified rules at index 0 and the templates at index 1;
            // findApplicableTemplates reads them by those positions.
            List<List> rulesAndTemplates = new ArrayList<>();
            rulesAndTemplates.add(verifiedRules);
            rulesAndTemplates.add(templates);
            return rulesAndTemplates;
        }
    }

    public final List<RuleEntity> filterVerifiedRules(List<InspectionRule> rules) {
        List<RuleEntity> verifiedRules = new ArrayList<>();
        for (InspectionRule rule : rules) {
            RuleVerifier verifier = null;
            // Only "inCountry" and "outCountry" get a verifier; any other condition leaves it null
            // and the rule is dropped. A null condition throws NullPointerException from the
            // String switch.
            switch (rule.getCondition()) {
                case "inCountry":
                    verifier = RuleVerifierFactory.createRule(vehicleContext, "inCountry");
                    break;
                case "outCountry":
                    verifier = RuleVerifierFactory.createRule(vehicleContext, "outCountry");
                    break;
            }

            if (verifier != null && verifier.matches(rule)) {
                // The threshold serves as the key that maps a matched rule back to its stored
                // RuleEntity.
                verifiedRules.add(ruleDao.getEntry(rule.getThreshold()));
            }
        }
        return verifiedRules;
    }
}
