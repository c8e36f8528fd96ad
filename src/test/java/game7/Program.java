package game7;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.ServerSocket;

/**
 * Runs the program as a person would meet it: the stand-in server (stubs/server) on a free
 * loopback port, the server list record pointing at it, and game7.code.main.GameMidlet started in
 * MicroEmulator's headless host. The MIDlet's classes live in the emulator's class loader, so the
 * tests read the program's state and press its keys through reflection.
 */
final class Program {
	static int port;
	private static ClassLoader loader;
	private static Object canvas;

	/**
	 * Every test class calls this; the lock and the early return mean only the first call starts
	 * the stub server and the emulator, and later calls reuse them.
	 */
	static synchronized void start() throws Exception {
		if (loader != null) {
			return;
		}
		// user.home is set before the emulator starts, so the file record store (--rms file) reads
		// from the test home, where the server list is written below.
		File home = new File("target/test-home").getAbsoluteFile();
		System.setProperty("user.home", home.getPath());
		System.setProperty("java.awt.headless", "true");
		// The server list keeps a port as a short, so the stand-in gets a free one below 32768.
		for (port = 20000 + (int) (System.nanoTime() % 5000); ; port++) {
			try {
				new ServerSocket(port).close();
				break;
			} catch (java.io.IOException busy) {
			}
		}
		// Daemon threads, so the JVM can exit when the tests end even if the stub or the emulator
		// is still running.
		Thread stub = new Thread() {
			public void run() {
				try {
					server.GameServerStub.main(new String[] { String.valueOf(port), "--exit-after", "600" });
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		stub.setDaemon(true);
		stub.start();
		// The server list is written before the host starts, so the MIDlet reads it on its first
		// launch. Both entries point at the same stub port.
		server.WriteServerList.main(new String[] { "--dir", new File(home, ".microemulator/suite-null").getPath(), "May chu 1", "127.0.0.1", String.valueOf(port), "May chu 2", "127.0.0.1", String.valueOf(port) });
		Thread host = new Thread() {
			public void run() {
				try {
					org.microemu.app.Headless.main(new String[] { "--rms", "file", "game7.code.main.GameMidlet" });
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		};
		host.setDaemon(true);
		host.start();
		// Polls up to 200 × 100 ms = 20 s for the emulator to report a running MIDlet.
		for (int i = 0; i < 200 && loader == null; i++) {
			Thread.sleep(100);
			Object midlet = org.microemu.MIDletBridge.getCurrentMIDlet();
			if (midlet != null) {
				// All program classes are resolved through this loader. The same class loaded by
				// the test's loader would be a different type, and its statics would be a separate
				// copy.
				loader = midlet.getClass().getClassLoader();
			}
		}
		if (loader == null) {
			throw new IllegalStateException("the MIDlet did not start");
		}
		waitFor("the main canvas", new Condition() {
			public boolean holds() throws Exception {
				// The condition also stores the canvas that press and tap dispatch to.
				return (canvas = get("game7.code.main.GameCanvas", "instance")) != null;
			}
		});
	}

	interface Condition {
		boolean holds() throws Exception;
	}

	/**
	 * Tries up to 300 times at 100 ms, about 30 s. A condition that already holds returns without
	 * sleeping, and an exception from it ends the wait at once.
	 */
	static void waitFor(String what, Condition condition) throws Exception {
		for (int i = 0; i < 300; i++) {
			if (condition.holds()) {
				return;
			}
			Thread.sleep(100);
		}
		throw new AssertionError("timed out waiting for " + what);
	}

	static Class type(String name) throws ClassNotFoundException {
		return Class.forName(name, true, loader);
	}

	private static Field field(Class c, String name) throws NoSuchFieldException {
		// getDeclaredField sees only a class's own fields, so superclasses are walked. The first
		// match, starting from the subclass, wins.
		for (; c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f;
			} catch (NoSuchFieldException e) {
			}
		}
		throw new NoSuchFieldException(name);
	}

	/** A static field of a program class. */
	static Object get(String className, String name) throws Exception {
		return field(type(className), name).get(null);
	}

	/** A field of a program object. */
	static Object get(Object target, String name) throws Exception {
		return field(target.getClass(), name).get(target);
	}

	static void set(Object target, String name, Object value) throws Exception {
		field(target.getClass(), name).set(target, value);
	}

	/** Calls a method of a program object (or, given a class name, a static method) by name. */
	static Object call(Object target, String name, Object... args) throws Exception {
		// A String target is read as a class name, so this can't call methods on a String object
		// itself.
		Class c = target instanceof String ? type((String) target) : target.getClass();
		Object self = target instanceof String ? null : target;
		for (; c != null; c = c.getSuperclass()) {
			for (Method m : c.getDeclaredMethods()) {
				// Matching is by name and argument count only; among same-count overloads,
				// whichever getDeclaredMethods lists first is called. Boxed arguments are unboxed
				// by Method.invoke.
				if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
					m.setAccessible(true);
					return m.invoke(self, args);
				}
			}
		}
		throw new NoSuchMethodException(name);
	}

	/** Presses and releases a key on the main canvas, as the phone's keypad does. */
	static void press(int keyCode) throws Exception {
		// The handlers are protected on Canvas. Invoking them through Canvas's Method still
		// dispatches to the game canvas's override.
		Method pressed = javax.microedition.lcdui.Canvas.class.getDeclaredMethod("keyPressed", int.class);
		Method released = javax.microedition.lcdui.Canvas.class.getDeclaredMethod("keyReleased", int.class);
		pressed.setAccessible(true);
		released.setAccessible(true);
		pressed.invoke(canvas, keyCode);
		// The key is held for two game ticks so the game loop sees it down; a release sent sooner
		// could be missed.
		Thread.sleep(150);
		frames(2);
		released.invoke(canvas, keyCode);
		Thread.sleep(150);
		frames(2);
	}

	/** Lets the game thread run n ticks (at most 3 s), so a press or a release is seen on a slow machine. */
	private static void frames(int n) throws Exception {
		// frameCounter is read boxed, so ticks are detected with equals. After 150 × 20 ms = 3 s
		// this returns quietly, even if fewer ticks were seen.
		Object last = get("game7.code.main.GameCanvas", "frameCounter");
		for (int i = 0, seen = 0; seen < n && i < 150; i++) {
			Thread.sleep(20);
			Object now = get("game7.code.main.GameCanvas", "frameCounter");
			if (!now.equals(last)) {
				seen++;
				last = now;
			}
		}
	}

	/** Taps the main canvas at (x, y) in the program's coordinates. */
	static void tap(int x, int y) throws Exception {
		// Program coordinates are multiplied by the scale. For example, with scale 2, tap(10, 20)
		// presses the pointer at (20, 40).
		int scale = ((Number) get("game7.ScaledGraphics", "scale")).intValue();
		Method pressed = javax.microedition.lcdui.Canvas.class.getDeclaredMethod("pointerPressed", int.class, int.class);
		Method released = javax.microedition.lcdui.Canvas.class.getDeclaredMethod("pointerReleased", int.class, int.class);
		pressed.setAccessible(true);
		released.setAccessible(true);
		pressed.invoke(canvas, x * scale, y * scale);
		Thread.sleep(300);
		frames(2);
		released.invoke(canvas, x * scale, y * scale);
		Thread.sleep(300);
		frames(2);
	}

	/** Types text into the phone's TextBox the program has opened, and chooses its OK command. */
	static void typeText(String text) throws Exception {
		final javax.microedition.lcdui.Display display = javax.microedition.lcdui.Display.getDisplay((javax.microedition.midlet.MIDlet) org.microemu.MIDletBridge.getCurrentMIDlet());
		waitFor("the text box", new Condition() {
			public boolean holds() {
				return display.getCurrent() instanceof javax.microedition.lcdui.TextBox;
			}
		});
		javax.microedition.lcdui.TextBox box = (javax.microedition.lcdui.TextBox) display.getCurrent();
		box.setString(text);
		// Neither method is public in the MIDP API, so both are read reflectively from the host's
		// Displayable.
		Method commands = javax.microedition.lcdui.Displayable.class.getDeclaredMethod("getCommands");
		Method listener = javax.microedition.lcdui.Displayable.class.getDeclaredMethod("getCommandListener");
		commands.setAccessible(true);
		listener.setAccessible(true);
		java.util.Vector list = (java.util.Vector) commands.invoke(box);
		for (int i = 0; i < list.size(); i++) {
			javax.microedition.lcdui.Command command = (javax.microedition.lcdui.Command) list.elementAt(i);
			if (command.getCommandType() == javax.microedition.lcdui.Command.OK) {
				((javax.microedition.lcdui.CommandListener) listener.invoke(box)).commandAction(command, box);
				return;
			}
		}
		throw new AssertionError("the text box has no OK command");
	}

	static void waitForScreen(final String className) throws Exception {
		waitFor(className, new Condition() {
			public boolean holds() throws Exception {
				Object screen = currentScreen();
				// Compared by name, because the screen's class comes from the emulator's loader.
				return screen != null && screen.getClass().getName().equals(className);
			}
		});
	}

	static Object currentScreen() throws Exception {
		return get("game7.code.main.GameCanvas", "currentScreen");
	}
}
