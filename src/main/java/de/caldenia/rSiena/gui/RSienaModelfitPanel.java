/*
 * Builds a vertical Swing panel of collapsible task groups for analysing estimation results,
 * grouping nodes and preparing layout data. The button and checkbox listeners share the project
 * path, connector and answer name captured when the panel is built. The data and resistance
 * actions work through the R connection from RConnectionHandler. The shortest-path action turns
 * the active network's graph into adjacency matrices, evaluates them with electrograph in R and
 * stores the results as dyad attributes. R failures are shown in an error dialog and logged rather
 * than thrown.
 */
package de.caldenia.rSiena.gui;

import com.l2fprod.common.swing.JTaskPane;
import com.l2fprod.common.swing.JTaskPaneGroup;

import de.caldenia.attributes.AttributeStructure.AttributeType;
import de.caldenia.attributes.DyadAttribute;
import de.caldenia.attributes.IDAttribute;
import de.caldenia.base.Mediator;
import de.caldenia.base.Network;
import de.caldenia.rSiena.RSienaSimulator;
import de.caldenia.rSiena.SienaConnector;
import de.caldenia.rSiena.modelfit.NodeGroupsManager;
import de.caldenia.rSiena.modelfit.RSienaDataManager;
import de.caldenia.rSiena.modelfit.layout.DistancesCalculator;
import de.caldenia.rconsole.RConnectionHandler;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.apache.log4j.Logger;
import org.calderio.graphml.h.d;
import org.rosuda.REngine.REXPMismatchException;
import org.rosuda.REngine.REngineException;
import org.rosuda.REngine.Rserve.RConnection;

/**
 * This class implements the panel for fitting sienamodels
 */
public class RSienaModelfitPanel extends JPanel {
	
	/**
	 * Records each R failure with its stack trace, next to the dialog the user sees.
	 */
	static final Logger logger = Logger.getLogger(RSienaModelfitPanel.class);
	
	private JCheckBox getTable;
	private JCheckBox visualizeEffectContributions;
	private JCheckBox visualizeObjectiveFunction;
	/**
	 * Selecting or clearing this resets the shared node group manager and switches setGroupButton
	 * on or off to match.
	 */
	JCheckBox doGrouping;
	/**
	 * Enabled only while doGrouping is selected.
	 */
	JButton setGroupButton;
	private JCheckBox analyseIndividualFit;
	private JButton analyseButton;
	private JButton readDataButton;
	private JButton calculateResistancesButton;
	private JButton calculateShortestPathsButton;
	private JButton showProbNetButton;
	private JTaskPaneGroup layoutHelp;
	
	/**
	 * Set only by the two-argument constructor and read by the Apply and Read Data listeners; the
	 * no-argument constructor leaves both fields null.
	 */
	String m_projectPath;
	SienaConnector m_sienaConnector;
	
	/**
	 * The project path is read from the connector before the controls are built, because the
	 * listeners use it when clicked.
	 */
	public RSienaModelfitPanel(SienaConnector sienaConnector, String answerName) {
		
		m_projectPath = sienaConnector.getProjectPath();
		m_sienaConnector = sienaConnector;
		createModelfitPanel(answerName);
	
	}
	
	/**
	 * Passes a null answer name, which leaves Apply and Read Data disabled; the calculate buttons
	 * stay enabled.
	 */
	public RSienaModelfitPanel() {
		createModelfitPanel(null);
	}

	/**
	 * answerName is final because the anonymous listeners below capture it and use it when
	 * clicked, not when built.
	 */
	private void createModelfitPanel(final String answerName) {
		
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		setAlignmentX(LEFT_ALIGNMENT);
		setMaximumSize(new Dimension(Integer.MAX_VALUE,Integer.MAX_VALUE));
		
		getTable = new JCheckBox("Create Table");
		visualizeEffectContributions = new JCheckBox("Analyse Effect Contributions");
		visualizeObjectiveFunction = new JCheckBox("Analyse Objective Function");
		doGrouping = new JCheckBox("Analyse Groups");
		// The listener reads setGroupButton only when clicked, so it can be registered before that
		// field is assigned further down.
		doGrouping.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
				
					if (doGrouping.isSelected()) {
					
						// A manager is created only when none exists, so repeated toggles reuse
						// the same one.
						if (NodeGroupsManager.getInstance()==null) {
							new NodeGroupsManager();	
						} 
						
						// reset runs both when grouping is switched on and when it is switched
						// off, so each toggle starts from a reset manager.
						NodeGroupsManager.getInstance().reset();
						setGroupButton.setEnabled(true);
						
					} else {
						
						NodeGroupsManager.getInstance().reset();
						setGroupButton.setEnabled(false);
					}
				}
		});

		setGroupButton = new JButton("Set Group");
		setGroupButton.setEnabled(false);
		setGroupButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				
				// Each click calls addGroup once on the shared manager.
				NodeGroupsManager.getInstance().addGroup();
			}
		});
		
		analyseIndividualFit = new JCheckBox("Analyse Local Fit");
		
		analyseButton = new JButton("Apply");
		// Without an answer name there are no results to pick, so Apply starts disabled and is
		// never enabled here.
		if (answerName==null) {
			analyseButton.setEnabled(false);
		}
		analyseButton.addActionListener(new ActionListener(){
	
			public void actionPerformed(ActionEvent arg0) {
				// The new manager is not kept, so the whole action is whatever its constructor
				// does. Both R exception types lead to the same "No simulated networks" dialog.
				try {
					 new RSienaDataManager(
							m_projectPath, RConnectionHandler.getRConnection(), m_sienaConnector.getEffectsWrapper(), answerName
					 );
				
				} catch (REXPMismatchException e) {
					JOptionPane.showMessageDialog(null, 
							"No simulated networks available.",
		      				"No data error",
		      				JOptionPane.ERROR_MESSAGE);
					logger.error("no simulated networks available: " + e.getMessage(), e);
				} catch (REngineException e) {
					JOptionPane.showMessageDialog(null, 
							"No simulated networks available.",
		      				"No data error",
		      				JOptionPane.ERROR_MESSAGE);
					logger.error("no simulated networks available: " + e.getMessage(), e);
				}
				
			}
			
		});

		readDataButton = new JButton("Read Data");
		readDataButton.addActionListener(new ActionListener(){
	
			public void actionPerformed(ActionEvent arg0) {
			
				
				try {
					// Construction and setMDSData are in separate try blocks, so a failed
					// construction reports missing simulated networks, while a later failure
					// reports an analysis problem.
					RSienaDataManager rsdm = new RSienaDataManager(
							m_projectPath, RConnectionHandler.getRConnection(), m_sienaConnector.getEffectsWrapper(), answerName
					 );
					try {
						rsdm.setMDSData();
					} catch (REXPMismatchException e) {
						JOptionPane.showMessageDialog(null, 
								"problems when analyzing simulated networks.",
			      				"R Error",
			      				JOptionPane.ERROR_MESSAGE);
						logger.error("Problems while analyzing simulated networks: " + e.getMessage(), e);
					} catch (REngineException e) {
						JOptionPane.showMessageDialog(null, 
								"Problems while analyzing simulated networks.",
			      				"R Error",
			      				JOptionPane.ERROR_MESSAGE);
						logger.error("problems while analyzing simulated networks: " + e.getMessage(), e);
					}
				} catch (REXPMismatchException e) {
					
					JOptionPane.showMessageDialog(null, 
							"No simulated networks available.",
		      				"No data error",
		      				JOptionPane.ERROR_MESSAGE);
					logger.error("No simulated networks available: " + e.getMessage(), e);
					
				} catch (REngineException e) {
					JOptionPane.showMessageDialog(null, 
							"No simulated networks available.",
		      				"No data error",
		      				JOptionPane.ERROR_MESSAGE);
					logger.error("No simulated networks available: " + e.getMessage(), e);
				}
				
			}
			
		});
		
		
		calculateShortestPathsButton = new JButton("calculate shortest paths");
		calculateShortestPathsButton.addActionListener(new ActionListener(){

			public void actionPerformed(ActionEvent arg0) {
				// Uses whichever network is active at click time, not one fixed when the panel was
				// built.
				Network net = Mediator.getInstance().getActiveNetwork();
				int size = net.nodeCount();
				IDAttribute ids = net.getNodeAttributeManager().getIDAttribute();
				// For each edge, the cell indexed by the ID positions of e.c() and e.d() is set to
				// 1.0. A repeated edge only sets the same cell again, so the matrix stays 0/1.
				double[][] startMat = new double[size][size];
				for (d e : net.getGraph2D().getEdgeArray()) {
					startMat[ids.getPosition(e.c())][ids.getPosition(e.d())] = 1.0;
				}
				RConnection rCon = RConnectionHandler.getRConnection();
				// Without an R connection or without nodes nothing is computed and no attributes are created.
				if (rCon != null && size > 0) {
					// Symmetrises the matrix: a 1 in either direction sets both cells. With a
					// single edge from 0 to 1, cells [0][1] and [1][0] both become 1.0.
					double[][] startMatSym = new double[size][size];
					for (int i = 0 ; i < size ; i++) {
						for (int j = 0; j < size ; j++) {
							if (startMat[i][j]==1.0) {
								startMatSym[i][j] = 1.0;
								startMatSym[j][i] = 1.0;
							}
						}
					}
					
					// Row-major flattening matches byrow=TRUE below. For example, size 2 with one
					// edge from 0 to 1 gives "0.0,1.0,0.0,0.0". Zero nodes never reach this
					// point, so the string is never empty here.
					String startMatString = "";
					for (int i = 0 ; i < size ; i++) {
						for (int j = 0; j < size ; j++) {
							startMatString +="," + String.valueOf(startMatSym[i][j]);
						}
					}
					// Drops the leading comma that the loop puts before the first value.
					startMatString = startMatString.substring(1);
					
					// Same row-major string, built from the directed matrix instead of the
					// symmetric one.
					String startMatString2 = "";
					for (int i = 0 ; i < size ; i++) {
						for (int j = 0; j < size ; j++) {
							startMatString2 +="," + String.valueOf(startMat[i][j]);
						}
					}
					startMatString2 = startMatString2.substring(1);
					
					// These start as all-zero matrices; if an R call fails, the user is told
					// and no attributes are created.
					double[][] mat = new double[size][size];
					double[][] mat2 = new double[size][size];
					double[][] mat3 = new double[size][size];
					try {
						// Creates eg1 from the symmetric matrix with default settings. Its
						// geodesic and distance.mat are read back only after eg1 exists in the R
						// session.
						rCon.parseAndEval("eg1<-electrograph(matrix(" + "c(" + startMatString + ")," + size + "," + size + ",byrow=TRUE))");
						mat = rCon.parseAndEval("eg1$geodesic").asDoubleMatrix();
						mat3 = rCon.parseAndEval("eg1$distance.mat").asDoubleMatrix();
						// Creates eg2 from the directed matrix with ohmic.properties=FALSE; only
						// its geodesic is used.
						rCon.parseAndEval("eg2<-electrograph(matrix(" + "c(" + startMatString2 + ")," + size + "," + size + ",byrow=TRUE),ohmic.properties=FALSE)");
						mat2 = rCon.parseAndEval("eg2$geodesic").asDoubleMatrix();
					} catch (REXPMismatchException | REngineException e) {
						JOptionPane.showMessageDialog(null, 
								"Problems while calculating shortest paths.",
			      				"R Error",
			      				JOptionPane.ERROR_MESSAGE);
						logger.error("problems while calculating shortest paths: " + e.getMessage(), e);
						// Returning here means no attributes are created from partly filled
						// matrices.
						return;
					}
					// Five attributes are created per click. The unsymmetrised geodesic (mat2)
					// becomes "shortest Paths from R", the symmetric one (mat) becomes the
					// symmetric version, and mat3 holds the resistances. The two input adjacency
					// matrices are also kept.
					DyadAttribute dAtr = (DyadAttribute) net.getDyadAttributeManager().createAttribute("shortest Paths from R", AttributeType.Decimal);
					dAtr.set(mat2);
					DyadAttribute dAtr2 = (DyadAttribute) net.getDyadAttributeManager().createAttribute("symmetric shortest Paths from R", AttributeType.Decimal);
					dAtr2.set(mat);
					DyadAttribute dAtr3 = (DyadAttribute) net.getDyadAttributeManager().createAttribute("resistances from R", AttributeType.Decimal);
					dAtr3.set(mat3);
					DyadAttribute dAtr4 = (DyadAttribute) net.getDyadAttributeManager().createAttribute("network", AttributeType.Decimal);
					dAtr4.set(startMat);
					DyadAttribute dAtr5 = (DyadAttribute) net.getDyadAttributeManager().createAttribute("symmetric network", AttributeType.Decimal);
					dAtr5.set(startMatSym);
				}
			}
			
		});
		
		calculateResistancesButton = new JButton("calculate mean of simulated resistances");
		calculateResistancesButton.addActionListener(new ActionListener(){

			// Without an R connection the click does nothing and no dialog appears.
			public void actionPerformed(ActionEvent arg0) {
				try {
					RConnection rCon;
						rCon = RConnectionHandler.getRConnection();
						if (rCon == null) {
							return;
						}
						// Reads the dim attribute of the R object named after the cleaned project
						// name plus ".network". For dims 20,20,3, the call below receives 3 as its
						// second argument and 20 as its third.
						int[] nodeData =
							rCon.parseAndEval("attr(" + SienaConnector.getInstance().getCleanedProjectName() + "." + "network" + ",'dim')").asIntegers();
						// Fetches the simulations for answerName and hands them to the calculator
						// along with those two dimensions.
						DistancesCalculator.calculateAndSetMDSDistances(RSienaSimulator.getSims(rCon, answerName), nodeData[2], nodeData[0]);
				} catch (REXPMismatchException e) {
					JOptionPane.showMessageDialog(null, 
							"Problems while calculating simulated resistances.",
		      				"R Error",
		      				JOptionPane.ERROR_MESSAGE);
					logger.error("problems while calculating simulated resistances: " + e.getMessage(), e);
				} catch (REngineException e) {
					JOptionPane.showMessageDialog(null, 
							"Problems while calculating simulated resistances.",
		      				"R Error",
		      				JOptionPane.ERROR_MESSAGE);
					logger.error("problems while calculating simulated resistances: " + e.getMessage(), e);
				}
				
			}
			
		});
		
		GridBagConstraints controlConstraints = new GridBagConstraints();
		controlConstraints.fill = GridBagConstraints.BOTH;
		
			
		// create task pane
		JTaskPane taskPane = new JTaskPane();
		
		// task group to analyse estimates
		JTaskPaneGroup analyseEstimatesGroup = new JTaskPaneGroup();
		analyseEstimatesGroup.setTitle("Analyse Estimation Results");
		// The estimation and grouping groups start collapsed, and the layout group starts
		// expanded.
		analyseEstimatesGroup.setExpanded(false);
		analyseEstimatesGroup.add(getTable);
		analyseEstimatesGroup.add(visualizeEffectContributions);
		analyseEstimatesGroup.add(visualizeObjectiveFunction);
		analyseEstimatesGroup.add(analyseIndividualFit);
		
		
		// grouping
		JTaskPaneGroup groupGroup = new JTaskPaneGroup();
		groupGroup.setTitle("Grouping");
		groupGroup.setExpanded(false);
		groupGroup.add(doGrouping);
		groupGroup.add(setGroupButton);
		
		
		
		taskPane.add(analyseEstimatesGroup);
		taskPane.add(groupGroup);
		
		
		// layout options
		JTaskPaneGroup layoutOptions = new JTaskPaneGroup();
		layoutOptions.setTitle("Layout");
		layoutOptions.setExpanded(true);
		

		layoutHelp = new JTaskPaneGroup();
		layoutHelp.setTitle("Layout Options");
		layoutHelp.setExpanded(true);
		
		// Read Data is enabled only when an answer name was given, because it needs that name to
		// load simulated data.
		if (answerName==null) {
			readDataButton.setEnabled(false);
		} else {
			readDataButton.setEnabled(true);
		}
		layoutOptions.add(readDataButton);
		layoutOptions.add(calculateResistancesButton);
		layoutOptions.add(calculateShortestPathsButton);
		
		taskPane.add(analyseEstimatesGroup);
		taskPane.add(groupGroup);
		taskPane.add(analyseButton);
		taskPane.add(layoutOptions);
		
		controlConstraints.gridx = 0;
		controlConstraints.gridy = 1;
		controlConstraints.weighty = 1;
		add(taskPane, controlConstraints);
		
	}
		
	
}
