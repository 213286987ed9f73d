/*
 * Drives document picture capture on a scan screen. onCreate binds the views and a horizontal
 * thumbnail list. Clicks start the camera, open a picture's detail screen or delete a picture.
 * onActivityResult turns camera and detail results into the subclass callbacks. A valid capture
 * flows through onPictureTaken into onPictureCaptured. showThumbnails asks the subclass to refill
 * sessionPictures before rebuilding the adapter. newPicturePath is the state that links starting
 * the camera to handling its result.
 */
package scanning;

import app.control.TimestampStore;
import app.adapters.PictureInfoListAdapter;
import app.document.DocumentSession;
import app.document.PictureInfo;
import app.intents.ImageCaptureIntent;
import app.picture.PictureController;
import app.util.Utility;
import planning.TakePictureIntent;
import app.flexconfig.PictureSettingsApplier;
import app.flexconfig.PreferencePictureSettings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galdavik.txflexapp.R;
import com.galdavik.txflexapp.activities.ScanDocumentDetailActivity;
import com.galdavik.txflexapp.core.views.activities.BaseActivity;
import com.galdavik.txflexapp.logging.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;

/**
 * Base of the document scan screens (at work and for a planning item): a header cell that starts
 * the camera, one thumbnail per picture of the current document session, a document type selector
 * and a comment. Subclasses own the session; the base tells them when a picture was captured,
 * removed or turned out invalid.
 */
public abstract class BaseScanDocumentActivity extends BaseActivity {

    public EditText commentEditText;
    public TextView headerView;
    public TextView docTypeLabel;
    public TextView docTypeView;
    public RecyclerView pictureListView;
    public PictureInfoListAdapter pictureAdapter;

    /** Pictures of the current session, as last loaded by {@link #loadSessionPictures()}. */
    public List<PictureInfo> sessionPictures = new ArrayList<>();

    /** Path and time of the picture just captured, read by {@link #onPictureCaptured()}. */
    public String picturePath;
    public long captureTime;

    /** Path the camera was asked to write the next picture to. */
    public String newPicturePath;

    public Disposable disposable;

    /**
     * Used to delete pictures from the thumbnail list; it must be assigned before a delete click,
     * or onClick throws.
     */
    public PictureController sessionManager;
    /** Applies the configured picture size and quality before pictures are taken. */
    public PictureSettingsApplier camScannerHelper = new PreferencePictureSettings();

    /**
     * Called from onCreate to label the thumbnails, so it must not rely on state a subclass sets
     * after super.onCreate; it is also used as the detail screen title.
     */
    public abstract String getDocumentTypeName();

    public abstract DocumentSession getDocumentSession();

    public abstract TimestampStore getStore();

    public abstract String getLogTag();

    /**
     * picturePath and captureTime are already set when this runs.
     */
    public abstract void onPictureCaptured();

    /**
     * Expected to refill sessionPictures; leaving it null shows an empty list rather than failing.
     */
    public abstract void loadSessionPictures();

    /**
     * Runs after an inline delete succeeds or after the detail screen returns RESULT_OK.
     */
    public abstract void onPictureRemoved();

    /**
     * Runs when the camera returns without RESULT_OK, without a target path, or with an empty or
     * missing file.
     */
    public abstract void onInvalidImage();

    public abstract void showDocumentTypeSelection();

    /**
     * A subclass may return another layout, but onCreate looks up views by fixed ids, so a
     * replacement must contain them all except the optional buttons.
     */
    public int getLayoutId() {
        return R.layout.activity_scan_document;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        headerView = findViewById(R.id.scan_document_header);
        docTypeLabel = findViewById(R.id.scan_document_type_label);
        docTypeView = findViewById(R.id.scan_document_type);
        commentEditText = findViewById(R.id.scan_document_comment);
        pictureListView = findViewById(R.id.scan_document_pictures);

        pictureAdapter = new PictureInfoListAdapter(this, R.drawable.ic_document, getDocumentTypeName(), this, this);
        pictureListView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        pictureListView.setAdapter(pictureAdapter);

        docTypeView.setOnClickListener(this);
        // A layout may contain any subset of these four ids; missing ones are skipped rather than
        // dereferenced.
        for (int id : new int[]{R.id.plus_save_button, R.id.plus_cancel_button, R.id.scan_doc_ok_btn, R.id.scan_doc_cancel_btn}) {
            View button = findViewById(id);
            if (button != null) {
                button.setOnClickListener(this);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        updateUi();
    }

    @Override
    public void onDestroy() {
        if (pictureAdapter != null) {
            pictureAdapter.dispose();
        }
        super.onDestroy();
    }

    /**
     * Reads what the screen needs from its intent; called by subclasses before their views are set.
     */
    public void initData() {
    }

    /**
     * Fills the labels once the data is read.
     */
    public void initViews() {
        // Selection is what lets a TextView with marquee ellipsizing scroll its text.
        headerView.setSelected(true);
    }

    /**
     * Refreshes the screen; called on resume.
     */
    public void updateUi() {
    }

    /**
     * Reloads the pictures of the given session and shows them; no session shows no pictures.
     */
    public void showThumbnails(DocumentSession session) {
        // No session means nothing to load, so the list is emptied instead of calling
        // loadSessionPictures.
        if (session == null) {
            resetPictureViews();
            return;
        }
        // The subclass refills sessionPictures first; the adapter is then cleared and refilled
        // from it, so thumbnails never appear twice.
        loadSessionPictures();
        pictureAdapter.clearPictures();
        if (sessionPictures != null) {
            pictureAdapter.addPictures(sessionPictures);
        }
        pictureAdapter.notifyDataSetChanged();
    }

    /**
     * Clears the thumbnails after the session was dropped.
     */
    public void resetPictureViews() {
        sessionPictures = new ArrayList<>();
        pictureAdapter.clearPictures();
        pictureAdapter.notifyDataSetChanged();
    }

    /**
     * Stores path and time of the picture just taken and hands it to the subclass.
     */
    public void onPictureTaken(String path) {
        picturePath = path;
        // The time is taken when the camera result is handled, not when the picture was shot.
        captureTime = System.currentTimeMillis();
        onPictureCaptured();
    }

    /**
     * Both cameras use request code 1255, so onActivityResult treats their results alike and
     * checks the file at newPicturePath.
     */
    public final void startCamera(View view) {
        ImageCaptureIntent intent = TakePictureIntent.createTakePictureIntent(this, view);
        if (intent != null) {
            newPicturePath = intent.getImagePath();
        }
        // The custom camera is preferred when the configuration offers it.
        Intent customCameraIntent = TakePictureIntent.createCustomCameraIntent(this);
        if (customCameraIntent != null) {
            startActivityForResult(customCameraIntent, 1255);
        } else if (intent != null) {
            startActivityForResult(intent, 1255);
        } else {
            Log.e(getLogTag(), "No camera available to take a document picture");
        }
    }

    @Override
    public void onClick(View view) {
        Object tag = view.getTag();
        // Order matters: a picture_hint view tagged with a PictureInfo is an existing thumbnail
        // and opens its detail screen, while an untagged picture_hint is the header cell and
        // starts the camera.
        if (view == docTypeView) {
            showDocumentTypeSelection();
        } else if (view.getId() == R.id.picture_hint && tag instanceof PictureInfo) {
            // A thumbnail opens the detail screen, where the picture can be deleted.
            Intent intent = new Intent(this, ScanDocumentDetailActivity.class);
            intent.putExtra("DocInfo", (PictureInfo) tag);
            intent.putExtra("DocTitle", getDocumentTypeName());
            startActivityForResult(intent, 1257);
        } else if (view.getId() == R.id.picture_hint) {
            startCamera(view);
        } else if (view.getId() == R.id.picture_delete && tag instanceof PictureInfo) {
            // Nothing is reported when the controller refuses the delete, so the list stays as it
            // was.
            if (sessionManager.deletePictureIfDeletable((PictureInfo) tag)) {
                onPictureRemoved();
            }
        } else {
            // Every other view, including the four buttons registered in onCreate, is left to
            // BaseActivity.
            super.onClick(view);
        }
    }

    @Override
    public void onGoToTechnicalConfigurationPopup() {
        // 4 is the code the other scanning screens report to parseTechnicalConfig.
        Utility.parseTechnicalConfig(this, 4);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1255) {
            // File.length() is 0 for a missing file as well as an empty one, so both count as
            // invalid. Example: the user backs out of the camera, resultCode is RESULT_CANCELED
            // and onInvalidImage runs.
            if (resultCode == Activity.RESULT_OK && newPicturePath != null && new File(newPicturePath).length() > 0) {
                onPictureTaken(newPicturePath);
            } else {
                onInvalidImage();
            }
            // Cleared after every camera result so a later result cannot reuse an old path.
            newPicturePath = null;
        } else if (requestCode == 1257 && resultCode == Activity.RESULT_OK) {
            // The detail screen already deleted the picture it returns.
            onPictureRemoved();
        }
    }
}
