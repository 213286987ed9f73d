package app.capture;

import a6.h_2;

import android.app.Activity;

import app.uri.q_2;
import app.uri.u_2;

/**
 * Holds the activity and settings together with the view model created from those settings.
 */
public final class PopupViewModel {
   public final Activity activity;
   public final h_2 settings;
   public final q_2 viewModel;

    public PopupViewModel(Activity activity, h_2 settings) {
        q_2 viewModel = createViewModel(settings);

        this.viewModel = viewModel;
        this.activity = activity;
        this.settings = settings;
    }

    public static q_2 createViewModel(h_2 scanResult) {
        return u_2.l(scanResult);
    }

    public CharSequence getStrippedText() {
        // Carriage returns are stripped so CRLF text displays without stray characters.
        return this.viewModel.a().replace("\r", "");
    }
}
