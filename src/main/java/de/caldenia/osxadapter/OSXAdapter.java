package de.caldenia.osxadapter;

import java.awt.Desktop;
import java.awt.Image;
import java.awt.Taskbar;
import java.io.File;
import java.lang.reflect.Method;

import org.apache.log4j.Logger;

/**
 * Hooks the macOS application menu (about, preferences, quit), the dock icon and the Finder's
 * "open file" requests to the given handler methods, through {@link Desktop} and {@link Taskbar}.
 * Each handler is a method of the target object; for static methods the target may be the class.
 * Where the platform lacks a feature the call does nothing.
 */
public class OSXAdapter {

	private static final Logger logger = Logger.getLogger(OSXAdapter.class);

	private OSXAdapter() {
	}

	public static void setDockIconImage(Image image) {
		if (Taskbar.isTaskbarSupported() && Taskbar.getTaskbar().isSupported(Taskbar.Feature.ICON_IMAGE)) {
			Taskbar.getTaskbar().setIconImage(image);
		}
	}

	public static void setQuitHandler(Object target, Method handler) {
		if (supports(Desktop.Action.APP_QUIT_HANDLER)) {
			Desktop.getDesktop().setQuitHandler((event, response) -> {
				invoke(target, handler);
				// Still running: the user cancelled the exit.
				response.cancelQuit();
			});
		}
	}

	public static void setAboutHandler(Object target, Method handler) {
		if (supports(Desktop.Action.APP_ABOUT)) {
			Desktop.getDesktop().setAboutHandler(event -> invoke(target, handler));
		}
	}

	public static void setPreferencesHandler(Object target, Method handler) {
		if (supports(Desktop.Action.APP_PREFERENCES)) {
			Desktop.getDesktop().setPreferencesHandler(event -> invoke(target, handler));
		}
	}

	public static void setFileHandler(Object target, Method handler) {
		if (supports(Desktop.Action.APP_OPEN_FILE)) {
			Desktop.getDesktop().setOpenFileHandler(event -> {
				for (File f : event.getFiles()) {
					invoke(target, handler, f.getAbsolutePath());
				}
			});
		}
	}

	private static boolean supports(Desktop.Action action) {
		return Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(action);
	}

	private static void invoke(Object target, Method handler, Object... args) {
		try {
			handler.invoke(target instanceof Class ? null : target, args);
		} catch (Exception e) {
			logger.error("macOS handler " + handler.getName() + " failed", e);
		}
	}
}
