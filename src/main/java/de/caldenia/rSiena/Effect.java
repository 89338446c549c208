/*
 * Holds one model effect: a fixed R row index, a display name and a hint, plus editable include,
 * fix and test flags, a parameter value, and optional estimation results. The standard error,
 * p-value and t-statistic stay null until they are set. copy() builds a new Effect with the same
 * field values, and compareTo orders effects by their R row index.
 */
package de.caldenia.rSiena;

public class Effect implements Comparable {

	private final String m_vName;
	private final String m_hint;
	private final int m_rID;
	private boolean m_include;
	private double m_value;
	private boolean m_fix;
	private boolean m_test;
	/**
	 * Null until setStandartError is called, because the constructor leaves it null. m_pValue and
	 * m_tStat also start as null.
	 */
	private Double m_standartError;
	private Double m_pValue;
	private Double m_tStat;

	public Effect(final int rID, final String name, final String hint,
			final boolean include, final double value) {
		this.m_rID = rID;
		this.m_vName = name;
		this.m_hint = hint;
		this.m_include = include;
		this.m_value = value;
		this.m_fix = false;
		this.m_test = false;
		this.m_standartError = null;
	}

	public String getVName() {
		return this.m_vName;
	}

	public String getHint() {
		return this.m_hint;
	}

	public int getRID() {
		return this.m_rID;
	}
	
	/**
	 * Boxes the primitive field, so the result is never null.
	 */
	public Double getValue() {
		return this.m_value;
	}

	public Boolean isSetFix() {
		return this.m_fix;
	}

	public Boolean isSetTest() {
		return this.m_test;
	}
	
	public Boolean isSetInclude(){
		return this.m_include;
	}
	
	public Double getStandartError(){
		return this.m_standartError;
	}
	
	public Double getPValue(){
		return this.m_pValue;
	}
	
	public Double getTStat(){
		return this.m_tStat;
	}

	public void setValue(final double val) {
		this.m_value = val;
	}

	public void setFix(final boolean val) {
		this.m_fix = val;
	}

	public void setTest(final boolean val) {
		this.m_test = val;
	}

	public void setInclude(final boolean val) {
		this.m_include = val;
	}

	/**
	 * Takes a primitive double, so a caller that passes a Double must make sure it is non-null;
	 * unboxing null throws NullPointerException.
	 */
	public void setStandartError(final double standartError) {
		this.m_standartError = standartError;
	}

	public void setPValue(final Double pValue) {
		this.m_pValue = pValue;
	}

	public void setTStatistic(final Double tStat) {
		this.m_tStat = tStat;
	}

	@Override
	public String toString() {
		return this.m_vName;
	}

	/**
	 * Rebuilds the effect through the constructor, then copies the flags and any results that are
	 * present, so unset results stay null in the copy.
	 */
	public Effect copy() {
		final Effect e = new Effect(this.m_rID, this.m_vName, this.m_hint,
				this.m_include, this.m_value);

		e.setFix(this.m_fix);
		e.setTest(this.m_test);
		// The check is needed because setStandartError takes a primitive, and unboxing a null
		// Double would throw.
		if(this.m_standartError!= null){
			e.setStandartError(this.m_standartError);
		}
		
		if(this.m_pValue != null){
			e.setPValue(this.m_pValue);
		}
		
		if(this.m_tStat != null){
			e.setTStatistic(this.m_tStat);
		}
		
		return e;
	}

	/**
	 * Orders effects by R row index, ascending; for example, rID 3 compared with rID 7 gives -4.
	 * Passing anything other than an Effect throws ClassCastException.
	 */
	public int compareTo(final Object o) {
		final Effect effect = (Effect) o;
		return this.m_rID - effect.m_rID;
	}

}
