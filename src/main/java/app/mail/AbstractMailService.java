package app.mail;

import app.util.TimeUtility;

import com.galdavik.txflexapp.tpi.dto.Addressee;

import app.control.DocumentControllerBase;

import java.util.List;

import app.database.TextMessageDatabase;

import app.textmessage.TextMessage;

/**
 * Shared store-backed operations; subclasses decide online state, which picks the timestamp
 * format.
 */
public abstract class AbstractMailService extends DocumentControllerBase implements MailService {

  @Override
  public long count() {
    TextMessageDatabase database = TextMessageDatabase.getInstance();
    return database.getLastInboxServerId();
  }

  @Override
  public String formatTimestamp(long timestamp) {
    // Online uses the hour and minute only; otherwise the day with the time.
    return isOnline() ? TimeUtility.formatHourMinute(timestamp)
        : TimeUtility.formatDayAndTime(timestamp);
  }

  public abstract boolean isOnline();

  @Override
  public List<Addressee> listAddressees() {
    TextMessageDatabase db = TextMessageDatabase.getInstance();
    return db.getAddressees();
  }

  @Override
  public void delete(TextMessage elem) {
    final TextMessageDatabase dba = TextMessageDatabase.getInstance();
    dba.deleteMessage(elem);
  }

  /**
   * With forceRefresh the stored addressees are replaced rather than merged; trimMessages, which
   * also drops links to addressees no longer stored, runs even for an empty list.
   */
  @Override
  public void saveAddressees(List<Addressee> addressees, boolean forceRefresh) {
    TextMessageDatabase db = TextMessageDatabase.getInstance();
    if (forceRefresh) {
      db.recreateAddresseeTable();
    }
    for (Addressee source : addressees) {
      db.saveAddressee(source);
    }
    db.trimMessages();
  }

  @Override
  public Addressee findAddressee(long ownerId) {
    final TextMessageDatabase db = TextMessageDatabase.getInstance();
    return db.getAddressee(ownerId);
  }

  @Override
  public TextMessage findMessage(long messageId, long folderId) {
    return lookupMessage(messageId, folderId);
  }

  /**
   * Static so callers can look up a message without a service instance; same as findMessage.
   */
  public static TextMessage lookupMessage(long messageId, long folderId) {
    final TextMessageDatabase dba = TextMessageDatabase.getInstance();
    return dba.findMessageByServerOrObc(messageId, folderId);
  }
}
