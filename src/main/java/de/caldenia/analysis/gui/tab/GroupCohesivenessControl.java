/*
 * Shows path length and minimum group size fields for a cohesive group algorithm, each enabled as
 * the algorithm reports, and keeps a help URL given at construction.
 */
package de.caldenia.analysis.gui.tab;

import de.caldenia.analysis.GroupCohesivenessAlgorithm;
import de.caldenia.analysis.clique.CliqueAlgorithm;
import de.caldenia.base.Mediator;
import de.caldenia.base.Network;
import de.caldenia.gui.tabs.option.IntegerOptionItem;

public class GroupCohesivenessControl extends AbstractAnalysisControl {
    private IntegerOptionItem pathLengthField;
    private IntegerOptionItem minCliqueSizeField;

    private final String m_url; 
    
    public GroupCohesivenessControl(String name, Mediator mediator, GroupCohesivenessAlgorithm algo) {
    	// Without a URL argument the help URL is the empty string.
    	this(name, mediator,algo, "");
    }
    public GroupCohesivenessControl(String name, Mediator mediator, GroupCohesivenessAlgorithm algo, String url) {
		super(name, mediator, algo);
		m_url= url;
    }

    @Override
    public void setParameters(Network network) {
			GroupCohesivenessAlgorithm algo = (GroupCohesivenessAlgorithm) getAlgo();
			// Only clique algorithms are configured here: they get the network and both field
			// values cast to int. Other algorithms receive no parameters from this control.
			if(algo instanceof CliqueAlgorithm){
	    		CliqueAlgorithm algoC = (CliqueAlgorithm) algo;
	    		algoC.setNetwork(network);
	    		algoC.setPathLength((int)pathLengthField.getValue());
	    		algoC.setMinGroupSize((int)minCliqueSizeField.getValue());
			}
    }

    @Override
    protected void initializePanel() {

		pathLengthField = new IntegerOptionItem(2, 1,
				Integer.MAX_VALUE,1,200,5);
		minCliqueSizeField = new IntegerOptionItem(3, 1,
						Integer.MAX_VALUE,1,200,5);

		GroupCohesivenessAlgorithm algo = (GroupCohesivenessAlgorithm) getAlgo();

		// Fields stay on the panel even when disabled, so the layout is the same for every
		// algorithm.
		pathLengthField.setEnabled(algo.isPathLengthEnabled());
		minCliqueSizeField.setEnabled(algo.isMinGroupSizeEnabled());
		addOptionItem(pathLengthField, "path length");
		addOptionItem(minCliqueSizeField, "min. group Size");
    }

	@Override
	public String getURL() {
		return m_url;
	}
}
