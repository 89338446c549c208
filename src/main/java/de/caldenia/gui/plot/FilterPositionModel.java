package de.caldenia.gui.plot;

import de.caldenia.analysis.networkcentrality.ClusterQualityAnalysisIncremental.FilterPosition;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The points of a filtration for a line plot: x is the share of links an entry keeps (of the first
 * entry's), y its coefficient. One entry can be marked.
 */
public class FilterPositionModel {

  private final List<FilterPosition> data;

  private final List<ChangeListener> listeners = new ArrayList<ChangeListener>();

  private String xLabel = "";

  private String yLabel = "";

  private int marker;

  public FilterPositionModel(final List<FilterPosition> data) {
    this.data = data;
  }

  public FilterPosition getData(final int index) {
    return data.get(index);
  }

  int size() {
    return data.size();
  }

  double getX(final int index) {
    return data.get(0).numEdges == 0 ? 0 : 100.0 * data.get(index).numEdges / data.get(0).numEdges;
  }

  double getY(final int index) {
    return data.get(index).coefficient;
  }

  /** @return the index of the entry with the largest coefficient (the first of equal ones) */
  public int getMaxIndex() {
    int max = 0;
    for (int i = 1; i < data.size(); i++) {
      if (data.get(i).coefficient > data.get(max).coefficient) {
        max = i;
      }
    }
    return max;
  }

  public void setXLabel(final String xLabel) {
    this.xLabel = xLabel;
  }

  String getXLabel() {
    return xLabel;
  }

  public void setYLabel(final String yLabel) {
    this.yLabel = yLabel;
  }

  String getYLabel() {
    return yLabel;
  }

  public void setMarker(final int index) {
    marker = Math.max(0, Math.min(index, data.size() - 1));
    for (final ChangeListener l : listeners) {
      l.stateChanged(new ChangeEvent(this));
    }
  }

  public int getMarkerIndex() {
    return marker;
  }

  void addChangeListener(final ChangeListener l) {
    listeners.add(l);
  }
}
