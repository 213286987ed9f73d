package app.ui.entry;

import tracking.DocumentResultCallbacks;
import app.flexconfig.PictureSettingsApplier;
import app.picture.PictureController;
import app.planning.PlanningChangeListener;
import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;
import javax.annotation.processing.Generated;
import javax.inject.Provider;

@Generated(
    value = "dagger.internal.codegen.ComponentProcessor",
    comments = "https://dagger.dev"
)
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class SetDocumentEntryFragmentMembersInjector implements MembersInjector<SetDocumentEntryFragment> {
    private final Provider<DocumentResultCallbacks> resultCallbacksProvider;

    private final Provider<PictureSettingsApplier> sessionManagerProvider;

    private final Provider<PictureController> documentRepositoryProvider;

    private final Provider<PlanningChangeListener> pictureStorageProvider;

    public SetDocumentEntryFragmentMembersInjector(
        Provider<DocumentResultCallbacks> resultCallbacksProvider,
        Provider<PictureSettingsApplier> sessionManagerProvider,
        Provider<PictureController> documentRepositoryProvider,
        Provider<PlanningChangeListener> pictureStorageProvider) {
        this.resultCallbacksProvider = resultCallbacksProvider;
        this.sessionManagerProvider = sessionManagerProvider;
        this.documentRepositoryProvider = documentRepositoryProvider;
        this.pictureStorageProvider = pictureStorageProvider;
    }

    public static MembersInjector<SetDocumentEntryFragment> create(
        Provider<DocumentResultCallbacks> resultCallbacksProvider,
        Provider<PictureSettingsApplier> sessionManagerProvider,
        Provider<PictureController> documentRepositoryProvider,
        Provider<PlanningChangeListener> pictureStorageProvider) {
        return new SetDocumentEntryFragmentMembersInjector(
            resultCallbacksProvider,
            sessionManagerProvider,
            documentRepositoryProvider,
            pictureStorageProvider);
    }

    @Override
    public void injectMembers(SetDocumentEntryFragment instance) {
        injectResultCallbacks(instance, resultCallbacksProvider.get());
        injectSessionManager(instance, sessionManagerProvider.get());
        injectDocumentRepository(instance, documentRepositoryProvider.get());
        injectPictureStorage(instance, pictureStorageProvider.get());
    }

    @InjectedFieldSignature("app.ui.entry.SetDocumentEntryFragment.resultCallbacks")
    public static void injectResultCallbacks(SetDocumentEntryFragment instance,
        DocumentResultCallbacks resultCallbacks) {
        instance.resultCallbacks = resultCallbacks;
    }

    @InjectedFieldSignature("app.ui.entry.SetDocumentEntryFragment.sessionManager")
    public static void injectSessionManager(SetDocumentEntryFragment instance,
        PictureSettingsApplier sessionManager) {
        instance.sessionManager = sessionManager;
    }

    @InjectedFieldSignature("app.ui.entry.SetDocumentEntryFragment.documentRepository")
    public static void injectDocumentRepository(SetDocumentEntryFragment instance,
        PictureController documentRepository) {
        instance.documentRepository = documentRepository;
    }

    @InjectedFieldSignature("app.ui.entry.SetDocumentEntryFragment.pictureStorage")
    public static void injectPictureStorage(SetDocumentEntryFragment instance,
        PlanningChangeListener pictureStorage) {
        instance.pictureStorage = pictureStorage;
    }
}
