package de.caldenia.ext.nlp;

import de.caldenia.base.Network;

import java.util.Hashtable;
import java.util.Map;

import org.apache.log4j.Logger;
import org.calderio.graphml.h.q;
import org.calderio.graphml.h.y;

/**
 * This class provides a hashtable with TextUtil instances for each network 
 * in order to provide helper methods to analyse network-drawn texts.
 * @see TextUtil
 */
public class TextUtilMap {
	private static final Logger logger = Logger.getLogger(TextUtilMap.class);
	/**
	 * Holds one TextUtil per network. Entries are never removed or rebuilt, so attribute changes
	 * after the first access are not seen.
	 */
	private final Map instanceMap = new Hashtable();
	/**
	 * Answers for a null network. Its counts are -1, and its arrays and text are null.
	 */
	private final TextUtil defaultInstance = new TextUtil(null);
	
	/**
	 * Returns a TextUtil instance for the given {@link Network}. 
	 * If there wasn't already such an instance stored
	 * in the internal Hashtable, it will be created, indexed and stored.
	 * @return a textUtil for each given network, if network is null
	 * a default instance will be returned (might be used carefully)
	 */
	public TextUtil getTextUtil(Network net) {
		// Hashtable rejects null keys, so null is answered before the lookup.
		if(net == null) {
			logger.info("TextUtil: No network given.");
			return defaultInstance;
		}
		TextUtil result = (TextUtil)instanceMap.get(net);
		if(result == null) {
			result = new TextUtil(net);
			instanceMap.put(net,result);
		}
		return result;
	}
	
	/**
	 * Returns an array with a mapping of a sentence index to a character position in the text string.
	 * Hence, the i-th element of the array is the character position of the first character 
	 * of the i-th sentence. Sentence indices start with 0.
	 * Returns null in case of errors.
	 * @return an array with a mapping of a sentence index to a character position in the text string
	 * @see #getWordBeginnings(Network)
	 */
	public int[] getSentenceBeginnings(Network net) {
		return getTextUtil(net).getSentenceBeginnings();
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
	 * @see #getSentenceBeginnings(Network)
	 */
	public int[][] getWordBeginnings(Network net) {
		return getTextUtil(net).getWordBeginnings();
	}

	/**
	 * Returns a list of Nodes of a solneDex that includet a wordposition pointing
	 * in the specified sentence index
	 * @param net the requested network
	 * @param sentenceIndex a sentence index (starting with index 0)
	 * @return list of nodes with a specified sentence index, might be empty or null if 
	 * no TextPosition string attribute is assigned
	 */
	public y getNodesInSentence(Network net, int sentenceIndex) {
		return getTextUtil(net).getNodesInSentence(sentenceIndex);
	}
	
	/**
	 * Returns a list of unique Nodes of a solneDex that includet a wordposition pointing
	 * in the specified sentence index. A unique list within a sentence means that no node could
	 * occur twice possibly in terms of multiple appearences of a word within a sentence.
	 * @param net the requested network
	 * @param sentenceIndex a sentence index (starting with index 0)
	 * @return list of nodes with a specified sentence index, might be empty or null if 
	 * no TextPosition string attribute is assigned
	 */
	public y getUniqueNodesInSentence(Network net, int sentenceIndex) {
		return getTextUtil(net).getUniqueNodesInSentence(sentenceIndex);
	}
	
	/**
	 * @return the word specified from the given node
	 */
	public String getWord(final Network net, final q node){
		return getTextUtil(net).getWord(node);
	}
	
	
	/**
	 * Returns the text string inside a sentence.
	 * The string ends one character befor the sentence beginning of the following sentence.
	 * @param sentenceIndex index of a sentence, the first sentence has index 0
	 * @return the text string inside the given sentence or null if there doesn't exist
	 * a sentence with the given value as index or no text-attribute exists (@see TextNetworkUtil.getText())
	 */
	public String getSentence(Network net, int sentenceIndex) {
		return getTextUtil(net).getSentence(sentenceIndex);
	}
	
	/**
	 * @return number of sentences in the given network, -1 if network does not contain text
	 */
	public int getSentenceCount(Network net) {
		// This is also -1 when the text exists but its beginnings could not be parsed.
		return getTextUtil(net).sentenceCount;
	}
	
	/**
	 * @return number of words in the given network, -1 if network does not contain text
	 */
	public int getWordCount(Network net) {
		return getTextUtil(net).totalWordCount;
	}

	/**
	 * @param sentenceIndex index (int) of sentence 
	 * @return number of words in the specified sentence, 0 if the sentence does not exist
	 */
	public int getWordCount(Network net, int sentenceIndex) {
		// Only valid sentence indices reach the word array. The second getTextUtil call returns
		// the cached instance.
		if(getTextUtil(net).sentenceBeginnings == null || getTextUtil(net).wordBeginnings == null
				|| sentenceIndex < 0 || sentenceIndex >= getTextUtil(net).sentenceBeginnings.length) {
			return 0;
		}
		return getTextUtil(net).wordBeginnings[sentenceIndex].length;
	}
	
	/**
	 * @return number of characters in the given network, -1 if network does not contain text
	 */
	public int getCharCount(Network net) {
		return getTextUtil(net).totalCharCount;
	}
	
	/**
	 * @return the original result text, might be null if not available
	 */
	public String getResultText(Network net) {
		// Null for a null network, and also when the text exists but its beginnings failed to
		// parse.
		return getTextUtil(net).resultText;
	}
}
