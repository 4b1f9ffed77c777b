/*
 * Writes MDSummary rows into the SummaryData table and reads them back as LiveData. insertSummary,
 * insertAll and reset each run one transaction through CoroutinesRoom.execute. Both reads register
 * on SummaryData with the invalidation tracker, so a write through any of those three methods
 * makes active observers rerun their query. Both reads decode rows through readRow and return only
 * the cursor's first row, or null when the query finds nothing.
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
import com.tech.niwac.model.getModel.MDSummary;
import com.tech.niwac.model.getModel.MDSummaryLedgerRoom;
import com.tech.niwac.model.getModel.MDTransactionType;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Room access object for the SummaryData table. The ledger_rooms list and the transaction_type
 * object are kept as JSON text through DataConverters; the totals are text columns.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class SummaryDao_Impl implements SummaryDao {
  // The database that every statement, transaction and LiveData query in this class runs against.
  private final RoomDatabase __db;

  // Built once in the constructor; insertSummary and insertAll both insert through it.
  private final EntityInsertionAdapter<MDSummary> __insertionAdapterOfMDSummary;

  // One reusable DELETE statement; reset acquires it and releases it on every run.
  private final SharedSQLiteStatement __preparedStmtOfReset;

  // A single converter instance, used both when binding rows and in readRow.
  private final DataConverters __dataConverters = new DataConverters();

  public SummaryDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Values are bound by position 1 to 6 in the column order of createQuery, so reordering the
    // columns there needs matching bind indexes.
    this.__insertionAdapterOfMDSummary = new EntityInsertionAdapter<MDSummary>(__db) {
      @Override
      public String createQuery() {
        // REPLACE, as the DAO declares: a summary with a stored id overwrites that row, and a null
        // id lets AUTOINCREMENT pick one.
        return "INSERT OR REPLACE INTO `SummaryData` (`id`,`ledger_rooms`,`total_balance`,`total_credit`,`total_debit`,`transaction_type`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MDSummary value) {
        // Each nullable field gets the same null check, so a null property is stored as SQL NULL
        // and readRow turns it back into null.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        // When the converter returns null, column 2 is stored as NULL and readRow later passes
        // that null to toSummary.
        final String _tmp = __dataConverters.fromSummary(value.getLedger_rooms());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp);
        }
        if (value.getTotal_balance() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTotal_balance());
        }
        if (value.getTotal_credit() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTotal_credit());
        }
        if (value.getTotal_debit() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getTotal_debit());
        }
        final String _tmp_1 = __dataConverters.fromSummaryTransaction(value.getTransaction_type());
        if (_tmp_1 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, _tmp_1);
        }
      }
    };
    // Takes no arguments and deletes every row of the table.
    this.__preparedStmtOfReset = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM SummaryData";
        return _query;
      }
    };
  }

  @Override
  public Object insertSummary(final MDSummary mdLedgerListing,
      final Continuation<? super Unit> $completion) {
    // The true flag runs the callable as transactional work. The returned Object is how Java sees
    // a Kotlin suspend function, so callers suspend until the row is written.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfMDSummary.insert(mdLedgerListing);
          // Marked successful only after the insert returns. If it throws, endTransaction in the
          // finally block rolls the write back.
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object insertAll(final List<MDSummary> ledgerList,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // The whole list is inserted in one transaction, so a failure partway leaves none of the
          // batch stored. An empty list commits nothing.
          __insertionAdapterOfMDSummary.insert(ledgerList);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object reset(final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // Acquired before the transaction and released in the finally block after endTransaction,
        // so the shared statement is handed back even when the delete throws.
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
    }, $completion);
  }

  @Override
  public LiveData<MDSummary> getSummary() {
    final String _sql = "SELECT * FROM SummaryData";
    // No bind arguments, because the query has no placeholders.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[]{"SummaryData"}, false, new Callable<MDSummary>() {
      @Override
      public MDSummary call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // The query has no ORDER BY, so when insertAll has stored three summaries, observers
          // receive whichever row SQLite returns first.
          return _cursor.moveToFirst() ? readRow(_cursor) : null;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The statement is reused on every rerun, so it is released only when the callable itself
        // is garbage collected.
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<MDSummary> getLegderRoom(final int id) {
    final String _sql = "SELECT * FROM SummaryData WHERE id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The id is bound at position 1. For example, getLegderRoom(5) queries WHERE id=5 and emits
    // null if no such row exists.
    _statement.bindLong(_argIndex, id);
    return __db.getInvalidationTracker().createLiveData(new String[]{"SummaryData"}, false, new Callable<MDSummary>() {
      @Override
      public MDSummary call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          return _cursor.moveToFirst() ? readRow(_cursor) : null;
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

  /** Reads the cursor's current row; the cursor must come from SELECT * on SummaryData. */
  private MDSummary readRow(final Cursor _cursor) {
    // Columns are looked up by name, so their order in SELECT * does not matter. A missing column
    // throws.
    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
    final int _cursorIndexOfLedgerRooms = CursorUtil.getColumnIndexOrThrow(_cursor, "ledger_rooms");
    final int _cursorIndexOfTotalBalance = CursorUtil.getColumnIndexOrThrow(_cursor, "total_balance");
    final int _cursorIndexOfTotalCredit = CursorUtil.getColumnIndexOrThrow(_cursor, "total_credit");
    final int _cursorIndexOfTotalDebit = CursorUtil.getColumnIndexOrThrow(_cursor, "total_debit");
    final int _cursorIndexOfTransactionType = CursorUtil.getColumnIndexOrThrow(_cursor, "transaction_type");
    // isNull is checked first so that a NULL id becomes a null Integer rather than a number.
    final Integer _tmpId = _cursor.isNull(_cursorIndexOfId) ? null : _cursor.getInt(_cursorIndexOfId);
    final String _tmp = _cursor.isNull(_cursorIndexOfLedgerRooms) ? null : _cursor.getString(_cursorIndexOfLedgerRooms);
    final List<MDSummaryLedgerRoom> _tmpLedger_rooms = __dataConverters.toSummary(_tmp);
    final String _tmpTotal_balance = _cursor.isNull(_cursorIndexOfTotalBalance) ? null : _cursor.getString(_cursorIndexOfTotalBalance);
    final String _tmpTotal_credit = _cursor.isNull(_cursorIndexOfTotalCredit) ? null : _cursor.getString(_cursorIndexOfTotalCredit);
    final String _tmpTotal_debit = _cursor.isNull(_cursorIndexOfTotalDebit) ? null : _cursor.getString(_cursorIndexOfTotalDebit);
    final String _tmp_1 = _cursor.isNull(_cursorIndexOfTransactionType) ? null : _cursor.getString(_cursorIndexOfTransactionType);
    final MDTransactionType _tmpTransaction_type = __dataConverters.toSummaryTransaction(_tmp_1);
    return new MDSummary(_tmpId, _tmpLedger_rooms, _tmpTotal_balance, _tmpTotal_credit, _tmpTotal_debit, _tmpTransaction_type);
  }

  // Returns an empty list because this class needs no converter instance supplied from outside; it
  // creates DataConverters itself in its field.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
