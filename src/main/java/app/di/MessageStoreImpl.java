/*
 * Keeps outgoing packets in two places: the payload bytes in a blob file cache named by packet
 * uuid, and the packet record in a message database. Saving writes both; listing reads records and
 * can reattach payloads; bulk deletes remove rows through the database and then delete the blob
 * files of the returned ids, recording a retry-limit KPI for the count.
 */
package app.di;

import app.bluetooth.messages.BluetoothMessageDatabase;
import app.context.FlexApplication;
import app.database.KpiTracker;
import app.files.FileStore;

import com.galdavik.txflexapp.logging.Log;

import java.util.List;

import net.ixvevel.Packet;

public final class MessageStoreImpl implements MessageStoreBase {
    public static FileStore messageBlobCache = new FileStore("bluetoothSendCache", "blob");

    public static int getPendingCount() {
        return getDatabase().getMessageCount();
    }

    public static BluetoothMessageDatabase getDatabase() {
        return BluetoothMessageDatabase.getInstance(FlexApplication.getAppContext());
    }

    @Override
    public void loadMessageBlob(Packet packet) {
        packet.setPayload(messageBlobCache.read(packet.getUuid()));
    }

    @Override
    public void deleteMessages(String key, boolean bySource) {
        List<String> removed;
        // bySource decides whether key is passed as the source, with a null second argument, or as
        // the target.
        if (bySource) {
            removed = getDatabase().removeMessagesForSource(key, null);
        } else {
            removed = getDatabase().removeMessagesForTarget(key);
        }
        // The database call has already removed the rows, so fileOnly true deletes only the blob
        // files of the returned ids; a null or empty list does nothing.
        removeMessages(removed, true);

        // The KPI is set only when at least one message was removed, using the removed count.
        if (removed != null && removed.size() > 0) {
            KpiTracker.getInstance().setRetryLimit(removed.size());
        }
    }

    @Override
    public void deleteMessagesByGroup(String group) {
        // Passes the group to the not-for-target removal and deletes the blob files of the ids it
        // returns.
        List<String> removed = getDatabase().removeMessagesNotForTarget(group);
        removeMessages(removed, true);

        if (removed != null && removed.size() > 0) {
            KpiTracker.getInstance().setRetryLimit(removed.size());
        }
    }

    @Override
    public void deleteMessagesByTarget(String target) {
        // The target goes in the second argument of the source removal, with a null source; no KPI
        // is recorded on this path.
        removeMessages(getDatabase().removeMessagesForSource(null, target), true);
    }

    @Override
    public void saveMessage(Packet packet, String target) {
        // A packet with no payload is neither cached nor recorded.
        if (packet.getPayload() != null) {
            Log.v("BluetoothMessageControllerImpl", "Saving message with unique id: " + packet.getUuid() + " (source: " + packet.getName() + ")");
            messageBlobCache.write(packet.getUuid(), packet.getPayload());

            getDatabase().saveMessage(packet, target);
        }
    }

    @Override
    public List<Packet> listMessages(String target, boolean loadBlob) {
        List<Packet> messages =  getDatabase().getMessagesForTarget(target);
        if (loadBlob) {
            // With loadBlob false, payloads are left as the database returned them.
            for (Packet message : messages) {
                message.setPayload(messageBlobCache.read(message.getUuid()));
            }
        }
        return messages;
    }

    public final void removeMessages(List<String> uniqueMessageIds, boolean fileOnly) {
        if (uniqueMessageIds != null && !uniqueMessageIds.isEmpty()) {
            for (String uniqueId : uniqueMessageIds) {
                removeMessage(uniqueId, fileOnly);
            }
        }
    }

    /**
     * fileOnly true deletes just the blob file; false also deletes the database row, as remove
     * does.
     */
    public void removeMessage(String uniqueMessageId, boolean fileOnly) {
        Log.v("BluetoothMessageControllerImpl", "Removing message with unique id: " + uniqueMessageId);

        messageBlobCache.delete(uniqueMessageId);

        if (!fileOnly) {
            getDatabase().removeMessage(uniqueMessageId);
        }
    }

    @Override
    public void remove(String uid) {
        removeMessage(uid, false);
    }
}
