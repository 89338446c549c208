package de.caldenia.eventnet.R.writer;

import de.caldenia.eventnet.network.EventNetwork;
import de.caldenia.eventnet.network.events.EdgeEvent;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

/**
 * 
 * Section of templateOption which specifies the write option timeWrite.
 *
 */
public class TimeWriter extends NetworkWriter implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	private long[] m_writeTimes = new long[0];
	private int m_timeIndex = 0;
	
	/**
	 * Setting the time, for which the network should be written to disk. The times should be valid for the eventTimes of the to be simulated {@link EventNetwork}.
	 * 
	 * @param times times for the first to the nth time to write; sorted in place.
	 */
	public void setWriteTimes(long[] times) {
		m_writeTimes = times;
		Arrays.sort(m_writeTimes);
	}

	/* (non-Javadoc)
	 * @see de.caldenia.eventnet.R.writer.NetworkWriter#writeOption(de.caldenia.eventnet.network.EventNetwork, java.util.List, de.caldenia.eventnet.network.events.EdgeEvent, int)
	 */
	public void writeOption(EventNetwork network, List writeNextEvents, EdgeEvent controlEvent, int ignore) {
		if(m_writeTimes.length > 0 && m_timeIndex < m_writeTimes.length){
			if(writeNextEvents == null){
				m_timeIndex = 0;
			}
			
			
			long nextEvent;
			if(controlEvent != null){
				nextEvent = controlEvent.getEventTime();
			}else{
				nextEvent = Long.MAX_VALUE;
			}
			
			while((m_timeIndex < m_writeTimes.length) && (m_writeTimes[m_timeIndex] < nextEvent)){
				writeNetwork(network, true);
				m_timeIndex++;
			}
		}
	}

}
