package de.caldenia.rconsole.gui;

import de.caldenia.rconsole.generalConsole.Console;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

/**
 * The R console panel: all console text on top, the command input below it and the panel to send
 * networks to and load them from R at the bottom.
 */
public class RConsoleComponent extends JPanel {

	/** Colour of the commands typed by the user. */
	public static final Color USER_INPUT_COLOR = new Color(0x0000C0);

	public RConsoleComponent() {
		super(new BorderLayout());
		Console console = new Console(Console.ConsoleType.ALL);
		RInputConsole input = new RInputConsole();
		JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, console.getComponent(),
				new JScrollPane(input.getComponent()));
		split.setResizeWeight(0.8);
		add(split, BorderLayout.CENTER);
		RSendReceiveComponent sendReceive = new RSendReceiveComponent();
		sendReceive.observeGraphChanges(true);
		RConsole.getInstance().setSendReceiveComponent(sendReceive);
		add(sendReceive, BorderLayout.SOUTH);
		sendReceive.updateNetworkList();
	}
}
