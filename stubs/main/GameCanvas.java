package main;

import unnamed.Session;

/** Stand-in for the game client's canvas: the current screen and dialog. */
public class GameCanvas {
	public static Object currentScreen, currentDialog;
	public static boolean loading;

	public static void showAlert(String text) {
		currentDialog = text;
		System.out.println("alert: " + text);
	}

	public static void clearState() {
		currentDialog = null;
		loading = false;
	}

	public static void initConnection() {
		Session.getInstance().connect();
	}

	public static void switchScreen(Object screen) {
		currentScreen = screen;
	}
}
