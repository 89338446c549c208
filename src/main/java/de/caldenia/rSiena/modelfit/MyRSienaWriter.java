package de.caldenia.rSiena.modelfit;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

import org.apache.log4j.Logger;

/**
 * Line-oriented UTF-8 text writer for result files (CSV tables, LaTeX). Missing parent
 * directories are created; a file that cannot be opened is reported in the log and the writes
 * are dropped.
 */
public class MyRSienaWriter {

	private static final Logger logger = Logger.getLogger(MyRSienaWriter.class);

	private PrintWriter m_writer;

	public MyRSienaWriter(String path) {
		File file = new File(path);
		try {
			if (file.getAbsoluteFile().getParentFile() != null) {
				file.getAbsoluteFile().getParentFile().mkdirs();
			}
			m_writer = new PrintWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF-8"));
		} catch (IOException e) {
			logger.error("could not open " + path + ": " + e.getMessage(), e);
		}
	}

	public void write(String text) {
		if (m_writer != null) {
			m_writer.print(text);
		}
	}

	public void writeln(String line) {
		if (m_writer != null) {
			m_writer.println(line);
		}
	}

	public void writeln() {
		writeln("");
	}

	public void close() {
		if (m_writer != null) {
			m_writer.close();
			m_writer = null;
		}
	}
}
