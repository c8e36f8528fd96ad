/*
 * Holds the scene's entity lists and most of its game state in fields, many of them static and
 * shared across the screen's methods. createActor builds an entity from a type and stage code.
 * setSpeed stages a demo scene with the player and five monsters, while resetLevel fills the
 * five-member party in actors. clearSelection drives the party's automatic fighting from the
 * messages queue. updatePhase steps a scripted sequence of talk, a march to waypoints and pre-boss
 * talk using the static counters, and drawStatus draws class-specific sprites over an entity.
 */
package game6;

import app.code.main.GameCanvas;
import java.io.DataOutputStream;
import javax.microedition.lcdui.Image;

final public class GameScreen extends Screen implements Renderable 
{
	public static String playerName;
	public int scrollX;
	public int scrollY;
	
	public int cursorIndex;
	
	public int bottomRow;
	
	public static int frameCounter;
	
	/**
	 * Searched by findActor and scanned by clearSelection and updatePhase for kind-1 entities,
	 * which those methods treat as targets; setSpeed and resetLevel clear it before refilling.
	 */
	public ItemList entities = new ItemList();
	public ItemList animations = new ItemList();
	
	public int mode = 0;
	
	public boolean paused;
	
	public ItemList pending = new ItemList();
	public ServerSender gameManager = ServerSender.getInstance();
	
	public short selectedSlot = -1;
	
	public static Image backImage;
	public static Image imageSelect;
	public static Image imageWall;
	public static Image imageAux;
	public static Image imageCursor;
	
	public static RandomSource random;
	public Button animator = new Button();
	
	public static Image[] bdImages;
	
	public static Image[] arrowBigImages;
	
	public static Image[] bubbleImages;
	public static Image heartImage;
	public static Image colorImage;
	
	public static Image imageItem;
	public static Image goldImage;
	public static Image bellImage;
	public static Image chestImage;
	public static Image color1Image; 
	
	public static Image backInfoImage;
	private static Image hudImage;

	public static Image borderImage;
	
	private int effectTimer;
	
	private static int actionCount;
	
	public Entity cursor;
	
	public static boolean battleActive;
	
	private static boolean allowTouch;
	public static int turnCount;
	public static int battleTicks;
	
	private static int levelCounter;
	public static int pendingCount;
	
	/**
	 * Multiplied by 1000 and added to ResourceUtil.now() to set the expiry of each Unit built in
	 * createActor.
	 */
	private static int difficulty;
	public static short cooldownTable[];
	public static String spriteNames[];
	public short hoverIndex;
	private static int centerX;
	
	/**
	 * When non-null, clearSelection aims every hero only at this entity and switches to the boss
	 * attack pattern.
	 */
	public static Monster bossActor;
	/**
	 * createActor looks up the decimal string of a stage here; a hit selects a stage-specific
	 * class, a miss yields a plain Monster.
	 */
	public static Registry2 registry;
	public static FloatingText[] enemies;
	//player
	public static World player = new World();
	/**
	 * levelIds, levelNames, startX and blockedTiles are read by party slot 0-4 in resetLevel; slot
	 * 0, for example, gets classType 1, name "hoalongbang" and position (688, 704).
	 */
	private static byte[] levelIds = { 1, 0, 3, 2, 4 };
	private static String[] levelNames = { "hoalongbang", "truclamtu", "vocucdao", "thuylienvien", "machucoc" };
	/**
	 * Four waypoints read by updatePhase: points 0 and 1 are where even and odd party slots
	 * gather, and points 2 and 3 are where they attack; point 0 is (315, 160).
	 */
	private static short[] routeX = { 315, 343, 520, 496 };
	private static short[] routeY = { 160, 344, 159, 335 };
	
	private int[] levelHeights;
	private int[] levelSpeeds;
	private static int[] startX = { 688, 224, 192, 592, 496 };
	
	private static int[] blockedTiles = { 704, 672, 176, 416, 80 };
	/**
	 * Party list filled in slot order by resetLevel; updatePhase reads it by coinCount, so it
	 * needs five entries while coinCount runs 0-4.
	 */
	public static ItemList actors = new ItemList();
	
	private int introCountdown;
	/**
	 * While this is 0 or more, each clearSelection call decrements it and returns before any hero
	 * acts.
	 */
	private int exitCountdown;
	
	/**
	 * Hero queue driven by clearSelection; it is refilled from actors whenever it is empty.
	 */
	public static ItemList messages;
	// kiem tra đang thưc hien lenh di chyen hay chua; neu chua dang khoi tao
	public static boolean locked;
	
	public static boolean bossAlive;
	
	/**
	 * Offsets picked at random and added to the boss position when a hero repositions around it.
	 */
	private int[] jitterX;
	private int[] jitterY;
	public ItemList extraList;
	
	/**
	 * One row per class type, each starting with 0; clearSelection treats a 0 draw as a
	 * single-target attack.
	 */
	private static int[][] weightTable = { { 0, 1, 2 }, { 0, 9, 10 }, { 0, 5, 6 }, { 0, 7, 8 }, { 0, 3, 4 } };
	/**
	 * killCount, deathCount, coinCount and levelCount drive updatePhase: levelCount is the phase,
	 * coinCount the speaking slot, deathCount the line timer, and killCount counts attacks made at
	 * the march endpoints.
	 */
	public static int killCount;
	public static int deathCount;
	public static int coinCount;
	public static int levelCount;
	
	private static boolean routeActive;
	public static boolean alerted;


	/**
	 * Only code 90 draws anything: obj must be a String holding a short, which is passed to
	 * EffectCache.draw with the position.
	 */
	public final void render(ScaledGraphics scaledGraphics, int cod, int x, int y, Object obj)
	{
		switch (cod) {
		case 90:
			EffectCache.draw(scaledGraphics, Short.parseShort((String) obj), x, y);
			break;
		default:
			break;
		}
	}

	/**
	 * Builds the entity for a type code, and the shared tail sets kind, layer and position on it;
	 * type 2 and negative types fall through every branch and return null.
	 */
	public static Entity createActor(byte type, short stage, short layer, short posX, short posY, byte direction) {
	    Entity actor = null;               // khai báo entity rỗng
	    Object pool = null;
	    switch (type) {
	        case 0:
	        	actor = new Building();
	        	actor.setDirection(direction);

	            // Sends a type-5 packet carrying the layer id; any exception is swallowed, so the
	            // Building is still returned when sending fails.
	            ServerSender sender = ServerSender.getInstance();
	            short layerID = layer;
	            ServerSender instance = sender;
	            DataBuffer packet = ServerSender.newPacket((byte) 5);
	            try {
	                DataOutputStream dos = packet.getStream();
	                dos.writeShort(layerID);
	                instance.connection.send(packet);
	                packet.release();
	            } catch (Exception e) {
	                // bỏ qua lỗi
	            }

	            // A stage of -1 gives the Building a random facing from Util.randomInt(3).
	            if (stage == -1) {
	                ((Building) actor).face((byte) Util.randomInt(3));
	            }
	            break;

	        case 1:
	            // Stage 139, for example, becomes the key "139"; only a registry hit reaches the
	            // stage-specific classes below.
	            String key = new StringBuffer().append(stage).toString();
	            // Stages 91, 101 and 74 get an EffectActor, a Monster2 and a Stage. actor becomes a
	            // ProjectileActor for stage 139 and an Actor for every other registered
	            // stage.
	            if ((pool = registry.get(key)) != null) {
					if(stage == 91) {
	                	actor = new EffectActor(stage);
            		}
					
            		else if(stage == 101) {
                    	actor = new Monster2(stage);
                	}
            		
	                else if(stage == 74) {
	                	actor = new Stage(stage);
            		}
					else if(stage == 139) {
						actor = new ProjectileActor(stage);
            		}
					else {
						actor = new Actor(stage);
					}
	            } 
	            else {
	                // A stage with no registry entry is always built as a Monster, whatever its
	                // number.
	                actor = new Monster(stage);
	            }
	            ServerSender.getInstance().sendRequest(layer);
	            actor.setDirection(direction);
	            break;

	        // Types above 2 become a Unit that expires difficulty seconds after
	        // ResourceUtil.now(), with the stage stored as its icon index.
	        default:
	        	if(type > 2) {
	        		actor = new Unit();
	        		((Unit) actor).setExpireTime(ResourceUtil.now() + difficulty * 1000);
	        		((Unit) actor).iconIndex = stage;
	        		((Unit) actor).kind = type;
	                ServerSender.getInstance();
	                break;
	        	}
	    }

	    if (actor != null) {
	        ((Entity) actor).kind = type;
	        ((Entity) actor).layer = layer;
	        actor.posX= posX;
	        actor.posY = posY;
	    }
	    return actor;
	}

	/**
	 * Stages the demo scene: it resets the battle flags and the player, refills entities with the
	 * player alone, registers 78 levels and adds five bosses to the world before starting its
	 * scene.
	 */
	public final void setSpeed(int speed)
	{
		battleActive = true;
		turnCount = 0;
		bossAlive = false;
		battleTicks = 0;
		
		GameCanvas.instance.reset();
	
		try
		{
			player.layer = 0;
			player.name = "anhhung";
			player.hp = 100;
			player.maxHp = 100;
			player.mp = 100;
			player.maxMp = 100;
			
			World.refreshStats();
		}
		catch (Exception e)
		{
		}
		
		// Because player.layer was just set to 0, the player replaces whatever findActor returned;
		// its six stat slots get 0 for slots 0-2 and -1 for slots 3-5.
		try {
			Entity target = findActor((short) 0, 0);
			if (0 == player.layer ) {
				target = player;
			}
			if (target != null) {
				short[] barSizes = new short[6];
				barSizes[3] = -1;
				barSizes[4] = -1;
				barSizes[5] = -1;
				target.setStats(barSizes);
			}
		}
		catch (Exception e) {
			
		}
		
		entities.clear();	
		actors.clear();
		
		playerName = "";
		cursor = null;

		player.posX = 0;
		player.posY = 217;

		// Setting the destination to the current position keeps the player standing at (0, 217)
		// rather than walking.
		player.destX = player.posX;
		player.destY = player.posY;
		World.demoMode=true;	
		allowTouch=false;		
		enemies = null;
		playerName = "Demo";

		player.classType = 3;
		player.applyTemplate(Building.templates[player.classType][0]);
		
		EffectCache.clear();
		Collision2.dispatch(39,null);

		entities.add(player);

		try
		{
			// Registers levels 0-77 under keys "0" to "77", each with the same name and its own
			// index as the last argument.
			for (int i = 0; i < 78; ++i)
			{
				String levelName = "Quai 1";
				short levelId = (short) i;
				Level levelInfo = new Level(levelId, levelName, 0, i);
				Level.dataRegistry.putString(new StringBuffer().append(levelId).toString(), levelInfo);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Each monster has layer k and sits at levelSpeeds[k] - 100, levelHeights[k] - 35; if
		// levelSpeeds[k] were 400, X would be 300. Spawn and anchor use the same point.
		for(int k = 0; k < 5; k++) {
			Monster monster = new Monster(54);
	        monster.kind = 1;
	        monster.layer = (short) k;
	        monster.posX = (short) (levelSpeeds[k]-100);
	        monster.posY = (short) (levelHeights[k]-35);
	        monster.anchorX = (short) (levelSpeeds[k]-100);
	        monster.anchorY = (short) (levelHeights[k]-35);
	        monster.spawnX = (short) (levelSpeeds[k]-100);
	        monster.spawnY = (short) (levelHeights[k]-35);
	        monster.hp = 2500;
	        monster.level = 10;
	        monster.defense = 0;
	        monster.maxHp = 2500;
	        monster.reward = 5000;
	        monster.attack = 30;
	        monster.name = new StringBuffer("Mons ").append(k).toString();
	        monster.speed = (short) Util.randomRange(3, 5);
	        monster.disableAttack(false);
	        GameCanvas.world.entities.add(monster);
		}
		
		// The canvas is reset a second time after the monsters are added, then the world scene is
		// prepared and started in that order.
		GameCanvas.instance.reset();
		GameCanvas.world.prepareScene();
		GameCanvas.world.startScene();
	}
		

	/**
	 * Rebuilds the party as five World entities, one per slot, added to both entities and actors
	 * so that actors index i matches layer i; every member gets 100 HP, 100 MP and speed 7.
	 */
	public final void resetLevel() {
	    entities.clear();
	    actors.clear();
	    extraList.clear();
	    int i;
	    World uniq = null;
	    for (i = 0; i < 5; ++i) {
			uniq = new World();
			uniq.layer = (short) i; 
		    uniq.name = levelNames[i];
			uniq.hp = 100;
		    uniq.maxHp = 100;
		    uniq.mp = 100;
		    uniq.maxMp = 100;
		    uniq.posX = (short) startX[i];
		    uniq.posY = (short) blockedTiles[i];		
			uniq.classType = levelIds[i];
			uniq.speed = 7;
			uniq.applyTemplate(Building.templates[uniq.classType][0]);
			entities.add(uniq);
			actors.add(uniq);
	    }

	}


	/**
	 * Runs one pass of the party's automatic combat. It first records whether any live enemy (kind
	 * 1, not state 5 or 8) remains, seeds the queue on the first pass, and then lets each idle
	 * hero approach or attack a target.
	 */
	private void clearSelection()
	{
		boolean hasEnemy = false;
		World.demoMode = false;
		for (int n = 0; n < this.entities.size(); n++)
		{
			Entity pe = (Entity) this.entities.get(n);
			if (pe != null && pe.kind == 1 && pe.getState() != 5 && pe.getState() != 8)
			{
				hasEnemy = true;
				break;
			}
		}
		// With no enemy left it arms the intro countdown at 15, bumps levelCounter and clears
		// bossAlive, but the pass still continues below.
		if (!hasEnemy)
		{
			introCountdown = 15;
			levelCounter++;
			bossAlive = false;
		}
		
		// lan dau: dua ca nhom vao hang doi va chon muc tieu ngay
		if (messages.size() <= 0)
		{
			// Every party member is queued and attacks at once; with a 0 draw its list holds only
			// the first live enemy, otherwise it holds every live enemy.
			for (int n = 0; n < actors.size(); n++)
			{
				Entity pEntity = (Entity) actors.get(n);
				messages.add(pEntity);
				int weight = pickWeightedIndex(pEntity.getClassType());
				ItemList targetList = new ItemList();
				for (int k = 0; k < this.entities.size(); k++)
				{
					Entity pe = (Entity) this.entities.get(k);
					if (pe != null && pe.getHp() > 0 && pe.kind == 1 && pe.getState() != 5 && pe.getState() != 8 && pe.getState() != 1)
					{
						targetList.add(pe);
						if (weight == 0)
						{
							break;
						}
					}
				}
				// A fresh draw is made for the attack, so it can differ from the weight that
				// shaped the target list.
				pEntity.attack(targetList, pickWeightedIndex(pEntity.getClassType()));
			}
		}
		
		// Since the field starts at 0, the very first pass only decrements it to -1; after it is
		// set to 10, the next 11 passes return here.
		if (exitCountdown >= 0)
		{
			exitCountdown--;
			return;
		}
		
		if (messages.size() > 0)
		{
			for (int n = 0; n < messages.size(); n++)
			{
				Entity hero = (Entity) messages.get(n);
				// Only heroes in state 0 with no cooldown left act on this pass.
				if (hero.getState() == 0 && hero != null && hero.getCooldown() <= 0L && hero.getState() != 3)
				{
					int weight = pickWeightedIndex(hero.getClassType());
					ItemList targetList = new ItemList();
					// With no boss, a 0 draw keeps one target; this loop keeps the last qualifying
					// enemy within range 1000000 of the hero.
					if (bossActor == null)
					{
						if (weight == 0)
						{
							// chi lay muc tieu trong tam
							Entity nearest = null;
							for (int k = 0; k < this.entities.size(); k++)
							{
								Entity pe = (Entity) this.entities.get(k);
								if (pe != null && pe.getHp() > 0 && pe.kind == 1 && pe.getState() != 5 && pe.getState() != 8
										&& pe.getState() != 1 && Util.inRange(hero, pe, 1000000))
								{
									Util.distance(hero, pe);
									nearest = pe;
								}
							}
							if (nearest != null)
							{
								targetList.add(nearest);
							}
						}
						else
						{
							for (int k = 0; k < this.entities.size(); k++)
							{
								Entity pe = (Entity) this.entities.get(k);
								if (pe != null && pe.getHp() > 0 && pe.kind == 1 && pe.getState() != 5 && pe.getState() != 8
										&& pe.getState() != 1)
								{
									targetList.add(pe);
								}
							}
						}
					}
					else
					{
						targetList.add(bossActor);
					}
					
					Entity p = null;
					// With several targets, p is the last one within range; a single target is
					// taken as it is.
					if (targetList.size() > 1)
					{
						for (int k = 0; k < targetList.size(); k++)
						{
							Entity pe = (Entity) targetList.get(k);
							if (pe != null && Util.inRange(hero, pe, 1000000))
							{
								Util.distance(hero, pe);
								p = pe;
							}
						}
					}
					else
					{
						p = (Entity) targetList.get(0);
					}
					
					if (p != null)
					{
						// muc tieu con xa thi di lai gan
						if (MathUtil.distance(hero.posX, hero.posY, p.posX, p.posY) > 90)
						{
							// A target farther than 90 makes the hero walk toward it and ends the
							// whole pass, so later heroes in the queue wait; outside boss fights
							// it also pauses the AI for 10 decrements.
							if (bossActor == null)
							{
								exitCountdown = 10;
							}
							hero.moveTo(p.posX, p.posY);
							return;
						}
						
						// In normal fights the hero faces and attacks, takes a random action from
						// nextInRange(0, 6), and provokes each target with 5.
						if (bossActor == null)
						{
							hero.face((byte) MathUtil.direction(hero, p));
							hero.attack(targetList, pickWeightedIndex(hero.getClassType()));
							hero.setAction(random.nextInRange(0, 6));
							for (int k = 0; k < targetList.size(); k++)
							{
								Entity pe = (Entity) targetList.get(k);
								if (pe != null)
								{
									pe.provoke(5);
								}
							}
							continue;
						}
						
						// Against the boss, a roll below 5 from nextInRange(0, 10) attacks with
						// action 2 and provokes with 100; otherwise the hero repositions.
						if (random.nextInRange(0, 10) < 5)
						{
							hero.face((byte) MathUtil.direction(hero, p));
							hero.attack(targetList, pickWeightedIndex(hero.getClassType()));
							hero.setAction(2);
							for (int k = 0; k < targetList.size(); k++)
							{
								Entity pe = (Entity) targetList.get(k);
								if (pe != null)
								{
									pe.provoke(100);
								}
							}
							continue;
						}
						
						if (bossActor == null)
						{
							hero.moveTo(
								(short) (p.posX + random.nextInRange(20, 25) * (random.nextInRange(0, 2) == 0 ? 1 : -1)),
								(short) (p.posY + random.nextInRange(10, 30) * (random.nextInRange(0, 2) == 0 ? 1 : -1)));
						}
						else
						{
							// The new spot is the boss position plus one jitterX and one jitterY
							// entry, each chosen by Util.randomInt(length - 1).
							hero.moveTo(
								(short) (p.posX + this.jitterX[Util.randomInt(this.jitterX.length - 1)]), 
								(short) (p.posY + this.jitterY[Util.randomInt(this.jitterY.length - 1)]));
						}
						hero.setAction(1);
					}
				}
			}
		}
	}

	/**
	 * Returns one of the three entries in the class type's row; classType 1, for example, yields
	 * 0, 9 or 10. The index must be 0-4 to stay inside weightTable.
	 */
	private static int pickWeightedIndex(int index)
	{
		int[] options = weightTable[index];
		return options[random.nextInt(options.length)];
	}

	/**
	 * Steps the scripted sequence for the current levelCount: case 0 is the intro talk, case 1 the
	 * march and attack, and case 2 the talk before the boss fight.
	 */
	private void updatePhase()
	{
		switch (levelCount)
		{
			case 0: // lan luot tung nhan vat noi chuyen
			{
				Entity pEntity;
				// coinCount is checked first, so actors is never read past slot 4.
				if(coinCount<5&&(pEntity = (Entity) actors.get(coinCount)) != null) {
					showFloatingText(pEntity, Strings.introTalk[pEntity.getClassType()][pendingCount], 30);
		
					// The speakers in slots 0-3 advance their line index after each line; slot 4
					// speaks once and moves coinCount straight to 5.
					if(coinCount==0||coinCount==1||coinCount==2||coinCount==3) {
						pendingCount++;
					}
				
					if(coinCount==4) {
						coinCount++;
					}
				
					deathCount=30;

					if(pEntity.getClassType() == Building.CLASS_LEADER && pendingCount==5) {
						coinCount++;
						pendingCount=0;
					}

					if(pEntity.getClassType() == 0 && pendingCount==2) {
						coinCount++;
						pendingCount=0;
					}
				
					if(pEntity.getClassType() == Building.CLASS_FIGHTER && pendingCount==2) {
						coinCount++;
						pendingCount=0;
					}
				
					if(pEntity.getClassType() == Building.CLASS_RANGER && pendingCount==2) {
						coinCount++;
						pendingCount=0;
					}
				}
			
				// The intro closes once coinCount has reached 5 and deathCount has counted down to
				// 0. coinCount is bumped to 6 so this close runs only once; the talk branch above
				// only runs for coinCount below 5.
				if(coinCount==5&&deathCount<=0) {
					coinCount++;
					deathCount=3;
					levelCount++;
				
					planRoute(666, 168);	
					for (int n30 = 0; n30 < actors.size(); ++n30)
					{
						Entity pEntity2 = (Entity) actors.get(n30);
						if (pEntity2 != null)
						{
							showFloatingText(pEntity2, Strings.alertText, 40);
							alerted = true;
						}	
					}
					return;
				}
				break;
			}
		case 1: // di chuyen ca nhom den diem hen
		{
			// Both counters are zeroed on every call of this phase, so case 2 starts from slot 0.
			coinCount=0;
			pendingCount=0;		
			Entity pe1;
			// The first call sends even slots to point 0 and odd slots to point 1, then sets
			// locked so this happens once.
			if (!locked)
			{
				int n11 = 0;
				while (n11 < actors.size())
				{
					pe1 = (Entity) actors.get(n11);
					int n12 = 0;
					if (n11 % 2 == 0)
					{
						n12 = 0;
					}
					else
					{
						n12 = 1;
					}
					pe1.moveTo(routeX[n12], routeY[n12]);
					++n11;
				}
				locked = true;
			}
			// Until the first attack is counted, any member standing on a mix of point 0 or 1
			// coordinates is sent on, even slots to point 2 and odd slots to point 3.
			if (locked && killCount<=0)
			{          
				int n11 = 0;
				while (n11 < actors.size())
				{
					pe1 = (Entity) actors.get(n11);
					if ((pe1.posX == routeX[0] || pe1.posX == routeX[1]) && (pe1.posY == routeY[0] || pe1.posY == routeY[1]))
					{
						int n12 = 3;
						if (n11 % 2 == 0)
						{
							n12 = 2;
						}
						pe1.moveTo(routeX[n12], routeY[n12]);
					}
					++n11;
				}
				routeActive = true;
			}
			if (routeActive)
			{
				// The target list holds at most the first kind-1 entity in entities and is empty
				// if there is none.
				ItemList localItemList7 = new ItemList();
				int n12 = 0;
				while (true)
				{
					if (n12 >= this.entities.size())
					{
						break;
					}
					pe1 = (Entity) this.entities.get(n12);
					if (pe1.kind == 1)
					{
						localItemList7.add(pe1);
						break;
					}
					++n12;
				}
				ItemList localItemList8 = localItemList7;
				// Each actor standing on point 2 or 3 attacks the first kind-1 entity and adds to
				// killCount on every call, so killCount can pass 5; bossAlive is set once it
				// reaches 5.
				for (n12 = 0; n12 < actors.size(); ++n12)
				{
					pe1 = (Entity)actors.get(n12);
					if ((pe1.posX == routeX[2] || pe1.posX == routeX[3]) && (pe1.posY == routeY[2] || pe1.posY == routeY[3]))
					{
						pe1.attack(localItemList8, 0, -1);
						killCount++;
					}
				}
			}
			// bossAlive follows from five or more counted attacks; allowTouch is then set on every
			// call of this phase.
			if(killCount>=5)
			bossAlive=true;
			allowTouch=true;
			return;
		}
		case 2: // noi chuyen truoc khi danh boss
		{
				Entity entity = (Entity) actors.get(coinCount);
				if(entity != null) {
							
					showFloatingText(entity, Strings.battleTalk[entity.getClassType()][0], 20);
					deathCount = 20;
	
					if(coinCount == 4) {
						showFloatingText(bossActor, Strings.bossTalk[1], 10);
					}
					coinCount++;
					if(coinCount==5) {
							showFloatingText(bossActor, Strings.bossTalk[3], 10);
					}
				}
					
			break;
		}
		default:
			break;
		}
	}


	/**
	 * Returns the first entity in entities whose layer equals index and whose kind equals
	 * searchType, or null when none matches.
	 */
	public final Entity findActor(short index, int searchType)
	{
		Entity target = null;
		Entity entity = null;
		for (int i = 0; i < this.entities.size() ; ++i)
		{
			entity = (Entity) this.entities.get(i);
			if (entity.layer== index && entity.kind == searchType)
			{
				target = entity;
				break;
			}
		}
		return target;
	}


	/**
	 * Always reports ready.
	 */
	public final boolean isReady()
	{
		return true;
	}
	
	/**
	 * Draws a marker sprite over an entity. Fighter, ranger and class 0 use sheet 76, caster uses
	 * 77 and leader uses 78; any other typeId draws nothing.
	 */
	public static void drawStatus(int drawMode, int typeId, Entity entity)
	{
	
		// Mode 1 draws the whole sprite above the head; a fighter at y 200 with height 50 is drawn
		// at y 90.
		if(drawMode == 1) {
			if(typeId == Building.CLASS_FIGHTER || typeId == Building.CLASS_RANGER || typeId==0) {
				SpriteSheet.draw(entity.posX, entity.posY-60-entity.getHeight(), 76);
			}
			if(typeId == Building.CLASS_CASTER) {
				SpriteSheet.draw(entity.posX, entity.posY-70-entity.getHeight(), 77);
			}
			if(typeId==Building.CLASS_LEADER) {
				SpriteSheet.draw(entity.posX, entity.posY-70-entity.getHeight(), 78);
			}
				
		}
		else
		if(drawMode == 0) {
			// Mode 0 draws frame 3 right at head height.
			if(typeId == Building.CLASS_FIGHTER || typeId == Building.CLASS_RANGER || typeId==0)
				SpriteSheet.drawFrame(entity.posX, entity.posY-entity.getHeight(), 76, 3);
			if(typeId == Building.CLASS_CASTER)
				SpriteSheet.drawFrame(entity.posX, entity.posY-entity.getHeight(), 77, 3);
			if(typeId == Building.CLASS_LEADER)
				SpriteSheet.drawFrame(entity.posX, entity.posY-entity.getHeight(), 78, 3);	
		}
		else
		if(drawMode == 2){
			// Mode 2 draws frame 6 shifted 35 to the left.
			if(typeId == Building.CLASS_FIGHTER || typeId == Building.CLASS_RANGER || typeId==0)
				SpriteSheet.drawFrame(entity.posX-35,entity.posY-40-entity.getHeight(), 76, 6);
			if(typeId == Building.CLASS_CASTER)
				SpriteSheet.drawFrame(entity.posX-35 ,entity.posY-30-entity.getHeight(), 77, 6);
			if(typeId == Building.CLASS_LEADER)
				SpriteSheet.drawFrame(entity.posX-35,entity.posY-40-entity.getHeight(), 78, 6);
			
		}
		else
		if(drawMode == 3){
			// Mode 3 draws frame 5 shifted to the right, by 35 for casters and by 25 for the other
			// classes.
			if(typeId == Building.CLASS_FIGHTER || typeId == Building.CLASS_RANGER || typeId==0)
				SpriteSheet.drawFrame(entity.posX+25,entity.posY-40-entity.getHeight(), 76, 5);
			if(typeId == Building.CLASS_CASTER)
				SpriteSheet.drawFrame(entity.posX+35 ,entity.posY-30-entity.getHeight(), 77, 5);
			if(typeId == Building.CLASS_LEADER)
				SpriteSheet.drawFrame(entity.posX+25,entity.posY-40-entity.getHeight(), 78, 5);
			
		}
	}


	}
