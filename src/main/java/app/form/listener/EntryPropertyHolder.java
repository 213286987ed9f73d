package app.form.listener;

/**
 * Groups the lock, enable, hidden and archived flags, each of which can be set separately from the
 * others.
 */
public interface EntryPropertyHolder {
    boolean isLocked();

    void setLocked(boolean lock);

    void setEnabled(boolean enabled);

    boolean isHidden();

    boolean isArchived();

    void setHidden(boolean hidden);

    void setArchived(boolean archived);

    boolean isEnabled();
}
