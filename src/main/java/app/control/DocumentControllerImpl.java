/*
 * Keeps the local document store and the per-vehicle document folder in step with document lists
 * and data parts received from the server. A list update inserts new records, marks changed ones
 * TO_SYNCH and in full mode deletes records the server no longer lists; after that the next
 * missing or partial document is requested. Each received part is base64-decoded and appended to a
 * file whose suffix after the extension records the last part written, so the folder contents
 * alone show how far a download got. Download progress, deletion, opening in a viewer and the
 * DocumentsSupported preference are built on the same folder and store.
 */
package app.control;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;
import android.widget.Toast;

import com.galdavik.txflexapp.R;
import com.galdavik.txflexapp.activities.DocumentMasterActivity;
import com.galdavik.txflexapp.logging.Log;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;
import com.galdavik.txflexapp.wrappers.SharedPreferencesWrapper;
import com.galdavik.txflexapp.wrappers.UiEventQueue;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import dagger.Lazy;
import org.greenrobot.eventbus.EventBus;
import org.apache.commons.io.FilenameUtils;
import lifecycle.AppLifecycle;
import app.callback.RequestCallback;
import app.communication.CommunicationType;
import app.comm.ServerMessageSender;
import app.context.FlexApplication;
import app.data.DeliveryRecord;
import app.data.DocumentIdentification;
import app.data.DocumentReference;
import app.data.IndexedIdentification;
import app.database.ItemStoreFacade;
import app.connection.ConnectionState;
import app.connection.ObcCommunicationControl;
import app.files.AppDirectories;
import app.files.FilesUtility;
import app.flexconfig.GeneralConfig;
import app.settings.AppFlags;
import app.settings.PageLimit;
import app.uievent.ItemList;
import app.util.NotificationHelper;
import app.util.NotificationSoundPlayer;
import app.util.SharedPreferencesUtility;
import app.util.TimeUtility;
import app.util.ToastUtility;
import app.util.Utility;

/**
 * This class is used to execute actions on the document database.
 */
public class DocumentControllerImpl extends DocumentControllerBase implements DocumentController {

    /**
     * Resolved only on the first get(), so constructing the controller does not build a sender;
     * every server call in this class goes through it.
     */
    public final Lazy<ServerMessageSender> serviceProvider;

    public DocumentControllerImpl(Lazy<ServerMessageSender> serviceProvider) {
        this.serviceProvider = serviceProvider;
    }

    /**
     * With clear set, the list is the server's full set and stored records missing from it are
     * deleted; otherwise it only adds or refreshes. Either way at most one document request is
     * issued afterwards.
     */
    @Override
    public void replaceDocuments(boolean clear, List<DeliveryRecord> updatedDocuments) {
        Log.d("DocumentController", "updateDocumentList checking list of files " + clear);
        if (clear) {
            reconcileDocuments(updatedDocuments);
        } else {
            updateChangedDocuments(updatedDocuments);
        }
        IndexedIdentification pendingDocument = findNextDocumentToRequest();
        if (pendingDocument != null) {
            requestDocument(pendingDocument);
        } else {
            Log.v("DocumentController", "no document found to request");
        }
        notifyDocumentsChanged();
    }

    /**
     * Only "1", in any case, turns the XML setting on; any other text turns it off, then
     * DocumentsSupported is recomputed.
     */
    @Override
    public void setDocBrowser(String text) {
        if (text.equalsIgnoreCase("1")) {
            setXmlSetting("1");
        } else {
            setXmlSetting("0");
        }
        loadSettings();
    }

    /**
     * The atWork config value defaults to 1, so the JSON setting stays on unless the config
     * explicitly holds 0.
     */
    @Override
    public void applySettingsUpdate() {
        if (Utility.getConfigInt("atWork", 1) == 0) {
            setJsonSetting("0");
        } else {
            setJsonSetting("1");
        }
        loadSettings();
    }

    /**
     * Reads the flag written by loadSettings; a missing preference counts as unsupported.
     */
    @Override
    public boolean isDocumentsSupported() {
        return SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext())
                .readString("DocumentsSupported", "0")
                .equalsIgnoreCase("1");
    }

    /**
     * A zero index means the document just finished or was dropped, so the next pending document
     * is requested; a nonzero index issues no request here. The result is always true.
     */
    @Override
    public boolean handleDocumentReceived(DocumentReference reference) {
        int index = handleDocumentPart(reference);
        if (index == 0) {
            IndexedIdentification pendingDocument = findNextDocumentToRequest();
            if (pendingDocument != null) {
                requestDocument(pendingDocument);
            }
        }
        return true;
    }

    /**
     * Drops the given document first, then reports every failed record to the server; those
     * records leave the store only when the server call succeeds.
     */
    @Override
    public void resolveDocumentIssue(DocumentIdentification identification) {
        markDocumentDeleted(identification);
        notifyDocumentsChanged();
        deletePartialFiles(identification);

        List<DeliveryRecord> failedDocuments = ItemStoreFacade.getInstance().getFailed();
        List<DocumentIdentification> identifications = new ArrayList<>(failedDocuments.size());
        for (DeliveryRecord document : failedDocuments) {
            identifications.add(document.getIdentification());
        }
        RequestCallback callback = createRemoveCallback(identifications);
        serviceProvider.get().sendItems(failedDocuments, callback);
    }

    /**
     * Without a connection the list is empty rather than the stored records; otherwise each
     * record's progress is recomputed from the files on disk before returning.
     */
    @Override
    public List<DeliveryRecord> getDocuments() {
        if (ObcCommunicationControl.getInstance().getConnectionState() == ConnectionState.NONE) {
            return new ArrayList<>();
        }
        List<DeliveryRecord> documents = ItemStoreFacade.getInstance().getAll();
        for (DeliveryRecord document : documents) {
            updateDownloadProgress(document);
        }
        return documents;
    }

    /**
     * Builds records purely from files in the connected vehicle's folder with fixed values:
     * progress 100, retry count 1 and the file size as sequence, so a progress recomputation from
     * the same file also gives 100.
     */
    @Override
    public List<DeliveryRecord> getAdditionalDocuments() {
        ArrayList<File> listOfFiles = listDocumentFiles();
        List<DeliveryRecord> documents = new ArrayList<>();
        Log.d("DocumentController", "***getListOfFilesFrmVehicleNameFolder() listOfFiles - " + listOfFiles);
        for (File file : listOfFiles) {
            DeliveryRecord record = new DeliveryRecord();

            String name = FilenameUtils.getBaseName(file.getName());
            String extension = FilenameUtils.getExtension(file.getName());

            String vehicleName = getConnectedVehicleName();

            record.setLabel("");
            record.setElapsedTime(0);
            record.setRetryCount(1);
            record.setValid(true);
            // The cast to int truncates sizes above Integer.MAX_VALUE.
            record.setSequence((int) file.length());
            record.setNote("DOC_NEW");
            record.setIdentification(new DocumentIdentification(vehicleName, name, extension));
            record.setProgress(100);
            record.setLastUpdate(file.lastModified());
            documents.add(record);
        }
        return documents;
    }

    /**
     * May return null when the store has no match; updateDownloadProgress ignores null, so null is
     * passed straight through.
     */
    @Override
    public DeliveryRecord findDocument(DocumentIdentification identification) {
        DeliveryRecord item = ItemStoreFacade.getInstance().find(identification);
        updateDownloadProgress(item);
        return item;
    }

    /**
     * Writing the same note again is skipped, so no store write and no read response happen for
     * it.
     */
    @Override
    public void saveNote(DeliveryRecord record, String newStatus) {
        if (newStatus.equals(record.getNote())) {
            Log.d("DocumentController", "updateDocumentTreatmentStatus: don't need to update status, its the same: " + newStatus);
            return;
        }

        Log.d("DocumentController", "updateDocumentTreatmentStatus: update status to: " + newStatus);
        DocumentIdentification identification = record.getIdentification();
        ItemStoreFacade.getInstance().update(identification, newStatus);

        // Sending read response
        if (PageLimit.isAtLeastLimit(11) && "DOC_READ".equals(newStatus)) {
            String elapsedTime = Long.toString(record.getElapsedTime());
            serviceProvider.get().sendStatus(identification, elapsedTime, "1");
        }
    }

    /**
     * Recovers name and extension from a path, e.g. ".../veh/abc.pdf" splits into "…/veh/abc" and
     * "pdf", then "abc" after the last slash. The vehicle is taken from the stored IMEI, not from
     * the path.
     */
    public void onFileDeleted(String fileName) {
        Log.d("DocumentController", "file has been deleted " + fileName);
        final String[] idExtension = splitFileName(fileName);
        final String[] mSplitAbsolutePath = idExtension[0].split("/");
        final String id = mSplitAbsolutePath[mSplitAbsolutePath.length - 1];
        final String extension = idExtension[1];
        DocumentIdentification identification = new DocumentIdentification(getImei(), id, extension);
        deleteDocumentFiles(identification);
        removeDocument(identification);
        notifyDocumentsChanged();
    }

    @Override
    public void notifyDocumentsChanged() {
        UiEventQueue.getInstance().postEventCode(11126);
    }

    /**
     * Files and store entries are removed for the whole batch before a single change event is
     * posted.
     */
    @Override
    public void onDocumentsDeleted(List<DocumentIdentification> documentIdList) {
        for (DocumentIdentification identification : documentIdList) {
            deleteDocumentFiles(identification);
        }
        removeDocuments(documentIdList);
        notifyDocumentsChanged();
    }

    /**
     * Every stored record is cleared, not just those of this vehicle, before the vehicle's folder
     * is emptied and removed.
     */
    @Override
    public void onDeviceSerialChanged(String vehicleName) {
        ItemStoreFacade.getInstance().clearAll();
        deleteVehicleFolder(vehicleName);
    }

    @Override
    public void openDocument(Activity currentActivity, DeliveryRecord item) {
        File fileToOpen = getDocumentFile(item.getIdentification());
        if (fileToOpen.exists()) {
            final Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri uri = FilesUtility.getUriForFile(fileToOpen);

            if (item.getIdentification().getExtension().equalsIgnoreCase("PDF")) {
                intent.setDataAndType(uri, "application/pdf");
            } else {
                intent.setDataAndType(uri, "image/*");
            }

            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                currentActivity.startActivity(intent);
            } catch (ActivityNotFoundException exception) {
                ToastUtility.showToastText(currentActivity.getApplicationContext(),
                        currentActivity.getString(R.string.document_no_viewer_app));
            }
            Log.d("DocumentController", "Path :" + fileToOpen.getAbsolutePath());
        } else {
            // Posted to the UI thread because Toast must be shown from there.
            currentActivity.runOnUiThread(() -> showErrorToast(currentActivity));
        }
    }

    /**
     * Rejects any vehicle name that resolves outside the documents directory, such as one
     * containing "../"; the directory itself is accepted. A missing folder is created, but a
     * failed mkdirs is only logged and the folder is still returned.
     */
    public final File getVehicleFolder(String vehicleName) {
        File folder = AppDirectories.getDocumentFile(FlexApplication.getAppContext(), vehicleName);
        if (!isWithin(AppDirectories.getDocumentsDir(FlexApplication.getAppContext()), folder, true)) {
            throw new IllegalArgumentException("Invalid vehicle name: " + vehicleName);
        }
        if (!folder.exists()) {
            if (!folder.mkdirs()) {
                LogUtility.log(
                        LogLevel.LOGLEVEL_ALWAYS, LogType.FLEX,
                        "The folder could not be created for vehicle " + vehicleName);
            }
        }
        return folder;
    }

    /**
     * DocumentsSupported becomes "0" whenever the JSON setting is "0"; otherwise it copies the XML
     * setting. Defaults are XML "0" and JSON "1", so with nothing stored the feature is off.
     */
    public final void loadSettings() {
        SharedPreferencesWrapper sharedPreferencesWrapper = SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext());
        String xmlSetting = sharedPreferencesWrapper.readString("DocumentsXmlSetting", "0");
        String jsonSetting = sharedPreferencesWrapper.readString("DocumentsJsonSetting", "1");

        if (jsonSetting.equalsIgnoreCase("0")) { // if the JSON setting is off, the documents will be off
            setDocumentsSupported(sharedPreferencesWrapper, "0");
        } else {
            setDocumentsSupported(sharedPreferencesWrapper, xmlSetting);
        }
    }

    /**
     * The record's retry count is used as the number of parts. Trace for "abc.pdf" with 3 parts:
     * part 1 creates "abc.pdf1", part 2 appends to "abc.pdf1" and renames it "abc.pdf2", part 3
     * appends to "abc.pdf2" and renames it "abc.pdf". A single-part document is written straight
     * to "abc.pdf".
     */
    public final void writePart(DocumentReference reference, DeliveryRecord item) {
        String absolutePath = getDocumentFile(reference.getIdentification()).getAbsolutePath();
        String fileName;
        String newName;
        if (reference.getIndex() == 1) {
            if (item.getRetryCount() > 1) {// several parts, modify name
                fileName = absolutePath + "1";// first part name ends in a 1
            } else {
                fileName = absolutePath;
            }
            createFileIfAbsent(fileName);
            newName = fileName;
        } else {
            fileName = absolutePath + (reference.getIndex() - 1);
            if (reference.getIndex() == item.getRetryCount()) {
                newName = absolutePath;// last part, remove the part number of extension
            } else {
                newName = absolutePath + reference.getIndex(); // increase the part number of extension
            }
        }

        File file = new File(fileName);
        // A missing previous-part file after part 1 means the document was deleted during the
        // download, so the data is dropped instead of starting a new file.
        if ((reference.getIndex() != 1) && !file.exists()) {
            LogUtility.log(
                    LogLevel.LOGLEVEL_NORMAL, LogType.SKY,
                    "Receiving part " + reference.getIndex() + " for file " + absolutePath
                            + " but the document has already been deleted so ignoring this data");
            return;
        }
        // Write errors are only logged, so the rename below still runs after a failed append.
        writeData(reference, file);
        // rename the file to newName
        renameFile(fileName, newName);
        notifyDocumentsChanged();
    }

    /**
     * Returns 0 when the document is finished, dropped on a "NOK" path or no longer in the store;
     * otherwise the next part number, e.g. 3 after part 2 of 4.
     */
    public final int handleDocumentPart(DocumentReference reference) {
        // check to see if deleted
        DeliveryRecord item = ItemStoreFacade.getInstance().find(reference.getIdentification());
        int index = 0;
        // A missing store record means the document was removed meanwhile, so its data is
        // discarded like a "NOK" reply.
        if (reference.getPath().equals("NOK") || (item == null)) {
            removeDocument(reference.getIdentification());
            // delete the partial files if this is not the first part
            if (reference.getIndex() > 1) deletePartialFiles(reference.getIdentification());
        } else {
            writePart(reference, item);
            // done: 0, next: reference_next_index
            if (item.getRetryCount() != reference.getIndex()) {
                index = reference.getIndex() + 1;
            }
        }
        notifyDocumentsChanged();
        return index;
    }

    public final void setDocumentsSupported(SharedPreferencesWrapper sharedPreferencesWrapper, String s) {
        sharedPreferencesWrapper
                .writeString("DocumentsSupported", s);
    }

    /**
     * Matches the complete file and any partial one, e.g. for "abc" with "pdf" both "abc.pdf" and
     * "abc.pdf2" match, because the extension only has to start with the stored one. Names without
     * an extension never match.
     */
    public static boolean matchesDocumentFile(DeliveryRecord item, File dir, String name) {
        final String fileName = FilenameUtils.getBaseName(name);
        final String extension = FilenameUtils.getExtension(name);
        return ((extension.length() > 0) && fileName.equals(item.getIdentification().getName())
                && extension.startsWith(item.getIdentification().getExtension()));
    }

    /**
     * The live device name is used only while connected and non-empty; otherwise the last stored
     * vehicle name, falling back to the unknown-vehicle string resource.
     */
    public final String getConnectedVehicleName() {
        String vehicleName;
        if (ObcCommunicationControl.getInstance().getConnectionState() != ConnectionState.NONE
                && !ObcCommunicationControl.getInstance().getDeviceName().isEmpty()) {
            vehicleName = ObcCommunicationControl.getInstance().getDeviceName();
            Log.d("DocumentController", "***getConnectedVehicleName() for GO/Sky- " + ObcCommunicationControl.getInstance().getDeviceName());
        } else {
            vehicleName = SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext())
                    .getString("CurrentVehicleName", FlexApplication.getAppContext().getString(R.string.vehicle_name_unknown));
            Log.d("DocumentController", "***getConnectedVehicleName() for solo- " + vehicleName);
        }
        return vehicleName;
    }

    /**
     * Opens in append mode so each part lands after the bytes already written; the part's bytes
     * come from the reference label, decoded as base64.
     */
    public final void writeData(DocumentReference reference, File file) {
        try (FileOutputStream fos = new FileOutputStream(file.toString(), true)) {
            fos.write(Base64.decode(reference.getLabel(), Base64.DEFAULT));
        } catch (FileNotFoundException e) {
            Log.e("DocumentController", "File was not found", e);
        } catch (IOException e) {
            Log.e("DocumentController", "Exception while writing data", e);
        }
    }

    /**
     * Identical or null targets are skipped, which is how part 1 of a multi-part file stays in
     * place; a failed rename is only logged.
     */
    public final void renameFile(String from, String to) {
        if ((to != null) && !to.equals(from)) {
            File fileFrom = new File(from);
            File fileTo = new File(to);
            if (!fileFrom.renameTo(fileTo)) {
                Log.e("DocumentController", "Could not rename file: " + from + " ---> " + to);
            }
        }
    }

    public final void setJsonSetting(String text) {
        SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext()).writeString("DocumentsJsonSetting", text);
    }

    public final void setXmlSetting(String text) {
        SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext()).writeString("DocumentsXmlSetting", text);
    }

    /**
     * Progress stays 0 when no matching file exists and is 100 for a complete file. For a partial
     * file it is bytes written times 100 over the record's sequence, e.g. 500 of 2000 gives 25.
     * The long multiplication avoids int overflow.
     */
    public final void updateDownloadProgress(DeliveryRecord record) {
        if (record == null) {
            return;
        }
        long progress = 0;
        File folder = getVehicleFolder(record.getIdentification().getVehicle());
        if (folder.isDirectory()) {
            File[] fileList = folder.listFiles((dir, name) -> matchesDocumentFile(record, dir, name));
            Objects.requireNonNull(fileList);
            if (fileList.length >= 1) {
                String fileName = fileList[0].getName();
                long fileSize = fileList[0].length();
                // Only the first matching file is inspected; with the renaming scheme one file per
                // document exists at a time.
                int activePart = getPartIndex(fileName, record.getIdentification().getExtension());
                if (activePart > 0) {
                    progress = (fileSize * 100) / (long) record.getSequence();
                } else {
                    progress = 100;
                }
            }
        }
        record.setProgress(progress);
    }

    public static void showErrorToast(Activity currentActivity) {
        Toast.makeText(FlexApplication.getAppContext(), currentActivity.getResources().getString(R.string.document_open_error), Toast.LENGTH_SHORT).show();
    }

    /**
     * Marks the store entry DELETED, then removes the partial or complete file from disk.
     */
    public final void deleteDocumentFiles(DocumentIdentification identification) {
        markDocumentDeleted(identification);
        deletePartialFiles(identification);
    }

    public final void markDocumentDeleted(DocumentIdentification identification) {
        ItemStoreFacade.getInstance().remove(identification, "DELETED");
    }

    /**
     * Function code 3 carries the identifications as flat triples of vehicle, name and extension,
     * so two documents give six arguments. Success removes those records from the store; failure
     * only returns true.
     */
    public static RequestCallback createRemoveCallback(final List<DocumentIdentification> identifications) {
        return new RequestCallback() {
            @Override
            public int uniqueFunctionCode() {
                return 3;
            }

            @Override
            public Object[] callbackArguments() {
                List<Object> result = new ArrayList<>();
                for (DocumentIdentification identification : identifications) {
                    result.add(identification.getVehicle());
                    result.add(identification.getName());
                    result.add(identification.getExtension());
                }
                return result.toArray();
            }

            @Override
            public boolean onFailure(CommunicationType communicationType, BigInteger packetNumber) {
                return true;
            }

            @Override
            public void onSuccess(CommunicationType communicationType, BigInteger packetNumber) {
                removeAllDocuments(identifications);
            }
        };
    }

    /**
     * Used from the callback's onSuccess so the store removal happens only after the server
     * confirms.
     */
    public static void removeAllDocuments(List<DocumentIdentification> list) {
        removeDocuments(list);
    }

    public static void removeDocuments(List<DocumentIdentification> documentIds) {
        for (DocumentIdentification file : documentIds) {
            removeDocument(file);
        }
    }

    /**
     * Takes the last two dot-separated segments, so "a.b.pdf" gives "b" and "pdf"; a name without
     * a dot gives two empty strings.
     */
    public final String[] splitFileName(String fileName) {
        final String[] mSplitSplitFileName = fileName.split("\\.");
        final String[] idExtension = new String[2];
        if (mSplitSplitFileName.length >= 2) {
            idExtension[0] = mSplitSplitFileName[mSplitSplitFileName.length - 2];
            idExtension[1] = mSplitSplitFileName[mSplitSplitFileName.length - 1];
        } else {
            idExtension[0] = "";
            idExtension[1] = "";
        }
        return idExtension;
    }

    public static void removeDocument(DocumentIdentification identification) {
        ItemStoreFacade.getInstance().delete(identification);
    }

    /**
     * getVehicleFolder creates the folder if absent, so the else branch runs only when the path is
     * not a directory. Only direct children are deleted, so a subfolder with content leaves the
     * folder delete failing, which is logged.
     */
    public final void deleteVehicleFolder(String vehicleName) {
        File folder = getVehicleFolder(vehicleName);
        if (folder.isDirectory()) {
            File[] children = folder.listFiles();
            if (children != null) for (File child : children) {
                if (!child.delete()) {
                    Log.e("DocumentController", "Could not delete file: " + child.getName());
                }
            }
        } else {
            LogUtility.log(
                    LogLevel.LOGLEVEL_ALWAYS, LogType.FLEX,
                    "The folder exists but cannot be deleted");
        }
        if (folder.exists() && !folder.delete()) {
            Log.e("DocumentController", "Could not delete file: " + folder.getName());
        }
    }

    /**
     * Store records are keyed by the identification's toString. Each incoming record is inserted
     * if unknown, or saved as TO_SYNCH when its elapsed time grew or the stored one is DELETED.
     * Records matched in the list are removed from the map, so what remains afterwards has
     * vanished from the server and is deleted with its files.
     */
    public final void reconcileDocuments(List<DeliveryRecord> documents) {
        final Map<String, DeliveryRecord> oldDocuments = ItemStoreFacade.getInstance().getMap();
        List<DeliveryRecord> updateDocuments = new ArrayList<>();
        List<DeliveryRecord> newDocuments = new ArrayList<>();
        for (DeliveryRecord newDocument : documents) {
            DeliveryRecord oldDocument = oldDocuments.get(newDocument.getIdentification().toString());
            if (oldDocument == null) {
                newDocuments.add(newDocument);
                Log.v("DocumentController", "New document to insert " + newDocument.getIdentification().getName());
            } else {
                if ((newDocument.getElapsedTime() > oldDocument.getElapsedTime()) || oldDocument.getStatus().equals("DELETED")) {
                    newDocument.setEndTime(TimeUtility.getSecondsSince2000Synced());
                    newDocument.setStatus("TO_SYNCH");
                    updateDocuments.add(newDocument);
                    Log.v("DocumentController", "New file time or marked as deleted so updating " + newDocument.getIdentification().getName());
                }
            }
            oldDocuments.remove(newDocument.getIdentification().toString());
        }
        insertDocuments(newDocuments);
        updateDocuments(updateDocuments);
        // delete the remaining old documents
        for (String key : oldDocuments.keySet()) {
            DeliveryRecord oldDocument = oldDocuments.get(key);
            Objects.requireNonNull(oldDocument);
            onFileDeleted(getDocumentFile(oldDocument.getIdentification()).getAbsolutePath());
        }
    }

    public final void requestDocument(IndexedIdentification request) {
        if (request != null) {
            serviceProvider.get().sendReport(request);
        }
    }

    /**
     * Unlike the full reconcile, a changed sequence also counts as an update, and partial files of
     * updated documents are deleted so the download restarts from part 1. Stored records absent
     * from the list are kept.
     */
    public final void updateChangedDocuments(List<DeliveryRecord> documents) {
        final Map<String, DeliveryRecord> oldDocuments = ItemStoreFacade.getInstance().getMap();
        List<DeliveryRecord> updateDocuments = new ArrayList<>();
        List<DeliveryRecord> newDocuments = new ArrayList<>();
        for (DeliveryRecord newDocument : documents) {
            DeliveryRecord oldDocument = oldDocuments.get(newDocument.getIdentification().toString());
            if (oldDocument == null) {
                newDocuments.add(newDocument);
                Log.v("DocumentController", "New document to insert " + newDocument.getIdentification().getName());
            } else if (newDocument.getElapsedTime() > oldDocument.getElapsedTime() ||
                    newDocument.getSequence() != oldDocument.getSequence() ||
                    oldDocument.getStatus().equals("DELETED")) {
                newDocument.setEndTime(TimeUtility.getSecondsSince2000Synced());
                newDocument.setStatus("TO_SYNCH");
                updateDocuments.add(newDocument);
                Log.v("DocumentController", "New file time or marked as deleted so updating " + newDocument.getIdentification().getName());
                deletePartialFiles(newDocument.getIdentification());
            }
            oldDocuments.remove(newDocument.getIdentification().toString());
        }
        // New documents raise an alert only when the group preference returns true, with true
        // passed as its default.
        insertDocumentsAndNotify(
                newDocuments,
                SharedPreferencesUtility.isSkyDeviceInFlexGroupDefault(true));
        updateDocuments(updateDocuments);
    }

    public final void insertDocumentsAndNotify(
            List<DeliveryRecord> newDocuments,
            boolean isAlert) {
        insertDocuments(newDocuments);
        if (isAlert) {
            notifyNewDocuments(newDocuments);
        }
    }

    /**
     * All inserted records share one timestamp and start as TO_SYNCH, which makes them eligible
     * for download requests.
     */
    public final void insertDocuments(List<DeliveryRecord> documents) {
        final long currentTime = TimeUtility.getSecondsSince2000Synced();
        for (DeliveryRecord document : documents) {
            document.setEndTime(currentTime);
            document.setStatus("TO_SYNCH");
            Log.d("DocumentController", "adding following file " + document.getIdentification().getName());
        }
        ItemStoreFacade.getInstance().replaceAll(documents);
    }

    public final void updateDocuments(List<DeliveryRecord> documents) {
        ItemStoreFacade.getInstance().saveAll(documents);
    }

    /**
     * Walks pending records in store order and stops at the first that needs data. Within one
     * pending record, a partial file stops the search and asks for the part after the one on disk,
     * a complete file moves on to the next pending record, and no match at all asks for part 1.
     * Example: pending A then B, folder holding "A.pdf" and "B.pdf2" gives B with index 3.
     */
    public final IndexedIdentification findNextDocumentToRequest() {
        List<DeliveryRecord> pendingDocuments = ItemStoreFacade.getInstance().getPending();
        boolean requestDocumentSemaphore = false;
        boolean newFileDownloadSemaphore = true;
        IndexedIdentification nextDocument = null;
        int partialDocumentSequence = 0;
        int currentpendingDocumentToReqIndex = -1;
        if (pendingDocuments == null || pendingDocuments.isEmpty()) {
            Log.d("DocumentController", "no documents in the database to request");
            return null;
        }
        // Listed once from the IMEI vehicle folder, so every pending record is compared against
        // the same snapshot.
        String[] fileList = listFileNames();
        for (int i = 0, count = pendingDocuments.size(); i < count && !requestDocumentSemaphore; i++) {
            String folderFullFileName = pendingDocuments.get(i).getIdentification().getName() + "."
                    + pendingDocuments.get(i).getIdentification().getExtension();

            if (fileList != null && fileList.length > 0) {
                int j = 0;
                requestDocumentSemaphore = false;
                newFileDownloadSemaphore = true;
                // iterate all the files from downloaded document folder
                while ((!requestDocumentSemaphore) && (j < fileList.length)) {
                    // check whether the document is already in the folder
                    if (matchesDocumentFile(pendingDocuments.get(i), null, fileList[j])) {
                        partialDocumentSequence = getPartIndex(fileList[j], pendingDocuments.get(i).getIdentification().getExtension());
                        if (partialDocumentSequence > 0) {
                            Log.d("DocumentController", "Found a partial document " + partialDocumentSequence + " of document "
                                    + pendingDocuments.get(i).getIdentification().getName());
                            requestDocumentSemaphore = true;
                        } else {
                            // Setting j to the length ends the inner loop without marking a
                            // request, so the outer loop continues with the next pending record.
                            j = fileList.length;// the file is complete, exit from the inner loop
                            Log.d("DocumentController", "Found the file " + pendingDocuments.get(i).getIdentification().getName() + " and updating index to " + j);
                        }
                        newFileDownloadSemaphore = false;
                    }
                    if (!requestDocumentSemaphore) {
                        j++;
                    }
                }
                // No file matched this record, so it is requested from the start;
                // partialDocumentSequence is 0 here because any earlier nonzero value would have
                // stopped the loop.
                if (newFileDownloadSemaphore) {
                    Log.d("DocumentController", "No file was found so requesting file with index " + i);
                    requestDocumentSemaphore = true;
                }
                if (requestDocumentSemaphore) {
                    currentpendingDocumentToReqIndex = i;// save the index to request
                }
            } else {
                currentpendingDocumentToReqIndex = i;// save the index to request
                requestDocumentSemaphore = true;
            }
        }
        if (requestDocumentSemaphore) {
            nextDocument = new IndexedIdentification(
                    pendingDocuments.get(currentpendingDocumentToReqIndex).getIdentification(),
                    partialDocumentSequence + 1);
            Log.d("DocumentController",
                    "Requesting document " + pendingDocuments.get(currentpendingDocumentToReqIndex).getIdentification().getName() + " at index " + currentpendingDocumentToReqIndex);
        } else {
            Log.d("DocumentController", "No document was found to request");
        }
        return nextDocument;
    }

    /**
     * Deletes at most one partial file, the first one whose suffix is a part number; only when
     * none was deleted is the complete file path tried instead. Name matching uses contains, so
     * "ab" also matches files of "abc".
     */
    public final void deletePartialFiles(DocumentIdentification identification) {
        String path = getDocumentFile(identification).getAbsolutePath();
        String index;

        boolean isFileDeleted = false;
        final String[] fileList = listFileNames();

        for (int i = 0; i < fileList.length; i++) {
            if (fileList[i].contains(identification.getName())) {
                int partialIndex = getPartIndex(fileList[i], identification.getExtension());
                if (partialIndex > 0) {
                    String fileName = FilenameUtils.getBaseName(fileList[i]);
                    String extension = FilenameUtils.getExtension(fileList[i]);

                    // The base name and numbered extension, e.g. "abc" and "pdf2", are run through
                    // getDocumentFile so the partial file passes the same folder checks.
                    index = getDocumentFile(
                            new DocumentIdentification(identification.getVehicle(), fileName, extension))
                            .getAbsolutePath();
                    File partialFile = new File(index);
                    if (partialFile.exists()) {
                        isFileDeleted = partialFile.delete();
                        Log.d("DocumentController", "Found a partial document " + partialIndex + " of document "
                                + path + " and deleted " + isFileDeleted);
                        break;
                    }
                }
            }
        }
        if (!isFileDeleted) {// just in case
            File fileToDelete = new File(path);
            isFileDeleted = fileToDelete.delete();
        }
        Log.d("DocumentController", "Is the file deleted? " + isFileDeleted);
    }

    /**
     * Notifications are shown only when not offline and the camera flag is not "true". With
     * documents supported, complete item sets with location allowed get one notification each plus
     * a sound; other cases bring the app forward, post the ItemList on EventBus and play the sound
     * only in the foreground.
     */
    public final void notifyNewDocuments(List<DeliveryRecord> records) {
        Log.d("APP_FRONT ", "notifyNewDocumentReceived");
        boolean isShowNotification = !AppFlags.isOfflineMode();
        if ("true".equals(SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext()).readString("IS_CAMERA_OPENED", "false"))) {
            isShowNotification = false;
        }
        ItemList items = new ItemList(records, isShowNotification);
        if (isDocumentsSupported()) {
            boolean isLocationProvided = GeneralConfig.getInstance().isLocationAllowed();
            if (items.isComplete() && (isLocationProvided)) {
                int requestCode = 0;
                for (DeliveryRecord item : items.getItems()) {
                    Intent intent = new Intent(FlexApplication.getAppContext(), DocumentMasterActivity.class);
                    intent.putExtra("loadFragment", "DocumentDetailsFragment");
                    intent.putExtra("document", findDocument(item.getIdentification()));
                    // Counting from 1 gives each notification of the batch its own request code.
                    requestCode++;
                    NotificationHelper.showUtilityNotification(
                            FlexApplication.getAppContext().getString(R.string.document_new_notification), intent, requestCode);
                }
                NotificationSoundPlayer.playNotificationSound(FlexApplication.getAppContext(), 0);
            } else {
                Utility.bringAppToForeground();
                EventBus.getDefault().post(items);
                if (AppLifecycle.isInForeground()) {
                    NotificationSoundPlayer.playNotificationSound(FlexApplication.getAppContext(), 0);
                }
            }
        } else {
            LogUtility.log(
                    LogLevel.LOGLEVEL_NORMAL, LogType.UI,
                    "Received new document, but the document feature is disabled in the AtWork settings");
        }
    }

    /**
     * Accepts only existing regular files with a PDF, JPEG, JPG or PNG extension, compared
     * ignoring case.
     */
    public final boolean isDocumentFile(File currentfolder) {
        return currentfolder.exists() && currentfolder.isFile() && (FilenameUtils.getExtension(currentfolder.getName()).equalsIgnoreCase("PDF") || FilenameUtils.getExtension(currentfolder.getName()).equalsIgnoreCase("jpeg") || FilenameUtils.getExtension(currentfolder.getName()).equalsIgnoreCase("jpg") || FilenameUtils.getExtension(currentfolder.getName()).equalsIgnoreCase("png"));
    }

    /**
     * Lists the connected vehicle's folder directly, without getVehicleFolder, so a missing folder
     * is neither created nor an error and yields an empty list.
     */
    public final ArrayList<File> listDocumentFiles() {
        String vehicleName = getConnectedVehicleName();
        final File Directory = new File(AppDirectories.getDocumentsDir(FlexApplication.getAppContext()).getPath() + File.separator + vehicleName);
        LogUtility.log(
                LogLevel.LOGLEVEL_ALWAYS, LogType.DOCUMENT,
                "***Path - " + AppDirectories.getDocumentsDir(FlexApplication.getAppContext()).getPath() + "/" + vehicleName);
        LogUtility.log(
                LogLevel.LOGLEVEL_ALWAYS, LogType.DOCUMENT,
                "***getListOfFilesFrmVehicleNameFolder() file.canRead() - " + Directory.canRead());
        final File[] listFiles = Directory.listFiles();
        ArrayList<File> arrayFiles = new ArrayList<>();
        if (listFiles != null) {
            for (final File currentFile : listFiles) {
                if (isDocumentFile(currentFile)) {
                    arrayFiles.add(currentFile);
                }
            }
        }
        return arrayFiles;
    }

    /**
     * Uses the IMEI as the folder name and may return null when the folder cannot be listed.
     */
    public final String[] listFileNames() {
        File folder = getVehicleFolder(getImei());
        return folder.list();
    }

    public final String getImei() {
        return SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext())
                .readString("ImeiTxsky", "");
    }

    /**
     * An existing file makes createNewFile return false, which is only logged, so later appends
     * extend the existing file.
     */
    public final void createFileIfAbsent(String fileName) {
        try {
            File file = new File(fileName);
            if (!file.createNewFile()) {
                Log.e("DocumentController", "Could not create file: " + fileName);
            }
        } catch (IOException e) {
            Log.e("DocumentController", "Exception while creating file", e);
        }
    }

    /**
     * Looks only at the text after the last dot, e.g. "abc.pdf2" with "pdf" gives 2 and "abc.pdf"
     * gives 0.
     */
    public final int getPartIndex(String fileName, String extension) {
        int part = 0;
        final String[] split = fileName.split("\\.");
        if (split.length > 0) {
            part = parsePartNumber(split[split.length - 1], extension);
        }
        return part;
    }

    /**
     * The suffix is whatever follows the expected extension's length, so "pdf12" gives part 12; an
     * identical extension or an empty suffix gives 0.
     */
    public final int parsePartNumber(String ext, String extension) {
        int part = 0;
        if (!ext.equals(extension)) {
            String remainder = ext.substring(extension.length());
            if (remainder.length() > 0) {
                part = Integer.parseInt(remainder);
                Log.v("DocumentController", "getDownloadPartFromExtension part " + part);
            }
        }
        return part;
    }

    /**
     * Builds "name.extension" inside the vehicle folder and rejects names that escape it; unlike
     * the vehicle check, the folder itself is not an allowed result.
     */
    public final File getDocumentFile(DocumentIdentification identification) {
        Log.d("DocumentController", "*** getFile() - getVehicle() - " + getImei());
        Log.d("DocumentController", "*** getFile() - identification.getVehicle() - " + identification.getVehicle());
        final File folder = getVehicleFolder(identification.getVehicle());
        final File file = new File(folder, identification.getName() + "." + identification.getExtension());
        if (!isWithin(folder, file, false)) {
            throw new IllegalArgumentException("Invalid document name: " + identification.getName());
        }
        return file;
    }

    /**
     * Canonical paths resolve ".." and links before comparing; appending the separator keeps
     * "/docs/veh2" from counting as inside "/docs/veh". A failure to resolve counts as outside, so
     * callers throw.
     */
    private static boolean isWithin(File base, File file, boolean allowSame) {
        try {
            String basePath = base.getCanonicalPath();
            String path = file.getCanonicalPath();
            return (allowSame && path.equals(basePath)) || path.startsWith(basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }
}
