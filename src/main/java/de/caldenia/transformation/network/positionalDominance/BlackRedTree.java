/*
 * Stores elements under Comparable keys in a red-black binary search tree, so lookups, inserts and
 * removals follow one root-to-leaf path. insert attaches a new red node below the last node
 * reached, then balance recolors or rotates upward until no red node has a red parent. Removal
 * finds the node, splices it out through the private remove (replacing a two-child node by its
 * in-order successor), and balanceDoubleBlack repairs a lost black node. Besides exact lookup, the
 * tree answers smallest-key-not-below-a-given-key queries, optionally removing the hit. The size
 * counter is kept by the public methods only.
 */
package de.caldenia.transformation.network.positionalDominance;

import java.util.ArrayList;

public class BlackRedTree {
	/**
	 * Null means the tree is empty; every rotation that moves a node into this slot also colors it
	 * black.
	 */
	private TreeNode root = null;
	/**
	 * Changed only by insert, deleteTree and the two public removal methods, never by the private
	 * remove helper.
	 */
	private int size = 0;

	/**
	 * An equal key is sent to the right subtree, so duplicates become separate nodes instead of
	 * replacing the stored element.
	 */
	public void insert(Comparable key, Object element) {
		size++;
		if (root == null) {
			root = new TreeNode(this, key, element, true);
		} else {
			TreeNode node = new TreeNode(this, key, element, false);
			TreeNode actualUp = root;
			TreeNode actualDown = null;
			// actualDown trails one step behind actualUp, so when actualUp runs off the tree
			// actualDown is the new parent; e.g. with root 5 and key 7, actualUp goes 5 to null
			// and 7 is hung right of 5.
			while (actualUp != null) {
				actualDown = actualUp;
				if (key.compareTo(actualUp.key) < 0) {
					actualUp = actualUp.leftChild;
				} else {
					actualUp = actualUp.rightChild;
				}
			}
			if (key.compareTo(actualDown.key) < 0) {
				actualDown.leftChild = node;
			} else {
				actualDown.rightChild = node;
			}
			node.parent = actualDown;
			// The new node is red, so only a red parent can break the coloring rules.
			this.balance(node);
		}
	}

	private void balance(TreeNode actual) {
		if (actual != root && !actual.parent.isBlack) {
			if (actual.parent.isBlack) {
				return;
			} else {
				// Here brother holds the parent and uncle the parent's sibling; the grandparent
				// exists because a red parent cannot be the root.
				TreeNode brother = actual.parent;
				TreeNode uncle = actual.parent.parent.leftChild;
				if (brother == uncle) {
					uncle = actual.parent.parent.rightChild;
				}
				if (uncle != null && !uncle.isBlack) {
					// parent and uncle are red
					brother.isBlack = true;
					if (uncle != null) {
						uncle.isBlack = true;
					}
					// Painting the grandparent red may create a new red-red pair one level up,
					// hence the recursive call on it.
					if (brother.parent != root) {
						brother.parent.isBlack = false;
					}
					this.balance(brother.parent);
				} else {
					TreeNode father = brother.parent;

					if (brother == father.rightChild) {
						// Right-right: a single left rotation lifts the parent over the
						// grandparent; e.g. inserting 10, 20, 30 leaves 20 black on top with red
						// 10 and 30 below.
						if (actual == brother.rightChild) {
							father.rightChild = brother.leftChild;
							brother.parent = father.parent;

							brother.leftChild = father;
							father.parent = brother;
							if (father.rightChild != null) {
								father.rightChild.parent = father;
							}

							if (father == root) {
								root = brother;
							} else {
								if (brother.parent.rightChild == father) {
									brother.parent.rightChild = brother;
								} else {
									brother.parent.leftChild = brother;
								}
							}
							brother.isBlack = true;
							father.isBlack = false;
						} else {
							// Right-left: actual rises above both parent and grandparent in one
							// double rotation, handing its left subtree to the grandparent and its
							// right subtree to the parent.
							actual.parent = father.parent;
							brother.leftChild = actual.rightChild;
							father.rightChild = actual.leftChild;
							actual.leftChild = father;
							father.parent = actual;
							actual.rightChild = brother;
							brother.parent = actual;

							if (brother.leftChild != null) {
								brother.leftChild.parent = brother;
							}
							if (father.rightChild != null) {
								father.rightChild.parent = father;
							}
							if (father == root) {
								root = actual;
							} else {
								if (father == actual.parent.rightChild) {
									actual.parent.rightChild = actual;
								} else {
									actual.parent.leftChild = actual;
								}
							}
							actual.isBlack = true;
							father.isBlack = false;
						}
					} else {
						// Left-left mirror of the case above: a single right rotation about the
						// grandparent.
						if (actual == brother.leftChild) {
							brother.parent = father.parent;
							father.leftChild = brother.rightChild;
							brother.rightChild = father;
							father.parent = brother;

							if (father.leftChild != null) {
								father.leftChild.parent = father;
							}

							if (father == root) {
								root = brother;
							} else {
								if (father == brother.parent.leftChild) {
									brother.parent.leftChild = brother;
								} else {
									brother.parent.rightChild = brother;
								}

							}
							brother.isBlack = true;
							father.isBlack = false;
						} else {
							// Left-right mirror: actual is lifted above parent and grandparent.
							actual.parent = father.parent;
							brother.rightChild = actual.leftChild;
							father.leftChild = actual.rightChild;
							actual.rightChild = father;
							father.parent = actual;
							actual.leftChild = brother;
							brother.parent = actual;
							if (brother.rightChild != null) {
								brother.rightChild.parent = brother;
							}
							if (father.leftChild != null) {
								father.leftChild.parent = father;
							}
							if (father == root) {
								root = actual;
							} else {
								if (father == actual.parent.leftChild) {
									actual.parent.leftChild = actual;
								} else {
									actual.parent.rightChild = actual;
								}

							}
							actual.isBlack = true;
							father.isBlack = false;
						}
					}
				}
			}
		} else {
			// Reached at the root or under a black parent; repainting the root black keeps the
			// root rule after upward recoloring.
			root.isBlack = true;
		}
	}

	public void deleteTree() {
		root = null;
		size = 0;
	}

	/**
	 * Returns the element of the first node met whose key compares equal, or null when no key
	 * matches.
	 */
	public Object remove(Comparable key) {
		TreeNode actual = root;
		while (actual != null && actual.key.compareTo(key) != 0) {
			if (key.compareTo(actual.key) < 0) {
				actual = actual.leftChild;
			} else {
				actual = actual.rightChild;
			}
		}
		if (actual != null) {
			size--;
			Object element = actual.element;
			this.remove(actual);
			return element;
		}
		return null;
	}

	private void remove(TreeNode actual) {
		// Three cases follow: a leaf, a node with two children, and a node with exactly one child.
		if (actual.rightChild == null && actual.leftChild == null) {
			if (actual == root) {
				root = null;
			} else {
				if (actual == actual.parent.leftChild) {
					actual.parent.leftChild = null;
				} else {
					actual.parent.rightChild = null;
				}
				// Only a removed black leaf shortens the black height of its side; a red leaf
				// needs no repair.
				if (actual.isBlack) {
					this.balanceDoubleBlack(null, actual.parent);
				}
			}
		} else if (actual.rightChild != null && actual.leftChild != null) {
			// The in-order successor is the leftmost node of the right subtree; its key and
			// element are copied here and that node, which has no left child, is removed instead.
			TreeNode treeMinimum = actual.rightChild;

			while (treeMinimum.leftChild != null) {
				treeMinimum = treeMinimum.leftChild;
			}

			actual.element = treeMinimum.element;
			actual.key = treeMinimum.key;

			this.remove(treeMinimum);
		} else {
			TreeNode verwaise = actual.rightChild;
			if (verwaise == null) {
				verwaise = actual.leftChild;
			}
			// Exactly one of node and child is red, so painting the child black restores the
			// removed black node without further work.
			if (actual.isBlack && !verwaise.isBlack || !actual.isBlack && verwaise.isBlack) {
				verwaise.parent = actual.parent;
				if (actual == root) {
					root = verwaise;
				} else {
					if (actual == actual.parent.leftChild) {
						actual.parent.leftChild = verwaise;
					} else {
						actual.parent.rightChild = verwaise;
					}

				}
				verwaise.isBlack = true;
			} else {
				// Both are black here, so the child carries an extra black that balanceDoubleBlack
				// resolves from the parent.
				verwaise.parent = actual.parent;
				if (actual == root) {
					root = verwaise;
				} else {
					if (actual == actual.parent.leftChild) {
						actual.parent.leftChild = verwaise;
					} else {
						actual.parent.rightChild = verwaise;
					}

				}
				this.balanceDoubleBlack(verwaise, actual.parent);
			}
		}

	}

	// /// TREE WALKERS
	public ArrayList getInorder() {
		// The list is presized with size and receives elements in ascending key order.
		ArrayList treeListOrder = new ArrayList(size);
		this.getInorder(root, treeListOrder);
		return treeListOrder;
	}

	private void getInorder(TreeNode actual, ArrayList inOrderArraList) {
		if (actual == null) {
			return;
		}
		getInorder(actual.leftChild, inOrderArraList);
		inOrderArraList.add(actual.element);
		getInorder(actual.rightChild, inOrderArraList);
	}

	public Object getRootElement() {
		if (root != null) {
			return root.element;
		}
		return null;
	}

	// restores the black height after a black node below parentBlack was removed
	private void balanceDoubleBlack(TreeNode block, TreeNode parentBlack) {
		if (block == root) {
			return;
		}

		// When block is null and the parent's left child is also null, this identity test picks
		// the right child as the sibling.
		TreeNode brother = parentBlack.leftChild;
		if (block == brother) {
			brother = parentBlack.rightChild;
		}

		if (brother != null) {
			if (brother.rightChild != null && !brother.rightChild.isBlack && brother.isBlack) {
				TreeNode rot = brother.rightChild;
				// Sibling on the left with a red inner child: rot rises above sibling and parent,
				// takes the parent's color, and the parent turns black.
				if (parentBlack.leftChild == brother) {
					rot.parent = parentBlack.parent;
					parentBlack.leftChild = rot.rightChild;

					rot.rightChild = parentBlack;
					parentBlack.parent = rot;

					brother.parent = rot;
					brother.rightChild = rot.leftChild;

					rot.leftChild = brother;

					if (brother.rightChild != null) {
						brother.rightChild.parent = brother;
					}
					if (parentBlack.leftChild != null) {
						parentBlack.leftChild.parent = parentBlack;
					}

					if (parentBlack == root) {
						root = rot;
					} else {
						if (rot.parent.rightChild == parentBlack) {
							rot.parent.rightChild = rot;
						} else {
							rot.parent.leftChild = rot;
						}
					}
					rot.isBlack = parentBlack.isBlack;
					parentBlack.isBlack = true;
				} else {

					// Sibling on the right with a red outer child: one left rotation about the
					// parent; sibling takes the parent's color, parent and rot turn black.
					brother.parent = parentBlack.parent;
					parentBlack.rightChild = brother.leftChild;
					brother.leftChild = parentBlack;
					if (parentBlack.rightChild != null) {
						parentBlack.rightChild.parent = parentBlack;
					}
					parentBlack.parent = brother;
					if (parentBlack == root) {
						root = brother;
					} else {
						if (brother.parent.rightChild == parentBlack) {
							brother.parent.rightChild = brother;
						} else {
							brother.parent.leftChild = brother;
						}
					}
					brother.isBlack = parentBlack.isBlack;
					parentBlack.isBlack = true;
					rot.isBlack = true;
				}
			} else if (brother.leftChild != null && !brother.leftChild.isBlack && brother.isBlack) {
				TreeNode rot = brother.leftChild;
				// Sibling on the right with a red inner child: double rotation lifting rot above
				// both.
				if (parentBlack.rightChild == brother) {

					rot.parent = parentBlack.parent;
					brother.leftChild = rot.rightChild;

					parentBlack.rightChild = rot.leftChild;
					rot.leftChild = parentBlack;
					rot.rightChild = brother;
					parentBlack.parent = rot;
					brother.parent = rot;

					if (brother.leftChild != null) {
						brother.leftChild.parent = brother;
					}
					if (parentBlack.rightChild != null) {
						parentBlack.rightChild.parent = parentBlack;
					}
					if (parentBlack == root) {
						root = rot;
					} else if (rot.parent.rightChild == parentBlack) {
						rot.parent.rightChild = rot;
					} else {
						rot.parent.leftChild = rot;
					}
					rot.isBlack = parentBlack.isBlack;
					parentBlack.isBlack = true;
				} else {
					// Sibling on the left with a red outer child: one right rotation about the
					// parent.
					parentBlack.leftChild = brother.rightChild;
					brother.parent = parentBlack.parent;

					brother.rightChild = parentBlack;
					if (parentBlack.leftChild != null) {
						parentBlack.leftChild.parent = parentBlack;
					}
					parentBlack.parent = brother;
					if (parentBlack == root) {
						root = brother;
					} else {
						if (brother.parent.rightChild == parentBlack) {
							brother.parent.rightChild = brother;
						} else {
							brother.parent.leftChild = brother;
						}
					}
					brother.isBlack = parentBlack.isBlack;
					parentBlack.isBlack = true;
					rot.isBlack = true;

				}

			} else if (brother != null && brother.isBlack == false) {
				// A red sibling is rotated above the parent and colors swapped, so block gets a
				// black sibling before the repeated call with the same block.
				if (parentBlack.leftChild == brother) {
					brother.parent = parentBlack.parent;
					parentBlack.parent = brother;

					parentBlack.leftChild = brother.rightChild;
					brother.rightChild = parentBlack;
					parentBlack.leftChild.parent = parentBlack;

					brother.isBlack = true;
					parentBlack.isBlack = false;
				} else {
					brother.parent = parentBlack.parent;
					parentBlack.parent = brother;

					parentBlack.rightChild = brother.leftChild;
					brother.leftChild = parentBlack;
					parentBlack.rightChild.parent = parentBlack;

					brother.isBlack = true;
					parentBlack.isBlack = false;
				}
				if (parentBlack == root) {
					root = brother;
				} else if (brother.parent.rightChild == parentBlack) {
					brother.parent.rightChild = brother;
				} else {
					brother.parent.leftChild = brother;
				}
				this.balanceDoubleBlack(block, parentBlack);
			} else if (parentBlack.isBlack == false) {
				// Red parent, black sibling with no red child: swapping their colors adds the
				// missing black on block's side.
				parentBlack.isBlack = true;
				if (brother != null) {
					brother.isBlack = false;
				}
			} else {
				// All black: reddening the sibling evens both sides, and the shortage moves to the
				// parent; the recursion stops once block reaches the root.
				if (brother != null) {
					brother.isBlack = false;
				}
				this.balanceDoubleBlack(parentBlack, parentBlack.parent);
			}
		}
	}

// GET OBJECT
	public Object get(Comparable key) {
		TreeNode actual = root;
		while (actual != null) {
			if (actual.key.compareTo(key) > 0) {
				actual = actual.leftChild;
			} else if (actual.key.compareTo(key) < 0) {
				actual = actual.rightChild;
			} else {
				return actual.element;
			}
		}
		return null;
	}

// GET NEAREST OBJECT
	// element with the smallest key that is not less than the given key
	public Object getNearestPossibleElement(Comparable key) {
		TreeNode actual = root;
		TreeNode lastSmaller = null;
		while (actual != null) {
			// Each node with a key not below the argument is remembered before going left for a
			// smaller candidate; e.g. keys 3, 6, 9 and argument 5 record 6, then 3 sends the
			// search right into null, giving 6; argument 10 gives null.
			if (actual.key.compareTo(key) >= 0) {
				lastSmaller = actual;
				actual = actual.leftChild;
			} else {
				actual = actual.rightChild;
			}
		}
		if (lastSmaller != null) {
			return lastSmaller.element;
		}

		return null;
	}

	/**
	 * Same search as getNearestPossibleElement, with the inner loops taking runs of left and right
	 * steps; the node found is then removed.
	 */
	public Object removeClosestPossibleElement(Comparable key) {
		TreeNode actual = root;
		TreeNode lastSmaller = null;
		while (actual != null) {
			while (actual != null && actual.key.compareTo(key) >= 0) {
				lastSmaller = actual;
				actual = actual.leftChild;
			}
			while (actual != null && actual.key.compareTo(key) < 0) {
				actual = actual.rightChild;
			}
		}
		if (lastSmaller != null) {
			// The element is read first because removing a node with two children overwrites its
			// element with the successor's.
			Object element = lastSmaller.element;
			this.remove(lastSmaller);
			size--;
			return element;
		}

		return null;
	}

	public int getSize() {
		return size;
	}

}
