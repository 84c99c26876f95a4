/*
 * Keeps a word board as a column-by-row array of letter tiles, where an empty cell is null. It
 * converts between screen positions and cells, loads and saves the board as one string per row,
 * and shifts runs of tiles to open a gap. updateValidity finds every connected group of tiles and
 * every horizontal or vertical run, checks each run against a word list, and totals a score per
 * group. Each change sets a redraw flag, and doDraw rebuilds a cached bitmap only when that flag
 * is set, locking on the surface holder while it does so.
 */
package com.sa.android.wordyurtlib.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.sa.android.wordyurtlib.WordYurtLibActivity;
import com.sa.android.wordyurtlib.state.WWGame;
import com.sa.android.wordyurtlib.state.WWScore;
import com.sa.android.wordyurtlib.words.WWWords;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

public class WWGrid
{
public String name;
/**
 * Screen position of the board's upper-left corner; positions from plotPos, centerPlotPos and
 * gridPos are measured against it.
 */
public WWPlotPos pp0;
/**
 * Inclusive first and last cells, (0,0) and (w-1,h-1); gridPosValid and every full-board loop are
 * bounded by these two.
 */
public WWGridPos gp0, gp1;
public WWPlotPos pp1;
/**
 * Indexed [column][row]; null marks an empty cell.
 */
public WWTile[][] tiles;
public WWPlotDim tileDim;

private int _numCol,_numRow;
private Bitmap _bkgdBitmap,_tileBitmap;
private Bitmap _gridBitmap;
private Paint _bkgdPaint,_tileCPaint,_tileNPaint;
private Paint _gLinPaint;
private boolean _drawLines=false;
/**
 * Starts true so the first doDraw builds _gridBitmap; every change to a cell sets it again and
 * only doRedraw clears it.
 */
private boolean _redrawNeeded=true;
/**
 * Results of the last updateValidity call; both read true until it first runs.
 */
private boolean _valid=true, _allTilesJoined=true;
protected SurfaceHolder surfaceHolder;
    
protected WWGrid(SurfaceHolder SH,String Name,
                 float px0,float py0,int w,int h,boolean drawLines,
                 Bitmap bkgdBitmap,Paint bkgdPaint,
                 Bitmap tileBitmap,Paint tileCPaint,Paint tileNPaint,
                 String[] gridLetters)
{
surfaceHolder = SH;
// Without a holder, one from a new SurfaceView is used, so the synchronized blocks in doRedraw and
// doDraw always have a lock object.
if (surfaceHolder==null) {
   SurfaceView v = new SurfaceView(WordYurtLibActivity.getInstance().getApplicationContext());
   surfaceHolder = v.getHolder();
   }
name = Name;
pp0 = new WWPlotPos(px0,py0);
gp0 = new WWGridPos(0,0);
gp1 = new WWGridPos(w-1,h-1);
// For example px0=10, a 40-pixel-wide tile and w=5 give pp1.X = 10+40*5 = 210.
pp1 = new WWPlotPos(px0+tileBitmap.getWidth()*w,
                        py0+tileBitmap.getHeight()*h);
_tileBitmap=tileBitmap;
_tileCPaint=tileCPaint;
_tileNPaint=tileNPaint;
tileDim = new WWPlotDim(tileBitmap.getWidth(),
                             tileBitmap.getHeight());
_numCol = w;
_numRow = h;
// Must follow the two assignments above because clearTiles sizes the array from them, and
// setLetters below needs the array in place.
clearTiles();

_bkgdBitmap=bkgdBitmap;
_bkgdPaint=bkgdPaint;

// tile grid lines
_gLinPaint = new Paint();
_gLinPaint.setColor(Color.GRAY);

_drawLines = drawLines;

if (gridLetters!=null) setLetters(gridLetters);
}

public WWGrid(SurfaceHolder SH,
              float px0,float py0,int w,int h,boolean drawLines,
              Bitmap bkgdBitmap,Paint bkgdPaint,
              Bitmap tileBitmap,Paint tileCPaint,Paint tileNPaint,
              String[] gridLetters)
{
this(SH,"WWGrid",
     px0,py0,w,h,drawLines,
     bkgdBitmap,bkgdPaint,
     tileBitmap,tileCPaint,tileNPaint,gridLetters);
}

public void clearTiles()
{
int[] dims = {_numCol,_numRow};
// Passing {cols, rows} gives a WWTile[cols][rows] whose cells all start null.
tiles = (WWTile[][])Array.newInstance(WWTile.class,dims);
_redrawNeeded = true;
}

public void reset()
{
clearTiles();
}

protected String[] getLetters()
{
// One string per row with a space for each empty cell; a 3x2 board holding A at (0,0) and B at
// (2,1) gives "A  " and "  B".
String[] result = new String[_numRow];
int i,j;
WWTile t;
StringBuilder row;
for (j=0; j<_numRow; j++) {
   row = new StringBuilder();
   for (i=0; i<_numCol; i++) {
       t = tiles[i][j];
       if (t!=null) row.append(t.Text);
       else         row.append(" ");
       }
   result[j] = row.toString();
   }
return result;
}

protected String getLettersAsString()
{
// Rows are joined in order with no separator, so the result reads the board row by row.
String[] s = getLetters();
StringBuilder result = new StringBuilder();
for (String i:s) result.append(i);
return result.toString();
}

public void setLetters(String[] letters)
{
int i,j;
String r;
if (letters==null) clearTiles();
else {
    // Builds a row of _numCol spaces: with 4 columns the inner format is "%04d", which prints
    // "0000", and each 0 becomes a space.
    String emptyRow = String.format(
                           String.format("%%0%dd",_numCol),0).replace("0"," ");
    for (j=0; j<_numRow; j++) {
        // Rows past the end of the array count as empty; characters past _numCol are not placed,
        // and extraLetters collects them.
        if (j<letters.length) r=letters[j];
        else                  r=emptyRow;
        for (i=0; i<_numCol; i++) {
            if (i>=r.length()) {  // blank
                tiles[i][j] = null;
                _redrawNeeded = true;
                }
            else if (r.substring(i,i+1).equals(" ")) {
                tiles[i][j] = null;  // remove
                _redrawNeeded = true;
                }
            else setTile(new WWGridPos(i,j),r.substring(i,i+1));
            }
        }
    }
}

/**
 * Collects the characters setLetters would not place on an nC by nR board: the trimmed tail of
 * each row longer than nC and every trimmed row past nR. With nC=3, nR=1 and {"ABCDE","FG "} the
 * result is "DEFG".
 */
public static String extraLetters(int nC,int nR,String[] gridLetters)
{
String r;
StringBuilder extra = new StringBuilder();
if (gridLetters!=null) {
   int i,n;
   for (i=0; i<Math.min(nR,gridLetters.length); i++) {
       r = gridLetters[i];
       // Null rows and rows that fit are skipped; trim removes only outer spaces, so inner spaces
       // stay.
       if (r!=null && r.length()>nC) {
           n = r.length();
           extra.append(r.substring(nC,n).trim());
           }
       }
   for (i=nR; i<gridLetters.length; i++) {
       if (gridLetters[i]!=null) extra.append(gridLetters[i].trim());
       }
   }
return extra.toString();
}

public void saveGame(WWGame game)
{
String[] s = getLetters();
if (s!=null) game.setGridLetters(s);
}

public void restoreGame(WWGame game)
{
// A null game is ignored; null letters from the game clear the board through setLetters.
if (game != null) setLetters(game.getGridLetters());
}

public int getNumCol()
{
return _numCol;
}

public int getNumRow()
{
return _numRow;
}

public final boolean gridPosValid(WWGridPos gp)
{
return (gp.Col >= gp0.Col && gp.Col <= gp1.Col) &&
       (gp.Row >= gp0.Row && gp.Row <= gp1.Row);
}

public WWGridPos gridPos(WWPlotPos pp)
{
// The int cast truncates toward zero, so a point less than one tile left of or above pp0 maps to
// 0, not -1; X = pp0.X-10 with W=40 gives -0.25, then 0.
float gdx = (pp.X-pp0.X) / tileDim.W;
float gdy = (pp.Y-pp0.Y) / tileDim.H;
return new WWGridPos((int)gdx,(int)gdy);
}

public WWPlotPos plotPos(WWGridPos gp)   // upper left of given grid pos
{
return new WWPlotPos(pp0.X + gp.Col*tileDim.W,
                         pp0.Y + gp.Row*tileDim.H);
}

public WWPlotPos bitmapPlotPos(WWGridPos gp)   // position on local bitmap
{
// Relative to the board's own bitmap, with no pp0 offset, as used when drawing into _gridBitmap.
return new WWPlotPos(gp.Col*tileDim.W, gp.Row*tileDim.H);
}

public WWPlotPos centerPlotPos(WWGridPos gp)  // center of given grid pos
{
// With pp0=(10,20) and 40x40 tiles, cell (1,2) has center (10+1.5*40, 20+2.5*40) = (70,120).
return new WWPlotPos(pp0.X + (gp.Col+.5f)*tileDim.W,
                         pp0.Y + (gp.Row+.5f)*tileDim.H);
}

// distance from given pp to center of given gp
public float distanceToGridPos(WWPlotPos pp,WWGridPos gp)
{
WWPlotPos gpp = centerPlotPos(gp);
return pp.distance(gpp.X,gpp.Y);
}

public WWTile tileAt(WWGridPos gp,boolean remove)
{
WWTile t;
// Positions off the board return null instead of indexing the array.
if (!gridPosValid(gp)) t=null;
else {
   t = tiles[gp.Col][gp.Row];
   // A removed tile is detached from this board and has its validity reset to true.
   if (remove && t!=null) {
       tiles[gp.Col][gp.Row] = null;
       t.parentGrid = null;
       t.setValidity(true);
       _redrawNeeded = true;
       }
   }
return t;
}

public WWTile tileAt(WWGridPos gp)
{
return tileAt(gp,false);
}

public WWTile tileAt(WWPlotPos pp,boolean remove)
{
return tileAt(gridPos(pp),remove);
}

public WWTile tileAt(WWPlotPos pp) 
{
return tileAt(pp,false);
}

public WWTile nextTileAt(WWGridPos gp, WWDirection dir)
{
return tileAt(gp.incrementedPos(dir));
}

public WWTile prevTileAt(WWGridPos gp, WWDirection dir)
{
return tileAt(gp.decrementedPos(dir));
}

/**
 * True only for an empty cell on the board; off-board positions are neither available nor filled.
 */
public boolean gridPosAvailable(WWGridPos gp)
{
return gridPosValid(gp) && tileAt(gp)==null;
}

public boolean gridPosFilled(WWGridPos gp)
{
return gridPosValid(gp) && tileAt(gp)!=null;
}

public WWTile tileNear(WWPlotPos pp)
{
// Checks the 3x3 block of cells around the cell under pp and keeps the filled one whose center
// lies closest.
float minDistance = Float.MAX_VALUE;
WWGridPos gp0 = gridPos(pp);
// The local gp0 hides the field; the clone is reused as the moving probe so the starting cell
// stays fixed.
WWGridPos gp = gp0.Clone();
WWTile t,nearestTile=null;
float d;
for (int i=-1; i<=1; i++) {
    for (int j=-1; j<=1; j++) {
        gp.Col=gp0.Col+i; gp.Row=gp0.Row+j;
        t = tileAt(gp);
        if (t!=null) {
           d = distanceToGridPos(pp,gp);
           if (d < minDistance) {
               minDistance = d;
               nearestTile = t;
               }
           }
        }
    }
// A tile counts only within one tile width of its center: with W=40 a nearest center 50 pixels
// away gives null.
return (minDistance < tileDim.W) ? nearestTile : null;
}

/**
 * A null tile clears the cell. Off the board nothing changes and false is returned; otherwise the
 * tile takes this board as parent and its position is set to gp.
 */
public boolean setTile(WWGridPos gp,WWTile tile)
{
boolean added=true;
if (gridPosValid(gp)) {
   tiles[gp.Col][gp.Row] = tile;
   if (tile!=null) {
       tile.parentGrid = this;
       tile.gp.set(gp);
       }
   _redrawNeeded = true;
   }
else added=false;
return added;
}

protected WWTile newTile(String text)
{
return new WWTile(text,_tileBitmap,_tileCPaint,_tileNPaint);
}

public boolean setTile(WWGridPos gp,String text)
{
return setTile(gp,newTile(text));
}

/**
 * Looks only at the four side neighbours; tiles touching diagonally still leave a tile isolated.
 */
boolean isolatedTile(WWTile t)    // no neighbors ?
{
WWGridPos gp = t.gp.Clone();
return !gridPosFilled(gp.incrementedPos(WWDirection.RIGHT)) &&
       !gridPosFilled(gp.incrementedPos(WWDirection.DOWN)) &&
       !gridPosFilled(gp.incrementedPos(WWDirection.LEFT)) &&
       !gridPosFilled(gp.incrementedPos(WWDirection.UP));
}

/**
 * Lists positions in rings of growing radius around gp0, out to max(cols,rows)-1. Positions off
 * the grid are included, so callers must filter them. Within each ring the four axis cells come
 * first, then the edge cells, each corner once.
 */
public List<WWGridPos> spiral(WWGridPos gp0)
{
List<WWGridPos> gpList = new ArrayList<WWGridPos>();
int n = Math.max(_numCol,_numRow);
int i;
gpList.add(new WWGridPos(gp0.Col,gp0.Row));  // origin
// Ring r adds 4 axis cells plus 8r-4 edge cells, 8r in all, so a 5x5 board yields 1+8+16+24+32 =
// 81 positions.
for (int r=1; r<n; r++) {
    gpList.add(new WWGridPos(gp0.Col+r,gp0.Row));  // right
    gpList.add(new WWGridPos(gp0.Col,gp0.Row+r));  // down
    gpList.add(new WWGridPos(gp0.Col-r,gp0.Row));  // left
    gpList.add(new WWGridPos(gp0.Col,gp0.Row-r));  // up
    for (int j=1; j<=r; j++)   // right dn
        gpList.add(new WWGridPos(gp0.Col+r,gp0.Row+j));
    for (i=r-1; i>=1; i--)     // dwn lf
        gpList.add(new WWGridPos(gp0.Col+i,gp0.Row+r));
    for (i=-1; i>=-r; i--) // down rt
        gpList.add(new WWGridPos(gp0.Col+i,gp0.Row+r));
    for (int j=r-1; j>=1; j--) // left up
        gpList.add(new WWGridPos(gp0.Col-r,gp0.Row+j));
    for (int j=-1; j>=-r; j--) // left dn
        gpList.add(new WWGridPos(gp0.Col-r,gp0.Row+j));
    for (i=-r+1; i<=-1; i++) // up lf
        gpList.add(new WWGridPos(gp0.Col+i,gp0.Row-r));
    for (i=1; i<=r; i++)   // up rt
        gpList.add(new WWGridPos(gp0.Col+i,gp0.Row-r));
    for (int j=-r+1; j<=-1; j++) // right up
        gpList.add(new WWGridPos(gp0.Col+r,gp0.Row+j));
    }
return gpList;
}

public boolean containsChar(char c)
{
// Tile Text is compared as a one-character string.
String cStr = String.format("%c",c);
WWGridPos gp = new WWGridPos(0,0);
for (gp.Col=gp0.Col; gp.Col<=gp1.Col; gp.Col++) {
    for (gp.Row=gp0.Row; gp.Row<=gp1.Row; gp.Row++) {
        if (gridPosFilled(gp) && tileAt(gp).Text.equals(cStr)) return true;
        }
    }
return false;
}

/**
 * Moves each tile of w by its offset from w.gp0 to the new origin gp0 and fails if any target cell
 * is filled; off-board targets are not filled, so they do not block.
 */
public boolean accomodates(WWWord w,WWGridPos gp0)
{
WWGridPos gp;
int dCol,dRow;
for (WWTile t : w.tiles) {
      if (t==null) continue;
      dCol = t.gp.Col-w.gp0.Col;
      dRow = t.gp.Row-w.gp0.Row;
      gp = new WWGridPos(gp0.Col+dCol,gp0.Row+dRow);
      if (gridPosFilled(gp)) return false;
      }
return true;  // true if it fits
}

/**
 * Steps along dir past filled cells and returns the first unfilled position, which may be off the
 * board; an empty start returns a copy of it.
 */
public WWGridPos nextHole(WWGridPos gp0,WWDirection dir)
{
WWGridPos gp = gp0.Clone();
while (gridPosFilled(gp)) gp.increment(dir);
return gp;
}

/**
 * An empty gp0 needs no work. Otherwise the run of tiles from gp0 along dir is shifted toward the
 * first gap.
 */
public boolean makeHole(WWGridPos gp0,WWDirection dir)
{
if (gridPosAvailable(gp0)) return true;
// gp0 is filled: shift tiles toward the next hole in dir
WWGridPos gp1 = nextHole(gp0,dir);
// If the run reaches the board edge no gap exists, so nothing moves and false is returned.
if (!gridPosAvailable(gp1)) return false;
WWGridPos gp;
// Tiles move from the gap end backwards, so each cell is emptied onto the free cell beyond it
// before the next tile moves in.
while (gp0.gridDistanceTo(gp1) > 1) {
   gp = gp1.decrementedPos(dir);
   setTile(gp1,tileAt(gp,true));
   gp1 = gp;
   }
return true;
}


/**
 * Shifts left when the run of tiles to the left of gp0 ends inside the board; otherwise tries
 * shifting right.
 */
public boolean makeHoleHorizontal(WWGridPos gp0)
{
if (!gridPosValid(gp0)) return false;
WWGridPos gp1 = nextHole(gp0,WWDirection.LEFT);
if (gridPosValid(gp1)) return makeHole(gp0,WWDirection.LEFT);
return makeHole(gp0,WWDirection.RIGHT);
}

public boolean isValid() { return _valid; }

public boolean hasAllTilesJoined() { return _allTilesJoined; }

private WWWord allJoinedTiles(WWGridPos gp)
{
return new WWWord(this,gp,gp,true,false);
}

private WWWord wordAt(WWGridPos gp,WWDirection dir)
{
WWWord word = null;
if (gridPosFilled(gp)) {
   WWGridPos gp0 = gp.Clone();
   // Widens the range back and forward along dir over neighbouring filled cells, to both ends of
   // the run.
   while (gridPosFilled(gp0.decrementedPos(dir)))
         gp0.decrement(dir);
   WWGridPos gp1 = gp.Clone();
   while (gridPosFilled(gp1.incrementedPos(dir)))
         gp1.increment(dir);
   // A zero distance between the ends yields no word.
   if (gp0.gridDistanceTo(gp1)!=0) {
       if (gp0.gridDistanceTo(gp1)==1) gp1=null;
       word = new WWWord(this,gp0,gp1,true,false);
       }
   }
return word;
}

// returns true if word with specified dir contains specified point
// i.e. if this sub-word has already been added
private boolean wordAlreadyUsing(List<WWWord> wordList,WWGridPos gp,WWDirection dir)
{
for (WWWord w : wordList)
    if (w.contains(gp)&&w.dir()==dir)
       return true;
return false;
}

/**
 * A filled cell counts as used only when a word that contains it is valid; words that failed the
 * check do not claim their tiles.
 */
private List<WWTile> findUnusedTiles(List<WWWord> wordList)
{
List<WWTile> tileList = new ArrayList<WWTile>();
WWGridPos gp = new WWGridPos(0,0);
for (gp.Col=gp0.Col; gp.Col<=gp1.Col; gp.Col++)
    for (gp.Row=gp0.Row; gp.Row<=gp1.Row; gp.Row++)
        if (gridPosFilled(gp)) {
           boolean used=false;
           for (WWWord w : wordList) {
               if (w.valid && w.contains(gp)) {
                   used = true;
                   break;
                   }
               }
           if (!used) tileList.add(tileAt(gp));
           }
return tileList;
}

/**
 * Scans column by column; for each filled cell it takes the across and down runs through it unless
 * one already recorded covers the cell. Runs of one tile are dropped.
 */
private List<WWWord> findWords()  // find words in grid
{
List<WWWord> wordList = new ArrayList<WWWord>();
WWWord w;
WWGridPos gp = new WWGridPos(0,0);
// loop over all grid positions
for (gp.Col=gp0.Col; gp.Col<=gp1.Col; gp.Col++)
    for (gp.Row=gp0.Row; gp.Row<=gp1.Row; gp.Row++)
        if (gridPosFilled(gp)) {
           if (!wordAlreadyUsing(wordList,gp,WWDirection.RIGHT)) {
               w = wordAt(gp,WWDirection.RIGHT);
               if (w!=null && w.tiles.size() > 1) wordList.add(w);
               }
           if (!wordAlreadyUsing(wordList,gp,WWDirection.DOWN)) {
               w = wordAt(gp,WWDirection.DOWN);
               if (w!=null && w.tiles.size() > 1) wordList.add(w);
               }
           }
return wordList;
}

/**
 * Each filled cell that no recorded group contains starts a new group from that cell.
 */
private List<WWWord> findIslands()  // find all "islands" in the grid
{
List<WWWord> wordList = new ArrayList<WWWord>();
WWWord w;
WWGridPos gp = new WWGridPos(0,0);
// loop over all grid positions
for (gp.Col=gp0.Col; gp.Col<=gp1.Col; gp.Col++)
    for (gp.Row=gp0.Row; gp.Row<=gp1.Row; gp.Row++)
        if (gridPosFilled(gp) &&
            !wordAlreadyUsing(wordList,gp,WWDirection.MIXED)) {
           w = allJoinedTiles(gp);
           if (w!=null && w.tiles.size() > 0)
              wordList.add(w);
           }
return wordList;
}

private int containingIslandIdx(WWWord w,List<WWWord> islandList)
{
return containingIslandIdx(w.gp0,islandList);
}

/**
 * Falls back to 0 when no group contains gp, so such a word is scored with the first group.
 */
private int containingIslandIdx(WWGridPos gp,List<WWWord> islandList)
{
for (int idx=0; idx<islandList.size(); idx++)
    if (islandList.get(idx).contains(gp)) return idx;
return 0;
}

/**
 * Scores the board and marks tiles and words valid or invalid; the board is valid only when no
 * tile is isolated and every run is in validWords.
 */
public WWScore updateValidity(WWWords validWords)
{
boolean valid=true;
WWTile t;
// clear validity of all tiles
WWGridPos gp = new WWGridPos(0,0);
for (gp.Col=gp0.Col; gp.Col<=gp1.Col; gp.Col++) {
    for (gp.Row=gp0.Row; gp.Row<=gp1.Row; gp.Row++) {
        if (gridPosFilled(gp)) {
           t = tileAt(gp);
           // Old marks are cleared before the isolation check so results from an earlier call do
           // not remain.
           t.clearValidity();                  // clear all tile's validity
           if (isolatedTile(t)) {
               t.setValidity(false,true);      // set single-tile invalid
               valid = false;
               }
           }
        }
    }

// need to know word & island attributes
List<WWWord> islandList = findIslands();
List<WWWord> wordList = findWords();

// One total per group, indexed by each word's islandIdx: one with bonuses, one without.
int[] scoreWithBonuses = new int[islandList.size()];
int[] scoreWOutBonuses = new int[islandList.size()];
boolean wordValid;

for (WWWord w : wordList) {
    w.islandIdx = containingIslandIdx(w,islandList);
    // A word is valid when validWords contains its text; only valid words add to the totals.
    wordValid = validWords.contains(w.text);
    w.setValidity(wordValid,true);             // update word's validity
    if (wordValid) {
        scoreWithBonuses[w.islandIdx] += w.score(true);
        scoreWOutBonuses[w.islandIdx] += w.score(false);
        }
    else valid=false;
    } // word for

int i;
// find tiles not in a valid word and sum their values
int unusedTileValue=0;  // total of unused tiles
List<WWTile> unusedTileList = findUnusedTiles(wordList);
for (WWTile tile : unusedTileList)
    unusedTileValue += tile.value;
// pick the island with the largest bonused score
int subIslandIdx=0;
// Picks the group with the highest bonus score; a tie keeps the lower index.
for (i=1; i<scoreWithBonuses.length; i++)
    if (scoreWithBonuses[i] > scoreWithBonuses[subIslandIdx]) subIslandIdx=i;
// sum all score except the winning island. the winner is the main island.
int mainScore=0,subScore=0;
// Guards the case with no groups, where both arrays are empty and mainScore stays 0.
if (subIslandIdx < scoreWithBonuses.length) mainScore = scoreWithBonuses[subIslandIdx];
for (i=0; i<scoreWOutBonuses.length; i++)
    if (i!=subIslandIdx) subScore += scoreWOutBonuses[i];
subScore += unusedTileValue; // add tiles not assigned to main or sub words

// now that the score is calculated, mark all words that are not in the main island
// as subIsland words.
for (WWWord w : wordList) w.setSubIsland(w.islandIdx != subIslandIdx);

_valid = valid;
// Fewer than two groups, which includes an empty board, counts as all tiles joined.
_allTilesJoined = (islandList.size()<2);
_redrawNeeded = true;
return new WWScore(mainScore,subScore,0);
}

public void doRedraw()
{
// Locks the same holder as doDraw, so the bitmap is never shown while it is being rebuilt.
synchronized (surfaceHolder) {
   _redrawNeeded = false;
   // Draws onto a copy so the background bitmap itself stays unchanged for later rebuilds.
   _gridBitmap = Bitmap.createBitmap(_bkgdBitmap,0,0,
                       _bkgdBitmap.getWidth(),_bkgdBitmap.getHeight());
   Canvas canvas = new Canvas(_gridBitmap);
   WWGridPos gp = new WWGridPos(0,0);
   if (_drawLines) {
      WWPlotPos pp,pp0 = bitmapPlotPos(gp0), pp1 = bitmapPlotPos(gp1);
      // Lines run to the far edge of the last cell; the loops go one past gp1 so n cells get n+1
      // bounding lines.
      pp1.X=pp1.X+_tileBitmap.getWidth();
      pp1.Y=pp1.Y+_tileBitmap.getHeight();
      for (gp.Col=gp0.Col; gp.Col<=gp1.Col+1; gp.Col++) {
          pp = bitmapPlotPos(gp);
          canvas.drawLine(pp.X,pp0.Y,pp.X,pp1.Y,_gLinPaint);
          }
      for (gp.Row=gp0.Row; gp.Row<=gp1.Row+1; gp.Row++) {
          pp = bitmapPlotPos(gp);
          canvas.drawLine(pp0.X,pp.Y,pp1.X,pp.Y,_gLinPaint);
          }
      }
   // Tiles are drawn after the lines so they cover them.
   for (gp.Col=gp0.Col; gp.Col<=gp1.Col; gp.Col++) {
       for (gp.Row=gp0.Row; gp.Row<=gp1.Row; gp.Row++) {
           if (gridPosFilled(gp)) {
              WWTile t = tileAt(gp);
              t.doDraw(canvas,bitmapPlotPos(gp));
              }
           }
       }
   }
}

public void doDraw(Canvas canvas)
{
synchronized (surfaceHolder) {
   if (_redrawNeeded) doRedraw();
   // The cached bitmap is placed at pp0, one pixel lower.
   canvas.drawBitmap(_gridBitmap,pp0.X,pp0.Y+1,_bkgdPaint);
   }
}
}
