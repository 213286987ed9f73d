/*
 * Immutable record of one text with its text id and language id; the public final fields and the
 * getters give the same values.
 */
package app.protocol.model;

/**
 * One text of the instruction set: its id, the language it is written in and the text itself.
 */
public final class InstructionText {
    public final long textId;
    public final int languageId;
    public final String text;

    public InstructionText(long textId, int languageId, String text) {
        this.textId = textId;
        this.languageId = languageId;
        this.text = text;
    }

    public long getTextId() {
        return textId;
    }

    public int getLanguageId() {
        return languageId;
    }

    public String getText() {
        return text;
    }
}
