package app.control;

import android.app.Activity;

import app.text.TextResolver;

public abstract class AbstractLocalizedTextProvider implements TimestampStore {
    @Override
    public String getText(Activity activity, String text, TextResolver textResolver, int defaultResId) {
        // The resolver decides the text, falling back on defaultResId.
        return textResolver.resolve(activity, text, defaultResId);
    }
}
