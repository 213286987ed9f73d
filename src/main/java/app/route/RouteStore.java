/*
 * Persists routes and their viapoints in two SQLite tables, Route and Viapoint, through one shared
 * store, and deletes route files and a precomputed-routes directory on disk along with the rows.
 * Before use, initDatabase must supply a database, and setSyncSource must supply a helper whose
 * upgrade context becomes the monitor that most reads and writes synchronize on. Saves are
 * update-then-insert upserts. Local edits arrive as Route objects in saveRoute, and pushed field
 * changes arrive as PushRouteUpdate items that applyRouteUpdate applies one by one. Loading
 * returns a StoredRoute with or without its viapoints, which are sorted by Sequence.
 */
package app.route;

import app.context.FlexApplication;
import database.AppDatabaseHelper;
import app.files.AppDirectories;
import app.files.FilesUtility;
import app.util.TimeUtility;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;

import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;
import com.galdavik.txflexapp.parsers.pushin.PushRouteUpdate;
import com.galdavik.txflexapp.parsers.pushin.PushRouteUpdateItem;
import com.galdavik.txflexapp.parsers.pushin.PushViapoint;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.routedata.Route;
import app.routedata.StoredRoute;
import app.routedata.RoutePoint;
import app.routedata.Viapoint;

/**
 * Database manager for storing routes in db.
 */
public final class RouteStore
{
    /**
     * Set lazily by getInstance; because it is public and mutable, assigning it replaces the
     * shared store for every later caller.
     */
    public static RouteStore instance = null;

    /**
     * This is the monitor for every synchronized (lock) block. It stays null until setSyncSource
     * receives a non-null helper, and synchronizing on null throws NullPointerException, so
     * setSyncSource must run before any method that locks.
     */
    public Object lock = null;
    /**
     * Set once by initDatabase; every query and write goes through it, so initDatabase must run
     * first.
     */
    public SQLiteDatabase database = null;

    /**
     * Optional helper whose upgrade context guards clearAllData and dropTables; while it is null,
     * those two run without synchronizing.
     */
    public AppDatabaseHelper syncSource = null;

    public RouteStore()

    {

    }

    /**
     * Synchronized so that two threads racing on the first call cannot build two stores; later
     * calls return the same object.
     */
    public static synchronized RouteStore getInstance()
    {
        if (instance == null)
        {
            instance = new RouteStore();
        }

        return instance;
    }

    /**
     * Viapoints go before the route row and file, and both deletions happen inside one hold of the
     * lock, so no other locking method can run between them. The lock taken again inside
     * deleteViapoints re-enters the same monitor.
     */
    public void deleteRouteFully(long routeId)
    {
        synchronized (lock)
        {
            deleteViapoints(routeId);
            deleteRouteRow(routeId);
        }
    }

    /**
     * Empties both tables under the upgrade context when a helper is set; the tables themselves
     * remain, unlike with dropAllTables.
     */
    public void clearAllData()
    {
        if (syncSource != null)
        {
            synchronized (syncSource.getUpgradeContext())
            {
                clearTables(database);
            }
        } else
        {
            clearTables(database);
        }
    }

    /**
     * Not synchronized, so the caller chooses the guard. Deletes every row of both tables, then
     * the precomputed-routes directory if it exists, so cached route data does not outlive the
     * rows.
     */
    public void clearTables(SQLiteDatabase database)
    {
        database.execSQL("DELETE FROM Route");
        database.execSQL("DELETE FROM Viapoint");

        File file = AppDirectories.getPrecomputedRoutesDir(
                FlexApplication.getAppContext());
        if (file.exists())
        {
            FilesUtility.deleteFile(file);
        }

    }

    // removes all viapoints of route from database
    public void deleteViapoints(long routeId)
    {
        // Removes every viapoint row whose RouteId matches; when nothing matches, no row changes.
        synchronized (lock)
        {
            database.delete(
                    "Viapoint", "RouteId=?",
                    new String[]{"" + routeId});
        }
    }

    /**
     * Neither table declares a key or unique constraint, so there is one row per RouteId or
     * ViapointId only because saveRouteRow and saveViapoint update before they insert. IF NOT
     * EXISTS makes repeated calls harmless.
     */
    public void createTables(SQLiteDatabase database)
    {
        database.execSQL(
                "CREATE TABLE IF NOT EXISTS Route (RouteId BIGINT, Name " +
                        "VARCHAR, " + "Comment VARCHAR, Flags INTEGER, " +
                        "CorridorRadius INTEGER, Status INTEGER, LastUpdate " +
                        "INTEGER);");

        database.execSQL(
                "CREATE TABLE IF NOT EXISTS Viapoint (ViapointId BIGINT, " +
                        "Sequence INTEGER, Longitude INTEGER, LongitudeHP " +
                        "REAL, " +
                        "Latitude INTEGER, LatitudeHP REAL, RouteId BIGINT, " +
                        "Radius INTEGER);");
    }

    /**
     * Not synchronized itself; saveRoute and deleteRouteFully call it while holding the lock. It
     * removes only the Route row and the route's file and leaves any Viapoint rows in place.
     */
    public void deleteRouteRow(long routeId)
    {
        database.delete("Route", "RouteId = ?", new String[]{"" + routeId});

        // delete route file from disk as well
        File routeFile = StoredRoute.getRouteFile(routeId);

        if (routeFile.exists())
        {
            routeFile.delete();
        }
    }

    /**
     * Matches on ViapointId alone, without checking RouteId.
     */
    public void deleteViapoint(long viapointId)
    {
        synchronized (lock)
        {
            database.delete(
                    "Viapoint", "ViapointId = ?",
                    new String[]{String.valueOf(viapointId)});
        }
    }

    /**
     * Removes the schema entirely, so createTables must run again before any method can read or
     * write.
     */
    public void runDropTables(SQLiteDatabase database)
    {
        database.execSQL("DROP TABLE IF EXISTS Route");
        database.execSQL("DROP TABLE IF EXISTS Viapoint");
    }

    /**
     * Expects the cursor to be positioned on a Route row already. Columns are looked up by name,
     * so their order in the table does not matter. The id comes from the argument, not from the
     * cursor. With fullRoute false no viapoints are loaded, which is what findRouteHeader relies
     * on.
     */
    public StoredRoute readRoute(long routeId, Cursor cursor, boolean fullRoute)
    {

        StoredRoute route = new StoredRoute();
        route.setId(routeId);
        route.setName(cursor.getString(cursor.getColumnIndex("Name")));
        route.setComment(cursor.getString(cursor.getColumnIndex("Comment")));
        route.setFlags(cursor.getLong(cursor.getColumnIndex("Flags")));
        route.setCorridorRadius(
                cursor.getLong(cursor.getColumnIndex("CorridorRadius")));
        route.setStatus(cursor.getLong(cursor.getColumnIndex("Status")));
        route.setLastUpdate(
                cursor.getLong(cursor.getColumnIndex("LastUpdate")));

        if (fullRoute)
        {
            route.setViapoints(loadViapoints(routeId));
        }

        return route;
    }

    /**
     * Returns null when no row has the id, and only the first matching row is read. The cursor is
     * closed in finally even if reading throws. With fullRoute true, loadViapoints re-enters the
     * same lock from inside this block.
     */
    public StoredRoute loadRoute(long routeId, boolean fullRoute)
    {
        synchronized (lock)
        {
            StoredRoute route = null;
            Cursor result = null;

            try
            {
                result = database.query(
                        "Route", null, "RouteId = ?",
                        new String[]{String.valueOf(routeId)}, null, null,
                        null);

                if ((result != null) && result.moveToFirst())
                {
                    route = readRoute(routeId, result, fullRoute);
                }
            } finally
            {
                if (result != null)
                {
                    result.close();
                }
            }

            return route;
        }
    }

    /**
     * Returns an empty list, never null, when the route has no viapoints. Rows come back sorted by
     * Sequence, so stored sequences 3, 1, 2 are returned as 1, 2, 3. Each RoutePoint takes routeId
     * from the argument.
     */
    public List<RoutePoint> loadViapoints(Long routeId)
    {
        synchronized (lock)
        {
            List<RoutePoint> viapoints = new ArrayList<>();
            Cursor result = null;
            SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
            queryBuilder.setTables("Viapoint");
            queryBuilder.appendWhere("RouteId = '" + routeId + "'");

            try
            {
                result =
                        queryBuilder.query(
                                database, null, null, null, null, null,
                                "Sequence ASC");

                // The count check only skips an empty result. A fresh cursor sits before the first
                // row, so the first moveToNext lands on row one and nothing is skipped.
                if ((result != null) && (result.getCount() > 0))
                {
                    while (result.moveToNext())
                    {
                        RoutePoint viapoint = new RoutePoint();
                        viapoint.setRouteId(routeId);
                        viapoint.setId(
                                result.getLong(
                                        result.getColumnIndex("ViapointId")));
                        viapoint.setSequence(
                                result.getLong(
                                        result.getColumnIndex("Sequence")));
                        viapoint.setLongitude(
                                result.getLong(
                                        result.getColumnIndex("Longitude")));
                        viapoint.setLongitudeHP(
                                result.getDouble(
                                        result.getColumnIndex("LongitudeHP")));
                        viapoint.setLatitude(
                                result.getLong(
                                        result.getColumnIndex("Latitude")));
                        viapoint.setLatitudeHP(
                                result.getDouble(
                                        result.getColumnIndex("LatitudeHP")));
                        viapoint.setRadius(result.getLong(result.getColumnIndex("Radi" +
                                "us")));
                        viapoints.add(viapoint);
                    }
                }
            } finally
            {
                if (result != null)
                {
                    result.close();
                }
            }

            return viapoints;
        }
    }

    /**
     * Keeps only the first database it receives; later calls are ignored, so the store keeps using
     * the original one.
     */
    public void initDatabase(SQLiteDatabase database)
    {
        if (this.database == null)
        {
            this.database = database;
        }
    }

    /**
     * A route marked deleted only has its row and file removed. Otherwise the row is upserted, and
     * if clearAll is set, all old viapoints are removed before the listed changes run, so
     * viapoints sent in the same change set survive the clear. For example, clearAll with
     * non-deleted viapoints 7 and 8 leaves only those two rows for the route.
     */
    public void saveRoute(Route route)
    {
        synchronized (lock)
        {
            if (route.isDeleted())
            {
                deleteRouteRow(route.getId());
            } else
            {
                saveRouteRow(route);

                if (route.getViapointChanges().isClearAll())
                {
                    deleteViapoints(route.getId());
                }

                // Changes apply in list order, so a later entry for the same viapoint id overrides
                // an earlier one.
                for (Viapoint viapoint : route.getViapointChanges().getViapoints())
                {
                    if (viapoint.isDeleted())
                    {
                        // viapoint needs to be deleted
                        deleteViapoint(viapoint.getId());
                    } else
                    {
                        saveViapoint(viapoint, route.getId());
                    }
                }
            }
        }
    }

    /**
     * Upserts one viapoint: it updates by ViapointId first and inserts only when no row matched.
     * The lock is re-entered when saveRoute or applyRouteUpdate already holds it.
     */
    public void saveViapoint(Viapoint viapoint, long routeId)
    {
        synchronized (lock)
        {
            ContentValues values = new ContentValues();
            values.put("RouteId", routeId);
            values.put("Longitude", viapoint.getLongitude());
            values.put("LongitudeHP", viapoint.getLongitudeHP());
            values.put("Latitude", viapoint.getLatitude());
            values.put("LatitudeHP", viapoint.getLatitudeHP());
            values.put("Radius", viapoint.getRadius());
            values.put("Sequence", viapoint.getSequence());
            // first check whether viapoint is already in database by calling
            // update, then manually add if necessary
            int count = database.update(
                    "Viapoint", values, "ViapointId=?",
                    new String[]{String.valueOf(viapoint.getId())});

            // ViapointId is added only for the insert, because the update already matched on it.
            // The row is stored under the routeId passed in.
            if (count == 0)
            {
                values.put("ViapointId", viapoint.getId());
                database.insert("Viapoint", null, values);
            }
        }
    }

    /**
     * Drops both tables through the store's own database, under the upgrade context when a helper
     * is set.
     */
    public void dropAllTables()
    {
        dropTables(database);
    }

    public void dropTables(SQLiteDatabase database)
    {
        if (syncSource != null)
        {
            synchronized (syncSource.getUpgradeContext())
            {
                runDropTables(database);
            }
        } else
        {
            runDropTables(database);
        }
    }

    /**
     * Also sets lock to the helper's upgrade context, so the locking methods synchronize on the
     * object the helper exposes. A null helper clears syncSource but leaves the previous lock in
     * place.
     */
    public void setSyncSource(AppDatabaseHelper databaseHelper)
    {
        this.syncSource = databaseHelper;

        if (this.syncSource != null)
        {
            this.lock = this.syncSource.getUpgradeContext();
        }
    }

    /**
     * Not synchronized itself; saveRoute calls it while holding the lock. LastUpdate is stamped
     * with the current seconds-since-2000 value, not with any time carried by the route.
     */
    public void saveRouteRow(Route route)
    {
        ContentValues values = new ContentValues();
        values.put("Name", route.getName());
        values.put("Comment", route.getComment());
        values.put("Flags", route.getFlags());
        values.put("CorridorRadius", route.getCorridorRadius());
        values.put(
                "Status", route.getStatus());
        values.put(
                "LastUpdate", TimeUtility.getSecondsSince2000()); // update last update time
        // first check whether route is already in database by calling update,
        // then manually add if necessary
        int count = database.update(
                "Route", values, "RouteId = ?",
                new String[]{String.valueOf(route.getId())});

        // RouteId is added only for the insert, since the update already matched on it.
        if (count == 0)
        {
            values.put("RouteId", route.getId());
            database.insert("Route", null, values);
        }

    }

    /**
     * One timestamp is taken for the whole update, so every item gets the same LastUpdate value.
     * The items apply in order within one hold of the lock.
     */
    public void applyRouteUpdate(PushRouteUpdate routeUpdate)
    {
        synchronized (lock)
        {
            long routeId = routeUpdate.getRouteId();
            long time = TimeUtility.getSecondsSince2000();
            List<PushRouteUpdateItem> updateItems =
                    routeUpdate.getUpdateRouteFields();
            for (PushRouteUpdateItem item : updateItems)
            {
                applyRouteUpdateItem(item, routeId, time);
            }
        }
    }

    /**
     * Dispatches on the field id: 1 is name, 2 comment, 8 flags, 9 corridor radius, 10 clearing
     * viapoints and 11 viapoint edits, and any other id does nothing. The field cases only update
     * an existing Route row, so nothing is inserted when the route is absent. serverTime is the
     * value applyRouteUpdate took from TimeUtility.
     */
    public void applyRouteUpdateItem(
            PushRouteUpdateItem updateItem, long routeId, long serverTime)
    {
        ContentValues values;

        // The id is narrowed to int before matching, so only its low 32 bits choose the case.
        switch ((int) updateItem.getFieldId())
        {
            case 1:
                LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.FLEX,
                        "Update routes - name changed: " + updateItem.getValue());
                values = new ContentValues();
                values.put("Name", updateItem.getValue());
                // update last update time
                values.put("LastUpdate", serverTime);
                database.update(
                        "Route", values, "RouteId=?",
                        new String[]{"" + routeId});
                break;
            case 2:
                LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.FLEX,
                        "Update routes - comment changed: " + updateItem.getValue());
                values = new ContentValues();
                values.put("Comment", updateItem.getValue());
                // update last update time
                values.put("LastUpdate", serverTime);
                database.update(
                        "Route", values, "RouteId=?",
                        new String[]{"" + routeId});
                break;
            case 8:
                LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.FLEX,
                        "Update routes - flags changed: " + updateItem.getValue());
                values = new ContentValues();
                values.put("Flags", updateItem.getValue());
                // update last update time
                values.put("LastUpdate", serverTime);
                database.update(
                        "Route", values, "RouteId=?",
                        new String[]{"" + routeId});
                break;
            case 9:
                LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.FLEX,
                        "Update routes - corridor radius changed: " + updateItem.getValue());
                values = new ContentValues();
                values.put("CorridorRadius", updateItem.getValue());
                // update last update time
                values.put("LastUpdate", serverTime);
                database.update(
                        "Route", values, "RouteId=?",
                        new String[]{"" + routeId});
                break;
            // LastUpdate is stamped first, then every viapoint of the route is deleted; the route
            // row itself stays.
            case 10:
                LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.FLEX,
                        "Update routes - cleanup all viapoints.");
                values = new ContentValues();
                values.put("LastUpdate", serverTime);
                database.update(
                        "Route", values, "RouteId=?",
                        new String[]{"" + routeId});
                deleteViapoints(routeId);
                break;
            case 11:
                LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.FLEX,
                        "Update routes - viapoints modified.");
                // Viapoint edits leave LastUpdate untouched, unlike the other cases. A null or
                // empty list does nothing; otherwise each entry is deleted or upserted under
                // routeId in list order.
                if (updateItem.getViapoints() != null && !updateItem.getViapoints().isEmpty())
                {
                    for (PushViapoint pushViapoint : updateItem.getViapoints())
                    {
                        if (pushViapoint.isDeleteAction())
                        {
                            deleteViapoint(pushViapoint.getId());
                        } else
                        {
                            saveViapoint(new Viapoint(false, pushViapoint.getId(),
                                    pushViapoint.getSequence(),
                                    pushViapoint.getLongitude(), pushViapoint.getLongitudeHP(),
                                    pushViapoint.getLatitude(), pushViapoint.getLatitudeHP(),
                                    pushViapoint.getRadius()), routeId);
                        }
                    }
                }
                break;
        }
    }
}
