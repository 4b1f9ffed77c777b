/*
 * Stores and reads ledger rows in the LedgerList SQLite table through Room. Each MDLedgerListing
 * becomes twenty bound columns and is rebuilt from them on read. Nested objects such as
 * transactions, business and currency pass through one shared DataConverters instance as text,
 * nullable flags are stored as 0/1 integers and nullable amounts as doubles, so the write binders
 * and the two read mappers must keep the same column names and order. Insert, insert-all, update
 * and reset are suspending calls, and each runs inside its own database transaction. The two reads
 * return LiveData that re-runs its query whenever the table is reported changed.
 */
package com.tech.niwac.RoomDB.Daos;

import android.app.Activity;
import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.tech.niwac.RoomDB.DataConverters;
import com.tech.niwac.model.getModel.MDCurrency;
import com.tech.niwac.model.getModel.MDLatestTransaction;
import com.tech.niwac.model.getModel.MDLedgerListing;
import com.tech.niwac.model.getModel.MDLedgerRoom;
import com.tech.niwac.model.getModel.MDTransactionType;
import com.tech.niwac.model.getModel.MDWithBusiness;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * All state is fixed in the constructor: the database handle, two entity adapters, one converter
 * instance and one shared delete statement, each tied to the same database.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class LedgerListDao_Impl implements LedgerListDao {
  // Database handle used for every transaction, query and invalidation lookup in this class; the
  // adapters and the shared statement are built against this same instance.
  private final RoomDatabase __db;

  // Writes whole MDLedgerListing rows with INSERT OR ABORT, so a constraint conflict such as a
  // repeated key fails the statement with an exception instead of replacing the existing row.
  private final EntityInsertionAdapter<MDLedgerListing> __insertionAdapterOfMDLedgerListing;

  // Rewrites every column of the row whose pId equals the entity's pId; in this class it is used
  // only for updates.
  private final EntityDeletionOrUpdateAdapter<MDLedgerListing> __updateAdapterOfMDLedgerListing;

  // One converter is shared by both binders and both read mappers; each nested object goes to text
  // and back through a matching from/to pair, so changing one direction requires the other to
  // match.
  private final DataConverters __dataConverters = new DataConverters();

  // Reusable statement for reset; every use must be bracketed by acquire and release so the
  // statement can be handed out again.
  private final SharedSQLiteStatement __preparedStmtOfReset;

  // Wires the adapters and the shared statement to the given database; each supplies its SQL
  // through createQuery, and nothing is executed here.
  public LedgerListDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Insert adapter: EntityInsertionAdapter calls createQuery for the SQL and bind once per
    // entity on every insert.
    this.__insertionAdapterOfMDLedgerListing = new EntityInsertionAdapter<MDLedgerListing>(__db) {
      @Override
      public String createQuery() {
        // The twenty column names here fix placeholder positions 1 to 20; bind below must fill
        // them in exactly this order, and the read mappers look the same names up.
        return "INSERT OR ABORT INTO `LedgerList` (`pId`,`id`,`latest_transaction`,`user_demo_transaction`,`current_transaction_type`,`transactions`,`with_business`,`total_credit`,`offlineTotalCredit`,`offlineTotalDebit`,`total_debit`,`total_balance`,`offlineTotalBalance`,`currency`,`red_dot`,`invite_sent`,`one_way_ledger`,`business_on_ciwac`,`cancelled_connect_request`,`verification_status`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MDLedgerListing value) {
        // pId is an Integer widened to long for binding; for example, pId 15 binds as 15 at
        // position 1.
        if (value.getPId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getPId());
        }
        if (value.getId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getId());
        }
        // The nested object is turned into text by the converter; if the converter returns null,
        // the column stores NULL, and on read toLatestTransaction then receives null.
        final String _tmp = __dataConverters.fromLatestTransaction(value.getLatest_transaction());
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp);
        }
        // Uses the same converter pair as latest_transaction, so both columns share one text form
        // and both read back as MDLatestTransaction.
        final String _tmp_1 = __dataConverters.fromLatestTransaction(value.getUser_demo_transaction());
        if (_tmp_1 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp_1);
        }
        // The converter is named for summaries but takes the current transaction type; on read,
        // toSummaryTransaction restores an MDTransactionType from this text.
        final String _tmp_2 = __dataConverters.fromSummaryTransaction(value.getCurrent_transaction_type());
        if (_tmp_2 == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmp_2);
        }
        // The whole MDLedgerRoom is stored as one text value in the transactions column, not as
        // separate rows.
        final String _tmp_3 = __dataConverters.fromMDLedgerRoom(value.getTransactions());
        if (_tmp_3 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, _tmp_3);
        }
        // The business object is stored as text; on read, toMDWithBusiness rebuilds it.
        final String _tmp_4 = __dataConverters.fromMDWithBusiness(value.getWith_business());
        if (_tmp_4 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, _tmp_4);
        }
        // The six amount columns bind as doubles in column-list order: credit, offline credit,
        // offline debit, debit, balance, offline balance. Debit comes after the two offline
        // values, so positions 8 to 13 must follow that list, not the order of the getters.
        if (value.getTotal_credit() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindDouble(8, value.getTotal_credit());
        }
        if (value.getOfflineTotalCredit() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindDouble(9, value.getOfflineTotalCredit());
        }
        if (value.getOfflineTotalDebit() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindDouble(10, value.getOfflineTotalDebit());
        }
        if (value.getTotal_debit() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindDouble(11, value.getTotal_debit());
        }
        // total_balance is bound as given and is not computed from credit and debit here; the
        // stored value is whatever the entity holds.
        if (value.getTotal_balance() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindDouble(12, value.getTotal_balance());
        }
        if (value.getOfflineTotalBalance() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindDouble(13, value.getOfflineTotalBalance());
        }
        // Currency is stored as text through its own converter; a null currency becomes NULL.
        final String _tmp_5 = __dataConverters.fromMDCurrency(value.getCurrency());
        if (_tmp_5 == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, _tmp_5);
        }
        // Booleans are stored as 0/1 integers
        final Integer _tmp_6;
        // Three states survive: null stays NULL, true becomes 1 and false becomes 0. For example,
        // red_dot false binds 0 at position 15.
        if (value.getRed_dot() == null) {
          _tmp_6 = null;
        } else {
          _tmp_6 = value.getRed_dot() ? 1 : 0;
        }
        if (_tmp_6 == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindLong(15, _tmp_6);
        }
        final Integer _tmp_7;
        // Same three-state mapping for invite_sent at position 16.
        if (value.getInvite_sent() == null) {
          _tmp_7 = null;
        } else {
          _tmp_7 = value.getInvite_sent() ? 1 : 0;
        }
        if (_tmp_7 == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindLong(16, _tmp_7);
        }
        final Integer _tmp_8;
        // Same three-state mapping for one_way_ledger at position 17.
        if (value.getOne_way_ledger() == null) {
          _tmp_8 = null;
        } else {
          _tmp_8 = value.getOne_way_ledger() ? 1 : 0;
        }
        if (_tmp_8 == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindLong(17, _tmp_8);
        }
        final Integer _tmp_9;
        // Same three-state mapping for business_on_ciwac at position 18.
        if (value.getBusiness_on_ciwac() == null) {
          _tmp_9 = null;
        } else {
          _tmp_9 = value.getBusiness_on_ciwac() ? 1 : 0;
        }
        if (_tmp_9 == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindLong(18, _tmp_9);
        }
        final Integer _tmp_10;
        // Same three-state mapping for cancelled_connect_request at position 19.
        if (value.getCancelled_connect_request() == null) {
          _tmp_10 = null;
        } else {
          _tmp_10 = value.getCancelled_connect_request() ? 1 : 0;
        }
        if (_tmp_10 == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindLong(19, _tmp_10);
        }
        // verification_status is a plain string and needs no converter; it is the last of the
        // twenty placeholders.
        if (value.getVerification_status() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getVerification_status());
        }
      }
    };
    // Update adapter: handle calls bind for the entity, executes the statement and reports how
    // many rows changed.
    this.__updateAdapterOfMDLedgerListing = new EntityDeletionOrUpdateAdapter<MDLedgerListing>(__db) {
      @Override
      public String createQuery() {
        // Uses the same twenty SET columns as the insert plus a twenty-first placeholder for the
        // WHERE. The row is found by pId, and pId is written back with the same value.
        return "UPDATE OR ABORT `LedgerList` SET `pId` = ?,`id` = ?,`latest_transaction` = ?,`user_demo_transaction` = ?,`current_transaction_type` = ?,`transactions` = ?,`with_business` = ?,`total_credit` = ?,`offlineTotalCredit` = ?,`offlineTotalDebit` = ?,`total_debit` = ?,`total_balance` = ?,`offlineTotalBalance` = ?,`currency` = ?,`red_dot` = ?,`invite_sent` = ?,`one_way_ledger` = ?,`business_on_ciwac` = ?,`cancelled_connect_request` = ?,`verification_status` = ? WHERE `pId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MDLedgerListing value) {
        if (value.getPId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getPId());
        }
        if (value.getId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getId());
        }
        // Same converter call as the insert binder, so an updated row stores the same text as a
        // freshly inserted one.
        final String _tmp = __dataConverters.fromLatestTransaction(value.getLatest_transaction());
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp);
        }
        final String _tmp_1 = __dataConverters.fromLatestTransaction(value.getUser_demo_transaction());
        if (_tmp_1 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp_1);
        }
        final String _tmp_2 = __dataConverters.fromSummaryTransaction(value.getCurrent_transaction_type());
        if (_tmp_2 == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmp_2);
        }
        final String _tmp_3 = __dataConverters.fromMDLedgerRoom(value.getTransactions());
        if (_tmp_3 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, _tmp_3);
        }
        final String _tmp_4 = __dataConverters.fromMDWithBusiness(value.getWith_business());
        if (_tmp_4 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, _tmp_4);
        }
        // Amounts bind in the same order as in the insert binder, at positions 8 to 13.
        if (value.getTotal_credit() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindDouble(8, value.getTotal_credit());
        }
        if (value.getOfflineTotalCredit() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindDouble(9, value.getOfflineTotalCredit());
        }
        if (value.getOfflineTotalDebit() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindDouble(10, value.getOfflineTotalDebit());
        }
        if (value.getTotal_debit() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindDouble(11, value.getTotal_debit());
        }
        if (value.getTotal_balance() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindDouble(12, value.getTotal_balance());
        }
        if (value.getOfflineTotalBalance() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindDouble(13, value.getOfflineTotalBalance());
        }
        final String _tmp_5 = __dataConverters.fromMDCurrency(value.getCurrency());
        if (_tmp_5 == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, _tmp_5);
        }
        final Integer _tmp_6;
        // Same null/1/0 flag mapping as the insert binder, here at positions 15 to 19.
        if (value.getRed_dot() == null) {
          _tmp_6 = null;
        } else {
          _tmp_6 = value.getRed_dot() ? 1 : 0;
        }
        if (_tmp_6 == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindLong(15, _tmp_6);
        }
        final Integer _tmp_7;
        if (value.getInvite_sent() == null) {
          _tmp_7 = null;
        } else {
          _tmp_7 = value.getInvite_sent() ? 1 : 0;
        }
        if (_tmp_7 == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindLong(16, _tmp_7);
        }
        final Integer _tmp_8;
        if (value.getOne_way_ledger() == null) {
          _tmp_8 = null;
        } else {
          _tmp_8 = value.getOne_way_ledger() ? 1 : 0;
        }
        if (_tmp_8 == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindLong(17, _tmp_8);
        }
        final Integer _tmp_9;
        if (value.getBusiness_on_ciwac() == null) {
          _tmp_9 = null;
        } else {
          _tmp_9 = value.getBusiness_on_ciwac() ? 1 : 0;
        }
        if (_tmp_9 == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindLong(18, _tmp_9);
        }
        final Integer _tmp_10;
        if (value.getCancelled_connect_request() == null) {
          _tmp_10 = null;
        } else {
          _tmp_10 = value.getCancelled_connect_request() ? 1 : 0;
        }
        if (_tmp_10 == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindLong(19, _tmp_10);
        }
        if (value.getVerification_status() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getVerification_status());
        }
        // Primary key for the WHERE clause
        if (value.getPId() == null) {
          // With a null pId the WHERE reads pId = NULL, which SQL never treats as true, so no row
          // changes and no error is raised.
          stmt.bindNull(21);
        } else {
          // For example, pId 7 binds 7 at positions 1 and 21, so only the row with pId 7 is
          // rewritten.
          stmt.bindLong(21, value.getPId());
        }
      }
    };
    // Deletes every row of LedgerList, with no WHERE clause; the statement takes no arguments, so
    // one compiled copy serves every reset.
    this.__preparedStmtOfReset = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "Delete  From LedgerList";
        return _query;
      }
    };
  }

  // Suspends the caller while a single insert runs. The begin/commit around the insert means a
  // failed insert leaves the table unchanged and the exception reaches the calling coroutine.
  @Override
  public Object insertLedger(final MDLedgerListing mdLedgerListing,
      final Continuation<? super Unit> $completion) {
    // The true flag runs the callable on Room's transaction executor; the returned Object follows
    // the Kotlin suspend convention of either a suspension marker or the final Unit.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // INSERT OR ABORT: a conflicting row throws here, before the transaction is marked
          // successful.
          __insertionAdapterOfMDLedgerListing.insert(mdLedgerListing);
          // The transaction is marked successful only after insert returns; if insert throws,
          // endTransaction in the finally block rolls the write back.
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // All rows go in as one transaction. If any row conflicts, the exception stops the batch and the
  // rows already inserted by this call roll back too; for example, a three-item list whose third
  // item conflicts adds no rows. An empty list commits an empty transaction.
  @Override
  public Object insertAll(final List<MDLedgerListing> ledgerList,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // Reuses one compiled statement and rebinds it for each element in list order.
          __insertionAdapterOfMDLedgerListing.insert(ledgerList);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // handle returns the number of rows changed, and that count is not passed on, so a ledger whose
  // pId matches no row completes normally with nothing written.
  @Override
  public Object updateLedger(final MDLedgerListing ledger,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // Binds positions 1 to 21 from this ledger and executes one UPDATE inside the
          // transaction opened above.
          __updateAdapterOfMDLedgerListing.handle(ledger);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Delegates to updateLedger with the same continuation, so its transaction, result and no-match
  // behaviour are exactly those of updateLedger.
  @Override
  public Object loadLedgerRoomTransactions(final Activity activity, final MDLedgerListing ledger,
      final Continuation<? super Unit> $completion) {
    // The fetched room carries the stored row's pId, so it is written as an update of that row.
    return updateLedger(ledger, $completion);
  }

  // Empties the table inside a transaction; once the change is seen, getLedgers observers receive
  // an empty list.
  @Override
  public Object reset(final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // acquire happens before the transaction and release sits in the outer finally, so the
        // shared statement is returned even when the delete or the commit throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfReset.acquire();
        try {
          __db.beginTransaction();
          try {
            // The deleted-row count is not used; an already empty table deletes zero rows without
            // error.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfReset.release(_stmt);
        }
      }
    }, $completion);
  }

  // Returns LiveData of every row. The query does not run here; it runs in the callable while the
  // LiveData is active and again each time LedgerList is reported invalidated.
  @Override
  public LiveData<List<MDLedgerListing>> getLedgers() {
    final String _sql = "Select * From LedgerList";
    // Pooled query with zero arguments; it is kept for the LiveData's lifetime and released only
    // in finalize below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // false means the read is not wrapped in a transaction; the array names the tables whose
    // changes re-trigger the callable.
    return __db.getInvalidationTracker().createLiveData(new String[]{"LedgerList"}, false, new Callable<List<MDLedgerListing>>() {
      @Override
      public List<MDLedgerListing> call() throws Exception {
        // Runs the query with no cancellation signal, so a read in progress runs to completion.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column indexes are looked up by name once per run, not per row; getColumnIndexOrThrow
          // fails the whole read if a column is missing, so renaming a column means changing these
          // names too.
          final int _cursorIndexOfPId = CursorUtil.getColumnIndexOrThrow(_cursor, "pId");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfLatestTransaction = CursorUtil.getColumnIndexOrThrow(_cursor, "latest_transaction");
          final int _cursorIndexOfUserDemoTransaction = CursorUtil.getColumnIndexOrThrow(_cursor, "user_demo_transaction");
          final int _cursorIndexOfCurrentTransactionType = CursorUtil.getColumnIndexOrThrow(_cursor, "current_transaction_type");
          final int _cursorIndexOfTransactions = CursorUtil.getColumnIndexOrThrow(_cursor, "transactions");
          final int _cursorIndexOfWithBusiness = CursorUtil.getColumnIndexOrThrow(_cursor, "with_business");
          final int _cursorIndexOfTotalCredit = CursorUtil.getColumnIndexOrThrow(_cursor, "total_credit");
          final int _cursorIndexOfOfflineTotalCredit = CursorUtil.getColumnIndexOrThrow(_cursor, "offlineTotalCredit");
          final int _cursorIndexOfOfflineTotalDebit = CursorUtil.getColumnIndexOrThrow(_cursor, "offlineTotalDebit");
          final int _cursorIndexOfTotalDebit = CursorUtil.getColumnIndexOrThrow(_cursor, "total_debit");
          final int _cursorIndexOfTotalBalance = CursorUtil.getColumnIndexOrThrow(_cursor, "total_balance");
          final int _cursorIndexOfOfflineTotalBalance = CursorUtil.getColumnIndexOrThrow(_cursor, "offlineTotalBalance");
          final int _cursorIndexOfCurrency = CursorUtil.getColumnIndexOrThrow(_cursor, "currency");
          final int _cursorIndexOfRedDot = CursorUtil.getColumnIndexOrThrow(_cursor, "red_dot");
          final int _cursorIndexOfInviteSent = CursorUtil.getColumnIndexOrThrow(_cursor, "invite_sent");
          final int _cursorIndexOfOneWayLedger = CursorUtil.getColumnIndexOrThrow(_cursor, "one_way_ledger");
          final int _cursorIndexOfBusinessOnCiwac = CursorUtil.getColumnIndexOrThrow(_cursor, "business_on_ciwac");
          final int _cursorIndexOfCancelledConnectRequest = CursorUtil.getColumnIndexOrThrow(_cursor, "cancelled_connect_request");
          final int _cursorIndexOfVerificationStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "verification_status");
          // Sized to the row count up front; an empty table yields an empty list, never null.
          final List<MDLedgerListing> _result = new ArrayList<MDLedgerListing>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final MDLedgerListing _item;
            final Integer _tmpPId;
            if (_cursor.isNull(_cursorIndexOfPId)) {
              _tmpPId = null;
            } else {
              // getInt reads the stored key as an int to match the Integer constructor argument.
              _tmpPId = _cursor.getInt(_cursorIndexOfPId);
            }
            final Integer _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getInt(_cursorIndexOfId);
            }
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfLatestTransaction)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfLatestTransaction);
            }
            // The converter receives null for a NULL column and decides what object, if any, to
            // return.
            final MDLatestTransaction _tmpLatest_transaction = __dataConverters.toLatestTransaction(_tmp);
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfUserDemoTransaction)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfUserDemoTransaction);
            }
            final MDLatestTransaction _tmpUser_demo_transaction = __dataConverters.toLatestTransaction(_tmp_1);
            final String _tmp_2;
            if (_cursor.isNull(_cursorIndexOfCurrentTransactionType)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getString(_cursorIndexOfCurrentTransactionType);
            }
            final MDTransactionType _tmpCurrent_transaction_type = __dataConverters.toSummaryTransaction(_tmp_2);
            final String _tmp_3;
            if (_cursor.isNull(_cursorIndexOfTransactions)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getString(_cursorIndexOfTransactions);
            }
            // The stored text is turned back into a single MDLedgerRoom object through the
            // converter.
            final MDLedgerRoom _tmpTransactions = __dataConverters.toMDLedgerRoom(_tmp_3);
            final String _tmp_4;
            if (_cursor.isNull(_cursorIndexOfWithBusiness)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getString(_cursorIndexOfWithBusiness);
            }
            final MDWithBusiness _tmpWith_business = __dataConverters.toMDWithBusiness(_tmp_4);
            // NULL amounts stay null rather than becoming 0.0, so callers can tell an unset total
            // from a zero one.
            final Double _tmpTotal_credit;
            if (_cursor.isNull(_cursorIndexOfTotalCredit)) {
              _tmpTotal_credit = null;
            } else {
              _tmpTotal_credit = _cursor.getDouble(_cursorIndexOfTotalCredit);
            }
            final Double _tmpOfflineTotalCredit;
            if (_cursor.isNull(_cursorIndexOfOfflineTotalCredit)) {
              _tmpOfflineTotalCredit = null;
            } else {
              _tmpOfflineTotalCredit = _cursor.getDouble(_cursorIndexOfOfflineTotalCredit);
            }
            final Double _tmpOfflineTotalDebit;
            if (_cursor.isNull(_cursorIndexOfOfflineTotalDebit)) {
              _tmpOfflineTotalDebit = null;
            } else {
              _tmpOfflineTotalDebit = _cursor.getDouble(_cursorIndexOfOfflineTotalDebit);
            }
            final Double _tmpTotal_debit;
            if (_cursor.isNull(_cursorIndexOfTotalDebit)) {
              _tmpTotal_debit = null;
            } else {
              _tmpTotal_debit = _cursor.getDouble(_cursorIndexOfTotalDebit);
            }
            final Double _tmpTotal_balance;
            if (_cursor.isNull(_cursorIndexOfTotalBalance)) {
              _tmpTotal_balance = null;
            } else {
              _tmpTotal_balance = _cursor.getDouble(_cursorIndexOfTotalBalance);
            }
            final Double _tmpOfflineTotalBalance;
            if (_cursor.isNull(_cursorIndexOfOfflineTotalBalance)) {
              _tmpOfflineTotalBalance = null;
            } else {
              _tmpOfflineTotalBalance = _cursor.getDouble(_cursorIndexOfOfflineTotalBalance);
            }
            final String _tmp_5;
            if (_cursor.isNull(_cursorIndexOfCurrency)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getString(_cursorIndexOfCurrency);
            }
            // Currency is rebuilt from its text by the converter; null in gives whatever
            // toMDCurrency returns for null.
            final MDCurrency _tmpCurrency = __dataConverters.toMDCurrency(_tmp_5);
            // The flag is read as an int and then turned into a Boolean: 0 gives false, any other
            // value gives true (for example, 2 reads as true), and NULL gives null.
            final Integer _tmp_6;
            if (_cursor.isNull(_cursorIndexOfRedDot)) {
              _tmp_6 = null;
            } else {
              _tmp_6 = _cursor.getInt(_cursorIndexOfRedDot);
            }
            final Boolean _tmpRed_dot;
            if(_tmp_6 == null) {
              _tmpRed_dot = null;
            } else {
              _tmpRed_dot = _tmp_6 != 0;
            }
            final Integer _tmp_7;
            if (_cursor.isNull(_cursorIndexOfInviteSent)) {
              _tmp_7 = null;
            } else {
              _tmp_7 = _cursor.getInt(_cursorIndexOfInviteSent);
            }
            final Boolean _tmpInvite_sent;
            if(_tmp_7 == null) {
              _tmpInvite_sent = null;
            } else {
              _tmpInvite_sent = _tmp_7 != 0;
            }
            final Integer _tmp_8;
            if (_cursor.isNull(_cursorIndexOfOneWayLedger)) {
              _tmp_8 = null;
            } else {
              _tmp_8 = _cursor.getInt(_cursorIndexOfOneWayLedger);
            }
            final Boolean _tmpOne_way_ledger;
            if(_tmp_8 == null) {
              _tmpOne_way_ledger = null;
            } else {
              _tmpOne_way_ledger = _tmp_8 != 0;
            }
            final Integer _tmp_9;
            if (_cursor.isNull(_cursorIndexOfBusinessOnCiwac)) {
              _tmp_9 = null;
            } else {
              _tmp_9 = _cursor.getInt(_cursorIndexOfBusinessOnCiwac);
            }
            final Boolean _tmpBusiness_on_ciwac;
            if(_tmp_9 == null) {
              _tmpBusiness_on_ciwac = null;
            } else {
              _tmpBusiness_on_ciwac = _tmp_9 != 0;
            }
            final Integer _tmp_10;
            if (_cursor.isNull(_cursorIndexOfCancelledConnectRequest)) {
              _tmp_10 = null;
            } else {
              _tmp_10 = _cursor.getInt(_cursorIndexOfCancelledConnectRequest);
            }
            final Boolean _tmpCancelled_connect_request;
            if(_tmp_10 == null) {
              _tmpCancelled_connect_request = null;
            } else {
              _tmpCancelled_connect_request = _tmp_10 != 0;
            }
            final String _tmpVerification_status;
            if (_cursor.isNull(_cursorIndexOfVerificationStatus)) {
              _tmpVerification_status = null;
            } else {
              _tmpVerification_status = _cursor.getString(_cursorIndexOfVerificationStatus);
            }
            // Arguments follow the same twenty-column order as the binders; if the model's
            // constructor order changes, this call must change with it.
            _item = new MDLedgerListing(_tmpPId,_tmpId,_tmpLatest_transaction,_tmpUser_demo_transaction,_tmpCurrent_transaction_type,_tmpTransactions,_tmpWith_business,_tmpTotal_credit,_tmpOfflineTotalCredit,_tmpOfflineTotalDebit,_tmpTotal_debit,_tmpTotal_balance,_tmpOfflineTotalBalance,_tmpCurrency,_tmpRed_dot,_tmpInvite_sent,_tmpOne_way_ledger,_tmpBusiness_on_ciwac,_tmpCancelled_connect_request,_tmpVerification_status);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed on every path, including a converter throwing mid-row, which
          // fails the whole read.
          _cursor.close();
        }
      }

      // The pooled statement is released only when this callable is collected, because the
      // LiveData may run the query again at any time until then.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Matches on the id column, not on the pId used by update. The LiveData emits the first matching
  // row, or null when there is none.
  @Override
  public LiveData<MDLedgerListing> getLegderRoom(final int id) {
    final String _sql = "Select * From ledgerlist Where id =? ";
    // One argument slot; id is bound once here and reused on every re-run, so this LiveData always
    // tracks the same id.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    // The table is named in lower case; SQLite table names are case-insensitive, so the query
    // reads the same LedgerList table.
    return __db.getInvalidationTracker().createLiveData(new String[]{"ledgerlist"}, false, new Callable<MDLedgerListing>() {
      @Override
      public MDLedgerListing call() throws Exception {
        // The same bound statement is run on each invalidation; only the data it returns can
        // change.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Same by-name index lookup as getLedgers; both readers must change together if a column
          // is renamed.
          final int _cursorIndexOfPId = CursorUtil.getColumnIndexOrThrow(_cursor, "pId");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfLatestTransaction = CursorUtil.getColumnIndexOrThrow(_cursor, "latest_transaction");
          final int _cursorIndexOfUserDemoTransaction = CursorUtil.getColumnIndexOrThrow(_cursor, "user_demo_transaction");
          final int _cursorIndexOfCurrentTransactionType = CursorUtil.getColumnIndexOrThrow(_cursor, "current_transaction_type");
          final int _cursorIndexOfTransactions = CursorUtil.getColumnIndexOrThrow(_cursor, "transactions");
          final int _cursorIndexOfWithBusiness = CursorUtil.getColumnIndexOrThrow(_cursor, "with_business");
          final int _cursorIndexOfTotalCredit = CursorUtil.getColumnIndexOrThrow(_cursor, "total_credit");
          final int _cursorIndexOfOfflineTotalCredit = CursorUtil.getColumnIndexOrThrow(_cursor, "offlineTotalCredit");
          final int _cursorIndexOfOfflineTotalDebit = CursorUtil.getColumnIndexOrThrow(_cursor, "offlineTotalDebit");
          final int _cursorIndexOfTotalDebit = CursorUtil.getColumnIndexOrThrow(_cursor, "total_debit");
          final int _cursorIndexOfTotalBalance = CursorUtil.getColumnIndexOrThrow(_cursor, "total_balance");
          final int _cursorIndexOfOfflineTotalBalance = CursorUtil.getColumnIndexOrThrow(_cursor, "offlineTotalBalance");
          final int _cursorIndexOfCurrency = CursorUtil.getColumnIndexOrThrow(_cursor, "currency");
          final int _cursorIndexOfRedDot = CursorUtil.getColumnIndexOrThrow(_cursor, "red_dot");
          final int _cursorIndexOfInviteSent = CursorUtil.getColumnIndexOrThrow(_cursor, "invite_sent");
          final int _cursorIndexOfOneWayLedger = CursorUtil.getColumnIndexOrThrow(_cursor, "one_way_ledger");
          final int _cursorIndexOfBusinessOnCiwac = CursorUtil.getColumnIndexOrThrow(_cursor, "business_on_ciwac");
          final int _cursorIndexOfCancelledConnectRequest = CursorUtil.getColumnIndexOrThrow(_cursor, "cancelled_connect_request");
          final int _cursorIndexOfVerificationStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "verification_status");
          final MDLedgerListing _result;
          // With no ORDER BY, if several rows share this id, the first row SQLite returns is used
          // and the rest are ignored; for example, id 42 with no row gives null.
          if (_cursor.moveToFirst()) {
            final Integer _tmpPId;
            if (_cursor.isNull(_cursorIndexOfPId)) {
              _tmpPId = null;
            } else {
              _tmpPId = _cursor.getInt(_cursorIndexOfPId);
            }
            final Integer _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getInt(_cursorIndexOfId);
            }
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfLatestTransaction)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfLatestTransaction);
            }
            // Converters run per column exactly as in getLedgers, so both reads rebuild identical
            // objects from the same row.
            final MDLatestTransaction _tmpLatest_transaction = __dataConverters.toLatestTransaction(_tmp);
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfUserDemoTransaction)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfUserDemoTransaction);
            }
            final MDLatestTransaction _tmpUser_demo_transaction = __dataConverters.toLatestTransaction(_tmp_1);
            final String _tmp_2;
            if (_cursor.isNull(_cursorIndexOfCurrentTransactionType)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getString(_cursorIndexOfCurrentTransactionType);
            }
            final MDTransactionType _tmpCurrent_transaction_type = __dataConverters.toSummaryTransaction(_tmp_2);
            final String _tmp_3;
            if (_cursor.isNull(_cursorIndexOfTransactions)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getString(_cursorIndexOfTransactions);
            }
            final MDLedgerRoom _tmpTransactions = __dataConverters.toMDLedgerRoom(_tmp_3);
            final String _tmp_4;
            if (_cursor.isNull(_cursorIndexOfWithBusiness)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getString(_cursorIndexOfWithBusiness);
            }
            final MDWithBusiness _tmpWith_business = __dataConverters.toMDWithBusiness(_tmp_4);
            final Double _tmpTotal_credit;
            if (_cursor.isNull(_cursorIndexOfTotalCredit)) {
              _tmpTotal_credit = null;
            } else {
              // A NULL credit stays null here as well, matching the list reader.
              _tmpTotal_credit = _cursor.getDouble(_cursorIndexOfTotalCredit);
            }
            final Double _tmpOfflineTotalCredit;
            if (_cursor.isNull(_cursorIndexOfOfflineTotalCredit)) {
              _tmpOfflineTotalCredit = null;
            } else {
              _tmpOfflineTotalCredit = _cursor.getDouble(_cursorIndexOfOfflineTotalCredit);
            }
            final Double _tmpOfflineTotalDebit;
            if (_cursor.isNull(_cursorIndexOfOfflineTotalDebit)) {
              _tmpOfflineTotalDebit = null;
            } else {
              _tmpOfflineTotalDebit = _cursor.getDouble(_cursorIndexOfOfflineTotalDebit);
            }
            final Double _tmpTotal_debit;
            if (_cursor.isNull(_cursorIndexOfTotalDebit)) {
              _tmpTotal_debit = null;
            } else {
              _tmpTotal_debit = _cursor.getDouble(_cursorIndexOfTotalDebit);
            }
            final Double _tmpTotal_balance;
            if (_cursor.isNull(_cursorIndexOfTotalBalance)) {
              _tmpTotal_balance = null;
            } else {
              _tmpTotal_balance = _cursor.getDouble(_cursorIndexOfTotalBalance);
            }
            final Double _tmpOfflineTotalBalance;
            if (_cursor.isNull(_cursorIndexOfOfflineTotalBalance)) {
              _tmpOfflineTotalBalance = null;
            } else {
              _tmpOfflineTotalBalance = _cursor.getDouble(_cursorIndexOfOfflineTotalBalance);
            }
            final String _tmp_5;
            if (_cursor.isNull(_cursorIndexOfCurrency)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getString(_cursorIndexOfCurrency);
            }
            final MDCurrency _tmpCurrency = __dataConverters.toMDCurrency(_tmp_5);
            final Integer _tmp_6;
            if (_cursor.isNull(_cursorIndexOfRedDot)) {
              _tmp_6 = null;
            } else {
              _tmp_6 = _cursor.getInt(_cursorIndexOfRedDot);
            }
            final Boolean _tmpRed_dot;
            if(_tmp_6 == null) {
              _tmpRed_dot = null;
            } else {
              // Any non-zero stored value reads as true, and NULL stays null.
              _tmpRed_dot = _tmp_6 != 0;
            }
            final Integer _tmp_7;
            if (_cursor.isNull(_cursorIndexOfInviteSent)) {
              _tmp_7 = null;
            } else {
              _tmp_7 = _cursor.getInt(_cursorIndexOfInviteSent);
            }
            final Boolean _tmpInvite_sent;
            if(_tmp_7 == null) {
              _tmpInvite_sent = null;
            } else {
              _tmpInvite_sent = _tmp_7 != 0;
            }
            final Integer _tmp_8;
            if (_cursor.isNull(_cursorIndexOfOneWayLedger)) {
              _tmp_8 = null;
            } else {
              _tmp_8 = _cursor.getInt(_cursorIndexOfOneWayLedger);
            }
            final Boolean _tmpOne_way_ledger;
            if(_tmp_8 == null) {
              _tmpOne_way_ledger = null;
            } else {
              _tmpOne_way_ledger = _tmp_8 != 0;
            }
            final Integer _tmp_9;
            if (_cursor.isNull(_cursorIndexOfBusinessOnCiwac)) {
              _tmp_9 = null;
            } else {
              _tmp_9 = _cursor.getInt(_cursorIndexOfBusinessOnCiwac);
            }
            final Boolean _tmpBusiness_on_ciwac;
            if(_tmp_9 == null) {
              _tmpBusiness_on_ciwac = null;
            } else {
              _tmpBusiness_on_ciwac = _tmp_9 != 0;
            }
            final Integer _tmp_10;
            if (_cursor.isNull(_cursorIndexOfCancelledConnectRequest)) {
              _tmp_10 = null;
            } else {
              _tmp_10 = _cursor.getInt(_cursorIndexOfCancelledConnectRequest);
            }
            final Boolean _tmpCancelled_connect_request;
            if(_tmp_10 == null) {
              _tmpCancelled_connect_request = null;
            } else {
              _tmpCancelled_connect_request = _tmp_10 != 0;
            }
            final String _tmpVerification_status;
            if (_cursor.isNull(_cursorIndexOfVerificationStatus)) {
              _tmpVerification_status = null;
            } else {
              _tmpVerification_status = _cursor.getString(_cursorIndexOfVerificationStatus);
            }
            // The row is built with the same argument order as in getLedgers.
            _result = new MDLedgerListing(_tmpPId,_tmpId,_tmpLatest_transaction,_tmpUser_demo_transaction,_tmpCurrent_transaction_type,_tmpTransactions,_tmpWith_business,_tmpTotal_credit,_tmpOfflineTotalCredit,_tmpOfflineTotalDebit,_tmpTotal_debit,_tmpTotal_balance,_tmpOfflineTotalBalance,_tmpCurrency,_tmpRed_dot,_tmpInvite_sent,_tmpOne_way_ledger,_tmpBusiness_on_ciwac,_tmpCancelled_connect_request,_tmpVerification_status);
          } else {
            // No matching row: the LiveData value becomes null, so observers must handle null as
            // well as a listing.
            _result = null;
          }
          return _result;
        } finally {
          // The cursor is closed whether a row was found, none was found, or mapping threw.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Releases the pooled id query back to Room once this callable is collected; until then
        // the bound id stays in use.
        _statement.release();
      }
    });
  }

  // Empty, so the database builder is not asked to supply any converter instance for this DAO;
  // DataConverters is constructed directly in the field instead.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
