package de.caldenia.rSiena;

import java.util.ArrayList;
import java.util.LinkedList;

import org.rosuda.REngine.REXPMismatchException;
import org.rosuda.REngine.REngine;
import org.rosuda.REngine.REngineException;

/**
 * Reads the estimates of a siena07 answer from R into the effects of an {@link EffectsWrapper}:
 * the estimate becomes the effect's value (and thereby its initial value in R for the next run),
 * together with standard error, t statistic and two-sided p-value.
 */
public final class AnswerParser {

	private AnswerParser() {
	}

	/**
	 * @param answerName R name of the siena07 answer
	 * @param effects the wrapper of the effects object the answer was estimated with
	 * @param engine the R engine
	 * @param networkName R name of the dependent network; under conditional estimation its basic
	 *            rate parameters (one per period) are not part of theta but of the answer's rate
	 *            and vrate (standard errors)
	 */
	public static void parseAnswer(String answerName, EffectsWrapper effects, REngine engine, String networkName)
			throws REngineException, REXPMismatchException {
		// rows: estimate, standard error, t statistic, p-value; in the order of the included
		// effects (without the conditioned rates)
		double[][] theta = engine.parseAndEval("local({a <- " + answerName + "; s <- sqrt(diag(as.matrix(a$covtheta)));"
				+ " t <- a$theta / s; cbind(a$theta, s, t, 2 * pnorm(-abs(t)))})").asDoubleMatrix();
		double[] rates = new double[0];
		double[] rateErrors = new double[0];
		if (JRIhelper.isTrue(engine.parseAndEval("isTRUE(" + answerName + "$cconditional)"))) {
			String periods = "seq_len(dim(" + networkName + ")[3] - 1)";
			rates = engine.parseAndEval(answerName + "$rate[" + periods + "]").asDoubles();
			rateErrors = engine.parseAndEval(answerName + "$vrate[" + periods + "]").asDoubles();
		}

		ArrayList copies = effects.getCopyOfEffects();
		int t = 0, r = 0;
		for (Integer rId : (LinkedList<Integer>) effects.getSelectedIndices()) {
			Effect effect = (Effect) copies.get(effects.mapRidToJavaId(rId));
			if (r < rates.length && effect.getHint().startsWith("Rate")) {
				effect.setValue(rates[r]);
				effect.setStandartError(rateErrors[r]);
				r++;
			} else if (t < theta.length) {
				effect.setValue(theta[t][0]);
				effect.setStandartError(theta[t][1]);
				effect.setTStatistic(theta[t][2]);
				effect.setPValue(theta[t][3]);
				t++;
			}
		}
		effects.changeEffects(copies);
	}
}
