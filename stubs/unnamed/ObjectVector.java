package unnamed;

import java.util.Vector;

/** Stand-in for the game client's object list. */
public class ObjectVector extends Vector {
}
