package game7;

import org.junit.runner.RunWith;
import org.junit.runners.Suite;

/**
 * The job tests share one running program, so they run in the order a player goes: the start and
 * the login first, then what is done in the world.
 */
@RunWith(Suite.class)
@Suite.SuiteClasses({ StartTest.class, LoginTest.class, WorldTest.class, MoveTest.class, NpcTalkTest.class, ShopTest.class, CharacterPanelTest.class, SocialTest.class, PetTest.class,
		GameMenuTest.class, NoticeTest.class, FightTest.class, ChatTest.class, ConnectionTest.class, OfflineStartTest.class })
public class JobsSuite {
}
