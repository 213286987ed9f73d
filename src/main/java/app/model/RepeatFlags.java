package app.model;

/**
 * Parses a flag string by checking for the letters M and H anywhere in it; order and other
 * characters are ignored.
 */
public final class RepeatFlags {

    /** The MatchesM. */
    public final boolean matchesM;

    /** The MatchesH. */
    public final boolean matchesH;

    /**
     * RepeatFlags constructor.
     *
     * @param flags The flags to set
     */
    public RepeatFlags(final String flags) {
        // A null flags string leaves both flags false. For example, "HM" sets both to true and "m"
        // sets neither, because the check is case-sensitive.
        matchesM = flags != null && flags.contains("M");
        matchesH = flags != null && flags.contains("H");
    }

    /**
     * Get to know if M flag matches ?
     *
     * @return the matchesM
     */
    public boolean getMatchesM() {
        return matchesM;
    }

    /**
     * Get to know if H flag matches ?
     *
     * @return the matchesH
     */
    public boolean getMatchesH() {
        return matchesH;
    }

}
