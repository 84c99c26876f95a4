/*
 * Keeps one shared pool of letter tiles, sized per letter by English letter frequency, and hands
 * letters out at random without replacement from its own seeded generator. The static block turns
 * frequencies into per-letter counts and fills the pool. resetLetterSet reseeds and refills the
 * pool, randomCharFromSet removes one letter and returnCharToSet puts one back. saveGame and
 * restoreGame copy the initial seed, the remaining pool and the generator state to and from a
 * game, so a restored game continues the same draw sequence.
 */
package com.sa.android.wordyurtlib.words;

import com.sa.android.wordyurtlib.state.WWGame;

import java.util.ArrayList;

public class WWChars {
	private static WWRandom random = new WWRandom(0); // Random number engine

	private static class WWRandom {
		// 48-bit linear congruential generator
		public long seed;

		public WWRandom(long seed) {
			setSeed(seed);
		}

		public synchronized void setSeed(long seed) {
			// Mixes the seed with the multiplier and keeps the low 48 bits, so the same seed
			// always restarts the same sequence.
			this.seed = (seed ^ 0x5DEECE66DL) & ((1L << 48) - 1);
		}

		protected synchronized int next(int bits) {
			// Advances the 48-bit state and returns its top `bits` bits.
			seed = (seed * 0x5DEECE66DL + 0xBL) & ((1L << 48) - 1);
			return (int) (seed >>> (48 - bits));
		}

		public double nextDouble() {
			// Joins 26 and 27 bits into a 53-bit integer and divides by 2^53, giving a value in
			// [0, 1).
			return (((long) next(26) << 27) + next(27)) / (double) (1L << 53);
		}
	}

	// We make a random letter set according to the relative frequency of letters, A to Z.
	private static final double[] letterFrequency = { // %
			8.167, 1.492, 2.782, 4.253, 12.702, 2.228, 2.015, 6.094, //
			6.966, .153, .772, 4.025, 2.406, 6.749, 7.507, 1.929, //
			.095, 5.987, 6.327, 9.056, 2.758, .978, 2.360, .150, //
			1.974, .074 //
		}; // Sum should be 100
	private static final int[] letterCount = new int[26]; // from 2 to 10

	static {
		double min = Double.MAX_VALUE;
		double max = Double.MIN_VALUE;
		for (double p : letterFrequency) {
			if (p < min) min = p;
			if (p > max) max = p;
		}
		// Maps each frequency linearly so the rarest letter gets 2 copies and the most common gets
		// 10, then rounds; A gives 2 + (8.167 - .074) / (12.702 - .074) * 8 + .5 ≈ 7.63, so 7
		// copies.
		for (int L = 0; L < 26; L++)
			letterCount[L] = (int) (2.0 + (letterFrequency[L] - min) / (max - min) * (10 - 2) + 0.5);
		// letterSet and initialSeed are declared below without initializers, so the values set
		// here survive; giving either one an initializer would overwrite them after this block
		// runs.
		resetLetterSet(); // Throws away the seed
	}

	// To save and restore current game state.  For the initial state only, the seed is randomized.
	private static int initialSeed;
	private static ArrayList<Character> letterSet;

	public static void saveGame(WWGame game) {
		if (game == null) return;
		game.setInitialSeed(initialSeed);
		game.setLetterSet(getLetterSet());
		game.setCurrentSeed(random.seed);
	}

	public static void restoreGame(WWGame game) {
		if (game == null) return;
		initialSeed = game.getInitialSeed();
		// Seeds from randomInitialSeed are below 10000, so a smaller value means a saved game
		// whose pool and generator state are resumed; any other value starts a fresh pool.
		if (initialSeed < 10000) {
			random.seed = game.getCurrentSeed();
			setLetterSet(game.getLetterSet());
		} else
			resetLetterSet(randomInitialSeed());
	}

	// For local use:  return a random seed in [0, 9999]
	private static int randomInitialSeed() {
		return (int) (System.currentTimeMillis() % 10000);
	}

	public static int getInitialSeed() {
		return initialSeed;
	}

	public static long getCurrentSeed() {
		return random.seed;
	}

	public static void setCurrentSeed(long seed) {
		random.seed = seed;
	}

	public static void resetLetterSet(int limitedSeed) {
		initialSeed = limitedSeed;
		random.setSeed(initialSeed);
		letterSet = new ArrayList<Character>();
		for (int L = 0; L < 26; L++)
			for (int i = 0; i < letterCount[L]; i++)
				letterSet.add((char) (L + 'A'));
	}

	public static void resetLetterSet() {
		resetLetterSet(randomInitialSeed());
	}

	private static String getLetterSet() { // All letters in one string
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < letterSet.size(); i++)
			s.append(letterSet.get(i));
		return s.toString();
	}

	private static void setLetterSet(String s) {
		// A missing or empty saved pool starts a fresh, randomly seeded pool instead of leaving
		// the set empty.
		if (s == null || s.length() == 0 || s.equals("null"))
			resetLetterSet(randomInitialSeed());
		else {
			letterSet = new ArrayList<Character>();
			for (int i = 0; i < s.length(); i++)
				letterSet.add(s.charAt(i));
		}
	}

	public static char randomCharFromSet() { // Take one
		char ans = ' ';
		if (letterSet.size() == 0)
			; // ans = ' '
		else {
			// nextDouble is below 1, so idx stays within 0..size-1; removing the letter keeps it
			// out of the pool until returnCharToSet adds it back.
			int idx = (int) (random.nextDouble() * letterSet.size());
			ans = letterSet.remove(idx);
		}
		return ans;
	}

	public static void returnCharToSet(char c) { // Put one back
		letterSet.add(c);
	}

	public static String randomCharStrFromSet() {
		return Character.toString(randomCharFromSet());
	}

	public static int charPoints(char ch) { // 9 points for Z, 1 for E
		// Points fall as frequency rises relative to the rarest letter: E gives a ratio of 9.99
		// and 1 point, A about 6.43 and 4 points, and Z is floored at 1.0 and gets 9. Characters
		// outside A to Z index outside the table and throw.
		double ratioMax = letterFrequency[4] / letterFrequency[25];
		double ratio0 = letterFrequency[ch - 'A'] / letterFrequency[25];
		double ratio = Math.max(ratio0 / ratioMax * 9.99, 1.0);
		return 10 - (int) ratio;
	}

	public static int charPoints(String chars) {
		// Upper-casing first lets lower-case letters score the same as capitals.
		String t = chars.toUpperCase();
		int points = 0;
		for (int i = 0; i < t.length(); i++)
			points += charPoints(t.charAt(i));
		return points;
	}

	public static char LC(char c) {
		// Adding 32 maps 'A'..'Z' to 'a'..'z'; every other character passes through unchanged.
		return (c >= 'A' && c <= 'Z') ? (char) (c + 32) : c;
	}

	private static boolean isOneOf(char c, char[] A) {
		// Lower-casing lets the lower-case tables match both cases.
		c = LC(c);
		boolean ans = false;
		for (int i = 0; i < A.length; i++)
			if (A[i] == c) {
				ans = true;
				break;
			}
		return ans;
	}

	private static char[] vowels = {'a', 'e', 'i', 'o', 'u'};

	public static boolean isVowel(char c) {
		return isOneOf(c, vowels);
	}

	private static char[]
		consonants = {'b', 'c', 'd', 'f', 'g', 'h', 'j', 'k', 'l', 'm', 'n', 'p', 'q', 'r', 's', 't', 'v', 'w', 'x', 'y', 'z'};

	public static boolean isConsonant(char c) {
		return isOneOf(c, consonants);
	}

	public static boolean isLetter(char c) {
		return isVowel(c) || isConsonant(c);
	}

	public static int matchCount(String d, char[] A) {
		int n = 0;
		for (int i = 0; i < d.length(); i++)
			if (isOneOf(d.charAt(i), A)) n++;
		return n;
	}

	public static int vowelCount(String d) {
		return matchCount(d, vowels);
	}

	public static int consonantCount(String d) {
		return matchCount(d, consonants);
	}

	public static int letterCount(String d) {
		// 'y' counts only as a consonant, and non-letters count as neither.
		return vowelCount(d) + consonantCount(d);
	}

	public static int idxOfLast(String s, char[] letters) {
		for (int i = s.length() - 1; i >= 0; i--)
			if (isOneOf(s.charAt(i), letters)) return i;
		// Returns -1 when no character matches.
		return -1;
	}

	public static int idxOfLastVowel(String s) {
		return idxOfLast(s, vowels);
	}

	public static int idxOfLastConsonant(String s) {
		return idxOfLast(s, consonants);
	}
}
