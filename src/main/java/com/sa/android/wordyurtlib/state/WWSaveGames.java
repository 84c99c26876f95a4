/*
 * Stores nine numbered game slots plus one auto-save slot as rows of a single SQLite table, keyed
 * by slot number in the Place column. The public methods open the database through the helper,
 * read or write with the current column layout (the "4" reader and writer) and close it again, so
 * each call is a self-contained open, use and close. The "2" and "3" readers and the "3" writer
 * match earlier column layouts and are used only by onUpgrade. onUpgrade migrates stored games one
 * schema version at a time before the current code reads them.
 */
package com.sa.android.wordyurtlib.state;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.sa.android.wordyurtlib.WordYurtLibActivity;

import java.util.ArrayList;

public class WWSaveGames
{
    private final static String DATABASE_NAME = "SavedGames";
    private final static int DATABASE_VERSION = 4;

    private final static String TABLE_GAMES = "Games";
    private final static String KEY_PLACE = "Place";
    private final static String KEY_SCORE = "Score";
    private final static String KEY_SCORE_MINUS = "ScoreMinus";
    private final static String KEY_SCORE_BONUS = "ScoreBonus";
    private final static String KEY_PLAYER = "Player";
    private final static String KEY_INITIALSEED = "InitialSeed";
    private final static String KEY_FINALSEED = "FinalSeed";
    private final static String KEY_FINALBOARD = "FinalBoard";
    private final static String KEY_GRIDSTRING = "GridString";
    private final static String KEY_RACKSTRING = "RackString";
    private final static String KEY_LETTERSET = "LetterSet";

    /**
     * Number of regular slots, 0 to 8. The value 9 itself is the Place of the auto-save row, so
     * valid write positions run from 0 to MAX_GAMES inclusive.
     */
    private final static int MAX_GAMES = 9;

    public static class WWSaveGamesOpenHelper extends SQLiteOpenHelper
    {
        /**
         * Schema for a fresh install at the current version; it already holds the columns that
         * onUpgrade adds, so onCreate needs no migration steps.
         */
        private final static String GAMES_TABLE_CREATE =
                "CREATE TABLE IF NOT EXISTS " + TABLE_GAMES + " (" +
                KEY_PLACE + " INTEGER PRIMARY KEY ASC, " +
                KEY_SCORE + " INTEGER, " +
                KEY_SCORE_MINUS + " INTEGER, " +
                KEY_SCORE_BONUS + " INTEGER, " +
                KEY_PLAYER + " TEXT," +
                KEY_INITIALSEED + " INTEGER," +
                KEY_FINALSEED + " INTEGER," +
                KEY_LETTERSET + " STRING," +
                KEY_GRIDSTRING + " TEXT," +
                KEY_RACKSTRING + " TEXT);";

        WWSaveGamesOpenHelper(Context context)
        {
            // The version passed here makes getWritableDatabase call onCreate on a new file, or
            // onUpgrade when the stored version is lower.
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db)
        {
            db.execSQL(GAMES_TABLE_CREATE);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
        {
            // Applies one step per old version, in order, so a database at version 1 runs cases 1,
            // 2 and 3 and ends with every column the current code reads.
            for (int ov = oldVersion; ov < newVersion; ov++)
            {
                switch(ov)
                {
                case 1:
                    db.execSQL("ALTER TABLE " + TABLE_GAMES + " ADD COLUMN " + KEY_FINALSEED + " INTEGER");
                    break;

                // Rows are read into memory in the version-2 layout first. The two columns must be
                // added before putGames3 rewrites the rows, because its INSERT names them.
                // getGames2 fills empty slots with new games, so all nine rows are written back.
                case 2:
                    ArrayList<WWGame> games3 = getGames2(db);
                    db.execSQL("ALTER TABLE " + TABLE_GAMES + " ADD COLUMN " + KEY_GRIDSTRING + " INTEGER");
                    db.execSQL("ALTER TABLE " + TABLE_GAMES + " ADD COLUMN " + KEY_RACKSTRING + " INTEGER");
                    putGames3(db, games3);
                    break;

                case 3:
                    // Reads Places 0 to 9, which also covers the auto-save row. Slots with no row
                    // stay null and putGame4 skips them, so only existing rows are rewritten with
                    // the new LetterSet column.
                    ArrayList<WWGame> games4 = getGames3(db, 0, 10);
                    db.execSQL("ALTER TABLE " + TABLE_GAMES + " ADD COLUMN " + KEY_LETTERSET + " STRING");
                    putGames4(db, games4);
                    break;
                }
            }
        }
    }

    /**
     * Each call builds a new helper, which may create or upgrade the schema on the way; the caller
     * owns the returned handle and must close it.
     */
    private static SQLiteDatabase getDatabase(Context context)
    {
        return new WWSaveGamesOpenHelper(context).getWritableDatabase();
    }

    /**
     * Reads the version-2 layout, where Place counts from 1, and returns exactly MAX_GAMES entries
     * indexed by Place minus one. The cursor column indexes below follow the order of
     * queryColumns2, so the two must change together.
     */
    private static ArrayList<WWGame> getGames2(SQLiteDatabase sdb)
    {
        ArrayList<WWGame> games = new ArrayList<WWGame>();
        String queryColumns2[] = {
                KEY_PLACE,
                KEY_SCORE,
                KEY_SCORE_MINUS,
                KEY_SCORE_BONUS,
                KEY_PLAYER,
                KEY_INITIALSEED,
                KEY_FINALSEED,
                KEY_FINALBOARD
        };
        Cursor c = sdb.query(TABLE_GAMES, queryColumns2, null, null, null, null, null);
        int i;
        // Pre-filling with nulls lets set() put each row at its slot in any row order; a Place
        // outside 1 to 9 would make set() throw.
        for (i = 0; i < MAX_GAMES; i++)
        {
            games.add(null);
        }
        if (c.moveToFirst())
        {
            do
            {
                WWGame game = new WWGame();
                game.setScore(new WWScore(c.getInt(1), c.getInt(2), c.getInt(3)));
                game.setPlayer(c.getString(4));
                game.setInitialSeed(c.getInt(5));
                game.setCurrentSeed(c.getLong(6));
                game.setHistoricBoard(c.getString(7));

                games.set(c.getInt(0) - 1, game);
            } while (c.moveToNext());
        }
        c.close();
        // Slots with no row become fresh games, so the caller never sees a null entry.
        for (i = 0; i < MAX_GAMES; i++)
        {
            if (games.get(i) == null)
            {
                games.set(i, new WWGame());
            }
        }

        return games;
    }

    /**
     * Returns a list of size ofs + num in which index p holds the game stored at Place p, for p in
     * [ofs, ofs + num). Other indexes, including every one below ofs, stay null. For example, ofs
     * 9 and num 1 give ten entries, of which only index 9 can be filled. Unlike getGames2, Place
     * is used directly as the index.
     */
    private static ArrayList<WWGame> getGames3(SQLiteDatabase sdb, int ofs, int num)
    {
        ArrayList<WWGame> games = new ArrayList<WWGame>();

        String queryColumns3[] = {
                KEY_PLACE,
                KEY_SCORE,
                KEY_SCORE_MINUS,
                KEY_SCORE_BONUS,
                KEY_PLAYER,
                KEY_INITIALSEED,
                KEY_FINALSEED,
                KEY_GRIDSTRING,
                KEY_RACKSTRING
        };
        Cursor c = sdb.query(TABLE_GAMES, queryColumns3, null, null, null, null, null);
        for (int i = 0; i < ofs + num; i++)
        {
            games.add(null);
        }
        if (c.moveToFirst())
        {
            do
            {
                // Rows outside the requested window are skipped, which also keeps set() inside the
                // pre-sized list.
                if (c.getInt(0) >= ofs && c.getInt(0) < ofs + num)
                {
                    WWGame game = new WWGame();
                    game.setScore(new WWScore(c.getInt(1), c.getInt(2), c.getInt(3)));
                    game.setPlayer(c.getString(4));
                    game.setInitialSeed(c.getInt(5));
                    game.setCurrentSeed(c.getLong(6));
                    game.setGridString(c.getString(7));
                    game.setRackString(c.getString(8));

                    games.set(c.getInt(0), game);
                }
            } while (c.moveToNext());
        }
        c.close();
        return games;
    }

    /**
     * Writes one game in the version-3 layout. INSERT OR REPLACE on the Place primary key
     * overwrites any existing row for that slot. Positions 0 to MAX_GAMES are accepted, the top
     * one being the auto-save slot; any other position, or a null game, is ignored without notice.
     */
    private static void putGame3(SQLiteDatabase sdb, int position, WWGame game)
    {
        if (position < 0 || position > MAX_GAMES || game == null)
        {
            return;
        }

        // Any exception thrown while building or running the statement is logged and swallowed, so
        // callers get no sign that the write did not happen.
        try
        {
            WWScore score = game.getScore();

            String cmd = "INSERT OR REPLACE INTO " +
                    TABLE_GAMES +
                    " (" +
                    KEY_PLACE + "," +
                    KEY_SCORE + "," +
                    KEY_SCORE_MINUS + "," +
                    KEY_SCORE_BONUS + "," +
                    KEY_PLAYER + "," +
                    KEY_INITIALSEED + "," +
                    KEY_FINALSEED + "," +
                    KEY_GRIDSTRING + "," +
                    KEY_RACKSTRING +
                    ") VALUES (?,?,?,?,?,?,?,?,?)";
            // Text values are bound as strings; a missing value is stored as the text "null"
            sdb.execSQL(cmd, new Object[] {
                    position,
                    score.getWordPoints(),
                    score.getMinusPoints(),
                    score.getBonusPoints(),
                    String.valueOf(game.getPlayer()),
                    game.getInitialSeed(),
                    game.getCurrentSeed(),
                    String.valueOf(game.getGridString()),
                    String.valueOf(game.getRackString())});
        } catch (Exception e)
        {
            WordYurtLibActivity.log("Error updating games database: %s.", e.getMessage());
        }
    }

    /**
     * Writes list index i to Place i, so the 1-based Places read by getGames2 become 0-based after
     * migration.
     */
    private static void putGames3(SQLiteDatabase sdb, ArrayList<WWGame> games)
    {
        for (int i = 0; i < games.size(); i++)
        {
            putGame3(sdb, i, games.get(i));
        }
    }

    /**
     * Same windowed read as getGames3, but for the current layout with LetterSet; all public
     * getters use this reader. The column indexes follow queryColumns4, where LetterSet sits
     * before the grid and rack strings.
     */
    private static ArrayList<WWGame> getGames4(SQLiteDatabase sdb, int ofs, int num)
    {
        ArrayList<WWGame> games = new ArrayList<WWGame>();

        String queryColumns4[] = {
                KEY_PLACE,
                KEY_SCORE,
                KEY_SCORE_MINUS,
                KEY_SCORE_BONUS,
                KEY_PLAYER,
                KEY_INITIALSEED,
                KEY_FINALSEED,
                KEY_LETTERSET,
                KEY_GRIDSTRING,
                KEY_RACKSTRING
        };
        Cursor c = sdb.query(TABLE_GAMES, queryColumns4, null, null, null, null, null);
        for (int i = 0; i < ofs + num; i++)
        {
            games.add(null);
        }
        if (c.moveToFirst())
        {
            do
            {
                if (c.getInt(0) >= ofs && c.getInt(0) < ofs + num)
                {
                    WWGame game = new WWGame();
                    game.setScore(new WWScore(c.getInt(1), c.getInt(2), c.getInt(3)));
                    game.setPlayer(c.getString(4));
                    game.setInitialSeed(c.getInt(5));
                    game.setCurrentSeed(c.getLong(6));
                    game.setLetterSet(c.getString(7));
                    game.setGridString(c.getString(8));
                    game.setRackString(c.getString(9));

                    games.set(c.getInt(0), game);
                }
            } while (c.moveToNext());
        }
        c.close();
        return games;
    }

    /**
     * Current-layout counterpart of putGame3, with the same position range, null handling and
     * error logging. The bound values follow the order of the column list.
     */
    private static void putGame4(SQLiteDatabase sdb, int position, WWGame game)
    {
        if (position < 0 || position > MAX_GAMES || game == null)
        {
            return;
        }

        try
        {
            WWScore score = game.getScore();

            String cmd = "INSERT OR REPLACE INTO " +
                    TABLE_GAMES +
                    " (" +
                    KEY_PLACE + "," +
                    KEY_SCORE + "," +
                    KEY_SCORE_MINUS + "," +
                    KEY_SCORE_BONUS + "," +
                    KEY_PLAYER + "," +
                    KEY_INITIALSEED + "," +
                    KEY_FINALSEED + "," +
                    KEY_LETTERSET + "," +
                    KEY_GRIDSTRING + "," +
                    KEY_RACKSTRING +
                    ") VALUES (?,?,?,?,?,?,?,?,?,?)";
            // Text values are bound as strings; a missing value is stored as the text "null"
            sdb.execSQL(cmd, new Object[] {
                    position,
                    score.getWordPoints(),
                    score.getMinusPoints(),
                    score.getBonusPoints(),
                    String.valueOf(game.getPlayer()),
                    game.getInitialSeed(),
                    game.getCurrentSeed(),
                    String.valueOf(game.getLetterSet()),
                    String.valueOf(game.getGridString()),
                    String.valueOf(game.getRackString())});
        } catch (Exception e)
        {
            WordYurtLibActivity.log("Error updating games database: %s.", e.getMessage());
        }
    }

    /**
     * Called by the version-3 migration; null entries from getGames3 are skipped inside putGame4.
     */
    private static void putGames4(SQLiteDatabase sdb, ArrayList<WWGame> games)
    {
        for (int i = 0; i < games.size(); i++)
        {
            putGame4(sdb, i, games.get(i));
        }
    }

    /**
     * Opens the database, reads a window of Places and closes it before returning, so the games
     * stay usable after the handle is gone.
     */
    private static ArrayList<WWGame> getGames(Context context, int ofs, int num)
    {
        SQLiteDatabase sdb = getDatabase(context);
        ArrayList<WWGame> games = getGames4(sdb, ofs, num);
        sdb.close();
        return games;
    }

    /**
     * Returns exactly MAX_GAMES slots, 0 to 8, with empty slots replaced by new games. The
     * auto-save row at Place 9 lies outside this window and is not included.
     */
    public static ArrayList<WWGame> getGames(Context context)
    {
        ArrayList<WWGame> games = getGames(context, 0, MAX_GAMES);
        for (int i = 0; i < MAX_GAMES; i++)
        {
            if (games.get(i) == null)
            {
                games.set(i, new WWGame());
            }
        }
        return games;
    }

    /**
     * Opens a database for this single write; a position outside 0 to MAX_GAMES, or a null game,
     * writes nothing.
     */
    public static void putGame(Context context, int position, WWGame game)
    {
        SQLiteDatabase sdb = getDatabase(context);
        putGame4(sdb, position, game);
        sdb.close();
    }

    /**
     * Reads only Place MAX_GAMES. The returned list has ten entries, so the result is the game at
     * index 9, or null when no auto-save row exists.
     */
    public static WWGame getGameAutoSave(Context context)
    {
        WWGame game = null;
        ArrayList<WWGame> games = getGames(context, MAX_GAMES, 1);
        if (games.size() > MAX_GAMES)
        {
            game = games.get(MAX_GAMES);
        }
        return game;
    }

    /**
     * Stores the game at Place MAX_GAMES, one past the regular slots that getGames returns.
     */
    public static void putGameAutoSave(Context context, WWGame game)
    {
        putGame(context, MAX_GAMES, game);
    }

}
