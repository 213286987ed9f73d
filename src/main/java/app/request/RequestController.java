/*
 * Persists queued requests in two places: metadata rows through RequestDao, and each body as a
 * Java-serialized blob in a FileStore keyed by the row id as a string. insertRequest writes the
 * row, then the blob, then marks the row STORED. getRequest reads a row and attaches its blob
 * unless the row is still CREATED. The deletion methods fetch matching rows and run deleteBefore
 * for each, which removes the row and then its file, while deleteAll wipes the table and the blob
 * files together. Most DAO chains are subscribed on the RxJava io scheduler.
 */
package app.request;

import io.reactivex.CompletableSource;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

import io.reactivex.disposables.Disposable;

import androidx.room.EmptyResultSetException;

import app.context.FlexApplication;
import app.files.FileStore;

import com.galdavik.txflexapp.core.communication.rest.pojo.IORequestDataException;
import com.galdavik.txflexapp.logging.Log;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;
import com.galdavik.txflexapp.wrappers.SharedPreferencesWrapper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RequestController implements RequestStorage {

    private static final String TAG = "RequestController";

    /**
     * Every read, write and delete of request bodies uses this store; file names are the database
     * ids as decimal strings.
     */
    public final FileStore cache;
    public final RequestDao requestDao;

    public RequestController(RequestDao requestDao) {
        this.cache = new FileStore("CachedRequests", "blob", false);
        this.requestDao = requestDao;
    }

    @Override
    public io.reactivex.Completable deleteOlderThan(long timeThreshold) {

        // Fetches the rows that getRequestsAfter returns for this threshold, logs their count
        // through filterNewer, and deletes each row and its file.
        return requestDao.getRequestsAfter(timeThreshold)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .map(list -> filterNewer(timeThreshold, list))
                .flatMapCompletable(this::deleteRequestFiles);
    }

    @Override
    public Single<Long> insertRequest(Request request) {
        // No scheduler is set here, so the blocking DAO calls inside run on whichever thread
        // subscribes.
        return Single.create(new SingleOnSubscribe<Long>() {
            @Override
            public void subscribe(SingleEmitter<Long> emitter) throws Exception {
                try {
                    // blockingGet turns each DAO step into a plain call, so the steps run strictly
                    // in order: the row id is needed as the file name, and the status is set only
                    // after the file step has run.
                    Long insertId = getRequestDao(RequestController.this).insertRequest(request).blockingGet();
                    LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.SERVER, " Step 1 : Request metadata stored successfully in db for endpoint: " + request.getEndpoint() + " insert() with database id = " + insertId);
                    if (request.getBody() != null) {
                        // storeRequestData catches and logs its own exceptions, so a failed file
                        // write does not stop the status update below.
                        saveRequestData(RequestController.this, insertId.toString(), request.getBody());
                        LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.SERVER, " Step 3 : Storing request data in file with current thread : " + Thread.currentThread().getName() + " saveSerializableData() with database id = " + insertId);
                    }
                    // Marking the row STORED is what lets loadRequestData read the file later; a
                    // row left CREATED is returned without a body.
                    int rows = getRequestDao(RequestController.this).updateRequestStatus(insertId, RequestStatus.STORED.getValue()).blockingGet();
                    LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.SERVER, " Step 4 : Request status RestRequestStatus.STORED updated successfully current thread : " + Thread.currentThread().getName() + " db no. of rows updated: " + rows + " for database id = " + insertId);
                    emitter.onSuccess(insertId);
                } catch (Exception e) {
                    // Any exception from a DAO step, including one thrown through blockingGet,
                    // ends the Single with that error.
                    emitter.onError(e);
                }
            }
        });
    }

    @Override
    public Single<Request> getRequest(int id) {
        return this.requestDao.getRequestById(id)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .map(retrieveDataFunction());
    }

    @Override
    public Single<Integer> countInQueue(int requestState) {
        return this.requestDao.countRequestsInQueue(requestState)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io());

    }

    @Override
    public Single<Integer> countOlderThan(long olderThan) {
        // Fetches rows from getRequestsBefore and deletes each row and its file. The emitted count
        // is the number of rows fetched, so 3 rows give 3, and it is emitted only if every
        // deletion succeeds.
        return this.requestDao.getRequestsBefore(olderThan)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .map(list -> filterOlder(olderThan, list))
                .flatMap(this::deleteRequestFilesCount);
    }

    @Override
    public io.reactivex.Completable deleteQueue(int requestState) {
        // This is logged when the method is called, before any subscription and even without one.
        LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.SERVER, "Rest communication removeRequestsByStatus triggered");
        return this.requestDao.getRequestsByStatus(requestState)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .flatMapCompletable(this::deleteRequestFiles);
    }

    @Override
    public io.reactivex.Completable deleteBefore(long olderThan) {
        // The id passed in is used both as the id of the row deleted and as the file name removed
        // afterwards.
        return this.requestDao.deleteRequestById(olderThan)
                .doOnSubscribe(delete -> logDbRemoval(olderThan, delete))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .flatMapCompletable(rowsUpdated -> removeRequestFile(olderThan, rowsUpdated));
    }

    @Override
    public io.reactivex.Completable deleteAll() {
        // Deletes all requests and clears the blob files; both must complete for the returned
        // completable to complete.
        return io.reactivex.Completable.mergeArray(this.requestDao.deleteAllRequests().ignoreElement(), clearCacheAsync())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io());
    }

    /**
     * The signature fits doOnSubscribe's consumer; the Disposable is not used.
     */
    public static void logDbRemoval(long olderThan, Disposable delete) throws Exception {
        LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.SERVER, "Removing request data in db with id = " + olderThan);
    }

    /**
     * A static wrapper called from insertRequest's anonymous class; it delegates to
     * storeRequestData.
     */
    public static void saveRequestData(RequestController controller, String id, Serializable data) {
        controller.storeRequestData(id, data);
    }

    public final io.reactivex.Completable clearCacheAsync() {
        // fromCallable ignores the value returned, so the completable completes once clearFiles
        // returns and signals an error if it throws.
        return io.reactivex.Completable.fromCallable(this::clearBlobCache);
    }

    public final io.reactivex.functions.Function<Request, Request> retrieveDataFunction() {
        return this::loadRequestData;
    }

    public final void deleteCacheEntry(String requestId) {
        cache.delete(requestId);
    }

    public final void storeRequestData(String id, Serializable data) {
        try {

            LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.SERVER, " Step 2: Storing request data in file with id = " + id);
            try (ByteArrayOutputStream bos = new ByteArrayOutputStream()) {
                // The stream is not closed, but it is flushed before the bytes are taken; without
                // the flush, bytes still buffered in the object stream could be missing from the
                // array.
                ObjectOutput out = new ObjectOutputStream(bos);
                out.writeObject(data);
                out.flush();
                byte[] bytes = bos.toByteArray();
                cache.write(id, bytes);
            }
        } catch (Exception e) {
            // Failures are logged and swallowed, so callers cannot tell that a write failed.
            LogUtility.log(TAG, LogLevel.LOGLEVEL_MAXIMUM, LogType.SERVER, "Error storing request data in file with id = " + id + " -> " + Log.getStackTraceString(e));
        }
    }

    public final io.reactivex.Completable deleteRequestFiles(List<Request> requests) {

        List<io.reactivex.Completable> deletions = new ArrayList<>();
        for (Request r : requests) {
            deletions.add(deleteBefore(r.getId()));
        }
        // mergeDelayError runs every deletion even if some fail and reports the errors after all
        // finish; an empty list completes at once.
        return io.reactivex.Completable.mergeDelayError(deletions);
    }

    public final Single<Integer> deleteRequestFilesCount(List<Request> requests) {

        List<io.reactivex.Completable> deletions = new ArrayList<>();
        for (Request r : requests) {
            deletions.add(deleteBefore(r.getId()));
        }
        // toSingleDefault emits the list size only on completion, so a single failed deletion
        // turns the whole result into an error.
        return io.reactivex.Completable.mergeDelayError(deletions).toSingleDefault(requests.size());
    }

    /**
     * Neither filter removes anything: both return the list unchanged and only log its size with
     * the word newer or older.
     */
    public final List filterNewer(long olderThan, List list) throws Exception {
        return logRemovedRequests(list, olderThan, "newer");
    }

    public final List filterOlder(long olderThan, List list) throws Exception {
        return logRemovedRequests(list, olderThan, "older");
    }

    public final List<Request> logRemovedRequests(List<Request> list, long olderThan, String msgVal) {
        LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.SERVER, String.format("Remove %d request %s than %d ", list.size(), msgVal, olderThan));
        return list;
    }

    public final Request loadRequestData(Request request) throws Exception {

        long id = request.getId();
        // CREATED means the insert has not yet reached the STORED step, so there may be no file
        // yet; the row is returned with its body untouched.
        if (request.getStatus() == RequestStatus.CREATED.getValue()) {
            LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.SERVER, "Error retrieving request data from file with id = " + id + " -> data not yet stored");
            return request;
        }

        try {
            LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.SERVER, "Retrieving request data from file with id = " + id);
            Serializable data = loadSerializableData(Long.toString(id));
            request.setBody(data);
            // the flag is read but not applied here
            SharedPreferencesWrapper sharedPreferencesInstance = SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext());
            sharedPreferencesInstance.getBoolean("change_Flex_link_url_To_Test", Boolean.FALSE).booleanValue();
            return request;
        } catch (Exception e) {
            LogUtility.log(TAG, LogLevel.LOGLEVEL_MAXIMUM, LogType.SERVER, "Error retrieving request data from file with id = " + id + " -> " + Log.getStackTraceString(e));
            // Any failure to read or deserialize the file is rethrown as IORequestDataException
            // carrying the row id.
            throw new IORequestDataException(request.getId());
        }
    }

    public final Serializable loadSerializableData(String id) throws Exception {
        Serializable o = null;

        byte[] bytes = cache.read(id);

        // A missing or empty file yields null, which loadRequestData then sets as the request
        // body.
        if (bytes != null && bytes.length != 0) {
            try (ByteArrayInputStream b = new ByteArrayInputStream(bytes)) {
                ObjectInputStream oi = new ObjectInputStream(b);
                // Reads back the single object that storeRequestData wrote.
                o = (Serializable) oi.readObject();
            }
        }
        return o;
    }

    public final Object clearBlobCache() throws Exception {
        this.cache.clearFiles();
        return io.reactivex.Completable.complete();
    }

    public final CompletableSource removeRequestFile(long olderThan, Integer rowsUpdated) throws Exception {
        LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.SERVER, "Removing request data in file with id = " + olderThan);
        deleteCacheEntry(Long.toString(olderThan));
        // The file is deleted before the row count is checked, so it is removed even when no row
        // matched; zero rows then fails the completable with EmptyResultSetException.
        return rowsUpdated > 0 ? io.reactivex.Completable.complete() : io.reactivex.Completable.error(new EmptyResultSetException("null"));
    }

    /**
     * A static accessor used from the anonymous SingleOnSubscribe in insertRequest.
     */
    public static RequestDao getRequestDao(RequestController controller) {
        return controller.requestDao;
    }
}
