/*
 * Draws a scrollable overview map around the player's unit and lets the user move a cursor over
 * it. A world coordinate becomes a view pixel by multiplying by the view size and dividing by
 * scale. The constructor sets scale and the scroll extent from the map size, and clampOffset
 * centres the player on whichever axis overflows. paintSelf redraws every layer on top of offsetX and
 * offsetY each frame, while handleKey, pointerDragged and selectAt move the cursor and the
 * offsets. Offsets are zero or negative, since content is drawn shifted by them, and
 * getWorldCursorX and getWorldCursorY invert the mapping.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MapView extends ScrollableArea {
    private Pursuit game = null;
    private App app = App.getInstance();
    private GameMap mapData = app.getMap();
    /**
     * Divisor of the world-to-view mapping. The constructor sets it to the smaller map pixel size,
     * so that side spans exactly one view.
     */
    private int scale = 0;
    private int cursorX;
    private int cursorY;
    /**
     * Player position at the last paint. paint re-centres only when this changes, so a manual
     * scroll stays in place while the player stands still.
     */
    private int lastPlayerX = 0;
    private int lastPlayerY = 0;
    private SizeListener listener;
    private Image cursorImage = null;
    private Image moveImage = null;
    private Image targetImage = null;
    private Image npcImage = null;
    private Image rangeImage = null;
    /**
     * Map size in world units: getSpawnX times getHeight for the width, getSpawnY times getWidth
     * for the height.
     */
    private int mapPixelWidth = 0;
    private int mapPixelHeight = 0;
    /**
     * Counts paints for the two-frame cursor animation; paint keeps it between 0 and 5.
     */
    private int animFrame;

    public MapView(int x, int y, int width, int height, Pursuit game, SizeListener listener) {
        super(x, y, width, height);
        this.game = game;
        this.listener = listener;
        this.mapPixelWidth = this.mapData.getTileWidth() * this.mapData.getColumns();
        this.mapPixelHeight = this.mapData.getTileHeight() * this.mapData.getRows();
        // Fits the shorter side to the view and stretches the longer one. Example: a 2000 by 1000
        // map in a 200 by 100 view gives an extent of 400 by 100 and scale 1000, so only
        // horizontal scrolling exists. Equal sizes take the else branch, and the extent then
        // equals the view.
        if (this.mapPixelWidth > this.mapPixelHeight) {
            this.extent.setHeight(this.getHeight());
            this.extent.setWidth(this.getWidth() * this.mapPixelWidth / this.mapPixelHeight);
            this.scale = this.mapPixelHeight;
        } else {
            this.extent.setWidth(this.getWidth());
            this.extent.setHeight(this.getHeight() * this.mapPixelHeight / this.mapPixelWidth);
            this.scale = this.mapPixelWidth;
        }

        // Must run after scale is set, because clampOffset divides by it.
        this.clampOffset();
        this.cursorX = this.getWidth() / 2;
        this.cursorY = this.getHeight() / 2;
        this.cursorImage = ClipUtil.loadImageOrBlank("/ui/map_cursor.png");
        this.npcImage = ClipUtil.loadImageOrBlank("/ui/map_npc.png");
        this.moveImage = ClipUtil.loadImageOrBlank("/ui/map_move.png");
        this.targetImage = ClipUtil.loadImageOrBlank("/ui/map_target.png");
        this.rangeImage = ClipUtil.loadImageOrBlank("/ui/mapRange.png");
    }

    protected final void paintSelf(Graphics graphics, Window window) {
        // Re-centre only after the player has moved, so scrolling by key or drag survives
        // repaints.
        if (this.lastPlayerX != this.game.getTileX() || this.lastPlayerY != this.game.getTileY()) {
            this.lastPlayerX = this.game.getTileX();
            this.lastPlayerY = this.game.getTileY();
            this.clampOffset();
        }

        graphics.setColor(13937794);
        graphics.fillRect(0, 0, this.getWidth(), this.getHeight());
        // The caller's clip is saved here and restored after the map layers, so everything drawn
        // before the restore is cut to the view rectangle set below.
        int clipX = graphics.getClipX();
        int clipY = graphics.getClipY();
        int clipWidth = graphics.getClipWidth();
        int clipHeight = graphics.getClipHeight();
        graphics.setColor(0);
        graphics.drawRect(0, 0, this.getWidth() - 1, this.getHeight() - 1);
        graphics.setClip(0, 0, this.getWidth(), this.getHeight());
        short[][] xs = this.mapData.graph.polyX;
        short[][] ys = this.mapData.graph.polyY;
        graphics.setColor(0);

        // Each polygon is closed by joining its last point back to point 0. Each edge is drawn
        // twice, one pixel apart on x, giving a two-pixel line.
        for(int poly = 0; poly < xs.length; ++poly) {
            for(int point = 0; point < xs[poly].length; ++point) {
                int next = point + 1;
                if (next == xs[poly].length) {
                    next = 0;
                }

                graphics.drawLine(this.offsetX + xs[poly][point] * this.getWidth() / this.scale, this.offsetY + ys[poly][point] * this.getHeight() / this.scale, this.offsetX + xs[poly][next] * this.getWidth() / this.scale, this.offsetY + ys[poly][next] * this.getHeight() / this.scale);
                graphics.drawLine(1 + this.offsetX + xs[poly][point] * this.getWidth() / this.scale, this.offsetY + ys[poly][point] * this.getHeight() / this.scale, 1 + this.offsetX + xs[poly][next] * this.getWidth() / this.scale, this.offsetY + ys[poly][next] * this.getHeight() / this.scale);
            }
        }

        // Each rect's script name is placed at the rect's centre point, scaled the same way as the
        // outlines.
        for(int area = 0; area < this.mapData.rects.length; ++area) {
            SpritePainter.drawOutlinedText(graphics, this.mapData.scriptNames[area], 2892570, 16777215, this.offsetX + this.mapData.rects[area].getX() * this.getWidth() / this.scale + this.mapData.rects[area].getWidth() * this.getWidth() / this.scale / 2, this.offsetY + this.mapData.rects[area].getY() * this.getHeight() / this.scale + this.mapData.rects[area].getHeight() * this.getHeight() / this.scale / 2, 17);
        }

        ItemData widget;
        int index;
        // Two passes, so every icon is drawn before any text and labels stay on top of
        // neighbouring icons. A widget's level and stock fields serve as its x and y; drawImage
        // anchor 3 (HCENTER|VCENTER) centres the icon there.
        if (this.mapData.widgets != null) {
            for(index = 0; index < this.mapData.widgets.length; ++index) {
                widget = this.mapData.widgets[index];
                int widgetX = widget.level * this.getWidth() / this.scale;
                widget = this.mapData.widgets[index];
                int widgetY = widget.stock * this.getHeight() / this.scale;
                graphics.drawImage(this.npcImage, this.offsetX + widgetX, this.offsetY + widgetY, 3);
            }

            for(index = 0; index < this.mapData.widgets.length; ++index) {
                widget = this.mapData.widgets[index];
                int widgetX = widget.level * this.getWidth() / this.scale;
                widget = this.mapData.widgets[index];
                int widgetY = widget.stock * this.getHeight() / this.scale;
                graphics.setColor(16711680);
                // Widgets of kind 0 or 7 get no description text.
                if (this.mapData.widgets[index].kind != 0 && this.mapData.widgets[index].kind != 7) {
                    widget = this.mapData.widgets[index];
                    String description = widget.description;
                    int textX = this.offsetX + widgetX;
                    int textY = this.offsetY + widgetY - this.npcImage.getHeight() / 2;
                    SpritePainter.drawOutlinedText(graphics, description, 0, 16776960, textX, textY, 33);
                }

                // A positive ItemLookup status selects icon status-1 from row 1 of
                // ImageLib.frameIcons. It is drawn at the same point as the description, 2 px
                // lower.
                int iconX = this.offsetX + widgetX;
                int iconY = this.offsetY + widgetY - this.npcImage.getHeight() / 2;
                ItemData current = this.mapData.widgets[index];
                String name = current.name;
                int statusY = iconY;
                int statusX = iconX;
                Graphics target = graphics;
                MapView view = this;

                int status;
                if (view.app.getMap() != null && (status = ItemLookup.getItemStatus(name)) > 0) {
                    target.drawImage(ImageLib.frameIcons[1][status - 1], statusX, statusY + 2, 33);
                }
            }
        }

        // Marks other entries of the zone result list whose getName2 equals the player's. The
        // player's own entry is skipped by identity.
        if (this.game.getZone() != null) {
            TargetList zone = this.game.getZone();

            for(index = 0; index < zone.getResults().length; ++index) {
                Pursuit[] members;
                if ((members = zone.getResults())[index] != this.game && members[index].getMapId().equals(this.game.getMapId())) {
                    int memberX = members[index].getTileX() * this.getWidth() / this.scale;
                    int memberY = members[index].getTileY() * this.getHeight() / this.scale;
                    graphics.setColor(65280);
                    graphics.drawImage(ImageLib.allyIcon, this.offsetX + memberX, this.offsetY + memberY, 3);
                    SpritePainter.drawOutlinedText(graphics, zone.getResults()[index].getName(), 0, '\uff00', this.offsetX + memberX, this.offsetY + memberY - ImageLib.allyIcon.getHeight() / 2, 33);
                }
            }
        }

        for(index = 0; index < this.mapData.getExits().length; ++index) {
            int areaX = this.mapData.getExits()[index].getTileX() * this.getWidth() / this.scale;
            int areaY = this.mapData.getExits()[index].getTileY() * this.getHeight() / this.scale;
            graphics.drawImage(this.moveImage, this.offsetX + areaX, this.offsetY + areaY, 3);
            // rectContains works in content coordinates here. The visible rectangle starts at
            // (-offsetX, -offsetY) and has the view's size, because offsets are never positive.
            int labelWidth = Fonts.font.stringWidth(this.mapData.getExits()[index].getName());
            // Place the label above, below, right or left of the marker, whichever fits in the view
            if (rectContains(0 - this.offsetX, 0 - this.offsetY, this.getWidth(), this.getHeight(), areaX - labelWidth / 2, areaY - this.moveImage.getHeight() / 2 - Fonts.lineHeight, labelWidth, Fonts.lineHeight)) {
                SpritePainter.drawOutlinedText(graphics, this.mapData.getExits()[index].getName(), 0, '\uffff', this.offsetX + areaX, this.offsetY + areaY - this.moveImage.getHeight() / 2 - Fonts.lineHeight, 17);
            } else if (rectContains(0 - this.offsetX, 0 - this.offsetY, this.getWidth(), this.getHeight(), areaX - labelWidth / 2, areaY + this.moveImage.getHeight() / 2, labelWidth, Fonts.lineHeight)) {
                SpritePainter.drawOutlinedText(graphics, this.mapData.getExits()[index].getName(), 0, '\uffff', this.offsetX + areaX, this.offsetY + areaY + this.moveImage.getHeight() / 2, 17);
            } else if (rectContains(0 - this.offsetX, 0 - this.offsetY, this.getWidth(), this.getHeight(), areaX + this.moveImage.getWidth() / 2, areaY - Fonts.lineHeight / 2, labelWidth, Fonts.lineHeight)) {
                SpritePainter.drawOutlinedText(graphics, this.mapData.getExits()[index].getName(), 0, '\uffff', this.offsetX + areaX + this.moveImage.getWidth() / 2, this.offsetY + areaY - Fonts.lineHeight / 2, 20);
            } else if (rectContains(0 - this.offsetX, 0 - this.offsetY, this.getWidth(), this.getHeight(), areaX - this.moveImage.getWidth() / 2 - labelWidth, areaY - Fonts.lineHeight / 2, labelWidth, Fonts.lineHeight)) {
                SpritePainter.drawOutlinedText(graphics, this.mapData.getExits()[index].getName(), 0, '\uffff', this.offsetX + areaX - this.moveImage.getWidth() / 2 - labelWidth, this.offsetY + areaY - Fonts.lineHeight / 2, 20);
            } else {
                // When no side fits, the label goes one line above the marker centre and may be
                // clipped.
                SpritePainter.drawOutlinedText(graphics, this.mapData.getExits()[index].getName(), 0, '\uffff', this.offsetX + areaX, this.offsetY + areaY - Fonts.lineHeight, 17);
            }
        }

        // For each route entry, walked from last to first, marks every template slot named for
        // this map whose isLevelValid check fails. The mark is a size-5 circle outline in the
        // template's colour for the player's level.
        Vector routeGroups = this.game.routeGroups;

        for(index = 0; index < routeGroups.size(); ++index) {
            ItemList3 group = (ItemList3)routeGroups.elementAt(index);

            for(int entry = group.items().size() - 1; entry >= 0; --entry) {
                TaskEntity slot;
                UnitInfo template;
                if ((template = (slot = group.get(entry)).getTemplate()) != null && template.getSlots() != null) {
                    for(int spot = 0; spot < template.getSlots().length; ++spot) {
                        if (template.getSlots()[spot].getDescription().equals(this.mapData.getName()) && !slot.isLevelValid(spot, template)) {
                            int spotX = template.getSlots()[spot].getPrice() * this.getWidth() / this.scale;
                            int spotY = template.getSlots()[spot].getCount() * this.getHeight() / this.scale;
                            graphics.setColor(template.getColorForValue(this.game.getLevel()));
                            GraphicsUtil.drawPulseCircle(graphics, 5, this.offsetX + spotX, this.offsetY + spotY);
                        }
                    }
                }
            }
        }

        // Path points are scaled once into an interleaved array, with point i at 2i and 2i+1, and
        // then joined in order. A path of one point draws no segment. Stroke style 1 is
        // Graphics.DOTTED, and it is reset to SOLID (0) after the route.
        if (this.game.getPath() != null) {
            graphics.setColor(65280);
            graphics.setStrokeStyle(1);
            int[] points = new int[this.game.getPath().xs.length << 1];

            for(int point = 0; point < this.game.getPath().xs.length; ++point) {
                points[point << 1] = this.game.getPath().xs[point] * this.getWidth() / this.scale;
                points[(point << 1) + 1] = this.game.getPath().ys[point] * this.getHeight() / this.scale;
            }

            for(int point = 0; point < this.game.getPath().xs.length - 1; ++point) {
                graphics.drawLine(this.offsetX + points[point << 1], this.offsetY + points[(point << 1) + 1], this.offsetX + points[(point << 1) + 2], this.offsetY + points[(point << 1) + 3]);
                graphics.drawLine(1 + this.offsetX + points[point << 1], this.offsetY + points[(point << 1) + 1], 1 + this.offsetX + points[(point << 1) + 2], this.offsetY + points[(point << 1) + 3]);
            }

            int targetX = this.game.getPath().getLastX() * this.getWidth() / this.scale;
            int targetY = this.game.getPath().getLastY() * this.getHeight() / this.scale;
            // Anchor 40 is RIGHT|BOTTOM, so the bottom-right corner of the target image sits on
            // the route target.
            graphics.drawImage(this.targetImage, this.offsetX + targetX, this.offsetY + targetY, 40);
            graphics.setStrokeStyle(0);
        }

        graphics.setColor(16711680);
        int playerX = this.game.getTileX() * this.getWidth() / this.scale;
        int playerY = this.game.getTileY() * this.getHeight() / this.scale;
        int rangeWidth = this.rangeImage.getWidth();
        int rangeHeight = this.rangeImage.getHeight();

        // The range image is centred on the player, with a transform value chosen by game state.
        // States outside 0 to 3 draw no range image.
        if (this.game.getDirection() == 1) {
            ClipUtil.drawTransformed(this.rangeImage, graphics, this.offsetX + playerX - rangeWidth / 2, this.offsetY + playerY - rangeHeight / 2, 5);
        } else if (this.game.getDirection() == 0) {
            ClipUtil.drawTransformed(this.rangeImage, graphics, this.offsetX + playerX - rangeWidth / 2, this.offsetY + playerY - rangeHeight / 2, 6);
        } else if (this.game.getDirection() == 2) {
            ClipUtil.drawTransformed(this.rangeImage, graphics, this.offsetX + playerX - rangeWidth / 2, this.offsetY + playerY - rangeHeight / 2, 2);
        } else if (this.game.getDirection() == 3) {
            ClipUtil.drawTransformed(this.rangeImage, graphics, this.offsetX + playerX - rangeWidth / 2, this.offsetY + playerY - rangeHeight / 2, 0);
        }

        SpritePainter.drawOutlinedText(graphics, this.game.getName(), 0, '\uff00', this.offsetX + playerX, this.offsetY + playerY - this.rangeImage.getHeight() / 2, 33);
        // The caller's clip is back from here on, so the cursor and the readout are not limited to
        // the view rectangle.
        graphics.setClip(clipX, clipY, clipWidth, clipHeight);
        // Reset before use, so values 0 to 4 reach the draw. Values 0 to 2 show the left half of
        // the cursor image, 3 and 4 the right half, then the cycle restarts.
        if (this.animFrame > 4) {
            this.animFrame = 0;
        }

        // The cursor image holds two frames side by side, each half its width, centred on the
        // cursor.
        int frameWidth = this.cursorImage.getWidth() >> 1;
        int frameHeight = this.cursorImage.getHeight();
        ClipUtil.drawImageClipped(this.cursorImage, graphics, (this.animFrame > 2?1:0) * frameWidth, 0, frameWidth, frameHeight, this.cursorX - frameWidth / 2, this.cursorY - frameHeight / 2);
        ++this.animFrame;
        graphics.setColor(0);
        // The readout is the getWorldCursorX value divided by getSpawnX, the factor multiplied
        // into mapPixelWidth. The text starts four digit widths plus 2 px left of the view's right
        // edge.
        SpritePainter.drawOutlinedText(graphics, new StringBuffer().append("X：").append((this.cursorX - this.offsetX) * this.scale / this.getWidth() / this.mapData.getTileWidth()).toString(), 0, 16777215, this.getWidth() - 2 - (Fonts.digitWidth << 2), 2, 20);
        SpritePainter.drawOutlinedText(graphics, new StringBuffer().append("Y：").append((this.cursorY - this.offsetY) * this.scale / this.getHeight() / this.mapData.getTileHeight()).toString(), 0, 16777215, this.getWidth() - 2 - (Fonts.digitWidth << 2), Fonts.lineHeight + 4, 20);
    }

    /**
     * Each press moves the cursor 16 px. When that would bring the cursor within 4 px of an edge,
     * the cursor is pinned 4 px inside and the content scrolls 16 px instead, clamped to the
     * extent. Example: cursorY 18 moving up fails 2 > 4, so offsetY -40 becomes -24 and cursorY
     * becomes 4. Always returns true.
     */
    protected final boolean handleKey(long keyState, int action) {
        // Only the upper 32 bits of keyState are read: the moves act on a press, FIRE on its release.
        int pressed = (int)(keyState >>> 32);
        if (action == 1) {
            if (pressed != 0) {
                if (this.cursorY - 16 > 4) {
                    this.cursorY -= 16;
                } else {
                    // Scrolling up stops at offsetY 0, the top of the content.
                    if (this.offsetY < -16) {
                        this.offsetY += 16;
                    } else {
                        this.offsetY = 0;
                    }

                    this.cursorY = 4;
                }
            }
        } else if (action == 6) {
            if (pressed != 0) {
                if (this.cursorY + 16 < this.getHeight() - 4) {
                    this.cursorY += 16;
                } else {
                    // Scrolling down stops at -(extent height - view height), where the content's
                    // bottom meets the view's bottom.
                    if (this.extent.getHeight() - this.getHeight() - 16 > -this.offsetY) {
                        this.offsetY -= 16;
                    } else {
                        this.offsetY = -(this.extent.getHeight() - this.getHeight());
                    }

                    this.cursorY = this.getHeight() - 4;
                }
            }
        } else if (action == 2) {
            // Actions 2 and 5 mirror 1 and 6 on the x axis, clamped to 0 and -(extent width - view
            // width).
            if (pressed != 0) {
                if (this.cursorX - 16 > 4) {
                    this.cursorX -= 16;
                } else {
                    if (this.offsetX < -16) {
                        this.offsetX += 16;
                    } else {
                        this.offsetX = 0;
                    }

                    this.cursorX = 4;
                }
            }
        } else if (action == 5) {
            if (pressed != 0) {
                if (this.cursorX + 16 < this.getWidth() - 4) {
                    this.cursorX += 16;
                } else {
                    if (this.extent.getWidth() - this.getWidth() - 16 > -this.offsetX) {
                        this.offsetX -= 16;
                    } else {
                        this.offsetX = -(this.extent.getWidth() - this.getWidth());
                    }

                    this.cursorX = this.getWidth() - 4;
                }
            }
        } else if ((action == 8 || action == 9) && pressed == 0) {
            if (this.game.getPath() == null) {
                if (this.listener != null) {
                    this.listener.onResize(this);
                }
            } else {
                this.game.stopAndNotifyCurrent();
            }
        }

        return true;
    }

    /**
     * Inverse of paint's mapping. Example: cursorX 100, offsetX -200, scale 1000, view width 200
     * gives 300 * 1000 / 200 = 1500. Unlike paint's readout, the result is not divided by
     * getSpawnX.
     */
    public final int getWorldCursorX() {
        return (this.cursorX - this.offsetX) * this.scale / this.getWidth();
    }

    public final int getWorldCursorY() {
        return (this.cursorY - this.offsetY) * this.scale / this.getHeight();
    }

    public final boolean isDraggable() {
        return true;
    }

    public final boolean isFocusable() {
        return true;
    }

    /**
     * True when the inner rectangle lies wholly inside the outer one; shared edges count as
     * inside.
     */
    private static boolean rectContains(int outerX, int outerY, int outerWidth, int outerHeight, int innerX, int innerY, int innerWidth, int innerHeight) {
        return outerX <= innerX && outerY <= innerY && outerX + outerWidth >= innerX + innerWidth && outerY + outerHeight >= innerY + innerHeight;
    }

    /**
     * Centres the player along the overflowing axis only and leaves the other offset untouched. It
     * computes a positive scroll, clamps it to between 0 and the extent minus the view, then
     * negates it. Example: view width 200, scale 1000, map width 2000, player x 1800 gives 360 -
     * 100 = 260. That exceeds 400 - 200 = 200, so offsetX ends at -200.
     */
    private void clampOffset() {
        if (this.mapPixelWidth > this.mapPixelHeight) {
            this.offsetX = this.game.getTileX() * this.getWidth() / this.scale - this.getWidth() / 2;
            if (this.offsetX + this.getWidth() > this.mapPixelWidth * this.getWidth() / this.scale) {
                this.offsetX = this.mapPixelWidth * this.getWidth() / this.scale - this.getWidth();
            } else if (this.offsetX < 0) {
                this.offsetX = 0;
            }

            this.offsetX = -this.offsetX;
        } else {
            this.offsetY = this.game.getTileY() * this.getHeight() / this.scale - this.getHeight() / 2;
            if (this.offsetY + this.getHeight() > this.mapPixelHeight * this.getHeight() / this.scale) {
                this.offsetY = this.mapPixelHeight * this.getHeight() / this.scale - this.getHeight();
            } else if (this.offsetY < 0) {
                this.offsetY = 0;
            }

            this.offsetY = -this.offsetY;
        }
    }

    /**
     * Scrolls by the pointer's movement since anchorX and anchorY, clamped so the content always
     * covers the view. It then moves the anchor to the current point, so each event applies only
     * its own delta. Axes without overflow are left alone. A scroll that really changes an offset
     * while a route exists stops that route.
     */
    public final boolean pointerDragged(int x, int y, int previousX, int previousY) {
        if (this.hasVerticalOverflow()) {
            int previousOffsetY = this.offsetY;
            this.offsetY += y - this.anchorY;
            if (this.offsetY > 0) {
                this.offsetY = 0;
            } else if (this.getHeight() > this.extent.getHeight() + this.offsetY) {
                this.offsetY = this.getHeight() - this.extent.getHeight();
            }

            this.anchorY = y;
            if (previousOffsetY != this.offsetY && this.game.getPath() != null) {
                this.game.stopAndNotifyCurrent();
            }
        }

        if (this.hasHorizontalOverflow()) {
            int previousOffsetX = this.offsetX;
            this.offsetX += x - this.anchorX;
            if (this.offsetX > 0) {
                this.offsetX = 0;
            } else if (this.getWidth() > this.extent.getWidth() + this.offsetX) {
                this.offsetX = this.getWidth() - this.extent.getWidth();
            }

            this.anchorX = x;
            if (previousOffsetX != this.offsetX && this.game.getPath() != null) {
                this.game.stopAndNotifyCurrent();
            }
        }

        return true;
    }

    /**
     * Moves the cursor to the touch point. If AttackHandler.distanceSquared to (startX, startY) is
     * under 30, the touch counts as a tap and the listener, if set, is notified.
     */
    public final boolean selectAt(int x, int y, boolean pressed) {
        this.cursorX = x;
        this.cursorY = y;
        if (AttackHandler.distanceSquared(x, y, this.startX, this.startY) < 30 && this.listener != null) {
            this.listener.onResize(this);
        }

        return true;
    }
}
