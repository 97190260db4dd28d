/*
 * Checks the reconnect path: a server wait message delays the saved login, which is then sent
 * again and followed by the character choice. The wait number is read from between the separators,
 * and a bad number falls back to a fixed wait.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.lang.reflect.Field;

import org.junit.Test;

import main.AngelChip;
import main.GameCanvas;

public class ReconnectTest extends Host {
	@Test
	public void aWaitMessageOnTheLoginScreenDelaysTheSavedLoginThenTheCharacterIsChosen() throws Exception {
		LoginScreen.username = "user";
		LoginScreen.password = "secret";
		AngelChip.server = "s1";
		GameHelper.loginArgs[0] = "arg";
		start(AutoPlayer.getInstance());
		// The login is saved while a server is set; clearing the server afterward shows that the
		// saved one is put back.
		until("login saved", () -> GameHelper.savedServer != null);
		AngelChip.server = null;
		GameCanvas.currentScreen = new LoginScreen();
		SystemUtil.sleep(500);
		// Packet -26 carries a UTF text with 2 between the separators, a 2000 ms wait, so no login
		// has gone out 600 ms after the disconnect.
		packet(-26, utf(SystemUtil.separators[0] + "2" + SystemUtil.separators[1] + "..."));
		Session.getInstance().onDisconnected();
		SystemUtil.sleep(600);
		assertEquals(0, count("login"));
		await("login user secret arg");
		assertEquals("s1", AngelChip.server);
		GameCanvas.currentScreen = new SelectCharScreen();
		await("selectCharacter hero");
		// After the character is chosen, the client is left on WaitScreen.
		assertEquals(WaitScreen.instance, GameCanvas.currentScreen);
	}

	@Test
	public void theWaitIsReadAfterALeadingSeparatorAndABadNumberWaits20Seconds() throws Exception {
		Field wait = AutoPlayer.class.getDeclaredField("reconnectWait");
		wait.setAccessible(true);
		String[] separator = SystemUtil.separators;
		AutoPlayer.applyTimeoutFromPacket(utf(separator[0] + "7" + separator[1] + "x"));
		assertEquals(7000L, wait.get(null));
		// Text without a leading separator is ignored, and the wait stays at 7000.
		AutoPlayer.applyTimeoutFromPacket(utf("x" + separator[0] + "9"));
		assertEquals(7000L, wait.get(null));
		// A non-number between the separators gives 20000 ms.
		AutoPlayer.applyTimeoutFromPacket(utf(separator[0] + "soon" + separator[1]));
		assertEquals(20000L, wait.get(null));
		assertArrayEquals(new String[] { "", "a", "", "b", "" }, GameHelper.split(";a;;b;", ";"));
	}
}
