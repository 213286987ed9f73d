/*
 * Product selection entry for a place or job. populateSpinner fills a header spinner with product
 * planning items, either the cached list when an earlier answer exists or the active items of the
 * current place, and preselects the earlier answer. On scanner devices whose entry isDiscounted, a
 * BarcodeScannerHelper delivers scans to deliverScan, which matches the barcode against display
 * names, selects the item and submits at once. Spinner position 0 is the header, so item index i
 * sits at position i + 1. submitSelection caches the list in ItemCache and hands the host a
 * SelectedProduct.
 */
package app.ui.entry;

import app.adapters.HeaderSpinnerAdapter;
import app.dispatch.message.SetProductMessage;
import app.enums.LocationLevel;
import app.form.entry.SelectedProduct;
import app.helpers.BarcodeScannerHelper;
import app.helpers.BeepManager;
import app.helpers.ItemCache;
import app.planning.adapter.PlanningLocationAdapter;
import app.planning.PlanningConfig;
import app.planning.ProductPlanningItem;
import app.scanner.ScanMethodDetector;
import app.util.BarcodeUtility;
import app.util.ViewUtils;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.galdavik.txflexapp.R;
import com.galdavik.txflexapp.core.ui.CustomSpinner;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public final class ProductSpinnerFragment extends PlanningFragmentBase implements BarcodeScannerHelper.BarcodeInputHost
{
    /**
     * Set in initView from ScanMethodDetector; gates both the scan helper and the beep setting
     * "1".
     */
    public boolean DEV_ONLY_FEATURE_ENABLED;
    /**
     * Set only when loadScanSettings turns beeping on; deliverScan beeps only while it is
     * non-null.
     */
    public BeepManager loadingHelper;
    public ArrayList<ProductPlanningItem> products;
    public BarcodeScannerHelper scanDialog;
    public CustomSpinner spinner;
    public HeaderSpinnerAdapter spinnerAdapter;

    public final void createScanDialog() {
        final boolean barcodeScanEnabled = ((SetProductMessage)this.entry).isDiscounted();
        if (this.DEV_ONLY_FEATURE_ENABLED && barcodeScanEnabled) {
            this.scanDialog = new BarcodeScannerHelper(this.getActivity(), this);
        }
    }

    private void loadScanSettings() {
        // The fifth element of configuration 205 for this place selects beeping; a missing or
        // short array counts as "0", which turns it off.
        final String[] planningConfiguration = PlanningConfig.getInstance().getPlanningConfiguration("205", this.planningLevelInfo);
        String s;
        if (planningConfiguration != null && planningConfiguration.length >= 5) {
            s = planningConfiguration[4];
        }
        else {
            s = "0";
        }
        if (Objects.equals(s, "0")) {
            return;
        }
        // "1" turns beeping on only on scanner devices, "2" on any device; any other value leaves
        // it off.
        if ((Objects.equals(s, "1") && this.DEV_ONLY_FEATURE_ENABLED) || Objects.equals(s, "2")) {
            (this.loadingHelper = BeepManager.getInstance()).routeVolumeToMediaStream(this.getActivity());
        }
    }

    private void selectProductByBarcode(final String barcode) {
        if (this.products == null || this.products.isEmpty()) {
            return;
        }
        int i;
        for (i = 0; i < this.products.size(); ++i) {
            final ProductPlanningItem productPlanningItem = this.products.get(i);
            // The match is an exact, case-insensitive comparison with the display name, and the
            // first match wins. An empty barcode or an empty name never matches. With products A
            // and B, barcode "b" stops at index 1.
            if (!barcode.isEmpty() && productPlanningItem != null && !productPlanningItem.getDisplayName().isEmpty() && barcode.equalsIgnoreCase(productPlanningItem.getDisplayName())) {
                break;
            }
        }
        // A loop that ends without a match leaves i equal to the size, which is mapped to -1.
        if (i >= this.products.size()) {
            i = -1;
        }
        if (i != -1) {
            LogUtility.log("SetProductEntryFragment", LogLevel.LOGLEVEL_NORMAL, LogType.QP, "processResultReceived barcode: " + barcode + ", found at index: " + i);
            // position 0 of the spinner is the header
            this.spinner.setSelection(i + 1);
            this.spinnerAdapter.setSelectedPosition(i + 1);
            // A found product is submitted straight away; no match shows a toast on the UI thread.
            this.submitSelection();
        }
        else {
            this.runOnUiThread(() -> this.showNotFoundToast());
        }
    }

    public final void showNotFoundToast() {
        Toast.makeText(this.getCurrentContext(), R.string.product_spinner_not_found, Toast.LENGTH_SHORT).show();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_product_spinner;
    }

    @Override
    public EditText getInputField() {
        return null;
    }

    @Override
    public void deliverScan(final String barcodeFromBytes) {
        // Control characters are stripped before matching, and the beep sounds for every scan,
        // found or not.
        final String barcode = BarcodeUtility.stripControlChars(barcodeFromBytes);
        if (this.loadingHelper != null) {
            this.loadingHelper.playBeepAndVibrate(true, 1);
        }
        this.selectProductByBarcode(barcode);
    }

    @Override
    public void initView(final View view) {
        super.initView(view);
        ViewUtils.refreshSpinner(this.spinner = (CustomSpinner)view.findViewById(R.id.product_spinner));
        this.DEV_ONLY_FEATURE_ENABLED = ScanMethodDetector.isScannerDevice();
    }

    @Override
    public void onDestroy() {
        final Context activity = this.getActivity();
        // The scan helper is released with the application context, and only when it was created
        // and the fragment still has an activity.
        if (this.scanDialog != null && activity != null) {
            this.scanDialog.release(activity.getApplicationContext());
        }
        super.onDestroy();
    }

    @Override
    public void populateSpinner() {
        final SetProductMessage setProductMessage = (SetProductMessage)this.entry;
        this.showEntryTime(setProductMessage);
        this.planningLevelInfo = this.host.getCurrentPlace();
        // Outside a place or job level nothing is set up, so the spinner gets no adapter.
        if (this.planningLevelInfo != null && (this.planningLevelInfo.getType() == LocationLevel.PLACE || this.planningLevelInfo.getType() == LocationLevel.JOB)) {
            this.createScanDialog();
            this.loadScanSettings();
            final SelectedProduct selectedProduct = (SelectedProduct)this.entryData;
            final List locations = this.planningRepository.findItemsFor(this.planningLevelInfo);
            if (selectedProduct != null) {
                // With an earlier answer, the product list comes from ItemCache under the entry's
                // start time; otherwise it is the active items found for the current place.
                this.products = (ArrayList<ProductPlanningItem>)ItemCache.getInstance().getItems().get(setProductMessage.getStartTime());
            }
            else {
                this.products = this.filterActive(locations);
            }
            final PlanningLocationAdapter locationAdapter = new PlanningLocationAdapter<>(this.getActivity().getApplicationContext(), this.products, setProductMessage.getQuantity());
            final HeaderSpinnerAdapter spinnerAdapter = new HeaderSpinnerAdapter(locationAdapter, this.getCurrentContext(), this);
            this.spinner.setAdapter(this.spinnerAdapter = spinnerAdapter);
            if (selectedProduct != null) {
                // The earlier answer is found by ID, shifted past the header and selected, and the
                // answer button is enabled; an ID that is not found skips the preselection.
                final int indexOfLocationId = locationAdapter.indexOfLocationId(selectedProduct.getId());
                if (indexOfLocationId != -1) {
                    this.spinner.setSelection(indexOfLocationId + 1);
                    this.spinnerAdapter.setSelectedPosition(indexOfLocationId + 1);
                    this.enableAnswer();
                }
            }
            this.restoreSpinnerPosition(this.spinner, this.spinnerAdapter);
            this.scheduleSpinnerOpen(this.spinner, this.spinnerAdapter);
        }
    }

    @Override
    public void refreshView() {
        super.refreshView();
        this.spinner.setScrollbarDrawable(ViewUtils.getScrollbarThumbRes(this.getColor()));
        if (this.spinnerAdapter != null) {
            this.spinnerAdapter.refresh();
        }
    }

    @Override
    public void submitSelection() {
        if (this.spinner != null && this.spinner.getSelectedItem() != null) {
            // Caches the product list under this entry, then submits the selected item's ID and
            // display text.
            ItemCache.getInstance().putItems(this.entry, this.products);
            final ProductPlanningItem productPlanningItem = (ProductPlanningItem)this.spinner.getSelectedItem();
            this.host.submitAnswer(new SelectedProduct(productPlanningItem.getItemId(), productPlanningItem.getDisplayText()));
        }
    }
}
