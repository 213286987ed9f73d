/*
 * Builds an outgoing reply to a stored text message and passes it to MailService.markReplied, then
 * reports success. The Builder supplies the context, the controller interface, the callback, the
 * reply text and the id of the message being answered. All of these are read from the Builder when
 * call() runs. Both outcomes reach the caller only through the callback, because call() always
 * returns null.
 */
package com.galdavik.txflexapp.tpi;

import com.galdavik.txflexapp.R;

import app.control.DriverController;
import app.database.TextMessageDatabase;
import app.mail.MailService;
import app.model.enums.MailboxType;
import app.textmessage.MessageStatus;
import app.textmessage.TextMessage;
import app.textmessage.TextMessageFields;
import app.util.TimeUtility;

import android.content.Context;

import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;
import com.galdavik.txflexapp.tpi.callbacks.ITextMessageResponseCallback;
import com.galdavik.txflexapp.tpi.dto.MessageResponse;
import com.galdavik.txflexapp.tpi.dto.RemoteError;
import com.galdavik.txflexapp.tpi.flexinterfaces.IControllerInterface;

/**
 * Sends a reply to a stored text message; the original is then marked as replied. An unknown
 * message id is reported as an error and nothing is sent.
 */
public class ReplyTextMessageCallable extends BaseCallable {

    private static final String TAG = "TPI:ReplyTextMessage, ";
    private final MailService textMessageController;
    /**
     * Kept as a reference, so the reply id and text are taken from the Builder at call time.
     */
    private Builder builder;

    public ReplyTextMessageCallable(Builder builder, DriverController driverController, MailService textMessageController) {
        super(Builder.getAppContext(builder),
                Builder.getControllerInterface(builder),
                driverController);
        this.builder = builder;
        this.textMessageController = textMessageController;
    }

    @Override
    public Object call() throws Exception {
        // replyId is a primitive long, so a Builder whose setReplyId was never called looks up id
        // 0.
        long replyId = Builder.getReplyId(builder);
        TextMessage original = TextMessageDatabase.getInstance().findMessage(replyId);
        // The lookup is the only check: if it fails, no reply object is built and markReplied is
        // never called.
        if (original == null) {
            // The error path returns null, not the error, unlike ReadTextMessageCallable, whose
            // invalid-list path returns its RemoteError.
            RemoteError remoteError = getRemoteError("ERROR_INVALID_PARAMETER",
                    Builder.getAppContext(builder).getString(R.string.MESSAGE_RESPONSE_MESSAGE_ID_NOT_FOUND));
            LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.TPI, TAG + "onError, MessageId: " + replyId + ", " + remoteError.toString());
            Builder.getTextMessageResponseCallback(builder).onError(remoteError);
            return null;
        }

        // The related id is the server id of the original, which markReplied uses to find it.
        long now = TimeUtility.getSecondsSince2000Synced();
        // The send time and the status time share one synced timestamp, so both hold the same
        // value. The text comes from the Builder as is and is not checked for null or blank, as
        // SendTextMessageCallable's is.
        TextMessage reply = new TextMessage(now, -1, original.getServerMsgId(), MailboxType.OUTBOX.getCode(),
                new TextMessageFields(MessageStatus.SENT, 0, now, Builder.getMsg(builder), 0));
        textMessageController.markReplied(reply);

        MessageResponse messageResponse = new MessageResponse();
        // The response carries the id of the message that was answered, not any id of the new
        // reply.
        messageResponse.setMsgId(replyId);
        messageResponse.setResponse(Builder.getAppContext(builder).getString(R.string.MESSAGE_RESPONSE_SENT));
        LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.TPI, TAG + "onSuccess, MessageId: " + messageResponse.getMsgId() + ", " + messageResponse.getResponse());
        Builder.getTextMessageResponseCallback(builder).onSuccess(messageResponse);
        return null;
    }

    public static class Builder {

        private Context appContext;
        private IControllerInterface controllerInterface;
        private ITextMessageResponseCallback textMessageResponseCallback;
        private String msg;
        /**
         * Defaults to 0 until set; there is no separate "unset" state.
         */
        private long replyId;

        public Builder setAppContext(Context appContext) {
            this.appContext = appContext;
            return this;
        }

        public Builder setControllerInterface(IControllerInterface controllerInterface) {
            this.controllerInterface = controllerInterface;
            return this;
        }

        public Builder setTextMessageResponseCallback(ITextMessageResponseCallback textMessageResponseCallback) {
            this.textMessageResponseCallback = textMessageResponseCallback;
            return this;
        }

        public Builder setMsg(String msg) {
            this.msg = msg;
            return this;
        }

        public Builder setReplyId(long replyId) {
            this.replyId = replyId;
            return this;
        }

        public ReplyTextMessageCallable build(DriverController driverController, MailService textMessageController) {
            return new ReplyTextMessageCallable(this, driverController, textMessageController);
        }

        public static Context getAppContext(Builder builder) {
            return builder.appContext;
        }

        public static IControllerInterface getControllerInterface(Builder builder) {
            return builder.controllerInterface;
        }

        public static ITextMessageResponseCallback getTextMessageResponseCallback(Builder builder) {
            return builder.textMessageResponseCallback;
        }

        public static String getMsg(Builder builder) {
            return builder.msg;
        }

        public static long getReplyId(Builder builder) {
            return builder.replyId;
        }
    }
}
