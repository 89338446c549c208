package de.caldenia.gui.realizer;

import org.calderio.graphml.P.eW;
import org.calderio.graphml.P.fS;

/**
 * The standard node realizer of caldenia (see util.ConfigurationManager.standardNodeRealizer):
 * a shape node realizer whose copies stay caldenia realizers.
 */
public class CaldeniaShapeNodeRealizer extends fS implements CaldeniaNodeRealizer {

	public CaldeniaShapeNodeRealizer() {
		super();
	}

	/**
	 * @param r
	 *            the realizer to be copied.
	 */
	public CaldeniaShapeNodeRealizer(final eW r) {
		super(r);
	}

	@Override
	public eW createCopy(final eW r) {
		return new CaldeniaShapeNodeRealizer(r);
	}
}
