/*
 * Maps each direction to its unit step in columns and rows; MIXED gives no step in either.
 */
package com.sa.android.wordyurtlib.view;

public enum WWDirection { RIGHT, DOWN, LEFT, UP, MIXED;

    /**
     * Only horizontal directions give a nonzero column step; DOWN and UP give 0.
     */
    public int dCol() {
        int dc = 0;
        switch(this) {
            case RIGHT:
                dc = 1;
                break;
            case LEFT:
                dc = -1;
                break;
        }
        return dc;
    }

    public int dRow() {
        int dr = 0;
        switch(this) {
            case DOWN:
                dr = 1;
                break;
            case UP:
                dr = -1;
                break;
        }
        return dr;
    }
}
