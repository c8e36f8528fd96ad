/*
 * GameServerStub - a plain stand-in for the game's server. It is NOT the real server and holds none
 * of its logic: it only lets the client in src/main/java/game7 be run and tried on one machine.
 *
 * It listens on 127.0.0.1 only, speaks the client's framing (type byte, length short, body; the
 * client asks with type -40, the stand-in answers with the XOR key, and from then on both sides
 * XOR every byte as game7/MessageReader and game7/Connection2 do), and answers the requests that
 * game7/ServerSender and the screens write with messages in the layouts game7/PacketHandler reads.
 * The type numbers come from the one table game7/MessageTypes.java, which this file compiles
 * against.
 *
 * What it keeps: accounts (in memory; an unknown name is registered with the password it first
 * logs in with, a known name with another password is refused; a new player's login "-1"/"-1"
 * gets an account of its own, whose character ItemSelectScreen makes), one map with one NPC and a few
 * monsters that can be fought and come back, each player's bag, equipment, gold, experience and
 * level, a shop, chat said on the map (sent to everyone there), private messages, a party.
 * Limits: at most 8 clients, messages up to 16 KB, a client silent for 10 minutes is dropped;
 * --exit-after N stops the stand-in after N seconds.
 *
 * Build (from the repository root; WriteServerList beside it needs MicroEmulator's jar):
 *   javac --release 8 -encoding UTF-8 -cp ~/.m2/repository/org/microemu/microemulator/2.0.4/microemulator-2.0.4.jar \
 *       -d stubs/out src/main/java/game7/MessageTypes.java stubs/server/*.java
 * Start:
 *   java -cp stubs/out server.GameServerStub [port] [--exit-after seconds]
 * (port defaults to 19155, the port the client's server list uses).
 */
package server;

import game7.MessageTypes;

import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import javax.imageio.ImageIO;

public final class GameServerStub
{
	static final int	DEFAULT_PORT	= 19155;
	static final int	MAX_CLIENTS		= 8;
	static final int	MAX_BODY		= 16384;
	static final int	IDLE_MILLIS		= 10 * 60 * 1000;

	public static void main(String[] args) throws Exception
	{
		int port = DEFAULT_PORT;
		long exitAfter = 0;
		for (int i = 0; i < args.length; i++)
		{
			if (args[i].equals("--exit-after") && i + 1 < args.length)
			{
				exitAfter = Long.parseLong(args[++i]) * 1000L;
			}
			else
			{
				port = Integer.parseInt(args[i]);
			}
		}
		final World world = new World();
		InetAddress loopback = InetAddress.getByName("127.0.0.1");
		final ServerSocket server = new ServerSocket(port, 8, loopback);
		log("stand-in server listening on 127.0.0.1:" + port);
		if (exitAfter > 0)
		{
			final long wait = exitAfter;
			Thread stopper = new Thread(new Runnable()
			{
				public void run()
				{
					try
					{
						Thread.sleep(wait);
					}
					catch (InterruptedException e)
					{
					}
					log("time is up, stopping");
					System.exit(0);
				}
			});
			stopper.setDaemon(true);
			stopper.start();
		}
		Thread ticker = new Thread(new Runnable()
		{
			public void run()
			{
				while (true)
				{
					try
					{
						Thread.sleep(1000L);
					}
					catch (InterruptedException e)
					{
						return;
					}
					world.tick();
				}
			}
		});
		ticker.setDaemon(true);
		ticker.start();
		while (true)
		{
			Socket socket = server.accept();
			if (!socket.getInetAddress().isLoopbackAddress() || world.sessionCount() >= MAX_CLIENTS)
			{
				socket.close();
				continue;
			}
			Session session = new Session(world, socket);
			Thread t = new Thread(session, "client-" + socket.getPort());
			t.setDaemon(true);
			t.start();
		}
	}

	static void log(String text)
	{
		System.out.println("[stub] " + text);
	}

	// ---------------------------------------------------------------------------------------------
	/** One outgoing message: a type and a body written with DataOutputStream. */
	static final class Out
	{
		final byte					type;
		final ByteArrayOutputStream	bytes	= new ByteArrayOutputStream();
		final DataOutputStream		out		= new DataOutputStream(bytes);

		Out(byte type)
		{
			this.type = type;
		}

		Out b(int v) throws IOException
		{
			out.writeByte(v);
			return this;
		}

		Out s(int v) throws IOException
		{
			out.writeShort(v);
			return this;
		}

		Out i(int v) throws IOException
		{
			out.writeInt(v);
			return this;
		}

		Out l(long v) throws IOException
		{
			out.writeLong(v);
			return this;
		}

		Out z(boolean v) throws IOException
		{
			out.writeBoolean(v);
			return this;
		}

		Out u(String v) throws IOException
		{
			out.writeUTF(v);
			return this;
		}

		Out raw(byte[] v) throws IOException
		{
			out.write(v);
			return this;
		}
	}

	// ---------------------------------------------------------------------------------------------
	/** An item kind the stand-in knows: shop goods, the starting bag. */
	static final class ItemKind
	{
		final short		id;
		final String	name;
		final byte		kind;		// 0 weapon, 1 armour, 2 helmet, 3 boots, 9 potion
		final short		iconId;
		final int		price;
		final int		power;
		final byte		slot;		// equipment slot, -1 if it cannot be worn

		ItemKind(int id, String name, int kind, int iconId, int price, int power, int slot)
		{
			this.id = (short) id;
			this.name = name;
			this.kind = (byte) kind;
			this.iconId = (short) iconId;
			this.price = price;
			this.power = power;
			this.slot = (byte) slot;
		}
	}

	/** One item a player holds. */
	static final class Item
	{
		final short		id;
		final ItemKind	kind;
		int				count;

		Item(int id, ItemKind kind, int count)
		{
			this.id = (short) id;
			this.kind = kind;
			this.count = count;
		}
	}

	static final class Monster
	{
		final short	id;
		final short	template;
		final short	x, y;
		final int	maxHp;
		int			hp;
		long		deadUntil;

		Monster(int id, int template, int x, int y, int maxHp)
		{
			this.id = (short) id;
			this.template = (short) template;
			this.x = (short) x;
			this.y = (short) y;
			this.maxHp = maxHp;
			this.hp = maxHp;
		}
	}

	/** What an account keeps between logins: its character (name null until one is made). */
	static final class Player
	{
		final String	account;
		final String	password;
		String			name;
		/** The figure chosen when the character was made (ItemSelectScreen's tab): its look. */
		byte			figure;
		short			id;
		int				hp		= 500, maxHp = 500, mp = 200, maxMp = 200;
		short			level	= 1;
		long			exp;
		int				gold	= 5000;
		short			x		= 12 * 16, y = 10 * 16;
		byte			facing;
		final List		bag		= new ArrayList();
		final Item[]	worn	= new Item[4];
		final Set		friends	= new HashSet();
		int				nextItemId	= 500;

		Player(String account, String password)
		{
			this.account = account;
			this.password = password;
		}

		Item findItem(int itemId)
		{
			for (int i = 0; i < bag.size(); i++)
			{
				Item it = (Item) bag.get(i);
				if (it.id == itemId)
				{
					return it;
				}
			}
			return null;
		}

		long expToNext()
		{
			return 100L * level * level;
		}
	}

	// ---------------------------------------------------------------------------------------------
	/** The shared state: accounts, the map, its monsters, the sessions on it. */
	static final class World
	{
		static final short		MAP_ID		= 1;
		static final String		MAP_NAME	= "Làng Tân Thủ";
		static final int		MAP_W		= 30, MAP_H = 20;
		static final short		NPC_ID		= 1;
		static final String		NPC_NAME	= "Trưởng Làng";
		static final short		MONSTER_TEMPLATE	= 1;
		/** The image ids the NPC's and the player's part ids name (sent by sendLooks). */
		static final short		NPC_PART	= 1000;
		static final short		PLAYER_PART	= 1001;
		static final short		SHOP_ID		= 1;

		final Map				accounts	= new HashMap();
		final List				sessions	= new ArrayList();
		final Monster[]			monsters	= new Monster[] {
				new Monster(101, MONSTER_TEMPLATE, 18 * 16, 8 * 16, 120),
				new Monster(102, MONSTER_TEMPLATE, 20 * 16, 12 * 16, 120),
				new Monster(103, MONSTER_TEMPLATE, 16 * 16, 14 * 16, 120),
				new Monster(104, MONSTER_TEMPLATE, 23 * 16, 9 * 16, 150) };
		final ItemKind[]		goods		= new ItemKind[] {
				new ItemKind(1, "Kiếm Gỗ", 0, 10, 100, 5, 0),
				new ItemKind(2, "Áo Vải", 1, 20, 120, 3, 1),
				new ItemKind(3, "Mũ Vải", 2, 30, 80, 2, 2),
				new ItemKind(4, "Giày Vải", 3, 40, 80, 2, 3),
				new ItemKind(86, "Bình Máu", 9, 86, 20, 100, -1),
				new ItemKind(87, "Bình Năng Lượng", 9, 87, 20, 100, -1) };
		short					nextPlayerId	= 1000;
		final Random			random		= new Random();

		World()
		{
			Player demo = new Player("test", "123456");
			demo.name = demo.account;
			// the same starting bag as an account made at its first login
			demo.bag.add(new Item(demo.nextItemId++, goods[4], 5));
			demo.bag.add(new Item(demo.nextItemId++, goods[0], 1));
			accounts.put(demo.account, demo);
		}

		synchronized int sessionCount()
		{
			return sessions.size();
		}

		synchronized void join(Session s)
		{
			sessions.add(s);
		}

		synchronized void leave(Session s)
		{
			sessions.remove(s);
		}

		synchronized List others(Session s)
		{
			List list = new ArrayList();
			for (int i = 0; i < sessions.size(); i++)
			{
				Session o = (Session) sessions.get(i);
				if (o != s && o.player != null)
				{
					list.add(o);
				}
			}
			return list;
		}

		synchronized List inWorld()
		{
			List list = new ArrayList();
			for (int i = 0; i < sessions.size(); i++)
			{
				Session o = (Session) sessions.get(i);
				if (o.player != null)
				{
					list.add(o);
				}
			}
			return list;
		}

		synchronized Session findByName(String name)
		{
			for (int i = 0; i < sessions.size(); i++)
			{
				Session o = (Session) sessions.get(i);
				if (o.player != null && o.player.name.equalsIgnoreCase(name))
				{
					return o;
				}
			}
			return null;
		}

		synchronized Session findById(int id)
		{
			for (int i = 0; i < sessions.size(); i++)
			{
				Session o = (Session) sessions.get(i);
				if (o.player != null && o.player.id == id)
				{
					return o;
				}
			}
			return null;
		}

		/**
		 * Returns the account, or null for a wrong password. An unknown name is registered: a
		 * named login's with a character of that name (refused when a character has it), a new
		 * player's (named) with none yet.
		 */
		synchronized Player login(String name, String password, boolean named)
		{
			Player p = (Player) accounts.get(name);
			if (p == null)
			{
				if (named && taken(name))
				{
					return null;
				}
				p = new Player(name, password);
				p.name = named ? name : null;
				p.bag.add(new Item(p.nextItemId++, goods[4], 5));
				p.bag.add(new Item(p.nextItemId++, goods[0], 1));
				accounts.put(name, p);
			}
			else if (!p.password.equals(password))
			{
				return null;
			}
			p.id = nextPlayerId++;
			return p;
		}

		/** True when a session other than s is logged in to this account. */
		synchronized boolean inUse(Player p, Session s)
		{
			for (int i = 0; i < sessions.size(); i++)
			{
				Session o = (Session) sessions.get(i);
				if (o != s && o.account == p)
				{
					return true;
				}
			}
			return false;
		}

		synchronized boolean taken(String name)
		{
			Object[] all = accounts.values().toArray();
			for (int i = 0; i < all.length; i++)
			{
				if (name.equalsIgnoreCase(((Player) all[i]).name))
				{
					return true;
				}
			}
			return false;
		}

		/** Makes the account's character, false when another character has the name. */
		synchronized boolean makeCharacter(Player p, String name, byte figure)
		{
			if (taken(name))
			{
				return false;
			}
			p.name = name;
			p.figure = figure;
			return true;
		}

		synchronized String newAccountName()
		{
			String name;
			do
			{
				name = "khach" + (1000 + random.nextInt(9000));
			}
			while (accounts.containsKey(name));
			return name;
		}

		Monster monster(int id)
		{
			for (int i = 0; i < monsters.length; i++)
			{
				if (monsters[i].id == id)
				{
					return monsters[i];
				}
			}
			return null;
		}

		ItemKind goods(int id)
		{
			for (int i = 0; i < goods.length; i++)
			{
				if (goods[i].id == id)
				{
					return goods[i];
				}
			}
			return null;
		}

		/** Once a second: dead monsters whose time is up come back on every client's map. */
		void tick()
		{
			long now = System.currentTimeMillis();
			for (int i = 0; i < monsters.length; i++)
			{
				Monster m = monsters[i];
				boolean back = false;
				synchronized (this)
				{
					if (m.hp <= 0 && m.deadUntil <= now)
					{
						m.hp = m.maxHp;
						back = true;
					}
				}
				if (back)
				{
					List all = inWorld();
					for (int j = 0; j < all.size(); j++)
					{
						((Session) all.get(j)).sendMonster(m);
					}
				}
			}
		}
	}

	// ---------------------------------------------------------------------------------------------
	/** One client connection. */
	static final class Session implements Runnable
	{
		final World			world;
		final Socket		socket;
		DataInputStream		in;
		OutputStream		out;
		/** The account logged in; player is set once its character is in the world. */
		Player				account;
		Player				player;

		byte[]				key;
		boolean				keySent;
		/** Set by the first message after the key that comes XORed. */
		boolean				clientXors;
		int					readIndex, writeIndex;
		/** The last NPC menu sent, to read the choice that comes back. */
		short				menuId	= -1;
		final List			party	= new ArrayList();
		/** The party's id (its leader's player id), -1 for none; the character message carries it. */
		short				partyId	= -1;
		/** The player whose party invitation waits for this player's answer. */
		Session				partyInviter;
		/** The trade offer that waits for this player's answer: who offers, and the item. */
		Session				tradeFrom;
		short				tradeItemId	= -1;
		/** The player's clan name, "" for none. */
		String				clan		= "";
		/** The names in the friend list last sent, by row (its buttons send a row). */
		Object[]			friendRows	= new Object[0];

		Session(World world, Socket socket)
		{
			this.world = world;
			this.socket = socket;
		}

		public void run()
		{
			world.join(this);
			log("client connected from port " + socket.getPort());
			try
			{
				socket.setSoTimeout(IDLE_MILLIS);
				socket.setTcpNoDelay(true);
				in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
				out = socket.getOutputStream();
				while (true)
				{
					readAndHandle();
				}
			}
			catch (SocketTimeoutException e)
			{
				log("client silent too long, dropped");
			}
			catch (EOFException e)
			{
				log("client closed the connection");
			}
			catch (IOException e)
			{
				log("connection ended: " + e.getMessage());
			}
			finally
			{
				world.leave(this);
				leaveMap();
				try
				{
					socket.close();
				}
				catch (IOException e)
				{
				}
			}
		}

		/** The character leaves the map: the others on it drop its actor. */
		private void leaveMap()
		{
			if (player != null)
			{
				List others = world.others(this);
				for (int i = 0; i < others.size(); i++)
				{
					Session o = (Session) others.get(i);
					try
					{
						o.send(new Out(MessageTypes.S_ACTOR_REMOVE).s(player.id).b(0));
					}
					catch (IOException e)
					{
					}
				}
			}
			player = null;
		}

		// ---- framing -----------------------------------------------------------------------------

		private byte dec(byte b)
		{
			byte r = (byte) (b ^ key[readIndex++]);
			if (readIndex >= key.length)
			{
				readIndex = 0;
			}
			return r;
		}

		private byte enc(byte b)
		{
			byte r = (byte) (b ^ key[writeIndex++]);
			if (writeIndex >= key.length)
			{
				writeIndex = 0;
			}
			return r;
		}

		/**
		 * Reads one message. The client XORs only once it has read the key, so a message it sent
		 * before that comes plain; the first message after the key is read as XORed when its
		 * decoded head is a request the client sends, else as plain.
		 */
		private void readAndHandle() throws IOException
		{
			byte b0 = in.readByte();
			byte b1 = in.readByte();
			byte b2 = in.readByte();
			boolean xored;
			if (!keySent)
			{
				xored = false;
			}
			else if (clientXors)
			{
				xored = true;
			}
			else
			{
				int n = key.length;
				byte t = (byte) (b0 ^ key[readIndex % n]);
				int len = ((b1 ^ key[(readIndex + 1) % n]) & 255) << 8 | ((b2 ^ key[(readIndex + 2) % n]) & 255);
				int plainLen = (b1 & 255) << 8 | (b2 & 255);
				boolean xoredFits = isRequest(t) && len <= MAX_BODY;
				boolean plainFits = isRequest(b0) && plainLen <= MAX_BODY;
				// when both read as a request, the shorter length is the likelier one (a login is a few dozen bytes)
				xored = xoredFits ? !plainFits || len <= plainLen : !plainFits;
				clientXors = xored;
			}
			byte type;
			int length;
			if (xored)
			{
				type = dec(b0);
				length = (dec(b1) & 255) << 8 | (dec(b2) & 255);
			}
			else
			{
				type = b0;
				length = (b1 & 255) << 8 | (b2 & 255);
			}
			if (length > MAX_BODY)
			{
				throw new IOException("message too long: " + length);
			}
			byte[] body = new byte[length];
			in.readFully(body);
			if (xored)
			{
				for (int i = 0; i < body.length; i++)
				{
					body[i] = dec(body[i]);
				}
			}
			try
			{
				handle(type, new DataInputStream(new ByteArrayInputStream(body)));
			}
			catch (EOFException e)
			{
				log("request " + type + " shorter than expected (" + length + " bytes), ignored");
			}
		}

		/** Writes one message: plain before the key went out, XORed after. */
		synchronized void send(Out m) throws IOException
		{
			byte[] body = m.bytes.toByteArray();
			if (body.length > 65535)
			{
				throw new IOException("message too long to send: " + body.length);
			}
			byte[] frame = new byte[3 + body.length];
			frame[0] = m.type;
			frame[1] = (byte) (body.length >> 8);
			frame[2] = (byte) body.length;
			System.arraycopy(body, 0, frame, 3, body.length);
			if (keySent)
			{
				for (int i = 0; i < frame.length; i++)
				{
					frame[i] = enc(frame[i]);
				}
			}
			out.write(frame);
			out.flush();
		}

		private synchronized void sendKey() throws IOException
		{
			Random r = new Random();
			key = new byte[8 + r.nextInt(8)];
			for (int i = 0; i < key.length; i++)
			{
				do
				{
					key[i] = (byte) r.nextInt(256);
				}
				while (key[i] == 0);
			}
			// the client turns the bytes it gets into the key by key[i+1] ^= key[i]
			Out m = new Out(MessageTypes.KEY).b(key.length);
			for (int i = 0; i < key.length; i++)
			{
				m.b(i == 0 ? key[0] : key[i] ^ key[i - 1]);
			}
			send(m);
			keySent = true;
			readIndex = 0;
			writeIndex = 0;
		}

		static boolean isRequest(byte t)
		{
			switch (t)
			{
				case MessageTypes.KEY:
				case MessageTypes.C_LOGIN:
				case MessageTypes.C_QUICK_SLOTS:
				case MessageTypes.C_PLAYER_INFO:
				case MessageTypes.C_ATTACK_PLAYERS:
				case MessageTypes.C_USE:
				case MessageTypes.C_ATTACK_MONSTERS:
				case MessageTypes.C_ITEM_SELECT:
				case MessageTypes.C_HEARTBEAT:
				case MessageTypes.C_TARGET:
				case MessageTypes.C_ID:
				case MessageTypes.C_MOVE:
				case MessageTypes.C_SAY:
				case MessageTypes.C_SLOT_CHANGE:
				case MessageTypes.C_SELECT:
				case MessageTypes.C_SCREEN_OPEN:
				case MessageTypes.C_OPTION:
				case MessageTypes.C_MODE:
				case MessageTypes.C_ACTION:
				case MessageTypes.C_TRADE:
				case MessageTypes.C_OPTION_SHORT:
				case MessageTypes.C_SIXTY:
				case MessageTypes.C_PROMPT_ANSWER:
				case MessageTypes.C_MESSAGE:
				case MessageTypes.C_COUNTS:
				case MessageTypes.C_GROUP:
				case MessageTypes.C_CHAT:
				case MessageTypes.C_SELECT_INDEX:
				case MessageTypes.C_NAME:
				case MessageTypes.C_PING:
				case MessageTypes.C_DROP:
				case MessageTypes.C_EQUIP:
				case MessageTypes.C_UNEQUIP:
				case MessageTypes.C_CHOICES:
				case MessageTypes.C_PRIVATE:
				case MessageTypes.C_REQUEST:
				case MessageTypes.C_MINUS_56:
				case MessageTypes.C_MOVE_PETS:
				case MessageTypes.C_BUY:
				case MessageTypes.C_MINUS_124:
				case MessageTypes.C_CAST:
					return true;
				default:
					return false;
			}
		}

		// ---- requests ----------------------------------------------------------------------------

		private void handle(byte type, DataInputStream r) throws IOException
		{
			if (type == MessageTypes.KEY)
			{
				sendKey();
				return;
			}
			if (type == MessageTypes.C_LOGIN)
			{
				login(r);
				return;
			}
			if (type == MessageTypes.C_ITEM_SELECT && account != null && player == null)
			{
				makeCharacter(r);
				return;
			}
			if (player == null)
			{
				// before the character is in the world only the key, the login, the character's
				// making and the keep-alives mean something (a new player's intro sends its moves)
				if (type != MessageTypes.C_PING && type != MessageTypes.C_HEARTBEAT && type != MessageTypes.C_MOVE)
				{
					log("request " + type + " before a character is in the world, ignored");
				}
				return;
			}
			switch (type)
			{
				case MessageTypes.C_PING:
				case MessageTypes.C_HEARTBEAT:
				case MessageTypes.C_TARGET:
				case MessageTypes.C_QUICK_SLOTS:
					return;
				case MessageTypes.C_MOVE:
					move(r);
					return;
				case MessageTypes.C_PLAYER_INFO:
					otherPlayerInfo(r.readShort());
					return;
				case MessageTypes.C_USE:
					use(r.readShort());
					return;
				case MessageTypes.C_ATTACK_MONSTERS:
					attackMonsters(r);
					return;
				case MessageTypes.C_ATTACK_PLAYERS:
					attackPlayers(r);
					return;
				case MessageTypes.C_SELECT_INDEX:
				{
					// a self skill from a quick slot: the others on the map see its pose (showSkillRange)
					Out m = new Out(MessageTypes.S_SKILL_RANGE).s(player.id).b(r.readByte());
					List others = world.others(this);
					for (int i = 0; i < others.size(); i++)
					{
						((Session) others.get(i)).send(m);
					}
					return;
				}
				case MessageTypes.C_ID:
				{
					// the NPC talk and the item use both send an id of this type
					short id = r.readShort();
					if (id == World.NPC_ID)
					{
						talkTo(id);
					}
					else
					{
						use(id);
					}
					return;
				}
				case MessageTypes.C_MODE:
					if (menuId == -1)
					{
						// no NPC menu open: the game menu's clan button (-1 the clan panel, 0 found one)
						clanRequest(r.readByte());
						return;
					}
					menuChoice(menuId, r.readByte());
					menuId = -1;
					return;
				case MessageTypes.C_EQUIP:
				{
					short menu = r.readShort();
					r.readByte();
					byte choice = r.readByte();
					if (menu == 39)
					{
						// the game menu's equipment button: the wearable things (bag and worn) in
						// the item list (ItemListPanel; its action button sends -124 with one)
						sendItemList();
						return;
					}
					menuChoice(menu, choice);
					return;
				}
				case MessageTypes.C_UNEQUIP:
				{
					short itemId = r.readShort();
					r.readByte();
					r.readByte();
					wearOrTakeOff(itemId);
					return;
				}
				case MessageTypes.C_BUY:
				{
					r.readByte();
					r.readByte();
					buy(r.readShort(), 1);
					return;
				}
				case MessageTypes.C_TRADE:
				{
					// the quest pages' last button (GameScreen events 13/14): 0 takes the quest, 1 hands it in
					byte mode = r.readByte();
					short questId = r.readShort();
					r.readShort();
					send(new Out(MessageTypes.S_SERVER_NOTICE).u(mode == 0 ? "Đã nhận nhiệm vụ " + questId + "." : "Đã trả nhiệm vụ " + questId + ".").b(0));
					return;
				}
				case MessageTypes.C_MINUS_124:
					wearOrTakeOff(r.readShort());
					return;
				case MessageTypes.C_CHAT:
				case MessageTypes.C_SAY:
					say(r.readUTF());
					return;
				case MessageTypes.C_PRIVATE:
				{
					String to = r.readUTF();
					privateMessage(to, r.readUTF());
					return;
				}
				case MessageTypes.C_OPTION:
					partyRequest(r);
					return;
				case MessageTypes.C_GROUP:
					send(new Out(MessageTypes.S_SERVER_NOTICE).u("Giao dịch đã được gửi.").b(0));
					return;
				case MessageTypes.C_MESSAGE:
				{
					byte sub = r.readByte();
					if (sub == 2)
					{
						// the answer to a trade offer (the notice's two buttons): 1 takes it, 0 refuses
						tradeAnswer(r.readShort() == 1);
					}
					else if (sub == -1)
					{
						// the game menu's pet entry on a touch phone: the pet's skill list comes from us
						petMenu();
					}
					else if (sub == 13)
					{
						// a row of the pet's skill list the game menu shows itself (keys)
						log("pet skill " + r.readByte() + " has no answer in the stand-in");
					}
					return;
				}
				case MessageTypes.C_NAME:
				{
					byte slot = r.readByte();
					nameRequest(slot, r.readUTF());
					return;
				}
				case MessageTypes.C_ACTION:
				{
					// a list's button (Dialog.onEvent, list kind 2): the list type, its title, the
					// button, the row; the friend list's second button (Xóa) deletes that friend
					r.readByte();
					String title = r.readUTF();
					byte button = r.readByte();
					short row = r.readShort();
					if (title.equals("Bạn bè") && button == 1 && row >= 0 && row < friendRows.length)
					{
						nameRequest((byte) 3, (String) friendRows[row]);
						return;
					}
					// its third (Xem): that friend's equipment, when it is in the world
					Session friend = title.equals("Bạn bè") && button == 2 && row >= 0 && row < friendRows.length ? world.findByName((String) friendRows[row]) : null;
					if (friend != null)
					{
						sendEquipmentOf(friend.player);
						return;
					}
					log("list button " + button + " of " + title + " row " + row + " has no answer in the stand-in");
					return;
				}
				case MessageTypes.C_OPTION_SHORT:
				{
					byte kind = r.readByte();
					short id = r.readShort();
					if (kind == 0)
					{
						// the object menu's trade: offer the first thing in the bag to that player
						tradeOffer(id);
					}
					return;
				}
				default:
					log("request " + type + " has no answer in the stand-in");
			}
		}

		private void login(DataInputStream r) throws IOException
		{
			String name = r.readUTF().trim();
			String password = r.readUTF();
			boolean newPlayer = name.equals("-1") && password.equals("-1");
			if (newPlayer)
			{
				name = world.newAccountName();
				password = String.valueOf(100000 + new Random().nextInt(900000));
			}
			if (name.length() == 0 || password.length() == 0)
			{
				send(new Out(MessageTypes.S_DISCONNECT).u("Tên đăng nhập và mật khẩu không được để trống.").b(-1));
				return;
			}
			Player p = world.login(name, password, !newPlayer);
			if (p == null)
			{
				log("login refused for " + name + " (wrong password)");
				send(new Out(MessageTypes.S_DISCONNECT).u("Sai tên đăng nhập hoặc mật khẩu.").b(-1));
				return;
			}
			if (world.inUse(p, this))
			{
				send(new Out(MessageTypes.S_DISCONNECT).u("Tài khoản đang được sử dụng.").b(-1));
				return;
			}
			// a login on a connection already in the world (the server's "log in again"): its
			// character leaves first
			leaveMap();
			account = p;
			log("login " + name + " -> player id " + p.id);
			if (newPlayer)
			{
				// a new player's account, which the client keeps for its next start
				send(new Out(MessageTypes.S_LOGIN_SAVE).u(name).u(password));
			}
			sendGameData();
			sendSkills();
			if (p.name == null)
			{
				// no character yet: a new player's intro plays on until ItemSelectScreen makes one
				// (C_ITEM_SELECT); a later login of the account opens that screen (S_APPEARANCE code 1)
				if (!newPlayer)
				{
					send(new Out(MessageTypes.S_APPEARANCE).b(0).s(0).s(0).s(0).s(0).b(1));
				}
				return;
			}
			enterWorld();
		}

		/** C_ITEM_SELECT (ItemSelectScreen's confirm): the figure (its tab) and the typed name. */
		private void makeCharacter(DataInputStream r) throws IOException
		{
			byte figure = r.readByte();
			String name = r.readUTF().trim();
			String refusal = name.length() == 0 ? "Hãy đặt tên cho nhân vật." : null;
			if (refusal == null && !world.makeCharacter(account, name, figure))
			{
				refusal = "Tên " + name + " đã có người dùng.";
			}
			if (refusal != null)
			{
				// the screen stays for another name; the message's OK closes
				send(new Out(MessageTypes.S_MESSAGE).u(refusal).u(""));
				return;
			}
			log(account.account + " made the character " + name);
			enterWorld();
		}

		/** What a login with a character sends: the character, the map and the rest. */
		private void enterWorld() throws IOException
		{
			player = account;
			sendMonsterTemplates();
			sendPlayerInfo();
			sendMap();
			sendLooks();
			sendInventory();
			sendEquipment();
			List others = world.others(this);
			for (int i = 0; i < others.size(); i++)
			{
				Session o = (Session) others.get(i);
				o.sendActorOf(this);
				sendActorOf(o);
			}
			send(new Out(MessageTypes.S_SERVER_NOTICE).u("Chào mừng " + player.name + " đến " + World.MAP_NAME + "!").b(0));
			// the map's load empties the map's list, and the pet with it: the own character (which
			// brings the pet) once more, now that the map is up
			sendPlayerInfo();
			// a notice for the inbox (receiveNotice) and an event countdown (updateTimer, kind 1)
			send(new Out(MessageTypes.S_NOTICE).b(0).u("Máy chủ thử: mọi dữ liệu mất khi máy chủ tắt."));
			send(new Out(MessageTypes.S_TIMER).b(-1).s(1).u("Sự kiện").i(600).s(-1).b(1));
		}

		// ---- login data --------------------------------------------------------------------------

		private void sendGameData() throws IOException
		{
			Out m = new Out(MessageTypes.S_GAME_DATA);
			m.s(world.goods.length);
			for (int i = 0; i < world.goods.length; i++)
			{
				ItemKind k = world.goods[i];
				m.s(k.id).u(k.name).u("").b(k.kind).u("").b(0).b(0);
			}
			String[] names = { "Sức mạnh", "Nhanh nhẹn", "Thể lực", "Năng lượng", "May mắn" };
			m.s(names.length);
			for (int i = 0; i < names.length; i++)
			{
				m.u(names[i]).b(0).b(i);
			}
			String[] labels = { "Tự động nhặt", "Hiện tên", "Hiện sát thương" };
			m.b(labels.length);
			for (int i = 0; i < labels.length; i++)
			{
				m.u(labels[i]);
			}
			for (int i = 0; i < 5; i++)
			{
				m.s(10);
			}
			m.s(0);		// settings
			m.b(0);		// tax rates
			m.b(0);		// event off
			m.s(0);		// records to delete
			send(m);
		}

		private void sendSkills() throws IOException
		{
			// one class with three attack skills (type 0: costs and cooldowns per level) and a
			// self skill (status 1, cast on the player: its height is the self-cast pose 2)
			String[] names = { "Chém", "Đâm", "Xoáy", "Hộ thể" };
			int levels = 3;
			Out m = new Out(MessageTypes.S_SKILLS);
			m.b(1);
			m.b(names.length);
			for (int i = 0; i < names.length; i++)
			{
				m.s(i).s(0).s(0).s(0).s(i < 3 ? i : 2).u("1,2,3");
			}
			m.b(0);		// the player's class
			for (int i = 0; i < names.length; i++)
			{
				m.u(names[i]).b(i < 3 ? 0 : 1).s(levels).s(40 + 20 * i).u("Kỹ năng " + names[i]);
				m.b(levels);
				for (int l = 0; l < levels; l++)
				{
					m.b(l * 5 + 1);
				}
				for (int l = 0; l < levels; l++)
				{
					m.s(5 + 5 * l).s(10 + 5 * i);
					if (i == 3)
					{
						m.i(0);		// a status-1 skill has one int more a level
					}
				}
				m.b(0);		// options
				for (int l = 0; l < levels; l++)
				{
					m.i(0);
				}
			}
			send(m);
		}

		private void sendMonsterTemplates() throws IOException
		{
			Out m = new Out(MessageTypes.S_MONSTER_TEMPLATES);
			m.s(1);
			m.u("Slime").s(World.MONSTER_TEMPLATE).s(24).b(0).s(24).b(2);
			m.b(1);		// frames
			m.b(7);		// parts, as game7 Frame reads them:
			m.b(4).b(0).b(0).b(24).b(24);	// layer, shadow image, frame width, height
			m.b(4).b(0).b(0).b(0).b(0);		// shadow offset of frames 0 and 1
			for (int i = 0; i < 5; i++)
			{
				m.b(4).b(i).b(0).b(0).b(1);	// Monster state i (stance 0..4), row 0: frames 0, 1
			}
			m.b(0);		// part classes
			send(m);
		}

		/**
		 * The pictures the world screen draws the characters from; the client keeps no art of its
		 * own for them and asks for none, so the stand-in hands them over at login as plain
		 * one-colour placeholders. The NPC (Animation2, made by addNpcs with the list's two shorts
		 * after the items as its part ids) and the players (World.drawParts: the part ids that
		 * S_EQUIPMENT and S_CHARACTER carry, PLAYER_PART or the next for the second figure) draw ImageCache.get(id) images, which S_IMAGE fills (receiveImage:
		 * id, then the PNG). The monster template's sprite sheet (Cache.getSheet) comes by
		 * S_ANIMATION (receiveAnimation: id below 1000 = template id, then the PNG); Frame.render
		 * cuts 24x24 frames 0 and 1 from its first row at the drawing scale, so the sheet is
		 * large enough for scale 4.
		 */
		private void sendLooks() throws IOException
		{
			send(new Out(MessageTypes.S_IMAGE).s(World.NPC_PART).raw(png(24, 32, 0x30a040)));
			send(new Out(MessageTypes.S_IMAGE).s(World.PLAYER_PART).raw(png(24, 32, 0x3050c0)));
			send(new Out(MessageTypes.S_IMAGE).s(World.PLAYER_PART + 1).raw(png(24, 32, 0xc0a030)));
			send(new Out(MessageTypes.S_ANIMATION).s(World.MONSTER_TEMPLATE).raw(png(2 * 24 * 4, 24 * 4, 0xc03030)));
		}

		/** An opaque one-colour PNG of w x h pixels. */
		static byte[] png(int w, int h, int rgb) throws IOException
		{
			BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
			for (int y = 0; y < h; y++)
			{
				for (int x = 0; x < w; x++)
				{
					image.setRGB(x, y, rgb);
				}
			}
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ImageIO.write(image, "png", bytes);
			return bytes.toByteArray();
		}

		static final String[]	PET_SKILLS	= { "Cắn", "Đi theo" };
		static final short		PET_MENU	= 2;

		/** The pet's skill list as an option menu (kind 1: the touch row); a choice comes back as C_EQUIP with PET_MENU. */
		private void petMenu() throws IOException
		{
			Out m = new Out(MessageTypes.S_OPTION_MENU).b(1).s(PET_MENU).b(0).b(PET_SKILLS.length);
			for (int i = 0; i < PET_SKILLS.length; i++)
			{
				m.u(PET_SKILLS[i]).s(0);
			}
			m.u("Thú cưng").s(0);
			send(m);
		}

		private void sendPlayerInfo() throws IOException
		{
			Player p = player;
			Out m = new Out(MessageTypes.S_PLAYER_INFO);
			m.s(p.id).u(p.name).i(p.hp).i(p.maxHp).i(p.mp).i(p.maxMp).b(0);
			// potions for the quick potion button
			List potions = new ArrayList();
			for (int i = 0; i < p.bag.size(); i++)
			{
				Item it = (Item) p.bag.get(i);
				if (it.kind.kind == 9)
				{
					potions.add(it);
				}
			}
			m.b(potions.size());
			for (int i = 0; i < potions.size(); i++)
			{
				Item it = (Item) potions.get(i);
				m.s(it.kind.id).b(0).i(it.count).i(0);
			}
			m.b(4).b(1).b(1).b(1).b(1);		// skill states
			m.s(p.level).s(0);				// level, skill points
			m.b(1).u("Chiến binh");			// class names (an item's tooltip names its class by index)
			m.b(0);							// active slot
			m.s(10).s(10).s(10).s(10).s(10).s(0).s(0);
			m.s(0);							// no escort image
			m.b(0);							// title
			m.b(0);							// selected labels
			m.s(clan.length() == 0 ? -1 : 1).s(-1).b(0).u(clan);		// clan
			m.b(PET_SKILLS.length);			// the pet's skill names (the game menu's pet list)
			for (int i = 0; i < PET_SKILLS.length; i++)
			{
				m.u(PET_SKILLS[i]);
			}
			m.b(4).b(0).b(1).b(2).b(3);		// quick slots hold the four skills
			m.s(-1);						// mount
			m.z(false);
			m.s(1);							// pet
			m.s(-1);						// extra
			m.b(0);							// buffs
			m.b(0);							// mode
			m.s(0);							// bonus
			m.b(0);							// stat levels
			m.b(0);							// skill levels
			send(m);
		}

		/** The map's collision blob: width, height, then one byte a tile (2 = blocked, as game7 Collision reads it). */
		static byte[] mapBlob()
		{
			byte[] map = new byte[2 + World.MAP_W * World.MAP_H];
			map[0] = (byte) World.MAP_W;
			map[1] = (byte) World.MAP_H;
			for (int y = 0; y < World.MAP_H; y++)
			{
				for (int x = 0; x < World.MAP_W; x++)
				{
					boolean edge = x == 0 || y == 0 || x == World.MAP_W - 1 || y == World.MAP_H - 1;
					map[2 + y * World.MAP_W + x] = (byte) (edge ? 2 : 0);
				}
			}
			return map;
		}

		private void sendMap() throws IOException
		{
			byte[] blob = mapBlob();
			Out m = new Out(MessageTypes.S_MAP);
			m.s(0).b(player.x >> 4).b(player.y >> 4).s(World.MAP_ID).u(World.MAP_NAME);
			m.s(blob.length).raw(blob);
			m.b(1);		// one exit
			m.s(2 * 16).s(10 * 16).u("Rừng Xanh");
			m.z(true);	// outdoor
			m.b(0);		// coins
			m.b(0);		// images
			m.b(0);		// map mode
			m.i(-1).z(false);
			send(m);

			Out npcs = new Out(MessageTypes.S_NPCS);
			npcs.b(1);
			npcs.u(World.NPC_NAME).u("Mua bán, nhiệm vụ").u("Người giữ làng");
			npcs.s(World.NPC_ID).s(10 * 16).s(8 * 16).s(0).s(0).b(0).b(1);
			npcs.s(0);			// no items
			npcs.s(World.NPC_PART).s(World.NPC_PART).b(0);	// the NPC's part ids (Animation2 head, body)
			send(npcs);

			for (int i = 0; i < world.monsters.length; i++)
			{
				Monster mo = world.monsters[i];
				if (mo.hp > 0)
				{
					sendMonster(mo);
				}
			}
		}

		void sendMonster(Monster mo)
		{
			try
			{
				send(new Out(MessageTypes.S_ACTOR).b(1).s(mo.template).s(mo.id).s(mo.x).s(mo.y).b(0).b(1));
			}
			catch (IOException e)
			{
			}
		}

		/** Tells this client about another player on the map. */
		void sendActorOf(Session o)
		{
			try
			{
				Player p = o.player;
				send(new Out(MessageTypes.S_ACTOR).b(0).s(-1).s(p.id).s(p.x).s(p.y).b(p.facing).b(0));
			}
			catch (IOException e)
			{
			}
		}

		private static void writeBagItem(Out m, Item it) throws IOException
		{
			ItemKind k = it.kind;
			m.s(it.id).b(k.kind).s(k.power).b(0).u(k.name).b(0).b(0).s(k.iconId).b(k.kind);
			m.z(false).z(false).i(k.price).i(it.count).b(0).b(0);
		}

		private void sendInventory() throws IOException
		{
			Out m = new Out(MessageTypes.S_INVENTORY).b(0);
			m.s(player.bag.size());
			for (int i = 0; i < player.bag.size(); i++)
			{
				writeBagItem(m, (Item) player.bag.get(i));
			}
			m.l(player.exp).i(player.gold).i(0);
			send(m);
		}

		private void sendMoney() throws IOException
		{
			send(new Out(MessageTypes.S_INVENTORY).b(4).l(player.exp).i(player.gold).i(0));
		}

		private void sendEquipment() throws IOException
		{
			sendEquipmentOf(player);
		}

		/** loadEquipment's layout: the own player's, or another's (the client opens its panel, CharacterMenu) */
		private void sendEquipmentOf(Player p) throws IOException
		{
			Out m = new Out(MessageTypes.S_EQUIPMENT).s(p.id);
			m.b(4).s(World.PLAYER_PART + p.figure).s(0).s(0).s(0);		// part ids (head, body, weapon, armour)
			m.b(p.worn.length);
			for (int i = 0; i < p.worn.length; i++)
			{
				Item it = p.worn[i];
				if (it == null)
				{
					m.b(-1);
					continue;
				}
				ItemKind k = it.kind;
				m.b(i).b(0).s(k.power).u(k.name).b(0).s(k.iconId).b(k.kind).b(0).b(0).b(0);
			}
			m.u(p.name).i(p.hp).i(p.maxHp).i(p.mp).i(p.maxMp);
			m.s(0);
			send(m);
		}

		/** S_ITEM_LIST in loadItemList's layout: the worn things first, then the bag. */
		private void sendItemList() throws IOException
		{
			List list = new ArrayList();
			for (int i = 0; i < player.worn.length; i++)
			{
				if (player.worn[i] != null)
				{
					list.add(player.worn[i]);
				}
			}
			list.addAll(player.bag);
			Out m = new Out(MessageTypes.S_ITEM_LIST).b(list.size());
			for (int i = 0; i < list.size(); i++)
			{
				Item it = (Item) list.get(i);
				ItemKind k = it.kind;
				boolean worn = i < list.size() - player.bag.size();
				m.s(it.id).u(worn ? k.name + " (đang mặc)" : k.name).s(k.power).b(0).s(k.iconId).b(k.kind);
				m.i(k.price).b(0).b(0).b(0);
				m.b(4).s(0).s(0).s(0).s(0);		// the look shown on the character
				m.b(0);
			}
			send(m);
		}

		// ---- the world ---------------------------------------------------------------------------

		/**
		 * The player's position (ServerSender.sendMove: y short, facing byte, x short, then a byte
		 * and a short the stand-in does not use); kept, and shown to the others on the map.
		 */
		private void move(DataInputStream r) throws IOException
		{
			short y = r.readShort();
			byte facing = r.readByte();
			short x = r.readShort();
			if (x <= 0 || y <= 0 || x >= World.MAP_W * 16 || y >= World.MAP_H * 16)
			{
				return;
			}
			player.x = x;
			player.y = y;
			player.facing = facing;
			log(player.name + " at " + x + "," + y);
			List others = world.others(this);
			for (int i = 0; i < others.size(); i++)
			{
				((Session) others.get(i)).sendActorOf(this);
			}
		}

		private void otherPlayerInfo(short id) throws IOException
		{
			Session o = world.findById(id);
			if (o == null)
			{
				return;
			}
			sendCharacterOf(o);
		}

		/** updateCharacter's layout: a player (the own one too: its party id reaches the client only this way). */
		void sendCharacterOf(Session o) throws IOException
		{
			Player p = o.player;
			Out m = new Out(MessageTypes.S_CHARACTER).s(p.id).u(p.name).i(p.hp).i(p.maxHp).b(0);
			m.b(4).s(World.PLAYER_PART + p.figure).s(0).s(0).s(0);		// part ids, as in the equipment message
			m.s(-1).i(p.mp).i(p.maxMp).z(true).b(0).s(o.partyId).s(p.level).z(player.friends.contains(p.name));
			m.b(0).s(o.clan.length() == 0 ? -1 : 1).s(-1).b(0).u(o.clan);		// clan, as sendPlayerInfo says
			m.z(false).s(o == this ? 1 : -1).s(-1).b(0).s(0).b(0).b(0);		// the own pet, as sendPlayerInfo says
			send(m);
		}

		private void use(short id) throws IOException
		{
			Monster mo = world.monster(id);
			if (mo != null)
			{
				// what GameScreen.createActor asks for each monster it places: its spawn data, in
				// the layout PacketHandler.receiveSprite reads (id, x, y, home x, home y, hp, kind,
				// icon, an unused int, respawn delay, visible, rank, locked, facing mode, label
				// offset, title)
				send(new Out(MessageTypes.S_SPRITE).s(mo.id).s(mo.x).s(mo.y).s(mo.x).s(mo.y).i(mo.hp).b(0).b(0).i(0)
						.i(8000).z(true).b(0).z(false).b(2).s(0).u(""));
				return;
			}
			Item it = player.findItem(id);
			if (it == null)
			{
				// the potion button sends the potion's kind
				for (int i = 0; i < player.bag.size() && it == null; i++)
				{
					Item b = (Item) player.bag.get(i);
					if (b.kind.id == id && b.kind.kind == 9)
					{
						it = b;
					}
				}
			}
			if (it == null || it.kind.kind != 9 || it.count <= 0)
			{
				return;
			}
			it.count--;
			int gain = it.kind.power;
			int hpGain = 0, mpGain = 0;
			if (it.kind.id == 86)
			{
				hpGain = Math.min(gain, player.maxHp - player.hp);
				player.hp += hpGain;
			}
			else
			{
				mpGain = Math.min(gain, player.maxMp - player.mp);
				player.mp += mpGain;
			}
			if (it.count == 0)
			{
				player.bag.remove(it);
				sendInventory();
			}
			else
			{
				Out m = new Out(MessageTypes.S_INVENTORY).b(2);
				writeBagItem(m, it);
				send(m);
			}
			send(new Out(MessageTypes.S_HP_MP).s(player.id).i(player.hp).i(player.mp).i(hpGain).i(mpGain).b(0).b(0).u("").b(-1));
		}

		private void attackMonsters(DataInputStream r) throws IOException
		{
			int count = r.readByte();
			byte skill = r.readByte();
			short[] ids = new short[Math.max(0, Math.min(count, 10))];
			for (int i = 0; i < ids.length; i++)
			{
				ids[i] = r.readShort();
			}
			// the swing's counter closes the request; the answer ends with it (the client matches it
			// with its own swing's counter)
			byte counter = r.readByte();
			int cost = 5 + 5 * skill;
			if (player.mp < cost)
			{
				send(new Out(MessageTypes.S_SERVER_NOTICE).u("Không đủ năng lượng.").b(0));
				return;
			}
			player.mp -= cost;
			Out m = new Out(MessageTypes.S_ATTACK_MONSTERS).s(player.id).b(skill);
			List hits = new ArrayList();
			List killed = new ArrayList();
			for (int i = 0; i < ids.length; i++)
			{
				Monster mo = world.monster(ids[i]);
				if (mo == null)
				{
					continue;
				}
				synchronized (world)
				{
					if (mo.hp <= 0)
					{
						continue;
					}
					int damage = 20 + 10 * skill + world.random.nextInt(15) + weaponPower();
					mo.hp = Math.max(0, mo.hp - damage);
					hits.add(new int[] { mo.id, damage, mo.hp });
					if (mo.hp == 0)
					{
						mo.deadUntil = System.currentTimeMillis() + 8000L;
						killed.add(mo);
					}
				}
			}
			if (hits.isEmpty())
			{
				// a swing at monsters already dead hits nobody: no answer (the client's swing takes
				// its damages from the answer's first hit), and no cost
				player.mp += cost;
				return;
			}
			m.b(hits.size());
			for (int i = 0; i < hits.size(); i++)
			{
				int[] h = (int[]) hits.get(i);
				m.s(h[0]).i(h[1]).i(h[2]);
			}
			m.i(player.mp).b(counter);
			List all = world.inWorld();
			for (int i = 0; i < all.size(); i++)
			{
				((Session) all.get(i)).send(m);
			}
			for (int i = 0; i < killed.size(); i++)
			{
				Monster mo = (Monster) killed.get(i);
				for (int j = 0; j < all.size(); j++)
				{
					((Session) all.get(j)).send(new Out(MessageTypes.S_MISSILE_EXPLODE).s(-1).s(mo.id));
				}
				gainExp(30);
				player.gold += 25;
				sendMoney();
			}
		}

		private void attackPlayers(DataInputStream r) throws IOException
		{
			int count = r.readByte();
			byte skill = r.readByte();
			for (int i = 0; i < count; i++)
			{
				r.readShort();
			}
			// no fighting between players on this map: the attack hits nobody
			send(new Out(MessageTypes.S_ATTACK_PLAYERS).s(player.id).b(skill).b(0).i(player.hp).i(player.mp).b(skill));
			send(new Out(MessageTypes.S_SERVER_NOTICE).u("Không được đánh người chơi ở làng.").b(0));
		}

		private int weaponPower()
		{
			return player.worn[0] == null ? 0 : player.worn[0].kind.power;
		}

		private void gainExp(int amount) throws IOException
		{
			player.exp += amount;
			boolean up = false;
			while (player.exp >= player.expToNext())
			{
				player.exp -= player.expToNext();
				player.level++;
				player.maxHp += 50;
				player.maxMp += 20;
				player.hp = player.maxHp;
				player.mp = player.maxMp;
				up = true;
			}
			int percent = (int) (player.exp * 100 / player.expToNext());
			send(new Out(MessageTypes.S_EXP).s(player.id).s(percent).i(amount).u("+" + amount + " kinh nghiệm"));
			if (up)
			{
				List all = world.inWorld();
				for (int i = 0; i < all.size(); i++)
				{
					((Session) all.get(i)).send(new Out(MessageTypes.S_LEVEL_EFFECT).s(player.id).b(player.level));
				}
				send(new Out(MessageTypes.S_HP_MP).s(player.id).i(player.hp).i(player.mp).i(0).i(0).b(0).b(0).u("Lên cấp " + player.level + "!").b(-1));
				// the new level and caps: the player info is the one message that carries the level
				sendPlayerInfo();
			}
		}

		// ---- NPC, shop, quests -------------------------------------------------------------------

		static final String[]	NPC_OPTIONS	= { "Mua bán", "Nói chuyện", "Nhiệm vụ" };

		private void talkTo(short id) throws IOException
		{
			if (id != World.NPC_ID)
			{
				return;
			}
			menuId = 1;
			Out m = new Out(MessageTypes.S_OPTION_MENU).b(0).s(menuId).b(World.NPC_ID).b(NPC_OPTIONS.length);
			for (int i = 0; i < NPC_OPTIONS.length; i++)
			{
				m.u(NPC_OPTIONS[i]).s(0);
			}
			m.u(World.NPC_NAME).s(0);
			send(m);
		}

		/** A choice from the NPC menu; -1 is the first row as the menu sends it. */
		private void menuChoice(short menu, int index) throws IOException
		{
			if (menu != 1)
			{
				log("choice " + index + " in menu " + menu + " has no answer in the stand-in");
				return;
			}
			if (index < 0)
			{
				index = 0;
			}
			switch (index)
			{
				case 0:
					openShop();
					break;
				case 1:
					send(new Out(MessageTypes.S_NPC_TALK).b(World.NPC_ID).u(
							"Chào " + player.name + "!\bNgoài làng có nhiều Slime, hãy cẩn thận.\bGhé ta để mua đồ nhé."));
					break;
				case 2:
					sendQuests();
					break;
				default:
					break;
			}
		}

		private void openShop() throws IOException
		{
			Out m = new Out(MessageTypes.S_SHOP_OPEN).s(World.SHOP_ID).b(0).u("Cửa hàng").b(0).b(1);
			m.s(world.goods.length);
			for (int i = 0; i < world.goods.length; i++)
			{
				ItemKind k = world.goods[i];
				m.s(k.id).b(k.kind).s(k.power).u(k.name).b(0).b(0).b(0).s(k.iconId).b(k.kind);
				m.z(false).z(false).i(k.price).i(1).b(0).b(0).b(0);
			}
			m.u("").u("");
			send(m);
		}

		private void buy(int kindId, int qty) throws IOException
		{
			ItemKind k = world.goods(kindId);
			if (k == null || qty <= 0 || qty > 99)
			{
				return;
			}
			int cost = k.price * qty;
			if (player.gold < cost)
			{
				send(new Out(MessageTypes.S_MESSAGE).u("Không đủ vàng.").u(""));
				return;
			}
			player.gold -= cost;
			Item it = null;
			if (k.kind == 9)
			{
				for (int i = 0; i < player.bag.size(); i++)
				{
					Item b = (Item) player.bag.get(i);
					if (b.kind == k)
					{
						it = b;
					}
				}
			}
			Out m;
			if (it != null)
			{
				it.count += qty;
				m = new Out(MessageTypes.S_INVENTORY).b(2);
			}
			else
			{
				it = new Item(player.nextItemId++, k, qty);
				player.bag.add(it);
				m = new Out(MessageTypes.S_INVENTORY).b(1);
			}
			writeBagItem(m, it);
			send(m);
			sendMoney();
			send(new Out(MessageTypes.S_SERVER_NOTICE).u("Đã mua " + qty + " " + k.name + ".").b(0));
		}

		private void wearOrTakeOff(int itemId) throws IOException
		{
			for (int i = 0; i < player.worn.length; i++)
			{
				Item w = player.worn[i];
				if (w != null && w.id == itemId)
				{
					player.worn[i] = null;
					player.bag.add(w);
					sendInventory();
					sendEquipment();
					return;
				}
			}
			Item it = player.findItem(itemId);
			if (it == null)
			{
				return;
			}
			if (it.kind.slot < 0)
			{
				use(it.id);
				return;
			}
			player.bag.remove(it);
			Item old = player.worn[it.kind.slot];
			if (old != null)
			{
				player.bag.add(old);
			}
			player.worn[it.kind.slot] = it;
			sendInventory();
			sendEquipment();
		}

		private void sendQuests() throws IOException
		{
			Out m = new Out(MessageTypes.S_QUESTS).b(0).b(1);
			m.s(1).b(0).u("Diệt Slime").b(World.NPC_ID).u("Ra ngoài làng>Diệt 4 Slime>Quay về gặp Trưởng Làng").b(0).b(0);
			m.b(0);		// categories
			send(m);
			// the talk pages by '\b'; the client's next button expects at least two pages
			send(new Out(MessageTypes.S_NPC_TALK).b(World.NPC_ID).u("Hãy diệt 4 con Slime ngoài làng\brồi quay lại gặp ta."));
		}

		// ---- chat, private messages, party, friends ----------------------------------------------

		private void say(String text) throws IOException
		{
			if (text.length() > 200)
			{
				text = text.substring(0, 200);
			}
			List all = world.inWorld();
			for (int i = 0; i < all.size(); i++)
			{
				((Session) all.get(i)).send(new Out(MessageTypes.S_CHAT_BUBBLE).s(player.id).u(text).b(0));
			}
		}

		private void privateMessage(String to, String text) throws IOException
		{
			Session o = world.findByName(to);
			if (o != null && o != this)
			{
				o.send(new Out(MessageTypes.S_CHAT).u(player.name).u(text).b(0).u(""));
				return;
			}
			// nobody of that name is here: the line comes back from the name it went to
			send(new Out(MessageTypes.S_CHAT).u(to).u("(tự động) " + to + " không trực tuyến. Bạn viết: " + text).b(0).u(""));
		}

		private void partyRequest(DataInputStream r) throws IOException
		{
			byte kind = r.readByte();
			switch (kind)
			{
				case 0:
					sendParty();
					return;
				case 1:
				{
					Session o = world.findById(r.readShort());
					if (o == null)
					{
						return;
					}
					if (o == this)
					{
						return;
					}
					o.partyInviter = this;
					send(new Out(MessageTypes.S_SERVER_NOTICE).u("Đã mời " + o.player.name + " vào đội.").b(0));
					o.send(new Out(MessageTypes.S_PARTY).b(1).u(player.name + " mời bạn vào đội."));
					return;
				}
				case 3:
				{
					// the kick sends the row of the party list (row 0 is this player)
					short row = r.readShort();
					if (row >= 1 && row <= party.size())
					{
						party.remove(row - 1);
					}
					sendParty();
					return;
				}
				case 4:
				case 5:
					party.clear();
					partyId = -1;
					sendCharacterOf(this);
					send(new Out(MessageTypes.S_PARTY).b(1).u(kind == 4 ? "Đội đã giải tán." : "Bạn đã rời đội."));
					return;
				default:
					return;
			}
		}

		private void tradeOffer(short toId) throws IOException
		{
			Session o = world.findById(toId);
			if (o == null || o == this)
			{
				return;
			}
			if (player.bag.isEmpty())
			{
				send(new Out(MessageTypes.S_SERVER_NOTICE).u("Hành trang trống, không có gì để giao dịch.").b(0));
				return;
			}
			Item it = (Item) player.bag.get(0);
			ItemKind k = it.kind;
			o.tradeFrom = this;
			o.tradeItemId = it.id;
			// receiveTradeOffer: price, the two answer labels, the text, then the item
			Out m = new Out(MessageTypes.S_TRADE_OFFER).i(0).u("Nhận").u("Từ chối").u(player.name + " muốn đưa bạn " + k.name + ".");
			m.s(it.id).b(k.kind).s(k.power).b(0).u(k.name).b(0).b(0).s(k.iconId).b(k.kind).z(false).z(false).i(k.price).i(it.count);
			m.b(0).b(0);
			o.send(m);
			send(new Out(MessageTypes.S_SERVER_NOTICE).u("Đã gửi lời mời giao dịch tới " + o.player.name + ".").b(0));
		}

		private void tradeAnswer(boolean take) throws IOException
		{
			Session from = tradeFrom;
			short itemId = tradeItemId;
			tradeFrom = null;
			tradeItemId = -1;
			if (from == null || from.player == null)
			{
				return;
			}
			if (!take)
			{
				from.send(new Out(MessageTypes.S_SERVER_NOTICE).u(player.name + " từ chối giao dịch.").b(0));
				return;
			}
			Item it = from.player.findItem(itemId);
			if (it == null)
			{
				send(new Out(MessageTypes.S_SERVER_NOTICE).u("Vật phẩm không còn nữa.").b(0));
				return;
			}
			from.player.bag.remove(it);
			player.bag.add(new Item(player.nextItemId++, it.kind, it.count));
			from.sendInventory();
			sendInventory();
			from.send(new Out(MessageTypes.S_SERVER_NOTICE).u("Đã giao " + it.kind.name + " cho " + player.name + ".").b(0));
			send(new Out(MessageTypes.S_SERVER_NOTICE).u("Đã nhận " + it.kind.name + " từ " + from.player.name + ".").b(0));
		}

		private void clanRequest(byte mode) throws IOException
		{
			if (mode == 0 && clan.length() == 0)
			{
				clan = "Bang " + player.name;
				send(new Out(MessageTypes.S_GUILD).b(1).u("Đã lập " + clan + "."));
				// the own character again, now with its clan
				sendPlayerInfo();
				return;
			}
			if (clan.length() == 0)
			{
				return;
			}
			// handleGuild -1: the notices (title, lines), the members, the ranks, the roles
			Out m = new Out(MessageTypes.S_GUILD).b(-1);
			m.b(1).u(clan).b(1).u("Chào mừng đến " + clan + ".");
			m.b(1).u(player.name).b(player.level).u("Bang chủ").i(0).b(0).s(0);
			m.b(1).u("Bang chủ");
			m.b(1).u("Bang chủ");
			send(m);
		}

		private void sendParty() throws IOException
		{
			Out m = new Out(MessageTypes.S_PARTY).b(0).u(player.name).b(1 + party.size());
			m.u(player.name).s(player.level).u("").b(0);
			for (int i = 0; i < party.size(); i++)
			{
				m.u((String) party.get(i)).s(1).u("").b(0);
			}
			send(m);
		}

		private void nameRequest(byte slot, String name) throws IOException
		{
			if (slot == 4)
			{
				// the friend list
				Out m = new Out(MessageTypes.S_PLAYER_LIST).b(0).u("Bạn bè").s(player.friends.size());
				Object[] names = friendRows = player.friends.toArray();
				for (int i = 0; i < names.length; i++)
				{
					Session o = world.findByName((String) names[i]);
					m.s(o == null ? -1 : o.player.id).u((String) names[i]).b(o == null ? 1 : o.player.level).i(0).l(0).b(0).u("");
					m.b(0);
				}
				m.b(3).u("Nhắn tin").u("Xóa").u("Xem");
				send(m);
				return;
			}
			if (slot == 1 || slot == 2)
			{
				// the answer to a party invitation (the notice's yes/no buttons send its text)
				Session from = partyInviter;
				partyInviter = null;
				if (from == null || from.player == null)
				{
					return;
				}
				if (slot == 2)
				{
					from.send(new Out(MessageTypes.S_PARTY).b(1).u(player.name + " từ chối lời mời vào đội."));
					return;
				}
				if (!from.party.contains(player.name))
				{
					from.party.add(player.name);
				}
				if (!party.contains(from.player.name))
				{
					party.add(from.player.name);
				}
				// both now carry the inviter's party id; each client learns both characters' ids
				from.partyId = partyId = from.player.id;
				from.sendCharacterOf(from);
				from.sendCharacterOf(this);
				sendCharacterOf(this);
				sendCharacterOf(from);
				from.send(new Out(MessageTypes.S_PARTY).b(1).u(player.name + " đã vào đội."));
				send(new Out(MessageTypes.S_PARTY).b(1).u("Bạn đã vào đội của " + from.player.name + "."));
				return;
			}
			if (slot == 3)
			{
				// the friend list's delete
				player.friends.remove(name);
				send(new Out(MessageTypes.S_SERVER_NOTICE).u("Đã xóa " + name + " khỏi danh sách bạn bè.").b(0));
				return;
			}
			if (name.length() == 0 || name.equalsIgnoreCase(player.name))
			{
				return;
			}
			if (player.friends.size() < 50)
			{
				player.friends.add(name);
			}
			send(new Out(MessageTypes.S_SERVER_NOTICE).u("Đã thêm " + name + " vào danh sách bạn bè.").b(0));
		}
	}
}
