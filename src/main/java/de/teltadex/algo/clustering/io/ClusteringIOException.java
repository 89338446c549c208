/*
 * Exception raised by the clustering IO code; the constants supply the operation and error texts
 * that the writer passes when a clustering still has unassigned nodes.
 */
package de.teltadex.algo.clustering.io;

import de.teltadex.algo.clustering.ClusteringOperationException;
import de.teltadex.algo.util.GYCursor;

import org.calderio.graphml.h.x;

public class ClusteringIOException
extends ClusteringOperationException {
private static final long serialVersionUID = 1L;static final String OP_WRITE="writing clustering to file";
static final String ER_POOL_NOT_EMPTY="clustering has free nodes";

/**
 * Package-private, so only the IO classes create it; the writer passes null for both cursors.
 */
ClusteringIOException(String op,String err,x nc,GYCursor cc){
super(op,err,nc,cc);
}
}
