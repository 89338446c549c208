/*
 * Writes one attribute of several networks as a CSV table keyed by a join attribute, using the
 * delimiter and quote character from the output options. For each network, write asks
 * createValueMap for a map from join-attribute string to table-attribute string, built over nodes
 * or edges depending on forNodes. It then pivots these maps into one column per network and one
 * row per key. The join attribute defaults to "id"; the table attribute and setForNodes choose
 * what is exported.
 */
package de.caldenia.io;

import com.opencsv.CSVWriterBuilder;
import com.opencsv.ICSVWriter;

import de.caldenia.attributes.AttributeInterface;
import de.caldenia.base.Network;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.calderio.graphml.h.e;
import org.calderio.graphml.h.x;

public class AttributeTableExportHandler extends AttributeIOHandler {

  private String joinByAttribute;
  private String tableAttribute;
  private boolean forNodes = true;
  /**
   * Written into any cell whose network has no value for that row's key.
   */
  private final String missingValue = "?";

  public AttributeTableExportHandler() {
    joinByAttribute = "id";
  }

  public void setJoinByAttribute(String joinBy) {
    joinByAttribute = joinBy;
  }

  public void setTableAttribute(String tblAttr) {
    tableAttribute = tblAttr;
  }

  public String getFileFormatDescription() {
    return "Attribute Table Files";
  }

  public String getFileFormatID() {
    return "Filetype.attributeTable";
  }

  public String[] getFileNameExtensions() {
    return new String[] { "*.csv" };
  }

  /**
   * Example: with two networks where N0 maps a to 1 and b to 2, and N1 maps only b to 3, the rows
   * are id,N0,N1 then a,1,? then b,2,3. An empty collection yields only a header holding the join
   * attribute name.
   */
  public void write(OutputStream out, Collection nws) throws IOException {
    if (nws == null) {
      throw new IOException("No networks specified.");
    }
    if (out == null) {
      throw new IOException("No outstream specified.");
    }

    try (Writer stream = Helper4IO.createBufferedStreamWriter(out);
        ICSVWriter writer = new CSVWriterBuilder(stream).withSeparator(outOptions.getCellDelimiter())
            .withQuoteChar(outOptions.getTextFrameDelimiter()).build()) {

      List<Map> rows = new ArrayList<Map>();
      // Union of keys over all networks; sorting it below gives the rows a fixed alphabetical
      // order whatever the HashSet iteration order.
      Set<String> labels = new HashSet<String>();

      for (Network nw : (Collection<Network>) nws) {
        Map<String, String> values = createValueMap(nw);
        rows.add(values);
        labels.addAll(values.keySet());
      }

      List<String> lbler = new ArrayList<String>(labels);
      Collections.sort(lbler);
      LinkedList<String> lst = new LinkedList<String>();
      // The empty array only types toArray, so the result is a String[].
      String nullPointer[] = {};

      lst.add(joinByAttribute);
      // Column names carry only the position of each network in iteration order, N0 for the first,
      // not any network name.
      for (int i = 0; i < nws.size(); ++i) {
        lst.add("N" + i);
      }
      writer.writeNext((String[]) lst.toArray(nullPointer));
      for (String label : lbler) {
        lst.clear();
        lst.add(label);
        // Cells are filled in the order the maps were added above, which keeps each cell under its
        // header.
        for (Map values : rows) {
          String val = (String) values.get(label);
          if (val == null) {
            val = missingValue;
          }
          lst.add(val);
        }
        writer.writeNext((String[]) lst.toArray(nullPointer));
      }
    }
  }

  /**
   * Returns an empty map when either attribute is absent on this network. Elements with an empty
   * key or an empty value are skipped. When two elements share a key, the later one in cursor
   * order wins.
   */
  private Map createValueMap(Network nw) {
    Map values = new HashMap();
    if (forNodes) {
      AttributeInterface labels = (AttributeInterface) nw
          .getNodeAttributeManager().getAttribute(joinByAttribute);

      AttributeInterface attr = (AttributeInterface) nw
          .getNodeAttributeManager().getAttribute(tableAttribute);

      if (labels != null && attr != null) {

        // The cursor only moves through the explicit next() at the end of the loop body.
        x ncCursor = nw.getGraph2D().nodes();
        while (ncCursor.ok()) {
          String label = labels.getString(ncCursor.node(), "");
          String value = attr.getString(ncCursor.node(), "");
          if (label.length() > 0 && value.length() > 0) {
            values.put(label, value);
          }
          ncCursor.next();
        }
      }
    } else {
      AttributeInterface labels = (AttributeInterface) nw
          .getEdgeAttributeManager().getAttribute(joinByAttribute);

      AttributeInterface attr = (AttributeInterface) nw
          .getEdgeAttributeManager().getAttribute(tableAttribute);

      if (labels != null && attr != null) {

        e ecCursor = nw.getGraph2D().edges();
        while (ecCursor.ok()) {
          String label = labels.getString(ecCursor.edge(), "");
          String value = attr.getString(ecCursor.edge(), "");
          if (label.length() > 0 && value.length() > 0) {
            values.put(label, value);
          }
          ecCursor.next();
        }
      }
    }

    return values;
  }

  public void setForNodes(boolean isNodeAttribute) {
    forNodes = isNodeAttribute;
  }

}
