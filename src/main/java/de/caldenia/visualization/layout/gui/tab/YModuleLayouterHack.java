package de.caldenia.visualization.layout.gui.tab;

import javax.swing.JComponent;

import org.calderio.graphml.L.a;
import org.calderio.graphml.M.A_2;
import org.calderio.graphml.M.I;
import org.calderio.graphml.P.bt;
import org.calderio.graphml.multistage.Y;
import org.calderio.graphml.multistage.ag;

/**
 * Hack to use a y module as a normal layouter. The module's option editor is
 * exposed together with a commit function.
 */
@Deprecated
final class YModuleLayouterHack implements ag {

  private final a module;
  private final I editor;

  @Deprecated
  YModuleLayouterHack() {
    module = new a();
    final A_2 factory = new A_2();
    this.editor = factory.createEditor(this.module.getOptionHandler());
  }

  @Override
  public void doLayout(Y graph) {
    // Unchecked cast: a Y that is not also a bt throws ClassCastException here.
    module.start((bt) graph);
  }

  @Override
  public boolean canLayout(Y graph) {
    // Accepts every graph, so the cast in doLayout is the only check.
    return true;
  }

  /**
   * Both accessors delegate to the editor built in the constructor from the module's option
   * handler.
   */
  public void commitValue() {
    editor.commitValue();
  }

  public JComponent getComponent() {
    return editor.getComponent();
  }

}
