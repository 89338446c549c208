/*
 * Keeps numbered groups of actors, each a list of Siena ids taken from the active network's nodes,
 * for later model-fit use. The constructor registers the newest object as the shared instance.
 * addGroup stores the selected nodes and addAllNodes stores every node, both only when the active
 * network belongs to the active network collection, with an error dialog otherwise. reset empties
 * the groups and restarts numbering.
 */
package de.caldenia.rSiena.modelfit;

import de.caldenia.base.Mediator;
import de.caldenia.base.Network;
import de.caldenia.collections.NetworkCollection;
import de.caldenia.rSiena.DataTransmitter;
import de.caldenia.rSiena.SienaConnector;

import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;
import org.calderio.graphml.base.NodeCursor;

public class NodeGroupsManager {

	private static final Logger logger = Logger.getLogger(NodeGroupsManager.class);

	/**
	 * Maps an Integer group number to an ArrayList of Siena ids, in cursor order.
	 */
	private HashMap actorGroups;

	/**
	 *  The single instance of NodeGroupsManager.
	 */
	private static NodeGroupsManager instance;
	
	/**
	 * Returns the single instance of NodeGroupsManager.
	 */
	public static NodeGroupsManager getInstance() {
		// Null until a NodeGroupsManager has been constructed.
		return instance;
	}
	
	private int counter;
	
	public NodeGroupsManager(){
		
		instance = this;
		this.actorGroups = new HashMap();
		this.counter = 0;
		
	}

	
	public void addGroup(){
		// The counter rises before the check, so a rejected call still uses up a number; the first
		// stored group gets key 1.
		this.counter = this.counter + 1;
		
		Network net = Mediator.getInstance().getActiveNetwork();
		NetworkCollection netCol = SienaConnector.getInstance().getActiveNetworkCollection();
		
		if(!(netCol == null) && netCol.contains(net)){
			
			ArrayList ids = new ArrayList();
			
			NodeCursor nc = Mediator.getInstance().getActiveNetwork().getGraph2D().selectedNodes();
			while(nc.ok()){
				ids.add(DataTransmitter.getSienaId(net, nc.node()));
				
				nc.next();
			}
			
			this.actorGroups.put(this.counter, ids);

		}else{
			JOptionPane.showMessageDialog(null, "Active network must be contained in active network collection.", "Error", JOptionPane.ERROR_MESSAGE);
			
		}
		
	}
	
	public void addAllNodes(){
		this.counter = this.counter + 1;
		
		Network net = Mediator.getInstance().getActiveNetwork();
		NetworkCollection netCol = SienaConnector.getInstance().getActiveNetworkCollection();
		
		if(!(netCol == null) && netCol.contains(net)){
			
			ArrayList ids = new ArrayList();
			
			NodeCursor nc = Mediator.getInstance().getActiveNetwork().getGraph2D().nodes();
			while(nc.ok()){
				ids.add(DataTransmitter.getSienaId(net, nc.node()));
				
				nc.next();
			}
			
			this.actorGroups.put(this.counter, ids);

		}else{
			JOptionPane.showMessageDialog(null, "Active network must be contained in active network collection.", "Error", JOptionPane.ERROR_MESSAGE);
			
		}
	}
	
	public void reset(){
		// A new map is assigned instead of clearing, so a map obtained earlier from getActorGroups
		// keeps its old groups.
		this.actorGroups = new HashMap();
		this.counter = 0;
	}
	
	
	public HashMap getActorGroups(){
		// The live map is returned, so callers' changes affect this manager.
		return this.actorGroups;
	}
	
}
