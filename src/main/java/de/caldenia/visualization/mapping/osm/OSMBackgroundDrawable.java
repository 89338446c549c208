package de.caldenia.visualization.mapping.osm;

import de.caldenia.attributes.AttributeInterface;
import de.caldenia.visualization.mapping.BackgroundDrawable;
import de.caldenia.visualization.mapping.osm.OSMCoordinateVisualization.CustomRatio;

import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.image.ColorModel;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.List;

import javax.imageio.ImageIO;

import org.calderio.graphml.base.Node;
import org.calderio.graphml.view.Graph2D;

/**
 * a class to draw a background map supplied by arbitrary OpenStreetMap tile-servers into the background of
 * a caldenia network.
 * It also implements a feature to map node coordinates to their latitualde and longitude in the map.
 * 
 *
 */
public class OSMBackgroundDrawable extends BackgroundDrawable{

	/**
	 * URL of the tileserver. The usual means by which a tile-server's URL
	 * is expressed is by enclosing variable values appropriate to the
	 * current request in curly braces. For example, the Mapnik layer is available
	 * at {@code http://a.tile.openstreetmap.org/{z}/{x}/{y}.png}. The following
	 * placeholders are currently supported:
	 * <p>
	 * <ul>
	 * <li>{z} / ${z} - Zoom parameter
	 * <li>{x} / ${x} - X coordinate of the tile
	 * <li>{y} / ${y} - Y coordinate of the tile
	 * </ul>
	 */
	private final String tileServer;

	//Width of the tiles
	private final int tileWidth = 256;

	//Height of the tiles
	private final int tileHeight = 256;

	//Indicates whether mapping of nodes to their geo coordinates is applied
	private final boolean nodeMapping;

	//Zoom of the map
	private final int zoom;

	//determine width of boarder around the content of the background map
	private static final double imageBufferOffset = 0.1;

	//North value of the top margin
	private double north;
	//West value of the left margin
	private double west;
	//Start longitude
	private double startlong;
	//End longitude
	private double endlong;
	//Start latitude
	private double startlat;
	//End latitude
	private double endlat;
	//Offset of the content of the background map
	private int dx;
	/**
	 * dx and dy are the pixel offset of the widened map corner from the top-left tile's corner.
	 * paint draws the subimage there, so it lands where it lay in the full tile mosaic.
	 */
	private int dy;
	//Coordinate Attributes of the nodes
	private AttributeInterface longAtt;
	private AttributeInterface latAtt;
	//Image which is a subimage of the custom buffer image in 'fetchimage'
	private BufferedImage bufferimage;
	//The current graph 
	private final Graph2D graph;
	//Ratio according to orientation of caldenia
	private final CustomRatio customRatio;

	//Configuration of the current graphic device
	private final GraphicsConfiguration config = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration();




	/**
	 * Creates new background for drawing maps.
	 * Constructor saves most parameters and then fetches the map image
	 * with the fetchImage method.
	 * 
	 * @param tileServer
	 *            URL to the tile server (see tileServer)
	 * @param z
	 *            Zoom parameter
	 * @param upperleft
	 *            Upper left corner (longitude, latitude) in degrees
	 * @param lowerright
	 *            Lower right corner (longitude, latitude) in degrees
	 * @param nodemapVar
	 *            Indicates whether mapping of nodes is applied
	 * @param longAtt2
	 *            Attribute containing the longitude of the node
	 * @param latAtt2
	 *            Attribute containing the latitude of the node
	 * @param graph
	 *            The graph that is to be displayed
	 * @param customRatio2
	 * 			Ratio to the orientation of caldenia
	 * @throws IOException
	 */
	public OSMBackgroundDrawable(String tileServer, int z, Point2D upperleft, Point2D lowerright, boolean nodemapVar, AttributeInterface longAtt2, AttributeInterface latAtt2,  Graph2D graph, CustomRatio customRatio2)
			throws IOException {
		//Computes the drawing area
		super("openstreetmap", computeLinesArea(upperleft, lowerright, z, customRatio2));


		//Assigns the parameters to the corresponding variables
		nodeMapping = nodemapVar;
		this.tileServer = tileServer;
		zoom = z;
		startlong = upperleft.getX();
		endlong = lowerright.getX();
		startlat = upperleft.getY();
		endlat = lowerright.getY();
		this.graph = graph;

		// Without node mapping the attributes are dropped, so mapNodes is never reached with them.
		if(nodemapVar){
			longAtt = longAtt2;
			latAtt = latAtt2;}
		else{
			longAtt = null;
			latAtt = null;};
		customRatio = customRatio2;




		// The background is not layout specific
		setLayoutSpecific(false);

		// Tiles are downloaded here and the caller blocks until they arrive. An IOException from
		// any tile aborts construction, so no drawable is created.
		fetchImage();
	}





	/**
	 * Fetch map data from server and init drawing.
	 * 
	 * @throws IOException
	 */
	private void fetchImage() throws IOException {

		//Start latitude has to be greater than the end latitude
		if (!(startlat >= endlat)) {double tmp = endlat;
		// Tile Y numbers grow southward, so the northern latitude must be startlat. That keeps
		// tileYStart <= tileYEnd, which the loops below assume.
		endlat = startlat;
		startlat = tmp;}

		//If a ratio is set, the borders of the map are adjusted to that ratio
		if (customRatio!=null)computeRatioRectangle();


		//Zooms a little bit out of the map to ensure that all content is visible in the background map
		offsetMap();

		//Calculates the indexes of the tiles that contain the borders of the map
		int tileXStart = getTileXNumber(startlong, zoom);
		// Indices come from the bounds after the ratio and widening steps, so those two steps must
		// stay before this point.
		int tileXEnd = getTileXNumber(endlong, zoom);
		int tileYStart = getTileYNumber(startlat, zoom);
		int tileYEnd = getTileYNumber(endlat, zoom);

		//Number of tile rows and columns of the map
		int rows = Math.abs(tileYStart - tileYEnd) + 1;
		// startlong > endlong means the region wraps past 180 degrees. In that case the column
		// count is recomputed across the wrap.
		int columns = Math.abs(tileXStart - tileXEnd) + 1;
		//Number of tiles in one row of the whole world
		int tilesPerRow = 1 << zoom;

		//Map crosses the date line
		if (startlong > endlong) columns = tilesPerRow - tileXStart + tileXEnd + 1;

		//Determines the maximum area of the map
		drawingArea = new Rectangle(0, 0, tileWidth * columns, tileHeight * rows);

		//Fetch tiles and do all heavy lifting
		BufferedImage image = config.createCompatibleImage(tileWidth * columns, tileHeight * rows);
		// Tile (x, y) is drawn at ((x - tileXStart) * 256, (y - tileYStart) * 256), so the
		// mosaic's origin is the northwest corner of tile (tileXStart, tileYStart).
		Graphics2D g = image.createGraphics();

		//Merge tile images into one image
		if (startlong < endlong) {
			for (int x = tileXStart; x <= tileXEnd; x++) {
				for (int y = tileYStart; y <= tileYEnd; y++) {
					g.drawImage(queryTile(zoom, x, y), null, (x - tileXStart) * tileWidth, (y - tileYStart) * tileHeight);
				}
			}
		} else {
			//Tiles from the start up to the date line
			for (int x = tileXStart; x < tilesPerRow; x++) {
				for (int y = tileYStart; y <= tileYEnd; y++) {
					g.drawImage(queryTile(zoom, x, y), null, (x - tileXStart) * tileWidth, (y - tileYStart) * tileHeight);
				}
			}
			//Tiles from the date line up to the end
			for (int x = 0; x <= tileXEnd; x++) {
				for (int y = tileYStart; y <= tileYEnd; y++) {
					// After the wrap, tile numbers restart at 0 and are placed after the
					// tilesPerRow - tileXStart eastern columns.
					g.drawImage(queryTile(zoom, x, y), null, (x + tilesPerRow - tileXStart) * tileWidth, (y - tileYStart) * tileHeight);
				}
			}
		}

		// north and west are the mosaic origin in degrees. getCoordToLat and getCoordToLong add
		// them back to turn drawing coordinates into geo coordinates.
		north = tile2lat(tileYStart, zoom);
		double south = tile2lat(tileYEnd + 1, zoom);
		west = tile2lon(tileXStart, zoom);
		double east = tile2lon(tileXEnd + 1, zoom);



		// Pixel size of the widened region; it becomes the size of the visible subimage.
		int pixelwidth=Math.abs((MercatorProjection.LonToX(startlong, zoom))-(MercatorProjection.LonToX(endlong, zoom)));
		if (startlong > endlong) pixelwidth = tilesPerRow * tileWidth - pixelwidth;
		int pixelheight=Math.abs((MercatorProjection.LatToY(startlat, zoom))-(MercatorProjection.LatToY(endlat, zoom)));


		//Determine the extract of the map for drawing.
		dx = Math.abs(MercatorProjection.LonToX(startlong, zoom)-MercatorProjection.LonToX(west, zoom));
		dy = Math.abs(MercatorProjection.LatToY(startlat, zoom)-MercatorProjection.LatToY(north, zoom));
		bufferimage = image.getSubimage(dx,dy, pixelwidth, pixelheight);

		//Apply mapping
		if (nodeMapping)mapNodes(startlong, endlong, startlat, zoom, longAtt, latAtt, graph);

	}



	/**
	 * Compute the rectangle that represents the lines area.
	 * 
	 * @param upperleft
	 *            Point representing upper left corner (in degrees)
	 * @param lowerright
	 *            Point representing lower right corner (in degrees)
	 * @param zoom
	 *            Zoom parameter.
	 * @param customRatio2
	 *            Ratio to the orientation of caldenia, may be null
	 * @return The rectangle that contains all nodes and edges for bounds
	 */
	private static Rectangle computeLinesArea(Point2D upperleft, Point2D lowerright,
			int zoom, CustomRatio customRatio2) {
		// This method is static because it runs inside the super call, before any field is set. It
		// repeats the swap, ratio and widening steps of fetchImage on local copies, so both must
		// change together or the drawing area will not match the image.
		double startlong = upperleft.getX();
		double endlong = lowerright.getX();
		double startlat = upperleft.getY();
		double endlat = lowerright.getY();

		//Latitude has to be greater
		if (!(startlat >= endlat)) {double tmp = endlat;
		endlat = startlat;
		startlat = tmp;}


		int pixelStartx = MercatorProjection.LonToX(startlong, zoom);
		int pixelEndx = MercatorProjection.LonToX(endlong, zoom);
		// Across the date line the end lies one world width further east.
		if (startlong > endlong) pixelEndx += MercatorProjection.LonToX(180.0, zoom);
		int pixelStarty = MercatorProjection.LatToY(startlat, zoom);
		int pixelEndy = MercatorProjection.LatToY(endlat, zoom);

		// normalize changes the shared CustomRatio. The later call in computeRatioRectangle then
		// does nothing, since widthRatio is already 1.
		if (customRatio2 != null) {
			//Normalize ratio to respect current orientation of caldenia
			customRatio2.normalize();

			//Calculated the actual width and height of the map
			double width = Math.abs(pixelEndx - pixelStartx);
			double height = Math.abs(pixelStarty - pixelEndy);
			double factor = 1;

			//Checks how much the height/ width ratio is to be changed 
			boolean changeWidth;
			double diff;

			//Set new variables to recalculate the rest
			double map_ratio = height / width;
			// Same rule as computeRatioRectangle; see the worked numbers there.
			if (customRatio2.getHeightRatio() > map_ratio) {
				diff = 1 - (customRatio2.getHeightRatio() / map_ratio);
				changeWidth = false;
			} else {
				diff = (map_ratio / customRatio2.getHeightRatio()) - 1;
				changeWidth = true;
			}


			if (changeWidth) {
				pixelStartx = (int) (pixelStartx - (diff / 2) * width);
				pixelEndx = (int) (pixelEndx + (diff / 2) * width);
			} else {
				pixelStarty = (int)(pixelStarty + (diff / 2) * height);
				pixelEndy = (int) (pixelEndy - (diff / 2) * height);
			}

		}

		//Map is zoomed out of its borders to make sure that all nodes are displayed.
		int pixelEndx_zoomed = (int) (pixelEndx + (pixelEndx - pixelStartx) * imageBufferOffset * 0.5);
		int pixelStartx_zoomed = (int) (pixelStartx - (pixelEndx_zoomed - pixelStartx) * imageBufferOffset * 0.5);
		int pixelStarty_zoomed = (int) (pixelStarty + (pixelStarty - pixelEndy) * imageBufferOffset * 0.5);
		int pixelEndy_zoomed = (int) (pixelEndy - (pixelStarty_zoomed - pixelEndy) * imageBufferOffset * 0.5);

		//Calculate latitude and longitude coordinates of the new borders
		double startlong_zoomed = MercatorProjection.XToLon(pixelStartx_zoomed, zoom);
		double startlat_zoomed = MercatorProjection.YToLat(pixelStarty_zoomed, zoom);
		double endlong_zoomed = MercatorProjection.XToLon(pixelEndx_zoomed, zoom);
		double endlat_zoomed = MercatorProjection.YToLat(pixelEndy_zoomed, zoom);

		//Determines tile coordinates
		int tileXStart = getTileXNumber(startlong_zoomed, zoom);
		// Top edge and left edge, in degrees, of the tile that holds the widened upper-left
		// corner.
		double tileYStart = tile2lat(getTileYNumber(startlat_zoomed, zoom), zoom);
		double tileYStartlong = tile2lon(tileXStart, zoom);





		//Translates latitude and longitude coordinates to pixel coordinates
		int tileYStartlongpixel =  MercatorProjection.LonToX(tileYStartlong, zoom);
		int tileYStartpixel =  MercatorProjection.LatToY(tileYStart, zoom) ;
		int pixelStartxpixel =  MercatorProjection.LonToX(startlong_zoomed, zoom) ;
		int pixelStartypixel =  MercatorProjection.LatToY(startlat_zoomed, zoom);
		int pixelEndxpixel =  MercatorProjection.LonToX(endlong_zoomed, zoom) ;
		int pixelEndypixel =  MercatorProjection.LatToY(endlat_zoomed, zoom);



		//Coordinates of the map have to be adjusted, so that the whole background image is loaded
		int dif_startlong = Math.abs(pixelStartxpixel-tileYStartlongpixel);
		int dif_startlat = Math.abs(pixelStartypixel-tileYStartpixel);

		int dif_endlong= Math.abs(pixelEndxpixel-pixelStartxpixel);
		int dif_endlat = Math.abs(pixelEndypixel-pixelStartypixel);



		// x and y are the offset of the widened corner inside its tile, matching dx and dy in
		// fetchImage. Width and height are the widened extent in pixels.
		return new Rectangle(dif_startlong, dif_startlat, dif_endlong, dif_endlat);


	}

	/*
	 * Zooms out of the map by a certain extent.
	 */
	private void offsetMap() {
		// Widens by imageBufferOffset * 0.5 on each side, about 5% per side.
		int pixelStartx = MercatorProjection.LonToX(startlong, zoom);
		int pixelEndx = MercatorProjection.LonToX(endlong, zoom);
		// Across the date line the end lies one world width further east.
		if (startlong > endlong) pixelEndx += MercatorProjection.LonToX(180.0, zoom);
		int pixelStarty = MercatorProjection.LatToY(startlat, zoom);
		int pixelEndy = MercatorProjection.LatToY(endlat, zoom);


		// Example: startx 1000 and endx 2000 give endx 2050. Startx then uses that widened width:
		// 1000 - 1050 * 0.05 = 947.5, which truncates to 947.
		int pixelEndx_zoomed = (int) (pixelEndx + (pixelEndx - pixelStartx) * imageBufferOffset * 0.5);
		int pixelStartx_zoomed = (int) (pixelStartx - (pixelEndx_zoomed - pixelStartx) * imageBufferOffset * 0.5);
		int pixelStarty_zoomed = (int) (pixelStarty + (pixelStarty - pixelEndy) * imageBufferOffset * 0.5);
		int pixelEndy_zoomed = (int) (pixelEndy - (pixelStarty_zoomed - pixelEndy) * imageBufferOffset * 0.5);

		startlong = MercatorProjection.XToLon(pixelStartx_zoomed, zoom);
		startlat = MercatorProjection.YToLat(pixelStarty_zoomed, zoom);
		endlong = MercatorProjection.XToLon(pixelEndx_zoomed, zoom);
		if (endlong > 180) endlong -= 360;
		endlat = MercatorProjection.YToLat(pixelEndy_zoomed, zoom);

	}


	/*
	 * Applies a ratio to the map to adjust it's corners to the 
	 * orientation of caldenia.
	 */
	private void computeRatioRectangle(){   

		//Normalize ratio to respect current orientation of caldenia
		customRatio.normalize();

		//Absolute pixel coordinates of the map
		int pixelStartx = MercatorProjection.LonToX(startlong, zoom);
		// The region must have nonzero pixel width and height at this zoom, since map_ratio
		// divides by width and the ratio tests divide by map_ratio.
		int pixelEndx = MercatorProjection.LonToX(endlong, zoom);
		// Across the date line the end lies one world width further east.
		if (startlong > endlong) pixelEndx += MercatorProjection.LonToX(180.0, zoom);
		int pixelStarty = MercatorProjection.LatToY(startlat, zoom);
		int pixelEndy = MercatorProjection.LatToY(endlat, zoom);

		//Calculated the actual width and height of the map
		double width = Math.abs(pixelEndx - pixelStartx);
		double height = Math.abs(pixelStarty - pixelEndy);
		double factor = 1;

		//Checks how much the height/ width ratio is to be changed  
		boolean changeWidth;
		double diff;

		//Set new variables to recalculate the rest
		double map_ratio = height / width;
		// Example: width 1000, height 500, map_ratio 0.5. A target of 0.25 gives diff 1, so each
		// side grows by 500 and the width becomes 2000. A target of 1 gives diff -1, so the height
		// grows by 250 at each end to 1000.
		if (customRatio.getHeightRatio() > map_ratio) {
			diff = 1 - (customRatio.getHeightRatio() / map_ratio);
			changeWidth = false;
		} else {
			diff = (map_ratio / customRatio.getHeightRatio()) - 1;
			changeWidth = true;
		}

		
		//Sets the new values to the coordinates according to the ratio
		if (changeWidth) {
			pixelStartx = (int) (pixelStartx - (diff / 2) * width);
			pixelEndx = (int) (pixelEndx + (diff / 2) * width);
		} else {
			pixelStarty = (int)(pixelStarty + (diff / 2) * height);
			pixelEndy = (int) (pixelEndy - (diff / 2) * height);
		}

		// The int casts above round the new bounds to whole pixels before they are converted back
		// to degrees.
		startlong = MercatorProjection.XToLon(pixelStartx, zoom);
		startlat = MercatorProjection.YToLat(pixelStarty, zoom);
		endlong = MercatorProjection.XToLon(pixelEndx, zoom);
		if (endlong > 180) endlong -= 360;
		endlat = MercatorProjection.YToLat(pixelEndy, zoom);

	}





	/**
	 * Maps the nodes of the graph to their latitude and their longitude
	 * 
	 * @param startlong
	 * @param endlong
	 * @param startlat
	 * @param z
	 * @param longAtt2
	 * @param latAtt2
	 * @param _graph
	 */
	public static void mapNodes( double startlong, double endlong, double startlat, int z, AttributeInterface longAtt2, AttributeInterface latAtt2, Graph2D _graph){
		//Tile coordinates
		int tileXStart = getTileXNumber(startlong, z);
		double tileYStart = tile2lat(getTileYNumber(startlat, z), z);
		double tileYStartlong = tile2lon(tileXStart, z);

		List  specificnodes = longAtt2.getAllItems();
		Iterator l = specificnodes.iterator();



		// Without a wrap past 180 degrees, every node is placed relative to the start tile's west
		// edge.
		if(startlong<endlong){		

			while (l.hasNext()) {

				Node nodest = (Node) l.next();

				double posX = MercatorProjection.LonToX(longAtt2.getDouble(nodest), z)-MercatorProjection.LonToX(tileYStartlong, z);
				double posY =   -MercatorProjection.LatToY(tileYStart, z)+MercatorProjection.LatToY(latAtt2.getDouble(nodest), z);


				_graph.getRealizer(nodest).setCenter(posX, posY);
			}	
		}


		else{
			while (l.hasNext()) {

				Node nodest = (Node) l.next();

				double lon = longAtt2.getDouble(nodest);
				double diffeast = 0;
				double posX;

				//Keeps coordinates for the east
				if (lon>=tileYStartlong)posX =MercatorProjection.LonToX(lon, z)-MercatorProjection.LonToX(tileYStartlong, z);
				//Nodes west of the date line are placed behind the eastern part of the map
				else {
					// Nodes west of the start tile lie past the wrap, so their x continues after
					// the pixel x of 180 degrees.
					posX = MercatorProjection.LonToX(180.0, z)-MercatorProjection.LonToX(tileYStartlong, z)+MercatorProjection.LonToX(lon, z);    }

				double posY =   -MercatorProjection.LatToY(tileYStart, z)+MercatorProjection.LatToY(latAtt2.getDouble(nodest), z);
				_graph.getRealizer(nodest).setCenter(posX, posY);
			}	
		}

	}



	public void paint(Graphics2D g) {
		// IdentiyOp returns the image unchanged, so the subimage is drawn as-is at its place in
		// the mosaic.
		g.drawImage(bufferimage, new IdentiyOp(), dx, dy);

	}




	private static int getTileXNumber(final double lon, final int zoom) {
		// Example: lon 0 at zoom 2 gives (180 / 360) * 4 = 2.
		return (int) Math.floor((lon + 180) / 360 * (1 << zoom));
	}

	private static int getTileYNumber(final double lat, final int zoom) {
		// Example: lat 0 at zoom 2 gives log(1) = 0, so (1 - 0) / 2 * 4 = 2.
		return (int) Math
				.floor((1 - Math.log(Math.tan(Math.toRadians(lat)) + 1 / Math.cos(Math.toRadians(lat))) / Math.PI)
						/ 2 * (1 << zoom));
	}



	/**
	 * Convenience function to calculate the longitude of a specific tile
	 * 
	 * @param tileX Tile X number
	 * @param zoom Zoom parameter
	 * @return Longitude in degrees
	 */
	private static double tile2lon(final int tileX, final int zoom) {
		// Returns the west edge of the tile. Example: tileX 2 at zoom 2 gives 2 / 4 * 360 - 180 =
		// 0.
		return tileX / Math.pow(2, zoom) * 360 - 180;
	}

	/**
	 * Convenience function to calculate the latitude of a specific tile
	 * 
	 * @param tileY Tile Y number
	 * @param zoom Zoom parameter
	 * @return Latitude in degrees
	 */
	private static double tile2lat(final int tileY, final int zoom) {
		// Returns the north edge of the tile. Example: tileY 2 at zoom 2 gives atan(sinh(0)) = 0;
		// tileY 0 gives about 85.05.
		return Math.toDegrees(Math.atan(Math.sinh(Math.PI - (2 * Math.PI * tileY) / Math.pow(2, zoom))));
	}

	private BufferedImage queryTile(int zoom, int x, int y) throws IOException {
		final URL url;
		// "{x}" also matches "${x}". The dollar forms are replaced first so that no "$" is left in
		// the URL.
		if (tileServer.contains("{x}"))
			url = new URL(tileServer.replace("${z}", Integer.toString(zoom)).replace("${x}", Integer.toString(x))
					.replace("${y}", Integer.toString(y)).replace("{z}", Integer.toString(zoom))
					.replace("{x}", Integer.toString(x)).replace("{y}", Integer.toString(y)));
		else
			// append zoom, x and y as path
			url = new URL(tileServer + (tileServer.endsWith("/") ? "" : "/") + zoom + "/" + x + "/" + y + ".png");
		// Each tile uses its own connection, and the User-Agent header is sent with every request.
		final HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		connection.setRequestProperty("User-Agent", "Mozilla/5.0 (compatible)");
		try (InputStream in = connection.getInputStream()) {
			return ImageIO.read(in);
		}
	}

	public double getCoordToLong(double x){

		// The world is 2^zoom * 256 pixels wide, e.g. 512 at zoom 1. A single wrap maps 600 to 88,
		// so inputs beyond one world width are not brought back into range.
		double size = Math.pow(2, zoom) * 256;

		//Absolute pixel coordinate from left border
		double x2 = x+MercatorProjection.LonToX(west, zoom); 

		if (x2 >= size)
			x2 -= size;
		else if (x2 < 0)
			x2 += size;

		return MercatorProjection.XToLon((int)(Math.round(x2)), zoom);
	}

	//Translates a y coordinate to latitude
	public double getCoordToLat(double y){

		// Unlike longitude, latitude gets no wrap-around.
		return MercatorProjection.YToLat((int)(Math.round(y+MercatorProjection.LatToY(north, zoom))), zoom);

	}


	//Identity operation used for drawing the background image
	private class IdentiyOp implements BufferedImageOp {
		/**
		 * Graphics2D.drawImage passes the image through filter, so returning the source draws it
		 * unchanged.
		 */
		@Override
		public BufferedImage filter(BufferedImage image, BufferedImage dest) {
			return image;
		}
		@Override
		public Rectangle2D getBounds2D(BufferedImage image) {
			return null;
		}
		@Override
		public BufferedImage createCompatibleDestImage(BufferedImage image,
				ColorModel model) {
			return null;
		}
		@Override
		public Point2D getPoint2D(Point2D source, Point2D dest) {
			return null;
		}
		@Override
		public RenderingHints getRenderingHints() {
			return null;
		}
	}


}
