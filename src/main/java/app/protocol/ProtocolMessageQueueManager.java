/*
 * Keeps four priority send queues, an ACK queue of sent packets awaiting acknowledgement, and a
 * map from (unique id, transfer id) to a time in seconds that drives resends. addMessage files a
 * packet by priority, and pollNextMessage drains the queues in fixed order, holding the lowest one
 * back until 5 seconds after the last higher-priority send. addToAckQueue stamps a timeout on each
 * sent packet. checkAckQueue then drops keep-alives, completes acknowledged packets through the
 * callbacks and passes the rest to resendTimedOut.
 */
package app.protocol;

import app.messaging.Packet;
import app.messaging.Priority;

import app.util.TimeUtility;

import app.logging.observables.DelayedObservable;
import app.logging.observables.QueueSizeObservable;
import app.logging.observables.TimeoutDefaults;

import app.settings.TextEncoding;
import app.flexconfig.GeneralConfig;
import app.database.KpiTracker;
import app.connection.ObcCommunicationControl;
import ui.recording.RecordObserver;

import android.util.Pair;

import com.galdavik.txflexapp.logging.Log;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;

import java.math.BigInteger;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedDeque;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * The Class ProtocolMessageQueueManager. Send queues of four priorities plus
 * an ACK queue. Message timeouts and retry functionality
 */
public final class ProtocolMessageQueueManager {
    private static final String TAG = "ProtocolMessageQueueManager";

    /**
     * Seconds since 2000 of the last poll from the top, high or normal queue; pollNextMessage
     * withholds the lowest queue until 5 seconds after it.
     */
    public long lastNormalSendTime = 0;
    public ObcCommunicationProtocol service = null;

    // (unique message id, transfer id) -> time in seconds used for the resend timeout
    public final HashMap<Pair<BigInteger, Integer>, Long> lastSentTimes = new HashMap<>();

    /**
     * Packets sent and awaiting acknowledgement; filled by addToAckQueue and scheduleTimeout,
     * emptied by checkAckQueue.
     */
    public final ConcurrentLinkedQueue<Packet> ackQueue = new ConcurrentLinkedQueue<>();
    public final ConcurrentLinkedDeque<Packet> topPrioSendQueue = new ConcurrentLinkedDeque<>();
    public final ConcurrentLinkedDeque<Packet> prioSendQueue = new ConcurrentLinkedDeque<>();
    public final ConcurrentLinkedQueue<Packet> sendQueue = new ConcurrentLinkedQueue<>();

    /**
     * Holds both LOW and LOWEST packets, since addMessage files the two priorities here alike.
     */
    public final ConcurrentLinkedQueue<Packet> lowestPrioSendQueue = new ConcurrentLinkedQueue<>();
    public final QueueCallbacks callbacks;

    /**
     * Hooks back to the owner: send completes an acknowledged packet, onResend repeats a timed-out
     * one, onQueueSizeChanged receives the lowest queue's size, and onQueueIdle(true) fires when
     * pollNextMessage finds nothing to send.
     */
    public interface QueueCallbacks {
        void send(BigInteger uniqueId, int messageType, Object[] args);
        void onResend(Packet packet);
        void onQueueSizeChanged(long size);
        void onQueueIdle(boolean lowestPrioSent);
    }

    public ProtocolMessageQueueManager(ObcCommunicationProtocol service, QueueCallbacks callbacks) {
        this.service = service;
        this.callbacks = callbacks;
        startQueueMonitors();
    }

    /**
     * Matches the packet's uuid against the sender of each queued packet in the four send queues;
     * the ACK queue is not searched.
     */
    public boolean containsMessage(net.ixvevel.Packet packet) {
        if(queueContainsName(topPrioSendQueue, packet)) return true;
        if(queueContainsName(prioSendQueue, packet)) return true;
        if(queueContainsName(sendQueue, packet)) return true;
        if(queueContainsName(lowestPrioSendQueue, packet)) return true;
        return false;
    }

    /**
     * Backfills timer entries before counting: when the map and ACK queue differ in size, each ACK
     * packet lacking an entry goes to scheduleTimeout. With three ACK packets and two entries, the
     * third gets an entry and 3 is returned, provided the timeout feature is enabled; otherwise
     * the smaller count is returned.
     */
    public synchronized int countTrackedMessages() {
        if(lastSentTimes == null) return 0;

        if(lastSentTimes.size() != ackQueue.size()) {
            for(Packet p : ackQueue) {
                Pair<BigInteger, Integer> key = new Pair<>(p.getBigValue(), p.getFlags());
                if(!lastSentTimes.containsKey(key)) {
                    scheduleTimeout(p);
                }
            }
        }

        return lastSentTimes.size();
    }

    /**
     * Null counts as sendable and a single-part packet as not; a multipart packet is sendable when
     * the ACK queue already holds a multipart packet with the same transfer id (flags).
     */
    public boolean isSendable(Packet packet) {
        if(packet == null) return true;
        if(!packet.isMultiPart()) return false;

        if(ackQueue != null) {
            for (Packet p : ackQueue) {
                if(p.isMultiPart() && p.getFlags() == packet.getFlags()) return true;
            }
            return false;
        }

        return true;
    }

    public void updateLastNormalSend(boolean real) {
        // Stamps the current time in seconds since 2000, the base of the 5-second gate in
        // pollNextMessage.
        lastNormalSendTime = TimeUtility.getSecondsSince2000();
    }

    /**
     * Adds the protocol message to the send queue matching its priority.
     */
    public void addMessage(Packet packet, Priority priority){
        // A null priority throws NullPointerException here, as with any switch on an enum; HIGHEST
        // is logged at normal level, the rest only at maximum.
        switch (priority) {
            case HIGHEST:
                LogUtility.log(TAG,
                        LogLevel.LOGLEVEL_NORMAL,
                        LogType.FLEX,
                        "Adding message " + packet.getText() + " to Highest prio queue with transfer "
                                + "id " + packet.getFlags() + " (slice: " + (int) packet.getSourceId() + "/" + (int) packet.getDestId() + ")"
                );

                topPrioSendQueue.add(packet);

                break;
            case HIGH:
                LogUtility.log(TAG,
                        LogLevel.LOGLEVEL_MAXIMUM,
                        LogType.PROT,
                        "Adding message " + packet.getText() + " to prio queue with transfer "
                                + "id " + packet.getFlags() + " (slice: " + (int) packet.getSourceId() + "/" + (int) packet.getDestId() + ")"
                );

                prioSendQueue.add(packet);

                break;
            case NORMAL:
                LogUtility.log(TAG,
                        LogLevel.LOGLEVEL_MAXIMUM,
                        LogType.PROT,
                        "Adding message " + packet.getText() + " to normal prio queue with transfer "
                                + "id " + packet.getFlags() + " (slice: " + (int) packet.getSourceId() + "/" + (int) packet.getDestId() + ")"
                );

                sendQueue.add(packet);

                break;
            case LOW:
            case LOWEST:
                LogUtility.log(TAG,
                        LogLevel.LOGLEVEL_MAXIMUM,
                        LogType.PROT,
                        "Adding message " + packet.getText() + " to lowest prio queue (lowestPrioSendQueue) with transfer "
                                + "id " + packet.getFlags() + " (slice: " + (int) packet.getSourceId() + "/" + (int) packet.getDestId() + ")"
                                + "before adding lowestPrioSendQueue QueueSize: " + lowestPrioSendQueue.size()
                );

                lowestPrioSendQueue.add(packet);

                break;
            default:
                // An unhandled priority is only logged and the packet is not queued.
                Log.e(TAG, "Protocol Message Priority(addMessage) we don't handle: " + priority);
                break;
        }
    }

    /**
     * Adds message to the ack queue.
     *
     * @param packet the message
     */
    public synchronized void addToAckQueue(Packet packet) {
        ackQueue.add(packet);
        // The packet is already in the queue, so scheduleTimeout's contains check keeps it from
        // being added twice and only its timer entry is written.
        scheduleTimeout(packet);
        logAckQueue();
    }

    /**
     * Starts the periodic size monitoring of all queues.
     */
    public final void startQueueMonitors() {
        RecordObserver observer = new RecordObserver();
        DelayedObservable.create(1, TimeoutDefaults.TIMEOUT_UNIT, new QueueSizeObservable(topPrioSendQueue, "TOP_PRIO_SEND_QUEUE")).subscribe(observer);
        DelayedObservable.create(1, TimeoutDefaults.TIMEOUT_UNIT, new QueueSizeObservable(prioSendQueue, "PRIO_SEND_QUEUE")).subscribe(observer);
        DelayedObservable.create(1, TimeoutDefaults.TIMEOUT_UNIT, new QueueSizeObservable(sendQueue, "SEND_QUEUE")).subscribe(observer);
        DelayedObservable.create(1, TimeoutDefaults.TIMEOUT_UNIT, new QueueSizeObservable(lowestPrioSendQueue, "LOWEST_PRIO_SEND_QUEUE")).subscribe(observer);
        DelayedObservable.create(1, TimeoutDefaults.TIMEOUT_UNIT, new QueueSizeObservable(ackQueue, "ACK_QUEUE")).subscribe(observer);
    }

    /**
     * The ACK queue is not checked, so packets awaiting acknowledgement do not make this false.
     */
    public boolean allSendQueuesEmpty() {
        return topPrioSendQueue.isEmpty() &&
                prioSendQueue.isEmpty() &&
                sendQueue.isEmpty() &&
                lowestPrioSendQueue.isEmpty();
    }

    /**
     * Checks the ACK queue without a received transfer id.
     */
    public boolean checkAckQueueAny() {
        // -1 matches a packet only if its transfer id is -1, so in practice this drops keep-alives
        // and checks the rest for resend.
        return checkAckQueue(-1);
    }

    /**
     * Checks the ack queue.
     * timeout and removal by received transferId
     *
     * @return true, if no message with the given transferId was found
     */
    public synchronized boolean checkAckQueue(int transferId) {
        // iterating over the ACK queue to resend timed out messages and report acknowledged ones
        Iterator<Packet> iterator = ackQueue.iterator();
        LogUtility.log(LogLevel.LOGLEVEL_MAXIMUM, LogType.PROT, "CheckAckQueue ack queue size: " + ackQueue.size());
        // Despite its name, true means no packet carried the given transfer id; a match sets it
        // false.
        boolean isAckQueueEmpty = true;

        while (iterator.hasNext()) {
            Packet packet = iterator.next();
            LogUtility.log(LogLevel.LOGLEVEL_MAXIMUM, LogType.PROT, "In the Ack queue: message " + packet.getText() + " transferid " + packet.getFlags() + " size " + packet.getData().length + " slice " + (int) packet.getSourceId());

            // KEEP ALIVE MESSAGES
            if (packet.getData().length == 0) {
                // A packet with empty data is a keep-alive: it is dropped along with its timer
                // entry whatever its transfer id.
                LogUtility.log(LogLevel.LOGLEVEL_MAXIMUM, LogType.PROT, "CheckAckQueue: removing alive message with transferid " + packet.getFlags());
                iterator.remove();
                lastSentTimes.remove(new Pair(packet.getBigValue(), packet.getFlags()));
            } else if (packet.getFlags() == transferId) {

                LogUtility.log(LogLevel.LOGLEVEL_MAXIMUM, LogType.PROT, "CheckAckQueue: ACK received on Transferid " + transferId
                        + ", remove this message from ACK queue and report as a success"
                        + " if currentslice "
                        + (int) packet.getSourceId()
                        + " equals maxslice "
                        + (int) packet.getDestId()
                );

                // A non-loopback multipart packet stays queued after an ACK, awaiting further
                // slices; only its timer may move forward.
                if (!packet.isLoopback() && packet.isMultiPart()) {
                    // Nothing is refreshed if no time entry exists for this id and transfer id.
                    Long lastResend = lastSentTimes.get(new Pair<>(packet.getBigValue(), packet.getFlags()));
                    // The timer moves only when more than 5 seconds old, which also delays the
                    // next resend: stored 100 with now 106 becomes 106, while now 104 or 105
                    // leaves 100.
                    long now = System.currentTimeMillis() / 1000L;

                    // refresh the stored time once more than 5 seconds have passed
                    if (lastResend != null && now > (lastResend + 5))
                        lastSentTimes.put(new Pair<>(packet.getBigValue(), packet.getFlags()), now);
                } else {
                    // A single-part or loopback packet is complete: the callback gets its id,
                    // payload size and args, the message store drops it by sender, and its queue
                    // and timer entries are cleared before KPI progress is updated from its state
                    // and age.
                    callbacks.send(packet.getBigValue(), packet.getPayloadSize(), packet.getArgs());
                    service.getMessageStore().remove(packet.getSender());
                    iterator.remove();
                    lastSentTimes.remove(new Pair(packet.getBigValue(), packet.getFlags()));
                    KpiTracker.getInstance().updateProgress(packet.getState(), packet.getAge());
                }

                isAckQueueEmpty = false;
            } else if(ObcCommunicationControl.getInstance().isPairingConnected()) {
                // Unmatched packets are considered for resending only while pairing is connected;
                // otherwise they stay queued untouched.
                resendTimedOut(packet);
            }
        }

        return isAckQueueEmpty;
    }

    public final boolean hasAckWithName(String name) {
        // Scans a snapshot from toArray, so concurrent adds or removes during the loop do not
        // affect it; a null name throws NullPointerException once any packet is present.
        for(Object obj : ackQueue.toArray()) {
            Packet packet = Packet.class.cast(obj);

            if(packet != null && name.compareTo(packet.getSender()) == 0)  {
               return true;
            }
        }

        return false;
    }

    public final boolean queueContainsName(Queue<Packet> queue, net.ixvevel.Packet packet) {
        for(Object obj : queue.toArray()) {
            Packet p = Packet.class.cast(obj);

            // Compares the incoming packet's uuid with the queued packet's sender, the same field
            // hasAckWithName matches on.
            if(p != null && packet.getUuid().compareTo(p.getSender()) == 0)  {
                return true;
            }
        }

        return false;
    }

    /**
     * clear the send queues
     */
    public void clearAllQueues() {
        // Syncing is switched off first; the ACK queue and timer map are left as they are, so
        // already-sent packets can still be acknowledged or resent.
        ObcCommunicationControl.getInstance().setSyncing(false);
        topPrioSendQueue.clear();
        prioSendQueue.clear();
        sendQueue.clear();
        lowestPrioSendQueue.clear();
    }

    public int getLowestPrioSize() {
        return lowestPrioSendQueue.size();
    }

    /**
     * Gets the next message to send, taken from the queues by priority.
     *
     * @param peek when true messages do not get removed from the queue
     * @return the Message
     */
    public Packet pollNextMessage(boolean log, boolean peek){
        // Nothing is polled or peeked while pairing is disconnected, and onQueueIdle is not called
        // in that case.
        if(!ObcCommunicationControl.getInstance().isPairingConnected()) return null;

        // The first non-empty queue in the order top, high, normal, lowest supplies the packet. A
        // peek still sets the state on the head packet, and on the lowest queue also rewrites its
        // text.
        Packet output = peek ? topPrioSendQueue.peek() : topPrioSendQueue.poll();

        if(output != null) {
            if(!peek) {
                logMessagePresence(output, "top prio send queue");
                // Only polls from the three higher queues stamp the send time, so the lowest
                // queue's wait counts from the last of those.
                updateLastNormalSend(false);
            }

            output.setState(1);
            return output;
        }

        output = peek ? prioSendQueue.peek() : prioSendQueue.poll();

        if(output != null) {
            if(!peek) {
                logMessagePresence(output, "prio send queue");
                updateLastNormalSend(false);
            }

            output.setState(1);
            return output;
        }

        output = peek ? sendQueue.peek() : sendQueue.poll();

        if(output != null) {
            if(!peek) {
                logMessagePresence(output, "send queue");
                LogUtility.log(TAG, LogLevel.LOGLEVEL_MAXIMUM, LogType.PROT, "GetMessage - Reset Logging Cooldown time for message: " + output.getText());
                updateLastNormalSend(false);
            }

            output.setState(2);
            return output;
        }

        // no point continueing if the last time a message was send was less than 5 seconds ago
        long currentTime = TimeUtility.getSecondsSince2000();
        // With the last send at 100 and now 104, 105 > 104, so nothing is returned; at 105 the
        // test fails and the lowest queue is tried. Peeks are gated too, and onQueueIdle is not
        // reached while gated.
        if (lastNormalSendTime + 5 > currentTime) {
            LogUtility.log(TAG, LogLevel.LOGLEVEL_MAXIMUM, LogType.PROT, "NOT approved to send log message - lastRealNormalMessageSend:" + lastNormalSendTime + " - CurrentTime: " + currentTime);
            return null;
        }

        output = peek ? lowestPrioSendQueue.peek() : lowestPrioSendQueue.poll();

        if(output != null) {
            if(!peek) logMessagePresence(output, "lowest prio queue");

            output.setState(4);
            // The text is overwritten, so later logs for this packet show this label instead of
            // its own.
            output.setText("LOGGING");
            return output;
        }

        // Reached only with all four queues empty and the gate open; a peek triggers it as well.
        callbacks.onQueueIdle(true);
        return null;
    }

    public int getPrioSendQueueSize() {
        return prioSendQueue.size();
    }

    public int getSendQueueSize() {
        return sendQueue.size();
    }

    public int getTopPrioSendQueueSize() {
        return topPrioSendQueue.size();
    }

    public void logAckQueue() {
        // One line per ACK entry, written to both the protocol log and the flex logs.
        StringBuilder message = new StringBuilder("Current ACK queue (size: " + ackQueue.size() + "): ");

        for (Packet p : ackQueue) {
            message.append(TextEncoding.getLineSeparator())
                    .append(" - Message=").append(p.getText())
                    .append(", transferId=").append(p.getFlags())
                    .append(", Unique message id=").append(p.getBigValue())
                    .append(", message length=").append(p.getData().length)
                    .append(", slice=").append((int) p.getSourceId());
        }

        LogUtility.log(TAG, LogLevel.LOGLEVEL_MAXIMUM, LogType.PROT, message.toString());
        LogUtility.logFlexLogs(TAG, message.toString());
    }

    public final void logMessagePresence(Packet payload, String queueName) {
        String log = "Message present in "
                + queueName
                + ", source=" + payload.getText()
                + ", id=" + payload.getFlags()
                + ", slice="
                + (int) payload.getSourceId()
                + "/"
                + (int) payload.getDestId();

        LogUtility.log(TAG, LogLevel.LOGLEVEL_MAXIMUM, LogType.PROT, log);
    }


    public void logQueueDetails(net.ixvevel.Packet message) {
        LogUtility.logFlexLogs(TAG,
                "logProtocolMessageQueueDetails(), MessageDetails :-"
                        + " Message Type is:- " + message.getName()
                        + ", received with priority:- " + message.getPriority()
                        + ", Message with id:- " + message.getUuid()
                        + " after receiving the message, Queue sizes is:"
                        + " topPrioSendQueue=" + topPrioSendQueue.size()
                        + "prioSendQueue=" + prioSendQueue.size()
                        + ", sendQueue=" + sendQueue.size()
                        + ", lowestPrioSendQueue=" + lowestPrioSendQueue.size()
        );
    }

    public void logQueueSizes() {
        LogUtility.log(TAG,
                LogLevel.LOGLEVEL_MAXIMUM,
                LogType.PROT,
                "Queue sizes: topPrioSendQueue=" + topPrioSendQueue.size() + "prioSendQueue=" + prioSendQueue.size()
                        + ", sendQueue=" + sendQueue.size()
                        + ", lowestPrioSendQueue=" + lowestPrioSendQueue.size()
        );
        callbacks.onQueueSizeChanged(lowestPrioSendQueue.size());
    }

    public void logDisconnectFailures() {
        LogUtility.log(TAG,
                LogLevel.LOGLEVEL_MAXIMUM,
                LogType.PROT,
                "Disconnecting, reporting failed on all messages in ACK queue"
        );
    }

    public void onDisconnect() {
    }

    /**
     * Finds the timer key equal to this packet's (unique id, transfer id) and resends once a
     * packet with the same sender still awaits acknowledgement and more than 5 seconds have passed
     * since the stored time. The stored time can lie ahead of now (see scheduleTimeout), so the
     * difference stays negative until then.
     */
    public void resendTimedOut(Packet packet) {
        // Only the entry tracked for this packet is checked against its timeout.
        for(Pair tuple : lastSentTimes.keySet()) {
            if(!tuple.equals(new Pair<>(packet.getBigValue(), packet.getFlags()))) continue;
            boolean exists = hasAckWithName(packet.getSender());
            long lastResend = lastSentTimes.get(tuple);
            long now = System.currentTimeMillis() / 1000L;

            //if still in queue and time elapsed
            if (exists && (now - lastResend) > 5) {
                LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, "Timeout completed - resending the message : " + packet.getText());
                callbacks.onResend(packet);
                // scheduleTimeout only replaces the value for an existing key, which is not a
                // structural change to the HashMap, so the keySet iteration is not broken by it.
                scheduleTimeout(packet);
            }
        }
    }

    /**
     * Does nothing unless feature 18 is enabled; then it stores a base time in seconds from which
     * resendTimedOut counts its more-than-5-second wait.
     */
    public synchronized void scheduleTimeout(Packet packet) {
        if (GeneralConfig.getInstance().isFeature18Enabled()) {
            long currentTime = System.currentTimeMillis() / 1000L;

            if(packet.isMultiPart()) {
                // A multipart packet gets one extra second per slice after the first: getDestId()
                // of 4 stores now + 3.
                currentTime = (System.currentTimeMillis()/1000L) + (packet.getDestId()-1);
            } else {
                // Otherwise the extra is ceil(0.0005 × type) − 5, used only if positive and capped
                // at 300: type 20000 gives 5, type 8000 gives −1 (no extra), type 1000000 gives
                // 495, cut to 300.
                double calcTime = Math.ceil(0.0005 * packet.getType()) - 5d;

                if(calcTime > 0) {
                    currentTime = (long) (currentTime + Math.min(calcTime, 300d));
                }
            }

            if(!ackQueue.contains(packet)) ackQueue.add(packet);
            // Any earlier entry for the same (unique id, transfer id) is replaced.
            lastSentTimes.put(new Pair(packet.getBigValue(), packet.getFlags()), currentTime);
        }
    }
}
