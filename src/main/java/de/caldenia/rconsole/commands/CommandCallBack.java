package de.caldenia.rconsole.commands;

/**
 * Told when an R command running in the background has finished. The command may leave its
 * result in {@link #returnObject} before calling {@link #done()}.
 */
public abstract class CommandCallBack {

	public Object returnObject;

	public abstract void done();

	public abstract void failed();
}
