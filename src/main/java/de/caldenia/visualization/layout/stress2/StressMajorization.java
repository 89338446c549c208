package de.caldenia.visualization.layout.stress2;

import de.caldenia.attributes.AttributeInterface;
import de.caldenia.base.Network;
import de.caldenia.visualization.layout.Helper4Layouts;
import de.caldenia.visualization.layout.ProcrustesAnalysis;
import de.caldenia.visualization.layout.stress2.interfaces.OrthogonalConstrainsCaller;
import de.caldenia.visualization.layout.stress2.interfaces.StressMajorizationCaller;
import de.caldenia.visualization.layout.stress2.manager.OrthogonalOrderingManager;
import de.caldenia.visualization.layout.stress2.manager.TermManager;
import de.caldenia.visualization.layout.stress2.terms.AbstractTerm;

import java.awt.geom.Point2D;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.calderio.graphml.P.bt;
import org.calderio.graphml.planarity.k;
import org.calderio.graphml.h.d;
import org.calderio.graphml.h.q;
import org.calderio.graphml.h.x;
import org.calderio.graphml.h.y;
import org.calderio.graphml.i.t;
import org.calderio.graphml.multistage.Y;
import org.calderio.graphml.multistage.ag;

/**
 * Calculates a coordinate matrices that minimizes several term types which can be
 * specified by the user. <br> The algorithm is based on the stress majorization algorithm.
 * It has been extended that it is now allowed to choose between pre-defined, arbitrary
 * combination of terms or to add own terms, other than default terms. For a further explanation, refer to
 * {@link AbstractTerm}.
 * @see AbstractTerm
 * 
 */
public final class StressMajorization implements ag
{
	/*
	 * constants for setting new incidence changes or new nodes
	 */
  /**
   * String for setting entities as new nodes in the node attribute
   * which corresponds to the active network
   */
	public static final String NEW_NODES = "m_NeW_nOdEs";
	/**
   * String for setting nodes on which an incidence change occurred as <code>true</code>
   */
	public static final String INCIDENT_CHANGE = "m_InCiDeNt_ChAnGeS";
	/**
   * String for setting entities as new edges in the node attribute
   * which corresponds to the active network
   */
	public static final String NEW_EDGES = "m_NeW_eDgEs";
	//the aspired difference between two stress values
	private final static double EPSILON = Math.pow(10, -4);
		
	/**
	 * Updated in place during minimization and indexed by each node's d() value.
	 */
	private Point2D.Double[] nodePointsArr;
	//a reference layout can be used for procrustes
	private Point2D.Double[] refPointsArr;
	//the nodes of the graph
	private q[] nodeArr;
	//the graph
	private Y graph;
	//connected components of the graph
	private y[] connectedComponents;
	//a map of all terms which the user wants to minmize
	private HashMap stressTermList;
	//an object for managing the orthogonality constraints
	private OrthogonalOrderingManager orthoManager;
	/*
	 * The maximum number of iterations a user wants to be performed
	 */
	private int maxIterations;
	//the number of the current iteration
	private int currentIteration;
	//the scheduler object
	private StressMajorizationCaller stressCaller;
	//scheduler object for the orthogonality settings
	private OrthogonalConstrainsCaller orthoCaller;
	//cursor over the selected nodes, null if all nodes are updated
	private x selectedNodesCursor;
	//should the connected components be treated separately?
	private boolean doConCompLayout;
	//are the x coords of the layout fixed?
	private boolean fixedXCoords;
	//are the y coords of the layout fixed?
	private boolean fixedYCoords;
	//the costs of each edge in the graph
	private double[] costs;
	//are all the edge costs uniform?
	private boolean costsUniform;
	//are the x coords constrainted for orthogonality?
	private boolean hasXOrdering;
	//are the y coords constrainted for orthogonality?
	private boolean hasYOrdering;
	//should minor break condition nessecariliy fulfiled
	private boolean useBreakCondition;
	//should it paralleL or instant updated between iterations
	private boolean useParallelUpdate;
	//the replacement value for infinite distance values
	private double[][] infiniteDistanceReplacement = null;
	
	/**
	 * Creates a new <code>StressMajorization</code> object.
	 * By default, the updates between iterations will be instant and the
	 * break condition(=EPSILON) will be used.
	 */
	public StressMajorization()
	{
		this.useBreakCondition = true;
		this.useParallelUpdate = false;
	}
	/**
	 * Stores the interface to the method caller using in the layout.
	 * @param stressCaller
	 * 				the object which is able to call the layout method
	 */
	public StressMajorization(final StressMajorizationCaller stressCaller)
	{
		this();
		this.stressCaller = stressCaller;
	}
	
	/**
	 * Creates a new <code>StressMajorization</code>. By default, the updates between iterations
	 * will be instant.
	 * @param nodePointsArr
	 * 				an array of x and y coordinates
	 * @param stressTermList
	 * 				a set list of terms which should be used in the layout
	 * @param stressCaller
	 * 				the object which is able to call the layout method
	 */
	 public StressMajorization(final Point2D.Double[] nodePointsArr, final HashMap stressTermList, final StressMajorizationCaller stressCaller)
	 {
	 	this(stressCaller);
		this.stressTermList = stressTermList;
		this.nodePointsArr = nodePointsArr;
	 }
	 
	 public StressMajorization(final boolean useBreakCondition, final boolean useParallelUpdate)
	 {
	 	this.useBreakCondition = useBreakCondition;
	 	this.useParallelUpdate = useParallelUpdate;
	 }
	 
	 public StressMajorization(final boolean useBreakCondition, final boolean useParallelUpdate,
	 		final StressMajorizationCaller stressCaller)
	 {
	 	this(useBreakCondition, useParallelUpdate);
	 	this.stressCaller = stressCaller;
	 }
	 
	 /**
	  * Sets if the break condition will get checked at the end of an iteration.
	  * @param useBreakCondition
	  * 			checks if the difference between two stress values is lower
	  * 			than {@link #EPSILON}.
	  */
	 public void useBreakCondition(final boolean useBreakCondition)
	 {
	 	this.useBreakCondition = useBreakCondition;
	 }
	 
	 /**
	  * Sets if the updates between nodes are parallel or immediately.
	  * @param useParallelUpdate
	  * 			updates nodes in parallel between two iterations
	  */
	 public void useParallelUpdate(final boolean useParallelUpdate)
	 {
	 	this.useParallelUpdate = useParallelUpdate;
	 }
	 
	 /**
	  * Sets if this layout should be done separate for the connected components.
	  * <br> Default is <code>false</code>
	  * @param doConCompLayout
	  * 				if the layout should be done for the connected components separeately
	  */
	 public void doConnectedComponentLayout(final boolean doConCompLayout)
	 {
	 	this.doConCompLayout = doConCompLayout;
	 }
	 
  /**
   * Stores the interface to the method caller using in the layout.
   * @param stressCaller
   * 			the object which is able to call the layout method
   */
	public void setStressInterface(final StressMajorizationCaller stressCaller)
	{
		this.stressCaller = stressCaller;
	}
	
  /**
   * Sets up the initial node positions.
   * @param nodePointsArr
   * 			an array of x and y coordinates
   */
	public void setLayout(final Point2D.Double[] nodePointsArr)
	{
		this.nodePointsArr = nodePointsArr;
	}
	
  /**
   * Sets the map of <code>AbstractTerm</code>'s used in the layout
   * @param stressTermList
   * 			a set list of terms which should be used in the layout
   */
	public void setTerms(final HashMap stressTermList)
	{
		this.stressTermList = stressTermList;
	}
	
	public HashMap getTermList()
	{
		return this.stressTermList;
	}
	
  /**
   * Stores the interface to the orthogonality scheduler.
   * @param orthoCaller
   */
	public void setOrthogonalInterface(final OrthogonalConstrainsCaller orthoCaller)
	{
		this.orthoCaller = orthoCaller;
	}
	
  /**
   * Removes the interface for the schedler
   */
	public void removeStressInterface()
	{
		this.stressCaller = null;
	}
	
  /**
   * Removes the interface for the orthogonality constrains scheduler
   */
	public void removeOrthogonalInterface()
	{
		this.orthoCaller = null;
	}
	
	public int getNumOfIter()
	{
		return this.maxIterations;
	}
	
  /**
   * Gives the costs for every edge in the graph
   * @return the cost of every edge as a double array
   */
  public double[] getCosts()
  {
  	return this.costs;
  }
  
	public Y getGraph()
	{
		return this.graph;
	}
	
  /**
   * Gives the current node positions
   * @return an array of x and y coordinates
   */
	public Point2D.Double[] getLayout()
	{
		return this.nodePointsArr;
	}
	
	public AttributeInterface getIncidentChanges()
	{
		return (AttributeInterface)stressCaller.getActiveNetwork().getNodeAttributeManager().getAttribute(INCIDENT_CHANGE);
	}
	
	public AttributeInterface getNewNodes()
	{
		return (AttributeInterface)stressCaller.getActiveNetwork().getNodeAttributeManager().getAttribute(NEW_NODES);
	}
	
	public Network getNetwork()
	{
		return this.stressCaller.getActiveNetwork();
	}
	
	public AttributeInterface getCentralities()
	{
		return this.stressCaller.getCentralities();
	}
  
  public y[] getConnectedComponents()
  {
  	return this.connectedComponents;
  }
  
  public List getTermObjects()
  {
  	return this.stressCaller.getTermList();
  }
  
  /**
   * Lays out the given graph with the stress majorization method.
   */
	@Override
	public void doLayout(Y layoutGraph)
	{
		doLayoutInternal(layoutGraph);
	}
  public void doLayoutInternal(Y layoutGraph)
  {
		if(canLayout(layoutGraph))
		{
			this.graph = layoutGraph;
			// Without separate component layout, all nodes form one component.
			if(this.doConCompLayout)
				this.connectedComponents = k.a(layoutGraph);
			else
				this.connectedComponents = new y[]{new y(layoutGraph.getNodeArray())};
			this.initilizeParameter();
			this.minimizeStress();
			this.clearParameters();
		}
	}
	
	 @Override
	 public boolean canLayout(Y layoutGraph)
	 {
	 	if(this.stressCaller == null)
	 		throw new NullPointerException("no interface has been setted");
	 	else
	 	{
	 		if(this.stressTermList == null)
	 		{
	 			if(this.stressCaller.getTermList() == null)
	 				throw new NullPointerException("no abstractterms have been added");
	 			else
	 			{
	 				if(this.stressCaller.getTermList().isEmpty())
	 					throw new NullPointerException("the abstracttermlist is empty");
	 			}
	 		}
	 	}
	 	// Returns false without touching the graph when there is nothing to do: no iteration, both
	 	// axes fixed, or fewer than two nodes. A missing caller, or a missing or empty term list
	 	// with no term map set, throws instead.
	 	if(this.stressCaller.getNumberOfIterations() < 1)
	 		return false;
	 	if((this.stressCaller.hasFixedXCoords()) && (this.stressCaller.hasFixedYCoords()))
	 		return false;
	 	if(layoutGraph.nodeCount() < 2)
	 		return false;
	 	return true;
	 }
	
	/**
	 * Sets up some parameters that will be needed often in the layout
	 * and initilize the {@link AbstractTerm}'s
	 */
	private void initilizeParameter()
	{
		this.nodeArr = graph.getNodeArray();
		
		// Taken from the graph only when no positions were set. clearParameters nulls this array,
		// so later runs read from the graph unless setLayout is called again.
		if(this.nodePointsArr == null)
				this.nodePointsArr = Helper4Layouts.getLayout(graph);
		
		//get fixed coordinates
		this.fixedXCoords = this.stressCaller.hasFixedXCoords();
		this.fixedYCoords = this.stressCaller.hasFixedYCoords();
		//get number of iterations
		this.maxIterations = this.stressCaller.getNumberOfIterations();
		//collect data if nessecary
		if(this.stressTermList == null)
		{
			//calculate edge costs
			this.setCosts();
			//initialize Terms
			this.initTerms();
		}
		//if orthogonality constrains are needed
		if(this.orthoCaller != null)
		{
			this.hasXOrdering = this.orthoCaller.hasXOrdering();
			this.hasYOrdering = this.orthoCaller.hasYOrdering();
			this.orthoManager = new OrthogonalOrderingManager(this.nodePointsArr,
					this.connectedComponents, this.graph, this.orthoCaller);
		}
		// Must come after the orthogonality manager is created, because a non-null manager
		// switches off the update of selected nodes only.
		this.getSelectedNodes(this.orthoManager);
	}
	
  /**
   * Sets the iterator through selected nodes. If no selected node exists this value iterator 
   * will be also set to <code>null</code>.
   * @param orthoMgr if this manager exists, the iterator will be set to <code>null</code>
   */
	private void getSelectedNodes(final OrthogonalOrderingManager orthoMgr)
	{
		// The graph must be a bt, or this cast throws ClassCastException.
		final bt tmpGraph = (bt)this.graph;
		// With orthogonality constraints, or with no selection, every node of a component is
		// updated. Otherwise only the selected nodes are walked, for each component.
		if((orthoMgr == null) && (tmpGraph.selectedNodes().size() > 0))
        	this.selectedNodesCursor = tmpGraph.selectedNodes();
		else
			this.selectedNodesCursor = null;
	}
	
	private void initTerms()
	{
		this.stressTermList = TermManager.initTerms(this);
	}
	
  /**
   * Minimizes the stress value
   */
  private void minimizeStress()
  {
 		double previousStress;
 		ProcrustesAnalysis procrustes = null;
 		if(this.stressCaller.useProcrustes())
 		{
	 		procrustes = new ProcrustesAnalysis();
	 		this.setProcrustes(procrustes);
 		}
 		//for every connected component
 		for(final y conComp : this.connectedComponents)
 		{
 			// A component with one node is skipped and keeps its current coordinates.
 			if(conComp.size() != 1)
 			{
		    //collect the nodes of the graph
		    final q nodeArr[] = new q[conComp.size()];
		    int index = 0;
		    for(final Iterator it = conComp.iterator(); it.hasNext(); )
		    {
		    	nodeArr[index++] = (q)it.next();
		    }
		    //should we use orthogonality
		    if(this.orthoManager != null)
		    {
		    	this.orthoManager.setInitialLayout();
		    	this.orthoManager.createOrderings(conComp);
		    	// Robust projection is used once, before iterating. Later passes project with
		    	// minStressProjection through project(false).
		    	this.project(true);
		    }
		    // Reset for each component, so every component starts again at the first weight entry
		    // and gets the full iteration budget.
		    this.currentIteration = 0; //reset iteration counter
		    //minimize stress
		   	double stress = this.calculateStress(nodeArr);
		   	// Runs at least once. Iterations are counted from 0 to maxIterations - 1, and that
		   	// index picks each term's weight from its double[] in the term map. Every such array
		   	// needs at least maxIterations entries, or the lookup overflows.
		   	do
		   	{
		   		previousStress = stress;
		   		if(this.useParallelUpdate)
		   			this.runParallelLocalizedMethods(conComp);
		   		else
		   			this.runLocalizedMethods(conComp);
		   		stress = this.calculateStress(nodeArr);
		   		this.currentIteration++;
		   	}
		   	while(this.currentIteration < this.maxIterations &&
		   			this.breakCondition(stress, previousStress));
 			}
 		}
 		//set Coordinates for layout
 		this.setNewPointsToGraph();
 		// Runs after the new coordinates are written, because the analysis works on the graph
 		// itself.
 		if(procrustes != null)
 			procrustes.applyAnalysis(this.graph);
  }
  
  private boolean breakCondition(final double stress, final double previousStress)
  {
  	if(this.useBreakCondition)
  	{
  		// Returns true to keep iterating. The stress must fall by more than EPSILON times the
  		// previous value: from 1000 to 999.95 is a drop of 0.05, below the 0.1 needed, so the loop
  		// stops. A rise in stress, or a previous stress of 0, also stops it.
  		return (previousStress - stress) > (previousStress * EPSILON);
  	}
  	else
  		return true;
  }
  
  /**
   * Sets the procrustes reference coordinates from all nodes that are not new
   */
  private void setProcrustes(final ProcrustesAnalysis procrustes)
  {
  	procrustes.setDilationAllowed(false);
  	// Scale is never changed. Rotation is allowed only without orthogonality constraints, since
  	// rotating would turn axis orderings away from the axes.
  	procrustes.setRotationAllow(this.orthoManager == null);
  	final AttributeInterface newNodesInter = this.getNewNodes();
  	for(final q currentNode : this.nodeArr)
  	{
  		// The reference is taken from the graph centers before minimizing. Nodes marked as new are
  		// left out; when no new-node attribute exists, all nodes count.
  		if((newNodesInter == null) || (!newNodesInter.getBool(currentNode)))
  			procrustes.addReferenceLocation(currentNode, this.graph.getCenter(currentNode));
  	}
  }
  
  /**
   * Runs through the nodes of the connected component and updates theirs
   * layout 
   * @param conComp
   */
  private void runLocalizedMethods(final y conComp)
  {
  	//if orthogonality constrains are needed
  	if(this.orthoManager != null)
  		this.orthoManager.setInitialLayout();
  	if(this.selectedNodesCursor == null)
  	{
    	//iterate through all  nodes and do a separate localized method for each nodes
    	for(final x curNCursor = conComp.a(); curNCursor.ok(); curNCursor.next())
    	{
    		//for each node localized method
    		final int nodeIndex = curNCursor.node().d();
    		// Writes in place, so nodes visited later in the same pass already see this node's new
    		// position.
    		this.singelNodeUpdate(nodeIndex);
    	}
  	}
  	else
  	{
  		for(final x curNCursor = this.selectedNodesCursor; curNCursor.ok(); curNCursor.next())
    	{
    		//for each node localized method
    		final int nodeIndex = curNCursor.node().d();
    		this.singelNodeUpdate(nodeIndex);
    	}
  		// The same cursor object is reused on every iteration and every component. Rewinding it
  		// lets the next pass start at the first selected node again.
  		this.selectedNodesCursor.toFirst();
  	}
  	this.project(false);
  }
  
  /**
   * Runs through the nodes of the connected component and updates theirs
   * layout in parallel 
   * @param conComp
   */
  private void runParallelLocalizedMethods(final y conComp)
  {
  	//if orthogonality contrains are needed
  	if(this.orthoManager != null)
	    this.orthoManager.setInitialLayout();
	
  	// Sized to all nodes and indexed by each node's d() value. Every vote in this pass is computed
  	// from the positions of the previous pass, and they are only written back after the loop. Null
  	// entries stand for nodes that were not visited or had zero weight; they keep their position.
  	Point2D.Double[] tmpNodePoints = new Point2D.Double[this.nodeArr.length];
  	if(this.selectedNodesCursor == null)
  	{
    	//iterate through all  nodes and do a separate localized method for each nodes
    	for(final x curNCursor = conComp.a(); curNCursor.ok(); curNCursor.next())
    	{
    		//for each node localized method
    		final int nodeIndex = curNCursor.node().d();
		    tmpNodePoints[nodeIndex] = this.parallelNodeUpdate(nodeIndex);
    	}
  	}
  	else
  	{
  		for(final x curNCursor = this.selectedNodesCursor; curNCursor.ok(); curNCursor.next())
    	{
    		//for each node localized method
    		final int nodeIndex = curNCursor.node().d();
		    tmpNodePoints[nodeIndex] = this.parallelNodeUpdate(nodeIndex);
    	}
  		// Rewound for the same reason as in the sequential update.
  		this.selectedNodesCursor.toFirst();
  	}
  	for(int i = 0; i < tmpNodePoints.length; i++)
  	{
  		if(tmpNodePoints[i] != null)
  		{
		  	final Point2D.Double cur = this.nodePointsArr[i];
		  	final Point2D.Double setTo = tmpNodePoints[i];
		  	// A fixed axis keeps its current coordinate, whatever the terms voted.
		  	if(!this.fixedXCoords)
		  		cur.x = setTo.x;
		  	if(!this.fixedYCoords)
		  		cur.y = setTo.y;
  		}
  	}
  	this.project(false);
  }
  
  /**
   * Projects the nodes on the axis stated in the orthogonality constrains
   * @param useRobustProjection true if robust projection should be used
   */
  private void project(final boolean useRobustProjection)
  {
  	// A fixed axis is never projected, even if an ordering exists for it.
  	if((!this.fixedXCoords) && (this.hasXOrdering))
  	{
		  if(useRobustProjection)
		  	this.orthoManager.project(true);
		  else
		  	this.orthoManager.minStressProjection(true);
  	}
  	if((!this.fixedYCoords) && (this.hasYOrdering))
  	{
  		if(useRobustProjection)
		  	this.orthoManager.project(false);
		  else
		  	this.orthoManager.minStressProjection(false);
  	}
  }
  
  private Point2D.Double parallelNodeUpdate(final int currentNodeIndex)
  {
  	double newX = 0.0, newY = 0.0, totalWeight = 0;
		final Iterator termIt = this.stressTermList.keySet().iterator();
		while(termIt.hasNext())
		{
			//all stress terms vote for new x and y coordinates
			final AbstractTerm curTerm = (AbstractTerm)termIt.next();
			// The map key is the term and the value is its per-iteration weight array. The weight
			// for the current iteration is passed in, together with the fixed-axis flags.
			curTerm.localizedMethod(currentNodeIndex,
			((double[])this.stressTermList.get(curTerm))[this.currentIteration],
			this.fixedXCoords, this.fixedYCoords);
			//the weighted votes are summed up
			if(!this.fixedXCoords)
				newX += curTerm.getVotedX();
			if(!this.fixedYCoords)
				newY += curTerm.getVotedY();
			//for normalizing these values, the total weight is needed
			totalWeight += curTerm.getTotalWeight();
		}
		// A total weight of zero means no term voted. Returning null leaves the node where it is
		// and avoids dividing by zero. A fixed axis still gets divided here, but the caller
		// ignores it.
		if(totalWeight != 0)
		{
			newX /= totalWeight;
			newY /= totalWeight;
			return new Point2D.Double(newX, newY);
		}
		else
			return null;
  }
  
  /**
   * Calculates the correct new position of the given node
   * @param currentNodeIndex the index of the updated node
   */
  private void singelNodeUpdate(final int currentNodeIndex)
  {
  	double newX = 0.0, newY = 0.0, totalWeight = 0;
		final Iterator termIt = this.stressTermList.keySet().iterator();
		while(termIt.hasNext())
		{
			//all stress terms vote for new x and y coordinates
			final AbstractTerm curTerm = (AbstractTerm)termIt.next();
			curTerm.localizedMethod(currentNodeIndex,
			((double[])this.stressTermList.get(curTerm))[this.currentIteration],
			this.fixedXCoords, this.fixedYCoords);
			
			//the weighted votes are summed up
			if(!this.fixedXCoords)
				newX += curTerm.getVotedX();
			if(!this.fixedYCoords)
				newY += curTerm.getVotedY();
			//for normalizing these values, the total weight is needed
			totalWeight += curTerm.getTotalWeight();
		}
		
		// The same zero-weight guard: the node keeps its old coordinates instead of dividing by
		// zero.
		if(totalWeight != 0)
		{
			if(!this.fixedXCoords)
				this.nodePointsArr[currentNodeIndex].x = newX / totalWeight;
			if(!this.fixedYCoords)
				this.nodePointsArr[currentNodeIndex].y = newY / totalWeight;
		}
  }
  
  /**
   * Calulates the stress value.
   * @return the stress value
   */
	private double calculateStress(final q[] nodeArray)
	{
		double residual = 0.0D;
		final Iterator termIt = this.stressTermList.keySet().iterator();
		while(termIt.hasNext())
		{
			final AbstractTerm curTerm = (AbstractTerm)termIt.next();
			residual += curTerm.calculateResiduals(
					((double[])this.stressTermList.get(curTerm))[this.currentIteration], nodeArray);
		}
		return residual;
	}
	
	/**
	 * Writes the computed node positions back to the graph.
	 */
	private void setNewPointsToGraph()
	{
		// Index i of the point array must belong to nodeArr[i]. Both arrays must have the same
		// length and order.
		for(int i = this.nodePointsArr.length - 1; i >= 0; i--)
		{
			final Point2D.Double curPoint = this.nodePointsArr[i];
			graph.setCenter(nodeArr[i], new t(curPoint.getX(), curPoint.getY()));
		}
	}
	
	private void clearParameters()
	{
		this.selectedNodesCursor = null;
		this.graph = null;
		this.nodeArr = null;
		this.nodePointsArr = null;
		// The term map is dropped after every run, so a map given through setTerms or a
		// constructor is used for one layout only. The next run builds costs and terms again from
		// the caller.
		this.stressTermList = null;
		this.orthoManager = null;
		this.fixedXCoords = false;
		this.fixedYCoords = false;
		this.hasXOrdering = false;
		this.hasYOrdering = false;
		// -1 marks that no run is active; getNumOfIter returns it after a layout.
		this.maxIterations = -1;
		this.costs = null;
		this.infiniteDistanceReplacement = null;
	}
  
  /**
	 * Fills the array this.costs with the cost of each edge.<br>
	 * If an attribute interface for edge costs exists, the costs are read from it,
	 * optionally interpolated between the minimum and maximum interpolation value
	 * given by the method caller. Otherwise every edge gets the uniform edge cost.
	 */
	private void setCosts()
	{
		this.costs = new double[this.graph.edgeCount()];
		final double[] costArr = this.costs;
    double uniformEdgeCosts = this.stressCaller.getUniformEdgeCosts();
    final AttributeInterface edgeCostInter = this.stressCaller.getAttributeInterface();
    if(edgeCostInter != null)
    {
    	final d[] edgeArr = this.graph.getEdgeArray();
	    if(this.stressCaller.interpolateMinMax())
	    {
	    	this.createInterpolatedCosts(edgeArr, edgeCostInter, costArr);
	    }
	    else
	    {
		    for(int edgeIndex = 0; edgeIndex < edgeArr.length; edgeIndex++)
		    {
		    	// Stored at the edge's b() index, not at its array position. Edges without a value
		    	// get the uniform cost.
		    	costArr[edgeArr[edgeIndex].b()] =
		    		edgeCostInter.getDouble(edgeArr[edgeIndex], uniformEdgeCosts);
		    }
	    }
    	this.setCostsUniform(false);
    }
    else
    {
    	Arrays.fill(costArr, uniformEdgeCosts);
    	this.setCostsUniform(true);
    }
	}
	
	/**
	 * Interpolates costs for the intermediate range given by the min and max values.
	 * @param edgeArr
	 */
	private void createInterpolatedCosts(final d[] edgeArr, final AttributeInterface edgeCostInter,
			final double[] costArr)
	{
		//the new min and max for the intermediate range
		final double minInterVal = this.stressCaller.getMinInterpolationValue();
		final double maxInterVal = this.stressCaller.getMaxInterpolationValue();
		
		//stores the highest and lowest cost
		double minRealVal = Double.MAX_VALUE;
		// -MAX_VALUE, since Double.MIN_VALUE is the smallest positive double and would be wrong as
		// a start for a maximum.
		double maxRealVal = -Double.MAX_VALUE;
		//find minimum and maximum cost
		for(int edgeIndex = edgeArr.length - 1; edgeIndex >= 0; edgeIndex--)
    {
			final double curCost = edgeCostInter.getDouble(edgeArr[edgeIndex]);
    	minRealVal = Math.min(minRealVal, curCost);
    	maxRealVal = Math.max(maxRealVal, curCost);
    }
		for(int edgeIndex = edgeArr.length - 1; edgeIndex >= 0; edgeIndex--)
    {
			if(minRealVal < maxRealVal)
    	{
		  	// A linear map from the real range onto the given range. With real costs 2 to 10, a
		  	// target of 1 to 5 and a cost of 6: 1 + 4 * (6 - 2) / 8 = 3.
		  	costArr[edgeArr[edgeIndex].b()] = 
		  		(minInterVal +
		  				(maxInterVal - minInterVal) *
		  				(edgeCostInter.getDouble(edgeArr[edgeIndex]) - minRealVal) /
		  				(maxRealVal -minRealVal));
    	}
			else //special case: min == max
				costArr[edgeArr[edgeIndex].b()] = (maxInterVal + minInterVal) / 2;
    }
	}
	
	public double[][] getInfiniteDistanceReplacement()
	{
		return this.infiniteDistanceReplacement;
	}
	
	public void setInfiniteDistanceReplacement(final double[][] infiniteDistanceReplacement)
	{
		this.infiniteDistanceReplacement = infiniteDistanceReplacement;
	}
	
	public Point2D.Double[] getReferenceLayout()
	{
		return this.refPointsArr;
	}
	
	/**
	 * Sets the reference layout
	 * @param refLayout
	 * 			the reference coordinates
	 */
	public void setReferenceLayout(final Point2D.Double[] refLayout)
	{
		this.refPointsArr = refLayout;
	}
	
	/**
	 * Are the costs of the edges the same everywhere
	 * @return true if every edge has the same cost
	 */
	public boolean isCostsUniform()
	{
		return this.costsUniform;
	}
	
	public StressMajorizationCaller getStressCaller()
	{
		return this.stressCaller;
	}
	
	private void setCostsUniform(boolean costsUniform)
	{
		this.costsUniform = costsUniform;
	}
}
