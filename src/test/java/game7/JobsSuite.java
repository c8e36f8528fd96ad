package game7;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.junit.runners.Suite;

/**
 * The job tests share one running program, so they run in the order a player goes: the start, a
 * new player's character and the login first, then what is done in the world.
 */
@RunWith(Suite.class)
@Suite.SuiteClasses({ StartTest.class, NewPlayerTest.class, LoginTest.class, WorldTest.class, MoveTest.class, NpcTalkTest.class, ShopTest.class, CharacterPanelTest.class, SocialTest.class,
		PetTest.class, GameMenuTest.class, NoticeTest.class, FightTest.class, ChatTest.class, ConnectionTest.class, OfflineStartTest.class })
public class JobsSuite {
	/** The phone starts with no stores of an earlier run (no account kept from it). */
	@BeforeClass
	public static void freshPhone() {
		// Deleting these files removes any account stored by an earlier run. listFiles gives null
		// when the folder is absent, which the loop condition allows for.
		File[] stores = new File("target/test-home/.microemulator/suite-null").listFiles();
		for (int i = 0; stores != null && i < stores.length; i++) {
			stores[i].delete();
		}
	}
}
