/*
 * Sits between the server connection and the game logic as its NetListener. Each onPacket call
 * carries one message, and its type field alone picks one handler call. Most handlers are static
 * methods of PacketHandler, but six are instance methods, so the dispatcher keeps the
 * PacketHandler object given to its constructor and holds no other state. A message whose type
 * matches no case is dropped without effect. The three link callbacks share no state with
 * onPacket: a good connect stores the server through PacketHandler, and both kinds of link loss
 * end in the same call on the main screen.
 */
package game7;

import game7.code.main.GameCanvas;

/**
 * The listener of the server connection (Connection2): hands each incoming message to the
 * PacketHandler method for its type (the numbers are in MessageTypes), and reports a link that
 * failed or was lost to the game screen, which shows its lost-link dialog and starts the relogin
 * countdown.
 */
public final class PacketDispatcher implements NetListener
{
	/**
	 * Used only for the six types whose handlers are instance methods: login save, confirm, image,
	 * image download, NPC talk and timer. A null here fails only when one of those six types
	 * arrives.
	 */
	private final PacketHandler	handler;

	/**
	 * Keeps the handler as given and sets up nothing else, so the dispatcher is ready as soon as
	 * it is built.
	 */
	public PacketDispatcher(PacketHandler handler)
	{
		this.handler = handler;
	}

	public final void onPacket(DataBuffer message)
	{
		// Each case label must be a compile-time constant from MessageTypes, so two types sharing
		// one value would not compile. A type value not listed here goes to default.
		switch (message.type)
		{
			case MessageTypes.S_PLAYER_INFO:
				// The static calls like this one get no reference to handler from the dispatcher.
				// They behave the same whichever handler object was passed in.
				PacketHandler.loadPlayerInfo(message);
				break;
			case MessageTypes.S_LOGIN_SAVE:
				// One of the six instance calls, which goes through the object given to the
				// constructor.
				handler.saveLogin(message);
				break;
			case MessageTypes.S_CHARACTER:
				PacketHandler.updateCharacter(message);
				break;
			case MessageTypes.S_OPTION_MENU:
				PacketHandler.showOptionMenu(message);
				break;
			case MessageTypes.S_NPCS:
				PacketHandler.addNpcs(message);
				break;
			case MessageTypes.S_CONFIRM:
				handler.askConfirm(message);
				break;
			case MessageTypes.S_SERVER_NOTICE:
				PacketHandler.showServerNotice(message);
				break;
			case MessageTypes.S_VERIFICATION:
				PacketHandler.showVerification(message);
				break;
			case MessageTypes.S_APPEARANCE:
				PacketHandler.updateAppearance(message);
				break;
			case MessageTypes.S_MAP_RESET:
				PacketHandler.resetMap(message);
				break;
			case MessageTypes.S_MAP:
				PacketHandler.loadMap(message);
				break;
			case MessageTypes.S_ACTOR:
				PacketHandler.addActor(message);
				break;
			case MessageTypes.S_ATTACK_MONSTERS:
				PacketHandler.attackMonsters(message);
				break;
			case MessageTypes.S_ATTACK_PLAYERS:
				PacketHandler.attackPlayers(message);
				break;
			case MessageTypes.S_MISSILE:
				PacketHandler.updateMissile(message);
				break;
			case MessageTypes.S_INVENTORY:
				PacketHandler.updateInventory(message);
				break;
			case MessageTypes.S_ACTOR_REMOVE:
				PacketHandler.removeActor(message);
				break;
			case MessageTypes.S_SPRITE:
				PacketHandler.receiveSprite(message);
				break;
			case MessageTypes.S_SHOP_OPEN:
				PacketHandler.openShop(message);
				break;
			case MessageTypes.S_QUESTS:
				PacketHandler.loadQuests(message);
				break;
			case MessageTypes.S_IMAGE:
				handler.receiveImage(message);
				break;
			case MessageTypes.S_IMAGE_DOWNLOAD:
				handler.startImageDownload(message);
				break;
			case MessageTypes.S_NPC_TALK:
				handler.showNpcTalk(message);
				break;
			case MessageTypes.S_ACTOR_MOVE:
				PacketHandler.moveActor(message);
				break;
			case MessageTypes.S_ENTITY_REMOVE:
				PacketHandler.removeEntity(message);
				break;
			case MessageTypes.S_SKILL_RANGE:
				PacketHandler.showSkillRange(message);
				break;
			case MessageTypes.S_EXP:
				PacketHandler.addExp(message);
				break;
			case MessageTypes.S_LEVEL_EFFECT:
				PacketHandler.playLevelEffect(message);
				break;
			case MessageTypes.S_SKILLS:
				PacketHandler.loadSkills(message);
				break;
			case MessageTypes.S_MISSILE_EXPLODE:
				PacketHandler.explodeMissile(message);
				break;
			case MessageTypes.S_MONSTER_TEMPLATES:
				PacketHandler.loadMonsterTemplates(message);
				break;
			case MessageTypes.S_EQUIPMENT:
				PacketHandler.loadEquipment(message);
				break;
			case MessageTypes.S_GAME_DATA:
				PacketHandler.loadGameData(message);
				break;
			case MessageTypes.S_ANIMATION:
				PacketHandler.receiveAnimation(message);
				break;
			case MessageTypes.S_MESSAGE:
				PacketHandler.showMessage(message);
				break;
			case MessageTypes.S_SKILL_EFFECT:
				PacketHandler.addSkillEffect(message);
				break;
			case MessageTypes.S_HP_MP:
				PacketHandler.updateHpMp(message);
				break;
			case MessageTypes.S_CHAT:
				PacketHandler.receiveChat(message);
				break;
			case MessageTypes.S_CHAT_BUBBLE:
				PacketHandler.showChatBubble(message);
				break;
			case MessageTypes.S_DIRECTION:
				PacketHandler.changeDirection(message);
				break;
			case MessageTypes.S_NOTICE:
				PacketHandler.receiveNotice(message);
				break;
			case MessageTypes.S_GIFT:
				PacketHandler.receiveGift(message);
				break;
			case MessageTypes.S_PLAYER_LIST:
				PacketHandler.showPlayerList(message);
				break;
			case MessageTypes.S_PARTY:
				PacketHandler.showParty(message);
				break;
			case MessageTypes.S_TIMER:
				handler.updateTimer(message);
				break;
			case MessageTypes.S_REWARD_ITEMS:
				PacketHandler.showRewardItems(message);
				break;
			case MessageTypes.S_MAP_IMAGE:
				PacketHandler.saveMapImage(message);
				break;
			case MessageTypes.S_BLOCKED_IDS:
				PacketHandler.setBlockedIds(message);
				break;
			case MessageTypes.S_INFO_DIALOG:
				PacketHandler.showInfoDialog(message);
				break;
			case MessageTypes.S_DISCONNECT:
				PacketHandler.handleDisconnect(message);
				break;
			case MessageTypes.S_TRADE_OFFER:
				PacketHandler.receiveTradeOffer(message);
				break;
			case MessageTypes.S_ANIMATIONS:
				PacketHandler.loadAnimations(message);
				break;
			case MessageTypes.S_ITEM_LIST:
				PacketHandler.loadItemList(message);
				break;
			case MessageTypes.S_SHOP:
				PacketHandler.handleShop(message);
				break;
			case MessageTypes.S_GUILD:
				PacketHandler.handleGuild(message);
				break;
			case MessageTypes.S_STORAGE:
				PacketHandler.handleStorage(message);
				break;
			case MessageTypes.S_CURRENCY:
				PacketHandler.updateCurrency(message);
				break;
			case MessageTypes.S_CAST:
				PacketHandler.castSkill(message);
				break;
			case MessageTypes.S_MARKET:
				PacketHandler.handleMarket(message);
				break;
			case MessageTypes.S_BUFF:
				PacketHandler.updateBuff(message);
				break;
			case MessageTypes.S_UPGRADE:
				PacketHandler.handleUpgrade(message);
				break;
			case MessageTypes.S_TIMER_PAUSED:
				PacketHandler.setTimerPaused(message);
				break;
			// Unknown types are ignored: no reply is sent and no error is raised. A type added to
			// MessageTypes does nothing until a case here calls its handler.
			default:
				break;
		}
	}

	/** The connect went through: the address it went to is kept for the next start. */
	public final void onConnected()
	{
		// Runs only on a finished connect. The error and timeout paths below never reach this
		// call, so this class stores nothing for a failed server.
		PacketHandler.saveServer();
	}

	/** The connect failed, or the link broke right after it was made. */
	public final void onError()
	{
		// Same call as onTimeout. The screen cannot tell a failed connect from a lost link,
		// because both end in startTurn.
		GameCanvas.mainScreen.startTurn();
	}

	/** The link was lost while in use. */
	public final void onTimeout()
	{
		// Has the same body as onError, so any change to how a lost link is handled must be made
		// in both methods.
		GameCanvas.mainScreen.startTurn();
	}
}
