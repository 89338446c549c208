/*
 * Deserializer that accepts exactly the owning radio item's list of choices, the same list for
 * every key.
 */
package de.caldenia.gui.tabs.option;

import de.caldenia.gui.tabs.option.xml.LimitedUniverseDeSerializer;

class RadioUniverseDeSerializer extends LimitedUniverseDeSerializer {
  
  final RadioOptionItem owner;
  
  RadioUniverseDeSerializer(RadioOptionItem ownr) {
    owner = ownr;
  }
  
  protected Iterable getAllPossibleValues(String key) {
    return owner.possibleItems;
  }
  
}
