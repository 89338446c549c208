package de.caldenia.rconsole.gui;

import de.caldenia.base.Mediator;
import de.caldenia.base.Network;
import de.caldenia.io.IOTask;
import de.caldenia.rconsole.RConnectionHandler;
import de.caldenia.rconsole.RHelper;
import de.caldenia.rconsole.commands.CommandCallBack;
import de.caldenia.rconsole.generalConsole.Console;
import de.caldenia.rconsole.generalConsole.ConsoleWriter;

import java.awt.Color;
import java.util.Arrays;
import java.util.LinkedList;

import org.apache.log4j.Logger;
import org.rosuda.REngine.Rserve.RConnection;

/**
 * The R console's link to R: evaluates the user's commands and sends networks to and loads them
 * from R (as igraph objects) through the shared connection of {@link RConnectionHandler}. Output,
 * errors and warnings go to the consoles through their writers.
 */
public class RConsole {

	private static final Logger logger = Logger.getLogger(RConsole.class);

	private static RConsole instance;

	private final ConsoleWriter m_output = new ConsoleWriter(
			new Console.ConsoleType[] { Console.ConsoleType.OUTPUT, Console.ConsoleType.ALL }, "ROutput", Color.black);
	private final ConsoleWriter m_error = new ConsoleWriter(
			new Console.ConsoleType[] { Console.ConsoleType.ERROR, Console.ConsoleType.ALL }, "RError", Color.red);
	private final ConsoleWriter m_warning = new ConsoleWriter(
			new Console.ConsoleType[] { Console.ConsoleType.WARNING, Console.ConsoleType.ALL }, "RWarning",
			new Color(0xC07000));

	/** The send/receive panel whose list of R networks is refreshed after commands; may be null. */
	private RSendReceiveComponent m_sendReceive;

	private RConsole() {
	}

	public static synchronized RConsole getInstance() {
		if (instance == null) {
			instance = new RConsole();
		}
		return instance;
	}

	void setSendReceiveComponent(RSendReceiveComponent component) {
		m_sendReceive = component;
	}

	/** The shared connection with igraph loaded, or null (reported to the error console). */
	private RConnection connection() {
		RConnection c = RConnectionHandler.getRConnection();
		if (c == null) {
			m_error.write("Not connected with R.");
		} else {
			RHelper.returningEval("suppressMessages(library(igraph))", c, false, m_error);
		}
		return c;
	}

	/** Evaluates a command typed by the user and prints R's answer. */
	public void setInput(final String command) {
		new IOTask(new Runnable() {
			@Override
			public void run() {
				RConnection c = connection();
				if (c != null) {
					String answer = RHelper.returningEval(command, c, true, m_error);
					if (answer != null && answer.length() > 0) {
						m_output.write(answer);
					}
					refreshNetworkList();
				}
			}
		}).executeTask();
	}

	/** Sends the active network to R under the given name. */
	public void sendActiveNetworkToR(String rName) {
		Network net = Mediator.getInstance().getActiveNetwork();
		RConnection c = connection();
		if (net == null || c == null) {
			return;
		}
		RHelper.transferNetwork(rName, net, c, m_output, m_warning, new CommandCallBack() {
			@Override
			public void done() {
				m_output.write(((String[]) returnObject)[0]);
				refreshNetworkList();
			}

			@Override
			public void failed() {
				m_error.write("sending the network failed");
			}
		});
	}

	/** Loads the igraph object of the given name from R as a new network. */
	public void loadSelectedNetworkFromR(String rName, CommandCallBack callBack) {
		RConnection c = connection();
		if (c == null) {
			callBack.failed();
			return;
		}
		RHelper.loadNetwork(c, rName, m_output, m_warning, callBack);
	}

	/** Hands the names of all igraph objects in R's global environment (a LinkedList) to the callback. */
	public void getRNetworkList(CommandCallBack callBack) {
		RConnection c = connection();
		if (c == null) {
			callBack.failed();
			return;
		}
		try {
			String[] names = c.parseAndEval("Filter(function(x) inherits(get(x, envir=globalenv()), 'igraph'), "
					+ "ls(globalenv()))").asStrings();
			callBack.returnObject = new LinkedList(Arrays.asList(names));
			callBack.done();
		} catch (Exception e) {
			logger.error("listing the networks in R failed: " + e.getMessage(), e);
			callBack.failed();
		}
	}

	private void refreshNetworkList() {
		final RSendReceiveComponent component = m_sendReceive;
		if (component != null) {
			javax.swing.SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					component.updateNetworkList();
				}
			});
		}
	}
}
