/*
 * Robolectric tests that drive question paths end to end. Before each test an instruction set is
 * written to the app's files directory and parsed. Each test then opens a QuestionPathActivity (or
 * PlanningQuestionPathActivity) for one action id, answers it, and checks three things: the
 * traverser's current operation, the feedback stored for the busy path, and the requests queued by
 * the REST layer. Communication is stopped right after a screen is built, so requests stay in
 * pendingRequests and can be read back in order by type or JSON body. Sticky EventBus posts of a
 * DrivingState set the state that confirming checks.
 */
package com.galdavik.txflexapp.questionpath;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import activity.DrivingState;
import app.connection.ObcCommDataParser;
import app.dispatch.model.Wrapper;
import app.enums.LocationLevel;
import app.form.entry.DataValue;
import app.ui.entry.BarcodeEntryFragment;
import app.ui.entry.ChoiceEntryFragment;
import app.ui.entry.InfoMessageEntryFragment;
import app.ui.entry.NumberEntryFragment;
import app.ui.entry.PictureEditEntryFragment;
import app.ui.entry.TextInputFragment;
import app.form.entry.IntData;
import app.form.entry.SelectedChoiceData;
import app.form.entry.TextRecord;
import app.form.event.AlphanumericOperation;
import app.form.event.ChoiceOperation;
import app.form.event.NumericOperation;
import app.form.model.RecordType;
import app.questionpath.QuestionPathFeedback;
import app.request.RestCommunicationControl;
import app.request.Request;
import app.report.parse.InstructionSetXmlParser;
import app.util.TimeUtility;

import com.galdavik.txflexapp.DeviceHost;
import com.galdavik.txflexapp.R;
import com.galdavik.txflexapp.core.views.activities.BaseActivity;
import com.galdavik.txflexapp.login.models.ILoginInteractor;
import com.galdavik.txflexapp.activities.Popup;
import com.galdavik.txflexapp.activities.TrailerScanningActivity;
import com.galdavik.txflexapp.activitymanagement.views.UnplannedActivitiesActivity;
import com.galdavik.txflexapp.wrappers.SharedPreferencesWrapper;
import com.galdavik.txflexapp.activitymanagement.serviceaccess.cloudconnectorservice.communicationsenders.FeedbackCommunicationSender;
import com.galdavik.txflexapp.questionpath.activities.QuestionPathActivity;
import com.galdavik.txflexapp.questionpath.activities.PlanningQuestionPathActivity;
import com.galdavik.txflexapp.questionpath.dataaccess.QuestionPathDatabaseHelper;
import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import database.AppDatabaseHelper;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * Question paths: an instruction set arrives as XML, the parser stores its action, paths, entries
 * and choices, and QuestionPathActivity walks the action's path with its traverser while the
 * driver answers. A choice's reference loads a sub-path; each answer is stored against the busy
 * question path and sent, and confirming the finished path closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class QuestionPathTest {

    // Action 42 runs path 500: a choice (entry 1) and a text question (entry 2). Choice 0 loads
    // path 600 (a number question, entry 3); choice 1 has no reference and goes straight on.
    // Action 43 runs path 700: a looping choice (entry 4) and a text question (entry 5).
    // Action 47 runs path 1100: an info message (entry 13) and a seal number that may be scanned (entry 14).
    private static final String INSTRUCTION_SET =
            "<InstructionSet>"
            + "<InstructionSetInfo><Version>7</Version><Company>Test</Company><Framework>1.0</Framework></InstructionSetInfo>"
            + "<Languages><Language code=\"eng\"><Text id=\"1\">Trailer check</Text><Text id=\"2\">Damage?</Text>"
            + "<Text id=\"3\">Yes</Text><Text id=\"4\">No</Text><Text id=\"5\">Seal number</Text><Text id=\"6\">Damaged parts</Text>"
            + "<Text id=\"7\">Waiting</Text><Text id=\"8\">Fuel</Text><Text id=\"9\">Reason</Text><Text id=\"10\">Customs</Text>"
            + "<Text id=\"11\">Traffic</Text><Text id=\"12\">Litres</Text><Text id=\"13\">Since</Text><Text id=\"14\">Station</Text>"
            + "<Text id=\"15\">Check the seal</Text><Text id=\"16\">Seal intact before leaving</Text></Language></Languages>"
            + "<Menus><Menu><Instruction>2</Instruction><ID>500</ID><ActionID>42</ActionID><TextID>1</TextID></Menu>"
            + "<Menu><Instruction>2</Instruction><ID>700</ID><ActionID>43</ActionID><TextID>1</TextID></Menu>"
            + "<Menu><Instruction>2</Instruction><ID>800</ID><ActionID>44</ActionID><TextID>7</TextID></Menu>"
            + "<Menu><Instruction>3</Instruction><ID>900</ID><ActionID>45</ActionID><TextID>8</TextID></Menu>"
            + "<Menu><Instruction>2</Instruction><ID>1000</ID><ActionID>46</ActionID><TextID>7</TextID></Menu>"
            + "<Menu><Instruction>2</Instruction><ID>1100</ID><ActionID>47</ActionID><TextID>1</TextID></Menu></Menus>"
            + "<QuestionPaths>"
            + "<QuestionPath id=\"500\"><Ref><Instruction>7</Instruction><ID>1</ID></Ref><Ref><Instruction>5</Instruction><ID>2</ID></Ref></QuestionPath>"
            + "<QuestionPath id=\"600\"><Ref><Instruction>4</Instruction><ID>3</ID></Ref></QuestionPath>"
            + "<QuestionPath id=\"800\"><Ref><Instruction>7</Instruction><ID>6</ID></Ref><Ref><Instruction>4</Instruction><ID>7</ID></Ref>"
            + "<Ref><Instruction>6</Instruction><ID>8</ID></Ref><Ref><Instruction>5</Instruction><ID>9</ID></Ref></QuestionPath>"
            + "<QuestionPath id=\"900\"><Ref><Instruction>5</Instruction><ID>10</ID></Ref><Ref><Instruction>4</Instruction><ID>11</ID></Ref></QuestionPath>"
            + "<QuestionPath id=\"1000\"><Ref><Instruction>5</Instruction><ID>9</ID></Ref><Ref><Instruction>32</Instruction><ID>12</ID></Ref></QuestionPath>"
            + "<QuestionPath id=\"1100\"><Ref><Instruction>35</Instruction><ID>13</ID></Ref><Ref><Instruction>5</Instruction><ID>14</ID></Ref></QuestionPath>"
            + "<QuestionPath id=\"700\"><Ref><Instruction>7</Instruction><ID>4</ID></Ref><Ref><Instruction>5</Instruction><ID>5</ID></Ref></QuestionPath>"
            + "</QuestionPaths>"
            + "<Entries>"
            + "<Entry id=\"1\"><Instruction>7</Instruction><TextID>2</TextID>"
            + "<Choice><ChoiceDetailId>101</ChoiceDetailId><TextID>3</TextID><ShowOnScreen>true</ShowOnScreen><ISRef><Instruction>1</Instruction><ID>600</ID></ISRef></Choice>"
            + "<Choice><ChoiceDetailId>102</ChoiceDetailId><TextID>4</TextID><ShowOnScreen>true</ShowOnScreen></Choice></Entry>"
            + "<Entry id=\"2\"><Instruction>5</Instruction><TextID>5</TextID></Entry>"
            + "<Entry id=\"3\"><Instruction>4</Instruction><TextID>6</TextID><Numbers>3</Numbers></Entry>"
            + "<Entry id=\"4\"><Instruction>7</Instruction><TextID>2</TextID><RecursiveLoop>true</RecursiveLoop>"
            + "<Choice><ChoiceDetailId>103</ChoiceDetailId><TextID>3</TextID><ShowOnScreen>true</ShowOnScreen><ISRef><Instruction>1</Instruction><ID>600</ID></ISRef></Choice>"
            + "<Choice><ChoiceDetailId>104</ChoiceDetailId><TextID>4</TextID><ShowOnScreen>true</ShowOnScreen><ExitRecursiveLoop>true</ExitRecursiveLoop></Choice></Entry>"
            + "<Entry id=\"5\"><Instruction>5</Instruction><TextID>5</TextID></Entry>"
            + "<Entry id=\"6\"><Instruction>7</Instruction><TextID>9</TextID>"
            + "<Choice><ChoiceDetailId>105</ChoiceDetailId><TextID>10</TextID><ShowOnScreen>true</ShowOnScreen></Choice>"
            + "<Choice><ChoiceDetailId>106</ChoiceDetailId><TextID>11</TextID><ShowOnScreen>true</ShowOnScreen></Choice></Entry>"
            + "<Entry id=\"7\"><Instruction>4</Instruction><TextID>12</TextID><CanBeEmpty>false</CanBeEmpty></Entry>"
            + "<Entry id=\"8\"><Instruction>6</Instruction><TextID>13</TextID><CanBeEmpty>true</CanBeEmpty></Entry>"
            + "<Entry id=\"9\"><Instruction>5</Instruction><TextID>14</TextID><CanBeEmpty>false</CanBeEmpty></Entry>"
            + "<Entry id=\"10\"><Instruction>5</Instruction><TextID>14</TextID><CanBeEmpty>false</CanBeEmpty></Entry>"
            + "<Entry id=\"11\"><Instruction>4</Instruction><TextID>12</TextID><CanBeEmpty>false</CanBeEmpty></Entry>"
            + "<Entry id=\"12\"><Instruction>32</Instruction><NextQpActionId><ActionID>45</ActionID><ActionType>3</ActionType></NextQpActionId></Entry>"
            + "<Entry id=\"13\"><Instruction>35</Instruction><MessageType>1</MessageType><Visualization>3</Visualization>"
            + "<MessageTitlePart><Order>1</Order><TextFix>15</TextFix></MessageTitlePart>"
            + "<MessageBodyPart><Order>1</Order><TextFix>16</TextFix></MessageBodyPart></Entry>"
            + "<Entry id=\"14\"><Instruction>5</Instruction><TextID>5</TextID><Scan>true</Scan></Entry>"
            + "</Entries>"
            + "</InstructionSet>";

    /**
     * Runs before every test, so each one starts from the same parsed set; tests that need other
     * content overwrite is.xml and parse again before opening their screen.
     */
    @Before
    public void receiveInstructionSet() throws Exception {
        // A new process: busy paths of an earlier test are not in this test's database.
        QuestionPathDatabaseHelper.instance = null;
        // The helper is cleared first so that whatever this start and the later screens open is a
        // new helper, not one held in the static field from an earlier test.
        DeviceHost.start();
        // The app's database is open by the time an instruction set arrives (every screen opens it).
        AppDatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
        // The parser takes a file path, not a string, so the XML is written to the app's files
        // directory first; later tests reuse the same name for their own sets.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "is.xml");
        // try-with-resources closes the buffered FileWriter before parsing; without the close the
        // parser could read a partly written file.
        try (FileWriter writer = new FileWriter(file)) {
            writer.write(INSTRUCTION_SET);
        }
        // parseInstructionSet reports success as a boolean, so a set that fails to parse stops the
        // test here instead of at a confusing later step.
        assertTrue(new InstructionSetXmlParser(file.getPath()).parseInstructionSet());
    }

    /**
     * The intent matches how the unplanned activities screen starts a path: an action id and the
     * ACTIVITY record type, but no actionTimestamp, which the info message test below relies on.
     */
    private static QuestionPathActivity open(int actionId) {
        // As UnplannedActivitiesActivity starts an activity's question path.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuestionPathActivity.class)
                .putExtra("actionId", actionId)
                .putExtra("actionType", RecordType.ACTIVITY.getCode());
        // setup() runs the activity through create, start and resume, so the traverser has already
        // moved to the path's first entry.
        QuestionPathActivity activity = Robolectric.buildActivity(QuestionPathActivity.class, intent).setup().get();
        // Posted work from startup runs here; without it getPlanningState() could still be empty
        // when the caller reads it.
        shadowOf(Looper.getMainLooper()).idle();
        // The driver is logged in; the REST layer holds its requests (as when the network is lost).
        activity.loginInteractor.getLoginSession().setCloudConnectorUrl("https://cc.example.com");
        ((RestCommunicationControl) ((FeedbackCommunicationSender) activity.feedbackSaver).sender).stopCommunication(true);
        // The login URL and the stopped sender are set after setup, so they only govern requests
        // made from the first answer on; requestsSent reads this same sender back.
        return activity;
    }

    /**
     * Submits the value straight to the activity, without going through a question fragment, so
     * the fragment's input checks are skipped; compare type(), which does go through them.
     */
    private static void answer(QuestionPathActivity activity, DataValue value) {
        // Each answer is stored for the busy path and queued as an ENTRY_FEEDBACK request before
        // the traverser moves on.
        activity.submitAnswer(value);
        // After idling, getPlanningState() shows the next operation, or null once the path is
        // done.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the types of the requests the sender still holds, in queue order; tests compare
     * whole lists or single indexes, so the order of sending matters.
     */
    private static List<String> requestsSent(QuestionPathActivity activity) {
        List<String> types = new ArrayList<>();
        for (Request request : ((RestCommunicationControl) ((FeedbackCommunicationSender) activity.feedbackSaver).sender).pendingRequests) {
            types.add(request.getType());
        }
        return types;
    }

    /**
     * Path 500: answering choice index 0 of entry 1 follows its ISRef into path 600. After entry 3
     * there, traversal returns to path 500 and goes on with entry 2.
     */
    @Test
    public void choiceLoadsItsSubPathAndTheAnswersAreStoredAndSent() {
        // The first entry of path 500 is the choice, entry 1.
        QuestionPathActivity activity = open(42);
        assertTrue(activity.getPlanningState() instanceof ChoiceOperation);

        // Index 0 is the "Yes" choice (detail 101), the one carrying the reference to path 600.
        answer(activity, new SelectedChoiceData(0, false));
        assertTrue(activity.getPlanningState() instanceof NumericOperation);
        // The value 7 answers entry 3, the only entry in path 600, which ends the sub-path.
        answer(activity, new IntData(7, false));
        // Back from the sub-path, the main path goes on after the choice.
        assertTrue(activity.getPlanningState() instanceof AlphanumericOperation);
        answer(activity, new TextRecord("AB-12", false));
        // Null means no entry is left to answer, in either the sub-path or the main path.
        assertNull(activity.getPlanningState());

        // Feedback is kept per busy question path id, in the order the answers were given.
        List<QuestionPathFeedback> stored = activity.busyPathRepository.getFeedbackList(activity.busyQuestionPath.getId());
        assertEquals(3, stored.size());
        // getStartTime() of the stored entries reads 1, 3, 2, the ids of the entries in the order
        // they were answered, not the order they appear in the XML.
        assertEquals(1, stored.get(0).getEntry().getStartTime());
        assertEquals(0, ((SelectedChoiceData) stored.get(0).getEntryData()).getChoiceIndex());
        assertEquals(3, stored.get(1).getEntry().getStartTime());
        assertEquals(7, ((IntData) stored.get(1).getEntryData()).getValue());
        assertEquals(2, stored.get(2).getEntry().getStartTime());
        assertEquals("AB-12", ((TextRecord) stored.get(2).getEntryData()).getValue());
        // One ENTRY_FEEDBACK is queued per answer; the held sender keeps all three.
        assertEquals(Arrays.asList("ENTRY_FEEDBACK", "ENTRY_FEEDBACK", "ENTRY_FEEDBACK"), requestsSent(activity));

        // The driver confirms: the path is closed on the server and the busy path is dropped.
        activity.onConfirm();
        // Confirming finishes the screen at once when the state allows it; the driving tests below
        // show when it does not.
        assertTrue(activity.isFinishing());
        // Index 3 is the request after the three answers, so the close is queued after the
        // feedback it closes.
        assertEquals("CLOSE_QUESTIONPATH", requestsSent(activity).get(3));
        // The stored feedback for this busy path is gone once the path is confirmed.
        assertTrue(activity.busyPathRepository.getFeedbackList(activity.busyQuestionPath.getId()).isEmpty());
    }

    /**
     * Two cases: a choice without an ISRef goes straight to the next entry, and a RecursiveLoop
     * choice comes back after its sub-path until its exit choice is taken.
     */
    @Test
    public void choiceWithoutReferenceGoesOnAndALoopingChoiceRepeatsUntilItsExitIsChosen() {
        QuestionPathActivity plain = open(42);
        // Index 1 is choice 102, which has no reference, so path 600 is skipped.
        answer(plain, new SelectedChoiceData(1, false));
        // Start time 2 is the id of the text question that follows the choice.
        assertEquals(2, plain.getPlanningState().getStartTime());

        // Path 700: choice 4 loops (RecursiveLoop); its choice 1 exits the loop.
        QuestionPathActivity looping = open(43);
        // Choice 103 of looping entry 4 loads path 600, the same sub-path as before.
        answer(looping, new SelectedChoiceData(0, false));
        assertEquals(3, looping.getPlanningState().getStartTime());
        answer(looping, new IntData(2, false));
        // After the sub-path, traversal lands on entry 4 again instead of moving to entry 5,
        // because the entry loops.
        assertEquals(4, looping.getPlanningState().getStartTime());
        // Index 1 is choice 104, marked ExitRecursiveLoop, so the loop ends and entry 5 is next.
        answer(looping, new SelectedChoiceData(1, false));
        assertEquals(5, looping.getPlanningState().getStartTime());
    }

    /**
     * From the unplanned activities screen: the activity button's popup, the list popup and its
     * choice open the activity's path, which runs with the selection time (also on a TX-GO) and is
     * answered on its own screens (list, number, date, text); an empty required number is refused.
     * The single registration opens its path at once.
     */
    @Test
    public void anActivityAndARegistrationAreAnsweredFromTheUnplannedScreen() throws Exception {
        // Registrations are offered at atWork level 2 (setting 5); the OBC is a TX-GO (type 7).
        SharedPreferencesWrapper.getInstance(RuntimeEnvironment.getApplication())
                .writeString("FunctionalConfig", "{\"globalSettings\":{\"atWork\":\"0;0;0;0;0;2\"}}");
        // Both settings are written before the screen is built, so it reads them when it is
        // created.
        SharedPreferencesWrapper.getInstance(RuntimeEnvironment.getApplication()).writeString("SkyDeviceType", "7");
        // Built with no intent, as when the screen is opened from the app's menu.
        UnplannedActivitiesActivity screen = Robolectric.buildActivity(UnplannedActivitiesActivity.class).setup().get();
        // The login interactor is not reachable from this package, so the reflection helper below
        // gets it.
        loginOf(screen).getLoginSession().setCloudConnectorUrl("https://cc.example.com");

        // The activity button opens a dialog, and its play button starts the list popup for a
        // result.
        screen.activityButton.performClick();
        idle();
        screen.dialog.findViewById(R.id.action_play).performClick();
        // The popup runs as its own activity, built from the intent the screen started, so its
        // dialog can be driven directly.
        Intent listIntent = shadowOf(screen).getNextStartedActivityForResult().intent;
        Popup list = Robolectric.buildActivity(Popup.class, listIntent).setup().get();
        // The list view and, below, the popup's confirming button are found by their numeric
        // resource ids.
        ListView options = ShadowDialog.getLatestDialog().findViewById(2131230938);
        // Five options are listed; the one at position 2 leads to action 44, as the check below
        // confirms.
        assertEquals(5, options.getAdapter().getCount());
        options.performItemClick(options.getAdapter().getView(2, null, options), 2, 2);
        ShadowDialog.getLatestDialog().findViewById(2131231425).performClick();
        // Robolectric does not deliver results between activities by itself, so the popup's result
        // code and intent are passed back to the unplanned screen by hand.
        shadowOf(screen).receiveResult(listIntent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        idle();

        // The path screen is built from the intent the unplanned screen started for a result after
        // the popup's answer.
        QuestionPathActivity activity = Robolectric.buildActivity(QuestionPathActivity.class,
                shadowOf(screen).getNextStartedActivityForResult().intent).setup().get();
        // The REST layer holds the requests, as when the network is lost.
        RestCommunicationControl rest = (RestCommunicationControl) ((FeedbackCommunicationSender) activity.feedbackSaver).sender;
        // Stopping right after setup keeps every request of both paths in pendingRequests for the
        // checks at the end.
        rest.stopCommunication(true);
        // Action 44 runs path 800: choice entry 6, then number entry 7, a date-like question
        // (entry 8) and text entry 9.
        assertEquals(44, activity.action.getRecordId());
        // Unlike open(), this intent carries the time the action was selected, and the screen
        // keeps it in actionTimestamp.
        assertTrue(activity.actionTimestamp > 0);
        assertEquals("Activity", activity.getSubtitle());
        // The fragment is taken before idling, so the spinner belongs to the first question, not a
        // later one.
        ChoiceEntryFragment reason = (ChoiceEntryFragment) activity.getQuestionFragment();
        idle();
        // Spinner position 2 answers with the second choice, and its feedback value is "1", the
        // first entry in the values list checked below.
        reason.spinner.setSelection(2);   // "Traffic": choosing an item answers the question
        idle();
        // Entry 7 sets CanBeEmpty to false, so the number question must refuse an empty answer.
        NumberEntryFragment litres = (NumberEntryFragment) activity.getQuestionFragment();
        litres.searchInput.setText("");
        litres.actionButton.performClick();
        // The same fragment instance is still shown, so the empty submit did not advance the path.
        assertSame(litres, activity.getQuestionFragment());   // required: empty is refused
        litres.searchInput.setText("abc");
        // With non-numeric text the button's tag reads false; the test only checks that flag, not
        // a submit.
        assertEquals(false, litres.actionButton.getTag());
        // Typing "12" through the fragment passes its checks, and the path moves on to entry 8.
        type(litres, "12");
        // Entry 8 allows empty answers; the answer is a day-month-year date with hours and
        // minutes, stored as plain text.
        type((TextInputFragment) activity.getQuestionFragment(), "14-12-2026 10:30");   // the date question
        type((TextInputFragment) activity.getQuestionFragment(), "Shell A7");
        // The fourth answer ends path 800, so no operation is left.
        assertNull(activity.getPlanningState());
        activity.onConfirm();
        assertTrue(activity.isFinishing());

        // A single registration opens its path at once, with no list popup in between.
        screen.registrationButton.performClick();
        idle();
        QuestionPathActivity registration = Robolectric.buildActivity(QuestionPathActivity.class,
                shadowOf(screen).getNextStartedActivityForResult().intent).setup().get();
        // Action 45 runs path 900: text entry 10, then number entry 11.
        assertEquals(45, registration.action.getRecordId());
        assertEquals("Registration", registration.getSubtitle());
        type((TextInputFragment) registration.getQuestionFragment(), "Shell A7");
        // The number question is answered through the same TextInputFragment fields as the text
        // question.
        type((TextInputFragment) registration.getQuestionFragment(), "310");
        registration.onConfirm();
        assertTrue(registration.isFinishing());

        List<String> values = new ArrayList<>();
        List<Long> actionTimes = new ArrayList<>();
        // Both paths share the sender held in rest, so its queue holds the activity's requests
        // first and then the registration's.
        for (Request request : rest.pendingRequests) {
            // Gson turns each request body into JSON, so the value and time can be pulled out with
            // regular expressions.
            String body = new Gson().toJson(request.getBody());
            if (request.getType().equals("ENTRY_FEEDBACK")) {
                // The leading greedy .* means the last "value" field in the body is captured; a
                // body without one would be added unchanged.
                values.add(body.replaceAll(".*\"value\":\"([^\"]*)\".*", "$1"));
                // If a body had no actionUnixTime, replaceAll would return the whole JSON, and
                // Long.parseLong would throw and fail the test.
                actionTimes.add(Long.parseLong(body.replaceAll(".*\"actionUnixTime\":(\\d+).*", "$1")));
            }
        }
        // The registration's REGISTRATION request is queued before its two answers, while each
        // path's CLOSE_QUESTIONPATH comes after its own answers.
        assertEquals(Arrays.asList("ENTRY_FEEDBACK", "ENTRY_FEEDBACK", "ENTRY_FEEDBACK", "ENTRY_FEEDBACK", "CLOSE_QUESTIONPATH",
                "REGISTRATION", "ENTRY_FEEDBACK", "ENTRY_FEEDBACK", "CLOSE_QUESTIONPATH"), types(rest));
        // Six values: the four answers of path 800 (choice index 1, litres, date, station), then
        // the two of path 900.
        assertEquals(Arrays.asList("1", "12", "14-12-2026 10:30", "Shell A7", "Shell A7", "310"), values);
        // Each path's answers carry the time its action was chosen.
        assertEquals(TimeUtility.toUnixUtcMillis(activity.actionTimestamp), (long) actionTimes.get(0));
        // Index 0 is the activity's first answer and index 5 is the registration's last, so each
        // path's time is checked once, converted with toUnixUtcMillis.
        assertEquals(TimeUtility.toUnixUtcMillis(registration.actionTimestamp), (long) actionTimes.get(5));
    }

    /**
     * While driving the answered path cannot be confirmed; standing, it can, and the registration
     * that its NextQp names is started.
     */
    @Test
    public void drivingBlocksConfirmingAndTheNextPathStartsAfterwards() {
        // Sticky events reach subscribers that register later, so the screen opened next starts
        // out seeing DRIVING.
        EventBus.getDefault().postSticky(new Wrapper(DrivingState.DRIVING));
        // Action 46 runs path 1000: text entry 9, then entry 12, which names action 45 as the next
        // path.
        QuestionPathActivity activity = open(46);
        answer(activity, new TextRecord("Shell A7", false));
        // Entry 12 is not a question, so after the one text answer the planning state is already
        // null.
        assertNull(activity.getPlanningState());
        activity.onConfirm();
        // Confirming while driving leaves the screen open, and no close is queued.
        assertFalse(activity.isFinishing());

        EventBus.getDefault().postSticky(new Wrapper(DrivingState.STANDSTILL));
        // A second screen on the same action; the two screens share one sender, so the queue still
        // holds the first screen's feedback.
        activity = open(46);
        answer(activity, new TextRecord("Shell A7", false));
        // Driving begins while the path is open: confirming waits until the truck stands still.
        EventBus.getDefault().postSticky(new Wrapper(DrivingState.DRIVING));
        // The driving state is read at confirm time, not when the path opened, so the later
        // DRIVING post blocks this confirm.
        activity.onConfirm();
        assertFalse(activity.isFinishing());
        EventBus.getDefault().postSticky(new Wrapper(DrivingState.STANDSTILL));
        activity.onConfirm();
        assertTrue(activity.isFinishing());
        // Two feedbacks, one from each screen. Only one close was queued because both blocked
        // confirms sent nothing, and the REGISTRATION request shows that action 45 was started
        // after the close.
        assertEquals(Arrays.asList("ENTRY_FEEDBACK", "ENTRY_FEEDBACK", "CLOSE_QUESTIONPATH", "REGISTRATION"), requestsSent(activity));
    }

    /** While driving, the overview's Continue does not close the answered path either. */
    @Test
    public void drivingBlocksTheOverviewsContinue() {
        // Set before opening, so the screen starts out in the driving state.
        EventBus.getDefault().postSticky(new Wrapper(DrivingState.DRIVING));
        QuestionPathActivity activity = open(46);
        answer(activity, new TextRecord("Shell A7", false));
        // The overview fragment's Continue button is tried instead of onConfirm.
        activity.getOverviewFragment().getView().findViewById(R.id.nextButton).performClick();
        assertFalse(activity.isFinishing());
        // Neither the screen finished nor a close was queued.
        assertFalse(requestsSent(activity).contains("CLOSE_QUESTIONPATH"));
        // The sticky state is reset so later tests in this JVM do not receive a leftover DRIVING
        // event when their screens register.
        EventBus.getDefault().postSticky(new Wrapper(DrivingState.STANDSTILL));
    }

    /**
     * An info message shows its title and text and is answered. The seal number's scan icon
     * opens the scanner from the path's screen; the code it decodes fills the field and is sent.
     */
    @Test
    public void anInfoMessageShowsAndAScannedSealFillsItsField() throws Exception {
        // Action 47 runs path 1100: info message entry 13, then seal entry 14, which allows
        // scanning.
        QuestionPathActivity activity = open(47);
        InfoMessageEntryFragment info = (InfoMessageEntryFragment) activity.getQuestionFragment();
        // The title text is passed as the failure message, so a failing check prints what was
        // actually shown.
        assertTrue(info.infoView.getText().toString(), info.infoView.getText().toString().contains("Check the seal"));
        assertEquals("Seal intact before leaving", info.titleView2.getText().toString());
        // Submitting straight on the fragment answers the message without waiting for the button.
        info.submitSelection();   // OK (its button waits for an action time, which open() gives none)
        idle();

        BarcodeEntryFragment seal = (BarcodeEntryFragment) activity.getQuestionFragment();
        // The end icon of the seal field starts the trailer scanner for a result.
        seal.endIcon.performClick();
        Intent scan = shadowOf(activity).getNextStartedActivityForResult().intent;
        TrailerScanningActivity scanner = Robolectric.buildActivity(TrailerScanningActivity.class, scan).setup().get();
        // handleDecode is called as the camera decoder would call it, with a CODE_128 result and
        // no bitmap.
        scanner.handleDecode(new Result("SEAL-555", null, null, BarcodeFormat.CODE_128), null);   // the camera's decoder
        // The scanner's result is passed back by hand, which fills the field of the fragment that
        // started it.
        shadowOf(activity).receiveResult(scan, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        assertEquals("SEAL-555", seal.searchInput.getText().toString());
        // The filled value still has to be submitted, which ends the path.
        seal.submitSelection();
        idle();
        assertNull(activity.getPlanningState());
        List<Request> sent = ((RestCommunicationControl) ((FeedbackCommunicationSender) activity.feedbackSaver).sender).pendingRequests;
        // The last queued request is the seal's feedback, whose JSON body carries the decoded
        // code.
        assertTrue(new Gson().toJson(sent.get(sent.size() - 1).getBody()).contains("\"value\":\"SEAL-555\""));
    }

    /** A set whose text ids start above one (here at 101) shows its texts on the path's screens. */
    @Test
    public void textsOfASetWhoseIdsStartAboveOneAreShown() throws Exception {
        // The set written by the @Before step is overwritten here, so action 47 now resolves to
        // texts with ids 101 to 103.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "is.xml");
        try (FileWriter writer = new FileWriter(file)) {
            writer.write("<InstructionSet><InstructionSetInfo><Version>8</Version><Company>Test</Company><Framework>1.0</Framework></InstructionSetInfo>"
                    + "<Languages><Language code=\"eng\"><Text id=\"101\">Trailer check</Text><Text id=\"102\">Check the seal</Text>"
                    + "<Text id=\"103\">Seal intact before leaving</Text></Language></Languages>"
                    + "<Menus><Menu><Instruction>2</Instruction><ID>1100</ID><ActionID>47</ActionID><TextID>101</TextID></Menu></Menus>"
                    + "<QuestionPaths><QuestionPath id=\"1100\"><Ref><Instruction>35</Instruction><ID>13</ID></Ref></QuestionPath></QuestionPaths>"
                    + "<Entries><Entry id=\"13\"><Instruction>35</Instruction><MessageType>1</MessageType><Visualization>3</Visualization>"
                    + "<MessageTitlePart><Order>1</Order><TextFix>102</TextFix></MessageTitlePart>"
                    + "<MessageBodyPart><Order>1</Order><TextFix>103</TextFix></MessageBodyPart></Entry></Entries></InstructionSet>");
        }
        // Parsed again before the screen opens, so open(47) uses this set.
        assertTrue(new InstructionSetXmlParser(file.getPath()).parseInstructionSet());

        // The same checks as in the seal test, now with texts whose ids start at 101.
        InfoMessageEntryFragment info = (InfoMessageEntryFragment) open(47).getQuestionFragment();
        assertTrue(info.infoView.getText().toString(), info.infoView.getText().toString().contains("Check the seal"));
        assertEquals("Seal intact before leaving", info.titleView2.getText().toString());
    }

    /** A seal typed in the trailer scanner's manual barcode popup is checked and fills the field. */
    @Test
    public void aSealTypedInTheTrailerScannersPopupFillsItsField() {
        // Starts the same way as the seal test: the message is answered directly and the scanner
        // is opened from the seal field.
        QuestionPathActivity activity = open(47);
        ((InfoMessageEntryFragment) activity.getQuestionFragment()).submitSelection();
        idle();
        BarcodeEntryFragment seal = (BarcodeEntryFragment) activity.getQuestionFragment();
        seal.endIcon.performClick();
        Intent scan = shadowOf(activity).getNextStartedActivityForResult().intent;
        TrailerScanningActivity scanner = Robolectric.buildActivity(TrailerScanningActivity.class, scan).setup().get();
        // The scanner's manual button starts a text popup for a result instead of decoding from
        // the camera.
        scanner.findViewById(R.id.button_manual_barcode).performClick();
        Intent typing = shadowOf(scanner).getNextStartedActivityForResult().intent;
        Popup popup = Robolectric.buildActivity(Popup.class, typing).setup().get();
        idle();
        // The popup's input lives in a dialog, taken as the latest one shown.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.popup_edit_text)).setText("SEAL-0001");
        dialog.findViewById(R.id.popup_positive_button).performClick();
        // Results are passed back in the order the activities were opened: first popup to scanner,
        // then scanner to path screen.
        shadowOf(scanner).receiveResult(typing, shadowOf(popup).getResultCode(), shadowOf(popup).getResultIntent());
        shadowOf(activity).receiveResult(scan, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        // The typed seal reaches the field just as a decoded one does.
        assertEquals("SEAL-0001", seal.searchInput.getText().toString());
    }

    /**
     * idleFor moves the looper clock on by 200 ms and runs what falls due, so work posted with a
     * short delay runs as well.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    /** Types the answer and taps OK. */
    private static void type(TextInputFragment question, String answer) {
        // Going through the fragment's own input and button, unlike answer(), runs the fragment's
        // checks on the text.
        question.searchInput.setText(answer);
        question.actionButton.performClick();
        // After the click the next question's fragment is in place, ready for the caller's next
        // getQuestionFragment().
        idle();
    }

    /**
     * Like requestsSent, but reads a sender captured earlier, so the queue can be checked after
     * its screens have finished.
     */
    private static List<String> types(RestCommunicationControl rest) {
        List<String> types = new ArrayList<>();
        for (Request request : rest.pendingRequests) {
            types.add(request.getType());
        }
        return types;
    }

    /**
     * Reads the login interactor that BaseActivity declares, using reflection because it is not
     * reachable from this package.
     */
    private static ILoginInteractor loginOf(BaseActivity activity) throws Exception {
        // getDeclaredField is called on BaseActivity itself, so the lookup works for any subclass
        // instance passed in.
        Field field = BaseActivity.class.getDeclaredField("loginInteractor");
        // setAccessible lifts the access check for this field only.
        field.setAccessible(true);
        return (ILoginInteractor) field.get(activity);
    }

    /**
     * A place's registration (action 50) whose path puts "[EditPic]photo.jpg" in a text buffer and
     * shows that picture, a document in the Documents folder, to be marked up.
     */
    private static PictureEditEntryFragment pictureEditEntryAtAPlace() throws Exception {
        // A driver is logged in; the REST layer holds its requests (as when the network is lost).
        loginOf(Robolectric.buildActivity(UnplannedActivitiesActivity.class).setup().get()).getLoginSession().setCloudConnectorUrl("https://cc.example.com");
        // No path screen exists yet, so the shared singleton is stopped directly; requests queued
        // later stay held.
        RestCommunicationControl.getInstance().stopCommunication(true);
        // Replaces the instruction set: action 50 runs path 950, where entry 30 copies its text
        // into buffer index 1 and entry 31 shows the picture named in that buffer.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "is.xml");
        try (FileWriter writer = new FileWriter(file)) {
            writer.write("<InstructionSet><InstructionSetInfo><Version>8</Version><Company>Test</Company><Framework>1.0</Framework></InstructionSetInfo>"
                    + "<Languages><Language code=\"eng\"><Text id=\"1\">Damage</Text><Text id=\"2\">[EditPic]photo.jpg</Text><Text id=\"3\">Mark the damage</Text></Language></Languages>"
                    + "<Menus><Menu><Instruction>3</Instruction><ID>950</ID><ActionID>50</ActionID><TextID>1</TextID></Menu></Menus>"
                    + "<QuestionPaths><TxFlexQuestionPath id=\"950\"><Ref><Instruction>12</Instruction><ID>30</ID></Ref><Ref><Instruction>55</Instruction><ID>31</ID></Ref></TxFlexQuestionPath></QuestionPaths>"
                    + "<Entries><Entry id=\"30\"><Instruction>12</Instruction><TextID>2</TextID><DestinationIndex>1</DestinationIndex><StartIndex>0</StartIndex><Length>100</Length></Entry>"
                    + "<Entry id=\"31\"><Instruction>55</Instruction><TextID>3</TextID><Planning>0</Planning><DisplayFromStorage><Index>1</Index></DisplayFromStorage></Entry></Entries></InstructionSet>");
        }
        // The set must parse before the place arrives and the screen opens, because the screen
        // looks up action 50 when it is created.
        assertTrue(new InstructionSetXmlParser(file.getPath()).parseInstructionSet());
        // The on-board computer sends the place.
        ObcCommDataParser.getInstance().parseData(("<TxFlex><Planning_V4><Trip><PlanningId>101</PlanningId><Name>Trip North</Name><Status>4</Status></Trip>"
                + "<Place><PlanningId>201</PlanningId><ParentId>101</ParentId><Name>Depot Ghent</Name><OrderId>1</OrderId><Status>4</Status></Place>"
                + "</Planning_V4></TxFlex>").getBytes(StandardCharsets.UTF_8), 1);
        // A small 40 by 30 RGB picture is written as JPEG under the name that follows the
        // [EditPic] prefix, in the external Documents folder the entry reads from.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg",
                new File(RuntimeEnvironment.getApplication().getExternalFilesDir("Documents"), "photo.jpg"));
        // As the planning overview starts a place's registration.
        PlanningQuestionPathActivity activity = Robolectric.buildActivity(PlanningQuestionPathActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PlanningQuestionPathActivity.class)
                        .putExtra("actionId", 50).putExtra("actionType", RecordType.REGISTRATION.getCode()).putExtra("actionTimestamp", 1765700000L)
                        .putExtra("PLANNING_ID", 201L).putExtra("PLANNING_LEVEL", LocationLevel.PLACE.getCode())).setup().get();
        // The copy entry needs no answer, so after idling the picture entry is the question shown.
        idle();
        // The cast fails if the path stopped on another entry, for example when the picture file
        // could not be found.
        return (PictureEditEntryFragment) activity.getQuestionFragment();
    }

    @Test
    public void aPictureEditEntryShowsItsPictureFromTheDocumentsFolder() throws Exception {
        // The fragment's originalFile points at the picture written above.
        assertEquals("photo.jpg", pictureEditEntryAtAPlace().originalFile.getName());
    }

    @Test
    public void theOrientationLockedForThePictureEditorIsUnlockedWhenTheEditorIsCancelled() throws Exception {
        PictureEditEntryFragment picture = pictureEditEntryAtAPlace();
        // Tapping the picture opens the editor and locks the screen to portrait first.
        picture.imageView.performClick();
        idle();
        Intent editor = shadowOf(picture.getActivity()).getNextStartedActivity();
        // The lock is checked while the editor is still open.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, picture.getActivity().getRequestedOrientation());
        // A cancelled result with no data intent must still restore the orientation.
        shadowOf(picture.getActivity()).receiveResult(editor, Activity.RESULT_CANCELED, null);
        // FULL_USER lets the screen rotate again after the editor closes.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_FULL_USER, picture.getActivity().getRequestedOrientation());
    }
}
