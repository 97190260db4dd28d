/*
 * Takes a snapshot of the listed classes' static fields once at class load, writes it back before
 * each test, then lays a fixed world over it. After a test both loops are told to stop and their
 * thread is joined. Tests start a loop with start, then poll the Service request log through
 * until, await, sent and count.
 */
package unnamed;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;

import main.AngelChip;
import main.GameCanvas;

/**
 * Test helper: does the client's part around each test. It puts the static state back as it was
 * at start, lays a small world (the player at (120, 192) on fighting map 5, standable ground on
 * row 8), stops the automation's thread after the test, and reads the requests the code sent.
 */
public abstract class Host {
	/**
	 * Only these classes are restored before each test; static changes in any class not listed
	 * carry over from test to test.
	 */
	private static final Class[] STATE = { AutoPlayer.class, JobBot.class, PacketHandler.class, AutoHelper.class,
			AutoMove.class, GameHelper.class, PickConfig.class, Char.class, GameScreen.class, TileMap.class,
			LoginScreen.class, GameCanvas.class, AngelChip.class };
	/**
	 * Maps each field to its value at class load; arrays are held as copies, so writes into the
	 * live array leave the snapshot as it was.
	 */
	private static final Map<Field, Object> initial = new HashMap<Field, Object>();
	private Thread thread;

	static {
		try {
			for (Class c : STATE) {
				for (Field field : c.getDeclaredFields()) {
					if (Modifier.isStatic(field.getModifiers())) {
						field.setAccessible(true);
						// setAccessible lets private statics, such as JobBot's state, be read here
						// and set again later.
						initial.put(field, copy(field.get(null)));
					}
				}
			}
		} catch (IllegalAccessException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Copies only the top level of an array, so inner arrays and elements stay shared; any other
	 * value is returned as is.
	 */
	private static Object copy(Object value) {
		if (value == null || !value.getClass().isArray())
			return value;
		Object copy = Array.newInstance(value.getClass().getComponentType(), Array.getLength(value));
		System.arraycopy(value, 0, copy, 0, Array.getLength(value));
		return copy;
	}

	@Before
	public void layWorld() throws Exception {
		for (Map.Entry<Field, Object> entry : initial.entrySet()) {
			Field field = entry.getKey();
			Object value = field.get(null);
			// Collections are emptied in place because final fields such as AutoMove.queue cannot
			// be reassigned; a Vector or Hashtable ends up empty even if it held elements at load.
			// Final arrays get their snapshot copied back into the same object, and final fields
			// of any other type are left alone.
			if (value instanceof Vector)
				((Vector) value).removeAllElements();
			else if (value instanceof Hashtable)
				((Hashtable) value).clear();
			else if (Modifier.isFinal(field.getModifiers()) && value != null && value.getClass().isArray())
				System.arraycopy(entry.getValue(), 0, value, 0, Array.getLength(value));
			else if (!Modifier.isFinal(field.getModifiers()))
				field.set(null, copy(entry.getValue()));
		}
		// Service is not in STATE, so its request log has to be cleared here.
		Service.getInstance().requests.removeAllElements();
		// This changes GameHelper.currentKey, which hashes the class name of context.
		GameHelper.context = this;
		// A short delay and timeout keep the waits in the code under test well inside the 6-second
		// polling of until.
		GameHelper.actionDelay = 10;
		GameHelper.actionTimeout = 1000;
		Session.getInstance().connect();
		GameCanvas.currentScreen = GameScreen.getInstance();
		TileMap.mapId = 5;
		TileMap.types = new int[10][40];
		// Row 8 of the 10-by-40 grid gets type 2 in every column; tests clear single cells to 0.
		Arrays.fill(TileMap.types[8], 2);
		GameScreen.tileRows = 10;
		// Char.me's snapshot is the same object, so a fresh Char is needed to drop the fields the
		// last test set on the player, such as inventory or tasks.
		Char me = Char.me = new Char();
		me.name = "hero";
		me.level = 25;
		me.hp = me.maxHp = 1000;
		me.x = 120;
		me.y = 192;
		me.skill.rangeX = 100;
		me.skill.rangeY = 72;
		me.skill.maxTargets = 5;
	}

	@After
	public void stop() throws InterruptedException {
		// Clearing both running flags asks whichever loop is running to end; the join waits up to
		// 5 s so the next reset does not race a live thread.
		AutoPlayer.running = false;
		JobBot.running = false;
		if (thread != null)
			thread.join(5000);
	}

	/** Runs AutoPlayer, or JobBot's loop, on its own thread as the client does. */
	void start(Runnable loop) {
		thread = new Thread(loop);
		// A daemon thread does not keep the JVM alive if a loop never ends.
		thread.setDaemon(true);
		thread.start();
		// Returns only once a running flag is set, and fails after 6 s otherwise.
		until("started", () -> AutoPlayer.running || JobBot.running);
	}

	static Mob mob(int id, int x, int y) {
		Mob mob = new Mob(id, x, y, 20, 500);
		GameScreen.mobs.addElement(mob);
		return mob;
	}

	static ItemMap item(int itemId, int templateId, int x) {
		ItemMap item = new ItemMap(itemId, new ItemTemplate(templateId, 0), x, 192);
		GameScreen.items.addElement(item);
		return item;
	}

	/** A server packet, through the client's packet dispatch. */
	static void packet(int opcode, byte... payload) {
		Session.getInstance().onMessage((byte) opcode, payload);
	}

	static byte[] utf(String text) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// writeUTF writes a two-byte length and then modified UTF-8 bytes.
		new DataOutputStream(bytes).writeUTF(text);
		return bytes.toByteArray();
	}

	static void until(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 6000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end)
			SystemUtil.sleep(20);
		// Checks once more after the loop, so a condition that turns true right at the deadline
		// still passes; a failure message lists every request sent.
		assertTrue(what + " in " + Service.getInstance().requests, condition.getAsBoolean());
	}

	static void await(String request) {
		until(request, () -> sent(request));
	}

	static boolean sent(String request) {
		// Matches the whole request string, unlike count, which matches a prefix.
		return Service.getInstance().requests.contains(request);
	}

	static int count(String prefix) {
		int count = 0;
		// toArray takes a copy, so requests the automation thread adds meanwhile do not disturb
		// the loop.
		for (Object request : Service.getInstance().requests.toArray())
			if (((String) request).startsWith(prefix))
				++count;
		return count;
	}
}
