package unnamed;

/** Stand-in for the game client's login screen, which holds the last login typed. */
public class LoginScreen {
	public static String username, password;
}
