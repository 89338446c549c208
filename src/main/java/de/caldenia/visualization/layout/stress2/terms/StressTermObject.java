/*
 * Describes one stress-term setting: its stress, weight and distance types, a scale factor, and
 * stability bounds with a stability type. getStabilities turns the bounds into a per-dimension
 * array through StabilityManager and falls back to repeating minStability. compareTo returns -1
 * when this object combines SHORTEST_PATH distance with LOCALIZED weight and 0 otherwise, so an
 * ordering only distinguishes that one combination.
 */
package de.caldenia.visualization.layout.stress2.terms;

import de.caldenia.visualization.layout.stress2.manager.StabilityManager;
import de.caldenia.visualization.layout.stress2.manager.StabilityManager.STABILITY_TYPE;
import de.caldenia.visualization.layout.stress2.manager.TermManager;
import de.caldenia.visualization.layout.stress2.manager.TermManager.STRESS_TYPE;

import java.util.Arrays;

public class StressTermObject implements Comparable
{

	private final STRESS_TYPE stressType;
	private final TermManager.WEIGHT_TYPE weightType;
	private final TermManager.DISTANCE_TYPE distanceType;
	private final double factor;
	private double minStability;
	private STABILITY_TYPE type;
	private double maxStability;
	
	/**
	 * This is shared by both public constructors, which then set the stability fields themselves.
	 */
	private StressTermObject(STRESS_TYPE stressType, TermManager.WEIGHT_TYPE weightType, TermManager.DISTANCE_TYPE distanceType, double factor)
	{
		this.stressType = stressType;
		this.weightType = weightType;
		this.distanceType = distanceType;
		this.factor = factor;
	}

	public StressTermObject(STRESS_TYPE stressType, TermManager.WEIGHT_TYPE weightType, TermManager.DISTANCE_TYPE distanceType, double factor, double stability)
	{
		this(stressType, weightType, distanceType, factor);
		
		// The single-value form uses the STATIC type; maxStability stays 0.
		this.type = STABILITY_TYPE.STATIC;
		this.minStability = stability;
	}

	public StressTermObject(STRESS_TYPE stressType, TermManager.WEIGHT_TYPE weightType, TermManager.DISTANCE_TYPE distanceType, double factor, double minStability, double maxStability, STABILITY_TYPE stabilityType)
	{
		this(stressType, weightType, distanceType, factor);
		
		this.minStability = minStability;
		this.maxStability = maxStability;
		this.type = stabilityType;
	}
	
	

	public TermManager.DISTANCE_TYPE getDistanceType()
	{
		return distanceType;
	}

	public TermManager.WEIGHT_TYPE getWeightType()
	{
		return weightType;
	}

	public TermManager.STRESS_TYPE getStressType()
	{
		return stressType;
	}

	public double getFactor()
	{
		return factor;
	}

	
	public double[] getStabilities(int dim)
    {
		double[] stab = StabilityManager.getStabilityList(this.type, this.minStability, this.maxStability, dim);
		// When StabilityManager returns null, minStability is repeated; for example, dim 3 and 0.4
		// give {0.4, 0.4, 0.4}.
		if (stab == null)
		{
			stab = new double[dim];
			Arrays.fill(stab, this.minStability);
		}
		
		return stab;
    }

	@Override
	public int compareTo(Object arg0)
	{
		// The argument is cast, so any object other than a StressTermObject throws
		// ClassCastException.
		return compareTo((StressTermObject)arg0);
	}
	
	public int compareTo(StressTermObject sto)
	{
		// The result depends only on this object's distance and weight types.
		if (this.distanceType == TermManager.DISTANCE_TYPE.SHORTEST_PATH && this.weightType == TermManager.WEIGHT_TYPE.LOCALIZED)
			return -1;
		
		else
			return 0;
	}
	
}
