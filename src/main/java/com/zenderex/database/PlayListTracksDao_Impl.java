/*
 * Implements PlayListTracksDao on a Room database by mapping rows of the PlayListTracks table to
 * and from PlayListTracksModel. Writes use one shared insert-or-replace adapter and one reusable
 * UPDATE statement. Each write runs in a transaction that is marked successful only after the
 * statement returns, so an exception rolls it back. Reads open a cursor, look up each column index
 * once, then copy every row into a new object. getPlayListTrackDetails also groups its rows by
 * downloadTrackId and fills each group's DownloadTracksModel list with a second query inside the
 * same transaction.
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
public final class PlayListTracksDao_Impl implements PlayListTracksDao {
  /**
   * Every query and transaction here runs on this database, and the insertion adapter and shared
   * UPDATE statement below are bound to it as well.
   */
  private final RoomDatabase __db;

  /**
   * Builds and binds the INSERT OR REPLACE statement that insert and updateAll share.
   */
  private final EntityInsertionAdapter __insertionAdapterOfPlayListTracksModel;

  private final SharedSQLiteStatement __preparedStmtOfUpdate;

  public PlayListTracksDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPlayListTracksModel = new EntityInsertionAdapter<PlayListTracksModel>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `PlayListTracks`(`playlist_auto_id`,`download_playlist_auto_id`,`downloadingPlayListId`,`trackId`,`downloadTrackId`,`ordinalPosition`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PlayListTracksModel value) {
        // Positions 1 to 6 must follow the column order written in the query above.
        stmt.bindLong(1, value.getPlaylistAutoId());
        stmt.bindLong(2, value.getDownloadPlayListAutoId());
        // A null string is written as SQL NULL through bindNull instead of being passed to
        // bindString.
        if (value.getDownloadingPlayListId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDownloadingPlayListId());
        }
        if (value.getTrackId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTrackId());
        }
        stmt.bindLong(5, value.getDownloadTrackId());
        stmt.bindLong(6, value.getOrdinalPosition());
      }
    };
    // Holds one UPDATE statement; acquire and release let repeated update calls reuse it instead
    // of compiling it each time.
    this.__preparedStmtOfUpdate = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // update binds placeholders 1 to 5 in this order: download_playlist_auto_id,
        // downloadingPlayListId, downloadTrackId, trackId, then the playlist_auto_id key of the
        // row to change.
        String _query = "UPDATE PlayListTracks SET download_playlist_auto_id = ?, downloadingPlayListId = ?, downloadTrackId =?, trackId =? WHERE playlist_auto_id =?";
        return _query;
      }
    };
  }

  @Override
  public void insert(PlayListTracksModel object) {
    // If the adapter throws, setTransactionSuccessful is skipped and endTransaction in the finally
    // block rolls the insert back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfPlayListTracksModel.insert(object);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Writes every model in one transaction with INSERT OR REPLACE. Models with a nonzero
   * playlistAutoId overwrite their rows, and models with 0 become new rows. A failure part-way
   * through rolls back the whole list.
   */
  @Override
  public void updateAll(List<PlayListTracksModel> list) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfPlayListTracksModel.insert(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Changes the download fields and trackId of the row whose playlist_auto_id matches the last
   * argument; ordinalPosition is left unchanged. If no row matches, nothing changes and no error
   * is raised, because the count from executeUpdateDelete is not used.
   */
  @Override
  public void update(int download_playlist_auto_id, String download_playList_id, int trackDownloadId, String trackId,
      int playlist_auto_id) {
    // The statement is acquired before the transaction starts and released in finally after
    // endTransaction, so it returns for reuse even when binding or execution throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdate.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, download_playlist_auto_id);
      _argIndex = 2;
      if (download_playList_id == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, download_playList_id);
      }
      _argIndex = 3;
      _stmt.bindLong(_argIndex, trackDownloadId);
      _argIndex = 4;
      if (trackId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, trackId);
      }
      _argIndex = 5;
      _stmt.bindLong(_argIndex, playlist_auto_id);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdate.release(_stmt);
    }
  }

  /**
   * Reads every row as one query with no explicit transaction. There is no ORDER BY, so the row
   * order is whatever SQLite returns, and an empty table yields an empty list.
   */
  @Override
  public List<PlayListTracksModel> getAllPlayListTracks() {
    final String _sql = "SELECT * from PlayListTracks";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column indexes are looked up once before the loop; getColumnIndexOrThrow throws if the
      // result set lacks a named column.
      final int _cursorIndexOfPlaylistAutoId = _cursor.getColumnIndexOrThrow("playlist_auto_id");
      final int _cursorIndexOfDownloadPlayListAutoId = _cursor.getColumnIndexOrThrow("download_playlist_auto_id");
      final int _cursorIndexOfDownloadingPlayListId = _cursor.getColumnIndexOrThrow("downloadingPlayListId");
      final int _cursorIndexOfTrackId = _cursor.getColumnIndexOrThrow("trackId");
      final int _cursorIndexOfDownloadTrackId = _cursor.getColumnIndexOrThrow("downloadTrackId");
      final int _cursorIndexOfOrdinalPosition = _cursor.getColumnIndexOrThrow("ordinalPosition");
      final List<PlayListTracksModel> _result = new ArrayList<PlayListTracksModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final PlayListTracksModel _item;
        _item = new PlayListTracksModel();
        final int _tmpPlaylistAutoId;
        _tmpPlaylistAutoId = _cursor.getInt(_cursorIndexOfPlaylistAutoId);
        _item.setPlaylistAutoId(_tmpPlaylistAutoId);
        final int _tmpDownloadPlayListAutoId;
        _tmpDownloadPlayListAutoId = _cursor.getInt(_cursorIndexOfDownloadPlayListAutoId);
        _item.setDownloadPlayListAutoId(_tmpDownloadPlayListAutoId);
        final String _tmpDownloadingPlayListId;
        _tmpDownloadingPlayListId = _cursor.getString(_cursorIndexOfDownloadingPlayListId);
        _item.setDownloadingPlayListId(_tmpDownloadingPlayListId);
        final String _tmpTrackId;
        _tmpTrackId = _cursor.getString(_cursorIndexOfTrackId);
        _item.setTrackId(_tmpTrackId);
        final int _tmpDownloadTrackId;
        _tmpDownloadTrackId = _cursor.getInt(_cursorIndexOfDownloadTrackId);
        _item.setDownloadTrackId(_tmpDownloadTrackId);
        final int _tmpOrdinalPosition;
        _tmpOrdinalPosition = _cursor.getInt(_cursorIndexOfOrdinalPosition);
        _item.setOrdinalPosition(_tmpOrdinalPosition);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the query object released even when reading a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the rows of one downloadingPlayListId sorted by ordinalPosition, each paired with the
   * DownloadTracks rows that share its downloadTrackId. A null playlistId binds NULL, and because
   * "= NULL" is never true in SQL the result is then empty.
   */
  @Override
  public List<DisplayPlayListTracksModel> getPlayListTrackDetails(String playlistId) {
    final String _sql = "SELECT * from PlayListTracks WHERE downloadingPlayListId =? ORDER BY ordinalPosition ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (playlistId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, playlistId);
    }
    // The transaction spans this query and the relation query at the end, so both reads see the
    // same database state.
    __db.beginTransaction();
    try {
      final Cursor _cursor = __db.query(_statement);
      try {
        // Maps each distinct downloadTrackId to a single list. Items with the same key get the
        // same list instance, so one fill serves all of them. For example, two playlist rows that
        // both have downloadTrackId 12 share one list holding the DownloadTracks rows with id 12.
        final ArrayMap<Long, ArrayList<DownloadTracksModel>> _collectionArrDownloadTracks = new ArrayMap<Long, ArrayList<DownloadTracksModel>>();
        final int _cursorIndexOfPlaylistAutoId = _cursor.getColumnIndexOrThrow("playlist_auto_id");
        final int _cursorIndexOfDownloadPlayListAutoId = _cursor.getColumnIndexOrThrow("download_playlist_auto_id");
        final int _cursorIndexOfDownloadingPlayListId = _cursor.getColumnIndexOrThrow("downloadingPlayListId");
        final int _cursorIndexOfTrackId = _cursor.getColumnIndexOrThrow("trackId");
        final int _cursorIndexOfDownloadTrackId = _cursor.getColumnIndexOrThrow("downloadTrackId");
        // ordinalPosition is used only for sorting and is not copied into these display items.
        final List<DisplayPlayListTracksModel> _result = new ArrayList<DisplayPlayListTracksModel>(_cursor.getCount());
        while(_cursor.moveToNext()) {
          final DisplayPlayListTracksModel _item;
          _item = new DisplayPlayListTracksModel();
          final int _tmpPlaylistAutoId;
          _tmpPlaylistAutoId = _cursor.getInt(_cursorIndexOfPlaylistAutoId);
          _item.setPlaylistAutoId(_tmpPlaylistAutoId);
          final int _tmpDownloadPlayListAutoId;
          _tmpDownloadPlayListAutoId = _cursor.getInt(_cursorIndexOfDownloadPlayListAutoId);
          _item.setDownloadPlayListAutoId(_tmpDownloadPlayListAutoId);
          final String _tmpDownloadingPlayListId;
          _tmpDownloadingPlayListId = _cursor.getString(_cursorIndexOfDownloadingPlayListId);
          _item.setDownloadingPlayListId(_tmpDownloadingPlayListId);
          final String _tmpTrackId;
          _tmpTrackId = _cursor.getString(_cursorIndexOfTrackId);
          _item.setTrackId(_tmpTrackId);
          final int _tmpDownloadTrackId;
          _tmpDownloadTrackId = _cursor.getInt(_cursorIndexOfDownloadTrackId);
          _item.setDownloadTrackId(_tmpDownloadTrackId);
          // A row whose downloadTrackId is NULL adds no key to the map and never has
          // setArrDownloadTracks called.
          if (!_cursor.isNull(_cursorIndexOfDownloadTrackId)) {
            final Long _tmpKey = _cursor.getLong(_cursorIndexOfDownloadTrackId);
            ArrayList<DownloadTracksModel> _tmpRelation = _collectionArrDownloadTracks.get(_tmpKey);
            if (_tmpRelation == null) {
              _tmpRelation = new ArrayList<DownloadTracksModel>();
              _collectionArrDownloadTracks.put(_tmpKey, _tmpRelation);
            }
            // The list is still empty here and is filled in place by the fetch after the loop, so
            // the item must hold this same reference rather than a copy.
            _item.setArrDownloadTracks(_tmpRelation);
          }
          _result.add(_item);
        }
        // Runs only after the loop, so every key is collected first and one IN query, or a few
        // batched ones, serves every item.
        __fetchRelationshipDownloadTracksAscomZenderexDatabaseDownloadTracksModel(_collectionArrDownloadTracks);
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        _cursor.close();
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns the playlist_auto_id of the row matching both ids, or 0 when no row matches.
   * downloadPlayListAutoId is bound first, although it is the second parameter, because it comes
   * first in the WHERE clause.
   */
  @Override
  public int getPlayListTrackAutoId(int downloadTrackId, int downloadPlayListAutoId) {
    final String _sql = "SELECT playlist_auto_id from PlayListTracks WHERE download_playlist_auto_id =? AND downloadTrackId =?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, downloadPlayListAutoId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, downloadTrackId);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
      // If several rows match, only the first is read, and with no ORDER BY which row comes first
      // is not fixed.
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
   * Fills each list in _map, in place, with the DownloadTracks rows whose downloadTrackId equals
   * that list's key; the map itself is not changed. An empty map returns without querying.
   */
  private void __fetchRelationshipDownloadTracksAscomZenderexDatabaseDownloadTracksModel(
      ArrayMap<Long, ArrayList<DownloadTracksModel>> _map) {
    final Set<Long> __mapKeySet = _map.keySet();
    if (__mapKeySet.isEmpty()) {
      return;
    }
    // Split large key sets into batches that fit SQLite's bind parameter limit.
    if (_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
      // Keys are copied into chunks of MAX_BIND_PARAMETER_CNT, and each chunk is fetched by a
      // recursive call. The chunk maps hold the same list objects as _map, so results land in the
      // caller's lists. For a limit of 999 and 2100 keys, the chunks are 999, 999, then a final
      // 102.
      ArrayMap<Long, ArrayList<DownloadTracksModel>> _tmpInnerMap = new ArrayMap<Long, ArrayList<DownloadTracksModel>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while (_mapIndex < _limit) {
        _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
        _mapIndex++;
        _tmpIndex++;
        if (_tmpIndex == RoomDatabase.MAX_BIND_PARAMETER_CNT) {
          __fetchRelationshipDownloadTracksAscomZenderexDatabaseDownloadTracksModel(_tmpInnerMap);
          _tmpInnerMap = new ArrayMap<Long, ArrayList<DownloadTracksModel>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
          _tmpIndex = 0;
        }
      }
      // Flushes the last partial chunk; without this step, trailing keys fewer than the limit
      // would get no rows.
      if(_tmpIndex > 0) {
        __fetchRelationshipDownloadTracksAscomZenderexDatabaseDownloadTracksModel(_tmpInnerMap);
      }
      return;
    }
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT `downloadTrackId`,`downloadingTrackId`,`userID`,`trackId`,`trackURl`,`thumbnailImage`,`mainImage`,`lastCategoryName`,`trackReleaseDate`,`trackDuration`,`trackArtists`,`trackStoragePath`,`trackTitle`,`isMidi`,`trackCategoryName`,`trackSubCategoryName`,`ordinalPosition` FROM `DownloadTracks` WHERE `downloadTrackId` IN (");
    final int _inputSize = __mapKeySet.size();
    // Appends one placeholder per key; for example, three keys give "?,?,?".
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Keys are bound in keySet iteration order, one per placeholder. A null key binds NULL, which
    // IN never matches, but keys from getPlayListTrackDetails are never null because NULL columns
    // are skipped there.
    for (Long _item : __mapKeySet) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    final Cursor _cursor = __db.query(_stmt);
    try {
      // getColumnIndex returns -1 when the column is absent, and then the lists are left empty.
      final int _itemKeyIndex = _cursor.getColumnIndex("downloadTrackId");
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
      while(_cursor.moveToNext()) {
        if (!_cursor.isNull(_itemKeyIndex)) {
          final Long _tmpKey;
          _tmpKey = _cursor.getLong(_itemKeyIndex);
          // Rows whose key has no entry in _map are skipped. Each matching row is appended to the
          // shared list, so every playlist item holding that list sees it.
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
            // isMidi is stored as an integer, and any nonzero value reads as true; for example, 1
            // gives true and 0 gives false.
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
            _tmpRelation.add(_item_1);
          }
        }
      }
    } finally {
      _cursor.close();
    }
  }
}
