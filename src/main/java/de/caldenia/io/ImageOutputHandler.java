package de.caldenia.io;

import de.caldenia.base.Mediator;
import de.caldenia.base.Network;
import de.caldenia.gui.window.LegendPanel;
import de.caldenia.templates.TemplateBackgroundDrawable;
import de.caldenia.util.Lang;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.imageio.ImageIO;

import org.calderio.graphml.M.ae;
import org.calderio.graphml.P.M;
import org.calderio.graphml.P.az;
import org.calderio.graphml.P.bt;
import org.calderio.graphml.P.ce;

/**
 * Writes the network as a raster image, drawn by the renderer of the graph's current view (a
 * temporary view if it has none). Options: the margin around the drawing, and whether the image
 * keeps the drawing's own size (zoom 1) or is scaled to a given width.
 */
public class ImageOutputHandler implements OutputHandler {

  /** The raster formats, with the name ImageIO writes them by. */
  public enum FileFormat {
    PNG("png", "PNG images"), JPG("jpg", "JPEG images");

    private final String extension;
    private final String description;

    FileFormat(final String extension, final String description) {
      this.extension = extension;
      this.description = description;
    }
  }

  private static final String MARGIN = "io.dialog.option.rand";
  private static final String SIZE = "io.dialog.option.size";
  private static final String WIDTH = "io.dialog.option.width";

  private final FileFormat format;
  private final ImageOptions options = new ImageOptions();

  public ImageOutputHandler(final FileFormat format) {
    this.format = format;
  }

  /** Options of the image: margin, size mode (0 = zoom 1, 1 = the given width) and width. */
  private static class ImageOptions extends AbstractIOOptions {
    ImageOptions() {
      dialogID = "io.image.out";
      oh = new ae(Lang.getString("io.dialog.option.image"));
      oh.a(Lang.getString(MARGIN), 10);
      oh.a(Lang.getString(SIZE), new String[] { Lang.getString("io.dialog.option.size.original"),
          Lang.getString("io.dialog.option.size.width") }, 0);
      oh.a(Lang.getString(WIDTH), 800);
    }

    @Override
    public ae getOptionHandler() {
      return oh;
    }

    @Override
    public void doReset() {
    }
  }

  @Override
  public void write(final OutputStream out, final Network network) throws IOException {
    final bt graph = network.getGraph2D();
    final ae oh = options.getOptionHandler();
    final int margin = Math.max(0, oh.c(Lang.getString(MARGIN)));
    final Rectangle box = graph.getBoundingBox();
    final ce current = graph.getCurrentView();
    final ce view = current != null ? current : new ce(graph);
    // The background drawables of the view (scales, circles of a layout) are painted as on screen.
    final List<az> drawables = new ArrayList<>((Collection<az>) view.J());
    for (final az d : drawables) {
      if (d.getBounds() != null) {
        box.add(d.getBounds());
      }
    }
    // The legend shown on the network's view is painted into the image too.
    final Mediator mediator = Mediator.getInstance();
    final LegendPanel legendPanel = mediator.isInGUIMode() && mediator.getWindow() != null
        ? mediator.getWindow().getViewPaneHandler().getCurrentLegend(network) : null;
    final TemplateBackgroundDrawable legend = legendPanel != null && legendPanel.isVisible()
        ? new TemplateBackgroundDrawable("legend", null, legendPanel) : null;
    if (legend != null) {
      box.add(legend.getBounds());
    }
    if (box.width <= 0 || box.height <= 0) {
      box.setBounds(box.x, box.y, Math.max(box.width, 1), Math.max(box.height, 1));
    }
    double zoom = 1.0;
    if (oh.g(Lang.getString(SIZE)) == 1) {
      zoom = Math.max(1, oh.c(Lang.getString(WIDTH)) - 2 * margin) / (double) box.width;
    }
    final int width = (int) Math.ceil(box.width * zoom) + 2 * margin;
    final int height = (int) Math.ceil(box.height * zoom) + 2 * margin;
    final BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
    final Graphics2D g = image.createGraphics();
    try {
      // the background colour of the view
      ((M) view.M()).paint(g, new Rectangle(0, 0, width, height));
      g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
      g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
      g.translate(margin, margin);
      g.scale(zoom, zoom);
      g.translate(-box.x, -box.y);
      for (final az d : drawables) {
        d.paint(g);
      }
      view.K().paint(g, graph);
      if (legend != null) {
        legend.paint(g);
      }
      if (current == null) {
        graph.removeView(view);
      }
    } finally {
      g.dispose();
    }
    if (!ImageIO.write(image, format.extension, out)) {
      throw new IOException("no writer for " + format.extension);
    }
  }

  @Override
  public IOOptions getOutputOptions() {
    return options;
  }

  @Override
  public boolean isOutputOptionsEnabled() {
    return true;
  }

  @Override
  public String getFileFormatDescription() {
    return format.description;
  }

  @Override
  public String getFileFormatID() {
    return "fileType." + format.extension;
  }

  @Override
  public String[] getFileNameExtensions() {
    return new String[] { format.extension };
  }

  @Override
  public boolean isLayoutEnabled() {
    return true;
  }
}
