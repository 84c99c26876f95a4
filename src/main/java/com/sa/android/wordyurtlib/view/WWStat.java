/*
 * Draws a one-line status bar on a background bitmap, with the score at the left and a game number
 * taken from WWChars' initial seed right-aligned at the right. The constructor sizes one bold font
 * so the widest expected text fits the bitmap. The setters and the save/restore methods maintain
 * the WWScore that doDraw formats. Until setScore or updWordsLoaded(true) is called, the score
 * area shows a loading message.
 */
package com.sa.android.wordyurtlib.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.sa.android.wordyurtlib.state.WWGame;
import com.sa.android.wordyurtlib.state.WWScore;
import com.sa.android.wordyurtlib.words.WWChars;

public class WWStat {
	
	// Refers to top left corner of visible statistics view
	private WWPlotPos _pp0;
	
	private Bitmap _statBitmap;
	private Paint _statPaint;
	
	private float _textY0;
	private Paint _gNumPaint;
	private Paint _scorePaint;
	
	private int _eTime;
	private WWScore _score;
	private boolean _wordsLoaded;
	
	public WWStat(WWPlotPos pp0, Bitmap statBitmap, Paint statPaint) {
		_pp0 = pp0;
		_statBitmap = statBitmap;
		_statPaint = statPaint;
		_eTime = 0;
		_score = new WWScore(0, 0, 0);
		_wordsLoaded = false;
		
		_gNumPaint = new Paint();
		_gNumPaint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
		// Starts at 90% of the bitmap height and shrinks in 10% steps until a sample with
		// three-digit scores and a four-digit game number fits the bitmap width.
		float textSize = _statBitmap.getHeight() * 0.9f;
		_gNumPaint.setTextSize(textSize);
		String testText = scoreStr(true, 900, 900) + "  " + gNumStr(9999);
		while (_gNumPaint.measureText(testText) > statBitmap.getWidth()) {
			textSize *= 0.9f;
			_gNumPaint.setTextSize(textSize);
		}		
		// Centres a line box 1.2 times the text size in the bitmap height; the baseline sits one
		// text size below the top margin.
		float textMarg = (_statBitmap.getHeight() - 1.2f * textSize) / 2.0f;
		_textY0 = _pp0.Y + textMarg + textSize;
		_gNumPaint.setColor(Color.WHITE);
		_gNumPaint.setTextAlign(Paint.Align.RIGHT);
		// The copy keeps the size, font and colour but left-aligns, so score and game number share
		// one size.
		_scorePaint = new Paint(_gNumPaint);
		_scorePaint.setTextAlign(Paint.Align.LEFT);
	}
	
	public void setScore(WWScore score) {
		// Replacing the score also marks words as loaded, so real numbers replace the loading
		// text.
		_score = score;
		_wordsLoaded = true;
	}
	public void resetScore() {
		_score.reset();
	}
	public void updNonBonusPoints(WWScore score) {
		_score.updNonBonusPoints(score);
	}
	public void updETime(int eTime) {
		_eTime = eTime;
	}
	public void incUseAllCount() {
		// Each use-all adds a fixed 10 bonus points.
		_score.addBonusPoints(new WWScore(0, 0, 10));
	}
	public void updWordsLoaded(boolean flag) {
		_wordsLoaded = flag;
	}
	
	public WWScore getScore() {
		return _score;
	}
	
	public void saveGame(WWGame game) {
		if (game != null)
			game.setScore(_score);
	}
	public void restoreGame(WWGame game) {
		if (game != null)
			_score = game.getScore();
	}
	
	private String scoreStr(boolean loaded, int wTotal, int bTotal) {
		// E.g. 12 and 30 give "Score:  12 +  30 =   42".
		return loaded ?
				String.format("Score: %3d + %3d = %4d",
						wTotal, bTotal,
						wTotal + bTotal)
				:
				String.format("Score: ...loading...");
	}	
	private String scoreStr() {
		return scoreStr(_wordsLoaded, _score.getNonBonusPoints(), _score.getBonusPoints());
	}
	
	private String gNumStr(int num) {
		return String.format("Game #: %04d", num);
	}	
	private String gNumStr() {
		return gNumStr(WWChars.getInitialSeed());
	}
	
	private void drawText(Canvas canvas, String text, float x, Paint p) {
		canvas.drawText(text, 0, text.length(), x, _textY0, p);
	}
	
	public void doDraw(Canvas canvas) {
		canvas.drawBitmap(_statBitmap, _pp0.X, _pp0.Y, _statPaint);
		// Both texts are inset 3 pixels from the bitmap's left and right edges, using canvas x
		// coordinates.
		drawText(canvas, scoreStr(), 3, _scorePaint);
		// With right alignment this x is where the game number ends.
		drawText(canvas, gNumStr(), _statBitmap.getWidth() - 3, _gNumPaint);
	}
	
}
