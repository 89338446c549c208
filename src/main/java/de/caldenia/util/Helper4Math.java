package de.caldenia.util;

/**
 * Math helper for repetitive tasks.
 */
public class Helper4Math {

	public static final double EPSILON4 = 1E-4;
	public static final double EPSILON6 = 1E-6;
	public static final double EPSILON = EPSILON4;
	
	public static int signum(int i) {
		return (i < 0) ? -1 : ((i == 0) ? 0 : 1);
	}

	/**
	 * Divides sdgn*2 by 2
	 * wrong input is: -3, -1, 1, 3
	 * @param sdgn signed doubled g(raph).n(orm).
	 * @return half of the input, or <code>Integer.MAX_VALUE</code> for any
	 *         other input
	 */
	public static int half(int sdgn){
		// Only even values in [-4, 4] map to a half. Callers must treat Integer.MAX_VALUE as "no
		// valid input".
		switch(sdgn){
			case -4: return -2;
			case -2: return -1;
			case  0: return 0;	
			case  2: return 1;
			case  4: return 2;
			default:  {
				return Integer.MAX_VALUE;
			}
		}
	}

	public static boolean areClose(double d1, double d2) {
		return Math.abs(d1 - d2) < EPSILON;
	}

	/**
	 * rounds down the value arg to the given number of digets
	 * 
	 * @param arg
	 *            the value to round
	 * @param digets
	 *            the number of digets to round to
	 * @return the rounded value
	 */
	public static double floor(double arg, int digets) {
		double trans = getTranslation(digets);
		return Math.floor(arg * trans) / trans;
	}

	/**
	 * rounds up the value arg to the given number of digets
	 * 
	 * @param arg
	 *            the value to round
	 * @param digets
	 *            the number of digets to round to
	 * @return the rounded value
	 */
	public static double ceil(double arg, int digets) {
		double trans = getTranslation(digets);
		return Math.ceil(arg * trans) / trans;
	}

	/**
	 * rounds up/down to the nearest value of the given number of digets
	 * 
	 * @param arg
	 *            the value to round
	 * @param digets
	 *            the number of digets to round to
	 * @return the rounded value
	 */
	public static double round(double arg, int digets) {
		double trans = getTranslation(digets);
		// Math.round rounds half up: 2.5 becomes 3 and -2.5 becomes -2.
		return Math.round(arg * trans) / trans;
	}

	private static double getTranslation(int digets) {
		// Negative digets round to tens, hundreds and so on. Example: -2 gives 0.01. Results are
		// binary doubles, not exact decimals.
		return Math.pow(10, digets);
	}

	/**
	 * rounds (up) a double to the nearest integral number
	 * 
	 * @param arg
	 *            the value to round
	 * @return the rounded value
	 */
	public static int round(double arg) {
		// Rounds half up, so 2.5 gives 3, 2.4 gives 2 and -2.6 gives -3. The cast saturates at the
		// int range.
		return (int) Math.floor(arg + 0.5);
	}

	public static double sum(double[] array) {
		double data = 0;
		for (double t : array) {
			data += t;
		}
		return data;
	}

	public static double sum(Object[] array) {
		double data = 0;
		for (Object t : array) {
			// Elements must be Double; other types fail with ClassCastException and null with
			// NullPointerException.
			data += (Double) t;
		}
		return data;
	}

	public static double min(double[] array) {
		// An empty array returns Double.MAX_VALUE.
		double d = Double.MAX_VALUE;
		for (double t : array) {
			d = Math.min(t, d);
		}
		return d;
	}

	public static double min(Object[] array) {
		double d = Double.MAX_VALUE;
		for (Object t : array) {
			d = Math.min((Double) t, d);
		}
		return d;
	}

	public static double max(double[] array) {
		// -Double.MAX_VALUE, not Double.MIN_VALUE, which is positive. An empty array returns this
		// value.
		double d = -Double.MAX_VALUE;
		for (double t : array) {
			d = Math.max(t, d);
		}
		return d;
	}

	public static double max(Object[] array) {
		double d = -Double.MAX_VALUE;
		for (Object t : array) {
			d = Math.max((Double) t, d);
		}
		return d;
	}

	/**
	 * Clips a value to a specific interval.
	 * 
	 * @param arg
	 *            the input value
	 * @param lo
	 *            the lower boundary
	 * @param hi
	 *            the upper boundary
	 * @return the clipped value
	 */
	public static double restrictTo(double arg, double lo, double hi) {
		// A NaN argument fails both tests and is returned unchanged.
		if (arg < lo)
			arg = lo;
		else if (arg > hi)
			arg = hi;
		return arg;
	}

	/**
	 * Clips a value with a scaling factor: values below the lower boundary
	 * become <code>lo / scale</code>, values above the upper boundary become
	 * <code>hi * scale</code>.
	 * 
	 * @param arg
	 *            the input value
	 * @param lo
	 *            the lower boundary
	 * @param hi
	 *            the upper boundary
	 * @param scale
	 *            the scaling factor for outlying values
	 * @return the clipped value
	 */
	public static double restrictTo(double arg, double lo, double hi,
			double scale) {
		// Example: lo 1, hi 10, scale 2 turns 0.2 into 0.5 and 15 into 20. Values inside the range
		// are unchanged.
		if (arg < lo)
			arg = lo / scale;
		else if (arg > hi)
			arg = hi * scale;
		return arg;
	}
}
