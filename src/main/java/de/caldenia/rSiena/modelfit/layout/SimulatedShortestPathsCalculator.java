package de.caldenia.rSiena.modelfit.layout;

import de.caldenia.rconsole.RConnectionHandler;

import org.calderio.graphml.planarity.y;
import org.calderio.graphml.h.i;
import org.calderio.graphml.h.q;
import org.rosuda.REngine.REXPMismatchException;
import org.rosuda.REngine.REngineException;
import org.rosuda.REngine.RList;
import org.rosuda.REngine.Rserve.RConnection;

/**This class calculates the occurrences and moments (mean, standard deviation) of the simulated shortest path lengths between two nodes for every pair of nodes
 * and every observation period */
public class SimulatedShortestPathsCalculator {
	
	double[][][][] m_occurrencesOfShortestPathsLengths = null;
	double[][][] m_sampleMean = null;
	double[][][] m_sampleStandardDeviation = null;
	int m_runs;
	
	
	/** This constructor sets the runs, calculates the occurrences and moments of the shortest paths
	 * @param runs the number of simulations
	 * @param maxLength one more than the number of observation periods
	 * @param nodes the number of nodes in the observed network
	 * @param shortestPathsLengthLists the list of shortest paths-lists of the simulations 
	 */
	public SimulatedShortestPathsCalculator(int runs,int maxLength, int nodes, RList shortestPathsLengthLists){
		// Must be set before the calculations, which use it as the loop bound and the divisor.
		m_runs = runs;
		
		// A list of unexpected shape is only printed: the occurrence array may be partly filled
		// while the mean and deviation stay null.
		try {
			calculateOccurrencesOfShortestPathsLengths(maxLength,nodes,shortestPathsLengthLists);
			calculateSampleMeanOfShortestPaths();
			calculateSampleStandardDeviation();
		} catch (REXPMismatchException e) {
			e.printStackTrace();
		}
	}
	
	
	/** For every observation period this method calculates the number of occurrences of the paths with the corresponding length (1 assumes the smallest)
	 * @param maxLength one more than the number of observation periods
	 * @param nodes the number of nodes in the observed network
	 * @param shortestPathsLengthLists the list of shortest paths-lists of the simulations 
	 */
	private void calculateOccurrencesOfShortestPathsLengths(int maxLength,int nodes, RList shortestPathsLengthLists) throws REXPMismatchException {
		// Indexed [period][length-1][from][to], with one slot per possible length up to nodes.
		m_occurrencesOfShortestPathsLengths = new double[maxLength-1][nodes][nodes][nodes];
		for(int i = 0; i < m_runs;i++){
			// Only the first maxLength-1 matrices of each run are read, one per period.
			RList shortestPathsLengthList = shortestPathsLengthLists.at(i).asList().at(0).asList().at(0).asList();
			for(int k = 0; k < maxLength-1;k++){
				// Each row holds (from, to, value), with nodes numbered from 1.
				double[][] runValues = shortestPathsLengthList.at(k).asDoubleMatrix();
				addShortestPaths(runValues,k);	
			}
		}
	}

	
	private void addShortestPaths(double[][] shortestPathsLengthList,int k) {
		int nodes = m_occurrencesOfShortestPathsLengths[0][0].length;
		
		double[][] adjacencyMatrix = new double[nodes][nodes];
		for(int l = 0;l < shortestPathsLengthList.length;l++){
			// Converts the 1-based node numbers to 0-based; pairs not listed stay 0.
			adjacencyMatrix[(int) shortestPathsLengthList[l][0]-1][(int) shortestPathsLengthList[l][1]-1]=shortestPathsLengthList[l][2];
		}
		i graph = new i();
		
		for(int l = 0; l < nodes; l++){
			graph.createNode();
		}
		
		q[] nodeArray = graph.getNodeArray();
		
		for(q n1 : nodeArray){
			int i = n1.d();
			for(q n2 : nodeArray){
				int j = n2.d();
				// Only a value of exactly 1 adds an edge; any other value adds none.
				if(adjacencyMatrix[i][j]==1){
					graph.createEdge(n1, n2);
				}
			}
		}
		
		double distance[][] = new double[nodes][nodes];
		y.a(graph, false, y.a(graph), distance);
		
		// Diagonal pairs are skipped, so their counts, mean and deviation stay 0.
		for(int i = 0; i < nodes; i++){
			for(int j=0; j < nodes; j++){
				if(i != j){
					if(!Double.isInfinite(distance[i][j])){
						// A finite distance d is counted at index d-1, so it must lie between 1
						// and nodes-1 to keep index nodes-1 free.
						m_occurrencesOfShortestPathsLengths[k][(int) distance[i][j]-1][i][j]=m_occurrencesOfShortestPathsLengths[k][(int) distance[i][j]-1][i][j]+1;
					}
					else{
						// Infinite distances go to the last index, so in the mean an unreachable
						// pair counts as length nodes.
						m_occurrencesOfShortestPathsLengths[k][nodes-1][i][j]=m_occurrencesOfShortestPathsLengths[k][nodes-1][i][j]+1;
					}
					
				}
			}
		}
	}
	

	private void calculateSampleMeanOfShortestPaths(){
		if(m_occurrencesOfShortestPathsLengths==null){
			return;
		}
		int nodes = m_occurrencesOfShortestPathsLengths[0][0].length;
		int observationPeriods = m_occurrencesOfShortestPathsLengths.length;
		m_sampleMean = new double[observationPeriods][nodes][nodes];
		
		//calculated by using the occurrences in the simulations
		for(int k = 0; k < observationPeriods; k++){
			for(int i = 0; i < nodes; i++){
				for(int j = 0; j < nodes; j++){
					for(int l = 0; l < nodes; l++){
						m_sampleMean[k][i][j] = m_sampleMean[k][i][j]+((l+1)*m_occurrencesOfShortestPathsLengths[k][l][i][j]);
					}
					// Each run adds exactly one count per pair (i != j), so this is the plain
					// average; 3 runs with lengths 1, 1, 3 give 5/3.
					m_sampleMean[k][i][j] = m_sampleMean[k][i][j]/m_runs;
				}
			}
		}
		
	}
	
	
	private void calculateSampleStandardDeviation(){
		if((m_occurrencesOfShortestPathsLengths==null)||(m_sampleMean==null)){
			return;
		}
		int nodes = m_occurrencesOfShortestPathsLengths[0][0].length;
		int observationPeriods = m_occurrencesOfShortestPathsLengths.length;
		m_sampleStandardDeviation = new double[observationPeriods][nodes][nodes];
		
		for(int k = 0; k < observationPeriods; k++){
			for(int i = 0; i < nodes; i++){
				for(int j = 0; j < nodes; j++){
					for(int l = 0; l < nodes; l++){
						m_sampleStandardDeviation[k][i][j] = m_sampleStandardDeviation[k][i][j]+
								(m_occurrencesOfShortestPathsLengths[k][l][i][j]*Math.pow((m_sampleMean[k][i][j]-(l+1)),2));
					}
					// Uses the n-1 divisor, so at least two runs are needed; for lengths 1, 1, 3:
					// sqrt((2*4/9 + 16/9)/2) = sqrt(4/3), about 1.15.
					m_sampleStandardDeviation[k][i][j] = Math.sqrt(m_sampleStandardDeviation[k][i][j]/(m_runs-1));
				}
			}
		}
	}
	
	
	/**
	 * @return a 3 dimensional array which represents the sample standard deviation(k,i,j) of paths between node i and j for each observation period k
	 */
	public double[][][] getSampleStandardDeviation(){
		if(m_sampleStandardDeviation==null){
			return null;
		}
		else{
			return m_sampleStandardDeviation;
		}
	}
	
	
	/**
	 * @return the sample standard deviation for all paths between every node in the given observation period i
	 * @param i the observation period the sample standard deviation is wanted for(1 assumes the first observation period)
	 */
	public double[][] getSampleStandardDeviation(int i){
		if(m_sampleStandardDeviation==null){
			return null;
		}
		else{
			// The period is 1-based; 0 or a period past the last throws.
			return m_sampleStandardDeviation[i-1];
		}
		
	}
	
	
	/**
	 * @return a 3 dimensional array which represents the sample mean(k,i,j) of paths between node i and j for each observation period k
	 */
	public double[][][] getSampleMeanOfShortestPaths(){
		if(m_sampleMean==null){
			return null;
		}
		else{
			return m_sampleMean;
		}
	}
	
	
	/**
	 * @return the sample mean for all paths between every node in the given observation period i
	 * @param i the observation period the sample mean is wanted for(1 assumes the first observation period)
	 */
	public double[][] getSampleMeanOfShortestPaths(int i){
		if(m_sampleMean==null){
			return null;
		}
		else{
			return m_sampleMean[i-1];
		}
		
	}
	
	/**
	 * @return the occurrences (p,k,i,j) of shortest paths of length k+1 between nodes i and j in observation period p
	 * (unreachable pairs are counted at the last length index)
	 */
	public double[][][][] getOccurrencesOfShortestPathsLengths(){
		return m_occurrencesOfShortestPathsLengths;
	}
	
	
	/**
	 * @return the occurrences (k,i,j) of shortest paths of length k+1 between nodes i and j
	 * of the given observation period i (1 assumes the first observation period), or null if there is no such period
	 */
	public double[][][] getOccurrencesOfShortestPathsLengths(int i){
		// Returns null only past the last period; i must still be at least 1.
		if(i<m_occurrencesOfShortestPathsLengths.length+1){
			return m_occurrencesOfShortestPathsLengths[i-1];
		}
		else{
			return null;
		}
	}
	
	
	public void sendValuesToR(int i) throws REngineException, REXPMismatchException{
		// Does nothing when a result is missing or the period is past the last.
		if((m_occurrencesOfShortestPathsLengths==null)||(m_sampleMean==null)||(m_sampleStandardDeviation==null)||(i>m_occurrencesOfShortestPathsLengths.length)){
			return;
		}
		int nodes = m_occurrencesOfShortestPathsLengths[0][0].length;
		
		RConnection Rengine = RConnectionHandler.getRConnection();
		
		StringBuffer arrayBuff = new StringBuffer();
//		R fills arrays column-major, so the value m_occurrencesOfShortestPathsLengths[period][Pathlength k][nodeIndex i][nodeIndex j]
//		ends up in the R cell [nodeIndex j][nodeIndex i][Pathlength k]
		for(int i1 =0; i1 < nodes;i1++){
			for(int i2 = 0; i2 < nodes; i2++){
				for(int i3 = 0; i3 < nodes; i3++){
					arrayBuff.append(","+m_occurrencesOfShortestPathsLengths[i-1][i1][i2][i3]);
				}
			}
		}
		
		StringBuffer nrShortestPathsList = arrayBuff;
		
		// Drops the leading comma added before the first value.
		String nrShortestPathsListStr = nrShortestPathsList.substring(1);	
		Rengine.parseAndEval("A<- array(c("+ nrShortestPathsListStr+"),dim=c("+nodes+","+nodes+","+nodes+"))");
		
		StringBuffer sm = new StringBuffer();
		StringBuffer ssd = new StringBuffer();
		// Builds a (nodes+2) x (nodes+2) row-major matrix: each row gets two extra values, then
		// two extra rows follow; for 3 nodes that is 15 + 5 + 5 = 25 values.
		for(int l = 0; l < nodes; l++){
			for(int k = 0; k < nodes; k++){
				sm.append(","+m_sampleMean[i-1][l][k]);
				ssd.append(","+m_sampleStandardDeviation[i-1][l][k]);
			}
			sm.append(",1");
			sm.append(",10");
			ssd.append(",0");
			ssd.append(",20");
		}
		
		for(int l = 0; l < nodes+2; l++){
			sm.append(",1");
			ssd.append(",0");
		}
		for(int l = 0; l < nodes+2; l++){
			sm.append(",10");
			ssd.append(",20");
		}
		
		String smStr = sm.substring(1);
		String ssdStr = ssd.substring(1);
		
	
		// byrow=TRUE keeps the Java row order, unlike the column-major fill of A.
		Rengine.parseAndEval("sm<- matrix(c("+smStr+"),nrow="+(nodes+2)+", ncol = "+(nodes+2)+",byrow=TRUE)");
		Rengine.parseAndEval("ssd<- matrix(c("+ssdStr+"),nrow="+(nodes+2)+", ncol = "+(nodes+2)+",byrow=TRUE)");
		}
}
