/*
 * Lays out a graph by pivot multidimensional scaling: doLayoutCore checks the input with
 * canLayoutCore, removes bends, and calls mdsLayout with one dimension for a path and two
 * otherwise. mdsLayout collects one length per edge, pivotMatrix turns the distances from s pivot
 * nodes into an s-by-n matrix, and pmds1 and pmds run a power iteration from random start vectors
 * to get one coordinate row per dimension. These rows become node centers, scaled to the view size
 * when edge costs and scaleToView are set, or rescaled to m_linkLength when no edge costs are set.
 * The setters must be called before the layout runs.
 */
package de.caldenia.visualization.layout;

import de.caldenia.attributes.AttributeInterface;

import java.util.HashSet;
import java.util.Set;

import org.apache.log4j.Logger;
import org.calderio.graphml.N.aA;
import org.calderio.graphml.planarity.y;
import org.calderio.graphml.h.c;
import org.calderio.graphml.h.d;
import org.calderio.graphml.h.e;
import org.calderio.graphml.h.q;
import org.calderio.graphml.h.x;
import org.calderio.graphml.multistage.Y;
import org.calderio.graphml.multistage.i;

/**
 * Pivot MDS layout: places the nodes by classical multidimensional scaling
 * of their distances to a set of pivot nodes.
 */
public class PivotMDS extends i {
  
  private static final Logger logger = Logger.getLogger(PivotMDS.class);
  
  /**
   * The -1/2 factor of classical scaling, applied in pivotMatrix after the squared distances are
   * double-centered.
   */
  private static final double FACTOR = -0.5;
  
  //data provider name
  private static final String EDGE_LENGTH = "EdgeLength";
  /**
   * the default length of an edge
   */
  private static final double DEFAULT_EDGE_LENGTH = 200;
  
  /**
   * the default number of pivots chosen
   */
  private static final int DEFAULT_NUMBER_OF_PIVOTS = 20;
  
  /**
   * Passed to aA on every call of randomize, so each call starts from this same seed value.
   */
  private static final long SEED = 0;
  
  /**
   * the number of pivots chosen
   */
  private int m_numberOfPivots;
  
  /**
   * the length of the edges for the layout 
   */
  private double m_linkLength;
  
  /**
   * the distances given for computing the layout
   */
  private double[][] m_customDistances = null;
  
  /**
   * the edge costs used as edge lengths
   */
  private AttributeInterface m_edgeCosts = null;
  
  /**
   * Read only in mdsLayout and computeScaleFactor, and only when m_edgeCosts is set as well.
   */
  private boolean scaleToView = false;
  private int scaleHeight=0;
  private int scaleWidth = 0;
  
  /**
   * This constructor creates a new instance with default parameters
   */
  public PivotMDS() {
    super();   
    //initialize parameters
    m_numberOfPivots = DEFAULT_NUMBER_OF_PIVOTS;
    m_linkLength = DEFAULT_EDGE_LENGTH;    
  }
  
  /**
   * set the given distance to be used in the algorithm
   * @param dist the distances to be used during the layouting process or null
   * for computing the distances from the graph
   */
  public void setCustomDistances(double[][] dist){
    // A non-null matrix must be n-by-n with rows in node array order; canLayoutCore checks this
    // before any layout.
    m_customDistances = dist;
    if (m_customDistances != null)
      setComponentLayouterEnabled(false);
    else
      setComponentLayouterEnabled(true);     
  }

  
  /**
   * set the costs to be used in the algorithm
   * @param costs the costs to be used during the layouting process or null
   * for computing the distances from the graph
   */
  public void setEdgeCosts(AttributeInterface costs){
    m_edgeCosts = costs;
  }
  
  /**
   * set the number of pivots for the layout
   * @param number the number of pivots to be used in the layouting
   * process
   */
  public void setNumberOfPivots(int number){    
    m_numberOfPivots = number; 
  }
  
  /**
   * sets the link length for the layouting process
   * @param number the link length used for the layout
   */
  public void setEdgeLength(double number){
    m_linkLength = number;
  }
  
  
  /**
   * set the view size to which the layout is scaled
   * @param scaleToView  true if the layout should be scaled
   * @param height height of the view
   * @param width width of the view
   */
  public void setScale(boolean scaleToView, int height, int width){
    this.scaleToView = scaleToView;
    scaleHeight = height;
    scaleWidth = width;
  }
  
  /**
   * Accepts a graph only if it has at least two nodes and, when custom distances are set, they
   * form an n-by-n matrix with no NaN and no positive infinity.
   */
  protected boolean canLayoutCore(Y graph) {
    // the graph must have at least two vertices.
    if (graph.nodeCount() < 2) {
      return false;
    }
    
    if (m_customDistances != null){
      if (m_customDistances.length != graph.nodeCount()){
        logger.debug("error: number of given distances inconsistent with number of nodes!");
        return false;
      }
      for (int i = 0; i < m_customDistances.length; i++){
        if (m_customDistances[i].length != graph.nodeCount()){
          logger.debug("error: number of given distances inconsistent with number of nodes!");
          return false;
        }
        for (int j = 0; j < m_customDistances[i].length; j++){
          if (Double.isNaN(m_customDistances[i][j])){
            logger.debug("error: given distances contain NAN!");
            return false;
          }
          if (m_customDistances[i][j] == Double.POSITIVE_INFINITY){
            logger.debug("error: given distances contain infinite distance!");
            return false;
          }
        }        
      }
    }
    
    return true;
  }
  
  /**
   * When canLayoutCore rejects the graph, the method returns without touching it.
   */
  protected void doLayoutCore(Y graph) {
    if (this.canLayoutCore(graph)){
      Helper4Layouts.removeBends(graph);
      
      //if the graph is a path, we omit an additional dimension 
      if (isPath(graph))
        mdsLayout(graph, 1);
      else
        mdsLayout(graph, 2);
    }
  }
  
  /**
   * Computes the leading eigenvectors and eigenvalues of a matrix M by
   * power iteration. Row-vectors of vector contain the resulting
   * eigenvectors.
   */
  public static void eigen(double[][] M, double[][] vector,
      double[] eigenvalue)
  {
    // The caller fills the first n rows of vector (n = eigenvalue.length) with non-zero starts of
    // length dim; each round multiplies every row by M, removes from it its projection on each
    // earlier row, normalizes it, and loops until each new row is parallel to its old one within
    // DELTA.
    int n = eigenvalue.length;
    int dim = M.length;
    //this is the eps
    double DELTA = 0.0000000001;
    // Starting at 0 makes the loop run at least once.
    double dStop = 0;
    for (int i = 0; i < n; i++)
      eigenvalue[i] = normalize(vector[i]);
    
    int period = 0;
    while (dStop < 1 - DELTA)
    {
      double[][] oldVector = new double[n][dim];
      for (int i = 0; i < n; i++)
        for (int j = 0; j < dim; j++)
        {
          oldVector[i][j] = vector[i][j];
          vector[i][j] = 0;
        }
      
      for (int i = 0; i < n; i++)
        for (int j = 0; j < dim; j++)
          for (int k = 0; k < dim; k++)
            vector[i][k] += M[j][k] * oldVector[i][j];
      
      for (int i = 0; i < n; i++)
        for (int j = 0; j < i; j++)
        {
          // Gram-Schmidt step: c is the share of vector[j] in vector[i], so after the subtraction
          // the two rows are orthogonal.
          double c = prod(vector[j], vector[i])
          / prod(vector[j], vector[j]);
          for (int k = 0; k < dim; k++)
            vector[i][k] -= c * vector[j][k];
        }
      
      for (int i = 0; i < n; i++)
        eigenvalue[i] = normalize(vector[i]);
      
      // All rows are unit length here, so each product is the cosine between old and new; with
      // cosines 0.99 and 1.0, dNew is 0.99 and the loop goes on.
      double dNew = 1;
      for (int i = 0; i < n; i++)
        dNew = Math.min(Math.abs(prod(vector[i], oldVector[i])), dNew);
      dStop = dNew;
      period++;
    }
  }
  
  
  /**
   * Randomize values in a matrix.
   */
  public static void randomize(double[][] a)
  {
    // A fresh generator per call, so two calls fill their matrices with the same sequence.
    aA gnRandom = new aA(SEED);
    
    for (int i = 0; i < a.length; i++)
      for (int j = 0; j < a[0].length; j++)
        a[i][j] = gnRandom.nextDouble();
  }
  
  
  /**
   * Row i holds the distances from the i-th pivot to every node; the first pivot is nodeArray[0],
   * and each later one is the node whose smallest distance to the pivots so far is largest.
   */
  private double[][] pivotMatrix(Y graph, double[] lambda, int s)
  {
    q[] nodeArray = graph.getNodeArray();
    int n = graph.N();
    
    double[][] dist = new double[s][n];
    int nodes = 0;
    double[] minDist = new double[n];
    for (int i = 0; i < n; i++)
      minDist[i] = Double.MAX_VALUE;
    
    for (int i = 0; i < s; i++)
    {
      // The clone keeps the squaring and centering below from changing the caller's matrix.
      if (m_customDistances == null)
        y.a(graph, nodeArray[nodes], false, lambda, dist[i]);
      else
        dist[i] = m_customDistances[nodes].clone();
      
      nodes = 0;
      for (int j = 0; j < n; j++)
      {
        minDist[j] = Math.min(minDist[j], dist[i][j]);
        // Strict comparison keeps the lower index on ties; with minDist [0, 1, 3, 2] the next
        // pivot is index 2.
        if (minDist[j] > minDist[nodes])
          nodes = j;
      }
    }
    
    // distNew is the same array as dist, so every later step works in place.
    double[][] distNew = dist;
    for (int i = 0; i < s; i++)
      for (int j = 0; j < n; j++)
        distNew[i][j] = Math.pow(distNew[i][j], 2);
    
    center(distNew);
    
    for (int i = 0; i < s; i++)
      for (int j = 0; j < n; j++)
        distNew[i][j] = FACTOR * distNew[i][j];
    
    return distNew;
  }
  
  /**
   * Scales each unit coordinate row from pmds by the square root of its value in t, so axes with
   * larger values spread the nodes further.
   */
  private void pmds1(double[][] b, double[][] vector)
  {
    double[] t = new double[vector.length];
    pmds(b, vector, t);  
    
    checkNaN(vector);    
    
    for (int i = 0; i < vector.length; i++){
      for (int j = 0; j < vector[0].length; j++)
        vector[i][j] = vector[i][j] * Math.sqrt(t[i]);
    }      
  }
  
  
  /**
   * applies the pivot mds algorithm
   * 
   * 
   */
  private void pmds(double[][] x, double[][] vector, double[] t)
  {
    // Here n is the number of pivot rows and k the number of nodes, the reverse of their meaning
    // in pivotMatrix and mdsLayout.
    int n = x.length;
    int k = x[0].length;
    int p = vector.length;
    
    double dStop = 0;
    for (int i = 0; i < p; i++){
      t[i] = normalize(vector[i]);
    }      
    
    checkNaN(vector);
    
    // The s-by-s product x times its transpose, on which the power iteration runs instead of on an
    // n-by-n matrix.
    double[][] matrix = new double[n][n];
    selfprod(x,matrix);    
    
    // Projects each random start vector from node space into pivot space to seed the iteration.
    double[][] ev = new double[p][n];
    for (int i = 0; i < p; i++)
      for (int j = 0; j < n; j++){
        for (int l = 0; l < x[0].length; l++){
          ev[i][j] += x[j][l] * vector[i][l];
        }      
      }
    
    checkNaN(ev);
    
    for (int i = 0; i < p; i++)
      t[i] = normalize(vector[i]);
    
    checkNaN(vector);
    
    final double DELTA = 0.0000001;
    double dNew = 0;
    
    for (int i = 0; i < p; i++){
      normalize(ev[i]);
    }    
    
    checkNaN(ev);
    
    // Same scheme as eigen with a looser DELTA: multiply, orthogonalize, normalize, stop when
    // every row's cosine with its old value reaches 1 - DELTA.
    while (dStop < 1 - DELTA)
    {
      
      for (int i = 0; i < p; i++){
        normalize(ev[i]);
      }        
      
      checkNaN(ev);
      
      double[][] oldv = new double[p][n];
      for (int i = 0; i < p; i++)
        for (int j = 0; j < n; j++){
          oldv[i][j] = ev[i][j];
          ev[i][j] = 0;
        }
      
      for (int i = 0; i < p; i++){
        for (int j = 0; j < n; j++){
          for (int k1 = 0; k1 < n; k1++){
            ev[i][k1] += matrix[j][k1] * oldv[i][j];
          }          
        }          
      }        
      
      checkNaN(ev);
      
      for (int i = 0; i < p; i++){
        for (int j = 0; j < i; j++)
        {
          double c = prod(ev[j], ev[i])
          / prod(ev[j], ev[j]);
          for (int k1 = 0; k1 < n; k1++){
            ev[i][k1] -= c * ev[j][k1];
          }            
        }          
      }      
      
      checkNaN(ev);
      
      for (int i = 0; i < p; i++){
        t[i] = normalize(ev[i]);
      }      
      
      checkNaN(ev);
      
      dNew = 1;
      
      for (int i = 0; i < p; i++){
        dNew = Math.min(Math.abs(prod(ev[i], oldv[i])), dNew);
      }  
      checkNaN(ev);
      dStop = dNew;
    }
    
    // One more multiplication of the converged unit rows; the norm of each result is taken as the
    // eigenvalue estimate.
    double[][] cov = new double[p][n];
    for (int i = 0; i < p; i++)
      for (int j = 0; j < n; j++)
        for (int l = 0; l < n; l++)
          cov[i][l] += matrix[j][l] * ev[i][j];
    
    for (int i = 0; i < p; i++)
      t[i] = normalize(cov[i]);
    
    checkNaN(x);
    checkNaN(ev);
    
    for (int i = 0; i < p; i++)
    {
      // With norm 50, 100 nodes and 20 pivots, t[i] becomes sqrt(50 * 100 / 20), about 15.8.
      t[i] = Math.sqrt(t[i] * k / n);
      for (int j = 0; j < k; j++)
      {
        vector[i][j] = 0;
        for (int l = 0; l < n; l++)
        {
          
          // Maps each eigenvector back to node space as x transposed times ev[i], giving one
          // coordinate per node.
          vector[i][j] += x[l][j] * ev[i][l];
        }
      }
    }
    
    checkNaN(vector);
    
    // Rows leave with unit length; pmds1 applies the scale from t.
    for (int i = 0; i < p; i++)
      normalize(vector[i]);
    
    checkNaN(vector);
  }
  
  /**
   * Sums over the length of x, so y must be at least that long.
   */
  private static double prod(double[] x, double[] y)
  {
    double rv = 0;
    for (int i = 0; i < x.length; i++)
      rv += x[i] * y[i];
    return rv;
  }
  
  /**
   * Returns the Euclidean norm and scales x to unit length in place; on a zero vector it prints
   * the entries and a stack trace and then divides 0 by 0, which leaves NaN that checkNaN later
   * turns into an exception.
   */
  private static double normalize(double[] x)
  {
    double dnorm = Math.sqrt(prod(x, x));
    if (dnorm == 0){
      for(int i=0;i<x.length;i++){
        System.out.println(x[i]);
      }
      new Exception().printStackTrace();      
    }
      
    
    for (int i = 0; i < x.length; i++){
      x[i] = x[i] / dnorm;
    }      
    return dnorm;
  }
  
  /**
   * Normalize a matrix (frobenius-norm) 
   */
  private void normalize(double[][] a)
  {
    double diff = 0;
    for (int i = 0; i < a.length; i++)
      for (int j = 0; j < a[i].length; j++)
        if (!Double.isNaN(a[i][j]))
          diff += a[i][j] * a[i][j];
    diff = Math.sqrt(diff);
    for (int i = 0; i < a.length; i++)
      for (int j = 0; j < a[i].length; j++)
        if (!Double.isNaN(a[i][j]))
          a[i][j] /= diff;
  }
  
  /**
   * Matrix multiplication (= x * x^T)
   * Time consuming procedure 
   */
  private void selfprod(double[][] y, double[][] y2)
  {
    // Computes each pair once with j up to i and mirrors it, so y2 must be n-by-n and comes out
    // symmetric.
    int n = y.length;
    int p = y[0].length;
    for (int i = 0; i < n; i++)
      for (int j = 0; j <= i; j++)
      {
        double result = 0;
        for (int l = 0; l < p; l++)
        {
          result += y[i][l] * y[j][l];
        }        
        y2[i][j] = result;
        y2[j][i] = result;
      }
  }
  
  /**
   * Double centering: subtract each row's mean, then each column's; since the row step leaves a
   * zero total, the column means sum to zero and rows stay zero-sum, e.g. row [1, 3] becomes [-1,
   * 1].
   */
  private void center(double[][] x)
  {
    int n = x[0].length;
    int k = x.length;
    for (int i = 0; i < k; i++)
    {
      double dMw = 0;
      for (int j = 0; j < n; j++){
        dMw += x[i][j];
      }        
      dMw = dMw / n;
      for (int j = 0; j < n; j++){
        x[i][j] -= dMw;
      }        
    }
    for (int i = 0; i < n; i++)
    {
      double dMs = 0;
      for (int j = 0; j < k; j++){
        dMs += x[j][i];
      }        
      dMs = dMs / x.length;
      for (int j = 0; j < k; j++){
        x[j][i] -= dMs;
      }        
    }
  }
  
  /**
   * True when no node has more than two distinct other nodes through v.m(), ignoring itself, and
   * at least one node has exactly one; a single node counts as a path.
   */
  private boolean isPath(Y graph)
  {
    if (graph.nodeCount() == 1) return true;
    boolean end = false;
    Set nodes = new HashSet();
    for (x c = graph.nodes(); c.ok(); c.next()){
      q v = c.node();
      nodes.clear();
      for (x a = v.m(); a.ok(); a.next()){
        q w = a.node();
        if (w != v)
        {
          nodes.add(w);
          if (nodes.size() > 2) return false;
        }
      }
      if (nodes.size() == 1) end = true;
    }
    return end;
  }
  
  private void mdsLayout(Y graph, int dim)
  {
    
    // number of pivots
    int s = m_numberOfPivots;
    // More pivots than nodes cannot be chosen, so s is capped at the node count.
    if (s > graph.nodeCount())
      s = graph.nodeCount();
    
    
    // Indexed by ec1.b(); the array has one slot per edge.
    double[] lambda = new double[graph.edgeCount()];
    
    //find lengths of the edges
    
    c dp = graph.getDataProvider(EDGE_LENGTH);
    if (dp != null){
      for (e ec = graph.edges(); ec.ok(); ec.next()) {
        d ec1 = ec.edge();
        lambda[ec1.b()] = dp.getDouble(ec1);
      }
    }
    else{
      if (m_edgeCosts != null){
        //compute lengths
        for (e ec = graph.edges(); ec.ok(); ec.next()){
          d ec1 = ec.edge();
          lambda[ec1.b()] = m_edgeCosts.getDouble(ec1);
        }
      }      
      else
        lambda = y.a(graph);
    }
    
    double[][] x = pivotMatrix(graph, lambda, s);
    checkNaN(x);
    // One row per output dimension and one column per node, filled with random start values.
    double[][] vector = new double[dim][graph.N()];
    randomize(vector);
    checkNaN(vector);
    pmds1(x, vector);
    
    checkNaN(x);
    
    checkNaN(vector);
    
    // The view scaling is applied only when both edge costs and scaleToView are set.
    double scale = 1;
    if (m_edgeCosts != null && scaleToView)
      scale = computeScaleFactor(vector, dim);
    
    for (x c = graph.nodes(); c.ok(); c.next())
    {
      q v = c.node();
      double x1 = vector[0][v.d()];
      double y = 0;
      
      if (dim > 1)
        y = vector[1][v.d()];
      graph.setCenter(v, x1 * scale, y * scale);
      if (Double.isNaN(x1) || Double.isNaN(y))
        System.out.println("NaN problems");
    }
    // Without edge costs, centers are rescaled so the mean edge length equals m_linkLength; with
    // edge costs the scaling distances are kept.
    if (m_edgeCosts == null)
      scaleAverageEdgeLength(graph, m_linkLength);
  }
  
  /**
   * Picks the smaller of width over x range and height over y range so the layout fits the view;
   * ranges 4 and 2 with a view 800 wide and 300 high give 200 and 150, so 150. A zero range keeps
   * 1, and a result of 0 also becomes 1.
   */
  private double computeScaleFactor(double[][] vector, int dim){
    double scale = 1;
    if (dim > 1){
      double xmax = 0;
      double xmin = 0;
      double ymax = 0;
      double ymin = 0;
      // Seeds the extremes from the first node so that negative coordinates are handled.
      boolean first = false;
      for (int u = 0; u < vector[0].length; u++){
        
        if (first == false){
          xmax = xmin = vector[0][u];
          ymax = ymin = vector[1][u];
          first = true;
        }        
        else{
          
          if (vector[0][u] > xmax)
            xmax = vector[0][u];
          if (vector[0][u] < xmin)
            xmin = vector[0][u];
          
          if (vector[1][u] > ymax)
            ymax = vector[1][u];
          if (vector[1][u] < ymin)
            ymin = vector[1][u];
          
        }        
      }
      if (xmax - xmin != 0 && ymax - ymin != 0){
        double scaleX = scaleWidth / (xmax - xmin);
        double scaleY = scaleHeight / (ymax - ymin);
        
        if (scaleX < scaleY)
          scale = scaleX;
        else
          scale = scaleY;
        
      }
      
    }
    else{
      double xmax = vector[0][0];
      double xmin = vector[0][0];
      for (int u = 1; u < vector[0].length; u++){
        
        if (vector[0][u] > xmax)
          xmax = vector[0][u];
        if (vector[0][u] < xmin)
          xmin = vector[0][u];        
      }
      if (xmax - xmin != 0){
        double scaleX = scaleWidth / (xmax - xmin);
        scale = scaleX;
      }
    }
    
    return (scale == 0 ? 1 : scale);
  }
  
  /**
   * Throws at the first NaN, which aborts the whole layout.
   */
  private static void checkNaN(double[][] vector){
    
    for (int i = 0; i<vector.length; i++){
      for (int j = 0; j<vector[i].length; j++){
        if (Double.isNaN(vector[i][j]))
          throw new RuntimeException("The matrix contains NaN");
      }
    }
  }
  
  /**
   * Scales the given layout such that the average edge length is as desired
   */
  public static void scaleAverageEdgeLength(Y graph,
      double avgEdgeLength)
  {
    // Sums getCenter(v).a(getCenter(w)) over all edges, divides by the edge count, and multiplies
    // every center by avgEdgeLength over that mean; a mean of 50 with target 200 gives factor 4.
    double totalx = 0;
    
    for (e ec = graph.edges(); ec.ok();ec.next()){
      d e = ec.edge();
      q v = e.c();      
      final q w = e.d();
      
      totalx += graph.getCenter(v).a(graph.getCenter(w));      
    }      
    // With no edges there is no mean, so positions stay as they are.
    if (graph.edgeCount() == 0)
      return;
    double iOldEl = totalx / graph.edgeCount();
    double factor = avgEdgeLength / iOldEl;
    for (x c=graph.nodes(); c.ok(); c.next()){
      q v = c.node();         
      graph.setCenter(v, graph.getCenterX(v)
          * factor, graph.getCenterY(v) * factor);      
    }      
  }
  
  /**
   * Writes one matrix row per line to standard output.
   */
  public static void print(double[][] a){
    for (double[] ad : a){
      for (double element : ad)
        System.out.print(element + " ");
      System.out.println();
    }
  }
  
}
