package unnamed;

/** Stand-in for the game client's tile map: the map and zone the player is on, and a grid of 24-px tile types. */
public class TileMap {
	public static short mapId;
	public static int zoneId;
	/** tile types by [row][column] */
	public static int[][] types = new int[0][];

	public static boolean isTileType(int x, int y, int type) {
		return x >= 0 && y >= 0 && y / 24 < types.length && x / 24 < types[y / 24].length && types[y / 24][x / 24] == type;
	}
}
