/*
 * Inflates the wait layout and gives its root view a translucent dark background, so the screen
 * underneath stays faintly visible behind the spinner.
 */
package com.galdavik.txflexapp.login.views.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.galdavik.txflexapp.R;

/**
 * Simple semi-transparent fragment class that will just block the full screen and display a spinner.
 */
public class WaitSpinnerFragment extends Fragment {

    /**
     * Public constant string that callers can use as the tag when adding or finding this fragment.
     */
    public static final String TAG = "WaitSpinnerFragment";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View inflatedView = inflater.inflate(R.layout.fragment_wait_screen_layout, null);
        // In the ARGB string, alpha is 0x99 (153 of 255, about 60% opaque) over black, so the
        // content behind is darkened rather than hidden.
        inflatedView.setBackgroundColor(Color.parseColor("#99000000"));
        return inflatedView;
    }
}
