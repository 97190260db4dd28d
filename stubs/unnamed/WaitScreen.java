package unnamed;

/** Stand-in for the game client's loading screen. */
public class WaitScreen {
	public static WaitScreen instance = new WaitScreen();
}
