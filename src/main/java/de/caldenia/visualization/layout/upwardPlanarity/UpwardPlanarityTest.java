package de.caldenia.visualization.layout.upwardPlanarity;

import de.caldenia.base.Mediator;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Vector;

import org.calderio.graphml.P.bt;
import org.calderio.graphml.planarity.j;
import org.calderio.graphml.h.d;
import org.calderio.graphml.h.q;
import org.calderio.graphml.multistage.Y;
import org.calderio.graphml.multistage.ag;
import org.sat4j.core.VecInt;
import org.sat4j.minisat.SolverFactory;
import org.sat4j.specs.ContradictionException;
import org.sat4j.specs.IProblem;
import org.sat4j.specs.ISolver;
import org.sat4j.specs.TimeoutException;

/**
 * <p>
 * Title: UpwardPlanarityTest
 * </p>
 *
 * <p>
 * Description: tests a graph for upward planarity with SAT formulations
 * and appends the results to a CSV file
 * </p>
 *
 */
public class UpwardPlanarityTest implements ag {

    public UpwardPlanarityTest() {
	
    }
   
    /**
     * returns true if the graph is connected and planar
     */
    @Override
    public boolean canLayout(Y graph) {
    	// A graph that is not a bt fails here with a ClassCastException.
    	bt gr = (bt)graph;
    	bt toCheck = new bt(gr); 
    	
    	 int verticesAmount = 1; 
    	
    	return checkConPl(toCheck);
    }

    /**
	 * Directs the edges, computes the rule sets before and after the preprocessing,
	 * runs both SAT formulations and appends the results to the CSV file.
	 * @param graph
	 */
	@Override
	public void doLayout(Y graph) {
		bt gr = (bt) graph;
		int verticesAmount = 1;
		
		// direct each edge in correct direction
		directEdgesToDAG(gr);
			
		// Calculate R Matrix
		ReachabilityMatrix r = new ReachabilityMatrix();
		// gr has already been reoriented by directEdgesToDAG, and R and everything below depend on
		// those directions.
		r.calculateRMatrix(gr);
		HashMap R = r.R;

		// Calculate the set of independent Paths, the corresponding null tupel
		// map and the array containing the independent paths
		IndependentPaths indepPaths = new IndependentPaths();
		// Called in this order; C and indepPaths are read only after the calls that fill them.
		indepPaths.modifiedDFS(gr);
		indepPaths.calculateHashMapForEdgesToIndepPathMatching();
		HashMap pathColors = indepPaths.C;
		indepPaths.calculateArrayOfIndependentPaths();
		d[][] paths = indepPaths.indepPaths;
		indepPaths.colorIndependentPaths(gr);

		// Calculate the Set N_G and N_KappaG
		NGandNKG nG = new NGandNKG();
		nG.calculateNG(gr, R);
		nG.calculateNKG(gr, R, pathColors);
		Vector NG = nG.NG;

		// Calculate the RuleSets
		RuleSets rules = new RuleSets();
		rules.calculateAllRules(gr, NG, paths, R, pathColors);
		
		FastPreprocessing preEmbed = new FastPreprocessing();
        long startTime = System.currentTimeMillis();
        // Preprocessing changes gr itself, which is why R, the paths and the rules are built a
        // second time below. The first set only feeds the trailing CSV columns.
        preEmbed.excecutePreprocessing(gr);
        long endTime = System.currentTimeMillis();
        long runTimePre = endTime - startTime;
        boolean abbruch = false;
        // With one node or none left, no SAT run happens and no CSV row is written.
        if (gr.nodeCount() <= 1) {
        	System.out.println("Preprocessing reduced the graph to an isolated vertex => it is upward planar.");
        	abbruch = true;
        } 
        if (abbruch == false) {
        //ab hier alles nochmal neu berechnen

        // Calculate R Matrix
		ReachabilityMatrix R2 = new ReachabilityMatrix();
		R2.calculateRMatrix(gr);
		HashMap R3 = R2.R;

		// Calculate the set of independent Paths, the corresponding null tupel
		// map and the array containing the independent paths
		IndependentPaths indepPaths2 = new IndependentPaths();
		indepPaths2.modifiedDFS(gr);
		indepPaths2.calculateHashMapForEdgesToIndepPathMatching();
		HashMap pathColors2 = indepPaths2.C;
		indepPaths2.calculateArrayOfIndependentPaths();
		d[][] paths2 = indepPaths2.indepPaths;
		indepPaths2.colorIndependentPaths(gr);

		// Calculate the Set N_G and N_KappaG
		NGandNKG nG2 = new NGandNKG();
		nG2.calculateNG(gr, R3);
		nG2.calculateNKG(gr, R3, pathColors2);
		Vector NG2 = nG2.NG;

		// Calculate the RuleSets
		RuleSets rules2 = new RuleSets();
		rules2.calculateAllRules(gr, NG2, paths2, R3, pathColors2); 
		
		// Number of unordered pairs, k(k-1)/2; for example, 5 edges give 10 variables. k*(k-1)
		// overflows int once k reaches 46342.
		int lvEdges = gr.edgeCount()*(gr.edgeCount()-1) / 2;
		int lvVertices = gr.nodeCount() *(gr.nodeCount()-1) / 2;
		int lvPaths = paths2.length * (paths2.length - 1) / 2;
		// lcVariables (vertex and edge pairs) sizes the common formulation, and lvcVariables
		// (vertex and path pairs) sizes the path formulation. Each must match the range its
		// variable function produces.
		int lcVariables = lvVertices + lvEdges; 
		int lvcVariables = lvVertices + lvPaths;
		
		// Clauses-Amount
		int lcClauses = rules2.Rupward.size() + rules2.RTauTran.size() / 3 + rules2.RSigma.size() / 3 + 2 * rules2.RPlanar.size() / 3;
		int lvcClauses =  rules2.Rupward.size() + rules2.RTauTran.size() / 3 + rules2.RKappa.size() / 3 + 2 * rules2.RKappaPlan.size() / 3;

		long[] ausgabe2 = executeSatSolver(lcVariables, lcClauses, rules2.Rupward, rules2.RTauTran, rules2.RSigma, rules2.RPlanar, rules2.RKappaPlanCommonVertex, gr );
		// Index 1 is the solve time in milliseconds; index 0 is 1 when the formula is satisfiable.
		long varCommonSat = ausgabe2[1];
		boolean isUpward = false;
		if (ausgabe2[0] == 1) {
			isUpward = true;
		}
		
		long[] ausgabe3 = executeSatSolverKappa(lvcVariables, lvcClauses, rules2.Rupward, rules2.RTauTran, rules2.RKappa, rules2.RKappaPlan, rules2.RKappaPlanCommonVertex, gr, paths2);
		
		long varSat = ausgabe3[1];
		boolean isVarUpward = false;
		if (ausgabe3[0] == 1) {
			isVarUpward = true;
		}
		
		
		if (ausgabe2[0] < 0 || ausgabe3[0] < 0) return;
		try {
		      // The relative name is resolved against the working directory, and the true flag
		      // appends one row per run.
		      PrintWriter out1 = new PrintWriter(new FileWriter(
		          new File("resultate.csv"), true));
		      
		      // The row is labelled with the active network's name, read from the Mediator at
		      // write time.
		      String aktuellerName = Mediator.getInstance().getBundle(Mediator.getInstance().getActiveNetwork()).getNetworkName();
		      // The columns after runTimePre come from the first pass, that is, from the graph
		      // before preprocessing.
		      out1.println(aktuellerName + ";" + gr.E() +";" + gr.N() + ";" +rules2.Rupward.size() + ";" +rules2.RTauTran.size()/3 + ";" +isUpward + ";" + varCommonSat + ";" +rules2.RSigma.size()/3 +";" +rules2.RPlanar.size()/3 +";" +isVarUpward + ";" +varSat +";" + rules2.RKappa.size()/3 + ";" + rules2.RKappaPlan.size()/3 + ";" + runTimePre + ";" + indepPaths.independentPaths.length + ";"+ r.nodeAmount + ";" + rules.Rupward.size() + ";" +rules.RTauTran.size()/3 + ";" +rules.RSigma.size()/3 + ";" +rules.RPlanar.size()/3);
		      out1.close();
		      
		      
		    } catch (IOException e1) {
		      e1.printStackTrace();
		    }
        }
	}
	
	/**
	 * Rule vectors are divided by 3 because they hold flat triples, and NG and NKG by 2 because
	 * they hold flat pairs.
	 */
	private void printStatistics(bt gr, RuleSets rules2, NGandNKG nG2){
        int gSizeV = gr.nodeCount();
        int gSizeE = gr.edgeCount();
        
        System.out.println("Graph Statistics:   #V = " + gSizeV + "   #E = " + gSizeE);
        System.out.println();
        System.out.println("Rule-Sets Statistics:");
        System.out.println();
        
        // Upward Planar Embedment
        System.out.print("Upward rules:\t\t\t");
        System.out.printf("%8d", rules2.Rupward.size());
        System.out.println();
        // Transitivity
        System.out.print("TAU Transitivity rules:\t\t");
        System.out.printf("%8d",( rules2.RTauTran.size() / 3));
        System.out.println();
        System.out.println();
        System.out.print("KAPPA Transitivity rules:\t");
        System.out.printf("%8d", (rules2.RKappa.size() / 3));
        System.out.print("\tSIGMA Transitivity rules:\t");
        System.out.printf("%8d", (rules2.RSigma.size() / 3));
        System.out.println();
        // Planarity
        System.out.print("KAPPA Planarity rules:\t\t");
        System.out.printf("%8d", (rules2.RKappaPlan.size() / 3));
        System.out.print("\tPlanarity rules:\t\t");
        System.out.printf("%8d", (rules2.RPlanar.size() / 3));
      
        System.out.println();
        System.out.println();
        System.out.print("N_Kappa(G) cardinality:\t\t");
        System.out.printf("%8d", (nG2.NKG.size()/2));
        System.out.print("\tN(G) cardinality:\t\t");
        System.out.printf("%8d", (nG2.NG.size()/2));
        System.out.println();
        System.out.println();
        System.out.println();

    }
	
	/*-------------execute Methods--------------------------------*/
	
	// called by doLayout
		private long[] executeSatSolverKappa(int vars ,int clauses ,Vector rupward , Vector tautran, Vector kappa, Vector kappaPlan, Vector kappaPlanCommon, bt gr, d[] [] independentPaths){
			
			// Array to store return values(0 if isSatisfiable(true/false), 1 for runtime)
			long[] r = new long[2];			
			
			// Rupward in Array umspeichern
			d[] rup = new d[rupward.size()];
	        rupward.toArray(rup);
	        
	        // RTauTran in Array umspeichern
	        q[] nTauTran = new q[tautran.size()];
	        tautran.toArray(nTauTran);
	        
	        // RKappa in Array umspeichern
	        Integer[] kappa1 = new Integer[kappa.size()];
	        kappa.toArray(kappa1);
	        
	        // RKappaPlan in Array umspeichern
	        Integer[] kappaPlan1 = new Integer[kappaPlan.size()];
	        kappaPlan.toArray(kappaPlan1);
	        
	        // RPlanarCommon in Array umspeichern
	        q[] kappaPlanCommon1 = new q[kappaPlanCommon.size()];
	        kappaPlanCommon.toArray(kappaPlanCommon1);

		// initial variables and numbers
		int totalVars = vars;
        int totalClauses = clauses;
        
        ISolver solver = SolverFactory.newDefault();
        // newVar declares the highest variable number, so every value from getVariableKappa must
        // stay within vars. The clause count is only a sizing hint.
        solver.newVar(totalVars);
        solver.setExpectedNumberOfClauses(totalClauses);
        
        //Upward Planar Rules
        d currentEdge;
        int currentVariable;
        for (int i = 0;i< rup.length;i++) {
            currentEdge = rup[i]; // get the edge
            
            // getVariableKappa counts from 1, as SAT4J variables do, so every value handed to it
            // is shifted by one.
            currentVariable = getVariableKappa(currentEdge.c().d()+1, currentEdge.d().d()+1, gr.nodeCount(), independentPaths, true);
            
            // Unit clause: forces the variable for this pair to the sign getVariableKappa returns.
            int [] currentClause = new int[] {currentVariable};
            try {
                solver.addClause(new VecInt(currentClause));
            } catch (ContradictionException e) {
                // The contradiction is printed and the formula is reported as unsatisfiable.
                e.printStackTrace();
                return r;
            }
        }
        
        // register new transitivity rules to the variables
        int uTauTran, vTauTran, wTauTran; 
        int var1TauTran, var2TauTran, var3TauTran, var4TauTran;
        // Rule vectors are flat triples. A length that is not a multiple of 3 makes i+1 or i+2 run
        // past the end.
        for (int i = 0;i< nTauTran.length;i=i+3) {
            uTauTran = nTauTran[i].d()+1;
            vTauTran = nTauTran[i+1].d()+1;
            wTauTran = nTauTran[i+2].d()+1;
            // var für Kappa
            // uv
            var1TauTran = -1*getVariableKappa(uTauTran, vTauTran, gr.nodeCount(), independentPaths, true);
            // vw
            var2TauTran = -1*getVariableKappa(vTauTran, wTauTran, gr.nodeCount(), independentPaths, true);
            // uw
            var3TauTran = getVariableKappa(uTauTran, wTauTran, gr.nodeCount(), independentPaths, true);

           
            int [] us = new int[] {var1TauTran,var2TauTran,var3TauTran}; // set the us Array
            try {
                solver.addClause(new VecInt(us));
            } catch (ContradictionException e) {
                e.printStackTrace();
                return r;
            }
            
        }
        
        //---------------------  dinstinct kappa rules ----------------------------------------------
        // register negative transitivity rules for kappa
        for (int i = 0;i< kappa1.length;i=i+3) {
            // get the three path numbers
        
            uTauTran = kappa1[i].intValue() + 1;
            vTauTran = kappa1[i+1].intValue() + 1;
            wTauTran = kappa1[i+2].intValue() + 1;
            // var für Kappa
            // uv
            var1TauTran = -1*getVariableKappa(uTauTran, vTauTran, gr.nodeCount(), independentPaths, false);
            // vw
            var2TauTran = -1*getVariableKappa(vTauTran, wTauTran, gr.nodeCount(), independentPaths, false);
            // uw
            var3TauTran = getVariableKappa(uTauTran, wTauTran, gr.nodeCount(), independentPaths, false);
            
            // Same clause shape, over path-pair variables. kappa stores path numbers counting from
            // 0, hence the +1.
            int [] iset = new int[] {var1TauTran,var2TauTran,var3TauTran}; // set the iset Array
            try {
                solver.addClause(new VecInt(iset));
            } catch (ContradictionException e) {
                e.printStackTrace();
                return r;
            }
            
        }
        //---------------------  dinstinct kappa rules end ---------------------------
        
        
//      register planarity rules 
        
        int commonVertexIndex= 0;
        
        for (int i = 0;i< kappaPlan1.length;i=i+3) {
        	// kappaPlan path numbers count from 1 (note the -1 when indexing independentPaths), so
        	// p, q and t below are used unshifted.
        	int independentPathNo	= kappaPlan1[(i) + 2 ]; // the last entry of the original pair
	        // get the last node of the independet path 
	        int independentPathLength = independentPaths[independentPathNo - 1].length;
	        uTauTran = independentPaths[independentPathNo - 1][independentPathLength-1].c().d() + 1;
	        // get the commonVertex of the two edges
	        vTauTran = kappaPlanCommon1[commonVertexIndex].d()+1;
	        // kappaPlanCommon holds one entry per triple of kappaPlan, taken in order. This
	        // counter keeps the two aligned.
	        commonVertexIndex++;
	        // get the first node of the independent Path 
	        wTauTran = independentPaths[independentPathNo - 1][0].d().d() + 1;
	        // create the two rules for each pair
	        int p = kappaPlan1[(i) + 0 ];
	        int q = kappaPlan1[(i) + 1 ];
	        int t = kappaPlan1[(i) + 2 ]; // path number
	        
            var1TauTran = -1*getVariableKappa(uTauTran, vTauTran, gr.nodeCount(), independentPaths, true); //uv
            var2TauTran = -1*getVariableKappa(vTauTran, wTauTran, gr.nodeCount(), independentPaths, true); //vw
            var3TauTran = getVariableKappa(p, t, gr.nodeCount(), independentPaths, false);
            var4TauTran = getVariableKappa(q, t, gr.nodeCount(), independentPaths, false);
            // Same pair of clauses as in executeSatSolver: when (u,v) and (v,w) hold, the path
            // variables (p,t) and (q,t) must be equal.
            int [] exceptCase1 = new int[] {var1TauTran, var2TauTran, -1*var3TauTran, var4TauTran};
            int [] exceptCase2 = new int[] {var1TauTran, var2TauTran, var3TauTran, -1*var4TauTran};
            
            try {
                solver.addClause(new VecInt(exceptCase1));
                solver.addClause(new VecInt(exceptCase2));
            } catch (ContradictionException e) {
                e.printStackTrace();
                return r;
            }
        }
        
        //---------- satisfiability check-------------
        IProblem problem = solver;
        // Only the solve is timed; building the clauses is not part of r[1].
        long startTime = System.currentTimeMillis();
        try {
	        if (problem.isSatisfiable()) {
	        	r[0] = 1;
	        }
	        else {
	        	r[0] = 0;
	        }
        } catch (TimeoutException e1) {
            // On timeout r[0] is set to -1, so a timeout is not reported like an unsatisfiable
            // formula.
            e1.printStackTrace();
            r[0] = -1;
        }
        long endTime = System.currentTimeMillis();
        r[1] = endTime - startTime;
        
        return r;
	}
		
        /**
         * Same numbering as getVariable, but the second block counts independent paths instead of
         * edges. With 4 vertices and 3 paths, the path pairs are 7, 8 and 9. This must agree with
         * lvcVariables in doLayout, which declares exactly that many variables.
         */
        private int getVariableKappa(int u, int v, int vertices, d[] [] independentPaths, boolean first){
            
            boolean reflexiv = true;
            int result; 
            int vertexVar;
            int edgeVar;
           
            
            int independentPathsN = independentPaths.length;
            // calculate maximal Edges
            int maxEdges = (vertices) * (vertices - 1) / 2 ;
            
            if (first) {
	            // Vertex - Vertex Variables
	            if (u < v ) {
	            	vertexVar = u;
	            	vertexVar = vertexVar*(vertexVar - (2*vertices - 1));
	            	vertexVar = vertexVar - 2 * (v - vertices);
	            	vertexVar = -1*vertexVar / 2;
	            	result = vertexVar;
	            }
	            else {
	            	vertexVar = v;
	            	vertexVar = vertexVar*(vertexVar - (2*vertices - 1));
	            	vertexVar = vertexVar - 2 * (u - vertices);
	            	vertexVar = -1*vertexVar / 2;
	            	result = -1*vertexVar;
	            }
            }
            else {
            	// Path - Path Variables
	            if (u < v ) {
	            	edgeVar = u;
	            	edgeVar = (maxEdges * 2) - (edgeVar*edgeVar);
	            	edgeVar = edgeVar + u*(2*independentPathsN - 1);
	            	edgeVar = edgeVar + 2*(v - independentPathsN);
	            	edgeVar = edgeVar / 2;
	            	result = edgeVar;
	            }
	            else {
	            	edgeVar = v;
	            	edgeVar = (maxEdges * 2) - (edgeVar*edgeVar);
	            	edgeVar = edgeVar + v*(2*independentPathsN - 1);
	            	edgeVar = edgeVar + 2*(u - independentPathsN);
	            	edgeVar = edgeVar / 2;
	            	result = -1* edgeVar;
	            }
            	
            }
            
            return result;
        }

	
	private long[] executeSatSolver(int vars ,int clauses ,Vector rupward , Vector tautran, Vector sigma, Vector planar, Vector planarCommon, bt gr ){
		
		// Array to store return values(0 if isSatisfiable(true/false), 1 for runtime)
		long[] r = new long[2];
		
		// Rupward in Array umspeichern
		d[] rup = new d[rupward.size()];
        rupward.toArray(rup);
        
        // RTauTran in Array umspeichern
        q[] nTauTran = new q[tautran.size()];
        tautran.toArray(nTauTran);
        
        // RSigma in Array umspeichern
        d[] sig = new d[sigma.size()];
        sigma.toArray(sig);
        
        // RPlanar in Array umspeichern
        d[] plan = new d[planar.size()];
        planar.toArray(plan);

//      initial variables and numbers
		int totalVars = vars;
        int totalClauses = clauses;
        
        ISolver solver = SolverFactory.newDefault();
        solver.newVar(totalVars);
        solver.setExpectedNumberOfClauses(totalClauses);
        
        //Upward Planar Rules
        d currentEdge;
        int currentVariable;
        for (int i = 0;i< rup.length;i++) {
            currentEdge = rup[i]; // get the edge
            
            currentVariable = getVariable(currentEdge.c().d()+1, currentEdge.d().d()+1, gr.nodeCount(), gr.edgeCount(), true);
            
            int [] us = new int[] {currentVariable}; // set the us Array
            try {
                solver.addClause(new VecInt(us));
            } catch (ContradictionException e) {
                e.printStackTrace();
                return r;
            }
        }
        
        // register transitivity rules
        int uTauTran, vTauTran, wTauTran; 
        int var1TauTran, var2TauTran, var3TauTran, var4TauTran;
        for (int i = 0;i< nTauTran.length;i=i+3) {
            uTauTran = nTauTran[i].d()+1;
            vTauTran = nTauTran[i+1].d()+1;
            wTauTran = nTauTran[i+2].d()+1;
            
            var1TauTran = -1*getVariable(uTauTran, vTauTran, gr.nodeCount(), gr.edgeCount(), true);
            var2TauTran = -1*getVariable(vTauTran, wTauTran, gr.nodeCount(), gr.edgeCount(), true);
            var3TauTran = getVariable(uTauTran, wTauTran, gr.nodeCount(), gr.edgeCount(), true);
            
            // The clause (not uv or not vw or uw) means that uv and vw together force uw:
            // transitivity of the vertex-pair variables.
            int [] us = new int[] {var1TauTran,var2TauTran,var3TauTran}; // set the us Array
            try {
                solver.addClause(new VecInt(us));
            } catch (ContradictionException e) {
                e.printStackTrace();
                return r;
            }
            
        }
        
        // register negative rules
        for (int i = 0;i< sig.length;i=i+3) {
            uTauTran = sig[i].b()+1;
            vTauTran = sig[i+1].b()+1;
            wTauTran = sig[i+2].b()+1;
           
            var1TauTran = -1*getVariable(uTauTran, vTauTran, gr.nodeCount(), gr.edgeCount(), false);
            var2TauTran = -1*getVariable(vTauTran, wTauTran, gr.nodeCount(), gr.edgeCount(), false);
            var3TauTran = getVariable(uTauTran, wTauTran, gr.nodeCount(), gr.edgeCount(), false);
            
            
            // Same transitivity clause, here over edge-pair variables built from each triple in
            // RSigma.
            int [] iset = new int[] {var1TauTran,var2TauTran,var3TauTran}; // set the iset Array
            try {
                solver.addClause(new VecInt(iset));
            } catch (ContradictionException e) {
                e.printStackTrace();
                return r;
            }
            
        }
        
//      register planarity rules 
        for (int i = 0;i< plan.length;i=i+3) {
            uTauTran = plan[(i) + 2 ].c().d() + 1;// get the last vertex of the edge code other than zero
            vTauTran = getCommonVertexIndex(plan[i], plan[i+1]) + 1; // get the common vertex of the two edges
            wTauTran = plan[(i) + 2 ].d().d() + 1; // get the first vertex of the edge code
            // create the two rules for each pair
            int p = plan[(i) + 0 ].b()+ 1; // get number of the edge
            int q = plan[(i) + 1 ].b() + 1; // get number of the edge
            int t = plan[(i) + 2 ].b() + 1; // get number of the edge
           
            var1TauTran = -1*getVariable(uTauTran, vTauTran, gr.nodeCount(), gr.edgeCount(), true); //uv
            var2TauTran = -1*getVariable(vTauTran, wTauTran, gr.nodeCount(), gr.edgeCount(), true); //vw
            var3TauTran = getVariable(p, t, gr.nodeCount(), gr.edgeCount(), false);
            var4TauTran = getVariable(q, t, gr.nodeCount(), gr.edgeCount(), false);
            // Together the two clauses say that if variables (u,v) and (v,w) are both true, then
            // (p,t) and (q,t) must be equal.
            int [] exceptCase1 = new int[] {var1TauTran, var2TauTran, -1*var3TauTran, var4TauTran};
            int [] exceptCase2 = new int[] {var1TauTran, var2TauTran, var3TauTran, -1*var4TauTran};
            
            
            try {
                solver.addClause(new VecInt(exceptCase1));
                solver.addClause(new VecInt(exceptCase2));
            } catch (ContradictionException e) {
                e.printStackTrace();
                return r;
            }
        }
        
//      ---------- satisfiability check-------------
        IProblem problem = solver;
        long startTime = System.currentTimeMillis();
        try {
	        if (problem.isSatisfiable()) {
	        	r[0] = 1;
	        }
	        else {
	        	r[0] = 0;
	        }
        } catch (TimeoutException e1) {
            // On timeout r[0] is set to -1 and is not reported like an unsatisfiable formula.
            e1.printStackTrace();
            r[0] = -1;
        }
        long endTime = System.currentTimeMillis();
        r[1] = endTime - startTime;
        
        return r;
	}
        /**
         * If one.c() matches neither two.c() nor two.d(), one.d().d() is returned without any
         * further check.
         */
        private int getCommonVertexIndex(d one, d two) {
            int result;
            if (one.c().equals(two.c())) {
                result =  one.c().d();
            }
            else if (one.c().equals(two.d())) {
                result =  one.c().d();
            }
            else {
                result = one.d().d();
            }
            
            return result;
        }

        /**
         * Maps an unordered pair of 1-based numbers to one SAT variable. The sign says which way
         * round the pair was given, so (v,u) yields the negation of (u,v). Vertex pairs take 1 to
         * n(n-1)/2 in lexicographic order. With 4 vertices, (1,2)=1, (1,3)=2, (1,4)=3, (2,3)=4,
         * (2,4)=5 and (3,4)=6. The numbering covers only pairs with u != v.
         */
        private int getVariable(int u, int v, int vertices, int edges, boolean first){
            
            boolean reflexiv = true;
            int result; 
            int vertexVar;
            int edgeVar;

            // calculate maximal Edges
            int maxEdges = (vertices) * (vertices - 1) / 2 ;
            
            if (first) {
	            // Vertex - Vertex Variables
	            if (u < v ) {
	            	vertexVar = u;
	            	vertexVar = vertexVar*(vertexVar - (2*vertices - 1));
	            	vertexVar = vertexVar - 2 * (v - vertices);
	            	// u*(u-(2n-1)) is always even, since u and 2n-1-u differ in parity, so the
	            	// halving is exact. The sum is negative, hence the sign flip.
	            	vertexVar = -1*vertexVar / 2;
	            	result = vertexVar;
	            }
	            else {
	            	vertexVar = v;
	            	vertexVar = vertexVar*(vertexVar - (2*vertices - 1));
	            	vertexVar = vertexVar - 2 * (u - vertices);
	            	vertexVar = -1*vertexVar / 2;
	            	result = -1*vertexVar;
	            }
            }
            else {
            	// Edge - Edge Variables
	            if (u < v ) {
	            	// Edge pairs continue after the last vertex variable, starting at maxEdges+1.
	            	// With 4 vertices and 3 edges, (1,2)=7, (1,3)=8 and (2,3)=9. The top value is
	            	// maxEdges + edges(edges-1)/2, which is what doLayout passes as vars.
	            	edgeVar = u;
	            	edgeVar = (maxEdges * 2) - (edgeVar*edgeVar);
	            	edgeVar = edgeVar + u*(2*edges - 1);
	            	edgeVar = edgeVar + 2*(v - edges);
	            	edgeVar = edgeVar / 2;
	            	result = edgeVar;
	            }
	            else {
	            	edgeVar = v;
	            	edgeVar = (maxEdges * 2) - (edgeVar*edgeVar);
	            	edgeVar = edgeVar + v*(2*edges - 1);
	            	edgeVar = edgeVar + 2*(u - edges);
	            	edgeVar = edgeVar / 2;
	            	result = -1* edgeVar;
	            }
            	
            }
            
            return result;
        }
	
	/**
	 * Checks connectivity, planarity and acyclicity condition for graph
	 * @param graph
	 * @return true if all conditions hold
	 */
	public boolean checkConPlDAG(bt graph) {
		// Checks stop at the first failing condition, and only that one is printed.
		boolean upwardPlanar = false;
		// check connectivity
		if(j.d(graph) == false) {
			System.out.println("Graph is not connected.");
		}
		else {
			// check planarity
			if (j.c(graph) == false) {
				System.out.println("Graph is not planar.");
			}
			else {
				// check acyclic
				if (j.a(graph) == false){
					System.out.println("Graph is not acyclic.");
				}
				else{ upwardPlanar = true;
				}
			}
		}
		return upwardPlanar;
	}
	
	
	/**
	 * Checks connectivity and planarity condition for graph
	 * @param graph
	 * @return true if both conditions hold
	 */
	public boolean checkConPl(bt graph) {
		boolean upwardPlanar = false;
		// check connectivity
		if(j.d(graph) == false) {
			System.out.println("Graph is not connected.");
		}
		else {
			// check planarity
			if (j.c(graph) == false) {
				System.out.println("Graph is not planar.");
			}
			else{
                upwardPlanar = true;
			}
		}
		return upwardPlanar;
	}

	
	/**
	 * Assures, that all edges direct from the vertex with lower index to the one with higher index
	 * @param graph
	 */
	public void directEdgesToDAG(bt graph) {
		// The for-each reads the edge array once, so reversing edges inside the loop does not
		// change what is iterated.
		for (d edge: graph.getEdgeArray()) {
			if (edge.c().d() > edge.d().d()) {
				graph.reverseEdge(edge);
			}
		}
	}
	
}
