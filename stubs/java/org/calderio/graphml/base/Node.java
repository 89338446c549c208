// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.base;

/** A node. */
public interface Node extends Node2 {
}
