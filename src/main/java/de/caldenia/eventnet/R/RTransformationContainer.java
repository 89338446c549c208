/*
 * Adds a set of statistics to the container and, once the base assembly has built the network and
 * event handler, wraps them together with the time range in a Transformation. Each compute method
 * runs that transformation once into a result composer, either conditional or rate-based with dyad
 * sampling. It returns the composer's table of strings and then clears the assembled flag, so the
 * next run needs a fresh assemble().
 */
package de.caldenia.eventnet.R;

import de.caldenia.eventnet.transformation.Transformation;
import de.caldenia.eventnet.transformation.resultComposer.ConditionalResultComposer;
import de.caldenia.eventnet.transformation.resultComposer.ExcludingDyadSampler;
import de.caldenia.eventnet.transformation.resultComposer.RateResultComposer;
import de.caldenia.eventnet.transformation.resultComposer.ResultComposer;
import de.caldenia.eventnet.transformation.statistics.Statistic;

import java.io.Serializable;

public class RTransformationContainer extends RContainer implements Serializable {

	private static final long serialVersionUID = 1L;

	private Statistic[] m_statistics;

	private transient Transformation m_transformation;

	public void setStatistics(Statistic[] statistics) {
		m_statistics = statistics;
		somethingChanged();
	}

	protected boolean assembleHook() {
		if (assembleTransformation()) {
			m_status = "assembly successfull: start with computeTransformation";
			return true;
		}
		return false;
	}

	boolean assembleTransformation() {
		// The hook runs only after the base class has built m_network and m_eventHandler, so both
		// can be passed here; null or empty statistics fail the assembly.
		if (m_statistics != null && m_statistics.length > 0) {
			m_transformation = new Transformation(m_statistics, m_network, m_eventHandler, m_timeRange);
		} else {
			m_status = "assembly failed: no statistics defined";
			return false;
		}
		return true;
	}

	public String[][] computeConditionalTransformation() {
		// When not assembled, the result is a table with one empty row rather than null, and the
		// status tells the caller to assemble first.
		if (m_assembled) {
			ResultComposer composer = new ConditionalResultComposer();
			m_transformation.transform(composer, true);
			m_status = "computed transformation: reassemble for further runs";
			// Clearing the flag means a second call fails until assemble() is run again.
			m_assembled = false;
			return composer.getResults();
		} else {
			m_status = "first assemble the container";
			return new String[][] { new String[0] };
		}
	}

	public String[][] computeRateTransformation(int sampleFraction) {
		if (m_assembled) {
			ResultComposer composer = new RateResultComposer(new ExcludingDyadSampler(), sampleFraction);
			m_transformation.transform(composer, false);
			m_status = "computed transformation: reassemble for further runs";
			m_assembled = false;
			return composer.getResults();
		} else {
			m_status = "first assemble the environment";
			return new String[][] { new String[0] };
		}
	}

	public String[] getStatisticNames() {
		// Names come back in the order of the statistics array, or as an empty array when no
		// statistics are set.
		if (m_statistics != null) {
			String[] statNames = new String[m_statistics.length];
			for (int i = 0; i < statNames.length; i++) {
				statNames[i] = m_statistics[i].getName();
			}
			return statNames;
		}
		return new String[0];
	}

}
