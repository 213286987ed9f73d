/*
 * Builds the remaining mail operations on the shared TextMessageDatabase singleton and always
 * reports online, so timestamps show hour and minute only. Updates meant for display post a UI
 * event code and publish the message on the default EventBus.
 */
package app.mail;

import app.model.enums.MailboxType;

import app.textmessage.MessageStatus;
import app.textmessage.TextMessage;

import app.database.TextMessageDatabase;

import app.comm.SyncSender;

import app.callback.RequestCallback;

import com.galdavik.txflexapp.wrappers.UiEventQueue;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * Mail service that sends messages through the sync session and keeps them in the local
 * message store.
 */
public class MailServiceImpl extends AbstractMailService implements MailService {

  public final SyncSender session;

  public MailServiceImpl(SyncSender session) {
    this.session = session;
  }

  @Override
  public List<TextMessage> search(String pattern) {
    TextMessageDatabase database = TextMessageDatabase.getInstance();
    return database.searchMessages(pattern);
  }

  @Override
  public boolean isOnline() {
    return true;
  }

  @Override
  public long total() {
    TextMessageDatabase database = TextMessageDatabase.getInstance();
    return database.getSentOrDeliveredCount();
  }

  @Override
  public void updateMessage(TextMessage mail, boolean sync, boolean animated) {
    // With sync on, the status goes to the session before the store is written, so a null session
    // throws before anything is saved.
    if (sync) {
      session.sendTextMessageStatus(mail);
    }
    TextMessageDatabase storage = TextMessageDatabase.getInstance();
    storage.saveMessage(mail);
    if (animated) {
      UiEventQueue.getInstance().postEventCode(11121);
      EventBus.getDefault().post(mail);
    }
  }

  @Override
  public List<TextMessage> listAll() {
    return search("");
  }

  @Override
  public List<TextMessage> listByFolder(MailboxType folder) {
    // ALL is routed to listAll, so getMessagesByType is never called with ALL.
    if (MailboxType.ALL == folder) {
      return listAll();
    }
    return TextMessageDatabase.getInstance().getMessagesByType(folder);
  }

  @Override
  public boolean hasSession() {
    return session != null;
  }

  @Override
  public void markReplied(final TextMessage original) {
    session.sendTextMessage(original, null);
    TextMessageDatabase.getInstance().saveMessage(original);
    // A related id of -1 skips the lookup. Otherwise the related message, found with folderId -1,
    // gets REPLIED and the INBOX type code, then is sent, saved and published through
    // updateMessage.
    if (original.getMsgRelatedId() != -1) {
      TextMessage reply = findMessage(original.getMsgRelatedId(), -1);
      if (reply != null) {
        reply.setStatus(MessageStatus.REPLIED);
        reply.setType(MailboxType.INBOX.getCode());
        TextMessageDatabase.getInstance().saveMessage(original);
        updateMessage(reply, true, true);
      }
    }
  }

  @Override
  public void refresh() {
    TextMessageDatabase storage = TextMessageDatabase.getInstance();
    storage.purgeOldMessages();
  }

  @Override
  public void removeMessages(List<TextMessage> removable, boolean confirm) {
    TextMessageDatabase storage = TextMessageDatabase.getInstance();

    // With confirm, the whole store is cleared first, so only the listed messages are then saved.
    // The UI event is posted either way.
    if (confirm) {
      storage.deleteAllMessages();
    }

    for (TextMessage m : removable) {
      storage.saveMessage(m);
    }

    UiEventQueue.getInstance().postEventCode(11121);
  }

  public static RequestCallback defaultHandle(long nonce) {
    return null;
  }
}
