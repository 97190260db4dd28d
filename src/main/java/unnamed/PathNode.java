/*
 * Holds one tile y value and nothing else.
 */
package unnamed;

public final class PathNode {
	public int tileY;
}
