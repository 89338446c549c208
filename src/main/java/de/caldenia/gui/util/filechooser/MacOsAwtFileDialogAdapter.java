/*
 * Presents a native AWT file dialog behind the FileChooser contract, storing every setting in
 * fields until a showDialog call. showDialog(Frame) and showDialog(Dialog) differ only in the
 * factory lambda that builds the FileDialog. Both go through showDialogInternal, which runs
 * showDialogOnUIThread on the Swing event dispatch thread. After an approval, the chosen file, the
 * files, the directory and the filter stay in fields, so the getters report them and the next
 * showing starts from them. The system property apple.awt.fileDialogForDirectories switches the
 * native dialog between picking files and picking directories.
 */
package de.caldenia.gui.util.filechooser;

import java.awt.Dialog;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.IntFunction;

import javax.swing.SwingUtilities;

class MacOsAwtFileDialogAdapter implements FileChooser {
	private Mode mode;
	private File directory;
	private FileSelectionMode selectionMode = FileSelectionMode.FILES_ONLY;
	private String title;
	private List filters = new ArrayList();
	private boolean multiselection = false;
	private File[] selectedFiles;
	private File selectedFile;
	private NewExtensionFileFilter selectedFilter;
	private NewExtensionFileFilter preselectedFilter;

	private boolean acceptAllFiles = true;
	private boolean adjustExtensionOnApproval = false;
	private boolean confirmOverwritingOnApproval = false;
	private boolean askForFormatFirst = false;

	private Window parent = null;
	private AllSupportedFileFilter allSupportedFileFilter;

	public MacOsAwtFileDialogAdapter(Mode mode, final String path) {
		this.mode = mode;
		directory = path != null ? new File(path) : null;
	}

	/**
	 * func receives FileDialog.LOAD or FileDialog.SAVE and must return a FileDialog. The result is
	 * APPROVE or CANCEL; this method never produces ERROR.
	 */
	private Result showDialogOnUIThread(Window parent, IntFunction func) {
		this.parent = parent;
		
		// The native dialog picks either files or directories, so each "also ... if possible" mode
		// falls back to its strict form.
		switch (selectionMode) {
			case FILES_ONLY :
			case FILES_BUT_ALSO_DIRECTORIES_IF_POSSIBLE:
				System.setProperty("apple.awt.fileDialogForDirectories", "false");
				break;
			case DIRECTORIES_ONLY :
			case DIRECTORIES_BUT_ALSO_FILES_IF_POSSIBLE:
				System.setProperty("apple.awt.fileDialogForDirectories", "true");
				break;
		}
		try {
			FileDialog dlg = (FileDialog) func.apply(mode == Mode.OPEN ? FileDialog.LOAD : FileDialog.SAVE);
			dlg.setMultipleMode(multiselection);

			// Rebuilt from the current filter list on every showing. findFilterAmongAll and
			// getSpecificFilter read it after the dialog closes.
			allSupportedFileFilter = new AllSupportedFileFilter(filters);
			if (!acceptAllFiles && !filters.isEmpty()) {
			}

			Result result = null;

			// The format is settled before the dialog opens. With no filters, no filter is chosen.
			// With one filter, it is taken without asking. With more, the user picks one, and
			// cancelling that choice sets CANCEL so the dialog loop below never runs.
			if (askForFormatFirst) {
				switch (filters.size()) {
					case 0:
						selectedFilter = null;
						break;
					case 1:
						selectedFilter = (NewExtensionFileFilter)filters.get(0);
						break;
					default:
						selectedFilter = FilterSelectionDialog.showSelectionDialog(parent, filters, preselectedFilter);
						if (selectedFilter == null)
							result = Result.CANCEL;
						// Remembered as the default for the next showing, or null after a cancel.
						preselectedFilter = selectedFilter;
						break;
				}
				// A pre-set file gets the chosen format's extension before the dialog shows it.
				if (mode == Mode.SAVE && selectedFilter != null && selectedFile != null) {
					selectedFile = selectedFilter.addExtension(selectedFile, true);
				}
			}

			// if the initially selected file is pre-set, set the filechooser accordingly
			if (selectedFile != null) {
				dlg.setDirectory(selectedFile.getParent());
				dlg.setFile(selectedFile.getName());
			}
			// otherwise start in the known directory
			else if (directory != null) {
				dlg.setDirectory(directory.getPath());
			}

			// Each pass shows the modal dialog once. Every continue reopens it with result still
			// null, so the loop ends only on approval or cancellation.
			while (result == null) {
				dlg.setVisible(true);
				String name = dlg.getFile();
				// A null name means the dialog was dismissed without a choice.
				if (name == null) {
					result = Result.CANCEL;
					continue;
				}
				File file = new File(dlg.getDirectory(), name);
				File approvedFile = file;

				// Without a format asked up front, the filter is worked out after approval from
				// the typed file's extension. A null answer reopens the dialog.
				if (!askForFormatFirst) {
					selectedFilter = null;
					if (mode == Mode.SAVE && adjustExtensionOnApproval && !multiselection) {
						selectedFilter = findFilterAmongAll(file, parent, preselectedFilter);
						if (selectedFilter == null)
							continue;
					}
				}

				if (mode == Mode.SAVE && adjustExtensionOnApproval && !multiselection && selectedFilter != null) {
					approvedFile = selectedFilter.addExtension(file, true);
					preselectedFilter = selectedFilter;
				}

				// approvedFile differs from file only when addExtension returned another object.
				// Confirmation is asked only when the name as typed does not exist but the
				// extended name does. Declining reopens the dialog.
				if (mode == Mode.SAVE && confirmOverwritingOnApproval && approvedFile != file) {
					if (!file.exists() && approvedFile.exists()) {
						if (!ChooserUtilities.confirmOverwriteMessage(parent, approvedFile.getName()))
							continue;
					}

				}

				// Kept so that the next showing, and getCurrentDirectory, use the folder just
				// approved.
				directory = new File(dlg.getDirectory());
				selectedFile = approvedFile;
				// selectedFile holds the extension-adjusted file, while selectedFiles holds the
				// dialog's raw selection.
				selectedFiles = dlg.getFiles();
				result = Result.APPROVE;
			}

			return result;
		} finally {
			// Reset in finally, even after an exception, so any later FileDialog picks files
			// again.
			System.setProperty("apple.awt.fileDialogForDirectories", "false");
		}
	}

	/**
	 * On the event dispatch thread the dialog runs directly; any other thread blocks in
	 * invokeAndWait until the dialog closes. The one-element array carries the result out of the
	 * lambda, and failures are rethrown wrapped in RuntimeException.
	 */
	public Result showDialogInternal(final Window parent, IntFunction mode) {
		final Result result[] = new Result[1];

		if (SwingUtilities.isEventDispatchThread()) {
			result[0] = showDialogOnUIThread(parent, mode);
		}
		else {
			try {
				SwingUtilities.invokeAndWait(() -> result[0] = showDialogOnUIThread(parent, mode));
			} catch (InvocationTargetException e) {
				throw new RuntimeException(e);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}

		return result[0];
	}

	@Override
	public Result showDialog(final Frame parent) {
		// The lambda reads title when the dialog is built, so setDialogTitle only needs to come
		// before showDialog.
		return showDialogInternal(parent, mode -> new FileDialog(parent, title, mode));
	}

	@Override
	public Result showDialog(final Dialog parent) {
		return showDialogInternal(parent, mode -> new FileDialog(parent, title, mode));
	}

	@Override
	public void setDialogTitle(String name) {
		title = name;
	}

	@Override
	public void setMultiSelectionEnabled(boolean enable) {
		multiselection = enable;
	}

	@Override
	public void addChoosableFileFilter(NewExtensionFileFilter filter) {
		filters.add(filter);
	}

	/**
	 * Uses the combined filter built during the last showing, so it needs a prior showDialog call.
	 * stickyChoice is handed on as the preferred answer.
	 */
	private NewExtensionFileFilter findFilterAmongAll(File file, Window parent, NewExtensionFileFilter stickyChoice) {
		String extension = allSupportedFileFilter.getExtension(file);
		return allSupportedFileFilter.getSpecificFilter(parent, extension, stickyChoice);
	}

	@Override
	public NewExtensionFileFilter getSpecificFilter(File file) {
		if (selectedFilter != null) {
			return selectedFilter;
		}
		else if (allSupportedFileFilter == null) {
			return null;
		}
		else {
			return findFilterAmongAll(file, parent, preselectedFilter);
		}
	}

	@Override
	public void setFileFilter(NewExtensionFileFilter f) {
		preselectedFilter = f;
	}

	@Override
	public File[] getSelectedFiles() {
		return selectedFiles;
	}

	@Override
	public File getSelectedFile() {
		return selectedFile;
	}

	@Override
	public void setSelectedFile(File file) {
		selectedFile = file;
	}

	@Override
	public File getCurrentDirectory() {
		return directory;
	}

	@Override
	public void setCurrentDirectory(File file) {
		directory = file;
	}

	@Override
	public void setAdjustExtensionOnSelectionChange(boolean enabled) {
	}

	@Override
	public void setAcceptAllFileFilterUsed(boolean enabled) {
		acceptAllFiles = enabled;
	}

	@Override
	public void setFileSelectionMode(FileSelectionMode mode) {
		selectionMode = mode;
	}

	@Override
	public void setAdjustExtensionOnApproval(boolean enabled) {
		adjustExtensionOnApproval = enabled;
	}

	@Override
	public void setConfirmOverwritingOnApproval(boolean enabled) {
		confirmOverwritingOnApproval = enabled;
	}

	@Override
	public void setShowAllFilesFilterAccessory(boolean enable) {
		// not supported
	}

	@Override
	public void setAskForFormatFirst(boolean enabled) {
		askForFormatFirst = enabled;
	}
}
