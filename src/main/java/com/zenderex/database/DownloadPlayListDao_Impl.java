/*
 * Implements DownloadPlayListDao on a Room database, turning each method into SQL against the
 * DownloadPlayList table and mapping cursor rows to model objects. Writes use one insertion
 * adapter and two shared prepared statements, created once in the constructor and reused on every
 * call. The listing method reads three tables in a fixed order: playlists, then their
 * PlayListTracks rows, then the DownloadTracks rows those point to. Each step collects keys in a
 * map whose lists the next step fills in place. Methods that return one value fall back to 0 or
 * null when no row matches.
 */
package com.zenderex.database;

import android.database.Cursor;

import androidx.collection.ArrayMap;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

@SuppressWarnings("unchecked")
public final class DownloadPlayListDao_Impl implements DownloadPlayListDao {
  /**
   * Database that every statement runs on; its transactions wrap each write and the three-level
   * listing.
   */
  private final RoomDatabase __db;

  /**
   * Binds a DownloadPlayListModel into the insert-or-replace statement.
   */
  private final EntityInsertionAdapter __insertionAdapterOfDownloadPlayListModel;

  /**
   * Each shared statement hands out a compiled statement on acquire, and every method returns it
   * with release in a finally block so that later calls can reuse it.
   */
  private final SharedSQLiteStatement __preparedStmtOfDelete;

  private final SharedSQLiteStatement __preparedStmtOfUpdate;

  /**
   * Builds the insertion adapter and both shared statements once per DAO instance, all tied to the
   * same database.
   */
  public DownloadPlayListDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDownloadPlayListModel = new EntityInsertionAdapter<DownloadPlayListModel>(__db) {
      @Override
      public String createQuery() {
        // On a conflict, OR REPLACE replaces the existing row instead of failing. nullif turns an
        // id of 0 into NULL, so a fresh model whose id is still 0 gets a new id from the database
        // instead of writing 0.
        return "INSERT OR REPLACE INTO `DownloadPlayList`(`download_playlist_auto_id`,`downloadingPlayListId`,`playListName`,`userID`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DownloadPlayListModel value) {
        // Bound as a plain long even when it is 0; the nullif in the SQL, not this code, turns 0
        // into NULL.
        stmt.bindLong(1, value.getDownloadPlayListAutoId());
        if (value.getDownloadingPlayListId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getDownloadingPlayListId());
        }
        if (value.getPlayListName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getPlayListName());
        }
        if (value.getUserID() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getUserID());
        }
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM DownloadPlayList WHERE download_playlist_auto_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdate = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Parameters 1 to 3 are the new column values and 4 is the row's auto id, and update binds
        // them in exactly that order.
        final String _query = "UPDATE DownloadPlayList SET downloadingPlayListId=?, playListName = ?, userID =? WHERE download_playlist_auto_id =?";
        return _query;
      }
    };
  }

  /**
   * The insert and the read-back of its id form one transaction, and endTransaction in finally
   * rolls back if setTransactionSuccessful was not reached.
   */
  @Override
  public long insert(DownloadPlayListModel downloadPlayListModel) {
    __db.beginTransaction();
    try {
      // Returns SQLite's row id for the written row.
      long _result = __insertionAdapterOfDownloadPlayListModel.insertAndReturnId(downloadPlayListModel);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Deletes only the DownloadPlayList row with this auto id and touches no other table; an id with
   * no row deletes nothing and raises no error.
   */
  @Override
  public void delete(int playlistAutoId) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, playlistAutoId);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released after the transaction ends, so the statement goes back to its shared slot even
      // when execution throws.
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  /**
   * Overwrites all three text columns of the row with this auto id, so passing null for one clears
   * that column; an id with no row updates nothing without error.
   */
  @Override
  public void update(int downloadAutoId, String downloadingPlayListId, String playListName,
      String userID) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdate.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      if (downloadingPlayListId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, downloadingPlayListId);
      }
      _argIndex = 2;
      if (playListName == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, playListName);
      }
      _argIndex = 3;
      if (userID == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, userID);
      }
      _argIndex = 4;
      // The auto id is bound last because it fills the WHERE placeholder, the fourth in the SQL.
      _stmt.bindLong(_argIndex, downloadAutoId);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdate.release(_stmt);
    }
  }

  /**
   * Lists only the given user's playlists. A null userID binds NULL, and userID = NULL matches no
   * row in SQL, so the result is an empty list.
   */
  @Override
  public List<DisplayDownloadPlayListModel> getAllDownloadPlayList(String userID) {
    final String _sql = "SELECT * from DownloadPlayList WHERE userID =?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (userID == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userID);
    }
    // The playlist query and both child queries run inside one transaction, so they are read as
    // one unit.
    __db.beginTransaction();
    try {
      final Cursor _cursorIndoubled = __db.query(_statement);
      try {
        // Maps each playlist auto id to the list object handed to that playlist, and the child
        // fetch fills these lists in place after the loop.
        final ArrayMap<Long, ArrayList<DisplayPlayListTracksModel>> _collectionArrDisplayPlayListTracks = new ArrayMap<Long, ArrayList<DisplayPlayListTracksModel>>();
        final int _cursorIndexOfDownloadPlayListAutoId = _cursorIndoubled.getColumnIndexOrThrow("download_playlist_auto_id");
        final int _cursorIndexOfDownloadingPlayListId = _cursorIndoubled.getColumnIndexOrThrow("downloadingPlayListId");
        final int _cursorIndexOfPlayListName = _cursorIndoubled.getColumnIndexOrThrow("playListName");
        final int _cursorIndexOfUserID = _cursorIndoubled.getColumnIndexOrThrow("userID");
        // Sized from the row count so the list need not grow while rows are added.
        final List<DisplayDownloadPlayListModel> _result = new ArrayList<DisplayDownloadPlayListModel>(_cursorIndoubled.getCount());
        while(_cursorIndoubled.moveToNext()) {
          final DisplayDownloadPlayListModel _item;
          _item = new DisplayDownloadPlayListModel();
          final int _tmpDownloadPlayListAutoId;
          _tmpDownloadPlayListAutoId = _cursorIndoubled.getInt(_cursorIndexOfDownloadPlayListAutoId);
          _item.setDownloadPlayListAutoId(_tmpDownloadPlayListAutoId);
          final String _tmpDownloadingPlayListId;
          _tmpDownloadingPlayListId = _cursorIndoubled.getString(_cursorIndexOfDownloadingPlayListId);
          _item.setDownloadingPlayListId(_tmpDownloadingPlayListId);
          final String _tmpPlayListName;
          _tmpPlayListName = _cursorIndoubled.getString(_cursorIndexOfPlayListName);
          _item.setPlayListName(_tmpPlayListName);
          final String _tmpUserID;
          _tmpUserID = _cursorIndoubled.getString(_cursorIndexOfUserID);
          _item.setUserID(_tmpUserID);
          // Only a non-null id can act as a key, so a row whose id is NULL keeps the empty list
          // its model starts with.
          if (!_cursorIndoubled.isNull(_cursorIndexOfDownloadPlayListAutoId)) {
            final Long _tmpKey;
            _tmpKey = _cursorIndoubled.getLong(_cursorIndexOfDownloadPlayListAutoId);
            ArrayList<DisplayPlayListTracksModel> _tmpArrDisplayPlayListTracksCollection = _collectionArrDisplayPlayListTracks.get(_tmpKey);
            if (_tmpArrDisplayPlayListTracksCollection == null) {
              _tmpArrDisplayPlayListTracksCollection = new ArrayList<DisplayPlayListTracksModel>();
              _collectionArrDisplayPlayListTracks.put(_tmpKey, _tmpArrDisplayPlayListTracksCollection);
            }
            // The list is still empty here and fills when the relationship fetch below runs.
            _item.setArrDisplayPlayListTracks(_tmpArrDisplayPlayListTracksCollection);
          }
          _result.add(_item);
        }
        // Runs after the loop, once every key is in the map, so the child rows come back in
        // batched IN queries rather than one query per playlist.
        __fetchRelationshipPlayListTracksAscomZenderexDatabaseDisplayPlayListTracksModel(_collectionArrDisplayPlayListTracks);
        // Reached only when all three levels have loaded without an exception.
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        _cursorIndoubled.close();
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int isPlayListAlreadyDownloaded(String downloadingPlayListId, String userID) {
    // COUNT(*) returns one row, so the result is the number of rows for this playlist id and user,
    // e.g. 0 before any insert and 1 after one; the 0 fallback only covers a cursor with no rows.
    final String _sql = "SELECT COUNT(*) from DownloadPlayList WHERE downloadingPlayListId = ? AND userID =?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (downloadingPlayListId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, downloadingPlayListId);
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
  public int getDownloadPlayListAutoId(String downloadingPlayListId, String userID) {
    // When several rows match, the first row's id is returned with no ORDER BY deciding which. No
    // match returns 0, which the insert adapter never stores as an id because nullif turns it into
    // NULL.
    final String _sql = "SELECT download_playlist_auto_id from DownloadPlayList WHERE downloadingPlayListId = ? AND userID =?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (downloadingPlayListId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, downloadingPlayListId);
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

  /**
   * Reads one playlist by auto id without its tracks, and unlike getAllDownloadPlayList it applies
   * no user filter.
   */
  @Override
  public DownloadPlayListModel getPlayListDataForPlayListId(int playListAutoId) {
    final String _sql = "SELECT * from DownloadPlayList WHERE download_playlist_auto_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, playListAutoId);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfDownloadPlayListAutoId = _cursor.getColumnIndexOrThrow("download_playlist_auto_id");
      final int _cursorIndexOfDownloadingPlayListId = _cursor.getColumnIndexOrThrow("downloadingPlayListId");
      final int _cursorIndexOfPlayListName = _cursor.getColumnIndexOrThrow("playListName");
      final int _cursorIndexOfUserID = _cursor.getColumnIndexOrThrow("userID");
      final DownloadPlayListModel _result;
      // Only the first row is read, and with no row the method returns null, so callers must check
      // for it.
      if(_cursor.moveToFirst()) {
        _result = new DownloadPlayListModel();
        final int _tmpDownloadPlayListAutoId;
        _tmpDownloadPlayListAutoId = _cursor.getInt(_cursorIndexOfDownloadPlayListAutoId);
        _result.setDownloadPlayListAutoId(_tmpDownloadPlayListAutoId);
        final String _tmpDownloadingPlayListId;
        _tmpDownloadingPlayListId = _cursor.getString(_cursorIndexOfDownloadingPlayListId);
        _result.setDownloadingPlayListId(_tmpDownloadingPlayListId);
        final String _tmpPlayListName;
        _tmpPlayListName = _cursor.getString(_cursorIndexOfPlayListName);
        _result.setPlayListName(_tmpPlayListName);
        final String _tmpUserID;
        _tmpUserID = _cursor.getString(_cursorIndexOfUserID);
        _result.setUserID(_tmpUserID);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Fills each list in _map with the DownloadTracks rows whose downloadTrackId equals that list's
   * key, adding to the lists in place so that the entries already holding them see the tracks.
   * Called from the PlayListTracks fetch once it has collected every downloadTrackId it met.
   */
  private void __fetchRelationshipDownloadTracksAscomZenderexDatabaseDownloadTracksModel(
      ArrayMap<Long, ArrayList<DownloadTracksModel>> _map) {
    final Set<Long> __mapKeySet = _map.keySet();
    // With no keys there is nothing to load, so no query runs.
    if(__mapKeySet.isEmpty()) {
      return;
    }
    // Above the bind-parameter limit, keys are split into chunks of at most MAX_BIND_PARAMETER_CNT
    // and each chunk recurses. For example, 2,100 keys against a limit of 999 give calls with 999,
    // 999 and 102 keys, and each of these takes the single-query path.
    if(_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
      ArrayMap<Long, ArrayList<DownloadTracksModel>> _tmpInnerMap = new ArrayMap<Long, ArrayList<DownloadTracksModel>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while(_mapIndex < _limit) {
        // A chunk map holds the same list objects as _map, so rows loaded per chunk still land in
        // the caller's lists.
        _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
        _mapIndex++;
        _tmpIndex++;
        // A full chunk is sent and a new map started, and resetting the counter keeps every chunk
        // but the last at exactly the limit.
        if(_tmpIndex == RoomDatabase.MAX_BIND_PARAMETER_CNT) {
          __fetchRelationshipDownloadTracksAscomZenderexDatabaseDownloadTracksModel(_tmpInnerMap);
          _tmpInnerMap = new ArrayMap<Long, ArrayList<DownloadTracksModel>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
          _tmpIndex = 0;
        }
      }
      // Sends the leftover keys that did not fill a whole chunk.
      if(_tmpIndex > 0) {
        __fetchRelationshipDownloadTracksAscomZenderexDatabaseDownloadTracksModel(_tmpInnerMap);
      }
      // All chunks are done, so the single-query path below must not run again for the full map.
      return;
    }
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // Builds WHERE downloadTrackId IN (...) with one placeholder per key, e.g. three keys give IN
    // (?,?,?).
    _stringBuilder.append("SELECT `downloadTrackId`,`downloadingTrackId`,`userID`,`trackId`,`trackURl`,`thumbnailImage`,`mainImage`,`lastCategoryName`,`trackReleaseDate`,`trackDuration`,`trackArtists`,`trackStoragePath`,`trackTitle`,`isMidi`,`trackCategoryName`,`trackSubCategoryName`,`ordinalPosition` FROM `DownloadTracks` WHERE `downloadTrackId` IN (");
    final int _inputSize = __mapKeySet.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Placeholders are bound in key-set order starting at 1. That order does not matter, because
    // each result row is matched back to a list by its own key.
    for (Long _item : __mapKeySet) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _item);
      }
      _argIndex ++;
    }
    final Cursor _cursor = __db.query(_stmt);
    try {
      final int _itemKeyIndex = _cursor.getColumnIndex("downloadTrackId");
      // If the key column is missing from the result, no list is filled and all of them stay
      // empty.
      if (_itemKeyIndex == -1) {
        return;
      }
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
      while (_cursor.moveToNext()) {
        // Rows are matched to lists by their key value, so a row whose key is NULL, or whose key
        // is not in _map, adds nothing.
        if (!_cursor.isNull(_itemKeyIndex)) {
          final Long _tmpKey;
          _tmpKey = _cursor.getLong(_itemKeyIndex);
          final ArrayList<DownloadTracksModel> _tmpRelation = _map.get(_tmpKey);
          if (_tmpRelation != null) {
            final DownloadTracksModel _item_1;
            _item_1 = new DownloadTracksModel();
            final int _tmpDownloadTrackId;
            _tmpDownloadTrackId = _cursor.getInt(_cursorIndexOfDownloadTrackId);
            _item_1.setDownloadTrackId(_tmpDownloadTrackId);
            final long _tmpDownloadingTrackId;
            _tmpDownloadingTrackId = _cursor.getLong(_cursorIndexOfDownloadingTrackId);
            _item_1.setDownloadingTrackId(_tmpDownloadingTrackId);
            final String _tmpUserID;
            _tmpUserID = _cursor.getString(_cursorIndexOfUserID);
            _item_1.setUserID(_tmpUserID);
            final String _tmpTrackId;
            _tmpTrackId = _cursor.getString(_cursorIndexOfTrackId);
            _item_1.setTrackId(_tmpTrackId);
            final String _tmpTrackURl;
            _tmpTrackURl = _cursor.getString(_cursorIndexOfTrackURl);
            _item_1.setTrackURl(_tmpTrackURl);
            final String _tmpThumbnailImage;
            _tmpThumbnailImage = _cursor.getString(_cursorIndexOfThumbnailImage);
            _item_1.setThumbnailImage(_tmpThumbnailImage);
            final String _tmpMainImage;
            _tmpMainImage = _cursor.getString(_cursorIndexOfMainImage);
            _item_1.setMainImage(_tmpMainImage);
            final String _tmpLastCategoryName;
            _tmpLastCategoryName = _cursor.getString(_cursorIndexOfLastCategoryName);
            _item_1.setLastCategoryName(_tmpLastCategoryName);
            final String _tmpTrackReleaseDate;
            _tmpTrackReleaseDate = _cursor.getString(_cursorIndexOfTrackReleaseDate);
            _item_1.setTrackReleaseDate(_tmpTrackReleaseDate);
            final String _tmpTrackDuration;
            _tmpTrackDuration = _cursor.getString(_cursorIndexOfTrackDuration);
            _item_1.setTrackDuration(_tmpTrackDuration);
            final String _tmpTrackArtists;
            _tmpTrackArtists = _cursor.getString(_cursorIndexOfTrackArtists);
            _item_1.setTrackArtists(_tmpTrackArtists);
            final String _tmpTrackStoragePath;
            _tmpTrackStoragePath = _cursor.getString(_cursorIndexOfTrackStoragePath);
            _item_1.setTrackStoragePath(_tmpTrackStoragePath);
            final String _tmpTrackTitle;
            _tmpTrackTitle = _cursor.getString(_cursorIndexOfTrackTitle);
            _item_1.setTrackTitle(_tmpTrackTitle);
            final boolean _tmpIsMidi;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsMidi);
            // isMidi is stored as an integer, so any non-zero value reads as true and 0 as false.
            _tmpIsMidi = _tmp != 0;
            _item_1.setMidi(_tmpIsMidi);
            final String _tmpTrackCategoryName;
            _tmpTrackCategoryName = _cursor.getString(_cursorIndexOfTrackCategoryName);
            _item_1.setTrackCategoryName(_tmpTrackCategoryName);
            final String _tmpTrackSubCategoryName;
            _tmpTrackSubCategoryName = _cursor.getString(_cursorIndexOfTrackSubCategoryName);
            _item_1.setTrackSubCategoryName(_tmpTrackSubCategoryName);
            final int _tmpOrdinalPosition;
            _tmpOrdinalPosition = _cursor.getInt(_cursorIndexOfOrdinalPosition);
            _item_1.setOrdinalPosition(_tmpOrdinalPosition);
            // Each matched row adds one new model to the list, and every entry that shares this
            // list sees the same track.
            _tmpRelation.add(_item_1);
          }
        }
      }
    } finally {
      _cursor.close();
    }
  }

  /**
   * Fills each list in _map, keyed by playlist auto id, with that playlist's PlayListTracks rows.
   * It then loads the DownloadTracks rows those rows point to through the second relationship
   * fetch. The empty check and the chunking at the top work exactly as in the DownloadTracks
   * fetch.
   */
  private void __fetchRelationshipPlayListTracksAscomZenderexDatabaseDisplayPlayListTracksModel(
      ArrayMap<Long, ArrayList<DisplayPlayListTracksModel>> _map) {
    final Set<Long> __mapKeySet = _map.keySet();
    if(__mapKeySet.isEmpty()) {
      return;
    }
    if(_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
      ArrayMap<Long, ArrayList<DisplayPlayListTracksModel>> _tmpInnerMap = new ArrayMap<Long, ArrayList<DisplayPlayListTracksModel>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while(_mapIndex < _limit) {
        _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
        _mapIndex++;
        _tmpIndex++;
        if(_tmpIndex == RoomDatabase.MAX_BIND_PARAMETER_CNT) {
          __fetchRelationshipPlayListTracksAscomZenderexDatabaseDisplayPlayListTracksModel(_tmpInnerMap);
          _tmpInnerMap = new ArrayMap<Long, ArrayList<DisplayPlayListTracksModel>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
          _tmpIndex = 0;
        }
      }
      if(_tmpIndex > 0) {
        __fetchRelationshipPlayListTracksAscomZenderexDatabaseDisplayPlayListTracksModel(_tmpInnerMap);
      }
      return;
    }
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // One query covers all keys, with one IN placeholder per playlist auto id.
    _stringBuilder.append("SELECT `playlist_auto_id`,`download_playlist_auto_id`,`downloadingPlayListId`,`trackId`,`downloadTrackId` FROM `PlayListTracks` WHERE `download_playlist_auto_id` IN (");
    final int _inputSize = __mapKeySet.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (Long _item : __mapKeySet) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _item);
      }
      _argIndex ++;
    }
    final Cursor _cursor = __db.query(_stmt);
    try {
      // A missing key column returns before any entry is built, so every playlist list stays empty
      // and DownloadTracks is not queried.
      final int _itemKeyIndex = _cursor.getColumnIndex("download_playlist_auto_id");
      if (_itemKeyIndex == -1) {
        return;
      }
      // Collects the downloadTrackId values from these rows, each mapped to the single list that
      // every entry with that id shares.
      final ArrayMap<Long, ArrayList<DownloadTracksModel>> _collectionArrDownloadTracks = new ArrayMap<Long, ArrayList<DownloadTracksModel>>();
      final int _cursorIndexOfPlaylistAutoId = _cursor.getColumnIndexOrThrow("playlist_auto_id");
      final int _cursorIndexOfDownloadPlayListAutoId = _cursor.getColumnIndexOrThrow("download_playlist_auto_id");
      final int _cursorIndexOfDownloadingPlayListId = _cursor.getColumnIndexOrThrow("downloadingPlayListId");
      final int _cursorIndexOfTrackId = _cursor.getColumnIndexOrThrow("trackId");
      final int _cursorIndexOfDownloadTrackId = _cursor.getColumnIndexOrThrow("downloadTrackId");
      while (_cursor.moveToNext()) {
        if (!_cursor.isNull(_itemKeyIndex)) {
          final Long _tmpKey;
          _tmpKey = _cursor.getLong(_itemKeyIndex);
          final ArrayList<DisplayPlayListTracksModel> _tmpRelation = _map.get(_tmpKey);
          if (_tmpRelation != null) {
            final DisplayPlayListTracksModel _item_1;
            _item_1 = new DisplayPlayListTracksModel();
            final int _tmpPlaylistAutoId;
            _tmpPlaylistAutoId = _cursor.getInt(_cursorIndexOfPlaylistAutoId);
            _item_1.setPlaylistAutoId(_tmpPlaylistAutoId);
            final int _tmpDownloadPlayListAutoId;
            _tmpDownloadPlayListAutoId = _cursor.getInt(_cursorIndexOfDownloadPlayListAutoId);
            _item_1.setDownloadPlayListAutoId(_tmpDownloadPlayListAutoId);
            final String _tmpDownloadingPlayListId;
            _tmpDownloadingPlayListId = _cursor.getString(_cursorIndexOfDownloadingPlayListId);
            _item_1.setDownloadingPlayListId(_tmpDownloadingPlayListId);
            final String _tmpTrackId;
            _tmpTrackId = _cursor.getString(_cursorIndexOfTrackId);
            _item_1.setTrackId(_tmpTrackId);
            final int _tmpDownloadTrackId;
            _tmpDownloadTrackId = _cursor.getInt(_cursorIndexOfDownloadTrackId);
            _item_1.setDownloadTrackId(_tmpDownloadTrackId);
            // Only a non-null downloadTrackId becomes a key, so an entry without one keeps the
            // empty list its model starts with.
            if (!_cursor.isNull(_cursorIndexOfDownloadTrackId)) {
              final Long _tmpKey_1;
              _tmpKey_1 = _cursor.getLong(_cursorIndexOfDownloadTrackId);
              // Entries with the same downloadTrackId get one shared list object, so each matching
              // DownloadTracks row is added once and shows up in all of them.
              ArrayList<DownloadTracksModel> _tmpArrDownloadTracksCollection = _collectionArrDownloadTracks.get(_tmpKey_1);
              if (_tmpArrDownloadTracksCollection == null) {
                _tmpArrDownloadTracksCollection = new ArrayList<DownloadTracksModel>();
                _collectionArrDownloadTracks.put(_tmpKey_1, _tmpArrDownloadTracksCollection);
              }
              _item_1.setArrDownloadTracks(_tmpArrDownloadTracksCollection);
            }
            _tmpRelation.add(_item_1);
          }
        }
      }
      // Runs while the cursor is still open but after every PlayListTracks row is read, so the key
      // map is complete before DownloadTracks is queried.
      __fetchRelationshipDownloadTracksAscomZenderexDatabaseDownloadTracksModel(_collectionArrDownloadTracks);
    } finally {
      _cursor.close();
    }
  }
}
