package de.caldenia.ext.nlp;

import de.caldenia.base.Network;

import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.calderio.graphml.h.A_2;
import org.calderio.graphml.h.q;
import org.calderio.graphml.h.x;
import org.calderio.graphml.h.y;

/**
 * This class provides helper methods to analyse network-drawn texts.
 *
 */
class TextUtil {
	private static final Logger logger = Logger.getLogger(TextUtil.class);
	private static final boolean logging = false;
	Network network = null;
	A_2 textPositionsMap = null;
	String resultText = null;
	int[] sentenceBeginnings = null;
	int[][] wordBeginnings = null;
	/**
	 * These counts stay at -1 when no text or beginnings could be loaded.
	 */
	int sentenceCount = -1;
	int totalWordCount = -1;
	int totalCharCount = -1;
	/**
	 * Holds one node list per sentence index, filled by initNodesInSentences.
	 */
	y[] nodesInSentences;

	/** Constructs a Utility-class for a network and indexes the sentences and words. 
	 * Each analyse is stored at the class and can be used from it then. 
	 */
	TextUtil(Network net) {
		if(net != null) {
			network = net;
			String text = TextNetworkUtil.getText(net);
			// If the text is missing or the beginnings fail to parse, the counts stay at -1.
			if (text == null || !preprocessText(text))
			{
				logger.info("TextUtil: Network has no text-attribute or its beginnings could not be loaded.");
			}	
			// Positions are loaded after the text because initNodesInSentences sizes its array by
			// sentenceCount, which preprocessText sets.
			textPositionsMap = TextNetworkUtil.getTextPositions(net);
			if(textPositionsMap != null) {
				initNodesInSentences();
			}
			else {
				logger.info("TextUtil: Network has no TextPositions-attribute.");
			}	
		}
		
	}
	
	/*
	 * This is a helper, which loads the sentence and word beginnings
	 * from the network attributes into the corresponding arrays
	 */
	private boolean preprocessText(final String text) {
		// Any parse error in either attribute makes this return false before resultText or the
		// counts are set.
		try {
			sentenceBeginnings = TextNetworkUtil.getSentenceBeginningsFromAttribute(network);
			wordBeginnings = TextNetworkUtil.getWordBeginningsFromAttribute(network);
			resultText = text;
			logger.trace("loaded sentence and word beginnings from network");
		} catch(Exception e) {
			logger.warn("TextUtil: Could not load sentence or word beginnings from network.", e);
			return false;
		}
		//use given beginnings
		totalWordCount = 0;
		// The total word count is the sum over all sentences, e.g. {{0,4},{10,15,20}} gives 5.
		for(int[] wb : wordBeginnings) {
			totalWordCount += wb.length;
		}
		sentenceCount = sentenceBeginnings.length;
		totalCharCount = resultText.length();
		String s = "TextUtil: Indexing words and sentences done: %d sentences, %d words, %d characters";
		return true;
	}
	
	/**
	 * Returns an array with a mapping of a sentence index to a character position in the text string.
	 * Hence, the i-th element of the array is the character position of the first character 
	 * of the i-th sentence. Sentence indices start with 0.
	 * Returns null in case of errors.
	 * @return an array with a mapping of a sentence index to a character position in the text string
	 * @see #getWordBeginnings()
	 */
	int[] getSentenceBeginnings() {
		return sentenceBeginnings;
	}
	
	/**
	 * Returns a two-dimensional array with the character positions of the words 
	 * of each sentence.
	 * 
	 * The outer array maps a sentence index to an array representing all its words. 
	 * Inside this array each element represents the character position of the first character of 
	 * a word inside a sentence. 
	 * Sentence and word index start with 0.
	 * Returns null in case of errors.
	 *  
	 * @return a two-dimensional array with the character positions of the words of each sentence
	 * @see #getSentenceBeginnings()
	 */
	int[][] getWordBeginnings() {
		return wordBeginnings;
	}
	
	/**
	 * Returns a list of all nodes which text positions match the given sentence index. 
	 * @param sentenceIndex the index of the sentence which nodes are searched
	 * @return a list of all nodes which text positions match the given sentence index.	
	 * Could be empty, or null if no text-attribute is defined or
	 * the sentence index is out of bounds.
	 */
	public y getNodesInSentence(int sentenceIndex) {
		if(sentenceBeginnings == null || nodesInSentences == null) {
			return null;
		}
		if(sentenceIndex < 0 || sentenceIndex >= sentenceBeginnings.length) {
			return null;
		}
		return nodesInSentences[sentenceIndex]; 
	}
	
	/**
	 * Returns a list of all nodes which text positions match the given sentence index. 
	 * Each node contains only once in this list.
	 * @param sentenceIndex the index of the sentence which nodes are searched
	 * @return a list of all nodes which text positions match the given sentence index.	
	 * Could be empty, or null if no text-attribute is defined or
	 * the sentence index is out of bounds.
	 */
	public y getUniqueNodesInSentence(int sentenceIndex) {
		y result = getNodesInSentence(sentenceIndex);
		if(result != null) {
			// A copy, so the cached per-sentence list stays as it is.
			result = new y(result.iterator());
			// An element is removed whenever the same node occurs later in the list, so the last
			// occurrence of each node is kept: [a, b, a] becomes [b, a]. The index only advances
			// when nothing was removed.
			for(int i = 0; i < result.size(); /* nothing */) {
				if(result.lastIndexOf(result.elementAt(i)) != i) {
					result.remove(i);
				} else {
					i++;
				}
			}
		}
		return result;
	}
	
	/**
	 * Returns the text string inside a sentence.
	 * The string ends one character befor the sentence beginning of the following sentence.
	 * @param sentenceIndex index of a sentence, the first sentence has index 0
	 * @return the text string inside the given sentence or null if there doesn't exist
	 * a sentence with the given value as index or no text-attribute exists (@see TextNetworkUtil.getText())
	 */
	String getSentence(int sentenceIndex) {
		if(sentenceBeginnings == null) {
			return null;
		}
		if(sentenceIndex < 0 || sentenceIndex >= sentenceCount) {
			return null;
		}
		int begin = sentenceBeginnings[sentenceIndex];
		// The end index stops one before the next sentence's start, so the character at that
		// position is excluded, while the last sentence runs to the end of the text. For example,
		// beginnings {0, 10} and a text of length 20 give substring(0, 9) and substring(10, 20).
		int end = sentenceIndex < sentenceCount-1 ? sentenceBeginnings[sentenceIndex+1]-1 : resultText.length();
		return resultText.substring(begin, end);
	}

	/**
	 * Returns the word that is donated by the given node
	 * @return the word of the given node or null if the map does not exist.
	 */
	String getWord(q node) {
		// The word map is looked up from the network on every call rather than kept.
		A_2 wordMap = TextNetworkUtil.getWordMap(network);
		if(wordMap == null) {
			return null;
		}
		return (String)wordMap.get(node);
	}

	/*
	 * Initializes the lists of nodes within each sentence
	 */
	public void initNodesInSentences() {
		if(sentenceCount < 0) {
			return;
		}
		nodesInSentences = new y[sentenceCount];
		for(int i = 0; i < sentenceCount; i++) {
			nodesInSentences[i] = new y();
		}
		x nc = network.getGraph2D().nodes();
		while(nc.ok()) {
			q n = nc.node();
			// Every position's sentence index must be below sentenceCount, or the array access
			// throws. A node that occurs several times in one sentence is added once per
			// occurrence.
			List textPositions = (List)textPositionsMap.get(n);
			Iterator tpIt = textPositions.iterator();
			while(tpIt.hasNext()) {
				TextPosition tp = (TextPosition)tpIt.next();
				nodesInSentences[tp.getSentenceIndex()].add(n);
			}
			nc.next();
		}
	}
	
}
