/*
 * Draws the in-game heads-up display and turns touches on it into game commands. paint draws, in a
 * fixed order, the owner's head panel and buffs, the selected target's panel, party rows, small
 * map, chat, shortcut menu, popups, ticker, effect icons, target text, a progress bar and the
 * experience strip, while paintChatLog is a separate pass for scrolling lines and hint animations.
 * Layout values found while painting, such as the pad position, the grid top, the soft-key strip
 * and the text anchor, are kept in fields and read later by pointerPressed, pointerDragged and
 * pointerReleased, so a paint must come before hit tests. update, called once per tick, turns a
 * held pad direction or shortcut into held and repeated commands, and the static layout fields are
 * shared by the drawing and input code.
 */
package unnamed;

import java.util.Calendar;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import module.PlayingModule;

/**
 * One instance per game screen. It holds the drawing offsets and pointer state that connect the
 * paint methods to the pointer handlers.
 */
public final class LayoutParams {
  /**
   * Selects the layout. When it is 1, a touch pad and a grid of shortcut cells with buttons are
   * shown. Any other value gives a 225-pixel shortcut strip along the bottom. Pointer handling
   * checks this value to decide which areas can be hit.
   */
  public static int mode = 0;
  /**
   * Number of grid columns in mode 1. Layout code divides by it, so it must be at least 1 whenever
   * mode is 1. With 2, cells alternate left and right, and the row moves down after the right
   * cell.
   */
  public static int columns = 0;
  /**
   * Side length in pixels of one grid cell, used for drawing the cells and for pointer hit tests.
   */
  public static int cellSize = 34;
  /**
   * Number of shortcut cells in the grid. The button cells follow directly after them.
   */
  public static int itemCount = 0;
  private Pursuit owner;
  private TargetSelector selection;
  /**
   * One RGB value per pixel row of the progress bar's empty track. paintProgressBar fills one
   * horizontal line for each entry, so the bar is exactly ten rows tall.
   */
  private int[] shadeColors = new int[]{787456, 7956815, 2823936, 3757919, 4285292, 5142659, 4351342, 2823936, 7956815, 787456};
  /**
   * Row colours for the filled part of the progress bar, one entry per pixel row, the same as
   * shadeColors.
   */
  private int[] fillColors = new int[]{787456, 7956815, 2823936, 16744706, 16760833, 16768769, 16744706, 2823936, 7956815, 787456};
  /**
   * Row colours for the extra segment of the progress bar, which is drawn against the bar's right
   * end.
   */
  private int[] tintColors = new int[]{787456, 7956815, 2823936, 16715521, 16723232, 16725543, 16715522, 2823936, 7956815, 787456};
  /**
   * Side length of the small map in pixels. Half of it is the display distance that corresponds to
   * 200 world pixels.
   */
  public static int mapSize;
  /**
   * Left edge of the small map. The target panel starts at half this value.
   */
  public static int mapX;
  /**
   * Current x of the line scrolling from messageLog. It moves 8 pixels left on every paintChatLog
   * call.
   */
  private int messageX;
  /**
   * Current x of the first ticker line when that line is too wide to centre.
   */
  private int tickerX;
  private final int originX;
  private final int originY;
  /**
   * Current x of the inbox line in paintChatLog. It moves 5 pixels left on each call and goes back
   * to width + 50 once the line has left the screen.
   */
  private int titleX;
  private GameScreen screen;
  /**
   * Animation frame for each of the three hint overlays. A hint is drawn only while its frame is
   * below 20, and the count stops at 1000. Starting at 1000 keeps all hints hidden until
   * resetFrame restarts one.
   */
  private int[] flashFrames = new int[]{1000, 1000, 1000};
  /**
   * Length in pixels of the head panel health and mana bars and of the target health bar. Bar fill
   * is hp * barLength / maxHp.
   */
  public static int barLength = 24;
  /**
   * Left edge of the bottom shortcut strip. paintMenu recomputes it to centre the strip, and
   * repaintSlot and pointerReleased read it.
   */
  private static int menuX = ButtonDialog.buttonWidth + 5;
  /**
   * Loaded lazily from /p/0.png to /p/8.png on the first mode-1 paint. Indices 6 and 7 are the
   * idle and pressed pad, 8 is the page indicator, and the others are button icons chosen through
   * buttonCodes.
   */
  private Image[] iconImages;
  /**
   * Code for each button cell in order. Each value is an index into iconImages for drawing, and
   * pointerReleased uses the same value to choose which key event the button sends.
   */
  private static int[] buttonCodes = new int[]{4, 0, 2, 3};
  /**
   * Transform passed when drawing the pad image. hitDirectionPad sets it to show the pressed
   * direction, and it returns to 0 on press start and on release.
   */
  private int pressFrame = 0;
  /**
   * Pad direction currently held, from -1 to -4, or 0 for none. update sends it as a held key on
   * every tick until the pointer is released.
   */
  private int hoverCommand = 0;
  /**
   * Grid cell under the current press, or -1. paint outlines it, and a release close to the press
   * point activates it.
   */
  private int selectedSlot = -1;
  /**
   * Button index under the current press, or -1. It indexes buttonCodes.
   */
  private int selectedButton = -1;
  private int panelX;
  private int panelY;
  /**
   * Horizontal anchor for paintTargetInfo. It is the grid's left edge in mode 1 and the screen
   * width otherwise, so target text stays clear of the grid.
   */
  private int textCenterX;
  private int panelWidth;
  private int arrowWidth;
  private int arrowHeight;
  /**
   * Bottom y of the soft-key strip as recorded by the last paintMenu. It stays 0 until soft keys
   * are drawn, so no y can hit the strip before then.
   */
  private int stripY;
  /**
   * Top y of the shortcut grid as laid out by the last mode-1 paint. pointerPressed uses it to
   * convert y into a row.
   */
  private int gridY;
  /**
   * Command of the shortcut cell under a held press, or 0. update fires it after the hold delay.
   */
  private int pendingCommand;
  /**
   * Time the shortcut press started, used for the one-second hold threshold in update.
   */
  private long pendingSince;
  /**
   * Time of the last held or repeated command. A value of 0 means the first held event has not yet
   * been sent.
   */
  private long repeatSince;
  /**
   * Where the current press started. Drags and releases farther than 24 pixels from this point
   * cancel activation.
   */
  private int pointerX;
  private int pointerY;
  /**
   * True between a mode-1 press and its release. It is cleared early when a drag leaves the press
   * range, and this blocks activation on release.
   */
  private boolean pointerDown;

  public LayoutParams(Pursuit owner, TargetSelector selection, GameScreen screen) {
    this.arrowWidth = ButtonDialog.buttonWidth;
    this.arrowHeight = ButtonDialog.bottomBarHeight;
    this.stripY = 0;
    this.gridY = 0;
    this.pendingCommand = 0;
    this.pendingSince = 0L;
    this.repeatSince = 0L;
    this.owner = owner;
    this.selection = selection;
    this.screen = screen;
    this.messageX = Window.getDisplay().getWidth() + 50;
    this.titleX = Window.getDisplay().getWidth() + 50;
    this.originX = 0;
    this.originY = 0;
    // The small map takes the top right corner, a quarter of the width; the touch layout shows
    // eight shortcut cells in two columns.
    mapSize = Window.getDisplay().getWidth() / 4;
    mapX = Window.getDisplay().getWidth() - mapSize - 2;
    columns = 2;
    itemCount = 8;
  }

  /**
   * Clears every pad, hold and repeat state, so a press that began before focus was lost does not
   * keep firing commands through update.
   */
  public final void onFocused() {
    this.hoverCommand = 0;
    this.pendingCommand = 0;
    this.pendingSince = 0L;
    this.pointerDown = false;
    this.repeatSince = 0L;
  }

  /**
   * Drops the screen reference and the lazily loaded menu icons. A later mode-1 paint loads the
   * icons again.
   */
  public final void release() {
    this.screen = null;
    if (this.iconImages != null) {
      for(int index = 0; index < this.iconImages.length; ++index) {
        this.iconImages[index] = null;
      }
    }

    this.iconImages = null;
  }

  /**
   * Draws the full HUD for one frame. The step variable records the last stage reached, and any
   * Throwable is logged with that stage instead of stopping the frame. When hideHud is set, only
   * the owner's head and buffs are drawn. The party, map and message parts depend on App flags,
   * and showMessages can turn off the chat block for this call.
   */
  public final void paint(Graphics g, App app, boolean drawSoftKeys, boolean showMessages) {
    int step = 0;

    try {
      // The landscape setting picks the touch layout.
      mode = app.landscape ? 1 : 0;
      step = 1;
      this.paintHead(g, this.owner, 0, 0, false, true);
      this.paintBuffs(g, 0, 0);
      if (App.getInstance().hideHud) {
        return;
      }

      // The target panel starts halfway to the small map. With mapX 160, it starts at x 80.
      int targetX = mapX >> 1;
      // A target is shown unless it is a SoundEntry of kind 1 and subtype 9. paintTargetInfo
      // handles that same case separately, using only its name.
      if (this.selection.getCurrent() != null && (!(this.selection.getCurrent() instanceof SoundEntry) || ((SoundEntry)this.selection.getCurrent()).getType() != 1 || ((SoundEntry)this.selection.getCurrent()).getSubtype() != 9)) {
        int targetStep = 0;

        try {
          int clipX = g.getClipX();
          int clipY = g.getClipY();
          int clipWidth = g.getClipWidth();
          int clipHeight = g.getClipHeight();
          targetStep = 1;
          // A player target reuses the head layout with its title, while other fighters get the
          // portrait and single bar built below.
          if (this.selection.getCurrent() instanceof Pursuit) {
            this.paintHead(g, (Pursuit)this.selection.getCurrent(), targetX, 0, true, false);
          } else {
            targetStep = 3;
            Image portrait = ImageLib.portraitFrame;
            int levelX = 7;
            int levelY = 4;
            int portraitWidth = portrait.getWidth();
            int offsetY = 0;
            boolean dead = false;
            boolean showLevel = true;
            SoundEntry monster;
            if (this.selection.getCurrent() instanceof SoundEntry && (monster = (SoundEntry)this.selection.getCurrent()).getType() == 0) {
              int rank;
              // Maps getRank to a face row: ranks 1 and 2 give row 1, rank 3 gives row 2, and any
              // other rank gives row 0.
              if (monster.getRank() != 2 && monster.getRank() != 1) {
                if (monster.getRank() == 3) {
                  rank = 2;
                } else {
                  rank = 0;
                }
              } else {
                rank = 1;
              }

              // strength: 0 = much weaker, 1 = close in level, 2 = much stronger than the owner
              int levelDiff;
              int strength;
              if ((levelDiff = monster.getLevel() - this.owner.getLevel()) >= 10) {
                strength = 2;
                showLevel = false;
              } else if (levelDiff <= -10) {
                strength = 0;
              } else {
                strength = 1;
              }

              Image face;
              // Faces are stored in groups of three per rank, so the index is rank * 3 + strength.
              // For example, rank 3 with a level gap of +12 gives row 2 and strength 2, which is
              // pudingIds[8]. If no face is loaded, the plain portrait frame and default offsets
              // stay.
              if ((face = ImageLib.getFaceImage(ImageLib.pudingIds[rank * 3 + strength])) != null) {
                if (rank == 0) {
                  levelX = 5;
                  levelY = 4;
                  portraitWidth = face.getWidth();
                  offsetY = 1;
                } else if (rank == 1) {
                  levelX = 12;
                  levelY = 11;
                  portraitWidth = face.getWidth() - 4;
                  offsetY = 1;
                } else {
                  levelX = 17;
                  levelY = 10;
                  portraitWidth = face.getWidth();
                  offsetY = 1;
                }

                portrait = face;
                // A much stronger monster never shows the dead icon, and its level was already
                // hidden above.
                if (strength != 2) {
                  dead = monster.getHp() == 0;
                }
              }
            }

            targetStep = 4;
            // The bar starts after the portrait plus one cap width, because the mirrored cap is
            // drawn in the space just before the bar.
            int barX = portraitWidth + ImageLib.barIcon.getWidth();
            paintCappedBar(g, targetX + barX, offsetY, barLength);
            ClipUtil.drawTransformed(ImageLib.barIcon, g, targetX + barX - ImageLib.barIcon.getWidth(), offsetY, 2);
            targetStep = 7;
            int maxHp = ((Combatant)this.selection.getCurrent()).getMaxHp();
            int hpX = targetX + barX;
            int hpY = offsetY + 1;
            // For example, hp 50 of maxHp 200 with barLength 24 gives 6 pixels. A maxHp of zero or
            // less gives an empty bar instead of dividing by zero. The result is not capped here,
            // unlike the head and party bars.
            int hpLength = maxHp <= 0 ? 0 : ((Combatant)this.selection.getCurrent()).getHp() * barLength / maxHp;
            targetStep = 9;
            if (hpLength > 0) {
              // Bar style 2 is used when getRelation returns 0 for the target and style 1
              // otherwise. Each style selects a row in the bar tile image.
              paintTiledBar(g, this.owner.interact(this.selection.getCurrent()) == 0 ? 2 : 1, hpX, hpY, hpLength);
            }

            g.drawImage(portrait, targetX, 0, 20);
            if (dead) {
              g.drawImage(ImageLib.deadIcon, targetX + levelX - 2, levelY - 2, 20);
            } else if (showLevel) {
              GraphicsUtil.drawNumber(g, ((Combatant)this.selection.getCurrent()).getLevel(), targetX + levelX, levelY);
            }

            targetStep = 10;
            // The clip is restored before the title is drawn, so the name can extend beyond any
            // clip that the bar or portrait drawing left.
            g.setClip(clipX, clipY, clipWidth, clipHeight);
            if (this.selection.getCurrent() instanceof SoundEntry) {
              SpritePainter.paintStatusLine(this.selection.getCurrent(), g, targetX + portrait.getWidth() + BitmapFont.measureCached(((Combatant)this.selection.getCurrent()).getName()) / 2, offsetY + 5, false, true);
            } else if (this.selection.getCurrent() instanceof Pursuit) {
              SpritePainter.paintLabel(this.selection.getCurrent(), g, targetX + portrait.getWidth() + BitmapFont.measureCached(((Combatant)this.selection.getCurrent()).getName()) / 2, offsetY + 5, false, true);
            }
          }
        } catch (Throwable e) {
          e.printStackTrace();
          IoUtils.logError(e, new StringBuffer().append("paintTarget:").append(targetStep).toString());
        }
      }

      // Draws the target's buffs beside the target panel. paintBuffs returns at once when there is
      // no target or the target is the owner.
      this.paintBuffs(g, targetX, 1);
      step = 2;
      TargetList alliance;
      Pursuit[] members;
      // Party rows are drawn only when showParty is set and the owner's zone returns a non-null
      // member array. The owner is skipped, so the rows list the other members.
      if (App.getInstance().prenticeGroup && (members = (alliance = this.owner.getZone()) != null ? alliance.getResults() : null) != null) {
        // Rows start at y 45, below the head panel and its buffs. Each row moves down by the
        // portrait height, with 2 extra pixels after array index 4.
        int rowY = 45;

        for(int index = 0; index < members.length; ++index) {
          if (members[index] != this.owner) {
            Pursuit member = members[index];
            int clipX = g.getClipX();
            int clipY = g.getClipY();
            int clipWidth = g.getClipWidth();
            int clipHeight = g.getClipHeight();
            int barX = ImageLib.portraitFrame.getWidth();
            int barY = rowY + 1;
            g.drawImage(ImageLib.portraitFrame, 0, rowY, 0);
            if (member.getHp() == 0) {
              g.drawImage(ImageLib.deadIcon, 5, rowY + 2, 20);
            } else {
              GraphicsUtil.drawNumber(g, member.getLevel(), 7, rowY + 4);
            }

            paintCappedBar(g, barX, rowY, 43);
            paintCappedBar(g, barX, rowY + ImageLib.barIcon.getHeight(), 43);
            g.setColor(0);
            int maxHp = member.getMaxHp();
            int maxMana = member.getMaxMp();
            int hpLength;
            if (maxHp <= 0) {
              hpLength = 0;
            } else {
              // Party bars use a fixed 43-pixel length and are capped at 43, so hp above maxHp
              // cannot draw past the cap.
              hpLength = member.getHp() * 43 / maxHp;
            }

            if (hpLength > 0) {
              if (hpLength > 43) {
                hpLength = 43;
              }

              paintTiledBar(g, this.owner.interact(member) == 0 ? 2 : 1, barX, barY, hpLength);
            }

            int manaLength;
            if (maxMana <= 0) {
              manaLength = 0;
            } else {
              manaLength = member.getMp() * 43 / maxMana;
            }

            if (manaLength > 0) {
              if (manaLength > 43) {
                manaLength = 43;
              }

              // Style 3 is the mana row of the tile image, drawn 6 pixels below the health bar.
              paintTiledBar(g, 3, barX, barY + 6, manaLength);
            }

            // The party row of the selected target gets an outline covering the portrait, the bar
            // and 2 extra pixels.
            if (member == this.selection.getCurrent()) {
              g.setColor(16776960);
              g.drawRect(0, rowY, ImageLib.portraitFrame.getWidth() + 43 + 2, ImageLib.portraitFrame.getHeight() - 1);
            }

            g.setClip(clipX, clipY, clipWidth, clipHeight);
            if (this.owner.getZone() != null && member.getId() == this.owner.getZone().getPrimaryId()) {
              ClipUtil.drawImageClipped(ImageLib.leaderIcon, g, 0, 0, 12, 9, barX + 43 + 4, barY);
            }

            rowY += ImageLib.portraitFrame.getHeight();
            if (index == 4) {
              rowY += 2;
            }
          }
        }
      }

      step = 3;
      if (App.getInstance().mapMode != 0) {
        this.paintSmallMap(g, app);
      }

      step = 4;
      if (App.getInstance().chatMode != 0 && showMessages) {
        this.paintMessages(g);
      }

      step = 44;
      this.paintMenu(g, drawSoftKeys);
      // When the owner's task is in state 1, a fixed prompt is drawn at the centre of the screen.
      if (this.owner.getPath() != null && this.owner.getPath().getIndex() == 1) {
        SpritePainter.drawOutlinedText(g, "\u041d\u0430\u0439\u0442\u0438", 0, -1, this.screen.getWidth() / 2, this.screen.getHeight() / 2, 65);
      }

      step = 6;
      paintPopups(g);
      step = 61;
      this.paintTicker(g);
      step = 7;
      this.paintEffects(g);
      step = 8;
      this.paintTargetInfo(g);
      step = 9;
      // The owner's cast timer takes priority over the shared ActionTimer, so only one progress
      // bar is drawn. Both pass their stored progress and their progress at the current GameClock
      // time.
      if (this.owner.mover.isActive()) {
        this.paintProgressBar(g, this.owner.mover.getProgress(), this.owner.mover.progressOf(NetworkClient.getLastTimestamp()));
      } else if (ActionTimer.getInstance().active) {
        this.paintProgressBar(g, ActionTimer.getInstance().getProgress(), ActionTimer.getInstance().progressOf(NetworkClient.getLastTimestamp()));
      }

      step = 10;
      int width = Window.getDisplay().getWidth();
      int height = Window.getDisplay().getHeight();
      g.setColor(22, 23, 22);
      g.fillRect(0, height - 3, width, 3);
      g.setColor(14, 41, 45);
      g.fillRect(0, height - 2, width, 2);
      // The bottom 3 rows form the experience strip. For example, on a 240-pixel width with exp
      // 300 of 1200 needed, 60 pixels are filled. The product is computed in long so that large
      // exp values do not overflow int before the division.
      if (this.owner.getMaxExp() != 0) {
        g.setColor(16776960);
        int expWidth = (int)(1L * width * this.owner.getExp() / this.owner.getMaxExp());
        g.fillRect(0, height - 2, expWidth, 1);
        g.setColor(208, 208, 0);
        g.fillRect(0, height - 1, expWidth, 1);
      }

      g.setColor(128, 128, 0);

      // Nine tick marks split the strip into tenths. On a width of 240 they fall at x 24, 48 and
      // so on up to 216.
      for(int mark = 1; mark < 10; ++mark) {
        g.fillRect(width * mark / 10, height - 3, 1, 3);
      }
    } catch (Throwable e) {
      e.printStackTrace();
      IoUtils.logError(e, new StringBuffer().append("PuddingCollection:").append(step).toString());
    }
  }

  /**
   * Restarts the hint animation for index 0, 1 or 2 at frame 0, so it plays again in the next
   * paintChatLog calls. Any other index throws.
   */
  public final void resetFrame(int index) {
    this.flashFrames[index] = 0;
  }

  /**
   * Draws the two scrolling text lines and the hint overlays, then restores the caller's clip. It
   * is called once per frame, because every scroll offset and animation frame advances by a fixed
   * amount on each call.
   */
  public final void paintChatLog(Graphics g, App app) {
    int clipX = g.getClipX();
    int clipY = g.getClipY();
    int clipWidth = g.getClipWidth();
    int clipHeight = g.getClipHeight();
    if (!app.messageLog.isEmpty()) {
      String text = (String)app.messageLog.peek();
      // The messageLog line sits 40 pixels plus one line height above the bottom. Its clip is one
      // line tall with a pixel of margin on each side.
      int textY = Window.getDisplay().getHeight() - 40 - Fonts.lineHeight;
      if (text != null) {
        g.setClip(0, textY - 1, Window.getDisplay().getWidth(), Fonts.lineHeight + 2);
        SpritePainter.drawOutlinedText(g, text, 16777215, 0, this.messageX, textY, 20);
        this.messageX -= 8;
        // The line is removed only when its estimated width (length * charWidth) has fully
        // scrolled past the left edge. For example, 20 characters at 6 pixels need messageX below
        // -120. The next line then starts at the right edge.
        if (this.messageX < -text.length() * Fonts.charWidth) {
          this.messageX = Window.getDisplay().getWidth();
          app.messageLog.dequeue();
        }
      }
    }

    if (!ChatManager.getInstance().inbox.isEmpty()) {
      int baseY = ChatManager.frameCounter - Fonts.lineHeight;
      Message message = (Message)ChatManager.getInstance().inbox.peek();
      // The inbox line is placed at frameCounter minus one line height, plus capacity, which puts
      // it at the bottom edge of the chat area used by paintMessages.
      int textY = baseY + ChatManager.capacity;
      g.setClip(0, textY - 1, Window.getDisplay().getWidth(), Fonts.lineHeight + 2);
      // In chat mode 2 the line gets a patterned background and in mode 3 a solid fill. Other
      // modes draw the text directly over the scene.
      if (App.getInstance().chatMode == 2) {
        GraphicsUtil.drawBackgroundStrip(g, 0, textY, Window.getDisplay().getWidth(), Fonts.lineHeight);
      } else if (App.getInstance().chatMode == 3) {
        g.setColor(0);
        g.fillRect(0, textY, Window.getDisplay().getWidth(), Fonts.lineHeight);
      }

      g.setColor(16711680);
      g.drawString(message.getText(), this.titleX, textY, 20);
      this.titleX -= 5;
      if (this.titleX < -message.getText().length() * Fonts.charWidth) {
        this.titleX = Window.getDisplay().getWidth() + 50;
        ChatManager.getInstance().inbox.dequeue();
      }
    }

    // The clip is widened to the full display so the hint overlays are not cut by the chat clips
    // set above.
    g.setClip(0, 0, Window.getDisplay().getWidth(), Window.getDisplay().getHeight());

    for(int index = 0; index < 3; ++index) {
      int frame = this.flashFrames[index];
      Image image = index == 2 ? ImageLib.hintImageWide : ImageLib.hintImage;
      int width;
      // Hints 0 and 1 share hintImage, cut into 4 columns by 4 rows. Hint 2 uses hintImageWide,
      // cut into 6 columns by 2 rows. An image narrower than 5 pixels is skipped, because
      // frameWidth would round to 0.
      if (frame < 20 && image != null && (width = image.getWidth()) >= 5) {
        int frameCount = index == 2 ? 6 : 4;
        int rows = index == 2 ? 2 : 4;
        int frameWidth = width / frameCount;
        int frameHeight = image.getHeight() / rows;
        int sourceY;
        if (index == 0) {
          // Hint 0 draws from the fourth row and sits one frame height higher than the others, so
          // it does not overlap them. The row above the source row holds the reveal frames.
          sourceY = frameHeight * 3;
        } else {
          sourceY = frameHeight;
        }

        int x = (Window.getDisplay().getWidth() - width) / 2;
        int y = (Window.getDisplay().getHeight() - ButtonDialog.bottomBarHeight - frameHeight) / 2;
        if (index == 0) {
          y -= frameHeight;
        }

        ClipUtil.drawImageClipped(image, g, 0, sourceY, width, frameHeight, x, y);
        // During the first frameCount frames, one more column of the highlight row is drawn over
        // the base, one column per frame. After that, the sparkle runs until frame 19.
        if (frame < frameCount) {
          ClipUtil.drawImageClipped(image, g, frame * frameWidth, sourceY - frameHeight, frameWidth, frameHeight, x + frame * frameWidth, y);
        } else if (ImageLib.hintSparkle != null) {
          int halfWidth = ImageLib.hintSparkle.getWidth() >> 1;
          int halfHeight = ImageLib.hintSparkle.getHeight() >> 1;
          // sparkle circles the right corner of the hint, one quarter per frame
          switch ((frame - 4) % 4) {
            case 0:
              ClipUtil.drawImageClipped(ImageLib.hintSparkle, g, 0, 0, halfWidth, halfHeight, x + width - halfWidth, y - halfHeight);
              break;
            case 1:
              ClipUtil.drawImageClipped(ImageLib.hintSparkle, g, halfWidth, 0, halfWidth, halfHeight, x + width, y - halfHeight);
              break;
            case 2:
              ClipUtil.drawImageClipped(ImageLib.hintSparkle, g, halfWidth, halfHeight, halfWidth, halfHeight, x + width, y);
              break;
            case 3:
              ClipUtil.drawImageClipped(ImageLib.hintSparkle, g, 0, halfHeight, halfWidth, halfHeight, x + width - halfWidth, y);
              break;
            default:
              break;
          }
        }
      }

      // Frames count up to 1000 and then stop, so idle hints stay hidden without the int
      // overflowing.
      if (this.flashFrames[index] < 1000) {
        ++this.flashFrames[index];
      }
    }

    g.setClip(clipX, clipY, clipWidth, clipHeight);
  }

  /**
   * Draws buff icons for the owner (target 0, at 2,25) or for the selected player or monster
   * (target 1, beside the target panel). Each icon is 11 pixels apart, and at most 11 of each kind
   * are placed. Negative buffs go on the row 9 pixels lower. Buffs are read from the last index
   * down to 0, so the newest are presumably placed first.
   */
  private void paintBuffs(Graphics g, int x, int target) {
    if (target != 0 && (this.selection.getCurrent() == null || this.selection.getCurrent() == this.owner)) {
      return;
    }

    int positiveCount = 0;
    int negativeCount = 0;
    int iconX = 0;
    int iconY = 0;
    Pursuit player = null;
    SoundEntry monster = null;
    int step = 0;

    try {
      int startX;
      int startY;
      if (target == 0) {
        player = this.owner;
        startX = 2;
        startY = 25;
      } else if (this.selection.getCurrent() instanceof Pursuit) {
        player = (Pursuit)this.selection.getCurrent();
        startX = x + 2;
        startY = 16 + Fonts.lineHeight;
      } else {
        if (!(this.selection.getCurrent() instanceof SoundEntry)) {
          return;
        }

        monster = (SoundEntry)this.selection.getCurrent();
        startX = x + 2;
        startY = Fonts.lineHeight - 8 + 2;
      }

      step = 1;
      if (player != null || monster != null) {
        int count = player != null ? player.itemCount() : monster.getItemCount();

        for(int index = count - 1; index >= 0; --index) {
          step = 2;
          TimedRecord2 buff = player != null ? player.getItem(index) : monster.getItem(index);
          step = 3;
          if (buff != null) {
            Image icon = ClipUtil.INSTANCE.getLazyImage(buff.getIconId());
            step = 4;
            if (icon != null) {
              if (buff.isPositive() && positiveCount <= 10) {
                iconX = positiveCount * 11 + startX;
                iconY = startY;
                g.setColor(65280);
                ++positiveCount;
                // For a target, positive buffs are counted but not drawn, so only its negative
                // effects appear.
                if (target == 1) {
                  continue;
                }
              } else if (negativeCount <= 10) {
                iconX = negativeCount * 11 + startX;
                iconY = startY + 9;
                g.setColor(16711680);
                ++negativeCount;
              }

              step = 5;
              int clipX = g.getClipX();
              int clipY = g.getClipY();
              int clipWidth = g.getClipWidth();
              int clipHeight = g.getClipHeight();
              // Each icon is clipped to its 10 by 10 cell, centred with anchor 3 (HCENTER |
              // VCENTER) and outlined.
              g.setClip(iconX - 1, iconY - 1, 10, 10);
              g.drawImage(icon, iconX + 4, iconY + 4, 3);
              g.setColor(16777215);
              g.drawRect(iconX - 1, iconY - 1, 9, 9);
              if (!buff.isPermanent() && buff.getEndTime() - buff.getStartTime() != 0L) {
                // The shade covers the time that has already passed. For a 30-second buff with 12
                // seconds left, remaining is 120 * 10 / 300 = 4, so the top 6 rows are shaded.
                // Permanent buffs and buffs with zero duration are never shaded, which also
                // prevents division by zero.
                int remaining = (int)((buff.getEndTime() - IoUtils.getTime()) * 10L / (buff.getEndTime() - buff.getStartTime()));
                GraphicsUtil.tileImage(g, ImageLib.panelBackground, iconX - 1, iconY - 1, 10, 10 - remaining);
              }

              g.setClip(clipX, clipY, clipWidth, clipHeight);
            }
          }
        }
      }
    } catch (Throwable e) {
      e.printStackTrace();
      IoUtils.logError(e, new StringBuffer().append("Puding paintBuff:").append(step).toString());
    }
  }

  /**
   * Shows up to three queued chat messages in the band from frameCounter to frameCounter +
   * capacity, offset by scrollPos. The caller's clip is restored in finally, even when painting
   * fails.
   */
  private void paintMessages(Graphics g) {
    int clipX = g.getClipX();
    int clipY = g.getClipY();
    int clipWidth = g.getClipWidth();
    int clipHeight = g.getClipHeight();
    int top = ChatManager.frameCounter;
    int width = this.screen.getWidth();
    g.setClip(0, top, width, ChatManager.capacity);

    try {
      LinkedRing queue = ChatManager.getInstance().getQueue();
      ListNode node = queue.isEmpty() ? null : queue.getFirst();
      if (node != null) {
        Message message = (Message)node.getValue();
        int used = 0;
        int shown = 0;
        // lineY is where the next message starts, recomputed from the accumulated height, so
        // scrolling only moves the whole stack.
        int lineY = top + ChatManager.scrollPos;

        while(message != null) {
          if (shown == 0) {
            if (App.getInstance().chatMode == 2) {
              GraphicsUtil.drawBackgroundStrip(g, 0, top, width, ChatManager.capacity);
            } else if (App.getInstance().chatMode == 3) {
              g.setColor(0);
              g.fillRect(0, top, width, ChatManager.capacity);
            }
          }

          // messages already measured and fully outside the area are only counted
          if (message.priority > 0 && (lineY + message.priority <= top || lineY >= top + ChatManager.capacity)) {
            used += message.priority;
          } else {
            used += ScrollableListPane.paintLabel(g, message, 0, lineY, width - 12, ChatManager.capacity);
          }

          // scrollLimit records the height of the first message, which the scroll logic can use as
          // a bound.
          if (++shown == 1) {
            ChatManager.scrollLimit = used;
          }

          message = null;
          lineY = top + ChatManager.scrollPos + used;
          // The loop stops after three messages or once the next one would start below the band.
          if (shown < 3 && lineY < top + ChatManager.capacity) {
            message = (node = queue.getNext(node)) == null ? null : (Message)node.getValue();
          }
        }
      }
    } catch (Throwable e) {
      // Any painting error drops the rest of the list for this frame without logging.
      return;
    } finally {
      g.setClip(clipX, clipY, clipWidth, clipHeight);
    }
  }

  /**
   * progress and extra are percentages. The bar is 98 pixels wide, including a cap on each side
   * and its mirror. For example, with 4-pixel caps the inner width is 90, and progress 50 fills 45
   * pixels. An extra of 70 is cut to 50 so the total stays at 100, and it fills the right-most 45
   * pixels.
   */
  private void paintProgressBar(Graphics g, int progress, int extra) {
    int x = Window.getDisplay().getWidth() - 98 >> 1;
    int y = Window.getDisplay().getHeight() - 56;
    g.setClip(0, 0, Window.getDisplay().getWidth(), Window.getDisplay().getHeight());
    g.drawImage(ImageLib.progressCap, x, y, 20);
    ClipUtil.drawTransformed(ImageLib.progressCap, g, x + 98 - ImageLib.progressCap.getWidth(), y, 2);
    int innerWidth = 98 - (ImageLib.progressCap.getWidth() << 1);

    for(int row = 0; row < this.shadeColors.length; ++row) {
      g.setColor(this.shadeColors[row]);
      g.fillRect(x + ImageLib.progressCap.getWidth(), y + row, innerWidth, 1);
    }

    int innerX = x + ImageLib.progressCap.getWidth();
    int fillWidth = progress > 100 ? innerWidth : innerWidth * progress / 100;

    for(int row = 0; row < this.fillColors.length; ++row) {
      g.setColor(this.fillColors[row]);
      g.fillRect(innerX, y + row, fillWidth, 1);
    }

    if (extra + progress > 100) {
      extra = 100 - progress;
    }

    if (extra > 0) {
      int tintWidth = extra > 100 ? innerWidth : innerWidth * extra / 100;
      int tintX = innerX + (innerWidth - tintWidth);

      for(int row = 0; row < this.tintColors.length; ++row) {
        g.setColor(this.tintColors[row]);
        g.fillRect(tintX, y + row, tintWidth, 1);
      }
    }
  }

  /**
   * Draws a square map centred on the owner, where 200 world pixels equal half of mapSize. It
   * shows monsters, players, exits, party members, the target and the owner, then the map name,
   * the owner's tile coordinates and a clock under it. It returns early without a map. Each stage
   * is numbered for the error log.
   */
  private void paintSmallMap(Graphics g, App app) {
    int step = 0;
    int half = mapSize / 2;

    try {
      int playerX = this.owner.getTileX();
      int playerY = this.owner.getTileY();
      step = 1;
      GameMap map;
      if ((map = app.getMap()) == null) {
        return;
      }

      g.setColor(3475712);
      g.drawRect(mapX - 2, 0, mapSize + 3, mapSize + 3);
      g.setColor(16155909);
      g.drawRect(mapX - 1, 1, mapSize + 1, mapSize + 1);
      int clipX = g.getClipX();
      int clipY = g.getClipY();
      int clipWidth = g.getClipWidth();
      int clipHeight = g.getClipHeight();
      step = 2;
      // The map's world size in pixels is tile size times tile count. The edge shifts below use
      // it.
      int mapWidth = map.getTileWidth() * map.getColumns();
      int mapHeight = map.getTileHeight() * map.getRows();
      step = 3;
      g.setClip(mapX, 2, mapSize, mapSize);
      if (App.getInstance().mapMode == 2) {
        GraphicsUtil.tileImage(g, ImageLib.panelBackground, mapX, 2, mapSize, mapSize);
      } else if (App.getInstance().mapMode == 3) {
        g.setColor(0);
        g.fillRect(mapX, 2, mapSize, mapSize);
      }

      step = 4;
      // near the map edges the view stops scrolling and the player moves off-centre
      int shiftX = 0;
      int shiftY = 0;
      // For example, with playerX 50 the shift is 150, so the view stays centred on world x 200.
      // The owner's dot moves left of centre by (0 - 150) * half / 200.
      if (playerX < 200) {
        shiftX = 200 - playerX;
      } else if (playerX > mapWidth - 200) {
        shiftX = -(200 - (mapWidth - playerX));
      }

      if (playerY < 200) {
        shiftY = 200 - playerY;
      } else if (playerY > mapHeight - 200) {
        shiftY = -(200 - (mapHeight - playerY));
      }

      step = 5;
      EntryList monsters = app.getCreatures();
      step = 6;
      LinkedRing monsterLinks = monsters.getList();
      ListNode node = monsterLinks.getFirst();
      step = 7;

      for(; node != null; node = monsterLinks.getNext(node)) {
        MovingSprite entity = (MovingSprite)node.getValue();
        step = 8;
        // Converts a world offset to map pixels. With mapSize 60 (half 30), an entity 100 pixels
        // right of an unshifted owner gets dx 15, a quarter of the map to the right.
        int dx = (entity.getTileX() - playerX - shiftX) * half / 200;
        int dy = (entity.getTileY() - playerY - shiftY) * half / 200;
        // Monsters of kind other than 0 whose relation is not 0 get a coloured dot, plus a name
        // marker when ItemLookup gives a non-zero status (1-based into frameIcons[1]). Subtype 9
        // is left out. Everything else gets the white dot.
        if (((SoundEntry)entity).getType() != 0 && this.owner.interact(entity) != 0) {
          if (((SoundEntry)entity).getSubtype() != 9) {
            g.setColor(16776960);
            g.fillRect(mapX + half + dx - 1, half + 2 + dy - 1, 2, 2);
            step = 9;
            int markerX = mapX + half + dx - 1;
            int markerY = half + 2 + dy - 1;
            int markerIndex;
            if ((markerIndex = ItemLookup.getItemStatus(((SoundEntry)entity).getName())) != 0) {
              g.drawImage(ImageLib.frameIcons[1][markerIndex - 1], markerX + 1, markerY + 2, 33);
            }
          }
        } else {
          g.setColor(16777215);
          g.fillRect(mapX + half + dx - 1, half + 2 + dy - 1, 2, 2);
        }
      }

      LinkedRing playerLinks = app.getBuildings().getList();
      ListNode playerNode = playerLinks.getFirst();
      step = 10;

      for(; playerNode != null; playerNode = playerLinks.getNext(playerNode)) {
        MovingSprite entity = (MovingSprite)playerNode.getValue();
        step = 11;
        // The owner is drawn separately at the end. Other players are coloured by whether
        // getRelation returns 0.
        if (entity != this.owner) {
          if (this.owner.interact(entity) == 0) {
            g.setColor(16711680);
          } else {
            g.setColor(65535);
          }

          int dx = (entity.getTileX() - playerX - shiftX) * half / 200;
          int dy = (entity.getTileY() - playerY - shiftY) * half / 200;
          g.fillRect(mapX + half + dx - 1, half + 2 + dy - 1, 2, 2);
        }
      }

      step = 12;

      for(int index = 0; index < map.getExits().length; ++index) {
        int dx = (map.getExits()[index].getTileX() - playerX - shiftX) * half / 200;
        int dy = (map.getExits()[index].getTileY() - playerY - shiftY) * half / 200;
        // Exits inside the map are drawn as small crosses. Those outside get a border arrow from
        // paintArrow in the exit arrow images.
        if (Math.abs(dx) < half && Math.abs(dy) < half) {
          g.setColor(16777215);
          g.fillRect(mapX + half + dx - 2, half + 2 + dy, 5, 1);
          g.fillRect(mapX + half + dx, half + 2 + dy - 2, 1, 5);
        } else {
          step = 13;
          paintArrow(g, dx, dy, ImageLib.exitArrowSide, ImageLib.exitArrowEdge, ImageLib.exitArrowCorner);
        }
      }

      step = 14;
      TargetList alliance;
      if ((alliance = this.owner.getZone()) != null) {
        step = 15;
        Pursuit[] members = alliance.getResults();

        for(int index = 0; members != null && index < members.length; ++index) {
          Pursuit member;
          // Only party members on the same map id as the current map are placed. They are dots
          // when inside the map and border arrows otherwise.
          if ((member = members[index]) != null && member != this.owner && member.getMapId().equals(map.getName())) {
            int dx = (member.getTileX() - playerX - shiftX) * half / 200;
            int dy = (member.getTileY() - playerY - shiftY) * half / 200;
            if (Math.abs(dx) < half && Math.abs(dy) < half) {
              g.setColor(65280);
              g.fillRect(mapX + half + dx - 1, half + 2 + dy - 1, 2, 2);
            } else {
              paintArrow(g, dx, dy, ImageLib.allyArrowSide, ImageLib.allyArrowEdge, ImageLib.allyArrowCorner);
            }
          }
        }
      }

      step = 16;
      MovingSprite target;
      if ((target = this.selection.getCurrent()) != null && target != this.owner) {
        int dx = (target.getTileX() - playerX - shiftX) * half / 200;
        int dy = (target.getTileY() - playerY - shiftY) * half / 200;
        if (this.owner.interact(target) == 0) {
          g.setColor(16776960);
        } else {
          g.setColor(65280);
        }

        GraphicsUtil.drawPulseCircle(g, 5, mapX + half + dx, half + 2 + dy);
      }

      step = 17;
      g.setColor(65280);
      // This is the owner's own dot, because its world offset is 0 and only the edge shift moves
      // it. When bit 4 of debugLevel is set it becomes a 3 by 3 square.
      int originDx = (0 - shiftX) * half / 200;
      int originDy = (0 - shiftY) * half / 200;
      if ((IoUtils.debugLevel & 4) == 4) {
        g.fillRect(mapX + originDx + half - 1, originDy + 2 + half - 1, 3, 3);
      } else {
        g.fillRect(mapX + originDx + half, originDy + 2 + half, 1, 1);
      }

      g.setClip(clipX, clipY, clipWidth, clipHeight);
      SpritePainter.drawOutlinedText(g, map.getName(), 0, 10609663, mapX + mapSize, 2 + mapSize, 24);
      // Coordinates are shown in tiles, by world pixels divided by tile size. For example, x 340
      // with 32-pixel tiles shows 10.
      Theme.getInstance().getStyle(3).drawAligned(g, new StringBuffer().append(playerX / map.getTileWidth()).append(",").append(playerY / map.getTileHeight()).toString(), mapX + mapSize - 7, 2 + mapSize + Fonts.lineHeight, 7, 10, 24);
      BitmapFont font = Theme.getInstance().getStyle(3);
      Calendar calendar = Calendar.getInstance();
      int hour = calendar.get(Calendar.HOUR);
      int minute = calendar.get(Calendar.MINUTE);
      int second = calendar.get(Calendar.SECOND);
      // Calendar.HOUR runs from 0 to 11, so PM adds 12 to give a 24-hour value. For example, 3 PM
      // gives 15, and the clock reads 15:07:09 with zero padding.
      int hours = calendar.get(Calendar.AM_PM) == Calendar.PM ? hour + 12 : hour;
      StringBuffer buffer = new StringBuffer();
      buffer.append(hours < 10 ? "0" : "").append(hours).append(":");
      buffer.append(minute < 10 ? "0" : "").append(minute).append(":");
      buffer.append(second < 10 ? "0" : "").append(second);
      font.drawAligned(g, buffer.toString(), mapX + mapSize - 14, 2 + mapSize + Fonts.lineHeight + 15, 14, 10, 24);
    } catch (Throwable e) {
      e.printStackTrace();
      IoUtils.logError(e, new StringBuffer().append("paintSmallMap:").append(step).toString());
    }
  }

  // Points at an off-map object from the small map's border: side image at left/right, edge image at top/bottom, corner image otherwise.
  private static void paintArrow(Graphics g, int dx, int dy, Image side, Image edge, Image corner) {
    // The dominant axis decides between a side and a top or bottom arrow. The caller only arrives
    // here when one offset is at least half, so in the |dx| > |dy| branch dx < half means dx is at
    // or below -half, the left border. In the other branch, dy < half means the top border.
    int half = mapSize / 2;
    if (Math.abs(dx) > Math.abs(dy)) {
      if (dx < half) {
        int left = mapX;
        if (Math.abs(dy) < half) {
          g.drawImage(side, left, half + 2 + dy, 6);
        } else if (dy < half) {
          ClipUtil.drawTransformed(corner, g, left, 2, 2);
        } else {
          ClipUtil.drawTransformed(corner, g, left, 2 + mapSize - corner.getHeight(), 3);
        }
      } else {
        int right = mapX + mapSize;
        if (Math.abs(dy) < half) {
          ClipUtil.drawTransformed(side, g, right - side.getWidth(), half + 2 + dy - side.getHeight() / 2, 2);
        } else if (dy < half) {
          ClipUtil.drawTransformed(corner, g, right - corner.getWidth(), 2, 0);
        } else {
          int bottom = 2 + mapSize;
          ClipUtil.drawTransformed(corner, g, right - corner.getWidth(), bottom - corner.getHeight(), 1);
        }
      }
    } else if (dy < half) {
      if (Math.abs(dx) < half) {
        g.drawImage(edge, mapX + half + dx, 2, 17);
      } else if (dx < half) {
        ClipUtil.drawTransformed(corner, g, mapX, 2, 2);
      } else {
        ClipUtil.drawTransformed(corner, g, mapX + mapSize - corner.getWidth(), 2, 0);
      }
    } else {
      int bottom = 2 + mapSize;
      if (Math.abs(dx) <= half) {
        ClipUtil.drawTransformed(edge, g, mapX + half + dx - edge.getWidth() / 2, bottom - edge.getHeight(), 1);
      } else if (dx < half) {
        ClipUtil.drawTransformed(corner, g, mapX, bottom - corner.getHeight(), 3);
      } else if (dx > half) {
        ClipUtil.drawTransformed(corner, g, mapX + mapSize - corner.getWidth(), bottom - corner.getHeight(), 1);
      }
    }
  }

  /**
   * Draws a horizontal bar by repeating the row of barTiles chosen by style. The image holds 4
   * rows, where style 0 is the empty track and styles 1 to 3 are fills. Fills are drawn one pixel
   * higher than the track. A style of 4 or more draws nothing. For example, length 24 with
   * 10-pixel tiles draws pieces of 10, 10 and 4.
   */
  public static void paintTiledBar(Graphics g, int style, int x, int y, int length) {
    if (style < 4) {
      if (style > 0) {
        --y;
      }

      int tileWidth = ImageLib.barTiles.getWidth();
      int tileHeight = ImageLib.barTiles.getHeight() / 4;
      int sourceY = style * tileHeight;

      int piece;
      for(; length > 0; length -= piece) {
        piece = length > tileWidth ? tileWidth : length;
        ClipUtil.drawImageClipped(ImageLib.barTiles, g, 0, sourceY, piece, tileHeight, x, y);
        x += piece;
      }
    }
  }

  /**
   * Draws an empty track of the given length with barCap at its right end. The fill bars are drawn
   * on top of it afterwards.
   */
  public static void paintCappedBar(Graphics g, int x, int y, int length) {
    paintTiledBar(g, 0, x, y, length);
    g.drawImage(ImageLib.barIcon, x + length, y, 20);
  }

  /**
   * Maps a visible cell to a slot in the current page, 8 slots per page. For example, page 1 and
   * index 3 give slot 11, which wraps to 1 when only 10 slots exist. Only a single wrap is done.
   */
  private static Renderer2 getSlotItem(int index) {
    Renderer2[] slots = SlotBank.instance.getSlots();
    int slot;
    if ((slot = (SlotBank.instance.getPage() << 3) + index) >= slots.length) {
      slot -= slots.length;
    }

    return slots[slot];
  }

  /**
   * In mode 1 it draws the touch pad at the bottom left, and at the right edge a grid of itemCount
   * shortcut cells, the page indicator and four button cells below. Otherwise it draws the bottom
   * strip of eight slots plus a page slot, and the soft keys when asked. It also records panel,
   * grid, strip and text anchor positions for the pointer handlers.
   */
  private void paintMenu(Graphics g, boolean drawSoftKeys) {
    if (mode == 1) {
      if (this.iconImages == null) {
        this.iconImages = new Image[9];

        for(int index = 0; index < 9; ++index) {
          this.iconImages[index] = ClipUtil.loadImage(new StringBuffer().append("/p/").append(index).append(".png").toString());
        }
      }

      Image pad = this.iconImages[this.hoverCommand == 0 ? 6 : 7];
      this.panelX = 5;
      this.panelY = this.screen.getHeight() - 40;
      if (mode != 1) {
        this.panelY -= 24;
      }

      if (pad != null) {
        this.panelWidth = pad.getWidth();
        this.panelY -= pad.getHeight();
        ClipUtil.drawTransformed(pad, g, this.panelX, this.panelY, this.pressFrame);
      }

      Renderer2[] slots = SlotBank.instance.getSlots();
      int gridX = this.screen.getWidth() - columns * cellSize;
      // The whole grid, including the 4 button cells, is centred vertically. For example, with a
      // height of 320, 8 items, cellSize 34 and 2 columns, the rows take (8+4) * 34 / 2 = 204
      // pixels, so the grid starts at (320 - 204) / 2 = 58.
      int rowY = (this.screen.getHeight() - (itemCount + 4) * cellSize / columns) / 2;
      boolean secondColumn = false;
      int halfCell = cellSize >> 1;
      this.gridY = rowY;

      for(int index = 0; index < itemCount && index < slots.length; ++index) {
        int centerX = gridX + halfCell;
        int centerY = rowY + halfCell;
        if (secondColumn) {
          centerX += cellSize;
        }

        Renderer2 slot;
        if ((slot = getSlotItem(index)) != null) {
          slot.draw(g, centerX, centerY);
        }

        if (index == this.selectedSlot) {
          ImageLib.drawPanel(g, centerX - halfCell, centerY - halfCell, cellSize, cellSize);
        }

        // Each cell is labelled with its 1-based number above its centre.
        Theme.getInstance().getStyle(11).drawAligned(g, new StringBuffer().append(index + 1).append("").toString(), centerX - 3, centerY - 24 + 4 + 2, 7, 10, 20);
        if (secondColumn || columns < 2) {
          rowY += cellSize;
        }

        if (columns > 1) {
          secondColumn = !secondColumn;
        }
      }

      if (this.iconImages[8] != null) {
        int page;
        int transform = (page = SlotBank.instance.getPage()) == 0 ? 0 : 1;
        int pageX = this.screen.getWidth() - this.iconImages[8].getWidth();
        // The page indicator is centred on the item part of the grid. Its number label is lower on
        // page 2 than on page 1.
        int pageY = this.gridY + itemCount * cellSize / (2 * columns) - this.iconImages[8].getHeight() / 2;
        ClipUtil.drawTransformed(this.iconImages[8], g, pageX, pageY, transform);
        Theme.getInstance().getStyle(3).drawAligned(g, new StringBuffer().append("").append(page + 1).toString(), pageX, pageY + (page == 0 ? 35 : 88), 17, 11, 3);
      }

      int buttonsX = this.screen.getWidth() - columns * cellSize;
      int buttonY = this.gridY + cellSize * itemCount / columns;
      boolean rightColumn = false;

      for(int index = 0; index < buttonCodes.length && index < 4; ++index) {
        int centerX = buttonsX + halfCell;
        int centerY = buttonY + halfCell;
        if (rightColumn) {
          centerX += cellSize;
        }

        Image icon = this.iconImages[buttonCodes[index]];
        // Button code 0 shows icon 1 when getRelation returns 0 for the target, and the dialog
        // icon for a peaceful monster that has a dialog. For any other relation, the dialog icon
        // is shown for any monster that has a dialog. Without a target, it keeps icon 0.
        if (buttonCodes[index] == 0 && this.selection.getCurrent() != null) {
          if (this.owner.interact(this.selection.getCurrent()) == 0) {
            icon = this.iconImages[1];
            SoundEntry monster;
            if (this.selection.getCurrent() instanceof SoundEntry && (monster = (SoundEntry)this.selection.getCurrent()).isPeaceful() && monster.hasDialog()) {
              icon = this.iconImages[5];
            }
          } else {
            SoundEntry monster;
            if (this.selection.getCurrent() instanceof SoundEntry && (monster = (SoundEntry)this.selection.getCurrent()).hasDialog()) {
              icon = this.iconImages[5];
            }
          }
        }

        if (icon != null) {
          ClipUtil.drawTransformed(icon, g, centerX - icon.getWidth() / 2, centerY - icon.getHeight() / 2, 0);
        }

        if (index == this.selectedButton) {
          ImageLib.drawPanel(g, centerX - halfCell, centerY - halfCell, cellSize, cellSize);
        }

        if (rightColumn || columns < 2) {
          buttonY += cellSize;
        }

        if (columns > 1) {
          rightColumn = !rightColumn;
        }
      }

      this.textCenterX = buttonsX;
    } else {
      this.textCenterX = this.screen.getWidth();
      int bottom = Window.getDisplay().getHeight() - 5;
      int top = bottom - 24;
      // The strip is 225 pixels wide and centred. On a 240-pixel display, menuX is 7, so the panel
      // starts at x 2 with an edge image on each side.
      menuX = (Window.getDisplay().getWidth() - 225) / 2;
      int left = menuX - 5;
      g.setColor(5314816);
      g.fillRect(left, top, 225, 24);
      g.drawImage(ImageLib.panelEdge, left, top, 20);
      g.drawImage(ImageLib.panelEdge, left + 225 + 10, top, 24);
      if (drawSoftKeys) {
        this.arrowWidth = ButtonDialog.buttonWidth;
        this.arrowHeight = ButtonDialog.bottomBarHeight;
        this.stripY = Window.getDisplay().getHeight();
        // When the margin beside the strip is at least as wide as a dialog button, standard
        // buttons are used. Otherwise the soft-key images are anchored to the bottom corners
        // (anchors 36 and 40, BOTTOM | LEFT and BOTTOM | RIGHT), and the strip is lifted 3 pixels,
        // or 24 more when even the image does not fit beside the panel. These sizes are stored for
        // hit tests in pointerReleased.
        if (left >= this.arrowWidth) {
          ButtonDialog.drawButton(g, 2, 0, this.stripY - this.arrowHeight, true);
          ButtonDialog.drawButton(g, 10, Window.getDisplay().getWidth() - this.arrowWidth, this.stripY - this.arrowHeight, true);
        } else if (ImageLib.softKeyImages[0] != null && ImageLib.softKeyImages[1] != null) {
          this.arrowWidth = ImageLib.softKeyImages[0].getWidth();
          this.arrowHeight = ImageLib.softKeyImages[0].getHeight();
          this.stripY -= 3;
          if (left + 7 < this.arrowWidth) {
            this.stripY -= 24;
          }

          g.drawImage(ImageLib.softKeyImages[0], 0, this.stripY, 36);
          g.drawImage(ImageLib.softKeyImages[1], Window.getDisplay().getWidth(), this.stripY, 40);
        }
      }

      g.setColor(16711680);
      Renderer2[] slots = SlotBank.instance.getSlots();

      for(int index = 0; index < 8 && index < slots.length; ++index) {
        // Slots are 25 pixels apart, and each centre is 12 pixels in. Slot 8 is the page slot at
        // menuX + 212, matching the 25-pixel step used by repaintSlot and pointerReleased.
        int centerX = menuX + index * 25 + 12;
        int centerY = top + 1 + 12;
        Renderer2 slot = getSlotItem(index);
        if (slot != null) {
          slot.draw(g, centerX, centerY);
        }

        Theme.getInstance().getStyle(11).drawAligned(g, new StringBuffer().append(index + 1).append("").toString(), centerX - 3, centerY - 24 - 1, 7, 10, 20);
      }

      int pageX = menuX + 200 + 12;
      int pageY = top + 1 + 12;
      ImageLib.drawFrame(g, pageX, pageY);
      if (SlotBank.instance.getPage() == 0) {
        g.drawImage(ImageLib.pageOneIcon, pageX, pageY, 3);
      } else {
        g.drawImage(ImageLib.pageTwoIcon, pageX, pageY, 3);
      }

      Theme.getInstance().getStyle(11).drawAligned(g, "9", pageX - 3, pageY - 24 - 1, 7, 10, 20);
      ClipUtil.drawImageClipped(ImageLib.shortCutsNum, g, 63, 0, 7, 10, pageX - 3, pageY - 24);
    }
  }

  /**
   * Draws a player's head panel at x, y. It shows empty health and mana tracks at x + 38, the
   * portrait, status icons from x + 53 stepping 12 pixels each, the fill bars and the target
   * title. For the owner at the origin with showStats, it also shows hp and mana numbers.
   * showStatus turns the combat, mark and unread icons on or off.
   */
  private void paintHead(Graphics g, Pursuit player, int x, int y, boolean isTarget, boolean showStatus) {
    int step = 0;

    try {
      int clipX = g.getClipX();
      int clipY = g.getClipY();
      int clipWidth = g.getClipWidth();
      int clipHeight = g.getClipHeight();
      int barX = x + 38;
      int barY = y + 1;
      step = 1;
      paintCappedBar(g, barX, y, barLength);
      paintCappedBar(g, barX, y + ImageLib.barIcon.getHeight(), barLength);
      step = 3;
      GraphicsUtil.drawPlayerCard(g, x, y, player);
      step = 4;
      if (player.isInBattle() && showStatus) {
        // The combat icon is a 14-pixel-wide frame from combatFrames, chosen by debugLevel % 4. It
        // is placed relative to the size of the first portrait face.
        ClipUtil.drawImageClipped(ImageLib.combatFrames, g, 14 * (IoUtils.debugLevel % 4), 0, 14, 13, x + 10 + ImageLib.getFaceImage(ImageLib.headIds[0][0]).getWidth() - 10, y + 3 + ImageLib.getFaceImage(ImageLib.headIds[0][0]).getHeight() - 10);
      }

      step = 5;
      int iconOffset = 0;
      if (player.isMarked() && showStatus) {
        ClipUtil.drawImageClipped(ImageLib.flagFrames, g, 12 * (IoUtils.debugLevel / 4 % 2), 0, 12, 9, x + 53, y + 13);
        iconOffset += 12;
      }

      step = 6;
      if (player.getZone() != null && player.getId() == player.getZone().getPrimaryId()) {
        ClipUtil.drawImageClipped(ImageLib.leaderIcon, g, 0, 0, 12, 9, x + 53 + iconOffset, y + 13);
        iconOffset += 12;
      }

      if (showStatus && ChatManager.getInstance().hasNew[2]) {
        ClipUtil.drawImageClipped(ImageLib.unreadIcon, g, 12 * (IoUtils.debugLevel / 4 % 2), 0, 12, 9, x + 53 + iconOffset, y + 13);
      }

      g.setColor(0);
      int maxHp = player.getMaxHp();
      int maxMana = player.getMaxMp();
      int hpLength;
      if (maxHp <= 0) {
        hpLength = 0;
      } else {
        // For example, hp 30 of maxHp 40 with barLength 24 gives 18. The result is capped at
        // barLength so overfull values stay inside the track.
        hpLength = player.getHp() * barLength / maxHp;
      }

      step = 7;
      if (hpLength > 0) {
        if (hpLength > barLength) {
          hpLength = barLength;
        }

        paintTiledBar(g, this.owner.interact(player) == 0 ? 2 : 1, barX, barY, hpLength);
      }

      int manaLength;
      if (maxMana <= 0) {
        manaLength = 0;
      } else {
        manaLength = player.getMp() * barLength / maxMana;
      }

      step = 8;
      if (manaLength > 0) {
        if (manaLength > barLength) {
          manaLength = barLength;
        }

        paintTiledBar(g, 3, barX, barY + 6, manaLength);
      }

      step = 9;
      g.setClip(clipX, clipY, clipWidth, clipHeight);
      if (isTarget && this.selection.getCurrent() instanceof Pursuit) {
        SpritePainter.paintLabel(this.selection.getCurrent(), g, x + 8 + BitmapFont.measureCached(((Combatant)this.selection.getCurrent()).getName()) / 2, y + 20, false, true);
      }

      step = 10;
      if (!isTarget && x == 0 && y == 0 && App.getInstance().articleNumber) {
        BitmapFont font = Theme.getInstance().getStyle(3);
        // The number text is centred on the bars, in a box barLength * 2 wide that starts half a
        // bar left of x 38.
        int textX = 38 - barLength / 2;
        font.drawAligned(g, new StringBuffer().append(player.getHp()).append("/").append(maxHp).toString(), textX, 0, barLength << 1, 7, 17);
        font.drawAligned(g, new StringBuffer().append(player.getMp()).append("/").append(maxMana).toString(), textX, 6, barLength << 1, 7, 17);
      }
    } catch (Throwable e) {
      e.printStackTrace();
      IoUtils.logError(e, new StringBuffer().append("PuddingCo head:").append(step).toString());
    }
  }

  /**
   * Draws up to three queued popups at the screen centre, one line apart, counting down each
   * popup's damage field once per frame. When a count reaches 0 the last queued popup is removed.
   * It stops at the first null entry.
   */
  private static void paintPopups(Graphics g) {
    ObjectQueue popups = App.getInstance().chatLog;

    for(int index = 0; index < 3 && index < popups.getCount(); ++index) {
      MoveSequence popup;
      if ((popup = (MoveSequence)popups.peekAt(index)) == null) {
        return;
      }

      SpritePainter.drawOutlinedText(g, popup.getName(), 16777215, popup.getTier(), Window.getDisplay().getWidth() / 2, Window.getDisplay().getHeight() / 2 + index * Fonts.lineHeight, 17);
      --popup.damage;
      if (popup.damage <= 0) {
        popups.pollLast();
      }
    }
  }

  /**
   * Draws the pending ticker lines just above the chat area. When the dirty flag is clear, every
   * line is centred in its own clipped row, spaced one line height plus 2 pixels. When it is set,
   * only the first line is shown, centred if it fits and scrolling 8 pixels per frame if it is
   * wider than the screen.
   */
  private void paintTicker(Graphics g) {
    String[] lines = ChatManager.getInstance().pendingNames;
    int[] colors = ChatManager.getInstance().pendingIds;
    if (lines != null && lines.length > 0) {
      int top = ChatManager.frameCounter - Fonts.lineHeight;
      int clipX = g.getClipX();
      int clipY = g.getClipY();
      int clipWidth = g.getClipWidth();
      int clipHeight = g.getClipHeight();
      if (!ChatManager.getInstance().dirty) {
        for(int index = 0; index < lines.length; ++index) {
          g.setClip(0, top - 1 + index * (Fonts.lineHeight + 2), Window.getDisplay().getWidth(), Fonts.lineHeight + 2);
          SpritePainter.drawOutlinedText(g, lines[index], 16777215, colors[index], Window.getDisplay().getWidth() / 2, top + index * (Fonts.lineHeight + 2), 17);
        }
      } else if (lines[0] != null && lines[0].length() > 0) {
        g.setClip(0, top - 1, Window.getDisplay().getWidth(), Fonts.lineHeight + 2);
        if (lines[0].length() * Fonts.charWidth > Window.getDisplay().getWidth()) {
          SpritePainter.drawOutlinedText(g, lines[0], colors[0], 0, this.tickerX, top, 20);
          this.tickerX -= 8;
          // The scroll wraps once the line's right end reaches the screen's right edge. For
          // example, 50 characters at 6 pixels on a 240-pixel screen wrap below x -60.
          if (this.tickerX < -lines[0].length() * Fonts.charWidth + Window.getDisplay().getWidth()) {
            this.tickerX = Window.getDisplay().getWidth();
          }
        } else {
          SpritePainter.drawOutlinedText(g, lines[0], 16777215, colors[0], Window.getDisplay().getWidth() / 2, top, 17);
        }
      }

      g.setClip(clipX, clipY, clipWidth, clipHeight);
    }
  }

  /**
   * Lists icons for inventory slots 0 to 8 of the player's current set whose items have stat 0.
   * They are stacked every 20 pixels downward from below the small map, and the column moves 20
   * pixels left when the next icon would start past 60 pixels above the bottom. Each icon is
   * overlaid with effectFrame.
   */
  private void paintEffects(Graphics g) {
    Pursuit player = App.getInstance().getPlayer();
    Equipment2 inventory = player.getCounters();
    int count = 0;
    int top = (Fonts.lineHeight << 1) + mapSize + 10;
    int bottom = Window.getDisplay().getHeight() - 60;
    int x = this.screen.getWidth() - columns * cellSize - 4 - 18;

    for(int slot = 0; slot < 9; ++slot) {
      RestrictedItem item;
      Image icon;
      if ((item = inventory.getItem(player.getSetId(), (byte)slot)) != null && item.getStat() == 0 && (icon = ClipUtil.INSTANCE.getLazyImage(item.getLevel())) != null) {
        int y;
        if ((y = top + count * 20) > bottom) {
          x -= 20;
          count = 0;
          y = top;
        }

        g.drawImage(icon, x, y, 20);
        GraphicsUtil.tileImage(g, ImageLib.effectFrame, x, y, icon.getWidth(), icon.getHeight());
        ++count;
      }
    }
  }

  /**
   * Draws target text right above the bottom, at the anchor from the last paintMenu. For another
   * player this is one line with level and class name. Otherwise it uses the owner's info lines
   * for the target name, stacked upward. A kind-1 subtype-9 SoundEntry with no info lines shows
   * just its name.
   */
  private void paintTargetInfo(Graphics g) {
    int y = this.screen.getHeight() - Fonts.lineHeight;
    y -= 29;
    if (this.selection.getCurrent() != null) {
      int x = this.textCenterX;
      if (this.selection.getCurrent() instanceof Pursuit && this.selection.getCurrent() != this.owner) {
        SpritePainter.drawOutlinedText(g, new StringBuffer().append(((Pursuit)this.selection.getCurrent()).getLevel()).append("\u0423\u0440\u043e\u0432\u0435\u043d\u044c").append(Fonts.classes[((Pursuit)this.selection.getCurrent()).getCareer()]).toString(), 16777215, 0, x, y, 24);
        return;
      }

      Vector lines;
      SoundEntry monster;
      if ((lines = this.owner.findRoutesWith(((Combatant)this.selection.getCurrent()).getName())).size() == 0 && this.selection.getCurrent() instanceof SoundEntry && (monster = (SoundEntry)this.selection.getCurrent()).getType() == 1 && monster.getSubtype() == 9) {
        lines.addElement(monster.getName());
      }

      for(int index = 0; index < lines.size(); ++index) {
        SpritePainter.drawOutlinedText(g, (String)lines.elementAt(index), 16777215, 0, x, y - (Fonts.lineHeight + 1) * index, 24);
      }
    }
  }

  /**
   * Requests a repaint of one 24 by 24 slot of the bottom strip, using the same 25-pixel step as
   * paintMenu. In mode 1 there is no strip, so nothing is repainted.
   */
  public static void repaintSlot(int slot) {
    if (mode != 1) {
      int x = menuX + slot * 25;
      int y = Window.getDisplay().getHeight() - 5 - 24 + 1;
      Window.getDisplay().repaintArea(x, y, 24, 24);
    }
  }

  /**
   * Called once per tick. A held pad direction is sent as a key repeat on every call.
   */
  public final void update(PlayingModule input) {
    if (this.hoverCommand != 0) {
      input.onKeyRepeated(this.hoverCommand);
    }

    // a held shortcut fires after one second, then repeats every half second while the pointer stays down
    if (this.pendingCommand != 0 && IoUtils.getTime() > this.pendingSince + 1000L) {
      // If the pointer was released before the hold threshold was handled here, the command is
      // released instead of held.
      if (!this.pointerDown) {
        input.onGameKeyReleased(this.pendingCommand);
        this.pendingCommand = 0;
        return;
      }

      if (this.repeatSince < 1L) {
        input.onGameKeyPressed(this.pendingCommand);
        this.repeatSince = IoUtils.getTime();
        return;
      }

      if (IoUtils.getTime() > this.repeatSince + 500L) {
        input.onGameKeyRepeated(this.pendingCommand);
        this.repeatSince = IoUtils.getTime();
      }
    }
  }

  // true when the pointer moved more than 24 pixels away from where it went down
  private static boolean isOutsideRange(int x, int y, int startX, int startY, boolean active) {
    // 576 is 24 squared, which compares squared distances without a square root. If active is
    // false, the result is always false.
    if (active && Geometry.distanceSquared(x, y, startX, startY) > 576) {
      return true;
    }

    return false;
  }

  /**
   * In mode 1, sliding across the pad releases the old direction and presses the new one as soon
   * as the hit region changes. Sliding more than 24 pixels away after a press in the grid column
   * sends one key and clears pointerDown, so the release will not activate the cell. Returns true
   * only while the pointer is on the pad.
   */
  public final boolean pointerDragged(int x, int y, PlayingModule input) {
    if (mode == 1) {
      int previous = this.hoverCommand;
      if (this.hitDirectionPad(x, y)) {
        if (previous != this.hoverCommand) {
          if (previous != 0) {
            input.keyReleased(previous);
          }

          if (this.hoverCommand != 0) {
            input.keyPressed(this.hoverCommand);
          }
        }

        return true;
      }

      int gridX = this.screen.getWidth() - columns * cellSize;
      if (this.pointerX >= gridX && isOutsideRange(x, y, this.pointerX, this.pointerY, this.pointerDown)) {
        input.keyPressed(57);
        this.pointerDown = false;
      }
    }

    return false;
  }

  /**
   * Tests the pad rectangle with a 10-pixel margin and sets hoverCommand and pressFrame from the
   * pad-relative position. The left column (dx up to 23, or up to 50 in the middle band of dy 48
   * to 94) gives -3. The right column (dx 111 or more, or over 84 in the middle band) gives -4.
   * Otherwise the top (dy under 51) gives -1 and the bottom (dy over 90) gives -2. The centre
   * leaves hoverCommand unchanged but still counts as a hit.
   */
  private boolean hitDirectionPad(int x, int y) {
    if (this.iconImages != null && this.iconImages[6] != null) {
      int width = this.panelWidth;
      int height = this.iconImages[6].getHeight();
      if (x >= this.panelX - 10 && x <= this.panelX + width + 10 && y >= this.panelY - 10 && y <= this.panelY + height + 10) {
        int dx = x - this.panelX;
        int dy = y - this.panelY;
        if (dx > 23 && (dy < 48 || dy >= 95 || dx >= 51)) {
          if (dx < 111 && (dy < 48 || dy >= 95 || dx <= 84)) {
            if (dy < 51) {
              this.hoverCommand = -1;
              this.pressFrame = 6;
            } else if (dy > 90) {
              this.hoverCommand = -2;
              this.pressFrame = 5;
            }
          } else {
            this.hoverCommand = -4;
            this.pressFrame = 0;
          }
        } else {
          this.hoverCommand = -3;
          this.pressFrame = 2;
        }

        return true;
      }
    }

    return false;
  }

  /**
   * Starts a mode-1 press. A pad hit presses its direction at once. A grid hit converts the
   * position to a cell (row * columns + column), where cells below itemCount are shortcut slots
   * and the following ones are buttons. A slot holding an ActionItem with a non-zero movement action
   * starts the hold timer used by update. Returns true for any pad or grid hit.
   */
  public final boolean pointerPressed(int x, int y, PlayingModule input) {
    this.pointerX = x;
    this.pointerY = y;
    if (mode == 1) {
      this.pressFrame = 0;
      this.hoverCommand = 0;
      this.pointerDown = true;
      if (this.hitDirectionPad(x, y)) {
        if (this.hoverCommand != 0) {
          input.keyPressed(this.hoverCommand);
        }

        return true;
      }

      this.selectedButton = -1;
      this.selectedSlot = -1;
      int gridX = this.screen.getWidth() - columns * cellSize;
      if (x >= gridX && y >= this.gridY) {
        // For example, with gridX 172, gridY 58 and cellSize 34, a press at 220,130 gives column 1
        // and row 2, so cell 5 with 2 columns.
        int column = (x - gridX) / cellSize;
        int row = (y - this.gridY) / cellSize;
        int cell;
        if ((cell = row * columns + column) < itemCount) {
          this.selectedSlot = cell;
          Renderer2 slot;
          int command;
          if ((slot = getSlotItem(cell)) != null && slot instanceof ActionItem && (command = ((ActionItem)slot).getAnimationIndex()) != 0) {
            this.pendingCommand = command;
            this.pendingSince = IoUtils.getTime();
            this.repeatSince = 0L;
            return true;
          }
        } else {
          if (isOutsideRange(x, y, this.pointerX, this.pointerY, this.pointerDown)) {
            return true;
          }

          int button;
          if ((button = cell - itemCount) < buttonCodes.length) {
            this.selectedButton = button;
          }
        }

        return true;
      }
    }

    return false;
  }

  /**
   * Checks release areas in order. The small map sends a key, and the top-left 40 by 24 corner
   * opens the main menu. In modes other than 0, any pending pad, shortcut or grid selection is
   * completed or released. In modes other than 1, the bottom strip sends a key for the tapped
   * slot. In mode 0, the recorded soft-key areas are checked. Returns true when an area handled
   * the release.
   */
  public final boolean pointerReleased(int x, int y, PlayingModule input) {
    int width = Window.getDisplay().getWidth();
    if (y < mapSize + 2 && x > mapX && x <= mapX + mapSize) {
      Window.getDisplay().repaintArea(mapX, 2, mapSize, mapSize);
      input.keyPressed(48);
      return true;
    }

    if (x < 40 && y < 24) {
      Window.getDisplay().repaintArea(0, 0, 40, 24);
      input.setScreen(new PlayerInfoWindow(this.owner, true, 0, this.screen));
      this.screen.send(PacketBuilder.createPacket228(), false);
      return true;
    }

    if (mode != 0) {
      // This is computed before the state is cleared, so a release that ends a press in the grid
      // or pad is consumed even when it activates nothing.
      boolean handled = this.hoverCommand != 0 || this.pendingCommand != 0 || this.selectedSlot >= 0 || this.selectedButton >= 0;
      // Activation happens only when the press is still down and the release is within 24 pixels
      // of where it started. A drag that leaves the cell cancels it.
      if (this.pointerDown && !isOutsideRange(x, y, this.pointerX, this.pointerY, true)) {
        Renderer2 slot;
        if (this.selectedSlot != -1 && (slot = getSlotItem(this.selectedSlot)) != null) {
          slot.update(this.screen, -7);
        }

        if (this.selectedButton != -1) {
          switch (buttonCodes[this.selectedButton]) {
            case 0:
            case 1:
              input.keyReleased(-5);
              break;
            case 2:
              input.keyReleased(-6);
              break;
            case 3:
              input.keyReleased(-7);
              break;
            case 4:
              input.keyPressed(35);
              break;
            default:
              break;
          }
        }

        if (this.pendingCommand != 0) {
          input.onGameKeyReleased(this.pendingCommand);
        }
      }

      if (this.hoverCommand != 0) {
        input.keyReleased(this.hoverCommand);
      }

      // All press state is cleared on every release in these modes, so the next press starts fresh
      // and update stops sending held commands.
      this.selectedSlot = -1;
      this.selectedButton = -1;
      this.pressFrame = 0;
      this.pendingCommand = 0;
      this.hoverCommand = 0;
      this.pointerDown = false;
      if (handled) {
        return handled;
      }
    }

    if (mode != 1) {
      int bottom = Window.getDisplay().getHeight() - 5;
      int top = bottom - 24;
      int slot;
      // Each strip slot is 25 pixels wide from menuX, so indices 0 to 8 cover the eight shortcuts
      // and the page slot. For example, x = menuX + 60 gives slot 2.
      if (y <= bottom && y >= top && x > menuX && (slot = (x - menuX) / 25) >= 0 && slot < 9) {
        input.keyPressed(slot + 49);
        new StringBuffer().append("pointer \u041a\u043d\u043e\u043f\u043a\u0438:").append(slot + 1).toString();
        return true;
      }
    }

    if (mode == 0) {
      // This uses the strip position and soft-key size stored by the last paintMenu that drew soft
      // keys, so this check only works after such a paint.
      int stripY = this.stripY;
      if (y < stripY && y > stripY - this.arrowHeight) {
        if (x < this.arrowWidth) {
          Window.getDisplay().repaintArea(0, stripY - this.arrowHeight, this.arrowWidth, this.arrowHeight);
          input.keyReleased(-6);
          return true;
        }

        if (x > width - this.arrowWidth) {
          Window.getDisplay().repaintArea(width - this.arrowWidth, stripY - this.arrowHeight, this.arrowWidth, this.arrowHeight);
          input.keyReleased(-7);
          return true;
        }
      }
    }

    return false;
  }
}
