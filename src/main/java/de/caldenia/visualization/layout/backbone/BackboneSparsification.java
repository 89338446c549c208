package de.caldenia.visualization.layout.backbone;

import de.caldenia.analysis.AnalysisAlgorithm;
import de.caldenia.attributes.AttributeInterface;
import de.caldenia.attributes.AttributeStructure.AttributeType;

import java.util.Arrays;

import org.calderio.graphml.P.bt;
import org.calderio.graphml.h.EdgeMap;
import org.calderio.graphml.h.d;

/**
 * Marks the backbone links: the strongest links by a link weight, either a share of all links or
 * those above a threshold; to keep the network connected, the links of all maximum spanning
 * forests can be added.
 */
public class BackboneSparsification extends AnalysisAlgorithm {

  /** How the strong links are chosen. */
  public enum ThresholdType {
    /** the given share of the links, the strongest first */
    Percentage,
    /** the links whose weight is above the given value */
    Treshold_Value
  }

  /** the link weight the links are ranked by */
  public AttributeInterface mEdgeWeight;

  private ThresholdType thresholdType = ThresholdType.Percentage;

  private double thresholdValue;

  private double percentage = 0.25;

  private boolean keepConnectivity = true;

  private String resultName = "backbone";

  public void setEdgeWeight(final AttributeInterface edgeWeight) {
    this.mEdgeWeight = edgeWeight;
  }

  public AttributeInterface getEdgeWeight() {
    return mEdgeWeight;
  }

  public void setThresholdType(final ThresholdType type) {
    this.thresholdType = type;
  }

  public void setThresholdValue(final double value) {
    this.thresholdValue = value;
  }

  /** @param percentage the share of links kept, from 0 to 1 */
  public void setPercentage(final double percentage) {
    this.percentage = percentage;
  }

  public void setKeepConnectivity(final boolean keep) {
    this.keepConnectivity = keep;
  }

  public boolean getConnectivity() {
    return keepConnectivity;
  }

  public String getResultName() {
    return resultName;
  }

  public void setResultName(final String name) {
    this.resultName = name;
  }

  @Override
  public AttributeType getResultType() {
    return AttributeType.Binary;
  }

  @Override
  protected void doMainAnalysis() {
    final bt graph = network.getGraph2D();
    final d[] edges = graph.getEdgeArray();
    Arrays.sort(edges, (a, b) -> Double.compare(weight(b), weight(a)));
    edgeResult = graph.createEdgeMap();
    final int kept = (int) Math.round(percentage * edges.length);
    for (int i = 0; i < edges.length; i++) {
      final boolean strong = thresholdType == ThresholdType.Percentage ? i < kept
          : weight(edges[i]) > thresholdValue;
      edgeResult.setBool(edges[i], strong);
    }
    if (keepConnectivity && edges.length > 0) {
      final EdgeMap forests = SpanningTrees.MaxMST(graph, mEdgeWeight.getDataMap(), true, false);
      for (final d edge : edges) {
        if (forests.getBool(edge)) {
          edgeResult.setBool(edge, true);
        }
      }
    }
  }

  private double weight(final d edge) {
    return mEdgeWeight.getDouble(edge, 0);
  }
}
