/*
 * SMS contact URI holding numbers, bodies, a subject and body text; toUri builds its string from
 * numbers, subject and body in that order through the inherited append helpers.
 */
package app.uri;

public final class SmsUri extends ContactUri {

    public final String[] numbers;

    public final String[] bodies;

    public final String subject;

    public final String body;

    public SmsUri(String number, String bodyValue, String subjectValue, String text) {
        super(UriScheme.SMS);
        // Wraps the single number and body in one-element arrays so both constructors leave the
        // fields in the same shape.
        numbers = new String[1];
        numbers[0] = number;
        bodies = new String[1];
        bodies[0] = bodyValue;
        subject = subjectValue;
        body = text;
    }

    public SmsUri(String[] numbersValues, String[] bodiesValues, String subjectValue, String text) {
        super(UriScheme.SMS);
        // The arrays are stored as given, so later changes to the caller's arrays show through.
        numbers = numbersValues;
        bodies = bodiesValues;
        subject = subjectValue;
        body = text;
    }

    @Override
    public String toUri() {
        StringBuilder result = new StringBuilder(100);
        appendValues(numbers, result);
        appendValue(subject, result);
        appendValue(body, result);
        return result.toString();
    }
}
