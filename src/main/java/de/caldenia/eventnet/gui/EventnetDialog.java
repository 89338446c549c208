/*
 * Binds Swing controls to the shared EventnetConfigurationManager: most controls write their value
 * into the manager as soon as they change, and updateTime reads the manager's previews back into
 * the labels. createEvents has the manager parse the events and fills in its proposed start and
 * end times. updateTables rebuilds the weight function table and the statistics list from the
 * manager's current event types and attributes. doApply reads the typed numbers and the chosen
 * statistics, replaces the statistics added by an earlier apply, and runs processEventNetwork,
 * closing the dialog only when it succeeds.
 */
package de.caldenia.eventnet.gui;

import de.caldenia.eventnet.EventnetConfigurationManager;
import de.caldenia.eventnet.transformation.statistics.DyadWeight;
import de.caldenia.eventnet.transformation.statistics.Statistic;
import de.caldenia.gui.AbstractDialog;
import de.caldenia.gui.window.CaldeniaWindow;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * Configures the event network of the event list just read (see {@link EventnetConfigurationManager}):
 * which columns hold source, target, time, type and weight, how time is given, the events' time
 * span and the snapshot interval, the link attributes with their half-times, the weight function of
 * each event type on each attribute, and optionally a statistics table. "create networks" then
 * fills the network being read and the further snapshots, all in one network collection.
 */
public class EventnetDialog extends AbstractDialog {

	private static final long serialVersionUID = 1L;

	/**
	 * The singleton shared with the rest of eventnet; column, time, attribute and weight function
	 * settings live there, while the text fields here are read only on apply.
	 */
	private final EventnetConfigurationManager m_manager;

	/**
	 * One box each for source, target, time, type and weight, in the order of the names array
	 * built in createDialogComponent.
	 */
	private final JComboBox[] m_columns = new JComboBox[5];
	private final JCheckBox m_calendar = new JCheckBox("time given by calendar");
	private final JComboBox m_dateFormat = new JComboBox(EventnetConfigurationManager.TIME_FORMAT_PROPOSALS);
	private final JLabel m_datePreview = new JLabel();
	private final JComboBox m_timeUnit;
	private final JTextArea m_timePreview = new JTextArea(3, 20);
	private final JLabel m_eventInfo = new JLabel("no events created yet");
	private final JTextField m_start = new JTextField(12);
	private final JTextField m_end = new JTextField(12);
	private final JTextField m_interval = new JTextField("1", 6);
	private final JTextField m_attributeName = new JTextField("weight", 10);
	private final JTextField m_halfTime = new JTextField("0", 6);
	private final JTable m_weightTable = new JTable();
	private final JList m_statistics = new JList();
	private final JCheckBox m_writeTable = new JCheckBox("write statistics table to");
	private final JTextField m_tableFile = new JTextField("statistics.csv", 16);
	/**
	 * Names of the statistics that the last apply gave the manager, so that a later apply can
	 * remove them before adding the new selection.
	 */
	private final List m_addedStatistics = new ArrayList();

	public EventnetDialog(CaldeniaWindow window) {
		super("eventnetdialog", window);
		m_manager = EventnetConfigurationManager.getInstance();
		// Built here rather than as a field initializer because it needs m_manager to be set
		// first.
		m_timeUnit = new JComboBox(m_manager.getTimeUnitProposals());
		setModal(true);
		initDialog();
	}

	@Override
	protected JComponent createDialogComponent() {
		JPanel content = new JPanel();
		content.setLayout(new BoxLayout(content, BoxLayout.Y_AXIS));
		content.setBorder(getSmallEmptyBorder());

		JPanel columns = titled(new JPanel(new GridBagLayout()), "columns of the event list");
		String[] labels = m_manager.getColumnLabelsWithImplied();
		String[] names = { EventnetConfigurationManager.EVENT_COMPONENT_NAME_SOURCE,
				EventnetConfigurationManager.EVENT_COMPONENT_NAME_TARGET,
				EventnetConfigurationManager.EVENT_COMPONENT_NAME_TIME,
				EventnetConfigurationManager.EVENT_COMPONENT_NAME_TYPE,
				EventnetConfigurationManager.EVENT_COMPONENT_NAME_WEIGHT };
		for (int i = 0; i < names.length; i++) {
			final String component = names[i];
			m_columns[i] = new JComboBox(labels);
			// a column named like the component is taken, else source and target are the first two
			int preset = i < 2 && labels.length > i + 1 ? i + 1 : 0;
			// Starts at 1, so label 0 is never chosen by name; if several labels match, the last
			// one wins. For example, with four labels source presets to 1 and target to 2, while a
			// label "Time" at index 3 makes time preset to 3.
			for (int j = 1; j < labels.length; j++) {
				if (labels[j].equalsIgnoreCase(component)) {
					preset = j;
				}
			}
			m_columns[i].setSelectedIndex(preset);
			// The manager gets the preset directly because the box's listener is added only
			// afterwards, so setSelectedIndex does not trigger it.
			m_manager.setColumnIndex(component, labels[preset]);
			final JComboBox box = m_columns[i];
			box.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					m_manager.setColumnIndex(component, (String) box.getSelectedItem());
					// A different column changes the values that the date and time previews show.
					updateTime();
				}
			});
			addRow(columns, component.toLowerCase(), m_columns[i]);
		}
		content.add(columns);

		JPanel time = titled(new JPanel(new GridBagLayout()), "time");
		m_dateFormat.setEditable(true);
		m_timeUnit.setEditable(true);
		ActionListener timeListener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				updateTime();
			}
		};
		m_calendar.addActionListener(timeListener);
		m_dateFormat.addActionListener(timeListener);
		m_timeUnit.addActionListener(timeListener);
		addRow(time, "", m_calendar);
		addRow(time, "date format", m_dateFormat);
		addRow(time, "preview", m_datePreview);
		addRow(time, "time unit", m_timeUnit);
		m_timePreview.setEditable(false);
		addRow(time, "times in the list", m_timePreview);
		JButton create = new JButton("create events");
		create.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				createEvents();
			}
		});
		// The button takes the label cell, so the event count appears next to it.
		addRow(time, create, m_eventInfo);
		addRow(time, "start time", m_start);
		addRow(time, "end time", m_end);
		addRow(time, "snapshot interval (time units)", m_interval);
		content.add(time);

		JPanel attributes = titled(new JPanel(new BorderLayout()), "link attributes and weight functions");
		JPanel add = new JPanel();
		add.add(new JLabel("attribute"));
		add.add(m_attributeName);
		add.add(new JLabel("half-time"));
		add.add(m_halfTime);
		JButton addButton = new JButton("add");
		addButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				addAttribute();
			}
		});
		add.add(addButton);
		JButton removeButton = new JButton("remove");
		removeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Removes by the name in the text field, not by a table selection; nothing happens
				// in the dialog if no attribute has that name, apart from the rebuilt tables.
				m_manager.removeLinkAttribute(m_attributeName.getText().trim());
				updateTables();
			}
		});
		add.add(removeButton);
		attributes.add(add, BorderLayout.NORTH);
		JScrollPane tableScroll = new JScrollPane(m_weightTable);
		tableScroll.setPreferredSize(new Dimension(460, 90));
		attributes.add(tableScroll, BorderLayout.CENTER);
		content.add(attributes);

		JPanel statistics = titled(new JPanel(new BorderLayout()), "statistics table");
		JPanel file = new JPanel();
		file.add(m_writeTable);
		file.add(m_tableFile);
		statistics.add(file, BorderLayout.NORTH);
		m_statistics.setVisibleRowCount(3);
		statistics.add(new JScrollPane(m_statistics), BorderLayout.CENTER);
		content.add(statistics);

		// Run once all components exist, so the first previews and tables reflect the manager's
		// state.
		updateTime();
		updateTables();
		return content;
	}

	private static void addRow(JPanel panel, String label, JComponent component) {
		addRow(panel, new JLabel(label), component);
	}

	/** Adds a row to a panel with GridBagLayout: the left component, then the right one filling the row. */
	private static void addRow(JPanel panel, JComponent left, JComponent right) {
		GridBagConstraints c = new GridBagConstraints();
		// Each row adds two components, so with four already in the panel the new row is row 2;
		// this holds only while components are added solely through addRow.
		c.gridy = panel.getComponentCount() / 2;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(1, 2, 1, 2);
		panel.add(left, c);
		// Set after the left component is added, so only the right one stretches; GridBagLayout
		// keeps its own copy of the constraints at each add.
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1;
		panel.add(right, c);
	}

	private static JPanel titled(JPanel panel, String title) {
		panel.setBorder(BorderFactory.createTitledBorder(title));
		return panel;
	}

	/**
	 * The three settings are pushed before the previews are read, since the manager computes the
	 * previews from them.
	 */
	private void updateTime() {
		m_manager.setTimeGivenByCalendar(m_calendar.isSelected());
		m_manager.setDateFormat((String) m_dateFormat.getSelectedItem());
		m_manager.setTimeUnit((String) m_timeUnit.getSelectedItem());
		m_datePreview.setText(m_manager.getDateFormatPreview());
		m_timePreview.setText(m_manager.getTimePreview());
	}

	private void createEvents() {
		// Makes event creation use the settings shown now, even if no listener has fired since
		// they changed.
		updateTime();
		LinkedList events;
		try {
			events = m_manager.createEdgeEvents();
		} catch (NumberFormatException e) {
			message("A time or weight is not a number: " + e.getMessage());
			return;
		}
		// A null result means the column or date format setup is unusable; an empty list means it
		// was usable but no row yielded an event.
		if (events == null) {
			message("Source and target need their own columns, no two components may share a column,\n"
					+ "and time given by calendar needs a valid date format.");
		} else if (events.isEmpty()) {
			message("No event could be read. Check the columns and the date format.");
		} else {
			// Only filled on success; the user may edit these proposals before creating networks.
			m_start.setText(String.valueOf(m_manager.getStartTimeProposal()));
			m_end.setText(String.valueOf(m_manager.getEndTimeProposal()));
			m_eventInfo.setText(events.size() + " events, from " + m_manager.getStartTimeInfo() + " to "
					+ m_manager.getEndTimeInfo());
		}
		// Runs in every case, since reading events may change the known event types.
		updateTables();
	}

	private void addAttribute() {
		String name = m_attributeName.getText().trim();
		try {
			// An empty name is ignored without a message; a bad half-time shows one, and in both
			// cases the tables are still rebuilt.
			if (name.length() > 0) {
				m_manager.addLinkAttribute(name, Double.parseDouble(m_halfTime.getText().trim()));
			}
		} catch (NumberFormatException e) {
			message("The half-time is not a number.");
		}
		updateTables();
	}

	/** Rebuilds the weight function table and the statistics list after types or attributes changed. */
	private void updateTables() {
		// A new model each time, so the listener below belongs to this model only and leaves with
		// it when the model is replaced.
		final EventnetWeightFunctionTableModel model = new EventnetWeightFunctionTableModel(
				m_manager.getEventTypeNames(), m_manager.getAttributeNames());
		model.addTableModelListener(new TableModelListener() {
			public void tableChanged(TableModelEvent e) {
				// Events for the header row (negative first row) and for column 0 are not
				// forwarded; every other cell edit becomes the weight function of that event type
				// on that attribute.
				if (e.getFirstRow() >= 0 && e.getColumn() > 0) {
					m_manager.setWeightFunction(model.getRowName(e.getFirstRow()), model.getColumnName(e.getColumn()),
							(String) model.getValueAt(e.getFirstRow(), e.getColumn()));
				}
			}
		});
		m_weightTable.setModel(model);
		// Every cell is edited with a combo box of the manager's weight function identifiers.
		m_weightTable.setDefaultEditor(Object.class,
				new DefaultCellEditor(new JComboBox(m_manager.getWeightFunctionIdentifiers())));
		List statistics = new ArrayList();
		String[] attributes = m_manager.getAttributeNames();
		for (int i = 0; i < attributes.length; i++) {
			// Two entries per attribute, one for each flag value, so two attributes give four list
			// entries.
			statistics.add(new DyadWeight(attributes[i], false));
			statistics.add(new DyadWeight(attributes[i], true));
		}
		m_statistics.setListData(statistics.toArray());
		m_statistics.setCellRenderer(new javax.swing.DefaultListCellRenderer() {
			private static final long serialVersionUID = 1L;

			@Override
			public java.awt.Component getListCellRendererComponent(JList list, Object value, int index,
					boolean selected, boolean focus) {
				// Shows the statistic's name instead of its toString.
				return super.getListCellRendererComponent(list, ((Statistic) value).getName(), index, selected, focus);
			}
		});
	}

	private void message(String text) {
		JOptionPane.showMessageDialog(this, text, "eventnet", JOptionPane.WARNING_MESSAGE);
	}

	@Override
	protected JComponent createButtonComponent() {
		JPanel pane = createEmptyButtonPane();
		applyButton = new JButton("create networks");
		applyButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				doApply();
			}
		});
		pane.add(applyButton);
		return createButtonPane(8, pane);
	}

	@Override
	protected void doApply() {
		// With no events yet, one attempt is made to create them; if there are still none,
		// createEvents has already shown why.
		if (m_manager.getNumberOfEvents() == 0) {
			createEvents();
			if (m_manager.getNumberOfEvents() == 0) {
				return;
			}
		}
		try {
			// A failed parse stops the apply with a message, but any value parsed before it has
			// already been set in the manager.
			m_manager.setStartTime(Long.parseLong(m_start.getText().trim()));
			m_manager.setEndTime(Long.parseLong(m_end.getText().trim()));
			m_manager.setSnapshotInterval(Integer.parseInt(m_interval.getText().trim()));
		} catch (NumberFormatException e) {
			message("Start time, end time and snapshot interval must be whole numbers.");
			return;
		}
		m_manager.getNumberOfEventsWithinStartEndTime();
		// Without this, repeated applies after a failed processEventNetwork would give the manager
		// the same statistics again on top of the earlier ones.
		for (Iterator it = m_addedStatistics.iterator(); it.hasNext();) {
			m_manager.removeStatistic((String) it.next());
		}
		m_addedStatistics.clear();
		List selected = m_statistics.getSelectedValuesList();
		for (Iterator it = selected.iterator(); it.hasNext();) {
			Statistic statistic = (Statistic) it.next();
			m_manager.addStatistic(statistic.getName(), statistic);
			m_addedStatistics.add(statistic.getName());
		}
		m_manager.setDoCreateStatisticTable(m_writeTable.isSelected());
		m_manager.setStatisticTableOutfileName(m_tableFile.getText().trim());
		// On failure the dialog stays open so the times or settings can be changed and applied
		// again.
		if (m_manager.processEventNetwork()) {
			dispose();
		} else {
			message("No network could be created from the events between start and end time.");
		}
	}

	@Override
	protected void doReset() {
		// Refreshes the previews and tables from the manager; the text fields keep what was typed.
		updateTime();
		updateTables();
	}
}
