package de.caldenia.gui.tabs;

import de.caldenia.base.Mediator;
import de.caldenia.collections.NetworkSet;

/**
 * Simple convenience class for those cards which respect neither the current
 * selection in a network nor require/modify a network source selection box.
 * The latter are not to be filled by the user. <br>
 * Use this class for NetworkCreation algorithms.
 * @see AbstractAlgorithmCard
 */
public abstract class NetworkCreationCard extends AbstractAlgorithmCard {

  /**
   * Creates a new {@link NetworkCreationCard} with a name.
   * @param name the name that will be displayed in the title bar of the card
   */
  public NetworkCreationCard(String name, Mediator mediator) {
    super(name,mediator);
  }

  /**
   * These overrides are final, so a creation card can never offer a copy or a source selection
   * box.
   */
  public final boolean canWorkOnCopy() {
    return false;
  }

  public final boolean workOnCopyDefault() {
    return false;
  }
  
  /**
   * Only the option values are checked; no network has to be present.
   */
  public final boolean canExecute(boolean sourceRequired) {
    return allOptionsHaveValues(sourceRequired);
  }

  public final boolean enableSourceSelectionBox() {
    return false;
  }

  /**
   * Every network set is refused.
   */
  public final boolean acceptNetworkSet(NetworkSet networkSet) {
    return false;
  }

  /**
   * Unlike the methods above, these two are not final, so subclasses may override them.
   */
  public boolean respectSelectionLegacy() {
    return false;
  }
  
  public boolean respectSelectionEnabled() {
    return false;
  }

}
