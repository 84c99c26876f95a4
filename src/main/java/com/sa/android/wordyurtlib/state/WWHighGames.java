package com.sa.android.wordyurtlib.state;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.sa.android.wordyurtlib.WordYurtLibActivity;
import com.sa.android.wordyurtlib.view.WWBoardPaintInfo;

import java.util.ArrayList;

/** WWHighGames provides an interface to read/update the database of best scores, the
 * database contains the word usage from the highest scoring games. The highlight
 * capability redisplays the grids from the highest scoring games.
 *
 */
public class WWHighGames {

	/** Database name. */
	static final private String DATABASE_NAME = "TopScores";

	/** Database version change for new database format (again & again). */
	static final private int DATABASE_VERSION = 4;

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

	/** High scores database key name (DATABASE_VERSION < 4) - used only when migrating older databases. */
	static final private String KEY_FINALBOARD = "FinalBoard";

	/** High scores database key name. */
	static final private String KEY_FINALSEED = "FinalSeed";

	/** High scores database key name. */
	static final private String KEY_GRIDSTRING = "GridString";

	/** High scores database key name. */
	static final private String KEY_RACKSTRING = "RackString";

	/** Maximum number of games to maintain in high games database. */
	final private static int MAX_GAMES = 10;

	/** Database table creation statement for the scores table. */
	static final private String SCORES_TABLE_CREATE =
			"CREATE TABLE IF NOT EXISTS " + TABLE_SCORES + " (" +
					KEY_PLACE + " INTEGER PRIMARY KEY ASC, " +
					KEY_SCORE + " INTEGER, " +
					KEY_SCORE_MINUS + " INTEGER, " +
					KEY_SCORE_BONUS + " INTEGER, " +
					KEY_PLAYER + " TEXT," +
					KEY_INITIALSEED + " INTEGER," +
					KEY_FINALSEED + " INTEGER," +
					KEY_GRIDSTRING + " TEXT," +
					KEY_RACKSTRING + " TEXT" +
					");";

	/** Sorted list of high games, best scores first. The include method
	 * determines if a new game should be included in the list (higher score).
	 */
	static public class SortedGameList extends ArrayList<WWGame> {

		/**
		 * Games are matched by initial seed, so a replayed seed only re-enters the list if it
		 * scores strictly higher; the older entry is not removed here.
		 */
		private boolean newOrImprovedGame(WWGame game) {

			// See if the initial seed is already on the list, if so, see if the new score is bigger.
			for(int i=0;i<size();i++) {
				if(get(i).getInitialSeed()==game.getInitialSeed()) {
					return game.getScore().getTotalPoints() > get(i).getScore().getTotalPoints();
				}
			}

			return true;
		}

		public boolean include(WWGame game, boolean testOnly){
			int p = game.getScore().getTotalPoints();
			// Games with zero or negative totals never enter the list.
			if(p>0 && newOrImprovedGame(game)) {
				for(int i=0;i<size();i++) {
					// Strict comparison places a tied score after the existing equal ones, so
					// earlier entries keep their rank.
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

	private static SortedGameList getHistoricGames(SQLiteDatabase sdb){

		SortedGameList games = new SortedGameList();
		// Reads the version-3 layout, where grid and rack share the single FinalBoard column; this
		// must run before the columns are rebuilt.
		Cursor c = sdb.query(
				TABLE_SCORES,
				new String[] {KEY_SCORE,KEY_SCORE_MINUS, KEY_SCORE_BONUS,
						KEY_PLAYER,KEY_INITIALSEED,KEY_FINALBOARD },
						null, null, null, null, null);
		if (c.moveToFirst()) {
			do {
				WWGame game = new WWGame();
				game.setScore(new WWScore(c.getInt(0), c.getInt(1), c.getInt(2)));
				game.setPlayer(c.getString(3));
				game.setInitialSeed(c.getInt(4));
				game.setHistoricBoard(c.getString(5));
				games.include(game, false);
			} while (c.moveToNext());
		}
		c.close();
		return games;
	}

	private static SortedGameList fixHistoricScores(SortedGameList games) {
		
		// Rescoring needs the word list; this blocks in 100 ms steps until it loads, and an
		// interruption leaves the old scores in place.
		if(!WordYurtLibActivity.getWords().getLoaded()) {
			try {
				while(!WordYurtLibActivity.getWords().getLoaded()) {
					Thread.sleep(100);
				}
			} catch (Exception e){
				// Too bad, but the scores are wrong.
			}
		}

		SortedGameList nGames = new SortedGameList();
		for(int i=0;i<games.size();i++) {
			WWGame game = games.get(i);
			try{
				// It is too painful to get the positions in the grids, so just use constant
				// values that will work for all cases.
				WWBoardPaintInfo bpInfo = new WWBoardPaintInfo(WordYurtLibActivity.getInstance(), 0, 0, 320, 400,game.getGridSize());
				bpInfo.grid.setLetters(game.getGridLetters());
				bpInfo.rack.setLetters(game.getRackLetters());
				WWScore gridScore = bpInfo.grid.updateValidity(WordYurtLibActivity.getWords());
				WWScore rackScore = bpInfo.rack.updateValidity(WordYurtLibActivity.getWords());
				// Word and minus points are recomputed from the board; the stored bonus is kept as
				// is.
				game.setScore(new WWScore(
						gridScore.getWordPoints() + rackScore.getWordPoints(),
						gridScore.getMinusPoints() + rackScore.getMinusPoints(),
						game.getScore().getBonusPoints()));
			} catch (Exception e) {
				// Fine, but the scores are wrong.
			}
			// Re-including sorts the list again since rescoring can change the order.
			nGames.include(game, false);
		}
		return nGames;
	}

	/** Writes the top MAX_GAMES places of the game list into an open database. */
	public static void putGames(SQLiteDatabase db, SortedGameList games) {
    	// Always writes 10 rows keyed by place 1 to 10; missing places get empty games so stale
    	// rows are overwritten. The first failing row stops the rest.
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
        				KEY_FINALSEED + "," + 
        				KEY_GRIDSTRING + "," + 
        				KEY_RACKSTRING +  
        				") VALUES (?,?,?,?,?,?,?,?,?)";
        		Object[] args = new Object[] {
        				i+1, 
        				s.getWordPoints(), 
        				s.getMinusPoints(), 
        				s.getBonusPoints(), 
        				String.valueOf(game.getPlayer()),
        				game.getInitialSeed(),
        				game.getCurrentSeed(),
        				game.getGridString(),
        				game.getRackString()
        				};

        		//update the list in the SQLiteDatabase
        		db.execSQL(cmd, args);
    		}
    		catch (Exception e){
    			WordYurtLibActivity.log("Error updating scores database: %s.", e.getMessage());
    			break;
    		}
    	}
	}
	
	/** Open Helper is needed to help open the SQL database.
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
			db.execSQL(SCORES_TABLE_CREATE);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)   {
			// The stored version is compared rather than oldVersion, though both come from the
			// same database.
			int version = db.getVersion();
			
			if (version < newVersion){
				// upgrade from beginning to current version...
				for (int i=oldVersion; i<newVersion; i++) {
					switch (i) {
					case 1 : // Upgrade from version 1 adds columns to hold initial seed and highlight information
						db.execSQL("ALTER TABLE " + TABLE_SCORES + " ADD COLUMN "	+ KEY_INITIALSEED + " INTEGER");
						db.execSQL("ALTER TABLE " + TABLE_SCORES + " ADD COLUMN "	+ KEY_FINALBOARD + " TEXT");
						break;
					case 2 : // Upgrade from version 2 adds columns to hold minus and bonus scores
						db.execSQL("ALTER TABLE " + TABLE_SCORES + " ADD COLUMN "	+ KEY_SCORE_MINUS + " INTEGER");
						db.execSQL("ALTER TABLE " + TABLE_SCORES + " ADD COLUMN "	+ KEY_SCORE_BONUS + " INTEGER");
						break;
					case 3 : // Upgrade from version 3 splits larger grids into grid and rack.
						// Old rows are read before the new columns are added and rewritten
						// afterwards, converting FinalBoard into grid and rack strings.
						SortedGameList games = getHistoricGames(db);
						db.execSQL("ALTER TABLE " + TABLE_SCORES + " ADD COLUMN "	+ KEY_FINALSEED + " INTEGER");
						db.execSQL("ALTER TABLE " + TABLE_SCORES + " ADD COLUMN "	+ KEY_GRIDSTRING + " TEXT");
						db.execSQL("ALTER TABLE " + TABLE_SCORES + " ADD COLUMN "	+ KEY_RACKSTRING + " TEXT");
						games = fixHistoricScores(games);
						putGames(db,games);
						break;
					default:
						break;
					}
				}
			}
		}		
	}
	
	/** Open the high scores SQL database for writing. */
    static private SQLiteDatabase getDatabase(Context context)  {
    	return new WWHighGamesOpenHelper(context).getWritableDatabase();
    }

    /** Load up the game list from the SQLite database, this returns a sorted list with best 
	 * games on top.  
	 * @return The sorted list of game information from the database.  
	 */
    static public SortedGameList getGames(Context context){

    	SortedGameList games = new SortedGameList();
    	
    	// Opening here can trigger onCreate or onUpgrade, including the version-3 migration.
    	SQLiteDatabase sdb = getDatabase(context);

    	//read from
    	Cursor c = sdb.query(
    			TABLE_SCORES,
    			new String[] {KEY_SCORE,KEY_SCORE_MINUS, KEY_SCORE_BONUS,KEY_PLAYER,KEY_INITIALSEED,KEY_FINALSEED, KEY_GRIDSTRING, KEY_RACKSTRING },
    			null, null, null, null, null);
    	
    	if (c.moveToFirst()) {
    		do {
				WWGame game = new WWGame();
    			game.setScore(new WWScore(c.getInt(0), c.getInt(1), c.getInt(2)));
    			game.setPlayer(c.getString(3));
    			game.setInitialSeed(c.getInt(4));
				game.setCurrentSeed(c.getLong(5));
    			game.setGridString(c.getString(6));
    			game.setRackString(c.getString(7));
	           	games.include(game, false);
    	    } while (c.moveToNext());
    	} 
    	c.close();
    	sdb.close();

    	return games;
    }
    
    /** Updates the database state to match passed in game list.  It assumes
	 * that the list is already sorted best scores first.  
	 * @param games The sorted list of game information to set in database.  
	 */
    static public void putGames(Context context, SortedGameList games) {
    	SQLiteDatabase sdb = getDatabase(context);
    	putGames(sdb,games);
    	sdb.close();
    	return;
    }
    
    /** Create and box a sorted list of high scoring games, the list is only generated if 
	 * the passed in game is a new high game. The list is loaded from the database and
	 * sorted if necessary.
	 * @param game - current game state.  
	 * @return true if game is included in the list of high games.
	 */
	static public boolean includeGame(Context context, WWGame game, boolean testOnly)
	{
		// Load up the game list from the SQLite database, this returns a sorted list with best 
		//  games on top.  
		SortedGameList games = getGames(context);
		// With testOnly the loaded list is left unchanged and nothing is written back.
		boolean included = games.include(game,testOnly);
		if(!testOnly){
			putGames(context,games);
		}
		return included;
	}

	/** Test to see if we need to adjust score totals - or has it already been done? */
	public static boolean scoreAdjustmentNeeded() {
		try {
			// Opens by a fixed path read-only; any failure, including a missing file, reports no
			// adjustment needed.
			SQLiteDatabase sdb = SQLiteDatabase.openDatabase(
					"/data/data/com.sa.android/databases/" + DATABASE_NAME,
					null, SQLiteDatabase.OPEN_READONLY);
			// Only a database still at version 3 needs rescoring.
			int version = sdb.getVersion();
			sdb.close();
			if(version==3){
				return true;
			}
		}
		catch(Exception e){
		}
		return false;
	}
}
