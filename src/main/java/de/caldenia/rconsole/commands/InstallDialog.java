/*
 * Builds a modal dialog, shows it and blocks until it is closed. Pressing install disables both
 * buttons and runs install() on a new thread. That method builds an R command line that creates
 * the user library and installs the quoted package names into it. It streams R's merged output
 * into the text area on the event thread, then re-enables only close, so each dialog runs at most
 * one installation.
 */
package de.caldenia.rconsole.commands;

import de.caldenia.rconsole.RConnectionHandler;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * Modal dialog offering to install R packages (comma separated, e.g. "Rserve,igraph") with the R
 * program itself, for when no Rserve connection can be made yet. The R output is shown while the
 * installation runs; the constructor returns when the dialog is closed.
 */
public class InstallDialog extends JDialog {

	private static final Logger logger = Logger.getLogger(InstallDialog.class);

	private static final String REPOS = "http://cran.r-project.org";

	private final String[] m_packages;
	private final JTextArea m_output = new JTextArea(15, 60);
	private final JButton m_installButton = new JButton("install");
	private final JButton m_closeButton = new JButton("close");

	public InstallDialog(Frame owner, String packages) {
		super(owner, "R packages", true);
		// Names are split without trimming; install() trims each one, so "Rserve, igraph" still
		// works.
		m_packages = packages.split(",");
		m_output.setEditable(false);
		getContentPane().setLayout(new BorderLayout(5, 5));
		getContentPane().add(new JLabel("<html>caldenia could not connect to R.<br>The R packages " + packages
				+ " are needed. Install them now?</html>"), BorderLayout.NORTH);
		getContentPane().add(new JScrollPane(m_output), BorderLayout.CENTER);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(m_installButton);
		buttons.add(m_closeButton);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		m_installButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Both buttons are disabled while R runs, so the user can neither start a second
				// installation nor close the dialog mid-run; only close is re-enabled afterwards.
				m_installButton.setEnabled(false);
				m_closeButton.setEnabled(false);
				// The installation runs off the event thread, so reading R's output doesn't freeze
				// the dialog; its lines reach the text area through append().
				new Thread(new Runnable() {
					@Override
					public void run() {
						install();
					}
				}).start();
			}
		});
		m_closeButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		pack();
		setLocationRelativeTo(owner);
		// Because the dialog is modal, this call blocks until dispose(), so the constructor
		// returns only after the dialog is closed.
		setVisible(true);
	}

	/** Runs R non-interactively to install the packages into the user library. */
	private void install() {
		String cmd = RConnectionHandler.getRCMD(false);
		// A null command means no R program could be found, and nothing is started.
		if (cmd == null) {
			append("No R program found; please check the R path in the options.");
		} else {
			StringBuilder pkgs = new StringBuilder();
			for (String p : m_packages) {
				// Each name is trimmed and quoted, e.g. "Rserve, igraph" gives 'Rserve','igraph'
				// for R's c(...).
				pkgs.append(pkgs.length() > 0 ? "," : "").append("'").append(p.trim()).append("'");
			}
			List<String> command = new ArrayList<String>();
			// ProcessBuilder passes each list element as one argument without a shell, so quote
			// characters would become part of the program path.
			command.add(cmd.replace("\"", ""));
			command.add("--slave");
			command.add("-e");
			command.add("lib <- Sys.getenv('R_LIBS_USER'); dir.create(lib, recursive=TRUE, showWarnings=FALSE); "
					+ "install.packages(c(" + pkgs + "), lib=lib, repos='" + REPOS + "')");
			try {
				// Merging the error stream into the output lets one reader show everything, and an
				// unread error pipe can't fill up and stall R.
				Process proc = new ProcessBuilder(command).redirectErrorStream(true).start();
				BufferedReader in = new BufferedReader(new InputStreamReader(proc.getInputStream()));
				try {
					String line;
					while ((line = in.readLine()) != null) {
						append(line);
					}
					// The exit code is read only after the output has ended; 0 counts as success.
					append(proc.waitFor() == 0 ? "installation finished" : "installation failed");
				} finally {
					proc.getOutputStream().close();
					in.close();
				}
			} catch (Exception e) {
				logger.error("installing R packages failed: " + e.getMessage(), e);
				append("installation failed: " + e.getMessage());
			}
		}
		// This runs after every outcome, including a missing R program and exceptions, so the
		// dialog can always be closed.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				m_closeButton.setEnabled(true);
			}
		});
	}

	/**
	 * This may be called from the worker thread, so the text area is changed only through
	 * invokeLater, which keeps the lines in order.
	 */
	private void append(final String line) {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				m_output.append(line + "\n");
			}
		});
	}
}
