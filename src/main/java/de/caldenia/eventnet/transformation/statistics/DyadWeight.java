package de.caldenia.eventnet.transformation.statistics;

import de.caldenia.eventnet.network.EventNetwork;

/**
 * The weight of a link attribute on the dyad: from source to target (repetition), or from target
 * back to source (reciprocity).
 */
public class DyadWeight extends Statistic {

	private static final long serialVersionUID = 1L;

	private final String m_attribute;
	private final boolean m_reverse;

	public DyadWeight(String attribute, boolean reverse) {
		m_attribute = attribute;
		m_reverse = reverse;
	}

	@Override
	public String getName() {
		return m_attribute + (m_reverse ? " reciprocity" : " repetition");
	}

	@Override
	public double getValue(EventNetwork network, String source, String target) {
		return m_reverse ? network.getWeight(m_attribute, target, source) : network.getWeight(m_attribute, source,
				target);
	}
}
