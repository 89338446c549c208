/*
 * Network-mapping deserializer whose universe of networks is read from the owning table item's
 * activeNetworkSet field on each call rather than being cached.
 */
package de.caldenia.gui.tabs.option;

import de.caldenia.base.Mediator;
import de.caldenia.gui.tabs.option.xml.NetworkMappingDeSerializer;
import de.caldenia.gui.tabs.option.xml.CaldeniaOptionItemDeSerializer;

import java.util.List;

class NetworkTableDeSerializer extends NetworkMappingDeSerializer {

  final NetworkTableOptionItem owner;

  NetworkTableDeSerializer(NetworkTableOptionItem ownr, CaldeniaOptionItemDeSerializer ds, Mediator m) {
    super(ds, m);
    owner = ownr;
  }

  protected List getAllNetworks() {
    return owner.activeNetworkSet.getNetworks();
  }

}
