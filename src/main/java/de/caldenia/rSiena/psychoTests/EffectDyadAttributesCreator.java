package de.caldenia.rSiena.psychoTests;

import de.caldenia.attributes.AttributeStructure.AttributeType;
import de.caldenia.attributes.DyadAttribute;
import de.caldenia.base.Network;
import de.caldenia.rSiena.SienaConnector;
import de.caldenia.rSiena.modelfit.RSienaStatisticsCounter;
import de.caldenia.rSiena.modelfit.layout.DistancesCalculator;

import java.util.List;

/**This class creates the effect dyad attributes of all networks of a network collection*/
public class EffectDyadAttributesCreator {
	
	/**
	 * The order fixes both the first index of the toggle matrix and the attribute names written.
	 */
	private static String[] effects = {"recip", "transTrip","transMedTrip","cycle3","transTies" };
	
	
	/**This method creates the effect dyad attributes for every network of the active network collection.*/
	public static void createEffectDyadAttributes() {
		DistancesCalculator.setPreviouslyObserved(SienaConnector.getInstance().getActiveNetworkCollection());
		
		//to initialize the toggling contributions we need an adjacency matrix(0 or 1) the observed structure in the actual panel
		for(Network network : (List<Network>) SienaConnector.getInstance().getActiveNetworkCollection().getNetworks()){
			// Each network must carry an "observed" dyad attribute.
			DyadAttribute previouslyObservedAttribute = (DyadAttribute) network.getDyadAttributeManager().getAttribute("observed");
			double[][] previouslyObserved = previouslyObservedAttribute.getDoubleMatrix();
			int[][] matrixZeroOne = new int[previouslyObserved.length][previouslyObserved[0].length];
			for(int i = 0; i < previouslyObserved.length;i++){
				for(int j = 0; j < previouslyObserved[0].length; j++){
					// Only exactly 1.0 counts as a tie; values such as 2.0 or 0.5 count as absent.
					if(previouslyObserved[i][j]==1.0){
						matrixZeroOne[i][j] = 1;
					}
					else{
						matrixZeroOne[i][j] = 0;
					}
				}
			}
			
			//the dyad values of the calculated toggling contributions are written in the dyad attributes
			double[][][] dyadAttributeMatrix = calculateTogglingContributions(matrixZeroOne);
			for(int i = 0; i < effects.length; i++){
				DyadAttribute da = (DyadAttribute)network.getDyadAttributeManager().createAttribute(effects[i], AttributeType.Decimal);
				da.set(dyadAttributeMatrix[i]);
			}
		}	
	}
	
	
	
	/**This method calculates the toggling contributions of effects of the observed network
	 * @param matrixZeroOne the observed network
	 * */
	private static double[][][] calculateTogglingContributions(int[][] matrixZeroOne){
		double[][][] toggleMatrix = new double[effects.length][matrixZeroOne.length][matrixZeroOne[0].length];
		// A copy, so one dyad can be flipped and flipped back without touching the observed
		// matrix.
		int[][] toggledMatrix = new int[matrixZeroOne.length][matrixZeroOne[0].length];
		for(int i = 0; i < matrixZeroOne.length;i++){
			for(int j = 0; j < matrixZeroOne[0].length; j++){
				toggledMatrix[i][j] = matrixZeroOne[i][j];
			}
		}
		for(int i = 0; i < matrixZeroOne.length;i++){
			for(int j = 0; j < matrixZeroOne[i].length; j++){
				//values in main diagonal/reflexive values are set to 0
				if(j==i){
					for(int k = 0; k < effects.length; k++){
						toggleMatrix[k][i][j] = 0.0;
					}
				}
				else{
					//toggles an edge from matrixZeroOne[i][j] to toggledMatrix[i][j]
					toggledMatrix[i][j] = Math.abs(toggledMatrix[i][j]-1);
					
					//calculates the Statistics for both Matrices for the current node i
					RSienaStatisticsCounter counterObserved = new RSienaStatisticsCounter(matrixZeroOne,effects);
					RSienaStatisticsCounter counterToggled = new RSienaStatisticsCounter(toggledMatrix,effects);
					double[] statisticsRowShort = counterObserved.countStatistics(i);
					double[] statisticsRowShortToggled = counterToggled.countStatistics(i);
					
					//checks if the toggle was a deletion or creation
					double[] togglingContributions;
					// The contribution is always statistic with the tie minus without it, so a
					// present and an absent tie with counts 5 versus 3 both give 2.
					if(matrixZeroOne[i][j]==1){
						togglingContributions = new double[statisticsRowShort.length];
						for(int k =0; k < statisticsRowShort.length; k++){
							togglingContributions[k] = statisticsRowShort[k]-statisticsRowShortToggled[k];
						}
					}
					else{
						togglingContributions = new double[statisticsRowShort.length];
						for(int k =0; k < statisticsRowShort.length; k++){
							togglingContributions[k] = statisticsRowShortToggled[k]-statisticsRowShort[k];
						}
					}
					for(int k = 0; k < statisticsRowShort.length; k++){
						toggleMatrix[k][i][j] = togglingContributions[k];
					}
					// Reverts the flip, so every dyad is compared against the unchanged observed
					// network.
					toggledMatrix[i][j] = Math.abs(toggledMatrix[i][j]-1);
				}
			}
		}
		return toggleMatrix;
	}
	
}
