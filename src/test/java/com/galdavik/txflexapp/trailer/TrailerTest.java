/*
 * Runs trailer coupling through the real instruction set parser, on-board computer packet parser,
 * question path screen and REST sender, with a local HttpServer answering as the cloud connector.
 * Setup parses a one-path instruction set from a file and starts that server on a free port. The
 * first test feeds Connect and Trailers packets, opens the question path for action 46, picks a
 * trailer and checks the queued coupling request. It then resumes communication, polls until the
 * server's answer has stored the trailer, and finally shows sensor data on the temperature screen.
 * The second test only checks the temperature screen's retrieval times.
 */
package com.galdavik.txflexapp.trailer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import activity.TrailerTemperatureActivity;

import app.connection.ObcCommDataParser;
import app.form.model.RecordType;
import app.question.TrailerQuestion;
import app.report.parse.InstructionSetXmlParser;
import app.request.RestCommunicationControl;
import app.request.Request;
import app.ui.entry.TrailerSelectFragment;
import app.util.TimeUtility;

import com.galdavik.txflexapp.ManifestProviders;
import com.galdavik.txflexapp.R;
import com.galdavik.txflexapp.activitymanagement.serviceaccess.cloudconnectorservice.communicationsenders.FeedbackCommunicationSender;
import com.galdavik.txflexapp.questionpath.activities.QuestionPathActivity;
import com.galdavik.txflexapp.questionpath.dataaccess.QuestionPathDatabaseHelper;
import com.galdavik.txflexapp.wrappers.SharedPreferencesWrapper;
import com.galdavik.txflexapp.wrappers.UiEventQueue;
import com.sun.net.httpserver.HttpServer;

import database.AppDatabaseHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileWriter;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A trailer coupled through its question path: the on-board computer names the trailers, the
 * driver picks one on the trailer select screen, the connect entry asks the cloud connector to
 * couple it and its answer keeps the trailer; the trailer's sensor data from the on-board computer
 * is listed on the temperature screen.
 */
@RunWith(RobolectricTestRunner.class)
public class TrailerTest {

    // Action 46 runs path 900: select a trailer into string buffer 0, then couple the trailer
    // named there.
    private static final String INSTRUCTION_SET =
            "<InstructionSet>"
            + "<InstructionSetInfo><Version>7</Version><Company>Test</Company><Framework>1.0</Framework></InstructionSetInfo>"
            + "<Languages><Language code=\"eng\"><Text id=\"1\">Couple trailer</Text><Text id=\"2\">Which trailer?</Text></Language></Languages>"
            + "<Menus><Menu><Instruction>2</Instruction><ID>900</ID><ActionID>46</ActionID><TextID>1</TextID></Menu></Menus>"
            + "<QuestionPaths><QuestionPath id=\"900\"><Ref><Instruction>26</Instruction><ID>1</ID></Ref>"
            + "<Ref><Instruction>27</Instruction><ID>2</ID></Ref></QuestionPath></QuestionPaths>"
            + "<Entries>"
            + "<Entry id=\"1\"><Instruction>26</Instruction><TextID>2</TextID>"
            + "<TrailerDestinationBuffer><Index>0</Index><Buffer>String</Buffer></TrailerDestinationBuffer></Entry>"
            + "<Entry id=\"2\"><Instruction>27</Instruction>"
            + "<TrailerSourceBuffer><Index>0</Index><Buffer>String</Buffer></TrailerSourceBuffer></Entry>"
            + "</Entries>"
            + "</InstructionSet>";

    /**
     * Sensor data for trailer 17 with lastSyncTime 0 and two reefer readings; the tests look for
     * these names and values on screen, and the second test swaps in another lastSyncTime.
     */
    private static final String SENSOR_DATA = "{\"trailerId\":17,\"lastSyncTime\":0,\"sensorData\":[{\"reefer\":"
            + "[{\"name\":\"Set point\",\"value\":\"-18.0\"},{\"name\":\"Return air\",\"value\":\"-17.4\"}]}]}";

    /**
     * Paths the local server received; it is written on the server's handler threads and read on
     * the test thread, hence a thread-safe list.
     */
    private final List<String> received = new CopyOnWriteArrayList<>();
    private HttpServer cloudConnector;

    @Before
    public void receiveInstructionSet() throws Exception {
        // Cleared so the question path database helper is created again for this test's
        // application rather than reused from an earlier test.
        QuestionPathDatabaseHelper.instance = null;
        ManifestProviders.start();
        AppDatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "is.xml");
        try (FileWriter writer = new FileWriter(file)) {
            writer.write(INSTRUCTION_SET);
        }
        // The parser reads from a file path, so the XML is written to the files directory first;
        // it must report success, or every test stops here.
        assertTrue(new InstructionSetXmlParser(file.getPath()).parseInstructionSet());
        UiEventQueue.getInstance().clear();
        // The cloud connector answers every trailer request with success.
        cloudConnector = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Port 0 lets the system choose a free port, read back later through getAddress(), and
        // backlog 0 takes the system default; the root context catches every path, records it and
        // answers 200 with a success body of declared length, whatever was asked.
        cloudConnector.createContext("/", exchange -> {
            received.add(exchange.getRequestURI().getPath());
            byte[] bytes = "{\"returns\":{\"success\":true}}".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        cloudConnector.start();
    }

    @After
    public void stopServer() {
        // Stops at once, with no delay for exchanges still in progress.
        cloudConnector.stop(0);
    }

    private static boolean receive(String packet) {
        // Hands the packet's UTF-8 bytes to the on-board computer parser as received data and
        // returns whether it parsed.
        return ObcCommDataParser.getInstance().parseData(packet.getBytes(StandardCharsets.UTF_8), 1);
    }

    /**
     * Collects, depth first in child order, the text of every TextView that is itself VISIBLE;
     * only each view's own visibility is checked, not its parents'.
     */
    private static List<String> texts(View view, List<String> out) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    @Test
    public void selectedTrailerIsCoupledAndItsTemperaturesAreShown() throws Exception {
        // The on-board computer is paired and names the trailers it knows.
        assertTrue(receive("<TxFlex><Connect></Connect></TxFlex>"));
        assertTrue(receive("<TxFlex><Trailers><Trailer><Name>TR-7</Name></Trailer><Trailer><Name>TR-9</Name></Trailer></Trailers></TxFlex>"));

        // EventBus on the JVM cannot call the screens' anonymous UI event subscribers (ART can).
        UiEventQueue.getInstance().clear();
        // actionId 46 is the ActionID of the instruction set's only menu, so the screen starts
        // path 900, whose first entry is the trailer question.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuestionPathActivity.class)
                .putExtra("actionId", 46).putExtra("actionType", RecordType.ACTIVITY.getCode());
        QuestionPathActivity path = Robolectric.buildActivity(QuestionPathActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Set after setup; the trailing slash joins the endpoint, which has none, so the request
        // reaches /api/v1/... on the local server.
        path.loginInteractor.getLoginSession().setCloudConnectorUrl("http://127.0.0.1:" + cloudConnector.getAddress().getPort() + "/");
        // The feedback saver wraps the RestCommunicationControl that queues requests; stopping it
        // keeps the coupling request in pendingRequests until start().
        RestCommunicationControl rest = (RestCommunicationControl) ((FeedbackCommunicationSender) path.feedbackSaver).sender;
        rest.stopCommunication(true);
        assertTrue(path.getPlanningState() instanceof TrailerQuestion);

        // The trailer select screen lists the trailers; the driver picks TR-9.
        TrailerSelectFragment select = (TrailerSelectFragment) path.getSupportFragmentManager().findFragmentByTag("qp_question");
        shadowOf(Looper.getMainLooper()).idle();
        // Position 2 holds TR-9, the second trailer named in the packet, as the next assert
        // confirms.
        select.spinner.setSelection(2);
        assertEquals("TR-9", select.spinner.getSelectedItem().toString());
        select.submitSelection();
        shadowOf(Looper.getMainLooper()).idle();

        Request coupling = null;
        // Keeps the last TRAILER_CONNECT request queued; if none was queued, coupling stays null
        // and getEndpoint throws, failing the test.
        for (Request request : rest.pendingRequests) {
            if ("TRAILER_CONNECT".equals(request.getType())) {
                coupling = request;
            }
        }
        assertEquals("api/v1/trucktrailercoupling/coupletrailer", coupling.getEndpoint());

        // Communication resumes: the cloud connector couples the trailer and the answer keeps it.
        rest.start();
        // Polls up to 100 times at 50 ms, about 5 seconds, idling the main looper each round so
        // the app's handling of the server's answer can run, until LastConnectedTrailer reads
        // TR-9.
        for (int i = 0; i < 100 && !"TR-9".equals(SharedPreferencesWrapper.getInstance(path).readString("LastConnectedTrailer", "")); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(received.contains("/api/v1/trucktrailercoupling/coupletrailer"));
        assertEquals("TR-9", SharedPreferencesWrapper.getInstance(path).readString("LastConnectedTrailer", ""));

        // The on-board computer sends the trailer's sensor data; the temperature screen lists it.
        assertTrue(receive("<TxFlex><TrailerSensorData><SensorData>" + SENSOR_DATA + "</SensorData></TrailerSensorData></TxFlex>"));
        UiEventQueue.getInstance().clear();
        TrailerTemperatureActivity screen = Robolectric.buildActivity(TrailerTemperatureActivity.class).setup().get();
        // Polls up to about 2 seconds (100 times at 20 ms) until the list is shown.
        for (int i = 0; i < 100 && screen.recyclerView.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Measuring and laying out in a 1000 by 2000 box makes the RecyclerView create and bind
        // its rows, which texts() then reads; without a layout it has no children.
        screen.recyclerView.measure(0, 0);
        screen.recyclerView.layout(0, 0, 1000, 2000);
        List<String> shown = texts(screen.recyclerView, new ArrayList<>());
        // The collected texts are the failure message, so a miss shows what was on screen.
        assertTrue(shown.toString(), shown.containsAll(List.of("Set point", "-18.0", "Return air", "-17.4")));
    }

    @Test
    public void temperatureScreenShowsTheNextRetrievalTime() {
        // Only lastSyncTime differs from the first test: 851900000 instead of 0.
        assertTrue(receive("<TxFlex><TrailerSensorData><SensorData>" + SENSOR_DATA.replace("\"lastSyncTime\":0", "\"lastSyncTime\":851900000")
                + "</SensorData></TrailerSensorData></TxFlex>"));
        UiEventQueue.getInstance().clear();
        ActivityController<TrailerTemperatureActivity> controller = Robolectric.buildActivity(TrailerTemperatureActivity.class).setup();
        TrailerTemperatureActivity screen = controller.get();

        // No retrieval interval is configured, so the next retrieval is due at the last one's time.
        String time = TimeUtility.formatHourMinute(TimeUtility.applyDefaultZoneOffset(851900000L));
        // The expected time is built from lastSyncTime with TimeUtility's zone offset and
        // hour-minute format, and both labels must carry that same time.
        String last = screen.temperatureText.getText().toString();
        String next = screen.timeText.getText().toString();
        // Both texts are read first and the screen is destroyed before the asserts, so tear-down
        // still runs when an assert fails.
        controller.pause().stop().destroy();
        assertEquals(screen.getString(R.string.last_retrieved_at, time), last);
        assertEquals(screen.getString(R.string.next_retrieval_at, time), next);
    }
}
