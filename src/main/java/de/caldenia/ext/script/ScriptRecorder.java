/*
 * Records algorithm runs into a new Script while active. It attaches one shared listener to the
 * apply button of every algorithm card reachable from the window's root cards. On each apply, the
 * card's current settings are stored as a new step at the end of the script. Deactivating removes
 * the listener from the same cards.
 */
package de.caldenia.ext.script;

import de.caldenia.base.Mediator;
import de.caldenia.gui.tabs.AbstractAlgorithmCard;
import de.caldenia.gui.tabs.AbstractChooseCard;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.Logger;

public class ScriptRecorder {

  static final Logger logger = Logger.getLogger(ScriptRecorder.class);

  final Script script;

  private final Map rootMap;

  /**
   * A step is added only after all its options are stored; failures are logged and do not reach
   * the apply action.
   */
  private final ActionListener listener = new ActionListener() {
    @Override
    public void actionPerformed(final ActionEvent e) {
      final AbstractAlgorithmCard card = (AbstractAlgorithmCard) e.getSource();
      try {
        final ScriptAlgo algo = new ScriptAlgo(card, script.getDocument());
        algo.storeOptions();
        script.add(algo);
      } catch (final InvalidScriptException ise) {
        logger.error("failed to record action", ise);
      }
    }
  };

  private boolean active;
  
  public ScriptRecorder(final Mediator mediator) throws InvalidScriptException {
    rootMap = mediator.getWindow().getRootCards();
    script = new Script(rootMap);
  }

  public void setActive(final boolean m) {
    // Listeners change only when the state changes, so calling setActive(true) twice does not
    // attach the listener twice.
    if (active != m) {
      setActive(rootMap, m);
    }
    active = m;
  }

  /**
   * Recurses through choose cards the same way Script.buildTree does, so the same algorithm cards
   * are reached.
   */
  private void setActive(final Map scriptMap, final boolean m) {
    for (final Iterator it = scriptMap.values().iterator(); it.hasNext();) {
      final Object o = it.next();
      if (o instanceof AbstractAlgorithmCard) {
        final AbstractAlgorithmCard card = (AbstractAlgorithmCard) o;
        if (m) {
          card.addApplyButtonListener(listener);
        } else {
          card.removeApplyButtonListener(listener);
        }
      } else if (o instanceof AbstractChooseCard) {
        final AbstractChooseCard choose = (AbstractChooseCard) o;
        setActive(choose.getChildCards(), m);
      }
    }
  }

  public Script getScript() {
    return script;
  }
  
}
