package game7;

import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Job 2: logging in from the start menu with the account form: a wrong password is refused with
 * the server's message, the right one enters the world.
 */
public class LoginTest {
	static final int FIRE = -5, DOWN = -2;

	@BeforeClass
	public static void startProgram() throws Exception {
		Program.start();
	}

	/** From the start menu to the account form ("have an account"), then both fields and fire. */
	static void logIn(String user, String password) throws Exception {
		Program.waitForScreen("game7.StartMenu");
		while (((Number) Program.get(Program.currentScreen(), "selectedIndex")).intValue() != 1) {
			Program.press(DOWN);
		}
		Program.press(FIRE);
		Program.waitForScreen("game7.SubScreen");
		Object form = Program.currentScreen();
		Object userField = Program.get(form, "userField");
		Object passField = Program.get(form, "passField");
		Program.press(FIRE);
		Program.typeText(user);
		Program.press(DOWN);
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
				for (int n = keys[c - '0'].indexOf(c); n >= 0; n--) {
					Program.press(c);
				}
			} else {
				Program.press(c);
			}
		}
	}

	static String dialogText() throws Exception {
		Object overlay = Program.get("game7.code.main.GameCanvas", "overlay");
		if (overlay == null || !overlay.getClass().getName().equals("game7.Dialog2")) {
			return null;
		}
		String[] lines = (String[]) Program.get(overlay, "lines");
		StringBuffer text = new StringBuffer();
		for (int i = 0; lines != null && i < lines.length; i++) {
			text.append(lines[i]).append(' ');
		}
		return text.toString();
	}

	@Test
	public void aWrongPasswordIsRefusedAndTheRightOneEntersTheWorld() throws Exception {
		Program.waitForScreen("game7.ServerSelectMenu");
		Program.press(FIRE);
		logIn("test", "wrong");
		Program.waitFor("the refusal", new Program.Condition() {
			public boolean holds() throws Exception {
				String text = dialogText();
				return text != null && text.indexOf("Sai t") >= 0;
			}
		});
		Program.press(FIRE);
		Program.waitFor("the refusal to close", new Program.Condition() {
			public boolean holds() throws Exception {
				return dialogText() == null;
			}
		});
		logIn("test", "123456");
		Program.waitFor("the player in the world", new Program.Condition() {
			public boolean holds() throws Exception {
				return Program.get("game7.GameScreen", "player") != null
						&& Program.currentScreen() == Program.get("game7.code.main.GameCanvas", "mainScreen");
			}
		});
	}
}
