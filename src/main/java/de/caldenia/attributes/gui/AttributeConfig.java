/*
 * Applies a list of attribute operations to one network's attributes of a fixed scope, and reports
 * type changes that would lose values. applyToNetwork makes two passes over the same list. The
 * first pass removes attributes marked for deletion and clears the label attribute if any
 * remaining operation sets the label flag. The second pass creates or alters the remaining
 * attributes and sets the new label. The list must be set with setOperations before applyToNetwork
 * runs, while getWarnings takes its list as a parameter.
 */
package de.caldenia.attributes.gui;

import de.caldenia.attributes.AttributeInterface;
import de.caldenia.attributes.AttributeManager;
import de.caldenia.attributes.AttributeStructure;
import de.caldenia.attributes.AttributeStructure.AttributeScope;
import de.caldenia.attributes.AttributeStructure.AttributeType;
import de.caldenia.attributes.AttributeStructureManager;
import de.caldenia.attributes.Helper4Attributes;
import de.caldenia.base.Network;
import de.caldenia.collections.NetworkSet;
import de.caldenia.gui.tabs.AlgorithmParameterWarnings;
import de.caldenia.gui.tabs.AttributeFactory;
import de.caldenia.gui.tabs.DefaultAttributeFactory;

import java.util.Collection;
import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;

public class AttributeConfig {
    /**
     * Raw list that every loop casts to AttributeConfigOperation, so it must hold only such
     * elements; while it is null, applyToNetwork throws on its first loop.
     */
    private List operations;
    private final AttributeScope scope;

    public AttributeConfig(AttributeScope scope) {
        super();
        this.scope = scope;
    }

    public void setOperations(List o) {
        operations = o;
    }
    public List getOperations() {
        return operations;
    }

    public void applyToNetwork(Network n) {
        final AttributeStructureManager asm = AttributeFactory.getAttributeManager(n, scope);

        // first remove destructive szenario and determine whether a label attribute was changed
        boolean resetLabel = false;
        // Deletions get their own pass before any create or alter, so later steps see the
        // attribute set without them whatever their position in the list.
        for (AttributeConfigOperation cco : (List<AttributeConfigOperation>) operations) {
            if (cco.isDelete) {
                final AttributeStructure as = asm.getAttribute(cco.oldName);
                asm.removeAttribute(as);
            } else {
                // A non-null isLabel counts as a label change whether it is true or false.
                if (cco.isLabel != null) {
                    resetLabel = true;
                }
            }
        }

        // clear the label if any operation changes it
        if (resetLabel) {
            // Passing null clears the label for NODE and EDGE scopes; for DYAD and NETWORK
            // setLabelAttribute does nothing.
            setLabelAttribute(asm,null);
        }

        // create new attributes and alter existing ones
        for (AttributeConfigOperation cco : (List<AttributeConfigOperation>) operations) {
            AttributeStructure as;
            if (cco.isDelete) {
                continue;
            }
            // When altering, only non-null fields are applied and null means keep the current
            // value. Example: name="weight" with type=null renames the attribute and keeps its
            // type.
            if (!cco.create) {
                // alter existing
                as = asm.getAttribute(cco.oldName);
                if (cco.name != null) {
                    as.setName(cco.name);
                }
                if (cco.type != null) {
                    as.setType(cco.type);
                }
                if (cco.defaultValue != null) {
                    as.setDefaultValue(cco.defaultValue);
                }

            } else {
                // creating new
                as =
                        asm.createAttribute(cco.name, cco.type, cco.defaultValue);
            }
            // Description and label apply to created and altered attributes alike. An isLabel of
            // false leaves the label cleared by the first pass, and if several operations set
            // true, the last one in the list wins.
            if (cco.description!=null)
                as.setDescription(cco.description);
            if (cco.isLabel!=null && cco.isLabel)
                setLabelAttribute(asm,as);
        }

    }

    /**
     * For each type change on an existing attribute, reads the current type from the first network
     * and collects that attribute's distinct values across all networks. It adds one warning at
     * the first non-null value that cannot be converted without loss, with the value HTML-escaped
     * because the message carries em markup.
     */
    public void getWarnings(AlgorithmParameterWarnings w, Collection networks, List m) {
        for (AttributeConfigOperation cco : (List<AttributeConfigOperation>)m) {
            if (!cco.create && cco.type != null) {
                final AttributeType at = AttributeFactory.getAttributeManager(
                        (Network) networks.iterator().next(), scope).getAttribute(cco.oldName).getType();
                final Collection attributeValues = NetworkSet.getDistinctAttributeValues(new DefaultAttributeFactory(cco.oldName, at, scope), false, networks);
                for (Object o : attributeValues) {
                    if (o == null) continue;
                    if (!Helper4Attributes.isConversionLossless(at, cco.type, o)) {
                        final String s = StringEscapeUtils.escapeHtml4(Helper4Attributes.convertToString(o));
                        w.addWarning("change type to "+cco.type, cco.oldName, null, "cannot convert <em>\""+s+"\"</em>");
                        // One warning per attribute is enough, so the scan of its values stops
                        // here.
                        break;
                    }

                }
            }
        }
    }

    /**
     * Only NODE and EDGE managers are cast to AttributeManager and given the label; DYAD and
     * NETWORK requests are ignored, and any other scope throws.
     */
    private void setLabelAttribute(AttributeStructureManager asm, AttributeStructure as) {
        switch (scope) {
        case NODE:
        case EDGE:
            ((AttributeManager)asm).setLabelAttribute((AttributeInterface) as);
            break;
        case DYAD:
        case NETWORK:
            // unsupported set label ops
            break;
        default:
            throw new UnsupportedOperationException();
        }
    }

}
