package game7;

/**
 * The one table of message type numbers. The client's requests keep the numbers ServerSender and
 * the screens write (listed here as C_*). The server's messages (S_*) are the numbers
 * PacketDispatcher hands to PacketHandler's methods; a message that answers a request carries that
 * request's number, the others numbers no request uses. The stand-in server in stubs/server
 * compiles against this class.
 */
public final class MessageTypes
{
	/** Both ways: the client asks with an empty body, the server answers with the XOR key. */
	public static final byte	KEY						= -40;

	// requests (client to server), as ServerSender and the screens write them
	public static final byte	C_LOGIN					= 1;
	/**
	 * Request numbers must stay distinct from each other. An answer carries its request's number,
	 * so changing a C_ value also means changing the S_ constant that answers it.
	 */
	public static final byte	C_QUICK_SLOTS			= 3;
	/**
	 * S_CHARACTER answers this request and carries the same 5.
	 */
	public static final byte	C_PLAYER_INFO			= 5;
	/**
	 * S_ATTACK_PLAYERS answers this request and carries the same 6.
	 */
	public static final byte	C_ATTACK_PLAYERS		= 6;
	public static final byte	C_USE					= 7;
	/**
	 * S_ATTACK_MONSTERS answers this request and carries the same 9.
	 */
	public static final byte	C_ATTACK_MONSTERS		= 9;
	public static final byte	C_ITEM_SELECT			= 13;
	public static final byte	C_HEARTBEAT				= 15;
	public static final byte	C_TARGET				= 18;
	public static final byte	C_ID					= 23;
	public static final byte	C_MOVE					= 24;
	/** GameScreen.sendChat: a line said on the map (the sender shows it at once). */
	public static final byte	C_SAY					= 27;
	public static final byte	C_SLOT_CHANGE			= 28;
	public static final byte	C_SELECT				= 29;
	public static final byte	C_SCREEN_OPEN			= 31;
	/**
	 * The S_ numbers jump from 47 to 51, which leaves 48, 49 and 50 to these three requests. A
	 * server message that answers nothing must use a number no request uses.
	 */
	public static final byte	C_OPTION				= 48;
	public static final byte	C_MODE					= 49;
	public static final byte	C_ACTION				= 50;
	/**
	 * S_SHOP answers this request and carries the same 52.
	 */
	public static final byte	C_TRADE					= 52;
	/**
	 * The S_ numbers also skip 54, going from 53 to 55.
	 */
	public static final byte	C_OPTION_SHORT			= 54;
	/**
	 * The S_ numbers skip 60 (59, then 61), and likewise 63 and 68 below.
	 */
	public static final byte	C_SIXTY					= 60;
	public static final byte	C_PROMPT_ANSWER			= 63;
	/**
	 * S_CHAT, the private message, answers this request with the same 66.
	 */
	public static final byte	C_MESSAGE				= 66;
	public static final byte	C_COUNTS				= 68;
	/**
	 * S_PARTY answers this request with the same 70.
	 */
	public static final byte	C_GROUP					= 70;
	/**
	 * S_CHAT_BUBBLE answers this request with the same 71. C_SAY above is a separate request
	 * number.
	 */
	public static final byte	C_CHAT					= 71;
	/**
	 * The S_ numbers run 88 then 90, so 89 stays with this request.
	 */
	public static final byte	C_SELECT_INDEX			= 89;
	public static final byte	C_NAME					= 101;
	/**
	 * Java bytes are signed, so wire values 128 to 255 are written here as -128 to -1. This -1
	 * goes out as 0xFF.
	 */
	public static final byte	C_PING					= -1;
	public static final byte	C_DROP					= -22;
	public static final byte	C_EQUIP					= -30;
	public static final byte	C_UNEQUIP				= -32;
	public static final byte	C_CHOICES				= -31;
	public static final byte	C_PRIVATE				= -73;
	public static final byte	C_REQUEST				= -52;
	public static final byte	C_MINUS_56				= -56;
	public static final byte	C_MOVE_PETS				= -59;
	public static final byte	C_BUY					= -72;
	public static final byte	C_MINUS_124				= -124;
	/**
	 * The server's castSkill message is S_CAST, which has its own number 93 rather than this one.
	 */
	public static final byte	C_CAST					= -125;

	// server messages (server to client): the PacketHandler method each one goes to
	/** loadPlayerInfo: the own character, the answer to the login. */
	public static final byte	S_PLAYER_INFO			= 1;
	/** saveLogin */
	public static final byte	S_LOGIN_SAVE			= 2;
	/** updateCharacter: another player, the answer to C_PLAYER_INFO. */
	public static final byte	S_CHARACTER				= 5;
	/** showOptionMenu */
	public static final byte	S_OPTION_MENU			= 32;
	/** addNpcs */
	public static final byte	S_NPCS					= 33;
	/** askConfirm */
	public static final byte	S_CONFIRM				= 34;
	/** showServerNotice */
	public static final byte	S_SERVER_NOTICE			= 35;
	/** showVerification */
	public static final byte	S_VERIFICATION			= 36;
	/** updateAppearance */
	public static final byte	S_APPEARANCE			= 37;
	/** resetMap */
	public static final byte	S_MAP_RESET				= 38;
	/** loadMap */
	public static final byte	S_MAP					= 39;
	/** addActor */
	public static final byte	S_ACTOR					= 40;
	/** attackMonsters: the answer to C_ATTACK_MONSTERS. */
	public static final byte	S_ATTACK_MONSTERS		= 9;
	/** attackPlayers: the answer to C_ATTACK_PLAYERS. */
	public static final byte	S_ATTACK_PLAYERS		= 6;
	/** updateMissile */
	public static final byte	S_MISSILE				= 42;
	/** updateInventory */
	public static final byte	S_INVENTORY				= 43;
	/** removeActor */
	public static final byte	S_ACTOR_REMOVE			= 44;
	/** receiveSprite */
	public static final byte	S_SPRITE				= 45;
	/** openShop */
	public static final byte	S_SHOP_OPEN				= 46;
	/** loadQuests */
	public static final byte	S_QUESTS				= 47;
	/** receiveImage */
	public static final byte	S_IMAGE					= 51;
	/** startImageDownload */
	public static final byte	S_IMAGE_DOWNLOAD		= 53;
	/** showNpcTalk */
	public static final byte	S_NPC_TALK				= 55;
	/** moveActor */
	public static final byte	S_ACTOR_MOVE			= 56;
	/** removeEntity */
	public static final byte	S_ENTITY_REMOVE			= 57;
	/** showSkillRange */
	public static final byte	S_SKILL_RANGE			= 58;
	/** addExp */
	public static final byte	S_EXP					= 59;
	/** playLevelEffect */
	public static final byte	S_LEVEL_EFFECT			= 61;
	/** loadSkills */
	public static final byte	S_SKILLS				= 62;
	/** explodeMissile */
	public static final byte	S_MISSILE_EXPLODE		= 64;
	/** loadMonsterTemplates */
	public static final byte	S_MONSTER_TEMPLATES		= 65;
	/** loadEquipment */
	public static final byte	S_EQUIPMENT				= 67;
	/** loadGameData */
	public static final byte	S_GAME_DATA				= 69;
	/** receiveAnimation */
	public static final byte	S_ANIMATION				= 72;
	/** showMessage */
	public static final byte	S_MESSAGE				= 73;
	/** addSkillEffect */
	public static final byte	S_SKILL_EFFECT			= 74;
	/** updateHpMp */
	public static final byte	S_HP_MP					= 75;
	/** receiveChat: a private message, the answer to C_MESSAGE. */
	public static final byte	S_CHAT					= 66;
	/** showChatBubble: a line said on the map, the answer to C_CHAT. */
	public static final byte	S_CHAT_BUBBLE			= 71;
	/** changeDirection */
	public static final byte	S_DIRECTION				= 76;
	/** receiveNotice */
	public static final byte	S_NOTICE				= 77;
	/** receiveGift */
	public static final byte	S_GIFT					= 78;
	/** showPlayerList */
	public static final byte	S_PLAYER_LIST			= 79;
	/** showParty: the answer to C_GROUP. */
	public static final byte	S_PARTY					= 70;
	/** updateTimer */
	public static final byte	S_TIMER					= 80;
	/** showRewardItems */
	public static final byte	S_REWARD_ITEMS			= 81;
	/** saveMapImage */
	public static final byte	S_MAP_IMAGE				= 82;
	/** setBlockedIds */
	public static final byte	S_BLOCKED_IDS			= 83;
	/** showInfoDialog */
	public static final byte	S_INFO_DIALOG			= 84;
	/** handleDisconnect */
	public static final byte	S_DISCONNECT			= 85;
	/** receiveTradeOffer */
	public static final byte	S_TRADE_OFFER			= 86;
	/** loadAnimations */
	public static final byte	S_ANIMATIONS			= 87;
	/** loadItemList */
	public static final byte	S_ITEM_LIST				= 88;
	/** handleShop: the answer to C_TRADE. */
	public static final byte	S_SHOP					= 52;
	/** handleGuild */
	public static final byte	S_GUILD					= 90;
	/** handleStorage */
	public static final byte	S_STORAGE				= 91;
	/** updateCurrency */
	public static final byte	S_CURRENCY				= 92;
	/** castSkill */
	public static final byte	S_CAST					= 93;
	/** handleMarket */
	public static final byte	S_MARKET				= 94;
	/** updateBuff */
	public static final byte	S_BUFF					= 95;
	/** handleUpgrade */
	public static final byte	S_UPGRADE				= 96;
	/** setTimerPaused */
	public static final byte	S_TIMER_PAUSED			= 97;
}
