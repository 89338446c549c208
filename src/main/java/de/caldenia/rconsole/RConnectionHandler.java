/*
 * Keeps one shared Rserve connection in a static field. getRConnection returns it while a test
 * evaluation succeeds; otherwise it notifies the registered listeners and builds a new one through
 * createRConnection and tryCreate. tryCreate either starts R with Rserve as a local process, when
 * that is allowed and none is running, or connects to the configured server and port. A shutdown
 * hook, added once, closes the connection at exit and stops the server only if this class started
 * it.
 */
package de.caldenia.rconsole;

import de.caldenia.base.Mediator;
import de.caldenia.base.OperatingSystem;
import de.caldenia.rconsole.commands.InstallDialog;
import de.caldenia.rconsole.gui.RSendReceiveComponent;
import de.caldenia.util.ConfigurationManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.LinkedList;

import javax.swing.JOptionPane;

import org.apache.commons.configuration2.Configuration;
import org.apache.log4j.Logger;
import org.rosuda.REngine.REngineException;
import org.rosuda.REngine.Rserve.RConnection;
import org.rosuda.REngine.Rserve.RserveException;

public class RConnectionHandler {

	private static final String R_CONNECT_ERROR = "unable to connect to R: ";
	
	private static final Logger logger = Logger.getLogger(RConnectionHandler.class);
	
	public static final String R_PROGRAM_PATH ="path to R (if not in path)";
	public static final String USE_R_PATH="use R in system path";
	public static final String USE_RSERVE = "use Rserve (windows)";
	public static final String DONT_START_RSERVE = "<html>use external R instance:</html>";
	public static final String RSERVER ="servername or ip";
	public static final String RPORT = "port";
	public static final String CUSTOM_LIBLOC="library path (NULL uses system path)";
	
	/**
	 * Null until the first getRConnection call, and again after shutdownRConnection closes it.
	 */
	private static RConnection m_rEngine=null;
	
	private static boolean m_hookAdded=false;
	
	/**
	 * Set when tryCreate starts Rserve itself, so the shutdown hook leaves an outside server
	 * running; volatile because the hook reads it on another thread.
	 */
	private static volatile boolean m_rserveStarted=false;
	
	/**
	 * Raw list of RReconnectionListener objects, told each time a lost connection is replaced.
	 */
	private static LinkedList m_reconListeners = new LinkedList();

	public static RConnection getRConnection(){
		if(m_rEngine!=null && isConnected())
			return m_rEngine;
		
		// A non-null engine here means the test evaluation failed, so the old R workspace is gone.
		// On the very first call the engine is null and neither the dialog nor the events occur.
		if(m_rEngine!=null){
			JOptionPane.showMessageDialog(null, "Not connected with R.\n" +
					"New connection will be set up but current R workspace can not be reloaded.", "R-connection error", JOptionPane.ERROR_MESSAGE);
			for(RReconnectionListener rl: (LinkedList<RReconnectionListener>)m_reconListeners){
				rl.reconnectionEvent();
			}
		}

			// Can be null if both connection attempts fail; that null is stored and returned.
			m_rEngine = createRConnection();

			RSendReceiveComponent.updateConnectionState();
		
		
		// The flag ensures the hook is added only on the first call, though this method runs again
		// on every reconnect.
		if(!m_hookAdded){
		m_hookAdded=true;
		Runtime.getRuntime().addShutdownHook(
				new Thread(new Runnable() {
					
					
					public void run() {
						
						// Shuts the server down at exit only when it was started here.
						shutdownRConnection(m_rserveStarted);
					}
		}));
		}
		return m_rEngine;
	}

	public static void shutdownRConnection(boolean shutdownServer) {
		try{		
			// Does nothing unless an Rserve process is found, even if m_rEngine is set; shutdown
			// asks the server to stop before close ends this client's link.
			if(isProcessRunning("Rserve")) {
			    try{
			        if(m_rEngine!=null){
			            if(shutdownServer)
			            	m_rEngine.shutdown();
						m_rEngine.close();
						m_rEngine = null;
			        }
			    } catch(REngineException e){
			        logger.error("problem with Rserve shutdown: " + e.getMessage(), e);
			    }
				if(shutdownServer){
				killProcessRunning("Rserve");
				}
			} 
		}	catch (Exception e) {
				e.printStackTrace();
			}
			 

	}
	
	
	public static void addReconnectionListener(RReconnectionListener rl){
		m_reconListeners.add(rl);
	}
	
	public static boolean isConnected(){
		if(m_rEngine!=null){
			try{
				// Any failure of this round trip counts as not connected.
				m_rEngine.parseAndEval("1+1").asInteger();
				return true;
			} catch(Exception e){
				return false;
			}
		}
		else
			return false;
	}
	
	private static RConnection createRConnection(){
		RConnection tmp=null;
		try{
			// After a failure, an install dialog for Rserve and igraph is shown and one more
			// attempt is made; if that fails too, an error dialog appears and null is returned.
			tmp = tryCreate();
		} catch(Exception e){
			//retry	
			new InstallDialog(Mediator.getInstance().getMainFrame(),"Rserve,igraph");
			try{
				tmp = tryCreate();
			} catch(Exception e2){
				JOptionPane.showMessageDialog(null, "<html>caldenia is unable to connect to R.<br>" +
						"Please check the \"R - connection\"-tab in the options.<p>" +
						" If you configured for manual start of R, make sure that R is started.<br>" +
						"If this is your first connection attempt, please try to reconnect.</html>",
						"R - unable to connect", JOptionPane.ERROR_MESSAGE);
				
			}
		}
		return tmp;
	}
	

	 /**
	  * Standalone entry point that starts R with Rserve from a fixed path and prints its standard
	  * output, then its error output, until each ends.
	  */
	 static public void main(String argv[]){
		    Process proc;
		    String cmd = "\"C:\\Program Files\\R\\R-3.0.1\\bin\\R\" --slave -e library(Rserve);Rserve(args='--vanilla')";
		    try {
		      proc = Runtime.getRuntime().exec(cmd);
		      BufferedReader in = new BufferedReader(new InputStreamReader(proc.getInputStream()));
		      String line=null;
		      while(null !=(line = in.readLine()))
		        System.out.println(line);
		     
		   
		      in = new BufferedReader(new InputStreamReader(proc.getErrorStream()));
		      System.out.println("-- err");
		      while(null !=(line = in.readLine()))
		        System.out.println(line);
		     	    } catch(IOException e){
		      e.printStackTrace();
		    }
		  }
	 
	 
	 public static String getRCMD(boolean noDialog){
		 Configuration config = ConfigurationManager.getConfig();
		 String strDir = config.getString(R_PROGRAM_PATH);
		 // A null path stays null; an empty one becomes ".".
		 if (strDir == null || strDir.isEmpty())
				strDir = strDir == null ? null : ".";
		 boolean onPath = config.getBoolean(USE_R_PATH, true);
				OperatingSystem os = Mediator.whichOS();
				// On Windows with the system-path option set, the directory comes from
				// RegQuery.getRBinPath, so a non-null result leads into the explicit-path branch
				// below.
				boolean fakeONPath = os == OperatingSystem.WINDOWS	&& onPath;

				if (fakeONPath){
					strDir = RegQuery.getRBinPath();
				}
			final File rPath = strDir == null ? null : new File(strDir);

		String cmd=null;
		// Example: on Windows with a directory D found, cmd becomes the quoted D\R; on Linux with
		// the path option on, cmd is just R.
		if(!onPath || (os==OperatingSystem.WINDOWS && rPath!=null)){
			if (rPath == null || !rPath.exists()) {
				if(!noDialog)
					JOptionPane.showMessageDialog(null, "There is no directory \"" + rPath + "\".",
					R_CONNECT_ERROR, JOptionPane.ERROR_MESSAGE);
				return null;
			}
			// Quoted on Windows so a directory containing spaces stays one argument.
			cmd = os==OperatingSystem.WINDOWS
					? "\""+rPath.getAbsolutePath()+System.getProperty("file.separator")+"R"+"\""
					: rPath.getAbsolutePath()+System.getProperty("file.separator")+"R";
		}else{
			cmd="R";
		}
		
		return cmd;
	 }
	 
	private static RConnection tryCreate()
			throws RserveNotFoundException, IOException, InterruptedException,
			RserveException {

		logger.info("connecting to R");

		String cmd = null;
		RConnection tmp = null;
		OperatingSystem os = Mediator.whichOS();
		Configuration config = ConfigurationManager.getConfig();
		
		// With this set, or when Rserve already runs, no process is started and the connection
		// goes to RSERVER and RPORT, by default localhost and 6311.
		boolean dontStart = config.getBoolean(DONT_START_RSERVE, false);
		
			if(!dontStart && !isProcessRunning("Rserve")) {
				
				cmd = getRCMD(false)+" --slave -e library(Rserve);Rserve(args='--vanilla')";
				Process proc = Runtime.getRuntime().exec(cmd);
				m_rserveStarted = true;
				// Elsewhere the launched R process is awaited until it exits; on Windows the
				// process list is polled every 100 ms for up to 5 seconds.
				if (os != OperatingSystem.WINDOWS) {
					proc.waitFor();
				} else {
					//wait 5 sec for Rserve to come up...
					long st = System.currentTimeMillis();
					while (System.currentTimeMillis() - st < 5000
							&& !isProcessRunning("Rserve")) {
						Thread.sleep(100);
					}
					if (!isProcessRunning("Rserve")){
							throw new RserveNotFoundException();
					}
				}
				// Up to 10 attempts 100 ms apart; fails if none succeeds.
				int i = 10;
				// Pre-decrement from 10 gives exactly ten passes.
				while ((--i) >= 0) {
					try {
						tmp = new RConnection();
						// The evaluation confirms the server answers, not only that the socket
						// opened.
						tmp.parseAndEval("1+1").asInteger();
						logger.info("connected to R");
						break;
					} catch (Exception e) {
						tmp = null;
						Thread.sleep(100);
					}
				}
				if (tmp == null)
					throw new RserveNotFoundException();
			}else{
				tmp = new RConnection(config.getString(RSERVER, "localhost"),config.getInt(RPORT, 6311));
			}
		return tmp;

	}

	public static boolean isProcessRunning(String service)
			throws IOException {
		final Process ps;
		if (Mediator.whichOS() == OperatingSystem.WINDOWS) {
			ps = Runtime.getRuntime().exec("tasklist");
		} else {
			ps = Runtime.getRuntime().exec("ps -e");
		}

		BufferedReader in = new BufferedReader(new InputStreamReader(
				ps.getInputStream()));
		try {
		String line;
		while ((line = in.readLine()) != null) {
			// On Windows any tasklist line containing the name matches; the endsWith test serves
			// ps output, whose last column is the command.
			if ((Mediator.whichOS() == OperatingSystem.WINDOWS && line.contains(service))
					|| line.endsWith(service))
				return true;
		}
		return false;
		} finally {
			// Runs on both return paths and on read errors, releasing the listing process.
			in.close();
			ps.destroy();
		}
	}

	public static void killProcessRunning(String processName)
			throws IOException {
		if (Mediator.whichOS() == OperatingSystem.WINDOWS) {
			// taskkill needs the image name with .exe and /F forces the end; pkill matches by
			// process name.
			Runtime.getRuntime().exec("taskkill /F /IM " + processName + ".exe");
		} else {
			Runtime.getRuntime().exec("pkill " + processName);
		}
	}
}
