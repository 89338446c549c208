/*
 * Uses the same element layout as MappingDeSerializer, but the map keys are Network objects,
 * written by name. A network's name comes from the mediator's bundle for it. On load, each name is
 * turned back into a network by a linear search over getAllNetworks, which subclasses supply. The
 * item value is loaded before the name lookup, so a null value aborts the load even when its name
 * matches no network.
 */
package de.caldenia.gui.tabs.option.xml;

import de.caldenia.base.Mediator;
import de.caldenia.base.Network;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Element;

public abstract class NetworkMappingDeSerializer extends CaldeniaOptionItemDeSerializer {
	private final MappingDeSerializer.MappingItemDeSerializer itemSerializer;
	/**
	 * Source of the network names, both for writing and for lookup.
	 */
	private final Mediator mediator;
	
	private static final String MAPPING_ELEMENT_NAME = "mapping";
	private static final String SOURCE_VALUE_OF_MAPPING = "name";
	
	public NetworkMappingDeSerializer(MappingDeSerializer.MappingItemDeSerializer itemSerializer, Mediator mediator) {
		this.itemSerializer = itemSerializer;
		this.mediator = mediator;
	}
	
	public NetworkMappingDeSerializer(final CaldeniaOptionItemDeSerializer serializer, Mediator mediator) {
		this.itemSerializer = new MappingDeSerializer.MappingItemDeSerializer() {
			@Override
			protected Object loadFromXML(Element elem, String key) {
				return serializer.loadFromXML(elem);
			}

			@Override
			public void storeToXML(Element elem, Object value) {
				serializer.storeToXML(elem, value);
			}
		};
		this.mediator = mediator;
	}
	
	protected abstract List getAllNetworks();
	
	@SuppressWarnings("unchecked")
	@Override
	public Map loadFromXML(Element parent) {
		try {
			Map result = new HashMap();
			for (Element e : (List<Element>) getNamedChildren(parent, MAPPING_ELEMENT_NAME)) {
				String key = e.getAttribute(SOURCE_VALUE_OF_MAPPING);
				Object value = itemSerializer.loadFromXML(e, key);
				if (value == null) {
					return null;
				}
				// A name matching no network in getAllNetworks is skipped.
				Network n = getNamedNetwork(key);
				// If two networks share a name, both stored entries resolve to the first one in
				// getAllNetworks, and the later value overwrites the earlier.
				if (n != null) {
					result.put(n, value);
				}
			}
			return result;
		} catch (ClassCastException e) {
			return null;
		}
	}

	@SuppressWarnings("unchecked")
	public void storeToXML(Element parent, Map value) {
		for (Network net : (Set<Network>) value.keySet()) {
			String key = getNetworkName(net);
			Element e = createNamedChild(parent, MAPPING_ELEMENT_NAME);
			e.setAttribute(SOURCE_VALUE_OF_MAPPING, key);
			Object v = value.get(net);
			itemSerializer.storeToXML(e, v);
		}
	}
	
	private String getNetworkName(Network n){
		return mediator.getBundle(n).getNetworkName();
	}
	
	@SuppressWarnings("unchecked")
	private Network getNamedNetwork(String name){
		for (Network n : (List<Network>) getAllNetworks()){
			if (mediator.getBundle(n).getNetworkName().equals(name)){
				return n;
			}
		}
		return null;
	}
	
	@Override
	public void storeToXML(Element elem, Object value) {
		storeToXML(elem, (Map) value);
	}
}
