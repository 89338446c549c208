package de.teltadex.algo.clustering.index;

import de.teltadex.algo.clustering.Clustering;

/**
 * Makes an index of one kind for a clustering.
 */
public interface IndexFactory {

  Index getIndex(Clustering clustering);
}
