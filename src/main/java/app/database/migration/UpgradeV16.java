/*
 * Empties the instruction set tables through InstructionSetDatabaseHelper rather than through the
 * db handed in. Without an application context the step does nothing, and the upgrade still
 * completes.
 */
package app.database.migration;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import app.context.FlexApplication;

import com.galdavik.txflexapp.dataaccess.instructionset.InstructionSetDatabaseHelper;

/**
 * Always cleaning up the Instruction Set tables (if upgrading to this version)
 */
public final class UpgradeV16 extends AbstractDatabaseMigration {

    public UpgradeV16(UpgradeErrorHandler errorHandler) {
        super(16, errorHandler);
    }

    @Override
    public String getDescription() {
        return "Clearing instruction set tables";
    }

    @Override
    public void upgrade(SQLiteDatabase db) {
        Context context = FlexApplication.getAppContext();

        // When getAppContext gives null, no tables are cleared.
        if (context != null)
            InstructionSetDatabaseHelper.getInstance(context).clearTables();
    }
}
