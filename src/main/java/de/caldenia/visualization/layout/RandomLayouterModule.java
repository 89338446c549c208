/*
 * Layout module that places nodes with randomLayouter, with the parallel-edge layouter turned off,
 * and passes visibleRect to it on every run before the superclass run step.
 */
package de.caldenia.visualization.layout;

import de.caldenia.util.Lang;

import org.calderio.graphml.H.a;

public class RandomLayouterModule extends CaldeniaLayoutModule {

  private final a randomLayouter;

  public RandomLayouterModule() {
    super(Lang.getString("layoutAlgo.random.name"), "caldenia", Lang
        .getString("layoutAlgo.random.name"));
    this.randomLayouter = new a();
    this.randomLayouter.setParallelEdgeLayouterEnabled(false);
    setLayouter(this.randomLayouter);
  }
  
  protected void mainrun() {
    randomLayouter.a(visibleRect);
    super.mainrun();
  }
}
