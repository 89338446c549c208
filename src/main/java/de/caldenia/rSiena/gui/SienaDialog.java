package de.caldenia.rSiena.gui;

import de.caldenia.base.Mediator;
import de.caldenia.gui.AbstractDialog;
import de.caldenia.gui.util.filechooser.FileChooser;
import de.caldenia.gui.util.filechooser.FileChooserFactory;
import de.caldenia.gui.util.filechooser.NewExtensionFileFilter;
import de.caldenia.rSiena.Effect;
import de.caldenia.rSiena.SienaConnector;
import de.caldenia.rSiena.grouping.GroupManager;
import de.caldenia.rSiena.modelfit.IndividualFitTask;
import de.caldenia.rSiena.modelfit.ObjectiveFunctionTask;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.log4j.Logger;

/**
 * The graphical user interface.
 * 
 */
public class SienaDialog extends AbstractDialog {

	private static final Logger logger = Logger.getLogger(SienaDialog.class);

	private static final long serialVersionUID = 1L;

	// the Dimension size of the Dialog
	private final Dimension DIALOG_SIZE = new Dimension(1000, 600);
	// the list of effects to include or exclude.
	private JList m_effectList;
	// the position of the label with hint for the effects
	private JLabel m_effectHint;
	// the table with the chosen effects, to be used in the estimation
	// algorithm.
	JTable m_effectTable;
	// the connection to R.
	SienaConnector m_sienaCon;
	// the number of iterations for phase 3. Values can be set in the gui
	private JSlider m_n3;
	// the number of subphases for phase 2. Values can be set in the gui
	private JSlider m_nSub;
	// if standard initial values are preferred by the user
	private JCheckBox m_standartInits;
	// if true dyad statistic of the simulated networks will be saved.
	JCheckBox m_dyadStats;
	// if true maximum likelihood will be calculated
	JCheckBox m_maxlike;

	private static SienaDialog instance;

	JTextField m_nameField;
	private JScrollPane m_groupingScrollPane;
	private JList m_groupList;
	JList m_groupingList;

	/**
	 * Returns the singleton, creating it if it does not exist yet.
	 * 
	 * @return The singleton of SienaDialog.
	 */
	public static SienaDialog getInstance() {
		if (instance == null) {
			// The constructor registers itself as the instance, so the new object is not assigned
			// here.
			new SienaDialog(Mediator.getInstance());
		}
		return instance;
	}

	/**
	 * Constructor of SienaDialog. Initializes visual components.
	 * 
	 * @param mediator
	 *            The mediator of caldenia.
	 */
	public SienaDialog(Mediator mediator) {
		super("sienadialog", mediator.getWindow());
		initDialog();
		setSize(DIALOG_SIZE);
		// The singleton is set only after initDialog() and setSize() have run. Any later
		// constructor call replaces it.
		instance = this;
	}

	/**
	 * This method is used to set the SienaConnector.
	 * 
	 * @param c
	 *            The SienaConnector, which the GUI shall interact with.
	 */
	public void setConnector(SienaConnector c) {
		m_sienaCon = c;
	}

	/**
	 * Creates a Panel with the options which can set for the estimation or
	 * simulation.
	 * 
	 * @return The option panel.
	 */
	private JPanel createOptionPanel() {
		JPanel optionPanel = new JPanel(new BorderLayout());
		// Developer mode shows all analysis tabs. Otherwise only the estimate/simulate options are
		// shown.
		if (Mediator.DEVEL_MODE) {
			JTabbedPane tabbedPane = new JTabbedPane();
			JPanel panelEstimateSimulate = createPanelEstimateSimulate();
			tabbedPane.addTab("estimate/simulate", panelEstimateSimulate);
			JPanel panelEffectSize = createPanelEffectSize();
			tabbedPane.addTab("analyze effect size", panelEffectSize);
			JPanel panelVisObjFun = createPanelVisualizeObjectFunction();
			tabbedPane.addTab("visualize objective function", panelVisObjFun);
			JPanel panelInhomogeneity = createPanelInhomogeneity();
			tabbedPane.addTab("analyze inhomogeneity", panelInhomogeneity);
			JPanel panelGrouping = panelGrouping();
			tabbedPane.addTab("grouping", panelGrouping);
			Component newPanelVis = panelObjectiveFunction();
			tabbedPane.addTab("simple objective function", newPanelVis);
			optionPanel.add(tabbedPane, BorderLayout.CENTER);
		} else {
			JPanel center = new JPanel();
			center.add(createPanelEstimateSimulate());
			optionPanel.add(center, BorderLayout.CENTER);
		}

		return optionPanel;
	}

	/**
	 * Builds the tab with a checkbox that computes a simpler objective function from the chosen
	 * effects and shows it in network copies.
	 */
	private Component panelObjectiveFunction() {
		JPanel panel = new JPanel(new BorderLayout());
		final String tooltip = ("Retrieves statistics from R and calculates objective function for each network (except first).\n"
				+ "A red node color indicates a function value smaller the median, green a larger one.");
		final JCheckBox visualize = new JCheckBox(
				"show objective function in network copies");
		visualize.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (!visualize.isSelected()) {
					return;
				}
				try {
					new ObjectiveFunctionTask(m_sienaCon,
							((EffectTableModel) m_effectTable.getModel())
									.getAllEffects()).executeTask();
				} catch (IllegalArgumentException ex) {
					// Untick the box when the task rejects its input, so the box does not stay
					// checked with nothing shown.
					visualize.setSelected(false);
				}
			}
		});
		panel.setBorder(BorderFactory
				.createTitledBorder("Visualize a simpler Objective Function"));
		visualize.setToolTipText(tooltip);
		panel.add(visualize);
		return panel;
	}

	/**
	 * Creates the panel with the options for estimation and simulation.
	 * 
	 * @return The panel with the options for estimation and simulation.
	 */
	private JPanel createPanelEstimateSimulate() {
		final JPanel p = new JPanel();
		p.setLayout(new GridBagLayout());

		// Subphases range from 3 to 5, default 4, and snap to whole ticks. getNSub() and
		// calculate() pass the value through unchanged.
		m_nSub = new JSlider(JSlider.HORIZONTAL, 3, 5, 4);

		m_nSub.setMajorTickSpacing(1);
		m_nSub.setSnapToTicks(true);
		m_nSub.setPaintLabels(true);
		m_nSub.setPaintTicks(true);

		m_n3 = new JSlider(JSlider.HORIZONTAL, 0, 3, 1);

		// Slider positions 0..3 carry display labels only. getN3() turns a position into the
		// iteration count, e.g. position 2 gives 1000.
		Hashtable labelTable3 = new Hashtable();
		labelTable3.put(new Integer(0), new JLabel("100"));
		labelTable3.put(new Integer(1), new JLabel("500"));
		labelTable3.put(new Integer(2), new JLabel("1000"));
		labelTable3.put(new Integer(3), new JLabel("4000"));
		m_n3.setLabelTable(labelTable3);
		m_n3.setMajorTickSpacing(1);
		m_n3.setSnapToTicks(true);
		m_n3.setPaintLabels(true);
		m_n3.setPaintTicks(true);

		m_standartInits = new JCheckBox();
		m_standartInits.setSelected(false);
		m_standartInits.setText("use standard initial values");

		m_maxlike = new JCheckBox();
		m_maxlike.setSelected(false);
		m_maxlike.setText("use maximum likelihood");

		m_dyadStats = new JCheckBox();
		m_dyadStats.setSelected(false);
		m_dyadStats.setText("get dyad statistics of simulated networks");

		GridBagConstraints c = new GridBagConstraints();

		c.ipadx = 60;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridx = 0;
		c.gridy = 1;
		p.add(new JLabel("subphases in phase 2"), c);
		c.gridx = 1;
		c.gridy = 1;
		p.add(m_nSub, c);
		c.gridx = 0;
		c.gridy = 2;
		// The constraints object is reused, so this ipady of 40 also applies to every later row.
		c.ipady = 40;
		p.add(new JLabel("iterations in phase 3"), c);
		c.gridx = 1;
		c.gridy = 2;
		p.add(m_n3, c);
		c.gridx = 0;
		c.gridy = 3;
		c.ipady = 40;
		p.add(m_standartInits, c);
		c.gridx = 1;
		c.gridy = 3;
		p.add(m_dyadStats, c);

		// In developer mode the estimate and simulate buttons sit inside this panel. Otherwise
		// createButtonComponent() supplies them.
		if (Mediator.DEVEL_MODE) {
			JButton estimate = new JButton("estimate");
			estimate.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					doApply();
				}
			});
			JButton simulate = new JButton("simulate");
			simulate.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Simulation needs at least one chosen effect and a connector. Otherwise the
					// click does nothing.
					if (m_effectTable.getModel().getRowCount() > 0
							&& m_sienaCon != null) {
						m_sienaCon.simulate(
								((EffectTableModel) m_effectTable.getModel())
										.getAllEffects(), getN3(),
								m_maxlike.isSelected(), m_dyadStats.isSelected());
					}
				};
			});

			JPanel buttonPane = new JPanel(new GridBagLayout());
			GridBagConstraints d = new GridBagConstraints();
			d.gridx = 1;
			d.gridy = 1;
			d.weightx = 1.0;
			d.weighty = 1.0;
			// The glue takes all extra width, so the buttons after it are pushed to the right.
			buttonPane.add(Box.createGlue(), d);
			d.weightx = 0.0;
			d.gridx++;
			buttonPane.add(simulate, d);
			d.gridx++;
			buttonPane.add(estimate, d);
			c.gridx = 1;
			c.gridy = 4;
			p.add(buttonPane, c);
		}

		return p;
	}

	/**
	 * Creates the panel specifically for the analysis of effect size.
	 * 
	 * @return The panel specifically for the analysis of effect size.
	 */
	private JPanel createPanelEffectSize() {
		JPanel newPanel = new JPanel();
		newPanel.setLayout(new GridBagLayout());

		JButton apply = new JButton("apply");
		apply.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
			}
		});
		JPanel moeglichkeitPanel = new JPanel(new BorderLayout());
		m_groupList = new JList<>();
		moeglichkeitPanel.add(m_groupList);
		m_groupList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		newPanel.add(m_groupList);

		JRadioButton selectedBy = new JRadioButton();
		selectedBy.setSelected(true);
		selectedBy.setText("by node selected");

		JRadioButton byAttr = new JRadioButton();
		byAttr.setSelected(false);
		byAttr.setText("by node attribute (in first observation)");

		return newPanel;
	}

	/**
	 * Creates the panel specifically for the Objective Function.
	 * 
	 * @return The panel specifically for the Objective Function.
	 */
	private JPanel createPanelVisualizeObjectFunction() {
		JPanel newPanel = new ObjectiveFunctionPanel();

		return newPanel;
	}

	/**
	 * Creates the panel specifically for the Analysis of Inhomogeneity.
	 * 
	 * @return The panel specifically for the Analysis of Inhomogeneity.
	 */
	private JPanel createPanelInhomogeneity() {
		JPanel panel = new JPanel();
		JButton apply = new JButton("apply");
		apply.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The task is started only when at least one effect has been chosen.
				if (m_effectTable.getModel().getRowCount() > 0) {
					new IndividualFitTask(m_sienaCon,
							((EffectTableModel) m_effectTable.getModel())
									.getAllEffects(), getN3()).executeTask();
				}
			}
		});

		panel.add(apply);
		return panel;
	}

	/**
	 * Creates the panel which allows the user to create groups from custom node
	 * selections.
	 * 
	 * @return The panel which allows the user to create groups from custom node
	 *         selections.
	 */
	private JPanel panelGrouping() {
		final JPanel p = new JPanel(new GridBagLayout());
		p.setBorder(BorderFactory
				.createTitledBorder("Create grouping attribute with selected nodes"));
		p.setBorder(BorderFactory.createEmptyBorder(10, 5, 10, 5));
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(5, 5, 5, 5);
		c.anchor = GridBagConstraints.CENTER;
		c.fill = GridBagConstraints.BOTH;
		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 4;
		c.gridheight = 6;
		c.weightx = 2.0;
		c.weighty = 2.0;
		// The list model is bound to the group manager of the network collection that is active
		// when this panel is built.
		GroupManager groupManager = SienaConnector.getInstance()
				.getActiveNetworkCollection().getGroupManager();
		m_groupingList = new JList<>(groupManager.getListModel());
		m_groupingList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		m_groupingList.setLayoutOrientation(JList.VERTICAL);
		m_groupingScrollPane = new JScrollPane(m_groupingList);
		p.add(m_groupingScrollPane, c);
		m_groupingList.addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				Object selected = m_groupingList.getSelectedValue();
				// the selection is empty after a grouping was deleted
				if (selected != null) {
					m_nameField.setText(selected.toString());
				}
			}

		});
		JList groupId = new JList();
		c.gridx = 4;
		c.gridy = 0;
		c.gridwidth = 2;
		c.gridheight = 1;
		c.weightx = 4.0;
		c.weighty = 2.0;

		p.add(groupId, c);

		JButton create = new JButton("create grouping");
		JButton deleteGroup = new JButton("delete grouping");
		JButton showGroup = new JButton("show group");

		create.setToolTipText("Creates a group from the currently selected nodes.");
		deleteGroup.setToolTipText("Deletes the currently selected grouping.");
		showGroup
				.setToolTipText("Group nodes of the currently selected group are shown in network copies.");
		c.gridy++;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.weightx = 0.;
		c.weighty = 0.;

		c.gridy++;
		p.add(create, c);
		c.gridy++;
		p.add(deleteGroup, c);
		c.gridy++;
		p.add(showGroup, c);
		create.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				createGroupingButton();
			}
		});
		deleteGroup.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				deleteGroupingButton();
			}
		});

		showGroup.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				showGroupingButton();
			}
		});
		c.gridy++;

		c.gridy++;
		c.gridx--;
		c.gridwidth = 1;
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.EAST;
		p.add(new JLabel("name"), c);
		m_nameField = new JTextField("group name");
		c.fill = GridBagConstraints.BOTH;
		c.gridx++;
		p.add(m_nameField, c);
		return p;
	}

	/**
	 * Creates a grouping named by the name field and selects it in the grouping list.
	 */
	final void createGroupingButton() {
		// The group manager is looked up again on each click, so the collection active at that
		// moment is used.
		GroupManager groupManager = SienaConnector.getInstance()
				.getActiveNetworkCollection().getGroupManager();
		String name = m_nameField.getText();
		if (name != null) {
			groupManager.createGroup(name);
			// Selecting the new group also scrolls to it. The selection listener then copies its
			// name into the name field.
			m_groupingList.setSelectedValue(
					groupManager.getGroupByName(name), true);
		}
	}

	/**
	 * Deletes the grouping currently selected in the grouping list.
	 */
	final void deleteGroupingButton() {
		GroupManager groupManager = SienaConnector.getInstance()
				.getActiveNetworkCollection().getGroupManager();
		groupManager.deleteGroup((String) m_groupingList.getSelectedValue());
	}

	/**
	 * Shows the selected group in network copies. It does nothing when no group is selected.
	 */
	final void showGroupingButton() {
		GroupManager groupManager = SienaConnector.getInstance()
				.getActiveNetworkCollection().getGroupManager();
		// The grouping list entries are cast to String, so the list model is expected to hold
		// names.
		String selected = (String) m_groupingList.getSelectedValue();
		if (selected != null) {
			groupManager.showGroup(selected);
		}
	}

	/**
	 * Creates the panel that allows the user to choose effects. The main panels
	 * are the panel with the available and selected effects and the panel with
	 * options as presented by the method creatOptionPanel().
	 * 
	 * @return The panel that allows the user to choose effects.
	 */
	private JPanel createEffectPanel() {
		final JPanel newPanel = new JPanel();
		JPanel listPanel = new JPanel(new BorderLayout());
		JPanel tablePanel = new JPanel(new BorderLayout());
		JScrollPane listSP = new JScrollPane(listPanel);
		JScrollPane tableSP = new JScrollPane(tablePanel);

		newPanel.setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();

		/*
		 * start of list panel
		 */
		c.fill = GridBagConstraints.BOTH;
		c.anchor = GridBagConstraints.CENTER;
		c.gridy = 0;
		c.gridx = 0;
		// gridheight 0 is GridBagConstraints.REMAINDER, so the effect list spans every remaining
		// row, reaching down beside both the table and the option panel below it.
		c.gridheight = 0;
		c.weightx = 0.6;
		c.weighty = 1;

		m_effectList = new JList();
		m_effectList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		m_effectList.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent event) {
				// Intermediate events during a drag are skipped, so the hint is updated once per
				// final selection.
				if (!event.getValueIsAdjusting()) {
					effectSelectionChange(true);
				}
			}
		});
		listPanel.add(m_effectList);
		newPanel.add(listSP, c);

		/*
		 * start of arrow panel
		 */
		c.fill = GridBagConstraints.NONE;
		c.gridy = 0;
		c.gridx = 1;
		c.gridheight = 1;
		c.weighty = 0.;
		c.weightx = 0.;

		JButton okButton = new JButton(">>");
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				toTable();
			}
		});

		JButton backButton = new JButton("<<");
		backButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				toList();
			}
		});
		JPanel arrowPanel = new JPanel(new BorderLayout());

		arrowPanel.add(okButton, BorderLayout.NORTH);
		arrowPanel.add(backButton, BorderLayout.SOUTH);
		newPanel.add(arrowPanel, c);

		/*
		 * start of table panel
		 */
		c.fill = GridBagConstraints.BOTH;
		c.gridy = 0;
		c.gridx = 2;
		c.gridheight = 1;
		c.weighty = 1.;
		c.weightx = 0.4;
		m_effectTable = new JTable();
		m_effectTable.getSelectionModel().addListSelectionListener(
				new ListSelectionListener() {
					public void valueChanged(ListSelectionEvent event) {
						// Same as for the list: only the settled table selection updates the hint.
						if (!event.getValueIsAdjusting()) {
							effectSelectionChange(false);
						}
					}
				});
		tablePanel.add(m_effectTable.getTableHeader(), BorderLayout.PAGE_START);
		tablePanel.add(m_effectTable, BorderLayout.CENTER);
		newPanel.add(tableSP, c);

		/*
		 * start of option panel. This panel includes several panels which all
		 * add options for algorithm settings.
		 */
		c.fill = GridBagConstraints.BOTH;
		// The option panel goes in the second row under the effect table, in the same column.
		c.gridy = 1;
		c.gridx = 2;
		c.gridheight = 1;
		c.weighty = 0.;
		c.weightx = 0.2;
		JPanel optionPanel = createOptionPanel();
		newPanel.add(optionPanel, c);
		return newPanel;
	}

	/**
	 * The effect with the hint of the selected effect changes.
	 * 
	 * @param isListSelectionChange
	 *            Is true if the selection in the list of available effects was
	 *            the one that changed.
	 */
	final void effectSelectionChange(boolean isListSelectionChange) {
		if (isListSelectionChange) {
			if (!m_effectList.isSelectionEmpty()) {
				// Clearing the other component's selection fires that component's listener. There
				// the selection is now empty, so its branch does nothing and the two listeners do
				// not keep clearing each other. Only one selection exists at a time.
				m_effectTable.clearSelection();
				m_effectHint.setText(((Effect) m_effectList.getSelectedValue())
						.getHint());
			}
		} else {
			if (!m_effectTable.getSelectionModel().isSelectionEmpty()) {
				m_effectList.clearSelection();
				int r = m_effectTable.getSelectedRow();
				Effect e = ((EffectTableModel) m_effectTable.getModel())
						.getEffect(r);
				m_effectHint.setText(e.getHint());
			}
		}
	}

	/**
	 * Method for the button which moves effects from the available effects list
	 * to the table which holds the effects which shall be used for estimation.
	 */
	final void toTable() {
		if (!m_effectList.isSelectionEmpty()) {
			Effect effectSelected = (Effect) m_effectList.getSelectedValue();
			// The effect is flagged as included before it enters the table. It is removed from the
			// list only after it has been added.
			effectSelected.setInclude(true);
			((EffectTableModel) m_effectTable.getModel()).addEffect(
					effectSelected, false);
			((DefaultListModel) m_effectList.getModel())
					.remove(m_effectList.getSelectedIndex());
		}
		// A single space rather than empty text keeps the hint label at one text line's height.
		m_effectHint.setText(" ");
	}

	/**
	 * Method for the button which moves effects from the chosen effects list in
	 * the table back to the list of available effects.
	 */
	final void toList() {
		if (!m_effectTable.getSelectionModel().isSelectionEmpty()) {
			Effect effectSelected = ((EffectTableModel) m_effectTable
					.getModel()).getEffect(m_effectTable.getSelectedRow());
			effectSelected.setInclude(false);
			// Linear search for the first list element that does not compare smaller than the
			// returned effect. The list is kept sorted this way. For example, with [A, C] and B
			// returned, the loop stops at i = 1. On an empty list it stops at i = 0, which equals
			// the size, so the effect is appended.
			int i = -1;
			do {
				i++;
			} while (i < m_effectList.getModel().getSize()
					&& effectSelected.compareTo(m_effectList.getModel()
							.getElementAt(i)) > 0);
			// When i reached the size, every element compares smaller, so the effect goes at the
			// end.
			if (i != m_effectList.getModel().getSize()) {
				((DefaultListModel) m_effectList.getModel()).insertElementAt(
						effectSelected, i);
			} else {
				((DefaultListModel) m_effectList.getModel())
						.addElement(effectSelected);
			}
			((EffectTableModel) m_effectTable.getModel())
					.removeEffect(m_effectTable.getSelectedRow());
		}
		m_effectHint.setText(" ");
	}

	/**
	 * Sets the remaining effects and the included ones into the individual GUI
	 * elements. The effects are sorted first.
	 * 
	 * @param effectList
	 *            A list with the Effect objects with the individual effect
	 *            settings.
	 */
	public void setEffects(List effectList) {
		DefaultListModel m = new DefaultListModel();
		EffectTableModel tableModel = new EffectTableModel();

		// Sorting here puts the available list in compareTo order, which the insertion search in
		// toList() depends on. Every element must be an Effect, or the cast in the loop fails.
		Collections.sort(effectList);
		for (Iterator i = effectList.iterator(); i.hasNext();) {
			Effect tmpEffect = (Effect) i.next();

			if (tmpEffect.isSetInclude()) {
				// an dieser stelle nur bei den included
				tableModel.addEffect(tmpEffect, true);
			} else {
				m.addElement(tmpEffect);
			}

		}

		m_effectList.setModel(m);
		m_effectTable.setModel(tableModel);
		// Column widths are reapplied because setModel rebuilds the table's columns.
		setColumnsSize(m_effectTable);

	}

	/**
	 * Fixes the widths of the effect table columns after a new model is set.
	 */
	private void setColumnsSize(JTable table) {
		// One width per table column. -1 leaves that column free; the others are pinned by equal
		// min and max widths. The widths are applied only when the table has exactly seven
		// columns.
		int[] width = new int[] { -1, 100, 90, 80, 80, 40, 40 };

		if (table.getColumnModel().getColumnCount() == width.length) {
			for (int i = 0; i < width.length; i++) {
				if (width[i] != -1) {
					table.getColumnModel().getColumn(i).setMaxWidth(width[i]);
					table.getColumnModel().getColumn(i).setMinWidth(width[i]);
				}
			}
		}
	}

	/**
	 * The method which starts the actual calculation steps in RSIENA. Collects
	 * info about the options and begins the fitting process.
	 */
	private void calculate() {
		// Nothing is started without at least one chosen effect and a connector.
		if (m_effectTable.getModel().getRowCount() > 0 && m_sienaCon != null) {
			m_sienaCon.calculate(
					((EffectTableModel) m_effectTable.getModel())
							.getAllEffects(), m_nSub.getValue(), getN3(),
					m_standartInits.isSelected(), m_dyadStats.isSelected(),
					m_maxlike.isSelected());
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see de.caldenia.gui.AbstractDialog#createButtonComponent()
	 */
	protected JComponent createButtonComponent() {
		// In developer mode the estimate and simulate buttons live in the option panel instead.
		if (Mediator.DEVEL_MODE) {
			return createButtonPane(8);
		} else {
			JButton estimate = new JButton("estimate");
			estimate.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					doApply();
				}
			});
			JButton simulate = new JButton("simulate");
			simulate.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					if (m_effectTable.getModel().getRowCount() > 0
							&& m_sienaCon != null) {
						m_sienaCon.simulate(
								((EffectTableModel) m_effectTable.getModel())
										.getAllEffects(), getN3(),
								m_maxlike.isSelected(), m_dyadStats.isSelected());
					}
				};
			});

			JPanel buttonPane = new JPanel(new GridBagLayout());
			GridBagConstraints c = new GridBagConstraints();
			c.gridx = 1;
			c.gridy = 1;
			c.weightx = 1.0;
			c.weighty = 1.0;
			// The glue takes all extra width, which right-aligns simulate and estimate.
			buttonPane.add(Box.createGlue(), c);
			c.weightx = 0.0;
			c.gridx++;
			buttonPane.add(simulate, c);
			c.gridx++;
			buttonPane.add(estimate, c);
			return buttonPane;
		}

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see de.caldenia.gui.AbstractDialog#createDialogComponent()
	 */
	protected JComponent createDialogComponent() {
		JPanel contentPane = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();

		JPanel attrPanel = createEffectPanel();
		c.fill = GridBagConstraints.BOTH;
		c.gridx = 0;
		c.gridy = 0;
		c.weighty = 1.0;
		c.weightx = 1.0;
		contentPane.add(attrPanel, c);

		c.gridx = 0;
		c.gridy = 1;
		c.weightx = 1.0;
		c.weighty = 0.0;
		c.fill = GridBagConstraints.HORIZONTAL;
		m_effectHint = new JLabel(" ");
		JPanel h = new JPanel(new BorderLayout());
		h.add(m_effectHint, BorderLayout.LINE_START);
		h.setBorder(BorderFactory.createEmptyBorder(3, 5, 3, 5));
		contentPane.add(h, c);
		

		// The minimum size keeps the content from shrinking below the dialog's own size.
		contentPane.setMinimumSize(DIALOG_SIZE);
		contentPane.setSize(DIALOG_SIZE);

		return contentPane;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see de.caldenia.gui.AbstractDialog#doApply()
	 */
	protected void doApply() {
		calculate();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see de.caldenia.gui.AbstractDialog#doReset()
	 */
	protected void doReset() {

	}

	/**
	 * This method calculates the convenience number for R, of how often the
	 * simulated numbers are generated for calculating expectations from the
	 * options set by the user.
	 * 
	 * @return The convenience value, which could be 100,500,1000 or 4000
	 *         depending on the setting in the gui.
	 */
	public int getN3() {
		int calculatedNum;

		// Maps the phase 3 slider position to the value passed to R: 0 gives 100, 1 gives 500, 2
		// gives 1000 and 3 gives 4000. The slider range 0..3 keeps the default branch unreached.
		switch (m_n3.getValue()) {
		case 0:
			calculatedNum = 100;
			break;
		case 1:
			if (m_maxlike.isSelected()) {
				calculatedNum = 500;
			} else {
				calculatedNum = 500;
			}
			break;
		case 2:
			calculatedNum = 1000;
			break;
		case 3:
			calculatedNum = 4000;
			break;
		default:
			calculatedNum = 1000;
			break;
		}

		return calculatedNum;
	}

	/**
	 * This method returns the number of subphases the algorithm should use.
	 * 
	 * @return The number of Subphases as set in the gui.
	 */
	public int getNSub() {
		return m_nSub.getValue();
	}

	@Override
	public void dispose() {
		int decision = JOptionPane.showConfirmDialog(this,
				"Save RSiena output files?", "save output files",
				JOptionPane.YES_NO_OPTION);

		// The RSiena log is expected at <project path>/<project name>.out.
		String sienaPath = (m_sienaCon.getProjectPath() + File.separator
				+ m_sienaCon.getProjectName() + ".out");
		File sienaLog = new File(sienaPath);
		if (decision == JOptionPane.YES_OPTION) {
			FileChooser siena = FileChooserFactory.getChooser(
					FileChooser.Mode.SAVE, null);
			NewExtensionFileFilter sienaFilter = new NewExtensionFileFilter(
					"siena log (.out)", "out");
			siena.addChoosableFileFilter(sienaFilter);
			siena.setFileFilter(sienaFilter);
			siena.setAdjustExtensionOnApproval(true);
			siena.setConfirmOverwritingOnApproval(true);

			FileChooser.Result option = siena.showDialog(this);
			if (option == FileChooser.Result.APPROVE) {
				File toFile = siena.getSelectedFile();
				try {
					copyFile(sienaLog, toFile);
					// The temporary log is removed only when the chosen destination is a different
					// path. If the user picks the log file itself, deleting it would remove the saved
					// copy.
					if (!sienaLog.getAbsolutePath().equals(
							toFile.getAbsolutePath())) {
						sienaLog.delete();
					}
				} catch (IOException ex) {
					JOptionPane.showMessageDialog(null,
							"Could not save siena ouput file in "
									+ toFile.getAbsolutePath() + ".",
							"file save error", JOptionPane.ERROR_MESSAGE);
					ex.printStackTrace();
				}
			} else {
				// Cancelling the chooser is treated like answering no, so the log is discarded.
				sienaLog.delete();
			}
		} else {
			sienaLog.delete();
		}

		// The fit buttons are removed and the card re-enabled before the dialog itself is
		// disposed.
		m_sienaCon.getSienaCard().removeFitButtons();
		m_sienaCon.getSienaCard().setEnabled(true);
		super.dispose();
	}

	private void copyFile(File sourceFile, File destFile) throws IOException {
		// REPLACE_EXISTING is needed because the chooser already confirmed overwriting. Without
		// it, Files.copy throws when the target exists.
		Files.copy(sourceFile.toPath(), destFile.toPath(),
				StandardCopyOption.REPLACE_EXISTING);
	}

	/**
	 * @return The effect table which keeps the Effect objects, which will be
	 *         used by the algorithm.
	 */
	public JTable getEffectTable() {
		return m_effectTable;
	}
}
