package de.teltadex.algo.util;

import org.calderio.graphml.h.C;

/**
 * A cursor over the objects of a {@link GYList}; {@link #active()} is the object under the
 * cursor.
 */
public interface GYCursor extends C {

  Object active();
}
