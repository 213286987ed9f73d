/*
 * Static setters that give a DocumentEntryFragment its six collaborators by writing straight into
 * its fields, one method per field. Each field keeps its previous value, null by default, until
 * its method runs. The methods do not depend on one another and can be called in any order.
 */
package app.ui.entry;

import app.control.RepositoryContract;
import tracking.DocumentResultCallbacks;
import app.flexconfig.PictureSettingsApplier;
import app.instructionset.InstructionSetApi;
import app.picture.PictureController;
import app.questionpath.QuestionPathFeedbackRepository;

public final class EntryMemberInjector {
    /**
     * No argument is checked, so a null passed here or to any sibling method is stored as it is.
     */
    public static void injectDocumentSessionStore(final DocumentEntryFragment documentEntryFragment, final PictureController sessionStore) {
        documentEntryFragment.documentSessionStore = sessionStore;
    }
    
    public static void injectFeedbackHelper(final DocumentEntryFragment documentEntryFragment, final PictureSettingsApplier feedbackHelper) {
        documentEntryFragment.feedbackHelper = feedbackHelper;
    }
    
    public static void injectDocTypeRepository(final DocumentEntryFragment documentEntryFragment, final InstructionSetApi docTypeRepository) {
        documentEntryFragment.docTypeRepository = docTypeRepository;
    }
    
    public static void injectDocumentCache(final DocumentEntryFragment documentEntryFragment, final RepositoryContract documentCache) {
        documentEntryFragment.documentCache = documentCache;
    }
    
    public static void injectActivityTracker(final DocumentEntryFragment documentEntryFragment, final QuestionPathFeedbackRepository activityTracker) {
        documentEntryFragment.activityTracker = activityTracker;
    }
    
    public static void injectCameraResultHandler(final DocumentEntryFragment documentEntryFragment, final DocumentResultCallbacks cameraResultHandler) {
        documentEntryFragment.cameraResultHandler = cameraResultHandler;
    }
}
