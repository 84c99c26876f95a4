/*
 * Holds a game score as word points, a deduction and a bonus; the total is word points minus the
 * deduction plus the bonus. For example, 30, 5 and 10 give 25 non-bonus points and 35 total
 * points.
 */
package com.sa.android.wordyurtlib.state;

public class WWScore
{
    public int wordTotal;
    public int unusedTotal;
    public int useAllBonus;

    public WWScore(int W, int L, int B)
    {
        wordTotal = W;
        unusedTotal = L;
        useAllBonus = B;
    }

    /**
     * Builds a new instance directly rather than through Object.clone, so no
     * CloneNotSupportedException handling is needed.
     */
    @Override
    public WWScore clone()
    {
        return new WWScore(wordTotal, unusedTotal, useAllBonus);
    }

    public void reset()
    {
        wordTotal = 0;
        unusedTotal = 0;
        useAllBonus = 0;
    }

    /**
     * Overwrites the word points and the deduction but keeps the bonus, which grows only through
     * addBonusPoints.
     */
    public void updNonBonusPoints(WWScore score)
    {
        wordTotal = score.wordTotal;
        unusedTotal = score.unusedTotal;
    }

    public void addBonusPoints(WWScore score)
    {
        useAllBonus += score.useAllBonus;
    }

    public int getWordPoints()
    {
        return wordTotal;
    }

    public int getMinusPoints()
    {
        return unusedTotal;
    }

    public int getNonBonusPoints()
    {
        return wordTotal - unusedTotal;
    }

    public int getBonusPoints()
    {
        return useAllBonus;
    }

    public int getTotalPoints()
    {
        return getNonBonusPoints() + getBonusPoints();
    }

    /**
     * Adds each of the three parts separately; with no arguments it returns a zero score.
     */
    static public WWScore sum(WWScore... scores)
    {
        WWScore sum = new WWScore(0, 0, 0);
        for (WWScore s : scores)
        {
            sum.wordTotal += s.wordTotal;
            sum.unusedTotal += s.unusedTotal;
            sum.useAllBonus += s.useAllBonus;
        }
        return sum;
    }

}
