/*
 * Shows the pallet rows registered for the current place, job or product and lets the user fill
 * in, scan for and open individual pallets. onCreate builds the selection state and reads the list
 * settings ("203"). It then loads the rows from the data holder, either fresh under a shared lock
 * or by re-applying values saved with the instance state, and builds the RecyclerView. Typed
 * values are kept in enteredValues, keyed by each field's "palletIndex||detailIndex" tag, so they
 * survive recreation and returns from SpecialPalletActivity (request 867). A scan, whether from
 * the built-in scanner or from PalletScanning (request 786), selects the first row whose
 * description equals the value.
 */
package com.galdavik.txflexapp.planning.views.activities;

import app.model.FormNode;

import app.model.enums.ReportItemType;
import app.planning.PlanningConfig;
import app.planning.Job;
import app.planning.PlanningNotificationUtility;
import app.enums.LocationLevel;
import app.editor.EditorActionHandler;
import app.inputs.InputUtils;
import app.util.AlarmUtils;
import app.util.BarcodeUtility;
import app.util.DimensionUtil;
import app.util.KeyboardUtils;
import app.util.SparseArrayLists;
import app.util.Utility;
import app.util.ViewClickUtility;
import app.util.ViewUtils;

import planning.PlanningTimestamps;
import planning.adapters.PalletListAdapter;
import planning.adapters.PalletListAdapterConfig;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galdavik.txflexapp.R;
import com.galdavik.txflexapp.core.views.layouts.ClearFocusRelativeLayout;
import com.galdavik.txflexapp.logging.Log;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * extension of {@link PalletsActivityBase} that shows the available pallets on the current place, job or product.<br>
 * When an item is clicked a new activity is opened which allows the user to fill in the details of that
 * pallet.
 */
public final class PalletsActivityNew extends PalletsActivityBase
		implements View.OnClickListener, PalletListAdapter.PalletListCallbacks,
		EditorActionHandler.RowHost {

	/**
	 * Static, so every instance shares it. It serializes taking the pallet snapshot in onCreate
	 * and copying child values in loadPalletData.
	 */
	public static final Object lock = new Object();

	public RecyclerView recyclerView;

	/**
	 * Values typed into row fields, keyed by the field tag "palletIndex||detailIndex". The map is
	 * saved in the instance state and re-applied to fresh rows by restoreEnteredValues.
	 */
	public HashMap<String, String> enteredValues;

	public int highlightPosition = -1;

	/**
	 * Planning values for key "203". Index 0 "2" hides the scan button, index 1 is passed on as
	 * Scan_Value, and index 2 ("0", "1" or "2") picks the list layout.
	 */
	public String[] settings;

	/**
	 * True when canChangeStatus says so. It is given to the adapter, and the scan button then
	 * shows a blocked toast instead of opening the scanner.
	 */
	public boolean blocked = false;

	public ClearFocusRelativeLayout rootLayout;

	public ImageView scanButton;
	public ImageView switchButton;
	public EditText searchEditText;

	public TextView.OnEditorActionListener editorActionListener = new EditorActionHandler(this);

	public List<FormNode> items = null;

	/**
	 * Row to scroll to after the list is rebuilt. It is read from the FORM_INDEX extra and kept
	 * across recreation.
	 */
	public int lastIndex = 0;

	/**
	 * Set once navigation to the planning overview has begun. After that, loadPalletData no longer
	 * copies values into the rows.
	 */
	public boolean processingBlocked = false;

	/**
	 * Debounce flag for opening a special pallet. It is cleared on click and set back 2000 ms
	 * later by enableScanButton.
	 */
	public boolean scanButtonEnabled = true;

    /**
     * Copies the ids, place name and planning level from this activity's intent so the next screen
     * opens on the same selection.
     */
    private void putNavigationExtras(Intent intent) {
        intent.putExtra("placeId", getIntent().getLongExtra("placeId", 0));
        intent.putExtra("PlaceName", getIntent().getStringExtra("PlaceName"));
        intent.putExtra("JobId", getIntent().getLongExtra("JobId", 0));
        intent.putExtra("prodId", getIntent().getLongExtra("prodId", 0));
        intent.putExtra("PLANNING_LEVEL", planningLevel);

		if (LocationLevel.fromCode(planningLevel) == LocationLevel.PRODUCT) {
			intent.putExtra("PlaceName", AlarmUtils.parseSubString(intent, getIntent().getStringExtra("PlaceName")));
        }
    }

	/**
	 * The switch needs planning value "201" for the current level's id to have "1" at index 4. At
	 * PLACE level it is also refused whenever the place has busy jobs. For example, PLACE with two
	 * busy jobs gives false, while JOB with index 4 "1" gives true. As a side effect,
	 * planningLevel is reloaded from the intent with a default of 0.
	 */
	private boolean isPalletSwitchAvailable() {
		String[] planningValues = null;
		planningLevel = getIntent().getIntExtra("PLANNING_LEVEL", 0);
		long placeId = getIntent().getLongExtra("placeId", 0);

		switch (LocationLevel.fromCode(planningLevel)) {
		case PLACE:
			planningValues = PlanningConfig.getInstance().getPlanningValues("201", placeId, LocationLevel.PLACE);
			break;
		case JOB:

			long jobId = getIntent().getLongExtra("JobId", 0);
			planningValues = PlanningConfig.getInstance().getPlanningValues("201", jobId, LocationLevel.JOB);
			break;
		case PRODUCT:

			long productId = getIntent().getLongExtra("prodId", 0);
			planningValues = PlanningConfig.getInstance().getPlanningValues("201", productId, LocationLevel.PRODUCT);
			break;
		default:
			LogUtility.log("PalletsActivityNew", LogLevel.LOGLEVEL_NORMAL, LogType.FLEX,
					"SwitchProductAndPallet: planningLevel: " + planningLevel + " placeId: " + placeId + " jobId: "
							+ 0 + " productId: " + 0);
			break;
		}
		List<Job> jobs = planningRepository.getBusyItems(getIntent().getLongExtra("placeId", 0));

		boolean isProductPallet = planningValues != null && planningValues.length > 4 && planningValues[4].equals("1");

		return (jobs == null || planningLevel != LocationLevel.PLACE.getCode() || jobs.size() <= 0)
				? isProductPallet
				: false;
	}

	@Override
	public EditText getScanInput() {
		if (searchEditText == null) {
			searchEditText = findViewById(R.id.pallet_overview_scan_input);
		}

		return searchEditText;
	}

	/**
	 * Suspends the scanner before selecting the row, so no second scan arrives while the list
	 * scrolls.
	 */
	@Override
	public void onBarcodeScanned(String scannedValue) {
		scannedValue = BarcodeUtility.stripControlChars(scannedValue);

		suspendScanner();

		highlightItemByValue(scannedValue);

		setScanTarget(15000);
	}

	@Override
	public boolean hasCustomLayout() {
		return false;
	}

	/**
	 * Skipped while processingBlocked is set. Otherwise the copy runs under the shared lock.
	 */
	@Override
	public void loadPalletData() {
		if (processingBlocked) {
			Log.d("PalletsActivityNew", "internalProcessFeedback feedback that's not yet processed will be forgotten");
			return;
		}

		synchronized (lock) {
			dialogHelper.copyChildValues(selectionState, items);
		}
	}

	/**
	 * True when a row field, meaning any EditText other than the search input, has focus. The back
	 * button uses this to close the keyboard instead of leaving.
	 */
	@Override
	public boolean hasVisibleContent() {
		View focused = getCurrentFocus();
		if (focused instanceof EditText) {
			return focused != searchEditText;
		} else {
			return super.hasVisibleContent();
		}

	}

	@Override
	public void selectRow(int row) {
		recyclerView.scrollToPosition(row);
	}

	@Override
	public List<FormNode> getRows() {
		return items;
	}

	/**
	 * Settings value "2" at index 0 removes the scan button from the layout entirely.
	 */
	public final void hideScanButtonIfDisabled() {
		if (settings != null && settings[0].equalsIgnoreCase("2")) {
			scanButton.setVisibility(View.GONE);

		}
	}

	public final void showListOrFocus() {
		// Without a built-in scanner, the list is built and focus moves to the root layout so no
		// field opens the keyboard. With one, scanning starts instead.
		if (!builtInScannerSupported) {
			setupList();
			rootLayout.requestFocus();
		} else {
			startScanner();
		}
	}

	/**
	 * FORM_INDEX is read as a string and parsed. Integer.valueOf throws NumberFormatException for
	 * a non-numeric value.
	 */
	public final void readFormIndex(Intent data) {
		if (data != null) {
			if (data.getStringExtra("FORM_INDEX") != null) {
				String formIndex = data.getStringExtra("FORM_INDEX");

				if (formIndex != null) {
					lastIndex = Integer.valueOf(formIndex);

				}
			}
		}
	}

	/**
	 * The adapter is built only when items exist. The list view is looked up first, so the
	 * scroll to lastIndex also runs when there are no items.
	 */
	public final void setupList() {
		recyclerView = findViewById(R.id.listView);
		if (items != null && !items.isEmpty()) {
			LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
			recyclerView.setLayoutManager(linearLayoutManager);

			final int columnWidth = DimensionUtil.getDrawableWidth(this, R.drawable.pallet_toolbar_layer, 10);

			// The 3 different views of this list, chosen by settings[2]
			String[] settings = this.settings;
			// Values other than "0", "1" or "2", and null settings, leave the footer, overlay and
			// toolbar visibility unchanged.
			if (settings != null && settings[2].equalsIgnoreCase("0")) {
				final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) footerLayer
						.getLayoutParams();
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				footerLayer.setLayoutParams(layoutParams);
				overlayLayer.setVisibility(View.GONE);
				footerLayer.setVisibility(View.VISIBLE);
				toolbarLayer.setVisibility(View.GONE);
			} else if (settings != null && settings[2].equalsIgnoreCase("1")) {
				footerLayer.setVisibility(View.GONE);
				toolbarLayer.setVisibility(View.VISIBLE);
			} else if (settings != null && settings[2].equalsIgnoreCase("2")) {
				final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) footerLayer
						.getLayoutParams();
				// Passing 0 as the anchor removes the right alignment that the "0" layout may have
				// added earlier.
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
				footerLayer.setLayoutParams(layoutParams);
				overlayLayer.setVisibility(View.VISIBLE);
				footerLayer.setVisibility(View.VISIBLE);
				toolbarLayer.setVisibility(View.VISIBLE);
            }

			PalletListAdapterConfig config = new PalletListAdapterConfig(getApplicationContext(), items, settings, this);

			PalletListAdapter adapter = new PalletListAdapter(config, this, editorActionListener, blocked, columnWidth);
            recyclerView.setAdapter(adapter);
			recyclerView.setHasFixedSize(true);
		}

		scrollListTo(lastIndex);

	}

	public final void enableScanButton() {
		scanButtonEnabled = true;
	}

	/**
	 * Touching outside a field closes the keyboard. Returning false lets the touch pass on to the
	 * views below.
	 */
	public final boolean onContainerTouch(View v, MotionEvent event) {

		hideKeyboard();

		return false;
	}

	/**
	 * Marks the row as focused and flags a pending keyboard so the adapter can open input on that
	 * row when it rebinds.
	 */
	public final void scrollListAndRefresh(int index) {

		recyclerView.scrollToPosition(index);

		PalletListAdapter adapter = (PalletListAdapter) recyclerView.getAdapter();
		if (adapter != null) {
			adapter.setFocusedPosition(index);
			adapter.setKeyboardPending(true);
			adapter.notifyDataSetChanged();
		}

	}

	/**
	 * Called when a scan matches no row. The toast is followed by rebuilding the list or
	 * restarting the built-in scanner.
	 */
	public final void showNotFound() {
		Toast.makeText(getApplicationContext(), R.string.pallet_not_found, Toast.LENGTH_SHORT).show();
		showListOrFocus();
	}

	public final void openProductSwitch() {
		LogUtility.log("PalletsActivityNew", LogLevel.LOGLEVEL_INCREASED, LogType.UI, "Pallets Switch clicked");
		Intent product_switch_intent = new Intent(this, DedicatedProductScanning.class);
		putNavigationExtras(product_switch_intent);
		startActivity(product_switch_intent);
		finish();
	}

	/**
	 * Looks for the first row whose description exactly equals the scanned value. The result is
	 * posted with runOnUiThread, so callers on any thread can use this.
	 */
	public final void highlightItemByValue(String value) {

		if (items == null || items.isEmpty()) {
			return;
		}

		int position = -1;
		for (int i = 0; i < items.size(); i++) {

			final FormNode child = items.get(i);
			String description = child.getDescription();
			if (value.equals(description)) {
				position = i;
				break;
			}
		}

		// Position -1 means no match.
		if (position == -1) {
			runOnUiThread(this::showNotFound);
		} else {
			final int foundPosition = position;

			Log.d("PalletsActivityNew", "Element found, index=" + position);

			runOnUiThread(() -> scrollListAndRefresh(foundPosition));
		}
	}

	public final void scrollListTo(int index) {

		recyclerView.scrollToPosition(index);
	}

	public final void updateSwitchVisibility() {
		if (items != null && items.size() > 0 && isPalletSwitchAvailable()) {
			switchButton.setVisibility(View.VISIBLE);
		} else {
			switchButton.setVisibility(View.GONE);
		}

	}

	@Override
	public View getRowView(int position) {
		return recyclerView.getChildAt(position);

	}

	/**
	 * Request code 786 matches the branch in onActivityResult that reads "ScannedValue".
	 */
	public final void openPalletScanner() {
		Intent scan_pallet_intent = new Intent(this, PalletScanning.class);
		scan_pallet_intent.putExtra("prodId", getIntent().getLongExtra("prodId", 0));
		scan_pallet_intent.putExtra("placeId", getIntent().getLongExtra("placeId", 0));
		scan_pallet_intent.putExtra("JobId", getIntent().getLongExtra("JobId", 0));
		scan_pallet_intent.putExtra("PLANNING_LEVEL", getIntent().getIntExtra("PLANNING_LEVEL", LocationLevel.TRIP.getCode()));
		startActivityForResult(scan_pallet_intent, 786);
	}

	/**
	 * Request code 867 brings the user back to onActivityResult, where the rows are reloaded and
	 * the entered values are re-applied.
	 */
	public final void openSpecialPallet(int position) {
		Intent scan_pallet_intent = new Intent(this, SpecialPalletActivity.class);
		scan_pallet_intent.putExtra("PlaceName", getIntent().getStringExtra("PlaceName"));
		scan_pallet_intent.putExtra("Pallet_Title", items.get(position).getValue());
		scan_pallet_intent.putExtra("Scan_Value", settings != null ? settings[1] : "0");
		scan_pallet_intent.putExtra("FORM_INDEX", position);
		scan_pallet_intent.putExtra("prodId", getIntent().getLongExtra("prodId", 0));
		scan_pallet_intent.putExtra("placeId", getIntent().getLongExtra("placeId", 0));
		scan_pallet_intent.putExtra("JobId", getIntent().getLongExtra("JobId", 0));
		scan_pallet_intent.putExtra("AmountPallet", settings[2]);
		scan_pallet_intent.putExtra("PLANNING_LEVEL", getIntent().getIntExtra("PLANNING_LEVEL", LocationLevel.TRIP.getCode()));
		startActivityForResult(scan_pallet_intent, 867);
	}

	@Override
	public void onFieldFocusChange(View self, boolean isFocused) {
		// Field tags have the form "palletIndex||detailIndex". Only the pallet index is needed
		// here, to mark the row as focused.
		String tag = self.getTag().toString();
		String[] split = tag.split(Pattern.quote("||"));
		int palletIndex = Integer.parseInt(split[0]);

		View parent = (View) self.getParent();
		TextView label = parent.findViewById(R.id.rowtext);
		if (isFocused) {
			setTextColor(label);
			PalletListAdapter adapter = (PalletListAdapter) recyclerView.getAdapter();
			if (adapter != null) {
				adapter.setFocusedPosition(palletIndex);
			}
		} else {
			setTextColor(label, R.color.InputTextColorDisabled);
		}
	}

	/**
	 * Rebuilds the rows from the data holder and writes each saved value back into its detail
	 * node. For example, key "3||1" with value "12" sets detail 1 of pallet 3 to "12". Keys that
	 * do not split into exactly two parts are skipped. A null registration finishes the activity.
	 */
	public final void restoreEnteredValues(HashMap<String, String> enteredValues) {
		final FormNode palletPriceFeedback = dataHolder.buildRegistration(selectionState, ReportItemType.PALLET);
		items = null;

		if (palletPriceFeedback == null) {
			finish();
			return;
		}

		if (palletPriceFeedback.getChildren() != null) {
			items = palletPriceFeedback.getChildren().get(0);

			if (items != null && !items.isEmpty()) {
				for (Map.Entry<String, String> entry : enteredValues.entrySet()) {
					String tag = entry.getKey();
					String[] split = tag.split(Pattern.quote("||"));
					if (split.length == 2) {
						int palletIndex = Integer.parseInt(split[0]);
						int detailIndex = Integer.parseInt(split[1]);
						FormNode detail = items.get(palletIndex).getChildren().get(0).get(detailIndex);
						detail.setValue(entry.getValue());
					}
				}
			}
		}
	}

	@Override
	public void onLastRowReached() {
		hideKeyboard();

	}

	@Override
	public int getRowCount() {
		return recyclerView.getChildCount();
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		rootLayout = findViewById(R.id.rootLayout);
		rootLayout.setOnTouchListener(this::onContainerTouch);

		rootLayout.setClearFocusActivity(this);

		contentLayer = findViewById(R.id.mainsection);

		actionButton = findViewById(R.id.pallet_back);
		actionButton.setOnClickListener(this);

		footerLayer = findViewById(R.id.Footer);
		overlayLayer = findViewById(R.id.left_bar);
		toolbarLayer = findViewById(R.id.mainheader);

		compositeDisposable.add(ViewClickUtility.setClickListener(findViewById(R.id.pallet_home), this));

		scanButton = findViewById(R.id.pallet_scan_item);
		scanButton.setOnClickListener(this);

		switchButton = findViewById(R.id.pallet_switch_button);
		switchButton.setOnClickListener(this);

		setupPlaceTitle();

		// The selection state has to exist first, because the settings and the blocked flag below
		// are both looked up by its id and type.
		selectionState = PlanningTimestamps.createStateFromBundle(getApplicationContext(), getIntent().getExtras());

		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		settings = PlanningConfig.getInstance().getPlanningValues("203", selectionState.getId(),
				selectionState.getType());

		blocked = planningRepository.canChangeStatus(selectionState.getType(), selectionState.getId());

		// On recreation the saved fields are restored under the same keys that onSaveInstanceState
		// writes. The rows are then rebuilt with the typed values applied.
		if (savedInstanceState != null) {
			highlightPosition = savedInstanceState.getInt("PalletsActivityNew_childToHighlight");
			enteredValues = (HashMap<String, String>) savedInstanceState.getSerializable("PalletsActivityNew_hashMap");
			lastIndex = savedInstanceState.getInt("PalletsActivityNew_lastIndex");
			processingBlocked = savedInstanceState.getBoolean("PalletsActivityNew_blockProcessing");
			scanButtonEnabled = savedInstanceState.getBoolean("PalletsActivityNew_doublePressedOnceScanButton");
			// A debounce that was still running when the state was saved is ended 2000 ms after
			// recreation.
			if (!scanButtonEnabled) {
				new Handler(Looper.getMainLooper()).postDelayed(this::enableScanButton, 2000);
			}

			if (enteredValues == null) {
				enteredValues = new HashMap<String, String>();
			}
			restoreEnteredValues(enteredValues);
		} else {
			enteredValues = new HashMap<String, String>();

			// take a snapshot of the pallets while holding the lock

			synchronized (lock) {
				FormNode palletPriceFeedback = dataHolder.buildRegistration(selectionState, ReportItemType.PALLET);

				// The registration can be gone by the time this activity opens. In that case the
				// activity finishes instead of showing an empty list.
				if (palletPriceFeedback == null) {
					LogUtility.log(LogLevel.LOGLEVEL_ALWAYS, LogType.FLEX,
							"Timing issue: feedback got removed while opening the activity pallets, finishing the activity");
					finish();
					return;
				}

				items = null;

				if (palletPriceFeedback.getChildren() != null) {
					items = palletPriceFeedback.getChildren().get(0);
				}
			}
		}

		if (items != null && !items.isEmpty()) {
			TextView palletTitle = findViewById(R.id.PalletTitleTextView);
			palletTitle.setText(items.get(0).getTitle());
		}

		hideScanButtonIfDisabled();

		setupList();

		renderView();
		updateSwitchVisibility();
	}

	@Override
	public void onDeletePlanning() {
		PlanningNotificationUtility.showForcedPopup(this);
	}

	@Override
	public void onGoToHomeClearFb() {
		super.onGoToHomeClearFb();
		startHomeActivity();
	}

	/**
	 * The overview popup only sets processingBlocked when showPopupIfAllowed reports that it was
	 * shown.
	 */
	@Override
	public void onGoToPlanningOverview() {
		if (PlanningNotificationUtility.showPopupIfAllowed(this, true, true)) {
            processingBlocked = true;
        }
	}

	@Override
	public void onGoToPlanningOverviewIfDeeper(boolean needsRefresh) {
		if (needsRefresh) {
			PlanningNotificationUtility.showPopupIfAllowed(this, true, true);
		} else {
			PlanningNotificationUtility.showForcedPopup(this);
		}
	}

	@Override
	public void onGoToTechnicalConfigurationPopup() {
		Utility.parseTechnicalConfig(this, 18);
	}

	@Override
	public void onPlaceStartConfirmationFailed() {
		PlanningNotificationUtility.showForcedPopup(this);
	}

	@Override
	public void onSaveInstanceState(final Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("PalletsActivityNew_childToHighlight", highlightPosition);
		outState.putSerializable("PalletsActivityNew_hashMap", enteredValues);
		outState.putInt("PalletsActivityNew_lastIndex", lastIndex);
		outState.putBoolean("PalletsActivityNew_blockProcessing", processingBlocked);
		outState.putBoolean("PalletsActivityNew_doublePressedOnceScanButton", scanButtonEnabled);
	}

	@Override
	public void onUpdatePlanningOverview() {
		syncManager.showActivityDialog(this, selectionState);
	}

	@Override
	public void renderView() {
		super.renderView();
		updateUi();
	}

	@Override
	public void showKeyboard(View editv) {
		editv.requestFocus();
		InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		if (inputMethodManager != null) {
			inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
		}
	}

	@Override
	public void setFocusedRow(int focusedRow) {
		PalletListAdapter adapter = (PalletListAdapter) recyclerView.getAdapter();
		if (adapter != null) {
			adapter.setFocusedPosition(focusedRow);
		}
	}

	/**
	 * When a list exists, "203" is read again. The same settings only refresh the rows, while
	 * changed settings replace the field and rebuild the list with the new layout.
	 */
	@Override
	public void updateUi() {
		setButtonColor(actionButton);
		actionButton.setText(getText(R.string.main_back_pallet));

		setTopBarColor(contentLayer);

		layerView(footerLayer, R.color.footer_background);
		layerView(toolbarLayer, R.drawable.pallet_toolbar_layer);

		int loadColor = getColor();

		Context applicationContext = getApplicationContext();

		ViewUtils.setScrollbarColorRecycler(recyclerView, loadColor, applicationContext);
		setTextColor((TextView) findViewById(R.id.PalletTitleTextView));

		if (recyclerView != null && recyclerView.getAdapter() != null) {
			String[] newSettings = PlanningConfig.getInstance().getPlanningValues("203", selectionState.getId(),
					selectionState.getType());

			if (SparseArrayLists.sameContent(this.settings, newSettings)) {
				recyclerView.getAdapter().notifyDataSetChanged();
			} else {
				this.settings = newSettings;
				setupList();
			}
		}

	}

	@Override
	public int getMaxRows() {
		return items.size();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d("PalletsActivityNew", "onActivityResult requestCode " + requestCode + " resultCode " + resultCode);
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {

		// Both codes start the planning overview on RESULT_OK. Code 800 also clears the planning
		// tables first, even when the result is not OK.
		case 793:
		case 800:
            if (requestCode == 800) {
                Utility.clearPlanningTables();
            }
            if (resultCode == RESULT_OK) {
                processingBlocked = true;
                startPlanningOverview();
            }
            break;

		case 867:

			// The rows are reloaded so that edits made in SpecialPalletActivity show up. The list
			// is then rebuilt and scrolled to the returned FORM_INDEX.
			if (resultCode == RESULT_OK) {
				readFormIndex(data);

				// Restore entered values
				final FormNode palletPriceFeedback = dataHolder.buildRegistration(selectionState, ReportItemType.PALLET);
				if (palletPriceFeedback.getChildren() != null) {
					items = palletPriceFeedback.getChildren().get(0);
				}
				restoreEnteredValues(enteredValues);
				setupList();
			}
			break;

		case 786:
            if (resultCode == RESULT_OK) {
                if (data != null && data.getStringExtra("ScannedValue") != null) {
                    String scannedValue = data.getStringExtra("ScannedValue");
                    highlightItemByValue(scannedValue);
                }
            }
            break;

		default:
			break;
		}
	}

	@Override
	public void onClick(final View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.pallet_home:
			LogUtility.log(LogLevel.LOGLEVEL_MAXIMUM, LogType.UI, "PalletsActivityNew pallet_home pressed");
			dispatchFeedback(FeedbackAction.GO_TO_HOME);
			break;
		// The tag of this view holds the row position to open. The 2000 ms debounce stops a double
		// press from opening two special pallet screens.
		case R.id.button_delete_pallet_list:
			LogUtility.log(LogLevel.LOGLEVEL_MAXIMUM, LogType.UI, " PalletsActivityNew pallet_scan_button pressed");

			if (scanButtonEnabled) {
				scanButtonEnabled = false;
				openSpecialPallet(Integer.parseInt(v.getTag().toString()));
				Handler handler = new Handler(Looper.getMainLooper());
				handler.postDelayed(this::enableScanButton, 2000);
			}
			break;
		case R.id.pallet_back:
			// While a row field has focus, back only hides the keyboard and sends NOTHING.
			// Otherwise it finishes.
			if (hasVisibleContent()) {
				onLastRowReached();
				dispatchFeedback(FeedbackAction.NOTHING);
			} else {
				dispatchFeedback(FeedbackAction.FINISH);
			}

			break;

		case R.id.pallet_switch_button:
			LogUtility.log(LogLevel.LOGLEVEL_MAXIMUM, LogType.UI, "PalletsActivityNew product_switch pressed");
			openProductSwitch();
			break;
		case R.id.pallet_scan_item:
			if (blocked) {
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.blocked_pallets),
						Toast.LENGTH_SHORT).show();
			} else {
				openPalletScanner();
			}
		default:
			break;
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.palletshome;
	}

	@Override
	public void postDelayed(Runnable r, long delay) {
		recyclerView.postDelayed(r, delay);
	}

	/**
	 * The trimmed text is stored under the field tag so it can be restored later, and the raw text
	 * is written into the row model.
	 */
	@Override
	public void onFieldTextChanged(Editable s, View self) {
		final String tag = self.getTag().toString();
		EditText editText = (EditText) self;

		String value = editText.getText() != null ? editText.getText().toString().trim() : null;

		enteredValues.put(tag, value);

		InputUtils.setEditedValue(items, tag, editText.getText());

		LogUtility.log(LogLevel.LOGLEVEL_MAXIMUM, LogType.UI,
				"PalletsActivity updatevalue " + tag + " to " + s.toString().trim());

		setScanTarget(15000);

	}

	/**
	 * Hides the keyboard unless the search input has focus, so typing into the search input is not
	 * interrupted.
	 */
	@Override
	public void hideKeyboard() {
		View viewWithFocus = getCurrentFocus();
		if (!(viewWithFocus instanceof EditText) || viewWithFocus != searchEditText) {
			KeyboardUtils.hideKeyboardFromView(viewWithFocus, true);
		}
		if (builtInScannerSupported) {
			super.hideKeyboard();
		}
	}

}
