package unnamed;

/** Stand-in for the game client's character selection screen. */
public class SelectCharScreen {
}
