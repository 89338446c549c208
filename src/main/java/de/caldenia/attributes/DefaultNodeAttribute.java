/*
 * Binds a node-edge attribute of scope NODE to the map that createNodeMap builds from the manager.
 * The inherited disposeMap(b) narrows its argument to A_2 and releases it through disposeNodeMap.
 */
package de.caldenia.attributes;

import de.caldenia.attributes.AttributeStructure.AttributeScope;
import de.caldenia.attributes.AttributeStructure.AttributeType;

import org.calderio.graphml.h.A_2;
import org.calderio.graphml.h.b;

class DefaultNodeAttribute extends NodeEdgeAttribute implements AttributeInterface {

  DefaultNodeAttribute(final NodeAttributeManager manager, final String name, final AttributeType type, final Object defaultValue) {
    super(manager,createNodeMap(manager),name, type, defaultValue,AttributeScope.NODE);
  }
  
  protected void disposeMap(final A_2 map) {
    disposeNodeMap(map);
  }

  @Override
  protected void disposeMap(final b map) {
    disposeMap((A_2) map);
  }
}
