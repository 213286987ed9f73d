package app.ui.entry;

import app.context.FlexApplication;
import app.control.LanguageRegistry;
import app.form.entry.TextRecord;
import app.form.event.DateTimeOperation;
import app.ui.DateTimePickerHelper;
import app.util.KeyboardUtils;
import app.util.RegexUtility;
import app.util.SharedPreferencesUtility;
import app.util.TimeUtility;
import app.util.Utility;
import app.util.FormatPatterns;
import app.util.ViewUtils;

import app.answer.AnswerStore;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.view.View;
import android.widget.ImageButton;

import com.galdavik.txflexapp.R;
import com.galdavik.txflexapp.logging.Log;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;
import com.galdavik.txflexapp.wrappers.SharedPreferencesWrapper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Entry fragment for a date and/or time field. It proposes a starting value, inserts separators
 * while the user types, offers a picker for the supported patterns, and can submit the value
 * converted to UTC.
 */
public final class DateTimeFragment extends TextInputFragment implements DateTimePickerHelper.OnValueSetListener {
    public DateTimeOperation formField;
    public SharedPreferencesWrapper preferences;
    public ImageButton pickerButton;
    public DateTimePickerHelper pickerDialog;
    public String dateFormatPattern;

    public DateTimeFragment() {
        // Preferences are fetched once at construction time. getUtcValue writes to them on each
        // successful conversion.
        this.preferences = SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext());
    }

    /**
     * Retrieves the initial input pattern for parsing user-provided date and time input.
     * This pattern is used to define how the user’s input should be interpreted
     * when converted into a formatted date or time value.
     *
     * @param formField The DateTimeOperation is containing the initial input pattern.
     * @return The date format pattern, or null if the field has no pattern configured.
     */
    public final String getInitialValue(DateTimeOperation formField) {
        // Both the format and its pattern must be non-null. Otherwise null is returned, and
        // setupPickerClick then never installs a picker listener.
        return formField.getPayload() != null && formField.getPayload().getName() != null ? FormatPatterns.toPattern(formField.getPayload().getName()) : null;
    }

    /**
     * Determines the proposed text for a date or time input field based on the provided pattern,
     * the field configuration, and any available navigation data.
     *
     * @param formField     The DateTimeOperation is containing the initial input pattern.
     * @param dateFormatPattern Defines the format of the date.
     * @return A formatted string representing the proposed text for the input field.
     */
    public final String getProposedText(DateTimeOperation formField, String dateFormatPattern) {
        // Text already present in the input wins over any generated proposal. Each branch below
        // runs only when there is none.
        String xmlPlaceholder = fetchCurrentInput();
        if (xmlPlaceholder == null) {
            // Time fields take precedence over date fields. A field that shows both is proposed
            // from the current time, not from the planning time.
            if (formField.isShowTime()) {
                xmlPlaceholder = Utility.formatTimestamp(TimeUtility.getSecondsSince2000(), dateFormatPattern);
            } else if (formField.isShowDate()) {
                long planningTime = this.host.getPlanningTime();
                xmlPlaceholder = Utility.formatTimestamp(planningTime, dateFormatPattern);
                LogUtility.log(LogLevel.LOGLEVEL_ALWAYS, LogType.QP, "***getDateTimeProposeText() DateTime " + xmlPlaceholder);
            } else if (formField.getSource() != null) {
                xmlPlaceholder = getBuffer().resolveString(formField.getSource());
            }
        }
        return xmlPlaceholder;
    }


    /**
     * Retrieves the display value for a date or time field based on the provided DateTimeOperation.
     * If the field's mask has a hint text id set, that text is shown; otherwise the
     * pattern itself is shown with lowercase hour letters.
     *
     * @param formField          The DateTimeOperation is containing the initial input pattern.
     * @param xmlPlaceholder The date format pattern of the field.
     * @return The display value extracted or formatted based on the DateTimeOperation's
     * configuration. Returns null if no valid value can be determined.
     */
    public final String getDisplayValue(DateTimeOperation formField, String xmlPlaceholder) {
        // Lowercasing 'H' changes only the hint that is shown. The pattern that is stored and used
        // for parsing keeps its 'H'.
        String displayValue = xmlPlaceholder != null ? xmlPlaceholder.replace('H', 'h') : null;
        // A mask hint text id greater than zero replaces the pattern hint entirely. Zero or a
        // negative value keeps the pattern.
        if (formField.getPayload() != null && formField.getPayload().getKey() > 0L) {
            displayValue = formatTime(formField.getPayload().getKey());
        }
        return displayValue;
    }


    /**
     * Displays a date and/or time picker dialog based on the specified date format pattern and input value.
     * This method initializes the picker with default or existing values, and uses the appropriate
     * picker view (date or time) based on the provided pattern.
     *
     * @param dateFormatPattern   Defines the format used to parse and format the date or time value.
     *                            Expected values include:
     *                            - "dd-MM HH.mm": Date and time.
     *                            - "dd-MM-yyyy HH.mm": Full date and time.
     *                            - "MM-dd-yyyy HH.mm": Full date and time.
     *                            - "yyyy-MM-dd HH.mm": Full date and time.
     *                            - "dd-MM-yyyy": Date only.
     *                            - "MM-dd-yyyy": Date only.
     *                            - "yyyy-MM-dd": Date only.
     *                            - "HH.mm": Time only.
     * @param validationPattern   Pattern used to validate the input value. If the input matches
     *                            this pattern, it will be parsed and set as the picker's initial value.
     * @param defaultValue        The value to parse when no validation pattern is given. Expected to be in
     *                            the dateFormatPattern.
     * @param view                The view used to obtain context for the date-time picker dialogs.
     */
    public final void showPicker(String dateFormatPattern, String validationPattern, String defaultValue, View view) {
        // The soft keyboard is hidden so it does not cover the picker dialog.
        KeyboardUtils.hideSoftInput(searchInput);

        Calendar calendar = Calendar.getInstance();
        // Parsing uses the app's language code as the locale, not the device locale. getUtcValue
        // uses the default locale instead.
        Locale locale = new Locale(LanguageRegistry.getInstance().getLanguageCode());
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormatPattern, locale);

        try {
            // When a validation pattern is given, the picker starts at the current input only if
            // that input matches the pattern. Empty or non-matching input leaves the calendar at
            // "now".
            if (validationPattern != null && !validationPattern.isEmpty()) {
                String message = searchInput.getText().toString();
                if (!message.isEmpty() && RegexUtility.matchesPattern(message, validationPattern)) {
                    Date currentDate = sdf.parse(message);
                    calendar.setTime(currentDate);
                }
            } else {
                // Without a validation pattern, defaultValue must parse under dateFormatPattern. A
                // null or unparsable value throws, and the calendar stays at the current time.
                calendar.setTime(sdf.parse(defaultValue));
            }

            // This pattern has no year, so the parse yields the formatter's default year. The
            // current year is put back so the picker opens near today.
            if (dateFormatPattern.equals("dd-MM HH.mm")) {
                // This step sits inside the try block, so after a ParseException it is skipped.
                // That is harmless because the calendar still holds the current year.
                calendar.set(Calendar.YEAR, Calendar.getInstance().get(Calendar.YEAR));
            }

        } catch (ParseException e) {
            Log.e("DateTimeFragment", "ParseException: " + e.getMessage(), e);
        }

        // The dialog is kept in a field so onStopLoading can dismiss it.
        pickerDialog = new DateTimePickerHelper(view.getContext(), calendar, dateFormatPattern, this, getColor());

        // These cases must match the ones in DateTextWatcher.afterTextChanged. Any other pattern
        // gets neither a picker nor auto-separators.
        switch (dateFormatPattern) {
            case "HH.mm":
                pickerDialog.showTimePicker();
                break;
            case "MM-dd-yyyy":
            case "yyyy-MM-dd":
            case "dd-MM-yyyy":
                pickerDialog.showDatePicker();
                break;
            case "dd-MM-yyyy HH.mm":
            case "MM-dd-yyyy HH.mm":
            case "yyyy-MM-dd HH.mm":
            case "dd-MM HH.mm":
                pickerDialog.showDateThenTime();
                break;
            default:
                Log.e("DateTimeFragment", "dateFormat we don't handle: " + dateFormatPattern);
                break;
        }
    }

    /**
     * Sets up the click listener for the picker button to show a picker dialog.
     * This method assigns an initial value, date format pattern, and default value
     * to the picker dialog when the button is clicked. If the date format pattern
     * is null, no action is set.
     *
     * @param pattern   The date format pattern used for displaying and parsing dates.
     */
    public final void setupPickerClick(String iniValue, String pattern, String defValue) {
        if (pattern == null) return;
        // The arguments are passed on in a different order from their names. `defValue` becomes
        // showPicker's validationPattern, and `iniValue` becomes its defaultValue.
        View.OnClickListener onClickListener = (View v) -> showPicker(pattern, defValue, iniValue, v);
        pickerButton.setOnClickListener(onClickListener);
    }

    @Override
    public void submitSelection() {
        // The keyboard is hidden before the null check.
        KeyboardUtils.hideSoftInput(searchInput);
        if (searchInput == null) return;
        // UTC fields submit the converted ISO string. Input that does not parse under the field's
        // pattern is reported and not submitted.
        if (formField.isUtc()) {
            String text = DateTimeFragment.this.getUtcValue();
            if (text.isEmpty() && dateFormatPattern != null && !searchInput.getText().toString().trim().isEmpty()) {
                this.showError(this.getCurrentContext().getString(R.string.please_set_a_valid_value));
                return;
            }
            this.host.submitAnswer(new TextRecord(text, false));
        } else {
            this.host.submitAnswer(new TextRecord(searchInput.getText().toString(), false));
        }
    }

    @Override
    public void onStopLoading() {
        if (pickerDialog != null) {
            pickerDialog.dismissDialogs();
        }
    }


    public final class DateTextWatcher extends InputHintWatcher {

        /**
         * Set in beforeTextChanged, so that separators are not re-added when the user deletes
         * characters.
         */
        public boolean isDeleting = false;
        public final DateTimeOperation formField;
        public final String pattern;

        public DateTextWatcher(Context context, Bundle savedInput, AnswerStore dataSource, DateTimeOperation field, String pattern) {
            super(context, savedInput, dataSource);
            this.formField = field;
            this.pattern = pattern;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String userInput = s.toString();
            this.savedState.putString("CurrentInput", userInput);
            // Empty input is an error only for required fields. For optional fields it clears any
            // shown error.
            if ((!this.formField.getClosed() && userInput.isEmpty())) {
                this.dataSource.showError(this.context.getString(R.string.please_set_a_valid_value));
            } else if (this.formField.getClosed() && userInput.isEmpty()) {
                this.dataSource.clearError();
            } else {
                // When there is no format or no pattern, any non-empty input is accepted.
                if (this.formField.getPayload() == null || this.formField.getPayload().getName() == null || RegexUtility.matchesPattern(userInput, this.formField.getPayload().getName()))
                    this.dataSource.clearError();
                else {
                    // The message shows the watcher's display pattern, not the regex it was
                    // checked against.
                    String sb = this.context.getResources().getString(R.string.user_input_error_must_match) + ": " + this.pattern;
                    this.dataSource.showError(sb);
                }
            }
        }

        // Inserts the pattern's separators automatically while the user types.
        @Override
        public void afterTextChanged(Editable s) {
            String pattern = this.pattern;
            if (pattern == null || isDeleting) return;

            // Separators are appended only when the text length equals the exact position. For
            // example, typing "12" in "dd-MM-yyyy" gives length 2, so it becomes "12-". Pasted
            // text that skips past a position gets no separator.
            switch (pattern) {
                case "dd-MM-yyyy":
                case "MM-dd-yyyy":
                    appendDashAt(s, 2, 5);
                    break;
                case "yyyy-MM-dd":
                    appendDashAt(s, 4, 7);
                    break;
                case "yyyy-MM-dd HH.mm":
                    appendDashAt(s, 4, 7);
                    appendSpaceAt(s, 10);
                    appendDotAt(s, 13);
                    break;
                case "MM-dd-yyyy HH.mm":
                case "dd-MM-yyyy HH.mm":
                    appendDashAt(s, 2, 5);
                    appendSpaceAt(s, 10);
                    appendDotAt(s, 13);
                    break;
                case "HH.mm":
                    appendDotAt(s, 2);
                    break;
                case "dd-MM HH.mm":
                    // This single offset is passed as the only element of the positions array.
                    appendDashAt(s, 2);
                    appendSpaceAt(s, 5);
                    appendDotAt(s, 8);
                    break;
                default:
                    Log.e("DateTimeFragment", "dateFormat we don't handle: " + pattern);
                    break;
            }
        }


        /**
         * At most one dash is appended per call. A length can match only one of the positions
         * anyway.
         */
        public final void appendDashAt(Editable s, int... positions) {
            for (int pos : positions) {
                if (s.length() == pos) {
                    s.append("-");
                    break;
                }
            }
        }

        public final void appendSpaceAt(Editable s, int position) {
            if (s.length() == position) {
                s.append(" ");
            }
        }

        public final void appendDotAt(Editable s, int position) {
            if (s.length() == position) {
                s.append(".");
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // A change that inserts zero characters counts as a deletion. The flag stays set until
            // the next change.
            isDeleting = after == 0;
        }

    }

    /**
     * Retrieves the value in UTC format by processing the input from the search field.
     * Input that already ends with "Z" is returned unchanged; otherwise the input is parsed
     * with the field's date format pattern and converted to UTC using the Utility class.
     *
     * @return A string representing the input value in UTC format, or an empty string
     * if the input could not be parsed or converted.
     */
    public String getUtcValue() {
        // The default locale is used here, unlike the language locale used in showPicker.
        // Text-based fields such as month names may parse differently.
        SimpleDateFormat inputFormat = this.dateFormatPattern != null ? new SimpleDateFormat(this.dateFormatPattern) : null;
        String utcFormattedDateTime = "";
        if (formField.isUtc()) {
            try {
                String input = searchInput.getText().toString().trim();
                // Input that already ends in "Z" is taken to be converted already. This avoids
                // parsing ISO text that was earlier shown from parseDateToIsoUtc.
                if(!input.isEmpty() && input.endsWith("Z")){
                    utcFormattedDateTime = input;
                } else if (inputFormat != null) {
                    // The untrimmed text is parsed here, although the trimmed text is what was
                    // checked above.
                    Date parsedDate = inputFormat.parse(searchInput.getText().toString());
                    utcFormattedDateTime = Utility.formatUtcIso(parsedDate);
                    preferences.putBoolean("isconvertedtoutc", formField.isUtc());
                }
            } catch (ParseException e) {
                LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.QP, "Parser exception: " + e.getMessage());
            }
        }
        return utcFormattedDateTime;
    }


    @Override
    public void onValueSet(String dateValue) {
        searchInput.setText(dateValue);
        // The cursor is moved to the end so further typing appends after the picked value.
        searchInput.setSelection(searchInput.getText().length());
    }

    @Override
    public void populateSpinner() {
        this.formField = (DateTimeOperation) this.entry;
        this.showEntryTime(this.formField);
        this.dateFormatPattern = this.getInitialValue(this.formField);
        String displayValue = this.getDisplayValue(this.formField, this.dateFormatPattern);
        String proposeText = this.getProposedText(this.formField, this.dateFormatPattern);

        // For this entry type the answer button follows whether a proposal exists. In other cases
        // the answer is only ever enabled here, never disabled.
        if (SharedPreferencesUtility.isEcmrEntry(FlexApplication.getAppContext())) {
            if (proposeText == null || proposeText.isEmpty()) {
                this.disableAnswer();
            } else {
                this.enableAnswer();
            }
        } else if (proposeText != null || formField.getClosed()) {
            enableAnswer();
        }

        if (this.formField.isUtc()) {
            // A UTC field with no proposal gets no configureInput call at all.
            if(proposeText != null) {
                String utcText = Utility.parseDateToIsoUtc(proposeText);
                this.configureInput(InputType.TYPE_CLASS_TEXT, displayValue, utcText);
            }
        } else {
            this.configureInput(InputType.TYPE_CLASS_TEXT, displayValue, proposeText);
        }

        DateTextWatcher watcher = new DateTextWatcher(
                this.getCurrentContext(),
                this.inputState,
                this,
                this.formField,
                this.dateFormatPattern
        );

        searchInput.addTextChangedListener(watcher);

        // The format's regex pattern is passed as defValue, which ends up as the validation
        // pattern of the picker.
        String defValue = this.formField.getPayload() != null ? this.formField.getPayload().getName() : null;
        setupPickerClick(proposeText, this.dateFormatPattern, defValue);
        // Saved input is restored after the watcher is attached, so the restored text is validated
        // and stored in savedState.
        this.restoreInput();
        // The keyboard is shown after a delay of 100, presumably milliseconds.
        KeyboardUtils.showKeyboardDelayed(searchInput, 100);
    }



    @Override
    public void refreshView() {
        super.refreshView();
        ViewUtils.setImageButtonStateFromColor(pickerButton, this, true);
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        pickerButton = view.findViewById(R.id.qp_btn_picker);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_qp_date_time;
    }

}
