/*
 * Holds one partition block: its nodes, an integer index doubling as hash code, and a free data
 * slot; XBlock adds a qBlocks collection.
 */
package de.caldenia.analysis.role;

import org.calderio.graphml.h.D;
import org.calderio.graphml.h.x;
import org.calderio.graphml.h.y;

public class Block {

	protected y mNodes = new y();

	protected Object mData = null;
	
	protected int mIndex;

	public Block(int i) {
		mIndex = i;
	}

	public y getNodes() {
		return mNodes;
	}

	public void setNodes(y nodes) {
		this.mNodes = nodes;
	}

	public int getSize() {
		return mNodes.size();
	}
	
	/**
	 * Hash code is the index itself; equals is not overridden, so equality stays identity.
	 */
	public int hashCode() {
		return mIndex;
	}

	public int getIndex() {
		return mIndex;
	}

	public void setIndex(int index) {
		mIndex = index;
	}

	public Object getData() {
		return mData;
	}

	public void setData(Object data) {
		mData = data;
	}

	@Override
	public String toString() {
		String s = "";
		// Past 100 nodes a fixed marker replaces the node listing, keeping the string short.
		if (mNodes.size() > 100) {
			s = " More than 100 nodes";
		} else {
			x nc = mNodes.a();
			while (nc.ok()) {
				s += " " + nc.node().toString() + " ";
				nc.next();
			}
		}
		return s + "\n";
	}

	public static class XBlock extends Block {

		public XBlock(int i) {
			super(i);
		}

		public D qBlocks = new D();

		public String toString() {
			return "X-Block (size=" + qBlocks.size() + ") beinhaltet: " + qBlocks;
		}
	}

}
