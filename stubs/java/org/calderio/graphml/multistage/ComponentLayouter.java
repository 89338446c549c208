// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.multistage;

/** Readable name of the component layouter {@link k}. */
public class ComponentLayouter extends k {
  /** The components of the owner's last run, in node order. */
  static ComponentInfo[] getComponentInfos(ComponentLayouter owner) {
    return owner.infos;
  }
}
