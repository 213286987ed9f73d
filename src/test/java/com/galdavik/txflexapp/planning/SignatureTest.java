/*
 * Builds what a signature at a place needs, namely an instruction set parsed from a file, a driver
 * login and a one-place planning, then drives the signature screens by hand. Packets are parsed on
 * a separate thread that is joined before settle drains the main looper, and the results of child
 * screens are passed back with receiveResult. The outcome is read from the ENTRY_FEEDBACK requests
 * waiting in RestCommunicationControl and from the signature pictures that PictureDal groups by
 * place. The second test opens the summary of a finished place directly.
 */
package com.galdavik.txflexapp.planning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import app.connection.ObcCommDataParser;
import app.database.PictureDal;
import app.document.PictureInfo;
import app.model.enums.ReportItemType;
import app.report.parse.InstructionSetXmlParser;
import app.request.RestCommunicationControl;
import app.request.Request;

import com.galdavik.txflexapp.DeviceHost;
import com.galdavik.txflexapp.R;
import com.galdavik.txflexapp.planning.views.activities.SignatureCaptureActivity;
import com.galdavik.txflexapp.planning.views.activities.SignaturePopUpActivity;
import com.galdavik.txflexapp.planning.views.activities.SignatureSummary;
import com.galdavik.txflexapp.wrappers.UiEventQueue;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;


/**
 * A customer signs at a place: the driver opens the place's signature screen, lets the customer
 * draw on the pad, types the customer's name and leaves the screen. The name and the signature
 * image (as its picture session) go to the server as entry feedback of the action's linked
 * registration, under the ids of the instruction set's entries; the image waits as a picture of
 * the place.
 */
@RunWith(RobolectricTestRunner.class)
public class SignatureTest {

    /** Action 5 (the place's planned action) has a signature form; its registration is action 50. */
    private static final String INSTRUCTION_SET = "<InstructionSet>"
            + "<InstructionSetInfo><Version>7</Version><Company>Test</Company><Framework>1.0</Framework></InstructionSetInfo>"
            + "<Languages><Language code=\"eng\"><Text id=\"1\">Loading</Text><Text id=\"2\">Signature</Text><Text id=\"3\">Name</Text>"
            + "<Text id=\"4\">Function</Text><Text id=\"5\">Present</Text><Text id=\"6\">Opinion</Text><Text id=\"7\">Sign here</Text>"
            + "<Text id=\"8\">Comment</Text><Text id=\"9\">Yes</Text></Language></Languages>"
            + "<Menus><Menu><Instruction>2</Instruction><ID>900</ID><ActionID>5</ActionID><TextID>1</TextID><LinkedFlexRegistration>950</LinkedFlexRegistration></Menu>"
            + "<Menu><Instruction>3</Instruction><ID>950</ID><ActionID>50</ActionID><TextID>2</TextID></Menu></Menus>"
            + "<QuestionPaths><FlexQuestionPath id=\"900\"><Ref><Instruction>20</Instruction><ID>10</ID></Ref></FlexQuestionPath>"
            + "<FlexQuestionPath id=\"950\"><Ref><Instruction>20</Instruction><ID>12</ID></Ref><Ref><Instruction>30</Instruction><ID>13</ID></Ref></FlexQuestionPath>"
            + "<QuestionPath id=\"800\"><Ref><Instruction>30</Instruction><ID>11</ID></Ref></QuestionPath>"
            + "<QuestionPath id=\"810\"><Ref><Instruction>5</Instruction><ID>21</ID></Ref><Ref><Instruction>5</Instruction><ID>22</ID></Ref>"
            + "<Ref><Instruction>7</Instruction><ID>23</ID></Ref><Ref><Instruction>7</Instruction><ID>24</ID></Ref>"
            + "<Ref><Instruction>25</Instruction><ID>25</ID></Ref><Ref><Instruction>5</Instruction><ID>26</ID></Ref></QuestionPath></QuestionPaths>"
            + "<Entries><Entry id=\"10\"><Instruction>20</Instruction><OnSelectionQPRef><Instruction>1</Instruction><ID>800</ID></OnSelectionQPRef></Entry>"
            + "<Entry id=\"12\"><Instruction>20</Instruction></Entry>"
            + signatureEntry(11) + signatureEntry(13)
            + "<Entry id=\"21\"><Instruction>5</Instruction><TextID>3</TextID></Entry><Entry id=\"22\"><Instruction>5</Instruction><TextID>4</TextID></Entry>"
            + choiceEntry(23, 5) + choiceEntry(24, 6)
            + "<Entry id=\"25\"><Instruction>25</Instruction><TextID>7</TextID></Entry><Entry id=\"26\"><Instruction>5</Instruction><TextID>8</TextID></Entry></Entries>"
            + "</InstructionSet>";

    /**
     * Builds a signature entry shown at place level whose ISRef points to question path 810, the
     * form with entries 21 to 26 (name, function, two choices, the pad and a comment). Entries 11
     * and 13 are both built this way.
     */
    private static String signatureEntry(int id) {
        return "<Entry id=\"" + id + "\"><Instruction>30</Instruction><TextID>2</TextID><ShowOnPlanning><ShowOnPlaceLevel>true</ShowOnPlaceLevel></ShowOnPlanning>"
                + "<ISRef><Instruction>1</Instruction><ID>810</ID></ISRef></Entry>";
    }

    /**
     * Builds an entry with a single choice labelled with text 9. The ChoiceDetailId is the entry
     * id with the digit 1 appended as text, so entry 23 gets 231.
     */
    private static String choiceEntry(int id, int textId) {
        return "<Entry id=\"" + id + "\"><Instruction>7</Instruction><TextID>" + textId + "</TextID>"
                + "<Choice><ChoiceDetailId>" + id + "1</ChoiceDetailId><TextID>9</TextID><ShowOnScreen>true</ShowOnScreen></Choice></Entry>";
    }

    /**
     * One started place, 201, whose planned action 5 is the menu that links registration 950.
     */
    private static final String PLANNING = "<TxFlex><Planning_V4>"
            + "<Trip><PlanningId>101</PlanningId><Name>Trip North</Name><Status>4</Status></Trip>"
            + "<Place><PlanningId>201</PlanningId><ParentId>101</ParentId><Name>Depot Ghent</Name><PlannedActionID>5</PlannedActionID><OrderId>1</OrderId><Status>4</Status></Place>"
            + "</Planning_V4></TxFlex>";

    private static void settle() throws InterruptedException {
        // Ten rounds of draining the main looper with 20 ms pauses, about 200 ms in all, give work
        // posted from other threads time to arrive and run.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static void fromObc(String packet) throws Exception {
        // Parses on a new thread and joins it, so the parse runs off the main thread and has
        // finished before settle handles what it posted.
        Thread reader = new Thread(() -> ObcCommDataParser.getInstance().parseData(packet.getBytes(StandardCharsets.UTF_8), 1));
        reader.start();
        reader.join();
        settle();
    }

    @Test
    public void signatureDrawnAndNamedIsSent() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        DeviceHost.startWithMainServiceOffline();
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "is.xml");
        // The parser takes a file path, so the instruction set is first written to a file in the
        // app's files directory; parseInstructionSet must report true.
        try (FileWriter writer = new FileWriter(file)) {
            writer.write(INSTRUCTION_SET);
        }
        assertTrue(new InstructionSetXmlParser(file.getPath()).parseInstructionSet());
        // The driver logs in before the planning arrives.
        fromObc("<TxFlex><Login><Timestamp>1765700000</Timestamp><Type>Driver</Type><DriverId>7</DriverId><Name>Jan Peeters</Name></Login></TxFlex>");
        fromObc(PLANNING);
        // The overview that showed this planning has handled its screen events.
        UiEventQueue.getInstance().clear();

        // The place landing's signature tile opens this screen with these extras.
        SignatureCaptureActivity screen = Robolectric.buildActivity(SignatureCaptureActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SignatureCaptureActivity.class)
                        .putExtra("placeId", 201L).putExtra("PlaceName", "Depot Ghent").putExtra("PLANNING_LEVEL", "PLACE"))
                .setup().get();
        settle();
        // The title is text 2 of the instruction set, which shows the form was found through
        // planned action 5.
        assertEquals("Signature", screen.signatureTitle);

        // The pad: the customer draws, the driver goes back to the form.
        screen.findViewById(R.id.layout_signature_image).performClick();
        settle();
        Intent padIntent;
        // Skips started intents until it reaches the signature pad. The loop has no null check, so
        // it throws if the pad was never started.
        do {
            padIntent = shadowOf(screen).getNextStartedActivity();
        } while (padIntent.getComponent() == null || !padIntent.getComponent().getClassName().equals(SignaturePopUpActivity.class.getName()));
        SignaturePopUpActivity pad = Robolectric.buildActivity(SignaturePopUpActivity.class, padIntent).setup().visible().get();
        // The gesture callbacks are called directly with a null event; the feedback checked below
        // shows this counts as a drawn signature.
        pad.onGestureStarted(pad.signatureView, null);
        pad.onGesture(pad.signatureView, null);
        pad.findViewById(R.id.back_bg).performClick();
        // The pad is not a real child of the form, so its result code and intent are handed back
        // to the form by hand.
        shadowOf(screen).receiveResult(padIntent, shadowOf(pad).getResultCode(), shadowOf(pad).getResultIntent());
        settle();

        EditText name = (EditText) screen.findViewById(R.id.edit_signature_doorman);
        // The field is focused before the text is set, as a driver tapping it would do.
        name.requestFocus();
        name.setText("Jan Janssens");
        // In this flow, leaving through cancel_button is the step that queues the feedback read
        // below.
        screen.findViewById(R.id.cancel_button).performClick();
        settle();

        List<String> feedback = new ArrayList<>();
        for (Request request : RestCommunicationControl.getInstance().pendingRequests) {
            if (request.getType().equals("ENTRY_FEEDBACK")) {
                feedback.add(new Gson().toJson(request.getBody()));
            }
        }
        // Groups the signature pictures of place 201 by session; exactly one group means one
        // signature image was saved.
        Map<Long, List<PictureInfo>> pictures = PictureDal.getInstance().groupByType(List.of(201L), ReportItemType.SIGNATURE, false, true);
        assertEquals(1, pictures.size());
        // The single key is the session id that the image feedback must carry as its value.
        long session = pictures.keySet().iterator().next();
        // There are two feedbacks, both under registration action 50: the name in entry 21 and the
        // pad's session in entry 25. The contains checks depend on Gson writing entryId directly
        // before entryDefinition.
        assertEquals(2, feedback.size());
        assertTrue(feedback.get(0), feedback.get(0).contains("\"actionId\":50") && feedback.get(0).contains("\"entryId\":21,\"entryDefinition\":5")
                && feedback.get(0).contains("\"value\":\"Jan Janssens\""));
        assertTrue(feedback.get(1), feedback.get(1).contains("\"entryId\":25,\"entryDefinition\":25") && feedback.get(1).contains("\"value\":\"" + session + "\""));
    }

    /** The signature summary of a finished place, the only one of the planning, opens. */
    @Test
    public void theSummaryOfAFinishedPlaceOpens() throws Exception {
        DeviceHost.startWithMainServiceOffline();
        // Changes only the place's closing Status tag to 6, so the trip keeps status 4.
        fromObc(PLANNING.replace("<Status>4</Status></Place>", "<Status>6</Status></Place>"));

        // As the signature form's title opens it.
        SignatureSummary summary = Robolectric.buildActivity(SignatureSummary.class,
                new Intent(RuntimeEnvironment.getApplication(), SignatureSummary.class)
                        .putExtra("placeId", 201L).putExtra("JobId", 0L).putExtra("PlaceName", "Depot Ghent"))
                .setup().get();
        settle();
        // Showing the place name confirms that the summary opened for place 201.
        assertEquals("Depot Ghent", ((TextView) summary.findViewById(R.id.place_name)).getText().toString());
    }
}
