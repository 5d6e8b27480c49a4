/*
 * Keeps an eight-entry high score list, highest first, in an RMS record store named storeName, one
 * big-endian int written by DataOutputStream per record. When a store named "0" to "3" is empty it
 * is first seeded with eight defaults from its own start value and step; other names are seeded
 * with nothing. insertScore then finds the first stored score strictly below the new one and
 * shifts that entry and every later one down a slot, so the record count never grows and the
 * lowest entry falls off. Any exception is printed and the store is closed.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * high score table: initializes default scores if empty, inserts new score at correct rank
 */
public class ScoreTable {
    public static void insertScore(String storeName, int score) {
        RecordStore store = null;
        try {
            store = RecordStore.openRecordStore(storeName, true);
            // A fresh store numbers records from 1, so the seeds take IDs 1 to 8 in descending
            // order.
            if (store.getNumRecords() == 0) {
                if (storeName.equals("0")) {
                    for (int i = 0; i < 8; i++) {
                        // Gives 1200, 1000, ... 200, then 0 at i = 6 and -200 clamped to 0 at i =
                        // 7.
                        int defaultScore = 1200 - i * 200;
                        if (defaultScore < 0) defaultScore = 0;
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        DataOutputStream dos = new DataOutputStream(baos);
                        dos.writeInt(defaultScore);
                        byte[] data = baos.toByteArray();
                        store.addRecord(data, 0, data.length);
                    }
                } else if (storeName.equals("1")) {
                    for (int i = 0; i < 8; i++) {
                        // Gives 300 down to 0 at i = 6; i = 7 gives -50, clamped to 0.
                        int defaultScore = 300 - i * 50;
                        if (defaultScore < 0) defaultScore = 0;
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        DataOutputStream dos = new DataOutputStream(baos);
                        dos.writeInt(defaultScore);
                        byte[] data = baos.toByteArray();
                        store.addRecord(data, 0, data.length);
                    }
                } else if (storeName.equals("2")) {
                    for (int i = 0; i < 8; i++) {
                        // Gives 99, 89, ... 29; none of these needs the clamp.
                        int defaultScore = 99 - i * 10;
                        if (defaultScore < 0) defaultScore = 0;
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        DataOutputStream dos = new DataOutputStream(baos);
                        dos.writeInt(defaultScore);
                        byte[] data = baos.toByteArray();
                        store.addRecord(data, 0, data.length);
                    }
                } else if (storeName.equals("3")) {
                    for (int i = 0; i < 8; i++) {
                        // Gives 10000, 8500, ... 1000 at i = 6; i = 7 gives -500, clamped to 0.
                        int defaultScore = 10000 - i * 1500;
                        if (defaultScore < 0) defaultScore = 0;
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        DataOutputStream dos = new DataOutputStream(baos);
                        dos.writeInt(defaultScore);
                        byte[] data = baos.toByteArray();
                        store.addRecord(data, 0, data.length);
                    }
                }
            }
            // Record IDs start at 1, so 0 means no entry was beaten. The comparison is strict, so
            // a tie does not displace: in seeded store "1" a score of 260 stops at ID 2, where 250
            // is stored.
            int foundIndex = 0;
            for (int i = 1; i <= store.getNumRecords(); i++) {
                byte[] data = store.getRecord(i);
                ByteArrayInputStream bais = new ByteArrayInputStream(data);
                DataInputStream dis = new DataInputStream(bais);
                int existingScore = dis.readInt();
                if (existingScore < score) {
                    foundIndex = i;
                    break;
                }
            }
            if (foundIndex == 0) {
                store.closeRecordStore();
                return;
            }
            // Each pass writes the carried score into the slot and carries the old value on;
            // inserting 260 at ID 2 gives 300, 260, 250, 200, ... and the old eighth value is
            // dropped when the index passes getNumRecords.
            int carry = score;
            int index = foundIndex;
            while (true) {
                if (index > store.getNumRecords()) break;
                byte[] data = store.getRecord(index);
                ByteArrayInputStream bais = new ByteArrayInputStream(data);
                DataInputStream dis = new DataInputStream(bais);
                int nextCarry = dis.readInt();
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                DataOutputStream dos = new DataOutputStream(baos);
                dos.writeInt(carry);
                byte[] newData = baos.toByteArray();
                store.setRecord(index, newData, 0, newData.length);
                index++;
                carry = nextCarry;
            }
            store.closeRecordStore();
        } catch (Exception e) {
            System.out.println("isCompetition:" + e.toString());
            try {
                if (store != null) store.closeRecordStore();
            } catch (Exception ignored) {
            }
        }
    }
}
