package de.caldenia.attributes;

import java.util.EventListener;

/**
 * Called from fireLabelAttributeChangeEvent every time setLabelAttribute runs, even when the
 * attribute has not changed.
 */
public interface LabelAttributeChangeListener extends EventListener {

  /**
   * the method is called upon a {@link LabelAttributeChangeEvent}, which is usually fired in a
   * {@link NodeEdgeAttributeManager}
   * @param e the corresponding event
   */
  public void onLabelAttributeChangeEvent(LabelAttributeChangeEvent e);

}
