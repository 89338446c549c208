package de.caldenia.util;

import org.apache.log4j.Logger;
import org.calderio.graphml.h.A_2;
import org.calderio.graphml.h.C;
import org.calderio.graphml.h.b;

/**
 * Helper class for functions concerning node maps.
 */
public final class Helper4Maps {

	private Helper4Maps() {
	}

	public static void standardize(C l, A_2 toStandardize,
			A_2 standardized) {
		// The sum is taken before any value is written, so the same map may be passed as both
		// arguments. Example: values 1 and 3 become 0.25 and 0.75. A zero sum yields infinite or
		// NaN entries.
		double su = sum(l, toStandardize);
		for (l.toFirst(); l.ok(); l.next()) {
			standardized.setDouble(l.current(), toStandardize
					.getDouble(l.current())
					/ su);
		}
	}

	/**
	 * Sums up the doubles represented by a map over a specific list of
	 * elements
	 * 
	 * @param l
	 * @param nm
	 * @return the sum
	 */
	public static double sum(C l, b nm) {
		double res = 0;
		for (l.toFirst(); l.ok(); l.next()) {
			res += nm.getDouble(l.current());
		}
		return res;
	}

	/**
	 * scales all values in the given node map in place, so that their sum
	 * equals <code>target</code>.</br>
	 * </br>
	 * 
	 * <b>WARNING </b>: works only for nonnegative values and a
	 * <code>target</code> other than 0
	 * 
	 * @param target
	 *            is the final sum of all values
	 * @param l
	 * @param toStandardize
	 */
	public static void scale(double target, C l, b toStandardize) {
		if (target == 0) {
			throw new IllegalArgumentException(
					"cannot standardize positive values to " + target);
		}
		double sum = 0;
		// Starting at 0, min only ever records negative values.
		double min = 0;
		int nD = 0;
		for (l.toFirst(); l.ok(); l.next()) {
			double d = toStandardize.getDouble(l.current());
			sum += d;
			min = d < min ? d : min;
			nD++;
		}
		if (min < 0) {
			logger
					.error("list contains values<0 (min=" + min
							+ ", but standardize is only for positive values");
			throw new IllegalArgumentException(
					"list contains values<0, but standardize is only for positive values");
		}
		// With no negatives, a zero sum means all values are zero. The map is then left unchanged
		// rather than divided by zero.
		if (sum == 0 || nD == 0) {
			logger
					.error("values for objects in list sum up to 0 or there are 0 object in list!");
			return;
		}
		// Example: values 2 and 6 with target 1 give mult 0.125, so 0.25 and 0.75. A negative
		// target passes the check above.
		double mult = target / sum;
		for (l.toFirst(); l.ok(); l.next()) {
			toStandardize.setDouble(l.current(), toStandardize
					.getDouble(l.current())
					* mult);
		}
	}

	private static final Logger logger = Logger.getLogger(Helper4Maps.class);
}
