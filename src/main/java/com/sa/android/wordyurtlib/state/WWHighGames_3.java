package com.sa.android.wordyurtlib.state;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.sa.android.wordyurtlib.WordYurtLibActivity;

import java.util.ArrayList;

/** WWHighGames provides an interface to read/update the database of best scores, the
 * database contains the word usage from the highest scoring games. The highlight
 * capability redisplays the grids from the highest scoring games.
 *
 */
public class WWHighGames_3 {

	/** Database name. */
	static final private String DATABASE_NAME = "TopScores";

	/** Database version change for new database format (again). */
	static final private int DATABASE_VERSION = 3;

	/** High scores database table name. */
	static final private String TABLE_SCORES = "Scores";

	/** High scores database key name. */
	static final private String KEY_PLACE = "Place";

	/** High scores database key name. */
	static final private String KEY_SCORE = "Score";

	/** High scores database key name. */
	static final private String KEY_SCORE_MINUS = "ScoreMinus";

	/** High scores database key name. */
	static final private String KEY_SCORE_BONUS = "ScoreBonus";

	/** High scores database key name. */
	static final private String KEY_PLAYER = "Player";

	/** High scores database key name. */
	static final private String KEY_INITIALSEED = "InitialSeed";

	/** High scores database key name. */
	static final private String KEY_FINALBOARD = "FinalBoard";

	/** Maximum number of games to maintain in high games database. */
	final private static int MAX_GAMES = 10;

	/** Flag to recreate the scores table when the database is opened (testing). */
	private static boolean createDB = false;

	/** Database table for table scores table (Old DB for migration). */
	static final private String SCORES_TABLE_CREATE =
			"CREATE TABLE " + TABLE_SCORES + " (" +
					KEY_PLACE + " INTEGER PRIMARY KEY ASC, " +
					KEY_SCORE + " INTEGER, " +
					KEY_SCORE_MINUS + " INTEGER, " +
					KEY_SCORE_BONUS + " INTEGER, " +
					KEY_PLAYER + " TEXT," +
					KEY_INITIALSEED + " INTEGER," +
					KEY_FINALBOARD + " TEXT"
					+ ");";

	/** Sorted list of high games, best scores first. The include method
	 * determines if a new game should be included in the list (higher score).
	 */
	static public class SortedGameList extends ArrayList<WWGame> {
		private static final long serialVersionUID = 1L;

		public boolean include(WWGame game, boolean testOnly){
			int p = game.getScore().getTotalPoints();
			// Zero or negative totals are never included; there is no check for a repeated seed
			// here.
			if(p>0) {
				for(int i=0;i<size();i++) {
					// Strict comparison places ties after existing equal scores.
					if(p > get(i).getScore().getTotalPoints()) {
						if(!testOnly){ add(i,game); }
						return true;
					}
				}
				// A score below every stored one only enters a list that still has room.
				if(size() >= MAX_GAMES) { return false; }
				if(!testOnly){ add(game); }
				return true;
			}
			return false;
		}
	}

	/** 
	 * Open Helper is needed to help open the SQL database.
	 * Note: SQLiteOpenHelper will call onCreate if the table
	 * does not exist, this call handles creating the table in that case.
	 */
	static public class WWHighGamesOpenHelper extends SQLiteOpenHelper {

		/** Constructor */
		WWHighGamesOpenHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Drops any existing table first, so creation never fails on a leftover table.
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_SCORES);
			db.execSQL(SCORES_TABLE_CREATE);
		}

		/** Override default open to clear table if createDB flag is set. */
		@Override
		public void onOpen(SQLiteDatabase db){
			// When set, every open wipes all stored high scores, including on the reads done by
			// includeGame.
			if(createDB){
				db.execSQL("DROP TABLE IF EXISTS " + TABLE_SCORES);
				db.execSQL(SCORES_TABLE_CREATE);
			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)   {
			// upgrade from beginning to current version...
			for (int i=oldVersion; i<newVersion; i++)
			{
				switch (i) {
				case 1 : // Upgrade from version 1 adds columns to hold initial seed and highlight information
					db.execSQL("ALTER TABLE " + TABLE_SCORES + " ADD COLUMN "	+ KEY_INITIALSEED + " INTEGER");
					db.execSQL("ALTER TABLE " + TABLE_SCORES + " ADD COLUMN "	+ KEY_FINALBOARD + " TEXT");
					break;
				case 2 : // Upgrade from version 2 adds columns to hold minus and bonus scores
					db.execSQL("ALTER TABLE " + TABLE_SCORES + " ADD COLUMN "	+ KEY_SCORE_MINUS + " INTEGER");
					db.execSQL("ALTER TABLE " + TABLE_SCORES + " ADD COLUMN "	+ KEY_SCORE_BONUS + " INTEGER");
					break;
				default:
					break;
				}
			}
		}		
	}

	/** Load up the game list from the SQLite database, this returns a sorted list with best 
	 * games on top.  
	 * @param context - required for SQL data access.
	 * @return The sorted list of game information from the database.  
	 */
	static public SortedGameList getGames(Context context){

		SortedGameList games = new SortedGameList();

		//open a database for reading 
		WWHighGamesOpenHelper soh = new WWHighGamesOpenHelper(context);
		// Reading opens through the helper, so the createDB flag is applied here before the query.
		SQLiteDatabase sdb = soh.getReadableDatabase();

		// Read the database.
		Cursor c = sdb.query(
				TABLE_SCORES,
				new String[] {KEY_SCORE,KEY_SCORE_MINUS, KEY_SCORE_BONUS,KEY_PLAYER,KEY_INITIALSEED,KEY_FINALBOARD },
				null, null, null, null, null);
		if (c.moveToFirst()) {
			do {
				WWGame game = new WWGame();
				game.setScore(new WWScore(c.getInt(0), c.getInt(1), c.getInt(2)));
				game.setPlayer(c.getString(3));
				game.setInitialSeed(c.getInt(4));
				// FinalBoard holds grid and rack together in bracketed form, split by
				// setHistoricBoard.
				game.setHistoricBoard(c.getString(5));
				games.include(game, false);
			} while (c.moveToNext());
		} 
		c.close();
		sdb.close();
		return games;
	}

	/** Updates the database state to match passed in game list.  It assumes
	 * that the list is already sorted best scores first.  
	 * @param context - required for SQL data access.
	 * @param games The sorted list of game information to set in database.  
	 */
	static public void putGames(Context context, SortedGameList games) {
		//open a database for writing 
		WWHighGamesOpenHelper soh = new WWHighGamesOpenHelper(context);
		SQLiteDatabase sdb = soh.getWritableDatabase();

		// Always writes places 1 to 10, padding with empty games so older rows are replaced; the
		// first error stops further rows.
		for(int i=0;i<MAX_GAMES;i++){
			try{
				WWGame game;
				if(i < games.size()){
					game = games.get(i);
				}
				else {
					game = new WWGame();
				}
				WWScore s = game.getScore();

				//format the insert command
				String cmd = "INSERT OR REPLACE INTO " + TABLE_SCORES +
						" (" + 
						KEY_PLACE + "," + 
						KEY_SCORE + "," + 
						KEY_SCORE_MINUS + "," + 
						KEY_SCORE_BONUS + "," + 
						KEY_PLAYER + "," + 
						KEY_INITIALSEED + "," + 
						KEY_FINALBOARD +  
						") VALUES (?,?,?,?,?,?,?)";
				Object[] args = new Object[] {
						i+1, 
						s.getWordPoints(), 
						s.getMinusPoints(), 
						s.getBonusPoints(), 
						String.valueOf(game.getPlayer()),
						game.getInitialSeed(),
						game.getHistoricBoard()
						};

				//update the list in the SQLiteDatabase
				sdb.execSQL(cmd, args);
			}
			catch (Exception e){
				WordYurtLibActivity.log("Error updating scores database: %s.", e.getMessage());
				break;
			}
		}
		//close the database 
		sdb.close();
		return;
	}

	/** Create and box a sorted list of high scoring games, the list is only generated if 
	 * the passed in game is a new high game. The list is loaded from the database and
	 * sorted if necessary.
	 * @param context 
	 * @param game - current game state.  
	 * @param testOnly - test for inclusion in list only.
	 * @param testCreateDB - recreate the scores table when the database is opened,
	 * 			for testing purposes only.
	 * @return true if game is included in the list of high games.
	 */
	static public boolean includeGame(Context context,WWGame game, boolean testOnly, boolean testCreateDB)
	{

		// Set flag to recreate the scores table (test).
		WWHighGames_3.createDB = testCreateDB;

		// Load up the game list from the SQLite database, this returns a sorted list with best 
		//  games on top.  
		SortedGameList games = getGames(context);
		boolean included = games.include(game,testOnly);
		// With testOnly nothing is written and the database keeps its current rows.
		if(!testOnly){
			putGames(context,games);
		}
		return included;
	}

}
