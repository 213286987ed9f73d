package app.form.listener;

/**
 * Groups the four planning-level visibility flags (ShowOnTrip, ShowOnPlace, ShowOnJob and
 * ShowOnProduct), each of which can be set separately from the others.
 */
public interface EntryPropertyHolder {
    boolean isShowOnTrip();

    void setShowOnTrip(boolean show);

    boolean isShowOnPlace();

    void setShowOnPlace(boolean show);

    boolean isShowOnJob();

    void setShowOnJob(boolean show);

    boolean isShowOnProduct();

    void setShowOnProduct(boolean show);
}
