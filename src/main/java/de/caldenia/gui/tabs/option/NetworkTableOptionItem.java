package de.caldenia.gui.tabs.option;

import de.caldenia.base.Mediator;
import de.caldenia.base.Network;
import de.caldenia.base.NetworkBundle;
import de.caldenia.collections.NetworkSet;
import de.caldenia.gui.tabs.CaldeniaOptionItem;
import de.caldenia.gui.tabs.option.xml.CaldeniaOptionItemDeSerializer;

import java.util.List;

/**
 * An option item representing a mapping from networks to some other information.
 * 
 * @warning this option item depends on the active network set, since serializing it
 *          requires access to the network set.
 */
public class NetworkTableOptionItem extends TableOptionItem {

  private final Mediator mediator;

  /**
   * @param nullRepresentation the value that will be associated with networks for
   *          which no mapping is given.
   * @param m the mediator (needed for serialization)
   */
  public NetworkTableOptionItem(Object nullRepresentation, String title, CaldeniaOptionItem elementSpec,
      Mediator m) {
    super(nullRepresentation, "network", title, elementSpec);
    mediator = m;
  }

  /**
   * The table has one row per network in the active network set, so its rows change whenever that
   * set changes.
   */
  protected List getAllItems(NetworkSet activeNetworkSet) {
    return activeNetworkSet.getNetworks();
  }

  public final CaldeniaOptionItemDeSerializer getDeSerializer() {
    return new NetworkTableDeSerializer(this, getElementDeSerializer(), mediator);
  }

  /**
   * Returns null both for a null network and for a network the mediator holds no bundle for;
   * otherwise the bundle's network name is the string form.
   */
  protected String convertToString(Network value) {
    if (value == null) {
      return null;

    } else {
      NetworkBundle b = mediator.getBundle(value);
      if (b == null) {
        return null;
      }
      return b.getNetworkName();
    }
  }

  /**
   * Values that are not Network instances throw ClassCastException here.
   */
  protected String convertToString(Object value) {
    return convertToString((Network) value);
  }
}
