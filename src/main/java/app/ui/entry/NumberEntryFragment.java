/*
 * Numeric answer entry. populateSpinner sets up the text field from the NumericOperation, with
 * keyboard type, pattern hint and prefilled value, and attaches NumberTextWatcher. The watcher
 * runs the static validateInput on every change, then either calls onReload on the answer store or
 * shows the format hint and disables answering. A scan icon, shown for optional entries, starts
 * TrailerScanningActivity with request code 1263, and onActivityResult writes the returned barcode
 * into the same field, so it passes the same validation. submitSelection parses the field text
 * into an EmptyData, IntData or DoubleData answer and hands it to the host.
 */
package app.ui.entry;

import app.answer.AnswerStore;
import app.form.entry.DataValue;
import app.form.entry.DoubleData;
import app.form.entry.EmptyData;
import app.form.entry.IntData;
import app.form.event.NumericOperation;
import app.questionpath.QuestionPathBuffer;
import app.util.KeyboardUtils;
import app.util.Modulo97Checker;
import app.util.ViewUtils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;

import com.galdavik.txflexapp.R;
import com.galdavik.txflexapp.activities.TrailerScanningActivity;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;

public final class NumberEntryFragment extends TextInputFragment
{
    /**
     * Passes the entry, its pattern as hint text and the host's question-path buffer to the
     * scanner activity; the request code must match the one checked in onActivityResult.
     */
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
     * Returns null when the input is acceptable, otherwise a message to show. Checks run in a
     * fixed order and the first failure wins: emptiness, integer digit count, exact decimal digit
     * count, the Modulo97Checker test for hidden entries, parsing, zero, sign, and then the buffer
     * comparison from the format info.
     */
    public static String validateInput(final NumericOperation numericOperation, final String input, final QuestionPathBuffer questionPathBuffer, final Context context) {
        // Empty input is accepted only on a closed operation; otherwise it gets the required-field
        // message rather than the format hint.
        if (numericOperation.getClosed() && input.isEmpty()) {
            return null;
        }
        if (!numericOperation.getClosed() && input.isEmpty()) {
            return context.getString(R.string.number_entry_required);
        }
        final String patternString = numericOperation.getPatternString();
        final StringBuilder sb = new StringBuilder();
        sb.append(context.getString(R.string.number_entry_format));
        String formatSuffix;
        // For example, pattern "999.99" gives the format text followed by ": 999.99", while an
        // empty pattern ends the text with a period.
        if (!patternString.isEmpty()) {
            formatSuffix = ": " + patternString;
        }
        else {
            formatSuffix = ".";
        }
        sb.append(formatSuffix);
        final String formatHint = sb.toString();
        final int signLength = input.contains("-") ? 1 : 0;
        // number of integer digits, without the minus sign
        final int integerDigits = (input.contains(".") ? input.indexOf(46) : input.length()) - signLength;
        // A digit limit of zero or less turns this check off; "-123.4" counts 3 integer digits and
        // fails a limit of 2.
        if (numericOperation.getIntegerDigits() > 0 && integerDigits > numericOperation.getIntegerDigits()) {
            return formatHint;
        }
        // Decimals must match exactly. "-12.34" has length 6, 2 integer digits and 1 sign, leaving
        // 6 - 2 - 1 - 1 = 2 decimals. Input with no dot yields -1 and fails whenever decimals are
        // required.
        if (numericOperation.getDecimalDigits() > 0 && input.length() - integerDigits - signLength - 1 != numericOperation.getDecimalDigits()) {
            return formatHint;
        }
        if (numericOperation.isHidden() && !Modulo97Checker.isValid(input)) {
            return formatHint;
        }
        // Text such as "-" or "1.2.3" passes the digit checks when no limits are set, but it fails
        // parsing here and gets the format hint.
        double value = 0.0;
        try {
            if (!input.isEmpty()) {
                value = Double.parseDouble(input);
            }
        }
        catch (NumberFormatException ex) {
            return formatHint;
        }
        // Zero, including "0.00", is refused with its own message unless isZeroPadded is set. A
        // negative value needs isNegativeAllowed. Last, the format info, when present, must
        // compare true against the buffer through compareDoubleWithOperand.
        if (!numericOperation.isZeroPadded() && value == 0.0) {
            return context.getString(R.string.number_entry_zero);
        }
        else if (!numericOperation.isNegativeAllowed() && value < 0.0) {
            return formatHint;
        }
        else if (numericOperation.getFormatInfo() != null && !questionPathBuffer.compareDoubleWithOperand(value, numericOperation.getFormatInfo().getKind(), numericOperation.getFormatInfo().getBuffer())) {
            return formatHint;
        }
        return null;
    }

    /**
     * Builds an Android number input type, signed when negatives are allowed and with the decimal
     * flag when decimals are required.
     */
    public final int computeInputType(final NumericOperation numericOperation) {
        int inputType;
        if (numericOperation.isNegativeAllowed()) {
            inputType = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED;
        }
        else {
            inputType = InputType.TYPE_CLASS_NUMBER;
        }
        if (numericOperation.getDecimalDigits() > 0) {
            inputType |= InputType.TYPE_NUMBER_FLAG_DECIMAL;
        }
        return inputType;
    }

    @Override
    public void populateSpinner() {
        final NumericOperation numericOperation = (NumericOperation)this.entry;
        this.showEntryTime(numericOperation);
        final String resolveDisplayValue = this.resolveDisplayValue(numericOperation);
        // A closed operation accepts empty input, so the answer button starts enabled for it as
        // well as whenever a display value already exists.
        if (resolveDisplayValue != null || numericOperation.getClosed()) {
            this.enableAnswer();
        }
        this.configureInput(this.computeInputType(numericOperation), numericOperation.getPatternString(), resolveDisplayValue);
        // The watcher writes each change into inputState under "CurrentInput"; restoreInput runs
        // after it is attached, and the keyboard opens after a 100 ms delay.
        this.searchInput.addTextChangedListener(new NumberTextWatcher(this.getCurrentContext(), this.inputState, this, numericOperation));
        this.restoreInput();
        KeyboardUtils.showKeyboardDelayed(this.searchInput, 100L);
    }

    @Override
    public void refreshView() {
        super.refreshView();
        final NumericOperation numericOperation = (NumericOperation)this.entry;
        // The scan icon appears only for optional entries and only when the layout provides it;
        // the marquee text is then moved to the icon's left.
        if (this.endIcon != null && numericOperation.isOptional()) {
            this.endIcon.setVisibility(View.VISIBLE);
            this.endIcon.setOnClickListener(view -> this.onScanClick(view));
            ViewUtils.setLeftOf(this.marqueeView, R.id.end_icon);
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only results from the scan started with 1263 that carry a BarcodeValue extra are used.
        // setText fires NumberTextWatcher, so the scanned number is validated like typed input.
        if (requestCode == 1263 && intent != null && intent.getStringExtra("BarcodeValue") != null) {
            LogUtility.log(LogLevel.LOGLEVEL_MAXIMUM, LogType.UI, "TestActivity NEW_BARCODE_SCANNED");
            this.searchInput.setText(intent.getStringExtra("BarcodeValue"));
        }
    }

    @Override
    public void submitSelection() {
        KeyboardUtils.hideSoftInput(this.searchInput);
        if (this.searchInput == null) {
            return;
        }
        final String input = this.searchInput.getText().toString();
        DataValue answer = null;
        // A dot, or a whole number beyond int range, yields a double, otherwise an int. Text that
        // does not parse is submitted as 0, not rejected.
        if (input.isEmpty()) {
            answer = new EmptyData(false);
        }
        else if (input.contains(".")) {
            double doublevalue = 0.0;
            try {
                doublevalue = Double.parseDouble(input);
            }
            catch (NumberFormatException ex) {}
            answer = new DoubleData(doublevalue, false);
        }
        else {
            int intValue = 0;
            try {
                intValue = Integer.parseInt(input);
            }
            catch (NumberFormatException ex2) {
                // For example, "3000000000" exceeds int range, so Integer.parseInt throws and the
                // value goes in as a DoubleData of 3.0E9. answer stays null only when both parses
                // fail, and that selects the IntData fallback below.
                try {
                    answer = new DoubleData(Double.parseDouble(input), false);
                }
                catch (NumberFormatException ex3) {}
            }
            if (answer == null) {
                answer = new IntData(intValue, false);
            }
        }
        this.host.submitAnswer(answer);
    }

    /**
     * Watcher that validates each change of the number field against the entry and drives the
     * host's answer state through the AnswerStore given as dataSource.
     */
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
        public void beforeTextChanged(final CharSequence charSequence, final int start, final int count, final int after) {
        }

        @Override
        public void onTextChanged(final CharSequence charSequence, final int start, final int before, final int count) {
            final String formatHint = this.formatHint(this.entry.getPatternString());
            // Commas become dots before validating and saving, so "3,5" is checked and stored as
            // "3.5".
            final String input = charSequence.toString().replace(",", ".");
            this.savedState.putString("CurrentInput", input);
            // Validation toggles the error display and the answer button; the hint shown comes
            // from the pattern, not from the message returned.
            if (TextUtils.isEmpty(validateInput(this.entry, input, this.dataSource.getBuffer(), NumberEntryFragment.this.getCurrentContext()))) {
                this.dataSource.onReload();
            }
            else {
                this.dataSource.showErrorAndDisable(formatHint);
            }
        }
    }
}
