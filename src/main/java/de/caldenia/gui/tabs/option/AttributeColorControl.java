/*
 * Lists each distinct value of a chosen attribute across the active network set as a table row
 * with an include checkbox and a color. sortedValues fixes the rows, assignedColors holds the
 * shown colors, ignoredValues holds unchecked rows, and manualColors keeps colors the user typed
 * in so that later palette regeneration keeps them. update recomputes the rows from network data,
 * may regenerate colors from the ColorBrewer palette, then setValue rebuilds assignedColors and
 * fires the table listeners. The palette is only set through setValue(Map, ColorBrewer), so that
 * call must come before any update that regenerates colors.
 */
package de.caldenia.gui.tabs.option;

import de.caldenia.attributes.AttributeStructure.AttributeCategory;
import de.caldenia.attributes.AttributeStructure.AttributeScope;
import de.caldenia.attributes.NetworkAttribute;
import de.caldenia.base.Mediator;
import de.caldenia.base.Network;
import de.caldenia.collections.NetworkSet;
import de.caldenia.gui.tabs.AttributeFactory;
import de.caldenia.gui.tabs.NetworkSetAwareCaldeniaOptionItem;
import de.caldenia.gui.tabs.option.xml.ColorDeSerializer;
import de.caldenia.gui.tabs.option.xml.MappingDeSerializer;
import de.caldenia.gui.tabs.option.xml.CaldeniaOptionItemDeSerializer;
import de.caldenia.gui.util.AttributeStructureComboBox;
import de.caldenia.visualization.mapping.color.DiscreteColoring;
import de.caldenia.visualization.mapping.gui.tab.ColorTableEditor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

import org.apache.log4j.Logger;
import org.jcolorbrewer.ColorBrewer;

public class AttributeColorControl extends NetworkSetAwareCaldeniaOptionItem {
	
	@SuppressWarnings("unused")
	private static final Logger logger=Logger.getLogger(AttributeColorControl.class);
	
	/**
	 * Formatted value string to Color; this is what the table shows and what getValue copies.
	 */
	final Map assignedColors=new HashMap();
	/**
	 * Colors entered in the color column; they override palette colors on regeneration until
	 * setValue(Map, ColorBrewer) clears them.
	 */
	final Map manualColors=new HashMap();
	/**
	 * Holds a value's color while it is unchecked so that checking it again restores that color.
	 */
	final Map ignoredColors=new HashMap();
	/**
	 * Formatted values whose checkbox is cleared; update keeps only those still among the current
	 * rows.
	 */
	final Set ignoredValues = new HashSet();
	private final JTable table;
	/**
	 * Row order of the table; every row index used by the model and renderers indexes this list.
	 */
	final ArrayList sortedValues=new ArrayList();
	
	/**
	 * Listeners registered through the table model and notified by fireTableListeners.
	 */
	final List listeners = new ArrayList();
	final AttributeColorTableModel model;
	private final ColorTableEditor colorTableEditor;
	/**
	 * Used as a renderer by asking it for its editor component, so color cells look the same
	 * whether or not they are being edited.
	 */
	final ColorTableEditor colorTableRenderer;
	private final JPanel mainPanel;
	/**
	 * Only created in developer mode and null otherwise, which is why setActiveNetworkSet checks
	 * it.
	 */
	AttributeStructureComboBox colorScheme;
	protected AttributeFactory attribute;
	
	// palette for automatically assigned colors
	private ColorBrewer colorBrewer;
	
	/*color for ignored values*/
	private Color ignoredColor;
	/**
	 * When true, ignored values keep ignoredColor in assignedColors; when false, getValue drops
	 * them and the table shows "(ignored)".
	 */
	boolean useIgnoredColor=true;
	
	/*the default value for the current attribute (useful for discarding it)*/
	private Object defaultValue;
	private Color defaultColor=Color.GRAY;
	/**
	 * When true, setValue forces the attribute's default value into ignoredValues.
	 */
	private boolean useDefaultColor;

	/*makes sure that the colors are auto-created on the first update*/
	private boolean isFirst = true;

	/*amount of currently ignored values*/
	private int amountIgnored = 0;
	
	public AttributeColorControl(){
		mainPanel=new JPanel(new BorderLayout());
		
		model=new AttributeColorTableModel(this);
		table=new JTable(model);
		colorTableEditor=new ColorTableEditor();
		colorTableRenderer=new ColorTableEditor();
		table.setDefaultEditor(Color.class,colorTableEditor);
		table.setDefaultRenderer(Color.class,new AttributeColorTableRenderer(this));
		table.setDefaultRenderer(Boolean.class,new AttributeSelectionTableRenderer(this));
		// The checkbox editor gets the row's value as its text, so the value label stays visible
		// while the cell is being edited.
		table.setDefaultEditor(Boolean.class, new DefaultCellEditor(new JCheckBox()){
			/**
			 * overwrites the cell editor to add text to the check boxes for
			 * discretisation selection.
			 */
			@Override
			public Component getTableCellEditorComponent(JTable table,
														 Object input, boolean isSelected, int row, int column) {
				JCheckBox c=(JCheckBox)super.getTableCellEditorComponent(table,input,isSelected,row,column);
				c.setText((String)sortedValues.get(row));
				return c;
			}
			
		});
		
		JScrollPane pane=new JScrollPane(table);
		mainPanel.add(pane);
		table.setPreferredScrollableViewportSize(TableOptionItem.MINIMUM_TABLE_SIZE);
		// create the panel for assigning a color map to the attribute
		if (Mediator.DEVEL_MODE) {
			createColorSchemePanel();
		}
	}
	
	/**
	 * create the color scheme panel.
	 */
	protected void createColorSchemePanel() {
		JPanel colorAttr=new JPanel(new BorderLayout());
		mainPanel.add(colorAttr,BorderLayout.SOUTH);
		// Offers network-scope text attributes that appear in any network of the set, not only
		// those shared by all of them.
		colorScheme = new AttributeStructureComboBox(AttributeScope.NETWORK, false, AttributeCategory.Text) {
			protected Set getCommonAttributes(NetworkSet networks) {
				return networks.getDistinctAttributes(AttributeScope.NETWORK);
			}
		};
		colorScheme.setToolTip("<html>color scheme is an network attribute of the format:<br> value1:255,0,0;value2,0,255,255;...</html>");
		colorAttr.add(new JLabel("color map attribute"),BorderLayout.LINE_START);
		colorAttr.add(colorScheme.getComponent(),BorderLayout.CENTER);
		
		JPanel loadSaveJpn=new JPanel(new BorderLayout());
		JButton load=new JButton("load");
		JButton save=new JButton("save");
		loadSaveJpn.add(load,BorderLayout.LINE_START);
		loadSaveJpn.add(save,BorderLayout.LINE_END);
		colorAttr.add(loadSaveJpn,BorderLayout.LINE_END);
		
		// reset
		JPanel resetJpn=new JPanel(new BorderLayout());
		JButton reset=new JButton("reset");
		resetJpn.add(reset,BorderLayout.LINE_END);
		colorAttr.add(resetJpn,BorderLayout.SOUTH);
		
		// Reads each network's attribute as "value:r,g,b,a;...": "A:255,0,0,255;B:0,0,255,128"
		// puts opaque red for A and blue with alpha 128 for B straight into assignedColors. This
		// leaves ignoredValues unchanged. If a network's string fails to parse, the entries read
		// before the error stay, and a dialog appears for that network.
		load.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				
				final AttributeFactory af = colorScheme.getValue();
				Map newMap=assignedColors;
				Iterator<Network> nwIt=activeNetworkSet.getNetworks().iterator();
				
				while (nwIt.hasNext()) {
					
					final Network network=nwIt.next();
					final NetworkAttribute networkAttribute=(NetworkAttribute)af.getAttribute(network);
					if (networkAttribute==null)
						continue;
					
					try {
						String colorSchemeStr=networkAttribute.getStringNonNull();
						
						String[] values=colorSchemeStr.split(";");
						for (int i=0;i<values.length;i++) {
							String[] pair=values[i].split(":");
							String value=pair[0];
							String[] rgba=pair[1].split(",");
							
							newMap.put(value,new Color(Integer.parseInt(rgba[0]),Integer.parseInt(rgba[1]),Integer.parseInt(rgba[2]),Integer.parseInt(rgba[3])));
							
						}
					} catch (Exception e) {
						JOptionPane.showMessageDialog(null,"parsing of color scheme from network attribute not successful.");
					}
				}
				
				model.fireTableListeners();
			}
		});
		
		// Writes assignedColors in the same format that load reads into every network that has the
		// attribute. The entry order follows HashMap iteration, so it can differ between saves.
		save.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				
				final AttributeFactory af = colorScheme.getValue();
				StringBuilder colorScheme;
				Map newMap=assignedColors;
				Iterator<Network> nwIt=activeNetworkSet.getNetworks().iterator();
				
				while (nwIt.hasNext()) {
					final Network network=nwIt.next();
					final NetworkAttribute networkAttribute=(NetworkAttribute)af.getAttribute(network);
					if (networkAttribute==null)
						continue;
					colorScheme= new StringBuilder();
					boolean start=true;
					for (Iterator it=newMap.entrySet().iterator(); it.hasNext();) {
						if (!start) {
							colorScheme.append(";");
						}
						Entry ent=(Entry)it.next();
						Color color=(Color)ent.getValue();
						colorScheme.append((String)ent.getKey()+":"+color.getRed()+","+color.getGreen()+","+color.getBlue()+","+color.getAlpha());
						start=false;
					}
					networkAttribute.set(colorScheme.toString());
					
				}
				
				model.fireTableListeners();
			}
		});
		
		// Regenerates colors from the palette. Manual colors still override palette entries
		// because the regeneration loop always checks manualColors.
		reset.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				if (activeNetworkSet!=null) {
					update(activeNetworkSet,false);
				}
			}
		});
		
	}
	
	/**
	 * Returns a copy, while getIgnoredValues hands out the live set.
	 */
	public Set getCurrentIgnoredValuesMap() {
		// copy of the ignore values
		return new HashSet(ignoredValues);
	}
	
	@Override
	protected void update(NetworkSet networks) {
		update(networks, true);
	}
	
	// updates the model, all ignored colors will be adjusted to the current selection
	final void update(NetworkSet networks, boolean considerManualColors) {
		
		// With no attribute there are no rows to compute, but listeners still fire so the table
		// redraws.
		if (attribute==null) {
			model.fireTableListeners();
			return;
		}
		
		Iterator<Network> nwIt;
		// Each network overwrites defaultValue, so the last network in iteration order decides it.
		// The loop reads activeNetworkSet, not the networks argument.
		if (activeNetworkSet!=null) {
			nwIt=activeNetworkSet.getNetworks().iterator();
			
			while (nwIt.hasNext()) {
				Network network=nwIt.next();
				
				defaultValue=attribute.getAttribute(network).getDefaultValue();				
			}
		}
		
		
		Set values = getDistinctAttributeValues(networks);
		// A null value gets no row.
		values.remove(null);
		
		sortedValues.clear();
		for (Object v : values) {
			sortedValues.add(DiscreteColoring.getFormattedString(v));
		}
		// Sorting the entries according to the new semi-numeric sorter
		Collections.sort(sortedValues, new SemiNumericSort());
		// remove ignored values that are not in the new set
		ignoredValues.retainAll(sortedValues);
		
		// Colors are regenerated when manual colors are not to be kept, or on the first call;
		// setUseIgnoredColor and setUseDefaultColor set isFirst again. colCount advances only for
		// included values, so ignored ones use no palette slot. With rows 1,2,3 and 2 ignored, 1
		// gets palette[0] and 3 gets palette[1]. A manually colored value still uses up its slot.
		if (!considerManualColors || isFirst) {
			isFirst=false;
			Color[] currentPalette=colorBrewer.getColorPalette(values.size());
			
			Map colors=new HashMap();
			int colCount=0;
			for (String val : (List<String>) sortedValues) {
				if (ignoredValues.contains(val)) {
					if (useIgnoredColor) {
						colors.put(val,ignoredColor);
					}
				} else {
					if (manualColors.containsKey(val)) {
						colors.put(val,manualColors.get(val));
					} else {
						colors.put(val,currentPalette[colCount]);
					}
					
					colCount++;
				}
				
			}
			setValue(colors);
		}
		
		// Also regenerates whenever the number of ignored values differs from the last count, so
		// the remaining values spread over the palette again.
		if (ignoredValues.size() != amountIgnored) {
			/*
			 * Recolor all values when the amount of ignored values has changed.
			 * The amountIgnored counter makes sure this happens only
			 * when the amount of ignored elements changes.
			 */
			amountIgnored = ignoredValues.size();
			isFirst=false;
			Color[] currentPalette=colorBrewer.getColorPalette(values.size());
			
			Map colors=new HashMap();
			int colCount=0;
			for (String val : (List<String>) sortedValues) {
				if (ignoredValues.contains(val)) {
					if (useIgnoredColor) {
						colors.put(val,ignoredColor);
					}
				} else {
					if (manualColors.containsKey(val)) {
						colors.put(val,manualColors.get(val));
					} else {
						colors.put(val,currentPalette[colCount]);
					}
					
					colCount++;
				}
				
			}
			setValue(colors);
			
		}
		
		// Runs the colors back through setValue so that the default-value and ignore rules apply
		// to every row. A copy is passed because setValue clears assignedColors before it reads
		// the map.
		if (useIgnoredColor && assignedColors.size()>=sortedValues.size()) {
			// only one color per value else this break
			setValue(new HashMap(assignedColors));
		}
		
		model.fireTableListeners();
	}
	
	/**
	 * Get a set containing all distinct values of the {@link #attribute}.
	 */
	protected Set getDistinctAttributeValues(NetworkSet networks) {
		return networks.getDistinctAttributeValues(attribute, false);
	}
	
	/**
	 * A new attribute regenerates colors from the palette instead of keeping the manual colors.
	 */
	public void setAttribute(AttributeFactory attribute) {
		this.attribute=attribute;
		if (activeNetworkSet!=null) {
			update(activeNetworkSet, false);
		}
	}
	
	/**
	 * Ignores events for another scope or another attribute name; a null attributeID counts as a
	 * change to any attribute in the scope.
	 */
	public void attributeValuesChanged(NetworkSet networks,Network network, AttributeScope scope, String attributeID) {
		
		if (attribute==null) {
			return;
		}
		
		// only if a node/edge/... has changed its attributes
		if (scope!=attribute.getScope()) {
			return;
		}
		
		if (attributeID!=null) {
			if (!attributeID.equals(attribute.getName())) {
				return;
			}
		}
		
		update(activeNetworkSet, true);
	}
	
	public void setActiveNetworkSet(NetworkSet networkSet) {
		super.setActiveNetworkSet(networkSet);
		if (colorScheme!=null) {
			colorScheme.setActiveNetworkSet(networkSet);
		}
	}
	
	public JComponent getComponent() {
		return mainPanel;
	}
	
	/**
	 * Returns a copy; ignored values are left out when they do not keep their own color.
	 */
	public Map getValue() {
		
		HashMap map=new HashMap(assignedColors);
		if (!useIgnoredColor) {
			map.keySet().removeAll(ignoredValues);
		}
		return map;
	}

	/**
	 * Installs the palette used by update and drops all manual colors before applying the map.
	 */
	public boolean setValue(Map map, ColorBrewer brewer) {
		this.colorBrewer = brewer;
		manualColors.clear();
		return setValue(map);

	}

	/**
	 * Only current rows are kept, so map entries for other values are dropped. A row with no color
	 * or a null color in the map becomes ignored: rows ["a","b"] with {a:red} give a red and put b
	 * in ignoredValues.
	 */
	public boolean setValue(Map map) {
		assignedColors.clear();
		for (String val : (List<String>) sortedValues) {
			// The default value is matched by its string form against the formatted row value.
			if ((useDefaultColor) && (val.compareTo(defaultValue.toString())==0)) {
				ignoredValues.add(val);
				//todo why separate ignoredColors?
				assignedColors.put(val, ignoredColor);
			} else {
				if (ignoredValues.contains(val)) {
					if (useIgnoredColor) {
						assignedColors.put(val, ignoredColor);
					}
				} else {
					if (!map.containsKey(val) || map.get(val)==null) {
						// no color given for this value, therefore, set it to ignore
						ignoredValues.add(val);	
					} else {
						assignedColors.put(val, map.get(val));	
					}
					
				}
			}

		}

		model.fireTableListeners();
		return true;
	}
	
	public CaldeniaOptionItemDeSerializer getDeSerializer() {
		return new MappingDeSerializer(new ColorDeSerializer());
	}
	
	public ArrayList getSortedValues() {
		return sortedValues;
	}
	
	public Color getIgnoredColor() {
		return ignoredColor;
	}
	
	/**
	 * Changing the ignore color refreshes the table while keeping manual colors.
	 */
	public void setIgnoredColor(Color col){
		ignoredColor=col;
		update(activeNetworkSet);
	}
	
	public boolean isUseIgnoredColor() {
		return useIgnoredColor;
	}
	
	public void setUseIgnoredColor(boolean isSeparate) {
		useIgnoredColor = isSeparate;
		// Forces a palette regeneration on the next update, because ignored values now either use
		// palette slots differently or get no color.
		isFirst = true;
		update(activeNetworkSet);
	}
	
	public Set getIgnoredValues() {
		return ignoredValues;
	}
	
	public boolean isUseDefaultColor() {
		return useDefaultColor;
	}
	
	public Object getDefaultValue() {
		return defaultValue;
	}
	
	/**
	 * Takes the default value out of ignoredValues, then forces a palette regeneration.
	 */
	public void setUseDefaultColor(boolean useDefault) {
		this.useDefaultColor = useDefault;
		for (String val:(Set<String>) ignoredValues) {
			if (val.compareTo(defaultValue.toString())==0) {
				ignoredValues.remove(val);
				// Stops iterating right after the removal, since continuing over a modified
				// HashSet would throw.
				break;
			}
		}
		isFirst=true;
		update(activeNetworkSet);
	}
	
	public boolean setValue(Object val) {
		return setValue((Map)val);
	}
	
	/**
	 * Reads and writes the control's fields directly: column 0 is the include flag, and column 1
	 * is the color from assignedColors.
	 */
	static final class AttributeColorTableModel implements TableModel {

		final AttributeColorControl control;
		
		AttributeColorTableModel(AttributeColorControl control) {
			this.control=control;
		}
		
		public Class getColumnClass(int columnIndex) {
			return columnIndex==0 ? Boolean.class : Color.class;
		}
		
		public int getColumnCount() {
			return 2;
		}
		
		public String getColumnName(int columnIndex) {
			return columnIndex==0 ? "value" : "color";
		}
		
		public int getRowCount() {
			return control.getSortedValues().size();
		}
		
		public Object getValueAt(int rowIndex, int columnIndex) {
			if (columnIndex==0) {
				return !control.ignoredValues.contains(control.getSortedValues().get(rowIndex));
			} else {
				return control.assignedColors.get(control.getSortedValues().get(rowIndex));
			}
		}
		
		/**
		 * Colors can only be edited for included values; the checkbox can always be edited.
		 */
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			if (columnIndex==1) {
				return !control.ignoredValues.contains(control.getSortedValues().get(rowIndex));
			} else {
				return true;
			}
		}
		
		/**
		 * Unchecking a row saves its current color in ignoredColors, and checking it again puts
		 * that color back. A color edit goes into both assignedColors and manualColors so that
		 * later regenerations keep it. update then runs with manual colors kept.
		 */
		public void setValueAt(Object value, int rowIndex, int columnIndex) {
			if (columnIndex == 0) {
				// discrete attributes value is selected or not selected
				if (Boolean.TRUE.equals(value)) {
					String v=(String)control.getSortedValues().get(rowIndex);
					control.ignoredValues.remove(v);

					if (control.useIgnoredColor) {
						Color col=(Color)control.ignoredColors.get(v);
						control.assignedColors.put(v, col);
					}

				} else {
					String v=(String)control.getSortedValues().get(rowIndex);
					control.ignoredValues.add(v);

					if (control.useIgnoredColor) {
						Color col=(Color)control.assignedColors.get(v);
						control.ignoredColors.put(v, col);
					}
				}
			} else {
				control.assignedColors.put(control.getSortedValues().get(rowIndex),(Color)value);
				control.manualColors.put(control.getSortedValues().get(rowIndex),(Color)value);
			}
			control.update(control.activeNetworkSet);
			fireTableListeners();
		}
		
		public void removeTableModelListener(TableModelListener l) {
			control.listeners.remove(l);
		}
		
		public void addTableModelListener(TableModelListener l) {
			control.listeners.add(l);
		}
		
		/**
		 * Each listener gets an event covering the whole table, so every row is redrawn.
		 */
		final void fireTableListeners() {
			for (Iterator it=control.listeners.iterator();it.hasNext();) {
				((TableModelListener)it.next()).tableChanged(new TableModelEvent(this));
			}
		}

	}
	
	/**
	 * When ignored values have no color of their own, their color cell shows a gray "(ignored)"
	 * label in place of a swatch.
	 */
	static final class AttributeColorTableRenderer implements TableCellRenderer {
		
		final AttributeColorControl control;
		
		AttributeColorTableRenderer(AttributeColorControl control) {
			this.control=control;
		}
		
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			
			if (!control.useIgnoredColor && control.ignoredValues.contains(control.getSortedValues().get(row))) {
				JLabel lb=new JLabel("(ignored)");
				lb.setForeground(Color.GRAY);
				return lb;
			}
			
			return control.colorTableRenderer.getTableCellEditorComponent(table,value, isSelected, row, column);
		}
		
	}
	
	/**
	 * Draws a checkbox labeled with the row value, checked unless the value is ignored.
	 */
	static final class AttributeSelectionTableRenderer implements TableCellRenderer {

		final AttributeColorControl control;
		
		AttributeSelectionTableRenderer(AttributeColorControl control) {
			this.control=control;
		}
		
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			String v=(String)control.getSortedValues().get(row);
			JCheckBox checkBox=new JCheckBox(v,!(control.ignoredValues.contains(v)));
			return checkBox;
		}

	}
	
	/**
	 * Example ordering: ["b","10","a","9"] sorts to 9, 10, a, b.
	 */
	public static final class SemiNumericSort implements Comparator {
		/**
		 * Parsing from String to numeric value is seamless, switch to
		 * degraded sort algorithm, when not a valid number:
		 * 1) numeric before string
		 * 2) ordering according to numerical value, if both numeric
		 * 3) ordering according to string, if both strings
		 * @param a String, the number as parameter
		 * @param b String, the number as parameter
		 * @return int
		 */
		public int compare(String a, String b) {
			boolean aIsNumeric = true;
			double tmpA = 0;
			try {
				tmpA = Double.parseDouble(a);
			} catch(NumberFormatException e) {
				aIsNumeric = false;
			}
			boolean bIsNumeric = true;
			double tmpB = 0;
			try {
				tmpB = Double.parseDouble(b);
			} catch(NumberFormatException e) {
				bIsNumeric = false;
			}
			if(aIsNumeric && bIsNumeric) {
				// floating point values
				if(tmpA < tmpB) {
					return -1;
				} else if (tmpA > tmpB) {
					return 1;
				} else {
					return 0;
				}
			} else if(aIsNumeric) {
				// numeric needs to come before string
				return -1;
			} else if(bIsNumeric) {
				// numeric needs to come before string
				return 1;
			} else {
				// alphabetic sort to get some kind of ordering
				return a.compareTo(b);
			}
		}

		/**
		 * Casts to String, so a non-String element throws ClassCastException.
		 */
		@Override
		public int compare(Object o1, Object o2) {
			return this.compare((String)o1, (String)o2);
		}
	}
	
}
