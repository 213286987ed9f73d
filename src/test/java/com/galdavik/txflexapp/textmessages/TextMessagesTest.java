/*
 * Drives the text message flow on Robolectric: incoming server messages go through
 * JsonParserFactory.parseJson, land in the MailService that the messages screen exposes, and are
 * read back through that service and through the opened screens. Setup resets the database
 * singletons, opens the messages screen once to take its MailService and set the cloud connector
 * address, then closes it. Each test halts RestCommunicationControl, so the requests the app would
 * send stay in its pendingRequests list and can be inspected. Screens built through open() are
 * recorded and destroyed after each test.
 */
package com.galdavik.txflexapp.textmessages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.database.TextMessageDatabase;
import app.mail.MailService;
import app.model.enums.MailboxType;
import app.request.RestCommunicationControl;
import app.request.Request;
import app.textmessage.MessageStatus;
import app.textmessage.TextMessage;
import app.textmessage.TextMessageFields;

import com.galdavik.txflexapp.DeviceHost;
import com.galdavik.txflexapp.R;
import com.galdavik.txflexapp.activities.TextmessagesActivity;
import com.galdavik.txflexapp.activities.TextmessagesNewActivity;
import com.galdavik.txflexapp.home.views.activities.HomeActivity;
import com.galdavik.txflexapp.parsers.JsonParserFactory;
import com.google.gson.Gson;

import database.AppDatabaseHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * Text messages: the office's messages arrive as server/OBC messages (JsonParserFactory picks the
 * parser by Type), are stored by the mail service and listed by TextmessagesActivity; the driver
 * writes new ones in TextmessagesNewActivity, which stores them in the outbox and hands them to
 * the cloud connector sender.
 */
@RunWith(RobolectricTestRunner.class)
public class TextMessagesTest {

    /**
     * Taken from the setup screen and still used after that screen is destroyed; every assertion
     * on stored messages goes through it.
     */
    private MailService mail;
    /**
     * Every controller built by open(), so closeScreens can destroy it; screens built any other
     * way are not in this list.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void loggedInDriverLeftTheMessagesScreen() throws Exception {
        // A new process: the app database and its text message store belong to this test.
        AppDatabaseHelper.instance = null;
        TextMessageDatabase.instance = null;
        DeviceHost.start();
        // The screen opens the app database; the logged-in session names the cloud connector that
        // the senders address.
        ActivityController<TextmessagesActivity> screen = Robolectric.buildActivity(TextmessagesActivity.class).setup();
        screen.get().loginInteractor.getLoginSession().setCloudConnectorUrl("https://cc.example.com");
        mail = screen.get().messageRepository;
        // The setup screen is torn down at once, so it does not stay subscribed beside the screens
        // that the tests open themselves.
        screen.pause().stop().destroy();
    }

    /** The UI event bus outlives the test: screens left open would keep their subscribers. */
    @After
    public void closeScreens() {
        // Runs after every test, failed ones included, so screens left by a failed assert are
        // still destroyed; the list is never cleared, but JUnit makes a new instance of this class
        // for each test.
        for (ActivityController<?> screen : opened) {
            screen.pause().stop().destroy();
        }
    }

    /**
     * Feeds one TextMessageDispatcher message through the same parser as server traffic and
     * returns its result, false for a rejected message such as the expired one below; the text is
     * spliced into the JSON unescaped, so it must hold no quote or backslash.
     */
    private static boolean receive(long serverId, long time, long validUntil, String text) {
        return new JsonParserFactory().parseJson("{\"Type\":\"TextMessageDispatcher\",\"Message\":{\"ServerMsgId\":" + serverId
                + ",\"Sync\":0,\"Priority\":0,\"Time\":" + time + ",\"ValidUntil\":" + validUntil + ",\"Text\":\"" + text + "\"}}");
    }

    /**
     * setup() takes the screen through create, start and resume; idling the main looper then runs
     * whatever the screen posted before the test reads its views.
     */
    private <T extends Activity> T open(Class<T> screen) {
        ActivityController<T> controller = Robolectric.buildActivity(screen).setup();
        opened.add(controller);
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    @Test
    public void incomingMessageIsListedAndTheDriversMessageGoesToTheSender() {
        // Communication paused: requests wait in the rest control until it starts again.
        RestCommunicationControl rest = RestCommunicationControl.getInstance();
        rest.stopCommunication(true);
        assertTrue(receive(501, 800000000, 0, "Unload at dock 4"));

        RecyclerView list = open(TextmessagesActivity.class).getOverviewFragment().messageList;
        assertEquals(View.VISIBLE, list.getVisibility());
        // A single row, the message just received, whose description view holds its text.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Unload at dock 4", ((TextView) list.getChildAt(0).findViewById(R.id.tvDescriptionTextmessageItem)).getText().toString());
        TextMessage received = mail.findMessage(501, -1);
        assertEquals(MailboxType.INBOX.getCode(), received.getType());
        assertEquals(MessageStatus.DELIVERED, received.getStatus());

        // Its delivery goes to the server with the time the status changed.
        assertStatusTimesAreNow(rest);

        TextmessagesNewActivity composer = open(TextmessagesNewActivity.class);
        composer.messageInput.setText("Arrived at dock 4");
        composer.findViewById(R.id.textmessages_new_send_button).performClick();

        assertTrue(composer.isFinishing());
        List<TextMessage> outbox = mail.listByFolder(MailboxType.OUTBOX);
        assertEquals(1, outbox.size());
        assertEquals("Arrived at dock 4", outbox.get(0).getText());
        assertEquals(MessageStatus.SENT, outbox.get(0).getStatus());
        // The send is the last request queued, after the DELIVERED status update; its body is
        // serialized with Gson only so the text can be searched for.
        Request sent = rest.pendingRequests.get(rest.pendingRequests.size() - 1);
        assertEquals("SEND_TEXTMESSAGE", sent.getType());
        assertTrue(new Gson().toJson(sent.getBody()).contains("Arrived at dock 4"));
    }

    @Test
    public void expiredMessagesAreDroppedResentOnesReplacedAndReadOrDeletedOnesLeaveTheUnread() {
        RestCommunicationControl rest = RestCommunicationControl.getInstance();
        rest.stopCommunication(true);
        // Time 1000 with ValidUntil 2000 is rejected (parseJson returns false) and never stored,
        // while ValidUntil 0 in the other messages is accepted.
        assertFalse(receive(601, 1000, 2000, "Expired long ago"));
        assertTrue(receive(602, 5000, 0, "First"));
        assertTrue(receive(603, 9000, 0, "Second"));
        // Server id 602 again: the stored message is replaced rather than a second one added, so
        // two messages remain below.
        assertTrue(receive(602, 5000, 0, "First, corrected"));

        List<TextMessage> all = mail.listAll();
        assertEquals(2, all.size());
        // listAll is newest first: 603 (time 9000) comes ahead of 602 (time 5000), which keeps its
        // place with the corrected text.
        assertEquals(603, all.get(0).getServerMsgId());
        assertEquals("First, corrected", all.get(1).getText());
        // A notification opens the newest unread inbox message.
        assertEquals(603, mail.count());

        // As the detail screen marks a message read, and the overview deletes one.
        all.get(0).setStatus(MessageStatus.READ);
        // Saving READ queues an UPDATE_TEXTMESSAGE_STATUS request as the last pending one, and 603
        // stops counting as unread, so count() falls back to 602.
        mail.updateMessage(all.get(0), true, true);
        assertEquals("READ", lastStatusSent(rest));
        assertStatusTimesAreNow(rest);
        assertEquals(MessageStatus.READ, mail.findMessage(603, -1).getStatus());
        assertEquals(602, mail.count());
        TextMessage first = mail.findMessage(602, -1);
        first.setStatus(MessageStatus.DELETED);
        // Saving DELETED removes the message from listAll, leaving only 603, which is read, so
        // count() gives 0 for no unread message.
        mail.updateMessage(first, true, true);
        assertEquals(1, mail.listAll().size());
        assertEquals(0, mail.count());
    }

    @Test
    public void aHundredAndOneQueuedDriversMessagesKeepTheNewestHundredWhenTrimmed() {
        RestCommunicationControl.getInstance().stopCommunication(true);
        // As the composer stores them: created a second apart, no server id yet (-1).
        for (int i = 0; i < 101; i++) {
            // Ids and times run from 900000000 to 900000100, so Message 0 is the oldest;
            // markReplied stores each one in the outbox, as the count of 100 below shows.
            mail.markReplied(new TextMessage(900000000L + i, -1L, -1L, MailboxType.OUTBOX.getCode(),
                    new TextMessageFields(MessageStatus.SENT, 0L, 900000000L + i, "Message " + i, 0L)));
        }

        // An address book from the server trims each folder to its newest 100.
        mail.saveAddressees(new ArrayList<>(), false);

        List<TextMessage> outbox = mail.listByFolder(MailboxType.OUTBOX);
        // 101 stored and 100 kept: only the oldest, Message 0, is dropped, which the loop checks.
        assertEquals(100, outbox.size());
        for (TextMessage message : outbox) {
            assertFalse("Message 0".equals(message.getText()));
        }
    }

    @Test
    public void theOverviewsHomeIconReturnsHome() {
        // Clicking the home icon finishes the overview and starts HomeActivity; Robolectric
        // records the started intent rather than launching it.
        TextmessagesActivity screen = open(TextmessagesActivity.class);
        screen.getOverviewFragment().binding.iconMain.performClick();
        assertTrue(screen.isFinishing());
        assertEquals(HomeActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    /** The status updates waiting for the server carry the time of the change, not the message's. */
    private static void assertStatusTimesAreNow(RestCommunicationControl rest) {
        int updates = 0;
        for (Request request : rest.pendingRequests) {
            if (request.getType().equals("UPDATE_TEXTMESSAGE_STATUS")) {
                // The patterns keep only the digits after textMessageStatusUnixTime; a body
                // without that field stays whole, and parseLong then throws and fails the test.
                long time = Long.parseLong(new Gson().toJson(request.getBody()).replaceAll(".*\"textMessageStatusUnixTime\":(\\d+).*", "$1"));
                assertTrue(Math.abs(time - System.currentTimeMillis()) < 60_000);
                updates++;
            }
        }
        // At least one update must be pending, so a run that queued none fails rather than passing
        // on an empty loop.
        assertTrue(updates > 0);
    }

    private static String lastStatusSent(RestCommunicationControl rest) {
        // Only the newest pending request is read; it must be a status update, and the pattern
        // returns the quoted textMessageStatus value, such as READ.
        Request last = rest.pendingRequests.get(rest.pendingRequests.size() - 1);
        assertEquals("UPDATE_TEXTMESSAGE_STATUS", last.getType());
        return new Gson().toJson(last.getBody()).replaceAll(".*\"textMessageStatus\":\"([^\"]*)\".*", "$1");
    }
}
