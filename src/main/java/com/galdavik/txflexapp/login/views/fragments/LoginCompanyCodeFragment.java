/*
 * Shows a single company-code form, enables its login button only while the field holds text, and
 * passes the login click to the hosting context, which must implement OnCompanyCodeEnteredListener
 * or attaching throws. The fragment arguments supply a last company code and a remember-me flag.
 * They are read when the view is created and applied to the field on the first resume of that view
 * only. onCreateView builds the view and wires the listeners, onResume then restyles the view and
 * fills the field, and every text edit redraws the button. Callers read the entered code through
 * getCompanyCode.
 */
package com.galdavik.txflexapp.login.views.fragments;

import app.control.ColorController;
import app.util.KeyboardUtils;
import app.util.ViewUtils;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.ui.binding.FormLayoutBinding;
import app.ui.binding.ImagePairBinding;

import com.galdavik.txflexapp.R;
import com.galdavik.txflexapp.core.ui.CustomButton;

import click.ClickGuard;
import click.ClickTimestamp;

public class LoginCompanyCodeFragment extends Fragment implements
        TextWatcher,
        View.OnClickListener {
    public static final String TAG = "LoginCompanyCodeFragment";
    public static final String KEY_LAST_COMPANY_CODE = "LAST_COMPANY_CODE";
    public static final String KEY_REMEMBER_ME = "REMEMBER_ME";
    private OnCompanyCodeEnteredListener onCompanyCodeEnteredListener;
    private FormLayoutBinding binding;
    /**
     * Filled from the LAST_COMPANY_CODE argument in loadStartupInfo; stays empty when the fragment
     * has no arguments.
     */
    private String startupCompanyCode = "";
    /**
     * Stays false when there are no arguments, but becomes true when arguments exist without a
     * REMEMBER_ME entry, because that is the getBoolean default used there.
     */
    private boolean rememberMe = false;
    private final ClickTimestamp lastClickTime = new ClickTimestamp();
    /**
     * Doubles as a once flag: null means the startup code has not yet been applied to the current
     * view, and updateInfo replaces it with an empty Bundle after applying it.
     */
    private Bundle savedInstanceState = null;

    /* LIFECYCLE */
    private void handleOnAttach(@NonNull Context context) {
        // The host must be the listener, since onCompanyCodeEntered calls it without a null check.
        if (!(context instanceof OnCompanyCodeEnteredListener)) {
            throw new ClassCastException(context + " must implement LoginCompanyCodeFragment.OnCompanyCodeEnteredListener");
        }
        onCompanyCodeEnteredListener = (OnCompanyCodeEnteredListener) context;
    }

    public interface OnCompanyCodeEnteredListener {
        void onCompanyCodeEntered();
    }

    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = FormLayoutBinding.inflate(getLayoutInflater());
        // Kept so the first onResume can tell a fresh view (null) from a recreated one.
        this.savedInstanceState = savedInstanceState;
        setupUi();
        return binding.getRoot();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        handleOnAttach(context);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        updateUI();
        updateInfo();
    }

    @Override
    public void onClick(View v) {
        // Both clicks are checked through ClickGuard against the same lastClickTime; when it
        // refuses, the click is dropped.
        if (ClickGuard.isAllowed(lastClickTime)) {
            int id = v.getId();
            if (id == R.id.buttonLogin) {
                // The keyboard and the field selection are cleared before the host callback runs.
                KeyboardUtils.hideKeyboard(getActivity());
                LoginComponentsHelper.deSelectTextBox(binding.editTextCompanyCode);
                onCompanyCodeEntered();
            } else if (id == R.id.image_view_settings_button) {
                LoginComponentsHelper.openSettings(getActivity()); // Open settings
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int before,
                                  int count) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }


    @Override
    public void afterTextChanged(Editable s) {
        // Each edit, including the setText calls in updateInfo, re-evaluates whether the login
        // button may be enabled.
        redrawLoginButton();
    }

    private void onCompanyCodeEntered() {
        onCompanyCodeEnteredListener.onCompanyCodeEntered();
    }

    private void loadStartupInfo() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            startupCompanyCode = bundle.getString(KEY_LAST_COMPANY_CODE, "");
            rememberMe = bundle.getBoolean(KEY_REMEMBER_ME, true);
        }
    }

    private void redrawLoginButton() {
        CustomButton buttonLogin = binding.buttonLogin;
        buttonLogin.setText(R.string.login_button);
        // Any non-empty text enables the button; a code made only of spaces counts, since the text
        // is not trimmed here or in getCompanyCode.
        buttonLogin.setEnabled(!binding.editTextCompanyCode.getText().toString().isEmpty());

        ViewUtils.setButtonBackground(
                buttonLogin,
                buttonLogin.isEnabled() ? ColorController.getInstance().getThemeResId() : R.color.button_disabled
        );
    }

    private void setupUi() {
        ImagePairBinding imagePairBinding = ImagePairBinding.bind(binding.getRoot());
        LoginComponentsHelper.hideTopBarAndShowLogo(imagePairBinding, binding.imageViewLogo);
        // Arguments must be read here, before onResume runs updateInfo, which depends on them.
        loadStartupInfo();
        redrawLoginButton();
        binding.imageViewSettingsButton.setOnClickListener(this);
        binding.buttonLogin.setOnClickListener(this);
        // From here on, every change to the field, whether typed or set in code, calls
        // afterTextChanged.
        binding.editTextCompanyCode.addTextChangedListener(this);
    }

    private void updateInfo() {
        // Example: arguments with LAST_COMPANY_CODE "ABC" and no REMEMBER_ME give rememberMe true,
        // so an empty field becomes ABC while a field that already has text keeps it; without
        // arguments rememberMe is false and the field is cleared. A recreated view with non-null
        // saved state is left as it is.
        if (savedInstanceState == null) {
            if (rememberMe) {
                if (binding.editTextCompanyCode.getText().toString().isEmpty()) {
                    binding.editTextCompanyCode.setText(startupCompanyCode);
                }
            } else {
                binding.editTextCompanyCode.setText("");
            }
            // Applied once per view; later resumes keep what the user typed.
            savedInstanceState = new Bundle();
        }
    }

    private void updateUI() {
        LoginComponentsHelper.updateUI(binding.layoutBackground, binding.layoutHeader);
        int themeColor = LoginComponentsHelper.getThemeColorCompat();

        binding.textViewCompanyCode.setTextColor(themeColor);
        binding.textViewCompanyCode.setText(R.string.login_company_code_label);
        binding.editTextCompanyCode.setHint(R.string.login_company_code_hint);
        // Redrawn so the enabled background uses the current theme colour from ColorController.
        redrawLoginButton();

    }
    public String getCompanyCode() {
        return binding.editTextCompanyCode.getText().toString();
    }

    public void highLightTextBox(int textBoxNumber) {
        // Only 5 selects the company-code field; any other number does nothing.
        if (textBoxNumber == 5) {
            LoginComponentsHelper.selectTextBox(binding.editTextCompanyCode);
        }
    }
}
