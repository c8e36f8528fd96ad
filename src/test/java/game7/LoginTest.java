package game7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Logging in from the start menu with the account form: a wrong password (typed on the
 * keypad) is refused with the server's message, the right one (by taps alone) enters the world.
 * It starts where NewPlayerTest leaves the program: its new character in the world, its account
 * stored and the form empty, which the first test needs (so the tests run in name order).
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LoginTest {
	/**
	 * Key codes as the phone sends them: fire and down.
	 */
	static final int FIRE = -5, DOWN = -2;

	@BeforeClass
	public static void inWorld() throws Exception {
		InWorld.await();
	}

	/** From the start menu to the account form ("have an account"). */
	static Object openForm() throws Exception {
		Program.waitForScreen("game7.StartMenu");
		// The account form is the start menu's second entry, at index 1.
		while (((Number) Program.get(Program.currentScreen(), "selectedIndex")).intValue() != 1) {
			Program.press(DOWN);
		}
		Program.press(FIRE);
		Program.waitForScreen("game7.SubScreen");
		return Program.currentScreen();
	}

	/** The account form, both fields and fire. */
	static void logIn(String user, String password) throws Exception {
		Object form = openForm();
		Object userField = Program.get(form, "userField");
		Object passField = Program.get(form, "passField");
		Program.press(FIRE);
		Program.typeText(user);
		Program.press(DOWN);
		// One press for each character already in the password field, so it ends up holding only
		// the typed password.
		for (int n = ((String) Program.call(passField, "getText")).length(); n > 0; n--) {
			Program.press(-8);
		}
		keypad(password);
		Program.press(FIRE);
		assertTrue(user.equals(Program.call(userField, "getText")));
		assertTrue(password.equals(Program.call(passField, "getText")));
	}

	/** Types on the phone's keypad: a letter key as it is, a digit by multi-tap on its key. */
	static void keypad(String text) throws Exception {
		String[] keys = { " 0", ".,?!1", "abc2", "def3", "ghi4", "jkl5", "mno6", "pqrs7", "tuv8", "wxyz9" };
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c >= '0' && c <= '9') {
				// A digit is the last letter on its key, so its position plus one gives the number
				// of presses: '2' in "abc2" is at 3, so four presses; '0' in " 0" takes two.
				for (int n = keys[c - '0'].indexOf(c); n >= 0; n--) {
					Program.press(c);
				}
			} else {
				// Any other character is sent as its own key code.
				Program.press(c);
			}
		}
	}

	/** The account form by taps: each box opens its TextBox, the password is drawn as '*', the left soft key logs in. */
	static void logInByTaps(String user, String password) throws Exception {
		Object form = openForm();
		Object passField = Program.get(form, "passField");
		assertEquals(2, ((Number) Program.get(passField, "mode")).intValue());
		String[] texts = { user, password };
		Object[] fields = { Program.get(form, "userField"), passField };
		for (int i = 0; i < 2; i++) {
			// Tap 5 pixels inside the box, which opens its TextBox.
			Program.tap(((Number) Program.get(fields[i], "x")).intValue() + 5, ((Number) Program.get(fields[i], "y")).intValue() + 5);
			Program.typeText(texts[i]);
			assertEquals(texts[i], Program.call(fields[i], "getText"));
		}
		Object login = Program.get(form, "leftWidget");
		Program.tap(((Number) Program.get(login, "x")).intValue() + 5, ((Number) Program.get(login, "y")).intValue() + 5);
	}

	static String dialogText() throws Exception {
		Object overlay = Program.get("game7.code.main.GameCanvas", "overlay");
		// Only a Dialog2 overlay counts, so null also means the refusal has closed.
		if (overlay == null || !overlay.getClass().getName().equals("game7.Dialog2")) {
			return null;
		}
		String[] lines = (String[]) Program.get(overlay, "lines");
		StringBuffer text = new StringBuffer();
		for (int i = 0; lines != null && i < lines.length; i++) {
			// A space follows each line, so the text reads across line breaks.
			text.append(lines[i]).append(' ');
		}
		return text.toString();
	}

	/** From the world back to the start menu: the game menu bar's last icon (left of the first) logs out. */
	static void logOut() throws Exception {
		final Object menu = Program.get("game7.code.main.GameCanvas", "menuScreen");
		Program.press('#');
		Program.waitFor("the menu bar", new Program.Condition() {
			public boolean holds() throws Exception {
				// Keys are sent only once the bar is active and has finished sliding in.
				return Boolean.TRUE.equals(Program.get(menu, "active")) && Boolean.FALSE.equals(Program.call(menu, "isAnimating"));
			}
		});
		Program.press(-3);
		Program.press(FIRE);
	}

	/** "Chơi Tiếp" with nothing typed logs the stored account in and keeps it stored. */
	@Test
	public void aStoredAccountStaysAfterPlayingOn() throws Exception {
		logOut();
		Program.waitForScreen("game7.StartMenu");
		String user = (String) Program.call("game7.Config", "readString", "user");
		// A stored account must exist before "Chơi Tiếp" is chosen.
		assertTrue(user.length() > 0);
		while (((Number) Program.get(Program.currentScreen(), "selectedIndex")).intValue() != 0) {
			Program.press(DOWN);
		}
		Program.press(FIRE);
		Program.waitFor("the stored account's character in the world", new Program.Condition() {
			public boolean holds() throws Exception {
				Object player = InWorld.player();
				// "tanthu" is the stored account's character.
				return Program.currentScreen() == InWorld.mainScreen() && player != null && "tanthu".equals(Program.get(player, "label"));
			}
		});
		assertEquals(user, Program.call("game7.Config", "readString", "user"));
	}

	@Test
	public void aWrongPasswordIsRefusedAndTheRightOneEntersTheWorld() throws Exception {
		// Name order puts "aStored…" before "aWrong…", so this login runs after the stored account
		// has been played on.
		logOut();
		logIn("test", "wrong");
		Program.waitFor("the refusal", new Program.Condition() {
			public boolean holds() throws Exception {
				String text = dialogText();
				// Matched on a part of the server's message.
				return text != null && text.indexOf("Sai t") >= 0;
			}
		});
		// Fire closes the refusal; the taps wait until it is gone, so they reach the form.
		Program.press(FIRE);
		Program.waitFor("the refusal to close", new Program.Condition() {
			public boolean holds() throws Exception {
				return dialogText() == null;
			}
		});
		logInByTaps("test", "123456");
		Program.waitFor("the player in the world", new Program.Condition() {
			public boolean holds() throws Exception {
				return Program.get("game7.GameScreen", "player") != null
						&& Program.currentScreen() == Program.get("game7.code.main.GameCanvas", "mainScreen");
			}
		});
	}
}
