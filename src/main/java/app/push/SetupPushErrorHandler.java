/*
 * Error callback that SetupPushOnChannelAction attaches to the session-connect step. It logs
 * failures at critical level through the owning control's channel logger, skips PushException
 * instances, and leaves the error itself unchanged.
 */
package app.push;

import com.galdavik.txflexapp.core.pojo.PushException;
import com.galdavik.txflexapp.logging.LogLevel;

import io.reactivex.functions.Consumer;

class SetupPushErrorHandler implements Consumer<Throwable> {
    private final SetupPushOnChannelAction action;

    SetupPushErrorHandler(SetupPushOnChannelAction action) {
        this.action = action;
    }

    @Override
    public void accept(Throwable throwable) throws Exception {
        if (!(throwable instanceof PushException)) {
            action.outer.logChannelMessage(action.message, LogLevel.LOGLEVEL_CRITICAL, String.format("setupPush() - Failed with error: %s.", throwable.getMessage()));
        }
    }
}
