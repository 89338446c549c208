// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.hierarchy;

import java.awt.geom.Rectangle2D;

/** A realizer whose bounds follow its contents. */
public interface AutoBoundsFeature {
  boolean isAutoBoundsEnabled();

  void setAutoBoundsEnabled(boolean enabled);

  Rectangle2D getMinimalAutoBounds();
}
