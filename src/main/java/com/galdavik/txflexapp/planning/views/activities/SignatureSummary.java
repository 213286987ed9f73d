/*
 * Shows the planning of one place, or of one job when a JobId extra is given, as an expandable
 * list under three counters. onCreate loads that scope's products, filters them into summaryItems,
 * then builds the place groups or the job list. Both paths call setupListView, which fills the
 * counters from summaryItems, so that field must be set first. A feature picked in a popup returns
 * through onActivityResult to handleFeatureSelection, which opens the pallets, extra-info or
 * picture screen. A long press on a row opens its detail screen.
 */
package com.galdavik.txflexapp.planning.views.activities;

import app.planning.BusySelectionTimeStore;
import app.planning.PlanningRepository;

import app.model.SlotEntry;

import app.util.ViewClickUtility;
import app.util.Utility;

import app.planning.Job;
import app.planning.PlanItem;
import app.planning.PlanningItemBase;
import app.planning.Place;
import app.planning.ProductPlanningItem;
import app.planning.ProductScanInfo;
import app.planning.Trip;

import planning.adapters.JobListAdapter;
import planning.adapters.PlaceExpandableAdapter;

import app.enums.LocationLevel;

import app.model.enums.ReportItemType;

import app.context.FlexApplication;

import app.control.ActionFactory;
import app.control.SessionStore;

import app.planning.PlanningNotificationUtility;

import io.reactivex.disposables.Disposable;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galdavik.txflexapp.R;
import com.galdavik.txflexapp.activities.ExtraInfoActivity;
import com.galdavik.txflexapp.activities.PicturesGalleryActivity;
import com.galdavik.txflexapp.core.views.activities.BaseActivity;
import com.galdavik.txflexapp.logging.Log;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;
import com.galdavik.txflexapp.wrappers.SharedPreferencesWrapper;

import java.util.ArrayList;
import java.util.List;

public final class SignatureSummary extends BaseActivity implements AdapterView.OnItemLongClickListener {
	/**
	 * Set once in onCreate from the session store's filtered items; computeCounters reads it to
	 * fill the three counters.
	 */
	public List<ProductScanInfo> summaryItems;
	/**
	 * The exit button and the cancel area both go through BaseActivity's back handling; any other
	 * view id is only logged.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.home_btn:
				LogUtility.log(LogLevel.LOGLEVEL_MAXIMUM, LogType.UI,
						"SignatureSummary home_logo pressed");
				startHomeActivity();
				break;
			case R.id.signsummaryexitbtn:
				super.onBackPressed();
				break;
			case R.id.cancel_clickable_layout:
				super.onBackPressed();
				break;
			default:
				Log.e("SignatureSummary", "clicked on something we don't handle: " + v.getId());
		}
	}

	public ExpandableListView expandableList = null;
	/**
	 * Built by setupPlanningGroups, setupJobList or setupPlacesList; updateUi refreshes it only
	 * when both the list and the adapter exist.
	 */
	public BaseExpandableListAdapter listAdapter = null;
	public String placeName;

	public List<Job> jobList;

	/**
	 * Both are read from the intent with 0 as the default; a nonzero jobId puts the screen in job
	 * mode here and in updateCounters.
	 */
	public long jobId, placeId;

	/**
	 * Holds the latest home-button subscription; each one is also added to compositeDisposable.
	 */
	public Disposable backDisposable;

	public Button backButton;

	public ActionFactory featureProvider;
	public SessionStore sessionStore;
	public PlanningRepository planningRepository;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.elogicall_activitysignaturesummary);

		RelativeLayout layout = findViewById(R.id.cancel_clickable_layout);
		Disposable d = ViewClickUtility.setClickListener(layout, this);
		compositeDisposable.add(d);

		backButton = findViewById(R.id.signsummaryexitbtn);
		backButton.setOnClickListener(this);

		placeId = getIntent().getLongExtra("placeId", 0L);
		jobId = getIntent().getLongExtra("JobId", 0L);
		placeName = getIntent().getStringExtra("PlaceName");
		List<ProductPlanningItem> items = null;

		// Without a job, products are gathered from the selected place's jobs; with a job, they
		// are read straight from that job's items.
		if (jobId == 0) {
			items = loadProductsForSelection();
		} else {
			synchronized (this) {
				long tId = jobId;
				if (tId == 0L) {
					tId = placeId;
				}

				items = planningRepository.getItemsByTrip(tId);
			}
		}
		// Must be set before the setup calls below, because setupListView computes the counters
		// from summaryItems.
		summaryItems = sessionStore.getFilteredPlannings(items, true);
		if (jobId == 0) {
			setupPlanningGroups();
		} else {
			setupJobList();
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// The application flag requests a rebuild. Clearing it first means one rebuild per time it
		// is set, not one on every resume.
		if (FlexApplication.isInitialized()) {
			FlexApplication.setInitialized(false);
			if (jobId == 0) {
				setupPlanningGroups();
			} else {
				setupJobList();
			}
		}
		renderView();
	}

	@Override
	public void renderView() {
		super.renderView();
		updateUi();
	}

	@Override
	public void updateUi() {
		// Runs from renderView on every resume, so the counter styling, the button text and the
		// titles are applied again each time.
		layerView(findViewById(R.id.positive_count_layout), R.drawable.foregroundstyle);
		layerView(findViewById(R.id.negative_count_layout), R.drawable.show_layer);
		layerView(findViewById(R.id.neutral_count_layout), R.drawable.warn_layer);
		setButtonColor(backButton);
		backButton.setText(getText(R.string.mainbackbtn));

		TextView titleView = findViewById(R.id.signsummarymenutitle);
		titleView.setText(getIntent().getStringExtra("SignatureScreenTitle"));
		setTextColor(titleView);

		TextView placeNameView = findViewById(R.id.place_name);
		placeNameView.setText(placeName);
		setTopBarColor(findViewById(R.id.order_bar));

		// Redraws the rows from the adapter's current data; skipped until one of the setup methods
		// has assigned an adapter.
		if (expandableList != null && listAdapter != null) {
			listAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Shared start of both list setups. It fills the counters, makes the place name scroll as a
	 * marquee, looks up the list and binds the home button. The expandableList field is only
	 * usable after this runs.
	 */
	public final void setupListView() {
		computeCounters();
		TextView titleView = findViewById(R.id.place_name);
		titleView.setText(placeName);
		titleView.setHorizontalFadingEdgeEnabled(true);
		titleView.setMarqueeRepeatLimit(-1);
		titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		titleView.setHorizontallyScrolling(true);
		titleView.setSingleLine(true);
		titleView.setSelected(true);

		expandableList = findViewById(R.id.expandableListView);
		expandableList.setSelector(R.drawable.transparent_color_drawable);

		Disposable d = ViewClickUtility.setClickListener(findViewById(R.id.home_btn), this);
		backDisposable = d;
		compositeDisposable.add(d);
	}

	public final void setupPlanningGroups() {
		setupListView();
		List<Trip> tripList = null;
		synchronized (this) {
			tripList = planningRepository.getTripList();
		}

		// With no trips, every unfinished place is listed instead, and the current place is
		// scrolled into view.
		if (tripList == null || tripList.isEmpty()) {
			setupPlacesList();

		} else {
			// buildJobGroups also appends a Places trip to tripList, but the adapter receives only
			// the places matching placeId.
			List<Place> places = buildJobGroups(tripList);
			listAdapter = new PlaceExpandableAdapter(getApplicationContext(), places, this,
				featureProvider, sessionStore, planningRepository);
			expandableList.setAdapter(listAdapter);
		}
		// These list settings apply whichever branch set the adapter.
		expandableList.setChoiceMode(ExpandableListView.CHOICE_MODE_SINGLE);
		expandableList.setGroupIndicator(null);
		expandableList.setFocusable(false);
		expandableList.setDivider(null);

		final View logoView = findViewById(R.id.home_btn);
		Disposable d = ViewClickUtility.setClickListener(logoView, this);
		backDisposable = d;
		compositeDisposable.add(d);

		expandableList.setOnItemLongClickListener(this);

	}

	/**
	 * Example: if the filtered first place has an id equal to placeId and jobs 11 and 12, the
	 * result is trip 11's items followed by trip 12's items. A job with null or empty items adds
	 * nothing. In any other case the repository is asked with placeId as the trip id, and its
	 * answer is returned as is.
	 */
	public final List<ProductPlanningItem> loadProductsForSelection() {
		List<Place> unfinishedPlannings = filterSelectedPlaces();

		List<ProductPlanningItem> productItems;
		// Only element 0 is checked, and only when it is the place matching placeId.
		// filterSelectedPlaces leaves the single matching place there when placeId matches.
		if (unfinishedPlannings != null && !unfinishedPlannings.isEmpty() &&
			String.valueOf(unfinishedPlannings.get(0).getPlaceId()).equals(String.valueOf(placeId)) &&
			unfinishedPlannings.get(0).getJobs() != null &&
			!unfinishedPlannings.get(0).getJobs().isEmpty()) {
			productItems = new ArrayList<>();
			for (int i = 0; i < unfinishedPlannings.get(0).getJobs().size(); i++) {
				long tId = unfinishedPlannings.get(0).getJobs().get(i).getJobId();
				List<ProductPlanningItem> prodItems =
					planningRepository.getItemsByTrip(tId);
				if (prodItems != null && !prodItems.isEmpty()) {
					productItems.addAll(prodItems);
				}
			}
		} else {
			synchronized (this) {
				productItems = planningRepository.getItemsByTrip(placeId);
			}
		}
		return productItems;
	}

	public final void setupJobList() {
		setupListView();
		List<Job> placeJobs = null;
		List<Place> unfinishedPlannings = filterSelectedPlaces();

		if (unfinishedPlannings != null && !unfinishedPlannings.isEmpty()) {
			placeJobs = unfinishedPlannings.get(0).getJobs();
		}

		if (placeJobs != null && !placeJobs.isEmpty()) {
			jobList = new ArrayList<Job>();
			for (int i = 0; i < placeJobs.size(); i++) {
				// Comparing through String.valueOf gives the same outcome as comparing the two
				// long ids numerically.
				if (String.valueOf(placeJobs.get(i).getJobId()).equals(String.valueOf(jobId))) {
					Job trip = placeJobs.get(i);
					jobList.add(trip);
				}
			}
		}

		// The adapter is replaced only when jobList holds at least one job; otherwise setAdapter
		// below receives listAdapter's existing value.
		if (jobList != null && !jobList.isEmpty()) {
			listAdapter = new JobListAdapter(
				getApplicationContext(),
				jobList,
				this,
				featureProvider,
				sessionStore,
				planningRepository);
		}

		(expandableList).setAdapter(listAdapter);
		expandableList.setChoiceMode(ExpandableListView.CHOICE_MODE_SINGLE);
		expandableList.setGroupIndicator(null);
		expandableList.setFocusable(false);
		expandableList.setDivider(null);

		Disposable d = ViewClickUtility.setClickListener(findViewById(R.id.home_btn), this);
		backDisposable = d;
		compositeDisposable.add(d);
		expandableList.setOnItemLongClickListener(this);
	}

	/**
	 * Adds a Places trip, built from the unfinished plannings, to the caller's tripList. Example:
	 * unfinished places with ids 3 and 7, with placeId 7, return a list holding only place 7.
	 */
	public final List<Place> buildJobGroups(
		List<Trip> tripList) {
		List<Place> places = planningRepository.getUnfinishedPlannings();

		Trip trip = buildPlaceGroup(places);
		if (trip != null) {
			tripList.add(trip);
		}

		List<Place> placeList = new ArrayList<>();

		for (int i = 0; i < places.size(); i++) {
			if (String.valueOf(places.get(i).getPlaceId()).equals(
				String.valueOf(placeId))) {
				placeList.add(places.get(i));
			}
		}

		return placeList;
	}

	/**
	 * Gives null for a null or empty list, so the caller adds no empty group.
	 */
	public final Trip buildPlaceGroup(List<Place> places) {
		if (places != null && !places.isEmpty()) {
			Trip trip = new Trip();
			trip.setDisplayText("Places");
			trip.setPlaces(places);
			return trip;
		}
		return null;
	}

	/**
	 * Returns the repository's unfinished places, cut down in place to the one matching placeId.
	 * Example: with ids 3, 7, 9 and placeId 7, the list becomes [7] at i = 1, and the loop stops
	 * at i = 2. With no match the full list comes back, and a null from the repository comes back
	 * as null.
	 */
	public final List<Place> filterSelectedPlaces() {
		List<Place> places = null;
		synchronized (this) {
			places = planningRepository.getUnfinishedPlannings();
		}

		if (places != null && !places.isEmpty()) {
			for (int i = 0; i < places.size(); i++) {
				if (String.valueOf(places.get(i).getPlaceId()).equals(String.valueOf(placeId))) {
					// Reduce the list to the selected place
					Place place = places.get(i);
					places.clear();
					places.add(place);
				}

			}

		}
		return places;
	}

	/**
	 * index starts one past the last row and is used only when busy is set, which happens only
	 * when a row matches the current place.
	 */
	public final void setupPlacesList() {

		List<Place> placeList = planningRepository.getUnfinishedPlannings();
		boolean busy = false;
		int index = placeList.size();
		final Place currentPlace = planningRepository.getCurrentPlace();

		// If there is a currentPlace, pre-select the matching row
		if (currentPlace != null) {
			for (int i = 0, l = placeList.size(); i < l; i++) {
				if (placeList.get(i).matches(currentPlace)) {
					index = i;
					busy = true;
					break;
				}
			}
		}

		listAdapter =
			new PlaceExpandableAdapter(
				getApplicationContext(),
				placeList,
				this,
				featureProvider,
				sessionStore,
				planningRepository);
		(expandableList).setAdapter(listAdapter);

		// Scroll to the current place
		if (busy) {
			// Selects the matched row and places it at the top of the visible list.
			expandableList.setSelectionFromTop(index, 0);
		}
	}

	/**
	 * level must be the toString text of a LocationLevel. The ids sent come from the placeId and
	 * jobId fields, not from parameters. Example: at job level, PlaceName "Depot" and jobName
	 * "Route 4" give the title "Depot, Route 4". Any level other than place or job is treated as a
	 * product.
	 */
	public final void openPalletsScreen(String level, String PlaceName, String jobName, long prodId, String componentName) {

		Intent intent = new Intent(SignatureSummary.this, PalletsActivityNew.class);

		//Check the argument and distribute according to enum class
		if (level.equals(LocationLevel.PLACE.toString())) {
			intent.putExtra("placeId", Long.valueOf(placeId));
			intent.putExtra("PlaceName", PlaceName);
		} else if (level.equals(LocationLevel.JOB.toString())) {
			intent.putExtra("JobId", Long.valueOf(jobId));
			if (jobName != null) {
				intent.putExtra("PlaceName", PlaceName + ", " +jobName);
			} else {
				intent.putExtra("PlaceName", PlaceName);
			}
		} else {
			// Product Level
			intent.putExtra("prodId", Long.valueOf(prodId));

			intent.putExtra("PlaceName", componentName);
		}

		startActivity(intent);
	}

	/**
	 * Builds the same level-based extras as openPalletsScreen. The request is marked as an anomaly
	 * when featureName equals the anomaly feature's name, and as extra info in every other case.
	 */
	public final void openExtraInfo(String PlaceName, long prodId, String jobName, String componentName, String featureName,
		String level, SlotEntry anomalyObject) {

		Intent intent = new Intent(SignatureSummary.this, ExtraInfoActivity.class);
		//Check the argument and distribute according to enum class
		if (level.equals(LocationLevel.PLACE.toString())) {
			intent.putExtra("placeId", Long.valueOf(placeId));
			intent.putExtra("PlaceName", PlaceName);
		} else if (level.equals(LocationLevel.JOB.toString())) {
			intent.putExtra("JobId", Long.valueOf(jobId));
			if (jobName != null) {
				intent.putExtra("PlaceName", PlaceName + ", " +jobName);
			} else {
				intent.putExtra("PlaceName", PlaceName);
			}
		} else {
			// Product Level
			intent.putExtra("prodId", Long.valueOf(prodId));

			intent.putExtra("PlaceName", componentName);
		}

		if (featureName.equals(anomalyObject.getName())) {
			intent.putExtra("FeatureType", ReportItemType.ANOMALY);
		} else {
			intent.putExtra("FeatureType", ReportItemType.EXTRA_INFO);
		}

		startActivity(intent);
	}

	/**
	 * A level that matches none of the three names still opens the gallery, but with only the name
	 * extra and no id, level code or source.
	 */
	public final void openPictureGallery(String level, String PlaceName, long prodId) {
		Intent intent = new Intent(SignatureSummary.this, PicturesGalleryActivity.class);
		//Check the argument and distribute according to enum class
		intent.putExtra("PLANNING_NAME", PlaceName);

		if (level.equals(LocationLevel.PLACE.toString())) {
			intent.putExtra("place_job_prodId", Long.valueOf(placeId));
			intent.putExtra("PLANNING_LEVEL", LocationLevel.PLACE.getCode());
			intent.putExtra("PICTURE_GALLERY_SOURCE", "fromPlaceLanding");
		} else if (level.equals(LocationLevel.JOB.toString())) {
			intent.putExtra("place_job_prodId", Long.valueOf(jobId));
			intent.putExtra("PLANNING_LEVEL", LocationLevel.JOB.getCode());
			intent.putExtra("PICTURE_GALLERY_SOURCE", "fromJobLanding");
		}  else if (level.equals(LocationLevel.PRODUCT.toString())) {
			// Product Level
			intent.putExtra("place_job_prodId", Long.valueOf(prodId));
			intent.putExtra("PLANNING_LEVEL", LocationLevel.PRODUCT.getCode());
			intent.putExtra("PICTURE_GALLERY_SOURCE", "fromProductLanding");
		}

		startActivity(intent);
	}

	/**
	 * Turns a popup choice into a screen. It builds a PlanItem for the chosen level and attaches
	 * the action id and the selection time stamp. It then asks featureProvider for the four
	 * feature groups and compares featureName with their names. Any planningLevel other than "JOB"
	 * or "PRODUCT" is treated as a place.
	 */
	public final void handleFeatureSelection(long currentPlaceId, long currentJobId, long currentProdId,
		String featureName, String planningLevel) {
		PlanItem planItem = new PlanItem();
		switch (planningLevel) {
			case "JOB":
				planItem.setType(LocationLevel.JOB);
				planItem.setId(currentJobId);
				break;
			case "PRODUCT":
				planItem.setType(LocationLevel.PRODUCT);
				planItem.setId(currentProdId);
				break;
			default:
				planItem.setType(LocationLevel.PLACE);
				planItem.setId(currentPlaceId);
				break;
		}
		// ActionId is stored as text. A missing value becomes 0, and a value that is not a valid
		// int makes Integer.parseInt throw NumberFormatException.
		int actionId = Integer.parseInt(
			SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext()).getString("ActionId", "0"));
		planItem.getAttributes().setActionId(actionId);

		// The time stamp is kept per planning id and action id; create one when it is missing
		long timeStamp;
		try {
			LogUtility.log("SignatureSummary", LogLevel.LOGLEVEL_NORMAL, LogType.FLEX,
				" GetTimeStamp from timestamp map for planningId - " + planItem.getId() +
					", actionId - " + actionId);
			timeStamp = BusySelectionTimeStore.getInstance().getTimeStampForId(planItem.getId(), actionId);
		} catch (Exception e) {
			LogUtility.log("SignatureSummary", LogLevel.LOGLEVEL_NORMAL, LogType.FLEX,
				" ActionKey not found exception received from GetTimeStampForId for planningId - " +
					planItem.getId() + ", actionId - " + actionId);
			// The stored value makes the next selection for the same id and action reuse this same
			// time stamp.
			timeStamp = BusySelectionTimeStore.getInstance().now();
			BusySelectionTimeStore.getInstance().putTimeStamp(planItem.getId(), actionId, timeStamp);
		}
		planItem.getAttributes().setTimeStamp(timeStamp);

		SlotEntry anomalyFeature = featureProvider.findGroupFor(planItem, ReportItemType.ANOMALY);
		SlotEntry palletFeature = featureProvider.findGroupFor(planItem, ReportItemType.PALLET);
		SlotEntry pictureFeature = featureProvider.findGroupFor(planItem, ReportItemType.PICTURE);
		SlotEntry extraInfoFeature = featureProvider.findGroupFor(planItem, ReportItemType.EXTRA_INFO);

		List<Job> jobs;
		List<ProductPlanningItem> products;
		String currentPlaceName;
		// Jobs are read for the place and products for the selected job, under the activity's lock
		// like the other repository reads here.
		synchronized (this) {
			jobs = planningRepository.getBusyItems(currentPlaceId);
			products = planningRepository.getItemsByTrip(currentJobId);
			currentPlaceName = planningRepository.findPlanningById(currentPlaceId).getLabel();
		}

		String prodName = null;
		String jobName;
		// findJobName matches the screen's own jobId, because the swap to currentJobId happens
		// further down. An empty job list gives a null name, but a list with no match gives "". In
		// that case buildComponentName still adds a separator, for example "Depot, , Widget".
		if (jobs != null && !jobs.isEmpty()) {
			jobName = findJobName(jobs);
		} else {
			jobName = null;
		}

		if (products != null && !products.isEmpty()) {
			for (int i = 0; i < products.size(); i++) {
				// Only the first product with a matching id supplies the name.
				if (products.get(i).getItemId() == currentProdId) {
					prodName = products.get(i).getDisplayName();
					break;
				}
			}
		}

		String componentName = buildComponentName(jobName, prodName, currentPlaceName);
		// Anomaly and extra-info features go to openExtraInfo. Pallet and picture features open
		// their own screens, and any other name does nothing.
		// The selected job id is used by the screens opened below and the screen's own id is
		// put back afterwards.
		long screenJobId = jobId;
		jobId = currentJobId;
		try {
			if (!featureName.equals(anomalyFeature.getName()) && !featureName.equals(extraInfoFeature.getName())) {
				if (featureName.equals(palletFeature.getName())) {
					openPalletsScreen(planningLevel, currentPlaceName, jobName, currentProdId, componentName);
				} else if (featureName.equals(pictureFeature.getName())) {
					openPictureGallery(planningLevel, componentName, currentProdId);
				}
			} else {
				openExtraInfo(currentPlaceName, currentProdId, jobName, componentName, featureName, planningLevel,
					anomalyFeature);
			}
		} finally {
			jobId = screenJobId;
		}
	}

	/**
	 * Besides returning the label, this replaces jobList with a new empty list. It returns "" when
	 * no job id equals jobId.
	 */
	public final String findJobName(List<Job> jobs) {
		jobList = new ArrayList<>();
		for (int i = 0; i < jobs.size(); i++) {
			if (String.valueOf(jobs.get(i).getJobId()).equals(String.valueOf(jobId))) {
				return jobs.get(i).getLabel();
			}
		}
		return "";
	}

	/**
	 * Appends the non-null parts after baseName, joined with ", ". ("Route 4", "Widget", "Depot")
	 * gives "Depot, Route 4, Widget", (null, "Widget", "Depot") gives "Depot, Widget", and two
	 * nulls give "Depot".
	 */
	public final String buildComponentName(String jobName, String prodName, String baseName) {
		if (jobName != null) {
			if (prodName != null) {
				baseName = baseName + ", " + jobName + ", " + prodName;
			} else {
				baseName = baseName + ", " + jobName;
			}
		} else if (prodName != null) {
			baseName = baseName + ", " + prodName;
		}
		return baseName;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only the feature popup's result is handled: request 1010 with RESULT_OK, non-null data
		// and a PopupValue extra.
		if (requestCode == 1010) {
			if (resultCode == Activity.RESULT_OK && data != null) {
				if (data.getStringExtra("PopupValue") != null) {
					String position = data.getStringExtra("PopupValue");

					String sPlaceId = data.getStringExtra("placeId");
					String sJobId = data.getStringExtra("JobId");
					String sProdId = data.getStringExtra("prodId");
					String planningLevel = data.getStringExtra("PLANNING_LEVEL");

					// The ids come back as strings. A missing one becomes 0, and a non-numeric one
					// makes Long.valueOf throw NumberFormatException.
					long currentPlaceId = sPlaceId == null ? 0 : Long.valueOf(sPlaceId);
					long currentJobId = sJobId == null ? 0 : Long.valueOf(sJobId);
					long currentProdId = sProdId == null ? 0 : Long.valueOf((sProdId));

					ArrayList<String> featureList = data.getStringArrayListExtra("POPUP_LIST");
					Log.d("SignatureSummary", "Position : " + position + " in " +
						"FeatureArrayList : " + featureList.toString() + " with place name: " + placeName +
						" Place id : " + currentPlaceId + " job id : " + currentJobId + "  Product id : " + currentProdId +
						" with planningLevel : " + planningLevel);

					// A position of "-1" means nothing was chosen. Any other position indexes the
					// returned list: "2" with [A, B, C] picks C.
					if (!position.equals("-1")) {
						String featureName = featureList.get(Integer.parseInt(position));
						handleFeatureSelection(currentPlaceId, currentJobId, currentProdId, featureName, planningLevel);
					}
				}
			}
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View v, int indexvalue, long id) {
		// The row's tag under this key carries its Place, Job or ProductPlanningItem, and each
		// type adds its own id extra. A row with no tag is only logged.
		Object obj = v.getTag(2130903903);

		if (obj == null) {
			Log.e("SignatureSummary", "Obj on itemLongClick is null");
		} else {
			Intent intent = new Intent(SignatureSummary.this, PlanningItemDetailActivity.class);

			if (obj instanceof Place) {
				Place place = (Place) obj;
				intent.putExtra("placeId", Long.valueOf(place.getPlaceId()));
			}
			if (obj instanceof Job) {
				Job job = (Job) obj;
				intent.putExtra("JobId", Long.valueOf(job.getJobId()));
			}
			if (obj instanceof ProductPlanningItem) {
				ProductPlanningItem prod = (ProductPlanningItem) obj;
				intent.putExtra("prodId", Long.valueOf(prod.getItemId()));
			}

			startActivity(intent);
		}

		// Returning false leaves the long press unconsumed, so other handling of it can still run.
		return false;
	}

	@Override
	public void onGoToHomeClearFb() {
		super.onGoToHomeClearFb();
		startHomeActivity();
	}

	@Override
	public void onDeletePlanning() {
		PlanningNotificationUtility.showForcedPopup(this);
	}

	@Override
	public void onPlaceStartConfirmationFailed() {
		PlanningNotificationUtility.showForcedPopup(this);
	}

	@Override
	public void onGoToTechnicalConfigurationPopup() {
		Context context = this;
		Utility.parseTechnicalConfig(context, 30);
	}

	@Override
	public void onGoToPlanningOverview() {
		PlanningNotificationUtility.showPopupIfAllowed(this, true, true);
	}

	@Override
	public void onGoToPlanningOverviewIfDeeper(boolean processNotification) {
		if (processNotification) {
			PlanningNotificationUtility.showPopupIfAllowed(this, true, true);
		} else {
			PlanningNotificationUtility.showForcedPopup(this);
		}
	}

	/**
	 * input holds the counts from computeCounters in the order delivery, compliance, scanned. The
	 * positive label shows what is left under the product limit when that limit covers the
	 * delivery and scanned counts together; otherwise it shows the delivery count. Example: limit
	 * 10, delivery 3, scanned 4 shows 6; limit 5 with the same counts shows 3.
	 */
	public void updateCounters(int[] input) {
		int deliveryCount = input[0];
		int complianceCount = input[1];
		int scannedCount = input[2];
		// A nonzero jobId makes the job the planning whose limit is read; otherwise the place is
		// used.
		long planningId = (jobId != 0) ? jobId : placeId;
		LocationLevel planningLevel = (jobId != 0) ? LocationLevel.JOB : LocationLevel.PLACE;
		PlanningItemBase activity = planningRepository.loadActivityDetails(planningId, planningLevel, false);
		int productLimit = Utility.getParsedLimit(planningId, planningLevel, activity);

		if (productLimit >= deliveryCount + scannedCount) {
			((TextView) findViewById(R.id.positive_count_label))
				.setText(String.valueOf(productLimit-scannedCount));
		} else {
			((TextView) findViewById(R.id.positive_count_label)).setText(String.valueOf(deliveryCount));
		}
		((TextView) findViewById(R.id.negative_count_label)).setText(String.valueOf(complianceCount));
		((TextView) findViewById(R.id.neutral_count_label)).setText(String.valueOf(scannedCount));
	}

	public void computeCounters() {
		// [0] - scan count below 1
		// [1] - product window is a sentinel time stamp
		// [2] - all other items
		int[] result = {0, 0, 0};
		if (summaryItems != null) {
			for (int index = 0; index < summaryItems.size(); index++) {
				// The order of the checks matters. An item with scan count below 1 counts only in
				// [0], even when its planning id is a sentinel.
				if (summaryItems.get(index).getScanCount() < 1) {
					result[0]++;
				} else if (Utility.isSentinelTimestamp(summaryItems.get(index).getProductInfo().getPlanningId())) {
					result[1]++;
				} else {
					result[2]++;
				}
			}
		}

		updateCounters(result);
	}
}
