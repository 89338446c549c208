package de.caldenia.gui.tabs;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

import org.apache.commons.lang3.StringEscapeUtils;

/**
 * Warnings a card collects about its parameters before it runs. In the GUI the user confirms
 * them; without a window they are only logged.
 */
public class AlgorithmParameterWarnings {

	private final List<String[]> warnings = new ArrayList<String[]>();

	private final List<String> networks = new ArrayList<String>();

	/**
	 * @param description
	 *          what is wrong
	 * @param attributeName
	 *          the attribute concerned, or null
	 * @param network
	 *          the network concerned, or null
	 * @param consequence
	 *          what happens if the algorithm runs anyway
	 */
	public void addWarning(String description, String attributeName, Object network,
			String consequence) {
		warnings.add(new String[] { description, attributeName, consequence });
		networks.add(network == null ? null : network.toString());
	}

	public boolean isEmpty() {
		return warnings.isEmpty();
	}

	/**
	 * @return the warnings as HTML list items (descriptions may hold HTML, e.g. &lt;em&gt;)
	 */
	public String toHTML() {
		StringBuilder sb = new StringBuilder("<ul>");
		for (int i = 0; i < warnings.size(); i++) {
			String[] w = warnings.get(i);
			sb.append("<li>").append(w[0]);
			if (w[1] != null) {
				sb.append(" (attribute <b>").append(StringEscapeUtils.escapeHtml4(w[1])).append("</b>");
				sb.append(networks.get(i) != null ? ", network " + StringEscapeUtils.escapeHtml4(networks.get(i)) : "").append(")");
			} else if (networks.get(i) != null) {
				sb.append(" (network ").append(StringEscapeUtils.escapeHtml4(networks.get(i))).append(")");
			}
			if (w[2] != null) {
				sb.append(": ").append(w[2]);
			}
			sb.append("</li>");
		}
		return sb.append("</ul>").toString();
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < warnings.size(); i++) {
			String[] w = warnings.get(i);
			sb.append(w[0]);
			if (w[1] != null) {
				sb.append(" [").append(w[1]).append(']');
			}
			if (networks.get(i) != null) {
				sb.append(" in ").append(networks.get(i));
			}
			if (w[2] != null) {
				sb.append(": ").append(w[2]);
			}
			sb.append('\n');
		}
		return sb.toString();
	}

	/**
	 * Asks the user whether to go on despite the warnings.
	 * 
	 * @return true if the user chose to go on
	 */
	public boolean confirm(Component parent, String title, String header) {
		String msg = "<html><b>" + header + "</b>" + toHTML() + "continue?</html>";
		return JOptionPane.showConfirmDialog(parent, msg, title, JOptionPane.YES_NO_OPTION,
				JOptionPane.WARNING_MESSAGE) == JOptionPane.YES_OPTION;
	}
}
