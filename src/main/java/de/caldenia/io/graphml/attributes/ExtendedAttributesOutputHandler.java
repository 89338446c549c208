/*
 * Writes an extended attribute's GraphML key, adding attr.description and attr.default to the base
 * key attributes whenever the provider reports them.
 */
package de.caldenia.io.graphml.attributes;

import org.calderio.graphml.a.c;
import org.calderio.graphml.e.B;
import org.calderio.graphml.e.l;

/**
 * A custom dataexport helper.
 */
public class ExtendedAttributesOutputHandler extends c {

	private final ExtendedAttributeProvider provider;
	private l context;
	
	public ExtendedAttributesOutputHandler(final ExtendedAttributeProvider dp) {
		super(dp);
		provider = dp;
	}

	/**
	 * These are the same attribute names that ExtendedAttributesInputHandler reads back.
	 */
	public void printKeyAttributes(final l ctx, final B w) {
		super.printKeyAttributes(ctx, w);
		
		if (provider.hasDescription()) {
			w.c("attr.description", provider.getDescription());
		}
		if (provider.hasDefaultValue()) {
			w.c("attr.default", provider.getDefaultValue());
		}
	}
}
