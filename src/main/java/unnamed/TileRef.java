/*
 * Links a player, a monster and a map to one path node index.
 */
package unnamed;

public final class TileRef {
   public Char player;
   public Mob monster;
   public MapData map;
   public int index;
   public boolean visible;

   /**
    * Reads `map.nodes[index]`, so `index` must lie within `nodes`.
    */
   public final int getTileY() {
      return this.map.nodes[this.index].tileY;
   }
}
