/*
 * Holds one RadialComponentDrawable per laid-out component, created up front for the owning
 * layouter, which fills each one by index through getRCD. initDrawers turns the filled values into
 * ring lists, and paint then draws every component's rings in array order, so index i must match
 * the layouter's i-th component.
 */
package de.caldenia.visualization.layout.stress;

import de.caldenia.visualization.mapping.BackgroundDrawable;

import java.awt.Graphics2D;
import java.awt.Rectangle;

final class RadialBackGroundDrawable extends BackgroundDrawable {

    private final RadialComponentDrawable[] m_radCompDrawable;
    final RadialLayouter owner;

    RadialBackGroundDrawable(RadialLayouter owner, String name,
            int numberOfCompDrawable) {
        super(name, new Rectangle());

        this.owner = owner;
        m_radCompDrawable =
                new RadialComponentDrawable[numberOfCompDrawable];
        for (int component = 0; component < numberOfCompDrawable; component++) {
            m_radCompDrawable[component] =
                    new RadialComponentDrawable(owner);
        }
    }

    /**
     * Copies the area field by field into the inherited linesArea, so later changes to the
     * caller's Rectangle do not move the background.
     */
    final void setRectangle(Rectangle area) {
        linesArea.x = area.x;
        linesArea.y = area.y;
        linesArea.width = area.width;
        linesArea.height = area.height;

        this.initDrawingArea(0, 0, 0, 0);
    }

    final RadialComponentDrawable getRCD(int i) {
        return m_radCompDrawable[i];
    }

    final void initDrawers() {
        for (RadialComponentDrawable radCompDrawable : m_radCompDrawable) {
            radCompDrawable.calculateScaleValues();
        }
    }

    @Override
    public void paint(Graphics2D g2d) {
        for (RadialComponentDrawable radCompDrawable : m_radCompDrawable) {
            radCompDrawable.paint(g2d);
        }
    }
}
