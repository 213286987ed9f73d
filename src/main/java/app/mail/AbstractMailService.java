package app.mail;

import app.util.TimeUtility;
import app.util.ViewUtils;

import com.galdavik.txflexapp.tpi.dto.Addressee;

import app.control.DocumentControllerBase;

import java.util.List;

import app.database.TextMessageManager;

import app.textmessage.TextMessage;

/**
 * Shared store-backed operations; subclasses decide online state, which picks the timestamp
 * format.
 */
public abstract class AbstractMailService extends DocumentControllerBase implements MailService {

  @Override
  public long count() {
    TextMessageManager database = TextMessageManager.getInstance();
    return database.count();
  }

  @Override
  public String formatTimestamp(long timestamp) {
    // Online uses the time formatter; otherwise the full date-time formatter with a zero second
    // argument.
    return isOnline() ? TimeUtility.formatTime(timestamp)
        : ViewUtils.formatDateTime(timestamp, 0L);
  }

  public abstract boolean isOnline();

  @Override
  public List<Addressee> listAddressees() {
    TextMessageManager db = TextMessageManager.getInstance();
    return db.listAddressees();
  }

  @Override
  public void delete(TextMessage elem) {
    final TextMessageManager dba = TextMessageManager.getInstance();
    dba.delete(elem);
  }

  /**
   * With forceRefresh the stored addressees are replaced rather than merged; finishAddresseeUpdate
   * runs even for an empty list.
   */
  @Override
  public void saveAddressees(List<Addressee> addressees, boolean forceRefresh) {
    TextMessageManager db = TextMessageManager.getInstance();
    if (forceRefresh) {
      db.deleteAllAddressees();
    }
    for (Addressee source : addressees) {
      db.insertAddressee(source);
    }
    db.finishAddresseeUpdate();
  }

  @Override
  public Addressee findAddressee(long ownerId) {
    final TextMessageManager db = TextMessageManager.getInstance();
    return db.findAddressee(ownerId);
  }

  @Override
  public TextMessage findMessage(long messageId, long folderId) {
    return lookupMessage(messageId, folderId);
  }

  /**
   * Static so callers can look up a message without a service instance; same as findMessage.
   */
  public static TextMessage lookupMessage(long messageId, long folderId) {
    final TextMessageManager dba = TextMessageManager.getInstance();
    return dba.findMessage(messageId, folderId);
  }
}
