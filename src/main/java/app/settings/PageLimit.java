/*
 * Holds one process-wide page size, clamped to 1 to 20 when read, and offers static comparisons of
 * that clamped value against a caller's number.
 */
package app.settings;

public final class PageLimit {

    public int limit = -1;

    /**
     * True when the clamped limit is smaller than currLimit, e.g. a limit of 5 against 10.
     */
    public static boolean isBelowLimit(final int currLimit) {
        return getInstance().getLimit() < currLimit;
    }

    public static boolean isAtLeastLimit(final int currLimit) {
        return getInstance().getLimit() >= currLimit;
    }

    public static boolean isLimitEqual(final int currLimit) {
        return getInstance().getLimit() == currLimit;
    }

    /**
     * Unset (-1), zero and negative values fall back to 20, and larger ones are capped at 20; e.g.
     * 5 stays 5 while 50 becomes 20.
     */
    public int getLimit() {
        int currLimit = limit;
        if (currLimit <= 0) {
            currLimit = 20;
        }

        if (currLimit >= 20) {
            currLimit = 20;
        }

        return currLimit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public static PageLimit getInstance() {
        return InstanceHolder.instance;
    }

    public static class InstanceHolder {
        public static final PageLimit instance = new PageLimit();
    }
}
