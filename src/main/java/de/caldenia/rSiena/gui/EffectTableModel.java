/*
 * Backs a seven-column Swing table whose rows are Effect objects, kept sorted by Effect.compareTo
 * as they are added. getValueAt turns standard errors and p-values into padded text or into
 * "(tested)" and "(fixed)" markers, chosen from each effect's flags. setValueAt keeps the fix and
 * test flags coupled and fires cell updates for the columns whose text depends on them.
 */
package de.caldenia.rSiena.gui;

import de.caldenia.rSiena.Effect;

import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

public class EffectTableModel extends AbstractTableModel {

	/**
	 * Column indices; getColumnName, getColumnClass and the count of 7 in getColumnCount must
	 * follow this same order.
	 */
	private final int NAME = 0;
	private final int PARAMETER = 1;
	private final int ST_ERROR = 2;
	private final int P_VALUE = 3;
	private final int T_STATISTIC = 4;
	private final int FIX = 5;
	private final int TEST = 6;

	private final ArrayList data = new ArrayList();

	/**
	 * Standard error and p-value are String columns because getValueAt returns formatted text or
	 * markers for them, not numbers.
	 */
	public Class getColumnClass(int c) {
		Class type = String.class;
		switch (c) {
		case NAME:
			type = String.class;
			break;
		case PARAMETER:
			type = Double.class;
			break;
		case ST_ERROR:
			type = String.class;
			break;
		case P_VALUE:
			type = String.class;
			break;
		case T_STATISTIC:
			type = Double.class;
			break;
		case FIX:
			type = Boolean.class;
			break;
		case TEST:
			type = Boolean.class;
			break;
		default:
			break;

		}
		return type;
	}

	public String getColumnName(int x) {
		String name = "";
		switch (x) {
		case NAME:
			name = "effect name";
			break;
		case PARAMETER:
			name = "parameter value";
			break;
		case ST_ERROR:
			name = "standard error";
			break;
		case P_VALUE:
			name = "p-value";
			break;
		case T_STATISTIC:
			name = "t-statistic";
			break;
		case FIX:
			name = "fix";
			break;
		case TEST:
			name = "test";
			break;

		default:
			break;
		}
		return name;
	}

	public int getColumnCount() {
		return 7;
	}

	public int getRowCount() {
		return data.size();
	}

	public Object getValueAt(int x, int y) {
		Object out = null;
		switch (y) {
		case NAME:
			out = ((Effect) data.get(x)).getVName();
			break;

		case PARAMETER:
			out = ((Effect) data.get(x)).getValue();
			break;

		case ST_ERROR:
			if (((Effect) data.get(x)).isSetTest()) {
				out = "       (tested)";
			} else if (((Effect) data.get(x)).isSetFix()) {
				out = "       (fixed)";
			} else {
				Double value = ((Effect) data.get(x)).getStandartError();
				if (value != null) {
					// Pads to a fixed width of 12: seven spaces, the digits, then zeros, cut at 12
					// characters. For 0.5 this gives seven spaces plus "0.500"; for 1.2345678 it
					// gives seven spaces plus "1.234".
					out = ("       " + value.toString() + "000000")
							.substring(0, 12);
				}
			}
			break;

		case P_VALUE:
			if (((Effect) data.get(x)).isSetTest()) {
				Double value = ((Effect) data.get(x)).getPValue();
				if (value != null) {
					// For tested effects, any value from 0.0 up to but not including 0.001 is
					// shown as "< 0.001"; larger values use the same 12-character padding with "
					// (tested)" appended.
					if (!(value >= 0.0 && value < 0.001)) {
						String outBuffer = ("       " + value.toString()
								+ "000000").substring(0, 12);
						out = outBuffer + " (tested)";
					} else {
						out = "   < 0.001 (tested)";
					}
				}
			} else if (((Effect) data.get(x)).isSetFix()) {
				out = "       (fixed)";
			} else {
				Double value = ((Effect) data.get(x)).getPValue();
				if (value != null) {
					// In this untested branch an exact 0.0 is excluded from the "< 0.001" case and
					// is printed as padded digits.
					if (!(value > 0.0 && value < 0.001)) {
						out = ("       " + value.toString() + "000000")
								.substring(0, 12);
					} else {
						out = "   < 0.001";
					}
				}
			}
			break;

		case T_STATISTIC:
			out = ((Effect) data.get(x)).getTStat();
			break;

		case FIX:
			out = ((Effect) data.get(x)).isSetFix();
			break;

		case TEST:
			out = ((Effect) data.get(x)).isSetTest();
			break;
		}
		return out;
	}

	/**
	 * The loop stops at the first element that does not sort before the new effect, so an equal
	 * effect is placed ahead of existing equal ones. Example: for existing [A, C] and new B,
	 * counter stops at 1. Passing suppress as true skips the change event, so callers can add many
	 * effects and refresh once.
	 */
	public void addEffect(Effect effect, boolean suppress) {
		int counter = -1;

		do {
			counter++;
		} while (counter < data.size()
				&& effect.compareTo((Effect) data.get(counter)) > 0);

		// A counter equal to the size means every existing effect sorts before the new one, so it
		// is appended.
		if (counter == data.size()) {
			data.add(effect);
		} else {
			data.add(counter, effect);
		}

		if (!suppress) {
			fireTableDataChanged();
		}
	}

	public Effect getEffect(int row) {
		return (Effect) data.get(row);
	}

	public void removeEffect(int row) {
		data.remove(row);
		this.fireTableDataChanged();

	}

	public boolean isCellEditable(int x, int y) {
		if (y == PARAMETER || y == FIX || y == TEST) {
			return true;
		} else {
			return false;
		}
	}

	public void setValueAt(Object arg, int x, int y) {
		switch (y) {
		case PARAMETER:
			((Effect) data.get(x)).setValue((Double) arg);
			break;

		case FIX:
			// Unchecking fix also clears test, and checking test also sets fix, so a tested effect
			// is always fixed. The cell of the flag changed indirectly is refreshed as well.
			if ((Boolean) arg) {
				((Effect) data.get(x)).setFix((Boolean) arg);
			} else {
				((Effect) data.get(x)).setTest((Boolean) arg);
				((Effect) data.get(x)).setFix((Boolean) arg);
				this.fireTableCellUpdated(x, TEST);

			}
			// Standard error and p-value text depends on both flags, so their cells are refreshed
			// after any flag change.
			this.fireTableCellUpdated(x, ST_ERROR);
			this.fireTableCellUpdated(x, P_VALUE);

			break;

		case TEST:
			if ((Boolean) arg) {
				((Effect) data.get(x)).setTest((Boolean) arg);
				((Effect) data.get(x)).setFix((Boolean) arg);
				this.fireTableCellUpdated(x, FIX);
			} else {
				((Effect) data.get(x)).setTest((Boolean) arg);
			}
			this.fireTableCellUpdated(x, ST_ERROR);
			this.fireTableCellUpdated(x, P_VALUE);

			break;
		}

		this.fireTableCellUpdated(x, y);

	}

	/**
	 * Returns the backing list itself; changes made through it skip the sorted insert and fire no
	 * table events.
	 */
	public ArrayList getAllEffects() {
		return data;
	}

}
