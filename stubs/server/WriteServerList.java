/*
 * WriteServerList - writes the client's server list setting so that the program started under
 * MicroEmulator connects to the stand-in server (GameServerStub) on this machine.
 *
 * game7/ServerSelectMenu reads its list from the RMS record store "ipnqsh", record 1: a count byte,
 * then for each server its name (writeUTF), host (writeUTF) and port (writeShort). Without that
 * record it falls back to built-in addresses that must never be used here. This tool writes the
 * record before the start, through MicroEmulator's own RecordStore implementation, into the file
 * MicroEmulator 2.0.4 reads it from: ~/.microemulator/suite-null/ipnqsh.rs when the MIDlet is
 * started by class name (java ... org.microemu.app.Main game7.code.main.GameMidlet); a program
 * started from a jad/jar keeps its stores in ~/.microemulator/suite-<MIDlet-Name>/ (give --dir).
 *
 * Build (from the repository root, MicroEmulator's jar on the class path):
 *   javac --release 8 -encoding UTF-8 -cp ~/.m2/repository/org/microemu/microemulator/2.0.4/microemulator-2.0.4.jar \
 *       -d stubs/out src/main/java/game7/MessageTypes.java stubs/server/*.java
 * Run:
 *   java -cp stubs/out:~/.m2/repository/org/microemu/microemulator/2.0.4/microemulator-2.0.4.jar \
 *       server.WriteServerList [--dir folder] [name host port]...
 * With no servers given it writes two: "May chu 1" and "May chu 2", both 127.0.0.1 19155 (the start
 * menu's server pages are read from the same list). Only loopback hosts are
 * accepted.
 */
package server;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.rms.RecordStore;

import org.microemu.util.MemoryRecordStoreManager;
import org.microemu.util.RecordStoreImpl;

public final class WriteServerList
{
	static final String	STORE	= "ipnqsh";

	public static void main(String[] args) throws Exception
	{
		File dir = new File(System.getProperty("user.home"), ".microemulator" + File.separator + "suite-null");
		List names = new ArrayList();
		List hosts = new ArrayList();
		List ports = new ArrayList();
		for (int i = 0; i < args.length; i++)
		{
			if (args[i].equals("--dir") && i + 1 < args.length)
			{
				dir = new File(args[++i]);
			}
			else if (i + 2 < args.length)
			{
				names.add(args[i]);
				hosts.add(args[i + 1]);
				ports.add(Integer.valueOf(args[i + 2]));
				i += 2;
			}
			else
			{
				System.err.println("usage: WriteServerList [--dir folder] [name host port]...");
				System.exit(2);
			}
		}
		if (names.isEmpty())
		{
			// Two pages, as the start menu's server page table has two entries.
			for (int page = 1; page <= 2; page++)
			{
				names.add("May chu " + page);
				hosts.add("127.0.0.1");
				ports.add(Integer.valueOf(GameServerStub.DEFAULT_PORT));
			}
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeByte(names.size());
		for (int i = 0; i < names.size(); i++)
		{
			String host = (String) hosts.get(i);
			int port = ((Integer) ports.get(i)).intValue();
			if (!InetAddress.getByName(host).isLoopbackAddress())
			{
				System.err.println("refused: " + host + " is not a loopback address");
				System.exit(2);
			}
			if (port <= 0 || port > Short.MAX_VALUE)
			{
				// the client reads the port as a signed short
				System.err.println("refused: port " + port + " does not fit the client's short");
				System.exit(2);
			}
			out.writeUTF((String) names.get(i));
			out.writeUTF(host);
			out.writeShort(port);
		}
		out.close();
		byte[] record = bytes.toByteArray();

		// build the store with MicroEmulator's own implementation, then write it as its file
		// record store manager does (RecordStoreImpl.write into <store name>.rs)
		MemoryRecordStoreManager manager = new MemoryRecordStoreManager();
		RecordStore store = manager.openRecordStore(STORE, true);
		store.addRecord(record, 0, record.length);
		if (!dir.isDirectory() && !dir.mkdirs())
		{
			System.err.println("cannot create " + dir);
			System.exit(1);
		}
		File file = new File(dir, STORE + ".rs");
		DataOutputStream fileOut = new DataOutputStream(new FileOutputStream(file));
		try
		{
			((RecordStoreImpl) store).write(fileOut);
		}
		finally
		{
			fileOut.close();
		}
		System.out.println("wrote " + file + " (" + names.size() + " server(s), record 1 = " + record.length + " bytes)");

		// The skill effects' data: EffectData.loadEffect reads record store "eff" + id (ids below
		// 1000 never arrive by message: PacketHandler.receiveAnimation takes them for monsters).
		// The stand-in's skills are effect types 0, 1 and 2 (SkillEffect.setTypeAndSprite: data
		// ids 0, 117 and 128). Plainest data in EffectData.load's layout: one frame.
		int[] effects = { 0, 117, 128 };
		for (int i = 0; i < effects.length; i++)
		{
			ByteArrayOutputStream eff = new ByteArrayOutputStream();
			DataOutputStream e = new DataOutputStream(eff);
			e.writeByte(1);					// frames: one region
			e.write(new byte[] { 0, 0, 0, 8, 8 });	// image, x, y, width, height
			e.writeShort(1);				// cell lists: one
			e.writeByte(1);					// one cell: y, radius, x, kind, solid
			e.writeShort(0);
			e.writeShort(0);
			e.writeByte(0);
			e.writeByte(0);
			e.writeByte(0);
			e.writeByte(1);					// frame sequence: cell list 0
			e.writeShort(0);
			e.writeByte(0);
			e.writeByte(0);					// pose sections 0, 1, 3: empty
			e.writeByte(0);
			e.writeByte(0);
			e.write(new byte[] { 0, 0, 0 });	// cast frames: release at once
			e.close();
			byte[] data = eff.toByteArray();
			RecordStore effStore = manager.openRecordStore("eff" + effects[i], true);
			effStore.addRecord(data, 0, data.length);
			DataOutputStream effOut = new DataOutputStream(new FileOutputStream(new File(dir, "eff" + effects[i] + ".rs")));
			try
			{
				((RecordStoreImpl) effStore).write(effOut);
			}
			finally
			{
				effOut.close();
			}
		}
	}
}
