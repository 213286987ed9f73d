/*
 * Lets the user draw over a stored photo and save the result as a separate JPEG. onCreate wires up
 * the header, the colour radio group and the DrawingView. loadOriginalPicture then decodes the
 * photo named in the intent, shows it turned 90 degrees, and replays any shapes passed in under
 * DrawingDataKey through restoreDrawing. The save button follows whether shapes exist: the intent
 * data sets it at start, and the DrawingView shape callbacks change it afterwards. Saving turns
 * the canvas back, writes it under a name built from pictureName, placeId and entryId, and returns
 * the drawing data to the caller; leaving with shapes first asks for confirmation and deletes the
 * edited file once confirmed.
 */
package com.galdavik.txflexapp.planning.views.activities;

import app.util.ViewClickUtility;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import app.files.FilesUtility;
import app.files.AppDirectories;
import app.context.FlexApplication;

import com.galdavik.txflexapp.R;
import com.galdavik.txflexapp.activities.Popup;
import com.galdavik.txflexapp.core.views.activities.BaseActivity;
import com.galdavik.txflexapp.logging.Log;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;
import com.galdavik.txflexapp.questionpath.editpicture.DrawingView;

import io.reactivex.disposables.Disposable;
import androidx.core.content.ContextCompat;
import app.columns.Column;
import shapes.Shape;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Listens both to the colour/text radio group and to shape additions and removals in the
 * DrawingView; the public fields are the state shared between onCreate, the save path and the
 * discard path.
 */
public class SetPictureEditDocumentActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, DrawingView.ShapeActionListener {
    /**
     * Read from the EntryId and placeId extras, defaulting to 0; they only feed the edited file
     * name, so they must be set before a save or delete.
     */
    public long entryId, placeId;
    public DrawingView drawingView;
    /**
     * Set by loadOriginalPicture from the pictureName extra and used as the first variable part of
     * the edited file name.
     */
    public String pictureName;
    public Button saveButton;
    public View topBarView = null;
    /**
     * Built once and reused as the result of a save, carrying the drawing data back under
     * DrawingDataKey.
     */
    public Intent resultIntent = new Intent();

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        setContentView(R.layout.set_edit_documents);

        TextView title = (TextView) findViewById(R.id.headerTitle);

        ImageView backButton = (ImageView) findViewById(R.id.home_logo);
        // The back logo's clicks are routed to onClick through a subscription that is kept in
        // compositeDisposable rather than dropped.
        Disposable disposable = ViewClickUtility.setClickListener(backButton, this);
        compositeDisposable.add(disposable);

        topBarView = findViewById(R.id.topBarView);

        saveButton = (Button) findViewById(R.id.saveButton);
        // The save button is looked up before loadOriginalPicture runs, so enableSaveButton and
        // disableSaveButton have a button if shape callbacks fire while the drawing is restored.
        saveButton.setOnClickListener(this);

        // Set this class to listen to the RadioGroup
        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        radioGroup.setOnCheckedChangeListener(this);

        // Set ShapeActionListener and add the original image from given string
        drawingView = (DrawingView) findViewById(R.id.drawingView);
        drawingView.setShapeActionListener(this);
        // Photo and shapes are loaded before the save button state is set below, so the intent
        // data has the last word on whether saving starts enabled.
        loadOriginalPicture();

        if (getIntent() != null) {
            title.setText(getIntent().getStringExtra("planningName"));

            Serializable arg = getIntent().getSerializableExtra("DrawingDataKey");
            // If the Drawing list isn't null
            if (arg != null) {
                // Only the map's size is used here; its entries are replayed separately by
                // restoreDrawing.
                HashMap drawingList = (HashMap) arg;

                // know if you have some to work on, if not then disable the button
                if (drawingList.size() == 0) disableSaveButton();
                else enableSaveButton();

            } else {
                disableSaveButton();
            }

            // read the ids used in the name of the edited picture file
            entryId = getIntent().getLongExtra("EntryId", 0);
            placeId = getIntent().getLongExtra("placeId", 0);
        }
    }

    /**
     * Add original picture to drawing view
     */
    public final void loadOriginalPicture() {
        if (getIntent() != null) {
            // BitmapFactory.decodeFile returns null for a missing or unreadable file, and
            // rotateBitmap reads the bitmap's size, so a decodable path is a precondition here.
            String picturePath = getIntent().getStringExtra("originalImagePathKey");
            pictureName = getIntent().getStringExtra("pictureName");

            // display the original picture in 90 degrees
            Bitmap originalBitmap = BitmapFactory.decodeFile(picturePath);
            // The photo is shown turned 90 degrees; saveEditedPicture turns the canvas a further
            // 270 degrees, so 90 + 270 = 360 brings the saved file back to the photo's own
            // orientation.
            Bitmap rotatedFromNormal = rotateBitmap(originalBitmap, 90);
            drawingView.setBackgroundBitmap(rotatedFromNormal);
            drawingView.setShapeClass(Shape.class);

            // set the initial paint colour and restore painting
            drawingView.setPaintConfiguration(ContextCompat.getColor(SetPictureEditDocumentActivity.this, R.color.ipg_c2_mapcomponents));
            // Restoring runs only after the background, shape class and paint are in place.
            restoreDrawing();
        }
    }

    /**
     * Restores drawing according to give stored data
     **/
    public final void restoreDrawing() {
        if (getIntent() != null) {
            Serializable arg = getIntent().getSerializableExtra("DrawingDataKey");
            // If the Drawing list isn't null
            if (arg != null) {
                // Restore previous drawing
                Map drawingList = (HashMap) arg;
                // Only a non-empty map is passed on, so addDrawingData is never called with an
                // empty restore.
                if (!drawingList.isEmpty()) drawingView.addDrawingData(drawingList);
            }
        }
    }

    /**
     * Handler for a change of the checked radio button
     * @param group radio group whose checked button changed
     * @param checkedId id of the newly checked button
     */
    @Override
    public void onCheckedChanged(final RadioGroup group, final int checkedId) {
        // drawing mode 1 is the text mode, 0 the freehand mode
        switch(checkedId) {
            // Each colour button first drops back from text mode 1 to freehand mode 0 when text
            // mode is active, then sets its paint colour; in freehand mode the mode is left as it
            // is.
            case R.id.buttonBallpoint:
                if (drawingView.isDrawingMode(1)) {
                    drawingView.setDrawingMode(0);
                }
                drawingView.setPaintConfiguration(ContextCompat.getColor(this, R.color.ipg_c1));
                break;
            case R.id.buttonWhite:
                if (drawingView.isDrawingMode(1)) {
                    drawingView.setDrawingMode(0);
                }
                drawingView.setPaintConfiguration(ContextCompat.getColor(this, R.color.ipg_c8_mapcomponents));
                break;
            case R.id.buttonOrange:
                if (drawingView.isDrawingMode(1)) {
                    drawingView.setDrawingMode(0);
                }
                drawingView.setPaintConfiguration(ContextCompat.getColor(this, R.color.ipg_c5_mapcomponents));
                break;
            case R.id.buttonGasOil:
                if (drawingView.isDrawingMode(1)) {
                    drawingView.setDrawingMode(0);
                }
                drawingView.setPaintConfiguration(ContextCompat.getColor(this, R.color.ipg_c2_mapcomponents));
                break;
            case R.id.buttonGreen:
                if (drawingView.isDrawingMode(1)) {
                    drawingView.setDrawingMode(0);
                }
                drawingView.setPaintConfiguration(ContextCompat.getColor(this, R.color.ipg_c4_mapcomponents));
                break;
            case R.id.buttonText:
                // use text mode and show the toast message
                if (drawingView.isDrawingMode(0)) {
                    drawingView.setDrawingMode(1);
                    Toast.makeText(this, R.string.toast_text_mode, Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                // Any other id falls back to the ipg_c1 colour of the ballpoint button without
                // changing the mode.
                drawingView.setPaintConfiguration(ContextCompat.getColor(this, R.color.ipg_c1));
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // 1267 is the request code used by showDiscardPopup, so a confirmed discard removes
            // this picture's edited file and goes home; a popup closed without RESULT_OK leaves
            // the editor open.
            if (requestCode == 1267) {
                deleteEditedFile();
                startHomeActivity();
            }
        }
    }

    /**
     * Handler for clicking on a button
     * @param view button that was clicked
     */
    @Override
    public void onClick(final View view)
    {
        int viewId = view.getId();
        switch(viewId) {
            case R.id.saveButton:
                // The file is written before the drawing data goes into the result, and finish
                // runs only after both, so the caller gets the shapes of the image just saved.
                saveEditedPicture();
                resultIntent.putExtra("DrawingDataKey", drawingView.getDrawingData());
                // Activity finished ok, return the drawing data
                setResult(RESULT_OK, resultIntent);
                finish();
                break;

            case R.id.home_logo:
                // The shape count decides the route: with 2 shapes the confirmation popup opens,
                // with 0 the user goes straight home and no file is deleted.
                LogUtility.log(LogLevel.LOGLEVEL_MAXIMUM, LogType.UI, "SetPictureEditDocumentActivity home_logo pressed");
                // if the drawing isn't empty then pop up, else immediately go home
                if(drawingView != null && drawingView.getDrawingData().size() > 0) {
                    // popup to confirm if we are really sure that we dont want to save the drawing
                    showDiscardPopup();
                } else {
                    // drill back and clear the view too
                    startHomeActivity();
                }
                break;
            default:
                Log.e("SetPictureEditDocumentActivity", "clicked on something we don't handle: " + view.getId());
                break;
        }
    }

    @Override
    public void onGoToTechnicalConfigurationPopup() {}

    @Override
    public void onShapeAdded(Column shape, int drawingListSize) {
        // Enables saving only on the move from zero to one shape; later additions, such as size 2
        // or 3, leave the button as it is.
        if (drawingListSize == 1) {
            enableSaveButton();
        }
    }

    /**
     * Removals that leave shapes behind, such as size 1, keep saving enabled.
     */
    @Override
    public void onShapeRemoved(Column shape, int drawingListSize) {
        // if drawinglist gets empty, disable the save button
        if (drawingListSize == 0) disableSaveButton();
    }

    private void enableSaveButton() {
        saveButton.setEnabled(true);
    }

    private void disableSaveButton() {
        saveButton.setEnabled(false);
    }

    @Override
    public void renderView() {
        super.renderView();
        // Applies the theme colour to the top bar and the save button each time the view is
        // rendered.
        setTopBarColor(topBarView);
        setButtonColor(saveButton);
    }

    public void showDiscardPopup() {
        // Title and text travel in the POPUP_TITLE and POPUP_TEXT extras; the popup's result
        // returns to onActivityResult under 1267.
        Intent Popup = new Intent(this, Popup.class);
        String text = getString(R.string.dialog_are_you_sure_leave_editing_drawing_without_saving);
        String title = getString(R.string.dialog_warning_title);
        Popup.putExtra("POPUP_TITLE", title);
        Popup.putExtra("POPUP_TEXT", text);
        startActivityForResult(Popup, 1267);
    }

    /**
     * Rotates a bitmap with given degrees
     * @param bitmap to be rotated
     * @param degrees what angle the image should be rotated
     * @return rotated bitmap
     */
    public Bitmap rotateBitmap(Bitmap bitmap, float degrees) {
        // createBitmap applies the rotation with filtering and sizes the result to the rotated
        // bounds, so a 1200x1600 bitmap turned 90 or 270 degrees comes back as 1600x1200. The
        // scaled copy has the input's width and height, so the whole bitmap is used.
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), true);

        return Bitmap.createBitmap(bitmap, 0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight(), matrix, true);
    }

    public final void deleteEditedFile() {
        // Looks up the name that saveEditedPicture writes; nothing happens when no such file is
        // found, and a failed delete is only logged.
        File file = getEditedPictureFile();
        if(file != null && file.exists())
        {
            boolean result = file.delete();
            if(result)
                LogUtility.log(LogLevel.LOGLEVEL_NORMAL, "Edited Pic file deleted successfully");
            else
                LogUtility.log(LogLevel.LOGLEVEL_NORMAL, "Edited Pic file is not deleted");
        }
    }

    public final File getEditedPictureFile() {
        // Example: pictureName pic, placeId 5 and entryId 12 give t_pic_5_12.jpg, which
        // FilesUtility.findFileByName searches for in getEditPicturesDir.
        String documentName = "t_" + pictureName + "_" + placeId + "_" + entryId + ".jpg";
        return FilesUtility.findFileByName(this.getEditPicturesDir(), documentName, 0);
    }

    public final void saveEditedPicture() {
        // Same naming rule as getEditedPictureFile.
        String documentName = "t_" + pictureName + "_" + placeId + "_" + entryId + ".jpg";

        Context context = FlexApplication.getAppContext();
        File dir = AppDirectories.getEditPicturesDir(context);
        // A missing directory is created; if mkdirs fails, only a log line is written and the save
        // is still attempted.
        if (!dir.exists() && !dir.mkdirs())
            LogUtility.log(SetPictureEditDocumentActivity.class.getSimpleName(), LogLevel.LOGLEVEL_ALWAYS, LogType.FLEX, "getEditPicturesDir: directory could not be created for path: " + dir.getAbsolutePath());

        // save drawing as file
        Bitmap bitmap = drawingView.getBitmap();
        // A null canvas bitmap skips the write, though the save click still returns RESULT_OK
        // afterwards.
        if (bitmap != null) {
            bitmap = rotateBitmap(bitmap, 270);
            FilesUtility.saveBitmap(bitmap, documentName, dir);
        }
    }

    public final File getEditPicturesDir() {
        // Context.getExternalFilesDir can return null when shared storage is unavailable, and
        // getEditedPictureFile passes whatever it returns on to the search.
        return FlexApplication.getAppContext().getExternalFilesDir("EditPictures");
    }
}
