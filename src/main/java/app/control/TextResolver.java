package app.control;

import android.app.Activity;

import app.scanner2.DocumentProcessor;

public interface TextResolver {

    /**
     * Needs a live Activity plus a processor and an index, not just the code.
     */
    String resolveText(Activity activity, String code, DocumentProcessor processor, int index);
}
