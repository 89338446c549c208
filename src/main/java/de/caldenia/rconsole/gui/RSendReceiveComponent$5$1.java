package de.caldenia.rconsole.gui;

import de.caldenia.base.Mediator;
import de.caldenia.gui.window.ViewModeHandler;
import de.caldenia.rconsole.commands.CommandCallBack;

/**
 * After a successful load from R, the window switches to analysis mode. A failed load changes
 * nothing.
 */
class RSendReceiveComponent$5$1 extends CommandCallBack {
	final RSendReceiveComponent$5 owner;

	RSendReceiveComponent$5$1(final RSendReceiveComponent$5 r) {
		owner = r;
	}

	@Override
	public void done() {
		Mediator.getInstance().getWindow().getViewModeHandler().setActiveMode(ViewModeHandler.ViewModeType.ANALYSIS);
	}

	@Override
	public void failed() {
	}
}
