package de.caldenia.eventnet.R.writer;

import de.caldenia.eventnet.network.EventNetwork;
import de.caldenia.eventnet.network.events.EdgeEvent;

import java.io.Serializable;
import java.util.List;

/**
 * 
 * Section of templateOption which specifies the frequency a graphml-file is written.
 *
 *
 */
public class EventCountWriter extends NetworkWriter implements Serializable{

	private static final long serialVersionUID = 1L;
	
	private int m_intervalSize = Integer.MAX_VALUE;
	private int m_eventsInInterval = 0;
	
	/**
	 * Sets the write interval to the specified value. All values smaller than 1 become ignored.
	 * 
	 * @param interval size of the interval
	 */
	public void setWriteInterval(int interval) {
		if(interval > 0){
			m_intervalSize = interval;
		}
	}
	
	/* (non-Javadoc)
	 * @see de.caldenia.eventnet.R.writer.NetworkWriter#writeOption(de.caldenia.eventnet.network.EventNetwork, java.util.List, de.caldenia.eventnet.network.events.EdgeEvent, int)
	 */
	public void writeOption(EventNetwork network, List writeNextEvents, EdgeEvent event, int ignored) {
		if(writeNextEvents == null){
			m_eventsInInterval = 0;
		}else{
			m_eventsInInterval += writeNextEvents.size();
			while(m_eventsInInterval >= m_intervalSize){
				writeNetwork(network, true);
				m_eventsInInterval -= m_intervalSize;
			}
		}
	}

}
