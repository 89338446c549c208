// Stand-in for the outside library kn.uni.voronoitreemap, written from this project's calls.
package kn.uni.voronoitreemap.datastructure;

import java.util.ArrayList;

import kn.uni.voronoitreemap.j2d.Site;

/**
 * A growable list of sites.
 */
public class OpenList extends ArrayList<Site> {
}
