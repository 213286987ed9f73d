package com.galdavik.txflexapp.core.views.fragments;

import android.content.Intent;
import android.os.Bundle;

import com.galdavik.txflexapp.home.views.activities.HomeActivity;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;
import com.galdavik.txflexapp.login.models.ILoginInteractor;

public abstract class LoginFragment2 extends BaseFragment {
    private static final String TAG = "BaseFragment";
    protected ILoginInteractor loginInteractor;

    public void goToHomeActivity() {
        LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.UI, "BaseFragment home_logo pressed");
        Intent intent = new Intent(getActivity(), HomeActivity.class);
        Bundle bundle = new Bundle();
        // Both interactor lookups must return non-null objects or this throws before the activity
        // starts.
        bundle.putString("vehiclename", this.loginInteractor.getVehicle().getLicensePlate());
        bundle.putString("driverName", this.loginInteractor.getUser().getName());
        intent.putExtras(bundle);
        // Flag value 67108864 is FLAG_ACTIVITY_CLEAR_TOP: activities above an existing
        // HomeActivity are closed instead of stacking a new one.
        intent.setFlags(67108864);
        startActivity(intent);
    }
}
