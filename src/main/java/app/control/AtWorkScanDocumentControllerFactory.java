/*
 * Dagger factory for AtWorkScanDocumentController. Each get() asks both providers for an instance
 * and passes them to newInstance, which calls the constructor directly. create is the static way
 * to build the factory from the two providers.
 */
package app.control;

import dagger.internal.Factory;
import javax.inject.Provider;
import app.instructionset.InstructionSetApi;
import app.picture.PictureController;

public final class AtWorkScanDocumentControllerFactory implements Factory<AtWorkScanDocumentController> {
    public final Provider<InstructionSetApi> scanStoreProvider;
    public final Provider<PictureController> sessionDataSourceProvider;

    public AtWorkScanDocumentControllerFactory(Provider<InstructionSetApi> scanStoreProvider, Provider<PictureController> sessionDataSourceProvider) {
        this.scanStoreProvider = scanStoreProvider;
        this.sessionDataSourceProvider = sessionDataSourceProvider;
    }

    @Override
    public AtWorkScanDocumentController get() {
        // The provider named for the scan store supplies the InstructionSetApi that becomes
        // documentStore.
        return newInstance(scanStoreProvider.get(), sessionDataSourceProvider.get());
    }

    public static AtWorkScanDocumentControllerFactory create(Provider<InstructionSetApi> scanStoreProvider, Provider<PictureController> sessionDataSourceProvider) {
        return new AtWorkScanDocumentControllerFactory(scanStoreProvider, sessionDataSourceProvider);
    }

    public static AtWorkScanDocumentController newInstance(InstructionSetApi documentStore, PictureController sessionDataSource) {
        return new AtWorkScanDocumentController(documentStore, sessionDataSource);
    }
}
