package de.caldenia.visualization.layout.upwardPlanarity;

import de.caldenia.util.GeneralPair;

import java.util.HashMap;
import java.util.Vector;

import org.calderio.graphml.P.bt;
import org.calderio.graphml.h.d;
import org.calderio.graphml.h.e;
import org.calderio.graphml.h.q;

/**
 * Holds the rule sets built from one graph and its independent paths. Every vector but Rupward
 * stores rules as flat triples, so readers take three entries at a time and each vector's size
 * must stay a multiple of three. Nothing in this class clears the vectors, so calling
 * calculateAllRules again appends to the earlier rules.
 */
public class RuleSets {
	
	/**
	 * One entry per edge, not triples, so printRules does not fit this vector.
	 */
	Vector Rupward = new Vector();
	Vector RTauTran = new Vector();
	Vector RSigma =new Vector();
	Vector RPlanar = new Vector();
	Vector RKappa = new Vector();
	Vector RKappaPlan = new Vector();
	/**
	 * Holds exactly one entry per RKappaPlan triple, in the same order; printKappaRules with part3
	 * pairs the h-th entry with the h-th triple, so every RKappaPlan add must be matched by an add
	 * here.
	 */
	Vector RKappaPlanCommonVertex = new Vector();
	
	
/////////////////////////////////////////////Calculate Rules/////////////////////////////////////////////
	
	void calculateAllRules(bt graph, Vector orderedEdges, d[][] indepPaths, HashMap edgeConflict, HashMap edgePaths){
		
		// Each call fills its own vector, so the order of these calls changes no result. Every
		// conflict lookup below must find an Integer in edgeConflict; a missing pair throws
		// NullPointerException on intValue.
		calculateUpwardRules(graph);
		calculateTauTranRules(graph);
		calculateSigmaRules(graph,edgeConflict);
		calculatePlanarityRules(graph, edgeConflict);
		calculateKappaRules(graph,edgeConflict,indepPaths);
		calculateKappaPlanarityRules(graph, edgeConflict, indepPaths, edgePaths);
	}
	
/////////PRINTING
	
	//for rule vectors holding edge triples
    void printRules(Vector rules){
    	System.out.println();
    	System.out.println("HERE IT STARTS:");
    	System.out.println();
        
        // The bound size()-2 prints only complete triples; a trailing partial group is ignored.
        for (int i=0; i < rules.size()-2; i+=3){
            System.out.println();
            System.out.print(((d)rules.get(i)).toString());
            System.out.print("   ");
            System.out.print(((d)rules.get(i+1)).toString());
            System.out.print("   ");
            System.out.print(((d)rules.get(i+2)).toString());
        }
    }
    
    //for Kappa, KappaPlan
   void printKappaRules(Vector rules, boolean part3){
        
        System.out.println();
        System.out.println("HERE IT STARTS:");
        System.out.println();
        
        // h counts triples, so it indexes the common-vertex vector that runs parallel to the rule
        // triples.
        int h = 0;
        for (int i = 0; i < rules.size()-2; i+=3){
            System.out.println();
            System.out.print(((Integer)rules.get(i)).toString());
            if (part3){
                System.out.print("   ");
                System.out.print(((q)RKappaPlanCommonVertex.get(h)).toString());
                h++;
            }
            System.out.print("   ");
            System.out.print(((Integer)rules.get(i+1)).toString());
            System.out.print("   ");
            System.out.print(((Integer)rules.get(i+2)).toString());
        }        
    }
    
/////////////CALCULATE PROCEDURES for each part
	
    //PART 1.1
    void calculateUpwardRules(bt graph){
        d[] edges = graph.getEdgeArray();
        for (d edge : edges){
            Rupward.addElement(edge);
        }
    }
    
    //PART 1.2
	void calculateTauTranRules(bt graph){
		// Adds every ordered triple of distinct nodes, n(n-1)(n-2) triples in all; 4 nodes give 24
		// triples and 72 entries, so the size grows cubically.
		q[] nodes = graph.getNodeArray();
		for (int i=0;i<nodes.length;i++){
			for (int j=0;j<nodes.length;j++){
				for (int k=0;k<nodes.length;k++){
					if (i!=j && i!=k && j!=k){	
						RTauTran.addElement(nodes[i]);
						RTauTran.addElement(nodes[j]);
						RTauTran.addElement(nodes[k]);
					}
				}
			}
		}        
	}
	
	//PART 2
	void calculateSigmaRules(bt graph, HashMap edgeConflict){
				
		d[] edges = graph.getEdgeArray();        
        int l = edges.length;
		// Visits each unordered edge triple once with i<j<k; fewer than three edges add nothing.
		for (int i=0;i<l-2;i++){
			for (int j=i+1;j<l-1;j++){
				for (int k=j+1;k<l;k++){	
                    // Each edge pair is tested in both directions, d() of one against c() of the
                    // other; all six lookups must be 0 before the triple is accepted.
                    GeneralPair pairSTL0 = new GeneralPair(edges[i].d(),edges[j].c());
					GeneralPair pairSTL1 = new GeneralPair(edges[j].d(),edges[i].c());
					if ( ((Integer)edgeConflict.get(pairSTL0)).intValue() == 0 && ((Integer)edgeConflict.get(pairSTL1)).intValue() == 0){
						GeneralPair pairSTL0a = new GeneralPair(edges[i].d(), edges[k].c());							
						GeneralPair pairSTL1a = new GeneralPair(edges[k].d(), edges[i].c());								
						if ( ((Integer)edgeConflict.get(pairSTL0a)).intValue() == 0 && ((Integer)edgeConflict.get(pairSTL1a)).intValue() == 0){
							GeneralPair pairSTL0b = new GeneralPair(edges[j].d(), edges[k].c());																
							GeneralPair pairSTL1b = new GeneralPair(edges[k].d(), edges[j].c());								
							if ( ((Integer)edgeConflict.get(pairSTL0b)).intValue() == 0 && ((Integer)edgeConflict.get(pairSTL1b)).intValue() == 0){
								addSixSigmaRules(edges[i],edges[j],edges[k]);
							}
						}
					}
					
				}
			}
		}
		
		
		
	}
	    
	/**
	 * Adds all 3! = 6 orderings of the triple, 18 entries per accepted triple, so later lookups
	 * need not search for permutations.
	 */
	void addSixSigmaRules(d a1, d a2, d a3){
				
		RSigma.addElement(a1);
		RSigma.addElement(a2);
		RSigma.addElement(a3);
		
		RSigma.addElement(a1);
		RSigma.addElement(a3);
		RSigma.addElement(a2);
		
		RSigma.addElement(a2);
		RSigma.addElement(a1);
		RSigma.addElement(a3);
		
		RSigma.addElement(a2);
		RSigma.addElement(a3);
		RSigma.addElement(a1);
		
		RSigma.addElement(a3);
		RSigma.addElement(a1);
		RSigma.addElement(a2);
		
		RSigma.addElement(a3);
		RSigma.addElement(a2);
		RSigma.addElement(a1);		
	}
	
	
	//PART 3
	void calculatePlanarityRules(bt graph, HashMap edgeConflict){
			
		q[] nodes = graph.getNodeArray();
			
		for (q node : nodes){
			// A node with fewer than two entries from a() gets an empty pair array and adds no
			// planar rules.
			d[][] comb = calculateCombinations(graph, node);            
			for (d[] c : comb){
				addPlanarRules(c[0], c[1], node, graph, edgeConflict);	
			}            			
		}
		
	}
	
			

    /**
     * For two edges c0, c1 meeting at common, adds (c0, c1, edge) for every edge that avoids
     * common and passes the conflict tests for the pair's shape.
     */
    private void addPlanarRules(d c0, d c1, q common, bt graph, HashMap edgeConflict){

        d[] edges = graph.getEdgeArray();	

		GeneralPair pairSTL0,pairSTL1,pairSTL2,pairSTL3;
		q a;              //node in which no swap happens
		q b;
		q c;
        int part = 0;

		// Part 1 means both edges have the same c(); part 2 means the same d(); part 3 means one
		// edge's d() is the other's c().
		if ( c0.c().equals(c1.c()) ){
			a = common;
			b = c0.d();
			c = c1.d();
            part = 1;
		} else if ( c0.d().equals( c1.d() ) ){
			a = c0.c();
			b = c1.c();
			c = common;
            part = 2;
		} else if ( c0.d().equals( c1.c() ) ) {
			a = c0.c();
			b = common;
			c = c1.d();
            part = 3;
		} else {
			a = c1.c();
			b = common;
			c = c0.d();
            part = 3;
		}	

        // The tests differ by shape: a is always checked against the third edge's d(), c against
        // its c(), and b against c() in part 1, d() in part 2 and both ends in part 3.
        switch (part){
            
        case 1:
            for (int j=0;j<edges.length;j++){
                pairSTL0 = new GeneralPair(edges[j].d(),a);
                pairSTL1 = new GeneralPair(b, edges[j].c());
                pairSTL2 = new GeneralPair(c, edges[j].c());
                // The third edge must not touch common at either end; an edge sharing that vertex
                // is never added as the third member.
                if ( ((Integer)edgeConflict.get(pairSTL0)).intValue() == 0 && ((Integer)edgeConflict.get(pairSTL1)).intValue() == 0 && ((Integer)edgeConflict.get(pairSTL2)).intValue() == 0 && 
                     common.equals(edges[j].c()) == false && common.equals(edges[j].d()) == false){
                    RPlanar.addElement(c0);
                    RPlanar.addElement(c1);
                    RPlanar.addElement(edges[j]);
                }
            }
            
            break;
        case 2:
            for (int j=0;j<edges.length;j++){
                pairSTL0 = new GeneralPair(edges[j].d(),a);
                pairSTL1 = new GeneralPair(edges[j].d(),b);
                pairSTL2 = new GeneralPair(c, edges[j].c());
                if ( ((Integer)edgeConflict.get(pairSTL0)).intValue() == 0 && ((Integer)edgeConflict.get(pairSTL1)).intValue() == 0 && ((Integer)edgeConflict.get(pairSTL2)).intValue() == 0 && 
                     common.equals(edges[j].c()) == false && common.equals(edges[j].d()) == false){
                    RPlanar.addElement(c0);
                    RPlanar.addElement(c1);
                    RPlanar.addElement(edges[j]);
                }
            }
            
            break;
        case 3:
            for (int j=0;j<edges.length;j++){
                pairSTL0 = new GeneralPair(edges[j].d(),a);
                pairSTL1 = new GeneralPair(edges[j].d(),b);
                pairSTL2 = new GeneralPair(b, edges[j].c());
                pairSTL3 = new GeneralPair(c, edges[j].c());
                if ( ((Integer)edgeConflict.get(pairSTL0)).intValue() == 0 && ((Integer)edgeConflict.get(pairSTL1)).intValue() == 0 && ((Integer)edgeConflict.get(pairSTL2)).intValue() == 0 && ((Integer)edgeConflict.get(pairSTL3)).intValue() == 0 && 
                     common.equals(edges[j].c()) == false && common.equals(edges[j].d()) == false){
                    RPlanar.addElement(c0);
                    RPlanar.addElement(c1);
                    RPlanar.addElement(edges[j]);
                }
            }
            
            break;
        }
            
    }
    
    
    
   
    /**
     * Returns every unordered pair of edges seen by the j() cursor, k(k-1)/2 pairs for k = a(); 4
     * gives 6 pairs.
     */
    private d[][] calculateCombinations(bt graph, q node){
                
        // Both arrays are sized from a(), so the cursor must yield exactly a() edges; more
        // overflows commonEdges and fewer leaves null entries in the pairs.
        d[][] comb = new d[node.a() * (node.a() - 1)/2 ] [2];        
         
        //collect the edges at the node, then pair them up
        d[] commonEdges = new d[node.a()];
        int count = 0;
        for (e currentEdge = node.j(); currentEdge.ok(); currentEdge.next()){
            commonEdges[count] = currentEdge.edge();
            count++;
        }
            
        int rw = 0;
        for (int i=0;i<commonEdges.length;i++){
            for (int j=i+1;j<commonEdges.length;j++){
                comb[rw][0] = commonEdges[i];
                comb[rw][1] = commonEdges[j];
                rw++;
            }				
        }
        
        return comb;
            
    }
    
    
    
    //PART 5
    void calculateKappaRules(bt graph, HashMap edgeConflict, d[][] indepPaths){
        
        int m = indepPaths.length;
        // Visits each set of three independent paths once with i<j<k; fewer than three paths add
        // nothing.
        for (int i = 0; i < m-2; i++){
            for (int j = i+1; j < m-1; j++){
                for (int k = j+1; k < m; k++){
                    // Searches for one edge from each of the three paths such that every pair of
                    // them passes the conflict test both ways.
                    loop:
                    for (int p = 0; p < indepPaths[i].length; p++){
                        for (int q = 0; q < indepPaths[j].length; q++){
                            for (int r = 0; r < indepPaths[k].length; r++){
                                GeneralPair pairSTL0a = new GeneralPair(indepPaths[i][p].d(), indepPaths[j][q].c());
                                GeneralPair pairSTL1a = new GeneralPair(indepPaths[j][q].d(), indepPaths[i][p].c());
                                if ( ((Integer)edgeConflict.get(pairSTL0a)).intValue() == 0 && ((Integer)edgeConflict.get(pairSTL1a)).intValue() == 0){
                                    GeneralPair pairSTL0b = new GeneralPair(indepPaths[i][p].d(), indepPaths[k][r].c());							
                                    GeneralPair pairSTL1b = new GeneralPair(indepPaths[k][r].d(), indepPaths[i][p].c());								
                                    if ( ((Integer)edgeConflict.get(pairSTL1b)).intValue() == 0 && ((Integer)edgeConflict.get(pairSTL0b)).intValue() == 0){
                                        GeneralPair pairSTL0c = new GeneralPair(indepPaths[j][q].d(), indepPaths[k][r].c());																
                                        GeneralPair pairSTL1c = new GeneralPair(indepPaths[k][r].d(), indepPaths[j][q].c());								
                                        if ( ((Integer)edgeConflict.get(pairSTL0c)).intValue() == 0 && ((Integer)edgeConflict.get(pairSTL1c)).intValue() == 0){
                                            addSixKappaRules(i,j,k);
                                            // The first such edge triple is enough; the labelled
                                            // break leaves all three edge loops so each path
                                            // triple adds its six rules at most once.
                                            break loop;				
                                        }
                                    }
                                }
                            }
                        }
                    }

                }
            }
        }

    }
            
            
    /**
     * Stores the 0-based path indices as autoboxed Integers, six orderings of three, 18 entries
     * per path triple; printKappaRules reads them back as Integer.
     */
    void addSixKappaRules(int a1,int a2,int a3){
        
        RKappa.addElement(a1);
        RKappa.addElement(a2);
        RKappa.addElement(a3);
        
        RKappa.addElement(a1);
        RKappa.addElement(a3);
        RKappa.addElement(a2);
        
        RKappa.addElement(a2);
        RKappa.addElement(a1);
        RKappa.addElement(a3);
        
        RKappa.addElement(a2);
        RKappa.addElement(a3);
        RKappa.addElement(a1);
        
        RKappa.addElement(a3);
        RKappa.addElement(a1);
        RKappa.addElement(a2);
        
        RKappa.addElement(a3);
        RKappa.addElement(a2);
        RKappa.addElement(a1);		
    }
    
    
    //PART 6
	void calculateKappaPlanarityRules(bt graph, HashMap edgeConflict, d[][] indepPaths, HashMap edgePaths){
        
        q[] nodes = graph.getNodeArray();

		for (q node : nodes){
            
            // Nodes where both c() and b() are nonzero are split into pair rules and triple rules
            // around the two edges that share a path; all other nodes pair every edge as in the
            // planar rules.
            if (node.c() != 0 && node.b() != 0){
                
                d[][][] comb = calculateKappaCombinations(graph, node, edgePaths);
                d[][] comb1 = comb[0];
                d[][] comb2 = comb[1];
                
                for (d[] c : comb1){
                    addKappaPlanarRules(c[0], c[1], node, graph, edgeConflict, edgePaths, indepPaths);	
                }
                
                for (d[] c : comb2){
                    addKappaDoublePlanarRules(c[0], c[1], c[2], node, graph, edgeConflict, edgePaths, indepPaths);	
                }				
            }
            else{
                d[][] comb = calculateCombinations(graph, node);            
                for (d[] c : comb){
                    addKappaPlanarRules(c[0], c[1], node, graph, edgeConflict, edgePaths, indepPaths);	
                }
            }
        }

	}
    
    /**
     * For edges c0, c1 at common, adds at most one rule per independent path p: the first edge of
     * p that passes the shape tests and does not conflict with common in either direction. c0 and
     * c1 must both be keys of edgePaths.
     */
    private void addKappaPlanarRules(d c0, d c1, q common, bt graph, HashMap edgeConflict, HashMap edgePaths, d[][] indepPaths){
        

		GeneralPair pairSTL0,pairSTL1,pairSTL2,pairSTL3;
		q a;              //node in which no swap happens
		q b;
		q c;
        int part = 0;

		if ( c0.c().equals(c1.c()) ){
			a = common;
			b = c0.d();
			c = c1.d();
            part = 1;
		} else if ( c0.d().equals( c1.d() ) ){
			a = c0.c();
			b = c1.c();
			c = common;
            part = 2;
		} else if ( c0.d().equals( c1.c() ) ) {
			a = c0.c();
			b = common;
			c = c1.d();
            part = 3;
		} else {
			a = c1.c();
			b = common;
			c = c0.d();
            part = 3;
		}	

        
       
        //p = index of path from P
        switch (part){
            
        case 1:
            for (int p = 0; p < indepPaths.length; p++){
                boolean doApply = true;
                // Path numbers in edgePaths are 1-based, so index p is compared and stored as p+1;
                // the paths holding c0 or c1 are skipped.
                if (p+1 == ((Integer)edgePaths.get(c0)).intValue() || p+1 == ((Integer)edgePaths.get(c1)).intValue()){
                    doApply = false;
                }
                if (doApply){
                    for (int i=0;i<indepPaths[p].length;i++){
                        pairSTL0 = new GeneralPair(indepPaths[p][i].d(),a);
                        pairSTL1 = new GeneralPair(b, indepPaths[p][i].c());
                        pairSTL2 = new GeneralPair(c, indepPaths[p][i].c());
                        if ( ((Integer)edgeConflict.get(pairSTL0)).intValue() == 0 && ((Integer)edgeConflict.get(pairSTL1)).intValue() == 0 && ((Integer)edgeConflict.get(pairSTL2)).intValue() == 0){
                            // The path edge must not conflict with common in either direction, in
                            // addition to the shape tests on a, b and c.
                            GeneralPair pairSTL0a = new GeneralPair(common, indepPaths[p][i].c());
                            GeneralPair pairSTL0b = new GeneralPair(indepPaths[p][i].d(),common);
                            if (((Integer)edgeConflict.get(pairSTL0a)).intValue() == 0 && ((Integer)edgeConflict.get(pairSTL0b)).intValue() == 0){
                                RKappaPlan.addElement(edgePaths.get(c0));
                                RKappaPlan.addElement(edgePaths.get(c1));
                                RKappaPlan.addElement(p+1);
                                RKappaPlanCommonVertex.addElement(common);
                                // Leaves only the loop over this path's edges, so the search goes
                                // on with the next path.
                                break;
                            }
                        }
                    }                
                }
            }
            break;
        case 2:
            for (int p = 0; p < indepPaths.length; p++){
                boolean doApply = true;
                if (p+1 == ((Integer)edgePaths.get(c0)).intValue() || p+1 == ((Integer)edgePaths.get(c1)).intValue()){
                    doApply = false;
                }
                if (doApply){
                    for (int i=0;i<indepPaths[p].length;i++){
                        pairSTL0 = new GeneralPair(indepPaths[p][i].d(),a);
                        pairSTL1 = new GeneralPair(indepPaths[p][i].d(),b);
                        pairSTL2 = new GeneralPair(c, indepPaths[p][i].c());
                        if ( ((Integer)edgeConflict.get(pairSTL0)).intValue() == 0 && ((Integer)edgeConflict.get(pairSTL1)).intValue() == 0 && ((Integer)edgeConflict.get(pairSTL2)).intValue() == 0){
                            GeneralPair pairSTL0a = new GeneralPair(common, indepPaths[p][i].c());
                            GeneralPair pairSTL0b = new GeneralPair(indepPaths[p][i].d(),common);
                            if (((Integer)edgeConflict.get(pairSTL0a)).intValue() == 0 && ((Integer)edgeConflict.get(pairSTL0b)).intValue() == 0){
                                RKappaPlan.addElement(edgePaths.get(c0));
                                RKappaPlan.addElement(edgePaths.get(c1));
                                RKappaPlan.addElement(p+1);
                                RKappaPlanCommonVertex.addElement(common);
                                break;
                            }
                        }
                    }
                }
            }
            break;
        
        case 3:
            for (int p = 0; p < indepPaths.length; p++){
                boolean doApply = true;
                if (p+1 == ((Integer)edgePaths.get(c0)).intValue() || p+1 == ((Integer)edgePaths.get(c1)).intValue()){
                    doApply = false;
                }
                if (doApply){
                    for (int i=0;i<indepPaths[p].length;i++){
                        pairSTL0 = new GeneralPair(indepPaths[p][i].d(),a);
                        pairSTL1 = new GeneralPair(indepPaths[p][i].d(),b);
                        pairSTL2 = new GeneralPair(b, indepPaths[p][i].c());
                        pairSTL3 = new GeneralPair(c, indepPaths[p][i].c());
                        if ( ((Integer)edgeConflict.get(pairSTL0)).intValue() == 0 && ((Integer)edgeConflict.get(pairSTL1)).intValue() == 0 && ((Integer)edgeConflict.get(pairSTL2)).intValue() == 0 && ((Integer)edgeConflict.get(pairSTL3)).intValue() == 0){
                            GeneralPair pairSTL0a = new GeneralPair(common, indepPaths[p][i].c());
                            GeneralPair pairSTL0b = new GeneralPair(indepPaths[p][i].d(),common);
                            if (((Integer)edgeConflict.get(pairSTL0a)).intValue() == 0 && ((Integer)edgeConflict.get(pairSTL0b)).intValue() == 0){
                                RKappaPlan.addElement(edgePaths.get(c0));
                                RKappaPlan.addElement(edgePaths.get(c1));
                                RKappaPlan.addElement(p+1);
                                RKappaPlanCommonVertex.addElement(common);
                                break;
                            }
                        }
                    }
                }
            }
            break;
        }
    }
    
    
    /**
     * c0 and c1 are the two edges sharing an independent path and c2 is one of the other edges.
     * appIn1 is fresh for each call, so marks only link the two passes of this one triple.
     */
    private void addKappaDoublePlanarRules(d c0, d c1, d c2, q common, bt graph, HashMap edgeConflict, HashMap edgePaths, d[][] indepPaths){
        
        //indicates for each p if it already appeared in the same part
        int[] appIn1 = new int[indepPaths.length];
        
        // Must run first: addRules marks each path that yields a rule for (c0, c2).
        addRules(c0,c2,common,graph,edgeConflict,edgePaths, indepPaths, appIn1);
        // Skips every path already marked, so each path adds at most one rule across the two
        // pairs; swapping these calls would give shared paths to (c1, c2) instead.
        addFurtherRules(c1,c2,common,graph,edgeConflict,edgePaths, indepPaths, appIn1);
        
        
    }


    /**
     * Same rule search as addKappaPlanarRules, but paths with appIn[p] != 0 are left out and
     * nothing is marked.
     */
    void addFurtherRules(d c0, d c1, q common, bt graph, HashMap edgeConflict, HashMap edgePaths, d[][] indepPaths, int[] appIn){

		GeneralPair pairSTL0,pairSTL1,pairSTL2,pairSTL3;
		q a;              //node in which no swap happens
		q b;
		q c;
        int part = 0;

		if ( c0.c().equals(c1.c()) ){
			a = common;
			b = c0.d();
			c = c1.d();
            part = 1;
		} else if ( c0.d().equals( c1.d() ) ){
			a = c0.c();
			b = c1.c();
			c = common;
            part = 2;
		} else if ( c0.d().equals( c1.c() ) ) {
			a = c0.c();
			b = common;
			c = c1.d();
            part = 3;
		} else {
			a = c1.c();
			b = common;
			c = c0.d();
            part = 3;
		}	

        
        switch (part){
            
        case 1:
            for (int p = 0; p < indepPaths.length; p++){
                // A nonzero entry means the earlier pass already added a rule with this path.
                if (appIn[p] == 0){                
                    //skip the paths that c0 or c1 belong to
                    boolean doApply = true;
                    if (p+1 == ((Integer)edgePaths.get(c0)).intValue() || p+1 == ((Integer)edgePaths.get(c1)).intValue()){
                        doApply = false;
                    }
                    if (doApply){
                        for (int i=0;i<indepPaths[p].length;i++){
                            pairSTL0 = new GeneralPair(indepPaths[p][i].d(),a);
                            pairSTL1 = new GeneralPair(b, indepPaths[p][i].c());
                            pairSTL2 = new GeneralPair(c, indepPaths[p][i].c());
                            if ( ((Integer)edgeConflict.get(pairSTL0)).intValue() == 0 && ((Integer)edgeConflict.get(pairSTL1)).intValue() == 0 && ((Integer)edgeConflict.get(pairSTL2)).intValue() == 0){
                                GeneralPair pairSTL0a = new GeneralPair(common, indepPaths[p][i].c());
                                GeneralPair pairSTL0b = new GeneralPair(indepPaths[p][i].d(),common);
                                if (((Integer)edgeConflict.get(pairSTL0a)).intValue() == 0 && ((Integer)edgeConflict.get(pairSTL0b)).intValue() == 0){
                                    RKappaPlan.addElement(edgePaths.get(c0));
                                    RKappaPlan.addElement(edgePaths.get(c1));
                                    RKappaPlan.addElement(p+1);
                                    RKappaPlanCommonVertex.addElement(common);
                                    break;
                                }
                            }
                        }
                    }
                }
            }
            
            break;
        case 2:
            for (int p = 0; p < indepPaths.length; p++){
                if (appIn[p] == 0){
                    //skip the paths that c0 or c1 belong to
                    boolean doApply = true;
                    if (p+1 == ((Integer)edgePaths.get(c0)).intValue() || p+1 == ((Integer)edgePaths.get(c1)).intValue()){
                        doApply = false;
                    }
                    if (doApply){
                        for (int i=0;i<indepPaths[p].length;i++){
                            pairSTL0 = new GeneralPair(indepPaths[p][i].d(),a);
                            pairSTL1 = new GeneralPair(indepPaths[p][i].d(),b);
                            pairSTL2 = new GeneralPair(c, indepPaths[p][i].c());
                            if ( ((Integer)edgeConflict.get(pairSTL0)).intValue() == 0 && ((Integer)edgeConflict.get(pairSTL1)).intValue() == 0 && ((Integer)edgeConflict.get(pairSTL2)).intValue() == 0){
                                GeneralPair pairSTL0a = new GeneralPair(common, indepPaths[p][i].c());
                                GeneralPair pairSTL0b = new GeneralPair(indepPaths[p][i].d(),common);
                                if (((Integer)edgeConflict.get(pairSTL0a)).intValue() == 0 && ((Integer)edgeConflict.get(pairSTL0b)).intValue() == 0){
                                    RKappaPlan.addElement(edgePaths.get(c0));
                                    RKappaPlan.addElement(edgePaths.get(c1));
                                    RKappaPlan.addElement(p+1);
                                    RKappaPlanCommonVertex.addElement(common);
                                    break;

                                }
                            }
                        }
                    }
                }
            }
            
            break;
        case 3:
            for (int p = 0; p < indepPaths.length; p++){
                if (appIn[p] == 0){                
                    //skip the paths that c0 or c1 belong to
                    boolean doApply = true;
                    if (p+1 == ((Integer)edgePaths.get(c0)).intValue() || p+1 == ((Integer)edgePaths.get(c1)).intValue()){
                        doApply = false;
                    }
                    if (doApply){
                        for (int i=0;i<indepPaths[p].length;i++){
                            pairSTL0 = new GeneralPair(indepPaths[p][i].d(),a);
                            pairSTL1 = new GeneralPair(indepPaths[p][i].d(),b);
                            pairSTL2 = new GeneralPair(b, indepPaths[p][i].c());
                            pairSTL3 = new GeneralPair(c, indepPaths[p][i].c());
                            if ( ((Integer)edgeConflict.get(pairSTL0)).intValue() == 0 && ((Integer)edgeConflict.get(pairSTL1)).intValue() == 0 && ((Integer)edgeConflict.get(pairSTL2)).intValue() == 0 && ((Integer)edgeConflict.get(pairSTL3)).intValue() == 0){
                                GeneralPair pairSTL0a = new GeneralPair(common, indepPaths[p][i].c());
                                GeneralPair pairSTL0b = new GeneralPair(indepPaths[p][i].d(),common);
                                if (((Integer)edgeConflict.get(pairSTL0a)).intValue() == 0 && ((Integer)edgeConflict.get(pairSTL0b)).intValue() == 0){
                                    RKappaPlan.addElement(edgePaths.get(c0));
                                    RKappaPlan.addElement(edgePaths.get(c1));
                                    RKappaPlan.addElement(p+1);
                                    RKappaPlanCommonVertex.addElement(common);
                                    break;

                                }
                            }
                        }
                    }
                }
            }
            
            break;
        }
        
    } 
    
    
    
    /**
     * Same rule search as addKappaPlanarRules, but also marks in appIn each path that produced a
     * rule, for addFurtherRules to skip.
     */
    void addRules(d c0, d c1, q common, bt graph, HashMap edgeConflict, HashMap edgePaths, d[][] indepPaths, int[] appIn){

		GeneralPair pairSTL0,pairSTL1,pairSTL2,pairSTL3;
		q a;              //node in which no swap happens
		q b;
		q c;
        int part = 0;

		if ( c0.c().equals(c1.c()) ){
			a = common;
			b = c0.d();
			c = c1.d();
            part = 1;
		} else if ( c0.d().equals( c1.d() ) ){
			a = c0.c();
			b = c1.c();
			c = common;
            part = 2;
		} else if ( c0.d().equals( c1.c() ) ) {
			a = c0.c();
			b = common;
			c = c1.d();
            part = 3;
		} else {
			a = c1.c();
			b = common;
			c = c0.d();
            part = 3;
		}	

       
        //p = index of path from P
        switch (part){
            
        case 1:
            for (int p = 0; p < indepPaths.length; p++){
                boolean doApply = true;
                if (p+1 == ((Integer)edgePaths.get(c0)).intValue() || p+1 == ((Integer)edgePaths.get(c1)).intValue()){
                    doApply = false;
                }
                if (doApply){
                    for (int i=0;i<indepPaths[p].length;i++){
                        pairSTL0 = new GeneralPair(indepPaths[p][i].d(),a);
                        pairSTL1 = new GeneralPair(b, indepPaths[p][i].c());
                        pairSTL2 = new GeneralPair(c, indepPaths[p][i].c());
                        if ( ((Integer)edgeConflict.get(pairSTL0)).intValue() == 0 && ((Integer)edgeConflict.get(pairSTL1)).intValue() == 0 && ((Integer)edgeConflict.get(pairSTL2)).intValue() == 0){
                            GeneralPair pairSTL0a = new GeneralPair(common, indepPaths[p][i].c());
                            GeneralPair pairSTL0b = new GeneralPair(indepPaths[p][i].d(),common);
                            if (((Integer)edgeConflict.get(pairSTL0a)).intValue() == 0 && ((Integer)edgeConflict.get(pairSTL0b)).intValue() == 0){
                                RKappaPlan.addElement(edgePaths.get(c0));
                                RKappaPlan.addElement(edgePaths.get(c1));
                                RKappaPlan.addElement(p+1);
                                RKappaPlanCommonVertex.addElement(common);
                                // The mark is set only after a rule is added, so a path that
                                // failed here stays open for the second pair.
                                appIn[p] = 1;
                                break;
                            }
                        }
                    }                
                }
            }
            break;
        case 2:
            for (int p = 0; p < indepPaths.length; p++){
                boolean doApply = true;
                if (p+1 == ((Integer)edgePaths.get(c0)).intValue() || p+1 == ((Integer)edgePaths.get(c1)).intValue()){
                    doApply = false;
                }
                if (doApply){
                    for (int i=0;i<indepPaths[p].length;i++){
                        pairSTL0 = new GeneralPair(indepPaths[p][i].d(),a);
                        pairSTL1 = new GeneralPair(indepPaths[p][i].d(),b);
                        pairSTL2 = new GeneralPair(c, indepPaths[p][i].c());
                        if ( ((Integer)edgeConflict.get(pairSTL0)).intValue() == 0 && ((Integer)edgeConflict.get(pairSTL1)).intValue() == 0 && ((Integer)edgeConflict.get(pairSTL2)).intValue() == 0){
                            GeneralPair pairSTL0a = new GeneralPair(common, indepPaths[p][i].c());
                            GeneralPair pairSTL0b = new GeneralPair(indepPaths[p][i].d(),common);
                            if (((Integer)edgeConflict.get(pairSTL0a)).intValue() == 0 && ((Integer)edgeConflict.get(pairSTL0b)).intValue() == 0){
                                RKappaPlan.addElement(edgePaths.get(c0));
                                RKappaPlan.addElement(edgePaths.get(c1));
                                RKappaPlan.addElement(p+1);
                                RKappaPlanCommonVertex.addElement(common);
                                appIn[p] = 1;
                                break;
                            }
                        }
                    }
                }
            }
            break;
        
        case 3:
            for (int p = 0; p < indepPaths.length; p++){
                boolean doApply = true;
                if (p+1 == ((Integer)edgePaths.get(c0)).intValue() || p+1 == ((Integer)edgePaths.get(c1)).intValue()){
                    doApply = false;
                }
                if (doApply){
                    for (int i=0;i<indepPaths[p].length;i++){
                        pairSTL0 = new GeneralPair(indepPaths[p][i].d(),a);
                        pairSTL1 = new GeneralPair(indepPaths[p][i].d(),b);
                        pairSTL2 = new GeneralPair(b, indepPaths[p][i].c());
                        pairSTL3 = new GeneralPair(c, indepPaths[p][i].c());
                        if ( ((Integer)edgeConflict.get(pairSTL0)).intValue() == 0 && ((Integer)edgeConflict.get(pairSTL1)).intValue() == 0 && ((Integer)edgeConflict.get(pairSTL2)).intValue() == 0 && ((Integer)edgeConflict.get(pairSTL3)).intValue() == 0){
                            GeneralPair pairSTL0a = new GeneralPair(common, indepPaths[p][i].c());
                            GeneralPair pairSTL0b = new GeneralPair(indepPaths[p][i].d(),common);
                            if (((Integer)edgeConflict.get(pairSTL0a)).intValue() == 0 && ((Integer)edgeConflict.get(pairSTL0b)).intValue() == 0){
                                RKappaPlan.addElement(edgePaths.get(c0));
                                RKappaPlan.addElement(edgePaths.get(c1));
                                RKappaPlan.addElement(p+1);
                                RKappaPlanCommonVertex.addElement(common);
                                appIn[p] = 1;
                                break;
                            }
                        }
                    }
                }
            }
            break;
        }
    } 
    
    
    
    
   
    /**
     * Returns {pairs, triples}. Pairs are drawn only from the a()-2 edges not on the shared path;
     * each triple joins the two shared-path edges with one other edge. For a() = 5 that is 3 other
     * edges, giving 3 pairs and 3 triples. a() below 2 gives a negative array size.
     */
    private d[][][] calculateKappaCombinations(bt graph, q node, HashMap edgePaths){
        /*
         * RULE TYPE I
         * pairs of the edges that do not share an independent path with another edge at the node
         */
        //collect the edges at the node
        d[] commonEdges = new d[node.a()];
        int count1 = 0;
        for (e currentEdge = node.j(); currentEdge.ok(); currentEdge.next()){
            commonEdges[count1] = currentEdge.edge();
            count1++;
        }
        
        //sameIndPathEdges always has two entries - one could have also included an array with arbitrary number of entries, but this is not needed here
        int[] sameIndPathEdges = getEdgesInSameIndepPath(commonEdges,edgePaths);
        d[][] comb1;
        
        // (a()-2)(a()-3)/2 is the number of unordered pairs among the a()-2 other edges; a() of 2
        // or 3 gives no pairs.
        comb1 = new d[(node.a() - 2) * (node.a() - 3)/2][2];
        
        
        //all other edges ([comb][2])
        d[] separateEdges = new d[node.a() - 2];
        int som = 0;
        for (int i = 0; i < commonEdges.length; i++){
            if (i != sameIndPathEdges[0] && i != sameIndPathEdges[1]){
                separateEdges[som] = commonEdges[i];
                som++;
            }
        }
        int rw = 0;
        for (int i=0;i<separateEdges.length;i++){
            for (int j=i+1;j<separateEdges.length;j++){
                comb1[rw][0] = separateEdges[i];
                comb1[rw][1] = separateEdges[j];
                rw++;
            }				
        }
        
        /*
         * RULE TYPE II
         * the two edges sharing an independent path, combined with each other edge
         */
        d[][] comb2 = new d[node.a() - 2][3];
        int count = 0;
        for (d e: separateEdges){
            comb2[count] = new d[]{commonEdges[sameIndPathEdges[0]],commonEdges[sameIndPathEdges[1]],e};
            count++;
        }
        
       
        return new d[][][]{comb1,comb2};
            
    }
    
    /**
     * Returns the positions of a pair of edges whose edgePaths values are equal. If
     * several pairs match, the last one in scan order wins; if none match, the result is {0, 0}.
     */
    int[] getEdgesInSameIndepPath(d[] edgeSet, HashMap edgePaths){
        
        int[] returnValue = new int[2];
        for (int i = 0; i < edgeSet.length-1; i++){
            for (int j = i+1; j < edgeSet.length; j++){
                if (edgePaths.get(edgeSet[i]) == null ? edgePaths.get(edgeSet[j]) == null : edgePaths.get(edgeSet[i]).equals(edgePaths.get(edgeSet[j]))){
                    returnValue[0] = i;
                    returnValue[1] = j;
                }
            }
        }
        return returnValue;
    }
    
	
}
