package de.caldenia.io.graphml;

import de.caldenia.base.Network;

import org.calderio.graphml.a.c;

/**
 * Writes each edge's directed flag under the caldenia.direction key.
 */
public class DirectionOutputHandler extends c implements CustomIOHandler$CustomOutputHandler {

	/**
	 * Must equal the key name DirectionInputHandler passes to its super constructor.
	 */
	public static final String DIRECTION_LABEL = "caldenia.direction";

	public DirectionOutputHandler() {
		super(new DirectionOutputHandler$DirectionProvider());
	}

	/**
	 * The cast holds because the constructor always installs a DirectionProvider.
	 */
	public void setNetwork(final Network master) {
		((DirectionOutputHandler$DirectionProvider) getAttributeProvider()).setNetwork(master);
	}

}
