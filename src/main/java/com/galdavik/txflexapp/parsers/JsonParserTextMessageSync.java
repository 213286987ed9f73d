/*
 * Applies a full text-message sync payload that Gson fills with Inbox and Outbox lists, a Sync
 * value and a CleanMessages flag. processMessage builds a TextMessage for every inbox entry,
 * counts new unread ones, notes duplicates and high priority, and saves qualifying inbox messages
 * as delivered. It then appends outbox entries through getPushTextMessageOut and passes the
 * combined list to the mail service's removeMessages. Finally getnumUnreadIncoming picks the UI
 * event to post. The missed-notification preference is read to force a notification and then
 * reset, so it affects only this one sync.
 */
package com.galdavik.txflexapp.parsers;

import app.context.FlexApplication;

import app.database.TextMessageDatabase;

import app.mail.MailService;

import app.model.enums.MailboxType;

import app.settings.AppFlags;

import app.textmessage.MessageStatus;
import app.textmessage.TextMessage;
import app.textmessage.TextMessageFields;

import app.util.SharedPreferencesUtility;

import com.google.gson.annotations.SerializedName;
import com.galdavik.txflexapp.parsers.pushin.PushTextMessageIn;
import com.galdavik.txflexapp.parsers.pushin.PushTextMessageOut;
import com.galdavik.txflexapp.tpi.dto.Addressee;
import com.galdavik.txflexapp.wrappers.UiEventQueue;

import java.util.ArrayList;

public final class JsonParserTextMessageSync extends JsonParserTextMessageBase {

    MailService textMessageController;

    @SerializedName("CleanMessages")
    private long cleanMessages;

    @SerializedName("Sync")
    private long sync;

    /**
     * A payload without this key keeps the empty list, so the loop in processMessage simply runs
     * zero times.
     */
    @SerializedName("Inbox")
    private ArrayList<PushTextMessageIn> inbox = new ArrayList<PushTextMessageIn>();

    @SerializedName("Outbox")
    private ArrayList<PushTextMessageOut> outbox = new ArrayList<PushTextMessageOut>();

    public JsonParserTextMessageSync() {
        FlexApplication.getInstance()
                .getAppComponent()
                .inject(this);
    }

    /**
     * Appends one OUTBOX message per outbox entry, each stamped with this payload's sync value; an
     * addressee of 0 leaves the addressee unset.
     */
    private void getPushTextMessageOut(ArrayList<TextMessage> messagesList) {

        for (PushTextMessageOut out : outbox) {

            MessageStatus status = MessageStatus.fromLabel(out.getStatus());
            TextMessage textMessage = new TextMessage(0,
                    out.getServerMsgId(),
                    sync,
                    MailboxType.OUTBOX.getCode(),
                    new TextMessageFields(status, out.getPersonal(), out.getTime(),
                            out.getText(), out.getPriority()));

            if (out.getAddressee() != 0L)
                textMessage.setAddressee(new Addressee(out.getAddressee(), ""));

            messagesList.add(textMessage);

        }
    }

    /**
     * Priority 1 on any inbox entry latches the result to 1 for the rest of the loop, e.g.
     * priorities 0, 1, 0 give 0, then 1, then 1.
     */
    private int getSoundPriority(int prioritySound, PushTextMessageIn inMsg) {
        return inMsg.getPriority() == 1 ? 1 : prioritySound;
    }

    /**
     * A count of 1 posts 11120 and more than 1 posts 11138, both carrying the sound priority,
     * while 0 posts 11121. For 1 or more, offline mode notifies only when no duplicate was seen;
     * online, the inverted result of showNotificationOrAppFront decides. forceNotification
     * overrides both cases.
     */
    private void getnumUnreadIncoming(int numUnreadIncoming, int prioritySound,
                                        boolean duplicate, boolean forceNotification) {
        if (numUnreadIncoming == 1) {
            boolean showNotification = AppFlags.isOfflineMode()
                    ? !duplicate
                    : !showNotificationOrAppFront(prioritySound, true);
            if (showNotification || forceNotification) {
                UiEventQueue.getInstance().postEventWithValue(11120,prioritySound);
            }
        } else if (numUnreadIncoming > 1) {
            boolean showNotification = AppFlags.isOfflineMode()
                    ? !duplicate
                    : !showNotificationOrAppFront(prioritySound, false);
            if (showNotification || forceNotification) {
                UiEventQueue.getInstance().postEventWithValue(11138,prioritySound);
            }
        } else {
            UiEventQueue.getInstance().postEventCode(11121);
        }
    }

    @Override
    public boolean processMessage() {

        ArrayList<TextMessage> messagesList = new ArrayList<TextMessage>();
        int numUnreadIncoming = 0;
        int prioritySound = 0;
        boolean duplicate = false;

        // Stored message count, used as the threshold that marks an incoming server id as new.
        long numMessages = textMessageController.count();

        for (PushTextMessageIn inMsg : inbox) {

            MessageStatus statusIn = MessageStatus.fromLabel(inMsg.getStatus());
            TextMessage textMessage = new TextMessage(0,
                     inMsg.getServerMsgId(),
                     sync,
                     MailboxType.INBOX.getCode(),
                     new TextMessageFields(statusIn,  inMsg.getPersonal(), inMsg.getTime(),
                              inMsg.getText(),inMsg.getPriority()),inMsg.getValidUntil());

            prioritySound = getSoundPriority(prioritySound, inMsg);

            messagesList.add(textMessage);
            // Counts as new unread if the id exceeds the stored count with status NONE, or if the
            // status is DELIVERED or SENT, e.g. with count 10, id 11 with NONE qualifies and id 10
            // with NONE does not. An id already in the database sets duplicate instead of raising
            // the count.
            if ((inMsg.getServerMsgId() > (numMessages) && textMessage.getStatus() == MessageStatus.NONE)
                    || textMessage.getStatus().equals(MessageStatus.DELIVERED)
                    || textMessage.getStatus().equals(MessageStatus.SENT)
                    ) {
                if (TextMessageDatabase.getInstance().findMessage(inMsg.getServerMsgId()) != null) {
                    duplicate = true;
                } else
                    ++numUnreadIncoming;
            }
            // Mark new unread or sent inbox messages as delivered and save them
            if (
                    (inMsg.getServerMsgId() >= (numMessages) && textMessage.getStatus() == MessageStatus.NONE)
                    || (textMessage.getStatus().equals(MessageStatus.SENT) && SharedPreferencesUtility.isSkyDeviceInFlexGroupDefault(true))
            ) {
                // This test uses >= where the count above uses >, so with count 10 an id-10 NONE
                // message is saved as delivered without being counted as unread.
                textMessage.setStatus(MessageStatus.DELIVERED);
                textMessageController.updateMessage(textMessage, true, false);
            }
        }

        // Outbox entries join after the inbox ones, so removeMessages receives messages from both
        // mailboxes in one list.
        getPushTextMessageOut(messagesList);

        // Any nonzero CleanMessages value is passed as true.
        textMessageController.removeMessages(messagesList, (cleanMessages != 0));

        getnumUnreadIncoming(numUnreadIncoming,prioritySound,duplicate,
                SharedPreferencesUtility.isMissedNotification(FlexApplication.getAppContext()));
        // Cleared only after it was read for the call above, so a pending missed-notification flag
        // forces at most one notification.
        SharedPreferencesUtility.setMissedNotification(FlexApplication.getAppContext(),false);

        return true;
    }
}
