/*
 * Defines the Room database that stores ledgers, summaries, transaction menus and offline
 * transactions in four SQLite tables, and hands out one lazily built DAO per table group.
 * createOpenHelper wires a RoomOpenHelper delegate that creates, drops, opens and validates the
 * schema at version 3, then asks the configured factory for the SQLite helper that Room opens
 * through. The invalidation tracker watches the same four table names, and clearAllTables empties
 * them in one transaction. All DAOs receive this instance, so they share its open helper and
 * transaction state.
 */
package com.tech.niwac.RoomDB;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.tech.niwac.RoomDB.Daos.LedgerListDao;
import com.tech.niwac.RoomDB.Daos.LedgerListDao_Impl;
import com.tech.niwac.RoomDB.Daos.OfflineTransactionDao;
import com.tech.niwac.RoomDB.Daos.OfflineTransactionDao_Impl;
import com.tech.niwac.RoomDB.Daos.SummaryDao;
import com.tech.niwac.RoomDB.Daos.SummaryDao_Impl;
import com.tech.niwac.RoomDB.Daos.TransactionMenuDao;
import com.tech.niwac.RoomDB.Daos.TransactionMenuDao_Impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Concrete LedgerDB whose abstract DAO accessors and schema hooks are filled in here; every DAO
 * returned holds a reference to this instance.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class LedgerDB_Impl extends LedgerDB {
    // Cached DAOs, null until first requested; volatile so the unlocked read in each accessor sees
    // an instance fully published by another thread.
    private volatile LedgerListDao _ledgerListDao;

    private volatile OfflineTransactionDao _offlineTransactionDao;

    private volatile SummaryDao _summaryDao;

    private volatile TransactionMenuDao _transactionMenuDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The 3 passed to the delegate is the schema version; RoomOpenHelper compares it with the
        // stored database version to decide between creation, migration and opening as is.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(3) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // pId is the autoincrementing key, while id is a separate nullable column, so
                // several rows can share the same id; every column other than pId accepts NULL.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `LedgerList` (`pId` INTEGER PRIMARY KEY AUTOINCREMENT, `id` INTEGER, `latest_transaction` TEXT, `user_demo_transaction` TEXT, `current_transaction_type` TEXT, `transactions` TEXT, `with_business` TEXT, `total_credit` REAL, `offlineTotalCredit` REAL, `offlineTotalDebit` REAL, `total_debit` REAL, `total_balance` REAL, `offlineTotalBalance` REAL, `currency` TEXT, `red_dot` INTEGER, `invite_sent` INTEGER, `one_way_ledger` INTEGER, `business_on_ciwac` INTEGER, `cancelled_connect_request` INTEGER, `verification_status` TEXT)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `SummaryData` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `ledger_rooms` TEXT, `total_balance` TEXT, `total_credit` TEXT, `total_debit` TEXT, `transaction_type` TEXT)");
                // Here the key is id itself with no AUTOINCREMENT, so rows are keyed by the id the
                // caller supplies rather than by a generated one.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `TransactionMenu` (`display_type` TEXT, `id` INTEGER, `sub_types` TEXT, PRIMARY KEY(`id`))");
                // Every column except file is NOT NULL, which must stay in step with the notNull
                // flags checked in onValidateSchema below.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `OfflineTransaction` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `ledger_room_id` INTEGER NOT NULL, `information` TEXT NOT NULL, `remarks` TEXT NOT NULL, `transaction_sub_type` TEXT NOT NULL, `transaction_type` TEXT NOT NULL, `starting_date` TEXT NOT NULL, `amount` REAL NOT NULL, `file` TEXT)");
                // Room keeps the schema identity in this table; on later opens the stored hash is
                // compared with the hash passed to RoomOpenHelper to detect a schema that no
                // longer matches.
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // INSERT OR REPLACE on the fixed key 42 keeps exactly one identity row even if
                // creation runs again.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '163da021dd9cc8e717ba97b0942fd7c8')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // Only the four entity tables are dropped; room_master_table is left in place.
                _db.execSQL("DROP TABLE IF EXISTS `LedgerList`");
                _db.execSQL("DROP TABLE IF EXISTS `SummaryData`");
                _db.execSQL("DROP TABLE IF EXISTS `TransactionMenu`");
                _db.execSQL("DROP TABLE IF EXISTS `OfflineTransaction`");
                // mCallbacks is null when no callbacks were registered on the builder, so the
                // loops here and below guard against that before notifying each callback in
                // registration order.
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onDestructiveMigration(_db);
                    }
                }
            }

            @Override
            public void onCreate(SupportSQLiteDatabase _db) {
                // Runs after createAllTables on a fresh database so callbacks can seed data into
                // tables that already exist.
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // mDatabase is set before the invalidation tracker is initialised, because the
                // tracker installs its bookkeeping on this same open database.
                mDatabase = _db;
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
                // Removes FTS sync triggers before migrations run; with no FTS tables in this
                // schema it has nothing of its own to drop.
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                // Each table is checked the same way: build the expected TableInfo from the entity
                // definition, read the actual one with TableInfo.read, compare, and return a
                // failure at the first mismatch so later tables are not checked. Column arguments
                // are name, SQL type, notNull, primary key position (1 for the first key column, 0
                // for columns outside the key) and default value.
                final HashMap<String, TableInfo.Column> _columnsLedgerList = new HashMap<String, TableInfo.Column>(20);
                // Position 1 marks pId as the only key column, matching PRIMARY KEY on pId in
                // createAllTables; id at position 0 is an ordinary column.
                _columnsLedgerList.put("pId", new TableInfo.Column("pId", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsLedgerList.put("id", new TableInfo.Column("id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsLedgerList.put("latest_transaction", new TableInfo.Column("latest_transaction", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsLedgerList.put("user_demo_transaction", new TableInfo.Column("user_demo_transaction", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsLedgerList.put("current_transaction_type", new TableInfo.Column("current_transaction_type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsLedgerList.put("transactions", new TableInfo.Column("transactions", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsLedgerList.put("with_business", new TableInfo.Column("with_business", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsLedgerList.put("total_credit", new TableInfo.Column("total_credit", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsLedgerList.put("offlineTotalCredit", new TableInfo.Column("offlineTotalCredit", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsLedgerList.put("offlineTotalDebit", new TableInfo.Column("offlineTotalDebit", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsLedgerList.put("total_debit", new TableInfo.Column("total_debit", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsLedgerList.put("total_balance", new TableInfo.Column("total_balance", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsLedgerList.put("offlineTotalBalance", new TableInfo.Column("offlineTotalBalance", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsLedgerList.put("currency", new TableInfo.Column("currency", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsLedgerList.put("red_dot", new TableInfo.Column("red_dot", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsLedgerList.put("invite_sent", new TableInfo.Column("invite_sent", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsLedgerList.put("one_way_ledger", new TableInfo.Column("one_way_ledger", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsLedgerList.put("business_on_ciwac", new TableInfo.Column("business_on_ciwac", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsLedgerList.put("cancelled_connect_request", new TableInfo.Column("cancelled_connect_request", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsLedgerList.put("verification_status", new TableInfo.Column("verification_status", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                // Empty foreign key and index sets mean the existing table must also have none, or
                // the equals check fails.
                final HashSet<TableInfo.ForeignKey> _foreignKeysLedgerList = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesLedgerList = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoLedgerList = new TableInfo("LedgerList", _columnsLedgerList, _foreignKeysLedgerList, _indicesLedgerList);
                final TableInfo _existingLedgerList = TableInfo.read(_db, "LedgerList");
                // A mismatch in any column name, type, nullability or key position makes equals
                // false, and the message lists both the expected and found structures under the
                // entity class name for diagnosis.
                if (!_infoLedgerList.equals(_existingLedgerList)) {
                    return new RoomOpenHelper.ValidationResult(false, "LedgerList(com.tech.niwac.model.getModel.MDLedgerListing).\n"
                            + " Expected:\n" + _infoLedgerList + "\n"
                            + " Found:\n" + _existingLedgerList);
                }
                // The totals here are TEXT, unlike the REAL totals in LedgerList, and validation
                // expects exactly that.
                final HashMap<String, TableInfo.Column> _columnsSummaryData = new HashMap<String, TableInfo.Column>(6);
                _columnsSummaryData.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSummaryData.put("ledger_rooms", new TableInfo.Column("ledger_rooms", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSummaryData.put("total_balance", new TableInfo.Column("total_balance", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSummaryData.put("total_credit", new TableInfo.Column("total_credit", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSummaryData.put("total_debit", new TableInfo.Column("total_debit", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSummaryData.put("transaction_type", new TableInfo.Column("transaction_type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysSummaryData = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesSummaryData = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoSummaryData = new TableInfo("SummaryData", _columnsSummaryData, _foreignKeysSummaryData, _indicesSummaryData);
                final TableInfo _existingSummaryData = TableInfo.read(_db, "SummaryData");
                if (!_infoSummaryData.equals(_existingSummaryData)) {
                    return new RoomOpenHelper.ValidationResult(false, "SummaryData(com.tech.niwac.model.getModel.MDSummary).\n"
                            + " Expected:\n" + _infoSummaryData + "\n"
                            + " Found:\n" + _existingSummaryData);
                }
                final HashMap<String, TableInfo.Column> _columnsTransactionMenu = new HashMap<String, TableInfo.Column>(3);
                _columnsTransactionMenu.put("display_type", new TableInfo.Column("display_type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                // id at key position 1 matches the table-level PRIMARY KEY(`id`) clause in
                // createAllTables.
                _columnsTransactionMenu.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTransactionMenu.put("sub_types", new TableInfo.Column("sub_types", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysTransactionMenu = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesTransactionMenu = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoTransactionMenu = new TableInfo("TransactionMenu", _columnsTransactionMenu, _foreignKeysTransactionMenu, _indicesTransactionMenu);
                final TableInfo _existingTransactionMenu = TableInfo.read(_db, "TransactionMenu");
                if (!_infoTransactionMenu.equals(_existingTransactionMenu)) {
                    return new RoomOpenHelper.ValidationResult(false, "TransactionMenu(com.tech.niwac.model.getModel.MDTransactionMenu).\n"
                            + " Expected:\n" + _infoTransactionMenu + "\n"
                            + " Found:\n" + _existingTransactionMenu);
                }
                final HashMap<String, TableInfo.Column> _columnsOfflineTransaction = new HashMap<String, TableInfo.Column>(9);
                // notNull true on id and the other required columns mirrors the NOT NULL
                // constraints; file alone is false because it is declared without NOT NULL.
                _columnsOfflineTransaction.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsOfflineTransaction.put("ledger_room_id", new TableInfo.Column("ledger_room_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsOfflineTransaction.put("information", new TableInfo.Column("information", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsOfflineTransaction.put("remarks", new TableInfo.Column("remarks", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsOfflineTransaction.put("transaction_sub_type", new TableInfo.Column("transaction_sub_type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsOfflineTransaction.put("transaction_type", new TableInfo.Column("transaction_type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsOfflineTransaction.put("starting_date", new TableInfo.Column("starting_date", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsOfflineTransaction.put("amount", new TableInfo.Column("amount", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsOfflineTransaction.put("file", new TableInfo.Column("file", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysOfflineTransaction = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesOfflineTransaction = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoOfflineTransaction = new TableInfo("OfflineTransaction", _columnsOfflineTransaction, _foreignKeysOfflineTransaction, _indicesOfflineTransaction);
                final TableInfo _existingOfflineTransaction = TableInfo.read(_db, "OfflineTransaction");
                if (!_infoOfflineTransaction.equals(_existingOfflineTransaction)) {
                    return new RoomOpenHelper.ValidationResult(false, "OfflineTransaction(com.tech.niwac.model.postModel.MDPostOfflineTransaction).\n"
                            + " Expected:\n" + _infoOfflineTransaction + "\n"
                            + " Found:\n" + _existingOfflineTransaction);
                }
                // Reached only when all four tables match, which lets the database open without a
                // failure.
                return new RoomOpenHelper.ValidationResult(true, null);
            }

            // Nothing to restore after migration, since onPreMigrate removed no triggers that need
            // rebuilding here.
            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }
        }, "163da021dd9cc8e717ba97b0942fd7c8", "18e3c47a61a6362412bc57536d77710c");
        // The helper configuration carries the context, database name and the RoomOpenHelper
        // callback, so every create, upgrade and open event is routed through the delegate above.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(_openCallback)
                .build();
        // The factory comes from the builder configuration, so the concrete SQLite helper is
        // chosen outside this class.
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // No FTS shadow tables and no views are declared, so both maps are empty and the tracker
        // observes only the four named tables; these names must match the table names used in the
        // SQL above.
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "LedgerList","SummaryData","TransactionMenu","OfflineTransaction");
    }

    @Override
    public void clearAllTables() {
        // Fails when called on the main thread, because the deletes and VACUUM below block on disk
        // work.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // The four deletes commit together or not at all; if any throws,
            // setTransactionSuccessful is skipped and endTransaction rolls them back.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `LedgerList`");
            _db.execSQL("DELETE FROM `SummaryData`");
            _db.execSQL("DELETE FROM `TransactionMenu`");
            _db.execSQL("DELETE FROM `OfflineTransaction`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // After the transaction ends, a full WAL checkpoint writes logged pages back into the
            // main file, and the result cursor is closed at once because only the side effect is
            // needed.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM cannot run inside a transaction, so it is skipped when the caller has an
            // outer transaction still open; in that case the nested endTransaction does not commit
            // and inTransaction stays true.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        // Maps each DAO interface to the type converter classes its implementation needs, so Room
        // can confirm those converters were supplied when building the database.
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        _typeConvertersMap.put(LedgerListDao.class, LedgerListDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(OfflineTransactionDao.class, OfflineTransactionDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(SummaryDao.class, SummaryDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(TransactionMenuDao.class, TransactionMenuDao_Impl.getRequiredConverters());
        return _typeConvertersMap;
    }

    // Double-checked locking: the first null check avoids locking once the DAO exists, and the
    // second check inside synchronized(this) ensures two threads racing on the first call still
    // end up sharing one LedgerListDao_Impl.
    @Override
    public LedgerListDao ledgerDao() {
        if (_ledgerListDao != null) {
            return _ledgerListDao;
        } else {
            synchronized(this) {
                if(_ledgerListDao == null) {
                    _ledgerListDao = new LedgerListDao_Impl(this);
                }
                return _ledgerListDao;
            }
        }
    }

    // Same lazy pattern as ledgerDao, caching a single OfflineTransactionDao_Impl bound to this
    // database.
    @Override
    public OfflineTransactionDao offlineTransactions() {
        if (_offlineTransactionDao != null) {
            return _offlineTransactionDao;
        } else {
            synchronized(this) {
                if(_offlineTransactionDao == null) {
                    _offlineTransactionDao = new OfflineTransactionDao_Impl(this);
                }
                return _offlineTransactionDao;
            }
        }
    }

    // Same lazy pattern, caching a single SummaryDao_Impl; all accessors lock on this instance, so
    // first calls to different DAOs briefly wait on each other.
    @Override
    public SummaryDao summaryDao() {
        if (_summaryDao != null) {
            return _summaryDao;
        } else {
            synchronized(this) {
                if(_summaryDao == null) {
                    _summaryDao = new SummaryDao_Impl(this);
                }
                return _summaryDao;
            }
        }
    }

    // Same lazy pattern for the transaction menu DAO; after the first call every caller receives
    // the same cached instance without locking.
    @Override
    public TransactionMenuDao transactionMenuDao() {
        if (_transactionMenuDao != null) {
            return _transactionMenuDao;
        } else {
            synchronized(this) {
                if(_transactionMenuDao == null) {
                    _transactionMenuDao = new TransactionMenuDao_Impl(this);
                }
                return _transactionMenuDao;
            }
        }
    }
}
