/*
 * Models the outcome of clearing application data as a closed pair of subclasses that callers tell
 * apart by type. Only Failure carries the data object.
 */
package control;

import com.galdavik.txflexapp.core.pojo.BaseClearApplicationData;

/**
 * Steps of clearing the application data from the settings screen: Success when the clearing has
 * begun (the progress is shown), Failure when it has ended and the app is to exit with the data
 * object that did the clearing.
 */
public abstract class ClearResult {

    public static final class Success extends ClearResult {
    }

    public static final class Failure extends ClearResult {

        /**
         * Stored exactly as the caller passed it; the constructor makes no null check.
         */
        private final BaseClearApplicationData data;

        public Failure(BaseClearApplicationData data) {
            this.data = data;
        }

        public BaseClearApplicationData getData() {
            return data;
        }
    }
}
