/*
 * Manages the decoded images for one shared instance. Packed resources of frames, avatars, lazy
 * images and parts are parsed into offset tables. Each entry is decoded only when first needed, by
 * rebuilding a PNG stream and creating an image from it. Byte estimates are kept so that memory
 * can be checked. After start4, a worker thread pops animations queued by applyTo and loads their
 * images. When estimated memory reaches 512 KB, it first frees every image that the current
 * scene's units, buildings and items no longer reference. Sprite and slot records are delegated to
 * ImageCache, and static helpers draw images with clipping or transforms.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Stack;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ClipUtil
  implements ValueSource, Runnable
{
  /**
   * preload queues its work through this instance, so all queued work shares one pending stack and
   * one worker.
   */
  public static final ClipUtil INSTANCE = new ClipUtil();
  /**
   * A 1x1 fallback that createImage and loadImageOrBlank return instead of null, so callers can
   * draw without null checks.
   */
  private static Image blankImage = Image.createImage(1, 1);
  /**
   * The worker loop checks this flag once per pass, so after stopThread it exits within about one
   * wait period of up to one second.
   */
  private boolean running = true;
  private ImageCache source;
  /**
   * Animations whose images are waiting to load. The stack pops the most recent request first, and
   * the stack also serves as the monitor that applyTo notifies and run waits on.
   */
  private Stack pending = new Stack();
  /**
   * Each byte counter adds width*height*2 for every decoded image of its kind. For example, a
   * 16x16 image adds 512. memoryKb sums these counters.
   */
  private int frameBytes;
  private int avatarBytes;
  private int imageBytes;
  /**
   * Animation ids registered through preload. The pruning pass marks them loaded every time, so
   * their frames are never freed. The array only grows, and duplicates are kept.
   */
  private short[] activeIds = new short[0];
  private Image[] lazyImages = new Image[0];

  private Image[] frames = new Image[0];
  private int[] avatarOffsets;
  /**
   * Packed avatar record retained after loadAvatars, so that avatars can be decoded again after
   * being freed, and getCost and getScore can read sizes without decoding.
   */
  private byte[] avatarData;
  private Image[] avatars = new Image[0];

  private byte[] lazyData;
  private int[] lazyOffsets;
  private Image[] parts = new Image[0];

  /**
   * Held only while loadParts runs. It is set to null at the end, so the next call reads resource
   * 17 again.
   */
  private byte[] partData = null;
  private int[] frameOffsets;
  private byte[] frameData;

  private ClipUtil()
  {
    this.source = new ImageCache();
  }

  /**
   * Reloads record ids and starts a new worker thread over this shared state each time it is
   * called. Without a running worker, animations queued by applyTo are never loaded.
   */
  public final void start4() {
    this.running = true;
    this.source.loadRecordIds();
    this.pending.ensureCapacity(Defaults.spacing);
    Thread t = new Thread(this);
    t.start();
  }

  public final void release()
  {
    this.source.initRecordIds();
  }

  /**
   * Drops decoded images and zeroes their counters but keeps the packed data and offset tables.
   * Lazy images are decoded again by getLazyImage. Frames and avatars come back only through
   * loadImagesFor or the pruning pass, because getFrame and getAvatar never decode.
   */
  public final void reset()
  {
    int i = 0;
    for (; i < this.avatars.length; i++) {
      this.avatars[i] = null;
    }
    this.avatarBytes = 0;

    for (i = 0; i < this.lazyImages.length; i++) {
      this.lazyImages[i] = null;
    }
    this.imageBytes = 0;

    for (i = 0; i < this.frames.length; i++) {
      this.frames[i] = null;
    }
    this.frameBytes = 0;

    this.source.clear();
  }

  /**
   * Does the same as reset, and also clears the loaded flag of every animation, so the next
   * pruning pass counts only animations requested again.
   */
  public final void resetAll() {
    int i = 0;
    for (; i < this.avatars.length; i++) {
      this.avatars[i] = null;
    }
    this.avatarBytes = 0;
    for (i = 0; i < this.frames.length; i++) {
      this.frames[i] = null;
    }
    this.frameBytes = 0;
    for (i = 0; i < this.lazyImages.length; i++) {
      this.lazyImages[i] = null;
    }
    this.imageBytes = 0;
    this.source.clear();
    for (i = 0; i < AvatarData.instance.animations.length; i++) {
      Animation ani;
      if ((ani = AvatarData.instance.animations[i]) != null)
        ani.loaded = false;
    }
  }

  /**
   * Queues each animation for the worker rather than decoding now, and appends its id to
   * activeIds. For example, 3 existing ids plus 2 animations give a new array of 5 ids.
   */
  public final void preload(Animation[] ani)
  {
    short[] tmp = new short[this.activeIds.length + ani.length];
    System.arraycopy(this.activeIds, 0, tmp, 0, this.activeIds.length);
    for (int i = 0; i < ani.length; i++) {
      INSTANCE.applyTo(ani[i], false);
      tmp[(this.activeIds.length + i)] = ani[i].id;
    }
    this.activeIds = tmp;
  }

  /**
   * Returns only an already decoded frame. It returns null both for an index out of range and for
   * a frame not yet loaded.
   */
  public final Image getFrame(int i) {
    if ((i >= 0) && (i < this.frames.length)) {
      return this.frames[i];
    }
    return null;
  }

  /**
   * Record layout: one skipped byte, then a 2-byte count at index 1, then one 4-byte length per
   * entry, then the image data. Offsets are running sums of the lengths.
   */
  public final void loadLazySet(byte i) {
    byte[] b = ResourceStore.INSTANCE.loadResource(i);
    int pos = 1;
    short tmp = AvatarData.readShort(b, pos);
    pos += 2;
    this.lazyImages = new Image[tmp];
    this.lazyOffsets = new int[tmp];
    int len = 0;
    // The first data byte sits after 1 + 2 + 4*count header bytes. For example, a count of 2 with
    // lengths 10 and 20 gives off = 11, so the offsets are 11 and 21.
    int off = 3 + (tmp << 2);
    for (int k = 0; k < tmp; k++) {
      this.lazyOffsets[k] = (off + len);
      len += AvatarData.readInt(b, pos);
      pos += 4;
    }
    this.lazyData = b;
  }

  /**
   * Decodes an entry on its first request and caches it. An entry with length 0 stays null and
   * returns null on every call.
   */
  public final Image getLazyImage(int i) {
    if ((i >= this.lazyImages.length) || (i < 0)) {
      return null;
    }
    int len;
    // Each entry's length is read again from the header at 3+4i, because only the offsets were
    // stored.
    if ((this.lazyImages[i] == null) && ((len = AvatarData.readInt(this.lazyData, 3 + (i << 2))) > 0)) {
      Image tmp = decodeImage(this.lazyData, this.lazyOffsets[i], len);
      this.lazyImages[i] = tmp;
      this.imageBytes += (tmp.getWidth() * tmp.getHeight() << 1);
    }
    return this.lazyImages[i];
  }

  public final Image getPart(int i) {
    if ((i >= 0) && (i < this.parts.length)) {
      return this.parts[i];
    }
    return null;
  }

  public final void clearParts() {
    for (int i = 0; i < this.parts.length; i++)
      this.parts[i] = null;
  }

  /**
   * Only parts painted by animations with duration 0 are decoded. Parts that are already decoded
   * are kept.
   */
  public final void loadParts(ProgressScreen p)
  {
    // Reuses packed data that is still held. Otherwise it reads resource 17.
    if (this.partData == null) {
      this.partData = ResourceStore.INSTANCE.loadResource((byte)17);
    }
    if (p != null) {
      p.incrementProgress();
    }
    int pos = 1;
    short tmp = AvatarData.readShort(this.partData, pos);
    pos += 2;
    int len = 0;
    int off = 3 + (tmp << 2);
    this.parts = new Image[tmp];
    int[] offsets = new int[tmp];
    for (int i = 0; i < tmp; i++) {
      offsets[i] = (off + len);
      len += AvatarData.readInt(this.partData, pos);
      pos += 4;
    }
    BitArray b = new BitArray(this.parts.length);
    Animation[] ani = AvatarData.instance.animations;
    for (int i = 0; i < ani.length; i++) {
      if ((ani[i] != null) && (ani[i].duration == 0))
        ani[i].paint(b);
    }
    int i;
    for (i = 0; i < this.parts.length; i++) {
      if ((b.get(i)) && (this.parts[i] == null)) {
        len = AvatarData.readInt(this.partData, 3 + (i << 2));
        if (len > 0) {
          this.parts[i] = decodeImage(this.partData, offsets[i], len);
          // Progress advances once for the header and then only for decoded parts at even indexes,
          // which gives roughly one step per two parts.
          if ((i % 2 == 0) && (p != null))
            p.incrementProgress();
        }
      }
    }
    // The packed part data is released after decoding, so parts cleared by clearParts can be
    // rebuilt only by calling loadParts again.
    this.partData = null;
  }

  /**
   * Uses the same header layout as loadLazySet. Replacing the frames array drops every frame
   * decoded earlier.
   */
  public final void loadFrames(byte i) {
    byte[] b = ResourceStore.INSTANCE.loadResource(i);
    int pos = 1;
    short tmp = AvatarData.readShort(b, pos);
    pos += 2;
    int len = 0;
    int off = 3 + (tmp << 2);
    this.frames = new Image[tmp];
    this.frameOffsets = new int[tmp];
    for (int k = 0; k < tmp; k++) {
      this.frameOffsets[k] = (off + len);
      len += AvatarData.readInt(b, pos);
      pos += 4;
    }
    this.frameData = b;
  }

  /**
   * Returns null for entries of length 0. It neither caches nor counts bytes; its callers store
   * the image and add it to frameBytes.
   */
  private Image decodeFrame(int i) {
    int len;
    if ((len = AvatarData.readInt(this.frameData, 3 + (i << 2))) > 0)
      return decodeImage(this.frameData, this.frameOffsets[i], len);
    return null;
  }

  /**
   * The caller supplies the bytes, which use the same layout as the other resources. Avatars start
   * undecoded and are filled by loadAvatar.
   */
  public final void loadAvatars(byte[] b) {
    int pos = 1;
    short tmp = AvatarData.readShort(b, pos);
    pos += 2;
    this.avatars = new Image[tmp];
    this.avatarOffsets = new int[tmp];
    int len = 0;
    int off = 3 + (tmp << 2);
    for (int i = 0; i < tmp; i++) {
      this.avatarOffsets[i] = (off + len);
      len += AvatarData.readInt(b, pos);
      pos += 4;
    }
    this.avatarData = b;
  }

  /**
   * Drains the stack one animation at a time, with a 100 ms pause between animations. It then
   * waits up to one second or until applyTo notifies. An exception while draining is printed, and
   * the loop goes on.
   */
  public final void run() {
    while (this.running) {
      try {
        while (!this.pending.empty()) {
          Animation ani;
          synchronized (this.pending) {
            // Only the pop is synchronized. The empty check runs outside the lock.
            ani = (Animation)this.pending.pop();
          }

          // Above the memory budget: drop every image no longer referenced by the current scene
          if (memoryKb() >= 512)
          {
            ClipUtil me = this;
            long oldCount = me.memoryKb();
            BitArray curFrames = new BitArray(me.avatars.length);

            // After clearFlags, the loaded flags are rebuilt from scratch. They are set for
            // activeIds and for animations that trie lookups find for projectiles and creatures,
            // and lookups that are negative or out of range are ignored.
            AvatarData.instance.clearFlags();
            Animation[] data = AvatarData.instance.animations;
            for (int i = 0; i < me.activeIds.length; i++) {
              data[me.activeIds[i]].loaded = true;
            }
            IndexTable info = AvatarData.instance.getPartAt(1);
            LinkedRing projectiles;
            for (ListNode node = (projectiles = App.getInstance().getProjectiles().getList()).getFirst(); (node != null) && (info != null); node = projectiles.getNext(node)) {
              short animId;
              if ((node.getValue() != null) && ((animId = info.lookup((Values)node.getValue())) >= 0) && (animId < data.length)) {
                data[animId].loaded = true;
              }
            }
            IndexTable otherInfo = AvatarData.instance.getPartAt(7);
            LinkedRing creatures;
            for (ListNode node = (creatures = App.getInstance().getCreatures().getList()).getFirst(); (node != null) && (otherInfo != null); node = creatures.getNext(node)) {
              if (node.getValue() != null) {
                SoundEntry unitObj;
                // Creatures of type 1 paint their abilities into curFrames, the set of avatar
                // indexes in use. Other creatures mark their looked-up animation as loaded.
                if ((unitObj = (SoundEntry)node.getValue()).getType() == 1) {
                  Animation[] counterAbilities = unitObj.getAbilities();
                  for (int j = 0; j < counterAbilities.length; j++) {
                    counterAbilities[j].paint(curFrames);
                  }
                } else {
                  short animId;
                  if (((animId = otherInfo.lookup(unitObj)) >= 0) && (animId < data.length)) {
                    data[animId].loaded = true;
                  }
                }
              }
            }
            Pursuit udata;
            Animation[] counters = (udata = App.getInstance().getPlayer()).getAttachments();
            for (int j = 0; j < counters.length; j++) {
              counters[j].paint(curFrames);
            }
            // Buildings other than the self unit add their attachments to curFrames. The self unit
            // is skipped because its attachments were just painted.
            LinkedRing buildings;
            for (ListNode node = (buildings = App.getInstance().getBuildings().getList()).getFirst(); node != null; node = buildings.getNext(node)) {
              Object prev;
              if (((prev = node.getValue()) != null) && (prev != udata)) {
                Animation[] unitInfo = ((Pursuit)prev).getAttachments();
                for (int i = 0; i < unitInfo.length; i++) {
                  unitInfo[i].paint(curFrames);
                }
              }
            }

            // Only loaded animations with duration 2 decide which frames stay. Frames outside the
            // set are freed, missing frames in the set are decoded, and frameBytes is recounted
            // from what remains.
            BitArray showFrames = new BitArray(me.frames.length);
            for (int i = 0; i < data.length; i++)
              if ((data[i] != null) && (data[i].duration == 2) && (data[i].loaded))
                data[i].paint(showFrames);
            me.frameBytes = 0;
            for (int i = 0; i < me.frames.length; i++) {
              if (!showFrames.get(i)) {
                me.frames[i] = null;
              }
              else if ((i >= me.frames.length) || (me.frames[i] == null)) {
                me.frames[i] = me.decodeFrame(i);
              }
              if (me.frames[i] != null) {
                me.frameBytes += (me.frames[i].getWidth() * me.frames[i].getHeight() << 1);
              }
            }
            // Only existing avatars are added here, because loadAvatar adds its own bytes to
            // avatarBytes when it decodes.
            me.avatarBytes = 0;
            for (short j = 0; j < me.avatars.length; j = (short)(j + 1)) {
              if (!curFrames.get(j)) {
                me.avatars[j] = null;
              }
              else if (me.avatars[j] == null) {
                me.loadAvatar(j);
              }
              else {
                me.avatarBytes += (me.avatars[j].getWidth() * me.avatars[j].getHeight() << 1);
              }
            }
            // A lazy image stays if its index comes from a slot kind, one of the nine counter
            // items, a send-buffer entry's item level or an item priority. Missing images are
            // decoded through getLazyImage, which counts itself.
            BitArray availableItems = new BitArray(me.lazyImages.length);
            Renderer2[] slots = SlotBank.instance.getSlots();
            for (int k = 0; k < slots.length; k++) {
              if (slots[k].getKind() >= 0) {
                availableItems.set(slots[k].getKind());
              }
            }
            Equipment2 counter = udata.getCounters();
            for (int k = 0; k < 9; k = (short)(k + 1)) {
              RestrictedItem counterItem;
              if ((counterItem = counter.getItem(udata.getSetId(), (byte)k)) != null) {
                availableItems.set(counterItem.getLevel());
              }
            }
            EntryRecord[] recipeEntries = udata.getSendBuffer().getItems();
            for (int k = 0; k < recipeEntries.length; k++) {
              Item recipeItem;
              if ((recipeItem = recipeEntries[k] == null ? null : Registry.instance.get(recipeEntries[k].id)) != null) {
                availableItems.set(recipeItem.getLevel());
              }
            }
            int itemId3 = udata.itemCount();
            for (short k = 0; k < itemId3; k = (short)(k + 1)) {
              TimedRecord2 item;
              if ((item = udata.getItem(k)) != null) {
                availableItems.set(item.getPriority());
              }
            }
            me.imageBytes = 0;
            for (short k = 0; k < me.lazyImages.length; k = (short)(k + 1)) {
              if (!availableItems.get(k)) {
                me.lazyImages[k] = null;
              }
              else if (me.lazyImages[k] != null) {
                me.imageBytes += (me.lazyImages[k].getWidth() * me.lazyImages[k].getHeight() << 1);
              }
              else {
                me.getLazyImage(k);
              }
            }
            new StringBuffer().append("[图片管理] [GC] [before:").append(oldCount).append("] [after:").append(me.memoryKb()).append("]").toString();
          }

          // The popped animation's images load after any pruning, so they are never freed in the
          // same pass.
          loadImagesFor(ani);
          try {
            Thread.sleep(100L);
          }
          catch (Throwable localThrowable3)
          {
          }
        }
      } catch (Exception localException) {
        localException.printStackTrace();
      }
      try {
        synchronized (this.pending) {
          this.pending.wait(1000L);
        }
      }
      catch (InterruptedException localInterruptedException) {
      }
    }
  }

  /**
   * Duration 0 is skipped because those parts load through loadParts. Duration 3 ids index
   * avatars, and any other duration indexes frames.
   */
  private void loadImagesFor(Animation ani) {
    if (ani.duration == 0)
      return;
    for (int i = 0; i < ani.getFrameCount(); i++) {
      short[] ids = ani.getFrame(i).xOffsets;
      for (int k = 0; k < ids.length; k++) {
        short id = ids[k];
        if (ani.duration == 3)
        {
          // Avatar ids beyond the array are ignored, and avatars already decoded are not decoded
          // again.
          if ((id < this.avatars.length) && (this.avatars[id] == null))
            loadAvatar(id);
        }
        else {
          Image frame;
          if ((id < this.frames.length) && (this.frames[id] == null) && ((frame = decodeFrame(id)) != null))
          {
            this.frames[id] = frame;
            this.frameBytes += (frame.getWidth() * frame.getHeight() << 1);
          }
        }
      }
    }
  }

  public final void stopThread() {
    this.running = false;
  }

  /**
   * For an undecoded avatar, returns the big-endian short at offset+2 of its record, which is the
   * height field that rebuildPng reads. For example, bytes 0x01 and 0x20 give 288. A decoded
   * avatar returns its image height. An id out of range returns 1.
   */
  public final int getCost(short id) {
    if ((id < 0) || (id >= this.avatars.length)) {
      return 1;
    }
    if (this.avatars[id] == null) {
      return this.avatarData[(this.avatarOffsets[id] + 2)] << 8 | this.avatarData[(this.avatarOffsets[id] + 2 + 1)] & 0xFF;
    }
    return this.avatars[id].getHeight();
  }

  /**
   * Same as getCost, but for the width, which is stored at the record offset itself.
   */
  public final int getScore(short id)
  {
    if ((id < 0) || (id >= this.avatars.length)) {
      return 1;
    }
    if (this.avatars[id] == null) {
      return this.avatarData[this.avatarOffsets[id]] << 8 | this.avatarData[(this.avatarOffsets[id] + 1)] & 0xFF;
    }
    return this.avatars[id].getWidth();
  }

  public final Image getAvatar(int i)
  {
    if ((i >= 0) && (i < this.avatars.length)) {
      return this.avatars[i];
    }
    return null;
  }

  /**
   * Sets loaded before loading, so the pruning pass already counts this animation. With now set,
   * decoding runs on the caller's thread. Otherwise the worker is woken.
   */
  public final void applyTo(Animation ani, boolean now)
  {
    ani.loaded = true;
    if (now) {
      loadImagesFor(ani);
    } else {
      synchronized (this.pending) {
        this.pending.push(ani);
        this.pending.notify();
      }
    }
  }

  // Approximate image memory in KB, counting 2 bytes per pixel
  private int memoryKb() {
    // The shift binds after the additions, so the byte total is divided once. For example, 600000
    // bytes gives 585 KB, which is over the 512 threshold in run.
    return this.source.getMemorySize() + this.frameBytes + this.avatarBytes + this.imageBytes >> 10;
  }

  private Image loadAvatar(short i) {
    Image tmp = null;
    int len;
    // Each length is read from the header at 3+4i. A length of 0 leaves the slot null and returns
    // null.
    if ((len = AvatarData.readInt(this.avatarData, (i << 2) + 3)) > 0) {
      tmp = decodeImage(this.avatarData, this.avatarOffsets[i], len);
      this.avatars[i] = tmp;
      this.avatarBytes += (tmp.getWidth() * tmp.getHeight() << 1);
    } else {
      new StringBuffer().append("[ERROR]Avatar图片不存在[id = ").append(i).append("]").toString();
    }
    return tmp;
  }

  public final Image[] getSlotImages() {
    return this.source.getSlotImages();
  }

  public final Image getSprite(int i) {
    // Reads the cache's sprite array directly. An index out of range gives null.
    ImageCache tmp = this.source; if ((i >= 0) && (i < tmp.sprites.length)) {
      return tmp.sprites[i];
    }
    return null;
  }

  public final short[] loadSlots(GameMap i, ProgressScreen score) {
    return this.source.loadSlots(i, score);
  }

  /**
   * Keeps the codes whose slot record id is 0 or less, or that lie beyond the table. For example,
   * codes 2 and 5, with slotRecordIds[2] = 7 and a table of length 4, keep only 5.
   */
  public final short[] filterIds(GameMap ids) {
    ImageCache tmp = this.source;
    GameMap itemIds = ids;

    short[] keepIds = new short[itemIds.getCount()];
    int keepCount = 0;
    int len = keepIds.length;
    for (int j = 0; j < len; j++) {
      short code = itemIds.getCode(j);
      short value = -1;
      if (code < tmp.slotRecordIds.length) {
        value = tmp.slotRecordIds[code];
      }
      if (value <= 0) {
        keepIds[(keepCount++)] = code;
      }
    }
    short[] tmp2 = new short[keepCount];
    System.arraycopy(keepIds, 0, tmp2, 0, keepCount);
    return tmp2;
  }

  public final short[] loadSprites(GameMap i, boolean reload, ProgressScreen score) {
    return this.source.loadSprites(i, reload, score);
  }

  public final void addSlotRecord(short i, byte[] record) {
    this.source.addSlotRecord(i, record);
  }

  public final void addSpriteRecord(short i, byte[] record) {
    this.source.addSpriteRecord(i, record);
  }

  public final void queueSlotRecord(short i, byte[] record) {
    this.source.queueSlotRecord(i, record);
  }

  public final void queueSpriteRecord(short i, byte[] record) {
    this.source.queueSpriteRecord(i, record);
  }

  public final Image[] loadSpriteImages(GameMap ids) {
    return this.source.loadImages(ids);
  }

  public final void trim() {
    this.source.releaseSprites();
  }

  public final void preloadSprites(ProgressScreen score) {
    this.source.flushPending(score);
  }

  public final void releaseSprites(ProgressScreen score) {
    this.source.flushQueued(score);
  }

  /**
   * Returns null only when the PNG rebuild fails. Otherwise createImage supplies the blank image
   * if decoding fails.
   */
  private static Image decodeImage(byte[] buf, int offset, int length) {
    byte[] pngBytes;
    if ((pngBytes = rebuildPng(buf, offset)) == null)
      return null;
    Image img;
    return img = createImage(pngBytes, 0, pngBytes.length);
  }

  /**
   * Always decodes from index 0 for length bytes. Any Throwable is caught, including running out
   * of memory, so the result is never null.
   */
  public static final Image createImage(byte[] data, int offset, int length) {
    Image r = null;
    try {
      if (data != null)
        r = Image.createImage(data, 0, length);
    }
    catch (Throwable e) {
      e.printStackTrace();
    }
    if (r == null) {
      r = blankImage;
    }
    return r;
  }

  // Rebuilds a full PNG stream (signature, IHDR, optional PLTE/tRNS, IDAT, IEND) from a packed record
  private static byte[] rebuildPng(byte[] encoded, int offset) {
    // Record layout: a 2-byte width, a 2-byte height, bit depth, colour type and a flag byte.
    // Colour type 3 adds a 2-byte palette length and the palette bytes. Then comes a 4-byte data
    // length, the data, and 4 further bytes.
    byte[] result = null;
    int idx = offset;
    short width = AvatarData.readShort(encoded, idx);
    idx += 2;
    short height = AvatarData.readShort(encoded, idx);
    idx += 2;
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    DataOutput dos = new DataOutputStream(baos);
    try {
      dos.writeInt(-1991225785);
      dos.writeInt(218765834);
      dos.writeInt(13);

      // The 17-byte buffer holds a 4-byte type and a 13-byte body, matching the 13 written just
      // before it. The CRC covers all 17 bytes.
      byte[] ihdrData = new byte[17];

      Crc32.writeInt(1229472850, ihdrData, 0);

      // Width and height are shorts widened to 4-byte big-endian ints.
      Crc32.writeInt(width, ihdrData, 4);
      Crc32.writeInt(height, ihdrData, 8);

      byte bitDepth = encoded[(idx++)];
      ihdrData[12] = bitDepth;
      byte colorType = encoded[(idx++)];
      ihdrData[13] = colorType;
      ihdrData[14] = 0;
      ihdrData[15] = 0;
      ihdrData[16] = 0;

      dos.write(ihdrData, 0, ihdrData.length);
      dos.writeInt(Crc32.computeCrc(ihdrData, 0, ihdrData.length));

      // This byte is always consumed to keep idx aligned, but it is consulted only for palette
      // images.
      byte usePalette = encoded[(idx++)];
      if (colorType == 3) {
        short paletteLen = AvatarData.readShort(encoded, idx);
        idx += 2;
        dos.writeInt(paletteLen);

        // The buffer holds the 4 type bytes followed by the palette, so the CRC covers both.
        byte[] paletteChunk = new byte[4 + paletteLen];
        Crc32.writeInt(1347179589, paletteChunk, 0);
        System.arraycopy(encoded, idx, paletteChunk, 4, paletteLen);
        idx += paletteLen;
        dos.write(paletteChunk, 0, paletteChunk.length);
        dos.writeInt(Crc32.computeCrc(paletteChunk, 0, paletteChunk.length));
        // When the flag is 1, another chunk is written with a 1-byte body of 0 and its own
        // computed CRC.
        if (usePalette == 1) {
          dos.writeInt(1);

          byte[] trnsChunk = new byte[5];
          trnsChunk[0] = 116;
          trnsChunk[1] = 82;
          trnsChunk[2] = 78;
          trnsChunk[3] = 83;
          trnsChunk[4] = 0;
          dos.write(trnsChunk, 0, trnsChunk.length);
          dos.writeInt(Crc32.computeCrc(trnsChunk, 0, trnsChunk.length));
        }
      }

      int dataLen = Crc32.readInt(encoded, idx);
      idx += 4;
      dos.writeInt(dataLen);

      dos.writeInt(1229209940);

      // Copies the data plus the 4 stored bytes after it, which take the place of this chunk's
      // CRC, since none is computed here.
      dos.write(encoded, idx, dataLen + 4);

      // A closing chunk of length zero with a fixed CRC.
      dos.writeInt(0);
      dos.writeInt(1229278788);
      dos.writeInt(-1371381630);

      baos.flush();
      result = baos.toByteArray();
      baos.close();
    } catch (IOException e) {
      e.printStackTrace();
    }
    return result;
  }

  /**
   * Tries the bytes from IoUtils first, then the platform's resource loader. It returns null only
   * if both fail.
   */
  public static Image loadImage(String assetName)
  {
    Image img = null;
    try {
      byte[] data = IoUtils.readResourceBytes(INSTANCE, assetName);
      if (data != null)
        img = Image.createImage(data, 0, data.length);
    }
    catch (Throwable e) {
    }
    if (img == null) {
      try {
        img = Image.createImage(assetName);
      }
      catch (Throwable e) {
        System.out.println(assetName);
        e.printStackTrace();
      }
    }
    return img;
  }

  public static Image loadImageOrBlank(String assetName) {
    Image img;
    if ((img = loadImage(assetName)) == null) {
      img = blankImage;
    }
    return img;
  }

  /**
   * Intersects the rectangle with the mask and replaces the clip with the result. The current clip
   * is not intersected. For example, a rect of (0,0,10,10) and a mask of (5,5,10,10) give a clip
   * of (5,5,5,5). An empty intersection returns false and leaves the clip untouched.
   */
  public static boolean clipTo(Graphics g, int rectX, int rectY, int rectW, int rectH, int maskX, int maskY, int maskW, int maskH)
  {
    int left = rectX < maskX ? maskX : rectX;
    int right = rectX + rectW > maskX + maskW ? maskX + maskW : rectX + rectW;
    int top = rectY < maskY ? maskY : rectY;
    int bottom = rectY + rectH > maskY + maskH ? maskY + maskH : rectY + rectH;
    if ((left >= right) || (top >= bottom)) {
      return false;
    }
    g.setClip(left, top, right - left, bottom - top);
    return true;
  }

  /**
   * Draws the clipW x clipH region of img starting at (srcX,srcY) at (dstX,dstY). It removes the
   * translation so that clipping works in absolute coordinates, then restores both the translation
   * and the clip. For example, source (8,0), size 8x8 and destination (100,50) draw the image at
   * (92,50) under a clip of (100,50,8,8). Anchor 20 is TOP|LEFT.
   */
  public static void drawImageClipped(Image img, Graphics g, int srcX, int srcY, int clipW, int clipH, int dstX, int dstY)
  {
    int tx = g.getTranslateX();
    int ty = g.getTranslateY();
    int mx = g.getClipX();
    int my = g.getClipY();
    int mw = g.getClipWidth();
    int mh = g.getClipHeight();
    g.translate(-tx, -ty);
    if (clipTo(g, dstX + tx, dstY + ty, clipW, clipH, mx + tx, my + ty, mw, mh)) {
      g.drawImage(img, dstX - srcX + tx, dstY - srcY + ty, 20);
    }

    g.translate(tx, ty);
    g.setClip(mx, my, mw, mh);
  }

  /**
   * A transform of 0 draws directly. Any other value draws the whole image through drawRegion with
   * that transform, anchored TOP|LEFT.
   */
  public static void drawTransformed(Image img, Graphics g, int x, int y, int transform) {
    if (transform == 0) {
      g.drawImage(img, x, y, 20);
    } else
      g.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), transform, x, y, 20);
  }
}
