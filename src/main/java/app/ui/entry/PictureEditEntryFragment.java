/*
 * Shows a stored picture for a planning entry, lets the user draw on it in a separate editor
 * activity, and submits the drawing's map of columns to colours along with a count per colour.
 * populateSpinner resolves three files and picks one to show: the original in the documents
 * folder, and an "o_" output file and a "t_" file in the EditPictures folder. The editor's map
 * comes back through onActivityResult, which stores it and runs populateSpinner again.
 * submitSelection then renames the "t_" file to the output path, registers that path with the
 * planning document and submits a MapRecord. The screen orientation stays locked while the editor
 * is open.
 */
package app.ui.entry;

import app.form.entry.EmptyData;
import app.form.entry.MapRecord;
import app.dispatch.message.SetPictureEditMessage;
import app.columns.Column;
import app.files.AppDirectories;
import app.files.FilesUtility;
import app.context.FlexApplication;
import app.helpers.PlanningDocumentHelper;
import app.intents.IndexedIntent;
import app.model.NamedEntity;
import app.picture.PictureController;
import app.planning.PlanningChangeListener;
import app.util.ViewClickUtility;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.galdavik.txflexapp.R;
import com.galdavik.txflexapp.activities.Popup;
import com.galdavik.txflexapp.logging.Log;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;
import com.galdavik.txflexapp.planning.views.activities.SetPictureEditDocumentActivity;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public class PictureEditEntryFragment extends PlanningFragmentBase {
    @Inject
    public PictureController pictureLoader;
    @Inject
    public PlanningChangeListener pictureViewer;
    /**
     * Picture found in the documents folder by pictureName; it is passed to the editor and shown
     * when no record or temp file applies.
     */
    public File originalFile;
    /**
     * "o_" file in EditPictures; submitSelection renames the temp file onto this path.
     */
    public File outputFile;
    /**
     * "t_" file in EditPictures; submitSelection returns at once while it is null.
     */
    public File tempFile;
    public SubsamplingScaleImageView imageView;
    public String pictureName;
    /**
     * Column to colour map that is passed to the editor and submitted; loadDrawingData fills it.
     */
    public HashMap<Column, Integer> drawingColors;
    /**
     * Map last returned by the editor; it takes precedence over every other source in
     * loadDrawingData.
     */
    public HashMap<Column, Integer> savedDrawingColors;
    public boolean hasEntryId;
    /**
     * Entry id as text, used as the key of the map kept in inputState.
     */
    public String entryIdKey;
    public long placeId;
    public String planningName;
    public PlanningDocumentHelper editSession;
    public long documentId;
    /**
     * Set when the warning popup opens; a confirmed popup then deletes the temp file and closes
     * the entry.
     */
    public boolean drawingChanged;
    public boolean hasTempFile;

    public PictureEditEntryFragment() {
        this.originalFile = null;
        this.outputFile = null;
        this.tempFile = null;
        this.hasEntryId = false;
        this.drawingChanged = false;
        this.hasTempFile = false;
    }

    private File getDocumentsDir() {
        return AppDirectories.getDocumentsDir(FlexApplication.getAppContext());
    }

    private File getPicturesDir() {
        return FlexApplication.getAppContext().getExternalFilesDir("EditPictures");
    }

    /**
     * Builds a name of the form "t_<pictureName>_<placeId>_<entryId>.jpg". Because placeId and the
     * entry id are part of it, each entry at each place gets its own file.
     */
    private File createTempFile() {
        String filePrefix = "t_";
        String filename = filePrefix + this.pictureName + "_" + this.placeId + "_" + this.entry.getEntryId() + ".jpg";
        return FilesUtility.findFileByName(this.getPicturesDir(), filename, 0);
    }

    private void deleteTempFile() {
        if (tempFile != null && tempFile.exists()) {
            boolean deleted = tempFile.delete();
            LogUtility.log(LogLevel.LOGLEVEL_NORMAL, deleted ? "File deleted successfully" : "File is not deleted");
        }
    }

    /**
     * Uses the same name scheme as createTempFile with the "o_" prefix, so the rename in
     * submitSelection lands on the path that populateSpinner first filled with a copy of the
     * original.
     */
    public final File createOutputFile() {
        String filePrefix = "o_";
        String filename = filePrefix + this.pictureName + "_" + this.placeId + "_" + this.entry.getEntryId() + ".jpg";
        return FilesUtility.findFileByName(this.getPicturesDir(), filename, 0);
    }

    /**
     * Writes one "key: value - " segment; formatColorCounts trims the final separator.
     */
    public static void appendEntry(StringBuilder stringBuilder, Map.Entry<String, String> entry) {
        stringBuilder.append(entry.getKey());
        stringBuilder.append(": ");
        stringBuilder.append(entry.getValue());
        stringBuilder.append(" - ");
    }

    public final String getEntryIdString() {
        return String.valueOf(this.entry.getEntryId());
    }

    /**
     * Joins the counts in HashMap iteration order, so their order is not fixed. The last two
     * characters, the dash and the space after it, are dropped: {"Red":"2"} gives "Red: 2 - ",
     * which becomes "Red: 2 ". Null or empty input gives "".
     */
    public final String formatColorCounts(HashMap<String, String> colorCounts) {
        StringBuilder stringBuilder = new StringBuilder();

        if (colorCounts != null) {
            com.annimon.stream.Stream.of(colorCounts.entrySet())
                    .forEach((entry) -> appendEntry(stringBuilder, entry));
        }
        if (stringBuilder.length() > 0) {
            return stringBuilder.substring(0, stringBuilder.length() - 2);
        } else {
            return "";
        }
    }

    /**
     * Sources are tried in order: the editor's last result, then the map saved in inputState under
     * entryIdKey (which survives a recreated view), then the counts of the existing record. If
     * none applies, drawingColors keeps its current value.
     */
    public final void loadDrawingData(MapRecord existingData) {
        if (this.savedDrawingColors != null) {
            this.drawingColors = this.savedDrawingColors;
        } else if (this.inputState != null && this.inputState.getSerializable(this.entryIdKey) != null) {
            Serializable serializable = this.inputState.getSerializable(this.entryIdKey);
            if (serializable != null) {
                this.drawingColors = (HashMap<Column, Integer>) serializable;
            }
        } else {
            if (existingData != null && existingData.getCounts() != null) {
                this.drawingColors = existingData.getCounts();
            }
        }
    }

    /**
     * Counts how many columns carry each colour. For example, values {red, red, blue} give
     * {"Red":"2","Blue":"1"}.
     */
    public final HashMap<String, String> countColors() {
        ArrayList<Integer> colorList = new ArrayList<>();
        if (drawingColors != null) {
            colorList.addAll(drawingColors.values());
        }
        HashMap<Integer, Integer> frequencyMap = new HashMap<>();
        HashMap<String, String> colorCounts = new HashMap<>();

        for (Integer color : new HashSet<>(colorList)) {
            frequencyMap.put(color, Collections.frequency(colorList, color));
        }

        // Each count is keyed by the name of the colour resource it equals. Colours matching none
        // of the five share the empty name, so if there are several of them, only the count
        // written last remains.
        for (Map.Entry<Integer, Integer> entry : frequencyMap.entrySet()) {
            Integer color = entry.getKey();
            Integer count = entry.getValue();
            String colorName;

            if (color == androidx.core.content.ContextCompat.getColor(getActivity(), R.color.DrawRed)) {
                colorName = "Red";
            } else if (color == androidx.core.content.ContextCompat.getColor(getActivity(), R.color.DrawBlue)) {
                colorName = "Blue";
            } else if (color == androidx.core.content.ContextCompat.getColor(getActivity(), R.color.DrawPurple)) {
                colorName = "Purple";
            } else if (color == androidx.core.content.ContextCompat.getColor(getActivity(), R.color.DrawYellow)) {
                colorName = "Yellow";
            } else if (color == androidx.core.content.ContextCompat.getColor(getActivity(), R.color.DrawGreen)) {
                colorName = "Green";
            } else {
                colorName = "";
            }
            colorCounts.put(colorName, String.valueOf(count));
        }

        return colorCounts;
    }

    /**
     * Moves the temp file onto the output path; failure is only logged, and the temp file then
     * stays where it is.
     */
    public final void renameTempFile() {
        File newFile = new File(outputFile.getPath());
        boolean renameSuccess = tempFile.renameTo(newFile);
        LogUtility.log(LogLevel.LOGLEVEL_NORMAL, renameSuccess ? "File renamed successfully" : "File is not renamed");
    }

    /**
     * Opens the drawing editor. Any failure, including one while building the intent, is logged
     * and not thrown.
     */
    public final void onImageClick(View v) {
        try {
            IndexedIntent intent = this.createEditorIntent();
            this.startActivityForResult(intent, intent.getIndex());
        } catch (Exception ex) {
            LogUtility.logException("SetPictureEditEntryFragment", LogType.QP, "Exception while calling StartPictureEditDocumentActivity intent", ex);
        }
    }

    /**
     * With no drawing returned from the editor, the entry closes straight away. Otherwise the user
     * must confirm in a popup, and onActivityResult finishes the close.
     */
    public final void onEditClick(View v) {
        if (this.savedDrawingColors == null || this.savedDrawingColors.size() <= 0) {
            this.host.closeEntry();
        } else {
            this.showWarningPopup();
            drawingChanged = true;
        }
    }

    private void showWarningPopup() {
        Intent intent = new Intent(getActivity(), Popup.class);

        String warningText = getActivity().getString(R.string.warning_text_picture_edit_entry);

        intent.putExtra("POPUP_TITLE", getActivity().getString(R.string.caution));
        intent.putExtra("POPUP_TEXT", warningText);

        // Request code 1267 routes the popup's result to the second branch of onActivityResult.
        startActivityForResult(intent, 1267);
    }


    /**
     * Locks the screen to the orientation it currently has.
     */
    public static void lockOrientation(Activity activity) {
        int displayRotation;

        // Activity.getDisplay exists from API level R; older versions read the rotation of the
        // default display from WindowManager.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            displayRotation = activity.getDisplay().getRotation();
        } else {
            WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();
            displayRotation = display.getRotation();
        }
        int screenOrientation;

        switch (activity.getResources().getConfiguration().orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                if (displayRotation == Surface.ROTATION_0 || displayRotation == Surface.ROTATION_270) {
                    screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                } else {
                    screenOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                }
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                if (displayRotation == Surface.ROTATION_0 || displayRotation == Surface.ROTATION_90) {
                    screenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                } else {
                    screenOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                }
                break;
            default:
                Log.e("SetPictureEditEntryFragment", "Orientation we don't handle: " + activity.getResources().getConfiguration().orientation);
                // An unknown orientation locks to landscape.
                screenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        }

        activity.setRequestedOrientation(screenOrientation);
    }

    /**
     * FULL_USER hands the choice back to the sensor and to the user's rotation setting.
     */
    public static void unlockOrientation(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_USER);
    }

    public IndexedIntent createEditorIntent() {
        // The orientation is locked before the editor opens. Its result in onActivityResult
        // unlocks it again.
        lockOrientation(this.getActivity());
        // The index 1266 is used as the request code in onImageClick and is matched in
        // onActivityResult.
        IndexedIntent ii = new IndexedIntent(this.getActivity(), SetPictureEditDocumentActivity.class, 1266);
        ii.putExtra("EntryId", this.entry.getEntryId());
        ii.putExtra("DrawingDataKey", this.drawingColors);
        ii.putExtra("pictureName", this.pictureName);
        ii.putExtra("placeId", this.placeId);
        ii.putExtra("planningName", this.planningName);
        if (this.originalFile != null) {
            ii.putExtra("originalImagePathKey", originalFile.getPath());
        }

        return ii;
    }

    /**
     * The counts are computed before the rename, and the output file is looked up again
     * afterwards, so the registered path is the one that now holds the drawing. The document entry
     * is added only when pictureLoader does not already know that path.
     */
    @Override
    public void submitSelection() {
        if (this.tempFile == null) return;
        String colorCounts = formatColorCounts(countColors());
        renameTempFile();
        File drawnImageFile = createOutputFile();
        Object drawnPicture = this.pictureLoader.getPictureByPath(drawnImageFile.getPath());
        if (drawnPicture == null) {
            this.editSession.addDocumentEntry(String.valueOf(drawnImageFile), "");
        }
        editSession.saveDraft(getCurrentContext(), "");
        int selectedIndex = this.editSession.getSelectedIndex();
        String forItem = null;
        // docId stays 0 when the edit session has no document.
        long docId = 0L;
        if (this.editSession.getDocument() != null) {
            docId = this.editSession.getDocumentId();
        }
        // forItem is "" only when the message carried no picture id and a picture is selected; in
        // every other case it stays null.
        if (!this.hasEntryId && selectedIndex != -1) {
            forItem = "";
        }
        this.host.submitAnswer(new MapRecord(this.drawingColors, colorCounts, docId, selectedIndex, forItem));
        // Runs after the answer is submitted.
        this.editSession.removeDocumentIfEmpty();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1266) {
            // The orientation locked before the editor opened is unlocked whatever its result.
            if (resultCode == Activity.RESULT_OK) {
                // A missing map still overwrites savedDrawingColors with null, but it is written
                // to inputState only when present.
                HashMap hashMap = (HashMap) data.getSerializableExtra("DrawingDataKey");
                savedDrawingColors = hashMap;
                if (hashMap != null) {
                    inputState.putSerializable(entryIdKey, savedDrawingColors);
                }
                // Repopulates so that the image view and files reflect the edited drawing.
                populateSpinner();
            }
            unlockOrientation(getActivity());
        } else if (requestCode == 1267) {
            if (resultCode == Activity.RESULT_OK) {
                if (drawingChanged) {
                    deleteTempFile();
                    host.closeEntry();
                }
            }
        }
    }

    /**
     * A single picture is always selected, whatever the id. With several pictures, the one whose
     * timestamp equals the message's picture id is chosen; an unmatched id is logged and leaves
     * the selection unchanged. An id of -1 with several pictures also leaves it unchanged.
     */
    public final void selectEntry(SetPictureEditMessage msg) {
        List<NamedEntity> pictures = this.editSession.getSelectionItems();
        int selectedPictureIndex;
        if (pictures != null && !pictures.isEmpty()) {
            if (pictures.size() == 1) {
                this.editSession.setSelectedIndex(0);
            } else if (msg.getPictureId() != -1L) {
                selectedPictureIndex = -1;

                for (NamedEntity entity : pictures) {
                    if (entity.timestamp == msg.getPictureId()) {
                        selectedPictureIndex = pictures.indexOf(entity);
                        break;
                    }
                }

                if (selectedPictureIndex != -1) {
                    this.editSession.setSelectedIndex(selectedPictureIndex);
                } else {
                    LogUtility.log("SetPictureEditEntryFragment", LogLevel.LOGLEVEL_ALWAYS, LogType.QP, "Single item with id " + msg.getPictureId() + " could not be found for SetPictureDocumentEntry");
                }
            }
        }
    }


    @Override
    public void populateSpinner() {
        SetPictureEditMessage msg = (SetPictureEditMessage) this.entry;
        // An EmptyData record is treated like having no record.
        if (this.entryData instanceof EmptyData) {
            this.entryData = null;
        }

        MapRecord document = (MapRecord) this.entryData;
        this.loadPlanningLevel(msg);
        this.setHasActionTimestamp(true);
        this.entryIdKey = this.getEntryIdString();
        this.placeId = this.planningLevelInfo.getId();
        this.hasEntryId = msg.getPictureId() != -1L;
        this.loadDrawingData(document);
        showEntryTime(this.entry);

        if (msg.getContainer() != null) {
            // The first nine characters of the resolved container string are skipped to get the
            // file name.
            this.pictureName = this.host.getBuffer().resolveString(msg.getContainer()).substring(9);
        }

        if (document != null) {
            this.documentId = document.getCreated();
        }

        this.imageView.setZoomEnabled(true);
        this.imageView.setPanEnabled(true);
        this.imageView.setPanLimit(1);
        this.imageView.setDoubleTapZoomScale(7.0F);
        this.imageView.setMinimumScaleType(3);
        this.imageView.setMaxScale(15.0F);
        // Without a documents directory, the method returns before any file or editSession is set
        // up.
        boolean isdurectroy = AppDirectories.getDocumentsDir(getActivity()).isDirectory();
        if (!isdurectroy) {
            return;
        }
        File drawableDir = this.getDocumentsDir();
        File editedPicturesDir = this.getPicturesDir();
        this.originalFile = FilesUtility.findFileByName(drawableDir, this.pictureName, 0);
        Bitmap image = BitmapFactory.decodeFile(originalFile.getPath());
        String originalPictureName = "o_" + pictureName + "_" + placeId + "_" + this.entry.getEntryId() + ".jpg";
        // On first use, with no record, the original is saved as the "o_" copy, so outputFile
        // already exists before any drawing.
        if (document == null) {
            FilesUtility.saveBitmap(image, originalPictureName, editedPicturesDir);
        }
        this.outputFile = this.createOutputFile();
        this.tempFile = this.createTempFile();

        if (tempFile != null) {
            hasTempFile = true;
            enableAnswer();
        }

        // The "t_" file is shown when it exists and there is a drawing or a record. Otherwise, a
        // record shows the output file; with neither, the original is shown.
        if (hasTempFile && (drawingColors != null || document != null)) {
            ImageSource imageSource = ImageSource.uri(Uri.fromFile(tempFile));
            imageView.setImage(imageSource);
        } else if (document != null) {
            ImageSource imageSource = ImageSource.uri(Uri.fromFile(outputFile));
            imageView.setImage(imageSource);
        } else {
            ImageSource imageSource = ImageSource.uri(Uri.fromFile(originalFile));
            imageView.setImage(imageSource);
        }
        // The session is rebuilt on every populateSpinner, including the one run after the editor
        // returns.
        this.editSession = new PlanningDocumentHelper(this.documentId, this.planningLevelInfo, this.planningHelper, this.pictureLoader, this.pictureViewer);
        this.selectEntry(msg);

    }

    @Override
    public void initView(View view) {
        super.initView(view);
        // A retained instance keeps the file and drawing fields through configuration changes.
        this.setRetainInstance(true);
        View pictureBox = view.findViewById(R.id.qp_picture_box);
        ImageView editButton = pictureBox.findViewById(R.id.qp_signature_layout).findViewById(R.id.qp_markup_button);
        imageView = view.findViewById(R.id.qp_signature_image);
        planningName = host.getPlanningName();

        // Subscriptions are collected in compositeDisposable together with the other click
        // subscriptions.
        io.reactivex.disposables.Disposable clickDisposable = ViewClickUtility.setClickListener(editButton, v -> onEditClick(v));
        compositeDisposable.add(clickDisposable);

        io.reactivex.disposables.Disposable clickDisposableImageView = ViewClickUtility.setClickListener(this.imageView, v -> onImageClick(v));
        compositeDisposable.add(clickDisposableImageView);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_qp_set_picture_edit;
    }
}
