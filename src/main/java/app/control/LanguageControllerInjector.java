/*
 * Sets a LanguageRegistry's ColorSettings store field from outside the class, as an injection
 * point.
 */
package app.control;

public final class LanguageControllerInjector {

    public static void injectStore(
            LanguageRegistry instance,
            ColorSettings store
    ) {
        instance.store = store;
    }
}
