/*
 * Replaces the per-point update of StressCore with a global step that solves two sparse linear
 * systems per iteration, one per axis: L·x = LX·x_prev. L is a weighted Laplacian of the merged
 * terms, and LX also depends on current distances. getAdjTermList first turns the stress terms
 * into one sorted, deduplicated neighbour row per point, and both matrices are built from those
 * rows. The solver's result goes through updatePos, so axis locks still apply; the loop,
 * projections and termination are inherited.
 */
package de.caldenia.visualization.layout.stress;

import de.caldenia.util.math.ConjugateGradientSolver;
import de.caldenia.util.math.DoubleMatrix2D;
import de.caldenia.util.math.LinearAlgebra;
import de.caldenia.util.math.LinearAlgebraException;
import de.caldenia.util.math.MutableDoubleMatrix2D;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public class StressCoreLinearSystem extends StressCore {
	
	@Override
	public void setUpdateStyle(UPDATE_STYLE updateStyle) {
		// Rejected because the solver produces all coordinates at once.
		if (updateStyle == UPDATE_STYLE.SERIAL)
			throw new IllegalArgumentException("serial update not supported by linear system solver for stress");
		super.setUpdateStyle(updateStyle);
	}
			
	@Override
	public List nextIteration() {
		P2D[] newPos=null;
		// Positions are written only in PARALLEL style. The inherited constructor sets SERIAL, so
		// setUpdateStyle(PARALLEL) must be called before minimizing, or iterations leave the
		// layout unchanged.
		if (m_style==UPDATE_STYLE.PARALLEL)
			newPos = new P2D[m_positions.size()];		
		if (m_shuffleNodeOrder)
			Collections.shuffle(m_stressTerms,new Random(0));
				
		// Current coordinates form the right-hand sides through LX.
		double[] previousX = new double[m_positions.size()];
		double[] previousY = new double[m_positions.size()];
		for(int i=0; i<m_positions.size(); i++){
			P2D pos = (P2D) m_positions.get(i);
			previousX[i] = pos.getX();
			previousY[i] = pos.getY();
		}
		
		int size = m_positions.size();
		Term[][] adjTermList = getAdjTermList(m_stressTerms, size);
				
		// L depends only on weights, but LX uses the current distances, so both are rebuilt every
		// iteration.
		DoubleMatrix2D L = calculateWeightedLaplacian(adjTermList);		
		DoubleMatrix2D LX = calculateLX(adjTermList);
		double[] bX = LX.multiply(previousX); 
		double[] bY = LX.multiply(previousY);
		
		// For 400 points this gives 20 iterations, while fewer than 100 points get 10. With 100
		// points epsilon is 1e-4, so the precision passed is 4 digits.
		int maxIterations = Math.max(10, (int) Math.sqrt(size));
		double epsilon = 0.01 / size;
		
		// These copies are returned unchanged if the solver throws, so a failed axis keeps its
		// previous coordinates.
		double[] guessX = previousX.clone();
		double[] guessY = previousY.clone();
		ConjugateGradientSolver solver = LinearAlgebra.makeSolver();
		solver.setMaxIterations(maxIterations);
		solver.setPrecision((int) (-Math.log10(epsilon)));
		
		double[] x = computeDimension(L, bX, guessX, solver);
		double[] y = computeDimension(L, bY, guessY, solver);


		if (m_style==UPDATE_STYLE.PARALLEL) {			
			for(int i = 0; i < newPos.length; ++i) {
				P2D position = new P2D(x[i], y[i]);
				this.updatePos((P2D)this.m_positions.get(i), position);
			}
		}	

		return this.m_positions;
	}	
	
	private double[] computeDimension(DoubleMatrix2D L, double[] bX, double[] previousX, ConjugateGradientSolver solver) {
		double[] x;
		try {
			x = solver.solve(L, bX);
		} catch (LinearAlgebraException e) {
			x = previousX;
		}
		return x;
	}
	
	
	/**
	 * Off-diagonals are −w_ij and each diagonal is the row's weight sum, so every row sums to
	 * zero. The merged diagonal entry (weight 0) is skipped and overwritten by that sum.
	 */
	private DoubleMatrix2D calculateWeightedLaplacian(Term[][] adjTermList) {
		int size = adjTermList.length;
		MutableDoubleMatrix2D L = LinearAlgebra.makeSparse(size, size);
		for (int i=0; i<adjTermList.length; i++){
			double lii = 0;
			for (Term term : adjTermList[i]){					
				int j = term.getIndex();
				if (i!= j){	
					double lij= term.getWeigth();
					L.setDouble(i, j, -lij);
					lii= lii+lij;
				}			
			}
			L.setDouble(i, i, lii);	
		}		
			
		return L;
	}
	
	/**
	 * Off-diagonals are −w_ij·d_ij/|p_i−p_j| from the current positions, and each diagonal is
	 * minus their sum. For example, w 1, d 2 and a current distance of 4 give an off-diagonal of
	 * −0.5 and add +0.5 to the diagonal.
	 */
	private DoubleMatrix2D calculateLX(Term[][] adjTermList) {
		int size = adjTermList.length;
		MutableDoubleMatrix2D lx = LinearAlgebra.makeSparse(size, size);
		for (int i=0; i<adjTermList.length; i++){
			double lxii = 0;
			for (Term term : adjTermList[i]){
				int j = term.getIndex();
				if (i!= j){
					double lxij= getValueLX(i,j,term);					
					lx.setDouble(i, j, lxij);
					lxii = lxii  - lxij;
				}			
			}
			lx.setDouble(i, i, lxii);
		}		
		return lx;	
	}
	
	// Helper method for calculateLX()
	private double getValueLX(int i, int j, Term t){		
		double realDist = ((P2D)m_positions.get(i)).calcEuclDist(((P2D)m_positions.get(j)));
		return - t.getWeigth() * t.getDistance() / realDist;
	}
		
	/**
	 * Builds, for each point, a row of Terms sorted by neighbour index, with duplicates merged and
	 * a diagonal entry added. The first size stress terms must cover every reference index from 0
	 * to size−1, since only they allocate rows; a term naming a point without a row throws
	 * NullPointerException.
	 */
	private Term[][] getAdjTermList(ArrayList stressTerms, int size) {
		ArrayList[] ref = new ArrayList[size];
		Term[][] ga = new Term[size][]; // graph adjacency structure
		int[] rowEntrys = countRowEntries(stressTerms, size);

		// construct map refindex -> nodelist to store the entry lists sequentially
		for (int i=0; i<size; i++){
			int cap = rowEntrys[i];
			StressTerm t = (StressTerm) stressTerms.get(i);
			ArrayList<Term> list = new ArrayList<Term>(cap+1); // room for the node's own entry
			ref[t.getRefIndex()]= list;
		}
		
		// create symmetric weighted graph structure		
		for (int i=0; i<stressTerms.size(); i++){ 
			StressTerm t = (StressTerm) stressTerms.get(i);					
			ArrayList term =  ref[t.getRefIndex()];
			Iterator blocks = t.getBlocks().iterator();
			while (blocks.hasNext()){
				TermBlock b = (TermBlock)blocks.next();	
				Iterator bb = b.getTerms().iterator();
				while (bb.hasNext()){		
					Term source = (Term)bb.next();
					// A new Term folds block stability into the weight and leaves the caller's
					// terms untouched by the later merge.
					Term terms = new Term(source.getIndex(), source.getDistance(), source.getWeigth() * b.getStability());
					term.add(terms); 
					// Anchored blocks also add the reverse edge to the neighbour's row, which
					// makes that part of the structure symmetric.
					if (b.getBlockType() == TermBlock.BLOCK_TYPE.ANCHORED){
						ArrayList anchored = ref[terms.getIndex()];
						anchored.add(new Term(t.getRefIndex(),terms.getDistance(),terms.getWeigth()));		
					}
				}					
			}					
		} 
				
		// merge all entries of each node into the graph structure
		for (int i=0; i<ga.length; i++){
			ArrayList entries = ref[i];
			entries.add(new Term(i,0,0)); // add an entry [i,i,0] so every row has a diagonal entry
			Collections.sort(entries, new Comparator<Term>(){
				public int compare(Term a, Term b){
					int i = a.getIndex() - b.getIndex();
					if (i < 0)
						return -1;
					if (i > 0)
						return 1;
					return 0;
				}
			});
			
			// get the new size of the node array (all nodes with the same index can be merged)
			int newsize = 1;
			for (int j=0; j<entries.size()-1; j++){
				if (((Term)entries.get(j)).getIndex() != ((Term)entries.get(j+1)).getIndex())
					newsize++;
			}
			
			// actually combining the equal terms
			Term[] merged= new Term[newsize];
			int[] terms = new int[newsize];
			int currentEntry = 0;
			merged[currentEntry] = (Term)entries.get(0);
			// Distance becomes weight·distance here so that merged duplicates can simply add their
			// weighted distances.
			merged[currentEntry].setDistance(merged[currentEntry].getWeigth() * merged[currentEntry].getDistance());
			terms[currentEntry] = 1;
			for (int j=1; j<entries.size();j++){
				Term entry = (Term)entries.get(j);
				if (entry.getIndex() != ((Term)entries.get(j-1)).getIndex()){						
					// normal insert
					currentEntry++;
					terms[currentEntry] = 1;
					merged[currentEntry]=entry;	
					merged[currentEntry].setDistance(merged[currentEntry].getWeigth() * merged[currentEntry].getDistance());
				} else {					
					// nodes to be merged
					terms[currentEntry]++;
					// Merging (w 2, d 3) with (w 1, d 6) gives weight 3 and weighted distance 6 +
					// 6 = 12.
					merged[currentEntry].setWeight(merged[currentEntry].getWeigth() + ((Term)entries.get(j)).getWeigth());	
					double distance = merged[currentEntry].getDistance() + ((Term)entries.get(j)).getWeigth() * ((Term)entries.get(j)).getDistance();
					merged[currentEntry].setDistance(distance);
				}
			}
			
			// Dividing turns the sum into the weighted mean, for example 12 / 3 = 4. The diagonal
			// is skipped because its weight is 0.
			for (Term term : merged){
				if (term.getIndex() != i) 
					term.setDistance(term.getDistance() / term.getWeigth());
			}
			
			ga[i] = merged;
		}	
		return ga;
	}

	// Helper method for getAdjTermList()
	private int[] countRowEntries(ArrayList stressTerms, int size) {
		int[] rowEntries = new int[size];
		// count entries in each row
		for (int i=0; i<stressTerms.size(); i++){
			StressTerm t = (StressTerm) stressTerms.get(i);
			Iterator blocks = t.getBlocks().iterator();
			while (blocks.hasNext()){
				TermBlock b = (TermBlock)blocks.next();
				rowEntries[t.getRefIndex()] += b.getTerms().size();
				if (b.getBlockType() == TermBlock.BLOCK_TYPE.ANCHORED) {
					Iterator bb = b.getTerms().iterator();
					while (bb.hasNext()){
						rowEntries[((Term)bb.next()).getIndex()]++; // add correct size for symmetric structure
					}	
				}
			}			
		}		
		return rowEntries;		
	}		
}
