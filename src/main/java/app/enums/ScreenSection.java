/*
 * Ten constants with no code of their own, so only ordinal or name identifies them. allValues
 * returns them in declaration order in a new array.
 */
package app.enums;

public enum ScreenSection
{
  UNKNOWN, PROBLEMS, PALLETS, PRODUCTS, JOBS, SIGNATURE, PICTURE, EXTRA_INFO, SHARE, DOC_SCANNER;

  public static ScreenSection[] allValues()
  {
    return new ScreenSection[]{
        UNKNOWN,
        PROBLEMS,
        PALLETS,
        PRODUCTS,
        JOBS,
        SIGNATURE,
        PICTURE,
        EXTRA_INFO,
        SHARE,
        DOC_SCANNER
    };
  }

}
