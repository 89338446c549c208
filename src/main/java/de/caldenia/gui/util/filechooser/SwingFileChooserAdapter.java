/*
 * Implements the FileChooser contract by driving a CustomFileChooser with JFileChooser constants
 * and methods. Setters only record fields. showDialogOnUIThread turns them into a flag mask, a
 * filter list and an optional listener, shows the chooser modally, and on approval stores the
 * file, the files, the directory and the filter for the getters. Like the AWT variant,
 * showDialogInternal moves the work onto the event dispatch thread and waits. Asking for the
 * format first is not available here.
 */
package de.caldenia.gui.util.filechooser;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

class SwingFileChooserAdapter implements FileChooser {
	private Mode mode;
	private File directory;
	private FileSelectionMode selectionMode = FileSelectionMode.FILES_ONLY;
	private String title;
	private Window parent = null;
	/**
	 * Package-private and read by the selection listener inside showDialogOnUIThread.
	 */
	List<NewExtensionFileFilter> filters = new ArrayList<>();
	private boolean multiselection = false;
	private NewExtensionFileFilter selectedFilter = null;
	private NewExtensionFileFilter preselectedFilter = null;

	private File selectedFiles[];
	private File selectedFile;

	private boolean adjustExtensionOnSelectionChange = false;
	private boolean adjustExtensionOnApproval = false;
	private boolean confirmOverwritingOnApproval = false;
	private boolean showAllFilesAccessory = false;
	/**
	 * Tells an explicit setShowAllFilesFilterAccessory call apart from the default rule applied at
	 * show time.
	 */
	private boolean showAllFilesAccessoryOverwritten = false;
	private boolean acceptAllFiles = true;

	public SwingFileChooserAdapter(Mode mode, final String path) {
		this.mode = mode;
		directory = path != null ? new File(path) : null;
	}

	private Result showDialogOnUIThread(Window parent) {
		// option flags for CustomFileChooser
		int options = 0;
		// An explicit setting wins. Otherwise the accessory appears only with two or more filters;
		// for example, three filters and no call give bit 1.
		if (showAllFilesAccessoryOverwritten ? showAllFilesAccessory : filters.size() > 1)
			options |= 1; // show-all-files accessory
		if (adjustExtensionOnApproval)
			options |= 2; // adjust extension on approval
		if (confirmOverwritingOnApproval)
			options |= 4; // confirm overwriting on approval

		this.parent = parent;
		final CustomFileChooser chooser = new CustomFileChooser(directory, options);

		boolean acceptAll = false;

		chooser.setMultiSelectionEnabled(multiselection);

		switch (selectionMode) {
			case FILES_ONLY:
				chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
				break;
			case DIRECTORIES_BUT_ALSO_FILES_IF_POSSIBLE:
			case FILES_BUT_ALSO_DIRECTORIES_IF_POSSIBLE:
				chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
				break;
			case DIRECTORIES_ONLY:
				chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
				break;
		}

		if (title != null)
			chooser.setDialogTitle(title);

		// With at most one filter the chooser's own accept-all entry is used. With more, a
		// combined filter is added first and selected, so filters [A, B] list as combined, A, B,
		// and acceptAll stays false.
		if (acceptAllFiles) {
			if (filters.size() <= 1)
				acceptAll = true;
			else {
				final NewExtensionFileFilter acceptAllFilter = new AllSupportedFileFilter(filters);
				chooser.addChoosableFileFilter(acceptAllFilter);
				chooser.setFileFilter(acceptAllFilter);
			}
		}

		for (Iterator iter = filters.iterator(); iter.hasNext();) {
			NewExtensionFileFilter filter = (NewExtensionFileFilter) iter.next();
			chooser.addChoosableFileFilter(filter);
		}

		// A filter from setFileFilter or the previous approval replaces the combined default.
		if (selectedFilter != null)
			chooser.setFileFilter(selectedFilter);

		chooser.setAcceptAllFileFilterUsed(acceptAll);

		// When the selected file changes, the name is stripped of every known filter extension and
		// given the current filter's first extension. For example, with filters csv and txt and
		// txt current, "data.csv" becomes "data.txt".
		if (adjustExtensionOnSelectionChange) {
			PropertyChangeListener listener = new PropertyChangeListener() {
				public void propertyChange(PropertyChangeEvent e) {
					String filename = null;
					FileFilter filter0 = chooser.getFileFilter();
					if (! (filter0 instanceof NewExtensionFileFilter))
						return;
					NewExtensionFileFilter filter = (NewExtensionFileFilter) filter0;
					if (e.getNewValue() == null && e.getOldValue() == null) {
						// no file selected
					}
					else {
						File file;
						// The new value is preferred; when the selection was cleared, the old
						// value still supplies the name to rewrite.
						Object o = e.getNewValue() == null ? e.getOldValue() : e.getNewValue();
						if (! (o instanceof File))
							return;
						file = (File) o;
						if (file.isDirectory())
							return;
						filename = file.getName();
					}
					if (filename == null)
						return;
					List exts_list = (List) filters.stream().map(NewExtensionFileFilter::getExtensions).collect(Collectors.toList());
					for (Iterator it = exts_list.iterator(); it.hasNext();) {
						String exts[] = (String []) it.next();
						// Stripping runs filter by filter, so stacked suffixes can all go: with
						// filters [txt] then [csv], "a.csv.txt" becomes "a.csv" and then "a".
						for (String ext : exts) {
							String suffix = "."+ext;
							if (filename.endsWith(suffix))
								filename = filename.substring(0,filename.length() - suffix.length());
						}
					}
					String exts[] = filter.getExtensions();
					if (exts == null || exts.length <= 0)
						return;
					String ext = exts[0];
					filename = filename + "." + ext;
					chooser.setSelectedFile(new File(chooser.getCurrentDirectory(), filename));
					chooser.rescanCurrentDirectory();
				}
			};
			chooser.addPropertyChangeListener(JFileChooser.SELECTED_FILE_CHANGED_PROPERTY, listener);
		}

		// Set after the listener is registered, so an adjusting listener also sees this initial
		// file.
		if (selectedFile != null) {
			chooser.setSelectedFile(selectedFile);
		}

		int retval = mode == Mode.OPEN ? chooser.showOpenDialog(parent) : chooser.showSaveDialog(parent);

		// An approval stores the filter (null when the chooser's own accept-all entry was active),
		// the files and the directory. A cancel leaves the earlier state untouched, and any other
		// return code maps to ERROR.
		switch (retval) {
			case JFileChooser.APPROVE_OPTION:
				FileFilter filter = chooser.getFileFilter();
				selectedFilter = (filter instanceof NewExtensionFileFilter) ?
					(NewExtensionFileFilter) filter : null;
				selectedFiles = chooser.getSelectedFiles();
				selectedFile = chooser.getSelectedFile();
				directory = chooser.getCurrentDirectory();
				return Result.APPROVE;
			case JFileChooser.CANCEL_OPTION:
				return Result.CANCEL;
			default:
				return Result.ERROR;
		}
	}

	/**
	 * Blocks callers off the event dispatch thread until the dialog closes; the array carries the
	 * result out of the lambda.
	 */
	private Result showDialogInternal(final Window window) {
		final Result result[] = new Result[1];

		if (SwingUtilities.isEventDispatchThread()) {
			result[0] = showDialogOnUIThread(window);
		}
		else {
			try {
				SwingUtilities.invokeAndWait(() -> result[0] = showDialogOnUIThread(window));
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
		return showDialogInternal(parent);
	}

	@Override
	public Result showDialog(final Dialog parent) {
		return showDialogInternal(parent);
	}

	@Override
	public void setDialogTitle(String title) {
		this.title = title;
	}

	@Override
	public void setMultiSelectionEnabled(boolean b) {
		multiselection = b;
	}

	@Override
	public void addChoosableFileFilter(NewExtensionFileFilter filter) {
		filters.add(filter);
	}

	@Override
	public NewExtensionFileFilter getSpecificFilter(File file) {
		// If the combined filter was active, the specific one is chosen by the file's extension,
		// with the preselected filter as the sticky choice. Otherwise the stored filter is
		// returned, which may be null.
		if (selectedFilter instanceof AllSupportedFileFilter)
			return ((AllSupportedFileFilter) selectedFilter).getSpecificFilter(parent, ((AllSupportedFileFilter) selectedFilter).getExtension(file), preselectedFilter);
		else
			return selectedFilter;
	}

	@Override
	public void setFileFilter(NewExtensionFileFilter filter) {
		selectedFilter = filter;
		preselectedFilter = filter;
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
	public void setCurrentDirectory(File dir) {
		directory = dir;
	}

	@Override
	public void setAdjustExtensionOnSelectionChange(boolean enabled) {
		adjustExtensionOnSelectionChange = enabled;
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
		showAllFilesAccessory = enable;
		// From now on showDialogOnUIThread uses this value instead of counting filters.
		showAllFilesAccessoryOverwritten = true;
	}

	@Override
	public void setAskForFormatFirst(boolean enabled) {
		// not supported
	}
}
