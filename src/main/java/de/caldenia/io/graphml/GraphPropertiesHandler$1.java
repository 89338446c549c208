/*
 * Declares an empty package-private class with no fields or methods.
 */
package de.caldenia.io.graphml;

class GraphPropertiesHandler$1 {

}
