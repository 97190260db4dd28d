package unnamed;

/** Stand-in for the game client's skill of the player. */
public class Skill {
	public long lastCastTime;
	public int cooldown, rangeX, rangeY, maxTargets;
}
