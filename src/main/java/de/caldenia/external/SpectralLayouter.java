package de.caldenia.external;

import de.teltadex.algo.layout.Helper4Layouts;
import de.teltadex.algo.math.spectral.Graph2Matrix;
import de.teltadex.algo.math.spectral.Helper4Spectrum;
import de.caldenia.util.math.DoubleMatrix2D;
import de.caldenia.util.math.LinearAlgebra;

import org.calderio.graphml.h.A_2;
import org.calderio.graphml.i.t;
import org.calderio.graphml.multistage.Y;
import org.calderio.graphml.multistage.i;

/**
 * A layouter that uses the spectral layout.
 * 
 *
 */
public class SpectralLayouter extends i {

	Graph2Matrix.MatrixType matrixType;
	double alpha;
	int dimensionX;
	int dimensionY;

	public SpectralLayouter() {
		// The default is the normalized adjacency matrix with alpha 0.25.
		this(Graph2Matrix.MatrixType.NORMALIZED_ADJACENCY);
	}

	/**
	 * @param type the type of the similarity matrix for the spectral layout
	 */
	public SpectralLayouter(Graph2Matrix.MatrixType type) {
		this(type, 0.25);
	}

	/**
	 * @param type the type of the similarity matrix for the spectral layout
	 * @param alpha the alpha value used to build the matrix
	 */
	public SpectralLayouter(Graph2Matrix.MatrixType type, double alpha) {
		this.matrixType = type;
		this.alpha = alpha;
		// Eigenvector indices 2 and 3 are used by default for x and y.
		dimensionX = 2;
		dimensionY = 3;
	}

	@Override
	public void doLayoutCore(Y graph) {
		if (!canLayoutCore(graph)) {
			return;
		}

		//Create map to be used
		final A_2 xCoord = graph.createNodeMap();

		// Both buildMatrix and loadEigenvectorLayout use this node map, so it is disposed only
		// after the layout is loaded.
		DoubleMatrix2D matrix = Graph2Matrix.buildMatrix(graph, xCoord,
				matrixType, alpha);

		// If we want a linear layout we have to switch dimensions
		int physDim1 = dimensionX;
		int physDim2 = dimensionY;
		// A two-node graph always uses indices 1 and 2, whatever setDimensionX and setDimensionY
		// set.
		if (graph.nodeCount() == 2) {
			physDim1 = 1;
			physDim2 = 2;
		}

		Helper4Spectrum.loadEigenvectorLayout(graph, xCoord, LinearAlgebra
				.doEigenDecomposition(matrix), physDim1, physDim2);
		Helper4Layouts.fitGraph(graph, 400.0, new t(0.0, 0.0));
		//dispose map;
		graph.disposeNodeMap(xCoord);
	}

	/**
	 * Can be laid out if the graph has at least two nodes.
	 */
	@Override
	public boolean canLayoutCore(Y graph) {
		// Empty and single-node graphs are left unchanged by doLayoutCore.
		return graph != null && graph.nodeCount() > 1;
	}

	public int getDimensionX() {
		return dimensionX;
	}

	public void setDimensionX(int dimensionX) {
		this.dimensionX = dimensionX;
	}

	public int getDimensionY() {
		return dimensionY;
	}

	public void setDimensionY(int dimensionY) {
		this.dimensionY = dimensionY;
	}

	public void setAlpha(double alpha) {
		this.alpha = alpha;
	}

	public void setMatrixType(Graph2Matrix.MatrixType t) {
		this.matrixType = t;
	}
}
