/*
 * Reads an RSiena data object named after the current project from a running R session through
 * REngine and turns it into caldenia networks. loadProject asks R for the dependent variable names
 * and builds one DefaultNetwork per wave from a one-mode variable, through readNetworks and
 * readNetwork. It then adds those networks to a newly created network collection. With
 * modification events open on every network, loadOtherStuff copies behaviors and four kinds of
 * covariates onto the networks by their position in networkList. The networks are then
 * initialized, named, laid out together and passed to the SienaCard, and the caller gets a map
 * from attribute name to a category constant, or null when loading stops.
 */
package de.caldenia.rSiena;

import de.caldenia.attributes.AttributeInterface;
import de.caldenia.attributes.AttributeStructure.AttributeType;
import de.caldenia.attributes.DyadAttribute;
import de.caldenia.base.DefaultNetwork;
import de.caldenia.base.Mediator;
import de.caldenia.base.Network;
import de.caldenia.collections.NetworkCollection;
import de.caldenia.collections.NetworkSet;
import de.caldenia.rSiena.gui.SienaCard;
import de.caldenia.visualization.layout.dynamic.DynamicLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;
import org.calderio.graphml.h.A_2;
import org.calderio.graphml.h.d;
import org.calderio.graphml.h.q;
import org.calderio.graphml.h.x;
import org.rosuda.REngine.REXP;
import org.rosuda.REngine.REXPMismatchException;
import org.rosuda.REngine.REngine;
import org.rosuda.REngine.REngineException;

/**
 * Loads the dependent networks, behaviors and covariates of the RSiena data object
 * "<project>.sienaData" from the R session into caldenia networks and a network collection.
 */
public class ProjectLoader {

	private static final String R_ERROR = "R error";
	private static final Logger logger = Logger.getLogger(ProjectLoader.class);

	/**
	 * Name of the dyad attribute that readNetwork fills with structurally determined tie values;
	 * it is also a key in the map loadProject returns, paired with STRUCT_DETS.
	 */
	public static final String STRUCT_DETS_ATTRIBUTE = "structDetValues";
	public static final String STRUCT_DETS = "structDets";
	/**
	 * Name of the dyad attribute holding the missing entries of each wave; loadProject returns it
	 * as a key paired with MISSINGS.
	 */
	public static final String MISSINGS_ATTRIBUTE = "missingValues";
	public static final String MISSINGS = "missings";
	/**
	 * Category values stored in the returned map: behavior for dependent behaviors, cCov and vCov
	 * for constant and changing node covariates, dycCov and dyvCov for constant and changing
	 * dyadic covariates.
	 */
	public static final String BEHAVIOR = "behavior";
	public static final String C_COV = "cCov";
	public static final String V_COV = "vCov";
	public static final String DYC_COV = "dycCov";
	public static final String DYV_COV = "dyvCov";
	/**
	 * Node attribute holding each node's 1-based position in the R matrices; every behavior and
	 * node covariate lookup indexes R data with this value minus one, so a node with id 4 reads
	 * element 3.
	 */
	public static final String ATTR_NAME_ID = "id";

	/**
	 * Holds DefaultNetwork objects in wave order; readNetworks replaces the list, and
	 * loadOtherStuff and readBehavior use a network's index here as its wave index into R slices
	 * and matrix columns.
	 */
	private ArrayList networkList;
	private final REngine rEngine;
	/**
	 * Collection built by loadProject from networkList; layoutNetworks and the SienaCard receive
	 * it.
	 */
	private NetworkCollection collection;

	public ProjectLoader(REngine rEngine) {
		super();
		this.rEngine = rEngine;
		networkList = new ArrayList();
	}

	/**
	 * Returns null when R cannot deliver the variable names or a network, when no one-mode
	 * variable exists, or when the collection cannot be built or stays empty. Failures while
	 * reading behaviors and covariates only show a dialog, and the map is still returned.
	 */
	public HashMap loadProject(String collectionName) {
		HashMap attributeTypeMap = new HashMap();
		// Prefix for every R expression below; for a project p, the dependent variables are read
		// from p.sienaData$mydata$depvars.
		String projectName = SienaConnector.getInstance().getCleanedProjectName();
		REXP depVars = null;
		try {
			depVars = rEngine.parseAndEval("attr(" + projectName + ".sienaData$mydata$depvars,\"names\")");
		} catch (REXPMismatchException e1) {
			JOptionPane.showMessageDialog(null, "Could not get names of dependent networks.", R_ERROR, JOptionPane.ERROR_MESSAGE);
			logger.error("error while loading siena data object from R: " + e1.getMessage(), e1);
			return null;
		} catch (REngineException e) {
			JOptionPane.showMessageDialog(null, "Could not get names of dependent networks.", R_ERROR, JOptionPane.ERROR_MESSAGE);
			logger.error("error while loading siena data object from R: " + e.getMessage(), e);
			return null;
		}
		logger.debug("start reading networks");
		if (depVars != null) {
			boolean foundNetworks = false;
			String[] names = null;
			try {
				names = depVars.asStrings();
				boolean structDets = false;
				boolean missings = false;
				for (int i = 0; i < names.length; i++) {
					String varName = projectName + ".sienaData$mydata$depvars$" + names[i];
					// Only variables whose type attribute is oneMode become networks; variables of
					// type behavior are read later by loadOtherStuff from the same names array.
					if (rEngine.parseAndEval("attr(" + varName + ",\"type\")").asString().equals("oneMode")) {
						foundNetworks = true;
						// When the structural or missing attribute is null a dialog is shown and
						// the flag keeps its earlier value, which is false unless an earlier
						// one-mode variable set it.
						REXP structuralAttr = rEngine.parseAndEval("attr(" + varName + ",\"structural\")");
						if (!structuralAttr.isNull()) {
							structDets = JRIhelper.isTrue(structuralAttr);
						} else {
							JOptionPane.showMessageDialog(null, "Problems with identifying structurally determined values.",
									R_ERROR, JOptionPane.ERROR_MESSAGE);
						}
						REXP missingAttr = rEngine.parseAndEval("attr(" + varName + ",\"missing\")");
						if (!missingAttr.isNull()) {
							missings = JRIhelper.isTrue(missingAttr);
						} else {
							JOptionPane.showMessageDialog(null, "Problems with identifying missing values.", R_ERROR,
									JOptionPane.ERROR_MESSAGE);
						}
						// readNetworks rebuilds networkList for this variable, and a false result
						// ends the whole load with null.
						if (!readNetworks(varName, structDets, missings)) {
							return null;
						}
						// The collection is created inside the loop, so each one-mode variable
						// gets a fresh collection from the current networkList, and the field
						// keeps the collection of the last such variable.
						this.collection = Mediator.getInstance().getNetworkCollectionManager()
								.createNetworkCollection(collectionName);
						try {
							for (Iterator itNetworks = this.networkList.iterator(); itNetworks.hasNext();) {
								Network unnamedNet = (Network) itNetworks.next();
								this.collection.addNetwork(unnamedNet);
							}
							// Called after all networks are added, with the same id attribute name
							// that readNetwork fills on every network.
							this.collection.setAttribute(ATTR_NAME_ID);
						} catch (NetworkCollection.CollectionConditionsNotFulfilledException e) {
							JOptionPane.showMessageDialog(null, "Network collection not fulfilled.", "Collection",
									JOptionPane.ERROR_MESSAGE);
							return null;
						}
						if (this.collection.isEmpty()) {
							JOptionPane
									.showMessageDialog(
											null,
											"Could not create a network collection from data given in the loaded session file.",
											R_ERROR, JOptionPane.ERROR_MESSAGE);
							return null;
						}
						// The flags go into the map so the caller can tell which of the dyad
						// attributes readNetwork attached.
						if (structDets) {
							attributeTypeMap.put(STRUCT_DETS_ATTRIBUTE, STRUCT_DETS);
						}
						if (missings) {
							attributeTypeMap.put(MISSINGS_ATTRIBUTE, MISSINGS);
						}
					}
				}
				if (!foundNetworks) {
					JOptionPane.showMessageDialog(null, "Could not find networks.", R_ERROR, JOptionPane.ERROR_MESSAGE);
					return null;
				}
			} catch (REXPMismatchException e) {
				JOptionPane.showMessageDialog(null, "Could not get dependent networks.", R_ERROR, JOptionPane.ERROR_MESSAGE);
				logger.error("error while loading networks fom R: " + e.getMessage(), e);
				return null;
			} catch (REngineException e) {
				JOptionPane.showMessageDialog(null, "Could not get dependent networks.", R_ERROR, JOptionPane.ERROR_MESSAGE);
				logger.error("error while loading networks fom R: " + e.getMessage(), e);
				return null;
			}

			// Pre events are opened on every network before any covariate is attached; the finally
			// block below closes each with a post event even if loadOtherStuff or
			// initializeNetwork throws.
			for (Iterator iterator = networkList.iterator(); iterator.hasNext();) {
				DefaultNetwork net = (DefaultNetwork) iterator.next();
				net.fireNetworkModificationPreEvent("siena");
			}

			try {
				// Must run after readNetworks, because it attaches attributes to networkList
				// entries by index; it receives names to find the behavior variables again.
				loadOtherStuff(attributeTypeMap, projectName, names);
				for (Iterator iterator = networkList.iterator(); iterator.hasNext();) {
					DefaultNetwork net = (DefaultNetwork) iterator.next();
					net.initializeNetwork();
				}
			} finally {
				for (Iterator iterator = networkList.iterator(); iterator.hasNext();) {
					DefaultNetwork net = (DefaultNetwork) iterator.next();
					net.fireNetworkModificationPostEvent("siena");
				}
			}

			// Gives each network a temporary name by wave, so a collection named c yields
			// c_network_1, c_network_2 and so on.
			int i = 0;
			for (Iterator iterator = networkList.iterator(); iterator.hasNext(); i++) {
				DefaultNetwork net = (DefaultNetwork) iterator.next();
				// Each network is made current in the Mediator before its view is fitted and its
				// bundle renamed.
				Mediator.getInstance().setNetwork(net);
				net.getGraph2D().fitGraph2DView();
				Mediator.getInstance().getBundle(net).setTemporaryName(collectionName + "_network_" + (i + 1));
			}
			// Layout runs only after every network holds all its attributes and has been
			// initialized.
			layoutNetworks(this.collection);

			Mediator.getInstance().getWindow().getModelingCard()
					.setSelectedNetworkCollection(SienaCard.class, this.collection);

		} else {
			JOptionPane.showMessageDialog(null, "Could not read dependent networks.", R_ERROR, JOptionPane.ERROR_MESSAGE);
			return null;
		}

		return attributeTypeMap;
	}

	/**
	 * Five independent sections, each in its own try: a failure in one category shows a dialog and
	 * the next category still runs, while inside a section an exception skips the rest of that
	 * section.
	 */
	private void loadOtherStuff(HashMap attributeTypeMap, String projectName, String[] names) {
		try {
			for (int i = 0; i < names.length; i++) {
				String varName = projectName + ".sienaData$mydata$depvars$" + names[i];
				if (rEngine.parseAndEval("attr(" + varName + ",\"type\")").asString().equals("behavior")) {
					readBehavior(varName);
					// The behavior name is entered in the map after readBehavior, which handles
					// its own errors, so the entry is added even when reading the values failed.
					String bName = rEngine.parseAndEval("attr(" + varName + ",\"name\")").asString();
					attributeTypeMap.put(bName, BEHAVIOR);
				}
			}
		} catch (REXPMismatchException e1) {
			JOptionPane.showMessageDialog(null, "Could not read dependent behaviors.", R_ERROR, JOptionPane.ERROR_MESSAGE);
			logger.error("error while loading behaviors fom R: " + e1.getMessage(), e1);
		} catch (REngineException e) {
			JOptionPane.showMessageDialog(null, "Could not read dependent behaviors.", R_ERROR, JOptionPane.ERROR_MESSAGE);
			logger.error("error while loading behaviors fom R: " + e.getMessage(), e);
		}
		try {
			REXP cCovars = rEngine.parseAndEval("attr(" + projectName + ".sienaData$mydata$cCovars,\"names\")");
			// A null names attribute means the data object has no covariates of this kind, and the
			// section adds nothing.
			if (!cCovars.isNull()) {
				String[] cCovarNames = cCovars.asStrings();
				for (int c = 0; c < cCovarNames.length; c++) {
					String varName = projectName + ".sienaData$mydata$cCovars$" + cCovarNames[c];
					// One value per actor, shared by every wave, so each network receives the same
					// values; the R name attribute, not the list name, becomes the node attribute
					// name.
					double[] cCovar = rEngine.parseAndEval(varName).asDoubles();
					String depVarName = rEngine.parseAndEval("attr(" + varName + ",\"name\")").asString();
					for (int i = 0; i < networkList.size(); i++) {
						AttributeInterface targetAttr = (AttributeInterface) ((DefaultNetwork) networkList.get(i))
								.getNodeAttributeManager().createAttribute(depVarName, AttributeType.Decimal);
						AttributeInterface idAttr = (AttributeInterface) ((DefaultNetwork) networkList.get(i))
								.getNodeAttributeManager().getAttribute(ATTR_NAME_ID);
						// A network without an id attribute gets a dialog naming its 1-based
						// position, and the loop moves on to the next network.
						if (idAttr != null) {
							x nc = ((DefaultNetwork) networkList.get(i)).getGraph2D().nodes();
							while (nc.ok()) {
								q n = nc.node();
								// The node's id picks the actor's value, so a node with id 3
								// receives cCovar[2].
								double d = cCovar[((int) idAttr.getInt(n)) - 1];
								// NaN entries, which include R's NA, are skipped and leave the
								// attribute unset for that node.
								if (!Double.isNaN(d)) {
									targetAttr.set(n, new Double(d));
								}
								nc.next();
							}
						} else {
							JOptionPane.showMessageDialog(null, "Could not assign covariate \"" + depVarName
									+ "\" since network " + (i + 1) + " has no \"" + ATTR_NAME_ID + "\" attribute.", R_ERROR,
									JOptionPane.ERROR_MESSAGE);
						}
					}
					attributeTypeMap.put(depVarName, C_COV);
				}
			}
		} catch (REXPMismatchException e) {
			JOptionPane.showMessageDialog(null, "Problems when reading constant individual covariates.", R_ERROR,
					JOptionPane.ERROR_MESSAGE);
			logger.error("error while loading constant individual covariates fom R: " + e.getMessage(), e);
		} catch (REngineException e1) {
			JOptionPane.showMessageDialog(null, "Problems when reading constant individual covariates.", R_ERROR,
					JOptionPane.ERROR_MESSAGE);
			logger.error("error while loading constant individual covariates fom R: " + e1.getMessage(), e1);
		}
		try {
			REXP vCovars = rEngine.parseAndEval("attr(" + projectName + ".sienaData$mydata$vCovars,\"names\")");
			if (!vCovars.isNull()) {
				String[] vCovarNames = vCovars.asStrings();
				for (int c = 0; c < vCovarNames.length; c++) {
					String varName = projectName + ".sienaData$mydata$vCovars$" + vCovarNames[c];
					// Rows are actors and columns are periods; network i reads column i.
					double[][] vCovar = rEngine.parseAndEval(varName).asDoubleMatrix();
					String depVarName = rEngine.parseAndEval("attr(" + varName + ",\"name\")").asString();
					// The loop stops one before the last network, so with four networks, columns 0
					// to 2 go to networks 0 to 2 and the last network gets no attribute of this
					// name.
					for (int i = 0; i < networkList.size() - 1; i++) {
						AttributeInterface targetAttr = (AttributeInterface) ((DefaultNetwork) networkList.get(i))
								.getNodeAttributeManager().createAttribute(depVarName, AttributeType.Decimal);
						AttributeInterface idAttr = (AttributeInterface) ((DefaultNetwork) networkList.get(i))
								.getNodeAttributeManager().getAttribute(ATTR_NAME_ID);
						if (idAttr != null) {
							x nc = ((DefaultNetwork) networkList.get(i)).getGraph2D().nodes();
							while (nc.ok()) {
								q n = nc.node();
								// For network 1 and a node with id 5, the value comes from
								// vCovar[4][1].
								double d = vCovar[((int) idAttr.getInt(n)) - 1][i];
								if (!Double.isNaN(d)) {
									targetAttr.set(n, new Double(d));
								}
								nc.next();
							}
						} else {
							JOptionPane.showMessageDialog(null, "Could not assign covariate \"" + depVarName
									+ "\" since network " + (i + 1) + " has no \"" + ATTR_NAME_ID + "\" attribute.", R_ERROR,
									JOptionPane.ERROR_MESSAGE);
						}
					}
					attributeTypeMap.put(depVarName, V_COV);
				}
			}
		} catch (REXPMismatchException e) {
			JOptionPane.showMessageDialog(null, "Problems when reading changing individual covariates.", R_ERROR,
					JOptionPane.ERROR_MESSAGE);
			logger.error("error while loading changing individual covariates fom R: " + e.getMessage(), e);
		} catch (REngineException e) {
			JOptionPane.showMessageDialog(null, "Problems when reading changing individual covariates.", R_ERROR,
					JOptionPane.ERROR_MESSAGE);
			logger.error("error while loading changing individual covariates fom R: " + e.getMessage(), e);
		}
		try {
			REXP dycCovars = rEngine.parseAndEval("attr(" + projectName + ".sienaData$mydata$dycCovars,\"names\")");
			if (!dycCovars.isNull()) {
				String[] dycCovarNames = dycCovars.asStrings();
				for (int c = 0; c < dycCovarNames.length; c++) {
					String varName = projectName + ".sienaData$mydata$dycCovars$" + dycCovarNames[c];
					// Declared before the inner try so its catch blocks can put the name in their
					// messages; it holds the name only after the name lookup has run.
					String depVarName = "";

					try {
						double[][] dycCovar;
						dycCovar = rEngine.parseAndEval(varName).asDoubleMatrix();
						depVarName = rEngine.parseAndEval("attr(" + varName + ",\"name\")").asString();
						for (Iterator i = networkList.iterator(); i.hasNext();) {
							DefaultNetwork net = (DefaultNetwork) i.next();
							final DyadAttribute targetAttribute = (DyadAttribute) net.getDyadAttributeManager().createAttribute(
									depVarName, AttributeType.Decimal);

							// The whole actor-by-actor matrix is set unchanged on the dyad
							// attribute of every network.
							targetAttribute.set(dycCovar);
						}
						attributeTypeMap.put(depVarName, DYC_COV);

					} catch (REXPMismatchException e) {
						JOptionPane.showMessageDialog(null, "Could not read constant dyadic covariate \"" + depVarName + "\".",
								R_ERROR, JOptionPane.ERROR_MESSAGE);
						logger.error("error while loading constang dyadic covariates " + depVarName + " fom R: " + e.getMessage(),
								e);
					} catch (REngineException e) {
						JOptionPane.showMessageDialog(null, "Could not read constant dyadic covariate \"" + depVarName + "\".",
								R_ERROR, JOptionPane.ERROR_MESSAGE);
						logger.error("error while loading constang dyadic covariates " + depVarName + " fom R: " + e.getMessage(),
								e);
					}
				}
			}
		} catch (REXPMismatchException e) {
			JOptionPane.showMessageDialog(null, "Problems when reading constant dyadic covariates.", R_ERROR,
					JOptionPane.ERROR_MESSAGE);
			logger.error("error while loading constant dyadic covariates fom R: " + e.getMessage(), e);
		} catch (REngineException e) {
			JOptionPane.showMessageDialog(null, "Problems when reading constant dyadic covariates.", R_ERROR,
					JOptionPane.ERROR_MESSAGE);
			logger.error("error while loading constant dyadic covariates fom R: " + e.getMessage(), e);
		}
		try {
			REXP dyvCovars = rEngine.parseAndEval("attr(" + projectName + ".sienaData$mydata$dyvCovars,\"names\")");
			if (!dyvCovars.isNull()) {
				String[] dyvCovarNames = dyvCovars.asStrings();
				for (int c = 0; c < dyvCovarNames.length; c++) {
					String varName = projectName + ".sienaData$mydata$dyvCovars$" + dyvCovarNames[c];

					// Network i reads slice i+1 of the third dimension, and the loop stops before
					// the last network, so with three networks slices 1 and 2 go to networks 0 and
					// 1.
					for (int i = 0; i < networkList.size() - 1; i++) {
						String depVarName = "";
						try {
							// R indices start at 1, which is why i + 1 selects the slice for list
							// position i.
							double[][] dyvCovar = rEngine.parseAndEval(varName + "[,," + (i + 1) + "]").asDoubleMatrix();

							depVarName = rEngine.parseAndEval("attr(" + varName + ",\"name\")").asString();
							final DyadAttribute targetAttribute = (DyadAttribute) ((DefaultNetwork) networkList.get(i))
									.getDyadAttributeManager().createAttribute(depVarName, AttributeType.Decimal);
							targetAttribute.set(dyvCovar);

						} catch (REXPMismatchException e) {
							JOptionPane.showMessageDialog(null, "Could not read changing dyadic covariate \"" + depVarName + "\".",
									R_ERROR, JOptionPane.ERROR_MESSAGE);
							logger.error(
									"error while loading changing dyadic covariates " + depVarName + " fom R: " + e.getMessage(),
									e);

						} catch (REngineException e) {
							JOptionPane.showMessageDialog(null, "Could not read changing dyadic covariate \"" + depVarName + "\".",
									R_ERROR, JOptionPane.ERROR_MESSAGE);
							logger.error(
									"error while loading changing dyadic covariates " + depVarName + " fom R: " + e.getMessage(),
									e);

						}
					}
					// The name is read again outside the inner try, so an error here reaches the
					// outer catch and stops the remaining changing dyadic covariates; the map
					// entry is added even if every slice failed.
					attributeTypeMap.put(rEngine.parseAndEval("attr(" + varName + ",\"name\")").asString(), DYV_COV);
				}
			}
		} catch (REXPMismatchException e) {
			JOptionPane.showMessageDialog(null, "Problems when reading changing dyadic covariates.", R_ERROR,
					JOptionPane.ERROR_MESSAGE);
			logger.error("error while loading changing dyadic covariates fom R: " + e.getMessage(), e);
		} catch (REngineException e) {
			JOptionPane.showMessageDialog(null, "Problems when reading changing dyadic covariates.", R_ERROR,
					JOptionPane.ERROR_MESSAGE);
			logger.error("error while loading changing dyadic covariates fom R: " + e.getMessage(), e);
		}
	}

	/**
	 * Returns true only when every wave slice was read; the first failing slice shows a dialog and
	 * returns false, leaving networkList partly filled.
	 */
	private boolean readNetworks(String varName, boolean structDets, boolean missings) {
		boolean success = false;
		try {
			// Only the third entry of netdims is used, as the wave count; with netdims 50, 50, 3,
			// the slices [,,1] to [,,3] are read.
			int[] dims = rEngine.parseAndEval("attr(" + varName + ",\"netdims\")").asIntegers();
			int noOfNetworks = dims[2];
			// A fresh list drops any networks read for an earlier one-mode variable.
			networkList = new ArrayList();
			for (int i = 0; i < noOfNetworks; i++) {
				DefaultNetwork net;
				try {
					net = readNetwork(rEngine.parseAndEval(varName + "[,," + (i + 1) + "]").asDoubleMatrix(), structDets,
							missings);
					networkList.add(net);
				} catch (REXPMismatchException e) {
					JOptionPane.showMessageDialog(null, "Could not read network " + (i + 1) + ".", R_ERROR,
							JOptionPane.ERROR_MESSAGE);
					logger.error("error while loading network " + (i + 1) + " fom R: " + e.getMessage(), e);
					return false;
				} catch (REngineException e) {
					JOptionPane.showMessageDialog(null, "Could not read network " + (i + 1) + ".", R_ERROR,
							JOptionPane.ERROR_MESSAGE);
					logger.error("error while loading network " + (i + 1) + " fom R: " + e.getMessage(), e);
					return false;
				}
			}
			if (networkList.size() == noOfNetworks) {
				success = true;
			}
		} catch (REXPMismatchException e) {
			JOptionPane.showMessageDialog(null, "Could not read networks.", R_ERROR, JOptionPane.ERROR_MESSAGE);
			logger.error("error while loading networks fom R: " + e.getMessage(), e);
			return false;
		} catch (REngineException e) {
			JOptionPane.showMessageDialog(null, "Could not read networks.", R_ERROR, JOptionPane.ERROR_MESSAGE);
			logger.error("error while loading networks fom R: " + e.getMessage(), e);
			return false;
		}
		return success;
	}

	/**
	 * Reads one integer slice per network in networkList, indexed by node id minus one, so
	 * networkList must already be filled and each network must carry the id attribute.
	 */
	private void readBehavior(String varName) {
		try {
			String depVarName = rEngine.parseAndEval("attr(" + varName + ",\"name\")").asString();
			for (int i = 0; i < networkList.size(); i++) {
				// Network i reads slice i+1, because R slices start at 1.
				int[] data = rEngine.parseAndEval(varName + "[,," + (i + 1) + "]").asIntegers();
				AttributeInterface targetAttr = (AttributeInterface) ((DefaultNetwork) networkList.get(i)).getNodeAttributeManager()
						.createAttribute(depVarName, AttributeType.Integer);
				AttributeInterface idAttr = (AttributeInterface) ((DefaultNetwork) networkList.get(i)).getNodeAttributeManager()
						.getAttribute(ATTR_NAME_ID);
				x nc = ((DefaultNetwork) networkList.get(i)).getGraph2D().nodes();
				while (nc.ok()) {
					q n = nc.node();
					// A node with id 2 receives data[1] as its behavior value.
					int d = data[((int) idAttr.getInt(n)) - 1];
					// Integer.MIN_VALUE is R's NA for integers
					if (d != Integer.MIN_VALUE) {
						targetAttr.set(n, new Integer(d));
					}
					nc.next();
				}
			}
		} catch (REXPMismatchException e) {
			// The message names the R expression of the variable, not its name attribute.
			String message = "Could not read dependent behavior variable \"" + varName + "\".";
			JOptionPane.showMessageDialog(null, message, R_ERROR, JOptionPane.ERROR_MESSAGE);
			logger.error(message + " " + e.getMessage(), e);
		} catch (REngineException e) {
			String message = "Could not read dependent behavior variable \"" + varName + "\".";
			JOptionPane.showMessageDialog(null, message, R_ERROR, JOptionPane.ERROR_MESSAGE);
			logger.error(message + " " + e.getMessage(), e);
		}
	}

	private void layoutNetworks(NetworkSet set) {
		// All networks of the set are laid out in one pass with stress minimization, with
		// interaction and movement turned off; each view is then fitted to the result.
		DynamicLayout state = new DynamicLayout();
		state.setNetworkList(set.getNetworks());
		state.setInteractive(false);
		state.setMovementAllowed(false);
		state.setAlgorithm("Stress Minimization");
		state.doLayout();
		for (Iterator i = set.getNetworks().iterator(); i.hasNext();) {
			Network net = (Network) i.next();
			net.getGraph2D().fitGraph2DView();
		}
	}

	/**
	 * Builds one network from a square tie matrix: row and column i both stand for node i. Events
	 * are opened at the start and closed in the finally block, so the post event fires even if
	 * building fails.
	 */
	private DefaultNetwork readNetwork(double[][] data, boolean structDets, boolean missings) {
		DefaultNetwork network = Mediator.getInstance().createDummyNetwork();
		network.fireNetworkModificationPreEvent("siena");
		try {
			// Edge attribute holding each edge's raw tie value as an integer.
			AttributeInterface typeAttr = (AttributeInterface) network.getEdgeAttributeManager().createAttribute("type",
					AttributeType.Integer);
			// Node count equals the number of matrix rows, so a 30 by 30 matrix gives 30 nodes.
			q[] nodes = new q[data.length];
			for (int i = 0; i < nodes.length; i++) {
				nodes[i] = network.getGraph2D().createNode();
			}
			AttributeInterface idAttribute = (AttributeInterface) network.getNodeAttributeManager().getAttribute("id");
			A_2 index = network.getGraph2D().createNodeMap();
			for (int i = 0; i < nodes.length; i++) {
				// The id attribute is 1-based to match R, while the node map given to the ID
				// attribute holds the 0-based position, so node 0 gets id 1 and index 0.
				idAttribute.setInt(nodes[i], i + 1);
				index.setInt(nodes[i], i);
			}
			network.getNodeAttributeManager().getIDAttribute().set(index);

			// Java fills these with zeros, so only entries set in the loop below differ from 0.
			double[][] sDetVals = new double[data.length][data.length];
			double[][] missingVals = new double[data.length][data.length];

			for (int from = 0; from < nodes.length; from++) {
				for (int to = 0; to < nodes.length; to++) {
					double tieValue = data[from][to];
					// tie values 10 and 11 mark structurally determined entries
					if (structDets) {
						sDetVals[from][to] = (tieValue == 10 || tieValue == 11) ? tieValue : 0;
					}
					if (missings) {
						// Only NaN cells are kept, so the attribute marks exactly the unobserved
						// dyads.
						missingVals[from][to] = (Double.isNaN(tieValue)) ? tieValue : 0;
					}
					// Self ties, 0, 10 and NaN create no edge; a value of 1 creates an edge of
					// type 1, and 11 creates an edge of type 11 while also appearing in the
					// structural matrix.
					if (from != to && tieValue != 0 && tieValue != 10 && !Double.isNaN(tieValue)) {
						d e = network.getGraph2D().createEdge(nodes[from], nodes[to]);
						network.setDirected(e, true);
						typeAttr.setInt(e, (int) tieValue);
					}
				}
			}
			// The dyad attributes are attached only when their flags are set, under the names that
			// loadProject also puts into its map.
			if (structDets) {
				final DyadAttribute sDetDyadAttribute = (DyadAttribute) network.getDyadAttributeManager().createAttribute(
						STRUCT_DETS_ATTRIBUTE, AttributeType.Decimal);
				sDetDyadAttribute.set(sDetVals);
			}
			if (missings) {
				final DyadAttribute missingDyadAttribute = (DyadAttribute) network.getDyadAttributeManager().createAttribute(
						MISSINGS_ATTRIBUTE, AttributeType.Decimal);
				missingDyadAttribute.set(missingVals);
			}
		} finally {
			network.fireNetworkModificationPostEvent("siena");
		}
		return network;
	}

}
