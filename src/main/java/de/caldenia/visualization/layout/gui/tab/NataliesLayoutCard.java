/*
 * Option panel for NataliesMatrixLayouter. Target distances come either from shortest paths or
 * from a dyad attribute, and weights come either from inverse distances with an exponent or from a
 * dyad attribute. initializePanel turns both checkboxes on and disables the matrix boxes.
 * m_useDistances, m_interpolateLength and m_useWeights are registered through affectsOthers, so
 * toggleOptionItemsEnabled keeps the dependent controls in step with them. setParameters passes
 * the network and every value to the algorithm, and it reads a matrix attribute only when the
 * matching checkbox is off.
 */
package de.caldenia.visualization.layout.gui.tab;

import de.caldenia.attributes.AttributeStructure.AttributeType;
import de.caldenia.attributes.DyadAttribute;
import de.caldenia.base.Mediator;
import de.caldenia.base.Network;
import de.caldenia.gui.tabs.option.BooleanOptionItem;
import de.caldenia.gui.tabs.option.IntegerOptionItem;
import de.caldenia.gui.tabs.option.LengthOptionItem;
import de.caldenia.gui.util.AttributeStructureComboBox;
import de.caldenia.gui.util.DyadAttributeComboBox;
import de.caldenia.visualization.layout.stress.NataliesMatrixLayouter;

/**
 * 
 * This Class provides a view representant for the 
 * layout algorithm {@link NataliesMatrixLayouter}
 *
 */
public class NataliesLayoutCard extends AbstractLayoutAlgorithmCard {
	
	private static final String DISTANCE_MATRIX="distance matrix";
	private static final String WEIGHTS_MATRIX= "weight matrix";
	private static final String INVERSE_DISTANCES = "<html>inverse distances<br>as weights";
	private static final String SHORTEST_PATH = "<html>shortest path<br>distances";

	private static final String EXPONENT = "distance exponent";
	private static final String LINK_LENGTH = "desired link length";
	private static final String INTERPOLATE ="interpolate lengths";
	private static final String MIN_LINK_LENGTH = "minimum distance";
	private static final String MAX_LINK_LENGTH = "maximum distance";
	
	private LengthOptionItem m_linkLength;
	/**
	 * When true, shortest-path distances are used and the distance matrix box is not read; its
	 * value goes to setUseShortestPath.
	 */
	private BooleanOptionItem  m_useDistances; 
	/**
	 * When true, the weight matrix box is not read; its value goes to setUsePower.
	 */
	private BooleanOptionItem  m_useWeights;
	private IntegerOptionItem  m_distance2ThePower;
	private AttributeStructureComboBox m_distanceMatrixBox;
	private AttributeStructureComboBox m_weightMatrixBox;
	private BooleanOptionItem m_interpolateLength;
	private LengthOptionItem m_minLength;
	private LengthOptionItem m_maxLength;
	
	/**
	 * Constructor
	 * 
	 * @param name
	 *            name of the card
	 * @param mediator
	 *            mediator
	 * @param algorithm
	 *            algorithm
	 */
	public NataliesLayoutCard(final String name, final Mediator mediator, final NataliesMatrixLayouter algorithm) {
		super(name, mediator, algorithm);
	}

	@Override
	public void setParameters(Network network) {
		((NataliesMatrixLayouter) this.algorithm).setNetwork(network);
		
		// With the default settings both checkboxes are on, so neither matrix setter is called and
		// no attribute is looked up.
		if (! m_useDistances.getValue())
			((NataliesMatrixLayouter) this.algorithm).setDistanceMatrix((DyadAttribute)m_distanceMatrixBox.getValue().getAttribute(network));
		
		if (! m_useWeights.getValue())
			((NataliesMatrixLayouter) this.algorithm).setWeightMatrix((DyadAttribute)m_weightMatrixBox.getValue().getAttribute(network));
		
		((NataliesMatrixLayouter) this.algorithm).setUsePower(m_useWeights.getValue());
		((NataliesMatrixLayouter) this.algorithm).setUseShortestPath(m_useDistances.getValue());
		((NataliesMatrixLayouter) this.algorithm).interpolateDesiredDistances(m_interpolateLength.getValue());
		((NataliesMatrixLayouter) this.algorithm).setMinInterpolValue(m_minLength.getValue());
		((NataliesMatrixLayouter) this.algorithm).setMaxInterpolValue(m_maxLength.getValue());
		((NataliesMatrixLayouter) this.algorithm).setLinkLength(m_linkLength.getValue());
		((NataliesMatrixLayouter) this.algorithm).setExpontent(m_distance2ThePower.getValue());
	}

	@Override
	protected void initializePanel() {
		
		m_useDistances = new BooleanOptionItem();
		m_useDistances.setValue(true);
		this.addOptionItem(m_useDistances, SHORTEST_PATH);
		
		// Desired link length defaults to 200, and the interpolation bounds default to 200 and
		// 2000.
		m_linkLength = new LengthOptionItem(200);
		this.addOptionItem(m_linkLength, LINK_LENGTH);
		
		m_distanceMatrixBox = new DyadAttributeComboBox(AttributeType.Decimal);
		// Disabled at start to match the checked shortest-path box, which is the same state
		// toggleOptionItemsEnabled sets while shortest paths are on.
		m_distanceMatrixBox.setEnabled(false);
		this.addOptionItem(m_distanceMatrixBox, DISTANCE_MATRIX);
		
		m_interpolateLength = new BooleanOptionItem();
		m_interpolateLength.setValue(true);
		m_interpolateLength.setEnabled(false);
		this.addOptionItem(m_interpolateLength, INTERPOLATE);
		
		m_minLength = new LengthOptionItem(200);
		m_minLength.setEnabled(false);
		this.addOptionItem(m_minLength, MIN_LINK_LENGTH);
		
		m_maxLength = new LengthOptionItem(2000);
		m_maxLength.setEnabled(false);
		this.addOptionItem(m_maxLength, MAX_LINK_LENGTH);
		
		
		this.affectsOthers(m_useDistances);
		this.affectsOthers(m_interpolateLength);
		
		m_useWeights = new BooleanOptionItem();
		m_useWeights.setValue(true);
		this.addOptionItem(m_useWeights, INVERSE_DISTANCES);
		
		
		// Built with 2 and 0 as its first two arguments, so the exponent starts at 2.
		m_distance2ThePower = new IntegerOptionItem(2,0,Integer.MAX_VALUE,0,5,1);
		this.addOptionItem(m_distance2ThePower, EXPONENT);
		
		m_weightMatrixBox= new DyadAttributeComboBox(true,AttributeType.Decimal);
		m_weightMatrixBox.setEnabled(false);
		this.addOptionItem(m_weightMatrixBox, WEIGHTS_MATRIX);
		
		this.affectsOthers(m_useWeights);
		
	}

	@Override
	protected void toggleOptionItemsEnabled() {
		
		// Shortest paths on: only the link length is editable. Off: the distance matrix and the
		// interpolation checkbox become editable, and the link length is disabled. For example,
		// shortest paths off with interpolation off enables min and max here, but the next block
		// disables them again.
		if (m_useDistances.getValue()){
			m_linkLength.setEnabled(true);
			m_distanceMatrixBox.setEnabled(false);
			m_interpolateLength.setEnabled(false);
			m_minLength.setEnabled(false);
			m_maxLength.setEnabled(false);
		} else{
			m_interpolateLength.setEnabled(true);
			if (m_interpolateLength.getValue()){
				m_minLength.setEnabled(true);
				m_maxLength.setEnabled(true);
			}
			m_distanceMatrixBox.setEnabled(true);
			m_linkLength.setEnabled(false);
		}
	
		// This block runs after the distance block, so the interpolation checkbox, together with the
		// distance checkbox, decides whether the minimum and maximum distances end up enabled.
		if (m_interpolateLength.getValue() && !m_useDistances.getValue()){
			m_minLength.setEnabled(true);
			m_maxLength.setEnabled(true);
		}else{
			m_minLength.setEnabled(false);
			m_maxLength.setEnabled(false);
		}
		
		// Inverse-distance weights on: the exponent is editable and the weight matrix is disabled.
		// Off: the reverse.
		if( m_useWeights.getValue() ) {
			m_distance2ThePower.setEnabled(true);
			m_weightMatrixBox.setEnabled(false);

		}else {
			m_distance2ThePower.setEnabled(false);
			m_weightMatrixBox.setEnabled(true);
		}
	}
}
