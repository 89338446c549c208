/*
 * Shows modal error dialogs for file input problems, each routed through showErrorMessage with the
 * main window as parent.
 */
package de.caldenia.rSiena.gui;

import de.caldenia.base.Mediator;
import de.caldenia.gui.window.CaldeniaWindow;

import java.io.File;

import javax.swing.JOptionPane;

/**
 * General Class: provides general error dialogs for file inputs 
 * 
 */

public class MessagesAndDialogs {

    /**
     * Fetched once when the class is initialised, so the Mediator window must exist before any of
     * these methods is first used.
     */
    private static CaldeniaWindow mainWindow = Mediator.getInstance().getWindow();

    public static void showFileNotFoundError(final String filename) {
        // A "/" separator is taken as a system with case-sensitive filenames, which gets an extra
        // hint about lower-case names.
        if (File.separator.equals("/")) {
            showErrorMessage("File " + filename
                    + " not found.\n In systems with case sensitive filenames try renaming to lower case.",
                    "File not found");
        } else {
            showErrorMessage("File " + filename + " not found", "File not found");
        }
    }

    public static void showParsingError(final String message) {
        showErrorMessage(message, "Parsing error");
    }

    public static void showNoInFileError(final String filename) {
        showErrorMessage(filename + " is not a SIENA basic information file (.in-File)", "File format error");
    }

    public static void showFileReadingError(final String filename) {
        showErrorMessage("An error occured while reading " + filename, "I/O error");
    }

    public static void showFileCloseError(final String filename) {
        showErrorMessage("Could not close " + filename, "I/O error");
    }

    public static void showErrorMessage(final String errorMessage, final String errorTitle) {
        JOptionPane.showMessageDialog(mainWindow, errorMessage, errorTitle, JOptionPane.ERROR_MESSAGE);
    }
}
