/*
 * Three contact kinds, each tied to a fixed string code that getValue returns; getAll builds a
 * fresh array of all three in declaration order.
 */
package app.contact;

public enum  ContactType {

  WEBSITE("0"), DOWNLOAD("1"), PHONE_NUMBER("2");

  public final String value;

  private ContactType(final String value) {

    this.value = value;
  }

  public static ContactType[] getAll() {

    return new ContactType[] {WEBSITE, DOWNLOAD, PHONE_NUMBER};
  }

  public String getValue() {
    return value;
  }
}
