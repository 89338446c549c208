/*
 * Computes a layout by gradient descent on the sum of three potential functions: one over
 * non-adjacent pairs, one over adjacent pairs and one around a centre point. createOptionHandler
 * registers the settings under localized labels, and mainrun reads them back by the same labels.
 * mainrun then builds a symmetric adjacency matrix and start vectors from the current node
 * centres, and picks per-node coefficients that pin nodes or pull them back, depending on the
 * selection. It takes max_loops descent steps with step halving, writes the final centres back to
 * the graph and refreshes the zoom.
 */
package de.caldenia.visualization.layout.potential;

import de.caldenia.base.Mediator;
import de.caldenia.util.Lang;
import de.caldenia.visualization.layout.CaldeniaLayoutModule;

import org.calderio.graphml.M.ae;
import org.calderio.graphml.M.ah;
import org.calderio.graphml.M.l;
import org.calderio.graphml.M.r;
import org.calderio.graphml.P.bt;
import org.calderio.graphml.h.q;

public class PotentialLayoutModule extends CaldeniaLayoutModule {

    /**
     * Each label is looked up once, when the class loads, and is the same constant under which
     * createOptionHandler registers an option and mainrun reads it back, so both sides use
     * identical text.
     */
    static final String NO_ADJACENT_TYPE = Lang
            .getString("layoutAlgo.potential.no_adjacent_type"); // international
    static final String NA_PARAM = Lang.getString("layoutAlgo.potential.na_param"); // international
    static String[] NA_keys = new String[] {
            "layoutAlgo.potential.na_function1",
            "layoutAlgo.potential.na_function2" };

    static final String[] NA_strategy = Lang.getStrings(NA_keys); // international

    static final String ADJACENT_TYPE = Lang.getString("layoutAlgo.potential.adjacent_type"); // international
    static final String A_PARAM = Lang.getString("layoutAlgo.potential.a_param"); // international
    static String[] A_keys = new String[] { "layoutAlgo.potential.a_function1",
            "layoutAlgo.potential.a_function2" };
    static final String[] A_strategy = Lang.getStrings(A_keys); // international

    static final String BORDER_TYPE = Lang.getString("layoutAlgo.potential.border_type"); // international
    static final String B_PARAM = Lang.getString("layoutAlgo.potential.b_param"); // international
    static String[] B_keys = new String[] { "layoutAlgo.potential.b_function1",
            "layoutAlgo.potential.b_function2" };
    static final String[] B_strategy = Lang.getStrings(B_keys); // international

    static final String STEPS = Lang.getString("layoutAlgo.potential.steps"); // international

    static final String FIX_FUNCT = Lang.getString("layoutAlgo.potential.fix_funct"); // international
    static final String FIX_PARAM = Lang.getString("layoutAlgo.potential.fix_param"); // international
    static String[] Fix_keys = new String[] {
            "layoutAlgo.potential.fix_function1",
            "layoutAlgo.potential.fix_function2" };
    static final String[] Fix_strategy = Lang.getStrings(Fix_keys);// international
    static final String NODES_TO_FIX = Lang.getString("layoutAlgo.potential.fix_nodes"); // international
    static String[] Fix_nodes_keys = new String[] {
            "layoutAlgo.potential.fix_nodes1",
            "layoutAlgo.potential.fix_nodes2",
            "layoutAlgo.potential.fix_nodes3" };
    static final String[] Fix_nodes = Lang.getStrings(Fix_nodes_keys); // international

    public PotentialLayoutModule() {
        super("Potential Layouter", "Sam Sample", "Potential Layouter");
    }

    @Override
    protected ae createOptionHandler() {
        ae oh = new ae(getModuleName());
        oh.a(NO_ADJACENT_TYPE, NA_strategy, 0);
        oh.a(NA_PARAM, 300.0, 0.0, 1000.0, 2);
        oh.a(ADJACENT_TYPE, A_strategy, 0);
        oh.a(A_PARAM, 300.0, 0.0, 1000.0, 2);
        oh.a(BORDER_TYPE, B_strategy, 0);
        oh.a(B_PARAM, 250.0, 0.0, 1000.0, 2);
        oh.a(STEPS, 2500, 0, 10000);
        oh.a(NODES_TO_FIX, Fix_nodes, 0);
        oh.a(FIX_FUNCT, Fix_strategy, 0);
        ah default_option = oh.a(FIX_PARAM, 1.0, 0.0, 2.0, 2);

        // Both conditions below compare NODES_TO_FIX with the text of the key that is also
        // Fix_nodes_keys[0], so renaming that key means changing it in all three places.
        new l(oh).a(NODES_TO_FIX,
                Lang.getString("layoutAlgo.potential.fix_nodes1"), FIX_FUNCT, true);

        final l conditionBuilder = new l(oh);
        r mustFixed = conditionBuilder.a(NODES_TO_FIX,
                Lang.getString("layoutAlgo.potential.fix_nodes1"));

        r constFixed = conditionBuilder.a(FIX_FUNCT,
                Lang.getString("layoutAlgo.potential.fix_function2"));
        // default_option is the object returned when FIX_PARAM was registered, kept so that this
        // last call can refer to that option.
        conditionBuilder.a(constFixed.a(mustFixed.a()), default_option);

        return oh;
    }

    @Override
    protected void mainrun() {

        final ae options = getOptionHandler();
        // Conditions
        int NA_function = options.g(NO_ADJACENT_TYPE);
        double NA_param = options.d(NA_PARAM);

        int A_function = options.g(ADJACENT_TYPE);
        double A_param = options.d(A_PARAM);

        int B_function = options.g(BORDER_TYPE);
        double B_param = options.d(B_PARAM);

        // Number of descent iterations; with 0 no node moves, though all centres are still written
        // back.
        int max_loops = options.c(STEPS);
        int must_be_fixed = options.g(NODES_TO_FIX);
        int anchor_fixed = options.g(FIX_FUNCT);
        double anchor_param = options.d(FIX_PARAM);

        // Graphinformation
        final bt g = this.getGraph2D();

        int n = g.N();
        final q[] v = g.getNodeArray();

        boolean[][] adjacent = new boolean[n][n];

        for (int i = 0; i < n; i++) {
            for (int j = 0; j < n; j++) {
                adjacent[i][j] = false;
            }
        }
        // Pairs are tested in both orders and marked symmetrically, so edge direction is ignored;
        // this takes n*n containsEdge calls.
        for (int i = 0; i < n; i++) {
            for (int j = 0; j < n; j++) {
                if (g.containsEdge(v[i], v[j])) {
                    adjacent[i][j] = true;
                    adjacent[j][i] = true;
                }
            }
        }
        double[] xvector = new double[n];
        double[] yvector = new double[n];
        for (int i = 0; i < n; i++) {
            xvector[i] = g.getCenterX(v[i]);
            yvector[i] = g.getCenterY(v[i]);
        }
        // Unchanged copy of the start positions; the pull-back term in the loop measures each
        // node's displacement from it.
        double[] oxvector = new double[n];
        double[] oyvector = new double[n];
        for (int i = 0; i < n; i++) {
            oxvector[i] = xvector[i];
            oyvector[i] = yvector[i];
        }
        // cxf/cyf scale a node's gradient (1 leaves it free, 0 pins it), and cxa/cya weight a
        // spring back toward its start position.
        double[] cxf = new double[n];
        double[] cyf = new double[n];
        double[] cxa = new double[n];
        double[] cya = new double[n];
        // must_be_fixed 1 acts on selected nodes and 2 on unselected ones; any other value leaves
        // every node free. With anchor_fixed 0 the affected nodes are pinned; otherwise they keep
        // their full gradient plus a pull of strength anchor_param toward their start.
        switch (must_be_fixed) {
            case 1:
                if (anchor_fixed == 0) {
                    for (int i = 0; i < n; i++) {
                        if (g.isSelected(v[i])) {
                            cxf[i] = 0;
                            cyf[i] = 0;
                        } else {
                            cxf[i] = 1;
                            cyf[i] = 1;
                        }
                        cxa[i] = 0;
                        cya[i] = 0;
                    }
                } else {
                    for (int i = 0; i < n; i++) {
                        if (g.isSelected(v[i])) {
                            cxa[i] = anchor_param;
                            cya[i] = anchor_param;
                        } else {
                            cxa[i] = 0;
                            cya[i] = 0;
                        }
                        cxf[i] = 1;
                        cyf[i] = 1;
                    }
                }
                break;
            case 2:
                if (anchor_fixed == 0) {
                    for (int i = 0; i < n; i++) {
                        if (g.isSelected(v[i])) {
                            cxf[i] = 1;
                            cyf[i] = 1;
                        } else {
                            cxf[i] = 0;
                            cyf[i] = 0;
                        }
                        cxa[i] = 0;
                        cya[i] = 0;
                    }
                } else {
                    for (int i = 0; i < n; i++) {
                        if (g.isSelected(v[i])) {
                            cxa[i] = 0;
                            cya[i] = 0;
                        } else {
                            cxa[i] = anchor_param;
                            cya[i] = anchor_param;
                        }
                        cxf[i] = 1;
                        cyf[i] = 1;
                    }
                }
                break;
            default:
                for (int i = 0; i < n; i++) {
                    cxf[i] = 1;
                    cyf[i] = 1;
                    cxa[i] = 0;
                    cya[i] = 0;
                }
        }
        // Mean of the start centres, e.g. nodes at x = 0, 10 and 20 give x = 10; it becomes the
        // centre passed to the border function.
        double x = 0;
        double y = 0;
        for (int i = 0; i < n; i++) {
            x += xvector[i];
            y += yvector[i];
        }
        x = x / n;
        y = y / n;
        FunctionInterface Na_Function;
        FunctionInterface A_Function;
        FunctionInterface B_Function;
        // Each switch has only a default branch, so whatever index the option yields, the first
        // variant of each function is built.
        switch (NA_function) {
            default:
                Na_Function = new NA_Function1(NA_param, adjacent, n);
        }
        switch (A_function) {
            default:
                A_Function = new A_Function1(A_param, adjacent, n);
        }

        switch (B_function) {
            default:
                B_Function = new B_Function1(B_param, x, y, n);
        }

        double value;
        double[] vectorx = new double[n];
        double[] vectory = new double[n];
        for (int j = 0; j < max_loops; j++) {
            // Total potential at the current positions; a trial step is accepted only if it does
            // not exceed this.
            value = Na_Function.value(xvector, yvector) + A_Function.value(xvector, yvector)
                    + B_Function.value(xvector, yvector);
            for (int i = 0; i < n; i++) {
                vectorx[i] = Na_Function.xderivative(xvector, yvector, i)
                        + A_Function.xderivative(xvector, yvector, i)
                        + B_Function.xderivative(xvector, yvector, i);
                vectory[i] = Na_Function.yderivative(xvector, yvector, i)
                        + A_Function.yderivative(xvector, yvector, i)
                        + B_Function.yderivative(xvector, yvector, i);
                // Example: gradient 4, cxf 1, cxa 0.5 and a node 6 units right of its start give 4
                // + 3 = 7. With cxf 0 and cxa 0 the entry is 0 and the node cannot move. The
                // pull-back part shapes only the direction; the values compared below contain just
                // the three functions.
                vectorx[i] = vectorx[i] * cxf[i] + cxa[i] * (xvector[i] - oxvector[i]);
                vectory[i] = vectory[i] * cyf[i] + cya[i] * (yvector[i] - oyvector[i]);
            }
            // The first trial moves every node by the full negative direction (lambda = -1). If
            // that raises the total, the step is halved to -0.5, -0.25 and so on until the trial
            // value is no larger than value.
            double lambda = -1;
            double[] dummyx = add(xvector, mult(vectorx, lambda, n), n);
            double[] dummyy = add(yvector, mult(vectory, lambda, n), n);
            double dummyvalue = Na_Function.value(dummyx, dummyy) + A_Function.value(dummyx, dummyy)
                    + B_Function.value(dummyx, dummyy);
            lambda = lambda / 2;
            while (dummyvalue > value) {
                dummyx = add(xvector, mult(vectorx, lambda, n), n);
                dummyy = add(yvector, mult(vectory, lambda, n), n);
                dummyvalue = Na_Function.value(dummyx, dummyy) + A_Function.value(dummyx, dummyy)
                        + B_Function.value(dummyx, dummyy);
                lambda = lambda / 2;
            }
            // Only the accepted trial replaces the current vectors; add and mult build fresh
            // arrays, so rejected trials leave xvector and yvector untouched.
            xvector = dummyx;
            yvector = dummyy;
        }
        for (int i = 0; i < n; i++) {
            g.setCenter(v[i], xvector[i], yvector[i]);
        }
        // Refresh the view once every centre has been set.
        Mediator.getInstance().getWindow().getZoomer().updateZoom();
    }

    /**
     * Element-wise sum of the first n entries into a new array; neither input is modified.
     */
    private double[] add(final double[] x, final double[] y, final int n) {
        double[] result = new double[n];
        for (int i = 0; i < n; i++) {
            result[i] = x[i] + y[i];
        }
        return result;

    }

    /**
     * Scales the first n entries by lambda into a new array; a negative lambda turns the direction
     * into a descent step.
     */
    private double[] mult(final double[] x, final double lambda, final int n) {
        double[] result = new double[n];
        for (int i = 0; i < n; i++) {
            result[i] = x[i] * lambda;
        }
        return result;
    }

}
