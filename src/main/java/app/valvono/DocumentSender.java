package app.valvono;

import app.comm.CommunicationAdapterBase;
import app.comm.ServerMessageSender;
import app.communication.CommunicationType;
import app.callback.RequestCallback;
import app.connection.CloudRequestFactory;
import app.data.DeliveryRecord;
import app.data.DocumentIdentification;
import app.data.IndexedIdentification;
import app.belleto.DocumentCreator;
import app.request.RestControl;
import app.request.Request;

import io.reactivex.Observable;
import io.reactivex.Observer;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.disposables.Disposable;

import io.reactivex.schedulers.Schedulers;

import com.galdavik.txflexapp.valvono.serviceaccess.cloudconnectorservice.datacontracts.CreateDocument;
import com.galdavik.txflexapp.logging.Log;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;

import java.util.List;

/**
 * Sends document scan sessions as {@link CreateDocument} requests; the other message types are not implemented for SOLO
 */
public final class DocumentSender extends CommunicationAdapterBase implements ServerMessageSender {

    /**
     * These are set once in the constructor and read through the private getters from the observer
     * callbacks.
     */
    private final RestControl transport;
    private final CloudRequestFactory requestFactory;
    private final DocumentCreator documentFactory;

    /**
     * Creates a new {@link DocumentSender} class
     *
     * @param transport       the {@link RestControl} class
     * @param requestFactory the {@link CloudRequestFactory} class
     * @param documentFactory the {@link DocumentCreator} class
     */
    public DocumentSender(final RestControl transport,
                          final CloudRequestFactory requestFactory,
                          final DocumentCreator documentFactory) {
        super();
        this.transport = transport;
        this.documentFactory = documentFactory;
        this.requestFactory = requestFactory;
    }

    /**
     * This type only sends document sessions; status, item and report messages just log and send
     * nothing.
     */
    @Override
    public void sendStatus(final DocumentIdentification id, final String status, final String message) {
        LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.SERVER, "DocumentSender Not implemented for SOLO");
    }

    @Override
    public void sendItems(final List<DeliveryRecord> items, final RequestCallback callback) {
        LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.SERVER, "DocumentSender Not implemented for SOLO");
    }

    @Override
    public void sendReport(final IndexedIdentification docId) {
        LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.SERVER, "DocumentSender Not implemented for SOLO");
    }

    /**
     * Converts a document session into a {@link CreateDocument} message and queues it for sending
     *
     * @param sessionId the session Id
     * @param images    the list of associated image ids
     * @param remarks   the remarks
     * @param now       the current date
     * @param atStart   a flag that is encoded into the request headers
     */
    @SuppressWarnings({"ParameterName", "FinalParameters"})
    private void sendDocumentSessionMessage(final long sessionId,
                                            final List<Long> images,
                                            final String remarks,
                                            final long now,
                                            final boolean atStart) {
        // Runs createDocument on a background scheduler and delivers onNext on the Android main
        // thread, so the request is built and queued on the main thread. The subscription is never
        // disposed, so nothing can cancel a pending conversion.
        new CreateDocumentObservable(sessionId, images, remarks, now, this.documentFactory)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CreateDocument>() {
                    @Override
                    public void onSubscribe(final Disposable disposable) {
                    }

                    @Override
                    public void onNext(final CreateDocument createDocument) {
                        Request.Builder builder = getRequestFactory().createRequest(createDocument);
                        // The header value is the session id and the start flag joined by a
                        // semicolon. For example, session 42 with atStart true gives "42;1".
                        builder.withMethod(Request.HttpMethod.POST)
                                .withType("SEND_VALVONO")
                                .withEndpoint("/api/v1/docscans/create")
                                .withExtra(String.format("%d;%d", sessionId, atStart ? 1 : 0));
                        // The request is only queued here, and no outcome reaches the caller,
                        // because sendTask ignores its callback.
                        getTransport().addRequest(builder.build());
                    }

                    // A failed conversion is only logged. No request is queued for that session
                    // and the caller is not told.
                    @Override
                    public void onError(final Throwable throwable) {
                        Log.e("DocumentSender", "sendDocumentSessionMessage - onError", throwable);
                    }

                    @Override
                    public void onComplete() {
                        Log.d("DocumentSender", "sendDocumentSessionMessage - onComplete");
                    }
                });
    }

    /**
     * A helper class to encapsulate an {@link Observable} that creates a {@link CreateDocument} message
     */
    public static class CreateDocumentObservable extends Observable<CreateDocument> {

        @SuppressWarnings("FieldCanBeLocal")
        public long sessionId;

        @SuppressWarnings("FieldCanBeLocal")
        public List<Long> images;

        @SuppressWarnings("FieldCanBeLocal")
        public String remarks;

        @SuppressWarnings("FieldCanBeLocal")
        public long now;

        @SuppressWarnings("FieldCanBeLocal")
        public DocumentCreator documentFactory;

        /**
         * Creates a new {@link Observable} that manages the creation of a {@link CreateDocument} message
         *
         * @param sessionId       the session Id
         * @param images          the list of associated image ids
         * @param remarks         the remarks
         * @param now             the current date
         * @param documentFactory the {@link DocumentCreator} class
         */
        public CreateDocumentObservable(long sessionId, List<Long> images, String remarks, long now, DocumentCreator documentFactory) {
            this.sessionId = sessionId;
            this.images = images;
            this.remarks = remarks;
            this.now = now;
            this.documentFactory = documentFactory;
        }

        @Override
        public void subscribeActual(final Observer<? super CreateDocument> observer2) {
            // If createDocument throws, message stays null.
            CreateDocument message = null;

            try {
                message = this.documentFactory.createDocument(this.sessionId, this.images, this.remarks, this.now);
            } catch (Exception e) {
                // After a creation error is reported, execution returns without calling onNext or
                // onComplete.
                try {
                    observer2.onError(e);
                } catch (Exception nested) {
                    observer2.onError(nested);
                    return;
                }
                return;
            }

            try {
                // onComplete runs only if onNext returns normally. An exception from either call
                // is routed to onError.
                observer2.onNext(message);
                observer2.onComplete();
            } catch (Exception e) {
                observer2.onError(e);
            }
        }
    }

    /**
     * Sends a create document message
     *
     * @param type      the {@link CommunicationType}
     * @param sessionId the session Id
     * @param images    the list of associated image ids
     * @param remarks   the remarks
     * @param now       the current date
     * @param callback  the {@link RequestCallback}
     * @param atStart   a flag that is encoded into the request headers
     */
    @Override
    public void sendTask(final CommunicationType type,
                         final long sessionId,
                         final List<Long> images,
                         final String remarks,
                         final int mode,
                         final long now,
                         final RequestCallback callback,
                         final boolean atStart) {
        // The type, mode and callback parameters are ignored. Every call becomes a single
        // create-document request.
        sendDocumentSessionMessage(sessionId, images, remarks, now, atStart);
    }

    private RestControl getTransport() {
        return this.transport;
    }

    private CloudRequestFactory getRequestFactory() {
        return this.requestFactory;
    }

}
