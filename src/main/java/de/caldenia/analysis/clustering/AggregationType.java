/*
 * Names four ways of combining values: minimum, maximum, mean and geometric mean.
 */
package de.caldenia.analysis.clustering;

enum AggregationType {
    MIN, MAX, MEAN, GEOMETRIC_MEAN
}
