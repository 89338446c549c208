/*
 * Interactive demo that shows Spiral components in a frame: two spirals are placed at start and a
 * right click adds one more. The 'e' and 'q' keys raise or lower the tangent angle of the static
 * Spiral.selectedSpiral by 0.01 and repaint it. Spirals go straight onto a null-layout panel, so
 * each one gets explicit bounds.
 */
package de.caldenia.visualization.layout.edgebundling.spiral;

import java.awt.Dimension;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JFrame;
import javax.swing.JPanel;

public class DraggableComponentShower {

	public DraggableComponentShower() {
		
	}
	
	public static void main(String[] args){
		JFrame f = new JFrame();
		f.addKeyListener(new KeyListener() {
			
			@Override
			public void keyTyped(KeyEvent e) {
				
			}
			
			@Override
			public void keyReleased(KeyEvent e) {
				
			}
			
			@Override
			public void keyPressed(KeyEvent e) {
				// Key presses do nothing until some spiral has been stored in
				// Spiral.selectedSpiral.
				if (Spiral.selectedSpiral == null){
					return;
				}
				Spiral s = Spiral.selectedSpiral;
				if (e.getKeyChar()=='e'){
					s.setTangentAngle(s.getTangentAngle() + 0.01);
				} else if (e.getKeyChar()=='q'){
					s.setTangentAngle(s.getTangentAngle() - 0.01);
				}
			
				s.repaint();
				
				
			}
		});
		
		final JPanel panel = new JPanel();
		f.addMouseListener(new MouseListener() {
			
			@Override
			public void mouseReleased(MouseEvent e) {
				
			}
			
			@Override
			public void mousePressed(MouseEvent e) {
				
			}
			
			@Override
			public void mouseExited(MouseEvent e) {
				
			}
			
			@Override
			public void mouseEntered(MouseEvent e) {
				
			}
			
			@Override
			public void mouseClicked(MouseEvent e) {
				System.out.println(e);
				if (e.getButton()==MouseEvent.BUTTON3){
					// The new spiral starts at the click point with its second point 100 pixels
					// lower and a tangent value of tan(π/3), about 1.732.
					Spiral s = new Spiral(e.getX(), e.getY(), e.getX(), e.getY()+100, Math.tan(Math.PI/3));
					panel.add(s);
					s.repaint();
					// With a null layout the panel never sizes its children, so without these
					// bounds the spiral would have zero size and not show.
					s.setBounds(0, 0, 1000, 1000);
				}
				
			}
		});
		
		f.setContentPane(panel);
		f.setVisible(true);
		panel.setLayout(null);
		f.setBounds(50, 50, 1000, 800);

		
		double x = 400;
		double y = 300;
		Spiral firstSpiral = new Spiral(x ,y ,100 , 100, Math.tan(Math.PI/3));
		Spiral secondSpiral = new Spiral(x+100,y+100,200, 100, Math.tan(Math.PI/3));
		panel.setVisible(true);
		panel.add(firstSpiral);
		secondSpiral.setPreferredSize(new Dimension(2000, 2000));
		panel.add(secondSpiral);
	firstSpiral.setBounds(0, 0, 1000, 1000);
	secondSpiral.setBounds(0, 0, 1000, 1000);
	firstSpiral.setVisible(true);
	firstSpiral.repaint();
	}
	
}
