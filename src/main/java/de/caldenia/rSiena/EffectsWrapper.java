/*
 * Mirrors an RSiena effects list held in an R session as a list of Effect objects, and writes user
 * edits back to R. The constructor replaces NA in period and rateType with the string "NA" and
 * then fetches the list once. loadEffectsFromR builds three collections from that fetched list:
 * the Effect list, a map from R row index to list position, and the row indices of included
 * effects. changeEffects applies edited effects to both the Java list and the fetched R list,
 * assigns the list back to the same R variable and restores real NA values. mapRidToJavaId,
 * changeEffects and getShortNamesOfSelectedEffects read the map that loadEffectsFromR fills.
 */
package de.caldenia.rSiena;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;
import org.rosuda.REngine.REXP;
import org.rosuda.REngine.REXPDouble;
import org.rosuda.REngine.REXPLogical;
import org.rosuda.REngine.REXPMismatchException;
import org.rosuda.REngine.REngine;
import org.rosuda.REngine.REngineException;
import org.rosuda.REngine.RList;

public class EffectsWrapper {

	/**
	 * Fetched only in the constructor. changeEffects edits this object and reassigns it in R, but
	 * it is never re-read from R.
	 */
	private final REXP m_effectsR;
	private final ArrayList m_effectsJava;
	/**
	 * R row index and list position can differ because rows whose effect name starts with
	 * "unspecified interaction" are skipped when loading.
	 */
	private HashMap m_rID2listID;
	/**
	 * Holds R row indices, not list positions. After loading they are in ascending row order;
	 * after changeEffects they follow the order of the edited list.
	 */
	private final LinkedList m_selectedIndices;

	/**
	 * Each element is a pair of parallel arrays: [0] holds the substrings to find and [1] holds
	 * their replacements at the same index. An element of length zero is skipped.
	 */
	private final String[][][] m_rNames2Caldenia;
	private final REngine m_rEngine;
	private final String m_effectsName;
	
	private static final Logger logger = Logger
			.getLogger(EffectsWrapper.class);

	public EffectsWrapper(final String effectsName, final String[][][] rNames2Caldenia, final REngine rEngine)
			throws REngineException, REXPMismatchException {
		this.m_effectsName = effectsName;
		this.m_rEngine = rEngine;
		this.m_rNames2Caldenia = rNames2Caldenia;
		// missing values in period and rateType are replaced by the string "NA"
		this.m_rEngine.parseAndEval(effectsName + "$period[is.na("
				+ effectsName + "$period)==TRUE]<-\"NA\" ");
		this.m_rEngine.parseAndEval(effectsName + "$rateType[is.na("
				+ effectsName + "$rateType)==TRUE]<-\"NA\" ");

		this.m_effectsR = this.m_rEngine.get(effectsName, null, true);

		this.m_selectedIndices = new LinkedList<Integer>();
		this.m_rID2listID = new HashMap<Integer, Integer>();

		this.m_effectsJava = new ArrayList<Effect>();

	}

	/**
	 * Clears all three collections before refilling them, so calling it again starts from empty.
	 * On a type mismatch it shows a dialog and logs the error, keeping whatever entries were added
	 * before the failure.
	 */
	public void loadEffectsFromR() {

		this.m_effectsJava.clear();
		this.m_rID2listID.clear();

		this.m_selectedIndices.clear();

		try {
			final RList tmpRChildren = this.m_effectsR.asList();
			final String[] tmpNames = tmpRChildren.at("effectName")
					.asStrings();
			int listIndex = 0;
			for (int i = 0; i < tmpNames.length; i++) {
				String tmpEffectName = tmpNames[i];
				String tmpFunctionName = tmpRChildren.at("functionName")
						.asStrings()[i];
				// correction of type endow
				if (tmpRChildren.at("type").asStrings()[i].equals("endow")) {
					tmpEffectName = tmpEffectName + " (endow)";
					tmpFunctionName = tmpFunctionName + " (endow)";
				}
				if (tmpRChildren.at("type").asStrings()[i].equals("creation")) {
					tmpEffectName = tmpEffectName + " (creation)";
					tmpFunctionName = tmpFunctionName + " (creation)";
				}
				// Rows that match get no Effect and no map entry, so listIndex falls behind i. A
				// lookup of such a row index later finds no entry.
				if(!tmpEffectName.startsWith("unspecified interaction")){
					// i: Laufindex des Arrays

					// Namen zusammensetzen, anhand der bekannten Liste
					// m_rNames2Caldenia
					for (final String[][] prefixes : this.m_rNames2Caldenia) {
						/*
						 * prefixes[0]: alle Namen, die in R gebraucht werden
						 * prefixes[1]: diese durch caldenia ersetzen
						 */

						// es gibt Namen
						if (prefixes.length > 0) {
							// Pairs are applied in array order, so a later pair sees text already
							// changed by earlier ones. prefixes[1] must be at least as long as
							// prefixes[0].
							for (int t = 0; t < prefixes[0].length; t++) {
								tmpEffectName = tmpEffectName.replace(
										prefixes[0][t], prefixes[1][t]);
								tmpFunctionName = tmpFunctionName.replace(
										prefixes[0][t], prefixes[1][t]);
							}
						}
					}

					// The hint has the form "shortName | functionName".
					// getShortNamesOfSelectedEffects later cuts it back to the short name.
					final String hint = tmpRChildren.at("shortName")
							.asStrings()[i]
							+ " | " + tmpFunctionName;
					
					// JRIhelper counts only the byte 1 as true; every other byte value reads as
					// false.
					final Boolean include = JRIhelper.isTrue(tmpRChildren.at(
							"include").asBytes()[i]);
					
					if (include) {
						// Stores the R row index i, not the list position.
						this.m_selectedIndices.add(i);
					}
					
					final Double initialValue = tmpRChildren.at("initialValue")
							.asDoubles()[i];
					
					// The R row index becomes the Effect's rID, which changeEffects uses to find
					// the row and compareTo uses to order effects.
					this.m_effectsJava.add(new Effect(i, tmpEffectName, hint,
							include.booleanValue(), initialValue.doubleValue()));
					this.m_rID2listID.put(i, listIndex);
					listIndex++;
				}
			}

		} catch (final REXPMismatchException e) {
			JOptionPane
					.showMessageDialog(null,
							"Could not get list of available effects from RSiena."
									, "R error", JOptionPane.ERROR_MESSAGE);
			logger.error(e);
		}
	}

	/**
	 * Copies each Effect so callers can edit the result without touching the wrapped list. Edits
	 * reach R only through changeEffects.
	 */
	public ArrayList getCopyOfEffects() {
		ArrayList tmp = new ArrayList();
		for(Object e : this.m_effectsJava){
			tmp.add(((Effect) e).copy());
		}
		return tmp;
	}

	/**
	 * Unboxes the map value, so a row index with no entry (skipped, or not yet loaded) throws
	 * NullPointerException.
	 */
	public int mapRidToJavaId(final int id) {
		return (Integer) this.m_rID2listID.get(id);
	}

	/**
	 * Returns false after showing a dialog if reading or writing the R list fails, and true
	 * otherwise. Effects that are not in ns end up excluded, but they keep their previous fix,
	 * test and value, both in Java and in R.
	 */
	public boolean changeEffects(final List ns) {

		this.m_selectedIndices.clear();
		
		try {
			final RList list = this.m_effectsR.asList();
			// Sizes the include vector from the R column, so skipped rows are covered and
			// positions match R rows.
			final int size = list.at("include").length();

			// Zurucksetzen der includes
			final boolean[] include = new boolean[size];
			for (int i = 0; i < size; i++) {
				include[i] = false;
			}
			for (int i = 0; i < this.m_effectsJava.size(); i++) {
				((Effect)this.m_effectsJava.get(i)).setInclude(false);
			}
			
			// fix, test and values start as the current R columns, so only rows named in ns are
			// overwritten.
			final boolean[] fix = ((REXPLogical) list.at("fix")).isTRUE();
			final boolean[] test = ((REXPLogical) list.at("test")).isTRUE();
			double[] values = ((REXPDouble)list.at("initialValue")).asDoubles();
			
			// activate all new selected effects
			for (Effect e : (List<Effect>) ns) {
				final int rIndex = e.getRID();
				final int jIndex = (Integer) this.m_rID2listID.get(rIndex);
				final Effect effect = (Effect) this.m_effectsJava.get(jIndex);

				if (e.isSetInclude()) {
					this.m_selectedIndices.add(rIndex);
					include[rIndex] = true;
					effect.setInclude(true);
				}
				fix[rIndex] = e.isSetFix();
				effect.setFix(e.isSetFix());
				test[rIndex] = e.isSetTest();
				effect.setTest(e.isSetTest());
				values[rIndex] = e.getValue();
				effect.setValue(e.getValue());
				
				// Results are copied only when present, so a null in ns never clears a result the
				// stored effect already has.
				if(e.getStandartError()!=null){
					effect.setStandartError(e.getStandartError());
				}
				
				if(e.getPValue()!=null){
					effect.setPValue(e.getPValue());
				}
				
				if(e.getTStat()!=null){
					effect.setTStatistic(e.getTStat());
				}
			}

			// Replaces the columns only in the locally held list; R sees them once the assign
			// below runs.
			list.put("include", new REXPLogical(include));
			list.put("fix", new REXPLogical(fix));
			list.put("test", new REXPLogical(test));
			list.put("initialValue", new REXPDouble(values));

		} catch (final REXPMismatchException e) {
			JOptionPane.showMessageDialog(null,
					"Could not get list of available effects from RSiena.",
					"R error", JOptionPane.ERROR_MESSAGE);
			logger.error(e);
			return false;
		}
		
		try {
			// Writes the whole edited list back under its original name. The next two calls then
			// turn the "NA" strings placed by the constructor back into real NA.
			this.m_rEngine.assign(this.m_effectsName, this.m_effectsR);
			this.m_rEngine.parseAndEval(this.m_effectsName + "$period["
					+ this.m_effectsName + "$period==\"NA\"]<-NA ");
			this.m_rEngine.parseAndEval(this.m_effectsName + "$rateType["
					+ this.m_effectsName + "$rateType==\"NA\"]<-NA ");
		} catch (final REngineException e) {
			JOptionPane
					.showMessageDialog(null,
							"Could not set selected effects in RSiena."
									, "R error", JOptionPane.ERROR_MESSAGE);
			logger.error(e);
			return false;
		} catch (final REXPMismatchException e) {
			JOptionPane
					.showMessageDialog(null,
							"Could not set selected effects in RSiena."
									, "R error", JOptionPane.ERROR_MESSAGE);
			logger.error(e);
			return false;
		}
		
		return true;
	}

	/**
	 * Returns the short names of included effects in m_selectedIndices order, leaving out any that
	 * contain "Rate". The short name ends two characters before the bar. For example, in "density
	 * | x" the bar is at index 8, so substring(0, 7) gives "density".
	 */
	public String[] getShortNamesOfSelectedEffects() {
		final ArrayList ar = this.getCopyOfEffects();

		final int nactive = this.m_selectedIndices.size();

		final ArrayList al = new ArrayList();
		for (int i = 0; i < nactive; i++) {
			final Effect tmpEffect = ((Effect) ar.get(this
					.mapRidToJavaId((Integer) this.m_selectedIndices.get(i))));
			final String tmpHint = tmpEffect.getHint();
			final String entry = tmpHint.substring(0,
					tmpHint.indexOf("|") - 1);
			if (!entry.contains("Rate")) {
				al.add(entry);
			}
		}
		
		final String[] selectedNames = new String[al.size()];
		for (int i = 0; i < selectedNames.length; i++) {
			selectedNames[i] = (String) al.get(i);
		}
		
		return selectedNames;
	}

	
	/**
	 * Returns the live list, not a copy, so a caller's changes affect later calls on this wrapper.
	 */
	public LinkedList getSelectedIndices(){
		return this.m_selectedIndices;
	}
}
