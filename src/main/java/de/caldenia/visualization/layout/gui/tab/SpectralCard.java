/*
 * Builds the panel of the spectral layout and copies its four values onto the SpectralLayouter
 * before each run. The matrix type drives the panel: alpha is only editable for the normalized
 * adjacency matrix. The eigenvector numbers for x and y are chosen independently.
 */
package de.caldenia.visualization.layout.gui.tab;

import de.caldenia.base.Mediator;
import de.caldenia.base.Network;
import de.caldenia.external.SpectralLayouter;
import de.caldenia.gui.tabs.option.DoubleOptionItem;
import de.caldenia.gui.tabs.option.DropdownOptionItem;
import de.caldenia.gui.tabs.option.IntegerOptionItem;

import de.teltadex.algo.math.spectral.Graph2Matrix.MatrixType;

/**
 * Card for the spectral layout: x and y are two eigenvectors of a matrix of the graph, counted
 * from the largest eigenvalue.
 */
public final class SpectralCard extends AbstractLayoutAlgorithmCard {

  private DropdownOptionItem<MatrixType> matrixType;

  private DoubleOptionItem alpha;

  private IntegerOptionItem dimensionX;

  private IntegerOptionItem dimensionY;

  public SpectralCard(final String title, final Mediator mediator, final SpectralLayouter layouter) {
    super(title, mediator, layouter);
  }

  @Override
  protected void initializePanel() {
    matrixType = new DropdownOptionItem<MatrixType>(MatrixType.values());
    matrixType.setValue(MatrixType.NORMALIZED_ADJACENCY);
    // Registered because the enabled state of alpha depends on the matrix type.
    affectsOthers(matrixType);
    addOptionItem(matrixType, "matrix");
    alpha = new DoubleOptionItem(0.25, 0, 1, 0.05);
    addOptionItem(alpha, "alpha");
    // By default x uses eigenvector 2 and y uses eigenvector 3, counted from the largest
    // eigenvalue.
    dimensionX = new IntegerOptionItem(2, 1, 100);
    addOptionItem(dimensionX, "eigenvector for x");
    dimensionY = new IntegerOptionItem(3, 1, 100);
    addOptionItem(dimensionY, "eigenvector for y");
  }

  @Override
  protected void toggleOptionItemsEnabled() {
    // alpha is used by the normalized matrix only
    alpha.setEnabled(matrixType.getValue() == MatrixType.NORMALIZED_ADJACENCY);
  }

  @Override
  protected void setParameters(final Network network) {
    final SpectralLayouter layouter = (SpectralLayouter) algorithm;
    layouter.setMatrixType(matrixType.getValue());
    // Alpha is passed whatever the matrix type, even while its item is disabled.
    layouter.setAlpha(alpha.getValue());
    layouter.setDimensionX(dimensionX.getValue());
    layouter.setDimensionY(dimensionY.getValue());
  }
}
