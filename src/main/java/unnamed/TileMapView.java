/*
 * Renders a scrolling tile map with the items, events and moving characters placed on it, and maps
 * screen presses back to the thing under them. setBounds must run before load, because it
 * allocates the viewState array that load, paint, the scroll methods and pickAt all read; load
 * then fills in the map size, centering offset and tile buffer. Each paint culls events and
 * sprites to the view, queues moving and fixed items in two heaps ordered by compare, draws the
 * ground through drawGround, then the queued items and their headers, and finally the sky layer
 * with flying items on top. pickAt acts only after armPress and reuses the same collection helpers
 * to find what was pressed.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Implements Comparer so both heaps order their entries by getRight().
 */
public final class TileMapView implements Comparer {
   /* Grid dimensions, tile size and the largest sprite overhang on each side. */
   private int tilesAcross;
   private int tilesDown;
   private int tileW;
   private int tileH;
   private int padTop;
   private int padBottom;
   private int padLeft;
   private int padRight;
   /**
    * Indexed [column][row]; each byte is read unsigned (& 255) as an index into images.
    */
   private byte[][] tileMap;
   private Image[] images;
   private Placement[] objects;
   /**
    * Sprites whose style has exactly one frame are treated as static and can be baked into the
    * tile buffer; the rest are queued and drawn every frame.
    */
   private PositionedObject[] sprites;
   private SkyTile[] skyTiles;
   /**
    * Ground entries are split between the two heaps by isFlying; road and overlay entries always
    * go to frontQueue.
    */
   private LinkedRing groundList;
   private LinkedRing roadList;
   private LinkedRing overlayList;
   /* [0..1] screen origin, [2..3] view size, [4..5] map size in pixels, [6..7] scroll offset. */
   private int[] viewState;
   /**
    * Built by createBuffer: one element (info only) when zoomLevel is negative, otherwise info,
    * the ring image and its Graphics. Null until the first load and again after release.
    */
   private Object[] mapBuffer;
   /**
    * A negative value selects direct drawing with no ring image; it starts at -1.
    */
   private int zoomLevel = -1;
   private Renderer renderer;
   /**
    * Filled by paint with culled events; it doubles when full and keeps its grown size, with
    * visibleCount as its valid length.
    */
   private Bounded[] visibleObjs = new Bounded[32];
   private int visibleCount;
   private Bounded[] visibleSprites = new Bounded[32];
   private int visibleSpriteCount;
   /**
    * frontQueue collects items drawn with the ground layer, backQueue the flying ones drawn after
    * the sky.
    */
   private PriorityHeap frontQueue = new PriorityHeap(this);
   private PriorityHeap backQueue = new PriorityHeap(this);
   /**
    * Scratch list of the items popped in one pass, so headers can be drawn after every body in
    * that pass.
    */
   private Vector drawList = new Vector(Defaults.spacing);
   private int pointerX;
   private int pointerY;
   /**
    * Set by armPress and consumed by the next pickAt, which does nothing while it is false.
    */
   private boolean pressPending = false;

   /**
    * SkyTile.images is static, so this sets the images used by every SkyTile.
    */
   public TileMapView(Renderer renderer, Image[] skyImages) {
      this.renderer = renderer;
      SkyTile.images = skyImages;
   }

   /**
    * Replaces viewState with a new zeroed array, which also clears the map size and scroll offset;
    * called after load, it leaves those at 0 until the next load or resize.
    */
   public final void setBounds(int x, int y, int width, int height) {
      this.viewState = new int[8];
      this.viewState[0] = x;
      this.viewState[1] = y;
      this.viewState[2] = width;
      this.viewState[3] = height;
   }

   /**
    * Drops map data and empties the heaps and visible arrays. groundList, roadList and overlayList
    * must all be set, since each is cleared without a null check. Nulling mapBuffer makes the next
    * load build a new buffer.
    */
   public final void release() {
      this.frontQueue.clear();
      this.backQueue.clear();
      this.drawList.removeAllElements();
      this.images = null;
      this.tileMap = null;
      this.sprites = null;
      this.objects = null;

      int index;
      for(index = 0; index < this.visibleObjs.length; ++index) {
         this.visibleObjs[index] = null;
      }

      for(index = 0; index < this.visibleSprites.length; ++index) {
         this.visibleSprites[index] = null;
      }

      this.groundList.clear();
      this.roadList.clear();
      this.overlayList.clear();
      this.skyTiles = null;
      this.mapBuffer = null;
   }

   /**
    * Reads map size and content, widens the sprite padding, stores map size and centering offset
    * in viewState, prepares the buffer and sky tiles, then scrolls to the given center.
    */
   public final void load(GameMap map, Image[] tileImages, int centerX, int centerY) {
      this.images = tileImages;
      this.tileW = map.getTileWidth();
      this.tileH = map.getTileHeight();
      this.tilesAcross = map.getColumns();
      this.tilesDown = map.getRows();
      this.tileMap = map.getTileMap();
      this.sprites = map.getItems();
      this.objects = map.getEvents();

      int index;
      // Padding only grows, taking the largest overhang over all sprite styles: a style with minX
      // -12 and maxX 20 raises padLeft to at least 12 and padRight to at least 20. Values from an
      // earlier load are kept.
      for(index = 0; index < this.sprites.length; ++index) {
         Animation style;
         if ((style = this.sprites[index].getStyle()) != null) {
            if (style.maxX > this.padRight) {
               this.padRight = style.maxX;
            }

            if (-style.minX > this.padLeft) {
               this.padLeft = -style.minX;
            }

            if (style.maxY > this.padBottom) {
               this.padBottom = style.maxY;
            }

            if (-style.minY > this.padTop) {
               this.padTop = -style.minY;
            }
         }
      }

      int mapWidth = this.tileW * this.tilesAcross;
      int mapHeight = this.tileH * this.tilesDown;
      this.viewState[4] = mapWidth;
      this.viewState[5] = mapHeight;
      // When the view is wider than the map, the offset centers the map: view 240 and map 200 give
      // (240-200)>>1 = 20. Otherwise it starts at 0 and centerOn sets it.
      if (this.viewState[2] > mapWidth) {
         this.viewState[6] = this.viewState[2] - mapWidth >> 1;
      } else {
         this.viewState[6] = 0;
      }

      if (this.viewState[3] > mapHeight) {
         this.viewState[7] = this.viewState[3] - mapHeight >> 1;
      } else {
         this.viewState[7] = 0;
      }

      // The buffer is created once, sized to the current view; only resize replaces it.
      if (this.mapBuffer == null) {
         this.mapBuffer = createBuffer(this.tileW, this.tileH, this.zoomLevel, this.viewState[2], this.viewState[3]);
      }

      // Resets the last drawn position so the next drawGround repaints every ring slot.
      clearBuffer(this.mapBuffer);
      SkyTile.screenWidth = 176;
      SkyTile.screenHeight = 208;
      this.skyTiles = new SkyTile[9];

      for(index = 0; index < this.skyTiles.length; ++index) {
         this.skyTiles[index] = SkyTile.create();
      }

      // Runs last because clampOffset needs the map size stored above.
      this.centerOn(centerX, centerY);
   }

   public final int getOffsetX() {
      return this.viewState[6];
   }

   public final int getOffsetY() {
      return this.viewState[7];
   }

   /**
    * Compares by getRight() of each Bounded; ties compare equal.
    */
   public final int compare(Object first, Object second) {
      int firstDepth = ((Bounded)first).getRight();
      int secondDepth = ((Bounded)second).getRight();
      if (firstDepth < secondDepth) {
         return -1;
      } else if (firstDepth > secondDepth) {
         return 1;
      } else {
         return 0;
      }
   }

   /**
    * Moves the view by (x, y) pixels rather than to a point. viewState[6] holds the negated
    * scroll, so with scroll 100, panTo(10, 0) asks for 110 and clampOffset stores -110.
    */
   public final void panTo(int x, int y) {
      clampOffset(this.viewState, x - this.viewState[6], y - this.viewState[7]);
   }

   /**
    * Puts (x, y) at the view center: a 176-pixel-wide view with x 50 asks for left 50-88 = -38,
    * which clampOffset raises to 0.
    */
   public final void centerOn(int x, int y) {
      clampOffset(this.viewState, x - this.viewState[2] / 2, y - this.viewState[3] / 2);
   }

   public final void setRoadList(LinkedRing list) {
      this.roadList = list;
   }

   public final void setGroundList(LinkedRing list) {
      this.groundList = list;
   }

   public final void setOverlayList(LinkedRing list) {
      this.overlayList = list;
   }

   public final void paint(Graphics g) {
      if (this.mapBuffer != null) {
         // left and top are the scroll position in map pixels, since the offsets are stored
         // negated.
         int left = -this.viewState[6];
         int top = -this.viewState[7];
         int width = this.viewState[2];
         int height = this.viewState[3];
         int right = left + width;
         int bottom = top + height;
         int stage = 0;

         try {
            stage = 10;
            int[] bufferInfo = (int[])this.mapBuffer[0];
            int cullLeft;
            int cullTop;
            int cullRight;
            int cullBottom;
            // Direct mode culls to the view. Buffered mode snaps to the tile grid and extends by
            // the ring size, so everything the buffer can hold is found: tile 16, left 37 and 13
            // ring columns give 32 to 240.
            if (this.zoomLevel < 0) {
               cullLeft = left;
               cullTop = top;
               cullRight = right;
               cullBottom = bottom;
            } else {
               cullLeft = left / this.tileW * this.tileW;
               cullTop = top / this.tileH * this.tileH;
               cullRight = cullLeft + this.tileW * bufferInfo[4];
               cullBottom = cullTop + this.tileH * bufferInfo[5];
            }

            this.visibleCount = 0;
            this.visibleSpriteCount = 0;

            // Events crossing the cull rectangle are gathered, doubling the array when it is full
            // so none are dropped.
            for(int index = 0; this.objects != null && index < this.objects.length; ++index) {
               Placement object;
               if ((object = this.objects[index]) != null && AttackHandler.rectsIntersect(object.getBottom(), object.getTop(), object.getRight2(), object.getBottom2(), cullLeft, cullTop, cullRight, cullBottom)) {
                  if (this.visibleCount == this.visibleObjs.length) {
                     Bounded[] grown = new Bounded[this.visibleObjs.length << 1];
                     System.arraycopy(this.visibleObjs, 0, grown, 0, this.visibleCount);
                     this.visibleObjs = grown;
                  }

                  this.visibleObjs[this.visibleCount++] = object;
               }
            }

            stage = 11;

            for(int index = 0; this.sprites != null && index < this.sprites.length; ++index) {
               PositionedObject sprite;
               if ((sprite = this.sprites[index]) != null && AttackHandler.rectsIntersect(sprite.getBottom(), sprite.getTop(), sprite.getRight2(), sprite.getBottom2(), cullLeft, cullTop, cullRight, cullBottom)) {
                  // Single-frame sprites count as static and go to visibleSprites; the others are
                  // queued only if they cross the view itself, not the wider cull rectangle.
                  if (sprite.getStyle() != null && sprite.getStyle().getFrameCount() == 1) {
                     if (this.visibleSpriteCount == this.visibleSprites.length) {
                        Bounded[] grown = new Bounded[this.visibleSprites.length << 1];
                        System.arraycopy(this.visibleSprites, 0, grown, 0, this.visibleSpriteCount);
                        this.visibleSprites = grown;
                     }

                     this.visibleSprites[this.visibleSpriteCount++] = sprite;
                  } else if (AttackHandler.rectsIntersect(sprite.getBottom(), sprite.getTop(), sprite.getRight2(), sprite.getBottom2(), left, top, right, bottom)) {
                     this.frontQueue.push(sprite);
                  }
               }
            }

            stage = 12;
            // Ground entries split between the heaps by isFlying; road and overlay entries go to
            // frontQueue.
            this.collectMovers(this.groundList, left, top, right, bottom);
            this.collectFixed(this.roadList, left, top, right, bottom);
            this.collectFixed(this.overlayList, left, top, right, bottom);
            stage = 13;
            // The ground is drawn in screen-origin space. The later translate by the scroll offset
            // puts everything after it in map coordinates, and both translations are undone
            // together after the sky layer.
            g.translate(this.viewState[0], this.viewState[1]);
            // In direct mode nothing is baked into a buffer, so no events, statics or renderer are
            // passed.
            if (this.zoomLevel < 0) {
               stage = 131;
               drawGround(g, this.viewState, this.mapBuffer, this.images, this.tileMap, this.zoomLevel, (Bounded[])null, 0, (Bounded[])null, 0, (Renderer)null);
            } else {
               stage = 132;
               drawGround(g, this.viewState, this.mapBuffer, this.images, this.tileMap, this.zoomLevel, this.visibleObjs, this.visibleCount, this.visibleSprites, this.visibleSpriteCount, this.renderer);
            }

            stage = 14;
            g.translate(this.viewState[6], this.viewState[7]);
            int groundStage = 0;

            try {
               for(int index = 0; index < this.visibleCount; ++index) {
                  // Animated events are drawn every frame. In buffered mode, single-frame events
                  // were already drawn into the buffer by drawTileBlock; in direct mode, all
                  // events are drawn here.
                  if (this.zoomLevel < 0 || this.visibleObjs[index] != null && this.visibleObjs[index].getStyle() != null && this.visibleObjs[index].getStyle().getFrameCount() > 1) {
                     this.renderer.drawTile(this.visibleObjs[index], g, left, top, right, bottom);
                  }
               }

               groundStage = 1;
               if (this.zoomLevel < 0) {
                  // Only in direct mode, since buffered mode bakes these statics into the ring
                  // image.
                  for(int index = 0; index < this.visibleSpriteCount; ++index) {
                     if (this.visibleSprites[index] != null) {
                        this.renderer.drawBorder((PositionedObject)this.visibleSprites[index], g, left, top, right, bottom);
                     }
                  }
               }

               groundStage = 2;
               // Saved so the clip can be restored after each per-item clip below.
               int clipHeight = g.getClipHeight();
               this.drawList.removeAllElements();
               groundStage = 3;
               // Pops items in heap order, drawing highlight then border for each and recording it
               // for the header pass.
               Object next = this.frontQueue.pop();

               while(next != null) {
                  groundStage = 3000;
                  this.drawList.addElement(next);
                  int index = 0;
                  PositionedObject item = (PositionedObject)next;
                  groundStage = 30;
                  this.renderer.drawHighlight(item, g, left, top, right, bottom);
                  groundStage = 31;
                  this.renderer.drawBorder(item, g, left, top, right, bottom);
                  groundStage = 32;

                  // Redraw static sprites that stand in front of the item over it.
                  for(; index < this.visibleSpriteCount && this.visibleSprites[index] != null; ++index) {
                     PositionedObject cover = (PositionedObject)this.visibleSprites[index];
                     groundStage = 33;
                     // Starts from the item's bounds. For a Pursuit with an ability sprite, it
                     // widens left, right and bottom to the effect extents measured from getY()
                     // and getRight(): getY() 100, effect.minX -30 and left 80 give left 70.
                     int itemLeft = item.getBottom();
                     int itemRight = item.getRight2();
                     int itemTop = item.getTop();
                     int itemBottom = item.getBottom2();
                     Pursuit mover;
                     Animation effect;
                     if (item instanceof Pursuit && (mover = (Pursuit)item).getAbilityId() >= 0 && (effect = this.renderer.getSprite(mover.getAbilityId())) != null) {
                        if (effect.minX < itemLeft - item.getY()) {
                           itemLeft = item.getY() + effect.minX;
                        }

                        if (effect.maxX > itemRight - item.getY()) {
                           itemRight = item.getY() + effect.maxX;
                        }

                        if (effect.maxY > itemBottom - item.getRight()) {
                           itemBottom = item.getRight() + effect.maxY;
                        }
                     }

                     groundStage = 34;
                     // A static sprite is redrawn over the item only when their rectangles overlap
                     // and both orientation tests against the item's anchor point are negative.
                     // The clip limits the redraw to the item's rectangle, and the view clip is
                     // then restored.
                     if (AttackHandler.rectsIntersect(itemLeft, itemTop, itemRight, itemBottom, cover.getBottom(), cover.getTop(), cover.getRight2(), cover.getBottom2()) && AttackHandler.orientation(cover.targetIndex, cover.pauseTicks, cover.spawnDelay, cover.scale, item.getY(), item.getRight()) < 0 && AttackHandler.orientation(cover.spawnDelay, cover.scale, cover.speedFactor, cover.waitTicks, item.getY(), item.getRight()) < 0) {
                        g.setClip(itemLeft, itemTop, itemRight - itemLeft, itemBottom - itemTop);
                        groundStage = 35;
                        this.renderer.drawBorder(cover, g, itemLeft, itemTop, itemRight, itemBottom);
                        groundStage = 36;
                        g.setClip(left, top, width, clipHeight);
                     }

                     groundStage = 37;
                  }

                  next = this.frontQueue.pop();
                  groundStage = 38;
               }

               groundStage = 4;
               int size = this.drawList.size();

               // Headers are drawn after every body in the pass, so no later body covers an
               // earlier header.
               for(int index = 0; index < size; ++index) {
                  PositionedObject item = (PositionedObject)this.drawList.elementAt(index);
                  this.renderer.drawHeader(item, g);
               }
            } catch (Throwable e) {
               IoUtils.logError(e, "paintGroundLayer:" + groundStage);
            }

            stage = 15;
            this.paintSkyLayer(g, left, top, right, bottom);
            g.translate(-this.viewState[6] - this.viewState[0], -this.viewState[7] - this.viewState[1]);
         } catch (Exception e) {
            e.printStackTrace();
            IoUtils.logError(e, "Layer Paint:" + stage);
         }

         // The pointer icon is drawn at pointerX plus viewState[6], which gives back the x passed
         // to pickAt. The request stays set while the player's status is 1; any other status
         // clears it.
         if (App.getInstance().repaintRequested) {
            if (App.getInstance().getPlayer().getStatus() == 1) {
               this.renderer.drawIcon(g, this.pointerX + this.viewState[6], this.pointerY + this.viewState[7]);
            } else {
               App.getInstance().repaintRequested = false;
            }
         }

      }
   }

   /**
    * Draws the sky only while the player flies, then draws backQueue items and their headers on
    * top of the ground layer.
    */
   private void paintSkyLayer(Graphics g, int left, int top, int right, int bottom) {
      int stage = 0;

      try {
         Pursuit player = App.getInstance().getPlayer();
         stage = 1;
         if (player.isFlying()) {
            stage = 2;

            for(int index = 0; index < this.skyTiles.length; ++index) {
               // Every sky tile advances one step per painted frame.
               this.skyTiles[index].advance((short)1);
            }

            stage = 3;
            // Finds the screen-sized sky cells covering the view. A right edge exactly on a
            // boundary drops the last cell, so with width 176 and right 352, endCol goes from 2 to
            // 1.
            int startCol = left / SkyTile.screenWidth;
            int endCol = right / SkyTile.screenWidth;
            if (right % SkyTile.screenWidth == 0) {
               --endCol;
            }

            // When left lies less than 44 pixels past a cell boundary, one more cell to the left
            // is included.
            if (left % SkyTile.screenWidth < 44) {
               --startCol;
            }

            int startRow = top / SkyTile.screenHeight;
            int endRow = bottom / SkyTile.screenHeight;
            if (bottom % SkyTile.screenHeight == 0) {
               --endRow;
            }

            stage = 4;

            for(int col = startCol; col <= endCol; ++col) {
               int tileX = col * SkyTile.screenWidth;

               for(int row = startRow; row <= endRow; ++row) {
                  int tileY = row * SkyTile.screenHeight;

                  // Each cell draws all sky tiles at its origin, passing the view edges along.
                  for(int index = 0; index < this.skyTiles.length; ++index) {
                     this.skyTiles[index].draw(g, left, top, right, bottom, tileX, tileY);
                  }
               }
            }

            stage = 5;
         }

         // drawList is reused here; the ground-layer headers were already drawn from it.
         this.drawList.removeAllElements();
         stage = 6;
         Object next = this.backQueue.pop();
         stage = 7;

         for(; next != null; next = this.backQueue.pop()) {
            this.drawList.addElement(next);
            PositionedObject item = (PositionedObject)next;
            stage = 8;
            this.renderer.drawHighlight(item, g, left, top, right, bottom);
            stage = 9;
            this.renderer.drawBorder(item, g, left, top, right, bottom);
            stage = 10;
         }

         stage = 11;
         int size = this.drawList.size();

         for(int index = 0; index < size; ++index) {
            PositionedObject item = (PositionedObject)this.drawList.elementAt(index);
            this.renderer.drawHeader(item, g);
         }
      } catch (Throwable e) {
         IoUtils.logError(e, "paintSkyLayer" + stage);
      }
   }

   /**
    * The player is queued first, whatever the rectangle. List values must be Pursuit, and the
    * player's own entry is skipped so it is not queued twice.
    */
   private void collectMovers(LinkedRing list, int left, int top, int right, int bottom) {
      if (list != null) {
         Pursuit player = App.getInstance().getPlayer();
         MovingSprite selected = App.getInstance().getCombatState().getCurrent();
         if (player.isFlying()) {
            this.backQueue.push(player);
         } else {
            this.frontQueue.push(player);
         }

         TargetList zone = player.getZone();

         for(ListNode node = list.getFirst(); node != null; node = list.getNext(node)) {
            Pursuit other;
            if ((other = (Pursuit)node.getValue()) != player && AttackHandler.rectsIntersect(other.getBottom(), other.getTop(), other.getRight2(), other.getBottom2(), left, top, right, bottom)) {
               // Both branches route by isFlying alone, so every other entry crossing the view is
               // queued whether or not it is selected, finished or in the player's zone.
               if (!other.equals(selected) && !other.finished && (zone == null || !zone.contains(other.getId()))) {
                  if (other.isFlying()) {
                     this.backQueue.push(other);
                  } else {
                     this.frontQueue.push(other);
                  }
               } else if (other.isFlying()) {
                  this.backQueue.push(other);
               } else {
                  this.frontQueue.push(other);
               }
            }
         }

      }
   }

   /**
    * Queues every Bounded value crossing the view on frontQueue, flying or not.
    */
   private void collectFixed(LinkedRing list, int left, int top, int right, int bottom) {
      if (list != null) {
         ListNode node = list.getFirst();

         while(node != null) {
            Bounded item;
            if (AttackHandler.rectsIntersect((item = (Bounded)node.getValue()).getBottom(), item.getTop(), item.getRight2(), item.getBottom2(), left, top, right, bottom)) {
               this.frontQueue.push(item);
            }

            node = list.getNext(node);
         }

      }
   }

   /**
    * Clamps the wanted top-left to [0, map - view] and stores it negated. An axis where the view
    * is not smaller than the map is left as load or resize set it. Map 400, view 176 and x 300
    * give maxX 224 and offset -224.
    */
   private static void clampOffset(int[] state, int x, int y) {
      int viewWidth = state[2];
      int viewHeight = state[3];
      int mapWidth = state[4];
      int mapHeight = state[5];
      if (viewWidth < mapWidth) {
         int maxX = mapWidth - viewWidth;
         if (x > maxX) {
            x = maxX;
         }

         if (x < 0) {
            x = 0;
         }

         state[6] = -x;
      }

      if (viewHeight < mapHeight) {
         int maxY = mapHeight - viewHeight;
         if (y > maxY) {
            y = maxY;
         }

         if (y < 0) {
            y = 0;
         }

         state[7] = -y;
      }

   }

   /* Buffer info: [0..1] tile size, [2..3] last drawn offset, [4..5] buffer size in tiles. */
   private static Object[] createBuffer(int tileWidth, int tileHeight, int zoom, int viewWidth, int viewHeight) {
      // info[2..3] start at Integer.MAX_VALUE to mark the buffer as never drawn.
      int[] info;
      (info = new int[6])[0] = tileWidth;
      info[1] = tileHeight;
      info[2] = Integer.MAX_VALUE;
      info[3] = Integer.MAX_VALUE;
      if (zoom < 0) {
         info[4] = 0;
         info[5] = 0;
      } else {
         // The ring holds one more tile than needed to cover the view, so a partial tile at each
         // edge fits: view 180 and tile 16 give 11, rounded up to 12, then 13.
         int cols = viewWidth / tileWidth;
         int rows = viewHeight / tileHeight;
         if (cols * tileWidth < viewWidth) {
            ++cols;
         }

         if (rows * tileHeight < viewHeight) {
            ++rows;
         }

         info[4] = cols + 1;
         info[5] = rows + 1;
      }

      Object[] buffer;
      // Direct mode keeps only info, with a ring size of 0, which sends every visible tile through
      // the fallback loop in drawGround.
      if (zoom < 0) {
         (buffer = new Object[1])[0] = info;
      } else {
         Image image = Image.createImage(info[4] * tileWidth, info[5] * tileHeight);
         Graphics graphics = image.getGraphics();
         (buffer = new Object[3])[0] = info;
         buffer[1] = image;
         buffer[2] = graphics;
      }

      return buffer;
   }

   /**
    * Marks the buffer as never drawn and, in buffered mode, fills the ring image with color 0.
    */
   private static void clearBuffer(Object[] buffer) {
      int[] info = (int[])buffer[0];
      info[2] = Integer.MAX_VALUE;
      info[3] = Integer.MAX_VALUE;
      if (buffer.length >= 2) {
         Image image = (Image)buffer[1];
         Graphics graphics;
         (graphics = (Graphics)buffer[2]).setColor(0);
         graphics.fillRect(0, 0, image.getWidth(), image.getHeight());
      }
   }

   /**
    * Acts only after load has built a buffer. The new buffer is built for the new size before
    * viewState changes; then the centering offset is recomputed as in load and the view is
    * recentered.
    */
   public final void resize(int width, int height, int centerX, int centerY) {
      if (this.mapBuffer != null) {
         if (this.mapBuffer.length >= 1) {
            Object[] buffer = createBuffer(this.tileW, this.tileH, this.zoomLevel, width, height);
            clearBuffer(buffer);
            int mapWidth = this.tileW * this.tilesAcross;
            int mapHeight = this.tileH * this.tilesDown;
            this.viewState[2] = width;
            this.viewState[3] = height;
            this.viewState[4] = mapWidth;
            this.viewState[5] = mapHeight;
            if (this.viewState[2] > mapWidth) {
               this.viewState[6] = this.viewState[2] - mapWidth >> 1;
            } else {
               this.viewState[6] = 0;
            }

            if (this.viewState[3] > mapHeight) {
               this.viewState[7] = this.viewState[3] - mapHeight >> 1;
            } else {
               this.viewState[7] = 0;
            }

            this.mapBuffer = buffer;
            this.centerOn(centerX, centerY);
         }
      }
   }

   /**
    * In buffered mode, keeps a ring image of tiles in step with the scroll, repaints only the
    * slots that now hold a different map tile, overlays baked objects, then blits the ring to g in
    * four pieces. Tiles the ring does not cover are drawn directly, and errors are logged with the
    * stage reached.
    */
   private static void drawGround(Graphics g, int[] state, Object[] buffer, Image[] tileImages, byte[][] map, int zoom, Bounded[] objs, int objCount, Bounded[] statics, int staticCount, Renderer renderer) {
      int stage = 0;
      if (tileImages != null) {
         try {
            stage = 1;
            int[] info = (int[])buffer[0];
            stage = 2;
            int offsetX = state[6];
            int offsetY = state[7];
            stage = 3;
            int tileWidth = info[0];
            int tileHeight = info[1];
            int drawnX = info[2];
            int drawnY = info[3];
            int cols = info[4];
            int rows = info[5];
            // First and last visible map tiles: scroll 37, tile 16 and view 176 give columns 2 to
            // (37+175)/16 = 13, so 12 visible columns.
            int firstCol = (0 - offsetX) / tileWidth;
            int firstRow = (0 - offsetY) / tileHeight;
            int lastCol = (-offsetX + state[2] - 1) / tileWidth;
            int lastRow = (-offsetY + state[3] - 1) / tileHeight;
            int visibleCols = lastCol - firstCol + 1;
            int visibleRows = lastRow - firstRow + 1;
            stage = 4;
            if (zoom >= 0) {
               stage = 5;
               // True right after createBuffer or clearBuffer, when every slot must be painted.
               boolean fullRedraw = drawnX == Integer.MAX_VALUE;
               Image image = (Image)buffer[1];
               Graphics bufferGraphics = (Graphics)buffer[2];
               stage = 6;
               int mapCols = map.length;
               int mapRows = map[0].length;
               boolean[] dirtyCols = null;
               boolean[] dirtyRows = null;
               stage = 7;
               // The buffer is a ring of tiles; refresh the slots whose map tile changed since the last draw.
               if (drawnX != -offsetX || drawnY != -offsetY) {
                  dirtyCols = new boolean[cols];
                  dirtyRows = new boolean[rows];

                  for(int row = 0; row < rows; ++row) {
                     int y = tileHeight * row;
                     stage = 8;
                     int newRow = wrapIndex(tileHeight, -offsetY, row, rows);
                     int oldRow = wrapIndex(tileHeight, drawnY, row, rows);
                     stage = 9;
                     // Rows whose map row changed get their objects redrawn below; a full redraw
                     // covers all blocks anyway.
                     if (!fullRedraw && newRow != oldRow && newRow < mapRows) {
                        dirtyRows[row] = true;
                     }

                     stage = 10;

                     for(int col = 0; col < cols; ++col) {
                        int newCol = wrapIndex(tileWidth, -offsetX, col, cols);
                        int oldCol = wrapIndex(tileWidth, drawnX, col, cols);
                        stage = 11;
                        // A slot is repainted only if the map tile it holds changed; slots past
                        // the map's end are filled with color 0.
                        if (newCol != oldCol || newRow != oldRow) {
                           int x = tileWidth * col;
                           if (newCol < mapCols && newRow < mapRows) {
                              Image tile = null;
                              int tileIndex;
                              // The byte is read unsigned and checked against both map and image
                              // bounds; a missing tile leaves the slot as it was.
                              if (newCol >= 0 && newCol < map.length && newRow >= 0 && newRow < map[newCol].length && (tileIndex = map[newCol][newRow] & 255) >= 0 && tileIndex < tileImages.length) {
                                 tile = tileImages[tileIndex];
                              }

                              stage = 12;
                              if (tile != null) {
                                 bufferGraphics.drawImage(tile, x, y, 20);
                              }

                              stage = 13;
                              if (!fullRedraw && newCol != oldCol) {
                                 dirtyCols[col] = true;
                              }
                           } else {
                              stage = 14;
                              bufferGraphics.setColor(0);
                              bufferGraphics.fillRect(x, y, tileWidth, tileHeight);
                              stage = 15;
                           }
                        }
                     }

                     stage = 16;
                  }

                  // Records the scroll position this ring now matches.
                  drawnX = -offsetX;
                  drawnY = -offsetY;
                  stage = 17;
                  info[2] = drawnX;
                  info[3] = drawnY;
                  stage = 18;
               }

               stage = 19;
               // The first visible map tile sits at ring slot (splitCol, splitRow), where the
               // buffer splits into four pieces. The part from the split to the end holds tiles
               // from baseX on; the part before it holds the tiles after restWidth. Ring 13 and
               // baseCol 15 give splitCol 2, splitX 32 and restWidth 176.
               int baseCol = drawnX / tileWidth;
               int baseRow = drawnY / tileHeight;
               int baseX = baseCol * tileWidth;
               int baseY = baseRow * tileHeight;
               int splitCol;
               if ((splitCol = baseCol % cols) < 0) {
                  splitCol += cols;
               }

               int splitRow;
               if ((splitRow = baseRow % rows) < 0) {
                  splitRow += rows;
               }

               int splitX = tileWidth * splitCol;
               int splitY = tileHeight * splitRow;
               int restWidth = tileWidth * (cols - splitCol);
               int restHeight = tileHeight * (rows - splitRow);
               stage = 20;
               // Tiles are already in the ring; these calls draw only events and static sprites
               // over them, for the whole ring on a full redraw or just the dirty columns and rows
               // otherwise.
               if (fullRedraw) {
                  stage = 21;
                  drawTileBlock(bufferGraphics, splitX, splitY, restWidth, restHeight, objs, objCount, statics, staticCount, renderer, baseX, baseY);
                  stage = 22;
                  drawTileBlock(bufferGraphics, 0, splitY, splitX, restHeight, objs, objCount, statics, staticCount, renderer, baseX + restWidth, baseY);
                  stage = 23;
                  drawTileBlock(bufferGraphics, splitX, 0, restWidth, splitY, objs, objCount, statics, staticCount, renderer, baseX, baseY + restHeight);
                  stage = 24;
                  drawTileBlock(bufferGraphics, 0, 0, splitX, splitY, objs, objCount, statics, staticCount, renderer, baseX + restWidth, baseY + restHeight);
                  stage = 25;
                  bufferGraphics.setClip(0, 0, image.getWidth(), image.getHeight());
                  stage = 26;
               } else {
                  stage = 27;
                  if (dirtyCols != null) {
                     for(int col = 0; col < dirtyCols.length; ++col) {
                        if (dirtyCols[col]) {
                           int x = col * tileWidth;
                           int worldX = wrapIndex(tileWidth, -offsetX, col, cols) * tileWidth;
                           drawTileBlock(bufferGraphics, x, splitY, tileWidth, restHeight, objs, objCount, statics, staticCount, renderer, worldX, baseY);
                           drawTileBlock(bufferGraphics, x, 0, tileWidth, splitY, objs, objCount, statics, staticCount, renderer, worldX, baseY + restHeight);
                           // drawTileBlock leaves its own clip on the buffer, so the clip is reset
                           // after each use.
                           bufferGraphics.setClip(0, 0, image.getWidth(), image.getHeight());
                        }
                     }
                  }

                  stage = 28;
                  if (dirtyRows != null) {
                     for(int row = 0; row < dirtyRows.length; ++row) {
                        if (dirtyRows[row]) {
                           int y = row * tileHeight;
                           int worldY = wrapIndex(tileHeight, -offsetY, row, rows) * tileHeight;
                           drawTileBlock(bufferGraphics, splitX, y, restWidth, tileHeight, objs, objCount, statics, staticCount, renderer, baseX, worldY);
                           drawTileBlock(bufferGraphics, 0, y, splitX, tileHeight, objs, objCount, statics, staticCount, renderer, baseX + restWidth, worldY);
                           bufferGraphics.setClip(0, 0, image.getWidth(), image.getHeight());
                        }
                     }
                  }

                  stage = 29;
               }

               stage = 30;
               // Sub-tile part of the scroll: drawnX 37 with tile 16 gives shiftX -5, so the four
               // pieces land with the first visible tile partly off the left edge.
               int shiftX = -(drawnX % tileWidth);
               int shiftY = -(drawnY % tileHeight);
               stage = 31;
               ClipUtil.drawImageClipped(image, g, splitX, splitY, restWidth, restHeight, shiftX, shiftY);
               ClipUtil.drawImageClipped(image, g, 0, splitY, splitX, restHeight, shiftX + restWidth, shiftY);
               ClipUtil.drawImageClipped(image, g, splitX, 0, restWidth, splitY, shiftX, shiftY + restHeight);
               ClipUtil.drawImageClipped(image, g, 0, 0, splitX, splitY, shiftX + restWidth, shiftY + restHeight);
               stage = 32;
            }

            stage = 33;
            // Tiles the buffer does not cover are drawn straight to the screen.
            if (cols < visibleCols || rows < visibleRows) {
               for(int col = 0; col < visibleCols; ++col) {
                  for(int row = 0; row < visibleRows; ++row) {
                     if (col >= cols || row >= rows) {
                        // Map indices wrap with modulo, and each tile is placed at its map
                        // position plus the offset.
                        int mapCol = (col + firstCol + map.length) % map.length;
                        int mapRow = (row + firstRow + map[mapCol].length) % map[mapCol].length;
                        int x = tileWidth * mapCol + offsetX;
                        int y = tileHeight * mapRow + offsetY;
                        if (null != tileImages[map[mapCol][mapRow] & 255]) {
                           g.drawImage(tileImages[map[mapCol][mapRow] & 255], x, y, 20);
                        }
                     }
                  }
               }
            }
         } catch (Throwable e) {
            IoUtils.logError(e, "drawBackground" + stage);
         }

      }
   }

   /* Map index of the tile held in ring slot {@code slot} when the view starts at pixel {@code offset}. */
   private static int wrapIndex(int tileSize, int offset, int slot, int count) {
      // Ring slots follow map index modulo count: index is the first map tile at this offset,
      // firstSlot is its slot, and the slot's tile is found by stepping forward around the ring.
      // Tile 16, offset 37 and count 13 give index 2 in slot 2; slot 5 holds tile 5 and slot 0
      // holds tile 13.
      int index = offset / tileSize;
      int firstSlot = index % count;
      if (slot > firstSlot) {
         index += slot - firstSlot;
      }

      if (slot < firstSlot) {
         index += slot + count - firstSlot;
      }

      return index;
   }

   /**
    * Draws into one buffer region at (x, y) the part of the world starting at (worldX, worldY). It
    * clips to the region, translates so world coordinates land there, draws single-frame events
    * and all statics against that world rectangle, then undoes the translation. The clip stays set
    * for the caller to reset, and zero width or height draws nothing.
    */
   private static void drawTileBlock(Graphics g, int x, int y, int width, int height, Bounded[] objs, int objCount, Bounded[] statics, int staticCount, Renderer renderer, int worldX, int worldY) {
      if (width != 0 && height != 0) {
         g.setClip(x, y, width, height);
         g.translate(x - worldX, y - worldY);

         int index;
         for(index = 0; index < objCount; ++index) {
            if (objs[index].getStyle() != null && objs[index].getStyle().getFrameCount() == 1) {
               renderer.drawTile(objs[index], g, worldX, worldY, worldX + width, worldY + height);
            }
         }

         for(index = 0; index < staticCount; ++index) {
            renderer.drawBorder(statics[index], g, worldX, worldY, worldX + width, worldY + height);
         }

         g.translate(worldX - x, worldY - y);
      }
   }

   /**
    * Arms the next pickAt; the return value is always 0.
    */
   public final int armPress() {
      this.pressPending = true;
      return 0;
   }

   /**
    * Returns 1 only when the press hits the current combat selection and that selection is not the
    * player; every other outcome returns 0.
    */
   public final int pickAt(int x, int y) {
      if (!this.pressPending) {
         return 0;
      } else {
         this.pressPending = false;
         App app = App.getInstance();
         // Press point in map pixels; presses outside the map grid are ignored.
         this.pointerX = x - this.viewState[6];
         this.pointerY = y - this.viewState[7];
         int col = this.pointerX / this.tileW;
         int row = this.pointerY / this.tileH;
         if (col >= 0 && row >= 0 && col < this.tilesAcross && row < this.tilesDown) {
            Bounded picked = null;
            // Candidates are gathered only when frontQueue is empty; otherwise nothing is picked.
            // Road entries are skipped while the player flies.
            if (this.frontQueue.size() <= 0) {
               int left = -this.viewState[6];
               int top = -this.viewState[7];
               int width = this.viewState[2];
               int height = this.viewState[3];
               int right = left + width;
               int bottom = top + height;
               this.collectMovers(this.groundList, left, top, right, bottom);
               if (!app.getPlayer().isFlying()) {
                  this.collectFixed(this.roadList, left, top, right, bottom);
               }

               for(Object next = this.frontQueue.pop(); next != null; next = this.frontQueue.pop()) {
                  Bounded candidate;
                  // The hit box is 40 pixels wide around getY() and runs from getRight() - 40,
                  // raised by a Pursuit's counter, down to getBottom2(); a press at x 115 hits an
                  // item with getY() 100. Every candidate is tested, so the last match popped
                  // wins.
                  int hitTop = (candidate = (Bounded)next).getRight() - 40;
                  if (candidate instanceof Pursuit) {
                     hitTop -= ((Pursuit)candidate).counter;
                  }

                  int hitLeft = candidate.getY() - 20;
                  int hitRight = candidate.getY() + 20;
                  int hitBottom = candidate.getBottom2();
                  if (this.pointerX > hitLeft && this.pointerX < hitRight && this.pointerY > hitTop && this.pointerY < hitBottom) {
                     // A SoundEntry is rejected when it has type 1 and subtype 10, has type 1 and
                     // subtype 9 while not available, or is dead while not available.
                     if (candidate instanceof SoundEntry) {
                        SoundEntry fighter;
                        if (((fighter = (SoundEntry)candidate).getType() != 1 || fighter.getSubtype() != 9 || fighter.isAvailable()) && (fighter.getType() != 1 || fighter.getSubtype() != 10) && (!fighter.isDead() || fighter.isAvailable())) {
                           picked = candidate;
                        }
                     } else {
                        picked = candidate;
                     }
                  }
               }
            }

            // Flying entries pushed by collectMovers are discarded here, since picking reads only
            // frontQueue.
            this.backQueue.clear();
            if (picked != null) {
               // Pressing the current selection returns 1 unless it is the player; pressing
               // something else makes it current if it is a MovingSprite.
               if (picked == app.getCombatState().getCurrent()) {
                  return picked == app.getPlayer() ? 0 : 1;
               } else {
                  if (picked instanceof MovingSprite) {
                     app.getCombatState().forceCurrent((MovingSprite)picked, true);
                  }

                  return 0;
               }
            } else {
               // With nothing picked and retreatMove set, the selector is reset, a message shown,
               // the pointer icon requested and the player routed toward the press. A nonzero
               // result adds a message, using the first text for result 1.
               if (App.getInstance().retreatMove) {
                  App.getInstance().getSelector().reset();
                  App.getInstance().showMessage("Прерванный следить！");
                  App.getInstance().repaintRequested = true;
                  int result;
                  if ((result = app.getPlayer().routeStep(this.pointerX, this.pointerY, app.getMap(), false, app.getPlayer().getSpeed())) != 0) {
                     app.getPlayer().getMessages().add(new MoveSequence(result == 1 ? "Вы неработает государство!" : "Невозможно，укажите заново назначение！", 16711680));
                  }
               }

               return 0;
            }
         } else {
            return 0;
         }
      }
   }
}
