/*
 * Builds a vertical, titled panel of three check boxes, each switching one display of an
 * ObjectiveFunctionVisualizer on or off. Every box passes its new state to the visualizer and is
 * reset to unchecked if the visualizer rejects the change with an IllegalArgumentException.
 */
package de.caldenia.rSiena.gui;

import de.caldenia.rSiena.modelfit.ObjectiveFunctionVisualizer;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class ObjectiveFunctionPanel extends JPanel {

    final ObjectiveFunctionVisualizer ofVis;

    public ObjectiveFunctionPanel() {
        // The panel is built before ofVis is assigned; this works because the listeners read ofVis
        // only when a box is clicked, after construction has finished.
        createObjectiveFunctionPanel();
        ofVis = new ObjectiveFunctionVisualizer();
    }

    private void createObjectiveFunctionPanel() {
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        setAlignmentX(LEFT_ALIGNMENT);
        setMaximumSize(new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE));

        final JCheckBox box = new JCheckBox("show objective function values (OBVs)");
        box.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent event) {
                // An IllegalArgumentException from the visualizer means the display could not be
                // switched, so the box is unchecked to match.
                try {
                    ofVis.objectiveAction(box.isSelected());
                } catch (IllegalArgumentException exception) {
                    box.setSelected(false);
                }
            }

        });

        final JCheckBox box1 = new JCheckBox("show changes of the OBVs");
        box1.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent event) {
                try {
                    ofVis.changeAction(box1.isSelected());
                } catch (IllegalArgumentException exception) {
                    box1.setSelected(false);
                }
            }

        });

        final JCheckBox box2 = new JCheckBox("show the tie fit with regard to the OBVs");
        box2.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent event) {
                try {
                    ofVis.tieFitAction(box2.isSelected());
                } catch (IllegalArgumentException exception) {
                    box2.setSelected(false);
                }
            }

        });

        setBorder(BorderFactory.createTitledBorder("Visualize the Objective Function"));
        // In this vertical layout a 5-by-0 rigid area adds no height between the boxes, only a
        // minimum width of 5.
        add(Box.createRigidArea(new Dimension(5, 0)));
        add(box);
        add(Box.createRigidArea(new Dimension(5, 0)));
        add(box1);
        add(Box.createRigidArea(new Dimension(5, 0)));
        add(box2);
        add(Box.createRigidArea(new Dimension(5, 0)));
        // Horizontal glue at the end fills leftover space in the panel, which has no size limit.
        add(Box.createHorizontalGlue());

    }

}
