package de.caldenia.base;

import org.calderio.graphml.P.aB;
import org.calderio.graphml.P.eW;

/**
 * The DefaultsContainer interface defines a guarantee to maintain default templates for nodes and
 * edges (used e.g. when new elements are created or imported), a default confirmation mode (used
 * when edges are added to the network) and a default direction for implementing objects.
 */
public interface DefaultsContainer {
  /**
   * Returns a clone of the default edge realizer.
   * 
   * @return a clone of the default edge realizer
   */
  public aB getEdgeRealizer();

  /**
   * Returns the default confirmation mode.
   * 
   * @return default confirmation mode
   */
  public int getConfirmation();

  /**
   * Returns the default direction which is the direction new edges should get when created.
   * 
   * @return default direction
   */
  public boolean isDirected();

  /**
   * Returns a clone of the default node realizer.
   * 
   * @return a clone of the default node realizer
   */
  public eW getNodeRealizer();

  /**
   * Sets the default edge template to the given edge realizer. This default template is used for
   * example when new edges are created manually by the user or when the GraphML importer creates
   * new edges.
   * 
   * @param DEFAULT_EDGE the edge realizer to use as default
   */
  public void setEdgeRealizer(aB DEFAULT_EDGE);

  /**
   * Sets the default node template to the given node realizer. This default template is used for
   * example when new nodes are created manually by the user or when the GraphML importer creates
   * new nodes.
   * 
   * @param DEFAULT_NODE the node realizer to use as default
   */
  public void setNodeRealizer(eW DEFAULT_NODE);

  /**
   * After invoking this method, the listener will be notified of any changes to the node template.
   * 
   * @param listener the listener to be notified
   */
  public void addNodeTemplateChangeListener(TemplateChangeListener listener);

  /**
   * After invoking this method, the listener will be notified of any changes to the edge template.
   * 
   * @param listener the listener to be notified
   */
  public void addEdgeTemplateChangeListener(TemplateChangeListener listener);

  /**
   * The listener will cease to get notified of changes of the node template.
   * 
   * @param listener the listener to stop notifying
   */
  public void removeNodeTemplateChangeListener(TemplateChangeListener listener);

  /**
   * The listener will cease to get notified of changes of the edge template.
   * 
   * @param listener the listener to stop notifying
   */
  public void removeEdgeTemplateChangeListener(TemplateChangeListener listener);

}
