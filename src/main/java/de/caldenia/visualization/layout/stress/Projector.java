package de.caldenia.visualization.layout.stress;

import java.util.List;

/**
 * Constrains the positions (a list of P2D) before, between and after the iterations of a stress
 * core.
 */
public interface Projector {

	void preProjection(List positions);

	void intermidiateProjection(List positions);

	void postProjection(List positions);
}
