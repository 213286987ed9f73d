/*
 * Reads the text messages of one mailbox from the mail service and returns them to a remote
 * callback. A Builder gathers the context, controller interface, callback and mailbox type, and
 * build() adds the driver controller and mail service. call() reports an invalid-parameter error
 * when no valid mailbox type was set. Otherwise it copies each message into a TextMessageTPI and
 * hands the whole list to onSuccess. RemoteException from onSuccess and any exception on the error
 * path are logged, not rethrown.
 */
package com.galdavik.txflexapp.tpi;

import app.model.enums.MailboxType;

import android.content.Context;
import android.os.RemoteException;

import com.galdavik.txflexapp.R;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;
import com.galdavik.txflexapp.tpi.callbacks.IGetTextMessageCallback;
import com.galdavik.txflexapp.tpi.dto.RemoteError;
import com.galdavik.txflexapp.tpi.dto.TextMessageTPI;
import com.galdavik.txflexapp.tpi.flexinterfaces.IControllerInterface;

import app.control.DriverController;

import java.util.ArrayList;
import java.util.List;

import app.mail.MailService;

import app.textmessage.TextMessage;

/**
 * Each run sends the callback exactly one result: an error when the mailbox type is missing, or
 * the message list otherwise.
 */
public class GetTextMessageCallable
        extends BaseCallable {
    /**
     * The builder is kept whole and read through its static getters each time a value is needed.
     */
    private Builder builder;
    private final MailService textMessageController;
    //--------------------------------------------------------------------------------------------
    // Constants
    //--------------------------------------------------------------------------------------------
    private static final String TAG = "TPI:GetTextMessage, ";

    /**
     * Builder for the GetTextMessageCallable.
     */
    public static class Builder {
        private Context appContext;
        private IControllerInterface controllerInterface;
        private IGetTextMessageCallback getTextMessageCallback;
        private MailboxType messageType;

        /**
         * Set the application context
         *
         * @param context application context
         * @return the builder
         */
        public Builder setAppContext(final Context context) {
            this.appContext = context;
            return this;
        }

        /**
         * Set the controller interface parameter
         *
         * @param controllerInterface controller interface to use
         * @return the builder
         */
        public Builder setControllerInterface(final IControllerInterface controllerInterface) {
            this.controllerInterface = controllerInterface;
            return this;
        }

        /**
         * Set the callback that receives the text messages or an error
         *
         * @param getTextMessageCallback this will be used to send back the text messages
         * @return the builder
         */
        public Builder setGetTextMessageCallback(final IGetTextMessageCallback getTextMessageCallback) {
            this.getTextMessageCallback = getTextMessageCallback;
            return this;
        }

        /**
         * Maps an integer to the MailboxType whose ordinal matches it, for INBOX, OUTBOX or ALL
         * only. Any other number leaves the earlier value in place, which is null on a fresh
         * builder, so call() then reports ERROR_INVALID_PARAMETER.
         */
        public Builder setMessageType(int messageType) {
            if (MailboxType.INBOX.ordinal() == messageType)
                this.messageType = MailboxType.INBOX;
            else if (MailboxType.OUTBOX.ordinal() == messageType)
                this.messageType = MailboxType.OUTBOX;
            else if (MailboxType.ALL.ordinal() == messageType)
                this.messageType = MailboxType.ALL;
            return this;
        }

        /**
         * Static accessors taking the builder as an argument; the callable reads its settings
         * through these rather than through instance getters.
         */
        public static Context getAppContext(Builder builder) {
            return builder.appContext;
        }

        public static IControllerInterface getControllerInterface(Builder builder) {
            return builder.controllerInterface;
        }

        public static IGetTextMessageCallback getTextMessageCallback(Builder builder) {
            return builder.getTextMessageCallback;
        }

        public static MailboxType getMessageType(Builder builder) {
            return builder.messageType;
        }

        /**
         * Hands this builder with its current settings to the callable, so settings changed on the
         * builder after build() are still seen by the callable.
         */
        public GetTextMessageCallable build(DriverController driverController, MailService textMessageController) {
            return new GetTextMessageCallable(this, driverController, textMessageController);
        }
    }

    /**
     * The context and controller interface for BaseCallable come from the builder, so they must be
     * set before build() is called.
     */
    public GetTextMessageCallable(Builder builder, final DriverController driverController, final MailService textMessageController) {
        super(Builder.getAppContext(builder), Builder.getControllerInterface(builder), driverController);
        this.builder = builder;
        this.textMessageController = textMessageController;
    }

    /**
     * Reports an invalid parameter error when no message type is set, otherwise sends the
     * text messages of the requested mailbox to the callback.
     */
    @Override
    public Object call() {
        RemoteError remoteError;
        // A null type means setMessageType was never called with a matching ordinal.
        if (Builder.getMessageType(builder) == null) {
            final String ERROR_INVALID_PARAMETER = "ERROR_INVALID_PARAMETER";
            try {
                remoteError = new RemoteError();
                remoteError.setCode(ERROR_INVALID_PARAMETER);
                // The description text comes from the app's WRONG_INPUT_ARGUMENT string resource.
                remoteError.setDescription(Builder.getAppContext(builder).getString(R.string.WRONG_INPUT_ARGUMENT));
                LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.TPI, TAG + "onError " + remoteError.toString());
                Builder.getTextMessageCallback(builder).onError(remoteError);
            } catch (final Exception e) {
                LogUtility.logException(TAG, LogType.TPI, "Exception during call", e);
            }
        } else {
            // listByFolder is asked for the chosen mailbox, and the returned list is converted and
            // sent in one step.
            copyLocalTextMessageToTPIList(textMessageController.listByFolder(Builder.getMessageType(builder)));
        }
        return null;
    }

    /**
     * This will copy the local textMessage details to remote list and then send the list
     * to the callback.
     * @param messageList  list to be copied
     *
     */
    public void copyLocalTextMessageToTPIList(List<TextMessage> messageList) {
        TextMessageTPI textMessage;
        List<TextMessageTPI> textMessageList = new ArrayList<>();
        for (TextMessage message : messageList) {
            textMessage = new TextMessageTPI();
            textMessage.setMsg(message.getText());
            textMessage.setAddressee(message.getAddressee());
            // The server message id is used unless it is 0 or -1, in which case the local obc id
            // is used; a server id of 42 gives msgId 42, while 0 gives the obc id.
            if (message.getServerMsgId() != 0 && message.getServerMsgId() != -1) {
                textMessage.setMsgId(message.getServerMsgId());
            } else {
                textMessage.setMsgId(message.getObcMsgId());
            }
            textMessage.setMsgRelatedId(message.getMsgRelatedId());
            // The message type is narrowed to int for the remote object.
            textMessage.setMsgType((int) message.getType());
            textMessage.setTimeCreated(message.getTime());
            textMessage.setTimeUpdates(message.getTreatedTime());
            // The status is sent as its enum ordinal, so the receiver depends on the enum's
            // declaration order.
            textMessage.setMsgStatus(message.getStatus().ordinal());
            textMessageList.add(textMessage);
        }
        // Only RemoteException from onSuccess is caught here; it is logged and the method returns
        // normally.
        try {
            LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.TPI, TAG + "onSuccess Called");
            Builder.getTextMessageCallback(builder).onSuccess(textMessageList);
        } catch (final RemoteException e) {
            LogUtility.logException(TAG, LogType.TPI, "Exception during copy local text message to TPIList", e);
        }
    }
}
