/*
 * Checks WWChars and WWWords on their own, without an activity: letter draws repeat for a seed,
 * letter points lie between 1 and 9, and a fresh WWWords accepts any string until loadWords runs,
 * then only listed upper-case words within length bounds.
 */
package com.sa.android.wordyurtlib.words;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The letters of a game number, letter points and the word lists. */
@RunWith(RobolectricTestRunner.class)
public class WordsTest {

	/**
	 * Resets the letter set with the seed, then takes thirty draws in a row.
	 */
	private static String draw(int seed) {
		WWChars.resetLetterSet(seed);
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < 30; i++) s.append(WWChars.randomCharFromSet());
		return s.toString();
	}

	@Test
	public void sameGameNumberGivesSameLetters() {
		assertEquals(draw(1234), draw(1234));
		assertNotEquals(draw(1234), draw(1235));
	}

	@Test
	public void pointsRunFromOneForEToNineForZ() {
		assertEquals(1, WWChars.charPoints('E'));
		assertEquals(9, WWChars.charPoints('Z'));
		for (char c = 'A'; c <= 'Z'; c++) {
			assertTrue(WWChars.charPoints(c) >= 1 && WWChars.charPoints(c) <= 9);
			assertTrue(WWChars.charPoints(c) >= WWChars.charPoints('E'));
		}
		// A string's points are the sum of its letters' points, and lower case counts the same.
		assertEquals(WWChars.charPoints('Q') + WWChars.charPoints('I'), WWChars.charPoints("qi"));
	}

	@Test
	public void wordsAreAcceptedWhileLoadingThenCheckedWithLengthBounds() {
		WWWords words = new WWWords(RuntimeEnvironment.getApplication().getResources());
		// Before loadWords any string is accepted.
		assertTrue(words.contains("XQZV"));
		words.loadWords();
		assertTrue(words.contains("GAME"));
		assertTrue(words.contains("AT"));
		assertFalse(words.contains("XQZV"));
		// One letter is too short and twenty-six too long, and lower case is rejected.
		assertFalse(words.contains("A"));
		assertFalse(words.contains("ABCDEFGHIJKLMNOPQRSTUVWXYZ"));
		assertFalse(words.contains("game"));
	}
}
