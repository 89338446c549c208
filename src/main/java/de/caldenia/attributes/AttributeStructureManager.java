package de.caldenia.attributes;

import de.caldenia.attributes.AttributeStructure.AttributeCategory;
import de.caldenia.attributes.AttributeStructure.AttributeScope;
import de.caldenia.attributes.AttributeStructure.AttributeType;
import de.caldenia.base.Network;

import java.util.Set;

/**
 * Manages the list of attributes that are available for a {@link Network}. Use
 * this interface to create, access, delete and rename the attributes that are
 * visible for the corresponding network. Attributes are distinguished by name.
 * 
 */
public interface AttributeStructureManager {

	/**
	 * Removes all attributes and their data from this
	 * {@link AttributeStructureManager}. This removes all attribute bindings to
	 * this manager and disposes all of them.
	 */
	public void clear();

	/**
	 * Returns the {@link AttributeStructure.AttributeScope} of this manager.
	 */
	public AttributeScope getScope();

	/**
	 * Returns the {@link Network}, this manager belongs to.
	 */
	public Network getNetwork();

	/**
	 * Retrieves the set of all attributes that are managed by this manager.
	 * 
	 * @return the set of attributes
	 */
	public Set getAttributes();

	/**
	 * Retrieves all attributes with a specific attribute type from this manager.
	 * If no attributes could be found a empty set is returned.
	 * 
	 * @param type
	 *          an attribute type, e.g. boolean, integer, string, etc.
	 * 
	 * @return the attributes that were found
	 */
	public Set getAttributes(AttributeType type);

	/**
	 * Retrieves all attributes in a specific attribute category.
	 * 
	 * @param cat
	 *          an attribute category
	 * 
	 * @return the attributes in the selected category
	 */
	public Set getAttributes(AttributeCategory cat);

	/**
	 * Queries if there is an attribute structure with the given name.
	 * 
	 * @param name
	 *          The name of the structure you are looking for.
	 * 
	 * @return true if this manager contains a structure with the given name,
	 *         false else.
	 */
	public boolean isAttribute(String name);

	/**
	 * Queries if the given {@link AttributeStructure} is managed by this manager.
	 * 
	 * @return true if this manager contains the structure, false else.
	 */
	public boolean isAttribute(AttributeStructure attr);

	/**
	 * Retrieves an attribute by name.
	 * 
	 * @param name
	 *          the name of the attribute
	 * 
	 * @return the attribute with the given name or null if there is no attribute
	 *         with that name
	 */
	public AttributeStructure getAttribute(String name);

	/**
	 * Removes an attribute from this manager.
	 * 
	 * @param name
	 *          the attribute's name
	 */
	public void removeAttribute(String name);

	/**
	 * Removes an attribute from this manager.
	 * 
	 * @param attr
	 *          the attribute to remove
	 */
	public void removeAttribute(AttributeStructure attr);

	/**
	 * Renames the given attribute to newName.
	 * 
	 * @param attr
	 *          The attribute to change the name for.
	 * @param newName
	 *          The new name for the structure
	 */
	public void renameAttribute(AttributeStructure attr, String newName);

	/**
	 * Creates a new attribute within the bounds of this
	 * {@link AttributeStructureManager}. The new attribute has to be of the same
	 * manager class. The name and the actual value will be set during this
	 * creation process.
	 * 
	 * @param name
	 *          the name of the new attribute
	 * @param type
	 *          the type of the new attribute
	 * @return the newly created attribute
	 */
	public AttributeStructure createAttribute(String name, AttributeType type);

	/**
	 * Creates a new attribute within the bounds of this
	 * {@link AttributeStructureManager}. The new attribute has to be of the same
	 * manager class. Along with the attribute itself, its default value is also
	 * set.
	 * 
	 * @param name
	 *          the name of the new attribute
	 * @param type
	 *          the type of the new attribute
	 * @param defaultValue
	 *          the default value of the new attribute.
	 * 
	 * @return the created attribute
	 */
	public AttributeStructure createAttribute(String name, AttributeType type, Object defaultValue);

	/**
	 * Adds the given {@link AttributeStructureListener} to this manager, so that
	 * for each {@link AttributeStructureEvent} that matches the given event type,
	 * the given {@link AttributeStructureListener} will be notified.
	 * 
	 * @param listener
	 *          an AttributeStructureListener to add
	 * @param eventMask
	 *          the event type, the {@link de.caldenia.attributes.AttributeStructureListener} wants to
	 *          be notified of
	 * 
	 * @see AttributeStructureListener
	 * @see AttributeStructureEvent
	 */
	public void addAttributeStructureListener(AttributeStructureListener listener, AttributeStructureEvent.Type eventMask);

	/**
	 * Removes the given {@link AttributeStructureListener} from this manager. The
	 * given event type determines for which events the listener is removed as a
	 * receiver of this manager.
	 * 
	 * @param listener
	 *          an AttributeStructureListener to remove
	 * @param eventMask
	 *          the event type, the {@link AttributeStructureListener} should no longer be notified
	 *          of
	 * 
	 * @see AttributeStructureListener
	 * @see AttributeStructureEvent
	 */
	public void removeAttributeStructureListener(final AttributeStructureListener listener, AttributeStructureEvent.Type eventMask);

	/**
	 * A PRE event is dispatched before an operation of a {@link AttributeStructureManager} is
	 * executed that will have influence on the structure or manage it's
	 * attributes. This is usually called while adding or removing attributes.
	 */
	public void fireAttributeStructurePreEvent();

	/**
	 * A POST event is dispatched after an operation of a
	 * {@link AttributeStructureManager} was executed that had influence on the
	 * structure or managed it's attributes. This is usually called while adding or
	 * removing attributes.
	 */
	public void fireAttributeStructurePostEvent();

}
