package de.caldenia.visualization.layout;

import de.caldenia.attributes.AttributeInterface;
import de.caldenia.base.Mediator;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.calderio.graphml.P.bt;
import org.calderio.graphml.h.d;
import org.calderio.graphml.h.e;
import org.calderio.graphml.h.q;
import org.calderio.graphml.h.x;

class HorCordAssignment {

    /**
     * Graph that is to be drawn
     */
    protected bt viewGraph;

    /**
     * Mediator the graph is coming from
     */
    @SuppressWarnings("unused")
	protected Mediator mediator;

    /**
     * An array of all the levels in the graph (from top to bottom), array
     * size = maxLevel + 1
     */
    protected List levels[];

    /**
     * The highest level in the graph (= number of levels - 1)
     */
    protected int maxLevel;

    /**
     * An NodeAttribute specifying which level a node occupies.
     */
    protected AttributeInterface level;

    /**
     * An NodeAttribute specifying a nodes position within its level. The
     * leftmost node has the position 1!
     */
    protected AttributeInterface pos;

    /**
     * An EdgeAttribute specifying whether an edge is an inner segment
     */
    AttributeInterface inner_segment_map;

    /**
     * The upper and lower neighbors
     */
    protected List[] upper_neighbors, lower_neighbors;

    /**
     * An array of boolean that helps to identify the crossing free inner
     * segments (type 1 and 2 conflicts)
     */
    protected boolean[] edge_is_marked;

    /**
     * holds the x-coordinates of the four different assignments
     */
    protected double[][] xPositions;
    protected double[] xMedian;

    /**
     * The root and the align (-> block) mappings
     */
    protected q[] root;
    protected q[] align;

    /**
     * The sink (-> class) mapping
     */
    q[] sink;

    /**
     * The shift (-> class) array
     */
    double[] shift;

    /**
     * The x-coordinates of the current assignment
     */
    double[] xCoords;

	/**
	 * Constructor
	 * 
	 * @param mediator
	 *            The mediator the View is coming from
	 * @param levels
	 *            The nodes of each level
	 */
	@SuppressWarnings("rawtypes")
    public HorCordAssignment(Mediator mediator, List levels[], AttributeInterface level, AttributeInterface pos, List[] upper_neighbors, List[] lower_neighbors) {
		this.mediator = mediator;
        this.viewGraph = mediator.getActiveNetwork().getGraph2D();
        this.level = level;
        this.pos = pos;
        this.levels = levels;
        this.maxLevel = this.levels.length - 1;
        this.upper_neighbors = upper_neighbors;
        this.lower_neighbors = lower_neighbors;

        // Without the "inner_seg" attribute nothing is computed, and xPositions and xMedian stay
        // null.
        if(!mediator.getActiveNetwork().getEdgeAttributeManager().isAttribute("inner_seg")){
            return;
        }
		inner_segment_map = (AttributeInterface) mediator.getActiveNetwork().getEdgeAttributeManager().getAttribute("inner_seg");
        // Indexed by the b() value of an edge, so those values must stay below viewGraph.E().
        edge_is_marked = new boolean[viewGraph.E()];
        for(int i = 0; i < viewGraph.E(); i++){
            edge_is_marked[i] = false;
        }
        // Must run before vertical_alignment, which refuses to align along marked edges.
        preprocess();

        // for now, call the four different coordinate assignments
        // and try to take an average
        xPositions = new double[4][];
        xMedian = new double[viewGraph.N()];

        // upper left, upper right, lower left, lower right
        for(int i = 0; i < 4; i++){
        // Index 0 is upward left-to-right, 1 upward right-to-left, 2 downward left-to-right, 3
        // downward right-to-left, matching the UL, UR, DL and DR getters. Compaction reads root
        // and align from the alignment just before it, so the two calls must stay in this order.
        vertical_alignment(i<2, i%2 == 0);
        horizontal_compaction(i<2, i%2 == 0);
        // horizontal_compaction allocates a new xCoords each call, so the stored arrays stay
        // separate.
        xPositions[i] = xCoords;
        }

        double[] minPos = new double[4];
        double[] maxPos = new double[4];
        double[] span = new double[4];

        // pre-fill
        for(int i = 0; i < 4; i++){
            minPos[i] = Double.MAX_VALUE;
            maxPos[i] = -Double.MAX_VALUE;
        }

        x nc = viewGraph.nodes();
        while (nc.ok()){
            int nodeIndex = nc.node().d();
            for(int i = 0; i < 4; i++){
                if(xPositions[i][nodeIndex] < minPos[i]){
                    minPos[i] = xPositions[i][nodeIndex];
                }
                if(xPositions[i][nodeIndex] > maxPos[i]){
                    maxPos[i] = xPositions[i][nodeIndex];
                }
            }
            nc.next();
        }

        // find smallest layout
        double minSpan = Double.MAX_VALUE;
        int smallestIndex = -1;
        for (int s = 0; s < span.length; s++) {
        	span[s] = maxPos[s] - minPos[s];
        	if(span[s] < minSpan) {
        		smallestIndex = s;
        		minSpan = span[s];
        	}
        }
        if(smallestIndex == -1) {
        	System.out.println("couldn't find smallest layout. exiting.");
        	return;
        }

        // align the left assignments to the minimum and the right assignments
        // to the maximum of the smallest layout
        x nc2 = viewGraph.nodes();
        while (nc2.ok()){
            int nodeIndex = nc2.node().d();

            // Left layouts (0 and 2) are moved so their minimum matches the smallest layout, right
            // layouts (1 and 3) so their maximum does; with minPos[0] = 5 and a smallest minimum
            // of 2, every node of layout 0 moves by -3.
            if(smallestIndex != 0) {
            	xPositions[0][nodeIndex] = xPositions[0][nodeIndex] - 
            		(minPos[0] - minPos[smallestIndex]);
            }
            if(smallestIndex != 1) {
            	xPositions[1][nodeIndex] = xPositions[1][nodeIndex] - 
        			(maxPos[1] - maxPos[smallestIndex]);
            }
            if(smallestIndex != 2) {
            	xPositions[2][nodeIndex] = xPositions[2][nodeIndex] - 
            		(minPos[2] - minPos[smallestIndex]);
            }
            if(smallestIndex != 3) {
            	xPositions[3][nodeIndex] = xPositions[3][nodeIndex] - 
            		(maxPos[3] - maxPos[smallestIndex]);
            }

            // set comparison layout for later inter layout compaction calculations
            this.xMedian[nodeIndex] = averageMedian(nodeIndex);

            nc2.next();
        }
    }

    /**
     * Returns the average of the two middle x coords of the node with the
     * given index over the four assignments.
     */
    double averageMedian(int i) {
        double[] arr = new double[4];

        arr[0] = xPositions[0][i];
        arr[1] = xPositions[1][i];
        arr[2] = xPositions[2][i];
        arr[3] = xPositions[3][i];

        // Sorting a copy leaves xPositions unchanged; values 4, 1, 7, 3 sort to 1, 3, 4, 7 and
        // give (3 + 4) / 2 = 3.5.
        Arrays.sort(arr);

        // returning the average of the two center elements
        return (arr[1] + arr[2])/2.0;
    }

    /**
     * For each pair of levels layer and layer+1, marks every edge whose upper end lies outside the
     * range between the upper ends of the neighboring inner segments, so alignment keeps inner
     * segments and drops edges crossing them.
     */
    public void preprocess(){

        // for the levels 2 to maxLevel-2 from left to right as long as we find
        // non-inner segments mark all crossing non-inner segments
        for(int layer = 2; layer < maxLevel-1; layer++) {

            // save temp stuff
            int lastEnd = 0;
            // start is the first 1-based position on layer+1 not yet checked; lastEnd 0 and the
            // default end of the level size bound the stretch before the first and after the last
            // inner segment.
            int start = 1;

            // search for first inner segment
            for(int k = 1; k <= levels[layer+1].size(); k++){

                boolean inner_seg = false;
                q v = (q) levels[layer+1].get(k-1);

                // search if v has an inner segment from above
                q _u = null; // the inner segment neighbor
                e ec = v.j();
                while (ec.ok()) {
                    d ei = ec.edge();
                    if (inner_segment_map.getBool(ei)){
                        // Only an inner segment whose node ei.a(v) sits on layer counts as coming
                        // from above.
                        if(level.getInt(ei.a(v)) == layer) {
                            inner_seg = true;
                            _u = ei.a(v);
                        }
                    }
                    ec.next();
                }

                // if we found an inner_segment or we are approaching the end
                if(k == levels[layer+1].size() || inner_seg){

                    int end = levels[layer].size();
                    if(inner_seg){
                        end = pos.getInt(_u);
                    }

                    // go back
                    for(;start <= k; start++){
                        q w = (q) levels[layer+1].get(start - 1);
                        Iterator<?> it = upper_neighbors[w.d()].iterator();
                        while(it.hasNext()){
                            q u = (q) it.next();
                            d ei = w.c(u); // TODO: check for direction
                            int u_pos = pos.getInt(u);
                            // Upper ends equal to lastEnd or end do not cross; edges for which
                            // w.c(u) gives null are skipped.
                            if((u_pos < lastEnd || u_pos > end) && ei != null) {
                                edge_is_marked[ei.b()] = true;
                            }
                        }
                    }
                    start = k+1;
                    lastEnd = end;
                }
            }
        }
    }

    /**
     * Upward goes from layer 1 down to maxLevel using upper neighbors, downward from maxLevel up
     * to 1 using lower neighbors; layer 0 is never a target.
     */
    void vertical_alignment(boolean upward, boolean leftRight) {

        root = new q[viewGraph.N()];
        align = new q[viewGraph.N()];

        // initialize align and root maps
        x nc = viewGraph.nodes();
        while (nc.ok()){
            root[nc.node().d()] = nc.node();
            align[nc.node().d()] = nc.node();
            nc.next();
        }

        // no calculations needed for fewer than three levels
        if(maxLevel < 2) {
            return;
        }

        // first layer of the loop
        int minLayer = maxLevel;
        if(upward){
            minLayer = 1;
        }

        // for all layers from top to bottom or bottom to top
        for(int layer = minLayer; (minLayer == 1 && layer <= maxLevel) ||
                            (minLayer != 1 && layer > 0);
                    layer = layer + (minLayer == 1  ? 1 : -1)){

            int r;
            if(leftRight) {
                // r holds the position of the last neighbor aligned in this layer and starts at
                // the extreme so the first candidate always passes; requiring r to grow (or
                // shrink) keeps alignments of one layer from crossing.
                r = Integer.MIN_VALUE;
            }else{
                r = Integer.MAX_VALUE;
            }

            int layerMinStart = 0;
            if(leftRight){
                layerMinStart = 1;
            }else{
                layerMinStart = levels[layer].size();
            }

            // for all "vertices" v of a layer from left to right or right to left
            for(int k = layerMinStart; (leftRight && k <= levels[layer].size())||
                                    (!leftRight && k > 0);
                                k = k + (leftRight ? 1 : -1)){

                // get v
                q v = (q) levels[layer].get(k-1);

                // depending on direction get upper/lower neighbors of v
                q neighbors[];
                if(upward){
                    neighbors = (q[]) upper_neighbors[v.d()].toArray(new q[0]);
                }else{
                    neighbors = (q[]) lower_neighbors[v.d()].toArray(new q[0]);
                }

                // if dv > 0
                if(neighbors.length > 0){

                    // calculate neighbor medians
                    double median = ((double)(neighbors.length+1))/2;
                    // Indices are 0-based: 4 neighbors give median 2.5, so indices 1 and 2; 3
                    // neighbors give median 2, so index 1 twice.
                    int lowMedian = (int)Math.floor(median) - 1;
                    int highMedian = (int)Math.ceil(median) - 1;

                    // if only median or lower
                    int m = lowMedian;
                    // find right (left -1) median neighbor to start with
                    if(leftRight){
                        m = lowMedian;
                    }else{
                        m = highMedian;
                    }

                    // for all medians from lower to higher or higher to lower
                    for(; (leftRight && m <= highMedian) || (!leftRight && m >= lowMedian);
                                    m = m + (leftRight ? 1 : -1)){

                        // if v is without alignment
                        if(align[v.d()] == v) {

                            // get the current median
                            q u = neighbors[m];

                            // get edge between v and u
                            d ei = u.c(v); // TODO: check whether u and v are in the right order

                            // if edge is unmarked and right is as high/left as low
                            if(ei != null && !edge_is_marked[ei.b()] &&
                                ((leftRight && r < pos.getInt(u)) || (!leftRight && r > pos.getInt(u)))){

                                // These three assignments keep align as a cycle from the block
                                // root through each aligned node and back to the root, which the
                                // do-while in place_block relies on to stop.
                                align[u.d()] = v;
                                root[v.d()] = root[u.d()];
                                align[v.d()] = root[v.d()];
                                // highest adjacent position is position of u
                                r = pos.getInt(u);
                            }
                        }
                    }
                }
            }
        }
    }

    void horizontal_compaction(boolean topDown, boolean leftRight){

        sink = new q[viewGraph.N()];
        shift = new double[viewGraph.N()];
        xCoords = new double[viewGraph.N()];

        // initialize sink, shift and x-coordinate maps
        x nc = viewGraph.nodes();
        while (nc.ok()){
            sink[nc.node().d()] = nc.node();
            // POSITIVE_INFINITY means no shift was recorded for the class; such classes are left
            // unshifted below.
            shift[nc.node().d()] = Double.POSITIVE_INFINITY;
            // NaN marks a node as unplaced for place_block.
            xCoords[nc.node().d()] = Double.NaN;
            nc.next();
        }

        x nc2 = viewGraph.nodes();
        while (nc2.ok()){
            // Only block roots are placed; every other node takes its root's coordinate below.
            if(root[nc2.node().d()] == nc2.node()){
                place_block(nc2.node());
            }
            nc2.next();
        }

        double tempXs[] = new double[xCoords.length];
        // Roots are read from this snapshot so that a root shifted earlier in the loop does not
        // move its block members twice.
        System.arraycopy(xCoords, 0, tempXs, 0, tempXs.length);

        x nc3 = viewGraph.nodes();
        while (nc3.ok()){
            q v = nc3.node();

            q root_of_v = root[v.d()];
            xCoords[v.d()] = tempXs[root_of_v.d()];

            // TODO cancel compaction step if lhs property is violated
            double shift_of_class = shift[sink[root_of_v.d()].d()];
            if(shift_of_class < Double.POSITIVE_INFINITY){
                xCoords[v.d()] += shift_of_class;
            }
            nc3.next();
        }
    }

    void place_block(q v){
        int index = v.d();
        // Double.compare treats NaN as equal to NaN, unlike ==, so this detects a root not yet
        // placed by horizontal_compaction; each block is therefore placed once even when reached
        // again through recursion.
        if(Double.compare(xCoords[index], Double.NaN) == 0){
            xCoords[index] = 0; // for the "origin" root
            q w = v;
            do{
                if(pos.getInt(w) > 1){
                    // Positions are 1-based, so index pos - 2 is the node directly left of w on
                    // its level; its block is placed first, so recursion can go as deep as the
                    // number of blocks.
                    q u = (q) levels[level.getInt(w)].get(pos.getInt(w) - 2);
                    q rootOfu = root[u.d()];
                    int rootOfuIndex = rootOfu.d();
                    place_block(rootOfu);
                    // The first left neighbor seen puts this block into the class of that
                    // neighbor's block.
                    if (sink[index] == v){
                        sink[index] = sink[rootOfuIndex];
                    }
                    // Between different classes only the smallest needed shift is recorded,
                    // keeping a gap of 1.0; within one class the block moves to at least 1.0 right
                    // of its neighbor.
                    if (sink[index] != sink[rootOfuIndex]){
                        shift[sink[rootOfuIndex].d()] = Math.min(shift[sink[rootOfuIndex].d()],
                                                                 xCoords[index] - xCoords[rootOfuIndex] - 1.0);
                    }else{
                        xCoords[index] = Math.max(xCoords[index], xCoords[rootOfuIndex] + 1.0);
                    }
                }
                w = align[w.d()];
            }
            while (w != v);
        }
    }

    double[] getXPositionsUL(){
        return xPositions[0];
    }
    double[] getXPositionsUR(){
        return xPositions[1];
    }
    double[] getXPositionsDL(){
        return xPositions[2];
    }
    double[] getXPositionsDR(){
        return xPositions[3];
    }

    double[] getXMedians(){
        return xMedian;
    }
}
