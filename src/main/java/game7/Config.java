package game7;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.Hashtable;
import game7.code.main.GameCanvas;

import javax.microedition.rms.RecordStore;

/**
 * The phone's record store (RMS): each key is a record store of that name holding one record
 * (record id 1) with the bytes. Strings are stored as one writeUTF, ints as one writeInt.
 * Records read are kept in memory until reset(); keys longer than RMS allows are not stored.
 */
public final class Config {
    /**
     * Key names double as record store names, so each one must fit the RMS store-name length
     * limit.
     */
    public static final String userKey = "user";
    public static final String passKey = "pass";
    /** Boolean true, user name UTF, password UTF; written at login (PacketHandler.saveLogin). */
    public static final String credentialsKey = "login";
    /** Boolean flag, then a UTF name (StartMenu). */
    public static final String autoKey = "auto";
    public static final String option0Key = "opt0";
    public static final String option1Key = "opt1";
    public static final String option3Key = "opt3";
    public static final String slider1Key = "slide1";
    public static final String slider2Key = "slide2";
    private static final String pageKey = "page";

    private static Hashtable records = new Hashtable();

    /**
     * Returns the stored bytes, or null when the key has no record or the store cannot be read.
     */
    public static byte[] readBytes(String key) {
        // A cache hit returns the same array the map holds, so a caller that changes it changes
        // the cached record.
        byte[] data = (byte[]) records.get(key);
        if (data != null) {
            return data;
        }
        RecordStore store = null;
        try {
            // With false, a missing store throws instead of being created, and the catch turns
            // that into null.
            store = RecordStore.openRecordStore(key, false);
            if (store.getNumRecords() > 0) {
                data = store.getRecord(1);
            }
        } catch (Exception e) {
            data = null;
        }
        // Runs after the catch too, so a store opened before a failing getRecord is still closed.
        close(store);
        // Only found records are cached, so a missing key goes to the store again on every read.
        if (data != null) {
            records.put(key, data);
        }
        return data;
    }

    /**
     * Replaces the key's record with the bytes. A failed write is ignored.
     */
    public static void putData(String key, byte[] data) {
        RecordStore store = null;
        try {
            // With true, the store is created on first write; its first addRecord gets id 1, which
            // getRecord(1) and setRecord(1) rely on.
            store = RecordStore.openRecordStore(key, true);
            if (store.getNumRecords() > 0) {
                store.setRecord(1, data, 0, data.length);
            } else {
                store.addRecord(data, 0, data.length);
            }
            // The cache changes only after the store write succeeded; on failure the stale copy is
            // dropped so the next read goes to the store.
            records.put(key, data);
        } catch (Exception e) {
            records.remove(key);
        }
        close(store);
    }

    public static void put(String key, String value) {
        try {
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            DataOutputStream output = new DataOutputStream(bo);
            // writeUTF throws for a string over 65535 encoded bytes; the catch then stores
            // nothing.
            output.writeUTF(value);
            putData(key, bo.toByteArray());
            output.close();
        } catch (Exception e) {
        }
    }

    /**
     * Returns null when the key has no record.
     */
    public static String readString(String key) {
        byte[] data = readBytes(key);
        if (data == null) {
            return null;
        }
        try {
            StreamReader reader = new StreamReader(data, false);
            String value = reader.readString();
            reader.close();
            return value;
        } catch (Exception e) {
            return null;
        }
    }

    public static void writeInt(String key, int value) {
        try {
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            DataOutputStream output = new DataOutputStream(bo);
            output.writeInt(value);
            putData(key, bo.toByteArray());
            output.close();
        } catch (Exception e) {
        }
    }

    /**
     * Returns -1 when the key has no record.
     */
    public static int readInt(String key) {
        // A stored -1 reads the same as no record.
        byte[] data = readBytes(key);
        if (data == null) {
            return -1;
        }
        try {
            StreamReader reader = new StreamReader(data, false);
            int value = reader.getInput().readInt();
            reader.close();
            return value;
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Drops the key's record store; the server names the records it wants dropped.
     */
    public static void deleteRecord(String key) {
        records.remove(key);
        try {
            RecordStore.deleteRecordStore(key);
        } catch (Exception e) {
        }
    }

    /**
     * The user name of the last login (credentialsKey), or "" when none is stored.
     */
    public static String savedName() {
        byte[] data = readBytes(credentialsKey);
        if (data == null) {
            return "";
        }
        try {
            StreamReader reader = new StreamReader(data, false);
            String name = "";
            // Only a true flag is followed by a name; a false flag gives "".
            if (reader.readBoolean()) {
                name = reader.readString();
            }
            reader.close();
            return name;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Stores the page chosen on the start menu (StartMenu.selectedPage).
     */
    public static void save() {
        writeInt(pageKey, StartMenu.selectedPage);
    }

    /**
     * Restores the stored start menu page and the stored settings into GameCanvas.menuScreen, each
     * if one is stored.
     */
    public static void load() {
        int page = readInt(pageKey);
        if (page != -1) {
            StartMenu.selectedPage = page;
        }
        // MenuScreen stores options 0, 1 and 3 and the two sliders as they change
        String[] optionKeys = {option0Key, option1Key, null, option3Key};
        // Position i is the index into menuScreen.options; the null at 2 leaves option 2 as it is.
        for (int i = 0; i < optionKeys.length; ++i) {
            if (optionKeys[i] != null && readInt(optionKeys[i]) != -1) {
                // Any stored value other than 1 restores false.
                GameCanvas.menuScreen.options[i] = readInt(optionKeys[i]) == 1;
            }
        }
        // Only slide1 is checked; with no slide2 record the second slider gets -1.
        if (readInt(slider1Key) != -1) {
            GameCanvas.menuScreen.firstSliderValue = readInt(slider1Key);
            GameCanvas.menuScreen.secondSliderValue = readInt(slider2Key);
        }
    }

    /**
     * Forgets the records held in memory; the next reads go to the store again.
     */
    public static void reset() {
        // The record stores themselves stay as they are.
        records.clear();
    }

    private static void close(RecordStore store) {
        if (store == null) {
            return;
        }
        try {
            store.closeRecordStore();
        } catch (Exception e) {
        }
    }
}
