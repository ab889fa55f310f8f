/*
 * Declares the Room database that holds four tables and hands out one process-wide instance of it.
 * getDatabase builds that instance on first use with double-checked locking, allows queries on the
 * main thread, and registers migrations that take an older file from version 1 through 2, 4 and 5
 * up to version 6. Only the 1→2 and 2→4 steps change the schema; the other two only advance the
 * version number.
 */
package com.zenderex.database;

import android.content.Context;
import android.database.Cursor;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

/**
 * The version here must equal the end of the migration chain below. Moving it to 7 requires a new
 * migration starting at 6.
 */
@Database(entities = {DownloadPlayListModel.class, DownloadingTrackIdModel.class, DownloadTracksModel.class, PlayListTracksModel.class}, version = 6, exportSchema = false)
public abstract class FeisDatabase extends RoomDatabase {
    public abstract DownloadingTrackIdDao downloadingTrackIdDao();

    public abstract DownloadTracksDao downloadTracksDao();

    public abstract DownloadPlayListDao downloadPlayListDao();

    public abstract PlayListTracksDao playListTracksDao();

    // volatile makes a fully built instance visible to other threads as soon as the locked block
    // assigns it, which the unlocked first check in getDatabase relies on.
    private static volatile FeisDatabase INSTANCE;

    // Checks once without the lock for speed and again inside it, so two threads racing past the
    // first check still build only one instance. The application context keeps the database from
    // holding on to the caller's context.
    static FeisDatabase getDatabase(final Context context) {
        if (INSTANCE == null) {
            synchronized (FeisDatabase.class) {
                if (INSTANCE == null) {
                    INSTANCE = Room.databaseBuilder(context.getApplicationContext(), FeisDatabase.class, "Feis_database")
                            .allowMainThreadQueries().addMigrations(MIGRATION_1_2, MIGRATION_2_4, MIGRATION_4_5, MIGRATION_5_6)
                            .build();
                }
            }
        }
        return INSTANCE;
    }

    // Creates the playlist tables and adds download_playlist_auto_id as TEXT to
    // DownloadingTrackId. PlayListTracks already gets ordinalPosition here, so the 2→4 step finds
    // that column and skips it.
    private static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            //create playlist table
            database.execSQL("CREATE TABLE IF NOT EXISTS `DownloadPlayList` (`download_playlist_auto_id` INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, `downloadingPlayListId` TEXT, `playListName` TEXT, `userID` TEXT)");

            //add new column
            database.execSQL("ALTER TABLE `DownloadingTrackId` ADD `download_playlist_auto_id` TEXT");

            //create new table for multiple playlist track
            database.execSQL("CREATE TABLE IF NOT EXISTS `PlayListTracks` (`playlist_auto_id` INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, `download_playlist_auto_id` INTEGER NOT NULL, `downloadingPlayListId` TEXT, `trackId` TEXT, `downloadTrackId` INTEGER NOT NULL, `ordinalPosition` INTEGER NOT NULL DEFAULT 0,FOREIGN KEY (`download_playlist_auto_id`) REFERENCES `DownloadPlayList`(`download_playlist_auto_id`) ON DELETE CASCADE, FOREIGN KEY (`downloadTrackId`) REFERENCES `DownloadTracks`(`downloadTrackId`) ON DELETE CASCADE)");
        }
    };


    // Room needs a registered path for each version step it crosses, so these empty migrations let
    // a version 4 or 5 file open at version 6 without altering any table.
    private static final Migration MIGRATION_4_5 = new Migration(4, 5) {

        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // no schema changes
        }
    };

    private static final Migration MIGRATION_5_6 = new Migration(5, 6) {

        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // no schema changes
        }
    };


    // Goes from 2 straight to 4. Each table gets ordinalPosition only if the column is absent, so
    // a file that already has it does not hit SQLite's duplicate-column error.
    private static final Migration MIGRATION_2_4 = new Migration(2, 4) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
           // SELECT * is used only to read the column names. getColumnIndex returns -1 when the
           // column is missing, which the < 0 test detects.
           Cursor cursor =  database.query("SELECT * FROM `DownloadingTrackId`", null);
            if (cursor.getColumnIndex("ordinalPosition") < 0) {
                database.execSQL("ALTER TABLE `DownloadingTrackId` ADD COLUMN  `ordinalPosition` INTEGER NOT NULL DEFAULT 0");
            }
            // Each cursor is closed before the variable is reused for the next table, so none of
            // the three is left open.
            cursor.close();
            cursor = database.query("SELECT * FROM `DownloadTracks`", null);
            if (cursor.getColumnIndex("ordinalPosition") < 0) {
                database.execSQL("ALTER TABLE `DownloadTracks` ADD COLUMN  `ordinalPosition` INTEGER NOT NULL DEFAULT 0");
            }
            cursor.close();
            cursor = database.query("SELECT * FROM `PlayListTracks`", null);
            if (cursor.getColumnIndex("ordinalPosition") < 0) {
                database.execSQL("ALTER TABLE `PlayListTracks` ADD COLUMN  `ordinalPosition` INTEGER NOT NULL DEFAULT 0");
            }
            cursor.close();
        }
    };
}
