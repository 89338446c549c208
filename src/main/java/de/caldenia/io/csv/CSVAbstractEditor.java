/*
 * Builds a Swing panel for choosing how delimited text is split into cells: a preset, the cell
 * delimiter, the text frame and merging of empty cells, plus the encoding and an ignored-line
 * prefix for input. It also shows a live table preview of the parse. For input, the first 100
 * lines of the file are read with the chosen encoding into previewText. Each settings change
 * reparses that text with CSVCustomParser into dataList and ignoredLineIndexes, which are the same
 * list objects handed to CSVPreviewTable in initGUI, and then asks the table to update.
 * guessFileFormat scans the preview text for delimiter patterns and selects the best-scoring pair.
 */
package de.caldenia.io.csv;

import de.caldenia.base.Mediator;
import de.caldenia.io.Helper4IO;
import de.caldenia.io.csv.CSVCommonParameters.CellDelimiter;
import de.caldenia.io.csv.CSVCommonParameters.Encoding;
import de.caldenia.io.csv.CSVCommonParameters.TextframeDelimiter;
import de.caldenia.util.GridBagBuilder;
import de.caldenia.util.Lang;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.mutable.MutableBoolean;
import org.calderio.graphml.M.I;

/**
 * Superclass for editors controlling the parser behavior by means of several graphical components.
 */
abstract class CSVAbstractEditor implements I {
	
	protected static final Insets DEFAULT_INSETS = new Insets(5, 5, 5, 5);
	protected static final Insets SLIM_INSETS = new Insets(2, 5, 2, 5);
	
	/**
	 * Index 0 is the user-defined entry that the preset listener compares against, and any other
	 * entry locks the delimiters. The selected index is what gets stored in the configuration, so
	 * reordering this array changes the meaning of saved values.
	 */
	static final String[] PRE_SET_FOR = { Lang.getString("io.adjacencyMatrix.preset.userDefined"), "MS Excel", "OpenOffice" };

	/**
	 * Decides whether the encoding, ignore-lines, auto-detect and preview controls are built at
	 * all; output editors show only the delimiter settings.
	 */
	protected final boolean isForInput;

	protected File file;
	protected String previewText;

	/**
	 * Parsed rows and the counter values of ignored lines. These same instances are passed to
	 * CSVPreviewTable, so updatePreviewTable clears and refills them in place instead of replacing
	 * them.
	 */
	private ArrayList dataList;
	private ArrayList ignoredLineIndexes;
	/**
	 * Handed to the preview table by reference, so the table sees any change made through them
	 * without getting a new instance; this class only creates them as false.
	 */
	protected MutableBoolean headerEnabled;
	protected MutableBoolean rowLabelsEnabled;
	protected MutableBoolean columnRenamingEnabled;

	protected CSVPreviewTable previewTable;

	protected JPanel mainPanel;

	private JButton buttonAutoDetectFile;

	JCheckBox checkBoxMergeCell;
	JComboBox comboBoxCellDelimiter;
	JComboBox comboBoxTextframe;
	private JComboBox comboBoxEncoding;
	private JComboBox comboBoxPreset;
	private JTextField ignoreLinesTextField = new JTextField();
	private JScrollPane previewScrollPane = new JScrollPane();

	protected CSVAbstractEditor(boolean isForInput) {
		this.isForInput = isForInput;
		// initGUI has to run first because the panel builders and createActionlisteners use the
		// components it creates.
		initGUI();

		// The format panel sits in row 1 and, for input only, the preview in row 2. Only the
		// preview has vertical weight, so it takes any extra height.
		GridBagBuilder.get(createFileFormatPanel()).x(0).y(1).fill(GridBagConstraints.BOTH).anchor(GridBagConstraints.LINE_START).insets(DEFAULT_INSETS).weightX(.5).add(mainPanel);
		if (isForInput) {
			GridBagBuilder.get(createPreviewPanel()).x(0).y(2).fill(GridBagConstraints.BOTH).anchor(GridBagConstraints.LINE_START).insets(DEFAULT_INSETS).weightX(.5).weightY(.5).add(mainPanel);
		}

		createActionlisteners();
	}


	/**
	 * The preview table is built on the freshly created dataList and ignoredLineIndexes, so those
	 * lists must exist before it. Auto-resize is off, so wide rows scroll horizontally instead of
	 * squeezing the columns.
	 */
	protected void initGUI() {
		mainPanel = new JPanel(new GridBagLayout());
		buttonAutoDetectFile = new JButton("try detection");
		checkBoxMergeCell = new JCheckBox("merge empty cells");
		comboBoxCellDelimiter = new JComboBox(CSVCommonParameters.CellDelimiter.values());
		comboBoxTextframe = new JComboBox(CSVCommonParameters.TextframeDelimiter.values());
		comboBoxEncoding = new JComboBox(CSVCommonParameters.Encoding.values());
		comboBoxPreset = new JComboBox(PRE_SET_FOR);
		ignoreLinesTextField = new JTextField();

		dataList = new ArrayList();
		ignoredLineIndexes = new ArrayList();
		headerEnabled = new MutableBoolean(false);
		rowLabelsEnabled = new MutableBoolean(false);
		columnRenamingEnabled = new MutableBoolean(false);

		previewScrollPane = new JScrollPane();
		previewTable = new CSVPreviewTable(dataList, ignoredLineIndexes, headerEnabled, rowLabelsEnabled, columnRenamingEnabled);
		previewScrollPane.setViewportView(previewTable);
		previewTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
	}

	/**
	 * Row 0 holds the preset, the merge box and, for input, the detect button; row 1 holds the two
	 * delimiters; row 2 holds encoding and ignore-line prefix for input. For output, an empty
	 * label with horizontal weight 1 in column 4 absorbs spare width, the role the ignore-lines
	 * field plays for input.
	 */
	private JPanel createFileFormatPanel() {
		JPanel panel = new JPanel(new GridBagLayout());
		panel.setBorder(new TitledBorder("file format"));
		GridBagBuilder.get(new JLabel("presets")).x(0).y(0).fill(GridBagConstraints.HORIZONTAL).anchor(GridBagConstraints.LINE_START).insets(DEFAULT_INSETS).add(panel);
		GridBagBuilder.get(comboBoxPreset).x(1).y(0).fill(GridBagConstraints.HORIZONTAL).anchor(GridBagConstraints.LINE_START).insets(DEFAULT_INSETS).add(panel);
		GridBagBuilder.get(checkBoxMergeCell).x(2).y(0).width(2).fill(GridBagConstraints.HORIZONTAL).anchor(GridBagConstraints.LINE_START).insets(DEFAULT_INSETS).add(panel);
		if (isForInput) {
			GridBagBuilder.get(buttonAutoDetectFile).x(4).y(0).anchor(GridBagConstraints.LINE_END).insets(DEFAULT_INSETS).add(panel);
		}
		GridBagBuilder.get(new JLabel("cell delimiter: ")).x(0).y(1).fill(GridBagConstraints.HORIZONTAL).anchor(GridBagConstraints.LINE_START).insets(DEFAULT_INSETS).add(panel);
		GridBagBuilder.get(comboBoxCellDelimiter).x(1).y(1).fill(GridBagConstraints.HORIZONTAL).anchor(GridBagConstraints.LINE_START).insets(DEFAULT_INSETS).add(panel);
		GridBagBuilder.get(new JLabel("textframe: ")).x(2).y(1).fill(GridBagConstraints.HORIZONTAL).anchor(GridBagConstraints.LINE_START).insets(DEFAULT_INSETS).add(panel);
		GridBagBuilder.get(comboBoxTextframe).x(3).y(1).width(2).anchor(GridBagConstraints.LINE_START).insets(DEFAULT_INSETS).add(panel);
		if (isForInput) {
			GridBagBuilder.get(new JLabel("encoding: ")).x(0).y(2).anchor(GridBagConstraints.LINE_START).insets(DEFAULT_INSETS).add(panel);
			GridBagBuilder.get(comboBoxEncoding).x(1).y(2).fill(GridBagConstraints.HORIZONTAL).anchor(GridBagConstraints.LINE_START).insets(DEFAULT_INSETS).add(panel);
			GridBagBuilder.get(new JLabel("ignore lines starting with: ")).x(2).y(2).fill(GridBagConstraints.HORIZONTAL).anchor(GridBagConstraints.LINE_START).insets(DEFAULT_INSETS).add(panel);
			GridBagBuilder.get(ignoreLinesTextField).x(3).y(2).width(2).weightX(1).fill(GridBagConstraints.HORIZONTAL).anchor(GridBagConstraints.LINE_START).insets(DEFAULT_INSETS).add(panel);
		} else {
			GridBagBuilder.get(new JLabel()).x(4).y(1).weightX(1).fill(GridBagConstraints.HORIZONTAL).anchor(GridBagConstraints.LINE_START).insets(DEFAULT_INSETS).add(panel);
		}
		return panel;
	}

	private JPanel createPreviewPanel() {
		JPanel panel = new JPanel(new GridBagLayout());
		panel.setBorder(new TitledBorder("preview"));
		GridBagBuilder.get(previewScrollPane).x(0).y(0).fill(GridBagConstraints.BOTH).weightX(.5).weightY(.5).add(panel);

		if(Mediator.DEVEL_MODE){
		}
		return panel;
	}

	protected void createActionlisteners() {

		// Every edit of the prefix text, down to each typed character, reparses the preview so
		// that newly ignored lines show at once.
		ignoreLinesTextField.getDocument().addDocumentListener(new DocumentListener() {

			@Override
			public void removeUpdate(DocumentEvent event) {
				updatePreviewTable();
			}

			@Override
			public void insertUpdate(DocumentEvent event) {
				updatePreviewTable();
			}

			@Override
			public void changedUpdate(DocumentEvent event) {
				updatePreviewTable();
			}
		});

		// Selecting the user-defined entry only unlocks the delimiter boxes and keeps their
		// current values. Any named preset forces semicolon cells and double-quote framing and
		// locks both boxes.
		comboBoxPreset.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				if (((JComboBox) e.getSource()).getSelectedItem().equals(PRE_SET_FOR[0])) {
					comboBoxCellDelimiter.setEnabled(true);
					comboBoxTextframe.setEnabled(true);
				} else {
					checkBoxMergeCell.setSelected(false);
					// Selecting through the combo box fires its action listener, which recomputes
					// the merge flag and refreshes the preview, so no explicit refresh is needed
					// here.
					setCellDelimiter(CellDelimiter.SEMICOLON);
					setTextframeDelimiter(TextframeDelimiter.DOUBLE_QUOTE);
					comboBoxCellDelimiter.setEnabled(false);
					comboBoxTextframe.setEnabled(false);
				}
			}
		});

		// Tab and space turn merging of adjacent delimiters on, and every other delimiter turns it
		// off, overriding what the user ticked. setSelected does not fire the check box's action
		// listener, so the refresh below is the only one.
		comboBoxCellDelimiter.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				if (getCellDelimiter() == CellDelimiter.TAB || getCellDelimiter() == CellDelimiter.SPACE) {
					setMergeCellDelimiters(true);
				} else {
					setMergeCellDelimiters(false);
				}
				updatePreviewTable();
			}
		});

		comboBoxTextframe.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				updatePreviewTable();
			}
		});

		buttonAutoDetectFile.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				guessFileFormat();
			}
		});

		checkBoxMergeCell.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				updatePreviewTable();
			}
		});

		// A different encoding changes how the file's bytes decode, so the file is read again
		// rather than only reparsed.
		comboBoxEncoding.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				updatePreviewString();
			}
		});

	}
	
	public void setFile(File file){
		this.file = file;
	}
	
	public CSVPreviewTable getCSVPreviewTable(){
		return previewTable;
	}
	
	/**
	 * Each line read is re-terminated with a newline before setPreviewText reparses the lot. An
	 * IOException ends reading silently, so the preview shows whatever lines came before it,
	 * possibly none.
	 */
	final void updatePreviewString(){
		StringBuffer buf = new StringBuffer();
		try {
			BufferedReader reader = Helper4IO.createBufferedStreamReader(new FileInputStream(file), getEncoding().getCharset());
			int lineCount = 100;
			String current = reader.readLine();
			while (current != null && lineCount > 0) {
				buf.append(current);
				buf.append('\n');
				lineCount--;
				current = reader.readLine();
			}
			reader.close();
		} catch (IOException e) {
			//nothing
		}
		setPreviewText(buf.toString());
	}
	
	/**
	 * Replaces the preview text without touching the file and reparses it with the current
	 * settings.
	 */
	public void setPreviewText(String previewText) {
		this.previewText = previewText;
		updatePreviewTable();
	}
	
	public void setCellDelimiter(CellDelimiter delimiter) {
		comboBoxCellDelimiter.setSelectedItem(delimiter);
	}
	
	/**
	 * The index variants select by position in the enum values the combo box was built from; the
	 * stored configuration and guessFileFormat use them.
	 */
	public void setCellDelimiter(int index) {
		comboBoxCellDelimiter.setSelectedIndex(index);
	}
	
	public CellDelimiter getCellDelimiter() {
		return (CellDelimiter) comboBoxCellDelimiter.getSelectedItem();
	}
	
	public int getCellDelimiterIndex() {
		return comboBoxCellDelimiter.getSelectedIndex();
	}
	
	public boolean isMergeCellDelimiters() {
		return checkBoxMergeCell.isSelected();
	}
	
	public void setMergeCellDelimiters(boolean merge) {
		checkBoxMergeCell.setSelected(merge);
	}
	
	public void setTextframeDelimiter(TextframeDelimiter delimiter) {
		comboBoxTextframe.setSelectedItem(delimiter);
	}
	
	public void setTextframeDelimiter(int index) {
		comboBoxTextframe.setSelectedIndex(index);
	}
	
	public TextframeDelimiter getTextframeDelimiter() {
		return (TextframeDelimiter) comboBoxTextframe.getSelectedItem();
	}
	
	public int getTextframeDelimiterIndex() {
		return comboBoxTextframe.getSelectedIndex();
	}
	
	public Encoding getEncoding() {
		return (Encoding) comboBoxEncoding.getSelectedItem();
	}
	
	public void setPreset(int index) {
		comboBoxPreset.setSelectedIndex(index);
	}
	
	public int getPresetIndex() {
		return comboBoxPreset.getSelectedIndex();
	}
	
	public void setIgnoreLines(String ignoreLines) {
		ignoreLinesTextField.setText(ignoreLines);
	}
	
	public String getIgnoreLines() {
		return ignoreLinesTextField.getText();
	}

	/**
	 * The editor keeps its state only in its components, which the getters read live, so there is
	 * nothing to adopt, commit or reset.
	 */
	@Override
	public void adoptItemValue() {
		//nothing
	}

	@Override
	public void commitValue() {
		//nothing
	}

	@Override
	public JComponent getComponent() {
		return mainPanel;
	}

	@Override
	public void resetValue() {
		//nothing
	}
	
	/**
	 * Scores each text-frame and cell-delimiter pair by how many of the first 50 preview lines
	 * contain non-delimiter characters followed by frame, delimiter, frame; the empty frame entry
	 * tests bare delimiters. The strictly highest count wins, so ties go to the earlier frame,
	 * then to the earlier delimiter. With no matches at all, both indexes stay 0.
	 */
	final void guessFileFormat(){
		String[]cellDelimiters = new String[]{";", ",", ":", "\t", " "};
		String[]textframeDelimiters = new String[]{"\"", "'", ""};
		int[][]delimiterCount = new int[textframeDelimiters.length][cellDelimiters.length];

		String[] lines = previewText.split("\r?\n");
		int limit = Math.min(50, lines.length);
		for (int i = 0; i < limit; i++) {
			for (int j = 0; j < textframeDelimiters.length; j++) {
				for (int k = 0; k < cellDelimiters.length; k++) {
					// For a double quote and ';' this builds .*[^;]+";".*, which matches "a";"b".
					// The empty frame gives .*[^;]+;.*, which matches that line too, so the double
					// quote wins the tie by coming first.
					String pattern = ".*[^"+cellDelimiters[k]+"]+"+textframeDelimiters[j]+cellDelimiters[k]+textframeDelimiters[j]+".*";
					if(lines[i].matches(pattern)){
						delimiterCount[j][k] = ++delimiterCount[j][k];
					}
				}
			}
		}
		int bestTextframeDelimIndex = 0;
		int bestCellDelimIndex = 0;
		int currMax = 0;
		for(int i = 0; i < textframeDelimiters.length; i++){
			for(int j = 0; j < cellDelimiters.length; j++){
				if(delimiterCount[i][j] > currMax){
					currMax = delimiterCount[i][j];
					bestTextframeDelimIndex = i;
					bestCellDelimIndex = j;
				}
			}
		}
		// Each array index selects the enum value at the same position in its combo box. Setting
		// the cell delimiter also resets the merge flag through its listener.
		setTextframeDelimiter(bestTextframeDelimIndex);
		setCellDelimiter(bestCellDelimIndex);
		updatePreviewTable();
	}
	
	/**
	 * Does nothing until preview text exists. Each call builds a fresh parser from the current
	 * settings and reparses every preview line from scratch.
	 */
	protected void updatePreviewTable() {
		if (previewText == null) {
			return;
		}
		CSVCustomParser p = new CSVCustomParser(
		    getCellDelimiter().getCharValue(),
		    getTextframeDelimiter().getCharValue(),
		    this.isMergeCellDelimiters(),
		    this.getIgnoreLines()
		);
		dataList.clear();
		ignoredLineIndexes.clear();
		// Counts every non-null parse result, ignored and pending ones included, and is the value
		// recorded for an ignored line.
		int lineCounter = 0;
		List<String> overFlowBucket = new ArrayList<String>();
		String[] lines = previewText.split("\\r?\\n");
		// the extra trailing null entry lets the parser flush a pending line
		for(String s : Arrays.copyOf(lines, lines.length+1)){
			try {
				if (false) {
					throw (IOException) null;
				}
				// A null result adds no row and is not counted.
				String[] parsedLine = p.parseLineMulti(s);
				if(parsedLine != null){
					// An ignored line keeps its raw text as a single-cell row instead of parsed
					// cells.
					if(p.lastLineIgnored()){
						if (lineCounter != 0) {
							//make sure we don't mess up columns because of a comment on the first line
							dataList.add(new String[] { s });
							ignoredLineIndexes.add(lineCounter);
						}
					}
					else if(p.isPending()){
						overFlowBucket.addAll(Arrays.asList(parsedLine));
					}
					else{
						if(!overFlowBucket.isEmpty()) {
							overFlowBucket.addAll(Arrays.asList(parsedLine));
							parsedLine = overFlowBucket.toArray(ArrayUtils.EMPTY_STRING_ARRAY);
							overFlowBucket.clear();
						}
						dataList.add(parsedLine);
					}
					lineCounter++;
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Makes the table pick up the refilled lists.
		previewTable.update();
	}
}
