/*
 * Turns one component's value bounds and ring distances into labelled concentric circles around
 * m_center. calculateScaleValues must run after the layouter sets the four min/max fields and
 * before paint; it rebuilds three parallel lists of value, radius and stroke, which paint walks by
 * shared index. Dashed circles mark the extreme values and solid ones the rounded steps between
 * them.
 */
package de.caldenia.visualization.layout.stress;

import de.caldenia.util.ConfigurationManager;
import de.caldenia.util.Helper4Math;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.util.ArrayList;

final class RadialComponentDrawable {

    /**
     * Set by RadialLayouter; both distances are later multiplied by the same scale as the node
     * positions, so each ring stays on the radius its nodes were given.
     */
    double m_minCentralityValue;
    double m_minDistanceValue;
    double m_maxCentralityValue;
    double m_maxDistanceValue;
    private ArrayList m_values;
    private ArrayList m_radius;
    private ArrayList m_strokes;
    P2D m_center;
    final RadialLayouter owner;

    RadialComponentDrawable(RadialLayouter owner) {
        super();
        this.owner = owner;
    }

    final double getRadius() {
        return m_maxDistanceValue;
    }

    final void calculateScaleValues() {
        initLists();
        BasicStroke normalPen = new BasicStroke(1);
        BasicStroke dashedPen = new BasicStroke(1,
                BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND, 1.0f,
                new float[]{5}, 1f);

        double valueRange = (m_maxCentralityValue - m_minCentralityValue);
        // When all values are equal there is one solid ring at the outer distance and no steps,
        // since the steps would divide by the zero range.
        if (Helper4Math.areClose(valueRange, 0)) {
            this.add(m_minCentralityValue, m_maxDistanceValue, normalPen);
            return;
        }

        double exponentFactor = 1; // wird verwendet um das intervall x in
        //{x in N | 1<= x <= 10) zu bekommen
        int roundDecimals = 2;
        // For values 0.2..0.8 the range 0.6 is scaled to 6, with exponentFactor 10 and 3 decimals;
        // 6 falls in neither narrower band, so stepFactor stays 1 and stepSize is 0.1.
        while (valueRange * exponentFactor < 1) {
            exponentFactor *= 10;
            roundDecimals++;
        }
        while (valueRange * exponentFactor > 10) {
            exponentFactor *= 0.1;
            if (roundDecimals > 0) {
                roundDecimals--;
            }
        }

        double stepFactor = 1;
        if (valueRange * exponentFactor < 2) {
            stepFactor = 0.2;
        } else if (valueRange * exponentFactor < 5) {
            stepFactor = 0.5;
        }

        double stepSize = stepFactor / exponentFactor;

        double value = 0;


        this.add(Helper4Math.round(m_minCentralityValue,
                roundDecimals), m_maxDistanceValue, dashedPen);

        // Starts at the first step clearly above the minimum, so no solid ring sits on top of the
        // dashed one; in the example this is 0.3.
        while (value <= m_minCentralityValue + 0.1 * stepSize) {
            value += stepSize;
        }
        double valueStepSize;

        double yRange = m_maxDistanceValue - m_minDistanceValue;

        while (value < m_maxCentralityValue - 0.1 * stepSize) {
            valueStepSize = Helper4Math.round(value, roundDecimals);
            // Because m_minDistanceValue is set to maxDistance*(1-R/CR), this equals
            // maxDistance*(1-(v-min)/CR), which is the radial target that addRadialTerm gives a
            // node of value v.
            this.add(valueStepSize, m_minDistanceValue + (yRange * (1 - ((valueStepSize - m_minCentralityValue) / (valueRange)))),
                    normalPen);
            value = valueStepSize + stepSize;
        }
        // A zero inner distance would give a dashed ring of radius 0, so in that case only a
        // leftover step not above the maximum is drawn.
        if (!Helper4Math.areClose(m_minDistanceValue, 0)) {
            this.add(Helper4Math.round(m_maxCentralityValue, roundDecimals),
                    m_minDistanceValue, dashedPen);
        } else if (value <= m_maxCentralityValue) {
            this.add(Helper4Math.round(value, roundDecimals), m_minDistanceValue + (yRange * (1 - ((value - m_minCentralityValue) / (valueRange)))),
                    normalPen);
        }
    }

    private void initLists() {
        m_values = new ArrayList();
        m_radius = new ArrayList();
        m_strokes = new ArrayList();

    }

    private void add(double value, double radius, BasicStroke stroke) {
        m_values.add(Double.valueOf(value));
        m_radius.add(Double.valueOf(radius));
        m_strokes.add(stroke);
    }

    final void paint(Graphics2D g2d) {
        double radius;
        Color color;
        try {
            // If Color.decode fails on the general setting, the application-level setting is used
            // instead.
            color = Color.decode(ConfigurationManager.getString(
                    "general.backgroundLineColor"));
        } catch (NumberFormatException ex) {
            color =
                    Color.decode(ConfigurationManager.getApplicationConfig().getString(
                    "gui.backgroundLineColor"));

        }
        g2d.setColor(color);
        int height = g2d.getFontMetrics().getHeight();
        for (int i = 0; i < m_values.size(); i++) {
            radius = ((Double) m_radius.get(i));
            g2d.setStroke((Stroke) m_strokes.get(i));
            g2d.drawOval((int) Math.round(m_center.getX() - radius),
                    (int) Math.round(m_center.getY() - radius),
                    (int) Math.round(2d * radius),
                    (int) Math.round(2d * radius));
            String stringValue = ConfigurationManager.numberFormat.format(
                    m_values.get(i));
            int stringLength = (int) g2d.getFontMetrics().getStringBounds(
                    stringValue, g2d).getWidth();
            // Each label is centred horizontally on the ring's centre and placed one font height
            // below the ring's lowest point.
            g2d.drawString(stringValue,
                    (int) ((m_center.getX() - (stringLength / 2))), (int) (m_center.getY() + radius + height));
        }
    }
}
