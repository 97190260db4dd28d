/*
 * Holds a map's path nodes and their count. TileRef reads node positions from it.
 */
package unnamed;

public final class MapData {
   public int nodeCount;
   public PathNode[] nodes;

   public MapData() {
   }
}
