package game7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.reflect.Method;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A monster picked as the target is attacked with the first quick slot's skill; the
 * stand-in answers with the damage, the monster's death and the experience, and after enough kills
 * the level goes up. Needs the player in the world (logged in, GameScreen current) first.
 */
public class FightTest {
	private static MethodHandle useSlot;

	@BeforeClass
	public static void startProgram() throws Exception {
		Program.start();
		Program.waitFor("the player in the world", new Program.Condition() {
			public boolean holds() throws Exception {
				Object screen = Program.currentScreen();
				return screen != null && screen.getClass().getName().equals("game7.GameScreen")
						&& Program.get("game7.GameScreen", "player") != null && monster() != null;
			}
		});
		// the action button of quick slot 0 (handleAction(4) on a touch screen), called through a
		// method handle: reflection would define accessor classes in the MIDlet's class loader
		Method m = Program.type("game7.GameScreen").getDeclaredMethod("handleAction", int.class);
		m.setAccessible(true);
		useSlot = MethodHandles.lookup().unreflect(m);
	}

	/**
	 * Presses a quick slot's action as the game thread does, but from the test's thread: the game
	 * thread may drop the target (it died) between the test setting it and the press reading it.
	 */
	static void use(Object screen, int action) throws Throwable {
		try {
			useSlot.invoke(screen, action);
		} catch (NullPointerException targetGone) {
		}
	}

	/** The living monster nearest to the player, or null. */
	static Object monster() throws Exception {
		Object screen = Program.get("game7.code.main.GameCanvas", "mainScreen");
		Object player = Program.get("game7.GameScreen", "player");
		Object items = Program.get(screen, "items");
		Object best = null;
		int bestDist = Integer.MAX_VALUE;
		java.util.Vector list = (java.util.Vector) Program.get(items, "items");
		for (int i = 0; i < list.size(); i++) {
			Object e = list.get(i);
			if (e != null && e.getClass().getName().equals("game7.Monster") && ((Integer) Program.get(e, "hp")) > 0) {
				int dx = ((Short) Program.get(e, "x")) - ((Short) Program.get(player, "x"));
				int dy = ((Short) Program.get(e, "y")) - ((Short) Program.get(player, "y"));
				if (dx * dx + dy * dy < bestDist) {
					bestDist = dx * dx + dy * dy;
					best = e;
				}
			}
		}
		return best;
	}

	/** A damage number ("- N") put in a popup slot since the snapshot 'before' was taken. */
	static boolean damageShown(String[] before) throws Exception {
		Object screen = Program.get("game7.code.main.GameCanvas", "mainScreen");
		String[] texts = (String[]) Program.get(screen, "messageTexts");
		for (int i = 0; i < texts.length; i++) {
			if (texts[i] != null && texts[i] != before[i] && texts[i].startsWith("- ")) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void attackingKillsMonstersForExperienceAndALevel() throws Throwable {
		Object screen = Program.get("game7.code.main.GameCanvas", "mainScreen");
		Object player = Program.get("game7.GameScreen", "player");
		short level = (Short) Program.get(player, "level");
		boolean damage = false, killed = false;
		long exp = 0;
		long end = System.currentTimeMillis() + 120000L;
		while (System.currentTimeMillis() < end && (Short) Program.get(player, "level") == level) {
			Object target = monster();
			if (target == null) {
				Thread.sleep(500);
				continue;
			}
			int hp = (Integer) Program.get(target, "hp");
			String[] before = (String[]) ((String[]) Program.get(screen, "messageTexts")).clone();
			Program.set(screen, "target", target);
			use(screen, 4);
			Thread.sleep(700);
			damage |= damageShown(before);
			killed |= hp > 0 && (Integer) Program.get(target, "hp") == 0;
			exp = Math.max(exp, (Long) Program.get(player, "expValue"));
		}
		assertTrue("a damage number was shown", damage);
		assertTrue("a monster was killed", killed);
		assertTrue("the kill gave experience or a level", exp > 0 || (Short) Program.get(player, "level") > level);
		assertTrue("the level went up", (Short) Program.get(player, "level") > level);
	}

	/**
	 * A skill attack starts its skill effect: the swing's SkillEffect reads its effect data, and
	 * spawnFor creates the effect class of its type (quick slot 0's skill is type 0: HomingChaser),
	 * whose hit shows the damage.
	 */
	@Test
	public void aSkillAttackShowsItsEffect() throws Throwable {
		Object screen = Program.get("game7.code.main.GameCanvas", "mainScreen");
		Object player = Program.get("game7.GameScreen", "player");
		String effectClass = null;
		boolean damage = false;
		long end = System.currentTimeMillis() + 60000L;
		while (System.currentTimeMillis() < end && (effectClass == null || !damage)) {
			Object target = monster();
			if (target == null) {
				Thread.sleep(500);
				continue;
			}
			String[] before = (String[]) ((String[]) Program.get(screen, "messageTexts")).clone();
			Program.set(screen, "target", target);
			Object last = Program.get(player, "skillEffect");
			use(screen, 4);
			for (int i = 0; i < 10 && effectClass == null; i++) {
				Thread.sleep(100);
				Object effect = Program.get(player, "skillEffect");
				java.util.Vector children = effect == null || effect == last ? null
						: (java.util.Vector) Program.get(Program.get(effect, "children"), "items");
				if (children != null && children.size() > 0 && children.get(0) != null) {
					effectClass = children.get(0).getClass().getName();
				}
			}
			Thread.sleep(600);
			damage |= damageShown(before);
		}
		assertTrue("the skill effect created its effect (" + effectClass + ")", "game7.HomingChaser".equals(effectClass));
		assertTrue("a damage number was shown", damage);
	}

	/**
	 * Another player's attack, which the stand-in relays to everyone on the map (attackMonsters with
	 * that player as the attacker), runs the same swing on that player's character: World's
	 * onActionWith starts the skill effect of the skill's type with the damages, whose hit (type 0:
	 * HomingChaser) shows the damage over the monster.
	 */
	@Test
	public void anotherPlayersAttackShowsItsEffectAndDamage() throws Throwable {
		final Peer peer = new Peer(Program.port, "doithu", "333333");
		try {
			final Object[] other = new Object[1];
			Program.waitFor("the second player and a monster on the map", new Program.Condition() {
				public boolean holds() throws Exception {
					DataInputStream info = peer.last((byte) 1);
					return info != null && monster() != null
							&& (other[0] = Program.call(InWorld.mainScreen(), "findActor", info.readShort(), 0)) != null;
				}
			});
			final String[] before = (String[]) ((String[]) Program.get(InWorld.mainScreen(), "messageTexts")).clone();
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			DataOutputStream d = new DataOutputStream(b);
			d.writeByte(1);
			d.writeByte(0);
			d.writeShort((Short) Program.get(monster(), "groupId"));
			d.writeByte(1);
			peer.send(MessageTypes.C_ATTACK_MONSTERS, b.toByteArray());
			Program.waitFor("the other player's skill effect and its damage number", new Program.Condition() {
				public boolean holds() throws Exception {
					return Program.get(other[0], "skillEffect") != null && damageShown(before);
				}
			});
		} finally {
			peer.close();
		}
	}

	/**
	 * The first cast of a type-1 skill (quick slot 1) while its effect data (117) is not cached:
	 * the swing's SkillEffect gets ready once World.update sees the data read, and spawns its
	 * Missile3 (the attack answer is matched with the player's attackCounter, not with the
	 * effect's data id).
	 */
	@Test
	public void theFirstCastOfATypeOneSkillShowsItsEffect() throws Throwable {
		Object screen = Program.get("game7.code.main.GameCanvas", "mainScreen");
		Object player = Program.get("game7.GameScreen", "player");
		java.util.Hashtable cache = (java.util.Hashtable) Program.get(Program.get("game7.ImageCache", "cache"), "map");
		Object cast = null;
		long end = System.currentTimeMillis() + 30000L;
		while (cast == null && System.currentTimeMillis() < end) {
			Object target = monster();
			Object before = Program.get(player, "skillEffect");
			if (target != null) {
				cache.remove("117");
				Program.set(screen, "target", target);
				use(screen, 5);
			}
			Thread.sleep(300);
			Object effect = Program.get(player, "skillEffect");
			if (effect != null && effect != before && (Byte) Program.get(effect, "effectType") == 1) {
				cast = effect;
			}
		}
		assertTrue("a type-1 skill was cast", cast != null);
		final Object effect = cast;
		Program.waitFor("the first cast's Missile3", new Program.Condition() {
			public boolean holds() throws Exception {
				java.util.Vector children = (java.util.Vector) Program.get(Program.get(effect, "children"), "items");
				return children.size() > 0 && children.get(0) != null
						&& children.get(0).getClass().getName().equals("game7.Missile3");
			}
		});
	}

	/**
	 * A type-2 skill (quick slot 2): the swing's SkillEffect spawns SkillEffect2's dash (mode 0)
	 * while the player is still in the swing, and the dash runs to the target (hitCount counts its
	 * arrivals) and shows the damage; before, World.canAct refused the swing and the dash ended at
	 * once.
	 */
	@Test
	public void aTypeTwoSkillDashesToTheTarget() throws Throwable {
		Object screen = Program.get("game7.code.main.GameCanvas", "mainScreen");
		Object player = Program.get("game7.GameScreen", "player");
		boolean dashed = false;
		// a cast may find its monster gone (killed, respawning): cast again until one lands
		long end = System.currentTimeMillis() + 45000L;
		while (!dashed && System.currentTimeMillis() < end) {
			Object target = monster();
			Object last = Program.get(player, "skillEffect");
			if (target == null) {
				Thread.sleep(300);
				continue;
			}
			String[] before = (String[]) ((String[]) Program.get(screen, "messageTexts")).clone();
			Program.set(screen, "target", target);
			use(screen, 6);
			Thread.sleep(300);
			Object effect = Program.get(player, "skillEffect");
			if (effect == null || effect == last || (Byte) Program.get(effect, "effectType") != 2) {
				continue;
			}
			for (int i = 0; i < 20 && !dashed; i++) {
				java.util.Vector children = (java.util.Vector) Program.get(Program.get(effect, "children"), "items");
				dashed = children.size() > 0 && children.get(0) != null
						&& children.get(0).getClass().getName().equals("game7.SkillEffect2")
						&& (Integer) Program.get(children.get(0), "hitCount") > 0 && damageShown(before);
				Thread.sleep(150);
			}
		}
		assertTrue("a type-2 dash reaching its target and the damage number", dashed);
	}

	/**
	 * The self skill (quick slot 3, cast on the player) plays its pose (World kind 6), which ends,
	 * so the player swings at a monster after it; before, kind 6 never ended and canAct refused.
	 */
	@Test
	public void aSelfSkillsPoseEndsAndThePlayerAttacksAfter() throws Throwable {
		Object screen = InWorld.mainScreen();
		Object player = InWorld.player();
		boolean posed = false, swung = false;
		long end = System.currentTimeMillis() + 15000L;
		while (!posed && System.currentTimeMillis() < end) {
			use(screen, 7);
			Thread.sleep(50);
			posed = (Byte) Program.get(player, "stance") == 6;
		}
		assertTrue("the self skill's pose played", posed);
		end = System.currentTimeMillis() + 30000L;
		while (!swung && System.currentTimeMillis() < end) {
			Object target = monster();
			if (target != null) {
				Program.set(screen, "target", target);
				use(screen, 4);
			}
			Thread.sleep(100);
			swung = (Byte) Program.get(player, "stance") == 7;
		}
		assertTrue("a swing at a monster after the pose", swung);
	}

	/**
	 * A monster's hit points sent with an effect mark (the status byte) while the setting that shows
	 * other entities' effect numbers is off: the marks are not shown, but the hit points are still
	 * set (PacketHandler.updateHpMp).
	 */
	@Test
	public void aMonstersHpWithAnEffectMarkIsSetWhileItsNumbersAreOff() throws Exception {
		Object target = null;
		for (long end = System.currentTimeMillis() + 60000L; target == null || (Integer) Program.get(target, "hp") < 2;) {
			assertTrue("a living monster", System.currentTimeMillis() < end);
			Thread.sleep(100);
			target = monster();
		}
		((boolean[]) Program.get(Program.get("game7.code.main.GameCanvas", "menuScreen"), "options"))[2] = false;
		int hp = (Integer) Program.get(target, "hp") - 1;
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(body);
		out.writeShort((Short) Program.get(target, "groupId"));
		out.writeInt(hp);
		out.writeInt(0);
		out.writeInt(-1);
		out.writeInt(0);
		out.writeByte((Byte) Program.get(target, "layer"));
		out.writeByte(0);
		out.writeUTF("");
		out.writeByte(0); // the effect mark
		java.lang.reflect.Constructor make = Program.type("game7.DataBuffer").getDeclaredConstructor(byte.class, byte[].class);
		make.setAccessible(true);
		byte type = ((Number) Program.get("game7.MessageTypes", "S_HP_MP")).byteValue();
		Object listener = Program.get(Program.call("game7.Connection2", "getInstance"), "listener");
		Program.call(listener, "onPacket", make.newInstance(type, body.toByteArray()));
		assertTrue("the monster's hit points set", (Integer) Program.get(target, "hp") == hp);
	}

	/**
	 * A type-8 skill's turret (OrbitingTurret) fired at one target with its damage: the volley's
	 * shots show half of it over that target; before, the last target's damage was never read and
	 * its shots carried 0, so no number appeared.
	 */
	@Test
	public void anOrbitingTurretShowsItsOnlyTargetsDamage() throws Throwable {
		InWorld.await();
		final Object screen = InWorld.mainScreen();
		Object player = InWorld.player();
		Object target = null;
		for (int i = 0; i < 100 && (target = monster()) == null; i++) {
			Thread.sleep(100);
		}
		assertTrue("a monster to aim at", target != null);
		Class list = Program.type("game7.ObjectList");
		Object targets = list.newInstance();
		Program.call(targets, "add", target);
		Object turret = Program.type("game7.OrbitingTurret").getConstructor(short.class, short.class, list, int[].class)
				.newInstance(Program.get(player, "x"), Program.get(player, "y"), targets, new int[] { 154 });
		Program.call(turret, "setSource", player);
		Program.call("game7.EffectList", "addBackSprite", turret);
		Program.waitFor("the turret's damage number (- 77)", new Program.Condition() {
			public boolean holds() throws Exception {
				return java.util.Arrays.asList((String[]) Program.get(screen, "messageTexts")).contains("- 77");
			}
		});
	}

	/**
	 * A ranged hit's drop (Projectile2, what a type-71 Shot with action -1 spawns on arrival) falls
	 * from 40 right of and 100 above its target point and shows its damage at that point; before,
	 * the number showed at the launch point, 100 pixels above the target.
	 */
	@Test
	public void aRangedDropShowsItsDamageAtTheTarget() throws Throwable {
		InWorld.await();
		final Object screen = InWorld.mainScreen();
		Object player = InWorld.player();
		Object target = null;
		for (int i = 0; i < 100 && (target = monster()) == null; i++) {
			Thread.sleep(100);
		}
		assertTrue("a monster to hit", target != null);
		int x = (Short) Program.get(target, "x"), y = (Short) Program.get(target, "y");
		Class entity = Program.type("game7.Entity");
		Object drop = Program.type("game7.Projectile2").getConstructor(int.class, int.class, entity, entity, int.class)
				.newInstance(x, y, target, player, 93);
		Program.call("game7.EffectList", "addForeSprite", drop);
		final int[] slot = { -1 };
		Program.waitFor("the drop's damage number (- 93)", new Program.Condition() {
			public boolean holds() throws Exception {
				slot[0] = java.util.Arrays.asList((String[]) Program.get(screen, "messageTexts")).indexOf("- 93");
				return slot[0] >= 0;
			}
		});
		int shownY = ((int[]) Program.get(screen, "messageY"))[slot[0]];
		assertTrue("the damage number starts at the target (y " + y + "), not above it (y " + shownY + ")", shownY > y - 50);
	}

	/**
	 * A trail drop (Projectile.initTrail, what SkillEffect2's mode 18 starts through addOverlayAt)
	 * on a monster the server has already put at 0 hp: it lands, the monster dies and the drop
	 * ends; before, it had no attacker, so the landing threw a NullPointerException every frame.
	 */
	@Test
	public void aTrailDropOnAMonsterWithNoHpLeftEnds() throws Throwable {
		InWorld.await();
		Object screen = InWorld.mainScreen();
		Object target = null;
		for (int i = 0; i < 100 && (target = monster()) == null; i++) {
			Thread.sleep(100);
		}
		assertTrue("a monster to drop on", target != null);
		int x = (Short) Program.get(target, "x"), y = (Short) Program.get(target, "y");
		// the hp an attack answer sets when the hit kills (PacketHandler.attackMonsters)
		Program.call(target, "setHp", 0);
		final java.util.Vector drops = (java.util.Vector) Program.get(Program.get(screen, "actorsTemp"), "items");
		Program.call(screen, "addOverlayAt", x - 200, y, target, 0, 20, 0, 73);
		final Object drop = drops.lastElement();
		Program.waitFor("the drop to land and end", new Program.Condition() {
			public boolean holds() throws Exception {
				return !drops.contains(drop);
			}
		});
	}

	/**
	 * A monster of registered type 101 (the class list PacketHandler reads) is made as a Summoner,
	 * and its path (PathFollower, what DamageEffect's mode 9 starts) ends at a hit of damage 0 with
	 * the Summoner back at its start; before, a plain BaseSprite came back, and the path ended on
	 * the target's spot and left the Summoner there.
	 */
	@Test
	public void aSummonersPathEndsAtAHitOfNoDamageWithItBackAtItsStart() throws Throwable {
		InWorld.await();
		Object target = null;
		for (int i = 0; i < 100 && (target = monster()) == null; i++) {
			Thread.sleep(100);
		}
		assertTrue("a monster to hit", target != null);
		// type 101 in the class list, with the stand-in's monster template (id 1) as its template
		Object registry = Program.get("game7.GameScreen", "classRegistry");
		Object templates = Program.get("game7.Cache", "dataRegistry");
		Program.call(registry, "put", "101", Short.valueOf((short) 101));
		Program.call(templates, "put", "101", Program.call(templates, "get", "1"));
		final Object owner;
		try {
			owner = Program.call("game7.GameScreen", "createActor", (byte) 1, (short) 101, (short) -5, (short) 40, (short) 30, (byte) 0);
		} finally {
			Program.call(registry, "remove", "101");
			Program.call(templates, "remove", "101");
		}
		assertEquals("game7.Summoner", owner.getClass().getName());
		Class list = Program.type("game7.ObjectList");
		Object targets = list.newInstance();
		Program.call(targets, "add", target);
		Program.call(targets, "add", target);
		final Object path = Program.type("game7.PathFollower").getConstructor(list, owner.getClass(), int[].class)
				.newInstance(targets, owner, new int[] { 0, 5 });
		Program.call("game7.EffectList", "addForeSprite", path);
		Program.waitFor("the path to end", new Program.Condition() {
			public boolean holds() throws Exception {
				return (Boolean) Program.get(path, "done");
			}
		});
		assertEquals("back at its start", "40,30", Program.get(owner, "x") + "," + Program.get(owner, "y"));
	}
}
