/*
 * Caches decoded images for a map's slots (by position, keyed by a code) and for sprites (by id),
 * backed by RMS stores: "A" and "C" hold image bytes, and "B" and "D" each hold one record with a
 * table mapping a code or id to its record id, where 0 means not stored. loadRecordIds or
 * initRecordIds sets up those tables. loadSlots and loadSprites then decode what the stores hold
 * and return the ids that have no data. The caller supplies those through the add and queue
 * methods, which decode at once and keep the bytes until flushPending or flushQueued appends them
 * and rewrites the table.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;

final class ImageCache implements Comparer {
	private int memorySize;
	
	/**
	 * Indexed by sprite id; loadSprites grows it to cover the largest id in use.
	 */
	public Image[] sprites = new Image[0];
	/**
	 * Parallel to slotIds: slotImages[i] is the image for map position i, and slotIds[i] is that
	 * position's code.
	 */
	private Image[] slotImages = new Image[0];
	private short[] slotIds = new short[0];
	/**
	 * ItemData2 entries (id plus bytes) waiting for flushPending; the queued vectors below wait
	 * for flushQueued instead.
	 */
	private Vector pendingSlotRecords = new Vector(Defaults.spacing);
	private Vector pendingSpriteRecords = new Vector(Defaults.spacing);
	private Vector queuedSlotRecords = new Vector(Defaults.spacing);
	private Vector queuedSpriteRecords = new Vector(Defaults.spacing);
	/**
	 * Maps a slot code to its record id in "A"; a sprite table of the same kind follows for "C".
	 */
	public short[] slotRecordIds = new short[0];
	private short[] spriteRecordIds = new short[0];
	/**
	 * Filled only by the slow-device path of loadSprites, with at most 256 ids; loadImages and
	 * releaseSprites work from it.
	 */
	private short[] activeSpriteIds = new short[0];

	/**
	 * Orders TextUtil entries by ascending recordId, so loadSlots reads records in increasing
	 * record id order.
	 */
	public final int compare(Object o1, Object o2) {
		int r1 = ((TextUtil)o1).recordId;
		int r2 = ((TextUtil)o2).recordId;
		if(r1 < r2) return -1;
		else if(r1 > r2) return 1;
		else return 0;
	}

	public final int getMemorySize() {
		return memorySize;
	}

	/**
	 * Returns -1 when any id is negative, when the store cannot be opened, or when the largest id
	 * differs from its record count. Otherwise it returns the largest id, which is 0 for an
	 * all-zero table (the store is then not opened). Example: {0,3,1,2} against 3 records gives 3,
	 * and against 4 records gives -1.
	 */
	private static int validateRecordIds(short[] rids, String rmsName) {
		short max = 0;
		for(int i = 0; i < rids.length; i++) {
			if(rids[i] < 0) return -1;
			if (max < rids[i]) max = rids[i];
		}
		if(max > 0) {
			try {
				RecordStore recordStore;
				if(max != (recordStore = RecordStore.openRecordStore(rmsName, false)).getNumRecords()) max = -1;
				recordStore.closeRecordStore();
			} catch (Throwable t) {
				max = -1;
			}
		}
		return max;
	}

	public final void initRecordIds() {
		slotRecordIds = new short[256];
		spriteRecordIds = new short[256];
	}
	
	public final void loadRecordIds() {
		slotRecordIds = readRecordIds("B", 256);
		spriteRecordIds = readRecordIds("D", 256);
		// A result of 0 or less drops both the table store and its data store and starts a fresh
		// 256-entry table, keeping ids and data in step. Delete failures, such as a store that
		// does not exist, are ignored.
		if(validateRecordIds(slotRecordIds, "A") <= 0) {
			try { RecordStore.deleteRecordStore("B"); } catch (Throwable t) {}
			try { RecordStore.deleteRecordStore("A"); } catch (Throwable t) {}
			slotRecordIds = new short[256];
		}
		if(validateRecordIds(spriteRecordIds, "C") <= 0) {
			try { RecordStore.deleteRecordStore("D"); } catch (Throwable t) {}
			try { RecordStore.deleteRecordStore("C"); } catch (Throwable t) {}
			spriteRecordIds = new short[256];
		}
	}

	/**
	 * Leaves the record-id tables, pending vectors and activeSpriteIds as they are; only the
	 * decoded images, slot codes, queues and size are reset.
	 */
	public final void clear() {
		for(int i = 0; i < sprites.length; i++) sprites[i] = null;
		sprites = new Image[0];
		slotImages = new Image[0];
		slotIds = new short[0];
		queuedSlotRecords = new Vector(Defaults.spacing);
		queuedSpriteRecords = new Vector(Defaults.spacing);
		memorySize = 0;
	}

	public final Image[] getSlotImages() {
		return slotImages;
	}

	public final short[] loadSlots(GameMap source, ProgressScreen progBar) {
		Image[] ni = new Image[source.getCount()];
		short[] nids = new short[ni.length];
		int code;
		// First pass: reuses images already decoded for the same code in the previous slot arrays,
		// so repeated loads decode only new codes.
		for (int i = 0; i < ni.length; i++) {			
			code = source.getCode(i);
			nids[i] = (short)code;
			if(slotIds != null && slotImages != null) {
				for(int j = 0; (j < slotIds.length) && (j < slotImages.length); j++) {
					if(slotIds[j] == code) {
						ni[i] = slotImages[j];
						break;
					}
				}
			}
		}
		
		slotImages = ni;
		slotIds = nids;
		
		RecordStore recordStore = null;
		try {
			recordStore = RecordStore.openRecordStore("A", true);
			PriorityHeap heap = new PriorityHeap(this);
			for(int i = 0; i < ni.length; i++) {
				short rId = -1;
				if(slotRecordIds != null) {
					// A code past the end of the table keeps rId at -1 and is never read from the
					// store.
					if(slotIds[i] < slotRecordIds.length) rId = slotRecordIds[slotIds[i]];
				}
				// Only empty slots with a stored record (rId above 0) go into the heap.
				if((slotImages[i] == null) && (rId > 0)) heap.push(new TextUtil(i, rId, slotIds[i]));
			}

			while(heap.size() > 0) {
				boolean found = false;
				TextUtil ins = (TextUtil)heap.pop();
				// An earlier pop may already have decoded this code for another position; in that
				// case both positions share one Image.
				for(int j = 0; j < ni.length; j++) {
					if(slotIds[j] == ins.id && slotImages[j] != null) {
						slotImages[ins.index] = slotImages[j];
						found = true;
						break;
					}
				}

				if(!found) {
					byte[] data = null;
					if(recordStore != null) data = recordStore.getRecord(ins.recordId);
					if(data != null) {
						Image image = ClipUtil.createImage(data, 0, data.length);
						slotImages[ins.index] = image;
					}
				}
				
				// Progress advances once per heap entry, whether the entry was read or reused.
				if(progBar != null) progBar.incrementProgress();
			}
			if(recordStore != null) recordStore.closeRecordStore();
			recordStore = null;
		} catch(RecordStoreException rse) {
			rse.printStackTrace();
		} finally {
			if(recordStore != null) {
				try { recordStore.closeRecordStore(); } catch(RecordStoreException e) {}
			}
		}
		
		// Collects each code still without an image once: codes {5,7,5} with nothing loaded return
		// {5,7}.
		short[] missing = new short[ni.length];
		int missingCount = 0;
		for(int i = 0; i < ni.length; i++) {
			if(slotImages[i] == null) {
				short missingId = slotIds[i];
				boolean found = false;
				for(int j = 0; j < missingCount; j++) {
					if (missing[j] == missingId) {
						found = true;
						break;
					}
				}
				if(!found) missing[missingCount++] = missingId;
			}
		}
		
		short[] missingIds = new short[missingCount];
		System.arraycopy(missing, 0, missingIds, 0, missingCount);
		return missingIds;
	}

	public final short[] loadSprites(GameMap source, boolean slowDevice, ProgressScreen progressBar) {
		// Pass one finds the largest sprite id named in any frame's xOffsets among items and
		// events, and in activeSpriteIds, starting from 1.
		short maxIndex = 1;
		PositionedObject[] items = source.getItems();
		for(int i = 0; i < items.length; i++) {
			Animation ani;
			if((ani = items[i].getStyle()) != null) {
				int frameCount = ani.getFrameCount();
				for(int f = 0; f < frameCount; f++) {
					FrameTable fi = ani.getFrame(f);
					for(int j = 0; (fi.xOffsets != null) && (j < fi.xOffsets.length); j++) {
						if(maxIndex < fi.xOffsets[j]) maxIndex = fi.xOffsets[j];
					}
				}
			}
		}
		
		Placement[] parts = source.getEvents();
		for(int i = 0; i < parts.length; i++) {
			Animation ani;
			if((ani = parts[i].getStyle()) != null) {
				int frameCount = ani.getFrameCount();
				for(int f = 0; f < frameCount; f++) {
					FrameTable fi = ani.getFrame(f);
					for(int j = 0; (fi.xOffsets != null) && (j < fi.xOffsets.length); j++) {
						if(maxIndex < fi.xOffsets[j]) maxIndex = fi.xOffsets[j];
					}
				}
			}
		}
		
		for(int i = 0; (activeSpriteIds != null) && (i < activeSpriteIds.length); i++) {
			if(maxIndex < activeSpriteIds[i]) maxIndex = activeSpriteIds[i];
		}

		// Both arrays grow to maxIndex+1 and keep their entries, so sprite ids can index them
		// directly.
		if(maxIndex >= sprites.length) {
			Image[] nn = new Image[maxIndex + 1];
			System.arraycopy(sprites, 0, nn, 0, sprites.length);
			sprites = nn;
		}
		if(maxIndex >= spriteRecordIds.length) {
			short[] nss = new short[maxIndex + 1];
			System.arraycopy(spriteRecordIds, 0, nss, 0, spriteRecordIds.length);
			spriteRecordIds = nss;
		}

		// Each style's paint is handed this bit set, and the bits read back below decide which ids
		// are in use.
		BitArray ai = new BitArray(maxIndex + 1);
		for(int i = 0; i < items.length; i++) {
			Animation ani;
			if((ani = items[i].getStyle()) != null) {
				ani.paint(ai);
			}
		}
		for(int i = 0; i < parts.length; i++) {
			Animation ani;
			if((ani = parts[i].getStyle()) != null) {
				ani.paint(ai);
			}
		}

		short[] missing = new short[maxIndex + 1];
		int missingCount = 0;
		
		// Slow-device path: nothing is decoded here. It records up to 256 used ids for loadImages
		// and lists used ids that have no record.
		if(slowDevice) {
			short[] nAIIs = new short[256];
			int nAIIc = 0;
			for(short i = 0; i <= maxIndex; i++) {
				if(ai.get(i)) {
					if(nAIIc < nAIIs.length) nAIIs[nAIIc++] = i;
					if(spriteRecordIds[i] == 0) missing[missingCount++] = i;
				}
			}
			activeSpriteIds = new short[nAIIc];
			System.arraycopy(nAIIs, 0, activeSpriteIds, 0, nAIIc);
		} else {
			RecordStore recordStore = null;
			try {
				recordStore = RecordStore.openRecordStore("C", true);
				for(short i = 0; i <= maxIndex; i++) {
					// Drops images for ids no longer in use and decodes only used ids that are not
					// yet in memory; progress advances once for every id from 0 to maxIndex.
					if(!ai.get(i)) sprites[i] = null;
					else if(sprites[i] == null) {
						short rId;
						if((rId = spriteRecordIds[i]) == 0) {
							missing[missingCount++] = i;
						} else {
							byte[] data = null;
							if(recordStore != null) data = recordStore.getRecord(rId);
							if (data != null) {
								Image image = ClipUtil.createImage(data, 0, data.length);
								sprites[i] = image;
							}
						}
					}
					if(progressBar != null) progressBar.incrementProgress();
				}
				if(recordStore != null) recordStore.closeRecordStore();
				recordStore = null;
			} catch(Exception e) {
				e.printStackTrace();
			} finally {
				if(recordStore != null) {
					try { recordStore.closeRecordStore(); } catch(RecordStoreException e) {}
				}
			}
		}
		// Missing ids come back in ascending order.
		short[] nAMiss = new short[missingCount];		
		System.arraycopy(missing, 0, nAMiss, 0, missingCount);
		return nAMiss;
	}

	/**
	 * Decodes once and assigns the image to every slot position with this code; the bytes wait in
	 * the pending vector until flushPending.
	 */
	public final void addSlotRecord(short index, byte[] data) {
		if(data != null) {
			pendingSlotRecords.addElement(new ItemData2(index, data));
			Image image = ClipUtil.createImage(data, 0, data.length);
			for(int i = 0; (i < slotIds.length) && (i < slotImages.length); i++) {
				if(slotIds[i] == index) slotImages[i] = image;
			}
		}
	}

	public final void addSpriteRecord(short index, byte[] data) {
		if(data != null) {
			pendingSpriteRecords.addElement(new ItemData2(index, data));
            // The bytes are kept even when the id lies outside sprites, but the image is decoded
            // only for ids that fit.
            if (index >= 0 && index < sprites.length) {
                Image image = ClipUtil.createImage(data, 0, data.length);
                sprites[index] = image;
            }
		}
	}

	/**
	 * Same as addSlotRecord except the bytes go to the queue that flushQueued writes.
	 */
	public final void queueSlotRecord(short index, byte[] data) {
		if(data != null) {
			queuedSlotRecords.addElement(new ItemData2(index, data));
			Image image = ClipUtil.createImage(data, 0, data.length);
			for(int i = 0; (i < slotIds.length) && (i < slotImages.length); i++) {
				if(slotIds[i] == index) slotImages[i] = image;
			}
		}
	}

	public final void queueSpriteRecord(short index, byte[] data) {
		if(data != null) {
			queuedSpriteRecords.addElement(new ItemData2(index, data));
            if (index >= 0 && index < sprites.length) {
                Image image = ClipUtil.createImage(data, 0, data.length);
                sprites[index] = image;
            }
		}
	}

	/**
	 * Returns a new image per slot position read straight from "A" without filling slotImages. It
	 * then reloads the active sprite ids from "C" into sprites.
	 */
	public final Image[] loadImages(GameMap source) {
		Image[] images = new Image[source.getCount()];
		RecordStore recordStore = null;
		try {
			recordStore = RecordStore.openRecordStore("A", true);
			for(int i = 0; i < images.length; i++) {
				byte[] data = null;
				if(recordStore != null && slotRecordIds[source.getCode(i)] > 0) data = recordStore.getRecord(slotRecordIds[source.getCode(i)]);
				if(data != null) {
					Image image = ClipUtil.createImage(data, 0, data.length);
					images[i] = image;
				}
			}
			if(recordStore != null) recordStore.closeRecordStore();
			recordStore = null;
			recordStore = RecordStore.openRecordStore("C", true);
			for(int i = 0; (activeSpriteIds != null) && (i < activeSpriteIds.length); i++) {
				if(activeSpriteIds[i] < sprites.length) {
					byte[] data = null;
					if(recordStore != null && spriteRecordIds[activeSpriteIds[i]] > 0) data = recordStore.getRecord(spriteRecordIds[activeSpriteIds[i]]);
					if(data != null) {
						Image image = ClipUtil.createImage(data, 0, data.length);
						sprites[activeSpriteIds[i]] = image;
					}
				}
			}
			if(recordStore != null) recordStore.closeRecordStore();
			recordStore = null;
		} catch(RecordStoreException rse) {
			rse.printStackTrace();
		} finally {
			if(recordStore != null) {
				try { recordStore.closeRecordStore(); } catch(RecordStoreException e) {}
			}
		}
		return images;
	}

	/**
	 * Frees decoded sprites for the active ids while keeping the ids, so loadImages can decode
	 * them again.
	 */
	public final void releaseSprites() {
		for(int i = 0; (activeSpriteIds != null) && (i < activeSpriteIds.length); i++) {
			if ((activeSpriteIds[i] >= 0) && (activeSpriteIds[i] < sprites.length)) sprites[activeSpriteIds[i]] = null;
		}
	}

	public final void flushPending(ProgressScreen progressBar) {
		// Each vector is emptied after its write; a write failure is only printed, so those bytes
		// are not kept.
		if(!pendingSlotRecords.isEmpty()) slotRecordIds = writeRecordIds("A", "B", pendingSlotRecords, slotRecordIds, progressBar);
		pendingSlotRecords.removeAllElements();
		if(!pendingSpriteRecords.isEmpty()) spriteRecordIds = writeRecordIds("C", "D", pendingSpriteRecords, spriteRecordIds, progressBar);
		pendingSpriteRecords.removeAllElements();

		// Counts 2 bytes per pixel, so a 32x32 image adds 2048. A slot image shared by several
		// positions is counted once per position.
		memorySize = 0;
		for(int i = 0; i < slotImages.length; i++) {
			if(slotImages[i] != null) memorySize += (slotImages[i].getWidth() * slotImages[i].getHeight()) << 1;
		}
		for(int i = 0; i < sprites.length; i++) {
			if(sprites[i] != null) memorySize += (sprites[i].getWidth() * sprites[i].getHeight()) << 1;
		}
	}

	public final void flushQueued(ProgressScreen progressBar) {
		if(!queuedSlotRecords.isEmpty()) slotRecordIds = writeRecordIds("A", "B", queuedSlotRecords, slotRecordIds, progressBar);
		if(!queuedSpriteRecords.isEmpty()) spriteRecordIds = writeRecordIds("C", "D", queuedSpriteRecords, spriteRecordIds, progressBar);
		// The queues stay null until clear() creates new ones, so queue calls must come after
		// clear().
		queuedSlotRecords = null;
		queuedSpriteRecords = null;
	}

	/**
	 * Record 1 holds big-endian 16-bit entries: bytes 0x01 0x02 give 258. When the store is
	 * missing or unreadable, the result is a zeroed table of the given size; otherwise its length
	 * is half the record length.
	 */
	private static short[] readRecordIds(String name, int size) {
		RecordStore recordStore;
		short[] result = null;
        try {
			byte[] data = null;
			if((recordStore = RecordStore.openRecordStore(name, false)) != null) data = recordStore.getRecord(1);
			
			if(data != null) {
				result = new short[data.length / 2];
				for(int i = 0; i < result.length; i++) {
					result[i] = (short)((data[(i << 1)] << 8) | (data[(i << 1) + 1] & 0xFF));
				}
			}
			if(recordStore != null) recordStore.closeRecordStore();
		} catch(RecordStoreNotFoundException e) {
		} catch(RecordStoreException rse) {
			rse.printStackTrace();
		} finally {
			if(result == null) result = new short[size];
		}
		
		return result;
	}
	
	private static short[] writeRecordIds(String dataName, String idsName, Vector items, short[] rids, ProgressScreen progressBar) {
		RecordStore recordStore = null;
		try {
			recordStore = RecordStore.openRecordStore(dataName, true);
			Enumeration enumeration1 = items.elements();
			// Grows the table so the largest item id fits, keeping existing entries.
			int maxIndex = rids.length - 1;
			while(enumeration1.hasMoreElements()) {
				ItemData2 nan = (ItemData2)enumeration1.nextElement();
				if(maxIndex < nan.id) maxIndex = nan.id;
			}
			if(maxIndex >= rids.length) {
				short[] nrids = new short[maxIndex + 1];
				System.arraycopy(rids, 0, nrids, 0, rids.length);
				rids = nrids;
			}
			Enumeration enumeration = items.elements();
			while(enumeration.hasMoreElements()) {
				ItemData2 nan = (ItemData2)enumeration.nextElement();
				// Only ids without a record are appended; for an id that already has one, the new
				// bytes are dropped.
				if(rids[nan.id] == 0) {
					int nextId = -1;
					if(recordStore != null) nextId = recordStore.getNextRecordID();
					int rId = -1;
					if(recordStore != null) rId = recordStore.addRecord(nan.data, 0, nan.data.length);
					// Falls back to the id read from getNextRecordID before the add when addRecord
					// returns 0; the short cast limits ids to 32767.
					rids[nan.id] = (short)(rId == 0 ? nextId : rId);
				}
				
				if(progressBar != null) progressBar.incrementProgress();
			}
			recordStore.closeRecordStore();
			recordStore = null;
		} catch(RecordStoreException rse) {
			rse.printStackTrace();
		} finally {
			if(recordStore != null) {
				try { recordStore.closeRecordStore(); } catch(RecordStoreException e) {}
			}
		}
	    
		// Serialises the table big-endian, the same layout readRecordIds parses.
		byte[] data = new byte[rids.length << 1];
		for(int i = 0; i < rids.length; i++) {
			data[(i << 1)] = (byte)(rids[i] >>> 8);
			data[(i << 1) + 1] = (byte)rids[i];
		}

		try {
			recordStore = RecordStore.openRecordStore(idsName, true);
			if(recordStore != null) {
				// Adds record 1 to an empty store, otherwise overwrites it.
				if(recordStore.getNumRecords() == 0) recordStore.addRecord(data, 0, data.length);
				else recordStore.setRecord(1, data, 0, data.length);
				recordStore.closeRecordStore();
				recordStore = null;
			}
		} catch(RecordStoreException rse) {
			rse.printStackTrace();
		} finally {
			if(recordStore != null) {
				try { recordStore.closeRecordStore(); } catch(RecordStoreException e) {}
			}
		}
		// Callers must keep this returned table, because it may be a new, larger array.
		return rids;
	}
}
