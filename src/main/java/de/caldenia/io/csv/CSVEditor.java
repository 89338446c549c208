/*
 * Provides the Swing panel for picking a CSV data format and its header, row-label and
 * directed-edge options, with a preview table, format auto-detection and a network preview. The
 * constructor places the format panel using widgets that initGUI creates, so those must exist by
 * then. setCSVFormatHandler must run next: it registers every format's preview headers and option
 * card and attaches the combo-box listener. That listener keeps the checkboxes, the option cards,
 * the header visibility and the base class's value holders in step with the selected format.
 * Checkbox clicks copy their state into those holders and redraw the preview.
 */
package de.caldenia.io.csv;

import com.opencsv.CSVReader;
import com.opencsv.CSVReaderBuilder;
import com.opencsv.exceptions.CsvValidationException;

import de.caldenia.base.DefaultNetwork;
import de.caldenia.base.Mediator;
import de.caldenia.base.Network;
import de.caldenia.base.NetworkBundle;
import de.caldenia.gui.view.EngageableGraph2DRenderer;
import de.caldenia.io.InputHandler;
import de.caldenia.io.csv.format.CSVFormat.CSVFormatInfo;
import de.caldenia.util.GridBagBuilder;
import de.caldenia.util.LayoutUtils;

import java.awt.CardLayout;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.StringReader;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import org.calderio.graphml.P.ce;
import org.calderio.graphml.P.fq;

/**
 * Editor for CSV files.
 */
public class CSVEditor extends CSVAbstractEditor {
    /**
     * Null until setCSVFormatHandler is called; setNetwork and the combo-box listener depend on
     * it.
     */
    private CSVFormatHandler csvFormatHandler;
    /**
     * Used by the preview button to read the chosen file with the current input settings.
     */
    final CSVIOHandler handler;
    /**
     * Holds one option card per format, keyed by the format's toString(), switched through
     * cardLayout.
     */
    JPanel dataFormatOptions;
    JCheckBox checkBoxHeader;
    JCheckBox checkBoxRowLabels;
    JCheckBox checkBoxDirectedEdges;
    CardLayout cardLayout;
    private JComboBox comboBoxDataFormat;
    private JButton buttonAutoDetectData;
    private JButton buttonPreviewNetwork;

    /**
     * Offers only the formats the direction supports, plus EXTENDED_EDGE_LIST only in devel mode.
     */
    protected CSVEditor(boolean forInput, CSVIOHandler handler) {
        super(forInput);
        this.handler = handler;
        // The data format panel takes cell (0,0) of the base main panel and half the spare
        // horizontal space.
        GridBagBuilder.get(createDataFormatPanel()).x(0).y(0).fill(GridBagConstraints.BOTH).anchor(GridBagConstraints.LINE_START)
                .insets(DEFAULT_INSETS).weightX(0.5).add(mainPanel);
        for (CSVFormatInfo format : CSVFormatInfo.values()) {
            // For example, an output editor lists only formats whose canWrite() is true.
            if ((forInput && format.canRead()) || (!forInput && format.canWrite())) {
                comboBoxDataFormat.addItem(format);
            }
        }
        if (!Mediator.DEVEL_MODE) {
            // the extended edge list is only offered in devel mode
            comboBoxDataFormat.removeItem(CSVFormatInfo.EXTENDED_EDGE_LIST);
        }
    }

    @Override
    protected void initGUI() {
        // The base components are created first; this class only adds its own widgets.
        super.initGUI();
        cardLayout = new CardLayout();
        dataFormatOptions = new JPanel(cardLayout);
        checkBoxHeader = new JCheckBox("header");
        checkBoxRowLabels = new JCheckBox("row labels");
        checkBoxDirectedEdges = new JCheckBox("directed edges");
        comboBoxDataFormat = new JComboBox();
        buttonAutoDetectData = new JButton("try detection");
        buttonPreviewNetwork = new JButton("preview network");
    }

    @Override
    protected void createActionlisteners() {
        super.createActionlisteners();
        buttonAutoDetectData.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                guessDataFormat();
            }
        });
        checkBoxHeader.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                boolean enabled = checkBoxHeader.isSelected();
                // The base value holder is updated before the preview redraws, so the redraw sees
                // the new header setting.
                headerEnabled.setValue(enabled);
                updatePreviewTable();
            }
        });
        checkBoxRowLabels.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                rowLabelsEnabled.setValue(checkBoxRowLabels.isSelected());
                updatePreviewTable();
            }
        });
        buttonPreviewNetwork.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                InputHandler handler = CSVEditor.this.handler;
                // Reads the whole file, not just the preview text, into a fresh dummy network
                // through the handler's read, which needs an empty network.
                try (BufferedInputStream in = new BufferedInputStream(new FileInputStream(file))) {
                    DefaultNetwork n = Mediator.getInstance().createDummyNetwork();
                    handler.read(in, n);
                    // The network is initialized only after all rows have been read into it.
                    n.initializeNetwork();
                    NetworkBundle bundle = new NetworkBundle(n);
                    ce view = new ce(n.getGraph2D());
                    view.a(new EngageableGraph2DRenderer());
                    bundle.setView(view, new fq(view));
                    JDialog dialog = new JDialog();
                    dialog.setModal(true);
                    dialog.add(bundle.getView());
                    // The layout runs before the bounding box is measured, so the dialog size fits
                    // the laid-out graph.
                    LayoutUtils.doDefaultLayout(n);
                    GraphicsDevice graphicsDevice = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice();
                    Rectangle boundingBox = n.getGraph2D().getBoundingBox();
                    // The size is the graph's extent capped at 90% of the screen, plus 10; e.g. a
                    // 2000-wide graph on a 1920 display gives min(2000, 1728) + 10 = 1738.
                    int width = (int) Math.min(boundingBox.width, graphicsDevice.getDisplayMode().getWidth() * 0.9) + 10;
                    int height = (int) Math.min(boundingBox.height, graphicsDevice.getDisplayMode().getHeight() * 0.9) + 10;
                    dialog.setSize(width, height);
                    dialog.setLocationRelativeTo(null);
                    // The dialog is modal, so this call blocks until the preview is closed.
                    dialog.setVisible(true);

                } catch (FileNotFoundException e1) {
                    e1.printStackTrace();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }

            }
        });
    }

    /**
     * Forwards to the format handler, so setCSVFormatHandler must have been called first.
     */
    public void setNetwork(Network network) {
        csvFormatHandler.setNetwork(network);
    }

    /**
     * Creates the panel for selecting the data format and its options.
     */
    private JPanel createDataFormatPanel() {
        // Row 0 holds the label, the combo box and, for input only, the detect button. Rows 1 to 3
        // hold the checkboxes in column 0, and the option cards span columns 1 to 3 beside them.
        JPanel optionsPanel = new JPanel(new GridBagLayout());
        optionsPanel.setBorder(new TitledBorder("data format"));
        GridBagBuilder.get(new JLabel("data format")).x(0).y(0).anchor(GridBagConstraints.LINE_START)
                .fill(GridBagConstraints.HORIZONTAL).insets(DEFAULT_INSETS).add(optionsPanel);
        GridBagBuilder.get(comboBoxDataFormat).x(1).y(0).anchor(GridBagConstraints.LINE_START).insets(DEFAULT_INSETS).weightX(1)
                .add(optionsPanel);
        if (isForInput) {
            GridBagBuilder.get(buttonAutoDetectData).x(2).y(0).anchor(GridBagConstraints.LINE_END).insets(DEFAULT_INSETS).weightX(1)
                    .add(optionsPanel);
        }
        GridBagBuilder.get(checkBoxHeader).x(0).y(1).anchor(GridBagConstraints.LINE_START).insets(SLIM_INSETS).add(optionsPanel);
        GridBagBuilder.get(checkBoxRowLabels).x(0).y(2).anchor(GridBagConstraints.LINE_START).insets(SLIM_INSETS).add(optionsPanel);
        // weightY on the last checkbox takes up the spare vertical space, which keeps the rows
        // above packed at the top.
        GridBagBuilder.get(checkBoxDirectedEdges).x(0).y(3).weightY(1).anchor(GridBagConstraints.LINE_START).insets(SLIM_INSETS)
                .add(optionsPanel);
        GridBagBuilder.get(dataFormatOptions).x(1).y(1).height(3).width(3).anchor(GridBagConstraints.LINE_START).insets(SLIM_INSETS)
                .add(optionsPanel);
        return optionsPanel;
    }

    /**
     * Headers for every format go into the shared preview table at once; the listener then enables
     * only those of the selected format.
     */
    public void setCSVFormatHandler(final CSVFormatHandler csvFormatHandler) {
        this.csvFormatHandler = csvFormatHandler;
        for (CSVFormatInfo format : CSVFormatInfo.values()) {
            for (CSVPreviewTable.TableHeader header : (List<CSVPreviewTable.TableHeader>) csvFormatHandler.getTableHeaders(format)) {
                previewTable.addHeader(header);
            }
        }
        for (CSVFormatInfo format : CSVFormatInfo.values()) {
            JPanel panel = csvFormatHandler.getOptionPanel(format, isForInput);
            // Each card's name must match the toString() used by cardLayout.show in the listener.
            dataFormatOptions.add(panel, format.toString());
        }
        comboBoxDataFormat.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                // Swing fires DESELECTED for the old item and then SELECTED for the new one, and
                // neither is filtered here. The block therefore runs twice, and the state of the
                // newly selected item is applied last.
                CSVFormatInfo item = (CSVFormatInfo) e.getItem();
                cardLayout.show(dataFormatOptions, item.toString());
                for (CSVFormatInfo format : CSVFormatInfo.values()) {
                    for (CSVPreviewTable.TableHeader header : (List<CSVPreviewTable.TableHeader>) csvFormatHandler
                            .getTableHeaders(format)) {
                        header.setEnabled(format == item);
                    }
                }
                // A format without row-label support gets the option cleared and greyed out; a
                // supporting format gets it checked by default. The same holds for header and
                // directed edges.
                setRowLabelsEnabled(item.supportsRowLabels());
                checkBoxRowLabels.setEnabled(item.supportsRowLabels());
                setHeaderEnabled(item.supportsHeader());
                checkBoxHeader.setEnabled(item.supportsHeader());
                setDirectedEdges(item.supportsDirectedEdges());
                checkBoxDirectedEdges.setEnabled(item.supportsDirectedEdges());
                // Column renaming is switched on only for the link-list format.
                columnRenamingEnabled.setValue(item.equals(CSVFormatInfo.LINK_LIST));
                updatePreviewTable();
            }
        });
        // Picks the starting format through the combo box, so the listener above handles it.
        setDataFormat(CSVFormatInfo.LINK_LIST);
    }

    /**
     * Reads the checkbox directly; the base value holder is kept in step by the setter and the
     * click listener.
     */
    public boolean isRowLabelsEnabled() {
        return checkBoxRowLabels.isSelected();
    }

    /**
     * Changes setting of "Row labels".
     */
    public void setRowLabelsEnabled(boolean rowLabelsEnabled) {
        checkBoxRowLabels.setSelected(rowLabelsEnabled);
        this.rowLabelsEnabled.setValue(rowLabelsEnabled);
    }

    public boolean isHeaderEnabled() {
        return checkBoxHeader.isSelected();
    }

    /**
     * Changes setting of "Header".
     */
    public void setHeaderEnabled(boolean headerEnabled) {
        checkBoxHeader.setSelected(headerEnabled);
        this.headerEnabled.setValue(headerEnabled);
    }

    /**
     * Unlike header and row labels, directed edges have no base value holder; only the checkbox
     * stores the state.
     */
    boolean isDirectedEdges() {
        return checkBoxDirectedEdges.isSelected();
    }

    public void setDirectedEdges(boolean directedEdgesEnabled) {
        checkBoxDirectedEdges.setSelected(directedEdgesEnabled);
    }

    public CSVFormatInfo getSelectedFormat() {
        return (CSVFormatInfo) comboBoxDataFormat.getSelectedItem();
    }

    public void setDataFormat(CSVFormatInfo format) {
        comboBoxDataFormat.setSelectedItem(format);
    }

    /**
     * Guesses the data format from the preview text: an adjacency list if the
     * rows differ in length, a link list if there are more rows than columns,
     * an adjacency matrix otherwise.
     */
    final void guessDataFormat() {
        // Parses the preview text with the same delimiter, text-frame, merge and ignore-line
        // settings the real read uses.
        CSVCustomParser parser = new CSVCustomParser(getCellDelimiter().getCharValue(), getTextframeDelimiter().getCharValue(),
                isMergeCellDelimiters(), getIgnoreLines());
        Set<Integer> lengths = new HashSet<>();
        int lineCount = 0;
        int max = 0;
        CSVReader reader = new CSVReaderBuilder(new StringReader(previewText)).withCSVParser(parser).build();
        try {
            String[] strings;
            while ((strings = reader.readNext()) != null) {
                // Lines the parser flags as ignored count toward neither the row count nor the
                // widths.
                if (parser.lastLineIgnored()) {
                    continue;
                }
                lineCount++;
                lengths.add(strings.length);
                max = Math.max(max, strings.length);
            }
        } catch (IOException | CsvValidationException e) {
            // On a parse error, detection goes on with the rows counted so far.
            e.printStackTrace();
        }
        // Rows of 2, 3 and 2 cells give widths {2,3}, so an adjacency list. Ten rows of 3 cells
        // give 10 > 3, so a link list. Three rows of 3 cells, or empty text (0 rows, max 0), give
        // an adjacency matrix.
        if (lengths.size() > 1) {
            setDataFormat(CSVFormatInfo.ADJACENCY_LIST);
        } else if (lineCount > max) {
            setDataFormat(CSVFormatInfo.LINK_LIST);
        } else {
            setDataFormat(CSVFormatInfo.ADJACENCY_MATRIX);
        }
        updatePreviewTable();
    }
}
