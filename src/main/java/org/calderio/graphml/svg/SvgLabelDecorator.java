/*
 * Wraps another LabelPainter so that each label it paints ends up in a group element of its own in
 * the SVG output. The box queries and the paintBox and paintContent calls go straight to the
 * wrapped painter. Only paint adds grouping, using the paint context to create the group, switch
 * the top-level group and report the result.
 */
package org.calderio.graphml.svg;

import java.awt.Graphics2D;

import org.calderio.graphml.geom.OrientedBox;
import org.calderio.graphml.view.Label;
import org.calderio.graphml.view.LabelPainter;
import org.w3c.dom.Element;

/**
 * Simple delegator that adds additional SVG-specific painting behavior
 * to existing {@link org.calderio.graphml.view.LabelPainter}s
 */
final class SvgLabelDecorator implements LabelPainter
{
    private final LabelPainter delegate;
    private final SvgPaintContext helper;

    SvgLabelDecorator(final LabelPainter delegate, final SvgPaintContext helper) {
        this.delegate = delegate;
        this.helper = helper;
    }

    @Override
    public OrientedBox getIconBox(final Label aObject) {
        return delegate.getIconBox(aObject);
    }

    @Override
    public OrientedBox getTextBox(final Label aObject) {
        return delegate.getTextBox(aObject);
    }

    @Override
    public void paint(final Label labeledItem, final Graphics2D graphics) {
        // The current top-level group is saved and restored rather than assumed, so paint works
        // under whatever group is active. The context hears about the label and its group only
        // after that restore.
        final Element g = helper.createGroup();
        final Element origParent = helper.getTopLevelGroup();
        origParent.appendChild(g);
        helper.setTopLevelGroup(g);
        delegate.paint(labeledItem, graphics);
        helper.setTopLevelGroup(origParent);
        helper.labelAddedToDOM(labeledItem, g);
    }

    @Override
    public void paintBox(final Label labeledItem, final Graphics2D graphics,
                         final double x, final double y, final double width, final double height) {
        this.delegate.paintBox(labeledItem, graphics, x, y, width, height);
    }

    @Override
    public void paintContent(final Label labeledItem, final Graphics2D graphics,
                             final double x, final double y, final double width, final double height) {
        this.delegate.paintContent(labeledItem, graphics, x, y, width, height);
    }

}
