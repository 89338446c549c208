/*
 * Tries every algorithm card that a Script collects from the mediator's root cards on each
 * .graphml network in a directory, logging for each card and network whether it ran, was skipped,
 * failed or crashed. Cards are sorted by full card name and files by path, so the order is
 * repeatable. Each test reads the network anew, wraps it in a single-network set, and after the
 * card is tried releases card, set and network. main uses a SimpleMediator and a log4j
 * configuration, tests the directory given as first argument or a default, then shuts down the
 * task service and reports non-daemon threads still alive before exiting.
 */
package de.caldenia.ext.script;

import de.caldenia.base.DefaultNetwork;
import de.caldenia.base.Mediator;
import de.caldenia.base.SimpleMediator;
import de.caldenia.collections.SingleNetworkSet;
import de.caldenia.gui.tabs.AbstractAlgorithmCard;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.apache.log4j.xml.DOMConfigurator;

public class ScriptedAlgorithmCrashTest {
	
	private static final String LOG4J_CONFIG = "ScriptedAlgorithmCrashTest-log4jconfig.txt";
	private static final String TEST_GRAPH_PATH = "Data/graphs/crashtest";
	
	private static final Logger logger = Logger.getLogger(ScriptedAlgorithmCrashTest.class);
	final Script script;
	private final Mediator mediator;
	/**
	 * Raw list of the script's cards, sorted by full card name in the constructor.
	 */
	private final ArrayList cards;
	
	@SuppressWarnings("unchecked")
	public ScriptedAlgorithmCrashTest(Mediator mediator) throws InvalidScriptException {
		this.mediator = mediator;
		script = new Script(Script.getRootCards(mediator));
		cards = new ArrayList(script.getCards());
		Collections.sort(cards, new Comparator<AbstractAlgorithmCard>() {
			@Override
			public int compare(AbstractAlgorithmCard a1, AbstractAlgorithmCard a2) {
				return script.getFullCardName(a1).compareTo(script.getFullCardName(a2));
			}
		});
	}

	private void testAlgorithm(AbstractAlgorithmCard card, File fnet) {
		String nname = fnet.getName();
		String cname = script.getFullCardName(card);
		
		logger.trace("now testing " + cname + " on " + nname);
		
		// The file is read again for every card, so each card starts from an unmodified network.
		DefaultNetwork net = mediator.getIOManager().read(fnet, true);
		if (net == null) {
			logger.error("cannot load " + nname);
			return;
		}
		ScriptBatch.assignDummyView(net, mediator);
		
		SingleNetworkSet nwset = new SingleNetworkSet(net);
		
		try {
			card.getParameterPanel();
			if (!card.acceptNetworkSet(nwset)) {
				logger.info(cname + " cannot work on " + nname);
				return;
			}
			card.setActiveNetworkSet(nwset);
			card.becomesVisible();
			// The in-place mode is used where a card offers it; a card that defaults to a copy but
			// has no in-place mode is skipped.
			if (card.canWorkOnCopy()) {
				// try in-place version first
				card.setWorkOnCopy(false);
			} else if (card.workOnCopyDefault()) {
				// algorithm defaults to working on a copy
				// but doesn't support in-place version:
				// it won't work in this setup.
				logger.warn(cname + " cannot in-place modify network " + nname);
				return;
			}
			if (!card.showApplyButton()) {
				logger.info(cname + " has no apply button for " + nname);
				return;
			}
			if (!card.canExecute(true)) {
				logger.warn(cname + " cannot execute on " + nname);
				return;
			}
			if (card.doRun()) {
				logger.info(cname + " ran successfully on " + nname);
			} else {
				logger.error(cname + " failed to execute on " + nname);
			}
		} catch (Throwable t) {
			// Catching Throwable also covers Errors, so one crashing card does not end the run.
			logger.error(cname + " crashed during execution", t);
		} finally {
			// A card that crashed can crash again when its network set is released; that is
			// logged too, so the run goes on with the next card.
			try {
				card.becomesInvisible();
			} catch (Throwable t) {
				logger.error(cname + " crashed while releasing " + nname, t);
			}
			try {
				nwset.dispose();
			} catch (Throwable t) {
				logger.error(cname + " crashed while releasing " + nname, t);
			}
			// Outside the inner try blocks, so it runs after both release attempts.
			mediator.disposeNetwork(net);
		}
	}
	
	public void run(File net) {
		for (Iterator i = cards.iterator(); i.hasNext();) {
			testAlgorithm((AbstractAlgorithmCard) i.next(), net);
		}
	}

	public void runAll(File dir) {
		File[] files = dir.listFiles(new FilenameFilter() {
			@Override
			public boolean accept(File dir, String name) {
				// Lower-casing makes the match case-insensitive, e.g. "A.GraphML" is accepted.
				return name.toLowerCase().endsWith(".graphml");
			}
		});
		if (files == null) {
			logger.error("cannot list directory " + dir);
			return;
		}
		// File sorts by pathname, fixing the order in which networks are tested.
		Arrays.sort(files);
		for (File f : files) {
			run(f);
		}
	}

	public static void main(String[] args) throws InvalidScriptException {
		Mediator mediator = new SimpleMediator();
		DOMConfigurator.configure(ScriptedAlgorithmCrashTest.class.getResource(LOG4J_CONFIG));
		ScriptedAlgorithmCrashTest test = new ScriptedAlgorithmCrashTest(mediator);
		
		String dir = (args.length == 0) ? TEST_GRAPH_PATH : args[0];
		test.runAll(new File(dir));
		
		// The task service is shut down before the check, so its own threads are not reported as
		// leaked.
		mediator.getContext().getTaskService().shutdown();
		
		// report non-daemon threads that are still alive
		Map<Thread, StackTraceElement[]> traces =
			Thread.getAllStackTraces();
		for (Iterator it = traces.keySet().iterator(); it.hasNext(); ) {
			Thread t = (Thread) it.next();
			// Skips the current thread, daemon threads and AWT threads; each other live thread is
			// logged with its stack trace.
			if (!t.equals(Thread.currentThread()) && 
				!t.isDaemon() &&
				!t.getName().startsWith("AWT-")) {
					StringBuilder sb = new StringBuilder();
			
					for (StackTraceElement ste : (StackTraceElement[]) traces.get(t)) {
						sb.append("\n\t").append(ste.toString());
					}
	
					logger.warn("leaked thread " + t.getName() + ":" + sb.toString());
			}
		}

		// Exits explicitly so leaked non-daemon threads cannot keep the JVM running.
		System.exit(0);
	}
}
