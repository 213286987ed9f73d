/*
 * Builds SlotEntry records that tell callers whether a report item type is supported, either
 * globally or for one planning item. Support is marked by the duration set on the entry and read
 * back through hasDuration(). The id is filled from a picture count or from
 * PlanningSyncer.computeDuration, and the name is InstructionSetCache text for the instruction
 * context. Picture support depends on the SettingPictureSize preference. Other types depend on
 * contexts from InstructionSetApi, and the document scanner also needs at least one document type
 * from the repository. Unhandled types get an empty SlotEntry.
 */
package app.control;

import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;
import com.galdavik.txflexapp.wrappers.SharedPreferencesWrapper;

import app.context.FlexApplication;
import app.helpers.InstructionSetCache;
import app.instructionset.InstructionSetApi;
import app.model.SlotEntry;
import app.model.enums.ReportItemType;
import app.picture.PictureController;
import app.document.PictureInfo;
import app.planning.PlanningSyncer;
import app.planning.PlanItem;
import app.protocol.model.NamedTimeEntry;
import app.protocol.model.FeatureDefinition;
import app.settings.PageLimit;
import app.util.Utility;

import java.util.ArrayList;
import java.util.List;

public class FeatureSupportControllerImpl extends DocumentControllerBase implements ActionFactory {

    public final PlanningSyncer planningHelper;
    public final InstructionSetApi instructionSets;
    public final PictureController pictureRepository;
    public final RepositoryContract docTypes;

    public FeatureSupportControllerImpl(InstructionSetApi instructionSets, PlanningSyncer planningHelper, PictureController pictureRepository, RepositoryContract docTypes) {
        this.instructionSets = instructionSets;
        this.planningHelper = planningHelper;
        this.pictureRepository = pictureRepository;
        this.docTypes = docTypes;
    }

    @Override
    public SlotEntry findGroup(ReportItemType reportItemType) {
        SlotEntry entry;
        // Only PICTURE and DOC_SCANNER are handled here; every other type falls through to an
        // empty SlotEntry.
        switch(reportItemType) {
            case PICTURE:
                return getPictureEntry(reportItemType);

            case DOC_SCANNER:
                entry = getPictureEntry(reportItemType);
                // The scanner keeps its picture-based support only when
                // Utility.getConfigInt("atWork", 8) is non-zero and the repository returns at
                // least one document type. Otherwise its duration is reset to 0, so it reports
                // unsupported.
                if (entry.hasDuration()) {
                    if (Utility.getConfigInt("atWork", 8) != 0) {
                        List<NamedTimeEntry> doctypes = docTypes.getDocumentTypes(false, false);
                        if (doctypes == null || doctypes.isEmpty()) {
                            LogUtility.log("FeatureController", LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, "AtWork doc Scanner feature not supported, reason: the instruction set doesn't contain any AtWork doc types.");
                            entry.setDuration(0);
                        }
                    } else {
                        entry.setDuration(0);
                    }
                }

                return entry;
        }

        return new SlotEntry();
    }

    @Override
    public boolean isAvailable() {
        // Depends only on PageLimit reaching level 13, not on any instance state.
        boolean advancedPlanningEnabled = PageLimit.isAtLeastLimit(13);
        return advancedPlanningEnabled;
    }

    @Override
    public SlotEntry findGroupFor(PlanItem planningItem, ReportItemType reportItem) {
        // PICTURE has its own path because the picture-size preference gates it. SIGNATURE,
        // PALLET, ANOMALY and EXTRA_INFO depend only on the instruction context, and other types
        // get an empty entry.
        switch (reportItem) {
            case PICTURE:
                return getPictureEntryForPlanning(planningItem);

            case SIGNATURE:
            case PALLET:
            case ANOMALY:
            case EXTRA_INFO:
                return getEntryForPlanning(planningItem, reportItem);
        }

        return new SlotEntry();
    }
    
    /**
     * With no instruction context for this item and type, the entry stays empty and nothing is
     * logged.
     */
    public final SlotEntry getEntryForPlanning(PlanItem planningItem, ReportItemType reportItemType) {
        SlotEntry entry = new SlotEntry();
        FeatureDefinition status = instructionSets.getInstructionContext(planningItem, reportItemType);

        if (status != null) {
            entry.setDuration(status.getLastTime());
            entry.setId(planningHelper.computeDuration(planningItem, reportItemType));
            entry.setName(InstructionSetCache.getInstance().getTextForEntity(status.getCount(), planningItem.getType()));

            LogUtility.log(LogLevel.LOGLEVEL_MAXIMUM, LogType.FLEX, "PlanningEntryController isFeatureSupported for planningid " + planningItem.getId() + " level " + planningItem.getType().name() + " actionid " + planningItem.getAttributes().getActionId() + " issuported: " + entry.hasDuration());
        }

        return entry;
    }

    @Override
    public List<SlotEntry> listGroups(PlanItem planningItem) {
        List<FeatureDefinition> states = instructionSets.getInstructionContexts(planningItem);
        List<SlotEntry> result = null;

        if (states != null && !states.isEmpty()) {
            result = new ArrayList<>();
            SlotEntry entry;
            for (FeatureDefinition state : states) {
                entry = new SlotEntry();
                entry.setDuration(state.getLastTime());
                entry.setId(planningHelper.computeDuration(planningItem, state.getState()));
                entry.setState(state.getState());
                entry.setName(InstructionSetCache.getInstance().getTextForEntity(state.getCount(), planningItem.getType()));

                result.add(entry);
            }
        }
        return result;
    }

    /**
     * A SettingPictureSize of "0" (compared ignoring case) means pictures are off, and the empty
     * entry is returned. Otherwise the duration starts at 1 and is replaced by the context's last
     * time if a context exists, so the context can override support. The id is the number of
     * pictures stored for this planning item, or 0 when the list is null.
     */
    public final SlotEntry getPictureEntryForPlanning(PlanItem planningItem) {
        SlotEntry entry = new SlotEntry();
        String setting = SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext()).readString("SettingPictureSize", "0");
        if (!setting.equalsIgnoreCase("0")) {
            entry.setDuration(1); // it just needs to be bigger than 0
            ReportItemType reportItemType = ReportItemType.PICTURE;
            FeatureDefinition stateCount = instructionSets.getInstructionContext(planningItem, reportItemType);

            String name = null;
            if (stateCount != null) {
                name = InstructionSetCache.getInstance().getTextForEntity(stateCount.getCount(), planningItem.getType());
                entry.setDuration(stateCount.getLastTime());
            }

            entry.setName(name);

            List<PictureInfo> pictures = pictureRepository.getPicturesForSession(planningItem.getId(), reportItemType);
            if (pictures != null) {
                entry.setId(pictures.size());
            }
            else {
                entry.setId(0);
            }
        }
        return entry;
    }

    /**
     * Global variant: the id counts the pictures stored under session id 0 for the given type, and
     * the name is blank.
     */
    public final SlotEntry getPictureEntry(ReportItemType reportItemType) {
        SlotEntry entry = new SlotEntry();
        String setting = SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext()).readString("SettingPictureSize", "0");
        if (!setting.equalsIgnoreCase("0")) {
            entry.setDuration(1); // it just needs to be bigger than 0
            List<PictureInfo> pictures = pictureRepository.getPicturesForSession(0, reportItemType);
            entry.setId(pictures.size());
            entry.setName("");
        }
        return entry;
    }
}
