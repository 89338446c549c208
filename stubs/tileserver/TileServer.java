// Stand-in for a map tile server (the program's geographic mapping fetches OpenStreetMap-style tiles;
// there is no network here). Serves 256x256 PNG tiles under /{z}/{x}/{y}.png on 127.0.0.1 only: each tile
// is drawn on request and shows the lines of longitude and latitude that cross it (web Mercator), with
// their degrees, and the tile's z/x/y. Start: java stubs/tileserver/TileServer.java [port]
// (port 0 or none: a free port); it prints the URL to give as the card's custom tile server.
import com.sun.net.httpserver.HttpServer;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class TileServer {

  private static final int SIZE = 256;

  private static final Pattern TILE = Pattern.compile("/(\\d+)/(\\d+)/(\\d+)\\.png");

  public static void main(String[] args) throws IOException {
    System.setProperty("java.awt.headless", "true");
    int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
    HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
    server.createContext("/", exchange -> {
      Matcher m = TILE.matcher(exchange.getRequestURI().getPath());
      byte[] body;
      int z;
      if (!m.matches() || (z = Integer.parseInt(m.group(1))) > 24
          || Long.parseLong(m.group(2)) >= 1L << z || Long.parseLong(m.group(3)) >= 1L << z) {
        body = "no such tile".getBytes("UTF-8");
        exchange.sendResponseHeaders(404, body.length);
      } else {
        body = tile(z, Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)));
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(200, body.length);
      }
      try (OutputStream out = exchange.getResponseBody()) {
        out.write(body);
      }
    });
    server.start();
    System.out.println("tile server on http://127.0.0.1:" + server.getAddress().getPort() + "/");
  }

  /** the PNG of tile x, y at zoom z. */
  static byte[] tile(int z, int x, int y) throws IOException {
    BufferedImage img = new BufferedImage(SIZE, SIZE, BufferedImage.TYPE_INT_RGB);
    Graphics2D g = img.createGraphics();
    g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    double world = SIZE * Math.pow(2, z);
    double west = lon(x * SIZE, world), east = lon((x + 1) * SIZE, world);
    double north = lat(y * SIZE, world), south = lat((y + 1) * SIZE, world);
    // land-like colour in the north, sea-like in the south: the shade follows the latitude
    float shade = (float) ((north + 90) / 180);
    g.setColor(new Color(0.75f + 0.15f * shade, 0.85f, 0.95f - 0.15f * shade));
    g.fillRect(0, 0, SIZE, SIZE);
    double step = step(east - west);
    g.setStroke(new BasicStroke(1f));
    for (double lon = Math.ceil(west / step) * step; lon < east; lon += step) {
      int px = (int) Math.round((lon + 180) / 360 * world - x * SIZE);
      g.setColor(Color.GRAY);
      g.drawLine(px, 0, px, SIZE);
      g.setColor(Color.DARK_GRAY);
      g.drawString(format(lon) + "\u00b0", px + 2, 12);
    }
    for (double lat = Math.ceil(south / step) * step; lat < north; lat += step) {
      double rad = Math.toRadians(lat);
      int py = (int) Math.round((1 - Math.log(Math.tan(rad) + 1 / Math.cos(rad)) / Math.PI) / 2 * world - y * SIZE);
      g.setColor(Color.GRAY);
      g.drawLine(0, py, SIZE, py);
      g.setColor(Color.DARK_GRAY);
      g.drawString(format(lat) + "\u00b0", 2, py - 2);
    }
    g.setColor(Color.LIGHT_GRAY);
    g.drawRect(0, 0, SIZE - 1, SIZE - 1);
    g.drawString(z + "/" + x + "/" + y, 4, SIZE - 6);
    g.dispose();
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    ImageIO.write(img, "png", out);
    return out.toByteArray();
  }

  private static double lon(double px, double world) {
    return px / world * 360 - 180;
  }

  private static double lat(double py, double world) {
    return Math.toDegrees(Math.atan(Math.sinh(Math.PI - 2 * Math.PI * py / world)));
  }

  /** 1, 2 or 5 times a power of ten: about two lines across a tile of the given width. */
  private static double step(double width) {
    double raw = width / 2;
    double power = Math.pow(10, Math.floor(Math.log10(raw)));
    double m = raw / power;
    return (m < 2 ? 1 : m < 5 ? 2 : 5) * power;
  }

  private static String format(double deg) {
    return String.valueOf(Math.round(deg * 1e6) / 1e6);
  }
}
