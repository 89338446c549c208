package de.caldenia.transformation.nodeTransformation;

import de.caldenia.attributes.Attribute;
import de.caldenia.attributes.AttributeInterface;
import de.caldenia.attributes.AttributeManager;
import de.caldenia.attributes.AttributeStructure.AttributeCategory;
import de.caldenia.attributes.AttributeStructure.AttributeType;
import de.caldenia.transformation.TransformationAlgorithm;
import de.caldenia.util.LayoutUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.calderio.graphml.h.q;

/**
 * Turns the values of a node attribute into nodes: each category of values (values the comparator
 * finds equal to its first value) becomes a new node, linked to every node that has one of its
 * values (each value of a list attribute counts).
 */
public class AttributeToNode extends TransformationAlgorithm {

	private AttributeInterface attribute;
	private boolean treatDefaultValue;
	private boolean asGroupingAttribute;
	private Comparator comparator;
	private String categoryAttribute;
	private String representedValuesAttribute;

	/** a category: its first value, the values it represents and its owners. */
	private static final class Category {
		final Object representative;
		final List values = new ArrayList();
		final List owners = new ArrayList();

		Category(Object representative) {
			this.representative = representative;
		}
	}

	public void setAttribute(AttributeInterface attribute) {
		this.attribute = attribute;
	}

	/** whether nodes with the default value get a category too. */
	public void setTreatDefaultValue(boolean treatDefaultValue) {
		this.treatDefaultValue = treatDefaultValue;
	}

	/** whether a category node holds its value in the attribute itself (single numbers only). */
	public void setAsGroupingAttribute(boolean asGroupingAttribute) {
		this.asGroupingAttribute = asGroupingAttribute;
	}

	public void setComparator(Comparator comparator) {
		this.comparator = comparator;
	}

	/** the binary attribute that marks the category nodes, or null for none. */
	public void setCreateCategoryAttribute(String name) {
		this.categoryAttribute = name;
	}

	/** the list attribute with the values a category node represents, or null for none. */
	public void setCreateRepresentedValuesAttribute(String name) {
		this.representedValuesAttribute = name;
	}

	@Override
	protected void doTransformation() {
		AttributeType type = attribute.getType();
		boolean isList = AttributeCategory.List.contains(type);
		List categories = new ArrayList();
		for (q node : network.getGraph2D().getNodeArray()) {
			if (!treatDefaultValue && attribute.isDefault(node)) {
				continue;
			}
			Object value = attribute.get(node);
			Collection values = isList ? (Collection) value : Collections.singleton(value);
			if (values == null) {
				continue;
			}
			for (Object v : values) {
				if (v == null) {
					continue;
				}
				Category c = find(categories, v);
				if (!c.values.contains(v)) {
					c.values.add(v);
				}
				if (!c.owners.contains(node)) {
					c.owners.add(node);
				}
			}
		}

		AttributeManager am = network.getNodeAttributeManager();
		Attribute id = (Attribute) am.getAttribute("id");
		Attribute marker = categoryAttribute == null ? null : (Attribute) am.createAttribute(
				categoryAttribute, AttributeType.Binary, Boolean.FALSE);
		boolean intoAttribute = asGroupingAttribute && !isList && type != AttributeType.Text;
		Attribute represented = null;
		if (representedValuesAttribute != null && !intoAttribute) {
			represented = (Attribute) am.createAttribute(representedValuesAttribute,
					isList ? type : type.getListOfType());
		}
		for (Object o : categories) {
			Category c = (Category) o;
			q categoryNode = network.getGraph2D().createNode();
			id.set(categoryNode, c.representative.toString());
			if (marker != null) {
				marker.set(categoryNode, Boolean.TRUE);
			}
			if (intoAttribute) {
				attribute.set(categoryNode, c.representative);
			} else if (represented != null) {
				List values = new ArrayList();
				for (Object v : c.values) {
					values.add(represented.getType() == AttributeType.TextList ? v.toString() : v);
				}
				represented.set(categoryNode, values);
			}
			for (Object owner : c.owners) {
				network.createEdge((q) owner, categoryNode, false);
			}
		}
		LayoutUtils.doDefaultLayout(network);
	}

	private Category find(List categories, Object value) {
		for (Object o : categories) {
			Category c = (Category) o;
			if (comparator.compare(c.representative, value) == 0) {
				return c;
			}
		}
		Category c = new Category(value);
		categories.add(c);
		return c;
	}

	/**
	 * The edit (Levenshtein) distance of two strings: the fewest insertions, deletions and
	 * replacements of single characters that turn a into b.
	 */
	public static double diff(String a, String b) {
		int[] previous = new int[b.length() + 1];
		int[] current = new int[b.length() + 1];
		for (int j = 0; j <= b.length(); j++) {
			previous[j] = j;
		}
		for (int i = 1; i <= a.length(); i++) {
			current[0] = i;
			for (int j = 1; j <= b.length(); j++) {
				int replace = previous[j - 1] + (a.charAt(i - 1) == b.charAt(j - 1) ? 0 : 1);
				current[j] = Math.min(replace, Math.min(previous[j], current[j - 1]) + 1);
			}
			int[] swap = previous;
			previous = current;
			current = swap;
		}
		return previous[b.length()];
	}
}
