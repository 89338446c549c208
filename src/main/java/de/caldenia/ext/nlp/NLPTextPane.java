package de.caldenia.ext.nlp;

import de.caldenia.base.Mediator;
import de.caldenia.base.Network;
import de.caldenia.gui.tabs.ColorButton;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import org.calderio.graphml.P.bt;
import org.calderio.graphml.P.cb;
import org.calderio.graphml.P.cc;
import org.calderio.graphml.P.dh;
import org.calderio.graphml.P.eW;
import org.calderio.graphml.h.A_2;
import org.calderio.graphml.h.q;
import org.calderio.graphml.h.x;

/**
 * Displays a network's original text.
 * The text attribute of the network must be a non-null String representing the network-creating text.
 */
@SuppressWarnings("rawtypes")
public class NLPTextPane extends JPanel implements ActionListener, CaretListener, cc {
	
/**
 * Messages are logged here rather than shown when the network lacks text positions or when a
 * sentence or word index is out of range.
 */
private static final org.apache.log4j.Logger logger = (org.apache.log4j.Logger) org.apache.log4j.Logger.getLogger(NLPTextPane.class);

	public static final String ERROR_TITLE = "error";
	private static final Color TRANSPARENT_COLOR = new Color(255, 255, 255, 0);
	private static final String WINDOW_TITLE = "text for ";
	private static final String PREV_SENTENCE = "prev sent.";
	private static final String NEXT_SENTENCE = "next sent.";
	private static final String MARK_NODES = "color nodes on sentence selection";
	private static final String MARK_WORDS = "mark word(s) on node selection";
	private static final String NO_TEXT_POS_ATTR = "this network has no text positions attribute.";
	public static final String NO_TEXT_ATTR = "this network has no text attribute.";
	private static final String NO_NETWORK_SELECTED = "no network selected.";  

	
	/**
	 * maps a network to an NLPTextPane instance
	 */
	private static Hashtable instanceMap = new Hashtable();

	private static final Dimension DEFAULT_DIALOG_DIM = new Dimension(400, 500);

	/**
	 * color to highlight the words on word selection
	 */
	static final Color HIGHLIGHT_COLOR = new Color(255,200,0,128); //TODO: this color should be used for every object that is selected
	private final Mediator mediator;
	//the network having the text in question
	private final Network network;
	private JTextPane mTextPane; //text display
	private JDialog mDialog = null;

	private JCheckBox selectionEventCheckBox, textSelectionCheckBox;
	private JButton nextSentenceButton, prevSentenceButton;
	//style with the text pane's normal background, used to clear highlighting
	private static SimpleAttributeSet normalStyle; 
	//contains list of text positions for each node
	private final A_2 textPositionsMap;
	//start positions of sentences in the result text
	//sorted array
	private final int[] sentenceBeginnings;
	//beginning of words in sentences
	//(n) = array(n)[i] gives start of i-th word in n-th sentence
	private final int[][] wordBeginnings;
	private boolean isTextSelectionEnabled = false;
	private int highlightedSentence = -1;
	private final TextUtilMap textUtilMap;

	/**
	 * Display a text in a separate Dialog
	 * 
	 * @param network
	 * @param mediator
	 */
	@SuppressWarnings("unchecked")
	public static void showText(Network network, Mediator mediator) {
		if (network == null) {
			JOptionPane.showMessageDialog(mediator.getWindow(), NO_NETWORK_SELECTED, ERROR_TITLE, JOptionPane.ERROR_MESSAGE);
			return;
		}
		// Only one pane is kept per network, so a second request reopens the same dialog and keeps
		// its highlighting state instead of rebuilding it.
		NLPTextPane pane = (NLPTextPane) instanceMap.get(network);
		//if there is already a TextPane object for the network, show it
		if (pane != null) {
			pane.showDialog();
			return;
		}
		//else create one 
		String text = TextNetworkUtil.getText(network);
		if ( text == null ) {
			JOptionPane.showMessageDialog(mediator.getWindow(), NO_TEXT_ATTR, ERROR_TITLE, JOptionPane.ERROR_MESSAGE);
		} else {
			pane = new NLPTextPane(network, text, mediator);
			instanceMap.put(network, pane);	
			pane.showDialog();
		}
	}

	private NLPTextPane(Network network, String text, Mediator mediator) {
		this.mediator = mediator;
		this.network = network;
		this.textUtilMap = new TextUtilMap();

		// init() must run first: it creates the checkbox and text pane used by the following
		// lines.
		init();
		this.textPositionsMap = TextNetworkUtil.getTextPositions(network);
		//if there are no text positions disable the selection event checkbox
		if (textPositionsMap != null) {
			this.network.getGraph2D().addGraph2DSelectionListener(this);
		} else {
			this.selectionEventCheckBox.setEnabled(false);
			logger.info(NO_TEXT_POS_ATTR);
		}
		// Sentence and word offsets must be loaded before setText, because caret events from
		// displaying the text read them.
		this.sentenceBeginnings = textUtilMap.getSentenceBeginnings(network); /* sentence start indices */
		this.wordBeginnings = textUtilMap.getWordBeginnings(network);      /* word start indices */
		this.mTextPane.setText(textUtilMap.getResultText(network));   /* displays the document text */
		// Set only after the text is loaded, so caret events raised while loading it highlight
		// nothing.
		this.isTextSelectionEnabled = true;
	}

	private void init() {
		setLayout(new BorderLayout());
		mTextPane = new JTextPane();
		mTextPane.setEditable(false);
		mTextPane.addCaretListener(this);
		JScrollPane sp = new JScrollPane(mTextPane);
		sp.setBorder(BorderFactory.createEtchedBorder());
		selectionEventCheckBox = new JCheckBox(MARK_WORDS, true);
		textSelectionCheckBox = new JCheckBox(MARK_NODES, true);
		textSelectionCheckBox.addActionListener(this);
		nextSentenceButton = new JButton(NEXT_SENTENCE);
		prevSentenceButton = new JButton(PREV_SENTENCE);
		nextSentenceButton.addActionListener(this);
		prevSentenceButton.addActionListener(this);
		
		JPanel buttonP = new JPanel(new FlowLayout(FlowLayout.LEFT));
		buttonP.add(prevSentenceButton);
		buttonP.add(nextSentenceButton);
		JPanel bottomP = new JPanel(new BorderLayout());
		bottomP.add(selectionEventCheckBox, BorderLayout.NORTH);
		bottomP.add(textSelectionCheckBox, BorderLayout.CENTER);
		bottomP.add(buttonP, BorderLayout.SOUTH);
		add(sp, BorderLayout.CENTER);
		add(bottomP, BorderLayout.SOUTH);
		// This style is static and shared by all panes; each new pane overwrites it with its own
		// text pane's background.
		normalStyle = new SimpleAttributeSet();
		StyleConstants.setBackground(normalStyle, mTextPane.getBackground());
	}

	/**
	 * Handles the sentence navigation buttons and the text selection checkbox.
	 */
	public void actionPerformed(ActionEvent ae) {
		if (ae.getSource() == nextSentenceButton) {
			// Wraps around: with 5 sentences, 4 goes to 0, and the start value -1 goes to 0. An
			// empty sentence array makes the modulo divide by zero.
			markSentence((highlightedSentence+1) % sentenceBeginnings.length, HIGHLIGHT_COLOR);
		} else if (ae.getSource() == prevSentenceButton) {
			// With 5 sentences, 0 goes to 4, and the start value -1 also goes to 4. Unmarking with -1
			// leaves highlightedSentence unchanged, so navigation resumes from the last marked
			// sentence.
			markSentence(((highlightedSentence < 0 ? 0 : highlightedSentence)+sentenceBeginnings.length-1) % sentenceBeginnings.length, HIGHLIGHT_COLOR);
			//unmark all words if text selection is deselected
		} else if (ae.getSource() == textSelectionCheckBox) {
			if (!textSelectionCheckBox.isSelected()) {
				markSentence(-1, HIGHLIGHT_COLOR);
			}
		}
	}

	/**
	 * Marks the selected nodes and their words in the text.
	 */
	public void onGraph2DSelectionEvent(cb e) {
		// The checkbox is disabled when the network has no text positions, so this also guards the
		// map lookup below.
		if (!selectionEventCheckBox.isEnabled() || !selectionEventCheckBox.isSelected()) {
			return;
		}
		if (e.a()) {
			bt g = e.d();
			//unmark sentence and all words
			if (textPositionsMap != null) {
				clearHighlighting();
				markSentence(-1, HIGHLIGHT_COLOR);
				
				q n;
				Color color;
				List textPositions;
				x it = g.selectedNodes();
				while (it.ok()) {
					n = it.node();
					//mark nodes of selection
					highlightNode(n);
					textPositions = (List) textPositionsMap.get(n);
					if (textPositions == null) {
						logger.info("No TextPositions found for this node!");
					} else {
						//mark words of nodes
						//using the color of the node to highlight the words
						color = network.getGraph2D().getRealizer(n).getFillColor();
						for (Object position : textPositions) {
							TextPosition t = (TextPosition) position;
							highlightWord(t, color);
						}
					}
					it.next();
				}
			}
		}
	}

	/**
	 * Action handler for mTextPane
	 * @param ce
	 */
	public void caretUpdate(CaretEvent ce) {
		/*if the caret has been changed in the text and the textSelectionCheckBox is selected mark the selected sentence*/
		if ((ce.getSource() == mTextPane) && isTextSelectionEnabled && textSelectionCheckBox.isSelected()) {
			//get offset
			int offset = (int) ce.getDot();
			//get sentence of that offset
			int i = Arrays.binarySearch(sentenceBeginnings, offset);
			// A miss returns -(insertion point)-1, so -(i+2) is the sentence starting before the
			// offset. With beginnings {0, 40, 95} and offset 50, i is -3 and sentence 1 is marked.
			// Offsets before the first beginning give -1, which only unmarks. The array must be
			// sorted ascending.
			markSentence(i >= 0? i : -(i + 2), HIGHLIGHT_COLOR);
		}
	}

	/**
	 * @param s sentence index, or -1 to only unmark
	 * @param color
	 */
	public void markSentence(int s, Color color) {
		// Every node's line is reset, not just the nodes marked before.
		clearHighlighting();
		//unmark nodes
		x it = network.getGraph2D().nodes();
		while (it.ok()) {
			unHightlighNode(it.node());
			it.next();
		}
		// mark sentence
		boolean isLegalSentenceIndex = s >= 0 && s < sentenceBeginnings.length;
		if (isLegalSentenceIndex) {
			highlightSentence(s, color);
			
			//mark nodes
			x sentenceNodes = textUtilMap.getNodesInSentence(network, s).a();
			q n;
			while(sentenceNodes.ok()) {
				n = sentenceNodes.node();
				highlightNode(n);
				sentenceNodes.next();
			}
		}
		// Repaints the views so the realizer changes become visible.
		network.getGraph2D().updateViews();
	}

	//highlights a node of a graph
	private void highlightNode(q n) {
		eW nr = network.getGraph2D().getRealizer(n);
		nr.setLineColor(HIGHLIGHT_COLOR);
		nr.setLineType(dh.g);
	}

	//unmark node by setting its properties back to the default of TextExtension
	private void unHightlighNode(q n) {
		eW nr = network.getGraph2D().getRealizer(n);
		nr.setLineType(dh.a);
		nr.setLineColor(TRANSPARENT_COLOR);
	}
	
	/**
	 * Clear highlighting of the whole text
	 */
	public void clearHighlighting() {
		highlightText(0, mTextPane.getText().length(), normalStyle);
	}

	/**
	 * Highlight a text with style. The offsets represent characters! 
	 * 
	 * @param start
	 * @param end
	 * @param style
	 */
	private void highlightText(int start, int end, SimpleAttributeSet style) {
		//find a foreground color matching the highlighting background color
		StyleConstants.setForeground(style, 
				ColorButton.getContrastyColor(StyleConstants.getBackground(style)));
		//highlight text
		if (start < end) {
			// The end offset is inclusive: start 10 and end 14 restyle 5 characters. Spans with
			// start >= end are skipped, so one-character spans are never styled. Passing false
			// merges the attributes instead of replacing them.
			mTextPane.getStyledDocument().setCharacterAttributes(start, 
					end - start + 1,
					style,
					false);
		} 
	}
	
	/**
	 * Highlights a sentence by color
	 * 
	 * @param s	index of the sentence
	 * @param color	highlight color
	 */
	public void highlightSentence(int s, Color color) {
		// Leaves highlightedSentence unchanged for an illegal index.
		if (s < 0 || s >= sentenceBeginnings.length) {
			logger.info("NLPTextPane.highlightSentence(): No such sentence index: " + s + "!");
			return;
		}
		highlightedSentence = s;
		//get sentence beginning & end
		int start, end;
		//offset		
		start = sentenceBeginnings[s] - 1;
		end = (s < sentenceBeginnings.length-1 ? 
				sentenceBeginnings[s+1] - 2 
				: mTextPane.getText().length());
		// highlight sentence
		SimpleAttributeSet style = new SimpleAttributeSet();
		StyleConstants.setBackground(style, color);
		highlightText(start, end, style);
	}
	
	/**
	 * Highlight a word within the text
	 * 
	 * @param textPosition
	 */
	public void highlightWord(TextPosition textPosition, Color color) {
		highlightWord(textPosition.getSentenceIndex(), textPosition.getWordIndex(), color);
	}

	/**
	 * Highlight a word within the text
	 * 
	 * @param s sentence number
	 * @param w word number
	 * @param color highlighting color of the word
	 */
	public void highlightWord(int s, int w, Color color) {
		if ((s < 0) || (s >= sentenceBeginnings.length)) {
			logger.info("NLPTextPane.highlightWord(): No such sentence index: " + s + "!");
			return;
		}
		int[] wo = wordBeginnings[(int) s];
		// An unknown word index falls back to highlighting the whole sentence.
		if  ((w < 0) || (w >= wo.length)) {
			logger.info("NLPTextPane.highlightWord(): No such word index: " + w + "!");
			logger.info("wordOffsets (" + wo.length + "): " + Arrays.toString(wo) );
			this.highlightSentence(s, color);
			return;
		}
		//get word beginning & end
		int start, end;
		// Word offsets are relative to the sentence beginning. With sentence beginning 20 and word
		// offsets {0, 6}, word 0 spans 20 to 24 inclusive.
		start = sentenceBeginnings[(int) s] + wo[(int) w];
		end = w < (wo.length-1) ? 
				sentenceBeginnings[(int) s] + wo[w+1] - 2 
				: (s < sentenceBeginnings.length-1 ? 
						sentenceBeginnings[s+1] - 2
						: mTextPane.getText().length() + 1);
		// mark word  
		SimpleAttributeSet style = new SimpleAttributeSet();
		StyleConstants.setBackground(style, color);
		highlightText(start, end, style);
	}

	/**
	 * Makes the dialog that displays the text visible
	 */
	public void showDialog() {
		if (mDialog == null) {
			initDialog();
		}
		// Set on every show, so the title follows the network's current name.
		mDialog.setTitle(WINDOW_TITLE + mediator.getBundle(network).getNetworkName());
		mDialog.setVisible(true);
	}
	
	private void initDialog() {
		// The dialog is built once and owned by the main window. Later calls only reuse it.
		mDialog = new JDialog(mediator.getWindow());
		mDialog.setSize(DEFAULT_DIALOG_DIM);
		mDialog.add(this);
		// Closing the dialog removes all sentence, word and node marks from the text and the
		// graph.
		mDialog.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				markSentence(-1, HIGHLIGHT_COLOR);
			}
		});
	}
}
