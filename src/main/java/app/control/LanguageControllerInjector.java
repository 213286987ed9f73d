package app.control;

import inject.MembersInjector;

public final class LanguageControllerInjector implements MembersInjector<LanguageRegistry> {

    /**
     * changeLanguage dereferences store, so this must run before any language change.
     */
    public static void injectStore(
            LanguageRegistry instance,
            ColorSettings store
    ) {
        instance.store = store;
    }
}
