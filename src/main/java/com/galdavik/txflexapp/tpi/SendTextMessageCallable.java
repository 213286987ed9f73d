/*
 * Checks that the message text is not blank. It then builds an OUTBOX TextMessage with SENT
 * status, stamped with the synced current time. The addressee is attached when one is given, and
 * the message is handed to MailService.markReplied. Every input comes in through the constructor,
 * and the result goes to the callback as the plain sent-response string.
 */
package com.galdavik.txflexapp.tpi;

import com.galdavik.txflexapp.R;

import app.control.DriverController;
import app.mail.MailService;
import app.model.enums.MailboxType;
import app.textmessage.MessageStatus;
import app.textmessage.TextMessage;
import app.textmessage.TextMessageFields;
import app.util.TimeUtility;

import android.content.Context;
import android.text.TextUtils;

import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;
import com.galdavik.txflexapp.tpi.callbacks.ISendTextMessageCallback;
import com.galdavik.txflexapp.tpi.dto.Addressee;
import com.galdavik.txflexapp.tpi.dto.RemoteError;
import com.galdavik.txflexapp.tpi.flexinterfaces.IControllerInterface;

/**
 * Sends a new text message to the given addressee, or to no particular addressee when none is
 * given, and stores it in the outbox.
 */
public class SendTextMessageCallable extends BaseCallable {

    private static final String TAG = "TPI:SendTextMessage, ";
    private final ISendTextMessageCallback callback;
    private final String message;
    /**
     * May be null; then no addressee is set on the outgoing message.
     */
    private final Addressee receiver;
    private final MailService textMessageController;

    public SendTextMessageCallable(Context appContext,
                                   IControllerInterface controllerInterface,
                                   ISendTextMessageCallback callback,
                                   String message,
                                   Addressee receiver,
                                   DriverController driverController,
                                   MailService textMessageController) {
        super(appContext, controllerInterface, driverController);
        this.callback = callback;
        this.message = message;
        this.receiver = receiver;
        this.textMessageController = textMessageController;
    }

    @Override
    public Object call() throws Exception {
        // TextUtils.isEmpty covers null and ""; trim() also rejects whitespace-only text such as "
        // ".
        if (TextUtils.isEmpty(message) || message.trim().isEmpty()) {
            RemoteError remoteError = getRemoteError("ERROR_INVALID_PARAMETER", appContext.getString(R.string.invalid_parameters));
            LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.TPI, TAG + "onError, " + remoteError.toString());
            callback.onError(remoteError);
            return null;
        }

        // -1 as related id: the message replies to nothing.
        long now = TimeUtility.getSecondsSince2000Synced();
        TextMessage textMessage = new TextMessage(now, -1, -1, MailboxType.OUTBOX.getCode(),
                new TextMessageFields(MessageStatus.SENT, 0, now, message, 0));
        // With a null receiver the message keeps whatever addressee its constructor gave it.
        if (receiver != null) {
            textMessage.setAddressee(receiver);
        }
        // New messages and replies both go through markReplied; only the -1 related id marks this
        // one as replying to nothing.
        textMessageController.markReplied(textMessage);

        String response = appContext.getString(R.string.MESSAGE_RESPONSE_SENT);
        LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.TPI, TAG + "onSuccess, " + response);
        // The callback gets the response string itself, not a MessageResponse with an id.
        callback.onSuccess(response);
        return null;
    }
}
