package com.galdavik.txflexapp.core.communication.rest.db;

import app.request2.RequestDao;
import app.request2.RequestDao2;

import N0.f_2;
import N0.s_2;

import S0.g_2;
import S0.h_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Room-generated database for the single `requests` table, schema version 2.
 */
public final class RestDatabase_Impl extends RestDatabase {
  public volatile RequestDao _requestDao;

  @Override
  public h_2 h(f_2 configuration) {
    // The two hash strings passed below must match the identity hash written into
    // room_master_table.
    final s_2 _openCallback = new s_2(configuration, new s_2.b_2(2) {
      @Override
      public void a(g_2 _db) {
        // Column nullability here must agree with the validation map in g, or the open-time check
        // fails.
        _db.q("CREATE TABLE IF NOT EXISTS `requests` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `method` TEXT NOT NULL, `headers` TEXT, `base_url` TEXT NOT NULL, `endpoint` TEXT NOT NULL, `params` TEXT, `type` TEXT, `extra` TEXT, `queue` INTEGER NOT NULL, `status` INTEGER NOT NULL, `max_retries` INTEGER NOT NULL, `created` INTEGER NOT NULL, `user_id` TEXT, `vehicle_id` INTEGER NOT NULL)");
        _db.q("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Stores the schema identity hash under the fixed id 42; the value must stay equal to the
        // hash passed to the callback.
        _db.q("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'f4b31a90311073bd97acc954acd699d3')");
      }

      @Override
      public void b(g_2 _db) {
        // Destructive path: drops the queued requests table, losing all pending requests, then
        // notifies the callbacks.
        _db.q("DROP TABLE IF EXISTS `requests`");
        if (RestDatabase_Impl.this.h != null) {
          for (int _i = 0, _size = RestDatabase_Impl.this.h.size(); _i < _size; _i++) {
            RestDatabase_Impl.this.h.get(_i).b(_db);
          }
        }
      }

      @Override
      public void c(g_2 _db) {
        if (RestDatabase_Impl.this.h != null) {
          for (int _i = 0, _size = RestDatabase_Impl.this.h.size(); _i < _size; _i++) {
            RestDatabase_Impl.this.h.get(_i).a(_db);
          }
        }
      }

      @Override
      public void d(g_2 _db) {
        // The database reference is assigned before the callbacks run, so they see an opened
        // database.
        RestDatabase_Impl.this.a = _db;
        RestDatabase_Impl.this.v(_db);
        if (RestDatabase_Impl.this.h != null) {
          for (int _i = 0, _size = RestDatabase_Impl.this.h.size(); _i < _size; _i++) {
            RestDatabase_Impl.this.h.get(_i).c(_db);
          }
        }
      }

      @Override
      public void e(g_2 _db) {
      }

      @Override
      public void f(g_2 _db) {
        P0.b_2.a(_db);
      }

      @Override
      public s_2.c_2 g(g_2 _db) {
        // Expected schema of `requests`; only "id" is marked part of the primary key (position 1).
        final HashMap<String, P0.e_2.a_2> _columnsRequests = new HashMap<String, P0.e_2.a_2>(14);
        _columnsRequests.put("id", new P0.e_2.a_2("id", "INTEGER", true, 1, null, 1));
        _columnsRequests.put("method", new P0.e_2.a_2("method", "TEXT", true, 0, null, 1));
        _columnsRequests.put("headers", new P0.e_2.a_2("headers", "TEXT", false, 0, null, 1));
        _columnsRequests.put("base_url", new P0.e_2.a_2("base_url", "TEXT", true, 0, null, 1));
        _columnsRequests.put("endpoint", new P0.e_2.a_2("endpoint", "TEXT", true, 0, null, 1));
        _columnsRequests.put("params", new P0.e_2.a_2("params", "TEXT", false, 0, null, 1));
        _columnsRequests.put("type", new P0.e_2.a_2("type", "TEXT", false, 0, null, 1));
        _columnsRequests.put("extra", new P0.e_2.a_2("extra", "TEXT", false, 0, null, 1));
        _columnsRequests.put("queue", new P0.e_2.a_2("queue", "INTEGER", true, 0, null, 1));
        _columnsRequests.put("status", new P0.e_2.a_2("status", "INTEGER", true, 0, null, 1));
        _columnsRequests.put("max_retries", new P0.e_2.a_2("max_retries", "INTEGER", true, 0, null, 1));
        _columnsRequests.put("created", new P0.e_2.a_2("created", "INTEGER", true, 0, null, 1));
        _columnsRequests.put("user_id", new P0.e_2.a_2("user_id", "TEXT", false, 0, null, 1));
        _columnsRequests.put("vehicle_id", new P0.e_2.a_2("vehicle_id", "INTEGER", true, 0, null, 1));
        final HashSet<P0.e_2.c_2> _foreignKeysRequests = new HashSet<P0.e_2.c_2>(0);
        final HashSet<P0.e_2.e_3> _indicesRequests = new HashSet<P0.e_2.e_3>(0);
        final P0.e_2 _infoRequests = new P0.e_2("requests", _columnsRequests, _foreignKeysRequests, _indicesRequests);
        final P0.e_2 _existingRequests = P0.e_2.a(_db, "requests");
        // Any difference between the expected and actual table, including column type or
        // nullability, makes the open fail with both shapes in the message.
        if (!_infoRequests.equals(_existingRequests)) {
          return new s_2.c_2(false, "requests(com.galdavik.txflexapp.core.communication.rest.db.RestRequest).\n"
                  + " Expected:\n" + _infoRequests + "\n"
                  + " Found:\n" + _existingRequests);
        }
        return new s_2.c_2(true, null);
      }
    }, "f4b31a90311073bd97acc954acd699d3", "112ef620d57f67b248fd102342d7b705");
    final h_2.b_2 _sqliteConfig = h_2.b_2.a(configuration.a)
        .d(configuration.b)
        .c(_openCallback)
        .b();
    final h_2 _helper = configuration.c.a(_sqliteConfig);
    return _helper;
  }

  @Override
  public androidx.room.c_2 g() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Invalidation tracking covers only the `requests` table, with no views or shadow tables.
    return new androidx.room.c_2(this, _shadowTablesMap, _viewTables, "requests");
  }

  @Override
  public Map<Class<?>, List<Class<?>>> p() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(RequestDao.class, RequestDao2.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends O0.a_2>> o() {
    final HashSet<Class<? extends O0.a_2>> _autoMigrationSpecsSet = new HashSet<Class<? extends O0.a_2>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<O0.b_2> j(
      Map<Class<? extends O0.a_2>, O0.a_2> autoMigrationSpecsMap) {
    // No auto-migrations are registered.
    return new ArrayList<>();
  }

  @Override
  public RequestDao getRequestDao() {
    // Double-checked lazy init; the volatile field makes the unsynchronised first read see a fully
    // built DAO.
    if (_requestDao != null) {
      return _requestDao;
    } else {
      synchronized(this) {
        if(_requestDao == null) {
          _requestDao = new RequestDao2(this);
        }
        return _requestDao;
      }
    }
  }
}
