/*
 * Subclasses a and overrides getOptionHandler only to return the superclass's handler unchanged.
 */
package de.caldenia.external;

import org.calderio.graphml.L.a;
import org.calderio.graphml.M.ae;

public class ModifiedLabelingModule extends a {
	/* (non-Javadoc)
	 * @see org.calderio.graphml.L.a#getOptionHandler()
	 */
	@Override
	public ae getOptionHandler() {
		return super.getOptionHandler();
	}

}
