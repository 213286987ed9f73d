package com.galdavik.txflexapp.questionpath;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import app.form.entry.DataValue;
import app.form.entry.IntData;
import app.form.entry.SelectedChoiceData;
import app.form.entry.TextRecord;
import app.form.event.AlphanumericOperation;
import app.form.event.ChoiceOperation;
import app.form.event.NumericOperation;
import app.form.model.RecordType;
import app.questionpath2.QuestionPathFeedback;
import app.request.RestCommunicationControl;
import app.request2.Request;
import app.report.parse.InstructionSetXmlParser;

import com.galdavik.txflexapp.DeviceHost;
import com.galdavik.txflexapp.activitymanagement.serviceaccess.cloudconnectorservice.communicationsenders.FeedbackCommunicationSender;
import com.galdavik.txflexapp.questionpath.activities.QuestionPathActivity;
import com.galdavik.txflexapp.questionpath.dataaccess.QuestionPathDatabaseHelper;

import database.AppDatabaseHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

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
    private static final String INSTRUCTION_SET =
            "<InstructionSet>"
            + "<InstructionSetInfo><Version>7</Version><Company>Test</Company><Framework>1.0</Framework></InstructionSetInfo>"
            + "<Languages><Language code=\"eng\"><Text id=\"1\">Trailer check</Text><Text id=\"2\">Damage?</Text>"
            + "<Text id=\"3\">Yes</Text><Text id=\"4\">No</Text><Text id=\"5\">Seal number</Text><Text id=\"6\">Damaged parts</Text></Language></Languages>"
            + "<Menus><Menu><Instruction>2</Instruction><ID>500</ID><ActionID>42</ActionID><TextID>1</TextID></Menu>"
            + "<Menu><Instruction>2</Instruction><ID>700</ID><ActionID>43</ActionID><TextID>1</TextID></Menu></Menus>"
            + "<QuestionPaths>"
            + "<QuestionPath id=\"500\"><Ref><Instruction>7</Instruction><ID>1</ID></Ref><Ref><Instruction>5</Instruction><ID>2</ID></Ref></QuestionPath>"
            + "<QuestionPath id=\"600\"><Ref><Instruction>4</Instruction><ID>3</ID></Ref></QuestionPath>"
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
            + "</Entries>"
            + "</InstructionSet>";

    @Before
    public void receiveInstructionSet() throws Exception {
        // A new process: busy paths of an earlier test are not in this test's database.
        QuestionPathDatabaseHelper.instance = null;
        DeviceHost.start();
        // The app's database is open by the time an instruction set arrives (every screen opens it).
        AppDatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "is.xml");
        try (FileWriter writer = new FileWriter(file)) {
            writer.write(INSTRUCTION_SET);
        }
        assertTrue(new InstructionSetXmlParser(file.getPath()).parseInstructionSet());
    }

    private static QuestionPathActivity open(int actionId) {
        // As UnplannedActivitiesActivity starts an activity's question path.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuestionPathActivity.class)
                .putExtra("actionId", actionId)
                .putExtra("actionType", RecordType.ACTIVITY.getCode());
        QuestionPathActivity activity = Robolectric.buildActivity(QuestionPathActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The driver is logged in; the REST layer holds its requests (as when the network is lost).
        activity.loginInteractor.getLoginSession().setCloudConnectorUrl("https://cc.example.com");
        ((RestCommunicationControl) ((FeedbackCommunicationSender) activity.feedbackSaver).sender).stopCommunication(true);
        return activity;
    }

    private static void answer(QuestionPathActivity activity, DataValue value) {
        activity.submitAnswer(value);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> requestsSent(QuestionPathActivity activity) {
        List<String> types = new ArrayList<>();
        for (Request request : ((RestCommunicationControl) ((FeedbackCommunicationSender) activity.feedbackSaver).sender).pendingRequests) {
            types.add(request.getType());
        }
        return types;
    }

    @Test
    public void choiceLoadsItsSubPathAndTheAnswersAreStoredAndSent() {
        QuestionPathActivity activity = open(42);
        assertTrue(activity.getPlanningState() instanceof ChoiceOperation);

        answer(activity, new SelectedChoiceData(0, false));
        assertTrue(activity.getPlanningState() instanceof NumericOperation);
        answer(activity, new IntData(7, false));
        // Back from the sub-path, the main path goes on after the choice.
        assertTrue(activity.getPlanningState() instanceof AlphanumericOperation);
        answer(activity, new TextRecord("AB-12", false));
        assertNull(activity.getPlanningState());

        List<QuestionPathFeedback> stored = activity.busyPathRepository.getFeedbackList(activity.busyQuestionPath.getId());
        assertEquals(3, stored.size());
        assertEquals(1, stored.get(0).getEntry().getStartTime());
        assertEquals(0, ((SelectedChoiceData) stored.get(0).getEntryData()).getChoiceIndex());
        assertEquals(3, stored.get(1).getEntry().getStartTime());
        assertEquals(7, ((IntData) stored.get(1).getEntryData()).getValue());
        assertEquals(2, stored.get(2).getEntry().getStartTime());
        assertEquals("AB-12", ((TextRecord) stored.get(2).getEntryData()).getValue());
        assertEquals(Arrays.asList("ENTRY_FEEDBACK", "ENTRY_FEEDBACK", "ENTRY_FEEDBACK"), requestsSent(activity));

        // The driver confirms: the path is closed on the server and the busy path is dropped.
        activity.onConfirm();
        assertTrue(activity.isFinishing());
        assertEquals("CLOSE_QUESTIONPATH", requestsSent(activity).get(3));
        assertTrue(activity.busyPathRepository.getFeedbackList(activity.busyQuestionPath.getId()).isEmpty());
    }

    @Test
    public void choiceWithoutReferenceGoesOnAndALoopingChoiceRepeatsUntilItsExitIsChosen() {
        QuestionPathActivity plain = open(42);
        answer(plain, new SelectedChoiceData(1, false));
        assertEquals(2, plain.getPlanningState().getStartTime());

        // Path 700: choice 4 loops (RecursiveLoop); its choice 1 exits the loop.
        QuestionPathActivity looping = open(43);
        answer(looping, new SelectedChoiceData(0, false));
        assertEquals(3, looping.getPlanningState().getStartTime());
        answer(looping, new IntData(2, false));
        assertEquals(4, looping.getPlanningState().getStartTime());
        answer(looping, new SelectedChoiceData(1, false));
        assertEquals(5, looping.getPlanningState().getStartTime());
    }
}
