package de.caldenia.eventnet.transformation.resultComposer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Set;

/**
 * Draws dyads (ordered pairs of distinct actors) at random, without repetition, leaving out the
 * given dyads.
 */
public class ExcludingDyadSampler {

	private final Random m_random = new Random();

	/**
	 * @param excluded dyads as "source\ttarget"
	 * @return up to count dyads as {source, target}
	 */
	public List sample(Collection actors, Set excluded, int count) {
		List candidates = new ArrayList();
		for (Iterator s = actors.iterator(); s.hasNext();) {
			String source = (String) s.next();
			for (Iterator t = actors.iterator(); t.hasNext();) {
				String target = (String) t.next();
				if (!source.equals(target) && !excluded.contains(source + "\t" + target)) {
					candidates.add(new String[] { source, target });
				}
			}
		}
		Collections.shuffle(candidates, m_random);
		return candidates.subList(0, Math.min(count, candidates.size()));
	}
}
