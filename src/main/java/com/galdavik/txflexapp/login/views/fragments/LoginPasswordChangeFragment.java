/*
 * Shows a change-password form with a new-password field (secondInputField) and a confirm field
 * (inputField), and lists the policy rules read from the fragment arguments. The action button is
 * enabled only when both entries match and the confirm field is enabled. Edits to the new password
 * go to the host's OnPasswordUpdateListener as validation requests. showPasswordRuleError takes a
 * validation result and either shows the error and disables the confirm field, or enables the
 * confirm field on success. The binding exists from onCreateView to onDestroyView, listeners are
 * attached in onResume and removed in onPause, and field texts and visibility flags survive
 * recreation through the saved instance state.
 */
package com.galdavik.txflexapp.login.views.fragments;

import app.control.ColorController;
import app.ui.EditTextWatcher;
import app.ui.binding.FormViewBinding;
import app.ui.binding.ImagePairBinding;
import app.util.KeyboardUtils;
import app.util.ViewUtils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.galdavik.txflexapp.R;

import click.ClickGuard;
import click.ClickTimestamp;

import password.PasswordValidationCode;
import password.PasswordValidationResult;

public class LoginPasswordChangeFragment extends Fragment implements View.OnClickListener {
    public static final String TAG = "LoginPasswordChangeFragment";
    /**
     * Key of the string argument that specifies the minimum length for the new password
     */
    public static final String KEY_MINIMUM_LENGTH = "minLength";
    /**
     * Key of the boolean argument that specifies whether at least one upper case letter is required for the new password
     */
    public static final String KEY_REQUIRE_CAPITAL = "requireCapital";
    /**
     * Key of the boolean argument that specifies whether at least one lower case letter is required for the new password
     */
    public static final String KEY_REQUIRE_LOWER = "requireLower";
    /**
     * Key of the boolean argument that specifies whether at least one numeric character is required for the new password
     */
    public static final String KEY_REQUIRE_NUMERIC = "requireNumeric";
    /**
     * Key of the boolean argument that specifies whether at least one special character is required for the new password
     */
    public static final String KEY_REQUIRE_SPECIAL = "requireSpecial";
    /**
     * Key of the string argument that specifies the maximum length for the new password.
     */
    public static final String KEY_MAX_LENGTH = "maxLength";
    /**
     * Saved-state keys: the two texts and the two show-password flags are written in
     * onSaveInstanceState and read back in restoreView.
     */
    private static final String KEY_CONFIRM_PASSWORD = "confirmPasswordText";
    private static final String KEY_NEW_PASSWORD = "newPasswordText";
    private static final String KEY_CONFIRM_PASSWORD_VISIBLE = "confirmPasswordVisible";
    private static final String KEY_NEW_PASSWORD_VISIBLE = "newPasswordVisible";
    /**
     * Length limits are kept as strings from the arguments; an empty string means the rule is
     * absent and its line is hidden.
     */
    private String minLength = "";
    private boolean requireCapital = false;
    private boolean requireLower = false;
    private boolean requireNumeric = false;
    private boolean requireSpecial = false;
    private String maxLength = "";
    private final ClickTimestamp lastClickTime = new ClickTimestamp();
    private FormViewBinding binding;
    private OnPasswordUpdateListener onPasswordClickedListener = null;
    /**
     * Set while the fields are changed in code, so that handleTextChanged returns at once and
     * sends no validation request.
     */
    private boolean ignoreTextChanges = false;
    /**
     * Whether each password is shown in clear text; toggled by the eye buttons and applied by the
     * two update...Visible methods.
     */
    private boolean newPasswordVisible = false;
    private boolean confirmPasswordVisible = false;

    /**
     * Watches the new-password field and reports that field's id, so handleTextChanged sends a
     * validation request.
     */
    private final TextWatcher newPasswordTextListener = new EditTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            handleTextChanged(R.id.secondInputField, s.toString());
        }
    };

    /**
     * Watches the confirm field; its changes only redraw the button and send no validation
     * request.
     */
    private final TextWatcher confirmPasswordTextListener = new EditTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            handleTextChanged(R.id.inputField, s.toString());
        }
    };

    /**
     * Hides each rule line whose rule is off and fills in the others, so a minLength of "8" shows
     * the rule text, a space and 8. This method only hides views and sets none back to VISIBLE, so
     * shown lines rely on the layout's initial visibility.
     */
    private void drawPasswordRules() {
        // minimum length rule
        if (minLength.isEmpty()) {
            binding.amountText.setVisibility(View.GONE);
        } else {
            // The resource is set first so that getText returns its resolved string, to which the
            // limit is then appended.
            binding.amountText.setText(R.string.login_password_rule_min_length);
            String s = binding.amountText.getText().toString().concat(" ").concat(minLength);
            binding.amountText.setText(s);
        }

        // upper case rule
        if (!requireCapital) {
            binding.noteText.setVisibility(View.GONE);
        } else {
            binding.noteText.setText(R.string.login_password_rule_uppercase);
        }

        // lower case rule
        if (!requireLower) {
            binding.detailText.setVisibility(View.GONE);
        } else {
            binding.detailText.setText(R.string.login_password_rule_lowercase);
        }

        // numeric rule
        if (!requireNumeric) {
            binding.dateText.setVisibility(View.GONE);
        } else {
            binding.dateText.setText(R.string.login_password_rule_digit);
        }

        // special character rule
        if (!requireSpecial) {
            binding.nameText.setVisibility(View.GONE);
        } else {
            binding.nameText.setText(R.string.login_password_rule_special);
        }

        // maximum length rule
        if (maxLength.isEmpty()) {
            binding.infoText.setVisibility(View.GONE);
        } else {
            binding.infoText.setText(R.string.login_password_rule_max_length);
            String s = binding.infoText.getText().toString().concat(" ").concat(maxLength);
            binding.infoText.setText(s);
        }

        // The caption is made INVISIBLE rather than GONE, which keeps its space, and only when all
        // six rules are absent.
        if ((minLength.isEmpty()) && (maxLength.isEmpty()) && (!requireCapital) &&
                (!requireLower) && (!requireNumeric) && (!requireSpecial)) {
            binding.captionText.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Enables or disables the confirm field together with topLayout. Because redrawPasswordButton
     * reads inputField.isEnabled, a disabled confirm field keeps the action button off the next
     * time it is redrawn.
     */
    private void enableConfirmPasswordTxtBox(boolean value) {
        // exit if state does not change
        if (binding.inputField.isEnabled() == value) {
            return;
        }
        // set new state
        binding.inputField.setEnabled(value);
        binding.topLayout.setEnabled(value);
    }

    /**
     * Resolve the error message according to the error code
     * @param value the result of the password validation
     * @return the error
     */
    private String getPasswordErrorText(@NonNull PasswordValidationResult value) {
        String errorText;
        String ruleText;
        String limitText;

        // Length failures combine the rule text with the limit from the result: a limit of 12
        // gives the rule text, a space and 12. The other listed codes use the rule text alone. Any
        // unlisted code, VALIDATION_OK included, falls to default and yields an empty string.
        switch (value.getCode()) {
            case INVALID_MIN_LENGTH:
                ruleText = getActivity().getResources().getString(R.string.login_password_rule_min_length);
                limitText = Integer.toString(value.getLimit());
                errorText = ruleText.concat(" ").concat(limitText);
                break;
            case INVALID_MAX_LENGTH:
                ruleText = getResources().getString(R.string.login_password_rule_max_length);
                limitText = Integer.toString(value.getLimit());
                errorText = ruleText.concat(" ").concat(limitText);
                break;
            case NO_UPPERCASE:
                errorText = getActivity().getResources().getString(R.string.login_password_rule_uppercase);
                break;
            case NO_LOWERCASE:
                errorText = getActivity().getResources().getString(R.string.login_password_rule_lowercase);
                break;
            case NO_SPECIAL:
                errorText = getActivity().getResources().getString(R.string.login_password_rule_special);
                break;
            case NO_NUMERIC:
                errorText = getActivity().getResources().getString(R.string.login_password_rule_digit);
                break;
            default:
                errorText = "";
                break;
        }

        // Every hyphen is removed from the final text, so "a-b" would become "ab".
        errorText = errorText.replace("-", "");

        return errorText;
    }

    /**
     * Copies the six policy values from the arguments. With no arguments, the field defaults
     * (empty limits, all flags false) remain and no rule is shown. This must run before
     * drawPasswordRules.
     */
    private void getPasswordRules() {
        Bundle args = getArguments();
        if (args != null) {
            minLength = args.getString(KEY_MINIMUM_LENGTH, "");
            requireCapital = args.getBoolean(KEY_REQUIRE_CAPITAL, false);
            requireLower = args.getBoolean(KEY_REQUIRE_LOWER, false);
            requireNumeric = args.getBoolean(KEY_REQUIRE_NUMERIC, false);
            requireSpecial = args.getBoolean(KEY_REQUIRE_SPECIAL, false);
            maxLength = args.getString(KEY_MAX_LENGTH, "");
        }
    }

    /**
     * The host context must implement OnPasswordUpdateListener; otherwise the listener is cleared
     * and a ClassCastException aborts the attach.
     */
    private void handleOnAttach(Context context) {
        if (!(context instanceof OnPasswordUpdateListener)) {
            onPasswordClickedListener = null;
            throw new ClassCastException(context.toString()
                    + " must implement LoginPasswordChangeFragment.OnPasswordUpdateListener");
        }

        onPasswordClickedListener = (OnPasswordUpdateListener) context;
    }

    /**
     * Enable (or disable) the password change button
     */
    private void redrawPasswordButton() {
        // The button is enabled only when both texts are non-empty and equal and the confirm field
        // is enabled. For example, "abc1" in both fields with the confirm field disabled still
        // leaves it off.
        String newPassword = binding.secondInputField.getText().toString();
        String confirmPassword = binding.inputField.getText().toString();

        binding.actionButton.setText(R.string.login_password_change_action);
        binding.actionButton.setEnabled(!(newPassword.isEmpty() || confirmPassword.isEmpty() ||
                                        (!newPassword.equals(confirmPassword)) ||
                                        (!binding.inputField.isEnabled())));

        // An enabled button takes the theme color resource from ColorController; a disabled one
        // takes the fixed button_disabled color.
        int resId = (binding.actionButton.isEnabled()) ? ColorController.getInstance().getThemeResId() : R.color.button_disabled;
        ViewUtils.setButtonBackground(binding.actionButton, resId);
    }

    /**
     * Runs before any text watcher is attached (watchers are added in onResume), so restoring the
     * texts triggers no validation and onResume requests it instead. A null state, as on first
     * creation, leaves the fields empty.
     */
    private void restoreView(Bundle savedState) {
        if (savedState != null) {
            binding.secondInputField.setText(savedState.getString(KEY_NEW_PASSWORD, ""));
            binding.inputField.setText(savedState.getString(KEY_CONFIRM_PASSWORD, ""));
            newPasswordVisible = savedState.getBoolean(KEY_NEW_PASSWORD_VISIBLE, false);
            confirmPasswordVisible = savedState.getBoolean(KEY_CONFIRM_PASSWORD_VISIBLE, false);
        }
    }

    /**
     * Initialises the UI
     */
    private void setupUi() {
        LoginComponentsHelper.hideTopBarAndShowLogo(ImagePairBinding.bind(binding.getRoot()), binding.iconImage);

        // Policy values must be loaded here, before onCreateView calls drawPasswordRules.
        getPasswordRules();

        // The button and the error line start off and are changed later by redrawPasswordButton
        // and showPasswordRuleError; INVISIBLE keeps the error line's space reserved.
        binding.actionButton.setEnabled(false);
        binding.valueText.setVisibility(View.INVISIBLE);
    }

    /**
     * toggle the visibility of the confirmed password
     */
    private void toggleConfirmPasswordVisible() {
        confirmPasswordVisible = !confirmPasswordVisible;
        updateConfirmPasswordVisible();
    }

    /**
     * toggle the visibility of the new password
     */
    private void toggleNewPasswordVisible() {
        newPasswordVisible = !newPasswordVisible;
        updateNewPasswordVisible();
    }

    /**
     * Swaps the confirm field between clear and masked text and swaps its eye icon. The selection
     * is saved and put back so the cursor stays where the user left it. ignoreTextChanges makes
     * handleTextChanged drop any text callback fired during the swap.
     */
    private void updateConfirmPasswordVisible() {
        ignoreTextChanges = true;
        int pos1 = binding.inputField.getSelectionStart();
        int pos2 = binding.inputField.getSelectionEnd();
        if (confirmPasswordVisible) {
            binding.submitButton.setBackgroundResource(R.drawable.ic_password_visible);
            binding.inputField.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            binding.submitButton.setBackgroundResource(R.drawable.ic_password_hidden);
            binding.inputField.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        binding.inputField.setSelection(pos1, pos2);
        ignoreTextChanges = false;
    }

    /**
     * update the visibility of the new password
     */
    private void updateNewPasswordVisible() {
        // Applies the same swap as for the confirm field to the new-password field and the
        // cancelButton icon.
        ignoreTextChanges = true;
        int pos1 = binding.secondInputField.getSelectionStart();
        int pos2 = binding.secondInputField.getSelectionEnd();
        if (newPasswordVisible) {
            binding.cancelButton.setBackgroundResource(R.drawable.ic_password_visible);
            binding.secondInputField.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            binding.cancelButton.setBackgroundResource(R.drawable.ic_password_hidden);
            binding.secondInputField.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        binding.secondInputField.setSelection(pos1, pos2);
        ignoreTextChanges = false;
    }

    /**
     * Reapplies theme colors and texts, then redraws the rules and the button. It is called from
     * onResume, so colors follow the current theme each time the fragment resumes.
     */
    private void updateUI() {
        LoginComponentsHelper.updateUI(binding.extraLayout, binding.scrollView);
        int color = LoginComponentsHelper.getThemeColorCompat();
        binding.labelText.setTextColor(color);
        binding.titleText.setTextColor(color);
        binding.captionText.setTextColor(color);
        binding.valueText.setTextColor(color);

        binding.labelText.setText(R.string.login_password_change_label);
        binding.titleText.setText(R.string.login_password_change_title);
        binding.captionText.setText(R.string.login_password_change_caption);
        binding.secondInputField.setHint(R.string.login_password_new_hint);
        binding.inputField.setHint(R.string.login_password_confirm_hint);

        drawPasswordRules();
        redrawPasswordButton();
    }

    /**
     * Enable (or disable) the ui elements listeners
     * @param state true to attach the listeners, false to detach them
     */
    public void enableListeners(boolean state) {
        // Passing null detaches the click listener. Attach and detach are paired through onResume
        // and onPause so each text watcher is added once per resume; the same watcher added twice
        // would report every change twice.
        View.OnClickListener clickListener = (state) ? this : null;

        binding.photoImage.setOnClickListener(clickListener);
        binding.actionButton.setOnClickListener(clickListener);
        binding.bottomLayout.setOnClickListener(clickListener);
        binding.topLayout.setOnClickListener(clickListener);

        if (state) {
            binding.secondInputField.addTextChangedListener(newPasswordTextListener);
            binding.inputField.addTextChangedListener(confirmPasswordTextListener);
        } else {
            binding.secondInputField.removeTextChangedListener(newPasswordTextListener);
            binding.inputField.removeTextChangedListener(confirmPasswordTextListener);
        }
    }

    /**
     * Returns the confirm field's text; whenever the action button was enabled, this equals the
     * new password.
     */
    public String getPassword() {
        return binding.inputField.getText().toString();
    }

    /**
     * Handle text changes
     *
     * @param id   the event source's resource id.
     * @param text the text to be processed.
     */
    public void handleTextChanged(int id, String text) {
        // Changes made while ignoreTextChanges is set are dropped entirely, including the button
        // redraw.
        if (ignoreTextChanges) {
            return;
        }

        // Only new-password edits are sent to the host for validation; confirm-field edits only
        // redraw the button.
        if (id == R.id.secondInputField) {
            if (onPasswordClickedListener != null) {
                onPasswordClickedListener.onPasswordValidateRequest(text);
            }
        }

        // The button is redrawn on every accepted edit so the match check stays current.
        redrawPasswordButton();
    }

    /**
     * Source 3 selects the new-password field and 4 selects the confirm field; any other value
     * does nothing.
     */
    public void highLightTextBox(@TextBoxSource int source) {
        if (source == 3) {
            // new password field
            LoginComponentsHelper.selectTextBox(binding.secondInputField);
        } else if (source == 4) {
            // confirm password field
            LoginComponentsHelper.selectTextBox(binding.inputField);
        }
    }

    /**
     * Treats focus on either password field as a sign that the keyboard is showing; no keyboard
     * state is queried.
     */
    public boolean isKeyboardVisible() {
        Activity activity = getActivity();
        View current = activity.getCurrentFocus();
        if (current != null) {
            int id = current.getId();
            return ((id == R.id.inputField) || (id == R.id.secondInputField));
        } else {
            return false;
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        handleOnAttach(context);
    }

    @Override
    public void onClick(View v) {
        // Clicks that ClickGuard refuses for the shared lastClickTime are ignored before any
        // action runs.
        if (!ClickGuard.isAllowed(lastClickTime)) {
            return;
        }

        int id = v.getId();
        switch (id) {
            case R.id.cancelButton:
                // toggle visibility of the new password
                toggleNewPasswordVisible();
                break;
            case R.id.submitButton:
                // toggle visibility of the confirmed password
                toggleConfirmPasswordVisible();
                break;
            case R.id.image_view_settings_button:
                LoginComponentsHelper.openSettings(getActivity());
                break;
            case R.id.actionButton:
                // The keyboard is hidden before the host is notified; getPassword provides the
                // entered value.
                KeyboardUtils.hideKeyboard(getActivity());

                // the password has been changed
                if (onPasswordClickedListener != null) {
                    onPasswordClickedListener.onPasswordChanged();
                }
                break;
            default:
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates with the fragment's own layout inflater. onDestroyView nulls binding, so the
        // view methods are only valid between these two calls.
        binding = FormViewBinding.inflate(getLayoutInflater());

        setupUi();
        restoreView(savedInstanceState);
        // The confirm field starts disabled, so even restored matching texts leave the button off
        // until a successful validation result enables it.
        enableConfirmPasswordTxtBox(false);
        redrawPasswordButton();
        // Rules are drawn here because setupUi has already read the arguments.
        drawPasswordRules();
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the binding releases the views while the fragment instance itself may live on.
        binding = null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The host reference is cleared so that no callback reaches a detached host.
        onPasswordClickedListener = null;
    }

    @Override
    public void onPause() {
        // Listeners are removed here, mirroring the attach in onResume.
        enableListeners(false);

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        updateUI();
        // Blocks handleTextChanged while the visibility updates below rewrite the fields.
        ignoreTextChanges = true;
        // validate the initial value

        final String newPassword = binding.secondInputField.getText().toString();
        // Text set in restoreView produced no watcher event, so validation of a non-empty new
        // password is requested here; an empty one needs none.
        if (!newPassword.isEmpty() && onPasswordClickedListener != null) {
            onPasswordClickedListener.onPasswordValidateRequest(newPassword);
        }

        updateNewPasswordVisible();
        updateConfirmPasswordVisible();
        redrawPasswordButton();

        // Listeners are attached last so the setup above produces no text events.
        enableListeners(true);
        ignoreTextChanges = false;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        // The binding is null after onDestroyView, so the texts are saved only while the view
        // exists; the visibility flags are saved in every case.
        if (binding != null) {
            outState.putString(KEY_NEW_PASSWORD, binding.secondInputField.getText().toString());
            outState.putString(KEY_CONFIRM_PASSWORD, binding.inputField.getText().toString());
        }
        outState.putBoolean(KEY_NEW_PASSWORD_VISIBLE, newPasswordVisible);
        outState.putBoolean(KEY_CONFIRM_PASSWORD_VISIBLE, confirmPasswordVisible);
    }

    /**
     * Highlights both fields and then clears them. With the watchers attached, clearing the
     * new-password field sends a validation request for the empty string.
     */
    public void resetContent() {
        highLightTextBox(3);
        highLightTextBox(4);

        binding.secondInputField.setText("");
        binding.inputField.setText("");
        redrawPasswordButton();
    }

    /**
     * display the policy error password result to the user
     *
     * @param result the result of the password validation request
     */
    public void showPasswordRuleError(@NonNull PasswordValidationResult result) {
        // On any failure code, this selects the new-password field and shows the error line. In
        // landscape, it also shows a toast when a password field has focus. It then disables the
        // confirm field. On VALIDATION_OK, it hides the error line (keeping its space), deselects
        // the field and enables the confirm field.
        if (result.getCode() != PasswordValidationCode.VALIDATION_OK) {
            LoginComponentsHelper.selectTextBox(binding.secondInputField);

            final String errorText = getPasswordErrorText(result);
            binding.valueText.setText(errorText);
            binding.valueText.setVisibility(View.VISIBLE);

            int orientation = getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (isKeyboardVisible()) {
                    // in landscape mode with the keyboard open, also show the error as a toast
                    Toast.makeText(getActivity(), errorText, Toast.LENGTH_LONG).show();
                }
            }

            enableConfirmPasswordTxtBox(false);
        } else {
            binding.valueText.setVisibility(View.INVISIBLE);
            LoginComponentsHelper.deSelectTextBox(binding.secondInputField);
            enableConfirmPasswordTxtBox(true);
        }
    }

    /**
     * Implemented by the host context, as enforced in handleOnAttach.
     */
    public interface OnPasswordUpdateListener {
        /**
         * Called when a password change request is received
         */
        void onPasswordChanged();

        /**
         * Called when the contents of the new password text field changes.
         *
         * @param value the new password value
         */
        void onPasswordValidateRequest(@NonNull String value);
    }
}
