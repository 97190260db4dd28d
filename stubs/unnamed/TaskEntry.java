package unnamed;

/** Stand-in for the game client's daily task of the player. */
public class TaskEntry {
	public int status, targetId, progress, goal;
}
