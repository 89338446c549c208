package de.caldenia.visualization.mapping.osm;

/**
 * The web Mercator projection of map tiles: longitude and latitude to pixel coordinates of the
 * whole world map at a zoom level (256 x 256 pixels per tile, 2^zoom tiles per row), and back.
 */
public final class MercatorProjection {

  private static final int TILE_SIZE = 256;

  private MercatorProjection() {
  }

  private static double worldSize(final int zoom) {
    return TILE_SIZE * Math.pow(2, zoom);
  }

  public static int LonToX(final double lon, final int zoom) {
    return (int) Math.floor((lon + 180) / 360 * worldSize(zoom));
  }

  public static int LatToY(final double lat, final int zoom) {
    final double rad = Math.toRadians(lat);
    return (int) Math.floor((1 - Math.log(Math.tan(rad) + 1 / Math.cos(rad)) / Math.PI) / 2 * worldSize(zoom));
  }

  public static double XToLon(final int x, final int zoom) {
    return x / worldSize(zoom) * 360 - 180;
  }

  public static double YToLat(final int y, final int zoom) {
    return Math.toDegrees(Math.atan(Math.sinh(Math.PI - 2 * Math.PI * y / worldSize(zoom))));
  }
}
