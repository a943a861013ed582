/*
 * Stores and reads LED configuration rows in the `ledconfig` table through the Room database
 * handle passed to the constructor. Each write method wraps its work in a transaction and commits
 * only if no exception escapes. Inserts, deletes and updates go through prebuilt statement
 * adapters, and `clear` uses a reusable shared statement. Each query binds its arguments into a
 * pooled `RoomSQLiteQuery`, reads the cursor, and maps rows to `LedConfig` objects with the
 * private converter. The cursor and the statement are released in `finally` blocks.
 */
package com.evvirel.nebben.db;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.evvirel.nebben.db.models.LedConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class LedConfigDao_Impl extends LedConfigDao {
  private final RoomDatabase __db;

  /**
   * Writes whole rows. If a row with the same key already exists, INSERT OR REPLACE overwrites it
   * instead of failing.
   */
  private final EntityInsertionAdapter<LedConfig> __insertionAdapterOfLedConfig;

  private final EntityDeletionOrUpdateAdapter<LedConfig> __deletionAdapterOfLedConfig;

  private final EntityDeletionOrUpdateAdapter<LedConfig> __updateAdapterOfLedConfig;

  private final SharedSQLiteStatement __preparedStmtOfClear;

  public LedConfigDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfLedConfig = new EntityInsertionAdapter<LedConfig>(__db) {
      @Override
      public String createQuery() {
        // `nullif(?, 0)` sends an id of 0 to the database as NULL. A new object whose id is still
        // 0 is therefore inserted without a caller-chosen key.
        return "INSERT OR REPLACE INTO `ledconfig` (`id`,`device_id`,`idle`,`name`,`sceneNumber`,`posUpIdle`,`posDownIdle`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LedConfig value) {
        // Bind positions 1 to 7 must follow the column order in the INSERT text above. A shift
        // would store values in the wrong columns.
        stmt.bindLong(1, value.getLedConfigId());
        if (value.getDeviceID() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getDeviceID());
        }
        if (value.getIdle() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getIdle());
        }
        if (value.getName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getName());
        }
        // The scene number and both positions are primitives, so they are bound directly with no
        // null branch.
        stmt.bindLong(5, value.getSceneNumber());
        stmt.bindDouble(6, value.getPosUpIdle());
        stmt.bindDouble(7, value.getPosDownIdle());
      }
    };
    this.__deletionAdapterOfLedConfig = new EntityDeletionOrUpdateAdapter<LedConfig>(__db) {
      @Override
      public String createQuery() {
        // Only the id identifies the row to delete, so the object's other fields are ignored. If
        // no row has that id, nothing is removed.
        return "DELETE FROM `ledconfig` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LedConfig value) {
        stmt.bindLong(1, value.getLedConfigId());
      }
    };
    this.__updateAdapterOfLedConfig = new EntityDeletionOrUpdateAdapter<LedConfig>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT stops this statement on a constraint violation, such as a changed `id`
        // colliding with another row. The WHERE clause matches the row by its id.
        return "UPDATE OR ABORT `ledconfig` SET `id` = ?,`device_id` = ?,`idle` = ?,`name` = ?,`sceneNumber` = ?,`posUpIdle` = ?,`posDownIdle` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LedConfig value) {
        stmt.bindLong(1, value.getLedConfigId());
        if (value.getDeviceID() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getDeviceID());
        }
        if (value.getIdle() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getIdle());
        }
        if (value.getName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getName());
        }
        stmt.bindLong(5, value.getSceneNumber());
        stmt.bindDouble(6, value.getPosUpIdle());
        stmt.bindDouble(7, value.getPosDownIdle());
        // Position 8 feeds the WHERE clause with the same id bound at position 1, so the update
        // keeps the row's key unchanged.
        stmt.bindLong(8, value.getLedConfigId());
      }
    };
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // A shared statement is compiled once and reused across calls to `clear` through acquire
        // and release.
        final String _query = "DELETE FROM ledconfig";
        return _query;
      }
    };
  }

  @Override
  public void insert(final List<? extends LedConfig> obj) {
    // Fails fast if called from inside a suspending Room transaction, because this blocking call
    // must not run there.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All elements are inserted inside one transaction. If any insert throws,
      // `setTransactionSuccessful` is skipped and `endTransaction` rolls back every insert from
      // this call.
      __insertionAdapterOfLedConfig.insert(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteLedConfig(final LedConfig ledConfig) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfLedConfig.handle(ledConfig);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateLedConfig(final LedConfig ledConfig) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfLedConfig.handle(ledConfig);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertLedConfigs(final List<LedConfig> ledConfigs) {
    // The body comes from the superclass. Running it between begin and end makes all of its
    // database calls commit or roll back together. Unlike the other write methods, this one makes
    // no suspending-transaction check.
    __db.beginTransaction();
    try {
      super.insertLedConfigs(ledConfigs);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertLedConfig(final LedConfig ledConfig) {
    __db.beginTransaction();
    try {
      super.insertLedConfig(ledConfig);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clear() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction starts and released only after
    // `endTransaction`, so it is handed back even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClear.release(_stmt);
    }
  }

  @Override
  public LedConfig get(final String deviceId, final int sceneNumber) {
    // The comparison uses `=`, so a null `deviceId` is bound as NULL and matches no row under SQL
    // rules. In that case `get` returns null.
    final String _sql = "SELECT * FROM ledconfig WHERE device_id = ? AND sceneNumber = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (deviceId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, deviceId);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, sceneNumber);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final LedConfig _result;
      // Only the first matching row is converted. If several rows share a device and scene, the
      // query does not fix which one is returned.
      if(_cursor.moveToFirst()) {
        _result = __entityCursorConverter_comEvvirelNebbenDbModelsLedConfig(_cursor);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<LedConfig> getAll() {
    final String _sql = "SELECT * FROM ledconfig";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // The cursor's row count presizes the list. An empty table yields an empty list, not null.
      final List<LedConfig> _result = new ArrayList<LedConfig>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final LedConfig _item = __entityCursorConverter_comEvvirelNebbenDbModelsLedConfig(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int count(final String id) {
    // As in `get`, a null `id` matches nothing, so the count comes back as 0.
    final String _sql = "SELECT COUNT(*) FROM ledconfig WHERE device_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // COUNT(*) always yields one row, so the 0 fallback applies only if the cursor unexpectedly
      // has no rows.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  private LedConfig __entityCursorConverter_comEvvirelNebbenDbModelsLedConfig(
      final Cursor cursor) {
    // `getColumnIndex` returns -1 for a column missing from the result. Each field below then
    // falls back to null for strings or 0 for numbers instead of throwing.
    final int _cursorIndexOfLedConfigId = cursor.getColumnIndex("id");
    final int _cursorIndexOfDeviceID = cursor.getColumnIndex("device_id");
    final int _cursorIndexOfIdle = cursor.getColumnIndex("idle");
    final int _cursorIndexOfName = cursor.getColumnIndex("name");
    final int _cursorIndexOfSceneNumber = cursor.getColumnIndex("sceneNumber");
    final int _cursorIndexOfPosUpIdle = cursor.getColumnIndex("posUpIdle");
    final int _cursorIndexOfPosDownIdle = cursor.getColumnIndex("posDownIdle");
    final String _tmpDeviceID;
    if (_cursorIndexOfDeviceID == -1) {
      _tmpDeviceID = null;
    } else {
      _tmpDeviceID = cursor.getString(_cursorIndexOfDeviceID);
    }
    final String _tmpIdle;
    if (_cursorIndexOfIdle == -1) {
      _tmpIdle = null;
    } else {
      _tmpIdle = cursor.getString(_cursorIndexOfIdle);
    }
    final String _tmpName;
    if (_cursorIndexOfName == -1) {
      _tmpName = null;
    } else {
      _tmpName = cursor.getString(_cursorIndexOfName);
    }
    final int _tmpSceneNumber;
    if (_cursorIndexOfSceneNumber == -1) {
      _tmpSceneNumber = 0;
    } else {
      _tmpSceneNumber = cursor.getInt(_cursorIndexOfSceneNumber);
    }
    final float _tmpPosUpIdle;
    if (_cursorIndexOfPosUpIdle == -1) {
      _tmpPosUpIdle = 0;
    } else {
      _tmpPosUpIdle = cursor.getFloat(_cursorIndexOfPosUpIdle);
    }
    final float _tmpPosDownIdle;
    if (_cursorIndexOfPosDownIdle == -1) {
      _tmpPosDownIdle = 0;
    } else {
      _tmpPosDownIdle = cursor.getFloat(_cursorIndexOfPosDownIdle);
    }
    // The constructor takes no id. The id is set afterwards, and only when the `id` column is
    // present in the cursor.
    LedConfig _entity = new LedConfig(_tmpDeviceID,_tmpIdle,_tmpName,_tmpSceneNumber,_tmpPosUpIdle,_tmpPosDownIdle);
    if (_cursorIndexOfLedConfigId == -1) {
    } else {
      final long _tmpLedConfigId;
      _tmpLedConfigId = cursor.getLong(_cursorIndexOfLedConfigId);
      _entity.setLedConfigId(_tmpLedConfigId);
    }
    return _entity;
  }

  /**
   * The entity needs no type converters, so an empty list is returned.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
