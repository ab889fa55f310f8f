/*
 * Stores, removes and looks up rows of the DownloadingTrackId table through Room, and every
 * delete, read and count is limited to one user ID. The constructor builds three reusable
 * statements over the single RoomDatabase: an insert-or-replace adapter and two delete statements.
 * Each write runs inside a transaction, and the delete methods hand their shared statement back in
 * a finally block. Each read builds a pooled RoomSQLiteQuery, binds arguments in placeholder
 * order, finds each column index by name, and copies the columns into DownloadingTrackIdModel
 * objects. It always closes the cursor and releases the query, even when an exception is thrown.
 * The three count methods return how many rows match, not a yes/no flag, so callers must compare
 * against 0.
 */
package com.zenderex.database;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements DownloadingTrackIdDao on the database passed to the constructor. Every member assumes
 * the DownloadingTrackId table has the eighteen columns named in these queries, so a column rename
 * in the entity must be mirrored in every SQL string and index lookup here.
 */
public final class DownloadingTrackIdDao_Impl implements DownloadingTrackIdDao {
  private final RoomDatabase __db;

  /**
   * Built once and reused by insert. The bind order in this adapter must match the column list of
   * its INSERT text position for position, because placeholders are bound by number, not by name.
   */
  private final EntityInsertionAdapter<DownloadingTrackIdModel> __insertionAdapterOfDownloadingTrackIdModel;

  /**
   * Shared statements are handed out by acquire and must be returned with release. deleteAll and
   * deleteTrackId do this in finally, so a failed delete still frees the statement for the next
   * call.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  private final SharedSQLiteStatement __preparedStmtOfDeleteTrackId;

  public DownloadingTrackIdDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDownloadingTrackIdModel = new EntityInsertionAdapter<DownloadingTrackIdModel>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns a downloadingId of 0 into NULL, so SQLite assigns the next row id.
        // For example, a new model with downloadingId 0 gets a fresh key, while a model read back
        // with downloadingId 7 takes OR REPLACE and overwrites row 7 instead of adding a
        // duplicate.
        return "INSERT OR REPLACE INTO `DownloadingTrackId`(`downloadingId`,`ordinalPosition`,`userID`,`downloadingTrackId`,`trackId`,`trackURl`,`thumbnailImage`,`mainImage`,`lastCategoryName`,`trackReleaseDate`,`trackDuration`,`trackArtists`,`trackStoragePath`,`trackCategoryName`,`trackSubCategoryName`,`trackTitle`,`isMidi`,`download_playlist_auto_id`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DownloadingTrackIdModel value) {
        // Placeholder 1 feeds the nullif above, so this value decides between creating a new row
        // and replacing an existing one.
        stmt.bindLong(1, value.getDownloadingId());
        stmt.bindLong(2, value.getOrdinalPosition());
        // The model's string fields default to "", so NULL is stored only when a setter was
        // explicitly given null. The same null check guards every text column below.
        if (value.getUserID() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getUserID());
        }
        // downloadingTrackId is a primitive long and is always bound as a number. A value of 0 is
        // stored as 0, unlike placeholder 1, which becomes NULL.
        stmt.bindLong(4, value.getDownloadingTrackId());
        if (value.getTrackId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getTrackId());
        }
        if (value.getTrackURl() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getTrackURl());
        }
        if (value.getThumbnailImage() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getThumbnailImage());
        }
        if (value.getMainImage() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getMainImage());
        }
        if (value.getLastCategoryName() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getLastCategoryName());
        }
        if (value.getTrackReleaseDate() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getTrackReleaseDate());
        }
        if (value.getTrackDuration() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getTrackDuration());
        }
        if (value.getTrackArtists() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getTrackArtists());
        }
        if (value.getTrackStoragePath() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getTrackStoragePath());
        }
        if (value.getTrackCategoryName() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getTrackCategoryName());
        }
        if (value.getTrackSubCategoryName() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getTrackSubCategoryName());
        }
        if (value.getTrackTitle() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getTrackTitle());
        }
        // SQLite has no boolean type, so true is stored as 1 and false as 0. The readers below
        // turn any nonzero value back into true.
        final int _tmp = value.isMidi() ? 1 : 0;
        stmt.bindLong(17, _tmp);
        // downloadPlayListAutoId has no default in the model, so it stays NULL in the table until
        // a playlist id is set.
        if (value.getDownloadPlayListAutoId() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getDownloadPlayListAutoId());
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every row of one user. If UserId is null, the bound NULL makes "userID = NULL"
        // unknown in SQL, so no row is deleted.
        final String _query = "DELETE FROM DownloadingTrackId WHERE userID =?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteTrackId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Deletes by both downloadingTrackId and userID, so the same track id belonging to another
        // user is left in place.
        final String _query = "DELETE FROM DownloadingTrackId WHERE downloadingTrackId = ? and userID =?";
        return _query;
      }
    };
  }

  @Override
  public void insert(final DownloadingTrackIdModel downloadingTrackModel) {
    // endTransaction in finally rolls the insert back unless setTransactionSuccessful was reached,
    // so a failing bind or insert leaves the table unchanged.
    __db.beginTransaction();
    try {
      __insertionAdapterOfDownloadingTrackIdModel.insert(downloadingTrackModel);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll(final String UserId) {
    // The statement is acquired before the transaction and released only after endTransaction, so
    // it is never returned while still in use.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      if (UserId == null) {
        _stmt.bindNull(1);
      } else {
        _stmt.bindString(1, UserId);
      }
      // The count of deleted rows returned here is discarded, so callers cannot tell whether any
      // row matched.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public void deleteTrackId(final long trackId, final String UserId) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteTrackId.acquire();
    __db.beginTransaction();
    try {
      // Placeholders are numbered from 1 in the order the ? marks appear in the SQL: the track id
      // first, then the user id.
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, trackId);
      _argIndex = 2;
      if (UserId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, UserId);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteTrackId.release(_stmt);
    }
  }

  @Override
  public List<DownloadingTrackIdModel> getAllTracksId(final String userID) {
    // Sorting first by length of the text form and then by value puts shorter numbers first. For
    // example, ids 12, 9 and 100 come back as 9, 12, 100, and ids of equal length keep their
    // numeric order.
    final String _sql = "SELECT * from DownloadingTrackId WHERE userID = ?  ORDER BY length(downloadingTrackId),downloadingTrackId";
    // The pooled query is sized for exactly one argument and must be released in finally so the
    // pool can reuse it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (userID == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userID);
    }
    // The query runs without an explicit transaction. FeisDatabase enables main-thread queries, so
    // this call can block the thread that makes it.
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are looked up by name once, before the loop. getColumnIndexOrThrow throws
      // if the table lacks a column, for example before the migration that adds
      // download_playlist_auto_id has run.
      final int _cursorIndexOfDownloadingId = _cursor.getColumnIndexOrThrow("downloadingId");
      final int _cursorIndexOfOrdinalPosition = _cursor.getColumnIndexOrThrow("ordinalPosition");
      final int _cursorIndexOfUserID = _cursor.getColumnIndexOrThrow("userID");
      final int _cursorIndexOfDownloadingTrackId = _cursor.getColumnIndexOrThrow("downloadingTrackId");
      final int _cursorIndexOfTrackId = _cursor.getColumnIndexOrThrow("trackId");
      final int _cursorIndexOfTrackURl = _cursor.getColumnIndexOrThrow("trackURl");
      final int _cursorIndexOfThumbnailImage = _cursor.getColumnIndexOrThrow("thumbnailImage");
      final int _cursorIndexOfMainImage = _cursor.getColumnIndexOrThrow("mainImage");
      final int _cursorIndexOfLastCategoryName = _cursor.getColumnIndexOrThrow("lastCategoryName");
      final int _cursorIndexOfTrackReleaseDate = _cursor.getColumnIndexOrThrow("trackReleaseDate");
      final int _cursorIndexOfTrackDuration = _cursor.getColumnIndexOrThrow("trackDuration");
      final int _cursorIndexOfTrackArtists = _cursor.getColumnIndexOrThrow("trackArtists");
      final int _cursorIndexOfTrackStoragePath = _cursor.getColumnIndexOrThrow("trackStoragePath");
      final int _cursorIndexOfTrackCategoryName = _cursor.getColumnIndexOrThrow("trackCategoryName");
      final int _cursorIndexOfTrackSubCategoryName = _cursor.getColumnIndexOrThrow("trackSubCategoryName");
      final int _cursorIndexOfTrackTitle = _cursor.getColumnIndexOrThrow("trackTitle");
      final int _cursorIndexOfIsMidi = _cursor.getColumnIndexOrThrow("isMidi");
      final int _cursorIndexOfDownloadPlayListAutoId = _cursor.getColumnIndexOrThrow("download_playlist_auto_id");
      // The list is pre-sized to the row count. If nothing matches, an empty list is returned
      // rather than null.
      final List<DownloadingTrackIdModel> _result = new ArrayList<DownloadingTrackIdModel>(_cursor.getCount());
      // The cursor starts before the first row, so moveToNext visits each row exactly once and
      // skips the body entirely for an empty result.
      while(_cursor.moveToNext()) {
        final DownloadingTrackIdModel _item;
        _item = new DownloadingTrackIdModel();
        final int _tmpDownloadingId;
        // A NULL downloadingId cannot occur for rows inserted by this class, because SQLite fills
        // it in through nullif.
        _tmpDownloadingId = _cursor.getInt(_cursorIndexOfDownloadingId);
        _item.setDownloadingId(_tmpDownloadingId);
        final int _tmpOrdinalPosition;
        _tmpOrdinalPosition = _cursor.getInt(_cursorIndexOfOrdinalPosition);
        _item.setOrdinalPosition(_tmpOrdinalPosition);
        final String _tmpUserID;
        // Values read here replace the model's "" defaults with whatever the column holds.
        _tmpUserID = _cursor.getString(_cursorIndexOfUserID);
        _item.setUserID(_tmpUserID);
        final long _tmpDownloadingTrackId;
        _tmpDownloadingTrackId = _cursor.getLong(_cursorIndexOfDownloadingTrackId);
        _item.setDownloadingTrackId(_tmpDownloadingTrackId);
        final String _tmpTrackId;
        _tmpTrackId = _cursor.getString(_cursorIndexOfTrackId);
        _item.setTrackId(_tmpTrackId);
        final String _tmpTrackURl;
        _tmpTrackURl = _cursor.getString(_cursorIndexOfTrackURl);
        _item.setTrackURl(_tmpTrackURl);
        final String _tmpThumbnailImage;
        _tmpThumbnailImage = _cursor.getString(_cursorIndexOfThumbnailImage);
        _item.setThumbnailImage(_tmpThumbnailImage);
        final String _tmpMainImage;
        _tmpMainImage = _cursor.getString(_cursorIndexOfMainImage);
        _item.setMainImage(_tmpMainImage);
        final String _tmpLastCategoryName;
        _tmpLastCategoryName = _cursor.getString(_cursorIndexOfLastCategoryName);
        _item.setLastCategoryName(_tmpLastCategoryName);
        final String _tmpTrackReleaseDate;
        _tmpTrackReleaseDate = _cursor.getString(_cursorIndexOfTrackReleaseDate);
        _item.setTrackReleaseDate(_tmpTrackReleaseDate);
        final String _tmpTrackDuration;
        _tmpTrackDuration = _cursor.getString(_cursorIndexOfTrackDuration);
        _item.setTrackDuration(_tmpTrackDuration);
        final String _tmpTrackArtists;
        _tmpTrackArtists = _cursor.getString(_cursorIndexOfTrackArtists);
        _item.setTrackArtists(_tmpTrackArtists);
        final String _tmpTrackStoragePath;
        _tmpTrackStoragePath = _cursor.getString(_cursorIndexOfTrackStoragePath);
        _item.setTrackStoragePath(_tmpTrackStoragePath);
        final String _tmpTrackCategoryName;
        _tmpTrackCategoryName = _cursor.getString(_cursorIndexOfTrackCategoryName);
        _item.setTrackCategoryName(_tmpTrackCategoryName);
        final String _tmpTrackSubCategoryName;
        _tmpTrackSubCategoryName = _cursor.getString(_cursorIndexOfTrackSubCategoryName);
        _item.setTrackSubCategoryName(_tmpTrackSubCategoryName);
        final String _tmpTrackTitle;
        _tmpTrackTitle = _cursor.getString(_cursorIndexOfTrackTitle);
        _item.setTrackTitle(_tmpTrackTitle);
        final boolean _tmpIsMidi;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsMidi);
        // Any nonzero stored value, not just 1, reads back as true.
        _tmpIsMidi = _tmp != 0;
        _item.setMidi(_tmpIsMidi);
        final String _tmpDownloadPlayListAutoId;
        _tmpDownloadPlayListAutoId = _cursor.getString(_cursorIndexOfDownloadPlayListAutoId);
        _item.setDownloadPlayListAutoId(_tmpDownloadPlayListAutoId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public DownloadingTrackIdModel getSpecificTrackIdById(final long trackId, final String userID) {
    final String _sql = "SELECT * from DownloadingTrackId WHERE downloadingTrackId = ? and userID =?";
    // Two arguments are bound in order: the numeric downloadingTrackId, then the user id.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, trackId);
    _argIndex = 2;
    if (userID == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userID);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfDownloadingId = _cursor.getColumnIndexOrThrow("downloadingId");
      final int _cursorIndexOfOrdinalPosition = _cursor.getColumnIndexOrThrow("ordinalPosition");
      final int _cursorIndexOfUserID = _cursor.getColumnIndexOrThrow("userID");
      final int _cursorIndexOfDownloadingTrackId = _cursor.getColumnIndexOrThrow("downloadingTrackId");
      final int _cursorIndexOfTrackId = _cursor.getColumnIndexOrThrow("trackId");
      final int _cursorIndexOfTrackURl = _cursor.getColumnIndexOrThrow("trackURl");
      final int _cursorIndexOfThumbnailImage = _cursor.getColumnIndexOrThrow("thumbnailImage");
      final int _cursorIndexOfMainImage = _cursor.getColumnIndexOrThrow("mainImage");
      final int _cursorIndexOfLastCategoryName = _cursor.getColumnIndexOrThrow("lastCategoryName");
      final int _cursorIndexOfTrackReleaseDate = _cursor.getColumnIndexOrThrow("trackReleaseDate");
      final int _cursorIndexOfTrackDuration = _cursor.getColumnIndexOrThrow("trackDuration");
      final int _cursorIndexOfTrackArtists = _cursor.getColumnIndexOrThrow("trackArtists");
      final int _cursorIndexOfTrackStoragePath = _cursor.getColumnIndexOrThrow("trackStoragePath");
      final int _cursorIndexOfTrackCategoryName = _cursor.getColumnIndexOrThrow("trackCategoryName");
      final int _cursorIndexOfTrackSubCategoryName = _cursor.getColumnIndexOrThrow("trackSubCategoryName");
      final int _cursorIndexOfTrackTitle = _cursor.getColumnIndexOrThrow("trackTitle");
      final int _cursorIndexOfIsMidi = _cursor.getColumnIndexOrThrow("isMidi");
      final int _cursorIndexOfDownloadPlayListAutoId = _cursor.getColumnIndexOrThrow("download_playlist_auto_id");
      final DownloadingTrackIdModel _result;
      // Only the first matching row is read. If several rows share this id and user, the rest are
      // ignored, and with no match the method returns null.
      if(_cursor.moveToFirst()) {
        _result = new DownloadingTrackIdModel();
        final int _tmpDownloadingId;
        _tmpDownloadingId = _cursor.getInt(_cursorIndexOfDownloadingId);
        _result.setDownloadingId(_tmpDownloadingId);
        final int _tmpOrdinalPosition;
        _tmpOrdinalPosition = _cursor.getInt(_cursorIndexOfOrdinalPosition);
        _result.setOrdinalPosition(_tmpOrdinalPosition);
        final String _tmpUserID;
        _tmpUserID = _cursor.getString(_cursorIndexOfUserID);
        _result.setUserID(_tmpUserID);
        final long _tmpDownloadingTrackId;
        _tmpDownloadingTrackId = _cursor.getLong(_cursorIndexOfDownloadingTrackId);
        _result.setDownloadingTrackId(_tmpDownloadingTrackId);
        final String _tmpTrackId;
        _tmpTrackId = _cursor.getString(_cursorIndexOfTrackId);
        _result.setTrackId(_tmpTrackId);
        final String _tmpTrackURl;
        _tmpTrackURl = _cursor.getString(_cursorIndexOfTrackURl);
        _result.setTrackURl(_tmpTrackURl);
        final String _tmpThumbnailImage;
        _tmpThumbnailImage = _cursor.getString(_cursorIndexOfThumbnailImage);
        _result.setThumbnailImage(_tmpThumbnailImage);
        final String _tmpMainImage;
        _tmpMainImage = _cursor.getString(_cursorIndexOfMainImage);
        _result.setMainImage(_tmpMainImage);
        final String _tmpLastCategoryName;
        _tmpLastCategoryName = _cursor.getString(_cursorIndexOfLastCategoryName);
        _result.setLastCategoryName(_tmpLastCategoryName);
        final String _tmpTrackReleaseDate;
        _tmpTrackReleaseDate = _cursor.getString(_cursorIndexOfTrackReleaseDate);
        _result.setTrackReleaseDate(_tmpTrackReleaseDate);
        final String _tmpTrackDuration;
        _tmpTrackDuration = _cursor.getString(_cursorIndexOfTrackDuration);
        _result.setTrackDuration(_tmpTrackDuration);
        final String _tmpTrackArtists;
        _tmpTrackArtists = _cursor.getString(_cursorIndexOfTrackArtists);
        _result.setTrackArtists(_tmpTrackArtists);
        final String _tmpTrackStoragePath;
        _tmpTrackStoragePath = _cursor.getString(_cursorIndexOfTrackStoragePath);
        _result.setTrackStoragePath(_tmpTrackStoragePath);
        final String _tmpTrackCategoryName;
        _tmpTrackCategoryName = _cursor.getString(_cursorIndexOfTrackCategoryName);
        _result.setTrackCategoryName(_tmpTrackCategoryName);
        final String _tmpTrackSubCategoryName;
        _tmpTrackSubCategoryName = _cursor.getString(_cursorIndexOfTrackSubCategoryName);
        _result.setTrackSubCategoryName(_tmpTrackSubCategoryName);
        final String _tmpTrackTitle;
        _tmpTrackTitle = _cursor.getString(_cursorIndexOfTrackTitle);
        _result.setTrackTitle(_tmpTrackTitle);
        final boolean _tmpIsMidi;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsMidi);
        _tmpIsMidi = _tmp != 0;
        _result.setMidi(_tmpIsMidi);
        final String _tmpDownloadPlayListAutoId;
        _tmpDownloadPlayListAutoId = _cursor.getString(_cursorIndexOfDownloadPlayListAutoId);
        _result.setDownloadPlayListAutoId(_tmpDownloadPlayListAutoId);
      } else {
        // Callers must handle null, which means no row exists for this id and user.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int isIdAvailable(final long id, final String userID) {
    // Returns a count, not a flag. For example, two rows with the same downloadingTrackId for one
    // user give 2, and no match gives 0.
    final String _sql = "SELECT count(*) FROM DownloadingTrackId where downloadingTrackId= ? and userID =?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    _argIndex = 2;
    if (userID == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userID);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
      // count(*) always yields one row, so the 0 fallback applies only if the cursor somehow has
      // no rows.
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

  @Override
  public int isTrackIdAvailable(final String trackId, final String userID) {
    // Matches on the text column trackId, which is separate from the numeric downloadingTrackId
    // used by isIdAvailable.
    final String _sql = "SELECT count(*) FROM DownloadingTrackId where trackId= ? and userID =?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (trackId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, trackId);
    }
    _argIndex = 2;
    if (userID == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userID);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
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

  @Override
  public int isDownloadingAnyTrackForPlayList(final String playListId, final String userID) {
    // download_playlist_auto_id is a TEXT column in this table, so the playlist id is compared as
    // a string. A null playListId never matches, because "= NULL" is unknown in SQL.
    final String _sql = "SELECT count(*) FROM DownloadingTrackId where download_playlist_auto_id= ? and userID =?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (playListId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, playListId);
    }
    _argIndex = 2;
    if (userID == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userID);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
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
}
