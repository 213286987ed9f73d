package app.ui.entry;

import app.answer.AnswerStore;
import app.form.entry.DataValue;
import app.form.entry.DoubleData;
import app.form.entry.EmptyData;
import app.form.entry.IntData;
import app.form.event.NumericOperation;
import app.questionpath2.QuestionPathBuffer;
import app.util.KeyboardUtils;
import app.util.Modulo97Checker;
import app.util.ViewUtils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;

import com.galdavik.txflexapp.R;
import com.galdavik.txflexapp.activities.TrailerScanningActivity;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;

public final class NumberEntryFragment extends TextInputFragment
{
    private void launchTrailerScan() {
        final Bundle bundle = new Bundle();
        bundle.putParcelable("entry", this.entry);
        bundle.putString("HINT_TEXT", ((NumericOperation)this.entry).getPatternString());
        bundle.putParcelable("QP_BUFFER", this.host.getBuffer());
        final Intent intent = new Intent(this.getActivity(), TrailerScanningActivity.class);
        intent.putExtras(bundle);
        this.getActivity().startActivityForResult(intent, 1263);
    }

    private void onScanClick(final View view) {
        this.launchTrailerScan();
    }

    /**
     * Returns null when the input is acceptable, otherwise a message to show. Expects "." as the
     * decimal separator; the watcher turns "," into "." before calling.
     */
    public static String validateInput(final NumericOperation numericOperation, final String replace, final QuestionPathBuffer questionPathBuffer, final Context context) {
        if (numericOperation.getClosed() && replace.isEmpty()) {
            return null;
        }
        if (!numericOperation.getClosed() && replace.isEmpty()) {
            return context.getString(R.string.number_entry_required);
        }
        final String patternString = numericOperation.getPatternString();
        final StringBuilder sb = new StringBuilder();
        sb.append(context.getString(R.string.number_entry_format));
        String string;
        if (!patternString.isEmpty()) {
            string = ": " + patternString;
        }
        else {
            string = ".";
        }
        sb.append(string);
        final String string2 = sb.toString();
        // 1 when a minus sign is present, so it is left out of the digit counts below.
        final int n = replace.contains("-") ? 1 : 0;
        // number of integer digits, without the minus sign
        final int n2 = (replace.contains(".") ? replace.indexOf(46) : replace.length()) - n;
        // A limit of 0 or less means the integer part is unbounded.
        if (numericOperation.getIntegerDigits() > 0 && n2 > numericOperation.getIntegerDigits()) {
            return string2;
        }
        // Decimal count is length minus integer digits, sign and the dot: "-12.50" gives 6-2-1-1 =
        // 2. Input without a dot gives -1, so it fails whenever decimals are required.
        if (numericOperation.getDecimalDigits() > 0 && replace.length() - n2 - n - 1 != numericOperation.getDecimalDigits()) {
            return string2;
        }
        if (numericOperation.isHidden() && !Modulo97Checker.isValid(replace)) {
            return string2;
        }
        double double1 = 0.0;
        try {
            if (!replace.isEmpty()) {
                double1 = Double.parseDouble(replace);
            }
        }
        catch (NumberFormatException ex) {
            return string2;
        }
        // Zero is rejected unless the entry is zero-padded, with its own message instead of the
        // format hint.
        if (!numericOperation.isZeroPadded() && double1 == 0.0) {
            return context.getString(R.string.number_entry_zero);
        }
        else if (!numericOperation.isNegativeAllowed() && double1 < 0.0) {
            return string2;
        }
        else if (numericOperation.getFormatInfo() != null && !questionPathBuffer.compareDoubleWithOperand(double1, numericOperation.getFormatInfo().getKind(), numericOperation.getFormatInfo().getBuffer())) {
            return string2;
        }
        return null;
    }

    /**
     * Builds an Android input type: 2 is number, 4098 adds the signed flag (0x1000), and 0x2000
     * adds the decimal flag when decimals are required.
     */
    public final int computeInputType(final NumericOperation numericOperation) {
        int n;
        if (numericOperation.isNegativeAllowed()) {
            n = 4098;
        }
        else {
            n = 2;
        }
        if (numericOperation.getDecimalDigits() > 0) {
            n |= 0x2000;
        }
        return n;
    }

    @Override
    public void populateSpinner() {
        final NumericOperation numericOperation = (NumericOperation)this.entry;
        this.showEntryTime(numericOperation);
        final String resolveDisplayValue = this.resolveDisplayValue(numericOperation);
        // The answer starts enabled when a value is already shown or an empty answer is allowed.
        if (resolveDisplayValue != null || numericOperation.getClosed()) {
            this.enableAnswer();
        }
        this.configureInput(this.computeInputType(numericOperation), numericOperation.getPatternString(), resolveDisplayValue);
        this.searchInput.addTextChangedListener(new NumberTextWatcher(this.getCurrentContext(), this.inputState, this, numericOperation));
        // Restoring after the watcher is attached lets the restored text run through validation.
        this.restoreInput();
        KeyboardUtils.showKeyboardDelayed(this.searchInput, 100L);
    }

    @Override
    public void refreshView() {
        super.refreshView();
        final NumericOperation numericOperation = (NumericOperation)this.entry;
        // The scan icon shows only for optional entries; its result comes back through request
        // code 1263.
        if (this.endIcon != null && numericOperation.isOptional()) {
            this.endIcon.setVisibility(View.VISIBLE);
            this.endIcon.setOnClickListener(view -> this.onScanClick(view));
            ViewUtils.setLeftOf(this.marqueeView, R.id.end_icon);
        }
    }

    @Override
    public void onActivityResult(final int n, final int n2, final Intent intent) {
        super.onActivityResult(n, n2, intent);
        // Only a scan result carrying a barcode replaces the typed text, and that in turn triggers
        // the watcher.
        if (n == 1263 && intent != null && intent.getStringExtra("BarcodeValue") != null) {
            LogUtility.log(LogLevel.LOGLEVEL_MAXIMUM, LogType.UI, "TestActivity NEW_BARCODE_SCANNED");
            this.searchInput.setText(intent.getStringExtra("BarcodeValue"));
        }
    }

    @Override
    public void submitSelection() {
        // The keyboard is hidden before the null check on the input field.
        KeyboardUtils.hideSoftInput(this.searchInput);
        if (this.searchInput == null) {
            return;
        }
        final String string = this.searchInput.getText().toString();
        DataValue dataValue2 = null;
        // A dot, or a whole number beyond int range, yields a double, otherwise an int. Text that
        // does not parse is submitted as 0, not rejected.
        if (string.isEmpty()) {
            dataValue2 = new EmptyData(false);
        }
        else if (string.contains(".")) {
            double doublevalue = 0.0;
            try {
                doublevalue = Double.parseDouble(string);
            }
            catch (NumberFormatException ex) {}
            dataValue2 = new DoubleData(doublevalue, false);
        }
        else {
            int intValue = 0;
            try {
                intValue = Integer.parseInt(string);
            }
            catch (NumberFormatException ex2) {
                try {
                    dataValue2 = new DoubleData(Double.parseDouble(string), false);
                }
                catch (NumberFormatException ex3) {}
            }
            if (dataValue2 == null) {
                dataValue2 = new IntData(intValue, false);
            }
        }
        this.host.submitAnswer(dataValue2);
    }

    public final class NumberTextWatcher extends InputHintWatcher
    {
        public final NumericOperation entry;

        public NumberTextWatcher(final Context context, final Bundle bundle, final AnswerStore dataSource, final NumericOperation entry) {
            super(context, bundle, dataSource);
            this.entry = entry;
        }

        @Override
        public void afterTextChanged(final Editable editable) {
        }

        @Override
        public void beforeTextChanged(final CharSequence charSequence, final int n, final int n2, final int n3) {
        }

        @Override
        public void onTextChanged(final CharSequence charSequence, final int n, final int n2, final int n3) {
            final String formatHint = this.formatHint(this.entry.getPatternString());
            // Commas become dots so both decimal separators validate alike; the normalized text is
            // what gets saved for restore.
            final String replace = charSequence.toString().replace(",", ".");
            this.savedState.putString("CurrentInput", replace);
            // Validation toggles the error display and the answer button; the hint shown comes
            // from the pattern, not from the message returned.
            if (TextUtils.isEmpty(validateInput(this.entry, replace, this.dataSource.getBuffer(), NumberEntryFragment.this.getCurrentContext()))) {
                this.dataSource.onReload();
            }
            else {
                this.dataSource.showErrorAndDisable(formatHint);
            }
        }
    }
}
