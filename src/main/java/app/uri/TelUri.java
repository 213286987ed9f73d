/*
 * Telephone contact URI whose toUri output appends number and then text through the inherited
 * append helper.
 */
package app.uri;

public final class TelUri extends ContactUri {

    public final String number;

    public final String name;

    public final String text;

    public TelUri(String numberValue, String nameValue, String textValue) {
        super(UriScheme.TEL);
        number = numberValue;
        name = nameValue;
        text = textValue;
    }

    @Override
    public String toUri() {
        // 20 is only the initial capacity; longer values grow the builder.
        StringBuilder result = new StringBuilder(20);
        appendValue(number, result);
        appendValue(text, result);
        return result.toString();
    }
}
