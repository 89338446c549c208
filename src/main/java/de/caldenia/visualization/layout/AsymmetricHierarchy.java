package de.caldenia.visualization.layout;

import de.caldenia.attributes.AttributeInterface;
import de.caldenia.base.Mediator;
import de.caldenia.base.Network;
import de.caldenia.util.math.DoubleMatrix2D;
import de.caldenia.util.math.LinearAlgebra;
import de.caldenia.util.math.MutableDoubleMatrix2D;
import de.caldenia.util.math.SingularValueDecomposition;
import de.caldenia.visualization.mapping.ProminenceModel;
import de.caldenia.visualization.mapping.Visualization;
import de.caldenia.visualization.mapping.BackgroundDrawable;
import de.caldenia.visualization.mapping.status.StatusCoordinatesDrawer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Line2D;
import java.util.Arrays;
import java.util.Comparator;
import java.util.stream.IntStream;

import org.calderio.graphml.P.az;
import org.calderio.graphml.P.bt;
import org.calderio.graphml.P.ce;
import org.calderio.graphml.h.A_2;
import org.calderio.graphml.h.e;
import org.calderio.graphml.h.q;
import org.calderio.graphml.h.x;
import org.calderio.graphml.multistage.Y;
import org.calderio.graphml.multistage.ag;

/**
 * Constructs a layout based on hierarchical relationships.
 * <p>
 * A tree-like layouter where the dominant directions of the
 * non-symmetric edges of the network are used to draw tree-like relations by
 * decomposition.
 * </p>
 *
 * Options: Weighted or unweighted, use of caldenia prominence measure, radial
 * or vertical layout.
 *
 */
public class AsymmetricHierarchy implements ag {

  /**
   * Associates to each edge a weight
   */
  private AttributeInterface weight;
  /**
   * Associates to each node its x-coordinate
   */
  private A_2 xCoords;
  /**
   * Associates to each node its y-coordinate
   */
  private A_2 yCoords;
  /**
   * Array of all nodes
   */
  private q[] nodes;
  /**
   * Radius of relaxed 2D spring embedding from decomposition of appropriate
   * matrix
   */
  private double radius;
  /**
   * The network in consideration
   */
  private Network network;
  /**
   * The mode of layout type
   */
  private LayoutType mode;
  /**
   * Indicates the representation (linear vs. radial)
   */
  public static enum LayoutType {
    RADIAL, VERTICAL;

    /**
     * description of mode type
     */
    @Override
    public String toString() {
      return name().toLowerCase();
    }
  };

  /**
   * Set whether a background layer should be drawn
   * <p>
   * The properties of this background visualization depend on the layout type
   */
  private boolean drawBG = true;

  /** {@inheritDoc} */
  @Override
  public boolean canLayout(final Y rs){
	// The layout needs two singular values, so it takes at least two nodes.
	return rs.N() > 1;
  }

  /** {@inheritDoc} */
  @Override
  public void doLayout(final Y graph){
    // The argument is ignored. The network, weight and mode must be set first through the setters.
    doMainLayout();
  }

  /**
   * Does everything.
   */
  public void doMainLayout(){
    // The order matters: both coordinate maps have to exist before analyseMatrix fills them, and
    // applyPolar reads the raw SVD coordinates.
    final bt graph = network.getGraph2D();
    nodes = graph.getNodeArray();
    Mediator.getInstance().getWindow().getActiveView();
    xCoords = graph.createNodeMap();
    yCoords = graph.createNodeMap();
    analyseMatrix(getDiMatrix(graph));
    // RADIAL keeps the raw SVD coordinates. VERTICAL turns them into (distance minus radius,
    // angle) pairs.
    switch (this.mode) {
	case RADIAL:
	  break;
	case VERTICAL:
	  applyPolar(this.xCoords, this.yCoords);
	  break;
	default:
	  break;
    }

    // Set coordinates of layout
    final int scale=500;

    // With scale 500, a coordinate of 0.3 becomes a center at 150.
    for(final q node : nodes){
      graph.getRealizer(node).setCenterX(scale* xCoords.getDouble(node));
      graph.getRealizer(node).setCenterY(scale* yCoords.getDouble(node));
    }

    // Possibly draw a background visualization
    if(drawBG){
      switch (this.mode) {
	case RADIAL:
	  // With radius 1 the background circle gets size 500*sqrt(2)*1, about 707.
	  final BGCircleDrawable bg = new BGCircleDrawable("bg circle", 0, 0, scale*Math.sqrt(2)*radius);
	  network.addVisualizationBGDrawable(bg, true);
	  break;
	case VERTICAL:
	  final ProminenceModel prominenceModel = new ProminenceModel(network,
		  null,0.0,true);
	  final ce currentView = (ce) this.network.getGraph2D().getCurrentView();
	  final StatusCoordinatesDrawer statusLadderDrawer = new StatusCoordinatesDrawer();
	  statusLadderDrawer.setModel(prominenceModel);
	  final Visualization.Orientation orientation = Visualization.Orientation.BOTTOM_TOP;
	  statusLadderDrawer.setDrawingArea(currentView.getVisibleRect(), currentView
		  .B().getBoundingBox(),orientation);
	  statusLadderDrawer.assignCoordinates(drawBG);
	  statusLadderDrawer.clear();
	  break;
  default:
    break;
      }
    }
  }

  /**
   * Computes Matrix coefficients from unweighted or weighted edges: (i,j)
   * contains 1 iff i sends weight to j more than j sends weight to i and 0 else.
   * @param graph in question
   * @return desired matrix
   */
  private DoubleMatrix2D getDiMatrix(final bt graph){
    // The visited flags and the matrix are indexed by the d() values, so those values must lie
    // below N().
    final boolean[] visited = new boolean[graph.N()];
    final MutableDoubleMatrix2D result = LinearAlgebra.makeDense(graph.N(), graph.N());

    for(final q node : nodes){
      final x cursor = node.m();
      while(cursor.ok()){
	// A neighbour already handled as the outer node is skipped, so each pair is decided once and
	// gets at most one entry.
	if(!visited[cursor.node().d()]){
	  double outweight = 0;
	  double inweight = 0;
	  // without a weight attribute (uniform) each link weighs 1
	  if(node.a(cursor.node()) != null){
	    outweight = weight == null ? 1 : weight.getDouble(node.a(cursor.node()));
	  } else{
	    outweight = 0.0;
	  }
	  if(cursor.node().a(node) != null){
	    inweight = weight == null ? 1 : weight.getDouble(cursor.node().a(node));
	  } else{
	    inweight = 0.0;
	  }
	  // Only the direction counts, not the size of the difference. Equal weights, including both
	  // zero, leave both entries 0.
	  if(outweight > inweight){
	    result.setDouble(node.d(), cursor.node().d(), 1);
	  } else if(inweight > outweight){
	    result.setDouble(cursor.node().d(), node.d(), 1);
	  }
	}
	cursor.next();
      }
      visited[node.d()] = true;
    }
    return result;
  }

  /**
   * Computes skew-symmetric matrix from given matrix
   * @param aMatrix
   *          in question
   * @return Desired Matrix
   */
  private DoubleMatrix2D getSkew(final DoubleMatrix2D aMatrix){
    final MutableDoubleMatrix2D result = LinearAlgebra.makeDense(aMatrix.countRows(), aMatrix.countColumns());
    // The matrix must be square because (j,i) is read for every (i,j).
    for(int i = 0; i < aMatrix.countRows(); i++){
      for(int j = 0; j < aMatrix.countColumns(); j++){
	final double aValue = aMatrix.getDouble(i, j);
	final double bValue = aMatrix.getDouble(j, i);
	// The result is skew-symmetric with a zero diagonal. For a(i,j)=1 and a(j,i)=0 this gives 0.5
	// at (i,j) and -0.5 at (j,i).
	final double s = .5 * (aValue - bValue);
	result.setDouble(i, j, s);
      }
    }
    return result;
  }

  /**
   * Performs SVD on skewsymmetric matrix derived from 01-valued matrix at the
   * beginning and expands e_1 & e_2 to coordinates
   * @param aStandardMatrix
   */
  private void analyseMatrix(final DoubleMatrix2D aStandardMatrix){
    final DoubleMatrix2D matrixZ = getSkew(aStandardMatrix);
    final SingularValueDecomposition d = LinearAlgebra.doSVD(matrixZ);
    final DoubleMatrix2D matrixU = d.getU();
    final double[] matrixS = d.getSingularValues();
    // extract indices of singular values, descending in size:
    int[] sortedIdx = null;
    // The two largest singular values are needed, so they are sorted descending when the
    // decomposition does not already order them.
    if(!d.isOrdered()){
      sortedIdx = IntStream.range(0, matrixS.length).boxed()
            .sorted(Comparator.comparingDouble((Integer i) -> matrixS[i]).reversed()).mapToInt(i -> i).toArray();
    }
    // the indices of the two biggest singular values:
    final int i1 = sortedIdx != null ? sortedIdx[0] : 0;
    // This needs at least two singular values, so a network with fewer than two nodes fails here.
    final int i2 = sortedIdx != null ? sortedIdx[1] : 1;

    // Nonzero singular values of a real skew-symmetric matrix come in equal pairs, so the largest
    // one scales both axes. The radius is 2*sqrt(factor/n): factor 8 with 8 columns gives 2.
    final double factor = matrixS[i1];
    final double factorS = Math.sqrt(factor);
    // experimentally set radius of relaxed spring embedding
    radius = (2 * Math.sqrt(factor / (double) aStandardMatrix.countColumns()));

    for(final q node : nodes){
      xCoords.setDouble(node, matrixU.getDouble(node.d(), i1) * factorS );
      System.out.println("X-CO: "+ xCoords.getDouble(node));
      // The second axis is negated.
      yCoords.setDouble(node, matrixU.getDouble(node.d(), i2) * (-1) * factorS);
      System.out.println("Y-CO: "+ yCoords.getDouble(node));
    }

    System.out.println("matrix" + "\n" + aStandardMatrix);
    System.out.println("matrix z" + "\n" + matrixZ);
    System.out.println("matrix u" + "\n" + matrixU);
    System.out.println("matrix s" + "\n" + Arrays.toString(matrixS));
    System.out.println("matrix v" + "\n" + d.getV());

  }

  /**
   * Converts the coordinates into polar form (distance minus radius and
   * angle), modifying the given maps, and clarifies the orientation.
   * @param xNodeCoords
   *          in question
   * @param yNodeCoords
   *          in question
   */
  private void applyPolar(final A_2 xNodeCoords, final A_2 yNodeCoords){
    final Integer[] idx = new Integer[nodes.length];
    final double[] angles = new double[nodes.length];
    final double[] lengths = new double[nodes.length];

    double maxLength = 0.0;
    // idx, angles and lengths are indexed by d(), so the d() values must cover 0..n-1 exactly
    // once.
    for(final q node : nodes){
      idx[node.d()] = node.d();
      final double x = xNodeCoords.getDouble(node);
      final double y = yNodeCoords.getDouble(node);
      final double thisLength = Math.sqrt(x * x + y * y);
      if(maxLength < thisLength){
	maxLength = thisLength;
      }
      // swapped variables due to representation in circle
      lengths[node.d()] = thisLength;
      // Here atan2(x, y) measures the angle from the y axis. This matches the sin/cos order used
      // for the ray below.
      angles[node.d()] = Math.atan2(x, y);
    }

    java.util.Arrays.sort(idx, new Comparator<Integer>() {
      @Override
      public int compare(final Integer i1, final Integer i2){
	return Double.compare(angles[i1], angles[i2]);
      }
    });

    // find largest gap between 2 nodes:
    double largestGap = Double.NaN;
    // The search ends at the first mid-angle whose ray misses every edge. If none qualifies, the
    // first mid-angle is taken. With fewer than two nodes largestGap stays NaN and every angle
    // computed below becomes NaN.
    for(int i = 1; Double.isNaN(largestGap) && i < nodes.length; i++){

      final int index = idx[i];
// The ray runs from the origin along the bisector of two angle-neighbouring nodes, out to the
// largest node distance.
double idxAngle = (angles[idx[i - 1]] + angles[index]) / 2;
    final Line2D aLine = new Line2D.Double(0, 0,
	    (maxLength * Math.sin(idxAngle)),
	    (maxLength * Math.cos(idxAngle)));
      final e edgeCursor = network.getGraph2D().edges();

      // trying whether the line from center to largest possible circle
      // intersects with an edge
      boolean free = true;
      while(free && edgeCursor.ok()){

		final Line2D.Double edgeLine = new Line2D.Double(
			xNodeCoords.getDouble(edgeCursor.edge().c()),
			yNodeCoords.getDouble(edgeCursor.edge().c()),
			xNodeCoords.getDouble(edgeCursor.edge().d()),
			yNodeCoords.getDouble(edgeCursor.edge().d()));
	final boolean intersects = aLine.intersectsLine(edgeLine);
	if(intersects){
	  free = false;
	}

		edgeCursor.next();
      }
      if(free){
	largestGap = idxAngle;
      }

    }
    if(Double.isNaN(largestGap) && nodes.length > 1){
      largestGap = (angles[idx[0]] + angles[idx[1]]) / 2;
    }

    // now, average the angular tendencies of the edges in the graph
    double leans = 0;
    double isUpwards;

    final e edgeCursor = network.getGraph2D().edges();
    while(edgeCursor.ok()){

      final double xS = xNodeCoords.getDouble(edgeCursor.edge().c());
      final double yS = yNodeCoords.getDouble(edgeCursor.edge().c());
      final double xD = xNodeCoords.getDouble(edgeCursor.edge().d());
      final double yD = yNodeCoords.getDouble(edgeCursor.edge().d());
      final double angleS = Math.atan2(xS, yS);
      double angleD = Math.atan2(xD, yD);

      // wrap around so that the target angle is not below the source angle
      if(angleD < angleS){
	final double pi2 = 2 * Math.PI;
	angleD += pi2;
      }

    // After the wrap, each difference lies in [0, 2π). For example, source 3.0 and target -3.0
    // give about 0.28. With no edges the loop never runs and leans stays 0.
    leans += (angleD - angleS) / network.numberOfEdges();
		edgeCursor.next();
    }
    final double pi2 = 2 * Math.PI;
    // A mean turn above π flips the sign of every angle.
    if(leans > Math.PI){
      isUpwards = 1;
    } else{
      isUpwards = -1;
    }

    for(final q node : nodes){
      idx[node.d()] = node.d();
      final double x = xNodeCoords.getDouble(node);
      final double y = yNodeCoords.getDouble(node);
      xNodeCoords.setDouble(node, Math.sqrt(x * x + y * y) - (radius));
      // Java's % keeps the sign of the dividend, so the shifted angle lies in (-2π, 2π) before the
      // sign flip.
      yNodeCoords.setDouble(node,isUpwards * ((Math.atan2(x, y)+largestGap)%pi2));
    }

  }

  /**
   * Simple Drawable for the visualization background drawing of a circle
   * with a small cross at the origin.
   */
  static class BGCircleDrawable extends BackgroundDrawable {

	private final double centerX;

    private final double centerY;

    private final double radius;

	private az otherDrawable;

    public BGCircleDrawable(final String name, final double centerX, final double centerY,
	    final double radius) {
      // The bounds are a square of side 2*radius centered at (centerX, centerY).
      super(name, new Rectangle((int) (centerX - radius), (int) (centerY - radius), (int) (2 * radius),
	  (int) (2 * radius)));
      initDrawingArea(1, 1, 1, 1);
      this.centerX = centerX;
      this.centerY = centerY;
      this.radius = radius;
    }

    public void setPreviousDrawable(final az drawable) {
      this.otherDrawable = drawable;
    }

    public az getPreviousDrawable() {
      return otherDrawable;
    }

    @Override
    public void paint(final Graphics2D g) {
      g.setColor(Color.BLUE);
      final double r = this.radius;
      // drawOval takes r as the diameter, so the visible circle has radius r/2, half the bounds.
      g.drawOval(Math.round((float) (centerX - r / 2.0)),
	  Math.round((float) (centerY - r / 2.0)), (int) r, (int) r);
      // The cross is always drawn at the origin, not at the center. Its arms reach radius/25 each
      // way: radius 500 gives 20.
      g.drawLine((int) (-this.radius / 25), 0, (int) (this.radius / 25), 0);
      g.drawLine(0, (int) (-this.radius / 25), 0, (int) (this.radius / 25));
	}
      }

  /**
   * Sets the edge weight attribute used in the layout
   *
   * @param weight weight attribute
   */
  public void setWeight(final AttributeInterface weight) {
    this.weight = weight;
  }

  public void setNetwork(final Network network) {
    this.network = network;
  }

  public void setMode(final LayoutType mode) {
    this.mode = mode;
  }

  public void setDrawBG(final boolean drawBG) {
    this.drawBG = drawBG;
  }



}
