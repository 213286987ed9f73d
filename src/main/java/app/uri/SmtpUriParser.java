/*
 * Parses "smtp:" or "SMTP:" text into a ParsedUri with one address and an optional subject and
 * body, and returns null for any other prefix.
 */
package app.uri;

import com.google.zxing.Result;

public final class SmtpUriParser extends UriParser {

    // Format: smtp:address[:subject[:body]]
    @Override
    public ParsedUri parse(Result result) {
        String rawResult = UriParser.rawText(result);
        String toAddr;
        String emailSubject;
        String emailBody;
        int colonIndex;
        // Only these two casings match; "Smtp:" returns null.
        if (!rawResult.startsWith("smtp:") && !rawResult.startsWith("SMTP:")) {
            return null;
        } else {
            String untaggedUri = rawResult.substring(5);
            colonIndex = untaggedUri.indexOf(':');
            if (colonIndex >= 0) {
                // The first colon separates the address from the rest, and the next colon
                // separates subject from body, so the body keeps any later colons:
                // "smtp:a@b:Hi:x:y" gives address a@b, subject Hi and body "x:y".
                emailSubject = untaggedUri.substring(colonIndex + 1);
                toAddr = untaggedUri.substring(0, colonIndex);
                colonIndex = emailSubject.indexOf(':');
                if (colonIndex >= 0) {
                    emailBody = emailSubject.substring(colonIndex + 1);
                    emailSubject = emailSubject.substring(0, colonIndex);
                } else {
                    emailBody = null;
                }
            } else {
                // Without a colon the whole remainder is the address; "smtp:" alone gives an empty
                // address.
                toAddr = untaggedUri;
                emailSubject = null;
                emailBody = null;
            }
            return new ParsedUri(new String[]{toAddr}, null, null, emailSubject, emailBody);
        }
    }
}
