/*
 * Provides a toolbar with a script selection box and buttons to record, load, save and play
 * scripts against networks taken from the mediator. Loaded or recorded scripts become PlayerItem
 * entries in the box, and the selected entry is what save and play act on. One button toggles
 * between record and stop; while recording, the box and the other buttons are disabled, and
 * stopping adds the captured script as an untitled entry. At construction, .xml files from the
 * configured directory and the working directory are loaded, and opening a file stores its
 * directory back into the configuration.
 */
package de.caldenia.ext.script;

import de.caldenia.base.Mediator;
import de.caldenia.base.Network;
import de.caldenia.ext.AbstractExtension;
import de.caldenia.gui.util.filechooser.FileChooser;
import de.caldenia.gui.util.filechooser.FileChooser.Mode;
import de.caldenia.gui.util.filechooser.FileChooser.Result;
import de.caldenia.gui.util.filechooser.FileChooserFactory;
import de.caldenia.gui.util.filechooser.NewExtensionFileFilter;
import de.caldenia.util.ConfigurationManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.regex.Pattern;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JToolBar;

import org.apache.commons.configuration2.ex.ConversionException;
import org.apache.log4j.Logger;

public class ScriptRecorderExtension extends AbstractExtension {
	private static final Logger logger = Logger.getLogger(ScriptRecorderExtension.class);
	
	private static final String SCRIPT_DIRECTORY = "extension.scriptrecorder.directory";
	private static final String ACTION_RECORD = "record";
	private static final String ACTION_STOP= "stop";
	private static final String LOAD = "load";
	private static final String SAVE = "save";
	private static final String PLAY_ON_ALL = "play on all";
	private static final String ON_ALL = "on all";
	private static final String PLAY = "play";
	private static final String PLAY_ON_ACTIVE = "play on active";
	private static final String CANNOT_LOAD_SCRIPT = "cannot load script";
	private static final String CANNOT_SAVE_SCRIPT = "cannot save script";
	private static final String CANNOT_START_RECORDING = "cannot start recording";
	private static final String CANNOT_PLAY_SCRIPT = "cannot play script";
	
	
	/**
	 * Counter appended to UNTITLED to name recorded scripts; the first recording becomes
	 * untitled1, the next untitled2, and so on.
	 */
	private int nextUntitledId = 1;
	private static final String UNTITLED = "untitled";
	
	private final JComboBox script = new JComboBox();
	/**
	 * Only recStop is created here; the other buttons are final fields assigned exactly once in
	 * the constructor.
	 */
	private final JButton load, save, recStop = new JButton(ACTION_RECORD), play, playAll;
	private ScriptRecorder recorder;

	@SuppressWarnings("unchecked")
	public ScriptRecorderExtension(Mediator mediator) {
		super(mediator);
		// The listener reads this action command to decide whether a click starts or stops
		// recording, and doRecord and doStop swap it.
		recStop.setActionCommand(ACTION_RECORD);

		play = new JButton(PLAY);
		play.setToolTipText(PLAY_ON_ACTIVE);
		// Play buttons start disabled because the box is still empty; doLoad and doStop enable
		// them once an entry exists.
		play.setEnabled(false);
		
		playAll = new JButton(ON_ALL);
		playAll.setToolTipText(PLAY_ON_ALL);
		playAll.setEnabled(false);
		
		load = new JButton(LOAD);
		load.setEnabled(true);
		
		save = new JButton(SAVE);
		save.setEnabled(false);
		
		recStop.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// the button toggles between recording and stopping
				if (ACTION_RECORD.equals(e.getActionCommand()))
					doRecord(mediator);
				else
					doStop();
			}
		});
		play.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				doPlay(mediator.getActiveNetwork());
			}
		});
		playAll.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Plays the selected script on each network in turn; each doPlay call disables and
				// re-enables the controls around its own run.
				for (Network network : mediator.getAllNetworks()) {
					doPlay(network);
				}
			}
		});
		load.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				doOpen();
			}
		});
		save.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				doSave();
			}
		});

		// Runs last, so the buttons that doLoad enables are already assigned.
		initScripts();
	}
	
	/**
	 * Builds a chooser opened in the configured script directory and filtered to XML files; in
	 * SAVE mode it also adjusts the extension and asks before overwriting.
	 */
	private FileChooser setupChooser(Mode m) {
		FileChooser chooser = FileChooserFactory.getChooser(m,
				ConfigurationManager.getString(SCRIPT_DIRECTORY));
		NewExtensionFileFilter filter = new NewExtensionFileFilter("XML files", "xml");
		chooser.addChoosableFileFilter(filter);
		chooser.setFileFilter(filter);
		if (m == Mode.SAVE) {
			chooser.setAdjustExtensionOnApproval(true);
			chooser.setConfirmOverwritingOnApproval(true);
		}
		return chooser;
	}

	/**
	 * Loads every .xml file from the configured directory, then from the working directory. The
	 * second pass is skipped when both normalized absolute paths are equal, to avoid loading each
	 * script twice.
	 */
	private void initScripts() {
		File[] files;
		String scriptDir = null;
		
		try {
			// configured directory may be unset
			scriptDir = ConfigurationManager.getString(SCRIPT_DIRECTORY);
		} catch (ConversionException e) {
			// ignore
		}
		if (scriptDir != null) {
			// listFiles returns null when the path is not a listable directory, so that case is
			// skipped.
			files = new File(scriptDir).listFiles();
			if (files != null)
				addScripts(files);
		}

		// iterate over current directory and look for xml files
		File dot = new File(".");
		
		// in case the configured directory is equal
		// to the current directory, we don't need
		// to run through the same directory twice...
		if (scriptDir == null)
			files = dot.listFiles();
		else if (dot.getAbsoluteFile().toPath().normalize().equals(
				new File(scriptDir).getAbsoluteFile().toPath().normalize()))
			files = null;
		else
			files = dot.listFiles();
		
		// files is null here when the working directory equals the configured one or when listing
		// it failed.
		if (files != null)
			addScripts(files);
	}
	
	/**
	 * Only names ending in ".xml" are tried, case-sensitively; files that cannot be opened or are
	 * invalid scripts are skipped silently, so one bad file does not stop startup.
	 */
	private void addScripts(File[] files) {
		for (File file : files) {
			String name = file.getName();
			if (name.endsWith(".xml")) {
				try {
					doLoad(file);
				} catch (FileNotFoundException e) {
					// ignore
				} catch (InvalidScriptException e) {
					// ignore
				}
			}
		}
	}

	/**
	 * Shows the exception message in a modal error dialog titled with subject, and logs the same
	 * subject with the stack trace.
	 */
	private void error(String subject, Exception e) {
		JOptionPane.showMessageDialog(mediator.getWindow(), e.getMessage(), 
				subject, JOptionPane.ERROR_MESSAGE);
		logger.error(subject, e);
	}
	
	/**
	 * Selecting the new item makes the most recently loaded or recorded script the target of save
	 * and play.
	 */
	private void addScript(PlayerItem item) {
		script.addItem(item);
		// TODO: is this really what we want?
		script.setSelectedItem(item);
	}
	
	final void doOpen() {
		try {
			FileChooser chooser = setupChooser(Mode.OPEN);
			if (chooser.showDialog(mediator.getWindow()) != Result.APPROVE)
				return;
		
			File f = chooser.getSelectedFile();
			// getParent is null when the path has no parent part; the stored directory is then
			// left unchanged.
			String dir = f.getParent();
			if (dir != null)
				ConfigurationManager.setProperty(SCRIPT_DIRECTORY, dir);
			// The directory is stored before loading, so it persists even when the file turns out
			// to be invalid.
			doLoad(f);
		} catch (InvalidScriptException e) {
			error(CANNOT_LOAD_SCRIPT, e);
		} catch (FileNotFoundException e) {
			error(CANNOT_LOAD_SCRIPT, e);
		}
	}
	
	/**
	 * The player is built before anything else changes, so a failing file adds no entry and leaves
	 * the buttons as they were. Entries with equal file names are not merged.
	 */
	private void doLoad(File file) throws InvalidScriptException, FileNotFoundException {
		ScriptPlayer player = new ScriptPlayer(mediator, 
				new FileInputStream(file));
		addScript(new PlayerItem(file.getName(), player));
		play.setEnabled(true);
		playAll.setEnabled(true);
		load.setEnabled(true);
		save.setEnabled(true);		
	}

	final void doSave() {
		FileChooser chooser = setupChooser(Mode.SAVE);
		if (chooser.showDialog(mediator.getWindow()) != Result.APPROVE)
			return;

		try {
			File f = chooser.getSelectedFile();
			// Save is only enabled after doLoad or doStop has added and selected an entry.
			PlayerItem item = (PlayerItem) script.getSelectedItem();
			item.getPlayer().getScript().writeTo(new FileOutputStream(f));

			// An untitled entry is replaced by one reloaded from the saved file, so it takes the
			// file name; any entry whose name starts with "untitled" is treated this way.
			if (item.getName().startsWith(UNTITLED)) {
				script.removeItem(item);
				doLoad(f);
			}
		} catch (IOException e) {
			error(CANNOT_SAVE_SCRIPT, e);
		} catch (InvalidScriptException e) {
			error(CANNOT_SAVE_SCRIPT, e);
		}
	}
	
	final void doRecord(Mediator mediator) {
		try {
			// A new recorder is created for each recording, replacing the previous one.
			recorder = new ScriptRecorder(mediator);
			recorder.setActive(true);
			// Disabling the box keeps the selection fixed while recording.
			script.setEnabled(false);
			recStop.setText(ACTION_STOP);
			recStop.setActionCommand(ACTION_STOP);
			load.setEnabled(false);
			save.setEnabled(false);
			play.setEnabled(false);
			playAll.setEnabled(false);
		} catch (InvalidScriptException e) {
			error(CANNOT_START_RECORDING, e);
		}
	}
	
	final void doStop() {
		script.setEnabled(true);
		recStop.setText(ACTION_RECORD);
		recStop.setActionCommand(ACTION_RECORD);
		load.setEnabled(true);
		save.setEnabled(true);
		play.setEnabled(true);
		playAll.setEnabled(true);
		
		// The recorder is deactivated before its script is taken and wrapped in a new player named
		// with the next counter value.
		recorder.setActive(false);
		Script s = recorder.getScript();
		addScript(new PlayerItem(UNTITLED + nextUntitledId++,
				new ScriptPlayer(s)));
	}
	
	/**
	 * Disables every control while the selected script runs on the given network, and the finally
	 * block re-enables them whether the run succeeds or throws InvalidScriptException.
	 */
	final void doPlay(Network network) {
		script.setEnabled(false);
		recStop.setEnabled(false);
		load.setEnabled(false);
		save.setEnabled(false);
		play.setEnabled(false);
		playAll.setEnabled(false);
		
		try {
			
			// An entry without a player is skipped without an error.
			if (((PlayerItem) script.getSelectedItem()).getPlayer() != null) {
				((PlayerItem) script.getSelectedItem()).getPlayer().runScript(network);
			}
		} catch (InvalidScriptException e) {
			error(CANNOT_PLAY_SCRIPT, e);
		} finally {
			script.setEnabled(true);
			recStop.setEnabled(true);
			load.setEnabled(true);
			save.setEnabled(true);
			play.setEnabled(true);
			playAll.setEnabled(true);			
		}
	}

	@Override
	public void addToolbarIcons(JToolBar bar) {
		bar.addSeparator();
		bar.add(script);
		bar.add(load);
		bar.add(save);
		bar.add(recStop);
		bar.add(play);
		bar.add(playAll);
	}

	@Override
	public String getID() {
		return "scriptrecorder";
	}

	@Override
	public String getFriendlyName() {
		return "script recorder (demo)";
	}

	@Override
	public String getRequiredCaldeniaVersion() {
		// Pattern.quote turns the running version into a regex that matches only that literal
		// string.
		return Pattern.quote(ConfigurationManager.getCaldeniaVersion());
	}

	/**
	 * Entry of the script selection box: a named script player.
	 */
	static class PlayerItem {
		private final String name;
		private final ScriptPlayer player;

		PlayerItem(String name, ScriptPlayer player) {
			this.name = name;
			this.player = player;
		}

		String getName() {
			return name;
		}

		ScriptPlayer getPlayer() {
			return player;
		}

		/**
		 * The combo box shows each entry by this name.
		 */
		@Override
		public String toString() {
			return name;
		}
	}

}
