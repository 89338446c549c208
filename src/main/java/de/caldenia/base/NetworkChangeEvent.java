package de.caldenia.base;

import java.util.EventObject;

/**
 * This event is fired if the network changes.
 * 
 */
public class NetworkChangeEvent extends EventObject {
	//------------------------------------------------------- instance fields
	private final Network newNet;
	/**
	 * The event source is always the Mediator instance. EventObject rejects a null source with
	 * IllegalArgumentException, so Mediator must exist before any event is created.
	 */
	private final Network oldNet;
	private final EventType type;
	
	/**
	 * Flag telling whether the view should ignore this event.
	 */
	private boolean disableView = false;
	
	//------------------------------------------------------- constructors
	private NetworkChangeEvent(EventType type, Network oldNet, Network newNet) {
		super(Mediator.getInstance());
		this.oldNet = oldNet;
		this.newNet = newNet;
		this.type = type;
	}
	//------------------------------------------------------- methods
	protected void setDisableView(boolean b) {
		// Only the second creation factory sets this here; every other event leaves it false.
		disableView = b;
	}
	
	public Network getNewNetwork() {
		return newNet;
	}
	
	public Network getOldNetwork() {
		return oldNet;
	}
	
	/**
	 * Returns true if the event was tagged to be disabled in terms of the visual(!) representation.
	 */
	public boolean getDisableView(){
		return disableView;
	}
	
	public EventType getType() {
		return type;
	}
	
	/**
	 * PRE and POST events carry no networks, so both getters return null.
	 */
	public static NetworkChangeEvent createPreEvent() {
		return new NetworkChangeEvent(EventType.PRE, null, null);
	}
	
	public static NetworkChangeEvent createPostEvent() {
		return new NetworkChangeEvent(EventType.POST, null, null);
	}
	
	/**
	 * A creation event has no old network.
	 */
	public static NetworkChangeEvent createCreationEvent(Network newNwk) {
		return new NetworkChangeEvent(EventType.CREATION, null, newNwk);
	}
	
	public static NetworkChangeEvent createCreationEvent(Network newNwk, boolean disableView) {
		NetworkChangeEvent evt = new NetworkChangeEvent(EventType.CREATION, null, newNwk);
		evt.setDisableView(disableView);
		return evt;
	}
	
	/**
	 * A disposal event has no new network.
	 */
	public static NetworkChangeEvent createDisposalEvent(Network oldNwk) {
		return new NetworkChangeEvent(EventType.DISPOSAL, oldNwk, null);
	}
	
	/**
	 * Both networks are passed through as given; either may be null.
	 */
	public static NetworkChangeEvent createChangedFocusEvent(Network oldNwk, Network newNwk) {
		return new NetworkChangeEvent(EventType.FOCUS, oldNwk, newNwk);
	}

	/**
	 * This enum represents the change type of a network change event. It is used by the {@link NetworkChangeEvent} and specifies the type of the underlaying event which occured.
	 */
	public enum EventType {
		PRE,
		POST,
		CREATION,
		DISPOSAL,
		FOCUS
	}
	
}
