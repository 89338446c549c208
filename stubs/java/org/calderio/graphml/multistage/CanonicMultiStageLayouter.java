// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.multistage;

/** Multi-stage layouter base whose subclasses implement the core on LayoutGraph. */
public abstract class CanonicMultiStageLayouter extends MultiStageLayouter {
}
