package com.galdavik.txflexapp.dataaccess.logging;

import N0.s_2;

import S0.g_2;
import S0.h_2;

import app.logging.LoggingInfoDao;
import app.logging.LoggingInfoDaoImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class LoggingRoomDatabase_Impl extends LoggingRoomDatabase {
  public volatile LoggingInfoDao _loggingDao;

  @Override
  public h_2 h(N0.f_2 config) {
    // The 3 is the schema version this helper expects; the two hash strings below must match the
    // identity hash stored in room_master_table.
    final s_2 _openCallback = new s_2(config, new s_2.b_2(3) {
      @Override
      public void a(g_2 _db) {
        _db.q("CREATE TABLE IF NOT EXISTS `LoggingInfo` (`key` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `Timestamp` INTEGER NOT NULL, `Loglevel` INTEGER NOT NULL, `Type` TEXT, `SyncstatusSky` INTEGER NOT NULL, `SyncstatusServer` INTEGER NOT NULL, `Logging` TEXT)");
        _db.q("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Row id 42 holds the identity hash that is checked against the expected hash when the
        // database is opened.
        _db.q("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '5673f78a28440dc6cc53f52badec23f6')");
      }

      @Override
      public void b(g_2 _db) {
        // Drops the table during destructive recreation, then notifies every registered callback
        // with the same database.
        _db.q("DROP TABLE IF EXISTS `LoggingInfo`");
        if (LoggingRoomDatabase_Impl.this.h != null) {
          for (int _i = 0, _size = LoggingRoomDatabase_Impl.this.h.size(); _i < _size; _i++) {
            LoggingRoomDatabase_Impl.this.h.get(_i).b(_db);
          }
        }
      }

      @Override
      public void c(g_2 _db) {
        if (LoggingRoomDatabase_Impl.this.h != null) {
          for (int _i = 0, _size = LoggingRoomDatabase_Impl.this.h.size(); _i < _size; _i++) {
            LoggingRoomDatabase_Impl.this.h.get(_i).a(_db);
          }
        }
      }

      @Override
      public void d(g_2 _db) {
        // The opened database is stored before callbacks run, so a callback can already use this
        // instance.
        LoggingRoomDatabase_Impl.this.a = _db;
        LoggingRoomDatabase_Impl.this.v(_db);
        if (LoggingRoomDatabase_Impl.this.h != null) {
          for (int _i = 0, _size = LoggingRoomDatabase_Impl.this.h.size(); _i < _size; _i++) {
            LoggingRoomDatabase_Impl.this.h.get(_i).c(_db);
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
        // Expected schema for LoggingInfo; each column entry gives type, not-null flag and
        // primary-key position, and only key has position 1.
        final HashMap<String, P0.e_2.a_2> _columnsLoggingInfo = new HashMap<String, P0.e_2.a_2>(7);
        _columnsLoggingInfo.put("key", new P0.e_2.a_2("key", "INTEGER", true, 1, null, 1));
        _columnsLoggingInfo.put("Timestamp", new P0.e_2.a_2("Timestamp", "INTEGER", true, 0, null, 1));
        _columnsLoggingInfo.put("Loglevel", new P0.e_2.a_2("Loglevel", "INTEGER", true, 0, null, 1));
        _columnsLoggingInfo.put("Type", new P0.e_2.a_2("Type", "TEXT", false, 0, null, 1));
        _columnsLoggingInfo.put("SyncstatusSky", new P0.e_2.a_2("SyncstatusSky", "INTEGER", true, 0, null, 1));
        _columnsLoggingInfo.put("SyncstatusServer", new P0.e_2.a_2("SyncstatusServer", "INTEGER", true, 0, null, 1));
        _columnsLoggingInfo.put("Logging", new P0.e_2.a_2("Logging", "TEXT", false, 0, null, 1));
        final HashSet<P0.e_2.c_2> _foreignKeysLoggingInfo = new HashSet<P0.e_2.c_2>(0);
        final HashSet<P0.e_2.e_3> _indicesLoggingInfo = new HashSet<P0.e_2.e_3>(0);
        final P0.e_2 _infoLoggingInfo = new P0.e_2("LoggingInfo", _columnsLoggingInfo, _foreignKeysLoggingInfo, _indicesLoggingInfo);
        final P0.e_2 _existingLoggingInfo = P0.e_2.a(_db, "LoggingInfo");
        // Any difference in columns, foreign keys or indices from the table on disk fails
        // validation, and the message shows both shapes.
        if (! _infoLoggingInfo.equals(_existingLoggingInfo)) {
          return new s_2.c_2(false, "LoggingInfo(com.galdavik.txflexapp.logging.LoggingInfo).\n"
                  + " Expected:\n" + _infoLoggingInfo + "\n"
                  + " Found:\n" + _existingLoggingInfo);
        }
        return new s_2.c_2(true, null);
      }
    }, "5673f78a28440dc6cc53f52badec23f6", "217d64ccf1487f0e3186b98acdb8006c");
    final h_2.b_2 _sqliteConfig = h_2.b_2.a(config.a)
        .d(config.b)
        .c(_openCallback)
        .b();
    final h_2 _helper = config.c.a(_sqliteConfig);
    return _helper;
  }

  @Override
  public androidx.room.c_2 g() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new androidx.room.c_2(this, _shadowTablesMap, _viewTables, "LoggingInfo");
  }

  @Override
  public LoggingInfoDao loggingDao() {
    // Double-checked lazy init: the volatile field lets the fast path skip the lock, and the
    // second check inside the lock stops two threads each creating a DAO.
    if (_loggingDao != null) {
      return _loggingDao;
    } else {
      synchronized(this) {
        if(_loggingDao == null) {
          _loggingDao = new LoggingInfoDaoImpl(this);
        }
        return _loggingDao;
      }
    }
  }

  @Override
  public List<O0.b_2> j(Map<Class<? extends O0.a_2>, O0.a_2> specs) {
    // No auto migrations are generated, so only the hand-written migration applies.
    return new ArrayList<O0.b_2>();
  }

  @Override
  public Set<Class<? extends O0.a_2>> o() {
    return new HashSet<Class<? extends O0.a_2>>();
  }

  @Override
  public Map<Class<?>, List<Class<?>>> p() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(LoggingInfoDao.class, LoggingInfoDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }
}
