/*
 * Marks an entry optional or required and reads that flag back.
 */
package app.form.listener;

public interface OptionalHolder {
    void setOptional(boolean isOptional);

    boolean isOptional();
}
