package game7;

/**
 * The guild panel and the guild data it shows: notices (Notice), members (Character), the rank
 * and role names, and the total line count of the notices; filled by PacketHandler.handleGuild.
 */
public final class StoreData extends BaseScreen {
	/**
	 * Both lists exist from class load; ranks and roles stay null until assigned, so readers must
	 * check them.
	 */
	public static ObjectList members = new ObjectList();
	public static ObjectList notices = new ObjectList();
	public static String[] ranks;
	public static String[] roles;
	public static int lineCount;
	private static StoreData instance;

	public static StoreData getInstance() {
		if (instance == null) {
			instance = new StoreData();
		}
		return instance;
	}
}
