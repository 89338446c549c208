/*
 * Places 2D points by repeatedly moving each point toward a weighted compromise of the targets
 * implied by its stress term's desired distances to other points. Callers fill the shared position
 * list and the stress terms, each of which names a reference index into that list. They may also
 * register projectors and axis locks, then call minimizeStress. That loop runs nextIteration, the
 * optional relaxation and the intermediate projection until an iteration count or runtime limit is
 * hit, or, with forceRun, until the relative movement drops to EPSILON. Positions are mutated in
 * place, and the same list is returned.
 */
package de.caldenia.visualization.layout.stress;

import de.caldenia.visualization.layout.Helper4Layouts;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public class StressCore {
    private static final double EXCHANGE_VALUE = 1000.0D;
    /**
     * Relative-movement threshold, checked by checkBreakCondition only when forceRun is set.
     */
    private static final double EPSILON = 1.0E-4D;
    /**
     * SERIAL writes each new position at once, so later terms in the same iteration already see
     * it; PARALLEL computes every position from the old layout and writes them all afterwards.
     */
    protected UPDATE_STYLE m_style;
    /**
     * When set, each iteration's result is pushed further along its last step (see relaxedUpdate),
     * which needs a copy of the previous layout on every iteration.
     */
    private boolean m_relaxedUpdate;
    protected boolean m_shuffleNodeOrder;
    /**
     * A locked axis is neither used when computing targets nor written by updatePos.
     */
    private boolean m_fixXPos;
    private boolean m_fixYPos;
    /**
     * StressTerm objects; getRefIndex of each selects the point in m_positions that the term
     * moves.
     */
    protected ArrayList m_stressTerms;
    /**
     * P2D objects shared with callers and projectors; they are updated in place, not replaced.
     */
    protected ArrayList m_positions;
    /**
     * Projector hooks, run in list order before the loop, after every iteration and after the
     * loop.
     */
    private ArrayList m_projections;

    public enum UPDATE_STYLE {
        SERIAL,
        PARALLEL
    }

    public enum TERMINATION_CRITERIA {
        RUNTIME,
        ITER_COUNT
    }

    /**
     * The fix flags and relaxed update keep the default false.
     */
    public StressCore() {
        this.m_shuffleNodeOrder = true;
        this.m_style = UPDATE_STYLE.SERIAL;
    }

    public void useRelaxedUpdate(boolean relaxedUpdate) {
        this.m_relaxedUpdate = relaxedUpdate;
    }

    public boolean getShuffleNodeOrder() {
        return this.m_shuffleNodeOrder;
    }

    public void setShuffleNodeOrder(boolean shuffle) {
        this.m_shuffleNodeOrder = shuffle;
    }

    public void setUpdateStyle(UPDATE_STYLE updateStyle) {
        this.m_style = updateStyle;
    }

    /**
     * Discards any projectors registered before and keeps only this one.
     */
    public void setProjection(Projector projector) {
        this.m_projections = new ArrayList(3);
        this.m_projections.add(projector);
    }

    public void addProjection(Projector projection) {
        if (this.m_projections == null) {
            this.setProjection(projection);
        } else {
            this.m_projections.add(projection);
        }

    }

    /**
     * Copies the references into a fresh list; the P2D objects themselves stay shared with the
     * caller's array.
     */
    public void setPositions(P2D[] positions) {
        this.m_positions = new ArrayList(positions.length);
        P2D[] array = positions;
        int length = positions.length;

        for(int index = 0; index < length; ++index) {
            P2D m_position = array[index];
            this.m_positions.add(m_position);
        }

    }

    public void setPositions(Collection positions) {
        this.m_positions = new ArrayList(positions);
    }

    public void addPositions(P2D[] positions) {
        if (this.m_positions == null) {
            this.setPositions(positions);
        } else {
            P2D[] array = positions;
            int length = positions.length;

            for(int index = 0; index < length; ++index) {
                P2D position = array[index];
                this.addPosition(position);
            }
        }

    }

    public void addPositions(Collection positions) {
        if (this.m_positions == null) {
            this.setPositions(positions);
        } else {
            this.m_positions.addAll(positions);
        }

    }

    public void addPosition(P2D position) {
        if (this.m_positions == null) {
            this.m_positions = new ArrayList();
        }

        this.m_positions.add(position);
    }

    /**
     * addStressTerms then finds a non-null list and appends everything, so it does not call back
     * here.
     */
    public void setStressTerms(Collection stressTerms) {
        this.m_stressTerms = new ArrayList(stressTerms.size());
        this.addStressTerms(stressTerms);
    }

    public void setStressTerm(StressTerm stressTerm) {
        this.m_stressTerms = new ArrayList();
        this.addStressTerm(stressTerm);
    }

    public void addStressTerms(Collection stressTerms) {
        if (this.m_stressTerms == null) {
            this.setStressTerms(stressTerms);
        } else {
            this.m_stressTerms.addAll(stressTerms);
        }

    }

    public void addStressTerm(StressTerm stressTerm) {
        if (this.m_stressTerms == null) {
            this.setStressTerm(stressTerm);
        } else {
            this.m_stressTerms.add(stressTerm);
        }

    }

    /**
     * Returns the internal list itself, so changes made by the caller affect later iterations.
     */
    public List getStressTerms() {
        return this.m_stressTerms;
    }

    public List getPositions() {
        return this.m_positions;
    }

    public void fixXPos(boolean fix) {
        this.m_fixXPos = fix;
    }

    public void fixYPos(boolean fix) {
        this.m_fixYPos = fix;
    }

    public void fixXYPos(boolean fixX, boolean fixY) {
        this.fixXPos(fixX);
        this.fixYPos(fixY);
    }

    /**
     * True only when both axes are locked.
     */
    public boolean isXnYFixed() {
        return this.m_fixXPos && this.m_fixYPos;
    }

    /**
     * suggestedDuration is an iteration count for ITER_COUNT and seconds for RUNTIME. At least one
     * iteration always runs, because the check follows the loop body.
     */
    public List minimizeStress(TERMINATION_CRITERIA terminationCriteria, double suggestedDuration, boolean forceRun) {
        ArrayList lastpos = null;
        this.preProjection();
        long startTime = System.currentTimeMillis();
        int countMaxStepsCounter = 0;

        do {
            // The snapshot serves both relaxation and the forceRun movement test; without either,
            // lastpos stays null and checkBreakCondition never reads it.
            if (forceRun || this.m_relaxedUpdate) {
                lastpos = Helper4Layouts.cloneLayout(this.m_positions);
            }

            this.nextIteration();
            if (this.m_relaxedUpdate) {
                this.relaxedUpdate(lastpos, this.m_positions);
            }

            // Relaxation runs before this, so projectors see the extrapolated layout.
            this.intermediateProjection();
            ++countMaxStepsCounter;
        } while(this.checkBreakCondition(terminationCriteria, suggestedDuration, startTime, countMaxStepsCounter, forceRun, lastpos));

        this.postProjection();
        return this.m_positions;
    }

    /**
     * For each index, the freshly iterated point (first list read) is scaled by 2.0 and then has
     * the pre-iteration point subtracted. For example, old x 4 and new x 5 give 6. Both lists must
     * share length and index order.
     */
    private void relaxedUpdate(ArrayList lastPositions, ArrayList currentPositions) {
        for(int i = 0; i < currentPositions.size(); ++i) {
            P2D last = (P2D)currentPositions.get(i);
            P2D current = (P2D)lastPositions.get(i);
            last.scale(2.0D);
            last.setXY(last.getX() - current.getX(), last.getY() - current.getY());
        }

    }

    /**
     * Computes a target for every stress term via localizedMethod and applies it according to
     * m_style.
     */
    public List nextIteration() {
        P2D[] newPos = null;
        if (this.m_style == UPDATE_STYLE.PARALLEL) {
            newPos = new P2D[this.m_positions.size()];
        }

        if (this.m_shuffleNodeOrder) {
            // A new Random seeded with 0 is made on every call, so runs are reproducible. Because
            // the list is shuffled in place, the order still changes from one iteration to the
            // next.
            Collections.shuffle(this.m_stressTerms, new Random(0L));
        }

        Iterator termIterator = this.m_stressTerms.iterator();

        while(termIterator.hasNext()) {
            StressTerm term = (StressTerm)termIterator.next();
            int refIndex = term.getRefIndex();
            P2D pos = this.localizedMethod(term, refIndex);

            switch(this.m_style) {
                case SERIAL:
                    this.updatePos((P2D)this.m_positions.get(refIndex), pos);
                    break;
                case PARALLEL:
                    // When several terms share a reference index, the last one wins. Indices with
                    // no term stay null and are left unchanged by updatePos.
                    newPos[refIndex] = pos;
            }
        }

        if (this.m_style == UPDATE_STYLE.PARALLEL) {
            for(int i = 0; i < newPos.length; ++i) {
                P2D position = newPos[i];
                this.updatePos((P2D)this.m_positions.get(i), position);
            }
        }

        return this.m_positions;
    }

    public void preProjection() {
        if (this.m_projections != null) {
            Iterator projectorIterator = this.m_projections.iterator();

            while(projectorIterator.hasNext()) {
                Projector projector = (Projector)projectorIterator.next();
                projector.preProjection(this.m_positions);
            }
        }

    }

    public void intermediateProjection() {
        if (this.m_projections != null) {
            Iterator projectorIterator = this.m_projections.iterator();

            while(projectorIterator.hasNext()) {
                Projector projector = (Projector)projectorIterator.next();
                projector.intermidiateProjection(this.m_positions);
            }
        }

    }

    public void postProjection() {
        if (this.m_projections != null) {
            Iterator projectorIterator = this.m_projections.iterator();

            while(projectorIterator.hasNext()) {
                Projector projector = (Projector)projectorIterator.next();
                projector.postProjection(this.m_positions);
            }
        }

    }

    public void clear() {
        this.m_positions = null;
        this.m_projections = null;
        this.m_stressTerms = null;
    }

    /**
     * A null target means the term had no weighted neighbours, and the point stays where it is.
     */
    protected void updatePos(P2D current, P2D next) {
        if (next != null) {
            if (!this.m_fixXPos) {
                current.setX(next.getX());
            }

            if (!this.m_fixYPos) {
                current.setY(next.getY());
            }

        }
    }

    /**
     * Returns true to keep iterating. Without forceRun only the count or time limit ends the loop.
     * With forceRun it also ends once the movement since lastpos, relative to the old layout's
     * norm, is at most EPSILON.
     */
    private boolean checkBreakCondition(TERMINATION_CRITERIA terminationCriteria, double suggestedDuration, long startTime, int countMaxStepsCounter, boolean forceRun, ArrayList lastpos) {
        switch(terminationCriteria) {
            case ITER_COUNT:
                if (countMaxStepsCounter >= suggestedDuration) {
                    return false;
                }
                break;
            case RUNTIME:
                if ((double)(System.currentTimeMillis() - startTime) / 1000.0D >= suggestedDuration) {
                    return false;
                }
        }

        if (!forceRun) {
            return true;
        } else {
            double sum = 0.0D;

            // Movement is summed per stress term, so a point referenced by two terms counts twice.
            // lastpos must come from the same iteration.
            for(int i = 0; i < this.m_stressTerms.size(); ++i) {
                int refIndex = ((StressTerm)this.m_stressTerms.get(i)).getRefIndex();
                P2D last = (P2D)lastpos.get(refIndex);
                P2D current = (P2D)this.m_positions.get(refIndex);
                double diff = last.getX() - current.getX();
                sum += diff * diff;
                diff = last.getY() - current.getY();
                sum += diff * diff;
            }

            sum = Math.sqrt(sum);
            // Dividing by the norm makes the threshold relative to the layout's size. A movement
            // of 0.05 against a norm of 1000 gives 5e-5, which is not above EPSILON, so the loop
            // stops. If nothing moved and the norm is 0, 0/0 is NaN, the comparison is false, and
            // the loop stops.
            double norm = this.calcEucNorm(lastpos);
            return sum / norm > EPSILON;
        }
    }

    private double calcEucNorm(Collection positions) {
        double norm = 0.0D;
        Iterator positionIterator = positions.iterator();

        while(positionIterator.hasNext()) {
            P2D pos = (P2D)positionIterator.next();
            // Points equal to P2D.UNDEFINED are left out of the norm.
            if (!pos.equals(P2D.UNDEFINED)) {
                double value = pos.getX();
                norm += value * value;
                value = pos.getY();
                norm += value * value;
            }
        }

        return Math.sqrt(norm);
    }

    /**
     * Returns the weighted mean of per-neighbour targets. Each target lies on the line from the
     * neighbour toward refPos, at the desired distance from the neighbour. Example: with refPos
     * (3,0), neighbour (0,0) and radius 1, realDist is 3 and the target is (1,0). A block's
     * stability multiplies each term's weight.
     */
    protected P2D localizedMethod(StressTerm term, int refIndex) {
        double xNominator = 0.0D;
        double yNominator = 0.0D;
        double denominator = 0.0D;
        P2D refPos = (P2D)this.m_positions.get(refIndex);
        Iterator blockIterator = term.getBlocks().iterator();

        while(blockIterator.hasNext()) {
            TermBlock block = (TermBlock)blockIterator.next();
            double blockStability = block.getStability();
            Iterator termIterator = block.getTerms().iterator();

            while(termIterator.hasNext()) {
                Term t = (Term)termIterator.next();
                P2D pos = (P2D)this.m_positions.get(t.getIndex());
                double realDist = refPos.calcEuclDist(pos);
                double weight = blockStability * t.getWeigth();
                double radius = t.getDistance();
                double posX = 0.0D;
                if (!this.m_fixXPos) {
                    posX = pos.getX();
                    // Coincident points give no direction, so the neighbour's own coordinate is
                    // used as the target.
                    if (realDist != 0.0D) {
                        posX += radius * (refPos.getX() - posX) / realDist;
                    }

                    xNominator += weight * posX;
                }

                double posY = 0.0D;
                if (!this.m_fixYPos) {
                    posY = pos.getY();
                    if (realDist != 0.0D) {
                        posY += radius * (refPos.getY() - posY) / realDist;
                    }

                    yNominator += weight * posY;
                }

                // The weight counts even for a locked axis; that axis's value is discarded by
                // updatePos anyway.
                denominator += weight;
            }
        }

        // A total weight of zero (no terms, or all weights zero) gives null, which updatePos
        // treats as no move.
        if (denominator != 0.0D) {
            return new P2D(xNominator / denominator, yNominator / denominator);
        } else {
            return null;
        }
    }
}
