/*
 * Writes TikZ picture code to a .tex file that draws a numeric matrix cell by cell, as colored
 * squares, slanted stripes or both, each placed in a cell one unit wide. The setters fill shared
 * scale, color and diagram fields, which must be set before calling output or outputColorScale.
 * Each output call opens the shared writer fw and writes the picture header. It then writes cell
 * drawings, optional per-row bar diagrams and block lines, then the footer, and closes the writer
 * in a finally block. The drawing helpers only write to fw, so they work only between
 * initializeDrawing and closeDrawing.
 */
package de.caldenia.rSiena.modelfit.effects;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * 
 * This class outputs a 2D matrix of color squares to a pgf (tex-)file.
 * Multiple styles can be combined (besides square a stripe style is implemented
 * which is nicely combinable)
 * 
 */

public class PGFMatrixWriter {

	/**
	 * Chooses how each cell is drawn; output applies the modes of its array in order, so later
	 * modes are written after earlier ones for the same cell.
	 */
	public enum MatrixDrawMode {

		SQUARE, STRIPE;

	}

	private String directory;
	/**
	 * Writer of the drawing in progress, replaced on every initializeDrawing call.
	 */
	private FileWriter fw;
	/**
	 * Color names are mixed in xcolor style as color!percent!midColor, so midColor is the color at
	 * midValue.
	 */
	private String minColor = "magenta";
	private String midColor = "white";
	private String maxColor = "cyan";

	/**
	 * Values above midValue take maxColor and values below it take minColor. The strength is value
	 * / maxValue (or / minValue) in percent; with the defaults, 3 gives cyan!50!white.
	 */
	private double minValue = -6, midValue = 0, maxValue = 6;
	/**
	 * Stripe angle in degrees at the ends of the value scale; with the defaults a value of 3 turns
	 * the stripe round(60 * 3/6) = 30 degrees.
	 */
	private double minSlope = -60, midSlope = 0, maxSlope = 60;
	private double xscale = .1d;
	private double yscale = .1d;
	/**
	 * Side length of one cell before xscale and yscale are applied.
	 */
	private double unit = 1;

	/**
	 * Set by output from the matrix; rows flips the y axis, y = unit * (rows - 1 - row), so row 0
	 * is drawn at the top.
	 */
	private int rows, columns;

	private final boolean sameLengthStripes = true;

	/**
	 * Indexed [row][column][contribution]; when non-null, squares become gray cells with bar
	 * diagrams and output adds a diagram per row. Each innermost array may hold at most six
	 * entries, one per color in contributionColor.
	 */
	private double[][][] diagramValues;
	/**
	 * Contribution value whose bar reaches half a unit, which is the cell's top edge. For example,
	 * unit 1, maximum 4 and contribution 2 give a bar 0.25 high.
	 */
	private double maxDiagramValue;

	private double[] contributions;

	public PGFMatrixWriter() {
		this(System.getProperty("user.home"));
	}

	public PGFMatrixWriter(String directory) {

		setDirectory(directory);

	}

	/**
	 * A path that is not an existing directory is replaced by the user's home directory, with a
	 * warning printed.
	 */
	public void setDirectory(String directory) {
		if (!new File(directory).isDirectory()) {
			System.out.print("WARNING! The directory " + directory
					+ " does not exist... ");
			directory = System.getProperty("user.home");
		}
		System.out.println("output directory is set to " + directory);
		this.directory = directory;
	}

	public void setColorScale(String minColor, String midColor, String maxColor) {
		this.minColor = minColor;
		this.midColor = midColor;
		this.maxColor = maxColor;
	}

	/**
	 * The Double arguments are unboxed at once, so a null argument throws a NullPointerException.
	 */
	public void setSlopeScale(Double minSlope, Double midSlope, Double maxSlope) {
		this.minSlope = minSlope.doubleValue();
		this.midSlope = midSlope.doubleValue();
		this.maxSlope = maxSlope.doubleValue();
	}

	public void setValueScale(double minValue, double midValue, double maxValue) {
		this.minValue = minValue;
		this.midValue = midValue;
		this.maxValue = maxValue;
	}

	public void setXYScaling(double xscale, double yscale) {
		this.xscale = xscale;
		this.yscale = yscale;
	}

	public void setUnit(double unit) {
		this.unit = unit;
	}

	public void setDiagramValues(double[][][] diagramValues) {
		this.diagramValues = diagramValues;
	}

	public void setMaxDiagramValue(double maxDiagramValue) {
		this.maxDiagramValue = maxDiagramValue;
	}

	/**
	 * Draws a legend of one square per integer from ceil(minValue) to maxValue, placed in row 0 at
	 * column w. With the defaults that is 13 squares, from -6 to 6.
	 */
	public void outputColorScale(String filename) {
		double[][][] savedDiagramValues = diagramValues;
		// Cleared so drawSquare takes its plain colored branch; the finally block restores it even
		// if writing fails.
		diagramValues = null;
		try {
			initializeDrawing(filename);
			for (int w = (int) Math.ceil(minValue); w <= maxValue; w++) {
				drawSquare(0, w, w);
			}
			closeDrawing();
			System.out.println("color scale pgf code has been successfully written to "
					+ directory + File.separator + filename);

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			diagramValues = savedDiagramValues;
			closeWriter();
		}
	}

	/**
	 * Reads columns from values[0], so values needs at least one row, and every row is treated as
	 * that long. blocklines may be null. An IOException is printed, not rethrown.
	 */
	public void output(double[][] values, String filename,
			MatrixDrawMode[] drawModes, int[] blocklines) {
		rows = values.length;
		columns = values[0].length;

		try {
			initializeDrawing(filename);

			for (int row = 0; row < rows; row++) {

				for (int col = 0; col < columns; col++) {
					for (int i = 0; i < drawModes.length; i++) {
						switch (drawModes[i]) {
						case SQUARE:
							drawSquare(row, col, values[row][col]);
							break;
						case STRIPE:
							drawStripe(row, col, values[row][col]);
							break;
						default:
							break;
						}
					}
				}

			}

			// Adds a bar diagram right of each row, taken from that row's last column of
			// diagramValues.
			if (diagramValues != null) {
				for (int i = 0; i < rows; i++) {
					drawContributions(i);

				}
			}

			if (blocklines != null) {
				drawBlockLines(blocklines);
			}
			closeDrawing();

			for (int i = 0; i < drawModes.length; i++) {
				System.out.print(drawModes[i].name() + " ");
			}
			System.out.println("pgf code has been successfully written to " + directory
					+ File.separator + filename);

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			closeWriter();
		}
	}

	/**
	 * An empty name becomes unnamed.tex; FileWriter replaces any existing file of that name.
	 */
	private void initializeDrawing(String filename) throws IOException {
		if (filename.isEmpty()) {
			filename = "unnamed.tex";
		}
		fw = new FileWriter(directory + File.separator + filename);
		fw.write("\\begin{tikzpicture}[" + "xscale=" + xscale + ", yscale="
				+ yscale + "]\n");
	}

	private void closeDrawing() throws IOException {
		fw.write("\\end{tikzpicture}\n");
		fw.close();
	}

	/** Closes the writer also when drawing failed; closing it again after closeDrawing does nothing. */
	private void closeWriter() {
		if (fw != null) {
			try {
				fw.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Maps the distance from midValue linearly onto the slope range. With the defaults, -3 gives
	 * -round(60 * 3/6) = -30 degrees.
	 */
	private void drawStripe(int row, int column, double value) throws IOException {

		int slope = 0;
		if (value > midValue) {

			slope = (int) Math.round((maxSlope - midSlope)
					* ((value - midValue) / (maxValue - midValue)));
		} else if (value < midValue) {

			slope = -(int) Math.round((midSlope - minSlope)
					* ((midValue - value) / (midValue - minValue)));

		}

		// The two relative segments start at the cell center, so the stripe runs 0.45 unit to each
		// side, 0.9 unit in total.
		double stripeLength = .9 * (unit / 2);
		// A value equal to midValue draws no stripe.
		if (value != midValue) {
			fw.write("\\draw[] (" + (unit * (column)) + "," + unit * (rows - 1 - row)
					+ ")   -- +(" + (slope + 180) + ":" + stripeLength + ") -- +(" + slope
					+ ":" + stripeLength + ");\n");

		}

	}

	/**
	 * The path starts at the cell's top-right corner, (unit*column + unit/2, y + unit/2), and
	 * moves left, down and right, so the cell is centered on (unit*column, y).
	 */
	private void drawSquare(int row, int column, double width) throws IOException {
		String color = "white";
		double alpha = 0;

		if (width > midValue) {
			color = maxColor;
			alpha = 100.0 * (width / maxValue);
		} else if (width < midValue) {
			color = minColor;
			alpha = 100.0 * (width / minValue);
		}

		if (diagramValues == null) {
			fw.write("\\fill[" + color + "!" + (int) alpha + "!"
					+ midColor + "] (" + (unit * column + unit / 2) + "," + ""
					+ (unit * (rows - 1 - row) + unit / 2) + ")   " + "-- +("
					+ (-unit) + "," + 0 + ")-" + "- +(" + (-unit) + "," + (-unit) + ") "
					+ "-- +(" + (0) + "," + (-unit) + ")" + "-- cycle;\n");

		} else { // gray square with a bar diagram of the cell's contributions
			double[] contribution = diagramValues[row][column];

			// In diagram mode the value only sets a gray level at half the color strength.
			fw.write("\\fill[gray!" + (int) (.5 * alpha) + "!white] ("
					+ (unit * column + unit / 2) + "," + ""
					+ (unit * (rows - 1 - row) + unit / 2) + ")   " + "-- +("
					+ (-unit) + "," + 0 + ")-" + "- +(" + (-unit) + "," + (-unit) + ") "
					+ "-- +(" + (0) + "," + (-unit) + ")" + "-- cycle;\n");

			String[] contributionColor = { "yellow!60", "blue", "red", "green",
					"blue!25", "black" };

			double groundheight = unit * (rows - 1 - row);
			double thickness, topheight;
			// Each bar first advances offset by thickness, so bar w stands (w+1) * thickness right
			// of the left border. With 4 contributions and unit 1, thickness is 0.17 and the bars
			// stand at 0.17 to 0.68.
			double offset = unit * column - (unit / 2); // left border of
														// square
			thickness = Math.round(100 * (unit / (contribution.length + 2))) / 100.0;
			for (int w = 0; w < contribution.length; w++) {
				offset += thickness;

				color = contributionColor[w];
				// Bars start at the cell's center line, so positive values rise and negative
				// values drop; heights are rounded to four decimals.
				topheight = groundheight + Math.round(10000 * (unit / (2 * maxDiagramValue))
						* contribution[w]) / 10000.0;
				fw.write("\\draw[color=" + color + ",line width = " + (6 * thickness)
						+ "] (" + offset + "," + groundheight + ")--(" + offset + ","
						+ topheight + ");\n");

				fw.write("\\draw[" + "color = gray,line width = 0.0000001"
						+ "] (" + (unit * column + unit / 2) + "," + ""
						+ (unit * (rows - 1 - row) + unit / 2) + ")   " + "-- +("
						+ (-unit) + "," + 0 + ")-" + "- +(" + (-unit) + "," + (-unit)
						+ ") " + "-- +(" + (0) + "," + (-unit) + ")" + "-- cycle;\n");
			}
		}
	}

	/**
	 * draw the summed contributions of the last column as horizontal bars
	 * below the matrix, positive ones above the negative ones
	 * 
	 * @throws java.io.IOException
	 */
	private void drawTotalContrbutions() throws IOException {
		int rowIndex = diagramValues[0].length - 1;
		double contribution[] = new double[diagramValues[0][rowIndex].length];

		for (int row = 0; row < diagramValues.length; row++) {
			for (int id_contribution = 0; id_contribution < diagramValues[row][rowIndex].length; id_contribution++) {
				contribution[id_contribution] += diagramValues[row][rowIndex][id_contribution];
			}
		}

		double bonusheight = unit / 2;
		double positiveend, negativeend, absoluteende;
		positiveend = negativeend = 0;
		double absoluteheight = -2 * unit + (unit / 4);
		double absoluteozonelayer = -2 * unit - (unit / 4);
		String color;
		String[] contributionColor = { "yellow!60", "blue", "red", "green",
				"blue!25", "black" };
		for (int id_contribution = 0; id_contribution < contribution.length; id_contribution++) {
			if (contribution[id_contribution] < 0) {
				color = contributionColor[id_contribution];
				absoluteende = negativeend - Math.round(10000 * (unit / (2 * maxDiagramValue))
						* contribution[id_contribution]) / 10000.0;
				fw.write("\\draw[color=" + color + ",line width = " + (6 * bonusheight)
						+ "] (" + negativeend + "," + absoluteozonelayer + ")--("
						+ absoluteende + "," + absoluteozonelayer + ");\n");
				negativeend = absoluteende;
			} else if (contribution[id_contribution] > 0) {
				color = contributionColor[id_contribution];
				absoluteende = positiveend + Math.round(10000 * (unit / (2 * maxDiagramValue))
						* contribution[id_contribution]) / 10000.0;
				fw.write("\\draw[color=" + color + ",line width = " + (6 * bonusheight)
						+ "] (" + positiveend + "," + absoluteheight + ")--(" + absoluteende
						+ "," + absoluteheight + ");\n");

				positiveend = absoluteende;
			}

		}
	}

	/**
	 * Bars start one unit right of the matrix's right border, unit * columns - unit/2. Thin gray
	 * lines two units long mark the row's top and bottom edges as the range of a bar.
	 */
	private void drawContributions(int row) throws IOException {
		// bar diagram of the row's last contribution entry, right of the matrix
		int rowIndex = diagramValues[row].length - 1;
		double contribution[] = diagramValues[row][rowIndex];
		double bonusheight;
		double offset = unit * (columns + 1) - (unit / 2);
		double ozonoffset = unit * (columns) - (unit / 2);
		double groundheight = unit * (rows - 1 - row) + (unit / 4);
		double ozongroundheight = unit * (rows - 1 - row) - (unit / 4);

		fw.write("\\draw[color=gray,line width = 0.0001] (" + offset + ","
				+ (groundheight + (unit / 4)) + ")--(" + (offset + 2 * unit) + ","
				+ (groundheight + (unit / 4)) + ");\n");
		fw.write("\\draw[color=gray,line width = 0.0001] (" + offset + ","
				+ (ozongroundheight - (unit / 4)) + ")--(" + (offset + 2 * unit) + ","
				+ (ozongroundheight - (unit / 4)) + ");\n");

		// Reset to the row's center line so the bars rise and fall from there, as in drawSquare.
		groundheight = unit * (rows - 1 - row);

		double thickness = Math.round(100 * (unit / (contribution.length + 2))) / 100.0;
		String color;

		String[] contributionColor = { "yellow!60", "blue", "red", "green",
				"blue!25", "black" };

		for (int w = 0; w < contribution.length; w++) {
			offset += thickness;
			color = contributionColor[w];

			bonusheight = groundheight + Math.round(10000
					* (unit / (2 * maxDiagramValue)) * contribution[w]) / 10000.0;
			fw.write("\\draw[color=" + color + ",line width = " + (6 * thickness)
					+ "] (" + offset + "," + groundheight + ")--(" + offset + ","
					+ bonusheight + ");\n");

		}
	}

	/**
	 * For each index b, draws a horizontal line along the bottom edge of row b and a vertical line
	 * along the right edge of column b. Both are unit * rows long, starting at -unit/2. With 10
	 * rows, unit 1 and b = 3, the horizontal line lies at y = 5.5.
	 */
	private void drawBlockLines(int[] blocklines) throws IOException {

		for (int x = 0; x < blocklines.length; x++) {
			fw.write("\\draw[] (" + (-1 * unit / 2) + ","
					+ (unit * (rows - 1 - blocklines[x]) - unit / 2) + ")"
					+ "   -- +(" + (unit * rows) + ",0);\n");

			fw.write("\\draw[] (" + (unit * (blocklines[x]) + unit / 2) + ","
					+ (-1 * unit / 2) + ")" + "   -- +(0," + (unit * rows) + ");\n");
		}
	}

}
