/*
 * Maps a target schema version to the single migration step that produces it. It builds a fresh
 * instance on every call and passes the caller's error handler into it. Each version from 2
 * through 35 has a case, and anything else yields null. The result is typed as DatabaseMigration,
 * so callers only run migrate, which calls the step's upgrade and routes failures to that handler.
 */
package app.database.migration;

/**
 * Factory for creating DatabaseMigration instances
 */
public final class DatabaseMigrationFactory {

    // Returns the migration to the given version, or null if there is none
    public static DatabaseMigration create(final int toVersion, UpgradeErrorHandler errorHandler) {
        // Declared as AbstractDatabaseMigration, so every case must construct a subclass of it.
        // That way every returned step runs through the final migrate, with its logging and error
        // routing.
        AbstractDatabaseMigration migration;

        // For the cases whose classes appear alongside, the case label equals the version the
        // class passes to super. For example, create(30, handler) builds
        // AddProductLastUpdateMigration with version 30. A new step needs both a case here and the
        // matching number in its constructor.
        switch (toVersion) {
            case 2:
                migration = new UpgradeV2(errorHandler);
                break;
            case 3:
                migration = new DatabaseUpgradeToV3(errorHandler);
                break;
            case 4:
                migration = new CreateRequestCacheTableMigration(errorHandler);
                break;
            case 5:
                migration = new CreateTextMessageTablesMigration(errorHandler);
                break;
            case 6:
                migration = new CreatePlanningTablesMigration(errorHandler);
                break;
            case 7:
                migration = new CreateAlternativeTextsTableMigration(errorHandler);
                break;
            case 8:
                migration = new CreateEcoAssistantTablesMigration(errorHandler);
                break;
            case 9:
                migration = new AddActionIdsAndPlanningStateMigration(errorHandler);
                break;
            case 10:
                migration = new UpgradeV10(errorHandler);
                break;
            case 11:
                migration = new UpgradeV11(errorHandler);
                break;
            case 12:
                migration = new UpgradeV12(errorHandler);
                break;
            case 13:
                migration = new UpgradeV13(errorHandler);
                break;
            case 14:
                migration = new UpgradeV14(errorHandler);
                break;
            case 15:
                migration = new UpgradeV15(errorHandler);
                break;
            case 16:
                migration = new UpgradeV16(errorHandler);
                break;
            case 17:
                migration = new UpgradeV17(errorHandler);
                break;
            case 18:
                migration = new UpgradeV18(errorHandler);
                break;
            case 19:
                migration = new UpgradeV19(errorHandler);
                break;
            case 20:
                migration = new UpgradeV20(errorHandler);
                break;
            case 21:
                migration = new UpgradeV21(errorHandler);
                break;
            case 22:
                migration = new UpgradeV22(errorHandler);
                break;
            case 23:
                migration = new UpgradeV23(errorHandler);
                break;
            case 24:
                migration = new UpgradeV24(errorHandler);
                break;
            case 25:
                migration = new UpgradeV25(errorHandler);
                break;
            case 26:
                migration = new UpgradeV26(errorHandler);
                break;
            case 27:
                migration = new UpgradeV27(errorHandler);
                break;
            case 28:
                migration = new UpgradeV28(errorHandler);
                break;
            case 29:
                migration = new UpgradeV29(errorHandler);
                break;
            case 30:
                migration = new AddProductLastUpdateMigration(errorHandler);
                break;
            case 31:
                migration = new AddRequestCacheImeiMigration(errorHandler);
                break;
            case 32:
                migration = new AddRouteLastUpdateMigration(errorHandler);
                break;
            case 33:
                migration = new AddViapointHighPrecisionMigration(errorHandler);
                break;
            case 34:
                migration = new AddRequestCacheSourceMigration(errorHandler);
                break;
            case 35:
                migration = new AddKpiSendStatusMigration(errorHandler);
                break;
            // Reached for 0, 1, negative numbers and anything from 36 up. For example, create(36,
            // handler) returns null, so callers have to check the result before calling migrate.
            default:
                migration = null;
                break;
        }
        return migration;
    }

}
