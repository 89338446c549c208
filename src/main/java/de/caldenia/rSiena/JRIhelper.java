/*
 * Converts between R logical values, read as bytes, and Java booleans. Only the byte 1 counts as
 * true; a non-logical REXP or a read failure gives false.
 */
package de.caldenia.rSiena;

import org.rosuda.REngine.REXP;
import org.rosuda.REngine.REXPMismatchException;

public final class JRIhelper {

	private JRIhelper() {
	}

	public static boolean isTrue(final REXP rexp) {
		if (rexp.isLogical()) {
			try {
				// Only the first element is read, so a longer logical vector is judged by its
				// first entry.
				return isTrue(Byte.valueOf(rexp.asBytes()[0]));
			} catch (REXPMismatchException e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	public static boolean isTrue(final Byte value) {
		if (value.byteValue() == 1)
			return true;
		else
			return false;
	}
	
	public static Byte setRBool(final boolean value) {
		if (value)
			return Byte.valueOf((byte) 1);
		else
			return Byte.valueOf((byte) 0);
	}
}
