/*
 * Question screen that counts scanned products or jobs for the current planning level and submits
 * the three counts as a ProductScan. populateSpinner resolves the level, picks a job or product
 * scan helper, and builds the list adapter. The helper then reports back through updateCounters,
 * refreshAdapter and refreshList, while barcodes reach it through deliverScan. Scan buttons open a
 * full scanning activity whose result reloads the helper and rebuilds the adapter. onStart creates
 * the scanner only when camera scanning is supported and onStop releases it, so each use of
 * scanner is null-checked.
 */
package app.ui.entry;

import app.context.FlexApplication;
import app.control.SessionStore;
import app.dispatch.message.SetScanMessage;
import app.enums.LocationLevel;
import app.form.entry.ProductScan;
import app.helpers.BarcodeScannerHelper;
import app.inputs.JobScanningHelper;
import app.inputs.ProductScanningHelper;
import app.inputs.ScanHelperBase;
import app.inputs.ScanVisitor;
import app.model.enums.ScanState;
import app.planning.ActivityDialogHandler;
import app.planning.Place;
import app.planning.PlanningItemBase;
import app.planning.ProductScanInfo;
import androidx.core.content.ContextCompat;
import app.scanner.ScanMethodDetector;
import app.util.BarcodeUtility;
import app.util.SharedPreferencesUtility;
import app.util.Utility;
import app.util.ViewUtils;
import androidx.core.view.ViewCompat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galdavik.txflexapp.R;
import com.galdavik.txflexapp.activities.Popup;
import com.galdavik.txflexapp.core.ui.CustomTextView;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;
import com.galdavik.txflexapp.planning.views.activities.JobScanning;
import com.galdavik.txflexapp.planning.views.activities.ProductScanning;

import planning.adapters.DedicatedProductListAdapter;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public final class ScanEntryFragment extends PlanningFragmentBase
		implements DedicatedProductListAdapter.VisualizationListener, BarcodeScannerHelper.BarcodeInputHost, ScanHelperBase.ScanHelperConfig
{

	/**
	 * Request codes 1 and 2 mark results from the job and product scanning activities;
	 * onActivityResult reloads the helper for both.
	 */
	private static final int JOB_SCANNING_REQUEST_CODE = 1;

	private static final int PRODUCT_SCANNING_REQUEST_CODE = 2;

	@Inject
	ActivityDialogHandler preferences;

	@Inject
	SessionStore planningStore;


	private Button scanButton;

	private ImageView manualScanButton;

	private ImageView cameraScanButton;

	private ImageView firstIcon;

	private ImageView secondIcon;

	private ImageView thirdIcon;

	/**
	 * Set in populateSpinner; refreshAdapter, updateVisibility, setupListAdapter and deliverScan
	 * use it without a null check, so populateSpinner must run first.
	 */
	private ScanHelperBase scanHandler;

	/**
	 * Created in setupScanControls only when the camera is supported, so it stays null otherwise.
	 */
	private BarcodeScannerHelper scanner;

	private TextView firstCountText;

	private TextView secondCountText;

	private TextView thirdCountText;

	private EditText barcodeInput;

	private LinearLayout emptyLayout;

	/**
	 * Last values reported through updateCounters; submitSelection sends them, or 0 each if none
	 * arrived.
	 */
	private int firstCount;

	private int secondCount;

	private int thirdCount;

	private ListView itemListView;

	private CustomTextView messageText;

	private RelativeLayout secondCountLayout;

	private RelativeLayout firstCountLayout;

	private RelativeLayout thirdCountLayout;

	private AdapterView.OnItemClickListener itemClickListener;

	private AdapterView.OnItemLongClickListener itemLongClickListener;

	private DedicatedProductListAdapter itemAdapter;

	/**
	 * Set by the camera scan button, and cleared by the other scan buttons or by the first scan
	 * that arrives after it.
	 */
	private boolean cameraScanActive;

	@Override
	public void refreshList()
	{
		// Posts to the UI thread only when a scanner exists; without camera support this does
		// nothing.
		if (scanner != null)
		{
			this.runOnUiThread(() -> {
			
				refreshScanner();
			});
		}
	}

	@Override
	public void onElapsed(long elapsedTime)
	{
	}

	private void refreshScanner()
	{
		scanner.resetText();
	}

	private void showCounts(int firstCount, int secondCount, int thirdCount)
	{
		firstCountText.setText(String.valueOf(firstCount));
		secondCountText.setText(String.valueOf(secondCount));
		thirdCountText.setText(String.valueOf(thirdCount));
	}

	@Override
	public void stopScanner()
	{
		if (scanner != null)
		{
			scanner.clearTextAsync();
			scanner.onScanComplete();
		}
	}

	private void setupScanControls()
	{
		// Check if hardware camera is supported for scanning
		if (!ScanMethodDetector.isCameraSupported())
		{
			// No camera hardware - hide both camera and manual scan buttons
			manualScanButton.setVisibility(View.GONE);
			cameraScanButton.setVisibility(View.GONE);
		}
		else
		{
			// Camera is supported - show both buttons and tie layouts to camera_scan_button
			ViewUtils.setLeftOf(marqueeView, cameraScanButton.getId());

			manualScanButton.setVisibility(View.VISIBLE);
			manualScanButton.setOnClickListener(this);

			cameraScanButton.setVisibility(View.VISIBLE);
			cameraScanButton.setOnClickListener(this);

			// Hide the scan button
			scanButton.setVisibility(View.GONE);
			applyButtonLayout();

			// A new scanner is built on each onStart, replacing any earlier one, with this
			// fragment passed as its host.
			scanner = new BarcodeScannerHelper(this.getActivity(), this);
			Activity hostActivity = getActivity();
			if (hostActivity != null)
			{
				// Asks the window to keep the soft keyboard hidden while scanning.
				hostActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
			}
		}
	}

	/**
	 * Starts the appropriate scanning activity based on the current scan handler type.
	 * This ensures the correct scanning activity (ProductScanning for products,
	 * JobScanning for jobs) is launched regardless of which scan button was pressed.
	 */
	private void startScanActivity()
	{
		// Nothing is launched before populateSpinner has chosen a helper.
		if (scanHandler == null)
		{
			return;
		}

		scanHandler.accept(new ScanVisitor()
		{
			@Override
			public void visitJob(JobScanningHelper scanning)
			{
				Intent intent = new Intent(ScanEntryFragment.this.getActivity(), JobScanning.class);
				intent.putExtra(JobScanning.EXTRA_RETURN_RESULT, true);
				intent.putExtra("placeId", planningLevelInfo.getId());
				intent.putExtra("PlaceName", host.getPlanningName());
				intent.putExtra("PLANNING_LEVEL", planningLevelInfo.getType().getCode());
				requireActivity().startActivityForResult(intent, JOB_SCANNING_REQUEST_CODE);
			}

			@Override
			public void visitProduct(ProductScanningHelper scanning)
			{
				Intent intent = new Intent(ScanEntryFragment.this.getActivity(), ProductScanning.class);
				intent.putExtra(ProductScanning.returnResultKey, true);

				// When the planning id maps to a repository item, the id is treated as a job: its
				// parent becomes placeId and the id itself becomes JobId. Otherwise the id is sent
				// as placeId.
				PlanningItemBase item = planningRepository.getItemByPlanning(planningLevelInfo.getId());
				if (item != null)
				{
					intent.putExtra("placeId", item.getParentId());
					intent.putExtra("JobId", planningLevelInfo.getId());
				}
				else
				{
					intent.putExtra("placeId", planningLevelInfo.getId());
				}

				intent.putExtra("PlaceName", host.getPlanningName());
				intent.putExtra("PLANNING_LEVEL", planningLevelInfo.getType().getCode());

				requireActivity().startActivityForResult(intent, PRODUCT_SCANNING_REQUEST_CODE);
			}
		});
	}

	void updateVisibility()
	{
		List<ProductScanInfo> filteredList = Utility.filterByType(scanHandler.getScannedItems());
		String scanStateFilter = SharedPreferencesUtility.getScanStateFilter(FlexApplication.getAppContext());

		// Example: no filtered items with filter 1;0;0 shows the empty layout, while the same
		// empty list with 0;0;0 still shows the list.
		if (filteredList.isEmpty() && !scanStateFilter.equals("0;0;0"))
		{
			showEmptyState();
		}
		else
		{
			showList();
		}
	}
	void showList()
	{
		itemListView.setVisibility(View.VISIBLE);
		emptyLayout.setVisibility(View.GONE);
	}

	void showEmptyState()
	{
		itemListView.setVisibility(View.GONE);
		emptyLayout.setVisibility(View.VISIBLE);
	}

	void showMessage(String message)
	{
		messageText.setVisibility(View.VISIBLE);
		messageText.setText(message);
	}

	void showMessages(List<String> messages)
	{
		// An empty list hides the message line instead of showing an empty text.
		if (!messages.isEmpty())
		{
			String buildSelectionMessage = Utility.buildSelectionMessage(messages);
			showMessage(buildSelectionMessage);
		}
		else
		{
			messageText.setVisibility(View.GONE);
		}
	}

	@Override
	public int getLayoutId()
	{
		return R.layout.set_scan_entry_layout;
	}

	@Override
	public EditText getInputField()
	{
		return barcodeInput;
	}

	@Override
	public void deliverScan(String barCode)
	{
		// the scan following a press on the camera scan button is skipped once
		if (cameraScanActive)
		{
			cameraScanActive = false;
			return;
		}

		// Control characters are stripped before the helper sees the code, and each delivered code
		// is recorded with state SCANNED.
		barCode = BarcodeUtility.stripControlChars(barCode);
		scanHandler.processBarcode(barCode, null, ScanState.SCANNED);
		if (scanner != null)
		{
			scanner.resetText();
		}
	}

	@Override
	public void initView(View view)
	{
		super.initView(view);

		manualScanButton = view.findViewById(R.id.manual_scan_button);
		cameraScanButton = view.findViewById(R.id.camera_scan_button);
		firstIcon = view.findViewById(R.id.first_icon);
		firstCountText = view.findViewById(R.id.first_count);
		secondIcon = view.findViewById(R.id.second_icon);
		secondCountText = view.findViewById(R.id.second_count);
		thirdIcon = view.findViewById(R.id.third_icon);
		thirdCountText = view.findViewById(R.id.third_count);
		itemListView = view.findViewById(R.id.product_list_view);
		itemListView.setSelector(R.drawable.list_item_selector);
		scanButton = view.findViewById(R.id.scan_button);
		scanButton.setOnClickListener(this);
		barcodeInput = view.findViewById(R.id.barcode_input);
		LinearLayout criticalLayout = view.findViewById(R.id.critical_layout);
		criticalLayout.setOnClickListener(this);
		LinearLayout minusOneLayout = view.findViewById(R.id.minus_one_layout);
		minusOneLayout.setOnClickListener(this);
		LinearLayout plusOneLayout = view.findViewById(R.id.plus_one_layout);
		plusOneLayout.setOnClickListener(this);
		emptyLayout = view.findViewById(R.id.empty_info_layout);
		messageText = view.findViewById(R.id.info_message);
		secondCountLayout = view.findViewById(R.id.second_count_layout);
		firstCountLayout = view.findViewById(R.id.first_count_layout);
		thirdCountLayout = view.findViewById(R.id.third_count_layout);
        ViewCompat.setNestedScrollingEnabled(itemListView, true);
	}

	@Override
	public void hideKeyboard()
	{
		Context pCtx = this.getActivity();
		if (barcodeInput != null && pCtx != null)
		{
			InputMethodManager imm = (InputMethodManager)pCtx.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm != null)
			{
				imm.hideSoftInputFromWindow(barcodeInput.getWindowToken(), 0);
			}
		}
	}

	@Override
	public void populateSpinner()
	{
		// entry must be a SetScanMessage; loadPlanningLevel then fills planningLevelInfo, which
		// the branches below read.
		SetScanMessage spinnerEntry = (SetScanMessage)entry;
        showEntryTime(spinnerEntry);
		enableAnswer();

		loadPlanningLevel(spinnerEntry);
		// Only PLACE and JOB levels choose a helper. A place with at least one job scans jobs, and
		// a place with none scans products directly against the place id.
		if (planningLevelInfo.getType() == LocationLevel.PLACE)
		{
			long placeId = planningLevelInfo.getId();
			Place place = planningRepository.getPlanningById(placeId);
			if (place.getJobs() != null && !place.getJobs().isEmpty())
			{
				scanHandler = new JobScanningHelper(this, placeId, planningRepository, planningStore);
			}
			else
			{
				scanHandler = null;
				scanHandler = new ProductScanningHelper(this, placeId, planningRepository, planningStore);
			}
		}
		else if (planningLevelInfo.getType() == LocationLevel.JOB)
		{
			// For a job, the product helper gets the parent id of the job's repository item
			// together with the job id.
			PlanningItemBase item = planningRepository.getItemForTrip(planningLevelInfo.getId());
			scanHandler = new ProductScanningHelper(this,
					item.getParentId(), planningLevelInfo.getId(), planningRepository, planningStore);
		}

		// Listeners are cached in fields because setupListAdapter reattaches them on every
		// rebuild, including after activity results.
		itemClickListener = scanHandler.getItemClickListener();
		itemLongClickListener = scanHandler.getItemLongClickListener();

		// The adapter is built only after setup and onStart, so it is given the helper's scanned
		// items as they stand after both.
		scanHandler.setup();
		scanHandler.onStart(getActivity());

		setupListAdapter();
	}

	@Override
	public void setupListAdapter()
	{
		// Called again after each activity result; every call creates a fresh adapter over the
		// helper's current scanned items.
		itemListView.setOnItemClickListener(itemClickListener);
		itemListView.setOnItemLongClickListener(itemLongClickListener);

		itemAdapter = new DedicatedProductListAdapter(getActivity(),
				scanHandler.getScannedItems(), scanHandler, this, planningLevelInfo.getType());
		itemListView.setAdapter(itemAdapter);
		itemListView.setChoiceMode(AbsListView.CHOICE_MODE_NONE);
		itemListView.setFocusable(false);

		if (scanner != null)
		{
			scanner.onScanComplete();
		}
	}

	@Override
	public void refreshView()
	{
		super.refreshView();

		layerView(firstIcon, R.drawable.ic_x_icon);
		layerView(secondIcon, R.drawable.ic_question_icon);
		layerView(thirdIcon, R.drawable.ic_check_icon);
		setButtonColor(scanButton);
		ViewUtils.setScrollbarColorList(itemListView, getColor(), getCurrentContext());
	}

	@Override
	public void updateCounters(int firstCount, int secondCount, int thirdCount)
	{
		// The counts are stored before the UI update, so submitSelection sees them even if the
		// posted runnable has not run yet. The display goes through runOnUiThread so the helper
		// may report from any thread.
		this.firstCount = firstCount;
		this.secondCount = secondCount;
		this.thirdCount = thirdCount;

		runOnUiThread(() -> showCounts(firstCount, secondCount, thirdCount));
	}

	@Override
	public void submitSelection()
	{
		ProductScan psd = new ProductScan(firstCount, secondCount, thirdCount);
		host.submitAnswer(psd);
	}

	@Override
	public void refreshAdapter()
	{
		// Requires setupListAdapter to have created itemAdapter; the adapter is refilled rather
		// than replaced.
		itemAdapter.rebuildItems(scanHandler.getScannedItems());
	}

	public void updateCountBackgrounds()
	{
		String scanStateFilter = SharedPreferencesUtility.getScanStateFilter(FlexApplication.getAppContext());
		// The filter holds three semicolon-separated flags read by position, so the stored value
		// must have at least three parts. "0" leaves a counter white, and any other value
		// highlights it and adds its label to the message. Example: 1;0;1 highlights the first and
		// third counters and shows not_found and same_as_requested.
		String scanStates[] = scanStateFilter.split(";");

		List<String> messages = new ArrayList<>();

		if (scanStates[0].equals("0"))
		{
			firstCountLayout.setBackground(ContextCompat.getDrawable(FlexApplication.getAppContext(), R.color.white));
		}
		else
		{
			firstCountLayout.setBackground(ContextCompat.getDrawable(FlexApplication.getAppContext(), R.drawable.count_filter_background));
			messages.add(getString(R.string.not_found));
		}
		if (scanStates[1].equals("0"))
		{
			secondCountLayout.setBackground(ContextCompat.getDrawable(FlexApplication.getAppContext(), R.color.white));
		}
		else
		{
			secondCountLayout.setBackground(ContextCompat.getDrawable(FlexApplication.getAppContext(), R.drawable.count_filter_background));
			messages.add(getString(R.string.different));
		}
		if (scanStates[2].equals("0"))
		{
			thirdCountLayout.setBackground(ContextCompat.getDrawable(FlexApplication.getAppContext(), R.color.white));
		}
		else
		{
			thirdCountLayout.setBackground(ContextCompat.getDrawable(FlexApplication.getAppContext(), R.drawable.count_filter_background));
			messages.add(getString(R.string.same_as_requested));
		}
		showMessages(messages);
	}

	private void selectLevel(int level)
	{
		// After Utility.toggleFlag runs with the index, visibility, adapter items and backgrounds
		// are recomputed in that order.
		Utility.toggleFlag(level);
		updateVisibility();
		refreshAdapter();
		updateCountBackgrounds();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// Both branches rebuild the adapter afterwards so the list reflects what the helper now
		// holds.
		if (requestCode == JOB_SCANNING_REQUEST_CODE || requestCode == PRODUCT_SCANNING_REQUEST_CODE)
		{
			// Scanning activity returned - reload data to reflect any scans performed
			scanHandler.reload();
			setupListAdapter();
		}
		else
		{
			// Other activity results are passed to the scan handler
			scanHandler.onActivityResult(requestCode, resultCode, data);
			setupListAdapter();
		}
	}

	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
			// Each layout passes its index to selectLevel: minus_one 0, critical 1, plus_one 2.
			case R.id.minus_one_layout:
				selectLevel(0);
				break;
			case R.id.critical_layout:
				selectLevel(1);
				break;
			case R.id.plus_one_layout:
				selectLevel(2);
				break;
			case R.id.scan_button:
				// Clearing cameraScanActive here means the next delivered barcode is processed,
				// not skipped.
				cameraScanActive = false;
				if (scanner != null)
				{
					scanner.clearText();
				}
				LogUtility.log("SetScanEntryFragment", LogLevel.LOGLEVEL_MAXIMUM, LogType.UI, "scan_button pressed");
				startScanActivity();
				break;
			case R.id.manual_scan_button:
				cameraScanActive = false;
				// Manual scan button - show barcode input popup
				LogUtility.log("SetScanEntryFragment", LogLevel.LOGLEVEL_MAXIMUM, LogType.UI, "prod_manual_scan pressed");
				Intent intent = new Intent(getActivity(), Popup.class);
				intent.putExtra("POPUP_TITLE", getResources().getString(R.string.barcode));
				intent.putExtra("POPUP_TEXT", getResources().getString(R.string.barcode_popup_text));
				intent.putExtra("POPUP_TYPE", Popup.PopupType.POPUP_TYPE_COMMENT_ONE.getCode());
				// Request code 786 is not one of the two scanning codes, so its result goes to the
				// scan helper in onActivityResult.
				requireActivity().startActivityForResult(intent, 786);
				if (ScanMethodDetector.isCameraSupported())
				{
					// While the popup is open the manual button's listener is removed, which
					// blocks a second popup until setManualScanEnabled(true) is called.
					setManualScanEnabled(false);
					if (scanner != null)
					{
						scanner.clearText();
					}
				}
				break;
			case R.id.camera_scan_button:
				// The flag is set before the activity starts, so whichever barcode deliverScan
				// receives next is the one dropped.
				cameraScanActive = true;
				if (scanner != null)
				{
					scanner.clearText();
				}
				LogUtility.log("SetScanEntryFragment", LogLevel.LOGLEVEL_MAXIMUM, LogType.UI, "prod_cam_scan pressed");
				startScanActivity();
				break;
			default:
				super.onClick(view);
				break;
		}
	}

	@Override
	public void setManualScanEnabled(boolean enabled)
	{
		// Without camera support the button is already hidden, so nothing changes. Otherwise only
		// the click listener is swapped, and the view's enabled state is left alone.
		if (!ScanMethodDetector.isCameraSupported())
		{
			return;
		}
		View target = manualScanButton;
		if (target == null)
		{
			return;
		}
		if (enabled)
		{
			target.setOnClickListener(this);
		}
		else
		{
			target.setOnClickListener(null);
		}
	}


	@Override
	public void onStart()
	{
		super.onStart();

		// Setup camera scanning if available
		setupScanControls();
	}

	@Override
	public void onStop()
	{
		LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, "onStop: Scanner goes into background");

		// The application context is passed to release; the scanner field itself is kept and
		// replaced by the next onStart.
		if (scanner != null)
		{
			Context ctx = getActivity();
			if (ctx != null)
			{
				scanner.release(ctx.getApplicationContext());
			}
		}

		super.onStop();
	}
}
