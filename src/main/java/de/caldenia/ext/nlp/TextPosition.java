package de.caldenia.ext.nlp;

import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * A TextPosition points to the position of a word in a text.
 * It is identified by the index of the sentence it is part of
 * and the index of the word inside this sentence, both starting from 0. 
 * <p>
 * TextPositions are immutable.
 */
public class TextPosition implements Serializable, Comparable {
	/**
	 * Neither index is ever negative, because both constructors enforce it.
	 */
	private final int mSentenceIndex;
	private final int mWordIndex;
	
	/**
	 * Constructs a TextPosition pointing to the word with the given
	 * word index in the sentence with the given sentence index.
	 * @param sentenceIndex index of the sentence this TextPosition points to, must be >= 0
	 * @param wordIndex index of the word inside the sentence this TextPosition points to, must be >= 0
	 */
	public TextPosition(int sentenceIndex, int wordIndex) {
		if(sentenceIndex < 0) {
			throw new IllegalArgumentException("sentenceIndex must be >= 0: " + sentenceIndex);
		}
		if(wordIndex < 0) {
			throw new IllegalArgumentException("wordIndex must be >= 0: " + wordIndex);
		}	

		mSentenceIndex = sentenceIndex;
		mWordIndex = wordIndex;
	}

	/**
	 * Returns the index of the sentence this TextPosition points to.
	 * @return the index of the sentence this TextPosition points to
	 */
	public int getSentenceIndex() {
		return mSentenceIndex;
	}

	/**
	 * Returns the index of the word this TextPosition points to inside its sentence.
	 * @return the index of the word this TextPosition points to
	 */
	public int getWordIndex() {
		return mWordIndex;
	}

	/**
	 * Returns a negative number (resp. 0, resp. a positive number) if this textPosition
	 * is localized before (resp. at the same place, resp. after) the parameter position.
	 * @param pos a TextPosition
	 * @return a negative number (resp. 0, resp. a positive number) if this textPosition
	 * is localized before (resp. at the same place, resp. after) the parameter position.
	 */
	public int compareTo(TextPosition pos) {
		// Orders by sentence first, then by word inside the sentence. Since both indices are
		// non-negative, the differences cannot overflow an int.
		final int wordCompare = mSentenceIndex - pos.mSentenceIndex;
		return wordCompare != 0 ? wordCompare : mWordIndex - pos.mWordIndex;
	}
	
	/**
	 * Formats a TextPosition.
	 * @return a String representation of a TextPosition
	 */
	public String toString() {
		// A single position is written as "sentence,word", e.g. (2,5) gives "2,5". The String
		// constructor parses it back.
		return mSentenceIndex + "," + mWordIndex;
	}
	
	/**
	 * Formats a list of TextPositions.
	 * @param textPositions a list of TextPositions
	 * @return a String representation of a list of TextPositions
	 */
	public static String toString(List textPositions) {
		// A null list is written as the empty string.
		if(textPositions == null) {
			return "";
		}
		String s = "";
		for(Iterator it = textPositions.iterator(); it.hasNext(); ) {
			final TextPosition tp = (TextPosition)it.next();
			// Positions are joined by ';', e.g. "0,3;2,1".
			s += s.length() == 0 ? tp : ";" + tp;
		}
		return s;
	}
	
	/**
	 * Parses a String to construct a list of TextPositions.
	 * @param s a String with a formatted list of TextPositions
	 * @return the corresponding list of TextPositions
	 * @throws IllegalArgumentException in case of errors
	 */
	public static List parseTextPositions(String s) {
		final List result = new LinkedList();
		// Null gives an empty list. An empty string gives one empty element, which fails to parse
		// and throws.
		if(s != null) {
			String[] elems = s.split(";");
			for(int i = 0; i < elems.length; i++) {
				result.add(new TextPosition(elems[i]));
			}
		}
		return result;
	}
	
	/**
	 * Reconstructs a TextPosition from a previously 
	 * constructed String representation.
	 * @param s String describing a TextPosition
	 * @throws IllegalArgumentException in case of errors
	 */
	public TextPosition(String s) {
		String[] elems = s.split(",");
		// Whitespace around each number is allowed, e.g. "2, 5", and fields beyond the second are
		// ignored. A non-numeric field throws NumberFormatException, which is an
		// IllegalArgumentException.
		mSentenceIndex = Integer.parseInt(elems[0].trim());
		mWordIndex = Integer.parseInt(elems[1].trim());
		if(mSentenceIndex < 0) {
			throw new IllegalArgumentException("sentenceIndex must be >= 0: " + mSentenceIndex);
		}
		if(mWordIndex < 0) {
			throw new IllegalArgumentException("wordIndex must be >= 0: " + mWordIndex);
		}	
	}

	
	/** Implementation of {@link Comparable} */
	public int compareTo(Object object) {
		// Throws ClassCastException when the object is not a TextPosition.
		return compareTo((TextPosition)object);
	}
}
