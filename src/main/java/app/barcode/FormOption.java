/*
 * Pairs a long id with its text, each readable through a public field or a getter.
 */
package app.barcode;

public final class FormOption {
    public long id;
    public String text;

    public FormOption(long id, String text) {
        this.id = id;
        this.text = text;
    }

    public long getId() {
        return id;
    }

    public String getText() {
        return text;
    }
}
