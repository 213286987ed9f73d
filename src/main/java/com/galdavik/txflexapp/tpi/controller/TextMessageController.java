/*
 * Wraps one text-message request to the flex service (send, get, reply, delete or read) in a
 * controller object. Each constructor stores that operation's inputs and callback and fixes
 * apiName. callService, initiateRemoteAPICall and onErrorCallback then branch on that name, so
 * requests and errors go through the matching callback. Both recurring-update methods always
 * throw, so only single requests are supported.
 */
package com.galdavik.txflexapp.tpi.controller;

import android.content.Context;
import android.os.RemoteException;

import com.galdavik.txflexapp.tpi.IFlexService;
import com.galdavik.txflexapp.tpi.callbacks.IGetTextMessageCallback;
import com.galdavik.txflexapp.tpi.callbacks.ISendTextMessageCallback;
import com.galdavik.txflexapp.tpi.callbacks.ITextMessageListResponseCallback;
import com.galdavik.txflexapp.tpi.callbacks.ITextMessageResponseCallback;
import com.galdavik.txflexapp.tpi.dto.Addressee;
import com.galdavik.txflexapp.tpi.dto.RemoteError;

import java.util.List;

public class TextMessageController extends ControllerInterface {

    /**
     * Operation names. apiName is compared against them with equals, and initiateRemoteAPICall
     * also passes the chosen one on as its name argument.
     */
    private final String API_SEND_TEXT_MESSAGE = "sendTextMessage";
    private final String API_GET_TEXT_MESSAGE = "getTextMessage";
    private final String API_REPLY_TEXT_MESSAGE = "replyTextMessage";
    private final String API_DELETE_TEXT_MESSAGE = "deleteTextMessages";
    private final String API_READ_TEXT_MESSAGE = "readTextMessages";
    /**
     * Set by every constructor to one of the five names above and never changed afterwards, so
     * each instance serves exactly one operation.
     */
    private final String apiName;
    /**
     * Operation inputs and callbacks. Each constructor fills only those its operation uses, so the
     * rest stay null, or 0 for msgType.
     */
    private String msg;
    private Addressee addressee;
    private IGetTextMessageCallback getTextMessageCallback;
    private ISendTextMessageCallback sendTextMessageCallback;
    private ITextMessageResponseCallback textMessageResponseCallback;
    private ITextMessageListResponseCallback textMessageListResponseCallback;
    private String replyMsgId;
    private List<String> msgIdList;
    private int msgType;

    // SendTextMessage
    public TextMessageController(Context context, IFlexService flexService, String msg, Addressee addressee, ISendTextMessageCallback sendTextMessageCallback) {
        // flexService, used later by callService, is not declared in this class, so it comes from
        // ControllerInterface through this super call.
        super(context, flexService);
        this.sendTextMessageCallback = sendTextMessageCallback;
        this.msg = msg;
        this.addressee = addressee;
        this.apiName = API_SEND_TEXT_MESSAGE;
    }

    // GetTextMessage
    public TextMessageController(Context context, int msgType, IFlexService flexService, IGetTextMessageCallback getTextMessageCallback) {
        super(context, flexService);
        this.getTextMessageCallback = getTextMessageCallback;
        this.apiName = API_GET_TEXT_MESSAGE;
        this.msgType = msgType;
    }

    // ReplyTextMessage
    public TextMessageController(Context context, String replyMsgId, String msg, IFlexService flexService, ITextMessageResponseCallback textMessageResponseCallback) {
        super(context, flexService);
        this.replyMsgId = replyMsgId;
        this.msg = msg;
        this.textMessageResponseCallback = textMessageResponseCallback;
        this.apiName = API_REPLY_TEXT_MESSAGE;
    }

    // Delete Text Message
    public TextMessageController(Context context, List<String> msgIdList, IFlexService flexService, ITextMessageListResponseCallback textMessageListResponseCallback) {
        super(context, flexService);
        this.msgIdList = msgIdList;
        this.textMessageListResponseCallback = textMessageListResponseCallback;
        this.apiName = API_DELETE_TEXT_MESSAGE;
    }

    // Read Text Message
    public TextMessageController(Context context, IFlexService flexService, ITextMessageListResponseCallback textMessageListResponseCallback, List<String> msgIdList) {
        // Same parameter types as the delete constructor, in a different order (service and
        // callback before the list). Argument order alone decides whether messages are read or
        // deleted.
        super(context, flexService);
        this.msgIdList = msgIdList;
        this.textMessageListResponseCallback = textMessageListResponseCallback;
        this.apiName = API_READ_TEXT_MESSAGE;
    }

    /**
     * Always throws a RemoteException; this controller handles single requests only.
     */
    @Override
    public void getDataWithRecurringUpdates() throws RemoteException {
        throw new RemoteException("Invalid operation access");
    }

    /**
     * Forwards the stored inputs to the IFlexService method named by apiName, passing this
     * controller and the operation's callback. Reply sends replyMsgId with msg; read and delete
     * send msgIdList.
     */
    @Override
    public void callService() throws RemoteException {
        if (API_SEND_TEXT_MESSAGE.equals(apiName)) {
            flexService.sendTextMessage(this, msg, addressee, sendTextMessageCallback);
        } else if (API_GET_TEXT_MESSAGE.equals(apiName)) {
            flexService.getTextMessage(msgType, this, getTextMessageCallback);
        } else if (API_REPLY_TEXT_MESSAGE.equals(apiName)) {
            flexService.replyTextMessage(replyMsgId, msg, this, textMessageResponseCallback);
        } else if (API_DELETE_TEXT_MESSAGE.equals(apiName)) {
            flexService.deleteTextMessages(msgIdList, this, textMessageListResponseCallback);
        } else if (API_READ_TEXT_MESSAGE.equals(apiName)) {
            flexService.readTextMessages(msgIdList, this, textMessageListResponseCallback);
        }
    }

    /**
     * Like getDataWithRecurringUpdates, any call throws a RemoteException instead of answering
     * true or false.
     */
    @Override
    public boolean isRecurringUpdateCall() throws RemoteException {
        throw new RemoteException("Invalid operation access");
    }

    /**
     * Hands the callback that matches apiName, together with apiName, to the inherited
     * initiateRemoteApiCall. Delete and read share one branch because both report through
     * textMessageListResponseCallback.
     */
    @Override
    public void initiateRemoteAPICall() {
        if (API_SEND_TEXT_MESSAGE.equals(apiName)) {
            initiateRemoteApiCall(sendTextMessageCallback, apiName);
        } else if (API_GET_TEXT_MESSAGE.equals(apiName)) {
            initiateRemoteApiCall(getTextMessageCallback, apiName);
        } else if (API_REPLY_TEXT_MESSAGE.equals(apiName)) {
            initiateRemoteApiCall(textMessageResponseCallback, apiName);
        } else if (API_DELETE_TEXT_MESSAGE.equals(apiName) || API_READ_TEXT_MESSAGE.equals(apiName)) {
            initiateRemoteApiCall(textMessageListResponseCallback, apiName);
        }
    }

    /**
     * Sends the error to the callback the operation was built with. A null callback passed to that
     * constructor would make this throw a NullPointerException.
     */
    @Override
    public void onErrorCallback(RemoteError remoteError) throws RemoteException {
        if (API_SEND_TEXT_MESSAGE.equals(apiName)) {
            sendTextMessageCallback.onError(remoteError);
        } else if (API_GET_TEXT_MESSAGE.equals(apiName)) {
            getTextMessageCallback.onError(remoteError);
        } else if (API_REPLY_TEXT_MESSAGE.equals(apiName)) {
            textMessageResponseCallback.onError(remoteError);
        } else if (API_DELETE_TEXT_MESSAGE.equals(apiName) || API_READ_TEXT_MESSAGE.equals(apiName)) {
            textMessageListResponseCallback.onError(remoteError);
        }
    }
}
