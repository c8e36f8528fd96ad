package game7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Party, friends, trade and clan with a second player (a plain client of the stand-in).
 * Needs the program logged in as "test" and standing in the world first.
 */
public class SocialTest {
	/**
	 * One peer serves all tests of the class; leave() closes it.
	 */
	private static Peer peer;
	private static Object other;

	@BeforeClass
	public static void secondPlayer() throws Exception {
		InWorld.await();
		peer = new Peer(Program.port, "banbe", "111111");
		Program.waitFor("the second player on the map", new Program.Condition() {
			public boolean holds() throws Exception {
				// its name comes with its character message, which may follow the actor's
				return peer.last((byte) 1) != null && (other = findOther()) != null && "banbe".equals(Program.call(other, "getName"));
			}
		});
	}

	@AfterClass
	public static void leave() throws Exception {
		if (peer != null) {
			peer.close();
		}
	}

	private static Object findOther() throws Exception {
		DataInputStream info = peer.last((byte) 1);
		// The first short of the peer's last type-1 message is its actor id.
		short id = info.readShort();
		return Program.call(InWorld.mainScreen(), "findActor", id, 0);
	}

	/** Presses an entry of the object menu (GameScreen.showObjectMenu) with the other player as the target. */
	private static void objectMenu(int action) throws Exception {
		// The target is set directly, so the menu event acts on the other player without a tap.
		Program.set(InWorld.mainScreen(), "target", other);
		Program.call(InWorld.mainScreen(), "onEvent", action, null);
	}

	/**
	 * The other player walks to a spot up and left of the own one (the stand-in relays its C_MOVE as
	 * S_ACTOR): on the open map, clear of the HUD's buttons (right and bottom of the small test
	 * screen) and of the NPC (x 160), which a tap there would reach instead.
	 */
	private static Object otherBeside() throws Exception {
		final Object me = InWorld.player();
		int x = ((Short) Program.get(me, "x")).shortValue() - 72;
		final int y = ((Short) Program.get(me, "y")).shortValue() - 32;
		// For example, own x 200 gives x 128, which is used as is. Own x 80 gives 8, which is not
		// above 16, so the spot is 8 + 144 = 152.
		final int spot = x > 16 ? x : x + 144;
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		DataOutputStream o = new DataOutputStream(b);
		// Body order: y as a short, a zero byte, then x as a short.
		o.writeShort(y);
		o.writeByte(0);
		o.writeShort(spot);
		peer.send((byte) 24, b.toByteArray());
		Program.waitFor("the other player at its new spot", new Program.Condition() {
			public boolean holds() throws Exception {
				// Arrival counts within 8 px on each axis.
				return Math.abs(((Short) Program.get(other, "x")).shortValue() - spot) <= 8 && Math.abs(((Short) Program.get(other, "y")).shortValue() - y) <= 8;
			}
		});
		return other;
	}

	@Test
	public void anotherPlayersMoveIsSeen() throws Exception {
		otherBeside();
	}

	@Test
	public void tappingTheOtherPlayerOpensItsObjectMenu() throws Exception {
		otherBeside();
		final Object tip = Program.get("game7.code.main.GameCanvas", "tipPanel");
		// the first tap picks the other player (if it is not the target yet), the next one acts on
		// it; a monster or pet passing over the spot may take a tap, so a wrong pick is put away
		try {
			// Up to eight taps. The loop stops once the tip panel is open with the other player as
			// the target.
			for (int i = 0; i < 8 && !(Boolean.TRUE.equals(Program.get(tip, "visible")) && Program.get(InWorld.mainScreen(), "target") == other); i++) {
				if (Boolean.TRUE.equals(Program.get(tip, "visible"))) {
					Program.call(tip, "hide");
				}
				// Screen position is world position minus the camera; the tap lands 20 px above
				// the feet.
				int x = ((Short) Program.get(other, "x")).shortValue() - ((Number) Program.get("game7.BaseScreen", "cameraX")).intValue();
				int y = ((Short) Program.get(other, "y")).shortValue() - 20 - ((Number) Program.get("game7.BaseScreen", "cameraY")).intValue();
				Program.tap(x, y);
				Thread.sleep(600);
			}
			assertTrue(Boolean.TRUE.equals(Program.get(tip, "visible")));
			assertTrue(Program.get(InWorld.mainScreen(), "target") == other);
			Object first = Program.call(Program.get(tip, "items"), "get", 0);
			assertEquals("Tấn công", Program.get(first, "text"));
		} finally {
			// The panel is hidden even on failure, so it does not cover the screen in later tests.
			Program.call(tip, "hide");
		}
	}

	@Test
	public void partyInvitationReachesTheOtherPlayerAndItsAnswerComesBack() throws Exception {
		// Object menu event 22 sends the party invitation.
		objectMenu(22);
		Program.waitFor("the invitation at the other player", new Program.Condition() {
			public boolean holds() throws Exception {
				DataInputStream d = peer.last((byte) 70);
				// The peer must receive a type-70 message with first byte 1 and a text that names
				// the inviter "test".
				return d != null && d.readByte() == 1 && d.readUTF().indexOf("test") >= 0;
			}
		});
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		DataOutputStream o = new DataOutputStream(b);
		// The peer answers with byte 1 and an empty text as message type 101.
		o.writeByte(1);
		o.writeUTF("");
		peer.send((byte) 101, b.toByteArray());
		Program.waitFor("the party notice", new Program.Condition() {
			public boolean holds() throws Exception {
				return InWorld.notice("banbe", 2) != null;
			}
		});
	}

	@Test
	public void addedFriendIsInTheFriendList() throws Exception {
		// Object menu event 16 adds the other player as a friend.
		objectMenu(16);
		Program.waitFor("the friend added", new Program.Condition() {
			public boolean holds() throws Exception {
				return InWorld.shown("banbe");
			}
		});
		Object menu = Program.get("game7.code.main.GameCanvas", "menuScreen");
		// Game menu event 4 opens the friend list, titled "Bạn bè".
		Program.call(menu, "onEvent", 4, null);
		final Object list = Program.get("game7.code.main.GameCanvas", "itemMenu");
		Program.waitFor("the friend list", new Program.Condition() {
			public boolean holds() throws Exception {
				return Boolean.TRUE.equals(Program.get(list, "active")) && "Bạn bè".equals(Program.get(list, "title"));
			}
		});
		Object first = Program.call(Program.get(list, "items"), "get", 0);
		assertEquals("banbe", Program.call(first, "getName"));
		// The list is closed so later tests start on the map.
		Program.set(list, "active", false);
	}

	@Test
	public void acceptedTradeOfferBringsTheItem() throws Exception {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		DataOutputStream o = new DataOutputStream(b);
		o.writeByte(0);
		// The trade offer is addressed by the own character's groupId.
		o.writeShort(((Short) Program.get(InWorld.player(), "groupId")).shortValue());
		peer.send((byte) 54, b.toByteArray());
		final Object[] offer = new Object[1];
		Program.waitFor("the trade offer in the inbox", new Program.Condition() {
			public boolean holds() throws Exception {
				return (offer[0] = InWorld.notice("banbe", 8)) != null;
			}
		});
		// the offer's first button (GameMenu.apply shows it with the offer's own label)
		Program.call(offer[0], "onEvent", 5, null);
		Program.waitFor("the item received", new Program.Condition() {
			public boolean holds() throws Exception {
				return InWorld.shown("Đã nhận");
			}
		});
		// Accepting marks the offer done.
		assertTrue(Boolean.TRUE.equals(Program.get(offer[0], "done")));
	}

	@Test
	public void foundedClanOpensTheClanPanel() throws Exception {
		final Object menu = Program.get("game7.code.main.GameCanvas", "menuScreen");
		// Game menu event 30 founds a clan; clanId stays -1 until one exists.
		Program.call(menu, "onEvent", 30, null);
		Program.waitFor("the clan founded", new Program.Condition() {
			public boolean holds() throws Exception {
				return ((Short) Program.get(InWorld.player(), "clanId")).shortValue() != -1;
			}
		});
		Program.call(menu, "onEvent", 2, null);
		Program.waitFor("the clan panel", new Program.Condition() {
			public boolean holds() throws Exception {
				Object screen = Program.currentScreen();
				return screen != null && screen.getClass().getName().equals("game7.StoreData");
			}
		});
		// Back to the map for the tests that follow.
		Program.call(InWorld.mainScreen(), "show");
	}
	@Test
	public void partyListOpensInAPartyAndNotAfterLeaving() throws Exception {
		// the other player invites; the invitation's yes button in the inbox answers it
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		DataOutputStream o = new DataOutputStream(b);
		o.writeByte(1);
		o.writeShort(((Short) Program.get(InWorld.player(), "groupId")).shortValue());
		// Message type 48 carries byte 1 and the own groupId.
		peer.send((byte) 48, b.toByteArray());
		final Object[] invitation = new Object[1];
		Program.waitFor("the invitation in the inbox", new Program.Condition() {
			public boolean holds() throws Exception {
				return (invitation[0] = InWorld.notice("banbe mời bạn", 2)) != null;
			}
		});
		Program.call(invitation[0], "onEvent", 1, "1");
		Program.waitFor("the joined notice", new Program.Condition() {
			public boolean holds() throws Exception {
				return InWorld.notice("Bạn đã vào đội", 2) != null;
			}
		});
		// the game menu's party entry (event 9) lists the party
		Object menu = Program.get("game7.code.main.GameCanvas", "menuScreen");
		Program.call(menu, "onEvent", 9, null);
		final Object list = Program.get("game7.code.main.GameCanvas", "itemMenu");
		Program.waitFor("the party list", new Program.Condition() {
			public boolean holds() throws Exception {
				return Boolean.TRUE.equals(Program.get(list, "active")) && ((Byte) Program.get(list, "kind")).byteValue() == 3;
			}
		});
		// its leave button (2); then the party entry says there is no party
		Program.call(list, "onEvent", 2, null);
		Program.waitFor("the left notice", new Program.Condition() {
			public boolean holds() throws Exception {
				return InWorld.notice("Bạn đã rời đội", 2) != null;
			}
		});
		Program.call(menu, "onEvent", 9, null);
		Program.waitFor("the no-party notice", new Program.Condition() {
			public boolean holds() throws Exception {
				return InWorld.shown("chưa có nhóm");
			}
		});
	}

	@Test
	public void anotherPlayersLevelUpChangesItsLevel() throws Exception {
		// the other player swings at the four monsters (C_ATTACK_MONSTERS) until the stand-in tells of its level-up
		short id = peer.last((byte) 1).readShort();
		DataInputStream up = null;
		// Up to 40 swings, 400 ms apart, which is about 16 s.
		for (int swing = 0; swing < 40 && up == null; swing++) {
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			DataOutputStream o = new DataOutputStream(b);
			// The body is the count 4, a zero byte, the four ids 101 to 104, and the swing number
			// last.
			o.writeByte(4);
			o.writeByte(0);
			for (int monster = 101; monster <= 104; monster++) {
				o.writeShort(monster);
			}
			o.writeByte(swing);
			peer.send((byte) 9, b.toByteArray());
			Thread.sleep(400);
			DataInputStream d = peer.last((byte) 61);
			// readShort consumes the id, so the next read of the same stream returns the level.
			up = d != null && d.readShort() == id ? d : null;
		}
		assertTrue("no level-up of the other player", up != null);
		final byte level = up.readByte();
		Program.waitFor("the other player's new level", new Program.Condition() {
			public boolean holds() throws Exception {
				return ((Short) Program.get(other, "level")).shortValue() == level;
			}
		});
	}

	@Test
	public void deletedFriendLeavesTheFriendList() throws Exception {
		// The friend is added again here, because JUnit 4 does not fix the order of test methods.
		objectMenu(16);
		Program.waitFor("the friend added", new Program.Condition() {
			public boolean holds() throws Exception {
				return InWorld.shown("Đã thêm banbe");
			}
		});
		Object menu = Program.get("game7.code.main.GameCanvas", "menuScreen");
		Program.call(menu, "onEvent", 4, null);
		final Object list = Program.get("game7.code.main.GameCanvas", "itemMenu");
		Program.waitFor("the friend list", new Program.Condition() {
			public boolean holds() throws Exception {
				return Boolean.TRUE.equals(Program.get(list, "active")) && "Bạn bè".equals(Program.get(list, "title"));
			}
		});
		// the first row, then the list's second button (Xóa)
		Program.set(list, "selected", 0);
		Program.call(list, "onEvent", 1, null);
		Program.waitFor("the friend deleted", new Program.Condition() {
			public boolean holds() throws Exception {
				return InWorld.shown("Đã xóa banbe");
			}
		});
	}

	/** Fire on a row of the friend list offers the list's buttons (Nhắn tin, Xóa, Xem), as a second tap on the row does, and leaves the list open. */
	@Test
	public void fireOnAFriendRowOffersTheListsButtons() throws Exception {
		objectMenu(16);
		Program.call(Program.get("game7.code.main.GameCanvas", "menuScreen"), "onEvent", 4, null);
		final Object list = Program.get("game7.code.main.GameCanvas", "itemMenu");
		final Object tip = Program.get("game7.code.main.GameCanvas", "tipPanel");
		Program.waitFor("the friend list with a row", new Program.Condition() {
			public boolean holds() throws Exception {
				return Boolean.TRUE.equals(Program.get(list, "active")) && "Bạn bè".equals(Program.get(list, "title")) && (Integer) Program.call(Program.get(list, "items"), "size") > 0;
			}
		});
		try {
			Program.press(-2); // down to the first row
			Program.press(-5); // fire
			assertTrue(Boolean.TRUE.equals(Program.get(tip, "visible")));
			assertTrue(Boolean.TRUE.equals(Program.get(list, "active")));
		} finally {
			Program.call(tip, "hide");
			Program.set(list, "active", false);
		}
	}

	@Test
	public void tappingAnEmptySlotOfAFriendsEquipmentThrowsNothing() throws Exception {
		objectMenu(16);
		Program.call(Program.get("game7.code.main.GameCanvas", "menuScreen"), "onEvent", 4, null);
		final Object list = Program.get("game7.code.main.GameCanvas", "itemMenu");
		Program.waitFor("the friend list", new Program.Condition() {
			public boolean holds() throws Exception {
				return Boolean.TRUE.equals(Program.get(list, "active")) && "Bạn bè".equals(Program.get(list, "title"))
						&& ((Integer) Program.call(Program.get(list, "items"), "size")) > 0;
			}
		});
		// the first row, then the list's third button (Xem): the friend's equipment panel
		Program.set(list, "selected", 0);
		Program.call(list, "onEvent", 2, null);
		Program.waitForScreen("game7.CharacterMenu");
		Object panel = Program.currentScreen();
		// The index equals the number of worn entries, which is the first slot past them. For
		// example, 6 entries gives slot 6, so slotX and slotY need more entries than that.
		int slot = ((Object[]) Program.get(Program.get("game7.CharacterMenu", "currentCharacter"), "equipment")).length;
		// The tap lands 10 px inside the cell, measured from its left edge and from slotY.
		int x = ((int[]) Program.get(panel, "slotX"))[slot] - ((Integer) Program.get(panel, "cellSize")) / 2 + 10;
		int y = ((int[]) Program.get(panel, "slotY"))[slot] + 10;
		java.io.PrintStream err = System.err;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// The program prints exceptions to stderr rather than throwing them into the test, so
		// stderr is captured and restored in finally.
		System.setErr(new java.io.PrintStream(printed, true));
		try {
			Program.tap(x, y); // the first slot past the friend's worn things
		} finally {
			System.setErr(err);
		}
		assertTrue(printed.toString(), printed.toString().indexOf("ArrayIndexOutOfBoundsException") < 0);
		Program.call(panel, "onEvent", 0, null); // back to the map
	}
}
