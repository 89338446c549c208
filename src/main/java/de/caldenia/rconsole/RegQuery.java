package de.caldenia.rconsole;

import de.caldenia.base.Mediator;
import de.caldenia.base.OperatingSystem;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

import org.apache.log4j.Logger;

/**
 * Reads the R installation directory from the Windows registry.
 */
public final class RegQuery {

	private static final Logger logger = Logger.getLogger(RegQuery.class);

	private static final String[] KEYS = { "HKLM\\SOFTWARE\\R-core\\R", "HKCU\\SOFTWARE\\R-core\\R",
			"HKLM\\SOFTWARE\\Wow6432Node\\R-core\\R" };

	private RegQuery() {
	}

	/**
	 * Returns the bin directory of the registered R installation ("InstallPath" + "\bin"), or null
	 * when not on Windows or when no installation is registered.
	 */
	public static String getRBinPath() {
		if (Mediator.whichOS() != OperatingSystem.WINDOWS) {
			return null;
		}
		for (String key : KEYS) {
			Process p = null;
			try {
				p = Runtime.getRuntime().exec(new String[] { "reg", "query", key, "/v", "InstallPath" });
				BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()));
				String line;
				while ((line = in.readLine()) != null) {
					// a value line reads: "    InstallPath    REG_SZ    C:\Program Files\R\R-x.y.z"
					int i = line.indexOf("REG_SZ");
					if (line.contains("InstallPath") && i >= 0) {
						String path = line.substring(i + "REG_SZ".length()).trim();
						in.close();
						return path + File.separator + "bin";
					}
				}
				in.close();
			} catch (Exception e) {
				logger.warn("registry query failed for " + key + ": " + e.getMessage());
			} finally {
				release(p);
			}
		}
		return null;
	}

	private static void release(Process p) {
		if (p == null) {
			return;
		}
		try {
			p.getOutputStream().close();
		} catch (IOException e) {
		}
		try {
			p.getInputStream().close();
		} catch (IOException e) {
		}
		try {
			p.getErrorStream().close();
		} catch (IOException e) {
		}
		p.destroy();
	}
}
