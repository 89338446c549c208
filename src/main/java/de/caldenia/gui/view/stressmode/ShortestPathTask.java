/*
 * Rebuilds the shortest path matrix of a StressModeInfo as an input-blocking task, with status
 * messages set before and after.
 */
package de.caldenia.gui.view.stressmode;

import de.caldenia.base.Mediator;
import de.caldenia.io.InputBlockingTask;

public class ShortestPathTask extends InputBlockingTask {

	private final StressModeInfo stressInfo;
	private final Mediator m_mediator;
	
	protected ShortestPathTask(Mediator mediator, StressModeInfo newStressInfo) {
		super(mediator);
		m_mediator = mediator;
		stressInfo = newStressInfo;
	}

	@Override
	protected void doInBackground() {
		m_mediator.setStatus("updating shortest paths...");
		// Painting is off only while the matrix is rebuilt.
		m_mediator.setPaintEnabled(false);
		stressInfo.createShortestPathMatrix();
		m_mediator.setPaintEnabled(true);
		m_mediator.setStatus("...updating shortest paths finished");
	}
	
	

}
