package unnamed;

/** Stand-in for the game client's short on-screen message: printed. */
public class Toast {
	public static void show(String text) {
		System.out.println("toast: " + text);
	}
}
