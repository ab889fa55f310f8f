/*
 * Builds the FeisDatabase schema on Room's runtime. createOpenHelper gives RoomOpenHelper a
 * delegate that creates, drops and validates the four tables and handles each open. On every open,
 * foreign keys are enabled and invalidation tracking starts before the registered callbacks run,
 * so the PlayListTracks cascades and table observers work from the first query. The four DAO
 * getters build their implementations lazily, once per database object, using double-checked
 * locking on this instance. clearAllTables empties every table in one transaction and then
 * compacts the file.
 */
package com.zenderex.database;

import android.os.Build;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Extends FeisDatabase, supplying the open helper, the invalidation tracker, table clearing and
 * the four DAO getters it declares.
 */
public final class FeisDatabase_Impl extends FeisDatabase {
  /**
   * Cache for the lazily built DAO; it is volatile so the unsynchronized first read in
   * downloadTracksDao sees a fully published object. The three fields below follow the same rule.
   */
  private volatile DownloadTracksDao _downloadTracksDao;

  private volatile DownloadingTrackIdDao _downloadingTrackIdDao;

  private volatile DownloadPlayListDao _downloadPlayListDao;

  private volatile PlayListTracksDao _playListTracksDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Version 6 is the schema version RoomOpenHelper compares with the file's stored version to
    // decide whether migrations run; the two hash strings after this delegate are what it checks
    // against room_master_table.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(6) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // DownloadTracks rows are keyed by an autoincrement downloadTrackId, the column that
        // PlayListTracks references. Every text column allows null, while downloadingTrackId,
        // isMidi and ordinalPosition are NOT NULL integers.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `DownloadTracks` (`downloadTrackId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `downloadingTrackId` INTEGER NOT NULL, `userID` TEXT, `trackId` TEXT, `trackURl` TEXT, `thumbnailImage` TEXT, `mainImage` TEXT, `lastCategoryName` TEXT, `trackReleaseDate` TEXT, `trackDuration` TEXT, `trackArtists` TEXT, `trackStoragePath` TEXT, `trackTitle` TEXT, `isMidi` INTEGER NOT NULL, `trackCategoryName` TEXT, `trackSubCategoryName` TEXT, `ordinalPosition` INTEGER NOT NULL)");
        // DownloadingTrackId repeats most track columns under its own downloadingId key with no
        // foreign keys. It stores download_playlist_auto_id as TEXT rather than the INTEGER used
        // by DownloadPlayList.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `DownloadingTrackId` (`downloadingId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `ordinalPosition` INTEGER NOT NULL, `userID` TEXT, `downloadingTrackId` INTEGER NOT NULL, `trackId` TEXT, `trackURl` TEXT, `thumbnailImage` TEXT, `mainImage` TEXT, `lastCategoryName` TEXT, `trackReleaseDate` TEXT, `trackDuration` TEXT, `trackArtists` TEXT, `trackStoragePath` TEXT, `trackCategoryName` TEXT, `trackSubCategoryName` TEXT, `trackTitle` TEXT, `isMidi` INTEGER NOT NULL, `download_playlist_auto_id` TEXT)");
        // DownloadPlayList has no uniqueness constraint on downloadingPlayListId or userID, so the
        // same playlist id can appear in more than one row unless callers check first.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `DownloadPlayList` (`download_playlist_auto_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `downloadingPlayListId` TEXT, `playListName` TEXT, `userID` TEXT)");
        // PlayListTracks links a playlist to a downloaded track. Deleting the referenced
        // DownloadTracks or DownloadPlayList row deletes the link rows too, but only while
        // foreign_keys is ON, which onOpen sets on every open.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `PlayListTracks` (`playlist_auto_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `download_playlist_auto_id` INTEGER NOT NULL, `downloadingPlayListId` TEXT, `trackId` TEXT, `downloadTrackId` INTEGER NOT NULL, `ordinalPosition` INTEGER NOT NULL, FOREIGN KEY(`downloadTrackId`) REFERENCES `DownloadTracks`(`downloadTrackId`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`download_playlist_auto_id`) REFERENCES `DownloadPlayList`(`download_playlist_auto_id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The identity hash is stored under the fixed id 42 with INSERT OR REPLACE, so rerunning
        // this still leaves one row. It is the same string passed as the identity hash below,
        // which RoomOpenHelper compares on open to catch a schema that differs from this code.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"3cc64452dc333bd7ce3e89bfa7153ec7\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Drops only the four entity tables; room_master_table stays, and its row is overwritten
        // when the tables are created again.
        _db.execSQL("DROP TABLE IF EXISTS `DownloadTracks`");
        _db.execSQL("DROP TABLE IF EXISTS `DownloadingTrackId`");
        _db.execSQL("DROP TABLE IF EXISTS `DownloadPlayList`");
        _db.execSQL("DROP TABLE IF EXISTS `PlayListTracks`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks holds the callbacks registered on the database builder and is null when none
        // were added, hence the check.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        mDatabase = _db;
        _db.execSQL("PRAGMA foreign_keys = ON");
        // Sets up the change tracking that feeds the InvalidationTracker built in
        // createInvalidationTracker, and runs before the registered onOpen callbacks below.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Runs after migrations. For each table it builds the expected columns, foreign keys and
        // indices, reads the actual ones with TableInfo.read, and throws IllegalStateException
        // with both listings at the first mismatch, so a migration that leaves any table in a
        // different shape stops the open.
        final HashMap<String, TableInfo.Column> _columnsDownloadTracks = new HashMap<String, TableInfo.Column>(17);
        // Column arguments are name, type affinity, NOT NULL flag and primary key position; only
        // downloadTrackId has position 1, and every other column has 0, matching the CREATE TABLE
        // above.
        _columnsDownloadTracks.put("downloadTrackId", new TableInfo.Column("downloadTrackId", "INTEGER", true, 1));
        _columnsDownloadTracks.put("downloadingTrackId", new TableInfo.Column("downloadingTrackId", "INTEGER", true, 0));
        _columnsDownloadTracks.put("userID", new TableInfo.Column("userID", "TEXT", false, 0));
        _columnsDownloadTracks.put("trackId", new TableInfo.Column("trackId", "TEXT", false, 0));
        _columnsDownloadTracks.put("trackURl", new TableInfo.Column("trackURl", "TEXT", false, 0));
        _columnsDownloadTracks.put("thumbnailImage", new TableInfo.Column("thumbnailImage", "TEXT", false, 0));
        _columnsDownloadTracks.put("mainImage", new TableInfo.Column("mainImage", "TEXT", false, 0));
        _columnsDownloadTracks.put("lastCategoryName", new TableInfo.Column("lastCategoryName", "TEXT", false, 0));
        _columnsDownloadTracks.put("trackReleaseDate", new TableInfo.Column("trackReleaseDate", "TEXT", false, 0));
        _columnsDownloadTracks.put("trackDuration", new TableInfo.Column("trackDuration", "TEXT", false, 0));
        _columnsDownloadTracks.put("trackArtists", new TableInfo.Column("trackArtists", "TEXT", false, 0));
        _columnsDownloadTracks.put("trackStoragePath", new TableInfo.Column("trackStoragePath", "TEXT", false, 0));
        _columnsDownloadTracks.put("trackTitle", new TableInfo.Column("trackTitle", "TEXT", false, 0));
        _columnsDownloadTracks.put("isMidi", new TableInfo.Column("isMidi", "INTEGER", true, 0));
        _columnsDownloadTracks.put("trackCategoryName", new TableInfo.Column("trackCategoryName", "TEXT", false, 0));
        _columnsDownloadTracks.put("trackSubCategoryName", new TableInfo.Column("trackSubCategoryName", "TEXT", false, 0));
        _columnsDownloadTracks.put("ordinalPosition", new TableInfo.Column("ordinalPosition", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDownloadTracks = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDownloadTracks = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDownloadTracks = new TableInfo("DownloadTracks", _columnsDownloadTracks, _foreignKeysDownloadTracks, _indicesDownloadTracks);
        final TableInfo _existingDownloadTracks = TableInfo.read(_db, "DownloadTracks");
        if (! _infoDownloadTracks.equals(_existingDownloadTracks)) {
          throw new IllegalStateException("Migration didn't properly handle DownloadTracks(com.zenderex.database.DownloadTracksModel).\n"
                  + " Expected:\n" + _infoDownloadTracks + "\n"
                  + " Found:\n" + _existingDownloadTracks);
        }
        final HashMap<String, TableInfo.Column> _columnsDownloadingTrackId = new HashMap<String, TableInfo.Column>(18);
        _columnsDownloadingTrackId.put("downloadingId", new TableInfo.Column("downloadingId", "INTEGER", true, 1));
        _columnsDownloadingTrackId.put("ordinalPosition", new TableInfo.Column("ordinalPosition", "INTEGER", true, 0));
        _columnsDownloadingTrackId.put("userID", new TableInfo.Column("userID", "TEXT", false, 0));
        _columnsDownloadingTrackId.put("downloadingTrackId", new TableInfo.Column("downloadingTrackId", "INTEGER", true, 0));
        _columnsDownloadingTrackId.put("trackId", new TableInfo.Column("trackId", "TEXT", false, 0));
        _columnsDownloadingTrackId.put("trackURl", new TableInfo.Column("trackURl", "TEXT", false, 0));
        _columnsDownloadingTrackId.put("thumbnailImage", new TableInfo.Column("thumbnailImage", "TEXT", false, 0));
        _columnsDownloadingTrackId.put("mainImage", new TableInfo.Column("mainImage", "TEXT", false, 0));
        _columnsDownloadingTrackId.put("lastCategoryName", new TableInfo.Column("lastCategoryName", "TEXT", false, 0));
        _columnsDownloadingTrackId.put("trackReleaseDate", new TableInfo.Column("trackReleaseDate", "TEXT", false, 0));
        _columnsDownloadingTrackId.put("trackDuration", new TableInfo.Column("trackDuration", "TEXT", false, 0));
        _columnsDownloadingTrackId.put("trackArtists", new TableInfo.Column("trackArtists", "TEXT", false, 0));
        _columnsDownloadingTrackId.put("trackStoragePath", new TableInfo.Column("trackStoragePath", "TEXT", false, 0));
        _columnsDownloadingTrackId.put("trackCategoryName", new TableInfo.Column("trackCategoryName", "TEXT", false, 0));
        _columnsDownloadingTrackId.put("trackSubCategoryName", new TableInfo.Column("trackSubCategoryName", "TEXT", false, 0));
        _columnsDownloadingTrackId.put("trackTitle", new TableInfo.Column("trackTitle", "TEXT", false, 0));
        _columnsDownloadingTrackId.put("isMidi", new TableInfo.Column("isMidi", "INTEGER", true, 0));
        // Expected as TEXT and nullable, matching the CREATE TABLE, unlike the INTEGER NOT NULL
        // column of the same name in PlayListTracks.
        _columnsDownloadingTrackId.put("download_playlist_auto_id", new TableInfo.Column("download_playlist_auto_id", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDownloadingTrackId = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDownloadingTrackId = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDownloadingTrackId = new TableInfo("DownloadingTrackId", _columnsDownloadingTrackId, _foreignKeysDownloadingTrackId, _indicesDownloadingTrackId);
        final TableInfo _existingDownloadingTrackId = TableInfo.read(_db, "DownloadingTrackId");
        if (! _infoDownloadingTrackId.equals(_existingDownloadingTrackId)) {
          throw new IllegalStateException("Migration didn't properly handle DownloadingTrackId(com.zenderex.database.DownloadingTrackIdModel).\n"
                  + " Expected:\n" + _infoDownloadingTrackId + "\n"
                  + " Found:\n" + _existingDownloadingTrackId);
        }
        final HashMap<String, TableInfo.Column> _columnsDownloadPlayList = new HashMap<String, TableInfo.Column>(4);
        _columnsDownloadPlayList.put("download_playlist_auto_id", new TableInfo.Column("download_playlist_auto_id", "INTEGER", true, 1));
        _columnsDownloadPlayList.put("downloadingPlayListId", new TableInfo.Column("downloadingPlayListId", "TEXT", false, 0));
        _columnsDownloadPlayList.put("playListName", new TableInfo.Column("playListName", "TEXT", false, 0));
        _columnsDownloadPlayList.put("userID", new TableInfo.Column("userID", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDownloadPlayList = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDownloadPlayList = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDownloadPlayList = new TableInfo("DownloadPlayList", _columnsDownloadPlayList, _foreignKeysDownloadPlayList, _indicesDownloadPlayList);
        final TableInfo _existingDownloadPlayList = TableInfo.read(_db, "DownloadPlayList");
        if (! _infoDownloadPlayList.equals(_existingDownloadPlayList)) {
          throw new IllegalStateException("Migration didn't properly handle DownloadPlayList(com.zenderex.database.DownloadPlayListModel).\n"
                  + " Expected:\n" + _infoDownloadPlayList + "\n"
                  + " Found:\n" + _existingDownloadPlayList);
        }
        final HashMap<String, TableInfo.Column> _columnsPlayListTracks = new HashMap<String, TableInfo.Column>(6);
        _columnsPlayListTracks.put("playlist_auto_id", new TableInfo.Column("playlist_auto_id", "INTEGER", true, 1));
        _columnsPlayListTracks.put("download_playlist_auto_id", new TableInfo.Column("download_playlist_auto_id", "INTEGER", true, 0));
        _columnsPlayListTracks.put("downloadingPlayListId", new TableInfo.Column("downloadingPlayListId", "TEXT", false, 0));
        _columnsPlayListTracks.put("trackId", new TableInfo.Column("trackId", "TEXT", false, 0));
        _columnsPlayListTracks.put("downloadTrackId", new TableInfo.Column("downloadTrackId", "INTEGER", true, 0));
        _columnsPlayListTracks.put("ordinalPosition", new TableInfo.Column("ordinalPosition", "INTEGER", true, 0));
        // ForeignKey arguments are parent table, ON DELETE action, ON UPDATE action, child columns
        // and parent columns, so CASCADE here is the delete rule declared in the CREATE TABLE.
        final HashSet<TableInfo.ForeignKey> _foreignKeysPlayListTracks = new HashSet<TableInfo.ForeignKey>(2);
        _foreignKeysPlayListTracks.add(new TableInfo.ForeignKey("DownloadTracks", "CASCADE", "NO ACTION", Arrays.asList("downloadTrackId"), Arrays.asList("downloadTrackId")));
        _foreignKeysPlayListTracks.add(new TableInfo.ForeignKey("DownloadPlayList", "CASCADE", "NO ACTION", Arrays.asList("download_playlist_auto_id"), Arrays.asList("download_playlist_auto_id")));
        final HashSet<TableInfo.Index> _indicesPlayListTracks = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPlayListTracks = new TableInfo("PlayListTracks", _columnsPlayListTracks, _foreignKeysPlayListTracks, _indicesPlayListTracks);
        final TableInfo _existingPlayListTracks = TableInfo.read(_db, "PlayListTracks");
        if (! _infoPlayListTracks.equals(_existingPlayListTracks)) {
          throw new IllegalStateException("Migration didn't properly handle PlayListTracks(com.zenderex.database.PlayListTracksModel).\n"
                  + " Expected:\n" + _infoPlayListTracks + "\n"
                  + " Found:\n" + _existingPlayListTracks);
        }
      }
    }, "3cc64452dc333bd7ce3e89bfa7153ec7", "9579ffe49989b29b3509673ae57bf42f");
    // The SQLite configuration carries the builder's context and database name, and sends every
    // create, upgrade and open event through the RoomOpenHelper built above.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory comes from the builder configuration, so the choice of SQLite helper
    // implementation is made there, not here.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Lists the four tables whose writes the tracker reports to observers; a table left out of
    // this list would not trigger invalidation.
    return new InvalidationTracker(this, "DownloadTracks","DownloadingTrackId","DownloadPlayList","PlayListTracks");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread unless the builder allowed main-thread queries, since
    // the deletes and VACUUM below can be slow.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    final boolean _supportsDeferForeignKeys = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    try {
      if (!_supportsDeferForeignKeys) {
        _db.execSQL("PRAGMA foreign_keys = FALSE");
      }
      super.beginTransaction();
      if (_supportsDeferForeignKeys) {
        // Inside the transaction, deferral postpones foreign key checks until commit, when every
        // table is empty, so the delete order cannot trip a constraint.
        _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      }
      // The parent tables are deleted before the PlayListTracks child table; with foreign keys on,
      // the cascades already remove its rows, and the final DELETE clears anything left.
      _db.execSQL("DELETE FROM `DownloadTracks`");
      _db.execSQL("DELETE FROM `DownloadingTrackId`");
      _db.execSQL("DELETE FROM `DownloadPlayList`");
      _db.execSQL("DELETE FROM `PlayListTracks`");
      super.setTransactionSuccessful();
    } finally {
      // The finally block always ends the transaction, committing only if setTransactionSuccessful
      // was reached. It then restores foreign keys on older devices, even after a failed delete.
      super.endTransaction();
      if (!_supportsDeferForeignKeys) {
        _db.execSQL("PRAGMA foreign_keys = TRUE");
      }
      // A full WAL checkpoint copies committed pages back into the main file; the returned cursor
      // is closed at once because only the side effect matters.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM fails inside a transaction, so it is skipped while an outer transaction is still
      // open on this connection; otherwise it shrinks the file after the deletes.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public DownloadTracksDao downloadTracksDao() {
    // Double-checked locking: the volatile read avoids the lock once the DAO exists, and the
    // second null check inside synchronized(this) ensures two racing threads still create only one
    // DownloadTracksDao_Impl.
    if (_downloadTracksDao != null) {
      return _downloadTracksDao;
    } else {
      synchronized(this) {
        if(_downloadTracksDao == null) {
          _downloadTracksDao = new DownloadTracksDao_Impl(this);
        }
        return _downloadTracksDao;
      }
    }
  }

  @Override
  public DownloadingTrackIdDao downloadingTrackIdDao() {
    // Same double-checked lazy creation as downloadTracksDao, with its own field.
    if (_downloadingTrackIdDao != null) {
      return _downloadingTrackIdDao;
    } else {
      synchronized(this) {
        if(_downloadingTrackIdDao == null) {
          _downloadingTrackIdDao = new DownloadingTrackIdDao_Impl(this);
        }
        return _downloadingTrackIdDao;
      }
    }
  }

  @Override
  public DownloadPlayListDao downloadPlayListDao() {
    if (_downloadPlayListDao != null) {
      return _downloadPlayListDao;
    } else {
      synchronized(this) {
        if(_downloadPlayListDao == null) {
          _downloadPlayListDao = new DownloadPlayListDao_Impl(this);
        }
        return _downloadPlayListDao;
      }
    }
  }

  @Override
  public PlayListTracksDao playListTracksDao() {
    // Same pattern again; all four getters lock on this database object, so creating one DAO
    // briefly blocks creation of the others.
    if (_playListTracksDao != null) {
      return _playListTracksDao;
    } else {
      synchronized(this) {
        if(_playListTracksDao == null) {
          _playListTracksDao = new PlayListTracksDao_Impl(this);
        }
        return _playListTracksDao;
      }
    }
  }
}
