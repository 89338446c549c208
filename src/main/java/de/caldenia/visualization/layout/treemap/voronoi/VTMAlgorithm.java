package de.caldenia.visualization.layout.treemap.voronoi;

/**
 * Implementation of the Voronoi Treemap Algorithm using the Voronoi Treemap
 * Library Java Edition.
 *
 */
public class VTMAlgorithm extends AbstractVoronoiVisualization {

	/**
	 * {@inheritDoc}
	 * 
	 */
	@Override
	public String getName() {
		// Only the name and property label differ; all layout work is inherited.
		return "Vornoi Diagram";
	}

	@Override
	public String getProperty() {
		return "Standard";
	}

}
