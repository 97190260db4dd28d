package unnamed;

import java.util.Vector;

/** Attack-nearby's walk: a queue of points, refilled from the live mobs on the map when it runs out. */
public final class AutoMove {
	static final Vector queue = new Vector();

	public static void moveNext() {
		// The queue is refilled only once it is empty, so points already queued are walked before
		// any new mob is added.
		if (queue.isEmpty()) {
			for (int i = 0; i < GameScreen.mobs.size(); ++i) {
				Mob mob = (Mob) GameScreen.mobs.elementAt(i);
				// Status 0 and 1 mark dead mobs. A point is the mob's position at refill time.
				if (mob != null && mob.status != 0 && mob.status != 1)
					queue.addElement(new MapPoint(mob.x, mob.y, TileMap.zoneId));
			}
		}

		if (!queue.isEmpty()) {
			MapPoint next = (MapPoint) queue.elementAt(0);
			queue.removeElementAt(0);
			// One point per call. Each move also sleeps actionDelay.
			GameHelper.moveTo(next.x, next.y, GameHelper.actionDelay);
		}
	}
}
