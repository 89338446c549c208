package de.caldenia.visualization.mapping.osm;

import de.caldenia.attributes.AttributeInterface;
import de.caldenia.base.Mediator;
import de.caldenia.visualization.mapping.ProminenceVisualization;

import java.awt.geom.Point2D;
import java.io.IOException;
import java.net.MalformedURLException;

import javax.swing.JOptionPane;

import org.calderio.graphml.view.Graph2D;

/** a class that implements a visualization creating an external background map from an
 * Openstreetmap tileserver and mapping the nodes of a caldenia-graph according to their
 * latitude and longitude in terms of that map  
 * 
 * 
 */
public class OSMCoordinateVisualization extends ProminenceVisualization{



	//URL of the tile server
	private String tileServer;
	//Zoom of the map
	private int zoom;
	//Indicates whether mapping of nodes is applied
	private boolean nodeMapping;
	//Start latitude and longitude value
	private Point2D leftupper;
	//End latitude and longitude value
	private Point2D lowerright;
	//Coordinate Attributes of the nodes
	private AttributeInterface longAtt;
	private AttributeInterface latAtt;
	//Current graph
	private Graph2D graph;
	//Indicates whether map is remapped
	private boolean onlyRemap = false;
	//Ratio according to orientation of caldenia
	private CustomRatio customRat;


	public String getName() {
		return "Openstreetmap mapping";
	}


	public String getProperty() {
		// This visualization has no property key.
		return null;
	}



	public void doLayout() {





		// A remap only moves nodes using the stored corners. It skips the ratio and widening steps
		// and fetches no tiles, and it needs longAtt and latAtt to be set.
		if (onlyRemap){

			OSMBackgroundDrawable.mapNodes(leftupper.getX(), lowerright.getX(), leftupper.getY(), zoom, longAtt, latAtt, graph);

		}
		else{
			// MalformedURLException is a subclass of IOException, so it must be caught first.
			// Either failure only shows a dialog, and no background is added.
			try {
				// Construction downloads every tile, so this call blocks until the map is fetched.
				OSMBackgroundDrawable bgd = new OSMBackgroundDrawable(tileServer, zoom, leftupper, lowerright, nodeMapping, longAtt, latAtt, graph, customRat);
				net.addVisualizationBGDrawable(bgd, true);}
			catch (final MalformedURLException e) {
				JOptionPane.showMessageDialog(Mediator.getInstance()
						.getWindow(), "Please provide a well-formed URL to the tile server.", "Error",
						JOptionPane.ERROR_MESSAGE);
				e.printStackTrace();
			}


			catch(IOException e2){

				JOptionPane.showMessageDialog(Mediator.getInstance()
						.getWindow(), "An error occured while processing the map data.\nDetails: " + e2.toString(), "Error",
						JOptionPane.ERROR_MESSAGE);
				e2.printStackTrace();}

		}
	}	




	public void setTilesServer(String tilesServer) {
		this.tileServer = tilesServer;

	}


	public void setZoom(int zoom) {
		this.zoom = zoom;

	}


	public void setGraph(Graph2D graph) {
		this.graph= graph;

	}


	public void setNodeMapping(boolean nodeMapping) {
		this.nodeMapping = nodeMapping;
	}


	public void setLeftupper(Point2D leftupper) {
		this.leftupper = leftupper;
	}


	public void setLowerright(Point2D rightlower) {
		this.lowerright = rightlower;
	}


	public void setLongAtt(AttributeInterface longAtt2) {
		this.longAtt = longAtt2;

	}


	public void setLatAtt(AttributeInterface latAtt2) {
		this.latAtt = latAtt2;
	}


	public void setOnlyRemap(boolean isset) {
		this.onlyRemap = isset;		
	}


	public void setCustomRatio(CustomRatio ratio){
		this.customRat=ratio;
	}


	/** 
	 * CustomRatio is used to express the sizes of the background map in respect to the current layout of the caldenia frame.
	 * 
	 */
	public class CustomRatio {
		
		//Width ratio of the current caldenia frame
		private double widthRatio;
		//Height ratio of the current caldenia frame
		private double heightRatio;


		//Constructor of the Class. Sets the respective width and height ratio.
		public CustomRatio(double width, double height) {
			// CustomRatio is an inner class, so creating one requires an
			// OSMCoordinateVisualization instance.
			widthRatio = width;
			heightRatio = height;
		}


		//Normalize width and height such that the width has the value 1
		public void normalize() {
			// Scales the pair so the width is 1, e.g. 4 by 3 becomes 1 by 0.75. A second call
			// changes nothing. A widthRatio of 0 makes heightRatio infinite or NaN.
			if (widthRatio != 1) {
				heightRatio /= widthRatio;
				widthRatio = 1;
			}
		}


		//Return value of the width ratio
		public double getWidthRatio() {
			return widthRatio;
		}

		//Return value of the height ratio
		public double getHeightRatio() {
			return heightRatio;
		}	
	}

}
