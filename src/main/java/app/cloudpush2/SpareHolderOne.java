package app.cloudpush2;

/**
 * Empty class with no members.
 */
public class SpareHolderOne {
}
