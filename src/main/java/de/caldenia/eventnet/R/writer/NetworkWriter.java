package de.caldenia.eventnet.R.writer;

import de.caldenia.eventnet.network.EventNetwork;
import de.caldenia.eventnet.network.events.EdgeEvent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.Serializable;
import java.util.List;

/**
 * abstract class representing one option of a template.
 * {@link NetworkWriter#writeOption} is executed according to the chosen option of a template. 
 *
 */
public abstract class NetworkWriter implements Serializable{

	private static final long serialVersionUID = 1L;
	
	private int m_fileCount =0;
	private File m_destinationFolder;
	private String m_baseName;

	public abstract void writeOption(EventNetwork network, List writeNextEvents, EdgeEvent controlEvent, int markIndex);
	
	/**
	 * Sets the folder and the base file name used for writing to disc.
	 * If the given file is not a directory, its parent folder is used.
	 * 
	 * @param destinationFolder
	 * @param baseName
	 * @throws FileNotFoundException
	 */
	public void setDestination(File destinationFolder, String baseName) throws FileNotFoundException {
		if(!destinationFolder.isDirectory()){
			if(destinationFolder.getParent() == null){
				throw new FileNotFoundException("destinationFolder seems not to be a directory.");
			}
			m_destinationFolder = new File(destinationFolder.getParent());
		}else{
			m_destinationFolder = destinationFolder;
		}
		m_baseName = baseName;
	}


	/**
	 * Writes the network in a graphml file. 
	 * 
	 * @param runPostshow passed on to {@link EventNetwork#writeNetworkToDisc}
	 */
	protected void writeNetwork(EventNetwork network, boolean runPostshow){

		String fileName = m_destinationFolder.getPath() + File.separatorChar + m_baseName + m_fileCount + ".graphml";
		m_fileCount++;

		network.writeNetworkToDisc(runPostshow, fileName);
	}

	
}
