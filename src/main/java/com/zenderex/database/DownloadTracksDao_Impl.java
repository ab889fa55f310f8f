/*
 * Stores and reads downloaded-track rows of the DownloadTracks table through Room, and every
 * statement except insert and deleteAll is limited to one userID. The constructor builds one
 * insertion adapter and three reusable write statements. Each write method acquires its statement,
 * runs it inside a transaction and releases it in finally, so the statement is free for the next
 * call. Read methods bind their arguments into a pooled RoomSQLiteQuery and map cursor columns by
 * name onto DownloadTracksModel setters or a single integer, then close the cursor and release the
 * query. A write that throws leaves its transaction unmarked, so endTransaction rolls it back.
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

@SuppressWarnings({"unchecked", "deprecation"})
public final class DownloadTracksDao_Impl implements DownloadTracksDao {
  // Database handle used by every method here; all transactions and queries run through it.
  private final RoomDatabase __db;

  // Builds and binds the INSERT for one DownloadTracksModel; only insert() uses it.
  private final EntityInsertionAdapter __insertionAdapterOfDownloadTracksModel;

  // Reusable statement whose acquire() and release() must pair up, so the cached statement is free
  // for later calls; the two fields below follow the same rule.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  private final SharedSQLiteStatement __preparedStmtOfDeleteTrack;

  private final SharedSQLiteStatement __preparedStmtOfUpdateSpecificTrackById;

  // Builds all four statement helpers from the same database; createQuery() supplies the SQL each
  // helper compiles when a statement is acquired.
  public DownloadTracksDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDownloadTracksModel = new EntityInsertionAdapter<DownloadTracksModel>(__db) {
      @Override
      public String createQuery() {
        // The 17 columns match bind() positions 1 to 17 in order. nullif(?, 0) turns a
        // downloadTrackId of 0 into NULL, so a new model, whose id defaults to 0, inserts NULL
        // rather than 0 in that column. OR ABORT makes a constraint conflict throw instead of
        // replacing the existing row.
        return "INSERT OR ABORT INTO `DownloadTracks`(`downloadTrackId`,`downloadingTrackId`,`userID`,`trackId`,`trackURl`,`thumbnailImage`,`mainImage`,`lastCategoryName`,`trackReleaseDate`,`trackDuration`,`trackArtists`,`trackStoragePath`,`trackTitle`,`isMidi`,`trackCategoryName`,`trackSubCategoryName`,`ordinalPosition`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DownloadTracksModel value) {
        // Position 1 feeds the nullif above, so a value of 0 here is stored as NULL.
        stmt.bindLong(1, value.getDownloadTrackId());
        stmt.bindLong(2, value.getDownloadingTrackId());
        // Each nullable String column binds SQL NULL for a null field and the text otherwise; the
        // model's fields default to the empty string, so only an explicit null passed to a setter,
        // or a value read from a NULL column, reaches bindNull.
        if (value.getUserID() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getUserID());
        }
        if (value.getTrackId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTrackId());
        }
        if (value.getTrackURl() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getTrackURl());
        }
        if (value.getThumbnailImage() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getThumbnailImage());
        }
        if (value.getMainImage() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getMainImage());
        }
        if (value.getLastCategoryName() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getLastCategoryName());
        }
        if (value.getTrackReleaseDate() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getTrackReleaseDate());
        }
        if (value.getTrackDuration() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getTrackDuration());
        }
        if (value.getTrackArtists() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getTrackArtists());
        }
        if (value.getTrackStoragePath() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getTrackStoragePath());
        }
        if (value.getTrackTitle() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getTrackTitle());
        }
        // Booleans are stored as 1 or 0; the readers below map any nonzero value back to true.
        stmt.bindLong(14, value.isMidi() ? 1L : 0L);
        if (value.getTrackCategoryName() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getTrackCategoryName());
        }
        if (value.getTrackSubCategoryName() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getTrackSubCategoryName());
        }
        // This is the value getAllTracks sorts on, ascending.
        stmt.bindLong(17, value.getOrdinalPosition());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause, so this removes the rows of every user, not just one.
        final String _query = "DELETE FROM DownloadTracks";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteTrack = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every row with this trackId for this user; zero or several rows may match, and
        // the count is not returned.
        final String _query = "DELETE FROM DownloadTracks WHERE trackId = ? and userID =?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateSpecificTrackById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Matches on downloadingTrackId rather than downloadTrackId or trackId, and may change
        // several rows or none without reporting which.
        final String _query = "UPDATE DownloadTracks SET trackStoragePath=? WHERE downloadingTrackId = ? and userID =?";
        return _query;
      }
    };
  }

  // Runs the single insert in its own transaction and returns the SQLite row id of the new row.
  @Override
  public long insert(final DownloadTracksModel downloadTrackId) {
    __db.beginTransaction();
    try {
      // insertAndReturnId acquires the insert statement, binds it through bind() above and
      // releases it itself.
      long _result = __insertionAdapterOfDownloadTracksModel.insertAndReturnId(downloadTrackId);
      // Reached only if the insert did not throw; without this call endTransaction would roll the
      // insert back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // Always runs: it commits when the transaction is marked successful and rolls back
      // otherwise, so an ABORT conflict leaves the table unchanged while the exception propagates.
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    // The release in finally returns the shared statement even when the delete throws, so later
    // calls can reuse it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  // Deletes this user's rows for one trackId. Binding NULL for either argument makes that equality
  // test unknown in SQL, so the call then deletes nothing.
  @Override
  public void deleteTrack(final String trackId, final String userID) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteTrack.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // Null checks choose bindNull or bindString, because a null String cannot be bound as text.
      if (trackId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, trackId);
      }
      _argIndex = 2;
      if (userID == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, userID);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteTrack.release(_stmt);
    }
  }

  // Sets the stored file path on this user's rows with the given downloadingTrackId. A null path
  // is stored as SQL NULL, and the getters later return null for it.
  @Override
  public void updateSpecificTrackById(final long downloadingTrackId, final String trackStoragePath,
      final String userID) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateSpecificTrackById.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      if (trackStoragePath == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, trackStoragePath);
      }
      _argIndex = 2;
      // Bind order follows the placeholders in the SQL text: the new path first, then the two
      // WHERE values.
      _stmt.bindLong(_argIndex, downloadingTrackId);
      _argIndex = 3;
      if (userID == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, userID);
      }
      // The changed-row count is discarded, so a call that matches nothing looks the same to the
      // caller as one that updates.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateSpecificTrackById.release(_stmt);
    }
  }

  // Returns this user's rows sorted by ordinalPosition ascending; the result is an empty list,
  // never null, when no rows match.
  @Override
  public List<DownloadTracksModel> getAllTracks(final String userID) {
    final String _sql = "SELECT * from DownloadTracks WHERE userID =? ORDER BY ordinalPosition ASC";
    // Takes a pooled query object sized for one argument; release() in finally hands it back to
    // the pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null userID binds SQL NULL, and userID = NULL is never true, so the list is then empty.
    if (userID == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userID);
    }
    // Runs outside any explicit transaction; the cursor is closed in finally even if mapping a row
    // throws.
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are looked up once by name before the loop; a missing column makes
      // getColumnIndexOrThrow throw instead of reading the wrong field.
      final int _cursorIndexOfDownloadTrackId = _cursor.getColumnIndexOrThrow("downloadTrackId");
      final int _cursorIndexOfDownloadingTrackId = _cursor.getColumnIndexOrThrow("downloadingTrackId");
      final int _cursorIndexOfUserID = _cursor.getColumnIndexOrThrow("userID");
      final int _cursorIndexOfTrackId = _cursor.getColumnIndexOrThrow("trackId");
      final int _cursorIndexOfTrackURl = _cursor.getColumnIndexOrThrow("trackURl");
      final int _cursorIndexOfThumbnailImage = _cursor.getColumnIndexOrThrow("thumbnailImage");
      final int _cursorIndexOfMainImage = _cursor.getColumnIndexOrThrow("mainImage");
      final int _cursorIndexOfLastCategoryName = _cursor.getColumnIndexOrThrow("lastCategoryName");
      final int _cursorIndexOfTrackReleaseDate = _cursor.getColumnIndexOrThrow("trackReleaseDate");
      final int _cursorIndexOfTrackDuration = _cursor.getColumnIndexOrThrow("trackDuration");
      final int _cursorIndexOfTrackArtists = _cursor.getColumnIndexOrThrow("trackArtists");
      final int _cursorIndexOfTrackStoragePath = _cursor.getColumnIndexOrThrow("trackStoragePath");
      final int _cursorIndexOfTrackTitle = _cursor.getColumnIndexOrThrow("trackTitle");
      final int _cursorIndexOfIsMidi = _cursor.getColumnIndexOrThrow("isMidi");
      final int _cursorIndexOfTrackCategoryName = _cursor.getColumnIndexOrThrow("trackCategoryName");
      final int _cursorIndexOfTrackSubCategoryName = _cursor.getColumnIndexOrThrow("trackSubCategoryName");
      final int _cursorIndexOfOrdinalPosition = _cursor.getColumnIndexOrThrow("ordinalPosition");
      // getCount() presizes the list to the number of matched rows.
      final List<DownloadTracksModel> _result = new ArrayList<DownloadTracksModel>(_cursor.getCount());
      // The cursor starts before the first row, so each pass maps exactly one row and an empty
      // cursor skips the loop.
      while(_cursor.moveToNext()) {
        final DownloadTracksModel _item;
        _item = new DownloadTracksModel();
        final int _tmpDownloadTrackId;
        _tmpDownloadTrackId = _cursor.getInt(_cursorIndexOfDownloadTrackId);
        _item.setDownloadTrackId(_tmpDownloadTrackId);
        final long _tmpDownloadingTrackId;
        _tmpDownloadingTrackId = _cursor.getLong(_cursorIndexOfDownloadingTrackId);
        _item.setDownloadingTrackId(_tmpDownloadingTrackId);
        final String _tmpUserID;
        // getString yields null for a NULL column, which replaces the model's empty-string default
        // with null.
        _tmpUserID = _cursor.getString(_cursorIndexOfUserID);
        _item.setUserID(_tmpUserID);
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
        final String _tmpTrackTitle;
        _tmpTrackTitle = _cursor.getString(_cursorIndexOfTrackTitle);
        _item.setTrackTitle(_tmpTrackTitle);
        final boolean _tmpIsMidi;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsMidi);
        // Any nonzero stored value counts as true, matching the 1 or 0 that insert writes.
        _tmpIsMidi = _tmp != 0;
        _item.setMidi(_tmpIsMidi);
        final String _tmpTrackCategoryName;
        _tmpTrackCategoryName = _cursor.getString(_cursorIndexOfTrackCategoryName);
        _item.setTrackCategoryName(_tmpTrackCategoryName);
        final String _tmpTrackSubCategoryName;
        _tmpTrackSubCategoryName = _cursor.getString(_cursorIndexOfTrackSubCategoryName);
        _item.setTrackSubCategoryName(_tmpTrackSubCategoryName);
        final int _tmpOrdinalPosition;
        _tmpOrdinalPosition = _cursor.getInt(_cursorIndexOfOrdinalPosition);
        _item.setOrdinalPosition(_tmpOrdinalPosition);
        _result.add(_item);
      }
      // An empty table or an unknown user yields an empty list here.
      return _result;
    } finally {
      // Closing the cursor and releasing the query both run even when a column lookup throws.
      _cursor.close();
      _statement.release();
    }
  }

  // Returns the first row matching trackId and userID, or null if none matches; with several
  // matches, which one comes first is not fixed, because the query has no ORDER BY.
  @Override
  public DownloadTracksModel getSpecificTrackById(final String trackId, final String userID) {
    final String _sql = "SELECT * from DownloadTracks WHERE trackId = ? and userID =?";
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
      final int _cursorIndexOfDownloadTrackId = _cursor.getColumnIndexOrThrow("downloadTrackId");
      final int _cursorIndexOfDownloadingTrackId = _cursor.getColumnIndexOrThrow("downloadingTrackId");
      final int _cursorIndexOfUserID = _cursor.getColumnIndexOrThrow("userID");
      final int _cursorIndexOfTrackId = _cursor.getColumnIndexOrThrow("trackId");
      final int _cursorIndexOfTrackURl = _cursor.getColumnIndexOrThrow("trackURl");
      final int _cursorIndexOfThumbnailImage = _cursor.getColumnIndexOrThrow("thumbnailImage");
      final int _cursorIndexOfMainImage = _cursor.getColumnIndexOrThrow("mainImage");
      final int _cursorIndexOfLastCategoryName = _cursor.getColumnIndexOrThrow("lastCategoryName");
      final int _cursorIndexOfTrackReleaseDate = _cursor.getColumnIndexOrThrow("trackReleaseDate");
      final int _cursorIndexOfTrackDuration = _cursor.getColumnIndexOrThrow("trackDuration");
      final int _cursorIndexOfTrackArtists = _cursor.getColumnIndexOrThrow("trackArtists");
      final int _cursorIndexOfTrackStoragePath = _cursor.getColumnIndexOrThrow("trackStoragePath");
      final int _cursorIndexOfTrackTitle = _cursor.getColumnIndexOrThrow("trackTitle");
      final int _cursorIndexOfIsMidi = _cursor.getColumnIndexOrThrow("isMidi");
      final int _cursorIndexOfTrackCategoryName = _cursor.getColumnIndexOrThrow("trackCategoryName");
      final int _cursorIndexOfTrackSubCategoryName = _cursor.getColumnIndexOrThrow("trackSubCategoryName");
      final int _cursorIndexOfOrdinalPosition = _cursor.getColumnIndexOrThrow("ordinalPosition");
      final DownloadTracksModel _result;
      // moveToFirst() returns false on an empty cursor, which leads to the null branch.
      if(_cursor.moveToFirst()) {
        _result = new DownloadTracksModel();
        final int _tmpDownloadTrackId;
        _tmpDownloadTrackId = _cursor.getInt(_cursorIndexOfDownloadTrackId);
        _result.setDownloadTrackId(_tmpDownloadTrackId);
        final long _tmpDownloadingTrackId;
        _tmpDownloadingTrackId = _cursor.getLong(_cursorIndexOfDownloadingTrackId);
        _result.setDownloadingTrackId(_tmpDownloadingTrackId);
        final String _tmpUserID;
        _tmpUserID = _cursor.getString(_cursorIndexOfUserID);
        _result.setUserID(_tmpUserID);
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
        final String _tmpTrackTitle;
        _tmpTrackTitle = _cursor.getString(_cursorIndexOfTrackTitle);
        _result.setTrackTitle(_tmpTrackTitle);
        final boolean _tmpIsMidi;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsMidi);
        _tmpIsMidi = _tmp != 0;
        _result.setMidi(_tmpIsMidi);
        final String _tmpTrackCategoryName;
        _tmpTrackCategoryName = _cursor.getString(_cursorIndexOfTrackCategoryName);
        _result.setTrackCategoryName(_tmpTrackCategoryName);
        final String _tmpTrackSubCategoryName;
        _tmpTrackSubCategoryName = _cursor.getString(_cursorIndexOfTrackSubCategoryName);
        _result.setTrackSubCategoryName(_tmpTrackSubCategoryName);
        final int _tmpOrdinalPosition;
        _tmpOrdinalPosition = _cursor.getInt(_cursorIndexOfOrdinalPosition);
        _result.setOrdinalPosition(_tmpOrdinalPosition);
      } else {
        // No match gives null rather than an empty model.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns how many of this user's rows have downloadTrackId equal to id; for example, an id
  // stored once gives 1 and an unknown id gives 0.
  @Override
  public int isIdAvailable(final long id, final String userID) {
    final String _sql = "SELECT count(*) FROM DownloadTracks where downloadTrackId= (?) and userID =?";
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
      // count(*) without GROUP BY returns one row even when nothing matches, so this branch is the
      // normal path and reads 0 in that case.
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

  // Same count as isIdAvailable but matched on the string trackId; a trackId stored twice for the
  // user returns 2, and a null trackId or userID returns 0.
  @Override
  public int isTrackIdAvailable(final String trackId, final String userID) {
    final String _sql = "SELECT count(*) FROM DownloadTracks where trackId= (?) and userID =?";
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

  // Returns the downloadTrackId of the first row matching trackId and userID, or 0 when nothing
  // matches.
  @Override
  public int getDownloadTrackId(final String trackId, final String userID) {
    final String _sql = "SELECT downloadTrackId FROM DownloadTracks where trackId= (?) and userID =?";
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
        // No matching row gives 0, the same value a row whose stored id is 0 would give.
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
