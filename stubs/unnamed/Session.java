package unnamed;

/**
 * Stand-in for the game client's network session. No socket is opened: connecting only marks the
 * session connected, and the server's packets come in through {@link #onMessage}.
 */
public class Session {
	public static boolean connecting;
	private static final Session instance = new Session();
	private boolean connected;

	public static Session getInstance() {
		return instance;
	}

	public boolean isConnected() {
		return connected;
	}

	public void connect() {
		connected = true;
		connecting = false;
	}

	/** The client's packet dispatch: records the map and zone change replies, then hands the packet on. */
	public void onMessage(byte opcode, byte[] payload) {
		if (opcode == -17 || opcode == -9 || opcode == 29 || opcode == 28)
			PacketHandler.lastOpcode = opcode;
		PacketHandler.onPacket(opcode, payload);
	}

	public void onDisconnected() {
		connected = false;
		AutoPlayer.updateNextCheck();
	}
}
