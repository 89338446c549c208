/*
 * Replays a loaded Script on a network; the stream constructor parses the script against the
 * mediator's cached root cards.
 */
package de.caldenia.ext.script;

import de.caldenia.base.Mediator;
import de.caldenia.base.Network;
import de.caldenia.collections.SingleNetworkSet;

import java.io.InputStream;

public class ScriptPlayer {
  
  private final Script script;

  public ScriptPlayer(final Mediator mediator,
      final InputStream instrm) throws InvalidScriptException {
    script = new Script(Script.getRootCards(mediator), instrm);
  }
  
  public ScriptPlayer(final Script script) {
    this.script = script;
  }
  
  /**
   * Wraps the network in a single-network set for the run and disposes of the set afterwards, even
   * when a step fails.
   */
  public void runScript(final Network net) throws InvalidScriptException {
    final SingleNetworkSet nset = new SingleNetworkSet(net);
    try {
      runScript(nset);
    } finally {
      nset.dispose();
    }
  }
  
  public void runScript(final SingleNetworkSet nset) throws InvalidScriptException {
    script.run(nset);
  }
  
  public Script getScript() {
    return script;
  }

}
