/*
 * Writes a dyad attribute's whole matrix as a single value under its prefixed key, the form
 * DyadAttributeFactory reads back.
 */
package de.caldenia.io.graphml.attributes;

import de.caldenia.attributes.DyadAttribute;

import org.apache.commons.lang3.StringEscapeUtils;
import org.calderio.graphml.e.l;

public class DyadAttributeProvider extends ExtendedAttributeProvider {

    public DyadAttributeProvider(final DyadAttribute attribute) {
        super(attribute);
    }

    @Override
    public String getName() {
        return StringEscapeUtils.escapeXml(DyadAttributeFactory.DYAD_ATTRIBUTE_PREFIX + ((DyadAttribute) attribute).getName());
    }

    @Override
    public Object getValue(final l item) {
        final Object[][] matrix = ((DyadAttribute) attribute).get();
        final String[] rows = new String[matrix.length];
        final String[] row = new String[matrix.length];
        for (int i = 0; i < matrix.length; i++) {
            for (int j = 0; j < matrix.length; j++) {
                row[j] = convertToString(matrix[i][j]);
            }
            rows[i] = csvParser.parseToLine(row, true);
        }
        return StringEscapeUtils.escapeXml(csvParser.parseToLine(rows, true));
    }
}
