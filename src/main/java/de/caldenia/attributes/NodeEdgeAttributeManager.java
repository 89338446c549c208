/*
 * Shared base for node and edge attribute managers: it owns an ID attribute, tracks which
 * attribute supplies item labels, and writes label text to each item through the subclass's
 * setRealizerLabel. A value listener added in the constructor reapplies labels on VALUE events of
 * the label attribute, and nested graph events with codes 12 and 13 are counted so only the
 * outermost pair fires the value pre and post events.
 */
package de.caldenia.attributes;

import de.caldenia.base.Mediator;
import de.caldenia.base.Network;
import de.caldenia.util.ConfigurationManager;

import java.text.NumberFormat;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.apache.log4j.Logger;
import org.calderio.graphml.h.l;
import org.calderio.graphml.h.o;

/**
 * Implements {@link AttributeManager} and encapsulates functionality common to NodeAttributeManager
 * and EdgeAttributeManager.
 */
abstract class NodeEdgeAttributeManager extends AbstractAttributeManager implements AttributeManager,
		o {

	private static final Logger LOGGER = Logger.getLogger(NodeEdgeAttributeManager.class);

	protected final Set labelAttrChangeListeners = new HashSet();
	
	protected final SetLabelTextListener redrawListener = new SetLabelTextListener();
	
	private final AbstractIDAttribute idAttribute;
	
	protected AttributeInterface labelAttribute;
	
	private int graphEventPreCount;
	
	protected LabelFormatting labelRepresentation = LabelFormatting.STANDARD;

	protected NodeEdgeAttributeManager(final Network net) {
		super(net);

		// keep the labels in sync with changes of the attribute values
		addAttributeValueListener(redrawListener);	
		
		// Called from the constructor, so an override must not rely on subclass fields; the ID
		// attribute always listens to graph events but is registered as an attribute only when
		// IDAttribute.IS_VISIBLE is set.
		idAttribute = createIDAttribute();
		
		net.getGraph2D().addGraphListener(idAttribute);
		if (IDAttribute.IS_VISIBLE) {
			registerAttribute(idAttribute);
		}
	}
	
	protected abstract AbstractIDAttribute createIDAttribute();
	
	@Override
	public IDAttribute getIDAttribute() {
		return idAttribute;
	}
	
	@Override
	protected Collection getAllAttributesInternal() {
		// Adds the ID attribute to a copy of the base collection, so it is listed even when not
		// registered.
		Set resultSet = new HashSet(super.getAllAttributesInternal());
		resultSet.add(getIDAttribute());
		return resultSet;
	}

	@Override
	public void removeAttribute(final AttributeStructure attr) {
		// A visible ID attribute is renamed instead of removed. If the removed attribute is the
		// current label attribute, setLabelAttribute is called with an empty name first, which
		// clears the label unless an attribute with that name exists.
		if (IDAttribute.IS_VISIBLE && attr == idAttribute) {
			idAttribute.rename();
			return;
		}
		if (!isAttribute(attr)) {
			return;
		}
		if (attr.equals(labelAttribute)) {
			setLabelAttribute("");
		}
		super.removeAttribute(attr);
	}

	@Override
	public AttributeInterface createAttribute(String name, AttributeStructure.AttributeType type, Object defaultValue) {
		if (name == null || type == null) {
			throw new NullPointerException("attributes require a name and a type");
		}
		// check if an attribute with the same name as the idAttribute is created
		if (IDAttribute.IS_VISIBLE && name.equals(idAttribute.getName())) {
			idAttribute.rename();
		}
		// Checked before creation; when the name matches the current label attribute, the new
		// attribute takes over as label.
		final boolean labelName = labelAttribute != null && name.equals(labelAttribute.getName());
		final AttributeInterface toReturn = (AttributeInterface) super.createAttribute(name, type,
				defaultValue);
		if (labelName) {
			setLabelAttribute(toReturn);
		}
		return toReturn;
	}

	@Override
	public Iterable getSelectedItemsIterator() {
		return getSelectedItems();
	}

	// GENERAL FUNCTION FOR NODE & EDGE ITEM ATTRIBUTES ///////////////////////////////////////

	@Override
	public AttributeInterface getLabelAttribute() {
		return labelAttribute;
	}

	@Override
	public void setLabelAttribute(String name) {
		if (name != null && isAttribute(name)) {
			setLabelAttribute((AttributeInterface) getAttribute(name));
		} else {
			setLabelAttribute((AttributeInterface) null);
		}
	}

	/**
	 * set an attribute to be displayed as the label of the items.
	 * 
	 * @param attr the attribute
	 *          which should become the label. if it is null then no attribute will be used to
	 *          generate the labels any longer.
	 */
	@Override
	public void setLabelAttribute(AttributeInterface attr) {
		// Assigned first because setRealizerLabel(Object) reads the field; then every item label
		// is rewritten, listeners are notified and views refreshed.
		this.labelAttribute = attr;
		for(Object o : getAllItems()) {
			setRealizerLabel(o);
		}
		
		fireLabelAttributeChangeEvent(new LabelAttributeChangeEvent(this, this.labelAttribute));
		net.getGraph2D().updateViews();
	}
	
	protected abstract void setRealizerLabel(Object o, String label);
	
	private void setRealizerLabel(Object o) {
		String s;
		// Decimal labels use ConfigurationManager.numberFormat, or with PERCENTAGE a percent
		// format of at most two fraction digits, so 0.1234 shows as 12.34% in an English locale;
		// other types use getString, and no label attribute gives an empty string.
		if (labelAttribute != null && labelAttribute.getType() == AttributeStructure.AttributeType.Decimal) {
			NumberFormat numberFormat = ConfigurationManager.numberFormat;
			if (this.labelRepresentation == LabelFormatting.PERCENTAGE) {
				numberFormat = NumberFormat.getPercentInstance();
		    numberFormat.setMaximumFractionDigits(2);
			}
			s = numberFormat.format(labelAttribute.getDouble(o, 0));
		} else {
			s = labelAttribute == null ? "" : labelAttribute.getString(o, "");
		}
		setRealizerLabel(o, s);		
	}

	@Override
	public void onGraphEvent(l e) {
		// For the sequence 12, 12, 13, 13 the counter goes 1, 2, 1, 0, so only the first 12 fires
		// the pre event and only the last 13 the post event.
		switch (e.a()) {
		case 12:
			if(graphEventPreCount == 0)
				fireAttributeValuePreEvent();
			graphEventPreCount++;
			break;
		case 13:
			graphEventPreCount--;
			if(graphEventPreCount == 0)
				fireAttributeValuePostEvent();
			break;
		default:
			break;
		}
	}

	@Override
	public void addLabelAttributeChangeListener(LabelAttributeChangeListener listener) {
		labelAttrChangeListeners.add(listener);
	}

	@Override
	public void removeLabelAttributeChangeListener(LabelAttributeChangeListener listener) {
		labelAttrChangeListeners.remove(listener);
	}

	@Override
	public void fireLabelAttributeChangeEvent(LabelAttributeChangeEvent e) {
		LabelAttributeChangeListener reg;
		for (Iterator iter = labelAttrChangeListeners.iterator(); iter.hasNext();) {
			reg = (LabelAttributeChangeListener) iter.next();
			reg.onLabelAttributeChangeEvent(e);
		}
	}

	@Override
	public LabelFormatting getLabelRepresentation() {
		return labelRepresentation;
	}

	@Override
	public void setLabelRepresentation(LabelFormatting representation) {
		// Only stores the value; existing labels keep their format until setLabelAttribute next
		// rewrites them.
		this.labelRepresentation = representation;
	}

	@Override
	public Iterable getItemsIterator() {
		return getAllItems();
	}

	/**
	 * updates the labels whenever a value of the label attribute changes
	 */
	private class SetLabelTextListener implements AttributeValueListener {

		@Override
		public void onAttributeValueEvent(AttributeValueEvent e) {
			// Also fires a label attribute change event through setLabelAttribute before
			// refreshing views through Mediator.
			if (e.getType() == AttributeValueEvent.AttributeValueEventType.VALUE && e.getAttribute() == labelAttribute) {
				// the label attribute changed a value.
				//
				// set the label according to it.
				setLabelAttribute(labelAttribute);
				Mediator.getInstance().updateViews();
			}
		}
	}

}
