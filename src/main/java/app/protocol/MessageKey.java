package app.protocol;

import app.util.TimeUtility;

import android.util.Pair;

import com.galdavik.txflexapp.jsonmessages.BaseMessage;
import com.galdavik.txflexapp.jsonmessages.IRectifyableMessage;
import com.galdavik.txflexapp.jsonmessages.ParentMessage;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;

/**
 * The Class MessageKey.
 */
public class MessageKey {

    /**
     * The last update time.
     */
    public long lastUpdateTime = 0;

    /**
     * The action id.
     */
    public long actionId = -666;

    /**
     * The alternate id.
     */
    public long alternateId = -666;

    /**
     * The selection time.
     */
    public long selectionTime = -666;

    /**
     * The sequence.
     */
    public short sequence = 1;

    /**
     * The creation time.
     */
    public long creationTime = TimeUtility.getMillisSince2000();

    /**
     * Instantiates a new message key.
     */
    public MessageKey() {
        super();
    }

    /**
     * instantiates a messagekey from a passed BaseMessage
     *
     * @param message the message
     * @return the key string with the message key, or null when the message has no rectifiable key
     */
    public static Pair<String, MessageKey> fromMessage(BaseMessage message) {

        // jsonString stays null unless the message carries a rectifiable key, and a null string
        // makes the method return null instead of a pair.
        String jsonString = null;
        MessageKey messageKey = null;

        try {

            // A ParentMessage is unwrapped first, so the key is read from the inner flex message
            // and not from the wrapper.
            if (message instanceof ParentMessage) {
                ParentMessage parentMessage = (ParentMessage) message;
                message = parentMessage.flexMessage.message;
            }

            long actionId = -666;
            long selectionTime = -666;

            if (message instanceof IRectifyableMessage) {
                IRectifyableMessage rectifyableMessage = (IRectifyableMessage) message;
                actionId = rectifyableMessage.getActionId();
                selectionTime = rectifyableMessage.getSelectionTime();
                // The key string joins the two values with a dash, so action id 12 and selection
                // time 3400 give "12-3400".
                jsonString = actionId + "-" + selectionTime;
            }

            if (jsonString == null) {
                return null;
            }

            // -666 marks an unset id; a real action id builds a key on action id and selection
            // time, and otherwise the key falls back to the alternate id constructor with -666.
            if (actionId != -666) {
                messageKey = new MessageKey(actionId, selectionTime);
            } else {
                messageKey = new MessageKey(-666);
            }
        } catch (Exception exception) {
            LogUtility.log("ServerCommunicationControl", LogLevel.LOGLEVEL_NORMAL, LogType.SERVER, "Issue in reading data from base message... exception message: " + exception.getMessage() + " - " + exception.getStackTrace().toString());
        }
        return new Pair<String, MessageKey>(jsonString, messageKey);
    }

    /**
     * getter for sequence
     *
     * @return the sequence
     */
    public short getSequence() {
        return sequence;
    }

    /**
     * this increment the message sequence
     *
     * @return the sequence of the message
     */
    public short nextSequence() {
        // Each increment also stamps lastUpdateTime; the sequence starts at 1, so the first call
        // returns 2, and a short wraps to negative after 32767.
        lastUpdateTime = TimeUtility.getMillisSince2000();
        return ++sequence;
    }

    /*
     * (non-Javadoc)
     *
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj) {

        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }

        MessageKey other = (MessageKey) obj;

        // Equality covers only the three ids; sequence, creation time and update time are ignored,
        // so keys for the same message match across resends.
        return actionId == other.actionId && alternateId == other.alternateId && selectionTime == other.selectionTime;
    }

    /*
     * (non-Javadoc)
     *
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {

        final int prime = 31;
        int result = 17;

        // Each long is folded into an int by XOR of its high and low halves, using the same three
        // fields as equals so equal keys hash alike.
        result = prime * result + (int) (actionId ^ (actionId >>> 32));
        result = prime * result + (int) (alternateId ^ (alternateId >>> 32));
        result = prime * result + (int) (selectionTime ^ (selectionTime >>> 32));

        return result;
    }

    /**
     *
     * Construct a MessageKey
     *
     * @param actionId the action id
     * @param selectionTime the selection time
     *
     */
    public MessageKey(long actionId, long selectionTime) {
        // Calling this() first keeps the default field values and the creation time stamp before
        // the ids are overwritten.
        this();
        this.actionId = actionId;
        this.selectionTime = selectionTime;
    }

    /**
     *
     * Construct a MessageKey
     *
     * @param alternateId the alternate id
     *
     */
    public MessageKey(long alternateId) {
        this();
        this.alternateId = alternateId;
    }
}
