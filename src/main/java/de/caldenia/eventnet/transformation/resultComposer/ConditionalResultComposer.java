package de.caldenia.eventnet.transformation.resultComposer;

import de.caldenia.eventnet.network.EventNetwork;
import de.caldenia.eventnet.network.events.EdgeEvent;

import java.util.Iterator;
import java.util.List;

/**
 * One row per event: source, target, time, type and weight of the event, then the statistics of
 * its dyad.
 */
public class ConditionalResultComposer extends ResultComposer {

	@Override
	public void addToResult(List events, int timeSteps, EventNetwork network) {
		for (Iterator it = events.iterator(); it.hasNext();) {
			EdgeEvent e = (EdgeEvent) it.next();
			m_rows.add(row(new String[] { e.getSource(), e.getTarget(), String.valueOf(e.getEventTime()),
					e.getEventType(), String.valueOf(e.getWeight()) }, network, e.getSource(), e.getTarget()));
		}
	}

	/** @return the column names, each quoted, separated by semicolons */
	public String getHeader() {
		StringBuffer sb = new StringBuffer("\"source\";\"target\";\"time\";\"type\";\"weight\"");
		for (int i = 0; i < m_statistics.length; i++) {
			sb.append(";\"").append(m_statistics[i].getName()).append('"');
		}
		return sb.toString();
	}
}
