/*
 * Holds one tree entry: key, element, color flag and links to both children and the parent, which
 * BlackRedTree rewires during rotations; toString prints key, element and color.
 */
package de.caldenia.transformation.network.positionalDominance;

class TreeNode {
	Comparable key;
	Object element;
	TreeNode leftChild;
	TreeNode rightChild;
	TreeNode parent;
	boolean isBlack;
	final BlackRedTree tree;

	TreeNode(BlackRedTree tree, Comparable key, Object element, boolean isBlack) {
		this.tree = tree;
		this.key = key;
		this.element = element;
		this.isBlack = isBlack;
	}

	@Override
	public String toString() {
		if (isBlack) {
			return "key: " + key + " - element: " + element + " - color: black";
		} else {
			return "key: " + key + " - element: " + element + " - color: red";
		}
	}

}
