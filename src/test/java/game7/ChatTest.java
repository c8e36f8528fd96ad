package game7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A line typed in the game screen's chat box (the phone's TextBox) shows over the player
 * and comes back from the stand-in into the chat window's map channel; a private chat opened with
 * a name sends the typed line to that name and shows the answer in its channel. Needs the player
 * in the world (logged in, GameScreen current) first.
 */
public class ChatTest {
	@BeforeClass
	public static void startProgram() throws Exception {
		Program.start();
		Program.waitFor("the player in the world", new Program.Condition() {
			public boolean holds() throws Exception {
				Object screen = Program.currentScreen();
				return screen != null && screen.getClass().getName().equals("game7.GameScreen")
						&& Program.get("game7.GameScreen", "player") != null;
			}
		});
	}

	/** Types the text in the TextBox the program shows and chooses its OK command. */
	static void typeInTextBox(String text) throws Exception {
		// The Display of the program's own MIDlet, where its TextBox becomes current.
		final Display display = Display.getDisplay((javax.microedition.midlet.MIDlet) Program.get("game7.code.main.GameMidlet", "instance"));
		Program.waitFor("the TextBox", new Program.Condition() {
			public boolean holds() {
				return display.getCurrent() instanceof TextBox;
			}
		});
		TextBox box = (TextBox) display.getCurrent();
		box.setString(text);
		// Displayable keeps its listener and commands private, so they are read through
		// reflection. Calling commandAction with the OK command acts as the user choosing OK.
		Field listener = Displayable.class.getDeclaredField("listener");
		listener.setAccessible(true);
		Method commands = Displayable.class.getDeclaredMethod("getCommands");
		commands.setAccessible(true);
		Vector list = (Vector) commands.invoke(box);
		// If the box has no command labelled OK, nothing is sent and the caller's wait fails.
		for (int i = 0; i < list.size(); i++) {
			Command command = (Command) list.get(i);
			if (command.getLabel().equals("OK")) {
				((CommandListener) listener.get(box)).commandAction(command, box);
				return;
			}
		}
	}

	/** The lines of the chat window's channel of that name, joined, or null without the channel. */
	static String channelText(String name) throws Exception {
		// Each line is followed by a space, so "a" and "b" join to "a b ". Searches with indexOf
		// are not affected by the trailing space.
		Vector channels = (Vector) Program.get(Program.get("game7.ChatWindow", "channels"), "items");
		for (int i = 0; i < channels.size(); i++) {
			Object channel = channels.get(i);
			if (name.equals(Program.get(channel, "name"))) {
				Vector lines = (Vector) Program.get(Program.get(channel, "items"), "items");
				StringBuffer text = new StringBuffer();
				for (int j = 0; j < lines.size(); j++) {
					text.append(Program.get(lines.get(j), "text")).append(' ');
				}
				return text.toString();
			}
		}
		// Null lets a waiting condition keep polling until the channel exists.
		return null;
	}

	@Test
	public void publicChatIsShownAndEchoedToTheMap() throws Exception {
		// Key code 42 is the '*' key.
		Program.press(42); // '*' opens the chat box
		typeInTextBox("xin chao ca lang");
		final String label = (String) Program.get(Program.get("game7.GameScreen", "player"), "label");
		final String channel = (String) Program.get("game7.Strings", "chatLabel");
		Program.waitFor("the stand-in's echo", new Program.Condition() {
			public boolean holds() throws Exception {
				String text = channelText(channel);
				// The echo is expected as the player's label, a colon and the typed text.
				return text != null && text.indexOf(label + ": xin chao ca lang") >= 0;
			}
		});
		Object bubble = Program.get(Program.get("game7.GameScreen", "player"), "speechBox");
		assertNotNull("a speech bubble over the player", bubble);
		// The bubble's first line must be the typed text.
		assertEquals("xin chao ca lang", ((String[]) Program.get(bubble, "lines"))[0]);
	}

	@Test
	public void privateChatSendsToTheNameAndShowsTheAnswer() throws Exception {
		Program.call("game7.code.main.GameCanvas", "openChat", "ban", "", Boolean.TRUE);
		final Object window = Program.get("game7.code.main.GameCanvas", "chatWindow");
		assertTrue(window == Program.currentScreen());
		// select the "ban" channel with the arrow keys, as a player would
		for (int i = 0; i < 5 && !"ban".equals(currentChannelName()); i++) {
			Program.press(-4);
		}
		assertEquals("ban", currentChannelName());
		// Event 4 is the write button.
		Program.call(window, "onEvent", 4, null); // the write button opens the TextBox
		typeInTextBox("chao ban");
		Program.waitFor("the answer in the private channel", new Program.Condition() {
			public boolean holds() throws Exception {
				String text = channelText("ban");
				// Needs both the own line and a line prefixed "ban: " from the other side.
				return text != null && text.indexOf("chao ban") >= 0 && text.indexOf("ban: ") >= 0;
			}
		});
		// Event 3 returns to the game screen, so later tests start there.
		Program.call(window, "onEvent", 3, null); // back to the game screen
	}

	static String currentChannelName() throws Exception {
		Object channel = Program.get("game7.ChatWindow", "currentChannel");
		return channel == null ? null : (String) Program.get(channel, "name");
	}

	@Test
	public void privateChatOpensOnTheNewChannel() throws Exception {
		final Object window = Program.get("game7.code.main.GameCanvas", "chatWindow");
		Program.call("game7.code.main.GameCanvas", "openChat", "ban mot", "", Boolean.TRUE);
		// The window is closed between the two openChat calls, so the second call opens while no
		// chat window is shown.
		Program.call(window, "onEvent", 3, null);
		Program.call("game7.code.main.GameCanvas", "openChat", "ban hai", "", Boolean.TRUE);
		// a few of the game's ticks, which load the channel when none is current
		final Object tick = Program.get("game7.code.main.GameCanvas", "frameCounter");
		Program.waitFor("three ticks", new Program.Condition() {
			public boolean holds() throws Exception {
				// Greater than tick + 2 means at least three ticks have passed; starting at 10,
				// the wait ends at 13.
				return ((Number) Program.get("game7.code.main.GameCanvas", "frameCounter")).intValue() > ((Number) tick).intValue() + 2;
			}
		});
		assertEquals("ban hai", currentChannelName());
		Program.call(window, "onEvent", 3, null);
	}

	@Test
	public void aShortButWideChannelNameIsDrawn() throws Exception {
		// A name of seven wide letters is short in characters but wide in pixels.
		Program.call("game7.code.main.GameCanvas", "openChat", "mmmmmmm", "", Boolean.TRUE);
		final Object window = Program.get("game7.code.main.GameCanvas", "chatWindow");
		for (int i = 0; i < 8 && !"mmmmmmm".equals(currentChannelName()); i++) {
			Program.press(-4);
		}
		assertEquals("mmmmmmm", currentChannelName());
		// Draws into a 320×320 off-screen image, so the draw does not depend on the display.
		Object g = Program.type("game7.ScaledGraphics").newInstance();
		Program.set(g, "graphics", javax.microedition.lcdui.Image.createImage(320, 320).getGraphics());
		// drawn without the map under it, which the game thread paints meanwhile
		Object parent = Program.get(window, "parent");
		Program.set(window, "parent", null);
		try {
			Program.call(window, "draw", g);
		} finally {
			// The parent is restored even if draw throws, so the window is back as it was for the
			// close below.
			Program.set(window, "parent", parent);
		}
		Program.call(window, "onEvent", 3, null);
	}
}
