package de.caldenia.rSiena.modelfit;

import de.caldenia.attributes.AttributeInterface;
import de.caldenia.attributes.AttributeStructure;
import de.caldenia.base.Network;
import de.caldenia.collections.NetworkSet;
import de.caldenia.gui.window.DialogType;
import de.caldenia.rSiena.DataTransmitter;
import de.caldenia.rSiena.EffectsWrapper;
import de.caldenia.rSiena.RSienaSimulator;
import de.caldenia.rSiena.SienaConnector;
import de.caldenia.rSiena.gui.SienaDialog;
import de.caldenia.rSiena.modelfit.layout.DistancesCalculator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Set;

import org.apache.log4j.Logger;
import org.calderio.graphml.h.x;
import org.rosuda.REngine.REXPMismatchException;
import org.rosuda.REngine.REngine;
import org.rosuda.REngine.REngineException;
import org.rosuda.REngine.RList;
import org.rosuda.REngine.Rserve.RConnection;

/**
 * Reads the observed networks and simulation results of an RSiena project through R. It computes
 * per-actor and per-group statistics for each period between observations, together with their
 * simulation means, differences and value histograms, and writes per-actor results as node
 * attributes.
 */
public class RSienaDataManager {
	
	private static final Logger logger = Logger.getLogger(RSienaDataManager.class);	
	
	/**The rEngine is used to evaluate R expressions on the RSiena project data. */
	private final RConnection m_rEngine;
	
	/**The m_projectPath defines the path where the RSiena project is stored. */
	private String m_projectPath = null;
	
	/**The number of waves of the RSiena project.*/
	private final int m_waves;
	
	
	//*****************************For actors**************************************//
	
	/**The number of actors included in the RSiena project.*/
	private final int m_actors;
	
	/**The effectNames array contains the names of the effects included in the RSiena project.*/
	private final String[] m_effectNames;
	
	/**The m_effects ArrayList contains the specifics of the effects included in the RSiena project.*/
	private final ArrayList m_effects;
	
	/**The m_actorStatisticsCount array records the values of the actor statistics at a given wave.
	 * <p>
	 * The first index corresponds to the wave - ranging from 0 to m_waves-2.
	 * <p>
	 * The second index corresponds to the actor/node - ranging from 0 to m_actors - 1.
	 * <p>
	 * The third index coresponds to the statistics/effects - ranging from 0 to m_effects.size() - 1.
	 * */ 
	private double[][][] m_actorStatisticsCount;	
	
	/**The m_observedActorStatisticsCount array records the values of the actor statistics observed at a given wave.
	 * <p>
	 * The first index corresponds to the wave - ranging from 0 to m_waves-2.
	 * <p>
	 * The second index corresponds to the actor/node - ranging from 0 to m_actors - 1.
	 * <p>
	 * The third index coresponds to the statistics/effects - ranging from 0 to m_effects.size() - 1.
	 * */ 
	private double[][][] m_observedActorStatisticsCount;
	
	/**The m_actorStatisticsMeanCount records the mean of the actor statistics among the simulations.
	 * <p>
	 * The first index corresponds to the wave - ranging from 0 to m_waves-2.
	 * <p>
	 * The second index corresponds to the actor/node - ranging from 0 to m_actors - 1.
	 * <p>
	 * The third index coresponds to the statistics/effects - ranging from 0 to m_effects.size() - 1.
	 * */
	private double[][][] m_actorStatisticsMeanCount;
	
	/**The m_actorStatisticsDifferences records the difference between the observed and the mean values of the actor statistics.
	 * <p>
	 * The first index corresponds to the wave - ranging from 0 to m_waves-2.
	 * <p>
	 * The second index corresponds to the actor/node - ranging from 0 to m_actors - 1.
	 * <p>
	 * The third index coresponds to the statistics/effects - ranging from 0 to m_effects.size() - 1.
	 * */
	private double[][][] m_actorStatisticsDifferences;
	
	/**The m_actorStatisticsOfAllSimulations array records the value taken from a statistic in a given simulation for a specific actor.
	 * <p>
	 * The first index corresponds to the wave - ranging from 0 to m_waves-2.
	 * <p>
	 * The second index corresponds to the actor/node - ranging from 0 to m_actors - 1.
	 * <p>
	 * The third index corresponds to the statistic/effect -ranging from 0 to m_effects.size() - 1.
	 * <p>
	 * The foourth index corresponds to the simulation - ranging from 0 to sims.size() - 1.
	 * */
	private double[][][][] m_actorStatisticsOfAllSimulations;
	
	/**The m_actorBarGraphMap is a Map containing all the BarGraphs associated wit
	 * a given actor in a given wave for a statistic.
	 * <P>
	 * The first key is the wave and points to another HashMap with the actors as keys.
	 * <p>
	 * The second key is the actor and it points to another HashMap with the statistics names as keys.
	 * <p>
	 * The thrid key is the statistic.
	 * <p>
	 * The next key is the barGraph-value for the statistic. Its' value is how many times 
	 * it occured in the simulations.
	 * */
	private HashMap m_actorBarGraphMap;

	/**The m_groupBarGraphMap has the same structure as m_actorBarGraphMap, with groups instead of actors
	 * as the second key.
	 */
	private HashMap m_groupBarGraphMap;

//*************************For groups**************************************
	
	/**The actorGroups HashMap points each group (Integer as keys) to a list with Integers representing the ID of the actor
	 * that constitute the group.
	 */
	private HashMap actorGroups;

	/**The number of groups present in the groups HashMap.*/
	private final int m_groups;
	
	/**The m_observedGroupStatisticsCount array records the values of the group statistics observed at a given wave.
	 * <p>
	 * The first index corresponds to the wave - ranging from 0 to m_waves-2.
	 * <p>
	 * The second index corresponds to the group - ranging from 0 to m_groups - 1.
	 * <p>
	 * The third index coresponds to the statistics/effects - ranging from 0 to m_effects.size() - 1.
	 * */ 
	private double[][][] m_observedGroupStatisticsCount;
	
	/**The m_groupStatisticsMeanCount records the mean of the group statistics among the simulations.
	 * <p>
	 * The first index corresponds to the wave - ranging from 0 to m_waves-2.
	 * <p>
	 * The second index corresponds to the group target - ranging from 0 to m_groups - 1.
	 * <p>
	 * The third index coresponds to the statistics/effects - ranging from 0 to m_effects.size() - 1.
	 * */
	private double[][][] m_groupStatisticsMeanCount;	
	
	private double[][][] m_groupStatisticsDifferences;
	
	/**The m_groupStatisticsCount array records the values of the group statistics at a given wave.
	 * <p>
	 * The first index corresponds to the wave - ranging from 0 to m_waves-2.
	 * <p>
	 * The second index corresponds to the group - ranging from 0 to m_groups - 1.
	 * <p>
	 * The third index coresponds to the statistics/effects - ranging from 0 to m_effects.size() - 1.
	 * */
	private double[][][] m_groupStatisticsCount;
	
	private double[][][] m_groupStatisticsOfAllSimulations;
	
	/**The sims RList is the list that contains all the information regarding the simulations made
	 * in the RSiena project.
	 */
	private final RList m_sims;

	/**The nameOfTheAnswer is the root nameOfTheAnswer as defined in R, declared without quotation marks(").
	 */
	private final String m_answerName;

	/** Creates a RSienaDataManager.
	 * @param projectPath The project path of the RSiena project to be accessed.
	 * @param rEngine The <code>RConnection</code> instance working in the background.
	 * @param effects An instance of the <code>EffectsWrapper</code> containing the specifics of the RSiena Data.
	 * @param answerName The name of the calculated answer in R as a String (without quotation marks).
	 * @throws REXPMismatchException
	 * @throws REngineException
	 */
	
	public RSienaDataManager(String projectPath, RConnection rEngine, EffectsWrapper effects, String answerName) throws REXPMismatchException, REngineException{
		this.m_projectPath = projectPath;
		this.m_rEngine = rEngine;
		
		// clones the reference to the effects structure
		ArrayList tempEffects = effects.getCopyOfEffects();
		this.m_effects = new ArrayList();

		// adds selected effects to the new structure
		for (Integer effectIndex : (LinkedList<Integer>) effects.getSelectedIndices()) {
			m_effects.add(tempEffects.get(effectIndex.intValue()));
		}
		
		this.m_effectNames = effects.getShortNamesOfSelectedEffects();
		
		// fills the network dimensions and numbers
		int[] dims = m_rEngine.parseAndEval("attr(" + SienaConnector.getInstance().getCleanedProjectName() 
				+ "." + "network" + ",'dim')").asIntegers();
		// The network's dim attribute is actors x actors x waves. Every per-period array has
		// m_waves - 1 rows, one for each step between consecutive observations.
		this.m_waves = dims[2];
		this.m_actors = dims[0];

		this.m_answerName =  answerName;
		
		// Fills the m_sims instance with the Simulations structure
		this.m_sims = RSienaSimulator.getSims(m_rEngine,  this.m_answerName);
		
		
		//creates the grouped subnetworks by getting the groups HashMap from the NodeGroupsManager
		//The next block basically makes sure that an instance of the NodeGroupsManager exists and
		//it checks if there is any group.
		if(NodeGroupsManager.getInstance() != null) {
			// The group arrays are sized by this map's key count. When no groups exist,
			// addAllNodes is called and the map is read again.
			actorGroups = NodeGroupsManager.getInstance().getActorGroups();
			if (actorGroups.isEmpty()) {
				NodeGroupsManager.getInstance().addAllNodes();
				actorGroups = NodeGroupsManager.getInstance().getActorGroups();
			}
		} else {
			// The new instance is not kept. This relies on the constructor making itself the
			// instance returned by getInstance.
			new NodeGroupsManager();
			NodeGroupsManager.getInstance().addAllNodes();
			actorGroups = NodeGroupsManager.getInstance().getActorGroups();			
		}		
		// Group keys are turned into array rows as key - 1. The keys must therefore run from 1 to
		// m_groups, or indexing overflows.
		this.m_groups = actorGroups.keySet().size();
		initializeNecessaryFields();
		countStatisticsInObservedData();
		countStatisticsInSimulatedData();
		createAttributes();
	}
	
	/**
	 * Allocates all statistic arrays zeroed and prebuilds every wave/actor/statistic level of the
	 * histogram maps. This must run before the counting methods, which add with += and look up
	 * these levels without creating them.
	 */
	private void initializeNecessaryFields() {
		this.m_observedActorStatisticsCount = new double[m_waves-1][m_actors][m_effectNames.length];
		this.m_actorStatisticsCount = new double[m_waves-1][m_actors][m_effectNames.length];
		this.m_actorStatisticsMeanCount = new double[m_waves-1][m_actors][m_effectNames.length];
		this.m_actorStatisticsDifferences = new double[m_waves-1][m_actors][m_effectNames.length];
		this.m_actorStatisticsOfAllSimulations = new double[m_waves-1][m_actors][m_effectNames.length][m_sims.size()];
		
		
		
		this.m_observedGroupStatisticsCount = new double[m_waves-1][m_groups][m_effectNames.length];
		this.m_groupStatisticsMeanCount = new double[m_waves-1][m_groups][m_effectNames.length];
		this.m_groupStatisticsDifferences = new double[m_waves-1][m_groups][m_effectNames.length];
		this.m_groupStatisticsCount = new double[m_waves-1][m_groups][m_effectNames.length];
		
		this.m_actorBarGraphMap = new HashMap();
		this.m_groupBarGraphMap = new HashMap();
		
		for(int wave=0; wave<m_waves-1; wave++){
			HashMap actorLevel = new HashMap();
			for (int actor=0; actor<m_actors; actor++) {
				HashMap statisticsLevel = new HashMap();
				for (int statistic=0; statistic<m_effectNames.length; statistic++) {
					HashMap barsLevel = new HashMap();
					statisticsLevel.put(m_effectNames[statistic], barsLevel);
				}
				actorLevel.put(boxInteger(actor), statisticsLevel);
			}
			m_actorBarGraphMap.put(boxInteger(wave), actorLevel);
		}

		for(int wave=0; wave<m_waves-1; wave++){
			HashMap groupLevel = new HashMap();
			for (Integer group : (Set<Integer>) actorGroups.keySet()) {
				HashMap statisticsLevel = new HashMap();
				for (int statistic=0; statistic<m_effectNames.length; statistic++) {
					HashMap barsLevel = new HashMap();
					statisticsLevel.put(m_effectNames[statistic], barsLevel);
				}
				// Group histograms are keyed by zero-based group index, matching the array rows.
				groupLevel.put(boxInteger(group-1), statisticsLevel);
			}
			m_groupBarGraphMap.put(boxInteger(wave), groupLevel);
		}

	}
	
	private void countStatisticsInObservedData() throws REXPMismatchException, REngineException{
		double[][] tempRData;
		int[][] tempData;
		
		for(int i=0; i<m_waves-1; i++){
			// R indexes from 1, so period i reads observation i+2. The first observation is never
			// counted. With 3 waves, i=0 reads [,,2] and i=1 reads [,,3].
			tempRData = m_rEngine.parseAndEval(SienaConnector.getInstance().getCleanedProjectName() + "." +  "network" + "[,,"+ (i+2) + "]").asDoubleMatrix();
			
			// Assumes at least one row, since the column count is taken from row 0.
			tempData = new int[tempRData.length][tempRData[0].length];
			
			for (int a=0; a<tempRData.length; a++) {
				for (int b=0; b<tempRData[0].length; b++) {
					// The cast truncates toward zero.
					tempData[a][b] = (int)tempRData[a][b]; 
				}
			}
			
			RSienaStatisticsCounter instance = new RSienaStatisticsCounter(tempData, m_effectNames);
			for(int k=0; k<m_actors; k++) {
				// countStatistics yields one value per entry of m_effectNames, in the same order.
				double[] tempStats = instance.countStatistics(k);
				for (int j=0; j<m_effectNames.length; j++) {
					m_observedActorStatisticsCount[i][k][j] = tempStats[j];
				}				
			}
			for (Integer group : (Set<Integer>) actorGroups.keySet()) {
				for (int node : (ArrayList<Integer>) actorGroups.get(group)) {
					for (int statistic=0; statistic<m_effectNames.length; statistic++) { 
						// This accumulates with +=, so it relies on the arrays being freshly
						// zeroed by initializeNecessaryFields. A group's observed value is the sum
						// over its member actors.
						m_observedGroupStatisticsCount[i][group - 1][statistic] += m_observedActorStatisticsCount[i][node][statistic];
					}
				}
			}
		}

	}
	
	public void setMDSData() throws REXPMismatchException, REngineException {
		DistancesCalculator.calculateAndSetMDSDistances(this.m_sims, this.m_waves, this.m_actors);
	}
		
	private void countStatisticsInSimulatedData() throws REXPMismatchException  {
		
		SienaDialog dialog = ((SienaDialog)DialogType.RSIENA.getDialog());
		// The simulation count comes from the dialog, not from m_sims. It must not exceed
		// m_sims.size(), which sizes the fourth dimension of m_actorStatisticsOfAllSimulations.
		int sims =  dialog.getN3();
		RList sim;
		RList waves;
		double[][] wave;
		int[][] tempData;
		
		//For to go through all simulations.
		for(int i=0; i<sims; i++){
			// Each simulation entry is unwrapped three levels down to reach the list of periods.
			// Element j of that list is a matrix with one row per tie: sender id, receiver id,
			// value.
			sim = m_sims.at(i).asList().at(0).asList().at(0).asList();
			//For to go through all waves for a given simulation.
			for(int j=0; j<m_waves-1; j++){
				wave = sim.at(j).asDoubleMatrix();
				// A fresh zero matrix is built for every period, so ties from an earlier period
				// are not carried over. Pairs missing from the edge list stay 0.
				tempData = new int[m_actors][m_actors];
				for (int a=0; a<wave.length;a++) {
					//siena ids start counting with 1, so 1 is subtracted from the ids.
					tempData[(int)wave[a][0]-1][(int)wave[a][1]-1] = (int)wave[a][2];
				}

				
				//Calculated the effect values for all actors in the current wave and manages the data according to
				// the running actor.
				for(int actor=0; actor<m_actors; actor++) {
					//Creates a Siena Statistics Object with the simulated wave network and the effect names.
					RSienaStatisticsCounter instance = new RSienaStatisticsCounter(tempData, m_effectNames);
					manageStatistics(instance.countStatistics(actor), j, actor, i);	
				}
				
				//Calculates the effect values for all groups in the current wave and manages the data according to
				// the running group.
				for (Integer group : (Set<Integer>) actorGroups.keySet()) {
					ArrayList<Integer> actorsInGroup = (ArrayList<Integer>) actorGroups.get(group);
					int groupId = group - 1;
					Arrays.fill(m_groupStatisticsCount[j][groupId], 0);
					for (int actor : actorsInGroup) {
						for (int statistic=0; statistic<m_effectNames.length; statistic++) { 
							m_groupStatisticsCount[j][groupId][statistic] += m_actorStatisticsCount[j][actor][statistic];
						}
					}
					
					manageGroupStatistics(m_groupStatisticsCount[j][groupId], j, groupId);
				}
			}
		}

		
		
		for(int j=0; j<m_waves-1; j++){
			for(int b=0; b<m_effectNames.length; b++) {
				for(int k=0; k<m_actors; k++) {
					//takes the sum of all the values in the given data structure and divides it to get the mean 
					m_actorStatisticsMeanCount[j][k][b] = m_actorStatisticsMeanCount[j][k][b]/sims;
					m_actorStatisticsDifferences[j][k][b] = m_observedActorStatisticsCount[j][k][b] - m_actorStatisticsMeanCount[j][k][b];
				}
				for(int g=0; g<m_groups; g++) {
					m_groupStatisticsMeanCount[j][g][b] = m_groupStatisticsMeanCount[j][g][b]/sims;
					m_groupStatisticsDifferences[j][g][b] = m_observedGroupStatisticsCount[j][g][b] - m_groupStatisticsMeanCount[j][g][b];
				}
			}
		}
	}
	
	private void createAttributes() {
		NetworkSet tempSet = SienaConnector.getInstance().getActiveNetworkCollection();
		Network tempActiveNetwork;
		AttributeInterface tempDiffsAttribute;
		AttributeInterface tempMeansAttribute;
		AttributeInterface tempStdAttribute;
		AttributeInterface tempObservedAttribute;
		x nodesCursor;
		
		for (int i=0; i<m_waves-1; i++) {
			// Results for period i go on network i + 1 of the collection, so the network at index
			// 0 receives no attributes from this loop.
			tempActiveNetwork = tempSet.getNetwork(i+1);
			for (int j=0; j<m_effectNames.length; j++) {
				tempDiffsAttribute = (AttributeInterface)tempActiveNetwork.getNodeAttributeManager().createAttribute(m_effectNames[j]+"_diffs", AttributeStructure.AttributeType.Decimal);
				tempMeansAttribute = (AttributeInterface)tempActiveNetwork.getNodeAttributeManager().createAttribute(m_effectNames[j]+"_means", AttributeStructure.AttributeType.Decimal);		
				tempStdAttribute = (AttributeInterface)tempActiveNetwork.getNodeAttributeManager().createAttribute(m_effectNames[j]+ "_sampleStandardDeviation", AttributeStructure.AttributeType.Decimal);
				tempObservedAttribute = (AttributeInterface)tempActiveNetwork.getNodeAttributeManager().createAttribute(m_effectNames[j]+ "_observedValue", AttributeStructure.AttributeType.Integer);
				nodesCursor = tempActiveNetwork.getGraph2D().nodes();
			
				while (nodesCursor.ok()) {
					// The returned id indexes the actor arrays directly and must lie in
					// 0..m_actors-1.
					int actorId = DataTransmitter.getSienaId(tempActiveNetwork, nodesCursor.node());				
					tempDiffsAttribute.setDouble(nodesCursor.node(), m_actorStatisticsDifferences[i][actorId][j]);
					tempMeansAttribute.setDouble(nodesCursor.node(), m_actorStatisticsMeanCount[i][actorId][j]);
					tempStdAttribute.setDouble(nodesCursor.node(), calculateSampleStandardDeviation(i,actorId,j));
					tempObservedAttribute.setDouble(nodesCursor.node(), m_observedActorStatisticsCount[i][actorId][j]);
					nodesCursor.next();
				}
			}
		}
	}
	
	/**
	 * Sample standard deviation rebuilt from the histogram as sum(count * (bin - mean)^2) / (n -
	 * 1). Values 1, 1, 3 give bins {1:2, 3:1} and mean 5/3, so the result is sqrt((2*4/9 + 16/9) /
	 * 2) = sqrt(4/3), about 1.155. With n = 1 the divisor is 0.
	 */
	private double calculateSampleStandardDeviation(int wave, int actor, int statIndex) {
		int nrSims = ((SienaDialog)DialogType.RSIENA.getDialog()).getN3();
		double sumOfSquaresOfDifferences = 0;
		double currentValue;
		// The mean is only final after countStatisticsInSimulatedData has divided the running
		// sums.
		double mean = m_actorStatisticsMeanCount[wave][actor][statIndex];
		HashMap currentStatistics = (HashMap)((HashMap)(getBarGraphMap(wave)).get(actor)).get(m_effectNames[statIndex]);
		
		for(Double bin : (Set<Double>)currentStatistics.keySet()) {
			// Bins are truncated to int before the mean is subtracted, so the formula assumes
			// integer-valued statistics.
			sumOfSquaresOfDifferences += ((Integer)currentStatistics.get(bin))*Math.pow(bin.intValue()-mean, 2); 
		}
		
		return Math.sqrt(sumOfSquaresOfDifferences/(double)(nrSims-1));

		
	}
	
	/**
	 * Records one simulation's values for one actor and period. Each value goes into the
	 * per-simulation array, the latest-value array read by the group step, the running sum later
	 * divided into the mean, and the histogram.
	 */
	private void manageStatistics(double[] tempBarsValues, int wave, int actor, int sim){
		Set currentSet;
		
		for(int statistic=0; statistic<m_effectNames.length; statistic++){ 
			m_actorStatisticsOfAllSimulations[wave][actor][statistic][sim] = tempBarsValues[statistic] ;
			m_actorStatisticsCount[wave][actor][statistic] = tempBarsValues[statistic] ;
			m_actorStatisticsMeanCount[wave][actor][statistic] += tempBarsValues[statistic];
			
			currentSet = ((HashMap)((HashMap)(((HashMap)m_actorBarGraphMap.get(boxInteger(wave))).get(boxInteger(actor))))
					.get(m_effectNames[statistic])).keySet();
			if (currentSet != null) {
				// Bins match only on exactly equal double values.
				if (currentSet.contains(boxDouble(tempBarsValues[statistic]))) {
					incrementBar(wave, m_effectNames[statistic], actor, tempBarsValues[statistic]);					
				}
				else {
					addNewBar(wave, m_effectNames[statistic], actor, tempBarsValues[statistic]);
				}
			}
			else {
				addNewBar(wave, m_effectNames[statistic], actor, tempBarsValues[statistic]);
			}	
		}
	}

	private void incrementBar(int wave, String nameOfStatistic, int actor, double bin) {
		HashMap tempHashMap =
			(HashMap)(((HashMap)(((HashMap)m_actorBarGraphMap.get(boxInteger(wave))).get(boxInteger(actor))))
			.get(nameOfStatistic));
		// Precondition: the bin is already present, otherwise unboxing the null count throws.
		int binCardinality = (Integer)tempHashMap.get(boxDouble(bin));
		tempHashMap.put(boxDouble(bin), boxInteger(binCardinality+1));
	}

	private void addNewBar(int wave, String nameOfStatistic, int actor, double bin) {
		HashMap tempHashMap =
			(HashMap)(((HashMap)(((HashMap)m_actorBarGraphMap.get(boxInteger(wave))).get(boxInteger(actor))))
					.get(nameOfStatistic));
			tempHashMap.put(boxDouble(bin), boxInteger(1));
	}
	
	private void manageGroupStatistics(double[] tempBarsValues, int wave, int groupId){
		Set currentSet;
		for(int statistic=0; statistic<m_effectNames.length; statistic++){ 
			m_groupStatisticsMeanCount[wave][groupId][statistic] += tempBarsValues[statistic];
			currentSet = ((HashMap)((HashMap)(((HashMap)m_groupBarGraphMap.get(boxInteger(wave))).get(boxInteger(groupId))))
					.get(m_effectNames[statistic])).keySet();
			if (currentSet != null) {
				if (currentSet.contains(boxDouble(tempBarsValues[statistic]))) {
					incrementGroupBar(wave, m_effectNames[statistic], groupId, tempBarsValues[statistic]);					
				}
				else {
					addNewGroupBar(wave, m_effectNames[statistic], groupId, tempBarsValues[statistic]);
				}
			}
			else {
				addNewGroupBar(wave, m_effectNames[statistic], groupId, tempBarsValues[statistic]);
			}	
		}
	}

	private void incrementGroupBar(int wave, String nameOfStatistic, int group, double bin) {
		HashMap tempHashMap =
			(HashMap)(((HashMap)(((HashMap)m_groupBarGraphMap.get(boxInteger(wave))).get(boxInteger(group))))
			.get(nameOfStatistic));
		int binCardinality = (Integer)tempHashMap.get(boxDouble(bin));
		tempHashMap.put(boxDouble(bin), boxInteger(binCardinality+1));
		
	}
	

	private void addNewGroupBar(int wave, String nameOfStatistic, int group, double bin) {
		HashMap tempHashMap =
			(HashMap)(((HashMap)(((HashMap)m_groupBarGraphMap.get(boxInteger(wave))).get(boxInteger(group))))
					.get(nameOfStatistic));
			tempHashMap.put(boxDouble(bin), boxInteger(1));
	}
	
	/**
	 * Keys are boxed explicitly so that int arguments become Integer and double arguments become
	 * Double. A Double bin key is never equal to an Integer, so mixing them would miss stored
	 * bars.
	 */
	private Integer boxInteger(int value) {
		return value;
	}
	
	private Double boxDouble(double value) {
		return value;
	}
	
	/**
	 * Only the outer map is new. The per-actor maps are the stored ones, so changing them changes
	 * the recorded histograms.
	 */
	public HashMap getBarGraphMap(int wave) {
		HashMap output = new HashMap();
		for (int j=0; j<m_actors; j++) {
			output.put(boxInteger(j), ((HashMap)m_actorBarGraphMap.get(boxInteger(wave))).get(boxInteger(j)));
		}
		return output;
	}
	
	public HashMap getGroupBarGraphMap(int wave) {
		HashMap output = new HashMap();
		for (Integer group : (Set<Integer>) actorGroups.keySet()) {
			output.put(boxInteger(group-1), ((HashMap)m_groupBarGraphMap.get(boxInteger(wave))).get(boxInteger(group-1)));
		}
		return output;
	}

	/**
	 * Returns a copy for one period. wave must lie in 0..m_waves-2.
	 */
	public double[][] getObservedStatisticsCount(int wave) {
		double[][] output = new double[m_observedActorStatisticsCount[wave].length][m_observedActorStatisticsCount[wave][0].length];
		for(int j=0;  j<output.length; j++) {
			for (int k=0; k <output[0].length; k++) {
				output[j][k] = m_observedActorStatisticsCount[wave][j][k];
			}
		}
		return output;
	}
	
	public double[][] getStatisticsMeanCounts(int wave) {
		double[][] output = new double[m_actorStatisticsMeanCount[wave].length][m_actorStatisticsMeanCount[wave][0].length];
		for(int j=0;  j<m_actors; j++) {
			for (int k=0; k <m_effectNames.length; k++) {
				output[j][k] = m_actorStatisticsMeanCount[wave][j][k];
			}
		}
		return output;
	}
	
	public double[][] getStatisticsDifferences(int wave) {
		double[][] output = new double[m_actorStatisticsMeanCount[wave].length][m_actorStatisticsMeanCount[wave][0].length];
		for(int j=0;  j<m_actors; j++) {
			for (int k=0; k <m_effectNames.length; k++) {
				output[j][k] = m_actorStatisticsDifferences[wave][j][k];
			}
		}
		return output;
	}

	/**
	 * Rows are indexed by group key - 1.
	 */
	public double[][] getObservedGroupStatisticsCount(int wave) {
		double[][] output = new double[m_observedGroupStatisticsCount[wave].length][m_observedGroupStatisticsCount[wave][0].length];
		for(Integer group : (Set<Integer>) actorGroups.keySet()) {
			int groupId = group - 1;
			for (int k=0; k <output[0].length; k++) {
				output[groupId][k] = m_observedGroupStatisticsCount[wave][groupId][k];
			}
		}
		return output;
	}
	
	public double[][] getGroupStatisticsMeanCounts(int wave) {
		double[][] output = new double[m_groupStatisticsMeanCount[wave].length][m_groupStatisticsMeanCount[wave][0].length];
		for(Integer group : (Set<Integer>) actorGroups.keySet()) {
			int groupId = group - 1;
			for (int k=0; k <m_effectNames.length; k++) {
				output[groupId][k] = m_groupStatisticsMeanCount[wave][groupId][k];
			}
		}
		return output;
	}
	
	public double[][] getGroupStatisticsDifferences(int wave) {
		double[][] output = new double[m_groupStatisticsMeanCount[wave].length][m_groupStatisticsMeanCount[wave][0].length];
		for(Integer group : (Set<Integer>) actorGroups.keySet()) {
			int groupId = group - 1;
			for (int k=0; k <m_effectNames.length; k++) {
				output[groupId][k] = m_groupStatisticsDifferences[wave][groupId][k];
			}
		}
		return output;
	}
	
	public String[] getIncludedEffects() {
		return m_effectNames;
	}

	public String getProjectPath() {
		return m_projectPath;
	}
	
	public REngine getREngine(){
		return m_rEngine;
	}
}
