package de.caldenia.eventnet.transformation.resultComposer;

import de.caldenia.eventnet.network.EventNetwork;
import de.caldenia.eventnet.transformation.statistics.Statistic;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the rows of a transformation's result: for the events of each time range, the values of
 * the statistics on dyads, read before the events change the network.
 */
public abstract class ResultComposer {

	protected Statistic[] m_statistics = new Statistic[0];

	protected final List m_rows = new ArrayList();

	public void setStatistics(Statistic[] statistics) {
		m_statistics = statistics;
	}

	/** Adds the rows for the events of one time range. */
	public abstract void addToResult(List events, int timeSteps, EventNetwork network);

	/** @return the rows collected so far */
	public String[][] getResults() {
		return (String[][]) m_rows.toArray(new String[0][]);
	}

	/** Appends the statistics' values of the dyad to the row's leading cells. */
	protected String[] row(String[] lead, EventNetwork network, String source, String target) {
		String[] row = new String[lead.length + m_statistics.length];
		System.arraycopy(lead, 0, row, 0, lead.length);
		for (int i = 0; i < m_statistics.length; i++) {
			row[lead.length + i] = String.valueOf(m_statistics[i].getValue(network, source, target));
		}
		return row;
	}
}
