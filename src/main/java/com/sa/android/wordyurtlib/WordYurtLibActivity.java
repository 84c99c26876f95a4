/*
 * Hosts the word game: it builds a layout holding a WWView, keeps a stack of WWGame snapshots as
 * undo history, and maps numeric dialog ids to an array of dialog handlers. Snapshots pass between
 * the view and storage through getGameSnapshot and restoreGameSnapshot. They are autosaved in
 * onPause, reloaded in onResume, and written to and read from the instance-state Bundle. onCreate
 * sets the static instance and word list before other code relies on getInstance or getWords, then
 * loads the words on a background task that refreshes the view when it finishes. The back key
 * undoes moves from history before it leaves the activity.
 */
package com.sa.android.wordyurtlib;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.sa.android.wordyurtlib.dialogs.IWWDialog;
import com.sa.android.wordyurtlib.dialogs.WWDialogAbout;
import com.sa.android.wordyurtlib.dialogs.WWDialogDispBoard;
import com.sa.android.wordyurtlib.dialogs.WWDialogFinalBoard;
import com.sa.android.wordyurtlib.dialogs.WWDialogHSUpdate;
import com.sa.android.wordyurtlib.dialogs.WWDialogHelp;
import com.sa.android.wordyurtlib.dialogs.WWDialogName;
import com.sa.android.wordyurtlib.dialogs.WWDialogNewGame;
import com.sa.android.wordyurtlib.dialogs.WWDialogQuit;
import com.sa.android.wordyurtlib.dialogs.WWDialogRestoreGame;
import com.sa.android.wordyurtlib.dialogs.WWDialogSaveGame;
import com.sa.android.wordyurtlib.dialogs.WWDialogScores;
import com.sa.android.wordyurtlib.dialogs.WWDialogSeed;
import com.sa.android.wordyurtlib.dialogs.WWDialogSettings;
import com.sa.android.wordyurtlib.dialogs.WWDialogUpdateNotes;
import com.sa.android.wordyurtlib.state.WWGame;
import com.sa.android.wordyurtlib.state.WWHighGames;
import com.sa.android.wordyurtlib.state.WWSaveGames;
import com.sa.android.wordyurtlib.view.WWView;
import com.sa.android.wordyurtlib.words.WWChars;
import com.sa.android.wordyurtlib.words.WWWords;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Stack;

public class WordYurtLibActivity extends Activity {

	/**
	 * restorePreferences reads the stored name back with valueOf, so renaming a constant makes an
	 * old stored value throw IllegalArgumentException.
	 */
	public enum NewTileConditions {
		EMPTY_RACK, EMPTY_RACK_WORDS_RECOGNIZED, EMPTY_RACK_WORDS_RECOGNIZED_JOINED
	}

	/**
	 * Each id is also the index of its handler in dialogs, so the constants and the array order
	 * must match; for example, DIALOG_QUIT_ID 10 selects WWDialogQuit.
	 */
	static public final int DIALOG_DBOARD_ID = 0;

	static public final int DIALOG_SETTINGS_ID = 1;

	static public final int DIALOG_SEED_ID = 2;

	static public final int DIALOG_NAME_ID = 3;

	static public final int DIALOG_SCORES_ID = 4;

	static public final int DIALOG_BOARD_ID = 5;

	static public final int DIALOG_HELP_ID = 6;

	static public final int DIALOG_NEWGAME_ID = 7;

	static public final int DIALOG_SAVEGAME_ID = 8;

	static public final int DIALOG_RESTGAME_ID = 9;

	static public final int DIALOG_QUIT_ID = 10;

	static public final int DIALOG_ABOUT_ID = 11;

	static public final int DIALOG_HSUPDATE_ID = 12;

	static public final int DIALOG_UPDATES_ID = 13;

	/**
	 * Counts dialogs opened through showWordYurtDialog minus those reported closed; shouldQuit
	 * waits until it drops to zero or below.
	 */
	private int dialogsPending = 0;

	/**
	 * The array is static, so every activity instance shares these handler objects; the array
	 * index equals the dialog id.
	 */
	static final IWWDialog[] dialogs = {
		new WWDialogDispBoard(),
		new WWDialogSettings(),
		new WWDialogSeed(),
		new WWDialogName(),
		new WWDialogScores(),
		new WWDialogFinalBoard(),
		new WWDialogHelp(),
		new WWDialogNewGame(),
		new WWDialogSaveGame(),
		new WWDialogRestoreGame(),
		new WWDialogQuit(),
		new WWDialogAbout(),
		new WWDialogHSUpdate(),
		new WWDialogUpdateNotes()
	};

	/**
	 * Set in onCreate to the most recently created activity; getInstance returns null before any
	 * onCreate has run.
	 */
	private static WordYurtLibActivity _instance = null;

	/**
	 * Static, so the loaded word list survives activity recreation; it is created once in onCreate
	 * and filled by InitTask.
	 */
	private static WWWords _words = null;

	protected LinearLayout mainLayout = null;

	public WWView wwView = null;

	/**
	 * The top of the stack is the game on screen; popCurrentGame never removes the last entry.
	 */
	public Stack<WWGame> history = new Stack<WWGame>();

	public boolean quit = false;

	public NewTileConditions newTileCondition = NewTileConditions.EMPTY_RACK_WORDS_RECOGNIZED_JOINED;

	/**
	 * Defaults to 7, the same fallback restorePreferences uses when no size is stored.
	 */
	public int preferredGridSize = 7;

	private InitTask initTask = null;

	public void showWordYurtDialog(int id, Object... data) {
		// Ids outside 0 to dialogs.length-1 are ignored. preshow hands over the extra data before
		// showDialog, so the handler already holds it when onCreateDialog and onPrepareDialog run.
		if (id >= 0 && id < dialogs.length) {
			dialogs[id].preshow(data);
			noteWordYurtDialogOpened();
			showDialog(id);
		}
	}

	public void dismissWordYurtDialog(int id) {
		dismissDialog(id);
	}

	private void noteWordYurtDialogOpened() {
		dialogsPending++;
	}

	public void noteWordYurtDialogClosed() {
		// Dialog code must call this once for each dialog it closes, or shouldQuit keeps returning
		// false.
		dialogsPending--;
	}

	public static void log(String fmt, Object... data) {
		Log.d("WordYurt", String.format(fmt, data));
	}

	public static void logExceptionInfo(Exception e) {
		// Logs the message, then one line per stack frame with the line number right-aligned in
		// three places, such as "Line  42: onCreate".
		log("%s", e.getMessage());
		for (StackTraceElement ste : e.getStackTrace())
			log("Line %3d: %s", ste.getLineNumber(), ste.getMethodName());
	}

	public static WordYurtLibActivity getInstance() {
		return _instance;
	}

	public static WWWords getWords() {
		return _words;
	}

	public String versionName() {
		String v = "";
		try {
			v = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {// do nothing
		}
		// Left as the initial value when the package lookup throws NameNotFoundException.
		return v;
	}

	///////////////////////////////////////////////////////////////////////////////
	//
	// Game History
	//

	private WWGame currentGame() {
		// Stack.peek throws EmptyStackException if history is empty.
		return history.peek();
	}

	private WWGame getGameSnapshot(boolean includeHistory, Bundle destinationBundle) {
		// Builds a WWGame on destinationBundle (null for a standalone snapshot), optionally
		// attaches the whole history stack, and then lets the view write the board into it.
		WWGame game = new WWGame(destinationBundle);
		if (includeHistory)
			game.putHistory(history);
		if (wwView != null)
			wwView.saveGame(game);
		return game;
	}

	public WWGame getGameSnapshot(boolean includeHistory) {
		return getGameSnapshot(includeHistory, null);
	}

	public int getCurrentGridSize() {
		// Reads a fresh snapshot from the view rather than the top of history, so the size
		// reflects the board as shown.
		return getGameSnapshot(false).getGridSize();
	}

	private void restoreGameSnapshot(WWGame game, boolean restoreHistory) {
		if (game != null) {
			if (restoreHistory) {
				// Replaces the whole stack with the saved one; an empty saved history is seeded
				// with the game itself so the stack is never left empty.
				history = game.getHistory();
				if (history.size() == 0)
					history.push(game);
			}

			if (wwView != null) {
				// The relayout comes first so the view has the saved grid size before the board is
				// restored into it.
				wwView.relayoutView(game.getGridSize());
				wwView.restoreGame(game);
			}
		}
	}

	public void pushCurrentGameSnapshot() {
		history.push(getGameSnapshot(false));
	}

	public WWGame popCurrentGame() {
		// With a single entry nothing is popped and that same game is returned.
		if (history.size() > 1) {
			history.pop();
			restoreGameSnapshot(history.peek(), false);
		}
		return history.peek();
	}

	public void changeCurrentGridSize(Integer newGridSize) {
		// Ignores sizes of zero or less and the current size. Otherwise it relayouts the view,
		// pushes a snapshot of the resized board so back returns to the old size, and records the
		// new size as preferred.
		if (newGridSize > 0 && newGridSize != currentGame().getGridSize()) {
			if (wwView != null) wwView.relayoutView(newGridSize);
			pushCurrentGameSnapshot();
			this.preferredGridSize = newGridSize;
		}
	}

	public void savePreferences() {
		SharedPreferences settings = getPreferences(MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		// The grid size is written only when a current game has a positive size; otherwise the
		// stored value is left as it was.
		if (currentGame() != null && currentGame().getGridSize() > 0) editor.putInt("gridSize", currentGame().getGridSize());
		editor.putString("newTileCondition", newTileCondition.name());
		editor.putString("appVersion", versionName());
		editor.commit();
	}

	public void restorePreferences() {
		SharedPreferences settings = getPreferences(MODE_PRIVATE);
		preferredGridSize = settings.getInt("gridSize", 7);
		newTileCondition = NewTileConditions.valueOf(settings.getString("newTileCondition", NewTileConditions.EMPTY_RACK_WORDS_RECOGNIZED_JOINED.name()));
		// Show the update notes once after the app version changes
		if (!settings.getString("appVersion", "").equals(versionName())) {
			SharedPreferences.Editor editor = settings.edit();
			// The new version is stored before the dialog is shown, so the notes appear once for
			// each version change.
			editor.putString("appVersion", versionName());
			editor.commit();
			this.showWordYurtDialog(WordYurtLibActivity.DIALOG_UPDATES_ID);
		}
	}

	public void saveGameToPosition(int position) {
		// Saves the board without its history into the given slot.
		WWSaveGames.putGame(getApplicationContext(), position, getGameSnapshot(false));
	}

	public void restoreGameFromPosition(int position) {
		// position must be a valid index into the saved games. Free slots, which hold no grid
		// letters, are not restored.
		WWGame game = WWSaveGames.getGames(getApplicationContext()).get(position);
		if (game.getGridLetters() != null) restoreGameSnapshot(game, false);
	}

	/**
	 * Clears history, including the entry the view pushes for the new board, before the new board
	 * is pushed, so the stack then holds exactly that one game.
	 */
	public void newGame() {
		WWChars.resetLetterSet();
		WordYurtLibActivity.getInstance().wwView.newGame();
		WordYurtLibActivity.getInstance().history.clear();
		WordYurtLibActivity.getInstance().pushCurrentGameSnapshot();
	}

	public boolean shouldQuit() {
		// True only when quit was requested and no counted dialog is still open.
		return quit && dialogsPending <= 0;
	}

	///////////////////////////////////////////////////////////////////////////////
	//
	// Activity overrides: state saving/restoring
	//

	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		// Only the effect of building the snapshot on savedInstanceState is used; the returned
		// WWGame is discarded.
		getGameSnapshot(true, savedInstanceState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		restoreGameSnapshot(new WWGame(savedInstanceState), true);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		_instance = this;
		// The instanceof check stops a recreated activity from wrapping an existing
		// CustomExceptionHandler inside another one.
		if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof CustomExceptionHandler))
			Thread.setDefaultUncaughtExceptionHandler(new CustomExceptionHandler(getFilesDir().getAbsolutePath()));

		try {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			setContentView(R.layout.main);

			// mainLayout and wwView are instance fields, so a new activity instance builds them
			// here.
			if (mainLayout == null) {
				mainLayout = (LinearLayout) findViewById(R.id.mainLayout);
				if (wwView == null) wwView = new WWView(this, null);
				mainLayout.addView(wwView);
			}

			// The word list is created once and kept for later activity instances.
			if (_words == null) _words = new WWWords(getResources());

			restorePreferences();
			WWGame game = null;
			// Priority order: instance state first, then the autosave, then a fresh game.
			if (savedInstanceState != null) restoreGameSnapshot(new WWGame(savedInstanceState), true);
			else {
				game = WWSaveGames.getGameAutoSave(getApplicationContext());
				if (game != null) restoreGameSnapshot(game, true);
				else newGame();
			}

			// Adds a snapshot of the restored board on top of the history; newGame has already
			// pushed the new board.
			if (savedInstanceState != null || game != null) pushCurrentGameSnapshot();

			// Load the word lists in the background
			if (initTask == null && !_words.getLoaded()) {
				// The initTask check allows one task per activity, and getLoaded skips loading
				// when an earlier activity already loaded the words.
				initTask = new InitTask();
				initTask.execute();
			}
		} catch (Exception e) {
			WordYurtLibActivity.logExceptionInfo(e);
		}
	}

	private class InitTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Void doInBackground(Void... unused) {
			try {
				// Exceptions are only logged, so onPostExecute still refreshes the view when
				// loading fails.
				_words.loadWords();
			} catch (Exception e) {
				WordYurtLibActivity.logExceptionInfo(e);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void unused) {
			// Runs on the UI thread after loading finishes, so it can touch the view directly.
			wwView.refreshView(true);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (wwView != null) wwView.start();
	}

	@Override
	protected void onResume() {
		// Every resume reloads the autosave written in onPause, including its history;
		// restoreGameSnapshot does nothing when no autosave exists.
		restoreGameSnapshot(WWSaveGames.getGameAutoSave(getApplicationContext()), true);
		if (wwView != null) wwView.pause(false);
		super.onResume();
	}

	@Override
	protected void onPause() {
		// The snapshot includes history and is saved before the view pauses, so onResume can
		// rebuild the undo stack.
		WWGame game = getGameSnapshot(true);
		WWSaveGames.putGameAutoSave(getApplicationContext(), game);
		if (wwView != null) wwView.pause(true);
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (wwView != null) wwView.stop();
	}

	@Override
	protected void onDestroy() {
		if (wwView != null) wwView.destroy();
		super.onDestroy();
	}

	public boolean onTouchEvent(MotionEvent event) {
		Rect r = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
		// Makes the raw coordinates relative to the visible window frame and shifts y up by a
		// further 25 before passing them with the action to the view.
		if (wwView != null) wwView.touchEvent(event.getX() - r.left, event.getY() - r.top - 25f, event.getAction());

		return super.onTouchEvent(event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the back key-down while there is history to undo, so the matching key-up does
		// the undo instead of the default handling.
		if (history.size() > 1 && keyCode == KeyEvent.KEYCODE_BACK) return true;
		return super.onKeyDown(keyCode, event);
	}

	// Back steps through the game history before leaving the activity
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean b = true;
		// Restores the previous snapshot; once one entry is left, the key goes to the superclass
		// and gets the default back behaviour.
		if (history.size() > 1 && keyCode == KeyEvent.KEYCODE_BACK) popCurrentGame();
		else b = super.onKeyUp(keyCode, event);

		return b;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.main, menu);
		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		boolean b = true;
		if (item.getItemId() == R.id.settings) showWordYurtDialog(DIALOG_SETTINGS_ID);
		else if (item.getItemId() == R.id.help) showWordYurtDialog(DIALOG_HELP_ID);
		else if (item.getItemId() == R.id.newGame) showWordYurtDialog(DIALOG_NEWGAME_ID);
		else if (item.getItemId() == R.id.saveGame) showWordYurtDialog(DIALOG_SAVEGAME_ID, WWSaveGames.getGames(getApplicationContext()));
		else if (item.getItemId() == R.id.restoreGame) showWordYurtDialog(DIALOG_RESTGAME_ID, WWSaveGames.getGames(getApplicationContext()));
		else if (item.getItemId() == R.id.replayGame) showWordYurtDialog(DIALOG_SEED_ID);
		else if (item.getItemId() == R.id.highGames) {
			// When WWHighGames reports that an adjustment is needed, the update dialog is shown in
			// place of the scores and receives this activity and a null.
			if (WWHighGames.scoreAdjustmentNeeded()) showWordYurtDialog(DIALOG_HSUPDATE_ID, this, null);
			else showWordYurtDialog(DIALOG_SCORES_ID);
		} else if (item.getItemId() == R.id.quit) showWordYurtDialog(DIALOG_QUIT_ID);
		else if (item.getItemId() == R.id.about) showWordYurtDialog(DIALOG_ABOUT_ID);
		else b = super.onOptionsItemSelected(item);
		return b;
	}

	@Override
	protected Dialog onCreateDialog(int dialogId) {
		// Creation is delegated to the handler at the index equal to dialogId.
		return (dialogId < 0 && dialogId >= dialogs.length) ? null : dialogs[dialogId].create(this);
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		if (id < 0 && id >= dialogs.length) return;
		// Lets the handler refresh the dialog before each display.
		dialogs[id].prepare(dialog);
	}

	public class CustomExceptionHandler implements Thread.UncaughtExceptionHandler {
		/**
		 * The handler that was the default when this one was built; every crash is passed on to it
		 * after the trace file is written.
		 */
		private Thread.UncaughtExceptionHandler defaultUEH;
		private String localPath;

		public CustomExceptionHandler(String localPath) {
			this.localPath = localPath;
			this.defaultUEH = Thread.getDefaultUncaughtExceptionHandler();
		}

		public void uncaughtException(Thread t, Throwable e) {
			String stacktrace = "";
			try {
				final Writer result = new StringWriter();
				final PrintWriter printWriter = new PrintWriter(result);
				e.printStackTrace(printWriter);
				stacktrace = result.toString();
				printWriter.close();
			} catch (Exception ex1) {// do nothing
			}
			// The yyyyMMddHHmmss pattern gives 14 digits from year down to second, so file names
			// sort in time order.
			String timestamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
			String filename = timestamp + ".stacktrace";

			if (localPath != null) writeToFile(stacktrace, filename);

			// Passing the crash on keeps the platform's usual crash handling.
			defaultUEH.uncaughtException(t, e);
		}

		private void writeToFile(String currentStacktrace, String filename) {
			try {
				// The file goes in the directory given to the constructor; onCreate passes
				// getFilesDir(). Write failures are swallowed so that uncaughtException still
				// reaches defaultUEH.
				BufferedWriter w = new BufferedWriter(new FileWriter(localPath + "/" + filename));
				w.write(currentStacktrace);
				w.flush();
				w.close();
			} catch (Exception e) {// do nothing
			}
		}
	}
}
