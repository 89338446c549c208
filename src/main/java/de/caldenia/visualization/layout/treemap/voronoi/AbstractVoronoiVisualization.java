package de.caldenia.visualization.layout.treemap.voronoi;

import de.caldenia.attributes.AttributeInterface;
import de.caldenia.attributes.AttributeManager;
import de.caldenia.attributes.AttributeStructure;
import de.caldenia.base.HierarchyNetwork;
import de.caldenia.base.Network;
import de.caldenia.gui.realizer.PolygonSimple;
import de.caldenia.gui.realizer.CaldeniaGroupNodeRealizer;
import de.caldenia.visualization.mapping.NodeVisualization;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Random;

import kn.uni.voronoitreemap.interfaces.MainClass;
import kn.uni.voronoitreemap.interfaces.VoronoiTreemapInterface;
import kn.uni.voronoitreemap.interfaces.data.Tuple2ID;
import kn.uni.voronoitreemap.interfaces.data.Tuple3ID;

import org.apache.log4j.Logger;
import org.calderio.graphml.view.Graph2D;
import org.calderio.graphml.view.Graph2DView;
import org.calderio.graphml.hierarchy.HierarchyManager;
import org.calderio.graphml.base.Node;
import org.calderio.graphml.base.NodeCursor;
import org.calderio.graphml.base.NodeList;

/**
 * This class is responsible to transfer data between caldenia and the Voronoi
 * Treemap library ({@link VoronoiTreemapInterface}). All input data is
 * transfered and the result will be written back. In addition it creates an
 * attribute with the computed error for each node.
 * 
 */
public abstract class AbstractVoronoiVisualization implements NodeVisualization {

	private static final Logger logger = Logger
			.getLogger(AbstractVoronoiVisualization.class);

	/** The network. */
	protected HierarchyNetwork net;

	/** The root node. */
	private Node root;

	private final String AREA_ERROR = "area error";

	/** The voronoi treemap library object. */
	private final VoronoiTreemapInterface voronoiMap = MainClass.getInstance();

	/** The weight attribute holding the area goals. */
	protected AttributeInterface areaGoals;
	protected AttributeInterface referenceMapX;
	protected AttributeInterface referenceMapY;
	protected boolean useCurrentPositionAsReference;

	/** A manually set custom root polygon. */
	private String rootPolygon;

	/** All nodes indexed as passed to the voronoi treemap library, root is 0. */
	private Node[] mNodeInt;

	@Override
	public String getLevel() {
		return "Level.vornoiTreemap";
	}

	@Override
	public abstract String getProperty();

	/**
	 * Transfer all necessary data to the Voronoi Treemap Library.
	 */
	@Override
	public void doLayout() {
		// Library default outline, kept unless a non-empty custom polygon string is set.
		PolygonSimple simplePoly = new PolygonSimple(voronoiMap.getRootPolygon());
		if(rootPolygon != null && !rootPolygon.isEmpty()) {
			try {
				simplePoly = CaldeniaGroupNodeRealizer.parsePolygon(rootPolygon);
				logger.debug("custom root polygon parsed for voronoi treemap");
			} catch(RuntimeException re) {
				simplePoly = new PolygonSimple(voronoiMap.getRootPolygon());
				throw re;
			}
		}
		voronoiMap.setRootPolygon(new kn.uni.voronoitreemap.j2d.PolygonSimple(
				simplePoly.getXPoints(), simplePoly.getYPoints()));
		// Order matters: createList walks from root, and VoronoiStatus and the goal list below
		// both need the mNodeInt it fills.
		computeRootNode();
		ArrayList tree = createList();
		VoronoiStatus status = new VoronoiStatus(mNodeInt, voronoiMap
				.getRootPolygon());
		voronoiMap.setStatusObject(status);
		voronoiMap.setTree(tree);

		// Entry i holds the goal of mNodeInt[i]; computeAreaError looks goals up by list position,
		// so position and id must stay equal.
		ArrayList Areas = new ArrayList(mNodeInt.length);
		for (int i = 0; i < mNodeInt.length; i++) {
			Node n = mNodeInt[i];
			// the uniform entry (no attribute) gives every node the goal 1
			double goal = areaGoals == null ? 1 : areaGoals.getDouble(n);
			Tuple2ID id = new Tuple2ID(i, goal);
			Areas.add(id);
		}
		voronoiMap.setAreaGoals(Areas);

		if ((referenceMapX != null && referenceMapY != null) || useCurrentPositionAsReference) {
			ArrayList<Tuple3ID> referenceMap = new ArrayList<Tuple3ID>(mNodeInt.length);
			Graph2D g2D = net.getGraph2D();
			
			double minReferenceX = Double.MAX_VALUE;
			double maxReferenceX = Double.NEGATIVE_INFINITY;
			double minReferenceY = Double.MAX_VALUE;
			double maxReferenceY = Double.NEGATIVE_INFINITY;
			
			for (Node n : mNodeInt) {
				double currentReferenceX = useCurrentPositionAsReference ? g2D.getCenterX(n) : referenceMapX.getDouble(n);
				if(minReferenceX > currentReferenceX) minReferenceX = currentReferenceX; 
				if(maxReferenceX < currentReferenceX) maxReferenceX = currentReferenceX; 
				
				double currentReferenceY = useCurrentPositionAsReference ? g2D.getCenterY(n) : referenceMapY.getDouble(n);
				if(minReferenceY > currentReferenceY) minReferenceY = currentReferenceY; 
				if(maxReferenceY < currentReferenceY) maxReferenceY = currentReferenceY; 
			}
			
			for (int i = 0; i < mNodeInt.length; i++) {
				Node n = mNodeInt[i];
				double x = useCurrentPositionAsReference ? g2D.getCenterX(n) : referenceMapX.getDouble(n);
				double y = useCurrentPositionAsReference ? g2D.getCenterY(n) : referenceMapY.getDouble(n);
				
				// scale into [-1, 1] and move slightly inwards
				Random r = new Random(voronoiMap.getRandomSeed());
				// Maps the reference range linearly onto [-1, 1]; e.g. with x between 0 and 200, x
				// = 50 gives (50 / 200) * 2 - 1 = -0.5.
				x = maxReferenceX > minReferenceX ? (((x - minReferenceX) / (maxReferenceX - minReferenceX)) * 2.0) - 1 : 0;
				// Shifts by at most 9e-10 toward zero, so values stay inside [-1, 1]; an exact 0
				// moves to the positive side.
				x = x > 0 ? x - r.nextInt(10) / 10000000000.0d : x + r.nextInt(10) / 10000000000.0d;
				y = maxReferenceY > minReferenceY ? (((y - minReferenceY) / (maxReferenceY - minReferenceY)) * 2.0) - 1 : 0;
				y = y > 0 ? y - r.nextInt(10) / 10000000000.0d : y + r.nextInt(10) / 10000000000.0d;
				
				Tuple3ID id = new Tuple3ID(i, x, y);
				System.out.println(x + ",\t"+y);
				referenceMap.add(id);
			}
			voronoiMap.setReferenceMap(referenceMap);
		}

		// mark the leafs of all parents as "don't touch"
		voronoiMap.computeLocked();

		// compute the area error and set the caldenia attributes
		computeAreaError(Areas, status.getAreas());

		// A custom polygon applies to one layout only.
		rootPolygon = null;
		
		// Skipped when the graph has no current view.
		Graph2DView view2D = (Graph2DView) net.getGraph2D().getCurrentView();
		if(view2D != null)
			view2D.t();
	}

	/**
	 * Computes the area error for all nodes.
	 * 
	 * @param Areas
	 *            the areas
	 * @param treeItems
	 *            the computed tree items
	 */
	private void computeAreaError(ArrayList Areas, TreeItem[] treeItems) {
		// The attribute is created even when there are no nodes to fill.
		AttributeManager manager = net.getNodeAttributeManager();
		if (!manager.isAttribute(AREA_ERROR))
			manager.createAttribute(AREA_ERROR,
					AttributeStructure.AttributeType.Decimal);

		AttributeInterface areaErrorAttr = (AttributeInterface) manager.getAttribute(AREA_ERROR);

		if (mNodeInt.length == 0)
			return;

		// root area error is zero
		areaErrorAttr.set(mNodeInt[0], 0);

		// compute errors for all other nodes
		boolean nodeDone[] = new boolean[mNodeInt.length];
		// treeItems[i] is the item of i's parent, so its children are i and all its siblings; one
		// pass handles the whole sibling group and nodeDone skips the rest of it.
		for (int i = 1; i < mNodeInt.length; i++) {
			if (nodeDone[i]) // node's area error already computed
				continue;

			// Sum of the goals of all siblings; each child's error is measured against its share
			// of this sum.
			double desiredArea = 0;
			// compute the total desired area of all child nodes
			for (int child : treeItems[i].getChildren()) {
				desiredArea += ((Tuple2ID) Areas.get(child)).value;
			}

			// compute area errors for all child nodes of this node
			for (int n : treeItems[i].getChildren()) {
				// mark node as finished
				nodeDone[n] = true;
				
				// Child polygon area over parent polygon area; getParent() gives the parent index,
				// and the parent's own polygon sits in the item of the grandparent, or for the
				// root in the sentinel item at index 0.
				double relArea = (treeItems[i].getPolygon(n).getArea() / treeItems[treeItems[i]
						.getParent()].getPolygon(treeItems[i].getParent()).getArea());

				// areaError = actual area/desired area - 1
				double areaError = ((relArea * desiredArea) 
						/ (((Tuple2ID) Areas.get(n)).value)) - 1;

				// set attribute
				areaErrorAttr.set(mNodeInt[n], areaError);

			}
		}
	}

	/**
	 * Gets the manually defined root polygon.
	 *
	 * @return the custom root polygon as string, null if not set
	 */
	public String getRootPolygon() {
		return rootPolygon;
	}

	/**
	 * Sets a new custom root polygon, which is reset after each layout
	 * execution.
	 * 
	 * @param rootPolygon
	 *            polygon definition as string to be parsed by
	 *            CaldeniaGroupNodeRealizer.parsePolygon.
	 */
	public void setRootPolygon(String rootPolygon) {
		this.rootPolygon = rootPolygon;
	}
	
	/**
	 * Create the node index and parent-child data structure
	 * as necessary for the voronoi treemap algorithm.
	 *
	 * @return the arraylist
	 */
	private ArrayList createList() {
		// Breadth-first walk from root. Indices are handed out in enqueue order and the FIFO queue
		// polls in that same order, so c always equals the polled node's index in mNodeInt.
		HierarchyManager hier = net.getGraph2D().getHierarchyManager();
		ArrayList list = new ArrayList();

		// create an array including all nodes
		mNodeInt = new Node[net.getGraph2D().nodeCount()];

		// root is 0
		mNodeInt[0] = root;

		// initializing
		Queue q = new LinkedList();
		q.add(root);
		int c = 0, counter = 0;
		// walk through the graph
		while (!q.isEmpty()) {
			Node node = (Node) q.poll();
			ArrayList l = new ArrayList();

			l.add(c++);

			// check if node is a group node
			if (hier.isGroupNode(node)) {
				// Iterate over the group's children
				NodeCursor nc = hier.getChildNodes(node);

				nc.toFirst();
				while (nc.ok()) {
					q.add(nc.current());
					l.add(++counter);
					mNodeInt[counter] = (Node) nc.current();
					nc.next();
				}

				// Each entry is [parent index, child indices...]; plain nodes and group nodes
				// without children get no entry and act as leaves.
				if (l.size() != 1)
					list.add(l);

			}
		}

		return list;
	}

	/**
	 * Compute a valid root node.
	 */
	private void computeRootNode() {
		// Nodes without a parent, or that are their own parent, count as top-level.
		Graph2D graph = net.getGraph2D();
		NodeList list = new NodeList();
		NodeCursor nc = graph.nodes();
		Node n;
		// add all root nodes into a list
		while (nc.ok()) {
			n = nc.node();
			Node pn = (Node) net.getParentNode(n);
			if (pn == null || pn == n)
				list.add(n);
			nc.next();
		}
		// if there is only one root node use this
		if (list.size() == 1) {
			root = list.b();
		} else {
			// else create a new root node
			root = (Node) net.createGroupNode(graph);
			net.groupSubgraph(list, root);
		}
	}

	@Override
	public void setNetwork(Network n) {
		net = (HierarchyNetwork) n;
	}

	@Override
	public void setWeight(AttributeInterface weight) {
		areaGoals = weight;
	}

	/**
	 * When useCurrentPositionAsReference is set, node centres are used and x and y are ignored;
	 * otherwise both must be non-null for a reference map to be passed.
	 */
	public void setReferenceMap(AttributeInterface x, AttributeInterface y, boolean useCurrentPositionAsReference) {
		referenceMapX = x;
		referenceMapY = y;
		this.useCurrentPositionAsReference = useCurrentPositionAsReference;
	}
	
	public VoronoiTreemapInterface getVoronoiMap() {
		return voronoiMap;
	}

}
