/*
 * Reads numbered resource files into byte arrays with a header table removed, and wraps record
 * store access for saving, loading and deleting data. loadResource preallocates a buffer for ids
 * with a listed size and otherwise lets IoUtils size the read. The record helpers share one fixed
 * store padded to eight records, addressed by record id, while saveStore and loadStore keep one
 * record in a store the caller names. Each helper opens its store and closes it before returning
 * normally.
 */
package unnamed;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;
import module.AccountFlowScreen;

public final class ResourceStore {

    /**
     * Shared instance, passed to IoUtils together with each resource path.
     */
    public static final ResourceStore INSTANCE = new ResourceStore();

    public final byte[] loadResource(byte id) {
        // -1 marks an unknown size; ids missing from the switch keep it and are read through
        // IoUtils.readResourceBytes.
        int expectedSize = -1;
        switch (id) {
        default:
            break;

        case 5: // '\005'
            expectedSize = 297608;
            break;

        case 9: // '\t'
            expectedSize = 277652;
            break;

        case 3: // '\003'
            expectedSize = 165051;
            break;

        case 17: // '\021'
            expectedSize = 255276;
            break;

        case 16: // '\020'
            expectedSize = 85059;
            break;

        case 0: // '\0'
            expectedSize = 60493;
            break;

        case 18: // '\022'
            expectedSize = 87104;
            break;

        case 4: // '\004'
            expectedSize = 8767;
            break;

        case 10: // '\n'
            expectedSize = 49837;
            break;

        case 2: // '\002'
            expectedSize = 3171;
            break;

        case 1: // '\001'
            expectedSize = 3810;
            break;

        case 12: // '\f'
            expectedSize = 2491;
            break;

        case 11: // '\013'
            expectedSize = 38216;
            break;

        case 14: // '\016'
            expectedSize = 70669;
            break;
        }
        byte resourceBytes[] = null;
        // Progress marker for the error log: 0 while reading and parsing the header, 3 once the
        // table size is known.
        int step = 0;
        try {
            if (expectedSize <= 0) {
                // The path is a slash followed by the decimal id, e.g. id 5 reads "/5".
                resourceBytes = IoUtils.readResourceBytes(this, "/" + id);
            } else {
                resourceBytes = new byte[expectedSize];
                IoUtils.readResource(this, "/" + id, resourceBytes);
            }
            // Drop the table after the 3-byte header: its entry count is the
            // short at offset 1, two bytes per entry.
            short lutSize = AvatarData.readShort(resourceBytes, 1);
            // Table length in bytes; e.g. a count of 4 gives 8.
            int lutBytes = lutSize << 1;
            step = 3;
            // Shifts everything after the table down to offset 3 in place; the array keeps its
            // length, so its last lutBytes bytes still hold their old contents.
            System.arraycopy(resourceBytes, lutBytes + 3, resourceBytes, 3, resourceBytes.length - lutBytes - 3);
        } catch (Throwable exception) {
            exception.printStackTrace();
            // Logs the id and marker, e.g. id 5 failing at the copy logs "getResourceData5|3",
            // then returns null.
            IoUtils.logError(exception, "getResourceData" + id + "|" + step);
            return null;
        }
        return resourceBytes;
    }

    public static void saveRecord(int index, byte[] data) throws RecordStoreException {
        RecordStore recordStore = null;
        // Opens or creates the shared store; a null result returns without writing.
        if ((recordStore = RecordStore.openRecordStore("midamia", true)) == null) {
            return;
        }
        int recordCount = recordStore.getNumRecords();
        // Pads a new or short store with empty records up to eight, so setRecord can address ids 1
        // to 8 without adding them first.
        if (recordCount < 8) {
            byte[] emptyRecord = new byte[0];
            for (int i = recordCount; i < 8; i++) {
                recordStore.addRecord(emptyRecord, 0, 0);
            }
        }
        try {
            recordStore.setRecord(index, data, 0, data.length);
        } finally {
            // Closed in finally so a failed write still releases the store; the write's exception
            // reaches the caller.
            recordStore.closeRecordStore();
        }
    }

    public static void saveRecords(int[] indices, byte[][] datas) throws RecordStoreException {
        RecordStore recordStore = null;
        if ((recordStore = RecordStore.openRecordStore("midamia", true)) == null) {
            return;
        }
        int recordCount = recordStore.getNumRecords();
        if (recordCount < 8) {
            byte[] emptyRecord = new byte[0];
            for (int i = recordCount; i < 8; i++) {
                recordStore.addRecord(emptyRecord, 0, 0);
            }
        }
        try {
            // Indices and datas pair by position, so datas must be at least as long as indices.
            for (int i = 0; i < indices.length; i++) {
                recordStore.setRecord(indices[i], datas[i], 0, datas[i].length);
            }
        } finally {
            recordStore.closeRecordStore();
        }
    }

    public static byte[] loadRecord(int index) {
        RecordStore recordStore = null;
        byte[] resultData = null;
        try {
            // Opens without creating; a missing store raises RecordStoreNotFoundException, a
            // RecordStoreException subclass, so the method prints it and returns null.
            recordStore = RecordStore.openRecordStore("midamia", false);
            int recordCount = recordStore.getNumRecords();
            // Ids beyond the record count give null instead of an exception.
            if (recordCount >= index) {
                resultData = recordStore.getRecord(index);
            }
            recordStore.closeRecordStore();
        } catch (RecordStoreException exception) {
            exception.printStackTrace();
        }
        return resultData;
    }

    public static byte[][] loadRecords(int[] indices) {
        RecordStore recordStore = null;
        byte[][] resultData = null;
        // Slots match indices by position; a slot stays null when its id exceeds the record count
        // or the store cannot be opened.
        resultData = new byte[indices.length][];
        try {
            recordStore = RecordStore.openRecordStore("midamia", false);
            if (recordStore == null) {
                return resultData;
            }
            int recordCount = recordStore.getNumRecords();
            for (int i = 0; i < indices.length; i++) {
                if (recordCount >= indices[i]) {
                    resultData[i] = recordStore.getRecord(indices[i]);
                }
            }
            recordStore.closeRecordStore();
        } catch (RecordStoreException exception) {
            exception.printStackTrace();
        }
        return resultData;
    }

    public static void saveStore(String name, byte[] data) {
        try {
            RecordStore recordStore = null;
            if ((recordStore = RecordStore.openRecordStore(name, true)) == null) {
                return;
            }
            try {
                // The store keeps a single record: the first save adds it as record 1 and later
                // saves overwrite record 1.
                if (recordStore.getNumRecords() == 0) {
                    recordStore.addRecord(data, 0, data.length);
                } else {
                    recordStore.setRecord(1, data, 0, data.length);
                }
            } finally {
                recordStore.closeRecordStore();
            }
        } catch (RecordStoreException exception) {
            exception.printStackTrace();
        }
    }

    public static byte[] loadStore(String name) {
        // A missing store returns null without output; other store errors are printed and also
        // give null.
        byte[] resultData = null;
        try {
            RecordStore recordStore = null;
            if ((recordStore = RecordStore.openRecordStore(name, false)) == null) {
                return null;
            }
            int recordCount = recordStore.getNumRecords();
            if (recordCount > 0) {
                resultData = recordStore.getRecord(1);
            }
            recordStore.closeRecordStore();
        } catch (RecordStoreNotFoundException exception) {
            // ignore
        } catch (RecordStoreException exception) {
            exception.printStackTrace();
        }
        return resultData;
    }

    public static void clearTestStores() {
        // Deletes four fixed stores one by one, printing each; a failure is printed and the rest
        // are still tried, then ClipUtil.INSTANCE.release() runs.
        String[] storeNames = { "A", "B", "C", "D" };
        for (int i = 0; i < storeNames.length; i++) {
            try {
                RecordStore.deleteRecordStore(storeNames[i]);
                System.out.println("--------" + "Очистить" + storeNames[i]);
            } catch (RecordStoreException exception) {
                exception.printStackTrace();
            }
        }
        ClipUtil.INSTANCE.release();
    }

    public static void clearAllStores() {
        // Covers every store of this suite; listRecordStores returns null when there are none.
        String[] storeNames = RecordStore.listRecordStores();
        if (storeNames != null) {
            for (int i = 0; i < storeNames.length; i++) {
                try {
                    RecordStore.deleteRecordStore(storeNames[i]);
                } catch (RecordStoreException exception) {
                    new StringBuffer().append("【Пустой RMS】 ").append(storeNames[i])
                            .append("Очистить не удалось！").toString();
                    exception.printStackTrace();
                }
            }
        }
        // Runs after every deletion has been attempted.
        AccountFlowScreen.saveSettings(true);
    }
}
