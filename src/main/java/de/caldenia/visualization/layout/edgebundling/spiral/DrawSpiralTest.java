/*
 * Manual test view that draws one spiral from (400,300) to a movable point and a second spiral
 * from (350,100) into a point sampled on the first, then repaints on key presses. Keys 'e' and 'q'
 * change the angle by 0.01, while 'a', 'd', 'w' and 's' move the target by 5 pixels in x or y. The
 * public fields these keys change are read again on each paint.
 */
package de.caldenia.visualization.layout.edgebundling.spiral;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.geom.Point2D;

import javax.swing.JComponent;
import javax.swing.JFrame;

public class DrawSpiralTest extends JComponent {

	public double angle = Math.PI/3;
	public int targetX = 100;
	public int targetY = 100;

	public void paint(Graphics g) {
		super.paint(g);
		
		Graphics2D g2d = (Graphics2D) g;   
		
		int w = 6;
		int h = 6;
		
		
		g.setColor(Color.red);

		double x1 = 400;
		double y1 = 300;
		Spiral draw = new Spiral(x1,y1,targetX,targetY , angle );
		
		// Each marker is a 6 by 6 oval shifted by 3 so it is centered on its point.
		g2d.drawOval((int)x1 - 3, (int) y1 - 3, w, h);
		g2d.drawOval(targetX - 3, targetY - 3, w, h);
		
		double x2 = 350;
		double y2 = 100;
		
		double sampleAngle = 0.4;
		Point2D.Double target2 = draw.getSinglePoint(sampleAngle);
		System.out.println("Target2: " + target2.x + "\t " + target2.y);
		
		g2d.drawOval((int)target2.x - 3, (int) target2.y - 3, w, h);
		g2d.drawOval((int) x2 - 3, (int) y2 -3, w, h);
		
		// transformAngle comes from Spiral.computeAngle for the first start, the sampled point and
		// the second start. It is negated when the cross product of the vectors from the sampled
		// point to the second and first starts is negative, and the second spiral uses angle minus
		// this value.
		double transformAngle = Spiral.computeAngle(x1, y1, target2.x, target2.y, x2, y2);
		
		
		if (0 > Spiral.crossProduct(x2-target2.x, y2-target2.y, x1 - target2.x, y1 - target2.y)){
			// anticlockwise
			transformAngle = -transformAngle;
		}
		double end = angle - transformAngle;
		Spiral draw2 = new Spiral(x2,y2,target2.x,target2.y , end);
		
		g2d.draw(draw);
		g2d.draw(draw2);
	}
	
	public static void main(String[] args){
		JFrame f = new JFrame();
		DrawSpiralTest drawer = new DrawSpiralTest();
		f.getContentPane().add(drawer);
		f.setVisible(true);
		f.setBounds(50, 50, 1000, 800);
		f.addKeyListener(new KeyListener() {
			
			@Override
			public void keyTyped(KeyEvent e) {
				
			}
			
			@Override
			public void keyReleased(KeyEvent e) {
				
			}
			
			@Override
			public void keyPressed(KeyEvent e) {
				if (e.getKeyChar()=='e'){
					drawer.angle += 0.01;
				} else if (e.getKeyChar() == 'q'){
					drawer.angle -= 0.01;
				} else if (e.getKeyChar() == 'a'){
					drawer.targetX -= 5;
				} else if (e.getKeyChar() == 'd'){
					drawer.targetX += 5;
				} else if (e.getKeyChar() == 'w'){
					drawer.targetY -= 5;
				} else if (e.getKeyChar() == 's'){
					drawer.targetY += 5;
				} 
				drawer.repaint();
			}
		});
	}
}
