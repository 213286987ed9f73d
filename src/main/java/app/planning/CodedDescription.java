/*
 * Immutable holder that pairs a code with its description and a contact type. The constructor sets
 * each value once, and each is exposed both as a public field and through a getter.
 */
package app.planning;

import app.contact.ContactType;

final public class CodedDescription {
    final public ContactType metadata;
    final public String code, description;

    public CodedDescription(String code, String description, ContactType ct) {
        this.code = code;
        this.description = description;
        this.metadata = ct;
    }
    public String getCode(){ return code;}
    public ContactType getMetadata(){ return metadata;}
    public String getDescription(){return description;}
}
