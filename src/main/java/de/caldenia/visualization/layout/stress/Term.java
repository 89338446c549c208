package de.caldenia.visualization.layout.stress;

/**
 * One stress term seen from a reference node: the node of the given index should lie at the given
 * distance, with the given weight.
 */
public class Term {

	private final int index;
	private double distance;
	private double weight;

	public Term(int index, double distance, double weight) {
		this.index = index;
		this.distance = distance;
		this.weight = weight;
	}

	public int getIndex() {
		return index;
	}

	public double getDistance() {
		return distance;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}

	public double getWeigth() {
		return weight;
	}

	public void setWeight(double weight) {
		this.weight = weight;
	}
}
