package de.caldenia.templates;

import de.caldenia.base.Network;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The templates (node or edge realizers) of one network, in display order, with their flags:
 * visible in the legend, local (stored with the network), global (stored with the user's
 * settings), and a description. The subclasses store them as a tiny "settings network" and read
 * them back from one.
 * 
 * @param <T>
 *          the template type
 */
public abstract class NetworkTemplateSettings<T> {

  protected final List<T> templates = new ArrayList<T>();

  private final Map<T, Boolean> visible = new IdentityHashMap<T, Boolean>();
  private final Map<T, Boolean> local = new IdentityHashMap<T, Boolean>();
  private final Map<T, Boolean> global = new IdentityHashMap<T, Boolean>();
  private final Map<T, String> descriptions = new IdentityHashMap<T, String>();

  /** Whether the legend of the network is shown. */
  public boolean displayLegend;

  /** Position and width of the legend in its view. */
  public int posX, posY, width = 200;

  private Network dependingNetwork;

  public NetworkTemplateSettings() {
  }

  /**
   * @param network
   *          a settings network whose templates are read as local templates
   */
  public NetworkTemplateSettings(final Network network) {
    setSettingsNetwork(network, false);
  }

  /** @return a new network holding the global (or local) templates */
  public abstract Network getSettingsNetwork(boolean global);

  /** Merges the templates of a settings network as global (or local) templates. */
  public abstract void setSettingsNetwork(Network settingsNetwork, boolean global);

  /** @return whether the two templates look the same */
  abstract boolean equalTo(Object o1, Object o2);

  public List<T> getTemplates() {
    return templates;
  }

  /** @return the stored template equal to the given one, or null */
  public T getTemplate(final Object template) {
    for (T t : templates) {
      if (t == template || equalTo(t, template)) {
        return t;
      }
    }
    return null;
  }

  /**
   * Adds a local template, visible in the legend; an equal one stored already becomes local.
   * 
   * @return whether it was added
   */
  public boolean addTemplate(final T template, final String description) {
    return add(template, description, false);
  }

  /**
   * Adds a global template, visible in the legend; an equal one stored already becomes global.
   * 
   * @return whether it was added
   */
  public boolean addTemplateGlobal(final T template, final String description) {
    return add(template, description, true);
  }

  private boolean add(final T template, final String description, final boolean isGlobal) {
    final T stored = getTemplate(template);
    if (stored != null) {
      // An equal template is kept once, now also local (or global).
      (isGlobal ? global : local).put(stored, Boolean.TRUE);
      return false;
    }
    templates.add(template);
    visible.put(template, Boolean.TRUE);
    local.put(template, !isGlobal);
    global.put(template, isGlobal);
    descriptions.put(template, description);
    return true;
  }

  public void deleteTemplate(final Object template) {
    templates.remove(template);
    visible.remove(template);
    local.remove(template);
    global.remove(template);
    descriptions.remove(template);
  }

  /**
   * Drops the templates that are not global and marks the others as not local, before the
   * templates of another network are merged in.
   */
  public void clearNonGlobal() {
    for (Iterator<T> it = templates.iterator(); it.hasNext();) {
      T t = it.next();
      if (!getTemplateGlobal(t)) {
        it.remove();
        visible.remove(t);
        local.remove(t);
        global.remove(t);
        descriptions.remove(t);
      } else {
        local.put(t, Boolean.FALSE);
      }
    }
  }

  public boolean getTemplateVisible(final Object template) {
    return Boolean.TRUE.equals(visible.get(template));
  }

  public void setTemplateVisible(final T template, final boolean b) {
    visible.put(template, b);
  }

  public boolean getTemplateLocal(final Object template) {
    return Boolean.TRUE.equals(local.get(template));
  }

  public void setTemplateLocal(final T template, final boolean b) {
    local.put(template, b);
  }

  public boolean getTemplateGlobal(final Object template) {
    return Boolean.TRUE.equals(global.get(template));
  }

  public void setTemplateGlobal(final T template, final boolean b) {
    global.put(template, b);
  }

  public String getTemplateDescription(final Object template) {
    String d = descriptions.get(template);
    return d == null ? "" : d;
  }

  public void setTemplateDescription(final T template, final String description) {
    descriptions.put(template, description);
  }

  public Network getDependingNetwork() {
    return dependingNetwork;
  }

  /** Sets the network these settings belong to (null: none). */
  public void setDependingNetwork(final Network network) {
    dependingNetwork = network;
  }

  public boolean getDisplayLegend() {
    return displayLegend;
  }

  public void setDisplayLegend(final boolean b) {
    displayLegend = b;
  }
}
