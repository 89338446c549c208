package de.caldenia.io.graphml;

import de.caldenia.base.Network;

import org.calderio.graphml.a.c;

/**
 * Writes each edge's confirmation value under the caldenia.confirmation key.
 */
public class ConfirmationOutputHandler extends c implements CustomIOHandler$CustomOutputHandler {

	/**
	 * Must equal the key name ConfirmationInputHandler passes to its super constructor.
	 */
	public static final String CONFIRMATION_LABEL = "caldenia.confirmation";

	public ConfirmationOutputHandler() {
		super(new ConfirmationOutputHandler$ConfirmationProvider());
	}

	/**
	 * The cast holds because the constructor always installs a ConfirmationProvider.
	 */
	public void setNetwork(final Network master) {
		((ConfirmationOutputHandler$ConfirmationProvider) getAttributeProvider()).setNetwork(master);
	}

}
