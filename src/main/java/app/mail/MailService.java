/*
 * Declares the operations callers use for text messages and addressees. AbstractMailService
 * implements the store-backed lookups, addressee saving, deletion and timestamp formatting.
 * MailServiceImpl adds search, folder listing, status updates, replies and bulk removal, which
 * work through a SyncSender session.
 */
package app.mail;

import app.model.enums.MailboxType;

import app.textmessage.TextMessage;

import com.galdavik.txflexapp.tpi.dto.Addressee;

import java.util.List;

/**
 * Operations on text messages and addressees.
 */
public interface MailService {
  List<TextMessage> search(String pattern);

  long total();

  void updateMessage(TextMessage mail, boolean sync, boolean animated);

  List<TextMessage> listByFolder(MailboxType folder);

  List<TextMessage> listAll();

  TextMessage findMessage(long messageId, long folderId);

  String formatTimestamp(long timestamp);

  void refresh();

  Addressee findAddressee(long ownerId);

  void saveAddressees(List<Addressee> addressees, boolean forceRefresh);

  void delete(TextMessage elem);

  List<Addressee> listAddressees();

  long count();

  boolean hasSession();

  void markReplied(TextMessage original);

  void removeMessages(List<TextMessage> removable, boolean confirm);
}
