/*
 * Runs a login form with user code, password, vehicle code and URL fields, a remember-me checkbox,
 * a password visibility toggle, and a long press on the header that reveals a dev-mode button. The
 * field values are mirrored in savedInfo. In onViewCreated it is filled from the fragment
 * arguments and then overridden by any restored instance state. The text watchers keep it current,
 * and updateLoginInfo writes it back into the views. Listeners are attached in onResume after the
 * fields are filled and removed again in onPause. A stored password arrives only as a flag and is
 * shown as a placeholder until the user edits. The host context must implement
 * onLoginClickedListener; it receives the login click and reads values and change flags through
 * the public getters.
 */
package com.galdavik.txflexapp.login.views.fragments;

import app.context.FlexApplication;
import app.control.ColorController;
import app.ui.EditTextWatcher;
import app.ui.binding.DetailLayoutBinding;
import app.ui.binding.ImagePairBinding;
import app.util.AuthPrefs;
import app.util.KeyboardUtils;
import app.util.Utility;
import app.util.ViewUtils;

import android.annotation.SuppressLint;
import android.content.Context;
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
import com.galdavik.txflexapp.core.ui.CustomButton;
import com.galdavik.txflexapp.login.views.LongPressListener;

import kotlin.Unit;

import androidx.core.os.LocaleListCompat;
import androidx.appcompat.app.AppCompatDelegate;

import click.ClickGuard;
import click.ClickTimestamp;

public class LoginFragment extends Fragment implements View.OnClickListener {
    private static final String LOG_BUNDLE = "[logBundle] %s: Value[%s] : %b";
    public static final String TAG = "LoginFragment";
    // Bundle keys that identify store state information
    public static final String KEY_USERCODE = "usercode";
    /**
     * In fragment arguments this key holds a boolean saying whether a stored password exists; in
     * savedInfo and in saved instance state it holds password text.
     */
    public static final String KEY_PASSWORD = "password";
    public static final String KEY_VEHICLECODE = "vehiclecode";
    public static final String KEY_MOBILEAUTHURL = "mobileAuthUrl";
    public static final String KEY_REMEMBERME = "rememberme";
    private static final String KEY_CREDENTIALSCHANGED = "credentialsChanged";
    private static final String KEY_USERINFOHANGED = "userInfoChanged";
    private static final String KEY_PASSWORD_VISIBLE = "passwordVisible";
    private static final String KEY_PASSWORD_ENTERED_AT_STARTUP = "passwordEnteredAtStartup";
    private static final String DEFAULT_USERCODE = "";
    private static final String DEFAULT_PASSWORD = "";
    private static final String DEFAULT_VEHICLECODE = "";
    private static final String DEFAULT_URL = "";
    private static final boolean DEFAULT_REMEMBERME = true;
    private static final boolean DEFAULT_CREDENTIALSCHANGED = false;
    private static final boolean DEFAULT_USERINFO_CHANGED = false;
    private static final boolean DEFAULT_PASSWORD_VISIBLE = false;

    /**
     * Press length handed to LongPressListener in getShowDebugModeListener.
     */
    public static final long DEV_MODE_ACTIVATION_TIME = 10;

    private onLoginClickedListener mOnLoginClickedListener;
    private DetailLayoutBinding binding;
    private boolean passwordVisible = false;
    /**
     * True while the password field holds the asterisk placeholder set by reloadLoginInfo; the
     * first user edit to the user code or password field clears it.
     */
    private boolean isPasswordEnteredAtStartup = false;
    /**
     * Set by edits to the user code or password. userInfoChanged is also set by vehicle code, URL
     * and remember-me changes. reloadLoginInfo resets both flags to false.
     */
    private boolean credentialsChanged = false;
    private boolean userInfoChanged = false;
    /**
     * False only inside updateLoginInfo, so the text watchers skip the values it writes and leave
     * savedInfo and the change flags alone.
     */
    private boolean isUserUpdating = true;
    private boolean isRememberMeChecked = true;
    private final ClickTimestamp lastClickTime = new ClickTimestamp();
    /**
     * Working copy of the field values, keyed with the KEY_ constants; it is a final field of the
     * fragment, so onDestroyView does not clear it.
     */
    private final Bundle savedInfo = new Bundle();
    /**
     * Counterpart of removeListeners, which detaches everything attached here; onResume calls this
     * only after the fields have been filled.
     */
    private void addListeners() {
        binding.layoutRememberMe.setOnClickListener(this);
        binding.imageViewSettingsButton.setOnClickListener(this);
        binding.buttonLogin.setOnClickListener(getLoginClickListener());
        binding.layoutPasswordVisibility.setOnClickListener(getPasswordClickListener());

        binding.editTextUserCode.addTextChangedListener(userCodeTextListener);
        binding.editTextPassword.addTextChangedListener(passwordTextListener);
        binding.editTextVehicleCode.addTextChangedListener(vehicleCodeTextListener);
        binding.editTextUrl.addTextChangedListener(urlTextListener);
        // The long press is detected on the header layout through setDebugModeToucheListener.
        setDebugModeToucheListener(getShowDebugModeListener());
        binding.buttonDevMode.setOnClickListener(this);
    }

    private void copyStringValue(Bundle source, Bundle target, String key,
                                 String defaultValue) {
        // A null source, as with missing fragment arguments, writes the default value instead.
        String value = source != null ? source.getString(key, defaultValue) : defaultValue;
        target.putString(key, value);
    }

    private View.OnClickListener getLoginClickListener() {
        return v -> {
            // The user code, password and vehicle code fields are deselected before the host runs
            // its login; the URL field is not touched.
            if (ClickGuard.isAllowed(lastClickTime)) {
                KeyboardUtils.hideKeyboard(getActivity());
                LoginComponentsHelper.deSelectTextBox(binding.editTextUserCode);
                LoginComponentsHelper.deSelectTextBox(binding.editTextPassword);
                LoginComponentsHelper.deSelectTextBox(binding.editTextVehicleCode);
                mOnLoginClickedListener.onLoginClicked();
            }
        };
    }

    private View.OnClickListener getPasswordClickListener(){
        return v -> {
            // While the placeholder is shown, this toggle does nothing, so the placeholder
            // asterisks are never switched to plain text.
            if (!isPasswordEnteredAtStartup) {
                togglePasswordVisible();
            }
        };
    }

    private View.OnTouchListener getShowDebugModeListener() {
        // When the press completes, the dev-mode button hidden in setupUi becomes visible and a
        // toast confirms it; the callback returns Unit.INSTANCE as its Kotlin function type
        // requires.
        return new LongPressListener(DEV_MODE_ACTIVATION_TIME, () -> {
            binding.buttonDevMode.setVisibility(View.VISIBLE);
            Toast.makeText(requireContext(), getString(R.string.dev_mode_activated), Toast.LENGTH_LONG).show();
            return Unit.INSTANCE;
        });
    }

    private View.OnClickListener getUrlClickListener(){
        return v -> {
            binding.editTextUrl.setText(""); // we clear the editText
        };
    }

    private void handleOnAttach(@NonNull Context context) {
        // The host must be the listener, since the login click calls mOnLoginClickedListener
        // without a null check.
        if (!(context instanceof onLoginClickedListener)) {
            throw new ClassCastException(context + " must implement LoginFragment.OnLoginClickedListener");
        }
        mOnLoginClickedListener = (onLoginClickedListener) context;
    }

    private void redrawLoginButton() {
        CustomButton loginBtn = binding.buttonLogin;
        loginBtn.setText(R.string.login_button);
        // Example: a user code of "  " trims to empty and keeps the button disabled, while a
        // password of one space counts because the password is not trimmed. The URL field plays no
        // part in this check.
        boolean enabled = !getUserCode().isEmpty() &&
                !binding.editTextPassword.getText().toString().isEmpty() &&
                !getVehicleCode().isEmpty();
        loginBtn.setEnabled(enabled);
        ViewUtils.setButtonBackground(
                loginBtn,
                enabled ? ColorController.getInstance().getThemeResId() : R.color.button_disabled
        );
    }

    private void redrawRememberMeCheckBox() {
        // The checkbox image is layered over the current theme colour.
        int rememberMeCheckBoxDrawable = isRememberMeChecked ? R.drawable.checkbox_checked : R.drawable.checkbox_unchecked;
        ViewUtils.applyLayeredBackground(FlexApplication.getAppContext(), binding.imageViewRememberMeCheckbox, rememberMeCheckBoxDrawable, LoginComponentsHelper.getThemeColorCompat());
    }

    private void removeListeners() {
        binding.layoutRememberMe.setOnClickListener(null);
        binding.imageViewSettingsButton.setOnClickListener(null);
        binding.buttonLogin.setOnClickListener(null);
        binding.layoutPasswordVisibility.setOnClickListener(null);

        binding.editTextUserCode.removeTextChangedListener(userCodeTextListener);
        binding.editTextPassword.removeTextChangedListener(passwordTextListener);
        binding.editTextVehicleCode.removeTextChangedListener(vehicleCodeTextListener);
        binding.editTextUrl.removeTextChangedListener(urlTextListener);
        // Passing null clears the touch listener on the header.
        setDebugModeToucheListener(null);
        binding.buttonDevMode.setOnClickListener(null);
    }

    /**
     * Used to open the test environment (dev mode).
     *
     * @param listener A listener on touch events that shows the dev mode button after a long press,
     *                 or null to remove it.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void setDebugModeToucheListener(View.OnTouchListener listener) {
        binding.layoutHeader.setOnTouchListener(listener);
    }

    private void setupUi() {
        ImagePairBinding imagePairBinding = ImagePairBinding.bind(binding.getRoot());
        LoginComponentsHelper.hideTopBarAndShowLogo(imagePairBinding, binding.imageViewLogo);

        // Disable Login button
        binding.buttonLogin.setEnabled(false);

        // Deactivate Dev Mode
        binding.buttonDevMode.setVisibility(View.GONE);
    }

    private void togglePasswordVisible() {
        // The new state is also written out in onSaveInstanceState and restored in onViewCreated.
        passwordVisible = !passwordVisible;
        updatePasswordVisibility();
    }

    private void toggleRememberMeCheckBox() {
        isRememberMeChecked = !isRememberMeChecked;
        redrawRememberMeCheckBox();
        // Marks only user info as changed; credentialsChanged is left as it is.
        savedInfo.putBoolean(KEY_REMEMBERME, isRememberMeChecked);
        userInfoChanged = true;
    }

    private void updateLoginInfo() {
        // Turned off so the setText calls below are not counted as user edits; each watcher checks
        // this flag.
        isUserUpdating = false;
        // Applied first, so passwordVisible decides how the text set below is shown.
        updatePasswordVisibility();
        binding.editTextUserCode.setText(savedInfo.getString(KEY_USERCODE, DEFAULT_USERCODE));
        binding.editTextPassword.setText(savedInfo.getString(KEY_PASSWORD, DEFAULT_PASSWORD));
        binding.editTextVehicleCode.setText(savedInfo.getString(KEY_VEHICLECODE, DEFAULT_VEHICLECODE));
        binding.editTextUrl.setText(savedInfo.getString(KEY_MOBILEAUTHURL, DEFAULT_URL));
        redrawLoginButton();
        redrawRememberMeCheckBox();

        // the visibility icon is hidden for an empty or placeholder password
        String password = binding.editTextPassword.getText().toString();
        // Example: the "******" placeholder written by reloadLoginInfo hides the icon, while a
        // restored real password shows it.
        int visibility = (password.isEmpty() || password.equals("******")) ? View.INVISIBLE : View.VISIBLE;
        binding.imageViewPasswordVisibility.setVisibility(visibility);
        // Turned back on only after all four setText calls, so only later edits reach the
        // watchers.
        isUserUpdating = true;
    }

    private final TextWatcher urlTextListener = new EditTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            if (isUserUpdating) {
                // URL edits only mark user info as changed; the login button does not depend on
                // the URL.
                savedInfo.putString(KEY_MOBILEAUTHURL, s.toString());
                userInfoChanged = true;
            }
        }
    };

    private final TextWatcher vehicleCodeTextListener = new EditTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            if (isUserUpdating) {
                // Stored untrimmed here, while getVehicleCode and onSaveInstanceState use the
                // trimmed form.
                savedInfo.putString(KEY_VEHICLECODE, s.toString());
                redrawLoginButton();
                userInfoChanged = true;
            }
        }
    };

    private final TextWatcher userCodeTextListener = new EditTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            if (isUserUpdating) {
                redrawLoginButton();
                credentialsChanged = true;
                userInfoChanged = true;
                // Changing the user code discards the stored password placeholder from the field
                // and from savedInfo. The setText below re-enters passwordTextListener with the
                // flag already false, so that pass shows the visibility icon and saves an empty
                // password.
                if (isPasswordEnteredAtStartup) {
                    isPasswordEnteredAtStartup = false;
                    binding.editTextPassword.setText("");
                    savedInfo.putString(KEY_PASSWORD, "");
                }
                savedInfo.putString(KEY_USERCODE, s.toString());
            }
        }
    };

    private final TextWatcher passwordTextListener = new EditTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            if (isUserUpdating) {
                redrawLoginButton();
                credentialsChanged = true;
                userInfoChanged = true;
                // First edit on top of the placeholder. Example: typing 'a' after "******" gives
                // "******a"; removing the asterisks leaves "a", which is set back with the cursor
                // at the end. Deleting one asterisk leaves "*****", which becomes empty. Any
                // asterisk typed in that same edit is removed as well.
                if (isPasswordEnteredAtStartup) {
                    isPasswordEnteredAtStartup = false;
                    String password = s.toString();
                    if (!password.isEmpty()) {
                        password = password.replaceAll("[*]", "");
                        // This setText runs the watcher again; with the flag now false, it shows
                        // the visibility icon and saves the stripped text.
                        binding.editTextPassword.setText(password);
                        binding.editTextPassword.setSelection(binding.editTextPassword.getText().length());
                    }
                } else { // the button is shown only if the password is set by the user
                    binding.imageViewPasswordVisibility.setVisibility(View.VISIBLE);
                }
                // Read from the field rather than from s, because the field may just have been
                // replaced with the stripped text.
                savedInfo.putString(KEY_PASSWORD, binding.editTextPassword.getText().toString());
            }
        }
    };

    private void updatePasswordVisibility() {
        // The selection is read before the transformation change and restored after it, so the
        // cursor stays where the user left it.
        int cursorStart = binding.editTextPassword.getSelectionStart();
        int cursorStop = binding.editTextPassword.getSelectionEnd();
        if (passwordVisible) {
            binding.imageViewPasswordVisibility.setBackgroundResource(R.drawable.ic_password_visible);
            binding.editTextPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            binding.imageViewPasswordVisibility.setBackgroundResource(R.drawable.ic_password_hidden);
            binding.editTextPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        binding.editTextPassword.setSelection(cursorStart, cursorStop);
    }

    private void updateUI() {
        // Only labels, hints, colours and the two redraws happen here; field contents come from
        // updateLoginInfo, which onResume calls next.
        LoginComponentsHelper.updateUI(binding.layoutBackground, binding.layoutHeader);

        int themeColor = LoginComponentsHelper.getThemeColorCompat();

        binding.textViewRememberMe.setTextColor(themeColor);
        binding.textViewRememberMe.setText(R.string.login_remember_me);
        redrawRememberMeCheckBox();
        binding.textViewUserCode.setTextColor(themeColor);
        binding.textViewPassword.setTextColor(themeColor);
        binding.textViewVehicleCode.setTextColor(themeColor);
        binding.textViewUrl.setTextColor(themeColor);
        binding.textViewUserCode.setText(R.string.login_user_code_label);
        binding.textViewPassword.setText(R.string.login_password_label);
        binding.textViewVehicleCode.setText(R.string.login_vehicle_code_label);
        binding.editTextUserCode.setHint(R.string.login_user_code_hint);
        binding.editTextPassword.setHint(R.string.login_password_hint);
        binding.editTextVehicleCode.setHint(R.string.login_vehicle_code_hint);
        redrawLoginButton();
    }

    /* PUBLIC INTERFACE FOR LoginFragment */
    public void clearPassword() {
        // The flag and savedInfo are cleared before setText, so when the watcher is attached it
        // saves an empty password. AuthPrefs.clearAllPreferences is called as well.
        isPasswordEnteredAtStartup = false;
        savedInfo.putString(KEY_PASSWORD, "");
        binding.editTextPassword.setText("");
        AuthPrefs.clearAllPreferences();
    }

    public String getEnvironment() {
        // Returns the URL field text untrimmed.
        return binding.editTextUrl.getText().toString();
    }

    public String getPassword() {
        // Returns the field text as is, which can be the asterisk placeholder rather than a typed
        // password.
        return binding.editTextPassword.getText().toString();
    }

    public boolean getRememberMeOption() {
        return isRememberMeChecked;
    }

    public String getUserCode() {
        return binding.editTextUserCode.getText().toString().trim();
    }

    public String getVehicleCode() {
        return binding.editTextVehicleCode.getText().toString().trim();
    }

    public void highLightTextBox(int textBoxNumber) {
        // 0, 1 and 2 select the user code, password and vehicle code fields; any other number does
        // nothing.
        if (textBoxNumber == 0) {
            LoginComponentsHelper.selectTextBox(binding.editTextUserCode);
        } else if (textBoxNumber == 1) {
            LoginComponentsHelper.selectTextBox(binding.editTextPassword);
        } else if (textBoxNumber == 2) {
            LoginComponentsHelper.selectTextBox(binding.editTextVehicleCode);
        }
    }

    public boolean isCredentialsChanged() {
        return credentialsChanged;
    }

    public boolean isUserInfoChanged() {
        return userInfoChanged;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        handleOnAttach(context);
    }

    @Override
    public void onClick(View v) {
        // Remember-me, settings and dev-mode clicks pass through ClickGuard with the same
        // lastClickTime that guards the login button.
        if (ClickGuard.isAllowed(lastClickTime)) {
            int id = v.getId();
            if (id == R.id.imageView_rememberme_checkbox_detail) {
                toggleRememberMeCheckBox();
            } else if (id == R.id.image_view_settings_button) {
                LoginComponentsHelper.openSettings(getActivity()); // Open settings
            } else if (id == R.id.detail_back_button) {
                Utility.setDebugMode(true); // Dev mode: Home shows the debug and trip tiles
            }
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Field contents are not set here; onViewCreated and onResume fill them.
        binding = DetailLayoutBinding.inflate(getLayoutInflater());

        setupUi();
        return binding.getRoot();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The binding is dropped with the view; onSaveInstanceState checks it for null, while the
        // other methods that use it read it without a check.
        binding = null;
    }

    @Override
    public void onPause() {
        // Detached before pausing; onResume reattaches them only after refilling the fields.
        removeListeners();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        LocaleListCompat sessionInfo = AppCompatDelegate.getApplicationLocales();
        // The application locales, if any are set, are re-applied before the UI reads settings.
        if (!sessionInfo.isEmpty()){
            AppCompatDelegate.setApplicationLocales(sessionInfo);
        }
        updateUI();
        // updateLoginInfo runs before addListeners, so writing savedInfo into the fields reaches
        // no watcher, apart from the isUserUpdating guard.
        updateLoginInfo();
        addListeners();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (binding != null) {
            outState.putString(KEY_USERCODE, getUserCode());
            // While the placeholder is in place, the password comes from savedInfo, so the
            // placeholder and its flag are restored together.
            if (isPasswordEnteredAtStartup) {
                outState.putString(KEY_PASSWORD, savedInfo.getString(KEY_PASSWORD, DEFAULT_PASSWORD));
            } else {
                outState.putString(KEY_PASSWORD, binding.editTextPassword.getText().toString());
            }
            outState.putString(KEY_VEHICLECODE, getVehicleCode());
            outState.putString(KEY_MOBILEAUTHURL, binding.editTextUrl.getText().toString());
            outState.putBoolean(KEY_REMEMBERME, isRememberMeChecked);
            outState.putBoolean(KEY_CREDENTIALSCHANGED, credentialsChanged);
            outState.putBoolean(KEY_USERINFOHANGED, userInfoChanged);
            outState.putBoolean(KEY_PASSWORD_ENTERED_AT_STARTUP, isPasswordEnteredAtStartup);
            outState.putBoolean(KEY_PASSWORD_VISIBLE, passwordVisible);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Arguments are applied first and restored state afterwards, so after recreation the saved
        // values win; onResume then writes savedInfo into the fields.
        reloadLoginInfo();
        if (savedInstanceState != null) {
            isRememberMeChecked = savedInstanceState.getBoolean(KEY_REMEMBERME, DEFAULT_REMEMBERME);
            copyStringValue(savedInstanceState, savedInfo, KEY_USERCODE, DEFAULT_USERCODE);
            copyStringValue(savedInstanceState, savedInfo, KEY_PASSWORD, DEFAULT_PASSWORD);
            copyStringValue(savedInstanceState, savedInfo, KEY_VEHICLECODE, DEFAULT_VEHICLECODE);
            copyStringValue(savedInstanceState, savedInfo, KEY_MOBILEAUTHURL, DEFAULT_URL);
            credentialsChanged = savedInstanceState.getBoolean(KEY_CREDENTIALSCHANGED, DEFAULT_CREDENTIALSCHANGED);
            userInfoChanged = savedInstanceState.getBoolean(KEY_USERINFOHANGED, DEFAULT_USERINFO_CHANGED);
            isPasswordEnteredAtStartup = savedInstanceState.getBoolean(KEY_PASSWORD_ENTERED_AT_STARTUP, false);
            passwordVisible = savedInstanceState.getBoolean(KEY_PASSWORD_VISIBLE, false);
        }
    }

    public void reloadLoginInfo() {
        Bundle newLoginInfo = getArguments();
        // Missing arguments, or arguments without the key, count as remember-me checked.
        isRememberMeChecked = (newLoginInfo == null) || newLoginInfo.getBoolean(KEY_REMEMBERME, DEFAULT_REMEMBERME);

        // False when there are no arguments or the flag is absent.
        boolean isPasswordPresent = (newLoginInfo != null) && newLoginInfo.getBoolean(KEY_PASSWORD, false) ;

        // Example: arguments with rememberme false blank all four values, yet
        // isPasswordEnteredAtStartup still follows the password flag below.
        if (isRememberMeChecked) {
            copyStringValue(newLoginInfo, savedInfo, KEY_USERCODE, DEFAULT_USERCODE);
            // a stored password is shown as a placeholder; the real one is not in the bundle
            savedInfo.putString(KEY_PASSWORD, isPasswordPresent ? "******" : DEFAULT_PASSWORD);
            copyStringValue(newLoginInfo, savedInfo, KEY_VEHICLECODE, DEFAULT_VEHICLECODE);
            copyStringValue(newLoginInfo, savedInfo, KEY_MOBILEAUTHURL, DEFAULT_URL);
        } else {
            savedInfo.putString(KEY_USERCODE, DEFAULT_USERCODE);
            savedInfo.putString(KEY_PASSWORD, DEFAULT_PASSWORD);
            savedInfo.putString(KEY_VEHICLECODE, DEFAULT_VEHICLECODE);
            savedInfo.putString(KEY_MOBILEAUTHURL, DEFAULT_URL);
        }
        userInfoChanged = DEFAULT_USERINFO_CHANGED;
        credentialsChanged = DEFAULT_CREDENTIALSCHANGED;
        isPasswordEnteredAtStartup = isPasswordPresent;
        passwordVisible = false;
        // Called from onViewCreated before any listener exists, and callable later by the host; in
        // either case isUserUpdating keeps the watchers quiet.
        updateLoginInfo();
    }

    public void resetContent() {
        // When the watchers are attached, these setText calls count as user edits and update
        // savedInfo and the change flags. The URL field and remember-me are left as they are.
        binding.editTextUserCode.setText(DEFAULT_USERCODE);
        binding.editTextPassword.setText(DEFAULT_PASSWORD);
        binding.editTextVehicleCode.setText(DEFAULT_VEHICLECODE);
        binding.imageViewPasswordVisibility.setVisibility(View.INVISIBLE);
        redrawLoginButton();
    }

    public interface onLoginClickedListener {
        void onLoginClicked();
    }
}
