/*
 * Reads and writes networks as CSV for the IO framework. On first access, initializeOptions builds
 * separate input and output options, each with its own editor. It also builds one format handler,
 * bound to the input editor's preview table and shared by both editors. read parses the stream
 * with the input settings, then passes the header row and each kept row to the CSVFormat chosen
 * for the selected format. write asks the same handler for a format built from the output settings
 * and has it emit header and body.
 */
package de.caldenia.io.csv;

import com.opencsv.CSVReader;
import com.opencsv.CSVReaderBuilder;
import com.opencsv.CSVWriterBuilder;
import com.opencsv.ICSVWriter;
import com.opencsv.exceptions.CsvValidationException;

import de.caldenia.base.Mediator;
import de.caldenia.base.Network;
import de.caldenia.io.Helper4IO;
import de.caldenia.io.IOOptions;
import de.caldenia.io.InputHandler;
import de.caldenia.io.OutputHandler;
import de.caldenia.io.csv.format.CSVFormat;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.Charset;

public class CSVIOHandler implements InputHandler, OutputHandler {
    public static enum NetworkTyp {
        NOT_BIPARTITE, BIPARTITE
    }

    /**
     * Both are null until initializeOptions runs, which the option getters trigger.
     */
    private CSVIOOptions inputOptions;
    private CSVIOOptions outputOptions;
    private CSVFormatHandler csvFormatHandler;

    /**
     * initializeOptions calls this only after inputOptions is assigned, so the null check cannot
     * recurse.
     */
    private CSVPreviewTable getCSVPreviewTable() {
        if (inputOptions == null) {
            initializeOptions();
        }
        return inputOptions.getCSVAdvancedEditor().getCSVPreviewTable();
    }

    @Override
    public boolean isOutputOptionsEnabled() {
        return true;
    }

    @Override
    public IOOptions getInputOptions() {
        if (inputOptions == null || outputOptions == null) {
            initializeOptions();
        }
        return inputOptions;
    }

    @Override
    public boolean isInputOptionsEnabled() {
        return true;
    }

    @Override
    public IOOptions getOutputOptions() {
        if (inputOptions == null || outputOptions == null) {
            initializeOptions();
        }
        // The output options are pointed at the current active network on every call, so the
        // editor reflects the network about to be written.
        outputOptions.setNetwork(Mediator.getInstance().getActiveNetwork());
        return outputOptions;
    }

    @Override
    public String getFileFormatDescription() {
        return "CSV files";
    }

    @Override
    public String getFileFormatID() {
        return "fileType.csvMatrix";
    }

    @Override
    public String[] getFileNameExtensions() {
        return new String[] { "csv", "txt" };
    }

    @Override
    public boolean isLayoutEnabled() {
        return true;
    }

    @Override
    public boolean canRead() {
        return true;
    }

    @Override
    public boolean canWrite() {
        return true;
    }

    @Override
    public void write(final OutputStream out, final Network n) throws IOException {
        // The output settings are read as they stand; the header row is written only when the
        // header option is checked.
        CSVIOOptions options = outputOptions;
        CSVFormat format = csvFormatHandler.getCSVFormat(options.getSelectedFormat(), n, options.getCommonParameters());
        try (Writer writer = Helper4IO.createBufferedStreamWriter(out);
                ICSVWriter csvWriter = new CSVWriterBuilder(writer).withSeparator(outputOptions.getCellDelimiter())
                        .withQuoteChar(outputOptions.getTextFrameDelimiter()).build();) {
            if (outputOptions.isHeaderEnabled()) {
                format.writeHeader(csvWriter);
            }
            format.writeBody(csvWriter);
        }
    }

    /**
     * 
     * @param in
     *            stream to read from
     * @param n
     *            empty network object to read into
     */
    @Override
    public void read(final InputStream in, final Network n) throws IOException {
        // Null arguments raise IOException; a network that already has nodes or edges raises
        // IllegalArgumentException.
        if (n == null) {
            throw new IOException("No network specified.");
        }
        if (in == null) {
            throw new IOException("No instream specified.");
        }
        if (n.nodeCount() != 0 || n.edgeCount() != 0) {
            throw new IllegalArgumentException("Non empty network passed to " + getClass().getName());
        }
        // getInputOptions creates the options if needed, so the direct inputOptions uses below are
        // non-null.
        final CSVIOOptions options = (CSVIOOptions) getInputOptions();
        final Charset encoding = options.getEncoding();
        final CSVCustomParser parser = new CSVCustomParser(inputOptions.getCellDelimiter(),
                inputOptions.getTextFrameDelimiter(), inputOptions.isMergeCellDelimiters(), inputOptions.getIgnoreLines());
        try (Reader reader = Helper4IO.createBufferedStreamReader(in, encoding);
                CSVReader csvReader = new CSVReaderBuilder(reader).withCSVParser(parser).build();) {
            CSVFormat format = csvFormatHandler.getCSVFormat(options.getSelectedFormat(), n,
                    options.getCommonParameters());
            String[] strings;
            // The header is the first line the parser does not ignore; an empty file, or one with
            // only ignored lines, fails with IOException.
            if (inputOptions.isHeaderEnabled()) {
                // skip ignored lines up to the header
                while ((strings = csvReader.readNext()) != null) {
                    if (!parser.lastLineIgnored()) {
                        break;
                    }
                }
                if (strings != null) {
                    format.readHeader(strings);
                } else {
                    throw new IOException("CSV file is missing header");
                }
            }
            // Every kept row after the header goes to the format in file order.
            while ((strings = csvReader.readNext()) != null) {
                if (parser.lastLineIgnored()) {
                    continue;
                }
                format.readLine(strings);
            }
            // Called once after all rows, so the format can build the network from everything it
            // has collected.
            format.finish();
        } catch (CsvValidationException e) {
            throw new IOException("CSV validation failed", e);
        }
    }

    @Override
    public boolean doLayoutAfterLoading() {
        return true;
    }

    /**
     * inputOptions must be assigned before getCSVPreviewTable runs, because that table belongs to
     * the input editor.
     */
    private void initializeOptions() {
        inputOptions = new CSVIOOptions(this, true);
        outputOptions = new CSVIOOptions(this, false);
        if (csvFormatHandler == null) {
            csvFormatHandler = new CSVFormatHandler(this, getCSVPreviewTable());
            inputOptions.getCSVAdvancedEditor().setCSVFormatHandler(csvFormatHandler);
            outputOptions.getCSVAdvancedEditor().setCSVFormatHandler(csvFormatHandler);
        }
    }
}
