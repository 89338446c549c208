// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.layering;

import java.util.ArrayList;
import java.util.List;

/** The layers of a layered drawing, top first. */
public class Layering {
  private final List<Layer> layers = new ArrayList<Layer>();

  public int layerCount() {
    return layers.size();
  }

  public Layer layer(int index) {
    return layers.get(index);
  }

  /** Inserts an empty layer (of the given kind, unused here) at the index. */
  public Layer insertLayer(byte kind, int index) {
    Layer layer = new Layer();
    layers.add(index, layer);
    return layer;
  }

  public void removeLayer(int index) {
    layers.remove(index);
  }

  public int size() {
    return layerCount();
  }

  public Layer getLayer(int index) {
    return layer(index);
  }
}
