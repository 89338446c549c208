/*
 * Holds one parsed edge's endpoint indices and multiplicity. hashKey orders the endpoints so that
 * both directions yield one key.
 */
package de.caldenia.io;

class CraEdge {
	final CRAInputHandler handler;
	CraEdge(CRAInputHandler h) {
		this.handler = h;
	}
	int source;
	int target;
	int multiplicity;
	String hashKey() {
		if (source < target) {
			return source+"-"+target;
		} else {
			return target+"-"+source;
		}
	}
	public String toString() {		
		return source+"->"+target+" "+multiplicity;
	}
}
