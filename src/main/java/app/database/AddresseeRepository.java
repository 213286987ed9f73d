/*
 * Declares a store holding two collections, TextMessage entries and Addressee records, with calls
 * to add, remove, update and clear them, look entries up by ids, MailboxType or a name string,
 * fetch an Addressee by long tid, and report two timestamps as long values.
 */
package app.database;

import app.model.enums.MailboxType;
import app.textmessage.TextMessage;

import com.galdavik.txflexapp.tpi.dto.Addressee;

import java.util.List;

public interface AddresseeRepository {


    void addEntry(TextMessage entry);

    void removeEntry(TextMessage entry);

    void updateEntry(TextMessage entry);

    void reload();

    void refresh();

    long getLastUpdateTime();

    long getLastSyncTime();

    void addAddressee(Addressee addressee);

    void clearAddressees();

    void clearEntries();

    Addressee getAddressee(long tid);

    TextMessage findEntry(long entryId, long actionId);

    List<Addressee> getAddressees();

    List<TextMessage> findEntries(MailboxType mailboxType);

    List<TextMessage> findByName(String name);
}
