/*
 * Lists the document sessions (groups of scanned pictures) of one place, job or product and lets
 * the user add, open or delete them. onCreate calls initViews, which reads the intent extras,
 * builds the PlanItem, picks the preference key for the remembered document type and attaches the
 * adapter. Each onStart calls renderView, which applies theme colours and calls loadDocuments;
 * that method runs buildDocumentList on an io thread and hands the result to the adapter on the
 * main thread. The documentGroups field is written by that background load and read by
 * finishIfNoDocuments. Deleting a session removes its pictures, notifies the planning listener,
 * reloads, and closes the screen 500 ms later if nothing is left.
 */
package com.galdavik.txflexapp.activities;

import app.planning.PlanningChangeListener;
import app.planning.PlanningRepository;
import app.planning.PlanningSyncer;

import app.model.FormNode;
import app.model.NamedEntity;

import app.util.SharedPreferencesUtility;
import app.util.Utility;
import app.util.ToastUtility;
import app.util.ViewClickUtility;

import app.planning.PlanItem;
import app.planning.Place;

import io.reactivex.Emitter;
import io.reactivex.Observable;
import io.reactivex.Observer;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import app.adapters.ScanDocumentOverviewAdapter;

import app.document.DocumentSession;
import app.document.PictureInfo;

import app.model.enums.ReportItemType;

import app.enums.LocationLevel;

import app.picture.PictureController;

import planning.PlanningTimestamps;

import app.helpers.PlanningScanLauncher;

import app.context.FlexApplication;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.galdavik.txflexapp.R;
import com.galdavik.txflexapp.core.ui.CustomRecyclerView;
import com.galdavik.txflexapp.core.views.activities.BaseActivity;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;
import com.galdavik.txflexapp.planning.views.activities.PlanningScanDocumentActivity;
import com.galdavik.txflexapp.wrappers.SharedPreferencesWrapper;

import java.util.ArrayList;
import java.util.List;

public final class ScanDocumentOverviewActivity extends BaseActivity implements View.OnClickListener {

    public View topBar = null;
    public boolean readOnly = false;
    /**
     * Most recent summaries read by buildDocumentList on the io thread; finishIfNoDocuments checks
     * it on the main thread.
     */
    public List<DocumentSession> documentGroups;
    /**
     * Preference key, one per location level, holding the last chosen document type; it also
     * serves as the intent extra name for the type position.
     */
    public String docTypeSelectionKey;
    public PlanItem planItem;
    public Button addButton;
    public Button okButton;
    public CustomRecyclerView recyclerView;
    public ScanDocumentOverviewAdapter adapter;
    /**
     * Subscription of the load in progress; it is replaced in onSubscribe and disposed in onStop
     * and onDestroy.
     */
    public Disposable loadDisposable;
    public PictureController pictureController;
    public PlanningRepository planningRepository;
    public PlanningChangeListener planningListener;
    public PlanningSyncer planningSyncer;
    public String placeName;
    public long placeJobProdId;
    public String featureType;
    public String planningLevel;


    private void clearTopBarBackground(){
        if(topBar != null) {
            topBar.setBackground(null);
        }
    }

    /**
     * onNext hands the list to addDocuments, onComplete redraws the list, and errors are only
     * logged.
     */
    private Observer<ArrayList<DocumentSession>> createLoadObserver(){
        return new Observer<ArrayList<DocumentSession>>() {
            @Override
            public void onSubscribe(Disposable disposable) {
                // Every renderView starts a new load, so any earlier load still running is
                // disposed and cannot deliver an older list after a newer one.
                if (loadDisposable != null && !loadDisposable.isDisposed()) {
                    loadDisposable.dispose();
                }
                loadDisposable = disposable;
            }

            @Override
            public void onNext(ArrayList<DocumentSession> documentGroups) {
                addDocuments(documentGroups);
            }

            @Override
            public void onError(Throwable t) {
                Log.d("ScanDocumentOverviewActivity", "loadImages - ***onError: " + t.toString());
            }

            @Override
            public void onComplete() {
                adapter.notifyDataSetChanged();
                recyclerView.invalidate();
            }
        };
    }

    /**
     * The "PLANNING_LEVEL" extra must be the name of a LocationLevel constant, because valueOf
     * throws on null or unknown names.
     */
    private void initViews(){
        ImageView homeButton = findViewById(R.id.topbar_home_clickable);
        topBar = findViewById(R.id.topbarid);

        addButton = (Button) findViewById(R.id.add_button);
        Disposable b = ViewClickUtility.setClickListener(addButton, this);
        compositeDisposable.add(b);

        okButton = (Button) findViewById(R.id.ok_button);
        okButton.setOnClickListener(this);

        b = ViewClickUtility.setClickListener(homeButton, this);
        compositeDisposable.add(b);

        placeJobProdId = getIntent().getLongExtra("place_job_prodId", 0);
        featureType = getIntent().getStringExtra("FeatureType");
        planningLevel = getIntent().getStringExtra("PLANNING_LEVEL");

        recyclerView = (CustomRecyclerView) findViewById(R.id.documents_recyclerView);
        LocationLevel locationLevel = LocationLevel.valueOf(planningLevel);
        Place place = null;
        long actionId = -1;
        // Only at PLACE level is the place loaded so that its planned action id is used. Otherwise
        // actionId stays -1 and capturedItem falls back to placeJobProdId: JOB level with id 42
        // gives 42, while a place with planned action 7 gives 7.
        if(locationLevel == LocationLevel.PLACE) {
            place = (Place) planningRepository.loadActivityDetails(placeJobProdId, LocationLevel.valueOf(planningLevel), false);
            actionId = place.getPlannedActionId();
        }
        long capturedItem = actionId == -1 ? placeJobProdId : actionId;

        PlanItem timeBehaviour = PlanningTimestamps.createStateAt(getApplicationContext(),
                placeJobProdId,
                LocationLevel.valueOf(planningLevel), capturedItem);

        planItem = timeBehaviour;

        // PLACE and JOB have their own keys, and every other type uses the product-level key.
        if(planItem.getType() == LocationLevel.PLACE) {
            this.docTypeSelectionKey = "docTYpeSelectionIndexPlaceLevel";
        }else
        {
            this.docTypeSelectionKey = planItem.getType() == LocationLevel.JOB? "docTYpeSelectionIndexJobLevel": "docTYpeSelectionIndexProductLevel";
        }
        placeName = getIntent().getStringExtra("PlaceName");
        readOnly = planningRepository.canChangeStatus(planItem.getType(), planItem.getId());


        TextView tvPlaceName = findViewById(R.id.tv_place_name);
        // Only the text after the last comma is shown. "Depot, Main St" gives " Main St" with its
        // leading space, and a name with no comma is shown whole because lastIndexOf returns -1.
        // The "PlaceName" extra has to be present for this call.
        tvPlaceName.setText(placeName.substring(placeName.lastIndexOf(',')+1));

        TextView tvTitle = findViewById(R.id.topbar_main_title);
        tvTitle.setText(placeName);
        tvTitle.setSelected(true);

        this.adapter = new ScanDocumentOverviewAdapter(this, pictureController, planningListener, planItem);
        recyclerView.setAdapter(adapter);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.document_overview_activity);

        initViews();

    }

  @Override
  public void onStart() {
    super.onStart();


    // Running renderView on every start reloads the list, for example after returning from the
    // scan screen.
    renderView();
  }

    /**
     * An empty or null list closes the screen unless it is read-only, but the list still reaches
     * the adapter because finish only schedules the close.
     */
    public final void addDocuments(final List<DocumentSession> documentGroups){
        if((documentGroups == null || documentGroups.isEmpty()) && !readOnly){
            finish();
        }
        adapter.addDocuments(documentGroups);
        com.galdavik.txflexapp.logging.Log.d("ScanDocumentOverviewActivity", "addDocument: Documents added");
    }

    @Override
    public void onStop() {
        // Disposing here stops a pending load from updating views while the screen is not visible.
        if (loadDisposable != null && !loadDisposable.isDisposed()) {
            loadDisposable.dispose();
        }
      super.onStop();
    }

    @Override
    public void onDestroy() {
        if (loadDisposable != null && !loadDisposable.isDisposed()) {
            loadDisposable.dispose();
        }
        super.onDestroy();
    }

    @Override
    public void renderView() {
        super.renderView();
        refreshViews();
        loadDocuments();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.add_button:
                if(readOnly) {
                    ToastUtility.showToastResId(getApplicationContext(), R.string.error_planning_delete_not_allowed);
                    return;
                }
                // With more than one document type, a popup lets the user choose, and
                // onActivityResult handles the choice. With one or none, scanning starts directly
                // with the remembered type.
                final List<NamedEntity> currentDocumentTypes = planningListener.getActivitiesFor(planItem);

          // readLong returns -1 when no type has been stored under this key yet.
          long lastSelectedDocType = SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext()).readLong(docTypeSelectionKey, -1);

          if(currentDocumentTypes.size() > 1) {
              LogUtility.log("ScanDocumentOverviewActivity", LogLevel.LOGLEVEL_NORMAL, LogType.UI, "Add Document button pressed by Driver");
              Utility.showListPopup(ScanDocumentOverviewActivity.this,
                      lastSelectedDocType, this.planItem, placeName.substring(placeName.lastIndexOf(',') + 1));

          }else {
              PlanningScanLauncher.startPlanningScan((int) lastSelectedDocType,
                      placeJobProdId,
                      LocationLevel.valueOf(planningLevel),
                      docTypeSelectionKey,
                      this,
                      placeName);
          }
            break;
            case R.id.ok_button:
                LogUtility.log("ScanDocumentOverviewActivity", LogLevel.LOGLEVEL_NORMAL, LogType.UI, "Ok pressed by Driver");
                finish();
                break;
            case R.id.sendButon:
            if(readOnly) {
                ToastUtility.showToastResId(getApplicationContext(), R.string.error_planning_delete_not_allowed);
                return;
            }
            // Each row's delete button carries its DocumentSession as the view tag.
            final DocumentSession doc = (DocumentSession) v.getTag();
            selectDocument(doc);
            break;
            case R.id.topbar_home_clickable:
                LogUtility.log(LogLevel.LOGLEVEL_MAXIMUM, LogType.UI, "DocumentScannerActivity  home_logo pressed");
                // HomeActivity is started by its class name string, with the same CLEAR_TOP
                // behaviour and extras as the detail screen.
                Intent intent = new Intent().setClassName(this, "com.galdavik.txflexapp.home.views.activities.HomeActivity");
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("HOME_SCREEN_LAUNCH", true);
                intent.putExtra("KEY_HOME_SCREEN", "CALL_FOR_AT_WORK");
                startActivity(intent);
                break;
            case R.id.rowWrapper: {

                final DocumentSession documentGroup = (DocumentSession) v.getTag();
                Intent intent2 = new Intent(this, PlanningScanDocumentActivity.class);
                intent2.putExtra("place_job_prodId", placeJobProdId);
                intent2.putExtra("PLANNING_LEVEL", planningLevel);
                intent2.putExtra("FeatureType", ReportItemType.DOC_SCANNER.name());
                intent2.putExtra("PlaceName", placeName);
                intent2.putExtra("documentSession", documentGroup.getSessionId());
                // The scan screen receives the type's index, not its id, and an unknown type is
                // sent as 0. For type ids [5, 9, 12], doc type 9 gives 1.
                int position = getPositionOf(documentGroup.getDocType(), planItem);
                intent2.putExtra(docTypeSelectionKey, position == -1 ? 0 : position);
              startActivity(intent2);
          }
          break;
      }
    }

    /**
     * Linear search by id that returns the first matching index. It returns -1 when the list is
     * null, empty or has no match.
     */
    public final int getPositionOf(long documentTypeId, PlanItem planItem){
        List<NamedEntity> documentTypes = planningListener.getActivitiesFor(planItem);
        if(documentTypes != null && !documentTypes.isEmpty()) {
            for (int i = 0; i < documentTypes.size(); i++) {
                if(documentTypes.get(i).getId() == documentTypeId)
                    return i;
            }
        }
        return -1;
    }

    public final void selectDocument(DocumentSession documentGroup) {
      // canDeleteAll is checked before anything is removed, so either every picture of the session
      // is deleted or none is.
      List<PictureInfo> pictureInfos = pictureController.getPictures(this.placeJobProdId, ReportItemType.valueOf(this.featureType), documentGroup.getSessionId());
      if(!pictureController.canDeleteAll(pictureInfos)){
          Toast.makeText(this, R.string.document_delete_not_allowed, Toast.LENGTH_SHORT).show();
          return;
      }
      pictureController.deletePictures(pictureInfos);
      // pictureInfos must hold at least one picture, because the registration ids are taken from
      // the first one's document session.
      List<Long> registrationIds = planningSyncer.getRegistrationIds(pictureInfos.get(0).getSessionId());


      // Takes the form tree built from the registration ids. The first child of its first node is
      // a list whose entries 0 and 1 are used as the document-group node and the picture node.
      List<FormNode> selectedPicture = (List<FormNode>) planningSyncer.buildActivityWithIds(planItem, ReportItemType.DOC_SCANNER, registrationIds).getChildren().get(0);

      FormNode documentGroupNode = ((List<FormNode>) selectedPicture.get(0).getChildren().get(0)).get(0);
      FormNode pictureInfoNode = ((List<FormNode>) selectedPicture.get(0).getChildren().get(0)).get(1);

      // The parent of the document-group node gets the session id as its value before the listener
      // is told about the removal.
      documentGroupNode.getParent().setValue(String.valueOf(documentGroup.getSessionId()));

      planningListener.onActivityRemoved(planItem, documentGroupNode, pictureInfoNode, documentGroup.getSessionId());
      renderView();
      // Give the reload a moment before checking whether any documents are left
      new Handler(Looper.getMainLooper()).postDelayed(()-> finishIfNoDocuments(), 500 );

    }

    /**
     * Clears the remembered document-type selections before closing, so the next visit starts
     * without a preselected type.
     */
    public final void finishIfNoDocuments(){
        if(documentGroups == null || documentGroups.isEmpty()) {
            SharedPreferencesUtility.resetDocTypeSelection(getApplicationContext());
            finish();
        }
    }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
      // Only a non-cancelled result for request 1253 carrying "PopupValue" is used. The value is
      // parsed as an int, which throws on non-numeric text, then saved as the remembered type, and
      // scanning starts with it: "3" stores 3 and scans type 3.
      if(requestCode == 1253 && resultCode != RESULT_CANCELED) {
          if(data != null && data.getStringExtra("PopupValue")!= null) {
              int selectedDocType = Integer.parseInt(data.getStringExtra("PopupValue"));
              SharedPreferencesWrapper.getInstance(getApplicationContext()).writeLong(docTypeSelectionKey, selectedDocType);
              PlanningScanLauncher.startPlanningScan(selectedDocType, placeJobProdId, LocationLevel.valueOf(planningLevel), docTypeSelectionKey, this, placeName);
              }
          }
      }

    /**
     * Emits exactly one list followed by completion, and any exception is routed to onError
     * instead of thrown.
     */
    public final void emitDocuments(Emitter<ArrayList<DocumentSession>> emitter) throws Exception {
        try {
            emitter.onNext(buildDocumentList());
            emitter.onComplete();
        } catch ( Exception e){
            emitter.onError(e);
        }
    }


    /**
     * Builds on the io scheduler and observes on the main thread. The subscription is captured
     * through the observer's onSubscribe rather than the return value.
     */
    public final void loadDocuments(){
        try {
            Observable.create(this::emitDocuments)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(createLoadObserver());
        } catch (Exception e) {
            com.galdavik.txflexapp.logging.Log.e("ScanDocumentOverviewActivity", "Exception while loading documents", e);
        }
    }

    /**
     * Creates the adapter if it does not exist yet and empties it before reading, then copies the
     * controller's summaries into a new list. On an exception it logs and returns whatever was
     * collected, possibly an empty list.
     */
    public final ArrayList<DocumentSession> buildDocumentList(){
        if(adapter == null) {
            adapter = new ScanDocumentOverviewAdapter(this, pictureController, planningListener, planItem);
        }
      ArrayList<DocumentSession> documentList = new ArrayList<>();
      try {
          adapter.clearDocuments();
          documentGroups = pictureController.getPictureSummaries(placeJobProdId, featureType);
          if(documentGroups != null && !documentGroups.isEmpty()){

              for (DocumentSession documentGroup : documentGroups) {

                      com.galdavik.txflexapp.logging.Log.d("ScanDocumentOverviewActivity", "Building Documentlist doc path " + documentGroup.getSessionId());

                      documentList.add(documentGroup);
              }
          }

      } catch (Exception e) {
          com.galdavik.txflexapp.logging.Log.e("ScanDocumentOverviewActivity", "");

      }

      return documentList;
    }

    /**
     * Re-applies theme colours and button texts, so a theme change shows on the next renderView.
     */
    public final void refreshViews(){
        clearTopBarBackground();
        setTextColor((TextView) findViewById(R.id.tv_place_name));
        setTopBarColor(this.topBar);
        recyclerView.setScrollBarColor(getThemeColorCompat());
        setButtonColor(addButton);
        addButton.setText(getText(R.string.add_document));
        setButtonColor(okButton);
        okButton.setText(getText(R.string.ok_document));
        if(adapter != null){
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDeletePlanning() {
        startPlanningOverview(true);
    }

    @Override
    public void onGoToTechnicalConfigurationPopup() {
        // The screen closes only when the "atWork" config value is 0, using 8 when the value is
        // not set.
        if (Utility.getConfigInt("atWork", 8) == 0) {
            finish();
        }
    }
}
