/*
 * Binds a node-edge attribute of scope EDGE to the map that createEdgeMap builds from the manager.
 * The inherited disposeMap(b) narrows its argument to h and releases it through disposeEdgeMap.
 */
package de.caldenia.attributes;

import de.caldenia.attributes.AttributeStructure.AttributeScope;
import de.caldenia.attributes.AttributeStructure.AttributeType;

import org.calderio.graphml.h.b;
import org.calderio.graphml.h.h;

class DefaultEdgeAttribute extends NodeEdgeAttribute implements AttributeInterface {

  DefaultEdgeAttribute(final EdgeAttributeManager manager, final String name, final AttributeType type, final Object defaultValue) {
    super(manager,createEdgeMap(manager),name, type,defaultValue, AttributeScope.EDGE);
  }
  
  protected void disposeMap(final h map) {
    disposeEdgeMap(map);
  }

  @Override
  protected void disposeMap(final b map) {
    disposeMap((h) map);
  }
}
