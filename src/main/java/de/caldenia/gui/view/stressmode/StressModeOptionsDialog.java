/*
 * Builds the stress mode options dialog, whose fields are package-visible so the listener classes
 * in this package can read them and push values into the StressModeHandler and the shared
 * Configuration under "stressmode.*" keys. The constructor builds the components, attaches the
 * listeners, then restores saved values from the configuration; because the listeners are attached
 * first, each restored selection that changes a combo box or the slider fires its listener.
 * doApply finally copies every field into the handler at once. In DEVEL_MODE an extra panel of
 * advanced tuning fields and an apply button are shown, toggled by a checkbox.
 */
package de.caldenia.gui.view.stressmode;

import de.caldenia.base.Mediator;
import de.caldenia.gui.AbstractDialog;
import de.caldenia.gui.view.stressmode.StressModeHandler.CheckDistanceCompareTo;
import de.caldenia.gui.view.stressmode.StressModeHandler.CheckDistanceOf;
import de.caldenia.gui.view.stressmode.StressModeHandler.MOVE_CRITERIA;
import de.caldenia.util.ConfigurationManager;
import de.caldenia.util.Lang;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import org.apache.commons.configuration2.Configuration;
import org.apache.log4j.Logger;

/**
 * A dialog to change some of the stress modes properties
 */
public class StressModeOptionsDialog extends AbstractDialog {

    /**
     * Shared with StiffnessListener, which logs parse failures through it.
     */
    final static Logger logger = Logger.getLogger(StressModeOptionsDialog.class);

    /**
     * Obtained once in the constructor; listeners write to it under "stressmode.*" keys as the
     * user edits, and the constructor reads the same keys back.
     */
    final Configuration config;

    /**
     * Receives every setting, both from doApply and directly from each listener.
     */
    final StressModeHandler handler;
    private final StressMode stressMode;
    JPanel panel;
    JPanel optionPanel;
    JComboBox moveCritCB;
    private final MOVE_CRITERIA defaultMoveCrit = MOVE_CRITERIA.DISTANCE;
    JTextField edgeLengthTF;
    /**
     * Initial text of edgeLengthTF, and the fallback when no "stressmode.edgeLength" value is
     * saved.
     */
    private final int defaultEdgeLength = 200;
    JTextField neighborTF;
    /**
     * Displayed layer count; the handler receives this value plus one.
     */
    private final int defaultNeighbor = 2;
    JTextField initialAlphaTF;
    private final double defaultInitialAlpha = 0;
    JTextField alphaStepTF;
    /**
     * This and the compare default equal what StiffnessListener derives at slider value 0, so the
     * initial fields match the stiffest setting.
     */
    private final double defaultAlphaStep = 0.05;
    JTextField compareDistValTF;
    private final double defaultCompareDistVal = 2;
    JCheckBox updateAnchorPosCB;
    JCheckBox euclideanDistCB;
    JCheckBox linearStabCB;
    JCheckBox checkLowerThreshCB;
    /**
     * Filled from the handler's current ratio, then overwritten by StiffnessListener on each
     * slider change.
     */
    JTextField weightToSelectedRatioTF;

    JComboBox checkDistanceOfCB;
    JComboBox checkDistanceCompareToCB;
    JComboBox stressQualityCB;
    JSlider stiffnessSlider;

    /**
     * Added to the dialog and listened to only in DEVEL_MODE, where it toggles optionPanel.
     */
    JCheckBox advancedDevOptions;

    private JButton applyButton;

    private final String label_moveCrit = "nodes to be moved";
    private final String label_edgeLength = "link length";
    private final String label_neighbor = "num of neighborhood layers";
    private final String label_stressQuality = "efficiency";
    private final String label_stiffnessSlider = "stiffness";

    /**
     * @param handler
     *            to be controlled
     */
    public StressModeOptionsDialog(Mediator mediator, StressModeHandler handler, StressMode stressMode) {
        super("view.stressmode", "stress mode options", mediator);
        this.handler = handler;
        this.stressMode = stressMode;
        this.config = ConfigurationManager.getConfig();
        initDialog();
        // createListeners dereferences the components, so it needs them built first, and it runs
        // before the config values below so that those values reach the handler through the
        // listeners.
        createListeners();
        // get values from config file and sync with handler
        moveCritCB.setSelectedIndex(config.getInt("stressmode.moveCriteria", 2));
        edgeLengthTF.setText(config.getInt("stressmode.edgeLength", defaultEdgeLength) + "");
        neighborTF.setText(config.getInt("stressmode.layerDepth", defaultNeighbor) + "");
        stressQualityCB.setSelectedIndex(config.getInt("stressmode.efficiency", Efficiency.normal.ordinal()));
        // Moving the slider from 0 to, for example, 25 fires StiffnessListener, which fills the
        // compare, alpha step and weight fields; a saved value of 0 changes nothing, so no event
        // fires and the default texts stay.
        stiffnessSlider.setValue(config.getInt("stressmode.stiffness", 25));
        this.setSize(this.getPreferredSize());
        // Pushes every field to the handler, covering values that no listener delivered.
        this.doApply();
    }

    /**
     * Creates all controls and lays them out as a two-column grid of label and control, assigning
     * the fields that every listener uses.
     */
    @Override
    protected JComponent createDialogComponent() {

        /*
         * the panel containing all components
         */
        panel = new JPanel(new GridBagLayout());
        GridBagConstraints panelConstraints = new GridBagConstraints();

        /*
         * the panel containing all advanced options
         */
        optionPanel = new JPanel(new GridBagLayout());
        GridBagConstraints optionPanelConstraints = new GridBagConstraints();

        // Combo boxes hold the enum constants themselves, so listeners cast the selected items
        // back to the enums and the configuration stores their indices.
        moveCritCB = new JComboBox(MOVE_CRITERIA.values());
        moveCritCB.setSelectedItem(defaultMoveCrit);
        edgeLengthTF = new JTextField("" + defaultEdgeLength, 4);
        neighborTF = new JTextField("" + defaultNeighbor, 4);
        stressQualityCB = new JComboBox(Efficiency.values());
        stressQualityCB.setSelectedItem(Efficiency.normal);
        // Range 0 (stiff) to 50 (free); StiffnessListener divides by getMaximum, so a different
        // range still spans the same derived values.
        stiffnessSlider = new JSlider(SwingConstants.HORIZONTAL, 0, 50, 0);
        stiffnessSlider.setMajorTickSpacing(10);
        stiffnessSlider.setMinorTickSpacing(2);
        stiffnessSlider.setPaintTicks(true);
        Hashtable<Integer, JLabel> labelTable = new Hashtable<Integer, JLabel>();
        labelTable.put(new Integer(stiffnessSlider.getMinimum()), new JLabel("stiff"));
        labelTable.put(new Integer(stiffnessSlider.getMaximum()), new JLabel("free"));
        stiffnessSlider.setLabelTable(labelTable);
        stiffnessSlider.setPaintLabels(true);

        initialAlphaTF = new JTextField("" + defaultInitialAlpha, 4);
        alphaStepTF = new JTextField("" + defaultAlphaStep, 4);
        compareDistValTF = new JTextField("" + defaultCompareDistVal, 4);
        // These checkboxes start from the handler's current flags, not from the configuration.
        updateAnchorPosCB = new JCheckBox("Update anchor position in each iteration", handler.get_updateAnchor());
        euclideanDistCB = new JCheckBox("Use euclidean dist in checkDistance", handler.get_euclDist());
        linearStabCB = new JCheckBox("Use linear function to decrease stability", handler.get_linearStab());
        checkLowerThreshCB = new JCheckBox("check lower threshold distance in checkDistance", handler
                .get_checkLowerThresh());
        weightToSelectedRatioTF = new JTextField(handler.get_selectedWeightRatio() + "", 4);

        checkDistanceOfCB = new JComboBox(CheckDistanceOf.values());
        // Matches what EfficiencyListener sets for the default normal efficiency.
        checkDistanceOfCB.setSelectedItem(CheckDistanceOf.bfs_threshold);
        checkDistanceCompareToCB = new JComboBox(CheckDistanceCompareTo.values());
        checkDistanceCompareToCB.setSelectedItem(CheckDistanceCompareTo.neighor);

        advancedDevOptions = new JCheckBox("advanced dev options", false);

        applyButton = new JButton("apply");

        /*
         * set component positions in panel
         */
        panelConstraints.gridx = 0;
        // Each row puts a label in column 0 and its control in column 1; gridx is incremented for
        // the control and restored, then gridy advances.
        panelConstraints.gridy = 0;
        panelConstraints.fill = GridBagConstraints.HORIZONTAL;
        panelConstraints.insets = new Insets(5, 5, 5, 5);
        // moveNodes
        panel.add(new JLabel(label_moveCrit), panelConstraints);
        panelConstraints.gridx++;
        panel.add(moveCritCB, panelConstraints);
        // back to first column and on to next row
        panelConstraints.gridx--;
        panelConstraints.gridy++;
        panel.add(new JLabel(label_edgeLength), panelConstraints);
        panelConstraints.gridx++;
        panel.add(edgeLengthTF, panelConstraints);
        panelConstraints.gridx--;
        panelConstraints.gridy++;
        panel.add(new JLabel(label_neighbor), panelConstraints);
        panelConstraints.gridx++;
        panel.add(neighborTF, panelConstraints);
        panelConstraints.gridx--;
        panelConstraints.gridy++;
        panel.add(new JLabel(label_stressQuality), panelConstraints);
        panelConstraints.gridx++;
        panel.add(stressQualityCB, panelConstraints);
        panelConstraints.gridx--;
        panelConstraints.gridy++;
        panel.add(new JLabel(label_stiffnessSlider), panelConstraints);
        panelConstraints.gridx++;
        panel.add(stiffnessSlider, panelConstraints);
        panelConstraints.gridx--;
        panelConstraints.gridy++;

        // Outside DEVEL_MODE the advanced fields are still created and keep their default text,
        // which doApply reads; they are only left out of the layout.
        if (Mediator.DEVEL_MODE) {
            panel.add(advancedDevOptions, panelConstraints);
            panelConstraints.gridy++;
            /*
             * add components to optionPanel
             */
            optionPanelConstraints.gridy = 0;
            optionPanelConstraints.gridx = 0;
            optionPanelConstraints.fill = GridBagConstraints.HORIZONTAL;
            optionPanelConstraints.insets = new Insets(5, 5, 5, 5);

            optionPanel.add(new JLabel("alpha step value"), optionPanelConstraints);
            optionPanelConstraints.gridx++;
            optionPanel.add(alphaStepTF, optionPanelConstraints);
            optionPanelConstraints.gridx--;
            optionPanelConstraints.gridy++;

            optionPanel.add(new JLabel("initial alpha value"), optionPanelConstraints);
            optionPanelConstraints.gridx++;
            optionPanel.add(initialAlphaTF, optionPanelConstraints);
            optionPanelConstraints.gridx--;
            optionPanelConstraints.gridy++;

            optionPanel.add(new JLabel("distance compare value"), optionPanelConstraints);
            optionPanelConstraints.gridx++;
            optionPanel.add(compareDistValTF, optionPanelConstraints);
            optionPanelConstraints.gridx--;
            optionPanelConstraints.gridy++;

            optionPanel.add(new JLabel("checkDistance: which nodes are looked at"), optionPanelConstraints);
            optionPanelConstraints.gridx++;
            optionPanel.add(checkDistanceOfCB, optionPanelConstraints);
            optionPanelConstraints.gridx--;
            optionPanelConstraints.gridy++;

            optionPanel.add(new JLabel("checkDistance: compare distance to which nodes"), optionPanelConstraints);
            optionPanelConstraints.gridx++;
            optionPanel.add(checkDistanceCompareToCB, optionPanelConstraints);
            optionPanelConstraints.gridx--;
            optionPanelConstraints.gridy++;

            optionPanel.add(updateAnchorPosCB, optionPanelConstraints);
            optionPanelConstraints.gridy++;

            optionPanel.add(euclideanDistCB, optionPanelConstraints);
            optionPanelConstraints.gridy++;

            optionPanel.add(linearStabCB, optionPanelConstraints);
            optionPanelConstraints.gridy++;

            // The ratio caption spans two rows, with the text field beside its second line.
            optionPanel.add(new JLabel("% of weight that is used by selected nodes, range 0 to 1."),
                    optionPanelConstraints);
            optionPanelConstraints.gridy++;
            optionPanel.add(new JLabel("0.5 is equal distribution."), optionPanelConstraints);
            optionPanelConstraints.gridx++;
            optionPanel.add(weightToSelectedRatioTF, optionPanelConstraints);
            optionPanelConstraints.gridx--;
            optionPanelConstraints.gridy++;

            optionPanel.add(checkLowerThreshCB, optionPanelConstraints);
            optionPanelConstraints.gridy++;

            // Places the apply button in the control column below the last option.
            optionPanelConstraints.gridx++;
            optionPanel.add(applyButton, optionPanelConstraints);
            optionPanelConstraints.gridx--;
            optionPanelConstraints.gridy++;

            // optionPanel spans both columns and fills its cell; insets are zero because its own
            // children already carry 5-pixel insets.
            panelConstraints.fill = GridBagConstraints.BOTH;
            panelConstraints.gridwidth = 2;
            panelConstraints.insets = new Insets(0, 0, 0, 0);

            panel.add(optionPanel, panelConstraints);

        }
        // Hidden even outside DEVEL_MODE; AdvancedOptionsListener shows it when the checkbox is
        // ticked.
        optionPanel.setVisible(false);
        // Sizes the panel to its content while the option panel is hidden, giving the compact
        // initial layout.
        panel.setSize(panel.getPreferredSize());
        /*
         * enable components
         */
        if (Mediator.DEVEL_MODE) {
            alphaStepTF.setEnabled(true);
            compareDistValTF.setEnabled(true);
            initialAlphaTF.setEnabled(true);
            checkDistanceOfCB.setEnabled(true);
            checkDistanceCompareToCB.setEnabled(true);
            updateAnchorPosCB.setEnabled(true);
            euclideanDistCB.setEnabled(true);
            linearStabCB.setEnabled(true);
            checkLowerThreshCB.setEnabled(true);
        }
        // Disabled because the initial move criterion is DISTANCE; MoveCriteriaListener enables it
        // only for KTHNEIGHBOR.
        neighborTF.setEnabled(false);
        stressQualityCB.setEnabled(true);
        stiffnessSlider.setEnabled(true);

        return panel;
    }

    /**
     * Builds a right-aligned row holding only the close button, with its label and mnemonic taken
     * from Lang.
     */
    @Override
    protected JComponent createButtonComponent() {

        final JButton button = new JButton();
        // A local panel, separate from the panel field that holds the options.
        final JPanel panel = new JPanel();

        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
        panel
                .setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 10));

        button.setText(Lang.getString("button.close"));
        // charAt(0) requires a non-empty mnemonic string.
        button.setMnemonic(Lang.getString("button.close.mnemonic").charAt(0));

        // The glue absorbs spare width, pushing the button to the right edge.
        panel.add(Box.createGlue());
        panel.add(button);
        button.addActionListener(new CloseButtonListener(this));
        return panel;
    }

    /**
     * Attaches one listener per control; each listener holds this dialog and edits its fields,
     * handler and configuration.
     */
    private void createListeners() {

        moveCritCB.addItemListener(new MoveCriteriaListener(this));
        edgeLengthTF.addKeyListener(new EdgeLengthListener(this));
        neighborTF.addKeyListener(new NeighborLayersListener(this));
        stressQualityCB.addItemListener(new EfficiencyListener(this));
        stiffnessSlider.addChangeListener(new StiffnessListener(this));
        // These two listeners are attached only in DEVEL_MODE, matching the components that are
        // shown only then.
        if (Mediator.DEVEL_MODE) {
            advancedDevOptions.addItemListener(new AdvancedOptionsListener(this));
        }
        // dev listeners
        if (Mediator.DEVEL_MODE) {
            applyButton.addActionListener(new ApplyListener(this));
        }
    }

    /**
     * Copies all fields into the handler, in order, inside one try block; the first unparsable
     * text skips every later setter, so an empty edge length leaves all settings unchanged.
     * Failures are only logged at trace level.
     */
    @Override
    protected void doApply() {
        try {
            handler.set_edgeLength(Integer.parseInt(edgeLengthTF.getText()));
            // Adds one to match NeighborLayersListener: a displayed 2 becomes layer depth 3.
            handler.set_layerDepth(Integer.parseInt(neighborTF.getText()) + 1);
            handler.set_moveMode(((MOVE_CRITERIA) moveCritCB.getSelectedItem()));
            handler.set_initialAlpha(Double.parseDouble(initialAlphaTF.getText()));
            handler.set_addedAlpha(Double.parseDouble(alphaStepTF.getText()));
            handler.set_compareFactor(Double.parseDouble(compareDistValTF.getText()));
            handler.set_checkDistanceCompareTo((CheckDistanceCompareTo) checkDistanceCompareToCB.getSelectedItem());
            handler.set_checkDistanceOf((CheckDistanceOf) checkDistanceOfCB.getSelectedItem());
            handler.set_updateAnchor(updateAnchorPosCB.isSelected());
            handler.set_euclDist(euclideanDistCB.isSelected());
            handler.set_linearStab(linearStabCB.isSelected());
            handler.set_checkLowerThresh(checkLowerThreshCB.isSelected());
            handler.set_selectedWeightRatio(Double.parseDouble(weightToSelectedRatioTF.getText()));

        } catch (NumberFormatException e) {
            logger.trace(e);
        }
    }

    @Override
    protected void doReset() {
    }

}
