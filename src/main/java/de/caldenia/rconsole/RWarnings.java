package de.caldenia.rconsole;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the warnings of a network transfer between caldenia and R, grouped by kind, and prints
 * them as one text.
 */
public class RWarnings {

	/** Headings of the warning kinds, indexed by the kind passed to {@link #add(Object, int)}. */
	private static final String[] KINDS = {
			"node attributes of unsupported type were skipped",
			"no vertex names in R, node ids were generated",
			"vertex names could not be used as ids, node ids were generated",
			"node attribute renamed, since 'name' is reserved for the vertex names",
			"edge attributes of unsupported type were skipped",
			"network attributes of unsupported type were skipped",
			"spaces in names replaced by '_'",
			"names must start with a letter, 'v' prepended",
			"characters not allowed in R names replaced by '_'" };

	private final List[] m_elements = new List[KINDS.length];

	public RWarnings() {
		clear();
	}

	public void add(Object element, int kind) {
		m_elements[kind].add(element);
	}

	public void clear() {
		for (int i = 0; i < m_elements.length; i++) {
			m_elements[i] = new ArrayList();
		}
	}

	public boolean existsWarnings() {
		for (List l : m_elements) {
			if (!l.isEmpty()) {
				return true;
			}
		}
		return false;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < KINDS.length; i++) {
			if (!m_elements[i].isEmpty()) {
				sb.append("Warning: ").append(KINDS[i]).append(": ");
				for (int j = 0; j < m_elements[i].size(); j++) {
					sb.append(j > 0 ? ", " : "").append(m_elements[i].get(j));
				}
				sb.append('\n');
			}
		}
		return sb.toString();
	}
}
