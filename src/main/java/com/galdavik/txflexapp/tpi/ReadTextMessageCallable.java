/*
 * Takes a list of message ids from a Builder and looks each one up in TextMessageDatabase.
 * Messages it finds are set to READ and saved through MailService. One MessageResponse per id, in
 * input order, goes to the callback in a single onSuccess call. The callable keeps a reference to
 * the Builder, not a copy, so call() uses the Builder's values as they are when it runs. A null or
 * empty id list goes to onError instead, and that error is also the return value.
 */
package com.galdavik.txflexapp.tpi;

import com.galdavik.txflexapp.R;

import app.control.DriverController;
import app.database.TextMessageDatabase;
import app.mail.MailService;
import app.textmessage.MessageStatus;
import app.textmessage.TextMessage;

import android.content.Context;

import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;
import com.galdavik.txflexapp.tpi.callbacks.ITextMessageListResponseCallback;
import com.galdavik.txflexapp.tpi.dto.MessageResponse;
import com.galdavik.txflexapp.tpi.dto.RemoteError;
import com.galdavik.txflexapp.tpi.flexinterfaces.IControllerInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * Marks each listed text message as read and reports a per-id result; unknown ids are reported,
 * not treated as failure.
 */
public class ReadTextMessageCallable extends BaseCallable {

    /**
     * Prefix for every TPI log line written here, so one request's lines can be grepped together.
     */
    private static final String TAG = "TPI:ReadTextMessage, ";
    /**
     * Saves each message once its status has been set to READ.
     */
    private final MailService textMessageController;
    /**
     * Read again on every call(), so changes made to the Builder after build() still reach the
     * ids, the callback and the strings used.
     */
    private Builder builder;
    /**
     * Rebuilt on every call, so results from an earlier run never leak into the next callback.
     */
    List<MessageResponse> messageResponsesList;

    /**
     * The base class gets the context and controller interface as they are at construction, while
     * call() reads the context from the Builder again each time.
     */
    public ReadTextMessageCallable(Builder builder, DriverController driverController, MailService textMessageController) {
        super(Builder.getAppContext(builder),
                Builder.getControllerInterface(builder),
                driverController);
        this.builder = builder;
        this.textMessageController = textMessageController;
    }

    @Override
    public Object call() throws Exception {
        // Created up front but only filled on the invalid-list path; on success it is built and
        // then dropped.
        RemoteError remoteError = new RemoteError();

        // Raw list from the builder; entries are treated as strings and parsed one by one.
        List<String> msgIds = Builder.getMsgIds(builder);
        // Null and empty lists are rejected before any work, so the success callback never
        // receives an empty result list.
        if (msgIds == null || msgIds.isEmpty()) {
            remoteError.setCode("ERROR_INVALID_PARAMETER");
            remoteError.setDescription(Builder.getAppContext(builder).getString(R.string.MESSAGE_RESPONSE_MESSAGE_ID_INVALID));
            // The callback has to be set on the Builder, because this line and the success call
            // both call it without a null check.
            Builder.getTextMessageListResponseCallback(builder).onError(remoteError);
            LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.TPI, TAG + "onError, " + remoteError.toString());

        } else {
            messageResponsesList = new ArrayList<>();

            for (String s : msgIds) {
                // A non-numeric id throws NumberFormatException here and aborts the whole batch;
                // earlier ids in the list stay read.
                long id = Long.parseLong(s);

                // A new response object for each id, so list entries never share state.
                MessageResponse messageReadResponse = new MessageResponse();

                TextMessage msg = TextMessageDatabase.getInstance().findMessage(id);
                // Duplicate ids are handled one at a time: ["5","5"] saves message 5 twice and
                // yields two READ entries.
                if (msg != null) {
                    // Status is set before the update so the stored copy carries READ.
                    msg.setStatus(MessageStatus.READ);
                    textMessageController.updateMessage(msg, true, true);
                    messageReadResponse.setMsgId(id);
                    messageReadResponse.setResponse(Builder.getAppContext(builder).getString(R.string.MESSAGE_RESPONSE_READ));

                    messageResponsesList.add(messageReadResponse);
                    LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.TPI, TAG + "onSuccess, MessageId: " + messageReadResponse.getMsgId() + ", " + messageReadResponse.getResponse());

                } else {
                    // An unknown id still adds an entry, with the not-found text, and is logged as
                    // success. For ids ["5","9"] where only 5 exists, the list holds a READ entry
                    // for 5 and a not-found entry for 9.
                    messageReadResponse.setMsgId(id);
                    messageReadResponse.setResponse(Builder.getAppContext(builder).getString(R.string.MESSAGE_RESPONSE_MESSAGE_ID_NOT_FOUND));

                    messageResponsesList.add(messageReadResponse);
                    LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.TPI, TAG + "onSuccess, MessageId: " + messageReadResponse.getMsgId() + ", " + messageReadResponse.getResponse());

                }
            }
            // Only one callback is made, after the whole loop. An exception partway through skips
            // it, so the caller hears nothing.
            Builder.getTextMessageListResponseCallback(builder).onSuccess(messageResponsesList);
            return null;
        }
        // Only the invalid-parameter path returns the error object; success returns null.
        return remoteError;
    }

    /**
     * Setters return the Builder for chaining, and build() hands over this same instance.
     */
    public static class Builder {

        private Context appContext;
        private IControllerInterface controllerInterface;
        private ITextMessageListResponseCallback textMessageListResponseCallback;
        private List<String> msgIds;

        public Builder setAppContext(Context appContext) {
            this.appContext = appContext;
            return this;
        }

        public Builder setControllerInterface(IControllerInterface controllerInterface) {
            this.controllerInterface = controllerInterface;
            return this;
        }

        public Builder setTextMessageListResponseCallback(ITextMessageListResponseCallback textMessageListResponseCallback) {
            this.textMessageListResponseCallback = textMessageListResponseCallback;
            return this;
        }

        public Builder setMsgIds(List<String> msgIds) {
            this.msgIds = msgIds;
            return this;
        }

        public ReadTextMessageCallable build(DriverController driverController, MailService textMessageController) {
            return new ReadTextMessageCallable(this, driverController, textMessageController);
        }

        public static Context getAppContext(Builder builder) {
            return builder.appContext;
        }

        public static IControllerInterface getControllerInterface(Builder builder) {
            return builder.controllerInterface;
        }

        /**
         * Raw List return; the call site assigns it to List<String> unchecked.
         */
        public static List getMsgIds(Builder builder) {
            return builder.msgIds;
        }

        public static ITextMessageListResponseCallback getTextMessageListResponseCallback(Builder builder) {
            return builder.textMessageListResponseCallback;
        }
    }
}
