/*
 * Keeps every interface text in a public static field, grouped by where it shows: commands, start
 * menu, chat, dialog titles, item and unit lines, character creation, tutorial speech and the game
 * menu. No field is final, so any code may replace a text at run time. Several fields hold the
 * same words yet stay separate, so editing one leaves the others as they were. Arrays are read by
 * index, so their lengths and order must stay in step with the code that indexes them.
 */
package game7;

/**
 * Interface texts that the screens read by name (MenuScreen's texts included). Written from
 * its callers; no folder holds it.
 */
public final class Strings {

    // Commands.
    public static String okLabel = "OK";
    public static String closeLabel = "Đóng";
    public static String cancelLabel = "Hủy";
    public static String backLabel = "Quay lại";
    /**
     * chooseLabel below holds the same text as selectLabel but is its own field, so changing one
     * leaves the other as it was.
     */
    public static String selectLabel = "Chọn";
    public static String chooseLabel = "Chọn";
    public static String confirmLabel = "Đồng ý";
    public static String continueLabel = "Tiếp tục";
    public static String nextLabel = "Tiếp";
    /**
     * Same text as nextLabel, kept as a separate field.
     */
    public static String next = "Tiếp";
    public static String prevLabel = "Trước";
    public static String playLabel = "Chơi";
    public static String helpLabel = "Trợ giúp";
    public static String actionLabel = "Hành động";
    public static String listActionLabel = "Danh sách";
    public static String targetActionLabel = "Mục tiêu";
    public static String softkeyLabel = "Menu";
    public static String buttonText = "Đóng";
    public static String rideLabel = "Cưỡi";
    public static String talk = "Nói chuyện";
    public static String quest = "Nhiệm vụ";
    public static String bagLabel = "Hành trang";
    public static String skillLabel = "Kỹ năng";
    /**
     * Five labels read by index; inserting one shifts every later index.
     */
    public static String[] objectMenuLabels = new String[] { "Tấn công", "Kết bạn", "Nhắn tin", "Mời vào nhóm", "Giao dịch" };

    // Names of the server pages (GameScreen.hostList/portList), shown on the start menu.
    public static String[] menuLabels = new String[] { "Máy chủ 1", "Máy chủ 2" };
    /**
     * The suffix starts with a space and the prefix ends without one, so anything joined after the
     * prefix needs its own gap.
     */
    public static String messagePrefix = "Tài khoản";
    public static String messageSuffix = " đã được lưu.";
    public static String connectError = "Không thể kết nối tới máy chủ.";
    public static String progress = "Đang tải";
    public static String quitText = "Bạn có muốn thoát trò chơi?";

    // Chat.
    public static String chatLabel = "Chat";
    public static String titleText = "Trò chuyện";
    public static String tabLabelSingle = "Kênh";
    public static String tabLabelMulti = "Các kênh";
    public static String systemTab = "Hệ thống";
    /**
     * Holds the same word as systemTab but is a separate field.
     */
    public static String systemSender = "Hệ thống";
    public static String npcTab = "NPC";
    /**
     * The trailing space keeps anything appended apart from the word.
     */
    public static String channelPrefix = "Kênh ";
    public static String chatInputText = "Nhập nội dung";
    public static String recipientInputText = "Nhập tên người nhận";
    public static String inputLabel = "Nhập";

    // Dialog titles.
    public static String noticeTitle = "Thông báo";
    public static String partyTitle = "Nhóm";
    public static String partyDialogTitle = "Mời vào nhóm";
    public static String partyInfo = "Thông tin nhóm";
    public static String guildTitle = "Bang hội";
    public static String tradeTitle = "Giao dịch";
    public static String giftTitle = "Quà tặng";

    // Item and unit lines.
    public static String levelLabel = "Cấp ";
    /**
     * levelLabel and bossLabel both end with a space, so a number appended to either follows after
     * a gap.
     */
    public static String bossLabel = "Boss cấp ";
    public static String powerLabel = "Sức mạnh";
    public static String unitLabel = "cái";
    /**
     * countSuffix and extraSuffix hold the same text, and both carry a # character, as extraLabel
     * does.
     */
    public static String countSuffix = "(#)";
    public static String extraSuffix = "(#)";
    public static String extraLabel = "+#";
    public static String extraOption = "Khác";
    // Name suffixes of ranked monsters (faction 3, faction 1).
    public static String rank3Suffix = "Tinh anh";
    public static String rank1Suffix = "Thủ lĩnh";
    /**
     * Four class names, read by index.
     */
    public static String[] typeNames = new String[] { "Chiến binh", "Pháp sư", "Cung thủ", "Sát thủ" };
    public static String noSkill = "Chưa có kỹ năng.";
    public static String notEnoughMana = "Không đủ năng lượng.";

    // Item select screen.
    public static String itemSelectTitle = "Tạo nhân vật";
    public static String headerText = "Tên nhân vật";
    public static String hintText = "Chọn một nhân vật và đặt tên.";
    /**
     * Two rows of three. optionDescriptions has the same layout, so its entry [r][c] describes
     * entry [r][c] here, and the two tables must change together.
     */
    public static String[][] optionNames = new String[][] { { "Cận chiến", "Phòng thủ", "Kỹ năng" }, { "Tầm xa", "Nhanh nhẹn", "Kỹ năng" } };
    public static String[][] optionDescriptions = new String[][] {
        { "Đánh gần, đòn mạnh.", "Nhiều máu, chịu đòn tốt.", "Đánh nhiều quái đứng gần." },
        { "Đánh từ xa, khó bị đánh trúng.", "Di chuyển và ra đòn nhanh.", "Đánh quái từ xa." } };

    // Tutorial speech.
    public static String bossName = "Boss";
    // [0] when it arrives, [1] and [3] in the heroes' battle lines, [2] after the party falls.
    public static String[] bossLines = new String[] { "Ngươi dám đến đây sao?", "Hãy nhận lấy đòn này!", "Không ai thoát khỏi tay ta!", "Cả bọn cùng lên đi, ta không sợ!" };
    public static String chargeLine = "Xông lên!";
    // One row a hero kind (0 to 4), one line a turn: kind 2 speaks five, kind 4 one, the rest two.
    public static String[][] introLines = new String[][] {
        { "Ta cũng đã đến.", "Gậy của ta sẽ che chở cả đoàn." },
        { "Ta đến rồi đây!", "Lửa của ta sẽ thiêu rụi quái vật." },
        { "Mọi người đủ cả rồi chứ?", "Quái vật đang tràn xuống làng.", "Con trùm của chúng ở phía đông.", "Hãy dẹp đám quái canh đường trước.", "Rồi cùng nhau hạ con trùm!" },
        { "Ta theo các vị đến cùng.", "Kiếm của ta đã sẵn sàng." },
        { "Ta đi cuối, đừng lo phía sau." } };
    /**
     * Five rows, one per hero kind 0 to 4 as in introLines, each holding a single line.
     */
    public static String[][] attackLines = new String[][] { { "Đỡ này!" }, { "Nếm lửa đi!" }, { "Cùng lên nào!" }, { "Xem kiếm!" }, { "Trúng rồi!" } };

    // Game menu (MenuScreen).
    public static String settingsText = "Cài đặt";
    public static String petText = "Thú cưng";
    public static String listText = "Danh sách";
    public static String targetText = "Nhóm";
    public static String switchButtonText = "Đổi";
    public static String switchConfirmText = "Bạn có muốn đổi không?";
    public static String popupText = "Thông báo";
    public static String nameText = "Bạn bè";
    public static String logoutText = "Đăng xuất";
    public static String guildText = "Bang hội";
    /**
     * guildConfirmButton below holds the same words as confirmLabel but is a separate field.
     */
    public static String guildConfirmText = "Bạn chưa có bang hội. Lập bang hội mới?";
    public static String guildConfirmButton = "Đồng ý";
    public static String eventText = "Sự kiện";
    public static String equipText = "Trang bị";
    public static String chatText = "Chat";
    public static String emptyNotice = "Danh sách trống.";
    public static String noPetNotice = "Bạn chưa có thú cưng.";
    public static String noTargetNotice = "Bạn chưa có nhóm.";
    /**
     * Three tab names.
     */
    public static String[] tabNames = new String[] { "Nhân vật", "Hệ thống", "Cài đặt" };
    /**
     * A single row of three labels. extraOptionLabels below also has three.
     */
    public static String[][] optionLabels = new String[][] { { "Tự động ngắm", "Tự dùng bình HP", "Tự dùng bình MP" } };
    public static String[] extraOptionLabels = new String[] { "Hiện tên", "Hiện máu", "Tự động nhặt" };
    /**
     * Three entries whose words match nameText, targetText and guildText above, in that order.
     * Those fields are separate, so changing one here does not change them.
     */
    public static String[] listItems = new String[] { "Bạn bè", "Nhóm", "Bang hội" };
}
