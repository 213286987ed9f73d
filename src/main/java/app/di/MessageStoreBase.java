/*
 * Storage contract for queued packets: save, list by target, load payloads, and remove by source,
 * target, group or uid.
 */
package app.di;

import java.util.List;

import net.ixvevel.Packet;

public interface MessageStoreBase {

    void loadMessageBlob(Packet packet);

    void deleteMessages(String key, boolean bySource);

    void deleteMessagesByGroup(String imei);

    void deleteMessagesByTarget(String imei);

    void saveMessage(Packet packet, String targetImei);

    List<Packet> listMessages(String value, boolean loadBlob);

    void remove(String uid);
}
