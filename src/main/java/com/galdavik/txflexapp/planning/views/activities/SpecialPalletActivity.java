/*
 * Shows and edits the special pallets attached to one pallet form entry, keeping two views of the
 * same data in step: the form node's rows (column 0 scan value, 1 loaded count, 2 unloaded count)
 * and the scannedPallets list of SpecialPallet objects. onCreate resolves the form entry under
 * LOCK, restores the list and scan mode, and then inflatePalletData draws a row per filled form
 * row and adds rows for listed pallets that have none. A scan from the built-in scanner or the
 * camera screen either adds a new row with a starting quantity or updates the quantity of a known
 * pallet. Typed edits flow back into both structures through the shared text watcher.
 * loadPalletData writes the form back and sets the activity result.
 */
package com.galdavik.txflexapp.planning.views.activities;

import app.model.FormNode;

import app.util.ViewClickUtility;
import app.util.ToastUtility;
import app.util.DimensionUtil;
import app.util.ViewUtils;
import app.util.Utility;
import app.util.KeyboardUtils;

import app.planning3.SpecialPallet;

import app.inputs.InputUtils;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galdavik.txflexapp.R;
import com.galdavik.txflexapp.core.views.layouts.ClearFocusRelativeLayout;
import com.galdavik.txflexapp.logging.Log;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;

import app.model.enums.ReportItemType;
import app.scanner.ActivityState;
import app.report.parse.FormElementAssembler;
import app.planning.PlanningNotificationUtility;
import app.ui.EditTextWatcher;
import app.util.BarcodeUtility;
import planning.PlanningTimestamps;

import java.util.ArrayList;
import java.util.List;

//This activity reads form data from the data holder as formelement
//connect the dots between formelement and pallets. If there isn't a pallet for an element, add it
//connect the dots between pallets and formelement. If there isn't a formelement for a pallet, add it
public final class SpecialPalletActivity extends PalletsActivityBase {

	private static final String TAG = "SpecialPalletActivity";

	/**
	 * Static, so shared by every instance; it guards building the registration form in onCreate
	 * and syncing it in loadPalletData.
	 */
	public final static Object LOCK = new Object();
	/**
	 * Intent extra keys for proposed load and unload quantities; onCreate reads them into
	 * loadDefault and unloadDefault, with -1 meaning absent.
	 */
	public final static String PROPOSE_LOAD_EXTRA = SpecialPalletActivity.class.getName() + ".proposeload";

	public final static String PROPOSE_UNLOAD_EXTRA = SpecialPalletActivity.class.getName() + ".proposeunload";

	/**
	 * The form entry edited here; its children are rows, and column 0 of a row holds the scan
	 * value that links the row to a SpecialPallet.
	 */
	public FormNode formElement = null;
	/**
	 * When true, edits, scans and the mode and camera buttons only show the overdue toast instead
	 * of changing data.
	 */
	public boolean readOnly = false;
	/**
	 * scanMode "0" targets the loaded column and any other value the unloaded one; amountMode "0"
	 * shows only loaded, "1" only unloaded, and the default "2" shows both.
	 */
	public String scanMode, amountMode;
	/**
	 * Position of formElement within the first child row of the registration node, taken from the
	 * FORM_INDEX extra.
	 */
	public int formIndex = 0;
	public ClearFocusRelativeLayout rootLayout;

	//for redraw purposes
	public LinearLayout palletContainer;
	public TextView titleView;
	public EditText barcodeInput;
	/**
	 * Holds the quantities that rows and the form are reconciled against; entries are found by
	 * building a probe SpecialPallet from a scan value and relying on its equality in indexOf and
	 * contains.
	 */
	public List<SpecialPallet> scannedPallets;
	//proposed quantities from the intent, -1 if none
	public int loadDefault, unloadDefault;
	/**
	 * Last quantity field that gained or lost focus; the text watcher writes edits to the cell
	 * this view's tag points at, and code that sets text itself clears it so that write is
	 * skipped.
	 */
	public View focusedView;
	/**
	 * Set once the planning overview is started; loadPalletData then returns without syncing.
	 */
	public boolean overviewRequested = false;
	
	/**
	 * Used only in read-only mode: when the finger lifts, the field is made unfocusable so no
	 * keyboard opens, and the toast explains why; returning false leaves the event unconsumed.
	 */
	public View.OnTouchListener touchListener = (view, motionEvent) -> {
        if(MotionEvent.ACTION_UP == motionEvent.getAction()){
            view.setFocusable(false);
            ToastUtility.showToastText(this.getApplicationContext(), getString(R.string.pallets_planning_due_date_overdue));
        }
        return false;
    };
    /**
     * Attached only to row quantity EditTexts, so the cast holds; it clears the hint while a field
     * is edited and shows " ... " once the field is left.
     */
    public View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			focusedView = v;
			if (hasFocus) {
				((EditText) SpecialPalletActivity.this.focusedView).setHint("");
			} else {
				((EditText) SpecialPalletActivity.this.focusedView).setHint(" ... ");
			}

		}
	};
	/**
	 * One instance serves every row's load and unload field, so it relies on focusedView to know
	 * which cell changed.
	 */
	public TextWatcher textWatcher = new EditTextWatcher() {

		public final void applyEdit(Editable editable, View focusedView) {
			if (readOnly) {
				ToastUtility.showToastText(SpecialPalletActivity.this.getApplicationContext(), getResources().getString(R.string.pallets_planning_due_date_overdue));
				return;
			}
			//remember who I am
			String key = (String) focusedView.getTag();
			if(key == null){
				return;
			}
			
			//list contains a row, same order as form
			//get tag from form element view
			String[] tags = InputUtils.splitKey(key);
			// A key must split into exactly two parts: the row index and the node within that row.
			if(tags.length != 2){
				return;
			}
			List<List<FormNode>> textViews = formElement.getChildren();
			//current node
			//change my value with the new typed number
			FormNode formItem = textViews.get(Integer.valueOf(tags[0])).get(Integer.valueOf(tags[1]));
			// Blank or whitespace-only input is stored in the form node as an empty string.
			formItem.setValue(editable != null && !editable.toString().trim().isEmpty() ? editable.toString() : "");
			//id of pallet (load or unload bc same row)
			//convert to id so I can find my pallet
			Long palletId = null; //delete defaults
			// Probe pallet carrying only the row's scan value, used to find the matching entry in
			// scannedPallets.
			SpecialPallet scannedPallet = new SpecialPallet();
				scannedPallet.setScanValue(textViews.get(Integer.valueOf(tags[0])).get(0).getValue());
			int index = scannedPallets.indexOf(scannedPallet);
			// The first key of a row is the loaded field and the second the unloaded field,
			// matching the tags set in addPalletRow.
			boolean isLoaded = InputUtils.isFirstKey(key);
			if (isLoaded) {
				// The row's fields take digits only, so Long.valueOf gets a whole number; blank
				// input stores null (palletId is always null here) rather than zero.
				scannedPallets.get(index).setLoadedValue(editable != null && !editable.toString().trim().isEmpty() ? Long.valueOf(editable.toString()) : palletId);

			} else {
				scannedPallets.get(index).setUnloadedValue(editable != null && !editable.toString().trim().isEmpty() ? Long.valueOf(editable.toString()) : palletId);
			}

		}

		@Override
		public void afterTextChanged(Editable editable) {
			// Skips text set by code while focusedView is null, as incrementQuantity does.
			if (focusedView != null)
				applyEdit(editable, focusedView);
		}
	};
	
	/**
	 * Runs on the main thread; message 0 is sent with a delay from onBarcodeScanned and hands
	 * focus back to the scanner.
	 */
	public final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(final Message msg) {
			// 0 = REQUEST_FOCUS_PDION_VIEW
			if (msg.what == 0) {
				Log.d(TAG, "REQUEST_FOCUS_PDION_VIEW received");
				focusBarcodeIfDefault();
			}
		}
	};
	
	@Override
	public EditText getScanInput() {
		// Looks the barcode field up once and caches it.
		return barcodeInput == null ? barcodeInput = findViewById(R.id.pdion_barcode_input) : barcodeInput;
	}

	@Override
	public void onBarcodeScanned(String barcode)
	{
		// Control characters are stripped before the value is logged or compared with stored scan
		// values.
		barcode = BarcodeUtility.stripControlChars(barcode);
        LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, "SpecialPalletActivity.handleBuiltInScan received " + barcode + " at " + System.currentTimeMillis());
        reenableScanner();
        if(readOnly)
        {
        	// Both outcomes touch views, so they go through runOnUiThread, which posts them when
        	// called from another thread.
        	runOnUiThread(() -> showLockedMessage());
        }
        else
        {
	        String finalBarcode = barcode;
			runOnUiThread(() -> handleBuiltInScanResult(finalBarcode));
			
	        if(builtInScannerSupported && scannerMode == ActivityState.DEFAULT){
	        	// Each scan cancels the pending message and schedules a new one, so scanner focus
	        	// returns 10 seconds after the last scan, not the first.
	        	handler.removeMessages(0);
	        	Log.d(TAG, "sending REQUEST_FOCUS_PDION_VIEW");
	        	handler.sendEmptyMessageDelayed(0, 10000);
	        }
        }
	}

	@Override
	public void loadPalletData() {
		// Once the overview has been requested, unsaved edits are dropped instead of synced.
		if (overviewRequested) {
			Log.d(TAG, "internalProcessFeedback feedback that's not yet processed will be forgotten");
			return;
		}
		synchronized (LOCK) {
			// Reads the index from the intent again instead of using formIndex; both come from the
			// same FORM_INDEX extra.
			int idx = getIntent().getIntExtra("FORM_INDEX", -1);
			dialogHelper.syncElementAtIndex(formElement, idx, selectionState);
			Intent intent = new Intent();
			// The index goes back as a String extra, while the incoming FORM_INDEX is read as an
			// int.
			intent.putExtra("FORM_INDEX", String.valueOf(formIndex));
			setResult(RESULT_OK, intent);
		}
	}
	
	@Override
	public boolean hasVisibleContent() {
		// A focused quantity field counts as visible content and the barcode field does not; any
		// other focus defers to the base class.
		View view = getCurrentFocus();
		if (view instanceof EditText) {
			return view != barcodeInput;
		}
		return super.hasVisibleContent();
	}

	/**
	 * Used for built-in scans. For an unknown value it gives the new pallet quantity 1 in the
	 * current mode, appends a header row to the form and returns the pallet, which joins
	 * scannedPallets only later, when addPalletRow binds that row. For a known value it updates or
	 * reports it and returns null.
	 */
	public final SpecialPallet addBarcodeToList(String scanValue) {
		Log.d(TAG, "addBarcodeToList: " + scanValue);
		SpecialPallet sp = null;
		
		SpecialPallet scannedPallet = new SpecialPallet(scanValue);
		//if you can't find it, then add the barcode
		if (!scannedPallets.contains(scannedPallet)) {
			setDefaultQuantity(scannedPallet);
			//header row
			List<List<FormNode>> rows = formElement.getChildren();
			List<FormNode> newRow = FormElementAssembler.buildHeaderRow(formElement, scannedPallet);
			rows.add(newRow);
			sp = scannedPallet;
		} else {
			
			int index = scannedPallets.indexOf(scannedPallet);
			SpecialPallet pallet = scannedPallets.get(index);
			String message = "";
			//in case the quantity has been modified in the meantime by the user
			if(pallet.getLoadedValue() != null && pallet.getLoadedValue() > 0 && scanMode.equals("0")) {
				message = getResources().getString(R.string.pallets_already_loaded_and_already_selected);
			} else if(pallet.getUnloadedValue() != null && pallet.getUnloadedValue() > 0 && scanMode.equals("1")){
				message = getResources().getString(R.string.pallets_already_unloaded_and_already_selected);
			} else {
			message = incrementQuantity(scanValue, pallet);
			updateFormElement(pallet);
			}
			// Message templates carry a [[BARCODE]] placeholder that is replaced by the scan
			// value.
			message = message.replace("[[BARCODE]]", scanValue);
			//TODO toast not synced with pallet name
			ToastUtility.showToastText(getApplicationContext(), message);
			
		}
		Log.d(TAG, "addBarcodeToList finished: " + scanValue);
		return sp;
	}
	
	public final void handleBuiltInScanResult(String scanValue) {
		Log.d(TAG, "handleBuiltInScan " + System.currentTimeMillis());
		SpecialPallet sp = addBarcodeToList(scanValue);
		// Null means a known value already handled inside addBarcodeToList, so no row is drawn.
		if(sp != null){
			List<List<FormNode>> rows = formElement.getChildren();
			// The new row was just appended, so its index is size minus one; null means there is
			// no leftover list to prune.
			addPalletRow(rows, rows.size() -1, null);
			suspendScanner();
			dispatchFeedback(FeedbackAction.NOTHING);	
		}
		Log.d(TAG, "handleBuiltInScan finished");
	}
	
	/**
	 * Rebuilds every row view from scratch in two passes. The first draws each form row that has a
	 * scan value; bindPalletRow removes each matched pallet from foundPallets and registers
	 * unmatched ones in scannedPallets. The second gives each pallet still in foundPallets, known
	 * to the list but absent from the form, a new form row and view.
	 */
	private void inflatePalletData() {
		Log.d(TAG, "inflatePalletData special pallet data");

		final List<List<FormNode>> rows = formElement.getChildren();

		palletContainer.removeAllViews();
		//keep a list of remaining specialpallets -> leftover non-forms get processed after
		List<SpecialPallet> foundPallets = new ArrayList<>(scannedPallets);

		//dynamically insert and connect the dots
		for (int i = 0; i < rows.size(); i++) {
			//form row listItem: track nr, load, unload
			FormNode listItem = rows.get(i).get(0);
			// Rows without a scan value, such as the empty placeholder row, get no view.
			if (TextUtils.isEmpty(listItem.getValue())) continue;

			
			addPalletRow(rows, i, foundPallets);

		}
		//add the rest to the form. A single empty row gets replaced instead of added to.
		//take trace number of sp. header row has elements track nr, then load, then unload
		for (SpecialPallet sp : foundPallets) {
			// A form whose only row is the empty placeholder has that row replaced, so no blank
			// row stays ahead of real pallets.
			if(rows.size() == 1 && TextUtils.isEmpty(rows.get(0).get(0).getValue())) {
				rows.set(0, FormElementAssembler.buildHeaderRow(formElement, sp));
			} else {
				rows.add(FormElementAssembler.buildHeaderRow(formElement, sp));
			}
			addPalletRow(rows, rows.size() -1, null);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


        // The root can take focus in touch mode so suspendScanner can pull focus off the quantity
        // fields; any touch on it also suspends the scanner.
        rootLayout = findViewById(R.id.specialpallets_root_layout);
		rootLayout.setClearFocusActivity(this);
		rootLayout.setFocusable(true);

		rootLayout.setFocusableInTouchMode(true);
		rootLayout.setOnTouchListener((view, me) -> onCanvasTouch(view, me));

		contentLayer = findViewById(R.id.layer_sp_content);

		actionButton = findViewById(R.id.sp_back_button);
		actionButton.setOnClickListener(this);

		footerLayer = findViewById(R.id.sp_footer);
		overlayLayer = findViewById(R.id.sp_overlay);
		toolbarLayer = findViewById(R.id.sp_toolbar);

		palletContainer = findViewById(R.id.sp_pallet_rows);

		compositeDisposable.add(ViewClickUtility.setClickListener(findViewById(R.id.sp_home_button), this));


		findViewById(R.id.sp_pallet_camera).setOnClickListener(this);
		setupPlaceTitle();
		ViewUtils.setLeftOf((TextView) findViewById(R.id.sp_load), R.id.sp_pallet_scan_mode);
		titleView = findViewById(R.id.sp_pallet_);
		String title = getIntent().getStringExtra("Pallet_Title");
		titleView.setText(title == null ? "Pallet" : title);

		// The planning selection comes from the intent extras and drives the read-only check, the
		// form lookup and the camera intent.
		selectionState = PlanningTimestamps.createStateFromBundle(getApplicationContext(), getIntent().getExtras());

		// readOnly is the repository's answer for this selection's type and id, taken as it
		// stands.
		readOnly = planningRepository.canChangeStatus(selectionState.getType(), selectionState.getId());

		// -1 when the extra is missing; setLoadQuantity and setUnloadQuantity then fall back to 1.
		loadDefault = getIntent().getIntExtra(PROPOSE_LOAD_EXTRA, -1);
		unloadDefault = getIntent().getIntExtra(PROPOSE_UNLOAD_EXTRA, -1);

		synchronized (LOCK)
		{
			// Built while holding LOCK, the same monitor loadPalletData holds while syncing.
			FormNode parentFormNode = dataHolder.buildRegistration(selectionState, ReportItemType.PALLET);
			// A null registration means the feedback data is gone; the activity ends before any
			// view depending on it is filled.
			if (parentFormNode == null) {
				LogUtility.log(LogLevel.LOGLEVEL_ALWAYS, LogType.FLEX, "Timing issue: feedback got removed while opening the activity special pallets, finishing the activity");
				finish();
				return;
			}

			formIndex = getIntent().getIntExtra("FORM_INDEX", -1);
			// The entry sits in the first child row of the registration, at position formIndex.
			formElement = parentFormNode.getChildren().get(0).get(formIndex);
			Log.d(TAG, "oncreate spformelement nr " + (formElement.getChildren().size() - 1) + " - 0 tracknumber " + formElement.getChildren().get(formElement.getChildren().size() - 1).get(0).getStartTime()
					+ " x - 1 tracknumber: " + formElement.getChildren().get(formElement.getChildren().size() - 1).get(1).getStartTime());

		}

		// After recreation the pallet list and chosen mode come back from the bundle written in
		// onSaveInstanceState; otherwise the list starts empty and the mode comes from the intent.
		if (savedInstanceState != null) {
			scannedPallets = (ArrayList<SpecialPallet>) savedInstanceState.getSerializable("SP");
			scanMode = savedInstanceState.getString("ConfigValue");
		} else {
			scannedPallets = new ArrayList<>();
			scanMode = getIntent().getStringExtra("Scan_Value");
		}

		// Default mode "0" makes scans target the loaded column.
		scanMode = scanMode == null ? "0" : scanMode;

		amountMode = getIntent().getStringExtra("AmountPallet");
		amountMode = amountMode == null || amountMode.trim().isEmpty() ? "2" : amountMode;
		/*--------------------
		---------------------
		Set amount mode
		---------------------
		--------------------*/

		ImageView scanModeImage = findViewById(R.id.sp_pallet_scan_mode);
		scanModeImage.setImageResource(scanMode.equals("0") ? R.drawable.drop_down_arrow_up_blue : R.drawable.drop_down_arrow_down_blue);

		scanModeImage.setOnClickListener(this);

		// Load-only mode pins the footer to the right, hides the mode toggle and forces scanMode
		// to "0"; unload-only mode below forces "1". For "2" or any other value both columns stay
		// and the user toggles the mode.
		if (amountMode.equals("0")) {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) footerLayer.getLayoutParams();
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			footerLayer.setLayoutParams(params);
			scanModeImage.setVisibility(View.GONE);

			scanMode = "0";

			footerLayer.setVisibility(View.VISIBLE);
			overlayLayer.setVisibility(View.GONE);
			toolbarLayer.setVisibility(View.GONE);

		} else if (amountMode.equals("1")) {
			scanModeImage.setVisibility(View.GONE);
			scanMode = "1";

			footerLayer.setVisibility(View.GONE);
			toolbarLayer.setVisibility(View.VISIBLE);
			overlayLayer.setVisibility(View.VISIBLE);

		}

		// Must come after the list restore and mode setup, since row binding and applyRowWidths
		// read them.
		inflatePalletData();

		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

	}

	/**
	 * Returns false so the touch still gets the view's normal handling.
	 */
	public final boolean onCanvasTouch(View view, MotionEvent me) {
		suspendScanner();
		return false;
	}


	/**
	 * Builds and binds one row view for rows[index]; scannedBarcodes, when not null, is the
	 * leftover list from inflatePalletData that bindPalletRow prunes. The view is attached later
	 * by a task posted to titleView.
	 */
	public final void addPalletRow(final List<List<FormNode>> rows, int index, List<SpecialPallet> scannedBarcodes) {

		try {
			Thread.sleep(1);
		} catch (InterruptedException ie) {
			Log.e(TAG, "Sleep was interrupted", ie);
			Thread.currentThread().interrupt();
		}

		// Probe pallet known only by the row's scan value; bindPalletRow either registers it or
		// uses the listed entry that matches it.
		SpecialPallet palletId = new SpecialPallet();
		View rowView = View.inflate(this, R.layout.row_spec_pallet, null);
		((TextView) rowView.findViewById(R.id.spec_pal_id)).setText(rows.get(index).get(0).getValue());
		rowView.findViewById(R.id.spec_pal_id_amounts).setVisibility(View.GONE);
		//hide disconnect in pallet.java
		rowView.findViewById(R.id.spec_pal_id_disconnect).setVisibility(View.GONE);

		EditText leftEditableNumber = rowView.findViewById(R.id.spec_pal_id_load);
		EditText rightEditableNumber = rowView.findViewById(R.id.spec_pal_id_unload);
		//set my id
		palletId.setScanValue(rows.get(index).get(0).getValue());
		
		// Binding sets the field text before the text watcher is attached below, so filling the
		// fields does not write back through applyEdit.
		bindPalletRow(palletId, rows, scannedBarcodes, leftEditableNumber, rightEditableNumber, index);

		applyRowWidths(rightEditableNumber, leftEditableNumber);

		// Read-only rows get no watcher and no tags, so their fields never feed edits back.
		if(readOnly)
		{
			leftEditableNumber.setOnTouchListener(touchListener);
			rightEditableNumber.setOnTouchListener(touchListener);
		}
		else
		{
			// Tags carry the row index so applyEdit and the editor action listener can find the
			// form cell and the row.
			leftEditableNumber.setOnFocusChangeListener(focusListener);
			leftEditableNumber.addTextChangedListener(textWatcher);
			//I need the key to navigate in the formelements
			leftEditableNumber.setTag(InputUtils.encodeFirstKey(index));
			//handle keyboard buttons and enter
			leftEditableNumber.setOnEditorActionListener(editorActionListener);
			rightEditableNumber.setOnFocusChangeListener(focusListener);
			rightEditableNumber.addTextChangedListener(textWatcher);
			//I need the key to navigate in the formelements
			rightEditableNumber.setTag(InputUtils.encodeSecondKey(index));
			rightEditableNumber.setOnEditorActionListener(editorActionListener);

		}
		
		// Posting defers attaching the view to the main thread's queue, so rows appear in the
		// order addPalletRow was called.
		titleView.post(() -> addRowView(rowView));

	}

	/**
	 * Both fields get the width of the layer_hulk_blue drawable. In load-only mode the loaded
	 * field takes the unloaded field's layout params, moving it into that slot, and the unloaded
	 * field is hidden; in unload-only mode the loaded field is hidden. INVISIBLE keeps the hidden
	 * field's space.
	 */
	public final void applyRowWidths(EditText unloaded, EditText loaded) {
		int w = DimensionUtil.getDrawableWidth(this, R.drawable.layer_hulk_blue, 10);
		unloaded.setWidth(w);
		loaded.setWidth(w);

		if (amountMode.equals("0")) {
			loaded.setLayoutParams(((RelativeLayout.LayoutParams) unloaded.getLayoutParams()));
			unloaded.setVisibility(View.INVISIBLE);
			overlayLayer.setVisibility(View.INVISIBLE);
		} else if (amountMode.equals("1")) {
			loaded.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Handles only the Next action on an unload field: on the row whose index equals the list size
	 * minus one (index 2 with three pallets) it ends editing, hides the keyboard and consumes the
	 * action. Every other case returns false so the default focus move happens.
	 */
	public TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			if (actionId == EditorInfo.IME_ACTION_NEXT) {
				String key = (String) v.getTag();
				switch (v.getId()) {
					case R.id.spec_pal_id_unload:
						String[] tags = InputUtils.splitKey(key);
						//if this is the last row, stop editing
						if (tags[0].equals(String.valueOf(scannedPallets.size() - 1))) {

							onLastRowReached();
							KeyboardUtils.hideSoftInput(v);
							return true;
						}
				}
			}
			return false;
		}
	};


	/**
	 * Linear search of the drawn rows by the text of their id field; returns the first match, or
	 * null when no row shows that value, for instance while a posted row view has not been
	 * attached yet.
	 */
	public final View findRowByBarcode(String barcode) {
		for (int i = 0; i < palletContainer.getChildCount(); i++) {
			if (((TextView) palletContainer.getChildAt(i).findViewById(R.id.spec_pal_id)).getText().equals(barcode)) {
				return palletContainer.getChildAt(i);
			}
		}
		return null;
	}

	@Override
	public void onClick(View v) {
		// The base class sees every click first; the switch then handles this screen's buttons.
		super.onClick(v);

		switch (v.getId()) {
			case R.id.sp_back_button:
				Log.d(TAG, "Back pressed");
				// Back while the keyboard is up only dismisses it; back without a keyboard
				// finishes through the FINISH feedback.
				if (KeyboardUtils.isKeyboardVisible(v)) {
					Log.d(TAG, "Removing keyboard");
					suspendScanner();
					dispatchFeedback(FeedbackAction.NOTHING);
				} else {
					Log.d(TAG, "Finishing app");
					dispatchFeedback(FeedbackAction.FINISH);
				}
				break;

			case R.id.sp_pallet_scan_mode:
				if(readOnly)
				{
					ToastUtility.showToastText(getApplicationContext(), getResources().getString(R.string.pallets_planning_due_date_overdue));
					return;
				}
				focusBarcodeIfDefault();
				Log.d(TAG, "sp_pallet_");
				dispatchFeedback(FeedbackAction.NOTHING);
				if(v instanceof  ImageView) {
					toggleScanMode((ImageView) v);
				}
				break;

			case R.id.sp_pallet_camera:
				if(readOnly)
				{
					ToastUtility.showToastText(getApplicationContext(), getResources().getString(R.string.pallets_planning_due_date_overdue));
					return;
				}
				focusBarcodeIfDefault();
				Log.d(TAG, "sp_pallet_camera");
				dispatchFeedback(FeedbackAction.NOTHING);
				// Opens the camera scanner with the job context; its result returns to
				// onActivityResult under request code 777.
				Intent intent = new Intent(this, PalletScanning.class);
				//fill the intent with the data for planning
				intent.putExtra("prodId",
						getIntent().getLongExtra("prodId", 0));
				intent.putExtra("placeId",
						getIntent().getLongExtra("placeId",
								0));
				intent.putExtra("JobId", getIntent()
						.getLongExtra("JobId", 0));
				intent.putExtra("PLANNING_LEVEL", selectionState.getType().getCode());
				startActivityForResult(intent, 777);
				break;

			case R.id.sp_home_button:
				LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.UI, "SpecialPalletActivity: home button pressed");
				KeyboardUtils.hideSoftInput(v);
				dispatchFeedback(FeedbackAction.GO_TO_HOME);
				break;
			default:
				Log.e(TAG, "clicked on something we don't handle: " + v.getId());
		}

	}

	public final void showLockedMessage()
	{
		ToastUtility.showToastText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.pallets_planning_due_date_overdue));
	}
	

	@Override
	public void onLastRowReached() {
		suspendScanner();
	}

	/**
	 * Copies the pallet's quantities into the first form row whose scan value equals the pallet
	 * name, with null quantities becoming empty strings; rows after the first match are not
	 * visited.
	 */
	public final void updateFormElement(SpecialPallet scannedPallet) {
		
		Log.d(TAG, "updateFormElement");
		final List<List<FormNode>> rows = formElement.getChildren();
		for(int i = 0; i < rows.size(); i++)
		{
			FormNode item = rows.get(i).get(0);
			if(item.getValue() != null && item.getValue().equals(scannedPallet.getName()))
			{
				Log.e(TAG, "Updating Form elements with load and unload value");
				
				List<FormNode> formSpecialPallet = rows.get(i);
				FormNode loadedPallet = formSpecialPallet.get(1);
				loadedPallet.setValue(scannedPallet.getLoadedValue() != null ? String.valueOf(scannedPallet.getLoadedValue()) : "");
				
				FormNode unloadedPallet = formSpecialPallet.get(2);
				unloadedPallet.setValue(scannedPallet.getUnloadedValue() != null ? String.valueOf(scannedPallet.getUnloadedValue()) : "");
				break;
			}
		}
		Log.d(TAG, "updateFormElement finished");
	}

	/**
	 * Gives a new pallet quantity 1 in the column the current mode targets; the proposed defaults
	 * from the intent are not used on this path.
	 */
	public final void setDefaultQuantity(SpecialPallet scannedPallet) {

		if (scanMode.equals("0")) { 

			scannedPallet.setLoadedValue((long) 1);
		} else {

			scannedPallet.setUnloadedValue((long) 1);
		}
	}
	
	/**
	 * Sets the current mode's quantity to 1 in both the row's field and the pallet, rather than
	 * adding to it. Example: a pallet with unloaded null scanned in mode "1" ends with unloaded 1.
	 * If no drawn row shows the value, the pallet stays unchanged but the message is still
	 * returned.
	 */
	public final String incrementQuantity(String scanValue, SpecialPallet pallet) {
		String message;
		View row = findRowByBarcode(scanValue);
		View previousFocus = focusedView;
		boolean isLoad = scanMode.equals("0");
		if (isLoad) {
			message = getResources().getString(R.string.pallets_already_loaded_and_new);
			if(row != null)
			{
				// Clearing focusedView makes the text watcher skip this change; the previous value
				// is put back right after.
				focusedView = null;
				((EditText) row.findViewById(R.id.spec_pal_id_load)).setText("1"); //setValueProcessed number amount of scanned pallet.
				focusedView = previousFocus;
				pallet.setLoadedValue((long) 1);
			}

		} else {
			message = getResources().getString(R.string.pallets_already_unloaded_and_new);
			if(row != null)
			{
				focusedView = null;
				((EditText) row.findViewById(R.id.spec_pal_id_unload)).setText("1"); //setValueProcessed number amount of scanned pallet.
				focusedView = previousFocus;
				pallet.setUnloadedValue((long) 1);
			}
		}
		return message;
	}

	/**
	 * Acts only while the built-in scanner is in default state; otherwise it does nothing, unlike
	 * suspendScanner, which acts in both cases.
	 */
	public final void focusBarcodeIfDefault(){
		if (builtInScannerSupported && scannerMode == ActivityState.DEFAULT) {
			suspendScanner();
		}
		
	}

	/**
	 * Runs from the task posted in addPalletRow, so on the main thread; it also reveals the title
	 * once a row exists.
	 */
	public final void addRowView(View v) {
		android.os.Process.setThreadPriority(1);
		titleView.setVisibility(View.VISIBLE);
		palletContainer.addView(v, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		
	}
	
	/**
	 * Used for camera results with an unknown value: builds the row view, sets the proposed or
	 * fallback quantity, writes a header row into the form and adds the pallet to scannedPallets
	 * directly instead of through bindPalletRow.
	 */
	public final void handleNewScan(String scanValue, SpecialPallet scannedPallet)
	{
		Log.d(TAG, "scannedBarcodes does not contains scanned value");
		View rowView = View.inflate(this, R.layout.row_spec_pallet, null);
		((TextView) rowView.findViewById(R.id.spec_pal_id)).setText(scanValue);
		rowView.findViewById(R.id.spec_pal_id_amounts).setVisibility(View.GONE);

		//hide disconnect in pallet.java
		rowView.findViewById(R.id.spec_pal_id_disconnect).setVisibility(View.GONE);

		// Index 0 replaces the placeholder when the first form row has no scan value; otherwise
		// the row is appended and its index is the current row count. Example: three filled rows
		// give index 3.
		int index = 0;
		//formelement is pointing at an arraylist of list formelements:
		//first arraylist row contains header but no plane items.
		FormNode headItem = formElement.getChildren().get(0).get(0);
		if (headItem.getValue() != null && !headItem.getValue().isEmpty()) {
			//form element is a linear data structure.
			index = formElement.getChildren().size();
		}

		EditText leftEditableNumber = rowView.findViewById(R.id.spec_pal_id_load);
		leftEditableNumber.setTag(InputUtils.encodeFirstKey(index));
		leftEditableNumber.setOnEditorActionListener(editorActionListener);
		EditText rightEditableNumber = rowView.findViewById(R.id.spec_pal_id_unload);
		rightEditableNumber.setTag(InputUtils.encodeSecondKey(index));
		rightEditableNumber.setOnEditorActionListener(editorActionListener);

		applyRowWidths(rightEditableNumber, leftEditableNumber);
		
		String message;

		// The quantity text is set before the watchers are attached below, so it does not trigger
		// applyEdit.
		if (scanMode.equals("0")){
			setLoadQuantity(leftEditableNumber, scannedPallet);
			message = getResources().getString(R.string.pallets_already_loaded_and_new);
		} else {
			setUnloadQuantity(rightEditableNumber, scannedPallet);
			message = getResources().getString(R.string.pallets_already_unloaded_and_new);
		}

		leftEditableNumber.setOnFocusChangeListener(focusListener);
		leftEditableNumber.addTextChangedListener(textWatcher);
		rightEditableNumber.setOnFocusChangeListener(focusListener);
		rightEditableNumber.addTextChangedListener(textWatcher);

		// Built after the quantity has been set on the pallet.
		List<FormNode> newRow = FormElementAssembler.buildHeaderRow(formElement, scannedPallet);
		// index == 0 use set() instead of add()
		if(index == 0) {
			formElement.getChildren().set(index, newRow);
		} else {
			formElement.getChildren().add(newRow);
		}
		
		Log.d(TAG, "adding value to scannedBarcodes");
		// Added here directly, so a later inflatePalletData treats this pallet as already known.
		scannedPallets.add(scannedPallet);
		suspendScanner();
		titleView.post(() -> addRowViewWithTitle(rowView));
		message = message.replace("[[BARCODE]]", scanValue);
		ToastUtility.showToastText(getApplicationContext(), message);
		Log.d(TAG, "onActivityResult processFeedback");
		dispatchFeedback(FeedbackAction.NOTHING);		
	}
	
	public final void addRowViewWithTitle(View rowView) {
		Log.d(TAG, " onActivityResult change title");
		SpecialPalletActivity.this.titleView.setVisibility(View.VISIBLE);
		SpecialPalletActivity.this.palletContainer.addView(rowView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		Log.d(TAG, " onActivityResult change title finished");
	}
	
	/**
	 * Makes the same choice as the duplicate branch of addBarcodeToList, but a fresh quantity uses
	 * the intent's proposed default (or 1) instead of a fixed 1, and the pallet and form row are
	 * updated even when no row view is found.
	 */
	public final void handleDuplicateScan(String scanValue, SpecialPallet scannedPallet) {
		int index = scannedPallets.indexOf(scannedPallet);
		SpecialPallet pallet = scannedPallets.get(index);
		String message = "";
		//in case the quantity has been modified in the meantime by the user
		if(pallet.getLoadedValue() != null && pallet.getLoadedValue() > 0 && scanMode.equals("0")) {
			message = getResources().getString(R.string.pallets_already_loaded_and_already_selected);
		} else if(pallet.getUnloadedValue() != null && pallet.getUnloadedValue() > 0 && scanMode.equals("1")){
			message = getResources().getString(R.string.pallets_already_unloaded_and_already_selected);
		} else {

			View scannedRow = findRowByBarcode(scanValue);
			boolean isLoad = scanMode.equals("0");
			if (isLoad) {
				message = getResources().getString(R.string.pallets_already_loaded_and_new);
				setLoadQuantity(scannedRow != null ? scannedRow.findViewById(R.id.spec_pal_id_load) : null, pallet);

			} else {
				message = getResources().getString(R.string.pallets_already_unloaded_and_new);
				setUnloadQuantity(scannedRow != null ? scannedRow.findViewById(R.id.spec_pal_id_unload) : null, pallet);
			}
			updateFormElement(pallet);
		}
		
		message = message.replace("[[BARCODE]]", scanValue);
		ToastUtility.showToastText(getApplicationContext(), message);
	}

	/**
	 * Entry point for camera results; nothing happens when the ScannedValue extra is missing.
	 */
	public final void handleScanResult(Intent data) {
		if (readOnly) {
			ToastUtility.showToastText(getApplicationContext(), getResources().getString(R.string.pallets_planning_due_date_overdue));
			return;
		}
		if (data != null && data.getStringExtra("ScannedValue") != null) {
			String scanValue = data.getStringExtra("ScannedValue");
			LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, ".onActivityResult: manual entry: " + scanValue, LogType.FLEX, LogType.UI);

			SpecialPallet scannedPallet = new SpecialPallet(scanValue);
			//if you can't find it, then you won't find it in formelement either
			Log.d(TAG, "onActivityResult data!=null");
			// Unknown values get a new row; known ones are reported or given a fresh quantity in
			// place.
			if (!scannedPallets.contains(scannedPallet)) {
				//add to view
				handleNewScan(scanValue, scannedPallet);
			} else {
				handleDuplicateScan(scanValue, scannedPallet);

			}
		}
	}

	@Override
	public void onActivityResult(final int requestCode, int resultCode, Intent data) {
		Log.d(TAG, "onActivityResult requestCode " + requestCode + " resultCode " + resultCode);
		super.onActivityResult(requestCode, resultCode, data);
		// 777 is the camera scan started from onClick. 793 and 800 share handling, with 800 first
		// clearing the planning tables whatever the result; on RESULT_OK either one marks the
		// overview as requested and opens it.
		switch (requestCode) {
			case 777: {
				if (resultCode == RESULT_OK) {
					handleScanResult(data);
				}
				break;
			}
			case 793:
			case 800:
				if(requestCode == 800) {
					Utility.clearPlanningTables();
				}
				if (resultCode == RESULT_OK) {
					overviewRequested = true;
					Log.d(TAG, "onActivityResult PLANNINGOVERVIEWREQUEST");
					startPlanningOverview();
				}
		}
		// Runs for every request code, including ones not listed above.
		suspendScanner();
    	Log.d(TAG, "onActivityResult finished");
	}

	/**
	 * Flips between load mode "0" and unload mode "1" and swaps the arrow to match.
	 */
	public final void toggleScanMode(ImageView scanModeImage) {
		if (scanMode.equals("0")) {
			scanModeImage.setImageResource(R.drawable.drop_down_arrow_down_blue);
			scanMode = "1";

		} else {
			scanModeImage.setImageResource(R.drawable.drop_down_arrow_up_blue);
			scanMode = "0";
		}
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
	
	@Override
	public void onGoToPlanningOverview() {
		// overviewRequested is set only when the popup was shown, which then stops loadPalletData
		// from syncing.
		if(PlanningNotificationUtility.showPopupIfAllowed(this, true, true))
		{
			overviewRequested = true;
		}
	}

	@Override
	public void onPlaceStartConfirmationFailed() {
		PlanningNotificationUtility.showForcedPopup(this);
	}

	@Override
	public void onGoToTechnicalConfigurationPopup() {
		Utility.parseTechnicalConfig(this, 31);
	}
	
	@Override
	public void onGoToPlanningOverviewIfDeeper(boolean force) {
		if (force) {
			PlanningNotificationUtility.showPopupIfAllowed(this, true, true);
		}
		else {
			PlanningNotificationUtility.showForcedPopup(this);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		suspendScanner();
	}
	
	@Override
	public void onUpdatePlanningOverview() {
		syncManager.showActivityDialog(this, selectionState);
	}

	/**
	 * Saves what onCreate restores: the mode under "ConfigValue" and the list under "SP". The cast
	 * holds because this class only assigns ArrayList instances to the list.
	 */
	@Override
	public void onSaveInstanceState(Bundle bundle) {
		super.onSaveInstanceState(bundle);
		bundle.putString("ConfigValue", scanMode);
		bundle.putSerializable("SP", (ArrayList<SpecialPallet>) scannedPallets);
		focusBarcodeIfDefault();
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_specialpallets;
	}


	/**
	 * Reconciles one form row with scannedPallets. An unknown pallet is initialised from the row's
	 * load and unload cells (blank becomes null) and added to the list. For a known pallet the
	 * list wins: its values overwrite the row cells, since edits may have changed them, and it is
	 * removed from the leftover list so inflatePalletData does not draw it twice. Either way the
	 * fields then show the row's values.
	 */
	public final void bindPalletRow(SpecialPallet pallet, List<List<FormNode>> rows, List<SpecialPallet> scannedBarcodes, EditText edtLoaded, EditText  edtUnloaded, int index) {
		if (!scannedPallets.contains(pallet)) {
			pallet.setLoadedValue(rows.get(index).get(1).getValue() == null || rows.get(index).get(1).getValue().trim().isEmpty() ? null : Long.valueOf(rows.get(index).get(1).getValue()));
			pallet.setUnloadedValue(rows.get(index).get(2).getValue() == null || rows.get(index).get(2).getValue().trim().isEmpty() ? null : Long.valueOf(rows.get(index).get(2).getValue()));
			scannedPallets.add(pallet);

			fillRowTexts(rows, edtLoaded, edtUnloaded, index);
		}else{
			//get real value! it could have deviated from the original in the meantime
			int palletIndex = scannedPallets.indexOf(pallet);
			SpecialPallet palletAdded = scannedPallets.get(palletIndex);

			//retrieve back the parameters from the global list which contains the right value
			rows.get(index).get(1).setValue(palletAdded.getLoadedValue() == null ? "" : String.valueOf(palletAdded.getLoadedValue()));//load
			rows.get(index).get(2).setValue(palletAdded.getUnloadedValue() == null ? "" : String.valueOf(palletAdded.getUnloadedValue()));//unload
			fillRowTexts(rows, edtLoaded, edtUnloaded, index );
			if(scannedBarcodes != null)
				scannedBarcodes.remove(palletAdded);
		}
	}

	/**
	 * Blank cells leave the field empty so its hint shows.
	 */
	public final void fillRowTexts(List<List<FormNode>> rows, EditText edtLoaded, EditText edtUnloaded, int index ) {
		if (rows.get(index).get(1).getValue() != null && !rows.get(index).get(1).getValue().trim().isEmpty()) {
			edtLoaded.setText(rows.get(index).get(1).getValue());
		}

		if (rows.get(index).get(2).getValue() != null && !rows.get(index).get(2).getValue().trim().isEmpty()) {
			edtUnloaded.setText(rows.get(index).get(2).getValue());
		}
	}

	/**
	 * Proposed load from the intent, or 1 when absent. Example: PROPOSE_LOAD_EXTRA 5 sets loaded 5
	 * and the text "5"; with no extra onCreate stores -1, which gives 1. A null field updates only
	 * the pallet.
	 */
	public final void setLoadQuantity(EditText leftEditableNumber, SpecialPallet scannedPallet) {
		
		String firstResultProcessedNumber;
		Long firstResultProcessedLoaded;
		if (loadDefault != -1) { firstResultProcessedLoaded = (long) loadDefault;
		} else {
			firstResultProcessedLoaded = (long) 1;
		}

		firstResultProcessedNumber = String.valueOf(firstResultProcessedLoaded);
		scannedPallet.setLoadedValue(firstResultProcessedLoaded);
		if (leftEditableNumber != null)
			leftEditableNumber.setText(firstResultProcessedNumber); //setValueProcessed number amount of processed pallet.
		
	}

	/**
	 * Same as setLoadQuantity but for the unloaded column, using the value from
	 * PROPOSE_UNLOAD_EXTRA.
	 */
	public final void setUnloadQuantity(EditText rightEditableNumber, SpecialPallet scannedPallet) {
		
		String firstResultProcessedNumber;
		Long firstResultProcessedUnloaded;
		if (unloadDefault != -1) {
			firstResultProcessedUnloaded = (long) unloadDefault;
		} else {
			firstResultProcessedUnloaded = (long) 1;
		}

		firstResultProcessedNumber = String.valueOf(firstResultProcessedUnloaded);
		scannedPallet.setUnloadedValue(firstResultProcessedUnloaded);
		if (rightEditableNumber != null)
			rightEditableNumber.setText(firstResultProcessedNumber); //setValueProcessed number amount of processed pallet.
	}

	@Override
	public void renderView() {
		super.renderView();
		updateUi();
	}

	@Override
	public void updateUi() {
		// Restyles the top bar, footer, toolbar, title and done button each time renderView runs.
		setTopBarColor(contentLayer);
		layerView(footerLayer, R.drawable.layer_midget_blue);
		layerView(toolbarLayer, R.drawable.layer_hulk_blue);
		setTextColor((TextView) findViewById(R.id.sp_pallet_));
		actionButton.setText(getText(R.string.utility_done));
		setButtonColor(actionButton);
	}

	/**
	 * With the built-in scanner in default state the base handling runs; otherwise the keyboard is
	 * hidden and the root layout takes focus, which pulls focus off any quantity field.
	 */
	@Override
	public void suspendScanner() {
		if (builtInScannerSupported && scannerMode == ActivityState.DEFAULT) {
			super.suspendScanner();
		} else {
			KeyboardUtils.hideKeyboard(this);
			rootLayout.requestFocus();
		}		
	}
	
}
