/*
 * Factory supplying ProgressBarDialogHelper: one provider instance is shared through a holder
 * class, while each get call builds a new helper.
 */
package app.ui;

import dagger.internal.Factory;

import com.galdavik.txflexapp.core.ui.ProgressBarDialogHelper;

public final class ProgressBarDialogHelperProvider implements Factory {

    public static ProgressBarDialogHelperProvider getInstance() {
        return SingletonHolder.getInstance();
    }

    @Override
    public ProgressBarDialogHelper get() {
        return createHelper();
    }

    public static ProgressBarDialogHelper createHelper() {
        return new ProgressBarDialogHelper();
    }

    /**
     * The holder class, and so INSTANCE, is created on first getInstance call.
     */
    public static final class SingletonHolder {

        public static ProgressBarDialogHelperProvider getInstance() {
            return INSTANCE;
        }

        public static final ProgressBarDialogHelperProvider INSTANCE = new ProgressBarDialogHelperProvider();
    }
}
