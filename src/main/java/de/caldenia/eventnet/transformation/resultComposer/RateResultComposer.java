package de.caldenia.eventnet.transformation.resultComposer;

import de.caldenia.eventnet.network.EventNetwork;
import de.caldenia.eventnet.network.events.EdgeEvent;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Rows for a rate model: each event's dyad with the indicator 1 and, for each event, the given
 * number of sampled dyads without an event in the same time range, with the indicator 0. Columns:
 * time step, source, target, indicator, then the statistics of the dyad.
 */
public class RateResultComposer extends ResultComposer {

	private final ExcludingDyadSampler m_sampler;
	private final int m_sampleFraction;

	public RateResultComposer(ExcludingDyadSampler sampler, int sampleFraction) {
		m_sampler = sampler;
		m_sampleFraction = sampleFraction;
	}

	@Override
	public void addToResult(List events, int timeSteps, EventNetwork network) {
		Set eventDyads = new HashSet();
		for (Iterator it = events.iterator(); it.hasNext();) {
			EdgeEvent e = (EdgeEvent) it.next();
			eventDyads.add(e.getSource() + "\t" + e.getTarget());
		}
		String step = String.valueOf(timeSteps);
		for (Iterator it = events.iterator(); it.hasNext();) {
			EdgeEvent e = (EdgeEvent) it.next();
			m_rows.add(row(new String[] { step, e.getSource(), e.getTarget(), "1" }, network, e.getSource(),
					e.getTarget()));
		}
		List sampled = m_sampler.sample(network.getNodeIds(), eventDyads, m_sampleFraction * events.size());
		for (Iterator it = sampled.iterator(); it.hasNext();) {
			String[] dyad = (String[]) it.next();
			m_rows.add(row(new String[] { step, dyad[0], dyad[1], "0" }, network, dyad[0], dyad[1]));
		}
	}
}
