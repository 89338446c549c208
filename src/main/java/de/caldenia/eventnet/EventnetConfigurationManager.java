/*
 * Loads the rows of an event-list CSV into memory, maps the columns to the event components
 * source, target, time, type and weight, and turns each row into an EdgeEvent, which are then
 * sorted. Per event type, named link attributes can be given weight functions, and the events can
 * be limited to a start–end time window. processEventNetwork replays the events through an
 * EventNetwork, adds a snapshot to a network collection at every snapshot interval, and can first
 * write a statistic table to a file. init must run first; it also publishes this object through
 * the static getInstance. Column and time settings must be in place before createEdgeEvents, and
 * createEdgeEvents must run before processing.
 */
package de.caldenia.eventnet;

import com.opencsv.CSVReader;
import com.opencsv.exceptions.CsvValidationException;

import de.caldenia.base.Mediator;
import de.caldenia.base.Network;
import de.caldenia.collections.NetworkCollection;
import de.caldenia.eventnet.network.EventHandler;
import de.caldenia.eventnet.network.EventNetwork;
import de.caldenia.eventnet.network.eventprocessor.ConstantOne;
import de.caldenia.eventnet.network.eventprocessor.EventProcessor;
import de.caldenia.eventnet.network.eventprocessor.EventType;
import de.caldenia.eventnet.network.eventprocessor.Exponential;
import de.caldenia.eventnet.network.eventprocessor.Identity;
import de.caldenia.eventnet.network.eventprocessor.Logarithm;
import de.caldenia.eventnet.network.eventprocessor.MinusConstantOne;
import de.caldenia.eventnet.network.eventprocessor.MinusExponential;
import de.caldenia.eventnet.network.eventprocessor.MinusIdentity;
import de.caldenia.eventnet.network.eventprocessor.MinusLogarithm;
import de.caldenia.eventnet.network.eventprocessor.MinusSquare;
import de.caldenia.eventnet.network.eventprocessor.MinusSquareRoot;
import de.caldenia.eventnet.network.eventprocessor.Square;
import de.caldenia.eventnet.network.eventprocessor.SquareRoot;
import de.caldenia.eventnet.network.eventprocessor.WeightFunction;
import de.caldenia.eventnet.network.events.EdgeEvent;
import de.caldenia.eventnet.transformation.Transformation;
import de.caldenia.eventnet.transformation.resultComposer.ConditionalResultComposer;
import de.caldenia.eventnet.transformation.statistics.Statistic;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Manager for the eventnet (an eventnet naturally has one such manager).
 * 
 */
public class EventnetConfigurationManager {
	private static Logger logger = Logger.getLogger(EventnetConfigurationManager.class);
	
	/**
	 * Maps each component name to its boxed column index; init sets every entry to -1, which means
	 * the component is implied rather than read from a column.
	 */
	private HashMap columnIndexByComponentName;
	/**
	 * The order matters: the EVENT_COMPONENT_NAME constants take their values by position, and
	 * canCreateEvents and maxColumnIndex walk this array.
	 */
	private static final String componentNames[]
	                   = {"SOURCE",
	                      "TARGET",
	                      "TIME",
	                      "TYPE",
	                      "WEIGHT"};
	public static final String EVENT_COMPONENT_NAME_SOURCE = componentNames[0];
	public static final String EVENT_COMPONENT_NAME_TARGET = componentNames[1];
	public static final String EVENT_COMPONENT_NAME_TIME = componentNames[2];
	public static final String EVENT_COMPONENT_NAME_TYPE = componentNames[3];
	public static final String EVENT_COMPONENT_NAME_WEIGHT = componentNames[4];

	/**
	 * Maps to -1 in label2ColIndex, so choosing this label in setColumnIndex(String, String) marks
	 * a component as implied.
	 */
	private static final String IMPLIED_LABEL = "<implied>";

	private String labels[];
	/**
	 * Maps each trimmed header label to its column index; if two columns share a label, the later
	 * column wins because put overwrites.
	 */
	private HashMap label2ColIndex;
	
	private boolean timeGivenByCalendar;
	private DateFormat dateFormat;
	public static final String[] TIME_FORMAT_PROPOSALS = {"yyyy-MM-dd'T'HH:mm:ss'Z'",
	  														"yyyy-MM-dd'T'HH:mm:ssXXX",
	                                                        "yyMMdd"};
	/**
	 * The first entry "1" is meant for numeric time, where setTimeUnit parses the string as a
	 * number; the other entries are names matched by setTimeUnit in calendar mode.
	 */
	private static final String[] TIME_UNIT_PROPOSALS = {"1",
	                                        "MILLISECOND",
	                                        "SECOND",
	                                        "MINUTE",
	                                        "HOUR",
	                                        "DAY",
	                                        "WEEK",
	                                        "MONTH",
	                                        "YEAR"};
	private static final String TIME_UNIT_MILLISECOND = TIME_UNIT_PROPOSALS[1];
	private static final String TIME_UNIT_SECOND = TIME_UNIT_PROPOSALS[2];
	private static final String TIME_UNIT_MINUTE = TIME_UNIT_PROPOSALS[3];
	private static final String TIME_UNIT_HOUR = TIME_UNIT_PROPOSALS[4];
	private static final String TIME_UNIT_DAY = TIME_UNIT_PROPOSALS[5];
	private static final String TIME_UNIT_WEEK = TIME_UNIT_PROPOSALS[6];
	private static final String TIME_UNIT_MONTH = TIME_UNIT_PROPOSALS[7];
	private static final String TIME_UNIT_YEAR = TIME_UNIT_PROPOSALS[8];
	/**
	 * Divisor applied to every parsed time value; in calendar mode it is a length in milliseconds,
	 * e.g. 86,400,000 for DAY.
	 */
	private long timeUnit;
	
	public static final String DEFAULT_EVENT_TYPE = "EVENT";
	public static final double DEFAULT_EVENT_WEIGHT = 1;
	/**
	 * Listed first by getWeightFunctionIdentifiers; setWeightFunction removes the reaction for any
	 * identifier that is not a registered weight function name.
	 */
	public static final String NO_WEIGHT_FUNCTION_ID = "N/A";
	
	private HashSet sourceNames;
	private HashSet targetNames;
	private HashMap eventTypes;
	private HashMap linkAttributes;
	private HashMap weightFunctionByName;

	private LinkedList rows;
	/** LinkedList of EdgeEvents*/
	private LinkedList events;
	/**
	 * Cache of events whose time lies in [startTime, endTime]; it is trusted only while the flag
	 * below is true, and each setter of the window or event list clears that flag.
	 */
	private LinkedList eventsWithinStartEndTime;
	private boolean eventsWithinStartEndTimeIsUpToDate = false;
	
	private EventNetwork network;
	
	/**
	 * These defaults stand for an unbounded window; createEdgeEvents overwrites both with the
	 * first and last event times.
	 */
	private long startTime = Long.MIN_VALUE;
	private long endTime = Long.MAX_VALUE;
	/**
	 * Used as a divisor and modulus in getNumberOfSnapshots and processEventNetwork, so it must
	 * not be zero.
	 */
	private int snapshotInterval = 1;

	private HashMap statisticByName;
	private boolean doCreateStatisticTable;
	private String statisticTableOutfileName;
	private Network firstCaldeniaNetwork;
	/**
	 * True until the first snapshot has been written into firstCaldeniaNetwork; later snapshots
	 * get newly created networks.
	 */
	private boolean firstCaldeniaNetworkIsUnused;
	private NetworkCollection networkCollection;
	/**
	 * Null until init has run; each call to init replaces it.
	 */
	private static EventnetConfigurationManager instance;
	private String networkNameBase;
	public static EventnetConfigurationManager getInstance(){
		return instance;
	}
	
	/**
	 * Initializes various things ...
	 * @throws IOException 
	 */
	public void init(CSVReader reader, Network firstCaldeniaNetwork, String networkNameBase) throws IOException{
		// Each call to init creates a new collection, so snapshots from earlier runs are not
		// appended to it.
		networkCollection = Mediator.getInstance().getNetworkCollectionManager().createNetworkCollection("eventnet.collection");
		this.networkNameBase = networkNameBase;
		// Strips the text from the last dot onward, e.g. "trade.csv" becomes "trade" and "a.b.csv"
		// becomes "a.b"; the parameter must not be null because indexOf is called on it.
		if (this.networkNameBase.indexOf(".")>=0){
			int endIndex = this.networkNameBase.lastIndexOf(".");
			this.networkNameBase = this.networkNameBase.substring(0, endIndex);
		}
		this.firstCaldeniaNetwork = firstCaldeniaNetwork;
		firstCaldeniaNetworkIsUnused = true;
		
		// reads CSV-file and stores lines in a list
		try {
			// The first CSV line is taken as the header; an input with no lines yields null here
			// and fails on labels.length.
			labels = reader.readNext();
			for ( int i = 0; i < labels.length; i++) {
				labels[i] = labels[i].trim();
			}
			label2ColIndex = new HashMap();
			for (int i = 0; i < labels.length; i++) {
				label2ColIndex.put(labels[i], i);
			}
			// Added after the real labels so setColumnIndex can accept the implied choice by
			// label.
			label2ColIndex.put(IMPLIED_LABEL, -1);
			rows = new LinkedList();
			String[] row = reader.readNext();
			while (row != null) {
				rows.addLast(row);
				row = reader.readNext();
			}
		} catch (CsvValidationException e) {
			// Wraps the library's validation error so callers only need to handle IOException.
			throw new IOException("CSV validation failed", e);
		}
		
		eventTypes = new HashMap();
		linkAttributes = new HashMap();
		sourceNames = new HashSet();
		targetNames = new HashSet();
		
		// Starts with every component implied, so canCreateEvents stays false until source and
		// target columns are chosen.
		columnIndexByComponentName = new HashMap();
		for (int i=0; i<componentNames.length; i++){
			columnIndexByComponentName.put(componentNames[i], -1);
		}
		timeGivenByCalendar = false;
		timeUnit = 1;		
		initAvailableWeightFunctions();
		statisticByName = new HashMap();
		instance = this;
	}
	
	/**
	 * Registers twelve weight functions keyed by their own getName values; if two returned the
	 * same name, the later one would replace the earlier.
	 */
	private void initAvailableWeightFunctions(){
		weightFunctionByName = new HashMap();
		WeightFunction f;
		f = new ConstantOne();
		weightFunctionByName.put(f.getName(), f);
		f = new MinusConstantOne();
		weightFunctionByName.put(f.getName(), f);
		
		f = new Identity();
		weightFunctionByName.put(f.getName(), f);
		f = new MinusIdentity();
		weightFunctionByName.put(f.getName(), f);
		
		f = new Logarithm();
		weightFunctionByName.put(f.getName(), f);
		f = new MinusLogarithm();
		weightFunctionByName.put(f.getName(), f);
		
		f = new Exponential();
		weightFunctionByName.put(f.getName(), f);
		f = new MinusExponential();
		weightFunctionByName.put(f.getName(), f);
		
		f = new SquareRoot();
		weightFunctionByName.put(f.getName(), f);
		f = new MinusSquareRoot();
		weightFunctionByName.put(f.getName(), f);
		
		f = new Square();
		weightFunctionByName.put(f.getName(), f);
		f = new MinusSquare();
		weightFunctionByName.put(f.getName(), f);

	}
	
	/** 
	 * Returns labels from currently loaded event-list.
	 */
	public String[] getColumnLabels(){
		// Returns the field itself, so changes made by the caller to the array are visible here.
		return labels;
	}
	/**
	 * Returns column labels as String[].
	 * @return labels[] labels from eventlist plus the string &lt;implied&gt;
	 */
	public String[] getColumnLabelsWithImplied(){
		// Index 0 holds the implied label, so the label of column k sits at position k+1 and not
		// at k.
		String[] labels = new String[this.labels.length+1];
		labels[0] = IMPLIED_LABEL;
		for (int j=0; j<this.labels.length; j++){
			labels[j+1] = this.labels[j];
		}
		return labels;
	}
	/** 
	 * If index equals -1, this component is implied.
	 */
	public void setColumnIndex(String componentName, int index){
		// The index is not checked against the header width; rows shorter than the largest index
		// are skipped later in createEdgeEvents.
		columnIndexByComponentName.put(componentName, index);
	}
	public void setColumnIndex(String componentName, String label){
		// A label missing from the header gives null from the map, and the unboxing then throws
		// NullPointerException.
		setColumnIndex(componentName, ((Integer)label2ColIndex.get(label)).intValue());
	}
	
	public void setDateFormat(String pattern){
		try {
			// SimpleDateFormat rejects a malformed pattern with an exception; the pattern is then
			// set to null, which makes canCreateEvents fail in calendar mode.
			dateFormat = new SimpleDateFormat(pattern);
		}
		catch (Exception e){
			dateFormat = null;
			logger.error("invalid date pattern: " + pattern);
			logger.debug("", e);
		}
	}
	public String getDateFormatPreview(){
		if (dateFormat == null) return "<no valid pattern specified>";
		return dateFormat.format(new Date());
	}
	/**
	 * Shows up to the first two raw time values, a "..." line and then the last row's value; with
	 * five rows that is rows 1, 2, "..." and 5, and with one row the same value appears twice.
	 */
	public String getTimePreview() {
		int lines2Preview = 2;
		if ((Integer)columnIndexByComponentName.get(EVENT_COMPONENT_NAME_TIME)<0){
			return "<time is implied>";
		}
		Iterator it = rows.iterator();
		StringBuffer sb = new StringBuffer();
		for (int i=0; i<Math.min(lines2Preview, rows.size());i++){
			String[] row = (String[])it.next();
			sb.append(row[(Integer)columnIndexByComponentName.get(EVENT_COMPONENT_NAME_TIME)] + "\n");
		}
		sb.append("...\n");
		if (rows.size()>0){
			String[] row = (String[])rows.getLast();
			sb.append(row[(Integer)columnIndexByComponentName.get(EVENT_COMPONENT_NAME_TIME)]);			
		}
		return sb.toString();
	}
	
	public void setTimeGivenByCalendar(boolean b){
		timeGivenByCalendar = b;
	}
	public String[] getTimeUnitProposals(){
		return TIME_UNIT_PROPOSALS;
	}
	/**
	 * The branch depends on timeGivenByCalendar, so setTimeGivenByCalendar must be called before
	 * this method.
	 */
	public void setTimeUnit(String s){
		if (!timeGivenByCalendar){
			try {
				// A non-numeric string such as "SECOND" in numeric mode is logged and leaves
				// timeUnit unchanged.
				setTimeUnitForNumericTime(Long.parseLong(s));
			} catch (Exception e){
				logger.error("time is numeric but time unit could not be converted to a number: " + s, e);
			}
		} else {
			// An unknown name, including "1", is logged and falls back to MILLISECOND, giving a
			// unit of 1.
			int unit = Calendar.MILLISECOND;
			if (TIME_UNIT_MILLISECOND.equals(s))
				unit = Calendar.MILLISECOND;
			else if (TIME_UNIT_SECOND.equals(s))
				unit = Calendar.SECOND;
			else if (TIME_UNIT_MINUTE.equals(s))
				unit = Calendar.MINUTE;
			else if (TIME_UNIT_HOUR.equals(s))
				unit = Calendar.HOUR_OF_DAY;
			else if (TIME_UNIT_DAY.equals(s))
				unit = Calendar.DAY_OF_MONTH;
			else if (TIME_UNIT_WEEK.equals(s))
				unit = Calendar.WEEK_OF_YEAR;
			else if (TIME_UNIT_MONTH.equals(s))
				unit = Calendar.MONTH;
			else if (TIME_UNIT_YEAR.equals(s))
				unit = Calendar.YEAR;
			else 
				logger.error("unknown calendar time unit: " + s);
			setTimeUnitForCalendar(unit);
		}
	}
	
	/**
	 * Only takes effect in calendar mode. The Calendar field constants are distinct, so at most
	 * one line matches. Month and year are fixed at 30 and 365 days. Casting 1000 to long first
	 * keeps the products in long arithmetic, e.g. YEAR gives 31,536,000,000, which would overflow
	 * an int.
	 */
	private void setTimeUnitForCalendar(int calendarUnit) {
		if (!timeGivenByCalendar) return;
		if (calendarUnit == Calendar.MILLISECOND) timeUnit = (long)1;
		if (calendarUnit == Calendar.SECOND) timeUnit = (long)1000;
		if (calendarUnit == Calendar.MINUTE) timeUnit = (long)1000*60;
		if (calendarUnit == Calendar.HOUR) timeUnit = (long)1000*60*60;
		if (calendarUnit == Calendar.HOUR_OF_DAY) timeUnit = (long)1000*60*60;
		if (calendarUnit == Calendar.DAY_OF_MONTH) timeUnit = (long)1000*60*60*24;
		if (calendarUnit == Calendar.DAY_OF_WEEK_IN_MONTH) timeUnit = (long)1000*60*60*24;
		if (calendarUnit == Calendar.DAY_OF_YEAR) timeUnit = (long)1000*60*60*24;
		if (calendarUnit == Calendar.DAY_OF_WEEK) timeUnit = (long)1000*60*60*24;
		if (calendarUnit == Calendar.WEEK_OF_MONTH) timeUnit = (long)1000*60*60*24*7;
		if (calendarUnit == Calendar.WEEK_OF_YEAR) timeUnit = (long)1000*60*60*24*7;
		if (calendarUnit == Calendar.MONTH) timeUnit = (long)1000*60*60*24*30;
		if (calendarUnit == Calendar.YEAR) timeUnit = (long)1000*60*60*24*365;
	}
	
	/**
	 * Ignored in calendar mode, so a numeric unit cannot replace a calendar unit.
	 */
	private void setTimeUnitForNumericTime(long l){
		if (timeGivenByCalendar) return;
		timeUnit = l;
	}

	/**
	 * Requires source and target columns, and forbids two non-implied components on the same
	 * column, e.g. SOURCE=0 and TARGET=0 fails. A pair is skipped only when the later component is
	 * implied; if only the earlier one is implied, -1 never equals the other index. Calendar mode
	 * also needs a valid date format.
	 */
	public boolean canCreateEvents(){
		boolean canApply = true;
		if (((Integer)columnIndexByComponentName.get(EVENT_COMPONENT_NAME_SOURCE)).intValue()<0
				|| ((Integer)columnIndexByComponentName.get(EVENT_COMPONENT_NAME_TARGET)).intValue()<0
				)
			canApply = false;
		for (int i=0; i<componentNames.length; i++){
			for (int j=i+1; j<componentNames.length; j++){
				if (((Integer)columnIndexByComponentName.get(componentNames[j])).intValue()<0) continue;
				if (((Integer)columnIndexByComponentName.get(componentNames[j])).equals(((Integer)columnIndexByComponentName.get(componentNames[i])))){
					canApply = false;
				}
			}
		}
		if (timeGivenByCalendar && dateFormat==null){
			canApply = false;
		}
		return canApply;
	}
	
	/**
	 * Creates list of events.
	 * @return LinkedList of EdgeEvents, or null if the parameters are not specified appropriately
	 */
	public LinkedList createEdgeEvents(){
		// Cleared first so that the window cache is invalid even when creation fails.
		eventsWithinStartEndTimeIsUpToDate = false;
		if (!canCreateEvents()){
			StringBuffer sb = new StringBuffer("Parameters are not specified appropriately: \n");
			if (timeGivenByCalendar && dateFormat==null){
				sb.append("Time is given by calendar but date format is not defined. \n");
			}
			sb.append("Column indices are: \n");
			for (int i=0; i<componentNames.length; i++){
				if (((Integer)columnIndexByComponentName.get(componentNames[i])).intValue()<0) {
					sb.append(componentNames[i] + ": implied \n");
				} else {
					sb.append(componentNames[i] + ": " + ((Integer)columnIndexByComponentName.get(componentNames[i])).toString() + "\n");
				}
			}
			logger.error(sb.toString());
			// Leaving events null makes getNumberOfEvents return 0, getTotalTimeSpan return -1,
			// and the time info methods return "apply first".
			events = null;
			return events;
		}
		// Replacing the map drops every EventType with its weight reactions, so weight functions
		// must be set after this call; sourceNames and targetNames are not reset here and gather
		// names across calls until init runs.
		eventTypes = new HashMap();
		events = new LinkedList();
		
		Iterator it = rows.iterator();
		EdgeEvent event;
		String[] row;
		while (it.hasNext()){
			row = (String[])it.next();
			// For implied time, the number given is the count of events accepted so far, so
			// rejected rows use no number: with the second of three rows rejected, the others get
			// times 0 and 1.
			event = createEdgeEvent(row, events.size());
			if (event != null) events.addLast(event);
		}
		// The first and last events are then read as start and end time, which relies on
		// EdgeEvent's natural ordering putting events in time order.
		Collections.sort(events);
		if (events.size()>0){
			startTime = ((EdgeEvent)events.getFirst()).getEventTime();
			endTime = ((EdgeEvent)events.getLast()).getEventTime();
		}
		return events;		
	}
	
	/**
	 * Returns number of events. 
	 */
	public int getNumberOfEvents(){
		if (events == null) return 0;
		return events.size();
	}
	
	/**
	 * Returns the time span between the first and the last event.
	 */
	public long getTotalTimeSpan(){
		// Returns -1 when events were never created, to tell that apart from an empty list (0).
		// The span counts both ends, e.g. times 3 to 7 give 5.
		if (events == null) return -1;
		if (events.size()==0) return 0;
		return ((EdgeEvent)events.getLast()).getEventTime() 
		- ((EdgeEvent)events.getFirst()).getEventTime() + 1;
	}
	
	private EdgeEvent createEdgeEvent(String[] row, int number) {
		// Rows too short for the largest chosen column are skipped without a log entry, e.g. a
		// largest index of 4 and a row of 4 fields gives 4 > 3.
		if (maxColumnIndex()>row.length-1) return null;
		String sn = row[(Integer)columnIndexByComponentName.get(EVENT_COMPONENT_NAME_SOURCE)].trim();
		String tn = row[(Integer)columnIndexByComponentName.get(EVENT_COMPONENT_NAME_TARGET)].trim();
		long t;
		String info = "";

		if ((Integer)columnIndexByComponentName.get(EVENT_COMPONENT_NAME_TIME)<0){
			t = (long)number; 
			info = new Integer(number).toString();
		} else {
			if (!timeGivenByCalendar) {
				try {
					// Integer division truncates toward zero, e.g. 1500 with unit 1000 gives 1.
					// The value is trimmed for parsing, while info keeps the raw text.
					t = Long.parseLong(row[(Integer)columnIndexByComponentName.get(EVENT_COMPONENT_NAME_TIME)].trim())/timeUnit;
				} catch (NumberFormatException e) {
					logger.warn("time: " + row[(Integer)columnIndexByComponentName.get(EVENT_COMPONENT_NAME_TIME)] + " could not be parsed");
					logger.debug("", e);
					return null;
				}
				info = row[(Integer)columnIndexByComponentName.get(EVENT_COMPONENT_NAME_TIME)];
			} else {
				// The parsed Date is in epoch milliseconds; dividing by the unit, e.g. DAY, gives
				// whole days since the epoch. Rows that fail to parse are logged and skipped.
				Calendar cal = new GregorianCalendar();
				String s = row[(Integer)columnIndexByComponentName.get(EVENT_COMPONENT_NAME_TIME)];
				info = s;
				try {
					cal.setTime(dateFormat.parse(s));
					t = cal.getTimeInMillis()/timeUnit;
				} catch (ParseException e) {
					logger.warn("date: " + s + " could not be parsed");
					logger.debug("", e);
					return null;
				}
			}
		}
		String type;
		if ((Integer)columnIndexByComponentName.get(EVENT_COMPONENT_NAME_TYPE)<0){
			type = DEFAULT_EVENT_TYPE;
		} else {
			type = row[(Integer)columnIndexByComponentName.get(EVENT_COMPONENT_NAME_TYPE)].trim();
		}
		double weight;
		if ((Integer)columnIndexByComponentName.get(EVENT_COMPONENT_NAME_WEIGHT)<0){
			weight = DEFAULT_EVENT_WEIGHT;
		} else {
			// Unlike the time value, a weight that is not a number is not caught here, so
			// NumberFormatException leaves createEdgeEvents and no event list is produced.
			weight = Double.parseDouble(row[(Integer)columnIndexByComponentName.get(EVENT_COMPONENT_NAME_WEIGHT)].trim());
		}
		
		// Records each type seen so that it can later take weight reactions and be passed to the
		// EventProcessor.
		eventTypes.put(type, new EventType(type));
		sourceNames.add(sn);
		targetNames.add(tn);

		return new EdgeEvent(sn,tn,t,type,weight,true,info);
	}
	/**
	 * Returns -1 when every component is implied, so no row is then rejected for length.
	 */
	private int maxColumnIndex(){
		int max = -1;
		for (int index=0; index<componentNames.length; index++){
			if ((Integer)columnIndexByComponentName.get(componentNames[index])>max)
				max = (Integer)columnIndexByComponentName.get(componentNames[index]);
		}
		return max;
	}
	
	public void addLinkAttribute(String name, double value){
		// The value is stored boxed as Double, which createEventNetwork relies on when it casts;
		// an existing name gets its value overwritten.
		linkAttributes.put(name, value);
	}
	public void addLinkAttribute(String name){
		linkAttributes.put(name, 0d);
	}
	/**
	 * Also removes the attribute's reaction from every known event type, so no type keeps a weight
	 * function for an attribute that no longer exists.
	 */
	public void removeLinkAttribute(String name){
		linkAttributes.remove(name);
		Collection c = eventTypes.values();
		Iterator it = c.iterator();
		while (it.hasNext()){
			EventType et = (EventType)it.next();
			et.removeAttributeReaction(name);
		}
	}
	public String[] getWeightFunctionIdentifiers(){
		// The weight function names come in HashMap key order, which is unspecified; only the
		// position of NO_WEIGHT_FUNCTION_ID at index 0 is fixed.
		String[] weightArray = (String[])weightFunctionByName.keySet().toArray(new String[0]);
		String[] idArray = new String[weightArray.length+1];
		idArray[0] = NO_WEIGHT_FUNCTION_ID;
		for (int i=0; i<weightArray.length; i++){
			idArray[i+1] = weightArray[i];
		}
		
		return idArray;
	}
	public String[] getEventTypeNames(){
		return (String[])eventTypes.keySet().toArray(new String[0]);
	}
	public String[] getAttributeNames(){
		return (String[])linkAttributes.keySet().toArray(new String[0]);
	}
	/**
	 * Creates a missing event type, and a missing attribute with value 0, before setting the
	 * reaction, so the call works before or without createEdgeEvents; these reactions are lost on
	 * the next createEdgeEvents.
	 */
	public void setWeightFunction(String eventType, String attributeName, String weightIdentifier){
		logger.info("setting weight function \"" + weightIdentifier + "\" for event type \"" + eventType 
				+"\" and attribute \"" + attributeName + "\"");
		if (! eventTypes.containsKey(eventType)) eventTypes.put(eventType, new EventType(eventType));
		if (! linkAttributes.containsKey(attributeName)) linkAttributes.put(attributeName, 0d);
		if (weightFunctionByName.containsKey(weightIdentifier)){
			((EventType)eventTypes.get(eventType)).addAttributeReaction
			(attributeName, (WeightFunction)weightFunctionByName.get(weightIdentifier));
		}
		else 
			this.removeWeightFunction(eventType, attributeName);
	}
	public void removeWeightFunction(String eventType, String attributeName){
		if (! eventTypes.containsKey(eventType)) eventTypes.put(eventType, new EventType(eventType));
		((EventType)eventTypes.get(eventType)).removeAttributeReaction(attributeName);
	}
	public EventNetwork createEmptyEventNetwork(){
		return createEventNetwork(new HashSet());
	}
	public EventNetwork createEventNetworkIncludingAllNodes() {
		HashSet allNodeNames = new HashSet();
		allNodeNames.addAll(sourceNames);
		allNodeNames.addAll(targetNames);
		return createEventNetwork(allNodeNames);
	}
	/**
	 * Builds the network from the current event types and attributes; the names and values are
	 * read in one pass over the key set, so index i of both arrays belongs to the same attribute.
	 * The result is also stored in network, which processEventNetwork and createSnapshot use.
	 */
	private EventNetwork createEventNetwork(Set nodeNames){
		EventProcessor ep = new EventProcessor
		((EventType[])eventTypes.values().toArray(new EventType[0]));
		
		String[] attrNames = (String[])linkAttributes.keySet().toArray(new String[0]);
		double[] attrValues = new double[attrNames.length];
		for (int i=0; i<attrNames.length; i++){
			attrValues[i] = ((Double)linkAttributes.get(attrNames[i])).doubleValue(); 
		}
		network = new EventNetwork
		(ep, attrNames, attrValues, nodeNames);
		return network;
	} 
	
	
	/**
	 * Clears the cache flag so the filtered list is rebuilt on the next count request.
	 */
	public void setStartTime(long startTime1){
		startTime = startTime1;
		eventsWithinStartEndTimeIsUpToDate = false;
	}
	/**
	 * Walks from the last event toward the first while times stay at or above startTime, so the
	 * info kept is that of the earliest event in range; with times 1, 3, 5 and start 2 it visits 5
	 * and 3, stops at 1 and returns the info of 3.
	 */
	public String getStartTimeInfo() {
		String sInfo = "no event happened at/after start time";
		if (events == null) return "apply first";
		if (events.isEmpty()) return sInfo;
		Iterator ascendingIterator = events.descendingIterator();
		EdgeEvent event = (EdgeEvent)ascendingIterator.next();
		while (event!=null){
			if (event.getEventTime()>=startTime) {
				sInfo = event.getInfo();
				if (ascendingIterator.hasNext()){
					event = (EdgeEvent)ascendingIterator.next();
				}
				else event = null;
			}
			else {
				event = null;
			}
		}		
		return sInfo;
	}
	public long getStartTimeProposal(){
		if (events != null && events.size()>0) return ((EdgeEvent)events.getFirst()).getEventTime();
		return Long.MIN_VALUE;
	}
	
	public void setEndTime(long endTime1){
		endTime = endTime1;
		eventsWithinStartEndTimeIsUpToDate = false;
	}
	/**
	 * Mirrors getStartTimeInfo from the front: with times 1, 3, 5 and end 4 it visits 1 and 3,
	 * stops at 5 and returns the info of 3.
	 */
	public String getEndTimeInfo() {
		String sInfo = "no event happened at/before end time";
		if (events == null) return "apply first";
		if (events.isEmpty()) return sInfo;
		Iterator ascendingIterator = events.iterator();
		EdgeEvent event = (EdgeEvent)ascendingIterator.next();
		while (event!=null){
			if (event.getEventTime()<=endTime) {
				sInfo = event.getInfo();
				if (ascendingIterator.hasNext()){
					event = (EdgeEvent)ascendingIterator.next();
				}
				else event = null;
			}
			else {
				event = null;
			}
		}		
		return sInfo;
	}
	public long getEndTimeProposal(){
		if (events != null && events.size()>0) return ((EdgeEvent)events.getLast()).getEventTime();
		return Long.MAX_VALUE;
	}
	/**
	 * Both bounds are inclusive. The flag is set only when events exist, so before
	 * createEdgeEvents the list stays empty and is rebuilt on every request.
	 */
	private LinkedList getEventListWithinStartEndTime() {
		eventsWithinStartEndTime = new LinkedList();
		if (events!=null){
			Iterator descendingIterator = events.iterator();
			Object o;
			while (descendingIterator.hasNext()){
				o = descendingIterator.next();
				EdgeEvent evento = (EdgeEvent) o;
				if (evento.getEventTime()>=startTime && evento.getEventTime()<=endTime){
					eventsWithinStartEndTime.addLast(evento);
				}
			}
			eventsWithinStartEndTimeIsUpToDate = true;
		}
		return eventsWithinStartEndTime;
	}
	
	/**
	 * This is the only place the cache is rebuilt, and processEventNetwork uses the window only if
	 * this has run since the last change to the window or the event list.
	 */
	public int getNumberOfEventsWithinStartEndTime() {
		if (!eventsWithinStartEndTimeIsUpToDate) getEventListWithinStartEndTime();
		return eventsWithinStartEndTime.size();
	}
	
	/**
	 * Returns the time span between start time and end time.
	 */
	public long getTimeSpanWithinStartEndTime(){
		// Inclusive of both ends, e.g. start 10 and end 19 give 10.
		return endTime - startTime + 1;
	}
	
	public void setSnapshotInterval(int interval){
		this.snapshotInterval = interval;
	}
	public long getSnapshotInterval(){
		return this.snapshotInterval;
	}
	/**
	 * Rounds up, so a partial last interval counts as a snapshot: span 10 with interval 3 gives 1
	 * + 9/3 = 4.
	 */
	public long getNumberOfSnapshots() {
		long span = this.getTimeSpanWithinStartEndTime();
		if (span % this.snapshotInterval == 0){
			return span / this.snapshotInterval;
		}
		else return 1+((span-span%this.snapshotInterval)/this.snapshotInterval);
	}

	public void setDoCreateStatisticTable(boolean doCreateStatisticTable1){
		doCreateStatisticTable = doCreateStatisticTable1;
	}
	public void setStatisticTableOutfileName(String name){
		statisticTableOutfileName = name;
	}
	public String getStatisticTableOutfileName(){
		return statisticTableOutfileName;
	}
	
	public void addStatistic(String name, Statistic stat){
		logger.info("adding statistic: \"" + name + "\"");
		statisticByName.put(name, stat);
	}
	public void removeStatistic(String name){
		logger.info("removing statistic: \"" + name + "\"");
		statisticByName.remove(name);
	}
	/**
	 * Processes event network according to the specifications and fills the {@link NetworkCollection}
	 * with snapshots.
	 * @return boolean
	 * 		True if network could be processed.
	 */
	public boolean processEventNetwork(){
		try {
		LinkedList useThisListOfEvents = events;
		// Without a fresh window cache, every event is processed, whatever the start and end times
		// are.
		if (eventsWithinStartEndTimeIsUpToDate) useThisListOfEvents = eventsWithinStartEndTime;
		if (useThisListOfEvents == null || useThisListOfEvents.size()==0) {
			logger.warn("no events! (maybe create events first)");
			return false;
		}
		// The statistic pass runs on its own empty network, and the fresh network built at the
		// next step keeps it apart from the snapshot pass. Each cell is written in double quotes
		// and separated by semicolons, e.g. "a";"2".
		if (doCreateStatisticTable){
			createEmptyEventNetwork();
			EventHandler eventHandler = new EventHandler(((EdgeEvent)useThisListOfEvents.getFirst()).getEventTime(), 
					useThisListOfEvents, network);
			Statistic[] statArray = (Statistic[])statisticByName.values().toArray(new Statistic[0]);
			Transformation transformation = 
				new Transformation(statArray, network, eventHandler, 1);
			ConditionalResultComposer composer = new ConditionalResultComposer();
			String[][] statisticTable = transformation.transform(composer, true);
				// A missing file name or an unwritable file throws here, and the outer catch makes
				// the method return false.
				PrintWriter out = new PrintWriter
				(new FileWriter(statisticTableOutfileName));
			out.println(composer.getHeader());
			for (int i=0; i<statisticTable.length; i++){
				String[] line = statisticTable[i];
				for (int j=0; j<line.length; j++){
						out.print("\"" + line[j] + "\"");
					if (j<line.length-1) out.print(";");
				}
				out.println();
			}
			out.flush();
			out.close();			
		}
		createEmptyEventNetwork();
		EventHandler eventHandler = new EventHandler(((EdgeEvent)useThisListOfEvents.getFirst()).getEventTime(), 
				useThisListOfEvents, network);
		// time counts units elapsed since the first event, and snapshot labels are minTime + time.
		long minTime = ((EdgeEvent)useThisListOfEvents.getFirst()).getEventTime();
		int time = 0;
		while (eventHandler.hasUnprocessedEvents()){
			// Units left until the next snapshot boundary, e.g. interval 5 and time 7 give 3, so
			// skipping empty units never passes a boundary.
			int sinceSnapshot = snapshotInterval-time%snapshotInterval;
			int nTimeUnitsFilled = eventHandler.proceedToNextNonEmptyInterval(1, sinceSnapshot);
			time += nTimeUnitsFilled;
			// The return value is added to time as the number of units skipped; if the skip lands
			// exactly on a boundary, the snapshot for it is taken before the next unit is
			// processed.
			if (time!=0 && nTimeUnitsFilled != 0 && time%snapshotInterval == 0) createSnapshot(minTime + time);
			eventHandler.processNextTimeRange(1);
			time++;
			// With interval 2 and minTime 100, processing units 0 and 1 brings time to 2 and
			// yields a snapshot labeled 102.
			if (time%snapshotInterval == 0) createSnapshot(minTime + time);
		}
		// Takes a last snapshot for a partial interval so the final events appear in the
		// collection.
		if (time%snapshotInterval != 0){
			createSnapshot(minTime + time);
		}
		Mediator.getInstance().getWindow().doFitContentAllTabs();
		networkCollection.setAttribute("label");
		return true;
		} catch (Exception e){
			logger.error("something didn't work out ");
			logger.debug("", e);
			return false;
		}
	}

	/**
	 * Fills up the NetworkCollection with the current snapshot of the Eventnetwork.
	 */
	private void createSnapshot(long time){
		// The label is the name base with the time in parentheses, e.g. "trade(105)", or just the
		// time when there is no base.
		String label = null;
		if (networkNameBase != null){
			label = networkNameBase + "(" + time + ")";
		} 
		else {
			label = new Long(time).toString();
		}
		// The first snapshot fills the network given to init, so it becomes the first member of
		// the collection; later snapshots each get a new network.
		if (firstCaldeniaNetworkIsUnused){
			network.fillIntoGivenCaldeniaNetwork
			(true, firstCaldeniaNetwork, label);
			networkCollection.addNetworkOrCrash(firstCaldeniaNetwork);
			firstCaldeniaNetworkIsUnused = false;
		} else {
			Network caldeniaNetwork = network.createCaldeniaNetwork
			(true, label);
			networkCollection.addNetworkOrCrash(caldeniaNetwork);
		}
	}
}
