package de.caldenia.algorithms.datastructures;

public class BucketSort {

	/**
	 * Stable counting sort of values 0..max; a negative or larger value throws. It overwrites data
	 * with the sorted values and returns, for each sorted position, the original index. For
	 * example, {1,0,1} becomes {0,1,1} and the call returns {1,0,2}.
	 */
	public static int[] sort(int data[], int max) {
		int histogramm[] = new int[max + 1];
		for (int i = 0; i < data.length; i++) {
			histogramm[data[i]]++;
		}
		// every bucket [i] holds index to a vlue i array
		int[][] buckets = new int[max + 1][];
		// create individual buckets
		for (int i = 0; i < histogramm.length; i++) {
			buckets[i] = new int[histogramm[i] + 1];
			// set one as start index for sentinal methode
			// (no need to swap elems)
			buckets[i][0] = 1;
		}
		// enter indices to buckets
		for (int i = 0; i < data.length; i++) {
			int bucket = data[i];
			// Slot 0 holds the next free slot, so indices land in input order and equal values
			// keep that order.
			int index = buckets[bucket][0];
			buckets[bucket][index++] = i;
			buckets[bucket][0] = index;
		}

		// reset pointer to values
		for (int i = 0; i < histogramm.length; i++) {
			buckets[i][0] = 1;
		}

		// sort values by writing to array
		int index = 0;
		int newData[] = new int[data.length];
		for (int i = 0; i < histogramm.length; i++) {
			// i is value key of buckets array
			for (int j = 0; j < histogramm[i]; j++) {
				data[index] = i;
				// mark the sorted old index with the new index (this code
				// line)
				newData[index] = buckets[i][buckets[i][0]++];

				// update index of val. array
				index++;
			}
		}
		return newData;
	}

	public static int[] sortWithNegative(int data[]) {
		int max = 0;
		int min = 0;
		for (int a : data) {
			if (a > max) {
				max = a;
			}
			if (a < min) {
				min = a;
			}
		}

		if (min >= 0) {
			return sort(data, max);
		}
		// add min to all predicates in list
		min = -min;
		// Shifting makes the minimum 0. After sort has rewritten data in sorted order, the shift
		// back restores the original values, now sorted.
		for (int i = 0; i < data.length; i++) {
			data[i] += min;
		}

		int[] datanew = sort(data);
		for (int i = 0; i < data.length; i++) {
			data[i] -= min;
		}
		return datanew;

	}

	public static int[] sort(int data[]) {
		int max = 0;
		for (int a : data) {
			if (a > max) {
				max = a;
			}
		}

		return sort(data, max);

	}

	public static void main(String[] args) {
		int max = 3;
		int data_orig[] = { 1, 0, 1, 1, 3, 1, 2, 1, 0, 1, 2, 1 };
		PrintArray(data_orig);
		int data[] = sort(data_orig, max);
		// sorted
		PrintArray(data_orig);
		// sort map
		PrintArray(data);

	}

	private static void PrintArray(int[] a) {
		for (int i : a) {
			System.out.print(i + " ");
		}
		System.out.print("\n");

	}

}
