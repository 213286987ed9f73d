/*
 * Runs a framed, sliced packet protocol over a Bluetooth channel. Outgoing packets enter
 * handleMessage and pass through a log queue or a message queue to consumer threads that have this
 * object as handler. handle then deflates and slices them, or builds empty ACK/ALIVE frames, and
 * sendOrQueue writes them at once or parks them in the queue manager. Incoming bytes reach
 * sendRaw, which cuts frames, reassembles slices into receiveBuffer and hands each header to
 * handleIncomingFrame. An AliveThread drains parked messages, sends alives and disconnects on
 * silence, while a LoggingThread pulls logging batches; pair must run first to build the queues
 * and threads.
 */
package app.protocol;

import android.os.Process;

import app.callback.CallbackDispatcher;
import app.callback.UniqueMessageIdCallbackRepository;

import app.codec.HeaderParser;
import app.codec.ProtocolEncoder;

import app.comm.SettingsAdapter;
import app.comm.SettingsSender;
import app.comm.SyncSender;

import app.communication.BluetoothChannel;
import app.communication.CommunicationType;

import app.connection.ConnectionState;
import app.connection.ObcCommDataParser;
import app.connection.ObcCommunicationControl;

import app.context.FlexApplication;

import app.control.AnalyticsService;
import app.control.DataService;

import app.database.KpiTracker;

import app.di.MessageStoreBase;
import app.di.MessageStoreImpl;

import app.instructionset.InstructionSetApi;

import app.logging.observables.SensorStore;

import app.messaging.LogMessageConsumer;
import app.messaging.MessageConsumer;
import app.messaging.MessageHeader;
import app.messaging.MessageProducer;
import app.messaging.MessageQueue;
import app.messaging.Priority;
import app.messaging.TaggedMessage;

import app.picture.PictureController;

import app.planning.PlanningRepository;
import app.planning.PlanningTaskExecutor;
import app.planning.AtHomePlanningApi;

import app.planning.overview.ResourceReader;

import app.settings.PageLimit;

import app.util.FrameEncoder;
import app.util.TimeUtility;

import com.galdavik.txflexapp.logging.Log;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;

import com.galdavik.txflexapp.planning.models.serviceaccess.cloudconnectorservice.communicationsenders.PlanningCommunicationPort;

import com.galdavik.txflexapp.route.controllers.RouteController;

import login.LoginSession;

import net.ixvevel.AckPacket;
import net.ixvevel.AlivePacket;
import net.ixvevel.LoggingPacket;
import net.ixvevel.Packet;
import net.ixvevel.PacketVisitor;
import net.ixvevel.PoisonPacket;
import net.ixvevel.ResponsePacket;
import net.ixvevel.TextPacket;

import util.ByteChunker;

import java.math.BigInteger;
import java.text.DecimalFormat;
import java.util.List;
import java.util.concurrent.BlockingDeque;
import java.util.concurrent.LinkedBlockingDeque;

import javax.inject.Inject;

import reporting.ErrorReporter;

import kotlin.Unit;

/**
 * Two monitors guard the shared state: the static lock, taken by the receive path, slicing,
 * ACK/ALIVE building and each AliveThread tick, and the instance monitor taken by synchronized
 * methods such as internalSendData, which is entered while lock is already held.
 */
public final class ObcCommunicationProtocol extends CommunicationBase implements MessageConsumer.MessageHandler, ProtocolMessageQueueManager.QueueCallbacks {
    private final int version = 1;


    private BlockingDeque<Packet> sendQueue; // Queue for outgoing non-logging messages
    private BlockingDeque<Packet> logQueue; // Queue for outgoing logging messages

    /**
     * Built with this object as both arguments, so the queue manager can call back into the
     * QueueCallbacks methods this class implements.
     */
    private final ProtocolMessageQueueManager queueManager = new ProtocolMessageQueueManager(this, this);// MQ's for aliveThread
    private AliveThread aliveThread = null; // Monitors the connection and sends alives
    private LoggingThread loggingThread = null; // Loads logging batches while connected
    private Thread messageReceiverThread; // Runs the consumer of sendQueue
    private MessageConsumer messageReceiver;
    private Thread senderThread; // Runs the consumer of logQueue
    private LogMessageConsumer logSenderTask;
    private MessageProducer messageQueue;
    private MessageQueue logQueueHandler;
    /**
     * Transfer id of the last complete data frame received or of the last ACK/ALIVE the ACK queue
     * accepted; zeroed when the pairing goes offline.
     */
    private int previousTransferId = 0;
    /**
     * Transfer id of the last frame written, set by internalSendData and onResend and zeroed when
     * the pairing goes offline.
     */
    private int previousSentTransferId = 0;
    /**
     * Counter behind getType; every call pre-increments it, so the first transfer id handed out is
     * 1.
     */
    private int messageCounter = 0;
    /**
     * Set to -1 after each send, to the received slice by an accepted ACK/ALIVE, to
     * previousSentSlice when a complete frame arrives, and to 1 on disconnect; here it is only
     * read by the state logs.
     */
    private short previousSlice = 0;
    private short previousSentSlice = 0;
    /**
     * Updated from getDestId of each sent or resent frame and only read by the state logs.
     */
    private short maxSentSlice = 1;
    /**
     * Set by processAliveAfterData once data has been exchanged and the send queues are empty; it
     * makes checkAndSendAlive send an alive on the next tick instead of waiting for the 90 s
     * receive timeout.
     */
    private boolean aliveAckPending = false;
    /**
     * Passed to pollNextMessage; it becomes true on the first accepted ACK/ALIVE and false again
     * on every pairing change.
     */
    private boolean firstAliveReceived = false;
    /**
     * Set when complete data arrives or when a non-empty frame that expects an ACK is sent;
     * cleared only when an alive arrives while all send queues are empty.
     */
    private boolean lastDataReceived = false;
    /**
     * Set by onReset and cleared by any received bytes or by a timeout disconnect; while it is
     * set, AliveThread disconnects after 15 s without data.
     */
    private boolean checkFirstMessage = false;
    /**
     * Reassembly buffer for one incoming transfer. It is reallocated whenever a header with status
     * OK arrives, and slice n is copied in at (n - 1) * 10000000.
     */
    private byte[] receiveBuffer = null;
    /**
     * Cleared by the first accepted ACK/ALIVE, which then triggers handleResend, and set again
     * when the pairing is online but not in the CONNECTED state.
     */
    private boolean checkFirstAlive = true; // Check alive, whenever there is a connect event
    /**
     * Counts consecutive sendRaw calls that found a start marker but no end marker; it is reset
     * once a frame end is found and is otherwise only logged.
     */
    private long retryCount = 0;
    /**
     * Stored by onQueueSizeChanged and returned unchanged by getPairingTimeout.
     */
    private long remoteTime = 0;
    private long localTime = 0;
    /**
     * Seconds since 2000 of the last KPI report; reportStats waits until 60 s have passed since
     * then.
     */
    private long statsTime = 0;
    @Inject
    SensorStore sensorStore;

    /**
     * Static, so every instance shares it. Java monitors are reentrant, so handleAliveAck can take
     * it again while sendRaw already holds it.
     */
    private static final Object lock = new Object();

    /**
     * Built with 10000000, the same stride the receive path uses to place slice n at (n - 1) *
     * 10000000 in receiveBuffer, so the two values have to be kept in step.
     */
    static final ByteChunker slicer = new ByteChunker(10000000);
    private final SettingsSender statusBuffer = new SettingsAdapter();
    /**
     * Set by the first accepted ACK/ALIVE after a connect and cleared at the start of handleResend
     * only when the pairing is connected, so a resend that found no pairing is retried on the next
     * accepted ACK/ALIVE.
     */
    private boolean ackPending = false;
    @Inject
    ErrorReporter routeStore;
    @Inject
    InstructionSetApi resourceStore;
    @Inject
    DataService sessionState;
    @Inject
    AnalyticsService transportState;
    @Inject
    ResourceReader resourceReader;
    @Inject
    AtHomePlanningApi unprocessedStore;
    @Inject
    PlanningRepository outboxStore;
    @Inject
    PlanningTaskExecutor messageStore;
    @Inject
    PictureController logBuffer;
    @Inject
    RouteController routeController;
    @Inject
    PlanningCommunicationPort cloudSender;
    @Inject
    SyncSender planningController;
    @Inject
    LoginSession loginSession;
    MessageStoreBase messageStoreBase;
    private CallbackDispatcher dispatcher;

    /**
     * Injection has to run before the dispatcher is built, because the repository receives the
     * injected stores as constructor arguments.
     */
    public ObcCommunicationProtocol(BluetoothChannel commPlatform) {
        super(commPlatform);
        FlexApplication.getInstance().getAppComponent().inject(this);
        dispatcher=new UniqueMessageIdCallbackRepository(messageStore,sessionState,unprocessedStore,resourceReader,outboxStore,transportState, resourceStore,loginSession);
        LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, "constructing CommunicationProtocol");
    }


    /**
     * Replays state to the peer after a connect, only while the pairing is connected. ackPending
     * is cleared first so later alives do not repeat the replay. The settings, text, addressee,
     * logging and planning syncs depend on PageLimit checks, while restoring the last route always
     * runs once the pairing is connected.
     */
    private void handleResend() {
        if (ObcCommunicationControl.getInstance().isPairingConnected()) {
            ackPending = false;
            if (PageLimit.isAtLeastLimit(7)) {
                statusBuffer.sendSettings(-1);
                planningController.sendTextMessageSync();
                planningController.sendAddresseeSync();
                if (PageLimit.isBelowLimit(5)) {
                    logBuffer.clearPending();
                    LogUtility.syncLoggings();
                }
                cloudSender.requestPlanningSync();
            }
            routeController.restoreLastRoute();
        }
    }

    /**
     * Only a transfer id that the ACK queue accepts updates the received ids and drives the resend
     * and alive logic; the ACK queue is logged either way.
     */
    private void handleAliveAck(int transferId, short slice) {
        if (queueManager.checkAckQueue(transferId)) {
            logProtocol(("CheckAckQueue: this is an alive with transferId " + transferId + " " +
                    "mbCheckFirstAlive " + checkFirstAlive + " and" +
                    " mbLastData " + lastDataReceived));
            synchronized (lock) {
                previousTransferId = transferId;
                previousSlice = slice;
                // The first accepted ACK/ALIVE after a connect always resends; later ones resend
                // only while ackPending is still set from an attempt that did not pass the pairing
                // check.
                if (checkFirstAlive) {
                    checkFirstAlive = false;
                    ackPending = true;
                    handleResend();
                } else if (ackPending) {
                    handleResend();
                }
                processAliveAfterData();
            }
        }
        queueManager.logAckQueue();
    }

    /**
     * Checks that a data slice fits both the frame and receiveBuffer before sendRaw copies it.
     * Slices start at 1, so slice 2 with 500 bytes needs a frame of at least 516 bytes (16 header
     * bytes plus the payload) and a buffer of at least 10000500 bytes. The sums use long so that a
     * large slice number cannot wrap to a negative int and pass the test; a null buffer, slice 0
     * or a negative length is rejected.
     */
    private boolean isSliceInBounds(byte[] message, MessageHeader protocolHeader) {
        if (receiveBuffer == null || protocolHeader.getStatus() < 1 || protocolHeader.getRetries() < 0) {
            return false;
        }
        long destPos = (long) (protocolHeader.getStatus() - 1) * 10000000L;
        long length = protocolHeader.getRetries();
        return 16L + length <= message.length && destPos + length <= receiveBuffer.length;
    }

    /**
     * Takes the bytes strictly between the two markers and unescapes them. With the start marker
     * at 2 and the end marker at 7, length is 4 and bytes 3 to 6 are copied. sendRaw only calls
     * this with start before end, so length is never negative.
     */
    private byte[] extractPayload(byte[] message, int startIndex, int endIndex) {
        int length = endIndex - startIndex - 1;
        byte[] payload;

        payload = new byte[length];
        System.arraycopy(message, startIndex + 1, payload, 0, length);

        return FrameEncoder.unescape(payload);
    }

    /**
     * Creates a MessageStoreImpl on first use and returns that same instance afterwards.
     */
    public MessageStoreBase getMessageStore() {
        if (messageStoreBase == null) {
            messageStoreBase = new MessageStoreImpl();
        }
        return messageStoreBase;
    }

    /**
     * Sorts a parsed header into three cases. A data slice of an unfinished transfer gets its own
     * ACK. A finished data transfer is inflated from receiveBuffer and parsed. A header without
     * slice data is treated as an ACK or ALIVE.
     */
    private void handleIncomingFrame(MessageHeader protocolHeader) {
        if (!protocolHeader.isComplete() && protocolHeader.hasRetries()) {
            sendAckFor(protocolHeader);
        } else {
            previousSlice = previousSentSlice;
            if (protocolHeader.hasRetries()) {
                logProtocol(("Received data. Updating miPreviousSentTransferId "
                        + previousSentTransferId + " and miPreviousTransferId " + previousTransferId
                        + " to " + protocolHeader.getTransferId() + " and slice to " +
                        protocolHeader.getStatus()));
                previousTransferId = protocolHeader.getTransferId();
                // The whole reassembled buffer is inflated with the header's offset value as size,
                // so this only runs once the last slice has been copied in.
                byte[] message = FrameEncoder.inflate(receiveBuffer, protocolHeader.getOffset());
                // The parser decides whether the peer expects an ACK for this transfer id.
                boolean mustSendAck = ObcCommDataParser.getInstance().parseData(message, protocolHeader.getTransferId());

                LogUtility.log("ObcCommunicationProtocol", LogLevel.LOGLEVEL_NORMAL, LogType.FLEX,
                        "In dataReceived(), need to send Ack for the TransferId: "
                                + protocolHeader.getTransferId()
                                + " mustSendAck: " + mustSendAck);
                if (mustSendAck) {
                    LogUtility.log(LogLevel.LOGLEVEL_MAXIMUM, LogType.ACK, "OBCMsg expect ACK for TransferId: " + protocolHeader.getTransferId());
                    sendAckFor(protocolHeader);
                }
                // Marks that data was exchanged, so the next alive that finds the send queues
                // empty is answered at once.
                lastDataReceived = true;
            } else {
                logProtocol(("Received ACK or ALIVE with transfer id: " + protocolHeader.getTransferId()));
                handleAliveAck(protocolHeader.getTransferId(), protocolHeader.getStatus());
            }
        }
    }

    /**
     * Runs under lock after every accepted ACK/ALIVE. lastDataReceived stays set while the queues
     * still hold messages, so the instant alive reply waits for a later alive that finds them
     * empty.
     */
    private void processAliveAfterData() {

        if (!firstAliveReceived) {
            logProtocol("CheckAckQueue: alive received, so will set mFirstAliveReceived and load unprocessed messages");
            firstAliveReceived = true;
        }
        /*After data has been exchanged and all send queues are empty, the next alive
        is answered with an alive right away*/
        if (lastDataReceived) {
            if (queueManager.allSendQueuesEmpty()) {
                LogUtility.log(LogLevel.LOGLEVEL_MAXIMUM, LogType.PROT, "First alive after data => sending alive ack instantly");
                aliveAckPending = true;
                lastDataReceived = false;
                ObcCommunicationControl.getInstance().setSyncing(false);
            }
        }
    }

    /**
     * Encodes and writes one frame, registering it for ACK tracking first when asked. An encode
     * failure returns before any state changes. The timeout is scheduled in finally, so a tracked
     * frame gets its timer even if the write throws. Afterwards the sent ids are recorded from the
     * frame, and previousSlice is set to -1 until a reply arrives.
     */
    private synchronized void internalSendData(app.messaging.Packet message, boolean mustCheckACK) {
        if (message == null) {
            Log.d("ObcCommProtocol", "protocol message is null");                  //Error handling
            return;
        }
        byte[] protocolMessage = ProtocolEncoder.encode(message);
        if (protocolMessage == null) {                         //Error handling
            return;
        }
        // The bytes were already encoded above, so this timestamp is not part of what is written
        // but stays on the packet held by the ACK queue.
        message.setCreatedAt(TimeUtility.getSecondsSince2000());
        if (mustCheckACK) {
            logProtocol("InternalSendData: ACK expected, so adding message " + message.getText() +
                    " message:  messageID = " + message.getBigValue() + " with transferid " +
                    message.getFlags() + " to ack message length " + message.getData().length);
            queueManager.addToAckQueue(message);
            // Only a frame that carries payload marks data as exchanged; empty ACK/ALIVE frames
            // leave lastDataReceived as it was.
            if (message.getData().length != 0) {
                lastDataReceived = true;
            }
        }

        try {
            if (!message.getText().equals("LOGGING") && !message.getText().equals("ACK")) {
                logFlex("InternalSendData: Writing direct to  BT socket " + message.getText() + " message:  messageID = " + message.getBigValue() + " with transferid " +
                        message.getFlags() + " to ack message length " + message.getData().length);
            }
            // Packets that are not TaggedMessage instances are written with a null tag.
            String tag = message instanceof TaggedMessage ? ((TaggedMessage)message).getTag() : null;
            connection.sendData(protocolMessage, tag);
        } finally {
            if (mustCheckACK) queueManager.scheduleTimeout(message);
        }
        // A loopback frame that does not wait for an ACK has its stored copy removed by sender
        // right after the write; ACK-tracked loopback frames keep theirs.
        if (message.isLoopback() && !mustCheckACK) {
            getMessageStore().remove(message.getSender());
        }

        if (!message.getText().equals("LOGGING") && !message.getText().equals("ACK")) {
            logProtocol("InternalSendData: updating miPreviousSentTransferId to iTransferId: " +
                    message.getFlags() + " while miPreviousTransferId is " + previousTransferId);
            LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.CRASH, "printing the value of " +
                    "ProtocolMessage" +
                    ".getTransferId() :" + message.getFlags());
        }
        previousSentTransferId = message.getFlags();
        previousSentSlice = message.getSourceId();
        previousSlice = -1;
        maxSentSlice = message.getDestId();
    }


    /**
     * Callback from the sensor watcher. Identification sets the reconnect delay to 3 s; otherwise
     * it is 15 s. It returns Unit because the lambda built in onReset needs a Kotlin function
     * result.
     */
    private Unit onWatcherIdentified(Boolean identified) {
        LogUtility.log(LogLevel.LOGLEVEL_MAXIMUM, LogType.FLEX, "TESTPAIRISSUES - Watcher IDENTIFICATION RECEIVED... (" + identified + ")");
        connection.setConnectDelay(identified ? 3 * 1000 : 15 * 1000);
        return Unit.INSTANCE;
    }

    @Override
    public BluetoothChannel getConnection() {
        return connection;
    }

    /**
     * Forces a disconnect through onClose and then stops watching; onClose has already stopped the
     * watcher once at that point.
     */
    private Unit onWatcherDisconnect() {
        LogUtility.log(LogLevel.LOGLEVEL_MAXIMUM, LogType.FLEX, "TESTPAIRISSUES - Watcher CALLING FORCE DISCONNECT...");
        onClose();
        sensorStore.stopWatching();
        return Unit.INSTANCE;
    }

    @Override
    public void send(BigInteger value, int code, Object[] args) {

        if (!BigInteger.ZERO.equals(value)) {

            dispatcher.dispatchRetry(CommunicationType.BLUETOOTH,value,code,args);

        }

    }

    /**
     * Prefixes the current thread's name for the logs and deletes every stored message in the
     * given group. It runs on the thread started by startInvalidMessageCleanup.
     */
    private void removeInvalidMessages(String addr) {
        final String t = Thread.currentThread().getName();
        Thread.currentThread().setName("RemoveInvalidMessages_" + t);
        getMessageStore().deleteMessagesByGroup(addr);
    }

    @Override
    public void onReset() {
        sensorStore.startWatching(identified -> onWatcherIdentified(identified), () -> onWatcherDisconnect());
        resetAliveTimer();
        checkFirstMessage = true;
    }

    /**
     * Requeues stored messages for the connected address that the queue manager does not already
     * hold, so a message is not queued twice. With PageLimit at least 15, stored images are left
     * out, and a success callback is dispatched first for any message with a non-zero value and
     * code that has no callback registered. Below that limit every stored message is requeued as
     * it is.
     */
    private void loadUnprocessedMessages() {
        final String addr = connection.getConnectedAddress();
        List<Packet> unprocessedMessages = getMessageStore().listMessages(addr, false);
        final int messagesInDB = unprocessedMessages.size();
        Log.d("ObcCommunicationProtocol", "found " + messagesInDB + " unprocessed messages in database.");
        for (Packet message : unprocessedMessages) {
            if (queueManager == null || !queueManager.containsMessage(message)) {
                // The delimiter set here is later copied into each slice's tag by sliceAndSend.
                message.setDelimiter("SOURCE: " + message.getName());
                if (PageLimit.isAtLeastLimit(15)) {
                    if(!message.getName().equals("Image"))
                    {
                        if(!BigInteger.ZERO.equals(message.getValue()) &&  message.getCode() != 0
                                && !UniqueMessageIdCallbackRepository.hasCallback(message.getValue()) )
                        {
                            this.dispatcher.dispatchSuccess(message.getValue(),message.getCode(),message.getArgs());
                        }
                        handleMessage(message);
                    } else {

                        Log.d("ObcCommunicationProtocol", "found Image unprocessed messages in database but will ignore");
                    }

                } else {
                        this.handleMessage(message);
                }
            }
        }
    }

    private void logProtocol(final String logDescription) {
        LogUtility.log("ObcCommunicationProtocol", LogLevel.LOGLEVEL_MAXIMUM, LogType.PROT, logDescription);
    }

    private void logSendDataState() {
        logProtocol("CheckSendData: previousSentTransferId=" + previousSentTransferId + ", previousTransferId=" + previousTransferId
                + ", previousSlice=" + previousSlice + ", previousSentSlice=" + previousSentSlice
                + ", maxSentSlice=" + maxSentSlice);
        queueManager.logQueueSizes();
    }

    @Override
    public void onQueueIdle(boolean batchPending) {
        if (loggingThread != null && !loggingThread.isInterrupted()) loggingThread.setBatchPending(true);
    }

    private void logFlex(final String logDescription) {
        LogUtility.log("ObcCommunicationProtocol", LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, logDescription);
    }

    @Override
    public String getDeviceName() {
        return connection != null ? connection.getConnectedAddress() : null;
    }

    private void logSendDataStateSent() {
        logProtocol("CheckSendData sent data: previousSentTransferId=" + previousSentTransferId + ", previousTransferId="
                + previousTransferId + ", message in the queue" +
                "; previousSlice=" + previousSlice + ", previousSentSlice=" + previousSentSlice);
        queueManager.logQueueSizes();
    }

    @Override
    public synchronized void pair(String uId) {
        stop();
        initSendQueue();
        initQueues();
        onPairingChanged(false, ObcCommunicationControl.getInstance().getConnectionState());
        setActive(true);
        connection.setupCommunication(uId, this);
        startAliveThread();
        startLoggingThread();
        loadUnprocessedMessages();
        startInvalidMessageCleanup();
    }

    /**
     * The address is read on the calling thread, so the background thread works with the address
     * that was current at pairing time.
     */
    private void startInvalidMessageCleanup() {
        final String addr = connection.getConnectedAddress();
        new Thread(() -> removeInvalidMessages(addr), "RemoveInvalidMessages").start();
    }

    @Override
    public synchronized int getType() {
        return ++messageCounter;
    }

    /**
     * Echoes the header's transfer id, slice and slice count back as an AckPacket. It goes through
     * handleMessage onto the message queue rather than being written here, so it leaves in order
     * with other queued packets.
     */
    private void sendAckFor(MessageHeader protocolHeader) {
        handleMessage(new AckPacket(protocolHeader.getTransferId(), protocolHeader.getStatus(), protocolHeader.getLimit()));
    }

    @Override
    public void onClose() {
        routeStore.onForceDisconnect();
        LogUtility.log(LogLevel.LOGLEVEL_INCREASED, LogType.SKY, "forceDisconnect");
        sensorStore.stopWatching();
        if (aliveThread != null) aliveThread.disconnectOnTimeout();
    }

    /**
     * Builds an empty-payload frame that reuses the ACK's slice and count values. alreadyCutOff is
     * true, so sending it never resets the logging cooldown.
     */
    private void sendAckMessage(AckPacket ack) {
        synchronized (lock) {
            TaggedMessage message = new TaggedMessage(0, 0, ack.getMajor(), ack.getMinor(), new byte[0], ack.getType(), ack.getValue(), ack.getCode(), ack.getArgs(), ack.isBinary(), ack.getName(), ack.getUuid());
            message.setTag("TransferId: " + ack.getType() + ", Source: " + ack.getName() + ", " + ack.getDelimiter());
            sendOrQueue(message, ack.isPersistent(), ack.isReliable(), ack.isAcknowledged(), true);
        }
    }

    @Override
    public void handle(Packet message) {
        final String addr = connection.getConnectedAddress();
        message.accept(new PacketVisitor() {
            @Override
            public void visitLogging(LoggingPacket message) {
                logProtocol("Sending LOG (transfer id: " + message.getType() + ")");
                sliceAndSend(message);
            }

            @Override
            public void visitAck(AckPacket message) {
                getMessageStore().saveMessage(message, addr);
                sendAckMessage(message);
            }

            @Override
            public void visitAlive(AlivePacket message) {
                logProtocol("Sending ALIVE (transfer id: " + message.getType() + ")");
                sendAliveMessage(message);
            }

            @Override
            public void visitText(TextPacket message) {
                logFlex("Sending DATA REPLY for transfer id: " + message.getType() + " (source: " + message.getName() + ")");
                getMessageStore().saveMessage(message, addr);
                sliceAndSend(message);
                queueManager.logQueueDetails(message);

            }

            @Override
            public void visitResponse(ResponsePacket message) {
                logFlex("Sending DATA for transfer id: " + message.getType() + " (source: " + message.getName() + ")");
                if (message.getName().equals("SensorConfiguration")  || message.getName().equals("TrailersPushRequest")) {
                    getMessageStore().deleteMessages(message.getName(), true);
                }
                getMessageStore().saveMessage(message, addr);
                sliceAndSend(message);
                queueManager.logQueueDetails(message);
            }
        });
    }

    /**
     * Takes a fresh transfer id and queues the alive like any other packet, so sendAliveMessage
     * builds its frame from handle.
     */
    private void queueAlive() {
        final int type = getType();
        handleMessage(new AlivePacket(type));
    }

    @Override
    public boolean sendRaw(byte[] data) {
        synchronized (lock) {
            LogUtility.log(LogLevel.LOGLEVEL_MAXIMUM, LogType.PROT_BINARY, "Received data: " + data.length + " bytes");
            // Any received bytes count as the first message and end the 15 s first-message check.
            this.checkFirstMessage = false;
            resetAliveTimer();

            final int sohIndex = FrameEncoder.indexOfStartMarker(data, 0);
            if (sohIndex != -1) {
                final int nextSOHIndex = FrameEncoder.indexOfStartMarker(data, sohIndex + 1);
                // A second start marker before the first frame's end means the first frame was cut
                // off. For the bytes SOH a b SOH c EOT, the first three bytes are dropped and
                // parsing restarts at the second marker.
                if (nextSOHIndex != -1 && FrameEncoder.indexOfEndMarkerBounded(data, sohIndex, nextSOHIndex) == -1) {
                    LogUtility.log(LogLevel.LOGLEVEL_MAXIMUM, LogType.PROT_BINARY, String.format("Second SOH found. First frame has no EOT, skipping previous frame of %d bytes.", nextSOHIndex - sohIndex));

                    byte[] newData = new byte[data.length - nextSOHIndex];
                    System.arraycopy(data, nextSOHIndex, newData, 0, data.length - nextSOHIndex);

                    return sendRaw(newData);
                } else {
                    final int eotIndex2 = FrameEncoder.indexOfEndMarker(data, sohIndex);
                    // With no end marker yet, the chunk is left unparsed and retryCount grows by
                    // one.
                    if (eotIndex2 == -1) {
                        LogUtility.log(LogLevel.LOGLEVEL_MAXIMUM, LogType.PROT_BINARY, "No EOT found, current amount of bytes received: " + data.length + ", retry count = " + retryCount);
                        retryCount++;
                        return false;
                    } else {
                        retryCount = 0;
                    }
                    if (sohIndex >= eotIndex2) {
                        LogUtility.log(LogLevel.LOGLEVEL_CRITICAL, LogType.SKY, "EOT is found before SOH");
                        return false;
                    }

                    byte[] message = extractPayload(data, sohIndex, eotIndex2);
                    MessageHeader protocolHeader = HeaderParser.parseHeader(message);

                    if (protocolHeader == null) return true; // Just ignore it, header is garbage
                    logProtocol("Received data with transfer id: " + protocolHeader.getTransferId() + " (slice: " + protocolHeader.getStatus() + "/" + protocolHeader.getLimit() + ")");

                    resetAliveTimer();
                    // Only a header with status OK starts a new transfer: receiveBuffer is
                    // reallocated to offset + 1 bytes, which drops any partial earlier transfer.
                    // Rejecting Integer.MAX_VALUE keeps offset + 1 from overflowing.
                    if (protocolHeader.isStatusOk()) {
                        if (protocolHeader.getOffset() < 0 || protocolHeader.getOffset() >= Integer.MAX_VALUE) {
                            LogUtility.log(LogLevel.LOGLEVEL_CRITICAL, LogType.SKY, "Invalid message length in header: " + protocolHeader.getOffset());
                            return true;
                        }
                        receiveBuffer = new byte[protocolHeader.getOffset() + 1];
                    }
                    // A slice that fails the bounds check returns true, so no exception escapes
                    // and the rest of this chunk is not parsed.
                    if (protocolHeader.hasRetries()) {
                        if (!isSliceInBounds(message, protocolHeader)) {
                            LogUtility.log(LogLevel.LOGLEVEL_CRITICAL, LogType.SKY, "Slice " + protocolHeader.getStatus() + " with length " + protocolHeader.getRetries() + " does not fit the received frame or message buffer");
                            return true;
                        }
                        // The slice payload follows the 16-byte header
                        System.arraycopy(message, 16, receiveBuffer, (protocolHeader.getStatus() - 1) * 10000000, protocolHeader.getRetries());
                    }

                    handleIncomingFrame(protocolHeader);
                    resetAliveTimer();

                    // For a chunk of 13 bytes with EOT at index 10, the 2 bytes after it are
                    // copied out and parsed by a recursive call, whose result becomes this call's
                    // result.
                    if (data.length - eotIndex2 - 1 > 0) {
                        Log.d("ObcCommProtocol", "There is still unprocessed data in the message. Length of" +
                                " the received message is " + data.length + ". The previous SOH was " +
                                "at " + sohIndex + " and the EOT was found at " + eotIndex2);
                        byte[] dataNew = new byte[data.length - eotIndex2 - 1];
                        System.arraycopy(data, eotIndex2 + 1, dataNew, 0, data.length - eotIndex2 - 1);
                        return sendRaw(dataNew);
                    }
                }
            } else {
                LogUtility.log(LogLevel.LOGLEVEL_MAXIMUM, LogType.PROT_BINARY, "No SOH found, current amount of bytes received: " + data.length);
            }
            return true;
        }
    }

    /**
     * Alive frames always carry slice 1 of 1 and no payload, and like ACKs they never reset the
     * logging cooldown.
     */
    private void sendAliveMessage(AlivePacket alive) {
        synchronized (lock) {
            TaggedMessage message = new TaggedMessage(0, 0, (short) 1, (short) 1, new byte[0], alive.getType(), alive.getValue(), alive.getCode(), alive.getArgs(), alive.isBinary(), alive.getName(), alive.getUuid());
            message.setTag("TransferId: " + alive.getType() + ", Source: " + alive.getName() + ", " + alive.getDelimiter());
            sendOrQueue(message, alive.isPersistent(), alive.isReliable(), alive.isAcknowledged(), true);
        }
    }

    @Override
    public void handleMessage(Packet message) {
        if (message instanceof LoggingPacket) {
            startLogQueue();
            startLogSender();
            if(logQueueHandler != null)
            {
                logQueueHandler.enqueue(message);
                android.util.Log.d("ObcCommProtocol", "MessageDetails() **Into sendData(), message is added into LogMessageBlockingQueue. Message unique ID is :- "+message.getUuid());
            }

        } else {
            initMessageQueue();
            startMessageReceiver();
            if(messageQueue != null)
            {
                messageQueue.produce(message);
                android.util.Log.d("ObcCommProtocol", "MessageDetails() **Into sendData(), message is added into MessageBlockingQueue. Message unique ID is :- "+message.getUuid());
            }

        }
    }

    /**
     * Decides whether a frame is written now or parked in the queue manager, and reliable decides
     * whether internalSendData tracks its ACK. Frames of acknowledged packets (haveAck) are
     * written directly, except StartActivity and Image frames whose getSourceId is 1: these are
     * queued at HIGHEST or NORMAL priority for AliveThread. Other frames are always queued,
     * DocumentSession at NORMAL, persistent ones at HIGH and the rest at LOWEST.
     */
    private void sendOrQueue(app.messaging.Packet message, boolean persistent, boolean reliable, boolean haveAck, boolean alreadyCutOff) {
        if (haveAck) {
            if (message != null) {
                // Only sliced payload frames of persistent packets reset the logging cooldown, and
                // a StartActivity frame counts as a critical response.
                if ((!alreadyCutOff) && persistent) {
                    boolean criticalResponse = message.getText().equals("StartActivity");
                    LogUtility.log("ObcCommunicationProtocol", LogLevel.LOGLEVEL_MAXIMUM, LogType.FLEX, "sendDataToSky - Reset Logging Cooldown time for message: " + message.getText() + " - Critical message response? " + criticalResponse);
                    queueManager.updateLastNormalSend(criticalResponse);
                }
                // Frames whose getSourceId is not 1 skip the source checks below and are written
                // at once.
                if (message.getSourceId() != 1) {
                    internalSendData(message, reliable);
                } else {
                    if (!message.getText().equals("LOGGING") && !message.getText().equals("ACK")) {
                        LogUtility.log("ObcCommunicationProtocol", LogLevel.LOGLEVEL_NORMAL, LogType.FLEX,
                                "sendDataToSky() added in internalSendData called Message " +
                                        "TransferId:" +
                                        " " + message.getFlags() + " MessageSource: " + message.getText() + " Expecting ACK:" +
                                        " " + reliable);
                    }

                    if (message.getText().equals("StartActivity") || message.getText().equals("Image")) {
                        if (message.getText().equals("StartActivity")) {
                            queueManager.addMessage(message, Priority.HIGHEST);
                        } else {
                            queueManager.addMessage(message, Priority.NORMAL);
                        }
                        if (aliveThread != null) {
                            aliveThread.onAliveSent();
                        }
                    } else {
                        internalSendData(message, reliable);
                        if (aliveThread != null) {
                            aliveThread.onAliveSent();
                        }
                    }
                }
            } else {
                Log.d("ObcCommProtocol", "app.messaging.Packet object is null");
            }
        } else {
            Priority prio = Priority.LOWEST;
            if (message.getText().equals("DocumentSession")) {
                prio = Priority.NORMAL;
            } else if (persistent) {
                prio = Priority.HIGH;
            }
            queueManager.addMessage(message, prio);
        }
    }

    @Override
    public void onQueueSizeChanged(long statsTime) {
        this.remoteTime = statsTime;
    }

    /**
     * The log queue is created once and kept across pairings. stop only drops the consumer thread,
     * so startLogSender builds a new consumer on this same queue.
     */
    private void initQueues() {
        if (logQueue == null) {
            logQueue = new LinkedBlockingDeque<>();
        }
        startLogSender();
        startLogQueue();
    }

    @Override
    public void onPause() {
        LogUtility.log("ObcCommProtocol", LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, "Clearing Out of Range queues");
        queueManager.clearAllQueues();
    }

    /**
     * Always builds a fresh send queue. pair calls stop first, which nulls the consumer thread and
     * the producer, so the new consumer and producer both bind to this queue.
     */
    private void initSendQueue() {
        sendQueue = new LinkedBlockingDeque<>();
        startMessageReceiver();
        initMessageQueue();
    }

    @Override
    public long getLastPairingTime() {
        return localTime;
    }

    /**
     * Loads the payload from the store when it is not in memory; a message whose payload is still
     * null is logged and removed from the store instead of being sent. The data is deflated and
     * split, and each slice gets its index and the count, so 3 chunks become slices 1/3, 2/3 and
     * 3/3, together with the chunk length and the length before deflation. All slices are handed
     * on under lock, so no other lock holder can send frames between them.
     */
    private void sliceAndSend(Packet msg) {
        if (msg == null) return;
        if (msg.getPayload() == null) getMessageStore().loadMessageBlob(msg);
        byte[] data = msg.getPayload();
        if (data == null) {
            LogUtility.log("ObcCommProtocol", LogLevel.LOGLEVEL_ALWAYS, LogType.SKY, "Error happens while trying to slice and send data for message: " + msg.getUuid() + " (source: " + msg.getName() + ", type: " + msg.getClass().getSimpleName() + "): data is null");
            getMessageStore().remove(msg.getUuid());
            return;
        }
        int originalLength = data.length;
        data = FrameEncoder.deflate(data);
        byte[][] messages = slicer.split(data);
        synchronized (lock) {
            short major = (short) messages.length;
            int minor = 1;
            for (byte[] message : messages) {
                TaggedMessage slice = new TaggedMessage(message.length, originalLength, (short) minor++, major, message, msg.getType(), msg.getValue(), msg.getCode(), msg.getArgs(), msg.isBinary(), msg.getName(), msg.getUuid());
                slice.setTag("TransferId: " + msg.getType() + ", Source: " + msg.getName() + ", " + msg.getDelimiter());
                logProtocol("Sending slice " + (minor - 1) + "/" + major + " for transfer id: " + msg.getType() + " messageid: " + msg.getUuid());
                sendOrQueue(slice, msg.isPersistent(), msg.isReliable(), msg.isAcknowledged(), false);
            }
        }
    }

    @Override
    public long getPairingTimeout() {
        return remoteTime;
    }

    /**
     * Keeps a single alive thread; if one already exists, only its receive tick is refreshed.
     */
    private synchronized void startAliveThread() {
        if (aliveThread == null) {
            Log.v("ObcCommunicationProtocol", "Creating and starting AliveThread.");
            this.aliveThread = new AliveThread();
            this.aliveThread.start();
        } else {
            resetAliveTimer();
        }
    }

    @Override
    public void onPairingChanged(boolean online, ConnectionState state) {
        resetAliveTimer();
        logProtocol("pairingChanged, so will reset mFirstAliveReceived flag...");
        firstAliveReceived = false;

        if (!online) {//Connection lost
            ObcCommunicationControl.getInstance().refreshSearching();
            logProtocol("pairingChanged: disconnecting so resetting previous sent transfer id and " +
                    "previous transfer id.");
            previousSentTransferId = 0;
            previousTransferId = 0;
            previousSlice = 1;
            previousSentSlice = 1;
            queueManager.onDisconnect();
        }
        else if (state != ConnectionState.CONNECTED) {
            checkFirstAlive = true;
        }

        if (state != ConnectionState.CONNECTED && online) {
            loadUnprocessedMessages();
        }
        LogUtility.log(LogLevel.LOGLEVEL_MAXIMUM, LogType.PROT, "pairingChanged end");
    }

    private synchronized void startLogSender() {
        // Starts a consumer on logQueue when none is running or the previous thread was
        // interrupted.
        if (senderThread == null || senderThread.isInterrupted()) {
            logSenderTask = new LogMessageConsumer(logQueue, this);
            senderThread = new Thread(logSenderTask);
            senderThread.start();
        }
    }

    @Override
    public synchronized void stop() {
        LogUtility.log(LogLevel.LOGLEVEL_MAXIMUM, LogType.PROT, "stop");
        if (sendQueue != null) {
            try {
                sendQueue.put(new PoisonPacket(null, -1, Priority.HIGH));
            } catch (InterruptedException e) {
                Log.e("ObcCommunicationProtocol", "Exception while putting a message on the queue", e);

                Thread.currentThread().interrupt();
            }
            sendQueue = null;
        }
        if (messageReceiverThread != null) {
            messageReceiverThread.interrupt();
            messageReceiverThread = null;
            messageReceiver = null;
        }
        if (senderThread != null) {
            senderThread.interrupt();
            senderThread = null;
            logSenderTask = null;
        }
        if(messageQueue != null){
            messageQueue = null;
        }

        if(logQueueHandler != null){
            logQueueHandler = null;
        }

        if (aliveThread != null) {
            // Clearing running alone does not end either thread loop, because they keep going
            // while running is set or the interrupt flag is clear, so the interrupt that follows
            // is needed as well.
            if (aliveThread.running) {
                aliveThread.running = false;
            }
            aliveThread.interrupt();
            aliveThread = null;
        }
        if (loggingThread != null) {
            if (loggingThread.running) {
                loggingThread.running = false;
            }
            loggingThread.interrupt();
            loggingThread = null;
        }
        if (connection != null) {
            connection.stop();
        }
    }

    @Override
    public void onResend(app.messaging.Packet resend) {
        if (resend != null) {
            byte[] protocolMessage = ProtocolEncoder.encode(resend);
            if (protocolMessage != null) {
                String text = " Resend Message, Transfer Id: " + resend.getFlags()
                        + " (=miPreviousSentTransferId) - Message Id: " + resend.getBigValue() +
                        " - MessageSource: " + resend.getText();
                connection.sendData(protocolMessage, text);
            }
            previousSentTransferId = resend.getFlags();
            previousSentSlice = resend.getSourceId();
            maxSentSlice = resend.getDestId();
        }
    }

    private synchronized void startLogQueue() {
        if (logQueueHandler == null) {
            logQueueHandler = new MessageQueue(logQueue);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        String device = connection.getConnectedAddress();
        if (device != null) getMessageStore().deleteMessages(device, enabled);
    }

    /**
     * Creates at most one logging thread; an interrupted one is not replaced until stop clears the
     * field.
     */
    private synchronized void startLoggingThread() {
        if (loggingThread == null) {
            Log.v("ObcCommunicationProtocol", "Creating and starting Logging thread.");
            this.loggingThread = new LoggingThread();
            this.loggingThread.start();
        }
    }

    /**
     * Starts a new consumer when none exists or the old thread is interrupted; the new consumer
     * reads whatever sendQueue holds at this moment.
     */
    private synchronized void startMessageReceiver() {
        if (messageReceiverThread == null || messageReceiverThread.isInterrupted()) {
            messageReceiver = new MessageConsumer(sendQueue, this);
            messageReceiverThread = new Thread(messageReceiver);
            messageReceiverThread.start();
        }
    }

    private synchronized void initMessageQueue() {
        if (messageQueue == null) {
            messageQueue = new MessageProducer(sendQueue);
        }
    }

    /**
     * Polls every 100 ms while connected. When the low priority queue holds 20 or fewer messages
     * and onQueueIdle has marked a batch as due, it syncs a batch of two loggings and clears the
     * mark. batchPending is written from other threads and read here.
     */
    public class LoggingThread extends Thread {
        private boolean batchPending;
        boolean running = true;

        @Override
        public void run() {
            Process.setThreadPriority(Process.THREAD_PRIORITY_LESS_FAVORABLE);
            final String threadName = "LoggingThread_" + Thread.currentThread().getName();
            Thread.currentThread().setName(threadName);

            // Once stop has cleared running and interrupted the thread, the catch below restores
            // the interrupt flag, so this check sees it and the loop ends.
            while (running || !Thread.interrupted()) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    Log.e("LoggingThread", "Sleep interrupted", e);
                    Thread.currentThread().interrupt();
                }

                if (connection != null && connection.isConnected()) {
                    if (queueManager.getLowestPrioSize() <= 20) {
                        android.util.Log.e("ObcCommProtocol","run Logging Thread called");
                        if (batchPending) {
                            android.util.Log.e("ObcCommProtocol","Loading the next batch, BATCH SIZE  = 2");
                            LogUtility.syncBatchLoggings(2);
                            batchPending = false;
                        }
                    }
                }
            }
        }

        public void setBatchPending(boolean batchPending) {
            this.batchPending = batchPending;
        }

    }

    /**
     * Forwards to AliveThread.onDataReceived, which refreshes the receive tick and allows the next
     * alive; without an alive thread it does nothing.
     */
    private void resetAliveTimer() {
        if (aliveThread != null) {
            aliveThread.onDataReceived();
        }
    }

    /**
     * Background loop that, every 500 ms while connected and under lock, enforces the
     * first-message timeout, sends the next parked message, reports queue statistics and handles
     * alive timing.
     */
    public class AliveThread extends Thread {

        private final DecimalFormat formatter = new DecimalFormat("#0");
        private boolean running = true;
        private double lastReceiveTick = System.currentTimeMillis();
        /**
         * True when data has arrived since the last alive was sent. An alive is only sent while it
         * is set, and the 90 s send timeout only counts while it is clear.
         */
        private boolean sendAlive = true;
        /**
         * Time of the last alive sent; until the first alive it holds the construction time.
         */
        private double lastSendTick = System.currentTimeMillis();

        /**
         * Sends at most one parked message per tick. When it does send, the message gets a fresh
         * transfer id from getType and is written with ACK tracking. A null result or a message in
         * state 4 clears the syncing flag.
         */
        private synchronized void sendNextMessage() {
            app.messaging.Packet message = null;
            // While a tracked message may not be sent yet, nothing new is taken from the queues
            boolean busy = false;
            if (queueManager.countTrackedMessages() > 0) {
                app.messaging.Packet tracked = queueManager.pollNextMessage(firstAliveReceived, true);
                if (!queueManager.isSendable(tracked)) {
                    LogUtility.log("AliveThread", LogLevel.LOGLEVEL_MAXIMUM, LogType.PROT, "Not allowed to send message as one busy - checking if resend is required");
                    if (ObcCommunicationControl.getInstance().isPairingConnected()) queueManager.checkAckQueueAny();
                    busy = true;
                }
            }
            if (!busy) {
                logSendDataState();
                message = queueManager.pollNextMessage(firstAliveReceived, false);
                if (message == null || message.getState() == 4) {
                    ObcCommunicationControl.getInstance().setSyncing(false);
                }
            }
            if (message != null) {
                message.setFlags(getType());
                logSendDataStateSent();
                internalSendData(message, true);
                onAliveSent();
            }
        }

        public void onAliveSent() {
            //Overwritable method
        }

        public void onDataReceived() {
            sendAlive = true;
            updateReceiveTick();
            LogUtility.log("AliveThread", LogLevel.LOGLEVEL_MAXIMUM, LogType.PROT,
                    "Data received, updated last tick count to: "
                            + formatter.format(lastReceiveTick));
        }

        /**
         * Reports at most once every 60 s, counted in seconds since 2000. Nothing is reported when
         * only the top priority queue holds messages, and the top priority count is added to the
         * priority count in the report.
         */
        private void reportStats() {
            final long now = TimeUtility.getSecondsSince2000();
            if (now - statsTime < 60) return;
            if (queueManager == null) return;
            statsTime = now;
            int priority0 = queueManager.getTopPrioSendQueueSize();
            int messages1 = queueManager.getPrioSendQueueSize();
            int logging2 = queueManager.getSendQueueSize();
            int waiting3 = queueManager.getLowestPrioSize();
            if (messages1 + logging2 + waiting3 > 0) {
                KpiTracker.getInstance().retryWith(statsTime, priority0 + messages1, logging2, waiting3);
            }
        }

        private void updateReceiveTick() {
            lastReceiveTick = System.currentTimeMillis();
        }

        private boolean isFirstMessageTimeout() {
            return System.currentTimeMillis() - lastReceiveTick > 15000.0;
        }

        private boolean isAliveReceiveTimeout() {
            return System.currentTimeMillis() - lastReceiveTick > 90000.0;
        }

        private boolean isAliveSendTimeout() {
            return System.currentTimeMillis() - lastSendTick > 90000.0;
        }

        /**
         * An alive goes out when data has arrived since the last one and either 90 s have passed
         * without data or an instant reply is pending. After that, sendAlive stays false until
         * data arrives, and if 90 s pass since the send, the link is dropped. For example, an
         * alive sent at t = 0 with no reply disconnects on the first tick after t = 90 s.
         */
        private void checkAndSendAlive() {
            if (sendAlive && (isAliveReceiveTimeout() || aliveAckPending)) {
                LogUtility.log("AliveThread", LogLevel.LOGLEVEL_MAXIMUM, LogType.PROT, "Sending ALIVE " + aliveAckPending);
                queueAlive();
                sendAlive = false;
                aliveAckPending = false;
                lastSendTick = System.currentTimeMillis();
            }
            if (!sendAlive && isAliveSendTimeout()) {
                LogUtility.log("AliveThread", LogLevel.LOGLEVEL_MAXIMUM, LogType.PROT, "No ALIVE was received after sending an ALIVE to sky");
                disconnectOnTimeout();
            }
        }

        @Override
        public void run() {
            Process.setThreadPriority(Process.THREAD_PRIORITY_LESS_FAVORABLE);

            final String threadName = "AliveThread_" + Thread.currentThread().getName();
            Thread.currentThread().setName(threadName);

            LogUtility.log("AliveThread", LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, "Starting AliveThread, thread name: " + threadName);

            int counter = 0;

            while (running || !Thread.interrupted()) {
                try {
                    Thread.sleep(500L);
                } catch (InterruptedException ie) {
                    Log.e("AliveThread", "Sleep interrupted", ie);
                    Thread.currentThread().interrupt();
                }

                if (connection != null && connection.isConnected()) {
                    synchronized (lock) {
                        if (counter % 10 == 0) {
                            LogUtility.log("AliveThread", LogLevel.LOGLEVEL_MAXIMUM, LogType.PROT, "running (counter=" + counter + ") - checkFirstMessage=" + checkFirstMessage + ", sendAlive=" + sendAlive + ", time since last alive=" + formatter.format(System.currentTimeMillis() - lastReceiveTick) + "ms (aliveTimeout=90000ms)");
                        }
                        counter++;
                        if (checkFirstMessage) {
                            if (isFirstMessageTimeout()) {
                                LogUtility.log("AliveThread", LogLevel.LOGLEVEL_MAXIMUM, LogType.PROT, "No message has been received since connecting => disconnecting");
                                // A pairing that was connected gets a 15 s reconnect delay before
                                // the disconnect.
                                if (ObcCommunicationControl.getInstance().isPairingConnected()) connection.setConnectDelay(15000L);
                                disconnectOnTimeout();
                            }
                        }
                        this.sendNextMessage();
                        this.reportStats();
                        checkAndSendAlive();
                    }
                }
            }
            LogUtility.log("AliveThread", LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, "AliveThread interrupted, thread name: " + threadName);
        }


        /**
         * Clears checkFirstMessage so the first-message timeout does not fire again on every tick,
         * logs the queued failures and disconnects the channel.
         */
        public void disconnectOnTimeout() {
            LogUtility.logWithTrace(LogLevel.LOGLEVEL_MAXIMUM, LogType.SKY, "TESTPAIRISSUES - Disconnecting");
            checkFirstMessage = false;
            queueManager.logDisconnectFailures();
            connection.disconnect();
        }
    }


}
