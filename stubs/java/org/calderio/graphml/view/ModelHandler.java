// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.view;

import java.util.Map;

/** The default painter, layout and user data handlers of labels, by configuration key. */
public class ModelHandler {
  final Map defaults;

  public ModelHandler(Map defaults, Map layouts, Object userData) {
    this.defaults = defaults;
  }
}
