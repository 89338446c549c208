/*
 * Runs a local server that lets KNIME pull networks from caldenia and push networks into it.
 * connect binds a server socket on port 7777 and starts a SocketListener thread that handles one
 * client at a time. sendGraph converts the active network and appends it to m_queue; each later
 * KNIME request takes one graph off the head of that queue. A graph that KNIME sends is read by
 * readGraph in an IOTask. Registered ChangeListeners are told through stateChanged whenever the
 * queue or the server state changes.
 */
package de.caldenia.ext.knime;

import de.caldenia.base.Mediator;
import de.caldenia.base.Network;
import de.caldenia.ext.SolneDexConnector;
import de.caldenia.io.IOTask;

import java.io.EOFException;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.log4j.Logger;

import solnedex.SolneDex;

public class KnimeConnection {
	
	/**
	 * Passed to SolneDexConnector both when building outgoing graphs and when creating networks
	 * from received ones.
	 */
	private static final String KNIME_ID = "knime_id";

	static final Logger LOGGER = Logger.getLogger(KnimeConnection.class);
	
	public KnimeConnection() {
	}
	
	/**
	 * Null until the first connect; each connect replaces it with a new listener and server
	 * socket.
	 */
	private SocketListener m_socketListener;
	
	
	public void connect() {
		
		// Closes the previous server socket first so that port 7777 is free to bind again; a
		// failure here is only logged.
		if( m_socketListener != null) {
			if( !m_socketListener.m_socket.isClosed() || m_socketListener.m_socket.isBound() ) {
				try {
					
					m_socketListener.m_socket.close();
					
				} catch( IOException e ) {
					LOGGER.debug( "exception while closing server socket", e );
				}
			}
			
		}
		
		LOGGER.info("starting KNIME server...");

		try {
			// If the bind fails, the IOException is logged below and the old, closed listener
			// stays in place, so isConnected reports false.
			ServerSocket socket = new ServerSocket( 7777 );
			m_socketListener = new SocketListener( socket, LOGGER );
			m_socketListener.start();
			
			LOGGER.info( "...KNIME server started" );
			
			stateChanged();
			
		} catch( UnknownHostException e ) {
			LOGGER.error( "error when trying to connect to KNIME (unknown host): "
					+ e.getMessage() );
			
		} catch( IOException e ) {
			LOGGER.error( "error when trying to connect to KNIME: " + e.getMessage() );
			
		}
	}
	
	public void disconnect() {

		// Expects connect to have been called at least once, because m_socketListener is used
		// without a null check.
		if(m_socketListener.m_socket.isBound() || !m_socketListener.m_socket.isClosed()) {
			LOGGER.debug("server being stopped");
			// Closing the server socket makes the listener's blocked accept fail, which ends its
			// thread.
			m_socketListener.stopIt();
			stateChanged();
		}
	}
	
	public boolean isConnected() {
		// True only while the current listener's server socket is bound and not yet closed.
		return m_socketListener != null && m_socketListener.m_socket != null && m_socketListener.m_socket.isBound() && !m_socketListener.m_socket.isClosed();
	}
	
	
	/**
	 * reads a transport graph from the given stream in a background task,
	 * adds it to caldenia as a network and closes the stream
	 * 
	 * @param stream
	 *            the stream the transport graph is read from
	 */
	public void readGraph( final ObjectInputStream stream ) {

		// The task owns the stream and closes it in finally on every path. A class rejected by the
		// listener's resolveClass filter surfaces here as an InvalidClassException, which is
		// logged as a transmission problem.
		new IOTask( new Runnable() {
			public void run() {
				try {
					LOGGER.info( "start reading graph" );

					SolneDex graph = (SolneDex) stream.readObject();
					SolneDexConnector.createNetwork( graph, KNIME_ID, true );
					
					LOGGER.info("graph successfully read");
					
				} catch( IOException e ) {
					LOGGER.error( "error reading graph (transmission problems): "
							+ e.getMessage() );

				} catch( ClassNotFoundException e ) {
					LOGGER
							.error( "error reading graph (probably incompatible caldenia/KNIME versions): "
									+ e.getMessage() );
				} finally {
					try {
						stream.close();
					} catch( IOException e ) {
						LOGGER.debug( "exception while closing KNIME connection", e );
					}
				}

			}
		} ).executeTask();

	}
	
	
	
	LinkedList m_stateListeners = new LinkedList();

	public void addStateListener( ChangeListener l ) {
		m_stateListeners.add( l );
	}

	public int getQueueLength() {
		return m_queue.size();
	}
	
	/**
	 * Listeners run on the calling thread, which can be the socket listener thread as well as the
	 * UI thread.
	 */
	final void stateChanged() {
		ChangeEvent e = new ChangeEvent( this );
		for (Iterator<ChangeListener> it = m_stateListeners.iterator(); it.hasNext();) {
			it.next().stateChanged( e );
		}
	}
	
	/**
	 * The active network is converted when the task runs, and the result waits in the queue until
	 * KNIME asks for it.
	 */
	public void sendGraph() {
		new IOTask( new Runnable() {
			public void run() {
				SolneDex graph = createSolneDex( Mediator.getInstance()
						.getActiveNetwork() );
				// Locking on m_queue keeps this add from slipping between the size and clear calls
				// in flushQueue.
				synchronized( m_queue ) {
					m_queue.add( graph );
				}
				LOGGER.info( "active network enqueued for sending to KNIME" );
				
				stateChanged();
			}
		} ).executeTask();

		
	}
	
	
	/**
	 * FIFO queue: KNIME receives graphs in the order they were enqueued, and each request removes
	 * one.
	 */
	final Queue m_queue = new LinkedBlockingQueue();
	
	/**
	 * process the active network
	 * 
	 * @param network
	 *            the active network where TG will be produced from
	 * @return the SolneDex which will send to KNIME
	 */
	final SolneDex createSolneDex( Network network ) {
		return SolneDexConnector.createSolneDex( network, KNIME_ID );
	}
	
	/**
	 * the JDK classes a transport graph is made of: its attribute maps, the arrays of ids and
	 * values, and the text and boxed values they hold
	 */
	private static final List<String> TRANSPORT_CLASSES = Arrays.asList( HashMap.class.getName(),
			Object.class.getName(), String.class.getName(), Number.class.getName(), Boolean.class.getName(),
			Byte.class.getName(), Character.class.getName(), Short.class.getName(), Integer.class.getName(),
			Long.class.getName(), Float.class.getName(), Double.class.getName() );
	
	/**
	 * Strips the array brackets and checks the element type. For example, "[I" becomes "I", one
	 * character, so it is a primitive array and is accepted. "[Ljava.lang.String;" becomes
	 * "java.lang.String", which is in TRANSPORT_CLASSES. Any other name is accepted only if it
	 * starts with SolneDex's package.
	 */
	private static boolean isSolneDexClass( String name ) {
		String type = name;
		boolean array = false;
		while( type.startsWith( "[" ) ) {
			type = type.substring( 1 );
			array = true;
		}
		if( array ) {
			if( type.length() == 1 ) {
				return true;
			}
			if( type.startsWith( "L" ) && type.endsWith( ";" ) ) {
				type = type.substring( 1, type.length() - 1 );
			}
		}
		String graphClass = SolneDex.class.getName();
		// The prefix keeps the trailing dot, so a package whose name merely begins with the same
		// text does not match.
		String graphPackage = graphClass.substring( 0, graphClass.lastIndexOf( '.' ) + 1 );
		return type.startsWith( graphPackage ) || TRANSPORT_CLASSES.contains( type );
	}
	
	public void flushQueue() {
		int size;
		// Size and clear run under one lock, so the logged count is exactly the number of graphs
		// removed.
		synchronized( m_queue ) {
			size = m_queue.size();
			m_queue.clear();
		}
		LOGGER.info( "removed " + size + " networks from sending queue" );
		
		stateChanged();
	}
	

	class SocketListener extends Thread {
		/**
		 * Pause in milliseconds after each handled connection, before accepting the next one.
		 */
		private static final int SOCKET_POLL_WAIT = 500;

		final ServerSocket m_socket;
		
		private final Logger m_logger;
		
		public SocketListener(ServerSocket socket, Logger logger) {
			m_socket = socket;
			m_logger = logger;
			m_logger.debug("listener started");
			
			try {
				// A 1000 ms accept timeout lets the loop recheck the stop flag even when no client
				// connects.
				m_socket.setSoTimeout(1000);
			} catch (SocketException e) {
				m_logger.debug(e);
			}
		}
		
		boolean stop = false;
		
		public void stopIt() {
			stop = true;
			try {
				m_socket.close();
			} catch (IOException e) {
				m_logger.warn("error while closing server socket", e);
			}
		}
		
		public void run() {
			try {
				while(! stop ) {
					Socket socket = null;

					try {
						
						socket = m_socket.accept();
						m_logger.debug("accepting connections");
						// Only classes accepted by isSolneDexClass may be resolved; any other
						// class in the stream fails deserialization.
						final ObjectInputStream inp = new ObjectInputStream(socket.getInputStream()) {
							@Override
							protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
								if( !isSolneDexClass( desc.getName() ) ) {
									throw new InvalidClassException( desc.getName(), "unexpected class in transport graph stream" );
								}
								return super.resolveClass( desc );
							}
						};
						// The ObjectInputStream constructor has already read the stream header, so
						// the client must open with an object stream header followed by one
						// command byte.
						int command = inp.read();
						m_logger.debug("reading request");
						
						// command 0: KNIME requests a network, anything else: KNIME sends one
						if(command == 0) {
							m_logger.debug("sending network");
							ObjectOutputStream out = null;
							
							// get graph from internal queue
							SolneDex graph = null;
							synchronized( m_queue ) {
								// Returns null when the queue is empty, which is answered with
								// byte 0 below.
								graph = (SolneDex) m_queue.poll();
							}
							
							// The reply has its own object stream header, then a status byte: 0
							// for an empty queue, or 1 followed by the serialized graph.
							out = new ObjectOutputStream(socket.getOutputStream());
							
							if(graph == null) {
								m_logger.debug("no network in queue, connection cancelled");
								
								out.write(0);
								out.flush();
							} else {
								m_logger.info("sending network...");
								
								out.write(1);
								out.writeObject(graph);
								out.flush();
								
								// flush stream immediately
								socket.getOutputStream().flush();
								m_logger.info("...network successfully send");
								
								// Notifies listeners because the queue has shrunk by one.
								stateChanged();
							}
							
						} else {
							m_logger.info("receiving network from knime...");
							
							// Ownership of the connection passes to the reading task, so the null
							// value keeps the finally block from closing it.
							readGraph(inp);
							// the reading task closes the connection when it is done
							socket = null;
						}
						

						try {
							Thread.sleep(SOCKET_POLL_WAIT);
						} catch( InterruptedException e ) {
							// not important
						}
						
					} catch( SocketTimeoutException e ) {
						
					} catch( EOFException e ) {
						m_logger.debug("EOF exception");
						m_logger.error("connection problems, please try again");
					} catch( IOException e ) {
						// only a failed accept ends the listener, one broken connection does not
						if( socket == null ) {
							// A null socket means accept itself failed, for example after stopIt
							// closed the server socket. Rethrowing leaves the loop through the
							// outer catch. Timeouts are caught earlier and are not treated as
							// failures.
							throw e;
						}
						m_logger.error("connection problems, please try again: " + e.getMessage());
					} finally {
						
						// Closes the client connection after a request or after a failed exchange;
						// connections handed to readGraph are skipped here.
						if( socket != null ) {
							socket.shutdownOutput();
							
							socket.shutdownInput();
							
							socket.close();
							m_logger.debug("KNIME connection closed");
						}
					}
				}
			} catch( IOException e ) {
				// Ends the listener thread and notifies listeners so the UI can show that the
				// server has stopped.
				m_logger.info("KNIME connection closed: " + e.getMessage());
				stateChanged();
			}

		}
	}
	
	
}
