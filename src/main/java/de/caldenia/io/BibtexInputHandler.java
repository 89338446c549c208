/*
 * Loads BibTeX data into a network with one node per entry, a text attribute per field seen, and a
 * list attribute of authors. read either parses the stream as BibTeX or treats it as a list of
 * file paths, depending on a configuration value. It hands the source to BibtexReader, rebuilds
 * the network from the parsed entries and places the nodes with QuickLayouter.
 */
package de.caldenia.io;

import de.caldenia.attributes.AttributeInterface;
import de.caldenia.attributes.AttributeManager;
import de.caldenia.attributes.AttributeStructure.AttributeType;
import de.caldenia.base.Network;
import de.caldenia.util.ConfigurationManager;
import de.caldenia.visualization.layout.QuickLayouter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;
import org.calderio.graphml.h.q;

public class BibtexInputHandler implements InputHandler {
  private static final Logger logger = Logger.getLogger(BibtexInputHandler.class);

  public String getFileFormatDescription() {
    return "Latex Bibtex Files";
  }

  public String getFileFormatID() {
    return "fileType.bibtex";
  }

  public String[] getFileNameExtensions() {
    String[] res = { "bib", "txt" };
    return res;
  }

  public boolean isLayoutEnabled() {
    return false;
  }

  public void read(InputStream instream, Network network) throws IOException {
    String finRead = ConfigurationManager.getString("general.extension");
    BibtexReader br = null;
    // With the configured extension "txt", each trimmed line is a path to a BibTeX file, and each
    // entry records its file's name. Otherwise the stream itself is parsed and no file name is
    // recorded.
    if ("txt".equalsIgnoreCase(finRead)) { // this is the attribute file storing
                                           // the filepaths
      LinkedList list = new LinkedList();
      BufferedReader stream = Helper4IO.createBufferedStreamReader(instream);
      String str;
      while ((str = stream.readLine()) != null) {
        list.addLast(str.trim());
      }

      // An empty path list returns before clear(), so the existing network stays as it was.
      if (list.size() == 0) {
        logger.error("did not find any entries in file.");
        return;
      } else {
        br = new BibtexReader(list);

      }
    } else {
      br = new BibtexReader(Helper4IO.createBufferedStreamReader(instream));
    }
    List items = br.getEntries();

    // Clearing comes only after parsing; an unchecked parse error thrown above leaves the old
    // network in place.
    network.clear();
    network.getNodeAttributeManager().createAttribute("id", AttributeType.Text);
    network.getNodeAttributeManager().createAttribute("author",
        AttributeType.TextList);
    AttributeManager am = network.getNodeAttributeManager();
    // Attributes come from the field names of all entries, so a node whose entry lacks a field
    // just has no value for it.
    for (Object attributeName : br.getAllFields()) {
      am.createAttribute(attributeName.toString(), AttributeType.Text);
    }
    for (Object item2 : items) {
      BibItem item = (BibItem) item2;
      q nd = network.getGraph2D().createNode();
      ((AttributeInterface) am.getAttribute("author")).set(nd, item
          .getAuthor());
      for (Object attribute : br.getAllFields()) {
        // A failure on one field is logged at debug level and only that field is skipped; a null
        // value, such as the file name when parsing a stream, is never set.
        try {
          String atstr = (String) item.get(attribute.toString());
          if (atstr != null) {
            ((AttributeInterface) am.getAttribute(attribute.toString())).set(nd,
                atstr);
          }
        } catch (Exception e) {
          logger.debug(e);
        }
      }
    }

    // Layout is applied here, inside read itself.
    QuickLayouter layout = new QuickLayouter(50);
    layout.doLayout(network.getGraph2D());
  }

  public boolean canRead() {
    return true;
  }

 public boolean doLayoutAfterLoading() {
    return false;
  }

  public IOOptions getInputOptions() {
    return null;
  }

  public boolean isInputOptionsEnabled() {
    return false;
  }

}
