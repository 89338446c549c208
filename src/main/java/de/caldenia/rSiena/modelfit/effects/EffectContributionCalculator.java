/*
 * Measures how strongly each selected model effect shapes actors' tie choices in networks read
 * from an R session, and writes the results as semicolon-delimited CSV tables. The constructor
 * pairs effect short names with estimated parameters. The two public methods read observed network
 * slices and simulated ministep chains from R and replay each chain on an int adjacency matrix.
 * For every tracked actor, parameter-weighted statistic changes become choice probabilities over
 * alters, and from these come a normalized entropy, per-effect divergences and absolute-difference
 * sums against leave-one-effect-out distributions. Chain values are averaged per time interval,
 * then reduced to means and sample standard deviations across simulations.
 */
package de.caldenia.rSiena.modelfit.effects;

import de.caldenia.rSiena.Effect;
import de.caldenia.rSiena.EffectsWrapper;
import de.caldenia.rSiena.SienaConnector;
import de.caldenia.rSiena.modelfit.MyRSienaWriter;
import de.caldenia.rSiena.modelfit.RSienaStatisticsCounter;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;

import org.rosuda.REngine.REXPMismatchException;
import org.rosuda.REngine.REngine;
import org.rosuda.REngine.REngineException;

/**
 * theta[m] and effects[m] describe the same effect, and every array width below (E+1, 2E+1, with E
 * = effects.length) is derived from the number of short names.
 */
public class EffectContributionCalculator {

	/**
	 * R connection used for every read of networks and chains; each replayed ministep costs two
	 * parseAndEval round trips.
	 */
	REngine rEngine;
	String[] effects;
	double[] theta;
	/**
	 * Number of buckets each simulated chain is averaged into; for example, 50 ministeps give 2.5
	 * steps per bucket.
	 */
	int numberOfTimeIntervals=20;

	public EffectContributionCalculator(REngine rEngine) {
		this.rEngine = rEngine;
		EffectsWrapper effectsWrapper = SienaConnector.getInstance().getEffectsWrapper();
		ArrayList<Effect> effects = effectsWrapper.getCopyOfEffects();
		LinkedList<Integer> indices = effectsWrapper.getSelectedIndices(); 
		this.effects = effectsWrapper.getShortNamesOfSelectedEffects();
		theta = new double[this.effects.length];
		int i=0;
		// Walks the selected indices in order and advances i only when an effect's hint prefix
		// equals the next expected short name, so theta stays aligned with this.effects; a
		// non-matching effect is skipped, and a name that never matches leaves its theta entry at
		// 0.0.
		for(Integer index: indices) {
			String hint = effects.get(index).getHint();
			// The name is the hint up to two characters before the first '|': for "density | x"
			// indexOf gives 8 and substring(0, 7) yields "density". A hint without '|', or with
			// '|' at position 0, makes the end index negative and substring throws
			// StringIndexOutOfBoundsException.
			String name = hint.substring(0, hint.indexOf("|")-1);
			if(this.effects[i].equals(name)) {
				theta[i]=effects.get(index).getValue();
				i++;
			}
		}
	}


	/**
	 * For each observed wave, writes per-actor contributions of that network. For every wave but
	 * the last, it also replays the chains stored under the project name plus ".simans", starting
	 * from that wave's network, and writes interval means and standard deviations. Waves are
	 * one-based R slice indices, and numberOfNetworks is the slice count.
	 */
	public void plotEntropyContributionsInSimulatedChains(String visioneDataPath, int numberOfNetworks, boolean estimateItselfIncluded, boolean jointlyDetermined) throws REXPMismatchException, REngineException {

		String networkName = SienaConnector.getInstance().getCleanedProjectName() + "." + "network";

		for(int wave=1; wave<numberOfNetworks+1; wave++) {
			// The wave's adjacency slice arrives as doubles and is cast to int below, so ties can
			// be flipped with Math.abs(x-1).
			double[][] network_double = rEngine.parseAndEval(networkName+"[,,"+wave+"]").asDoubleMatrix();

			int[][] network = new int[network_double.length][network_double[0].length];
			for(int i=0; i<network_double.length; i++) {
				for(int j=0; j<network_double[i].length;j++) {
					network[i][j]=(int) network_double[i][j];
				}
			}
			// A static snapshot with every actor tracked and non-joint columns; actor1=1 only
			// selects row 0's actor, and that row is dropped when rows i+1 are copied below, so
			// table row i is actor i.
			double[][] entropy_temp = calculateEntropyContributions(1, 0, network, true, false);

			// The shape [actors][1 interval][2E+1] lets the snapshot reuse the chain table writer
			// with a single time column; the zero-filled array passed as sd makes every sd column
			// 0.0.
			double[][][] entropy = new double[network.length][1][2*effects.length+1];

			for(int i=0; i<network.length; i++) {
				for(int j=0; j<2*effects.length+1; j++) {
					entropy[i][0][j]=entropy_temp[i+1][j];
				}
			}


			// Paths are built with backslash separators, and the directory is created before the
			// writer opens net plus the wave number.
			String path = visioneDataPath+"_visualization\\tables\\nets";
			new File(path).mkdirs();
			writeResultsAsCvsTable(visioneDataPath+"_visualization\\tables\\nets\\net"+wave, 
					round(entropy), new double[network.length][1][2*effects.length+1], false);

			// No chain follows the last observed wave, so that wave only gets its snapshot table.
			if(wave<numberOfNetworks) {
				String chainsName = SienaConnector.getInstance().getCleanedProjectName() + ".simans";

				// n3 is the number of stored simulations; it divides the summed means and, minus
				// one, the squared deviations.
				int numberOfSimulations = rEngine.parseAndEval(chainsName+"$n3").asInteger();

				// With estimateItselfIncluded false only row 0, the actor moving in each ministep,
				// is tracked; otherwise rows 1..n add every actor at the same network state.
				int numberOfActors=1; 
				if(estimateItselfIncluded) {
					numberOfActors = network.length + 1;
				}
				
				double[][][] meanEntropy;
				double[][][] sdEntropy;
				double[][][][] simulatedEntropy;
				// Column layout: 0 holds entropy, 1..E the per-effect divergences, E+1..2E the
				// per-effect absolute-difference sums; joint mode keeps only columns 0 and 1.
				int totalEntropyIndex=0;
				int klIndex=1;
				int ioaIndex=effects.length+1;

				if(jointlyDetermined) {
					meanEntropy = new double[numberOfActors][numberOfTimeIntervals][2];
					sdEntropy = new double[numberOfActors][numberOfTimeIntervals][2];
					simulatedEntropy = new double[numberOfActors][numberOfSimulations][numberOfTimeIntervals][2];
				}
				else {
					meanEntropy = new double[numberOfActors][numberOfTimeIntervals][2*effects.length+1];
					sdEntropy = new double[numberOfActors][numberOfTimeIntervals][2*effects.length+1];
					simulatedEntropy = new double[numberOfActors][numberOfSimulations][numberOfTimeIntervals][2*effects.length+1];		
				}


				// The loop is one-based to match R list indexing; i-1 addresses the Java arrays.
				for(int i=1;i<numberOfSimulations+1; i++) {
					System.out.println(i);	
					int numberOfSteps = rEngine.parseAndEval("length("+chainsName+"$chain[["+i+"]][[1]][["+wave+"]])").asInteger(); 
					double stepsPerInterval = (double)numberOfSteps/numberOfTimeIntervals;
					// Each simulation restarts from the observed wave network, so toggles from one
					// chain never carry into the next.
					int[][] dynamicNetwork = new int[network.length][network[0].length];
					for(int k=0;k<network.length;k++) {
						for(int l=0;l<network[k].length; l++) {
							dynamicNetwork[k][l]=network[k][l];
						}
					}     
					int simulationStep=0;
					int steps=0;

					for(int k=1;k<numberOfSteps+1;k++) {

						int actor1 = rEngine.parseAndEval(chainsName + "$chain[["+i+"]][[1]][["+wave+"]][["+k+"]][[4]]").asInteger(); // roots, steps, simulation steps; ministep=1, (3), 4=actor1 
						int actor2 = rEngine.parseAndEval(chainsName + "$chain[["+i+"]][[1]][["+wave+"]][["+k+"]][[5]]").asInteger();
						
						// Contributions are taken on the network before this ministep's toggle, so
						// each step reflects the situation the moving actor faced.
						double[][] entropy_total = calculateEntropyContributions(actor1, actor2, dynamicNetwork, estimateItselfIncluded, jointlyDetermined);

						// A ministep whose two actor fields are equal changes nothing; otherwise
						// the tie flips between 0 and 1. The R values are used directly as Java
						// row and column indices.
						if(actor1!=actor2) {
							dynamicNetwork[actor1][actor2] = Math.abs(dynamicNetwork[actor1][actor2]-1);
						}
						// Closes the current interval once k passes its end. With 50 steps at 2.5
						// per interval, k=1,2 fill interval 0 and k=3 closes it with steps=2;
						// k=3..5 fill interval 1 and k=6 closes it with 3. The closed sums become
						// per-step averages, which are added to the cross-simulation totals; at
						// most one interval closes per step.
						if(k>(simulationStep+1)*stepsPerInterval) {
							for(int l=0; l<numberOfActors; l++) {
								simulatedEntropy[l][i-1][simulationStep][totalEntropyIndex]=simulatedEntropy[l][i-1][simulationStep][totalEntropyIndex]/steps;
								meanEntropy[l][simulationStep][totalEntropyIndex] = meanEntropy[l][simulationStep][totalEntropyIndex] + simulatedEntropy[l][i-1][simulationStep][totalEntropyIndex]; 

								if(!jointlyDetermined){
									for(int m=0; m<effects.length; m++) {
										simulatedEntropy[l][i-1][simulationStep][klIndex+m]=simulatedEntropy[l][i-1][simulationStep][klIndex+m]/steps;
										meanEntropy[l][simulationStep][klIndex+m] = meanEntropy[l][simulationStep][klIndex+m] + simulatedEntropy[l][i-1][simulationStep][klIndex+m];

										simulatedEntropy[l][i-1][simulationStep][ioaIndex+m]=simulatedEntropy[l][i-1][simulationStep][ioaIndex+m]/steps;
										meanEntropy[l][simulationStep][ioaIndex+m] = meanEntropy[l][simulationStep][ioaIndex+m] + simulatedEntropy[l][i-1][simulationStep][ioaIndex+m];
									}
								}
								else {
									simulatedEntropy[l][i-1][simulationStep][1]=simulatedEntropy[l][i-1][simulationStep][1]/steps;
									meanEntropy[l][simulationStep][1] = meanEntropy[l][simulationStep][1] + simulatedEntropy[l][i-1][simulationStep][1];
								}
							}	
							simulationStep+=1;
							steps=0;
						}
						
						// The step's values are added after any close, so the step that triggers a
						// close counts toward the new interval.
						for(int l=0; l<numberOfActors; l++) {
							simulatedEntropy[l][i-1][simulationStep][totalEntropyIndex] = simulatedEntropy[l][i-1][simulationStep][totalEntropyIndex] + entropy_total[l][totalEntropyIndex];

							if(!jointlyDetermined) {
								for(int m=0; m<effects.length; m++) {
									simulatedEntropy[l][i-1][simulationStep][klIndex+m] = simulatedEntropy[l][i-1][simulationStep][klIndex+m] + entropy_total[l][klIndex+m];
									simulatedEntropy[l][i-1][simulationStep][ioaIndex+m] = simulatedEntropy[l][i-1][simulationStep][ioaIndex+m] + entropy_total[l][ioaIndex+m];
								}
							}
							else {
								simulatedEntropy[l][i-1][simulationStep][1] = simulatedEntropy[l][i-1][simulationStep][1] + entropy_total[l][1];
							}
						}							
						steps++;

						// The last step closes the final interval, which the threshold test never
						// reaches: with 50 steps, k=50 equals but does not exceed 20*2.5.
						if(k==numberOfSteps) {
							for(int l=0; l<numberOfActors; l++) {
								simulatedEntropy[l][i-1][simulationStep][totalEntropyIndex]=simulatedEntropy[l][i-1][simulationStep][totalEntropyIndex]/steps;
								meanEntropy[l][simulationStep][totalEntropyIndex] = meanEntropy[l][simulationStep][totalEntropyIndex] + simulatedEntropy[l][i-1][simulationStep][totalEntropyIndex];

								if(!jointlyDetermined){
									for(int m=0; m<effects.length; m++) {
										simulatedEntropy[l][i-1][simulationStep][klIndex+m]=simulatedEntropy[l][i-1][simulationStep][klIndex+m]/steps;
										meanEntropy[l][simulationStep][klIndex+m] = meanEntropy[l][simulationStep][klIndex+m] + simulatedEntropy[l][i-1][simulationStep][klIndex+m];

										simulatedEntropy[l][i-1][simulationStep][ioaIndex+m]=simulatedEntropy[l][i-1][simulationStep][ioaIndex+m]/steps;
										meanEntropy[l][simulationStep][ioaIndex+m] = meanEntropy[l][simulationStep][ioaIndex+m] + simulatedEntropy[l][i-1][simulationStep][ioaIndex+m];
									}
								}
								else {
									simulatedEntropy[l][i-1][simulationStep][1]=simulatedEntropy[l][i-1][simulationStep][1]/steps;
									meanEntropy[l][simulationStep][1] = meanEntropy[l][simulationStep][1] + simulatedEntropy[l][i-1][simulationStep][1];
								}
							}
						}					
					}
				}

				// meanEntropy holds sums of per-simulation interval averages; dividing by
				// numberOfSimulations gives the mean, which must be final before the squared
				// deviations below use it.
				for(int l=0; l<numberOfActors; l++) {
					for(int k=0; k<numberOfTimeIntervals; k++) {
						meanEntropy[l][k][totalEntropyIndex]=meanEntropy[l][k][totalEntropyIndex]/numberOfSimulations;

						if(!jointlyDetermined) {
							for(int m=0; m<effects.length; m++) {
								meanEntropy[l][k][klIndex+m]=meanEntropy[l][k][klIndex+m]/numberOfSimulations;
								meanEntropy[l][k][ioaIndex+m]=meanEntropy[l][k][ioaIndex+m]/numberOfSimulations;
							}
						}
						else {
							meanEntropy[l][k][1]=meanEntropy[l][k][1]/numberOfSimulations;
						}

						for(int i=0; i<numberOfSimulations; i++) {             		
							sdEntropy[l][k][totalEntropyIndex] = sdEntropy[l][k][totalEntropyIndex] + Math.pow(simulatedEntropy[l][i][k][totalEntropyIndex] - meanEntropy[l][k][totalEntropyIndex],2);

							if(!jointlyDetermined) {
								for(int m=0; m<effects.length; m++) {
									sdEntropy[l][k][klIndex+m] = sdEntropy[l][k][klIndex+m] + Math.pow(simulatedEntropy[l][i][k][klIndex+m] - meanEntropy[l][k][klIndex+m],2);
									sdEntropy[l][k][ioaIndex+m] = sdEntropy[l][k][ioaIndex+m] + Math.pow(simulatedEntropy[l][i][k][ioaIndex+m] - meanEntropy[l][k][ioaIndex+m],2);
								}
							}
							else {
								sdEntropy[l][k][1] = sdEntropy[l][k][1] + Math.pow(simulatedEntropy[l][i][k][1] - meanEntropy[l][k][1],2);
							}
						}

						// Sample standard deviation with an n-1 divisor over the simulations'
						// interval averages.
						sdEntropy[l][k][totalEntropyIndex]=Math.sqrt(sdEntropy[l][k][totalEntropyIndex]/(numberOfSimulations-1));
						if(!jointlyDetermined) {
							for(int m=0; m<effects.length; m++) {
								sdEntropy[l][k][klIndex+m]=Math.sqrt(sdEntropy[l][k][klIndex+m]/(numberOfSimulations-1));
								sdEntropy[l][k][ioaIndex+m]=Math.sqrt(sdEntropy[l][k][ioaIndex+m]/(numberOfSimulations-1));
							}
						}
						else {
							sdEntropy[l][k][1]=Math.sqrt(sdEntropy[l][k][1]/(numberOfSimulations-1));
						}
					}
				}

				
				path = visioneDataPath+"_visualization\\tables\\chains";
				new File(path).mkdirs();
				// The file name joins both wave numbers, so waves 1 and 2 give chain12; round
				// changes both arrays in place before writing.
				writeResultsAsCvsTable(visioneDataPath+"_visualization\\tables\\chains\\chain"+wave+(wave+1), round(meanEntropy), round(sdEntropy), jointlyDetermined);
			}
		}
	}


	/**
	 * Two-observation variant: writes snapshot tables for the first and second network slices,
	 * then replays the chains stored under the project name plus ".chainsans", starting from the
	 * first slice. Their ministeps sit in $sims[[i]][[1]] with no wave level, and the results go
	 * to a single chain table.
	 */
	public void plotEntropyContributions(String visioneDataPath, boolean estimateItselfIncluded, boolean jointlyDetermined) throws REXPMismatchException, REngineException {



		String networkName = SienaConnector.getInstance().getCleanedProjectName() + "." + "network";

		double[][] network_double = rEngine.parseAndEval(networkName+"[,,1]").asDoubleMatrix();
		double[][] goalDistribution_double = rEngine.parseAndEval(networkName+"[,,2]").asDoubleMatrix();

		// Both slices are converted in one loop bounded by the first slice's size, so the two must
		// have equal dimensions.
		int[][] network = new int[network_double.length][network_double[0].length];
		int[][] goalDistribution = new int[goalDistribution_double.length][goalDistribution_double[0].length];
		for(int i=0; i<network_double.length; i++) {
			for(int j=0; j<network_double[i].length;j++) {
				network[i][j]=(int) network_double[i][j];
				goalDistribution[i][j]=(int) goalDistribution_double[i][j];
			}
		}

		// Row 0 is discarded as in the per-wave method; only per-actor rows reach the initial
		// table.
		double[][] entropy_temp = calculateEntropyContributions(1, 0, network, true, false);
		
		double[][][] entropy = new double[network.length][1][2*effects.length+1];

		for(int i=0; i<network.length; i++) {
			for(int j=0; j<2*effects.length+1; j++) {
				entropy[i][0][j]=entropy_temp[i+1][j];
			}
		}

		writeResultsAsCvsTable(visioneDataPath+"_visualization\\tables\\initialNet\\initialNet", 
				round(entropy), new double[network.length][1][2*effects.length+1], false);

		// goalDistribution
		entropy_temp = calculateEntropyContributions(1, 0, goalDistribution, true, false);

		// The second slice is reshaped the same way and written as the target table.
		entropy = new double[goalDistribution.length][1][2*effects.length+1];
		for(int i=0; i<goalDistribution.length; i++) {
			for(int j=0; j<2*effects.length+1; j++) {
				entropy[i][0][j]=entropy_temp[i+1][j];
			}
		}

		writeResultsAsCvsTable(visioneDataPath+"_visualization\\tables\\targetNet\\targetNet", 
				round(entropy), new double[network.length][1][2*effects.length+1], false);





		String chainsName = SienaConnector.getInstance().getCleanedProjectName() + ".chainsans";

		int numberOfSimulations = rEngine.parseAndEval(chainsName+"$n3").asInteger();

		// Row 0 is the moving actor; with estimateItselfIncluded, rows 1..n cover every actor.
		int numberOfActors=1;
		if(estimateItselfIncluded) {
			numberOfActors = network.length+1;
		}
		
		double[][][] meanEntropy; 
		double[][][] sdEntropy;
		double[][][][] simulatedEntropy;
		int totalEntropyIndex=0;
		int klIndex=1;
		int ioaIndex=effects.length+1;

		if(jointlyDetermined) {
			meanEntropy = new double[numberOfActors][numberOfTimeIntervals][2];
			sdEntropy = new double[numberOfActors][numberOfTimeIntervals][2];
			simulatedEntropy = new double[numberOfActors][numberOfSimulations][numberOfTimeIntervals][2];
		}
		else {
			meanEntropy = new double[numberOfActors][numberOfTimeIntervals][2*effects.length+1];
			sdEntropy = new double[numberOfActors][numberOfTimeIntervals][2*effects.length+1];
			simulatedEntropy = new double[numberOfActors][numberOfSimulations][numberOfTimeIntervals][2*effects.length+1];		
		}

		for(int i=1;i<numberOfSimulations+1; i++) {
			System.out.println(i);	
			// The length of the simulation's first list element is taken as its ministep count.
			int numberOfSteps = rEngine.parseAndEval("length("+chainsName+"$sims[["+i+"]][[1]])").asInteger(); 
			double stepsPerInterval = (double)numberOfSteps/numberOfTimeIntervals;
			int[][] dynamicNetwork = new int[network.length][network[0].length];
			// Copy bounds come from network_double, which has the same shape as network.
			for(int k=0;k<network_double.length;k++) {
				for(int l=0;l<network_double[k].length; l++) {
					dynamicNetwork[k][l]=network[k][l];
				}
			}      		
			int simulationStep=0;
			int steps=0;
			for(int k=1;k<numberOfSteps+1;k++) {
				int actor1 = rEngine.parseAndEval(chainsName + "$sims[["+i+"]][[1]][["+k+"]][[4]]").asInteger(); // roots, steps, simulation steps; ministep=1, (3), 4=actor1 
				int actor2 = rEngine.parseAndEval(chainsName + "$sims[["+i+"]][[1]][["+k+"]][[5]]").asInteger();

				// As in the per-wave method, the measures use the state before the toggle below.
				double[][] entropy_total = calculateEntropyContributions(actor1, actor2, dynamicNetwork, estimateItselfIncluded, jointlyDetermined);
						
				if(actor1!=actor2) {
					dynamicNetwork[actor1][actor2] = Math.abs(dynamicNetwork[actor1][actor2]-1);
				}
				// Same interval bookkeeping as the per-wave method: a close turns sums into
				// per-step averages and moves to the next of the 20 intervals.
				if(k>(simulationStep+1)*stepsPerInterval) {
					for(int l=0; l<numberOfActors; l++) {
						simulatedEntropy[l][i-1][simulationStep][totalEntropyIndex]=simulatedEntropy[l][i-1][simulationStep][totalEntropyIndex]/steps;
						meanEntropy[l][simulationStep][totalEntropyIndex] = meanEntropy[l][simulationStep][totalEntropyIndex] + simulatedEntropy[l][i-1][simulationStep][totalEntropyIndex]; 

						if(!jointlyDetermined){
							for(int m=0; m<effects.length; m++) {
								simulatedEntropy[l][i-1][simulationStep][klIndex+m]=simulatedEntropy[l][i-1][simulationStep][klIndex+m]/steps;
								meanEntropy[l][simulationStep][klIndex+m] = meanEntropy[l][simulationStep][klIndex+m] + simulatedEntropy[l][i-1][simulationStep][klIndex+m];

								simulatedEntropy[l][i-1][simulationStep][ioaIndex+m]=simulatedEntropy[l][i-1][simulationStep][ioaIndex+m]/steps;
								meanEntropy[l][simulationStep][ioaIndex+m] = meanEntropy[l][simulationStep][ioaIndex+m] + simulatedEntropy[l][i-1][simulationStep][ioaIndex+m];
							}
						}
						else {
							simulatedEntropy[l][i-1][simulationStep][1]=simulatedEntropy[l][i-1][simulationStep][1]/steps;
							meanEntropy[l][simulationStep][1] = meanEntropy[l][simulationStep][1] + simulatedEntropy[l][i-1][simulationStep][1];
						}
					}	
					simulationStep+=1;
					steps=0;
				}
						
				for(int l=0; l<numberOfActors; l++) {
					simulatedEntropy[l][i-1][simulationStep][totalEntropyIndex] = simulatedEntropy[l][i-1][simulationStep][totalEntropyIndex] + entropy_total[l][totalEntropyIndex];

					if(!jointlyDetermined) {
						for(int m=0; m<effects.length; m++) {
							simulatedEntropy[l][i-1][simulationStep][klIndex+m] = simulatedEntropy[l][i-1][simulationStep][klIndex+m] + entropy_total[l][klIndex+m];
							simulatedEntropy[l][i-1][simulationStep][ioaIndex+m] = simulatedEntropy[l][i-1][simulationStep][ioaIndex+m] + entropy_total[l][ioaIndex+m];
						}
					}
					else {
						simulatedEntropy[l][i-1][simulationStep][1] = simulatedEntropy[l][i-1][simulationStep][1] + entropy_total[l][1];
					}
				}							
				steps++;

				// The final ministep closes the last open interval.
				if(k==numberOfSteps) {
					for(int l=0; l<numberOfActors; l++) {
						simulatedEntropy[l][i-1][simulationStep][totalEntropyIndex]=simulatedEntropy[l][i-1][simulationStep][totalEntropyIndex]/steps;
						meanEntropy[l][simulationStep][totalEntropyIndex] = meanEntropy[l][simulationStep][totalEntropyIndex] + simulatedEntropy[l][i-1][simulationStep][totalEntropyIndex];

						if(!jointlyDetermined){
							for(int m=0; m<effects.length; m++) {
								simulatedEntropy[l][i-1][simulationStep][klIndex+m]=simulatedEntropy[l][i-1][simulationStep][klIndex+m]/steps;
								meanEntropy[l][simulationStep][klIndex+m] = meanEntropy[l][simulationStep][klIndex+m] + simulatedEntropy[l][i-1][simulationStep][klIndex+m];

								simulatedEntropy[l][i-1][simulationStep][ioaIndex+m]=simulatedEntropy[l][i-1][simulationStep][ioaIndex+m]/steps;
								meanEntropy[l][simulationStep][ioaIndex+m] = meanEntropy[l][simulationStep][ioaIndex+m] + simulatedEntropy[l][i-1][simulationStep][ioaIndex+m];
							}
						}
						else {
							simulatedEntropy[l][i-1][simulationStep][1]=simulatedEntropy[l][i-1][simulationStep][1]/steps;
							meanEntropy[l][simulationStep][1] = meanEntropy[l][simulationStep][1] + simulatedEntropy[l][i-1][simulationStep][1];
						}
					}
				}					
			}
		}

		// Means are divided out first, because the deviation sums in the same pass read them.
		for(int l=0; l<numberOfActors; l++) {
			for(int k=0; k<numberOfTimeIntervals; k++) {
				meanEntropy[l][k][totalEntropyIndex]=meanEntropy[l][k][totalEntropyIndex]/numberOfSimulations;
				if(!jointlyDetermined) {
					for(int m=0; m<effects.length; m++) {
						meanEntropy[l][k][klIndex+m]=meanEntropy[l][k][klIndex+m]/numberOfSimulations;
						meanEntropy[l][k][ioaIndex+m]=meanEntropy[l][k][ioaIndex+m]/numberOfSimulations;
					}
				}
				else {
					meanEntropy[l][k][1]=meanEntropy[l][k][1]/numberOfSimulations;
				}

				for(int i=0; i<numberOfSimulations; i++) {             		
					sdEntropy[l][k][totalEntropyIndex] = sdEntropy[l][k][totalEntropyIndex] + Math.pow(simulatedEntropy[l][i][k][totalEntropyIndex] - meanEntropy[l][k][totalEntropyIndex],2);
					if(!jointlyDetermined) {
						for(int m=0; m<effects.length; m++) {
							sdEntropy[l][k][klIndex+m] = sdEntropy[l][k][klIndex+m] + Math.pow(simulatedEntropy[l][i][k][klIndex+m] - meanEntropy[l][k][klIndex+m],2);
							sdEntropy[l][k][ioaIndex+m] = sdEntropy[l][k][ioaIndex+m] + Math.pow(simulatedEntropy[l][i][k][ioaIndex+m] - meanEntropy[l][k][ioaIndex+m],2);
						}
					}
					else {
						sdEntropy[l][k][1] = sdEntropy[l][k][1] + Math.pow(simulatedEntropy[l][i][k][1] - meanEntropy[l][k][1],2);
					}
				}

				sdEntropy[l][k][totalEntropyIndex]=Math.sqrt(sdEntropy[l][k][totalEntropyIndex]/(numberOfSimulations-1));
				if(!jointlyDetermined) {
					for(int m=0; m<effects.length; m++) {
						sdEntropy[l][k][klIndex+m]=Math.sqrt(sdEntropy[l][k][klIndex+m]/(numberOfSimulations-1));
						sdEntropy[l][k][ioaIndex+m]=Math.sqrt(sdEntropy[l][k][ioaIndex+m]/(numberOfSimulations-1));
					}
				}
				else {
					sdEntropy[l][k][1]=Math.sqrt(sdEntropy[l][k][1]/(numberOfSimulations-1));
				}
			}
		}

		
		// A single output prefix; unlike the per-wave variant, the file name carries no wave
		// numbers.
		writeResultsAsCvsTable(visioneDataPath+"_visualization\\tables\\chain\\chain", round(meanEntropy), round(sdEntropy), jointlyDetermined);

	}	


	/**
	 * For one actor, gives the weight each effect puts on toggling the tie to each alter:
	 * factors[i][row][k] = exp(theta[k] * change in statistic k). The actor's own row is all 1.0,
	 * standing for no change. changedNetwork must equal network on entry, and each toggle is
	 * undone before the next alter, so that still holds on return. All E+1 rows are filled with
	 * the same values.
	 */
	private double[][][] caclulateTogglingFactors(int[][] network, int[][] changedNetwork, int actor){

		double[][][] factors = new double[network.length][effects.length+1][effects.length];

		for(int i=0; i<network[actor].length; i++) {
			if(i==actor) {
				for(int j=0; j<effects.length; j++) {
					for(int k=0; k<effects.length+1; k++) {
						factors[i][k][j]=1.0;
					}
				}
			}
			else {
				// toggle the tie hypothetically, compare statistics, then toggle it back
				changedNetwork[actor][i] = Math.abs(changedNetwork[actor][i]-1);
				// Both states are counted per alter, 2(n-1) counts per actor; k indexes theta and
				// factors, so statistics must have no more entries than effects.
				RSienaStatisticsCounter counter = new RSienaStatisticsCounter(network, effects);
				RSienaStatisticsCounter counter_hypothetical = new RSienaStatisticsCounter(changedNetwork, effects);
				double[] statistics = counter.countStatistics(actor);
				double[] statistics_hypothetical = counter_hypothetical.countStatistics(actor);
				for(int j=0; j<effects.length+1; j++) {
					for(int k=0; k<statistics.length; k++) {
						// Every factor row uses the estimated theta[k]. For example, a parameter
						// of 0.5 and a statistic change of 2 give exp(1) ≈ 2.718.
						double factor = Math.exp(theta[k]*(statistics_hypothetical[k]-statistics[k]));
						factors[i][j][k] = factor;
					}
				}
				// Undoing the toggle keeps changedNetwork equal to network for the next alter and
				// the next actor.
				changedNetwork[actor][i] = Math.abs(changedNetwork[actor][i]-1);
			}
		}
		return factors;
	}




	/**
	 * Returns one row per tracked actor: row 0 for actor1 and, with estimateItselfIncluded, rows
	 * 1..n for actors 0..n-1. Column 0 is the normalized entropy of the actor's toggle
	 * distribution. Column 1 is that entropy plus the normalized log-probability of toggling
	 * toward actor2; non-joint mode then overwrites column 1 with the first effect's divergence
	 * and fills columns 1..2E.
	 */
	private double[][] calculateEntropyContributions(int actor1, int actor2, int[][] network, boolean estimateItselfIncluded, boolean jointlyDetermined) {
		int numberOfActors=1;
		if(estimateItselfIncluded) {
			numberOfActors = network.length+1;
		}

		double[][] entropy_klds = null;
		double[][] entropy_ioas = null;


		double[][] toggling_probabilities;
		if(jointlyDetermined) {
			toggling_probabilities = new double[numberOfActors][2];
		}
		else {
			toggling_probabilities = new double[numberOfActors][2*effects.length+1];
			entropy_klds = new double[numberOfActors][effects.length];
			entropy_ioas = new double[numberOfActors][effects.length];
		}

		double[] entropy_total = new double[numberOfActors];


		// One working copy serves all actors because the toggling step restores it after every
		// flip.
		int[][] changedNetwork = new int[network.length][network[0].length];
		for(int i=0; i<network.length; i++) {
			for(int j=0; j<network[0].length; j++) {
				changedNetwork[i][j] = network[i][j];
			}
		}

		for(int i=0; i<numberOfActors; i++) {
			int actor;
			if(i==0) {
				actor = actor1;
			}
			else {
				actor = i-1;
			}

			double[][][] togglingFactors = caclulateTogglingFactors(network, changedNetwork, actor);
			double[][] probabilities = calculateProbabilities(togglingFactors, actor, jointlyDetermined);
			entropy_total[i] = calculateEntropy(probabilities);
			toggling_probabilities[i][0]=entropy_total[i];
			// Dividing by the log of the option count matches the entropy's scale; with 4 options
			// and probability 0.25 this adds log 0.25 / log 4 = -1.
			toggling_probabilities[i][1]=entropy_total[i]+Math.log(probabilities[actor2][0])/Math.log(probabilities.length);

			if(!jointlyDetermined) {
				for(int j=0; j<effects.length; j++) {
					for(int k=0; k<network.length; k++) {
						// Sums |p_full - p_without_effect_j| over all options, which ranges from 0
						// for identical distributions up to 2.
						entropy_ioas[i][j] = entropy_ioas[i][j] + Math.abs(probabilities[k][0]-probabilities[k][j+1]);
					}
					entropy_klds[i][j] = calculateKullbackLeiblerDeviation(probabilities, j);
				}

				for(int j=0; j<effects.length; j++) {
					toggling_probabilities[i][1+j]=entropy_klds[i][j];
					toggling_probabilities[i][effects.length+1+j]=entropy_ioas[i][j];
				}	
			}	
		}
		return toggling_probabilities;
	}


	/**
	 * Divergence of the full-model distribution (column 0) from the one without effect effectIndex
	 * (column effectIndex+1), divided by the log of the option count like the entropy; identical
	 * columns give 0.
	 */
	private double calculateKullbackLeiblerDeviation(double[][] probabilities_total, int effectIndex) {
		double deviation = 0.0;
		for(int i=0; i<probabilities_total.length; i++) {
			deviation+=probabilities_total[i][0]*(Math.log(probabilities_total[i][0])-Math.log(probabilities_total[i][effectIndex+1]));
		}
		return deviation/Math.log(probabilities_total.length);
	}

	/**
	 * Shannon entropy of column 0 divided by the log of the option count, so a uniform choice
	 * among 4 options gives log 4 / log 4 = 1 and a near-certain choice approaches 0.
	 */
	private double calculateEntropy(double[][] probabilities_total) {
		double entropy = 0.0;
		for(int i=0; i<probabilities_total.length; i++) {
			entropy-=probabilities_total[i][0]*Math.log(probabilities_total[i][0]);
		}
		return entropy/Math.log(probabilities_total.length);
	}

	/**
	 * Turns factors into choice probabilities over the options, one per alter plus the actor
	 * itself. Column 0 multiplies all effects' factors; in non-joint mode column j+1 multiplies
	 * all but effect j. Each column is then normalized to sum to 1: column-0 products 1, e and 1
	 * sum to about 4.718 and give 0.212, 0.576 and 0.212.
	 */
	private double[][] calculateProbabilities(double[][][] factors, int actor, boolean jointlyDetermined) {
		int numberOfActors = factors.length;
		double[][] probabilities;
		
		if(jointlyDetermined) {
			probabilities = new double[numberOfActors][1];
		}
		else {
			probabilities = new double[numberOfActors][effects.length+1];
		}

		for(int i=0; i<numberOfActors; i++) {
			if(!jointlyDetermined) {
				for(int j=0; j<effects.length; j++) {
					probabilities[i][j+1]=1.0;
					// Leaving out effect j shows the choice without it; the divergence and
					// difference measures compare column 0 against this.
					for(int k=0; k<effects.length; k++) {
						if(k!=j) {
							probabilities[i][j+1] = probabilities[i][j+1]*factors[i][j+1][k];
						}
					}
				}
			}

			probabilities[i][0] = 1.0;
			for(int j=0; j<effects.length; j++) {
				probabilities[i][0] = probabilities[i][0] * factors[i][0][j];
			}			
		}

		// Normalization runs per column over all options, so each distribution sums to 1
		// independently of the others.
		for(int i=0; i<probabilities[0].length; i++) {
			double[] sum = new double[probabilities[0].length];
			for(int j=0; j<numberOfActors; j++) {
				sum[i] = sum[i] + probabilities[j][i];
			}

			for(int j=0; j<numberOfActors; j++) {
				probabilities[j][i]=probabilities[j][i]/sum[i];
			}
		}
		return probabilities;
	}


	/**
	 * Writes an _all table with one row per interval and actor, each value followed by its sd.
	 * When there is more than one actor row, it also writes one table per measure, with actors as
	 * rows and interval pairs as columns. The header's column count must match the third array
	 * dimension: 2E+1 in non-joint mode, 2 in joint mode.
	 */
	private void writeResultsAsCvsTable(String path, double[][][] entropy, double[][][] sd, boolean jointlyEstimated) {
		String delimiter = ";";
		String quotation = "\"";
		// Shadows the field: the time column count comes from the array, 1 for snapshots and 20
		// for chains.
		int numberOfTimeIntervals = entropy[0].length;

		MyRSienaWriter writer = new MyRSienaWriter(path+"_all.csv");
			String line = quotation+"actor"+quotation+delimiter+quotation+"entropy"+quotation+delimiter+
					quotation+"sd(entropy)"+quotation;
			if(!jointlyEstimated) {
				for(int i=0; i<effects.length; i++) {
					line = line + delimiter+quotation + "KLD_" +effects[i]+quotation +delimiter+
							quotation+ "sd(KLD_" +effects[i]+")"+quotation;
				}
				for(int i=0; i<effects.length; i++) {
					line = line + delimiter+quotation + "IOA_" +effects[i]+quotation +delimiter+
							quotation+ "sd(IOA_" +effects[i]+")"+quotation;
				}
			}
			else {
				line = line + delimiter+quotation + "obs"+quotation +delimiter+
						quotation+ "sd(obs)"+quotation;
			}
			writer.writeln(line);

		// Rows are grouped by interval, then actor; the label is the row index, so snapshot row r
		// is actor r, while in chains row 0 is the moving actor and row r is actor r-1.
		for(int i=0; i<numberOfTimeIntervals; i++) {
			for(int j=0; j<entropy.length; j++) {
				line = quotation+j+quotation;
				for(int k=0; k<entropy[j][i].length; k++) {
					line = line+delimiter+quotation+entropy[j][i][k]+quotation + delimiter + quotation+sd[j][i][k]+quotation;
				}
				writer.writeln(line);
			}
		}
		writer.close();

		// Chain tables start per-actor files at row 1, so their row 0 appears only in the _all
		// table. Single-network tables have no moving-actor row and start at row 0.
		int firstActorRow = numberOfTimeIntervals>1 ? 1 : 0;
		// A single row, as for chains without every actor, yields only the _all table.
		if(entropy.length>1) {
			writer = new MyRSienaWriter(path+"_entropy.csv");
			line = quotation+"actor"+quotation;
			for(int i=0; i<numberOfTimeIntervals; i++) {
				line = line+delimiter+quotation+"entropyT"+i+quotation+delimiter+quotation+"sd(entropyT"+i+")"+quotation;
			}
			writer.writeln(line);
			for(int i=firstActorRow; i<entropy.length; i++) {
				line = quotation+i+quotation;
				for(int j=0; j<numberOfTimeIntervals; j++) {
					line = line+delimiter+quotation+entropy[i][j][0]+quotation+delimiter+quotation+sd[i][j][0]+quotation;
				}
				writer.writeln(line);
			}
			writer.close();


			if(!jointlyEstimated) {
				
				// Each effect gets its own divergence and difference file, named after its short
				// name.
				for(int j=0; j<effects.length; j++) {
					writer = new MyRSienaWriter(path+"_kld_"+effects[j]+".csv");
					line = quotation+"actor"+quotation;
					for(int i=0; i<numberOfTimeIntervals; i++) {
						line = line+delimiter+quotation+"kld"+effects[j]+"_t"+i+quotation+delimiter +quotation+ "sd(kld)"+effects[j]+"T"+i+")"+quotation;
					}
					writer.writeln(line);
					for(int i=firstActorRow; i<entropy.length; i++) {
						line = quotation+i+quotation;
						for(int k=0; k<numberOfTimeIntervals; k++) {
							line = line+ delimiter+ quotation+entropy[i][k][1+j]+quotation+ delimiter+quotation+sd[i][k][1+j]+quotation;
						}
						writer.writeln(line);
					}
					writer.close();

					writer = new MyRSienaWriter(path+"_ioa_"+effects[j]+".csv");
					line = quotation+"actor"+quotation;
					for(int i=0; i<numberOfTimeIntervals; i++) {
						line = line+delimiter+quotation+"ioa_"+effects[j]+"_t"+i+quotation+delimiter +quotation+ "sd(ioa"+effects[j]+"T"+i+")"+quotation;
					}
					writer.writeln(line);
					for(int i=firstActorRow; i<entropy.length; i++) {
						line = quotation+i+quotation;
						for(int k=0; k<numberOfTimeIntervals; k++) {
							line = line+ delimiter+ quotation+entropy[i][k][effects.length+1+j]+quotation+ delimiter+quotation+sd[i][k][effects.length+1+j]+quotation;
						}
						writer.writeln(line);
					}
					writer.close();
				}
				
			}
		}

	}

	/**
	 * Rounds every entry to four decimals in place and returns the same array; for example,
	 * 0.123456 becomes 0.1235. Sizes come from the first row and column, so the array must be
	 * rectangular.
	 */
	private double[][][] round(double[][][] matrix) {
		for(int i=0; i<matrix.length; i++) {
			for(int j=0; j<matrix[0].length; j++) {
				for(int k=0; k<matrix[0][0].length; k++) {
					matrix[i][j][k] = Math.round(matrix[i][j][k] * 10000.0) / 10000.0;
				}
			}
		}
		return matrix;
	}

}
