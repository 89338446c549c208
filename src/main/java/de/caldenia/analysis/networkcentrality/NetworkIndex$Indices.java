package de.caldenia.analysis.networkcentrality;

/**
 * The statistics {@link NetworkIndex} can compute; the labels name the options and the network
 * attributes.
 */
public enum NetworkIndex$Indices {
	DENSITY("density"), AVGDEG("average degree"), AVGINOUTDEG("average in/outdegree"), NOCOMP(
			"number of components"), HIGHESTK("highest k-core"), CORENODES("nodes in highest k-core");

	private final String label;

	private NetworkIndex$Indices(String label) {
		this.label = label;
	}

	@Override
	public String toString() {
		return label;
	}
}
