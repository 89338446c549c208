package de.caldenia.analysis.clustering.quality;

/**
 * Holds the data for one clustering evaluation.
 * 
 * Includes the used measure, the edge count, the epsilon, the number of clusters found, the quality score and the correct number of clusters.
 *
 */
public class QualityScore {
	private final double m_epsilon;
	private final String m_measure;
	private final int m_numOfCluster;
	private final double m_qualityScore;
	private final int m_edgeCount;
	private final int m_realClusterCount;

	/**
	 * Argument order differs from field order: edgeCount first, numOfCluster before qualityScore.
	 */
	public QualityScore(int edgeCount, String measure, double epsilon, int realClusterCount, int numOfCluster, double qualityScore) {
		m_edgeCount = edgeCount;
		m_measure = measure;
		m_epsilon = epsilon;
		m_realClusterCount = realClusterCount;
		m_numOfCluster = numOfCluster;
		m_qualityScore = qualityScore;
	}

	public double getEpsilon() {
		return m_epsilon;
	}

	public int getNumOfCluster() {
		return m_numOfCluster;
	}

	public double getQualityScore() {
		return m_qualityScore;
	}

	public int getRealClusterCount() {
		return m_realClusterCount;
	}

	@Override
	public String toString() {
		// Tab-separated columns: measure, edge count, real cluster count, found cluster count,
		// score. Epsilon is not part of the row.
		return m_measure + "\t" + m_edgeCount + "\t" + m_realClusterCount + "\t" + m_numOfCluster + "\t" + m_qualityScore;
	}
}
