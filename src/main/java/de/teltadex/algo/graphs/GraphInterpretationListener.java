package de.teltadex.algo.graphs;

import org.calderio.graphml.h.d;

/**
 * Hears of changes to the weights of a {@link GraphInterpretation}.
 */
public interface GraphInterpretationListener {

  void weightChangeEvent(d edge, double oldWeight, double newWeight);

  void newWeightsEvent();
}
