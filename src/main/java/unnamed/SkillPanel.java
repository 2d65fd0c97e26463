/*
 * A scrollable grid of two skill trees: side 0 comes from valueSource and side 1 from indexSource.
 * Each tree has rowCount rows of 5 columns, filled by each ability's page count and mode. Keys and
 * taps move the selection between filled cells, and each move refreshes the Popup. In mode 0 the
 * Popup shows a text description anchored to the icon; otherwise it gets the ability, and a
 * request packet is sent when Popup.cache lacks it. Confirming the selected cell calls
 * listener.onResize(this).
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import module.GameControl;

public final class SkillPanel extends ScrollableArea {
  private int rowCount;
  private byte side; // 0:valueSource 1:indexSource
  private int row, col;
  private Pursuit player;
  private Ability[][][] grid;
  private String[] treeNames;
  private Popup window;
  private SizeListener listener;

  public SkillPanel(IntArrayPair ra, Pursuit p, Popup window, SizeListener l) {
    this.rowCount = 15;
    this.player = p;
    this.window = window;
    this.listener = l;
    this.treeNames = new String[] {
      ra.valueSource.getName(), ra.indexSource.getName()
    };

    int t1 = ra.valueSource.getNextSlot();
    int t2 = ra.indexSource.getNextSlot();
    // rowCount must be final before buildGrid runs, since both grids take their height from it.
    // The taller tree decides; for example, 7 and 9 give 9 rows on both sides.
    this.rowCount = t1 < t2 ? t2 : t1;
    grid = new Ability[][][] {
      buildGrid(ra.valueSource), buildGrid(ra.indexSource)
    };

    selectFirstSkill();
  }

  public final byte getSide() {
    return side;
  }

  private void selectFirstSkill() {
    // Scans row by row, left to right, stopping on the first filled cell.
    row = 0;
    while (row < grid[side].length) {
      col = 0;
      while (col < grid[side][row].length) {
        if (grid[side][row][col] != null) {
          return;
        }
        col++;
      }
      row++;
    }
  }

  protected final void onFocusGained() {
    showSkillInfo();
  }

  protected final void onDetach() {
    window.reset();
  }

  private Region cellBounds() {
    // The cell centre is x = (col + 1) * width / 6 and y = 26 * (row + 1). For example, width 120,
    // col 2 and row 1 give centre (60, 52), so the region is built from 51, 26, 18, 52.
    int y = 26 * (row + 1);
    int base_v1 = getWidth() / 6;
    int x = (col + 1) * base_v1;
    return new Region(x - 9, y - 26, 18, 52);
  }

  public final void showSkillInfo() {
    Ability skill = getSelectedSkill();
    byte s = player.getByteAt(skill);
    int t;
    if (window.getMode() == 0) {
      StringBuffer buf = new StringBuffer(100);
      t = skill.getCount();
      buf.append(skill.getName()).append('\n');

      buf.append(Ability.kindNames[skill.getKind()]).append(' ').append(s)
          .append('/').append(skill.getPower());
      if (t > 0) {
        buf.append("\n\u041d\u0443\u0436\u043d\u044b").append(t).append("\u0422\u043e\u0447\u043a\u0430 \u0432\n");
        buf.append(treeNames[side]).append("\u041d\u0430\u0432\u044b\u043a\u0438");
      }
      
      int base_v1 = getWidth() / 6;
      int y = 26 * (row + 1);
      int x = (col + 1) * base_v1;
      // An 18-by-18 box on the icon, shifted by the total size and the scroll offsets.
      Region bounds=new Region(x - 9 + getTotalWidth() + offsetX, y - 9 + getTotalHeight()
          + offsetY, 18, 18);
      window.layout(bounds, buf.toString(), 16777215);
    } else if (skill != null) {
      window.setTarget(skill);
      // request the details when they are not cached yet
      if (Popup.cache.containsKey(skill) == false) {
        GameControl.instance.sendToSubChannel(PacketBuilder.createPacket225(
            (short)skill.getLevel(), (short)s, (byte)0), false);
      }
    }
  }

  private Ability[][] buildGrid(ItemGroup ig) {
    // Each ability goes to [getPageCount()][getMode()], so page counts must be below rowCount and
    // modes below 5. When two abilities share a cell, only the later one is kept.
    Ability[][] v = new Ability[rowCount][5];
    Ability[] skills = ig.getItems();
    for (int i = 0; i < skills.length; i++) {
      Ability n = skills[i];
      v[n.getPageCount()][n.getMode()] = n;
    }
    return v;
  }

  public final boolean isFocusable() {
    return true;
  }

  protected final boolean handleKey(long keyState, int keyCode) {
    // hi is the upper 32 bits of keyState. Up and down move only when it is positive; at the edge
    // they return false when it is 1, leaving the key unconsumed. Select acts only when it is 0.
    int hi = (int)(keyState >>> 32);
    switch (keyCode) {
      case 1: {
        if (row > 0) {
          if (hi > 0) {
            row--;
            int last = col;
            // A target row with no skill restores both row and col. For example, moving from row 3
            // col 4 into a row filled only at col 1 makes col 1.
            if (ensureSelectionValid() == false) {
              col = last;
              row++;
            } else {
              keepInView(cellBounds());
              showSkillInfo();
            }
          }
          return true;
        } else if (hi == 1) {
          return false;
        } else {
          return true;
        }
      }
      case 6: {
        if (row < rowCount - 1) {
          if (hi > 0) {
            row++;
            int last = col;
            if (ensureSelectionValid() == false) {
              col = last;
              row--;
            } else {
              keepInView(cellBounds());
              showSkillInfo();
            }
          }
          return true;
        } else if (hi == 1) {
          return false;
        } else {
          return true;
        }

      }
      case 2: {
        if (hi > 0) {
          // Wraps between columns 0 and 4, skipping empty cells. The loop ends only on a filled
          // cell, so it relies on the row holding at least one skill.
          do {
            if (col == 0) {
              col = 4;
            } else {
              col--;
            }
          } while (grid[side][row][col] == null);
          showSkillInfo();
        }
        return true;
      }
      case 5: {
        if (hi > 0) {
          do {
            if (col == 4) {
              col = 0;
            } else {
              col++;
            }
          } while (grid[side][row][col] == null);
          showSkillInfo();
        }
        return true;
      }
      case 8: {
        if (hi == 0) {
          listener.onResize(this);
        }
        return true;
      }
    }
    return false;
  }

  private boolean ensureSelectionValid() {
    // Moves col to the leftmost filled cell when the current cell is empty. It returns false, with
    // col unchanged, when the row is empty.
    boolean valid = true;
    if (grid[side][row][col] == null) {
      valid = false;
      for (int i = 0; i < 5; i++) {
        if (grid[side][row][i] != null) {
          col = i;
          valid = true;
          break;
        }
      }
    }
    return valid;
  }

  /** Switch the active skill tree. @return The new side index. */
  public final byte switchSide(byte newSide, Window w) {
    // Values above 1 wrap to 0. The row is kept and only the column is re-chosen; the view scrolls
    // and updates only when w's focus is this panel.
    if (newSide > 1) {
      newSide = 0;
    }

    side = newSide;
    if (ensureSelectionValid() == false) {
      selectFirstSkill();
    }

    if (w.getFocus() == this) {
      keepInView(cellBounds());
      showSkillInfo();
    }
    return side;
  }

  public final Ability getSelectedSkill() {
    return grid[side][row][col];
  }

  protected final void paintSelf(Graphics g, Window parent) {
    // progress marker reported when painting fails
    int stage = 0;
    try {
      g.translate(offsetX, offsetY);
      g.setFont(Fonts.font);
      stage = 1;

      byte[] icons;
      int e;
      final int step_y = 26;
      if (side == 0) {
        stage = 11;
        icons = player.getDataA();
        // e is compared with each ability's getCount for the overlay, and icons is indexed by
        // getCooldown.
        e = player.checksumA;
      } else {
        stage = 12;
        icons = player.getDataB();
        e = player.checksumB;
      }
      stage = 2;

      final int base_v1 = getWidth() / 6;
      int mY = 0;
      int mX;
      stage = 3;

      for (int y = 0; y < grid[side].length; y++) {
        for (int x = 0; x < grid[side][y].length; x++) {
          Ability skill = grid[side][y][x];
          if (skill == null) {
            continue;
          }

          stage = 4;
          Image v;
          mX = base_v1 * (x + 1);
          mY = step_y * (y + 1);
          
          GraphicsUtil.drawIcon(g, mX, mY);
          stage = 5;

          // draw skill icon
          if ((v = ClipUtil.INSTANCE.getLazyImage(skill.getRange())) != null) {
            g.drawImage(v, mX, mY, Graphics.VCENTER | Graphics.HCENTER);
            stage = 6;
            
            // draw not learned frame
            if (e < skill.getCount()) {
              GraphicsUtil.tileImage(g, ImageLib.panelBackground, mX - 9,
                  mY - 9, v.getWidth(), v.getHeight());
            }
          }
          stage = 7;

          // draw CD
          byte frame = 0;
          if (skill.getCooldown() >= 0 && skill.getCooldown() < icons.length) {
            frame = icons[skill.getCooldown()];
          }
          stage = 8;
          
          if (frame > 0) {
            Theme.getInstance().getStyle(3)
                .drawAligned(g, Integer.toString(frame), mX - 8, mY - 8, 16, 16,
                    40);
          }
          stage = 9;

          // draw selection frame
          if ((parent.getFocus() == this)) {
            if (x == col && y == row) {
              ImageLib.drawFrame(g, mX, mY);
            }
          }
        }
      }
      stage = 100;

      g.translate(-offsetX, -offsetY);
      // mY holds the centre of the last drawn cell. For example, a last skill in row 4 gives 130 +
      // 26 + 4 = 160.
      setContentHeight(mY + step_y + 4, true);
      paintScrollbar(g);
    } catch (Throwable ex) {
      // The log carries the last stage reached; for example, SkillPanel:8 means the failure came
      // after the cooldown frame was read.
      IoUtils.logError(ex, "SkillPanel:" + stage
          + (parent != null ? parent.title : ""));
    }
  }

  public final boolean selectAt(int x, int y, boolean busy) {
    if (pointerReleased(x, y)) {
      return true;
    }
    x -= offsetX;
    y -= offsetY;

    final int base_v1 = getWidth() / 6;

    Ability[][] v = grid[side];
    // Reverses the cell layout: width 120 and the content point (55, 60) give row 1, col 2.
    // Off-grid or empty points go to super.selectAt with the offset-adjusted coordinates.
    int row = (y - 13) / 26;
    int col;
    if (row < 0 || row >= v.length 
    || ((col = (x - 13) / base_v1) < 0)
    || col >= v[row].length || v[row][col] == null) {
      return super.selectAt(x, y, busy);
    }

    // A tap on the already selected cell confirms it, as key 8 does.
    if (this.row == row && this.col == col) {
      listener.onResize(this);
    } else {
      this.row = row;
      this.col = col;
      keepInView(cellBounds());
      showSkillInfo();
    }
    
    return true;
  }
}
