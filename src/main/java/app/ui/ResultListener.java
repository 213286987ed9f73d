package app.ui;

import model.Result;

/**
 * Callback that receives a Result when one becomes available.
 */
public interface ResultListener {
    void onResult(Result result);
}
