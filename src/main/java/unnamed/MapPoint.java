package unnamed;

/** A spot in a zone of the map the player is on when it is made. */
public final class MapPoint {
	public int x;
	public int y;
	public int zoneId;
	public short mapId;

	public MapPoint(int x, int y, int zoneId) {
		this.x = x;
		this.y = y;
		this.zoneId = zoneId;
		// The map id is read from TileMap when the point is made, not passed in, so make the point
		// while on its own map.
		this.mapId = TileMap.mapId;
	}
}
