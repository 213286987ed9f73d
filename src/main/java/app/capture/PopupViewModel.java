/*
 * Pairs a barcode decode Result with its ZXing-parsed form, built once in the constructor. getText
 * returns the parsed display text with carriage returns stripped, so "A\r\nB" becomes "A\nB".
 */
package app.capture;

import com.google.zxing.Result;

import android.app.Activity;

import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ResultParser;

public final class PopupViewModel {
   public final Activity activity;
   public final Result settings;
   public final ParsedResult viewModel;

    public PopupViewModel(Activity activity, Result settings) {
        ParsedResult viewModel = createViewModel(settings);

        this.viewModel = viewModel;
        this.activity = activity;
        this.settings = settings;
    }

    public static ParsedResult createViewModel(Result scanResult) {
        return ResultParser.parseResult(scanResult);
    }

    public CharSequence getText() {
        return this.viewModel.getDisplayResult().replace("\r", "");
    }
}
