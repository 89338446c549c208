/*
 * Turns numeric model-fit results into TikZ drawing commands for a LaTeX document, and sends every
 * line through the write and writeln methods inherited from MyRSienaWriter. Each public method
 * takes plain double arrays and rounds values to a fixed number of decimals. It then maps array
 * indices to picture coordinates and picks a colour per series from a local palette, indexed by
 * effect or actor position. The class keeps no fields of its own, and each method opens and closes
 * its own tikzpicture environments, so the methods can be called in any order. A series index past
 * the end of a palette raises ArrayIndexOutOfBoundsException, so callers must keep the series
 * count within the palette size.
 */
package de.caldenia.rSiena.modelfit.effects;

import de.caldenia.rSiena.modelfit.MyRSienaWriter;

/**
 * Class that helps to write a latex file The file is compiled using LaTeX and
 * contains the results of various computations wrapped in LaTeX-command. The
 * writer write a tikz.picture based on it's input this picture will be a graph
 * based on the given data.
 */

public class ContributionWriter extends MyRSienaWriter {

  /**
   * Hands the name straight to the MyRSienaWriter constructor; no further setup happens in this
   * class.
   */
  public ContributionWriter(String name) {
    super(name);
  }

  /**
   * Draws one small line chart per actor column inside a four-column tabular, each chart comparing
   * that column with the last column. The last row of data is the divisor for each column and is
   * never plotted itself. The last column is a reference series redrawn in grey in every chart.
   * data needs at least one row. With a single column no chart is drawn, and only an empty tabular
   * is written. At most six actor columns fit the palette.
   */
  public void writeActorPlots(double[][] data) {
    /** color of the diagrams */
    String[] colour = new String[] {"orange!75", "blue!75", "red!75",
        "cyan!75", "orange!50", "black!50"};
    // Blank lines and two percent-sign rules separate this block from earlier output; the leading
    // percent makes LaTeX treat the rule lines as comments.
    writeln();
    writeln();
    writeln("%------------------------------------------------------------------------------------");
    writeln("%------------------------------------------------------------------------------------");
    writeln("\\begin{tabular}{cccc}");
    writeln();
    // The last row is kept back as the normaliser, so only rows 0 to length minus 2 become plot
    // points; a five-row array gives four points, at x = 0.25, 1.25, 2.25 and 3.25.
    int numberOfDataPoints = data.length - 1;
    // The last column is likewise held back as the grey reference, leaving length minus 1 coloured
    // charts; the loop bound below is the same value.
    int numberOfActorss = data[0].length - 1;
    for (int i = 0; i < data[0].length - 1; i++) {
      // The picture uses an x scale of 0.07, and the x arrow runs to 50 picture units. The y arrow
      // reaches 1, drawn at a y scale of 0.6.
      writeln("\\begin{tikzpicture}[xscale=0.07, yscale=0.6]");
      writeln("\\draw[->] (-0.2,0) --(50,0);");
      writeln("\\draw[->] (0,-0.2) -- (0,1) node[above] {$\\pi_i$};");
      // The colour follows the column index, so a sixth plotted column uses the last palette entry
      // and a seventh would step outside the six-entry array.
      writeln("\\draw[color=" + colour[i] + "] plot coordinates{");
      for (int j = 0; j < numberOfDataPoints; j++) {
        // Each value is divided by the last-row entry of its column and then rounded to three
        // decimals through Math.round(1000 × v) / 1000.0. For 2 over 3 that is round(666.67) =
        // 667, giving 0.667. If the divisor is zero, the ratio 0/0 is NaN, which Math.round maps
        // to 0; a nonzero value over zero is infinite, which Math.round clamps to Long.MAX_VALUE.
        double dataPoint = Math.round(1000 * (data[j][i]
            / data[numberOfDataPoints][i])) / 1000.0;
        // The x coordinate is assembled as text, the step index followed by ".25", so step 3
        // becomes 3.25. The points are concatenated with nothing between them.
        write("(" + String.valueOf(j) + ".25," + dataPoint + ")");
      }
      writeln("};");
      // The grey curve plots the last column, normalised by its own last-row entry, and is
      // repeated unchanged in every actor's chart. Its opening is written without a line break, so
      // the first point follows on the same line.
      write("\\draw[color=black!40] plot coordinates{");
      for (int j = 0; j < numberOfDataPoints; j++) {
        double dataPoint = Math.round(1000 * (data[j][numberOfActorss]
            / data[numberOfDataPoints][numberOfActorss])) / 1000.0;
        write("(" + String.valueOf(j) + ".25," + dataPoint + ")");
      }
      writeln("};");

      writeln("\\end{tikzpicture}");

      writeln();
      // After the last actor's chart the code writes a string literal holding one escaped
      // backslash, so a single backslash character is output; every other chart is followed by an
      // ampersand column separator.
      if (i == numberOfActorss - 1) {
        writeln("\\");
      } else {
        writeln("&");
      }
      writeln();
    }
    // The tabular is closed even when no chart was drawn, so single-column input still yields a
    // balanced environment.
    writeln("\\end{tabular}");
  }

  /**
   * Draws every effect's series as a polyline in one picture, with data indexed as
   * data[effect][step]. The step count is taken from row 0, so every row must be at least that
   * long or the inner loop throws. At most six effects fit the palette.
   */
  public void writeContributionChainPlot(double[][] data, boolean contributions) {
    /** color of the diagrams */
    String[] colour = new String[] {"orange!75", "blue!75", "red!75",
        "cyan!75", "orange!50", "black!50"};
    writeln();
    writeln();
    writeln("%------------------------------------------------------------------------------------");
    writeln("%------------------------------------------------------------------------------------");
    writeln();

    // Rows are effects and columns are steps here, the transpose of the [step][effect] layout read
    // by the entropy plots further down.
    int numberOfSteps = data[0].length;
    int numberOfEffects = data.length;

    // The x arrow ends at the step count, so it spans every point. The y arrow stops at 0.5, drawn
    // at twice the default vertical scale.
    writeln("\\begin{tikzpicture}[xscale=0.05, yscale=2]");
    writeln("\\draw[->] (-0.2,0) --(" + numberOfSteps + ",0);");
    writeln("\\draw[->] (0,-0.2) -- (0,0.5) node[above] {$\\pi_i$};");
    for (int i = 0; i < numberOfEffects; i++) {
      writeln("\\draw[color=" + colour[i] + "] plot coordinates{");
      for (int j = 0; j < numberOfSteps; j++) {
        // Values are plotted as given, only rounded to three decimals, with no normalising row as
        // in writeActorPlots. Example: 0.12345 becomes round(123.45) = 123, so 0.123. Math.round
        // returns a long, and dividing by 1000.0 turns it back into a double.
        double dataPoint = Math.round(1000 * data[i][j]) / 1000.0;
        write("(" + String.valueOf(j) + ".25," + dataPoint + ")");
      }
      writeln("};");
    }


    writeln("\\end{tikzpicture}");

    writeln();
    writeln();
  }

  /**
   * Draws one stacked vertical bar per row of data, piling that row's entries as coloured segments
   * upward from y = 0. Bars stand one unit apart along x and are split into pictures of 25 bars.
   * Each row may hold at most six entries, one per palette colour.
   */
  public void writeActorContributionBars(double[][] data) {
    /** color of the diagrams */
    String[] colour = new String[] {"orange!75", "blue!75", "red!75",
        "cyan!75", "orange!50", "black!50"};
    writeln();
    writeln();
    writeln("%------------------------------------------------------------------------------------");
    writeln("%------------------------------------------------------------------------------------");
    writeln("\\begin{tikzpicture}[xscale=0.6, yscale=0.6]");
    // x is the position of the current bar; it carries across rows and goes back to 0 whenever a
    // new picture begins.
    double x = 0.0;
    for (int i = 0; i < data.length; i++) {
      writeln();
      /** last y point */
      double y = 0.0;
      for (int j = 0; j < data[i].length; j++) {
        // The top of each segment is the running sum rounded to three decimals, and that rounded
        // top becomes the base of the next segment, so consecutive segments meet exactly. Example:
        // entries 0.1234 and 0.2 give segments from 0 to 0.123 and from 0.123 to 0.323. A negative
        // entry draws its segment downward from the current top.
        double nextY = Math.round(1000 * (y + data[i][j])) / 1000.0;
        // Each segment is a 0.32 cm wide vertical line at the bar's x position, and its colour is
        // chosen by the entry index j, not by the row.
        writeln("\\draw[line width = " + 0.32 + "cm, color = " + colour[j]
            + "](" + x + "," + y + ")--(" + x + "," + nextY + ");");
        y = nextY;
      }
      x = x + 1;
      // start a new picture after 25 bars
      if (x > 24) {
        writeln();
        writeln("\\end{tikzpicture}");
        writeln();
        writeln();
        writeln();
        writeln("\\begin{tikzpicture}[xscale=0.6, yscale=0.6]");
        writeln();
      x=0;
      }
    }
    // Closes whichever picture is still open, including one that received no bars.
    writeln("\\end{tikzpicture}");
    writeln();
    writeln();
  }

  /**
   * Plots, in one picture, each effect's series from data[step][effect] with curves one standard
   * deviation above and below it, then the entropy series with its own pair of curves in black.
   * Each standard deviation is the square root of the given variance. The step count comes from
   * entropy, so data and variance need that many rows and at least data[0].length columns. Up to
   * seven effects fit this palette. The entropy values and their upper curve are also printed to
   * standard output.
   */
  public void writeEntropyIntervalPlot(double[] entropy,
      double[] entropyVariance, double[][] data, double variance[][]) {
    // One shared colour for all three entropy curves, kept apart from the effect palette.
    String black75 = "black!75";
    /** color of the diagrams */
    String[] colour = new String[] {"orange!75", "blue!75", "red!75",
        "cyan!75", "orange!50", "black!50", "green!50"};
    writeln();
    writeln();
    writeln("%------------------------------------------------------------------------------------");
    writeln("%------------------------------------------------------------------------------------");
    writeln();

    // Steps come from the entropy array and effects from the first data row, so data and variance
    // are read as [step][effect].
    int numberOfSteps = entropy.length;
    int numberOfEffects = data[0].length;

    // An x scale of 0.5 gives each step ten times the horizontal room it gets in
    // writeContributionChainPlot, which uses 0.05.
    writeln("\\begin{tikzpicture}[xscale=0.5, yscale=2]");
    writeln("\\draw[->] (-0.2,0) --(" + numberOfSteps + ",0);");
    writeln("\\draw[->] (0,-0.2) -- (0,0.5) node[above] {$\\pi_i$};");
    for (int i = 0; i < numberOfEffects; i++) {
      // Three curves per effect share one colour: the rounded mean, then the mean plus one
      // standard deviation, then the mean minus one. Example: mean 0.2 with variance 0.0025 gives
      // a deviation of 0.05, so the points are 0.2, 0.25 and 0.15.
      writeln("\\draw[color=" + colour[i] + "] plot coordinates{");
      for (int j = 0; j < numberOfSteps; j++) {
        double dataPoint = Math.round(1000 * data[j][i]) / 1000.0;
        write("(" + String.valueOf(j) + ".25," + dataPoint + ")");
      }
      writeln("};");
      writeln("\\draw[color=" + colour[i] + "] plot coordinates{");
      for (int j = 0; j < numberOfSteps; j++) {
        // Rounding is applied to the sum, not to the deviation alone. A negative variance makes
        // Math.sqrt return NaN, and Math.round of NaN is 0, so such a point is drawn at 0.
        double dataPoint = Math.round(1000 * (data[j][i] + Math.sqrt(variance[j][i]))) / 1000.0;
        write("(" + String.valueOf(j) + ".25," + dataPoint + ")");
      }
      writeln("};");
      writeln("\\draw[color=" + colour[i] + "] plot coordinates{");
      for (int j = 0; j < numberOfSteps; j++) {
        double dataPoint = Math.round(1000 * (data[j][i] - Math.sqrt(variance[j][i]))) / 1000.0;
        write("(" + String.valueOf(j) + ".25," + dataPoint + ")");
      }
      writeln("};");
    }

    // Console output runs alongside the picture: a blank line, a label line, then each rounded
    // entropy value followed by two spaces, the same numbers that go into the black curve.
    System.out.println();
    System.out.println("entropy   ");
    writeln("\\draw[color=" + black75 + "] plot coordinates{");
    for (int j = 0; j < numberOfSteps; j++) {
      double dataPoint = Math.round(1000 * entropy[j]) / 1000.0;
      write("(" + String.valueOf(j) + ".25," + dataPoint + ")");
      System.out.print(dataPoint + "  ");
    }
    writeln("};");
    System.out.println();
    // Only the upper entropy curve is echoed after the variances label; the lower curve goes to
    // the picture alone.
    System.out.println("variances   ");
    writeln("\\draw[color=" + black75 + "] plot coordinates{");
    for (int j = 0; j < numberOfSteps; j++) {
      double dataPoint = Math.round(1000 * (entropy[j] + Math.sqrt(entropyVariance[j]))) / 1000.0;
      write("(" + String.valueOf(j) + ".25," + dataPoint + ")");
      System.out.print(dataPoint + "  ");
    }
    writeln("};");
    writeln("\\draw[color=" + black75 + "] plot coordinates{");
    for (int j = 0; j < numberOfSteps; j++) {
      double dataPoint = Math.round(1000 * (entropy[j] - Math.sqrt(entropyVariance[j]))) / 1000.0;
      write("(" + String.valueOf(j) + ".25," + dataPoint + ")");
    }
    writeln("};");
    writeln("\\end{tikzpicture}");
    writeln();
    writeln();
  }

  /**
   * Writes a series of pictures of 1 - entropy and 1 - entropy - contribution
   * with their standard deviations, each using a different scaling and layout.
   */
  public void writeEntropyIntervalPlot2(double[] entropy,
      double[] entropyVariance, double[][] data, double variance[][]) {
    // Builds 23 pictures in sequence. Each picture has its own step width xStep and height factor
    // yScale, written directly into the coordinates, while the tikzpicture itself stays at scale
    // 1. For step j, a point plots 1 minus the rounded entropy, or 1 minus the rounded entropy
    // minus the rounded effect contribution, at x = (j + offset) × xStep. The offset places series
    // side by side within a step in multiples of entzerr, a spacing derived from the effect count.
    // Pictures differ in which series they show, whether points carry vertical deviation bars or
    // are joined step to step, and in colour.
    String black75 = "black!75";
    String black30 = "black!30";
    String blue75 = "blue!75";
    String blue30 = "blue!30";
    /** color of the diagrams */
    String[] colour = new String[] {"orange!75", "blue!75", "red!75",
        "cyan!75", "orange!50", "green!75", "black!50"};
    // xStep is the horizontal distance between consecutive steps, and yScale multiplies every y
    // value, including the axis and the ticks. Both are reassigned before each later picture, so a
    // value set here holds only until the next reassignment.
    double xStep = 0.35;
    double yScale = 6.0;
    writeln();
    writeln();
    writeln("%------------------------------------------------------------------------------------");
    writeln("%------------------------------------------------------------------------------------");
    writeln();

    // Steps come from entropy and effects from the first data row. data and variance are indexed
    // [step][effect] and must each supply entropy.length rows. At most seven effects fit the
    // palette above.
    int numberOfSteps = entropy.length;
    int numberOfEffects = data[0].length;
    // entzerr divides one step into slots for the entropy series, a gap and the effects. 1000 / (2
    // + n) is rounded to a whole number of thousandths. With n = 3 effects, 1000 / 5 = 200 gives
    // 0.2. With n = 4, 1000 / 6 = 166.67 rounds to 167, giving 0.167.
    double entzerr = Math.round(1000.0 / (2 + numberOfEffects));
    entzerr /= 1000.0;

    writeln("\\begin{tikzpicture}[xscale=1, yscale=1]");
    // The x axis ends at numberOfSteps × xStep, the same scaling used for point positions, so it
    // spans every step. The y axis runs from -0.1 to 0.5 before being multiplied by yScale.
    writeln("\\draw[->] (-0.2,0) --(" + numberOfSteps * xStep + ",0);");
    writeln("\\draw[->] (0," + -0.1 * yScale + ") -- (0," + 0.5 * yScale + ");");
    // mark takes the values 0, 2 and 4, and 0 is skipped, so exactly two ticks are drawn, at 0.2 ×
    // yScale and 0.4 × yScale. Their labels read 0.2 and 0.4 because mark is spliced after the
    // text "0.". Each tick reaches 0.01 × yScale to either side of the axis.
    for (int mark = 0; mark < 5; mark += 2) {
      if (mark != 0) {
        writeln("\\draw (" + 0.01 * yScale + "," + 0.1 * mark * yScale + ") -- (" + -0.01 * yScale + ","
            + 0.1 * mark * yScale + ")node[left] {$0." + mark + "$};");
      }
    }
    // horizontal offset of the entropy points within a step
    int position = 1;
    // The entropy series sits one slot into each step, at offset 1 × entzerr. With entzerr 0.2 and
    // xStep 0.35, step 2 lands at (2 + 0.2) × 0.35 = 0.77.
    double entropyplus = position * entzerr;
    for (int j = 0; j < numberOfSteps; j++) {
      // The plotted value is 1 minus the entropy rounded to three decimals, and the bar
      // half-length is the square root of the variance rounded the same way. Example: entropy 0.6
      // with variance 0.01 gives value 0.4 and half-length 0.1, so at yScale 6 the bar runs from
      // about 1.8 through 2.4 to 3.0.
      double dataPoint = 1 - Math.round(1000 * entropy[j]) / 1000.0;
      double variancePoint = Math.round(1000 * Math.sqrt(entropyVariance[j])) / 1000.0;
      // Each light grey bar is one path from the lower end through the point to the upper end. The
      // darker 1pt dot is drawn afterwards, so it is painted over the bar.
      writeln("\\draw[color=" + black30 + ",line width=0.5pt](" + String.valueOf((j + entropyplus) * xStep) + ","
          + (dataPoint - variancePoint) * yScale + ")--(" + String.valueOf((j + entropyplus) * xStep) + ","
          + dataPoint * yScale + ") --(" + String.valueOf((j + entropyplus) * xStep) + ","
          + (dataPoint + variancePoint) * yScale + ");");
      writeln("\\filldraw[color=" + black75 + ",fill=" + black75 + "] (" + (j + entropyplus) * xStep + ","
          + dataPoint * yScale + ") circle (1pt);");
    }
    // Effect slots begin after a one-slot gap behind the entropy series. effectPosition starts at
    // 2 and is incremented before use, so effect i sits at slot i + 3. With entzerr 0.2, effects
    // 0, 1 and 2 get offsets 0.6, 0.8 and 1.0.
    int effectPosition = position + 1;
    for (int i = 0; i < numberOfEffects; i++) {
      effectPosition++;
      double effectplus = effectPosition * entzerr;
      for (int j = 0; j < numberOfSteps; j++) {
        // Each effect value subtracts the rounded contribution from the rounded complement of
        // entropy at the same step, so its distance below the entropy point equals the rounded
        // contribution. Example: entropy 0.6 and contribution 0.05 give 0.35.
        double dataPoint = 1 - Math.round(1000 * entropy[j]) / 1000.0 - Math.round(1000 * data[j][i]) / 1000.0;
        double variancePoint = Math.round(1000 * Math.sqrt(variance[j][i])) / 1000.0;
        // Effects use their palette colour, a 0.5pt wide bar and a 0.5pt dot, half the radius of
        // the entropy dot.
        writeln("\\draw[color=" + colour[i] + ",line width=0.5pt](" + (j + effectplus) * xStep + ","
            + (dataPoint - variancePoint) * yScale + ")--(" + (j + effectplus) * xStep + "," + dataPoint * yScale
            + ") --(" + (j + effectplus) * xStep + "," + (dataPoint + variancePoint) * yScale + ");");
        writeln("\\filldraw[color=" + colour[i] + ",fill=" + colour[i] + "] (" + (j + effectplus) * xStep + ","
            + dataPoint * yScale + ") circle (0.5pt);");
      }
    }

    // Only the label lines reach standard output here, with no values after them; every later
    // picture in this method repeats the same four prints.
    System.out.println();
    System.out.println("entropy   ");
    System.out.println();
    System.out.println("variances   ");

    writeln("\\end{tikzpicture}");
    writeln();
    writeln();

    // The second picture repeats the first layout at yScale 8, so all heights stretch by 8/6 while
    // the step width and slot spacing stay the same.
    xStep = 0.35;
    yScale = 8.0;
    writeln();
    writeln();
    writeln("%------------------------------------------------------------------------------------");
    writeln("%------------------------------------------------------------------------------------");
    writeln();

    // Step count, effect count and entzerr are recomputed from the same arrays and come out equal
    // to the first picture's values.
    numberOfSteps = entropy.length;
    numberOfEffects = data[0].length;
    entzerr = Math.round(1000.0 / (2 + numberOfEffects));
    entzerr /= 1000.0;

    writeln("\\begin{tikzpicture}[xscale=1, yscale=1]");
    writeln("\\draw[->] (-0.2,0) --(" + numberOfSteps * xStep + ",0);");
    writeln("\\draw[->] (0," + -0.1 * yScale + ") -- (0," + 0.5 * yScale + ");");
    for (int mark = 0; mark < 5; mark += 2) {
      if (mark != 0) {
        writeln("\\draw (" + 0.01 * yScale + "," + 0.1 * mark * yScale + ") -- (" + -0.01 * yScale + ","
            + 0.1 * mark * yScale + ")node[left] {$0." + mark + "$};");
      }
    }
    // position and effectPosition are reset below, so the entropy slot and the effect slots match
    // the first picture exactly.
    position = 1;
    entropyplus = position * entzerr;
    for (int j = 0; j < numberOfSteps; j++) {
      double dataPoint = 1 - Math.round(1000 * entropy[j]) / 1000.0;
      double variancePoint = Math.round(1000 * Math.sqrt(entropyVariance[j])) / 1000.0;
      writeln("\\draw[color=" + black30 + ",line width=0.5pt](" + String.valueOf((j + entropyplus) * xStep) + ","
          + (dataPoint - variancePoint) * yScale + ")--(" + String.valueOf((j + entropyplus) * xStep) + ","
          + dataPoint * yScale + ") --(" + String.valueOf((j + entropyplus) * xStep) + ","
          + (dataPoint + variancePoint) * yScale + ");");
      writeln("\\filldraw[color=" + black75 + ",fill=" + black75 + "] (" + (j + entropyplus) * xStep + ","
          + dataPoint * yScale + ") circle (1pt);");
    }
    effectPosition = position + 1;
    for (int i = 0; i < numberOfEffects; i++) {
      effectPosition++;
      double effectplus = effectPosition * entzerr;
      for (int j = 0; j < numberOfSteps; j++) {
        double dataPoint = 1 - Math.round(1000 * entropy[j]) / 1000.0 - Math.round(1000 * data[j][i]) / 1000.0;
        double variancePoint = Math.round(1000 * Math.sqrt(variance[j][i])) / 1000.0;
        writeln("\\draw[color=" + colour[i] + ",line width=0.5pt](" + (j + effectplus) * xStep + ","
            + (dataPoint - variancePoint) * yScale + ")--(" + (j + effectplus) * xStep + "," + dataPoint * yScale
            + ") --(" + (j + effectplus) * xStep + "," + (dataPoint + variancePoint) * yScale + ");");
        writeln("\\filldraw[color=" + colour[i] + ",fill=" + colour[i] + "] (" + (j + effectplus) * xStep + ","
            + dataPoint * yScale + ") circle (0.5pt);");
      }
    }

    System.out.println();
    System.out.println("entropy   ");
    System.out.println();
    System.out.println("variances   ");

    writeln("\\end{tikzpicture}");
    writeln();
    writeln();

    // Third copy of the error-bar layout, now at yScale 10, the tallest of the three.
    xStep = 0.35;
    yScale = 10.0;
    writeln();
    writeln();
    writeln("%------------------------------------------------------------------------------------");
    writeln("%------------------------------------------------------------------------------------");
    writeln();

    numberOfSteps = entropy.length;
    numberOfEffects = data[0].length;
    entzerr = Math.round(1000.0 / (2 + numberOfEffects));
    entzerr /= 1000.0;

    writeln("\\begin{tikzpicture}[xscale=1, yscale=1]");
    writeln("\\draw[->] (-0.2,0) --(" + numberOfSteps * xStep + ",0);");
    writeln("\\draw[->] (0," + -0.1 * yScale + ") -- (0," + 0.5 * yScale + ");");
    for (int mark = 0; mark < 5; mark += 2) {
      if (mark != 0) {
        writeln("\\draw (" + 0.01 * yScale + "," + 0.1 * mark * yScale + ") -- (" + -0.01 * yScale + ","
            + 0.1 * mark * yScale + ")node[left] {$0." + mark + "$};");
      }
    }
    position = 1;
    entropyplus = position * entzerr;
    for (int j = 0; j < numberOfSteps; j++) {
      double dataPoint = 1 - Math.round(1000 * entropy[j]) / 1000.0;
      double variancePoint = Math.round(1000 * Math.sqrt(entropyVariance[j])) / 1000.0;
      writeln("\\draw[color=" + black30 + ",line width=0.5pt](" + String.valueOf((j + entropyplus) * xStep) + ","
          + (dataPoint - variancePoint) * yScale + ")--(" + String.valueOf((j + entropyplus) * xStep) + ","
          + dataPoint * yScale + ") --(" + String.valueOf((j + entropyplus) * xStep) + ","
          + (dataPoint + variancePoint) * yScale + ");");
      writeln("\\filldraw[color=" + black75 + ",fill=" + black75 + "] (" + (j + entropyplus) * xStep + ","
          + dataPoint * yScale + ") circle (1pt);");
    }
    effectPosition = position + 1;
    for (int i = 0; i < numberOfEffects; i++) {
      effectPosition++;
      double effectplus = effectPosition * entzerr;
      for (int j = 0; j < numberOfSteps; j++) {
        double dataPoint = 1 - Math.round(1000 * entropy[j]) / 1000.0 - Math.round(1000 * data[j][i]) / 1000.0;
        double variancePoint = Math.round(1000 * Math.sqrt(variance[j][i])) / 1000.0;
        writeln("\\draw[color=" + colour[i] + ",line width=0.5pt](" + (j + effectplus) * xStep + ","
            + (dataPoint - variancePoint) * yScale + ")--(" + (j + effectplus) * xStep + "," + dataPoint * yScale
            + ") --(" + (j + effectplus) * xStep + "," + (dataPoint + variancePoint) * yScale + ");");
        writeln("\\filldraw[color=" + colour[i] + ",fill=" + colour[i] + "] (" + (j + effectplus) * xStep + ","
            + dataPoint * yScale + ") circle (0.5pt);");
      }
    }

    System.out.println();
    System.out.println("entropy   ");
    System.out.println();
    System.out.println("variances   ");

    writeln("\\end{tikzpicture}");
    writeln();
    writeln();

    // The next six pictures, in black and blue pairs, show only the entropy complement with its
    // bars and draw no effect series. Setting entzerr to 0 places every point exactly at j ×
    // xStep.
    xStep = 0.15;
    yScale = 4.0;
    writeln();
    writeln();
    writeln("%------------------------------------------------------------------------------------");
    writeln("%------------------------------------------------------------------------------------");
    writeln();

    numberOfSteps = entropy.length;
    numberOfEffects = data[0].length;
    entzerr = 0.0;

    // First of the entropy-only pictures: step width 0.15 and height factor 4, so 100 steps span
    // 15 units.
    writeln("\\begin{tikzpicture}[xscale=1, yscale=1]");
    writeln("\\draw[->] (-0.2,0) --(" + numberOfSteps * xStep + ",0);");
    writeln("\\draw[->] (0," + -0.1 * yScale + ") -- (0," + 0.5 * yScale + ");");
    for (int mark = 0; mark < 5; mark += 2) {
      if (mark != 0) {
        writeln("\\draw (" + 0.01 * yScale + "," + 0.1 * mark * yScale + ") -- (" + -0.01 * yScale + ","
            + 0.1 * mark * yScale + ")node[left] {$0." + mark + "$};");
      }
    }
    entropyplus = 1 * entzerr;
    for (int j = 0; j < numberOfSteps; j++) {
      double dataPoint = 1 - Math.round(1000 * entropy[j]) / 1000.0;
      double variancePoint = Math.round(1000 * Math.sqrt(entropyVariance[j])) / 1000.0;
      // Bars here are 1pt wide and dots have a 1.5pt radius, heavier than in the multi-series
      // pictures, with black!30 bars and black!75 dots.
      writeln("\\draw[color=" + black30 + ",line width=1pt](" + String.valueOf((j + entropyplus) * xStep) + ","
          + (dataPoint - variancePoint) * yScale + ")--(" + String.valueOf((j + entropyplus) * xStep) + ","
          + dataPoint * yScale + ") --(" + String.valueOf((j + entropyplus) * xStep) + ","
          + (dataPoint + variancePoint) * yScale + ");");
      writeln("\\filldraw[color=" + black75 + ",fill=" + black75 + "] (" + (j + entropyplus) * xStep + ","
          + dataPoint * yScale + ") circle (1.5pt);");
    }

    System.out.println();
    System.out.println("entropy   ");
    System.out.println();
    System.out.println("variances   ");

    writeln("\\end{tikzpicture}");
    writeln();
    writeln();

    xStep = 0.15;
    yScale = 4.0;
    writeln();
    writeln();
    writeln("%------------------------------------------------------------------------------------");
    writeln("%------------------------------------------------------------------------------------");
    writeln();

    numberOfSteps = entropy.length;
    numberOfEffects = data[0].length;
    entzerr = 0.0;

    // Same geometry as the previous picture, but with blue!30 bars and blue!75 dots, so the pair
    // differs only in colour.
    writeln("\\begin{tikzpicture}[xscale=1, yscale=1]");
    writeln("\\draw[->] (-0.2,0) --(" + numberOfSteps * xStep + ",0);");
    writeln("\\draw[->] (0," + -0.1 * yScale + ") -- (0," + 0.5 * yScale + ");");
    for (int mark = 0; mark < 5; mark += 2) {
      if (mark != 0) {
        writeln("\\draw (" + 0.01 * yScale + "," + 0.1 * mark * yScale + ") -- (" + -0.01 * yScale + ","
            + 0.1 * mark * yScale + ")node[left] {$0." + mark + "$};");
      }
    }
    entropyplus = 1 * entzerr;
    for (int j = 0; j < numberOfSteps; j++) {
      double dataPoint = 1 - Math.round(1000 * entropy[j]) / 1000.0;
      double variancePoint = Math.round(1000 * Math.sqrt(entropyVariance[j])) / 1000.0;
      writeln("\\draw[color=" + blue30 + ",line width=1pt](" + String.valueOf((j + entropyplus) * xStep) + ","
          + (dataPoint - variancePoint) * yScale + ")--(" + String.valueOf((j + entropyplus) * xStep) + ","
          + dataPoint * yScale + ") --(" + String.valueOf((j + entropyplus) * xStep) + ","
          + (dataPoint + variancePoint) * yScale + ");");
      writeln("\\filldraw[color=" + blue75 + ",fill=" + blue75 + "] (" + (j + entropyplus) * xStep + ","
          + dataPoint * yScale + ") circle (1.5pt);");
    }

    System.out.println();
    System.out.println("entropy   ");
    System.out.println();
    System.out.println("variances   ");

    writeln("\\end{tikzpicture}");
    writeln();
    writeln();

    // Second black and blue pair: the step width shrinks to 0.1, so 100 steps span 10 units
    // instead of 15.
    xStep = 0.1;
    yScale = 4.0;
    writeln();
    writeln();
    writeln("%------------------------------------------------------------------------------------");
    writeln("%------------------------------------------------------------------------------------");
    writeln();

    numberOfSteps = entropy.length;
    numberOfEffects = data[0].length;
    entzerr = 0.0;

    writeln("\\begin{tikzpicture}[xscale=1, yscale=1]");
    writeln("\\draw[->] (-0.2,0) --(" + numberOfSteps * xStep + ",0);");
    writeln("\\draw[->] (0," + -0.1 * yScale + ") -- (0," + 0.5 * yScale + ");");
    for (int mark = 0; mark < 5; mark += 2) {
      if (mark != 0) {
        writeln("\\draw (" + 0.01 * yScale + "," + 0.1 * mark * yScale + ") -- (" + -0.01 * yScale + ","
            + 0.1 * mark * yScale + ")node[left] {$0." + mark + "$};");
      }
    }
    entropyplus = 1 * entzerr;
    for (int j = 0; j < numberOfSteps; j++) {
      double dataPoint = 1 - Math.round(1000 * entropy[j]) / 1000.0;
      double variancePoint = Math.round(1000 * Math.sqrt(entropyVariance[j])) / 1000.0;
      writeln("\\draw[color=" + black30 + ",line width=1pt](" + String.valueOf((j + entropyplus) * xStep) + ","
          + (dataPoint - variancePoint) * yScale + ")--(" + String.valueOf((j + entropyplus) * xStep) + ","
          + dataPoint * yScale + ") --(" + String.valueOf((j + entropyplus) * xStep) + ","
          + (dataPoint + variancePoint) * yScale + ");");
      writeln("\\filldraw[color=" + black75 + ",fill=" + black75 + "] (" + (j + entropyplus) * xStep + ","
          + dataPoint * yScale + ") circle (1.5pt);");
    }

    System.out.println();
    System.out.println("entropy   ");
    System.out.println();
    System.out.println("variances   ");

    writeln("\\end{tikzpicture}");
    writeln();
    writeln();

    xStep = 0.1;
    yScale = 4.0;
    writeln();
    writeln();
    writeln("%------------------------------------------------------------------------------------");
    writeln("%------------------------------------------------------------------------------------");
    writeln();

    numberOfSteps = entropy.length;
    numberOfEffects = data[0].length;
    entzerr = 0.0;

    writeln("\\begin{tikzpicture}[xscale=1, yscale=1]");
    writeln("\\draw[->] (-0.2,0) --(" + numberOfSteps * xStep + ",0);");
    writeln("\\draw[->] (0," + -0.1 * yScale + ") -- (0," + 0.5 * yScale + ");");
    for (int mark = 0; mark < 5; mark += 2) {
      if (mark != 0) {
        writeln("\\draw (" + 0.01 * yScale + "," + 0.1 * mark * yScale + ") -- (" + -0.01 * yScale + ","
            + 0.1 * mark * yScale + ")node[left] {$0." + mark + "$};");
      }
    }
    entropyplus = 1 * entzerr;
    for (int j = 0; j < numberOfSteps; j++) {
      double dataPoint = 1 - Math.round(1000 * entropy[j]) / 1000.0;
      double variancePoint = Math.round(1000 * Math.sqrt(entropyVariance[j])) / 1000.0;
      writeln("\\draw[color=" + blue30 + ",line width=1pt](" + String.valueOf((j + entropyplus) * xStep) + ","
          + (dataPoint - variancePoint) * yScale + ")--(" + String.valueOf((j + entropyplus) * xStep) + ","
          + dataPoint * yScale + ") --(" + String.valueOf((j + entropyplus) * xStep) + ","
          + (dataPoint + variancePoint) * yScale + ");");
      writeln("\\filldraw[color=" + blue75 + ",fill=" + blue75 + "] (" + (j + entropyplus) * xStep + ","
          + dataPoint * yScale + ") circle (1.5pt);");
    }

    System.out.println();
    System.out.println("entropy   ");
    System.out.println();
    System.out.println("variances   ");

    writeln("\\end{tikzpicture}");
    writeln();
    writeln();

    // Third pair keeps the 0.1 step width but doubles the height factor to 8.
    xStep = 0.1;
    yScale = 8.0;
    writeln();
    writeln();
    writeln("%------------------------------------------------------------------------------------");
    writeln("%------------------------------------------------------------------------------------");
    writeln();

    numberOfSteps = entropy.length;
    numberOfEffects = data[0].length;
    entzerr = 0.0;

    writeln("\\begin{tikzpicture}[xscale=1, yscale=1]");
    writeln("\\draw[->] (-0.2,0) --(" + numberOfSteps * xStep + ",0);");
    writeln("\\draw[->] (0," + -0.1 * yScale + ") -- (0," + 0.5 * yScale + ");");
    for (int mark = 0; mark < 5; mark += 2) {
      if (mark != 0) {
        writeln("\\draw (" + 0.01 * yScale + "," + 0.1 * mark * yScale + ") -- (" + -0.01 * yScale + ","
            + 0.1 * mark * yScale + ")node[left] {$0." + mark + "$};");
      }
    }
    entropyplus = 1 * entzerr;
    for (int j = 0; j < numberOfSteps; j++) {
      double dataPoint = 1 - Math.round(1000 * entropy[j]) / 1000.0;
      double variancePoint = Math.round(1000 * Math.sqrt(entropyVariance[j])) / 1000.0;
      writeln("\\draw[color=" + black30 + ",line width=1pt](" + String.valueOf((j + entropyplus) * xStep) + ","
          + (dataPoint - variancePoint) * yScale + ")--(" + String.valueOf((j + entropyplus) * xStep) + ","
          + dataPoint * yScale + ") --(" + String.valueOf((j + entropyplus) * xStep) + ","
          + (dataPoint + variancePoint) * yScale + ");");
      writeln("\\filldraw[color=" + black75 + ",fill=" + black75 + "] (" + (j + entropyplus) * xStep + ","
          + dataPoint * yScale + ") circle (1.5pt);");
    }

    System.out.println();
    System.out.println("entropy   ");
    System.out.println();
    System.out.println("variances   ");

    writeln("\\end{tikzpicture}");
    writeln();
    writeln();

    xStep = 0.1;
    yScale = 8.0;
    writeln();
    writeln();
    writeln("%------------------------------------------------------------------------------------");
    writeln("%------------------------------------------------------------------------------------");
    writeln();

    numberOfSteps = entropy.length;
    numberOfEffects = data[0].length;
    entzerr = 0.0;

    writeln("\\begin{tikzpicture}[xscale=1, yscale=1]");
    writeln("\\draw[->] (-0.2,0) --(" + numberOfSteps * xStep + ",0);");
    writeln("\\draw[->] (0," + -0.1 * yScale + ") -- (0," + 0.5 * yScale + ");");
    for (int mark = 0; mark < 5; mark += 2) {
      if (mark != 0) {
        writeln("\\draw (" + 0.01 * yScale + "," + 0.1 * mark * yScale + ") -- (" + -0.01 * yScale + ","
            + 0.1 * mark * yScale + ")node[left] {$0." + mark + "$};");
      }
    }
    // position goes back to 1 here. With entzerr at 0 this does not move any point, but the
    // following picture starts counting effect slots from this value.
    position = 1;
    entropyplus = position * entzerr;
    for (int j = 0; j < numberOfSteps; j++) {
      double dataPoint = 1 - Math.round(1000 * entropy[j]) / 1000.0;
      double variancePoint = Math.round(1000 * Math.sqrt(entropyVariance[j])) / 1000.0;
      writeln("\\draw[color=" + blue30 + ",line width=1pt](" + String.valueOf((j + entropyplus) * xStep) + ","
          + (dataPoint - variancePoint) * yScale + ")--(" + String.valueOf((j + entropyplus) * xStep) + ","
          + dataPoint * yScale + ") --(" + String.valueOf((j + entropyplus) * xStep) + ","
          + (dataPoint + variancePoint) * yScale + ");");
      writeln("\\filldraw[color=" + blue75 + ",fill=" + blue75 + "] (" + (j + entropyplus) * xStep + ","
          + dataPoint * yScale + ") circle (1.5pt);");
    }

    System.out.println();
    System.out.println("entropy   ");
    System.out.println();
    System.out.println("variances   ");

    writeln("\\end{tikzpicture}");
    writeln();
    writeln();

    xStep = 0.25;
    yScale = 8.0;
    writeln();
    writeln();
    writeln("%------------------------------------------------------------------------------------");
    writeln("%------------------------------------------------------------------------------------");
    writeln();

    numberOfSteps = entropy.length;
    numberOfEffects = data[0].length;
    // This picture reserves no slot for entropy: 1000 / (1 + n) spaces n effects across one step.
    // With n = 3 that is 250, giving 0.25.
    entzerr = Math.round(1000.0 / (1 + numberOfEffects));
    entzerr /= 1000.0;

    writeln("\\begin{tikzpicture}[xscale=1, yscale=1]");
    writeln("\\draw[->] (-0.2,0) --(" + numberOfSteps * xStep + ",0);");
    writeln("\\draw[->] (0," + -0.1 * yScale + ") -- (0," + 0.5 * yScale + ");");
    for (int mark = 0; mark < 5; mark += 2) {
      if (mark != 0) {
        writeln("\\draw (" + 0.01 * yScale + "," + 0.1 * mark * yScale + ") -- (" + -0.01 * yScale + ","
            + 0.1 * mark * yScale + ")node[left] {$0." + mark + "$};");
      }
    }
    // the position continues from the previous picture
    for (int i = 0; i < numberOfEffects; i++) {
      // position still holds 1 from the preceding block and is incremented before use, so effect i
      // sits at slot i + 2, each with its own bar. With entzerr 0.25, three effects fall at
      // offsets 0.5, 0.75 and 1.0 of the step. Changing the earlier reset would shift every effect
      // in this picture.
      position++;
      double effectplus = position * entzerr;
      for (int j = 0; j < numberOfSteps; j++) {
        double dataPoint = 1 - Math.round(1000 * entropy[j]) / 1000.0 - Math.round(1000 * data[j][i]) / 1000.0;
        double variancePoint = Math.round(1000 * Math.sqrt(variance[j][i])) / 1000.0;
        writeln("\\draw[color=" + colour[i] + ",line width=0.5pt](" + (j + effectplus) * xStep + ","
            + (dataPoint - variancePoint) * yScale + ")--(" + (j + effectplus) * xStep + "," + dataPoint * yScale
            + ") --(" + (j + effectplus) * xStep + "," + (dataPoint + variancePoint) * yScale + ");");
        writeln("\\filldraw[color=" + colour[i] + ",fill=" + colour[i] + "] (" + (j + effectplus) * xStep + ","
            + dataPoint * yScale + ") circle (0.5pt);");
      }
    }

    System.out.println();
    System.out.println("entropy   ");
    System.out.println();
    System.out.println("variances   ");

    writeln("\\end{tikzpicture}");
    writeln();
    writeln();

    xStep = 0.15;
    yScale = 8.0;
    writeln();
    writeln();
    writeln("%------------------------------------------------------------------------------------");
    writeln("%------------------------------------------------------------------------------------");
    writeln();

    numberOfSteps = entropy.length;
    numberOfEffects = data[0].length;
    // The joined-points pictures start here. 1000 / (3 + n) is rounded to thousandths, e.g. 1000 /
    // 6 = 166.67 gives 0.167 for n = 3.
    entzerr = Math.round(1000.0 / (3 + numberOfEffects));
    entzerr /= 1000.0;

    writeln("\\begin{tikzpicture}[xscale=1, yscale=1]");
    writeln("\\draw[->] (-0.2,0) --(" + numberOfSteps * xStep + ",0);");
    writeln("\\draw[->] (0," + -0.1 * yScale + ") -- (0," + 0.5 * yScale + ");");
    for (int mark = 0; mark < 5; mark += 2) {
      if (mark != 0) {
        writeln("\\draw (" + 0.01 * yScale + "," + 0.1 * mark * yScale + ") -- (" + -0.01 * yScale + ","
            + 0.1 * mark * yScale + ")node[left] {$0." + mark + "$};");
      }
    }
    // The entropy series keeps its 1pt bars and 1.5pt dots at slot 1.
    position = 1;
    entropyplus = position * entzerr;
    for (int j = 0; j < numberOfSteps; j++) {
      double dataPoint = 1 - Math.round(1000 * entropy[j]) / 1000.0;
      double variancePoint = Math.round(1000 * Math.sqrt(entropyVariance[j])) / 1000.0;
      writeln("\\draw[color=" + black30 + ",line width=1pt](" + String.valueOf((j + entropyplus) * xStep) + ","
          + (dataPoint - variancePoint) * yScale + ")--(" + String.valueOf((j + entropyplus) * xStep) + ","
          + dataPoint * yScale + ") --(" + String.valueOf((j + entropyplus) * xStep) + ","
          + (dataPoint + variancePoint) * yScale + ");");
      writeln("\\filldraw[color=" + black75 + ",fill=" + black75 + "] (" + (j + entropyplus) * xStep + ","
          + dataPoint * yScale + ") circle (1.5pt);");
    }
    // effects are drawn as connected points
    for (int i = 0; i < numberOfEffects; i++) {
      // position is not incremented in this loop, so every effect shares the entropy slot. All
      // series line up at the same x as the entropy dot and are told apart only by colour, and
      // effects get no deviation bar here.
      double effectplus = position * entzerr;
      for (int j = 0; j < numberOfSteps; j++) {
        double dataPoint = 1 - Math.round(1000 * entropy[j]) / 1000.0 - Math.round(1000 * data[j][i]) / 1000.0;
        double variancePoint = Math.round(1000 * Math.sqrt(variance[j][i])) / 1000.0;
        writeln("\\filldraw[color=" + colour[i] + ",fill=" + colour[i] + "] (" + (j + effectplus) * xStep + ","
            + dataPoint * yScale + ") circle (0.5pt);");
        // From the second step on, a segment joins the previous step's value to the current one.
        // The previous value is recomputed with the same rounding, so the segment ends exactly on
        // both dots. Step 0 has no predecessor and gets only its dot.
        if (j != 0) {
          double lastDataPoint = 1 - Math.round(1000 * entropy[j - 1]) / 1000.0
              - Math.round(1000 * data[j - 1][i]) / 1000.0;
          writeln("\\draw[color=" + colour[i] + ",line width=0.5pt](" + (j - 1 + effectplus) * xStep + ","
              + lastDataPoint * yScale + ") --(" + (j + effectplus) * xStep + "," + dataPoint * yScale + ");");
        }
      }
    }
    writeln();

    System.out.println();
    System.out.println("entropy   ");
    System.out.println();
    System.out.println("variances   ");

    writeln("\\end{tikzpicture}");
    writeln();
    writeln();

    xStep = 0.15;
    yScale = 8.0;
    writeln();
    writeln();
    writeln("%------------------------------------------------------------------------------------");
    writeln("%------------------------------------------------------------------------------------");
    writeln();

    numberOfSteps = entropy.length;
    numberOfEffects = data[0].length;
    // Effects-only version of the joined-points picture. Without an entropy series the spacing is
    // 1000 / (1 + n), and all effects share slot 1, so with n = 3 every point sits 0.25 of a step
    // to the right of j.
    entzerr = Math.round(1000.0 / (1 + numberOfEffects));
    entzerr /= 1000.0;

    // Like its neighbours, this picture draws the two axis arrows and the two ticks from the
    // current xStep and yScale before any series.
    writeln("\\begin{tikzpicture}[xscale=1, yscale=1]");
    writeln("\\draw[->] (-0.2,0) --(" + numberOfSteps * xStep + ",0);");
    writeln("\\draw[->] (0," + -0.1 * yScale + ") -- (0," + 0.5 * yScale + ");");
    for (int mark = 0; mark < 5; mark += 2) {
      if (mark != 0) {
        writeln("\\draw (" + 0.01 * yScale + "," + 0.1 * mark * yScale + ") -- (" + -0.01 * yScale + ","
            + 0.1 * mark * yScale + ")node[left] {$0." + mark + "$};");
      }
    }
    position = 1;
    for (int i = 0; i < numberOfEffects; i++) {
      double effectplus = position * entzerr;
      for (int j = 0; j < numberOfSteps; j++) {
        double dataPoint = 1 - Math.round(1000 * entropy[j]) / 1000.0 - Math.round(1000 * data[j][i]) / 1000.0;
        double variancePoint = Math.round(1000 * Math.sqrt(variance[j][i])) / 1000.0;
        writeln("\\filldraw[color=" + colour[i] + ",fill=" + colour[i] + "] (" + (j + effectplus) * xStep + ","
            + dataPoint * yScale + ") circle (0.5pt);");
        if (j != 0) {
          double lastDataPoint = 1 - Math.round(1000 * entropy[j - 1]) / 1000.0
              - Math.round(1000 * data[j - 1][i]) / 1000.0;
          writeln("\\draw[color=" + colour[i] + ",line width=0.5pt](" + (j - 1 + effectplus) * xStep + ","
              + lastDataPoint * yScale + ") --(" + (j + effectplus) * xStep + "," + dataPoint * yScale + ");");
        }
      }
    }
    writeln();

    System.out.println();
    System.out.println("entropy   ");
    System.out.println();
    System.out.println("variances   ");

    writeln("\\end{tikzpicture}");
    writeln();
    writeln();

    // Step width 0.1 with height factor 8: entropy bars plus joined effect lines, spaced by 1000 /
    // (3 + n).
    xStep = 0.1;
    yScale = 8.0;
    writeln();
    writeln();
    writeln("%------------------------------------------------------------------------------------");
    writeln("%------------------------------------------------------------------------------------");
    writeln();

    numberOfSteps = entropy.length;
    numberOfEffects = data[0].length;
    entzerr = Math.round(1000.0 / (3 + numberOfEffects));
    entzerr /= 1000.0;

    writeln("\\begin{tikzpicture}[xscale=1, yscale=1]");
    writeln("\\draw[->] (-0.2,0) --(" + numberOfSteps * xStep + ",0);");
    writeln("\\draw[->] (0," + -0.1 * yScale + ") -- (0," + 0.5 * yScale + ");");
    for (int mark = 0; mark < 5; mark += 2) {
      if (mark != 0) {
        writeln("\\draw (" + 0.01 * yScale + "," + 0.1 * mark * yScale + ") -- (" + -0.01 * yScale + ","
            + 0.1 * mark * yScale + ")node[left] {$0." + mark + "$};");
      }
    }
    position = 1;
    entropyplus = position * entzerr;
    for (int j = 0; j < numberOfSteps; j++) {
      double dataPoint = 1 - Math.round(1000 * entropy[j]) / 1000.0;
      double variancePoint = Math.round(1000 * Math.sqrt(entropyVariance[j])) / 1000.0;
      writeln("\\draw[color=" + black30 + ",line width=1pt](" + String.valueOf((j + entropyplus) * xStep) + ","
          + (dataPoint - variancePoint) * yScale + ")--(" + String.valueOf((j + entropyplus) * xStep) + ","
          + dataPoint * yScale + ") --(" + String.valueOf((j + entropyplus) * xStep) + ","
          + (dataPoint + variancePoint) * yScale + ");");
      writeln("\\filldraw[color=" + black75 + ",fill=" + black75 + "] (" + (j + entropyplus) * xStep + ","
          + dataPoint * yScale + ") circle (1.5pt);");
    }
    for (int i = 0; i < numberOfEffects; i++) {
      double effectplus = position * entzerr;
      for (int j = 0; j < numberOfSteps; j++) {
        double dataPoint = 1 - Math.round(1000 * entropy[j]) / 1000.0 - Math.round(1000 * data[j][i]) / 1000.0;
        double variancePoint = Math.round(1000 * Math.sqrt(variance[j][i])) / 1000.0;
        writeln("\\filldraw[color=" + colour[i] + ",fill=" + colour[i] + "] (" + (j + effectplus) * xStep + ","
            + dataPoint * yScale + ") circle (0.5pt);");
        if (j != 0) {
          double lastDataPoint = 1 - Math.round(1000 * entropy[j - 1]) / 1000.0
              - Math.round(1000 * data[j - 1][i]) / 1000.0;
          writeln("\\draw[color=" + colour[i] + ",line width=0.5pt](" + (j - 1 + effectplus) * xStep + ","
              + lastDataPoint * yScale + ") --(" + (j + effectplus) * xStep + "," + dataPoint * yScale + ");");
        }
      }
    }
    writeln();

    System.out.println();
    System.out.println("entropy   ");
    System.out.println();
    System.out.println("variances   ");

    writeln("\\end{tikzpicture}");
    writeln();
    writeln();

    // Step width 0.1 with height factor 8, effects-only joined lines spaced by 1000 / (1 + n).
    xStep = 0.1;
    yScale = 8.0;
    writeln();
    writeln();
    writeln("%------------------------------------------------------------------------------------");
    writeln("%------------------------------------------------------------------------------------");
    writeln();

    numberOfSteps = entropy.length;
    numberOfEffects = data[0].length;
    entzerr = Math.round(1000.0 / (1 + numberOfEffects));
    entzerr /= 1000.0;

    writeln("\\begin{tikzpicture}[xscale=1, yscale=1]");
    writeln("\\draw[->] (-0.2,0) --(" + numberOfSteps * xStep + ",0);");
    writeln("\\draw[->] (0," + -0.1 * yScale + ") -- (0," + 0.5 * yScale + ");");
    for (int mark = 0; mark < 5; mark += 2) {
      if (mark != 0) {
        writeln("\\draw (" + 0.01 * yScale + "," + 0.1 * mark * yScale + ") -- (" + -0.01 * yScale + ","
            + 0.1 * mark * yScale + ")node[left] {$0." + mark + "$};");
      }
    }
    position = 1;
    for (int i = 0; i < numberOfEffects; i++) {
      double effectplus = position * entzerr;
      for (int j = 0; j < numberOfSteps; j++) {
        double dataPoint = 1 - Math.round(1000 * entropy[j]) / 1000.0 - Math.round(1000 * data[j][i]) / 1000.0;
        double variancePoint = Math.round(1000 * Math.sqrt(variance[j][i])) / 1000.0;
        writeln("\\filldraw[color=" + colour[i] + ",fill=" + colour[i] + "] (" + (j + effectplus) * xStep + ","
            + dataPoint * yScale + ") circle (0.5pt);");
        if (j != 0) {
          double lastDataPoint = 1 - Math.round(1000 * entropy[j - 1]) / 1000.0
              - Math.round(1000 * data[j - 1][i]) / 1000.0;
          writeln("\\draw[color=" + colour[i] + ",line width=0.5pt](" + (j - 1 + effectplus) * xStep + ","
              + lastDataPoint * yScale + ") --(" + (j + effectplus) * xStep + "," + dataPoint * yScale + ");");
        }
      }
    }
    writeln();

    System.out.println();
    System.out.println("entropy   ");
    System.out.println();
    System.out.println("variances   ");

    writeln("\\end{tikzpicture}");
    writeln();
    writeln();

    // Step width 0.25 with height factor 8: entropy bars plus joined effect lines.
    xStep = 0.25;
    yScale = 8.0;
    writeln();
    writeln();
    writeln("%------------------------------------------------------------------------------------");
    writeln("%------------------------------------------------------------------------------------");
    writeln();

    numberOfSteps = entropy.length;
    numberOfEffects = data[0].length;
    entzerr = Math.round(1000.0 / (3 + numberOfEffects));
    entzerr /= 1000.0;

    writeln("\\begin{tikzpicture}[xscale=1, yscale=1]");
    writeln("\\draw[->] (-0.2,0) --(" + numberOfSteps * xStep + ",0);");
    writeln("\\draw[->] (0," + -0.1 * yScale + ") -- (0," + 0.5 * yScale + ");");
    for (int mark = 0; mark < 5; mark += 2) {
      if (mark != 0) {
        writeln("\\draw (" + 0.01 * yScale + "," + 0.1 * mark * yScale + ") -- (" + -0.01 * yScale + ","
            + 0.1 * mark * yScale + ")node[left] {$0." + mark + "$};");
      }
    }
    position = 1;
    entropyplus = position * entzerr;
    for (int j = 0; j < numberOfSteps; j++) {
      double dataPoint = 1 - Math.round(1000 * entropy[j]) / 1000.0;
      double variancePoint = Math.round(1000 * Math.sqrt(entropyVariance[j])) / 1000.0;
      writeln("\\draw[color=" + black30 + ",line width=1pt](" + String.valueOf((j + entropyplus) * xStep) + ","
          + (dataPoint - variancePoint) * yScale + ")--(" + String.valueOf((j + entropyplus) * xStep) + ","
          + dataPoint * yScale + ") --(" + String.valueOf((j + entropyplus) * xStep) + ","
          + (dataPoint + variancePoint) * yScale + ");");
      writeln("\\filldraw[color=" + black75 + ",fill=" + black75 + "] (" + (j + entropyplus) * xStep + ","
          + dataPoint * yScale + ") circle (1.5pt);");
    }
    for (int i = 0; i < numberOfEffects; i++) {
      double effectplus = position * entzerr;
      for (int j = 0; j < numberOfSteps; j++) {
        double dataPoint = 1 - Math.round(1000 * entropy[j]) / 1000.0 - Math.round(1000 * data[j][i]) / 1000.0;
        double variancePoint = Math.round(1000 * Math.sqrt(variance[j][i])) / 1000.0;
        writeln("\\filldraw[color=" + colour[i] + ",fill=" + colour[i] + "] (" + (j + effectplus) * xStep + ","
            + dataPoint * yScale + ") circle (0.5pt);");
        if (j != 0) {
          double lastDataPoint = 1 - Math.round(1000 * entropy[j - 1]) / 1000.0
              - Math.round(1000 * data[j - 1][i]) / 1000.0;
          writeln("\\draw[color=" + colour[i] + ",line width=0.5pt](" + (j - 1 + effectplus) * xStep + ","
              + lastDataPoint * yScale + ") --(" + (j + effectplus) * xStep + "," + dataPoint * yScale + ");");
        }
      }
    }
    writeln();

    System.out.println();
    System.out.println("entropy   ");
    System.out.println();
    System.out.println("variances   ");

    writeln("\\end{tikzpicture}");
    writeln();
    writeln();

    // Step width 0.25 with height factor 8, effects-only joined lines, with all effects at slot 1.
    xStep = 0.25;
    yScale = 8.0;
    writeln();
    writeln();
    writeln("%------------------------------------------------------------------------------------");
    writeln("%------------------------------------------------------------------------------------");
    writeln();

    numberOfSteps = entropy.length;
    numberOfEffects = data[0].length;
    entzerr = Math.round(1000.0 / (1 + numberOfEffects));
    entzerr /= 1000.0;

    writeln("\\begin{tikzpicture}[xscale=1, yscale=1]");
    writeln("\\draw[->] (-0.2,0) --(" + numberOfSteps * xStep + ",0);");
    writeln("\\draw[->] (0," + -0.1 * yScale + ") -- (0," + 0.5 * yScale + ");");
    for (int mark = 0; mark < 5; mark += 2) {
      if (mark != 0) {
        writeln("\\draw (" + 0.01 * yScale + "," + 0.1 * mark * yScale + ") -- (" + -0.01 * yScale + ","
            + 0.1 * mark * yScale + ")node[left] {$0." + mark + "$};");
      }
    }
    position = 1;
    for (int i = 0; i < numberOfEffects; i++) {
      double effectplus = position * entzerr;
      for (int j = 0; j < numberOfSteps; j++) {
        double dataPoint = 1 - Math.round(1000 * entropy[j]) / 1000.0 - Math.round(1000 * data[j][i]) / 1000.0;
        double variancePoint = Math.round(1000 * Math.sqrt(variance[j][i])) / 1000.0;
        writeln("\\filldraw[color=" + colour[i] + ",fill=" + colour[i] + "] (" + (j + effectplus) * xStep + ","
            + dataPoint * yScale + ") circle (0.5pt);");
        if (j != 0) {
          double lastDataPoint = 1 - Math.round(1000 * entropy[j - 1]) / 1000.0
              - Math.round(1000 * data[j - 1][i]) / 1000.0;
          writeln("\\draw[color=" + colour[i] + ",line width=0.5pt](" + (j - 1 + effectplus) * xStep + ","
              + lastDataPoint * yScale + ") --(" + (j + effectplus) * xStep + "," + dataPoint * yScale + ");");
        }
      }
    }
    writeln();

    System.out.println();
    System.out.println("entropy   ");
    System.out.println();
    System.out.println("variances   ");

    writeln("\\end{tikzpicture}");
    writeln();
    writeln();

    // Same step width, height factor and spacing as the earlier error-bar picture that continued
    // position from its predecessor.
    xStep = 0.25;
    yScale = 8.0;
    writeln();
    writeln();
    writeln("%------------------------------------------------------------------------------------");
    writeln("%------------------------------------------------------------------------------------");
    writeln();

    numberOfSteps = entropy.length;
    numberOfEffects = data[0].length;
    entzerr = Math.round(1000.0 / (1 + numberOfEffects));
    entzerr /= 1000.0;

    writeln("\\begin{tikzpicture}[xscale=1, yscale=1]");
    writeln("\\draw[->] (-0.2,0) --(" + numberOfSteps * xStep + ",0);");
    writeln("\\draw[->] (0," + -0.1 * yScale + ") -- (0," + 0.5 * yScale + ");");
    for (int mark = 0; mark < 5; mark += 2) {
      if (mark != 0) {
        writeln("\\draw (" + 0.01 * yScale + "," + 0.1 * mark * yScale + ") -- (" + -0.01 * yScale + ","
            + 0.1 * mark * yScale + ")node[left] {$0." + mark + "$};");
      }
    }
    // the position continues from the previous picture
    for (int i = 0; i < numberOfEffects; i++) {
      // position is 1 from the reset in the preceding block, so the increments again put effect i
      // at slot i + 2, producing the same coordinates as that earlier picture.
      position++;
      double effectplus = position * entzerr;
      for (int j = 0; j < numberOfSteps; j++) {
        double dataPoint = 1 - Math.round(1000 * entropy[j]) / 1000.0 - Math.round(1000 * data[j][i]) / 1000.0;
        double variancePoint = Math.round(1000 * Math.sqrt(variance[j][i])) / 1000.0;
        writeln("\\draw[color=" + colour[i] + ",line width=0.5pt](" + (j + effectplus) * xStep + ","
            + (dataPoint - variancePoint) * yScale + ")--(" + (j + effectplus) * xStep + "," + dataPoint * yScale
            + ") --(" + (j + effectplus) * xStep + "," + (dataPoint + variancePoint) * yScale + ");");
        writeln("\\filldraw[color=" + colour[i] + ",fill=" + colour[i] + "] (" + (j + effectplus) * xStep + ","
            + dataPoint * yScale + ") circle (0.5pt);");
      }
    }

    System.out.println();
    System.out.println("entropy   ");
    System.out.println();
    System.out.println("variances   ");

    writeln("\\end{tikzpicture}");
    writeln();
    writeln();

    // Step width 0.15 with height factor 8: entropy bars plus joined effect lines.
    xStep = 0.15;
    yScale = 8.0;
    writeln();
    writeln();
    writeln("%------------------------------------------------------------------------------------");
    writeln("%------------------------------------------------------------------------------------");
    writeln();

    numberOfSteps = entropy.length;
    numberOfEffects = data[0].length;
    entzerr = Math.round(1000.0 / (3 + numberOfEffects));
    entzerr /= 1000.0;

    writeln("\\begin{tikzpicture}[xscale=1, yscale=1]");
    writeln("\\draw[->] (-0.2,0) --(" + numberOfSteps * xStep + ",0);");
    writeln("\\draw[->] (0," + -0.1 * yScale + ") -- (0," + 0.5 * yScale + ");");
    for (int mark = 0; mark < 5; mark += 2) {
      if (mark != 0) {
        writeln("\\draw (" + 0.01 * yScale + "," + 0.1 * mark * yScale + ") -- (" + -0.01 * yScale + ","
            + 0.1 * mark * yScale + ")node[left] {$0." + mark + "$};");
      }
    }
    position = 1;
    entropyplus = position * entzerr;
    for (int j = 0; j < numberOfSteps; j++) {
      double dataPoint = 1 - Math.round(1000 * entropy[j]) / 1000.0;
      double variancePoint = Math.round(1000 * Math.sqrt(entropyVariance[j])) / 1000.0;
      writeln("\\draw[color=" + black30 + ",line width=1pt](" + String.valueOf((j + entropyplus) * xStep) + ","
          + (dataPoint - variancePoint) * yScale + ")--(" + String.valueOf((j + entropyplus) * xStep) + ","
          + dataPoint * yScale + ") --(" + String.valueOf((j + entropyplus) * xStep) + ","
          + (dataPoint + variancePoint) * yScale + ");");
      writeln("\\filldraw[color=" + black75 + ",fill=" + black75 + "] (" + (j + entropyplus) * xStep + ","
          + dataPoint * yScale + ") circle (1.5pt);");
    }
    for (int i = 0; i < numberOfEffects; i++) {
      double effectplus = position * entzerr;
      for (int j = 0; j < numberOfSteps; j++) {
        double dataPoint = 1 - Math.round(1000 * entropy[j]) / 1000.0 - Math.round(1000 * data[j][i]) / 1000.0;
        double variancePoint = Math.round(1000 * Math.sqrt(variance[j][i])) / 1000.0;
        writeln("\\filldraw[color=" + colour[i] + ",fill=" + colour[i] + "] (" + (j + effectplus) * xStep + ","
            + dataPoint * yScale + ") circle (0.5pt);");
        if (j != 0) {
          double lastDataPoint = 1 - Math.round(1000 * entropy[j - 1]) / 1000.0
              - Math.round(1000 * data[j - 1][i]) / 1000.0;
          writeln("\\draw[color=" + colour[i] + ",line width=0.5pt](" + (j - 1 + effectplus) * xStep + ","
              + lastDataPoint * yScale + ") --(" + (j + effectplus) * xStep + "," + dataPoint * yScale + ");");
        }
      }
    }
    writeln();

    System.out.println();
    System.out.println("entropy   ");
    System.out.println();
    System.out.println("variances   ");

    writeln("\\end{tikzpicture}");
    writeln();
    writeln();

    // The height factor rises to 10 for the remaining pictures, which alternate between
    // entropy-plus-joined-effects and effects-only layouts at step widths 0.15, 0.1 and 0.25.
    xStep = 0.15;
    yScale = 10.0;
    writeln();
    writeln();
    writeln("%------------------------------------------------------------------------------------");
    writeln("%------------------------------------------------------------------------------------");
    writeln();

    numberOfSteps = entropy.length;
    numberOfEffects = data[0].length;
    entzerr = Math.round(1000.0 / (1 + numberOfEffects));
    entzerr /= 1000.0;

    writeln("\\begin{tikzpicture}[xscale=1, yscale=1]");
    writeln("\\draw[->] (-0.2,0) --(" + numberOfSteps * xStep + ",0);");
    writeln("\\draw[->] (0," + -0.1 * yScale + ") -- (0," + 0.5 * yScale + ");");
    for (int mark = 0; mark < 5; mark += 2) {
      if (mark != 0) {
        writeln("\\draw (" + 0.01 * yScale + "," + 0.1 * mark * yScale + ") -- (" + -0.01 * yScale + ","
            + 0.1 * mark * yScale + ")node[left] {$0." + mark + "$};");
      }
    }
    position = 1;
    for (int i = 0; i < numberOfEffects; i++) {
      double effectplus = position * entzerr;
      for (int j = 0; j < numberOfSteps; j++) {
        double dataPoint = 1 - Math.round(1000 * entropy[j]) / 1000.0 - Math.round(1000 * data[j][i]) / 1000.0;
        double variancePoint = Math.round(1000 * Math.sqrt(variance[j][i])) / 1000.0;
        writeln("\\filldraw[color=" + colour[i] + ",fill=" + colour[i] + "] (" + (j + effectplus) * xStep + ","
            + dataPoint * yScale + ") circle (0.5pt);");
        if (j != 0) {
          double lastDataPoint = 1 - Math.round(1000 * entropy[j - 1]) / 1000.0
              - Math.round(1000 * data[j - 1][i]) / 1000.0;
          writeln("\\draw[color=" + colour[i] + ",line width=0.5pt](" + (j - 1 + effectplus) * xStep + ","
              + lastDataPoint * yScale + ") --(" + (j + effectplus) * xStep + "," + dataPoint * yScale + ");");
        }
      }
    }
    writeln();

    System.out.println();
    System.out.println("entropy   ");
    System.out.println();
    System.out.println("variances   ");

    writeln("\\end{tikzpicture}");
    writeln();
    writeln();

    // Step width 0.1 with height factor 10, entropy bars plus joined effect lines.
    xStep = 0.1;
    yScale = 10.0;
    writeln();
    writeln();
    writeln("%------------------------------------------------------------------------------------");
    writeln("%------------------------------------------------------------------------------------");
    writeln();

    numberOfSteps = entropy.length;
    numberOfEffects = data[0].length;
    entzerr = Math.round(1000.0 / (3 + numberOfEffects));
    entzerr /= 1000.0;

    writeln("\\begin{tikzpicture}[xscale=1, yscale=1]");
    writeln("\\draw[->] (-0.2,0) --(" + numberOfSteps * xStep + ",0);");
    writeln("\\draw[->] (0," + -0.1 * yScale + ") -- (0," + 0.5 * yScale + ");");
    for (int mark = 0; mark < 5; mark += 2) {
      if (mark != 0) {
        writeln("\\draw (" + 0.01 * yScale + "," + 0.1 * mark * yScale + ") -- (" + -0.01 * yScale + ","
            + 0.1 * mark * yScale + ")node[left] {$0." + mark + "$};");
      }
    }
    position = 1;
    entropyplus = position * entzerr;
    for (int j = 0; j < numberOfSteps; j++) {
      double dataPoint = 1 - Math.round(1000 * entropy[j]) / 1000.0;
      double variancePoint = Math.round(1000 * Math.sqrt(entropyVariance[j])) / 1000.0;
      writeln("\\draw[color=" + black30 + ",line width=1pt](" + String.valueOf((j + entropyplus) * xStep) + ","
          + (dataPoint - variancePoint) * yScale + ")--(" + String.valueOf((j + entropyplus) * xStep) + ","
          + dataPoint * yScale + ") --(" + String.valueOf((j + entropyplus) * xStep) + ","
          + (dataPoint + variancePoint) * yScale + ");");
      writeln("\\filldraw[color=" + black75 + ",fill=" + black75 + "] (" + (j + entropyplus) * xStep + ","
          + dataPoint * yScale + ") circle (1.5pt);");
    }
    for (int i = 0; i < numberOfEffects; i++) {
      double effectplus = position * entzerr;
      for (int j = 0; j < numberOfSteps; j++) {
        double dataPoint = 1 - Math.round(1000 * entropy[j]) / 1000.0 - Math.round(1000 * data[j][i]) / 1000.0;
        double variancePoint = Math.round(1000 * Math.sqrt(variance[j][i])) / 1000.0;
        writeln("\\filldraw[color=" + colour[i] + ",fill=" + colour[i] + "] (" + (j + effectplus) * xStep + ","
            + dataPoint * yScale + ") circle (0.5pt);");
        if (j != 0) {
          double lastDataPoint = 1 - Math.round(1000 * entropy[j - 1]) / 1000.0
              - Math.round(1000 * data[j - 1][i]) / 1000.0;
          writeln("\\draw[color=" + colour[i] + ",line width=0.5pt](" + (j - 1 + effectplus) * xStep + ","
              + lastDataPoint * yScale + ") --(" + (j + effectplus) * xStep + "," + dataPoint * yScale + ");");
        }
      }
    }
    writeln();

    System.out.println();
    System.out.println("entropy   ");
    System.out.println();
    System.out.println("variances   ");

    writeln("\\end{tikzpicture}");
    writeln();
    writeln();

    // Step width 0.1 with height factor 10, effects-only joined lines.
    xStep = 0.1;
    yScale = 10.0;
    writeln();
    writeln();
    writeln("%------------------------------------------------------------------------------------");
    writeln("%------------------------------------------------------------------------------------");
    writeln();

    numberOfSteps = entropy.length;
    numberOfEffects = data[0].length;
    entzerr = Math.round(1000.0 / (1 + numberOfEffects));
    entzerr /= 1000.0;

    writeln("\\begin{tikzpicture}[xscale=1, yscale=1]");
    writeln("\\draw[->] (-0.2,0) --(" + numberOfSteps * xStep + ",0);");
    writeln("\\draw[->] (0," + -0.1 * yScale + ") -- (0," + 0.5 * yScale + ");");
    for (int mark = 0; mark < 5; mark += 2) {
      if (mark != 0) {
        writeln("\\draw (" + 0.01 * yScale + "," + 0.1 * mark * yScale + ") -- (" + -0.01 * yScale + ","
            + 0.1 * mark * yScale + ")node[left] {$0." + mark + "$};");
      }
    }
    position = 1;
    for (int i = 0; i < numberOfEffects; i++) {
      double effectplus = position * entzerr;
      for (int j = 0; j < numberOfSteps; j++) {
        double dataPoint = 1 - Math.round(1000 * entropy[j]) / 1000.0 - Math.round(1000 * data[j][i]) / 1000.0;
        double variancePoint = Math.round(1000 * Math.sqrt(variance[j][i])) / 1000.0;
        writeln("\\filldraw[color=" + colour[i] + ",fill=" + colour[i] + "] (" + (j + effectplus) * xStep + ","
            + dataPoint * yScale + ") circle (0.5pt);");
        if (j != 0) {
          double lastDataPoint = 1 - Math.round(1000 * entropy[j - 1]) / 1000.0
              - Math.round(1000 * data[j - 1][i]) / 1000.0;
          writeln("\\draw[color=" + colour[i] + ",line width=0.5pt](" + (j - 1 + effectplus) * xStep + ","
              + lastDataPoint * yScale + ") --(" + (j + effectplus) * xStep + "," + dataPoint * yScale + ");");
        }
      }
    }
    writeln();

    System.out.println();
    System.out.println("entropy   ");
    System.out.println();
    System.out.println("variances   ");

    writeln("\\end{tikzpicture}");
    writeln();
    writeln();

    // Step width 0.25 with height factor 10, entropy bars plus joined effect lines.
    xStep = 0.25;
    yScale = 10.0;
    writeln();
    writeln();
    writeln("%------------------------------------------------------------------------------------");
    writeln("%------------------------------------------------------------------------------------");
    writeln();

    numberOfSteps = entropy.length;
    numberOfEffects = data[0].length;
    entzerr = Math.round(1000.0 / (3 + numberOfEffects));
    entzerr /= 1000.0;

    writeln("\\begin{tikzpicture}[xscale=1, yscale=1]");
    writeln("\\draw[->] (-0.2,0) --(" + numberOfSteps * xStep + ",0);");
    writeln("\\draw[->] (0," + -0.1 * yScale + ") -- (0," + 0.5 * yScale + ");");
    for (int mark = 0; mark < 5; mark += 2) {
      if (mark != 0) {
        writeln("\\draw (" + 0.01 * yScale + "," + 0.1 * mark * yScale + ") -- (" + -0.01 * yScale + ","
            + 0.1 * mark * yScale + ")node[left] {$0." + mark + "$};");
      }
    }
    position = 1;
    entropyplus = position * entzerr;
    for (int j = 0; j < numberOfSteps; j++) {
      double dataPoint = 1 - Math.round(1000 * entropy[j]) / 1000.0;
      double variancePoint = Math.round(1000 * Math.sqrt(entropyVariance[j])) / 1000.0;
      writeln("\\draw[color=" + black30 + ",line width=1pt](" + String.valueOf((j + entropyplus) * xStep) + ","
          + (dataPoint - variancePoint) * yScale + ")--(" + String.valueOf((j + entropyplus) * xStep) + ","
          + dataPoint * yScale + ") --(" + String.valueOf((j + entropyplus) * xStep) + ","
          + (dataPoint + variancePoint) * yScale + ");");
      writeln("\\filldraw[color=" + black75 + ",fill=" + black75 + "] (" + (j + entropyplus) * xStep + ","
          + dataPoint * yScale + ") circle (1.5pt);");
    }
    for (int i = 0; i < numberOfEffects; i++) {
      double effectplus = position * entzerr;
      for (int j = 0; j < numberOfSteps; j++) {
        double dataPoint = 1 - Math.round(1000 * entropy[j]) / 1000.0 - Math.round(1000 * data[j][i]) / 1000.0;
        double variancePoint = Math.round(1000 * Math.sqrt(variance[j][i])) / 1000.0;
        writeln("\\filldraw[color=" + colour[i] + ",fill=" + colour[i] + "] (" + (j + effectplus) * xStep + ","
            + dataPoint * yScale + ") circle (0.5pt);");
        if (j != 0) {
          double lastDataPoint = 1 - Math.round(1000 * entropy[j - 1]) / 1000.0
              - Math.round(1000 * data[j - 1][i]) / 1000.0;
          writeln("\\draw[color=" + colour[i] + ",line width=0.5pt](" + (j - 1 + effectplus) * xStep + ","
              + lastDataPoint * yScale + ") --(" + (j + effectplus) * xStep + "," + dataPoint * yScale + ");");
        }
      }
    }
    writeln();

    System.out.println();
    System.out.println("entropy   ");
    System.out.println();
    System.out.println("variances   ");

    writeln("\\end{tikzpicture}");
    writeln();
    writeln();

    // Last picture: step width 0.25 with height factor 10, effects-only joined lines, after which
    // the method returns.
    xStep = 0.25;
    yScale = 10.0;
    writeln();
    writeln();
    writeln("%------------------------------------------------------------------------------------");
    writeln("%------------------------------------------------------------------------------------");
    writeln();

    numberOfSteps = entropy.length;
    numberOfEffects = data[0].length;
    entzerr = Math.round(1000.0 / (1 + numberOfEffects));
    entzerr /= 1000.0;

    writeln("\\begin{tikzpicture}[xscale=1, yscale=1]");
    writeln("\\draw[->] (-0.2,0) --(" + numberOfSteps * xStep + ",0);");
    writeln("\\draw[->] (0," + -0.1 * yScale + ") -- (0," + 0.5 * yScale + ");");
    for (int mark = 0; mark < 5; mark += 2) {
      if (mark != 0) {
        writeln("\\draw (" + 0.01 * yScale + "," + 0.1 * mark * yScale + ") -- (" + -0.01 * yScale + ","
            + 0.1 * mark * yScale + ")node[left] {$0." + mark + "$};");
      }
    }
    position = 1;
    for (int i = 0; i < numberOfEffects; i++) {
      double effectplus = position * entzerr;
      for (int j = 0; j < numberOfSteps; j++) {
        double dataPoint = 1 - Math.round(1000 * entropy[j]) / 1000.0 - Math.round(1000 * data[j][i]) / 1000.0;
        double variancePoint = Math.round(1000 * Math.sqrt(variance[j][i])) / 1000.0;
        writeln("\\filldraw[color=" + colour[i] + ",fill=" + colour[i] + "] (" + (j + effectplus) * xStep + ","
            + dataPoint * yScale + ") circle (0.5pt);");
        if (j != 0) {
          double lastDataPoint = 1 - Math.round(1000 * entropy[j - 1]) / 1000.0
              - Math.round(1000 * data[j - 1][i]) / 1000.0;
          writeln("\\draw[color=" + colour[i] + ",line width=0.5pt](" + (j - 1 + effectplus) * xStep + ","
              + lastDataPoint * yScale + ") --(" + (j + effectplus) * xStep + "," + dataPoint * yScale + ");");
        }
      }
    }
    writeln();

    System.out.println();
    System.out.println("entropy   ");
    System.out.println();
    System.out.println("variances   ");

    writeln("\\end{tikzpicture}");
    writeln();
    writeln();
  }

  /**
   * Draws two bar views of the final time slice of a three-level array indexed
   * [actor][time][effect]. The first view gives each actor its own picture, with one horizontal
   * bar per effect stacked upward. The second view is a shared run of vertical bars grouped by
   * actor. The last time index comes from actor 0, so every actor needs at least that many slices.
   * At most six effects fit the palette, and bar lengths are used unrounded.
   */
  public void writeContributionsForActors(double[][][] data) {
    /** color of the diagrams */
    String[] colour = new String[] {"yellow!60", "blue!50", "red!50",
        "green!50", "orange!50", "black!50"};
    // lastX is only used by the second view; in the first view every bar starts at x = 0.
    double lastX = 0;
    // This value is both the bar line width in centimetres and the distance between neighbouring
    // bars, so bars sit edge to edge. Doubled, it gives the 0.4 cm gap written between actor
    // pictures.
    double toobarHigtVal = 0.2;
    // t selects the last time slice; if data[0] holds five slices, t = 4.
    int t = data[0].length - 1;
    for (int i = 0; i < data.length; i++) {
      writeln("\\begin{tikzpicture}");
      double lastY = 0;
      // Only the last slice of each actor is read; earlier slices are ignored by both views.
      double[] ds = data[i][t];
      for (int j = 0; j < ds.length; j++) {
        // Each effect gets a horizontal bar from 0 to its value, at height lastY; a negative value
        // extends to the left of 0.
        writeln("\\draw[" + colour[j] + ", line width = " + toobarHigtVal + "cm](" + 0 + "," + lastY + ")--(" + ds[j] + "," + lastY + ");");
        lastY += toobarHigtVal;
      }
      writeln("\\end{tikzpicture}");
      writeln();
      // The vertical space between the separate actor pictures, 0.2 × 2 = 0.4 cm.
      writeln("\\vspace{" + toobarHigtVal * 2 + "cm}");
      writeln();
    }

    writeln("\\begin{tikzpicture}");
    // The second view starts its x coordinate at 0 and uses the same bar width.
    lastX = 0;
    toobarHigtVal = 0.2;
    // count tracks actors since the last break and is incremented before the check. The first
    // picture therefore takes actors 0 to 13, and each later picture takes 15 actors, because the
    // reset to 0 is followed by drawing the current actor in the new picture.
    int count = 0;
    for (int i = 0; i < data.length; i++) {
      count++;
      if (count == 15) {
        writeln("\\end{tikzpicture}");
        writeln();
        // Between pictures a string literal holding two escaped backslashes is written, which
        // LaTeX reads as a line break, so the next picture starts on a new line.
        writeln("\\\\");
        writeln();
        writeln("\\begin{tikzpicture}");
        count = 0;
      }
      // The same final slice as in the first view, now drawn upright.
      double[] ds = data[i][t];
      for (int j = 0; j < ds.length; j++) {
        // Bars run vertically from 0 up to the value. lastX grows by one bar width per effect and
        // is never reset, even across picture breaks, so x keeps increasing through all actors.
        writeln("\\draw[" + colour[j] + ", line width = " + toobarHigtVal + "cm](" + lastX + "," + 0 + ")--(" + lastX + "," + ds[j] + ");");
        lastX += toobarHigtVal;
      }
      writeln();
      // This horizontal space is written after each actor's bars while the picture is still open.
      // The bar x positions themselves leave no extra gap between actors.
      writeln("\\hspace{" + toobarHigtVal * 2 + "cm}");
      writeln();
    }
    writeln("\\end{tikzpicture}");
  }

  /**
   * Draws a pie of the given values, each sector coloured by its index. The array is rounded to
   * four decimals in place, so the caller sees the changed values afterwards. At most six entries
   * fit the palette.
   */
  public void writeContributionCake(double[] data) {
    String[] colour = new String[] {"orange!75", "blue!75", "red!75",
        "cyan!75", "orange!50", "black!50"};
    writeln("%------------------------------------------------------------------------------------");
    writeln("%------------------------------------------------------------------------------------");
    writeln("\\begin{tikzpicture}");
    // Rounding happens before summing, so the total matches the rounded shares. Example: 0.33333
    // becomes round(3333.3) = 3333, giving 0.3333.
    double overAll = 0.0;
    for (int i = 0; i < data.length; i++) {
      data[i] = Math.round(10000 * data[i]) / 10000.0;
      overAll += data[i];
    }
    // Sectors are painted as overlapping fills. Each fill starts at angle 0 and runs
    // counter-clockwise to 360 minus the angle already used, covering whatever later slices may
    // still claim and leaving the earlier colour visible only at the end of the circle. Example:
    // shares 0.25 and 0.75 give a full orange circle, then blue from 0 to 270 degrees, leaving
    // orange on 270 to 360, a quarter.
    double lastAngle = 0.0;
    for (int i = 0; i < data.length; i++) {
      // For the first slice lastAngle is 0, so the arc spans the full circle from 0 to 360.
      writeln("\\fill[" + colour[i] + "](0,0) -- (1cm,0) arc (0:" + (360 - lastAngle) + ":1cm) -- (0,0);");
      // The accumulated angle is rounded to hundredths of a degree at each step. If all values are
      // zero, the total is 0 and the fraction is NaN, Math.round returns 0, and lastAngle stays 0.
      // Every slice then repaints the full circle, leaving the last colour.
      lastAngle = Math.round(100 * (lastAngle + data[i] / overAll * 360)) / 100.0;
    }
    writeln("\\end{tikzpicture}");
    writeln();
    writeln();
  }
}
