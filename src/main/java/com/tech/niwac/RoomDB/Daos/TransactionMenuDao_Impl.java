/*
 * Stores and reads transaction menu rows in the TransactionMenu table through Room. Each row holds
 * a display type, an id and a sub-type list. DataConverters turns that list into one text column
 * on write and back into a list on read. Writes run as suspend functions inside a transaction.
 * Reads return LiveData that re-runs its query whenever the table is invalidated, so a reset or
 * insertAll pushes fresh results to observers. The insertion adapter, the delete statement and the
 * converter are built once in the constructor and reused by every call.
 */
package com.tech.niwac.RoomDB.Daos;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.tech.niwac.RoomDB.DataConverters;
import com.tech.niwac.model.getModel.MDSubTypeTransactionMenu;
import com.tech.niwac.model.getModel.MDTransactionMenu;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

@SuppressWarnings("unchecked")
public final class TransactionMenuDao_Impl implements TransactionMenuDao {
  /**
   * Supplies the transactions, the transaction executor and the invalidation tracker used by every
   * method here.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<MDTransactionMenu> __insertionAdapterOfMDTransactionMenu;

  /**
   * Compiled once and shared, so reset must acquire it and then release it so that the next caller
   * can reuse it.
   */
  private final SharedSQLiteStatement __preparedStmtOfReset;

  private final DataConverters __dataConverters = new DataConverters();

  public TransactionMenuDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMDTransactionMenu = new EntityInsertionAdapter<MDTransactionMenu>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT means a constraint conflict on any row throws and stops the statement. In
        // insertAll that also skips setTransactionSuccessful, so the whole batch is rolled back.
        return "INSERT OR ABORT INTO `TransactionMenu` (`display_type`,`id`,`sub_types`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MDTransactionMenu value) {
        // Parameters are 1-based and follow the column order in the query: 1 display_type, 2 id, 3
        // sub_types. A null field binds SQL NULL.
        if (value.getDisplay_type() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getDisplay_type());
        }
        if (value.getId() == null) {
          stmt.bindNull(2);
        } else {
          // The Integer id is unboxed and widened to long, so 42 binds as 42L.
          stmt.bindLong(2, value.getId());
        }
        // The converter's string form of the sub-type list goes into one text column. If the
        // converter returns null, the column is stored as NULL.
        final String _tmp = __dataConverters.fromTransactionMenu(value.getSub_types());
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp);
        }
      }
    };
    this.__preparedStmtOfReset = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // There is no WHERE clause, so every row of the table is removed.
        final String _query = "Delete  From TransactionMenu";
        return _query;
      }
    };
  }

  @Override
  public Object insertAll(final List<MDTransactionMenu> ledgerList,
      final Continuation<? super Unit> continuation) {
    // Passing true runs the block on the database's transaction executor. The returned Object is
    // what the suspend call yields to its Kotlin caller.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // Inserts each entity in list order with the same compiled statement. An empty list
          // inserts nothing and still commits.
          __insertionAdapterOfMDTransactionMenu.insert(ledgerList);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object reset(final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The statement is acquired before the transaction and released in finally, after
        // endTransaction, so it goes back to the pool even when the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfReset.acquire();
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfReset.release(_stmt);
        }
      }
    }, continuation);
  }

  @Override
  public LiveData<List<MDTransactionMenu>> TransactionMenu() {
    final String _sql = "Select * From TransactionMenu";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Observes the TransactionMenu table, and each invalidation re-runs call on a background
    // thread and posts the new list. The false flag means the query does not run inside a
    // transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"TransactionMenu"}, false, new Callable<List<MDTransactionMenu>>() {
      @Override
      public List<MDTransactionMenu> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfDisplayType = CursorUtil.getColumnIndexOrThrow(_cursor, "display_type");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfSubTypes = CursorUtil.getColumnIndexOrThrow(_cursor, "sub_types");
          // getCount only sizes the list. An empty table yields an empty list, never null.
          final List<MDTransactionMenu> _result = new ArrayList<MDTransactionMenu>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final MDTransactionMenu _item;
            final String _tmpDisplay_type;
            if (_cursor.isNull(_cursorIndexOfDisplayType)) {
              _tmpDisplay_type = null;
            } else {
              _tmpDisplay_type = _cursor.getString(_cursorIndexOfDisplayType);
            }
            final Integer _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getInt(_cursorIndexOfId);
            }
            final List<MDSubTypeTransactionMenu> _tmpSub_types;
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfSubTypes)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfSubTypes);
            }
            // The converter receives null when the column is NULL, so what a NULL sub_types
            // becomes is decided by DataConverters.
            _tmpSub_types = __dataConverters.toTransactionMenu(_tmp);
            _item = new MDTransactionMenu(_tmpDisplay_type,_tmpId,_tmpSub_types);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Every re-run of call reuses the same query, so it is released only when the callable
        // itself is collected.
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<MDTransactionMenu> getTransactionSingleMenu(final int id) {
    final String _sql = "Select * From TransactionMenu Where id =? ";
    // There is one bound argument, and the id is fixed when the LiveData is created, so watching a
    // different id needs a new call.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    return __db.getInvalidationTracker().createLiveData(new String[]{"TransactionMenu"}, false, new Callable<MDTransactionMenu>() {
      @Override
      public MDTransactionMenu call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfDisplayType = CursorUtil.getColumnIndexOrThrow(_cursor, "display_type");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfSubTypes = CursorUtil.getColumnIndexOrThrow(_cursor, "sub_types");
          final MDTransactionMenu _result;
          // Only the first matching row is mapped. With no match, the LiveData emits null.
          if(_cursor.moveToFirst()) {
            final String _tmpDisplay_type;
            if (_cursor.isNull(_cursorIndexOfDisplayType)) {
              _tmpDisplay_type = null;
            } else {
              _tmpDisplay_type = _cursor.getString(_cursorIndexOfDisplayType);
            }
            final Integer _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getInt(_cursorIndexOfId);
            }
            final List<MDSubTypeTransactionMenu> _tmpSub_types;
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfSubTypes)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfSubTypes);
            }
            _tmpSub_types = __dataConverters.toTransactionMenu(_tmp);
            _result = new MDTransactionMenu(_tmpDisplay_type,_tmpId,_tmpSub_types);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  public static List<Class<?>> getRequiredConverters() {
    // The list is empty because this class creates DataConverters itself instead of getting it
    // from the database.
    return Collections.emptyList();
  }
}
