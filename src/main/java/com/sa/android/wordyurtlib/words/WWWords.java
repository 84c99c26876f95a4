/*
 * Loads word lists from raw resources into one hash map per word length and answers whether a word
 * is in them. loadWords() clears the maps, reads both lists and then marks the dictionary loaded.
 */
package com.sa.android.wordyurtlib.words;

import android.content.res.Resources;

import com.sa.android.wordyurtlib.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

public class WWWords {
	private final boolean _loadWords = true;
	/**
	 * Index i holds the words of length i+1; the maps serve as sets, with null values.
	 */
	private ArrayList<HashMap<String, String>> words = new ArrayList<HashMap<String, String>>();

	public WWWords(Resources resources) {
		this.resources = resources;
	}
	private boolean loaded = false;

	public boolean getLoaded() {
		return loaded;
	}

	private Resources resources = null;

	public void loadWords(int resourceNum) {
		InputStream stream = resources.openRawResource(resourceNum);
		BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
		try {
			while (true) {
				String w = reader.readLine();
				if (w == null) break;
				// Grows the list so that index length-1 exists for this word.
				while (words.size() < w.length())
					words.add(new HashMap<String, String>());
				words.get(w.length() - 1).put(w, null);
			}
		} catch (IOException ignored) {
		} finally {
			try {
				reader.close();
			} catch (Exception ignored) {
			}
			try {
				stream.close();
			} catch (Exception ignored) {
			}
		}
	}

	public void loadWords() {
		words.clear();
		if (_loadWords) {
			loadWords(R.raw.aelist);
			loadWords(R.raw.swlist);
			loaded = true;
		}
	}

	public boolean contains(String w) {
		boolean ans = false;
		// Before loading, every word is accepted. Afterwards, lengths under 2 or beyond the
		// longest loaded word are rejected, and the lookup is exact, case included.
		if (!loaded)
			ans = true; // Accept words until loaded
		else
			// Accept only words of the correct length:
			if (w.length() < 2 || w.length() > words.size())
			ans = false;
		else ans = words.get(w.length() - 1).containsKey(w);
		return ans;
	}
}
