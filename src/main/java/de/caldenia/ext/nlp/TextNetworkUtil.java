package de.caldenia.ext.nlp;

import de.caldenia.attributes.AttributeInterface;
import de.caldenia.base.Mediator;
import de.caldenia.base.Network;
import de.caldenia.ext.NetworkUtil;
import de.caldenia.ext.SolneDexConnector;
import de.caldenia.gui.window.ViewModeHandler.ViewModeType;

import java.awt.Color;
import java.util.List;

import org.apache.log4j.Logger;
import org.calderio.graphml.P.dh;
import org.calderio.graphml.P.eW;
import org.calderio.graphml.P.fS;
import org.calderio.graphml.h.A_2;
import org.calderio.graphml.h.b;
import org.calderio.graphml.h.d;
import org.calderio.graphml.h.q;
import org.calderio.graphml.h.x;

import solnedex.SolneDex;

/**
 * This abstract class provides helpers for the creation of a text network 
 * with extended drawing. 
 * @see de.caldenia.ext.nlp.TextPosition
 * @see org.calderio.graphml.h.A_2
 */
public abstract class TextNetworkUtil {
	
	private static final Logger logger = Logger.getLogger(TextNetworkUtil.class);

	/** network path to text contents */
	public static final String ATTR_NAME_TEXT = "OriginalText";	
	/** network path to text of the words as string-objects */
	public static final String ATTR_NAME_WORD = "Word";
	/** node attribute path to text positions */
	public static final String ATTR_NAME_POSITIONS = "TextPosString";
	/** network path to map with start-int-positions of a text's sentences */
	public static final String ATTR_NAME_SENTENCE_BEGINNINGS = "SentenceBeginnings";
	/** network path to map with start-int-positions of each word of each sentence*/
	public static final String ATTR_NAME_WORD_BEGINNINGS = "WordBeginnings";
	
	private TextNetworkUtil() {
		//instantiation not allowed
	}

	/**
	 * Created lazily by getMyDefaultNodeRealizer and then kept for as long as the class is loaded.
	 */
	private static eW myDefaultNodeRealizer = null;

	/**
	 * 
	 * @return the default node realizer used for drawing the nodes of the text network
	 */
	private static eW getMyDefaultNodeRealizer() {
		// Built only on the first call. Every later call returns this same object, so changing it
		// afterwards affects every later caller of setRealizers.
		if (myDefaultNodeRealizer == null) {
			myDefaultNodeRealizer = new fS((byte) 1);
			myDefaultNodeRealizer.setSize(150, 25);
			myDefaultNodeRealizer.setFillColor(new Color(255,255,255));
			myDefaultNodeRealizer.setLineColor(new Color(192,192,192));
			myDefaultNodeRealizer.getLabel().setModel((byte) 1);
			myDefaultNodeRealizer.getLabel().setPosition((byte) 100);
			myDefaultNodeRealizer.getLabel().setFontSize(20);
		}
		return myDefaultNodeRealizer;
	}
	
	/**
	 * This is a helper method that creates a network from the given transport graph.
	 * Nodes are labeled by their url and edges by their link text, unconfirmed
	 * edges get confirmed and the analysis mode of the window is activated.
	 * @param graph the solnedex object the network is created from
	 * @param mediator the caldenia-mediator to access the window
	 */
	public static void createNetwork(SolneDex graph, Mediator mediator) {
		Network net = SolneDexConnector.createNetwork(graph, "id", true);
		NetworkUtil.setNodeLabel(net, "url");
		NetworkUtil.setEdgeLabel(net, "linktext");
		AttributeInterface confirmationAttr = (AttributeInterface) net.getEdgeAttributeManager().getAttribute("confirmation");
		// Every edge whose "confirmation" attribute is false is set to confirmed. Edges that are
		// already true are left untouched.
		for (d e : (List<d>) net.getEdgeAttributeManager().getAllItems()) {
			if (!confirmationAttr.getBool(e)) {
				net.setConfirmation(e, 1);
			}
		}
		mediator.setStatus("crawling found " + net.getGraph2D().N() + " pages");
		// A failure while redrawing is only logged at debug level, so the window still switches to
		// the analysis mode below.
		try {
			NetworkUtil.updateViews(net);
		} catch (Exception e) {
			logger.debug("drawing exception",e);
		}
		mediator.getWindow().getViewModeHandler().setActiveMode(ViewModeType.ANALYSIS);
	}
	
	/**
	 * This is a helpder method to set the link-specified realizers
	 * @param net the network for setting the realizers
	 */
	public static void setRealizers(Network net) {
		net.getGraph2D().setDefaultNodeRealizer(getMyDefaultNodeRealizer());
		net.getGraph2D().getDefaultEdgeRealizer().setLineColor(new Color(125, 125, 125));
		net.getGraph2D().getDefaultEdgeRealizer().setLineType(dh.a);
	}

	/** 
	 * Convenience method for getting the text-string
	 * @param net some network
	 * @return the text attribute string 
	 */
	public static String getText(Network net) {
		// A null network yields null instead of an exception.
		if(net == null) {
			return null;
		}
		return NetworkUtil.getNetworkAttribute(net, ATTR_NAME_TEXT);
	}
	
	/**
	 * Convenience method for getting the sentence beginnings
	 * @param net some network
	 * @return the mapping sentence index to character position in the text string
	 */
	public static int [] getSentenceBeginningsFromAttribute(final Network net){
		// The attribute holds integers joined by ';', e.g. "0;10;25" gives {0, 10, 25}. A
		// non-numeric or empty token throws NumberFormatException, and TextUtil treats any such
		// exception as having no text.
		final String [] tokens = NetworkUtil.getNetworkAttribute(net, ATTR_NAME_SENTENCE_BEGINNINGS).split(";");
		final int [] intArray = new int[tokens.length];
		for (int i = 0; i < tokens.length; i++){
			intArray[i] = Integer.parseInt(tokens[i]);
		}
		return intArray;
	}
	
	/**
	 * Convenience method for getting the word beginnings
	 * @param net some network
	 * @return the mapping sentence index to character positions in the text string
	 */
	public static int [][] getWordBeginningsFromAttribute(final Network net){
		// Sentences are separated by ';' and the word offsets inside a sentence by ','. For
		// example, "0,4;10,15" gives {{0,4},{10,15}}, the format written by formatWordBeginnings.
		final String [] tokens = NetworkUtil.getNetworkAttribute(net, ATTR_NAME_WORD_BEGINNINGS).split(";", -1);
		final int [][] intArray = new int[tokens.length][];
		for (int i = 0; i < tokens.length; i++){
			final String [] innerTokens = tokens[i].length() == 0 ? new String[0] : tokens[i].split(",");
			intArray[i] = new int[innerTokens.length];
			for (int j = 0; j < innerTokens.length; j++){
				intArray[i][j] = Integer.parseInt(innerTokens[j]);
			}
		}
		return intArray;
	}
	
	/**
	 * This method returns a string representing the given array.
	 * @param wordBeginnings the given word beginnings<br/>
	 * @return the string for init the network attribute
	 */
	public static String formatWordBeginnings(final int [][] wordBeginnings){
		final StringBuilder builder = new StringBuilder();
		// Each word offset gets a trailing ',' that is cut after the sentence, and then a ';'
		// closes it. The last ';' is cut at the end, so {{0,4},{10,15}} gives "0,4;10,15". A
		// sentence without words leaves an empty segment, e.g. {{0},{},{9}} gives "0;;9".
		for (final int [] sentenceWords : wordBeginnings){
			for (final int word : sentenceWords){
				builder.append(word);
				builder.append(',');
			}
			if (sentenceWords.length > 0){
				trim(builder);
			}
			builder.append(';');
		}
		// Guards an empty outer array, which yields "".
		if (builder.length() > 0){
			trim(builder);
		}
		return builder.toString();
	}
	
	/**
	 * This method returns a string representing the given array.
	 * @param sentenceBeginnings the given sentence beginnings<br/>
	 * @return the string for init the network attribute
	 */
	public static String formatSentenceBeginnings(final int [] sentenceBeginnings){
		final StringBuilder builder = new StringBuilder();
		// Example: {0, 10, 25} gives "0;10;25", and an empty array gives "".
		for (final int sentenceBeginning : sentenceBeginnings){
			builder.append(sentenceBeginning);
			builder.append(';');
		}
		if (builder.length() > 0){
			trim(builder);
		}
		return builder.toString();
	}
	
	/**
	 * Drops the last character, so callers must make sure the builder is not empty.
	 */
	private static void trim(final StringBuilder builder){
		builder.setLength(builder.length()-1);
	}
	
	/**
	 * Convenience method for getting the map of nodes to words
	 * @param net some network
	 * @return the map of nodes to words or null if not available
	 */
	public static A_2 getWordMap(Network net) {
		if(net == null) {
			return null;
		}
		final AttributeInterface wordAttr = (AttributeInterface) net.getNodeAttributeManager().getAttribute(ATTR_NAME_WORD);
		if(wordAttr == null) {
			return null;
		}
		b nm = wordAttr.getDataMap();
		// Null when the word attribute has no data map.
		if(nm == null) {
			return null;
		}
		return (A_2) nm;
	}
	
	/**
	 * Convenience method for getting the map of nodes to text positions
	 * @param net some network
	 * @return the map of nodes to word positions or null if not available
	 */
	public static A_2 getTextPositions(Network net) {
		if(net == null) {
			return null;
		}
		final AttributeInterface attr = (AttributeInterface)net.getNodeAttributeManager().getAttribute(ATTR_NAME_POSITIONS);
		A_2 nm = null;
		// The result stays null when the positions attribute is absent.
		if(attr != null) {
			// A fresh map is built and every node's position string is parsed on each call.
			// TextUtil keeps the result, so this runs once per cached instance.
			nm = net.getGraph2D().createNodeMap();
			x nc = net.getGraph2D().nodes();
			while(nc.ok()) {
				final q n = nc.node();
				// A node with no stored string gets an empty list, because parseTextPositions
				// returns an empty list for null.
				final String s = (String)attr.get(n);
				final List tp = TextPosition.parseTextPositions(s);
				nm.set(n, tp);
				nc.next();
			}
		}
		return nm;
	}
    
	/**
	 * These final static attributes provide the string constants which can be used directly 
	 * for retrieval of the url, link-text and confirmation of a specified edge
	 */
    public final static String LINKTEXT = "linktext";
    /**
     * These keys are the same strings that createNetwork uses literally.
     */
    public final static String URL = "url";
    public final static String CONFIRMATION = "confirmation";
}
