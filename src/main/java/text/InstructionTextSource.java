/*
 * Text lookup contract keyed by a numeric text id; onLanguageChanged takes a language id, so
 * implementations can change what getCurrentText returns.
 */
package text;

import app.enums.LocationLevel;

/**
 * Looks up instruction set texts by text id, in English, in the current language, or remapped for
 * a planning level.
 */
public interface InstructionTextSource {

    String getEnglishText(long textId);

    String getCurrentText(long textId);

    String getTextForEntity(long textId, LocationLevel entityType);

    void onLanguageChanged(int idLanguage);
}
