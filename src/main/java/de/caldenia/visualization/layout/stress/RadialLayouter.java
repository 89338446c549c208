/*
 * Lays out a graph so that nodes with higher values of a numeric attribute sit nearer the centre
 * of their component's rings, and records those rings for drawing behind the graph. doLayout takes
 * an MDS start layout and builds one stress term per node, each with a quality block and a radial
 * block tied to an extra P2D.ZERO point. It relaxes the layout, centres each component, then
 * shifts stability from the quality blocks to the radial blocks step by step. Finally it scales
 * each component to the requested edge length, packs the components when needed, and fills a
 * RadialBackGroundDrawable whose drawables share indices with the laid-out components.
 */
package de.caldenia.visualization.layout.stress;

import de.caldenia.attributes.AttributeInterface;
import de.caldenia.attributes.AttributeStructure.AttributeCategory;
import de.caldenia.base.Mediator;
import de.caldenia.base.Network;
import de.caldenia.visualization.layout.ComponentPacker;
import de.caldenia.visualization.layout.ComponentPacker.BOUNDING_BOX_STYLE;
import de.caldenia.visualization.layout.Helper4Layouts;
import de.caldenia.visualization.layout.MDSCore;
import de.caldenia.visualization.layout.MDSCore.PATH_LAYOUT_STYLE;
import de.caldenia.visualization.layout.stress2.manager.TermManager;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.calderio.graphml.planarity.k;
import org.calderio.graphml.h.d;
import org.calderio.graphml.h.e;
import org.calderio.graphml.h.q;
import org.calderio.graphml.h.x;
import org.calderio.graphml.h.y;
import org.calderio.graphml.multistage.Y;
import org.calderio.graphml.multistage.ag;

public final class RadialLayouter implements ag {

    private static final int NUMBER_OF_PIVOTS = 200;
    private static final String RBGD_NAME = "centrality layout";

    private final MDSCore m_mdsCore;
    private final StressCore m_stressCore;

    private Network m_network;
    private Mediator m_mediator;

    /**
     * When true, each component with more than one node gets its own rings and the components are
     * packed; when false, the whole graph is handled as one entry.
     */
    private boolean m_compLayout;

    private AttributeInterface m_attr;
    private double m_edgeLength;
    private int m_numOfIter;
    private double m_offset;
    private boolean m_drawBackground;

    /**
     * Defaults turn on separate component layout and background drawing; the edge length stays 0
     * until it is set, and canLayout rejects 0.
     */
    public RadialLayouter() {
        super();

        m_mdsCore = new MDSCore();
        m_mdsCore.setNumberOfPivots(RadialLayouter.NUMBER_OF_PIVOTS);
        m_mdsCore.setPathLayoutStyle(PATH_LAYOUT_STYLE.RADIAL_STRESS_STYLE);
        m_stressCore = new StressCore();
        m_stressCore.setShuffleNodeOrder(true);
        m_compLayout = true;
        m_drawBackground = true;

    }

    /**
     * The background is added to the network only when a mediator is present; the no-argument
     * constructor leaves the mediator null.
     */
    public RadialLayouter(Mediator mediator) {
        this();
        m_mediator = mediator;
    }

    public void drawBackground(boolean drawBackground) {
        m_drawBackground = drawBackground;
    }


    public void setEdgeLength(double edgeLenght) {
        m_edgeLength = edgeLenght;
    }

    public void setNumOfIter(int numOfIter) {
        m_numOfIter = numOfIter;
    }

    public void setOffset(double offset) {
        m_offset = offset;
    }

    public void setLayoutComponentsSeparately(boolean compLayout) {
        m_compLayout = compLayout;
    }

    public void setNetwork(Network network) {
        m_network = network;
    }

    public void setAttr(AttributeInterface attr) {
        m_attr = attr;
    }

    @Override
    public void doLayout(Y graph) {

        if (canLayout(graph)) {

            y[] components = k.a(graph);
            // With separate component layout, the stress path runs unless there are as many
            // components as nodes; without separate layout, it always runs.
            if (!m_compLayout || components.length != graph.nodeCount()) {

                y[] layoutComponents = components;
                final List points = Helper4Layouts.getP2DLayout(
                        m_mdsCore.mdsLayout(graph, components));

                boolean singleComp = true;
                boolean changed = false;
                // moveTrivialComponentsToEnd reorders components in place, so the non-trivial
                // entries keep the same indices in both arrays; changed records that at least one
                // trivial component was dropped.
                if (m_compLayout) {
                    layoutComponents = this.moveTrivialComponentsToEnd(
                            components);
                    if (layoutComponents.length != components.length) {
                        changed = true;
                    }
                } else {
                    // Several components become one entry built from all of graph.nodes(), and
                    // singleComp set to false makes getTerms call manipulateShortestPathMatrix.
                    if (components.length > 1) {
                        singleComp = false;
                        layoutComponents = new y[]{new y(graph.nodes())};
                    }
                }

                RadialBackGroundDrawable backGround =
                        new RadialBackGroundDrawable(this, RBGD_NAME,
                        layoutComponents.length);
                List terms = this.getTerms(graph, layoutComponents, points,
                        singleComp, backGround);

                // Order matters. The first relaxation runs on the terms as built. Centring then
                // puts each component's centroid on the origin, where the radial points are. Only
                // after that does radialLayout shift weight toward the radial blocks.
                fullQualityLayout(points, terms);
                move2Center(points, layoutComponents);
                radialLayout(terms);


                List positions = m_stressCore.getPositions();
                scaleAverageEdgeLength(layoutComponents, positions, backGround);
                Helper4Layouts.setLayout(graph, positions);

                // Packing is needed when trivial components were dropped or when more than one
                // component was laid out; otherwise the single ring set stays at the origin.
                if (m_compLayout && (changed || layoutComponents.length > 1)) {
                    calcCompLayoutAndDrawingArea(graph, components,
                            backGround);
                } else {
                    // The drawing area is a square around the origin with half-side ceil(radius);
                    // for example, a radius of 3.2 gives Rectangle(-4, -4, 8, 8).
                    int maxRadius = (int) Math.ceil(
                            backGround.getRCD(0).getRadius());
                    backGround.setRectangle(new Rectangle(-maxRadius,
                            -maxRadius, 2 * maxRadius, 2 * maxRadius));
                }

                // addBGD dereferences m_network, so setNetwork must have been called whenever a
                // mediator is set and background drawing is on.
                if (m_drawBackground && m_mediator != null) {
                    addBGD(graph, layoutComponents, positions, backGround);
                }
            } else {
                // every component is a single node: only pack them
                new ComponentPacker().doLayout(graph,
                        BOUNDING_BOX_STYLE.RECTANGLE, components);
            }
        }
    }

    /**
     * This must run after scaling and packing, because the centres are read from the graph's final
     * layout and initDrawers builds rings from the already scaled distances.
     */
    private void addBGD(Y graph, y[] components, List positions,
            RadialBackGroundDrawable backGround) {
        adjustRadialBackgroundCenter(graph, components, positions,
                backGround);
        backGround.initDrawers();
        m_network.addVisualizationBGDrawable(backGround, true);
    }

    /**
     * Swaps each component of at most one node with the last non-trivial one and returns the
     * non-trivial prefix, which also changes the passed array. For example, sizes [1, 3, 1, 2]
     * become [2, 3, 1, 1] and the result holds the first two.
     */
    private y[] moveTrivialComponentsToEnd(y[] components) {
        int last = components.length - 1;

        for (int component = 0; component <= last; component++) {
            if (components[component].size() <= 1) {
                while (last >= component && components[last].size() <= 1) {
                    last--;
                }
                if (component < last) {
                    y temp = components[component];
                    components[component] = components[last];
                    components[last] = temp;
                }
            }
        }
        return Arrays.copyOf(components, last + 1);
    }

    /**
     * The mds layout was already calculated on this graph - nothing to do
     * here with that layout; the components are packed and the packed area
     * becomes the drawing area of the background.
     *
     * @param graph
     * @param components
     * @param backGround
     */
    private void calcCompLayoutAndDrawingArea(Y graph,
            y[] components,
            RadialBackGroundDrawable backGround) {

        ComponentPacker.BoundingBox[] boxes =
                new ComponentPacker.BoundingBox[components.length];

        ComponentPacker packer = new ComponentPacker(m_offset, m_offset);

        for (int i = 0; i < components.length; i++) {
            // Multi-node components are boxed by their outer ring radius, taken from the drawable
            // at the same index; this relies on the in-place reorder having put all of them first.
            if (components[i].size() > 1) {

                boxes[i] = packer.new BoundingBox(i,
                        backGround.getRCD(i).getRadius());
            } else {
                boxes[i] = packer.new BoundingBox(i, components[i], graph,
                        BOUNDING_BOX_STYLE.RECTANGLE);
            }
        }
        backGround.setRectangle(packer.doLayout(graph, components, boxes));
    }

    /**
     * Each ring centre comes from one node of the component: its current centre in graph, which
     * includes any packing move, less its entry in positions (where the rings were centred at 0).
     */
    private void adjustRadialBackgroundCenter(Y graph, y[] components,
            List positions, RadialBackGroundDrawable backGround) {
        q node;
        for (int component = 0; component < components.length; component++) {
            node = components[component].b();
            backGround.getRCD(component).m_center =
                    new P2D(graph.getCenter(node)).calcVectorDifference(
                    (P2D) positions.get(node.d()));
        }

    }

    /**
     * Subtracts the mean of each component's points from all of them, so the centroid lands on the
     * origin; for example, x values 1, 2, 6 give a shift of -3 and become -2, -1, 3.
     */
    private void move2Center(List points, y[] components) {
        P2D point;
        for (y component : components) {
            double xShift = 0d;
            double yShift = 0d;
            x comp = component.a();
            while (comp.ok()) {
                point = (P2D) points.get(comp.node().d());

                xShift += point.getX();
                yShift += point.getY();
                comp.next();
            }
            xShift /= component.size() * -1;
            yShift /= component.size() * -1;

            comp.toFirst();
            while (comp.ok()) {
                point = (P2D) points.get(comp.node().d());
                point.moveBy(xShift, yShift);
                comp.next();
            }
        }
    }

    /**
     * Averages point distances over the entries of each node's l() cursor, skipping those whose
     * edge.d().d() is the node's own index, then scales the component so that this average becomes
     * m_edgeLength.
     */
    private void scaleAverageEdgeLength(y[] components, List positions,
            RadialBackGroundDrawable backGround) {
        q node;
        e edges;
        d edge;
        P2D point;

        for (int component = 0; component < components.length; component++) {
            y comp = components[component];

            double avgEdgeLength = 0;
            int u;
            int edgeCount = 0;

            x nodes = comp.a();
            while (nodes.ok()) {
                u = nodes.node().d();
                point = ((P2D) positions.get(u));

                edges = nodes.node().l();
                while (edges.ok()) {
                    edge = edges.edge();

                    if (u != edge.d().d()) {
                        avgEdgeLength += point.calcEuclDist((P2D) positions.get(
                                edge.d().d()));
                        edgeCount++;
                    }
                    edges.next();
                }
                nodes.next();
            }

            // A component with no counted entry is left unscaled, which also avoids dividing by
            // zero.
            if (edgeCount == 0) {
                continue;
            }
            avgEdgeLength /= edgeCount;

            // For example, an average of 2.5 with m_edgeLength 50 gives scale 20; both ring
            // distances get the same factor, so the rings still pass through the matching nodes.
            double scale = m_edgeLength / avgEdgeLength;

            nodes.toFirst();
            while (nodes.ok()) {
                node = nodes.node();
                point = (P2D) positions.get(node.d());
                point.scale(scale);
                nodes.next();
            }

            RadialComponentDrawable backComp = backGround.getRCD(component);
            backComp.m_minDistanceValue *= scale;

            backComp = backGround.getRCD(component);
            backComp.m_maxDistanceValue *= scale;
        }
    }

    /**
     * Each iteration lowers every QUALITY block's stability by stabDelta and raises every other
     * block's stability by the same amount, then runs one stress step; with m_numOfIter 11,
     * stabDelta is 0.1 and ten steps shift a total of 1.0.
     */
    private void radialLayout(List terms) {
        StressTerm term;
        double stabDelta = 1 / (double) (m_numOfIter - 1);
        for (int i = 1; i < m_numOfIter; i++) {
            for (final Iterator it = terms.iterator(); it.hasNext();) {
                term = (StressTerm) it.next();
                for (TermBlock block : (List<TermBlock>) term.getBlocks()) {
                    if (block.getBlockType() == TermBlock.BLOCK_TYPE.QUALITY) {
                        block.updateStability(
                                block.getStability() - stabDelta);
                    } else {
                        block.updateStability(
                                block.getStability() + stabDelta);
                    }
                }
            }
            m_stressCore.nextIteration();
        }
    }

    private List getTerms(Y graph, y[] components, List points,
            boolean singleComp, RadialBackGroundDrawable backGround) {

        double[] unitWeights = new double[graph.edgeCount()];
        Arrays.fill(unitWeights, 1d);

        double[][] spMatrix = TermManager.createShortesPathMatrix(graph,
                unitWeights);

        if (!singleComp) {
            TermManager.manipulateShortestPathMatrix(spMatrix, unitWeights);
        }

        final double[][] weights = TermManager.createLocalizedWeights(spMatrix,
                2);

        List terms = new ArrayList(graph.nodeCount());
        createQualityTerms(spMatrix, weights, components, terms);

        double[][] spMatrix2 = (double[][]) null;
        double[] precalcRadialMatrix = addRadialTerm(components, spMatrix,
                backGround);

        // Each term appends a P2D.ZERO point after the node points and gets a RADIAL block whose
        // Term uses that point's index, the node's precomputed distance d and the weight 1/d²; for
        // example, d = 2 gives 0.25.
        for (final Iterator it = terms.iterator(); it.hasNext();) {
            StressTerm term2 = (StressTerm) it.next();
            points.add(P2D.ZERO);
            int index = points.size() - 1;

            term2.addBlock(new TermBlock(TermBlock.BLOCK_TYPE.RADIAL, 0,
                    new Term(index, precalcRadialMatrix[term2.getRefIndex()],
                    1d / Math.pow(precalcRadialMatrix[term2.getRefIndex()], 2d))));
        }
        return terms;
    }

    private void fullQualityLayout(List points, List terms) {

        m_stressCore.setStressTerms(terms);
        m_stressCore.setPositions(points);
        m_stressCore.minimizeStress(StressCore.TERMINATION_CRITERIA.ITER_COUNT,
                m_numOfIter, true);
    }

    private void createQualityTerms(double[][] spMatrix,
            final double[][] locWeights, y[] components, List terms) {
        StressTerm term;

        for (final y component : components) {
            for (x nodes = component.a(); nodes.ok(); nodes.next()) {
                q node = nodes.node();
                term = new StressTerm(node.d(), BlockHelper.createQuality(
                        spMatrix, locWeights, component,
                        node.d(), 1d));
                terms.add(term);
            }
        }
    }

    /**
     * For each component, maps every node's attribute value v to maxDistance*(1-(v-min)/CR),
     * stored at the node's index, and writes the value and distance bounds into the component's
     * drawable for the rings.
     */
    private double[] addRadialTerm(y[] components, double[][] spMatrix,
            RadialBackGroundDrawable backGround) {
        double[] precalcMatrix = new double[spMatrix.length];
        for (int component = 0; component < components.length; component++) {
            y comp = components[component];
            double minCentralityValue = Double.POSITIVE_INFINITY;
            double maxCentralityValue = Double.NEGATIVE_INFINITY;
            double numberOfTies = 0d;

            x nodes = comp.a();
            while (nodes.ok()) {
                double nodeValue = m_attr.getDouble(nodes.node());
                // Counts the nodes that share the maximum; the equality test runs before the
                // update, so a new maximum restarts the count at 1.
                if (maxCentralityValue == nodeValue) {
                    numberOfTies++;
                }
                if (maxCentralityValue < nodeValue) {
                    maxCentralityValue = nodeValue;
                    numberOfTies = 1;
                }
                minCentralityValue =
                        Math.min(minCentralityValue, nodeValue);

                nodes.next();
            }

            // The tie count is taken relative to size-1 and capped at 0.5 when added to the range,
            // so nodes with the maximum value keep a distance above zero whenever maxDistance is
            // above zero. For values 1, 2, 3, 3, 3, three ties over 4 give 0.75, which is capped
            // to 0.5, so CR = 2.5.
            if (comp.size() > 1) {
                numberOfTies /= comp.size() - 1;
            }
            double centralityRange =
                    (maxCentralityValue - minCentralityValue) + Math.min(
                    0.5, numberOfTies);

            // Compares each node with itself and every later node in cursor order: the inner loop
            // runs the shared cursor to the end, then the cursor is stepped to just past node1.
            // The result is the largest matrix entry within the component.
            double maxFlippedSP = -1;
            nodes.toFirst();
            q node1, node2;
            while (nodes.ok()) {
                node1 = nodes.node();

                while (nodes.ok()) {
                    node2 = nodes.node();
                    maxFlippedSP = Math.max(maxFlippedSP,
                            spMatrix[node1.d()][node2.d()]);
                    nodes.next();
                }
                nodes.toFirst();
                while (!nodes.node().equals(node1)) {
                    nodes.next();
                }
                nodes.next();
            }

            nodes.toFirst();
            // Takes half the largest entry, rounded up for odd values: 4 gives 2 and 5 gives 3.
            // With CR 2.5 and maxDistance 2, value 1 maps to 2 and value 3 maps to 0.4.
            double maxDistance = Math.floor((maxFlippedSP + 1) / 2d);
            while (nodes.ok()) {
                precalcMatrix[nodes.node().d()] =
                        maxDistance * (1d - (((m_attr.getDouble(nodes.node()) -
                        minCentralityValue) / centralityRange)));
                nodes.next();
            }

            RadialComponentDrawable backComp = backGround.getRCD(component);
            backComp.m_maxCentralityValue = maxCentralityValue;
            // The inner ring distance is the target of the maximum value, 0.4 in the example
            // above, so the rings and the node targets share one formula.
            backComp.m_minDistanceValue =
                    maxDistance * (1d - ((maxCentralityValue -
                    minCentralityValue) / centralityRange));

            backComp = backGround.getRCD(component);
            backComp.m_minCentralityValue = minCentralityValue;
            backComp.m_maxDistanceValue = maxDistance;
        }

        return precalcMatrix;

    }

    @Override
    public boolean canLayout(Y graph) {
        // Requires a positive edge length, a set attribute of the Number category, and a graph
        // with more than one node.
        return !(m_edgeLength <= 0)
                && m_attr != null
                && graph != null
                && graph.nodeCount() > 1
                && AttributeCategory.belongsToCategory(
                AttributeCategory.Number, m_attr.getType());
    }
}
