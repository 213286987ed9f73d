/*
 * Defines the contract between the login screen and its presenter. The presenter side takes user
 * and system events: login attempts, company selection, loading, cancelled communication, logout,
 * notifications, and password validation and change. The view side takes commands to show screens,
 * spinners and errors, or to close the app. Nothing here fixes the order of calls; implementations
 * decide it.
 */
package com.galdavik.txflexapp.login.presenter;

import android.content.res.Resources;

import com.galdavik.txflexapp.login.models.pojo.LoginInfo;
import com.galdavik.txflexapp.login.serviceaccess.mytransicsservice.datacontracts.MyGaldavikPasswordRules;

import password.PasswordValidationResult;

public interface LoginContract {

    /**
     * getResources is the only member of the view that returns a value; every other method is a
     * void display or close command.
     */
    interface ILoginView {
        /**
         * The overload without autoLogin takes only the company code and username and leaves the
         * auto-login choice to the implementation.
         */
        void showHomeActivity(String companyCode, String username, boolean autoLogin);

        void showHomeActivity(String companyCode, String username);

        void showSpinnerView(boolean show);

        void showCompanyCodeView(boolean resetPassword, String companyCode);

        void showCompanyCodeError(String message);

        void showLoginError(String message);

        void showGeneralConnectionError(String message);

        void showLoginUserView(LoginInfo loginInfo);

        void showLoginPasswordError(String message);

        void showLogoutView();

        void showNoCommunicationView();

        void showPasswordChangeView(MyGaldavikPasswordRules rules);

        Resources getResources();

        void closeApplication();

        void showLogoutRetrySendMessagesFragment();

        void showUpdatePasswordError(PasswordValidationResult validationResult);
    }

    interface ILoginPresenter {
        void login();

        /**
         * The full overload carries the credentials plus the fromSavedInformation and
         * checkCommunication flags and an error string, next to the no-argument login().
         */
        void login(String companyCode, String userName, String password, boolean fromSavedInformation, boolean checkCommunication, String error);

        void selectCompany(String companyCode);

        void load();

        void onCommunicationCancelled(boolean resetPassword);

        void onLogout(boolean errorMessage);

        void onPasswordValidateRequest(String password);

        void onNotification();

        void onPasswordChanged(String password);
    }
}
