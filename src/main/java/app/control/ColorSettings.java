package app.control;

public interface ColorSettings {

    boolean canUpdate(long id, int value);

    /**
     * LanguageRegistry passes a seconds timestamp here as the id.
     */
    void markUpdated(long id);
}
