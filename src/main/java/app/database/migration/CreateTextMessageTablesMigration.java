/*
 * Version 5 step that creates TextMessages, Addressees and MessageAddressees in one transaction.
 * Once that transaction has ended, it stores the string "true" under STARTREQUESTSPUBNUB in shared
 * preferences. Every CREATE uses IF NOT EXISTS, so existing tables are kept as they are.
 */
package app.database.migration;

import android.database.sqlite.SQLiteDatabase;

import app.context.FlexApplication;

import com.galdavik.txflexapp.wrappers.SharedPreferencesWrapper;

/**
 * Upgrade to database version 5: textmessages, addressees and messageaddressees tables
 */
public final class CreateTextMessageTablesMigration extends AbstractDatabaseMigration {

    public CreateTextMessageTablesMigration(UpgradeErrorHandler errorHandler) {
        super(5, errorHandler);
    }

    @Override
    public String getDescription() {
        return "creating textmesssages, addressees and messageaddressees";
    }

    @Override
    public void upgrade(SQLiteDatabase database) {
        database.beginTransaction();
        database.execSQL(
                "CREATE TABLE IF NOT EXISTS TextMessages "
                        + "(ObcMsgId BIGINT, "
                        + "ServerMsgId BIGINT, "
                        + "MsgTransferId BIGINT, "
                        + "Type TINYINT, "
                        + "Status VARCHAR, "
                        + "Personal TINYINT, "
                        + "Time BIGINT, "
                        + "StatusUpdateTime BIGINT DEFAULT 0, "
                        + "ValidUntil BIGINT DEFAULT 0, "
                        + "Text VARCHAR, Priority TINYINT"
                        + "SyncServer VARCHAR DEFAULT 'NOT_SENT', "
                        + "StatusSyncServer INTEGER DEFAULT 0" +
                        ");");
        database.execSQL(
                "CREATE TABLE IF NOT EXISTS Addressees "
                        + "(ContactId BIGINT, "
                        + "Name VARCHAR);");
        // MessageAddressees shares ContactId with Addressees and ObcMsgId and ServerMsgId with
        // TextMessages, so rows can be joined on those columns. No keys or foreign keys are
        // declared.
        database.execSQL(
                "CREATE TABLE IF NOT EXISTS MessageAddressees "
                        + "(ContactId BIGINT, "
                        + "ObcMsgId BIGINT, "
                        + "ServerMsgId BIGINT);");
        database.setTransactionSuccessful();
        database.endTransaction();
        // Reached only when no CREATE threw, so a failed step leaves this preference unchanged.
        SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext()).writeString("STARTREQUESTSPUBNUB", "true");
    }

}
