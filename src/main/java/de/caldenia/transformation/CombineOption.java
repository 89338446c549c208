package de.caldenia.transformation;

import de.caldenia.attributes.Attribute;
import de.caldenia.attributes.AttributeStructure.AttributeType;

import java.util.ArrayList;
import java.util.List;

/**
 * How the values of an attribute are combined when items (nodes or links) are merged into one.
 */
public enum CombineOption {

	/** the merged item keeps its own value. */
	IGNORE("ignore") {
		@Override
		public void combine(List items, Object target, Attribute src, Attribute dst) {
		}
	},

	/** only items with equal values are merged; the merged item has that value. */
	DISTINGUISH("distinguish") {
		@Override
		public void combine(List items, Object target, Attribute src, Attribute dst) {
			dst.set(target, src.get(items.get(0)));
		}
	},

	/** the merged item has the sum of the values. */
	SUM("sum") {
		@Override
		public void combine(List items, Object target, Attribute src, Attribute dst) {
			double sum = 0;
			for (Object item : items) {
				Object value = src.get(item);
				if (value instanceof Number) {
					sum += ((Number) value).doubleValue();
				}
			}
			switch (dst.getType()) {
			case Integer:
				dst.set(target, Integer.valueOf((int) Math.round(sum)));
				break;
			case Long:
				dst.set(target, Long.valueOf(Math.round(sum)));
				break;
			default:
				dst.set(target, Double.valueOf(sum));
			}
		}
	},

	/** the merged item has the concatenation of the lists. */
	CAT_LISTS("concatenate lists") {
		@Override
		public void combine(List items, Object target, Attribute src, Attribute dst) {
			List all = new ArrayList();
			for (Object item : items) {
				Object value = src.get(item);
				if (value instanceof List) {
					all.addAll((List) value);
				}
			}
			dst.set(target, all);
		}
	};

	private final String label;

	private CombineOption(String label) {
		this.label = label;
	}

	@Override
	public String toString() {
		return label;
	}

	/**
	 * Writes the combination of the src values of items into dst of target.
	 */
	public abstract void combine(List items, Object target, Attribute src, Attribute dst);

	/**
	 * @return whether the option can combine values of that type
	 */
	public boolean appliesTo(AttributeType type) {
		switch (this) {
		case SUM:
			return type == AttributeType.Integer || type == AttributeType.Decimal
					|| type == AttributeType.Long;
		case CAT_LISTS:
			return type.getBaseType() != type;
		default:
			return true;
		}
	}
}
