/*
 * Configures and runs a stress-majorization layout on the graph of a set network, and serves as
 * its own settings source. The setters only fill fields; doLayout then hands this object either to
 * the stress algorithm or, for the interpolation online method, to the post-movement step, and
 * those read the settings back through the two caller interfaces. getTermList turns the online
 * method and stability settings into one quality term plus an optional stability term. setNetwork
 * must be called before doLayout, and each attribute factory must be set before a getter that
 * dereferences it is called.
 */
package de.caldenia.visualization.layout.stress2.interfaces;

import de.caldenia.attributes.AttributeInterface;
import de.caldenia.base.Network;
import de.caldenia.gui.tabs.AttributeFactory;
import de.caldenia.visualization.layout.stress2.PostMovement;
import de.caldenia.visualization.layout.stress2.StressMajorization;
import de.caldenia.visualization.layout.stress2.manager.OrthogonalOrderingManager.ORTHOGONAL_TYPE;
import de.caldenia.visualization.layout.stress2.manager.StabilityManager.STABILITY_TYPE;
import de.caldenia.visualization.layout.stress2.manager.TermManager.DISTANCE_TYPE;
import de.caldenia.visualization.layout.stress2.manager.TermManager.STRESS_TYPE;
import de.caldenia.visualization.layout.stress2.manager.TermManager.WEIGHT_TYPE;
import de.caldenia.visualization.layout.stress2.terms.StressTermObject;

import java.util.ArrayList;
import java.util.List;

import org.calderio.graphml.P.bt;
import org.calderio.graphml.h.q;
import org.calderio.graphml.multistage.Y;
import org.calderio.graphml.multistage.ag;
import org.calderio.graphml.multistage.k;

public final class StressMajorizationLayouter implements
		OrthogonalConstrainsCaller, StressMajorizationCaller, ag {

	private static final String UNIFORM = "uniform";

	private static final String NONE = "none";

	private static final String LENGTH_ATTRIBUTE_VALUE = "attribute value";

	private static final String METHOD_MEAN_ANCHOR = "anchored";

	private static final String METHOD_MEAN_LINKS = "distances (links only)";

	private static final String METHOD_MEAN_DYADS = "distances (all dyads)";

	private static final String INTERPOLATION = "interpolation";

	public static final int MIN_STABILITY = 0;

	public static final double DEFAULT_EDGE_LENGHT = 200.0d;

	public static final double DEFAULT_MINIMAL_LENGTH = 20.0d;

	public static final double DEFAULT_MAXIMAL_LENGTH = 300.0d;

	public static final int DEFAULT_MAX_ITERATIONS = 250;

	/**
	 * getMinStability, getStabilityType and getAdditionalTerm compare against this constant, so it
	 * defines which online method counts as switched off.
	 */
	public static final OnlineMethod DEFAULT_ONLINE_METHOD = OnlineMethod.NONE;

	public static final boolean DEFAULT_COMPONENT_LAYOUT = true;

	public static final boolean DEFAULT_INTERPOLATE_EDGES = true;

	public static final LinkScheme DEFAULT_LINK_LENGTH_SCHEME = LinkScheme.UNIFORM;

	public static final ChangingStabilities DEFAULT_STABILITY_VALUES = ChangingStabilities.NONE;

	public static final boolean DEFAULT_PROCRUSTES = false;

	/**
	 * Used only when the online method is INTERPOLATION; otherwise the stress algorithm does the
	 * work.
	 */
	private final PostMovement postMovement;

	/**
	 * Reused across calls, so doLayout clears its interfaces before each run.
	 */
	private final StressMajorization algorithm;

	private boolean componentLayout = DEFAULT_COMPONENT_LAYOUT;

	private boolean procrustes = DEFAULT_PROCRUSTES;

	private boolean keepX;

	private boolean keepY;

	private Network network;

	/**
	 * Supplies the per-edge length attribute; read only when the link scheme is ATTRIBUTE_VALUE.
	 */
	private AttributeFactory attribute;

	private OnlineMethod onlineMethod = DEFAULT_ONLINE_METHOD;

	/**
	 * Hold flags decide whether this object is passed on as the orthogonal-constraint caller; the
	 * keep flags above instead become fixed coordinates.
	 */
	private boolean holdXOrdering;

	private boolean holdYOrdering;

	/**
	 * Marks the nodes used for x ordering; when no node is marked, every node is used.
	 */
	private AttributeFactory partialX;

	private AttributeFactory partialY;

	private AttributeFactory xOrdering;

	private AttributeFactory yOrdering;

	private int maxIterations = DEFAULT_MAX_ITERATIONS;

	private LinkScheme linkLengthScheme = DEFAULT_LINK_LENGTH_SCHEME;

	private double length = DEFAULT_EDGE_LENGHT;

	private boolean interpolateEdgeLength = DEFAULT_INTERPOLATE_EDGES;

	/**
	 * Both bounds are returned whatever the scheme, but interpolateMinMax reports them as active
	 * only for ATTRIBUTE_VALUE with interpolation switched on.
	 */
	private double minLength = DEFAULT_MINIMAL_LENGTH;

	private double maxLength = DEFAULT_MAXIMAL_LENGTH;

	private ChangingStabilities changeStabilityValues = DEFAULT_STABILITY_VALUES;

	/**
	 * Read only through getMinStability and getMaxStability, which zero or replace these values
	 * depending on the online method.
	 */
	private double minStability;

	private double maxStability;

	public StressMajorizationLayouter() {
		this.algorithm = new StressMajorization();
		this.postMovement = new PostMovement();
	}

	public void setNetwork(Network network) {
		this.network = network;
	}

	/**
	 * The layoutGraph argument is not read; the layout works on the set network's graph.
	 */
	public void doLayout(Y layoutGraph) {

		// Clears interfaces left from an earlier call, so an orthogonal interface from a run with
		// holds on does not carry into a run with holds off.
		this.algorithm.removeOrthogonalInterface();
		this.algorithm.removeStressInterface();
		final boolean componentLayout = this.componentLayout;

		if (this.onlineMethod == OnlineMethod.INTERPOLATION) {

			this.algorithm.doConnectedComponentLayout(componentLayout);
			this.postMovement.removeConfiguration();
			// This object is passed as the orthogonal caller only when an ordering hold is on;
			// otherwise null goes in its place.
			if (this.holdXOrdering || this.holdYOrdering)
				this.postMovement.setConfiguration(this, this,
						this.getMinStability());
			else
				this.postMovement.setConfiguration(this, null,
						this.getMinStability());
			this.postMovement.doLayout(this.network.getGraph2D());

		} else {

			// The stress interface is set on every non-interpolation run, and the orthogonal one
			// only when a hold is on.
			this.algorithm.setStressInterface(this);
			if (this.holdXOrdering || this.holdYOrdering)
				this.algorithm.setOrthogonalInterface(this);
			this.algorithm.doConnectedComponentLayout(componentLayout);
			this.algorithm.doLayoutInternal(this.network.getGraph2D());
		}

		// Runs after either branch, but only when components are laid out separately.
		if (componentLayout)
			new k().doLayout(this.network.getGraph2D());
	}

	/**
	 * Constant factor handed to every term that getTermList and getAdditionalTerm build.
	 */
	private int getFactor() {
		return 2;
	}

	/**
	 * returns the nodes marked by the given attribute, or all nodes if none
	 * is marked
	 */
	private q[] getSelectedNodes(AttributeFactory factory) {
		// The loop runs from the end, so the result is in reverse node-array order: for nodes A,
		// B, C with only B and C marked it returns C, B. When no node is marked, the full node
		// array is returned instead of an empty one.
		final bt graph2D = this.network.getGraph2D();
		final AttributeInterface attribute = (AttributeInterface) factory
				.getAttribute(this.network);
		final q[] nodeArray = graph2D.getNodeArray();
		final ArrayList list = new ArrayList();
		for (int i = nodeArray.length - 1; i >= 0; i--) {
			final q node = nodeArray[i];
			if (attribute.getBool(node))
				list.add(node);
		}
		if (list.isEmpty())
			return graph2D.getNodeArray();
		return (q[]) list.toArray(new q[list.size()]);
	}

	private StressTermObject getAdditionalTerm(final STABILITY_TYPE stabilityType) {

		// Online method NONE adds no stability term; INTERPOLATION falls through to the default
		// cases and also yields null.
		if (this.onlineMethod == DEFAULT_ONLINE_METHOD)
			return null;

		// STATIC passes only the minimum stability, while INTERPOLATE also passes the maximum and
		// the type. For example, MEAN_LINKS with stabilities 0.3 and 0.8 under INTERPOLATE gives
		// an EDGES term with factor 2, 0.3, 0.8.
		switch (stabilityType) {
		case STATIC:
			switch (this.onlineMethod) {
			case MEAN_ANCHOR:
				return new StressTermObject(
						STRESS_TYPE.NODE_TO_INITIAL_POSITION, WEIGHT_TYPE.MEAN,
						DISTANCE_TYPE.ANCHORED, this.getFactor(), this
								.getMinStability());
			case MEAN_DYADS:
				return new StressTermObject(STRESS_TYPE.ALL_NODE_PAIRS,
						WEIGHT_TYPE.MEAN, DISTANCE_TYPE.EUCLIDEAN_DISTANCES,
						this.getFactor(), this.getMinStability());
			case MEAN_LINKS:
				return new StressTermObject(STRESS_TYPE.EDGES,
						WEIGHT_TYPE.MEAN, DISTANCE_TYPE.EUCLIDEAN_DISTANCES,
						this.getFactor(), this.getMinStability());
			default:
				return null;
			}
		case INTERPOLATE:
			switch (this.onlineMethod) {
			case MEAN_ANCHOR:
				return new StressTermObject(
						STRESS_TYPE.NODE_TO_INITIAL_POSITION, WEIGHT_TYPE.MEAN,
						DISTANCE_TYPE.ANCHORED, this.getFactor(), this
								.getMinStability(), this.getMaxStability(),
						stabilityType);
			case MEAN_DYADS:
				return new StressTermObject(STRESS_TYPE.ALL_NODE_PAIRS,
						WEIGHT_TYPE.MEAN, DISTANCE_TYPE.EUCLIDEAN_DISTANCES,
						this.getFactor(), this.getMinStability(), this
								.getMaxStability(), stabilityType);
			case MEAN_LINKS:
				return new StressTermObject(STRESS_TYPE.EDGES,
						WEIGHT_TYPE.MEAN, DISTANCE_TYPE.EUCLIDEAN_DISTANCES,
						this.getFactor(), this.getMinStability(), this
								.getMaxStability(), stabilityType);
			default:
				return null;
			}
		}
		// Reached for any stability type other than the two handled above.
		return null;
	}

	/**
	 * Null unless edge lengths come from an attribute; uniform costs come from getUniformEdgeCosts
	 * instead.
	 */
	public AttributeInterface getAttributeInterface() {
		if (this.linkLengthScheme == LinkScheme.ATTRIBUTE_VALUE)
			return (AttributeInterface) this.attribute.getAttribute(this.network);
		else
			return null;
	}

	public int getNumberOfIterations() {
		return this.maxIterations;
	}

	private double getMinStability() {
		if (this.onlineMethod == DEFAULT_ONLINE_METHOD)
			return 0;
		return this.minStability;
	}

	/**
	 * INTERPOLATION reuses minStability as its maximum, so that method works with a single
	 * stability value.
	 */
	private double getMaxStability() {
		switch (this.onlineMethod) {
		case INTERPOLATION:
			return this.minStability;
		case NONE:
			return 0;
		default:
			return this.maxStability;
		}
	}

	private STABILITY_TYPE getStabilityType() {
		// With online method NONE the stability setting is ignored and the type is always STATIC.
		// Otherwise a null changeStabilityValues makes the switch throw a NullPointerException.
		if (this.onlineMethod == DEFAULT_ONLINE_METHOD)
			return STABILITY_TYPE.STATIC;
		switch (this.changeStabilityValues) {
		case NONE:
			return STABILITY_TYPE.STATIC;
		case INTERPOLATE:
			return STABILITY_TYPE.INTERPOLATE;
		default:
			throw new IllegalArgumentException();
		}
	}

	/**
	 * The quality term always comes first. Under INTERPOLATE its upper value is 1 minus the
	 * maximum stability, so a maximum of 0.8 gives the quality term 0.2. The list then holds one
	 * or two terms, depending on getAdditionalTerm.
	 */
	public List getTermList() {
		final ArrayList list = new ArrayList(2);
		final STABILITY_TYPE stabilityType = this.getStabilityType();
		if (stabilityType.equals(STABILITY_TYPE.STATIC))
			list.add(new StressTermObject(STRESS_TYPE.QUALITY,
					WEIGHT_TYPE.LOCALIZED, DISTANCE_TYPE.SHORTEST_PATH, this
							.getFactor(), this.getMinStability()));
		else
			list.add(new StressTermObject(STRESS_TYPE.QUALITY,
					WEIGHT_TYPE.LOCALIZED, DISTANCE_TYPE.SHORTEST_PATH, this
							.getFactor(), this.getMinStability(), 1
							- this.getMaxStability(), stabilityType));

		final StressTermObject additionalTerm = this
				.getAdditionalTerm(stabilityType);
		if (additionalTerm != null)
			list.add(additionalTerm);

		return list;
	}

	/**
	 * Defaults to 200 until setLinkLengthScheme replaces it.
	 */
	public double getUniformEdgeCosts() {
		return length;
	}

	public boolean hasFixedXCoords() {
		return this.keepX;
	}

	public boolean hasFixedYCoords() {
		return this.keepY;
	}

	public boolean useProcrustes() {
		return procrustes;
	}

	/**
	 * partialX must be set first, because getSelectedNodes dereferences the factory.
	 */
	public q[] getSelectedXNodes() {
		return this.getSelectedNodes(partialX);
	}

	public q[] getSelectedYNodes() {
		return this.getSelectedNodes(partialY);
	}

	/**
	 * xOrdering must be non-null, and the attribute is fetched anew from the factory on each call.
	 */
	public AttributeInterface getXOrderingInterface() {
		return (AttributeInterface) this.xOrdering.getAttribute(this.network);
	}

	/**
	 * A null ordering attribute falls back to geographical ordering.
	 */
	public ORTHOGONAL_TYPE getXType() {
		if (this.getXOrderingInterface() == null)
			return ORTHOGONAL_TYPE.GEOGRAPHICAL_ORDERING;
		else
			return ORTHOGONAL_TYPE.BY_INTERFACE;
	}

	public AttributeInterface getYOrderingInterface() {
		return (AttributeInterface) this.yOrdering.getAttribute(this.network);
	}

	public ORTHOGONAL_TYPE getYType() {
		if (this.getYOrderingInterface() == null)
			return ORTHOGONAL_TYPE.GEOGRAPHICAL_ORDERING;
		else
			return ORTHOGONAL_TYPE.BY_INTERFACE;
	}

	public boolean hasXOrdering() {
		return this.holdXOrdering;
	}

	public boolean hasYOrdering() {
		return this.holdYOrdering;
	}

	public double getMaxInterpolationValue() {
		return this.maxLength;
	}

	public double getMinInterpolationValue() {
		return this.minLength;
	}

	public boolean interpolateMinMax() {
		if (this.linkLengthScheme == LinkScheme.ATTRIBUTE_VALUE)
			return this.interpolateEdgeLength;
		else
			return false;
	}

	public AttributeInterface getCentralities() {
		return null;
	}

	public Network getActiveNetwork() {
		return this.network;
	}

	public boolean canLayout(Y layoutGraph) {
		return true;
	}

	/**
	 * Besides giving display labels, NONE disables the stability term and INTERPOLATION routes
	 * doLayout to post-movement.
	 */
	public static enum OnlineMethod {

		NONE, MEAN_ANCHOR, MEAN_LINKS, MEAN_DYADS, INTERPOLATION;

		public String toString() {
			switch (this) {
			case INTERPOLATION:
				return StressMajorizationLayouter.INTERPOLATION;
			case MEAN_ANCHOR:
				return METHOD_MEAN_ANCHOR;
			case MEAN_DYADS:
				return METHOD_MEAN_DYADS;
			case MEAN_LINKS:
				return METHOD_MEAN_LINKS;
			case NONE:
				return StressMajorizationLayouter.NONE;
			default:
				throw new IllegalArgumentException();
			}
		}
	}

	public static enum ChangingStabilities {

		NONE, INTERPOLATE;

		public String toString() {
			switch (this) {
			case NONE:
				return StressMajorizationLayouter.NONE;
			case INTERPOLATE:
				return StressMajorizationLayouter.INTERPOLATION;
			default:
				throw new IllegalArgumentException();
			}
		}
	}

	public static enum LinkScheme {

		UNIFORM, ATTRIBUTE_VALUE;

		public String toString() {
			switch (this) {
			case UNIFORM:
				return StressMajorizationLayouter.UNIFORM;
			case ATTRIBUTE_VALUE:
				return StressMajorizationLayouter.LENGTH_ATTRIBUTE_VALUE;
			default:
				throw new IllegalArgumentException();
			}
		}
	}

	/**
	 * Under INTERPOLATION only min is used, and under NONE neither is used.
	 */
	public void setStability(double min, double max, ChangingStabilities changing) {
		this.minStability = min;
		this.maxStability = max;
		this.changeStabilityValues = changing;
	}

	public void setInterpolateEdgeLengths(boolean interpolateEdgeLength,
			double minLength, double maxLength) {
		this.interpolateEdgeLength = interpolateEdgeLength;
		this.minLength = minLength;
		this.maxLength = maxLength;
	}

	/**
	 * Turns on ordering constraints, which doLayout wires in through the orthogonal caller.
	 */
	public void setHold(boolean keepOrderXOfVisibleNodes,
			boolean keepOrderYOfVisibleNodes) {
		this.holdXOrdering = keepOrderXOfVisibleNodes;
		this.holdYOrdering = keepOrderYOfVisibleNodes;
	}

	/**
	 * Reported as fixed coordinates through hasFixedXCoords and hasFixedYCoords.
	 */
	public void setKeep(boolean keepXOfVisibleNodes,
			boolean keepYOfVisibleNodes) {
		this.keepX = keepXOfVisibleNodes;
		this.keepY = keepYOfVisibleNodes;
	}

	public void setPartialAttributes(AttributeFactory selectionX,
			AttributeFactory selectionY) {
		this.partialX = selectionX;
		this.partialY = selectionY;
	}

	public void setOrderingAttributes(AttributeFactory attrX,
			AttributeFactory attrY) {
		this.xOrdering = attrX;
		this.yOrdering = attrY;
	}

	public void setOnlineMethod(OnlineMethod selectedMethod) {
		this.onlineMethod = selectedMethod;
	}

	/**
	 * lengthAttr is read only when the scheme is ATTRIBUTE_VALUE; lenght is the uniform edge cost
	 * either way.
	 */
	public void setLinkLengthScheme(LinkScheme scheme, double lenght,
			AttributeFactory lengthAttr) {
		this.linkLengthScheme = scheme;
		this.length = lenght;
		this.attribute = lengthAttr;
	}

	public void setLayoutComponentsSeparately(boolean layoutSeparately) {
		this.componentLayout = layoutSeparately;
	}

	public void setMaxIterations(int maxIterations) {
		this.maxIterations = maxIterations;
	}

	public void setProcrustes(boolean procrustes) {
		this.procrustes = procrustes;
	}

}
