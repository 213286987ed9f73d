package app.helpers;

import app.control.LanguageRegistry;
import app.database.InstructionSetDal;
import app.enums.LocationLevel;
import app.protocol.model.InstructionText;
import app.protocol.model.SlotKey;
import text.InstructionTextSource;

import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;

import java.util.List;
import java.util.Map;

/**
 * Cache for instruction set texts keyed by text id.
 * Preloads the English text table and the text table matching the currently
 * selected language, then exposes the text lookups of the InstructionTextSource
 * contract over in-memory lists. Re-initializes on language change.
 */
public class InstructionSetCache implements InstructionTextSource {

    public InstructionSetCache() {}

    /**
     * The holder class builds the singleton lazily and thread-safely the first time getInstance()
     * is called.
     */
    public static final class InstanceHolder {
        public static final InstructionTextSource INSTANCE = new InstructionSetCache();
    }

    public static InstructionTextSource getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Texts are indexed by textId - lowestTextId, so ids are taken to be contiguous from the first
     * loaded record.
     */
    public boolean areTextsInitialized = false;
    public long lowestTextId = 0;
    public List<InstructionText> currentTexts = null; // List of texts for the current language
    public List<InstructionText> englishTexts = null; // List of texts in English
    public Map<SlotKey, Long> idRemapping = null;
    public List<Integer> languageIds = null; // List of language IDs in the IS


    /**
     * Return the text with the given text id in English
     * @param textId
     * @return text for the given ID in English
     */
    @Override
    public String getEnglishText(long textId) {
        ensureInitialized();
        if(this.englishTexts == null) {
            LogUtility.log("InstructionSetCache", LogLevel.LOGLEVEL_NORMAL, LogType.IS, "textsForEnglishLanguage is null");
            return null;
        }

        // The bounds check compares the offset index with the list size.
        if (!areTextsInitialized || textId <= 0 || textId < lowestTextId || textId - lowestTextId >= this.englishTexts.size()) {
            LogUtility.log("InstructionSetCache", LogLevel.LOGLEVEL_NORMAL, LogType.IS, "English text not available, returning null: areTextsInitialized=" + areTextsInitialized + ", textId=" + textId + ", lowestTextID=" + lowestTextId);
            return null;
        }
        else {
            return this.englishTexts.get((int)(textId - lowestTextId)).getText();
        }
    }
    /**
     * Return the text with the given text id in the current language
     * @param textId
     * @return text for the given ID in the current language, or null
     */
    @Override
    public String getCurrentText(long textId) {
        ensureInitialized();
        if(this.currentTexts == null) {
            LogUtility.log("InstructionSetCache", LogLevel.LOGLEVEL_NORMAL, LogType.IS, "textsForCurrentLanguage is null");
            return null;
        }

        // The bounds check compares the offset index with the list size, as in the English and
        // remapped lookups.
        if (!areTextsInitialized || textId <= 0 || textId < lowestTextId || textId - lowestTextId >= this.currentTexts.size()) {
            LogUtility.log("InstructionSetCache", LogLevel.LOGLEVEL_NORMAL, LogType.IS, "Current language text not available, returning null: areTextsInitialized=" + areTextsInitialized + ", textId=" + textId + ", lowestTextID=" + lowestTextId);
            return null;
        }
        else {
            return this.currentTexts.get((int)(textId - lowestTextId)).getText();
        }
    }
    /**
     * Return the text in the current language for the given text id, remapped for the given entity type
     * @param textId
     * @return
     */
    @Override
    public String getTextForEntity(long textId, LocationLevel entityType) {
        return getRemappedText(textId, entityType.getCode());
    }

    @Override
    public void onLanguageChanged(int idLanguage) {
        this.areTextsInitialized = false;
        loadTexts(idLanguage);
    }

    public final void ensureInitialized() {
        if(!this.areTextsInitialized) {
            loadTexts(LanguageRegistry.getInstance().getCurrentLanguage());
        }
    }

    /**
     * Returns the entity-specific id mapped from the given id
     * @param textId
     * @param entityType
     * @return the mapped id, or textId when no mapping is stored
     */
    public final long remapTextId(long textId, int entityType) {
        return (this.idRemapping != null && this.idRemapping.get(new SlotKey(textId, entityType)) != null) ? this.idRemapping.get(new SlotKey(textId, entityType)) : textId;
    }

    public final String getRemappedText(long textId, int entityType) {
        ensureInitialized();
        // Map textId to remappedId
        long remappedId = remapTextId(textId, entityType);
        // A stored mapping of 0 is treated as no mapping, and the original id is used.
        textId = (0L != remappedId) ? remappedId : textId;

        // Get text from remappedId
        if (this.currentTexts == null) {
            return null;
        }
        if (!this.areTextsInitialized || textId <= 0 || textId < lowestTextId || textId - lowestTextId >= this.currentTexts.size()) {
            return null;
        } else {
            return this.currentTexts.get((int) (textId - lowestTextId)).getText();
        }
    }


    /**
     * Load the texts into memory
     * @param languageId
     */
    public final void loadTexts(int languageId) {
        // With no languages, nothing is loaded and areTextsInitialized stays false, so every
        // lookup retries loading.
        this.languageIds = InstructionSetDal.getInstance().getIds();
        int usedLanguageId = languageId;
        if(this.languageIds == null || this.languageIds.isEmpty()) {
            LogUtility.log("InstructionSetCache", LogLevel.LOGLEVEL_NORMAL, LogType.IS, "IS languages null or empty");
            return;
        }
        // if the IS has no texts for the requested language, fall back to English (id 4), else to the first listed language
        if (!this.languageIds.contains(languageId)) {

            usedLanguageId = this.languageIds.contains(4) ?
                    4 : this.languageIds.get(0);
        }
        LogUtility.log("InstructionSetCache", LogLevel.LOGLEVEL_NORMAL, LogType.IS, "Using language: usedLanguageID=" + usedLanguageId);
        // Data bindings for English text and text in the current language
        if (this.languageIds.contains(4)) {
            // English texts load only when language 4 is present; otherwise a list from an earlier
            // load stays.
            this.englishTexts = InstructionSetDal.getInstance().getRecordsByType(4);
        }
        this.idRemapping = InstructionSetDal.getInstance().getCounters();
        this.currentTexts = InstructionSetDal.getInstance().getRecordsByType(usedLanguageId);

        if(this.currentTexts == null || this.currentTexts.isEmpty()) {
            LogUtility.log("InstructionSetCache", LogLevel.LOGLEVEL_NORMAL, LogType.IS, "textsForCurrentLanguage null or empty");
            return;
        }
        // The first record's id becomes the base offset for all index lookups.
        this.lowestTextId = this.currentTexts.get(0).getTextId();
        LogUtility.log("InstructionSetCache", LogLevel.LOGLEVEL_NORMAL, LogType.IS, "Setting lowestTextID=" + lowestTextId);
        this.areTextsInitialized = true;
    }

}
