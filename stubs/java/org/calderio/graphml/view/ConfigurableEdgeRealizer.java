// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.view;

import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.util.Map;

import org.calderio.graphml.P.aB;

/** Edge realizer whose painter and path calculator come from a named configuration of the factory. */
public class ConfigurableEdgeRealizer extends aB {
  private String configuration;

  public ConfigurableEdgeRealizer() {
  }

  public ConfigurableEdgeRealizer(String configuration) {
    this.configuration = configuration;
  }

  public ConfigurableEdgeRealizer(EdgeRealizer r) {
    super((aB) r);
    if (r instanceof ConfigurableEdgeRealizer) {
      configuration = ((ConfigurableEdgeRealizer) r).configuration;
    }
  }

  public static RealizerFactory getFactory() {
    return org.calderio.graphml.P.aG.getFactory();
  }

  public String getConfiguration() {
    return configuration;
  }

  public void setConfiguration(String name) {
    configuration = name;
    setDirty();
  }

  private Object lookup(Class key, Class fallbackKey) {
    Map m = configuration == null ? null : ((RealizerFactory) org.calderio.graphml.P.aG.getFactory()).get(configuration);
    if (m == null) {
      return null;
    }
    Object o = m.get(key);
    return o != null ? o : m.get(fallbackKey);
  }

  @Override
  protected byte calculatePath(Point2D source, Point2D target) {
    PathCalculator c = (PathCalculator) lookup(org.calderio.graphml.P.aT.class, PathCalculator.class);
    if (c == null) {
      return super.calculatePath(source, target);
    }
    path = new GeneralPath();
    return c.calculatePath(this, new BendList(bends()), path, source, target);
  }

  @Override
  protected void paintPath(Graphics2D g, GeneralPath p, boolean sel) {
    Object painter = lookup(org.calderio.graphml.P.aS.class, PainterKey.class);
    if (painter instanceof EdgePathPainter) {
      ((EdgePathPainter) painter).paint(this, g, p, sel);
    } else {
      super.paintPath(g, p, sel);
    }
  }
}
