package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Paints sprite graphics onto the game canvas from sprite data arrays.
 * Given an array of sprite objects (Animation), paints the corresponding
 * animation frame for that layer using its frame tables.
 * Also paints overlay sprites such as selection markers, cursors, and header texts.
 */
public final class SpritePainter implements Renderer {

    private TargetSelector host;
    private Animation[] layers;
    private int[] frameIndices;
    private Animation[] overlays;
    private int layerFrame;
    private int cursorFrame;
    private int bobOffset = 0;
    private boolean bobUp = false;

    public SpritePainter(TargetSelector host) {
        this.host = host;
    }

    /**
     * Assigns the array of body-layer animation sprites.
     *
     * @param sprites array of Animation objects for each sprite layer
     */
    public final void setLayers(Animation[] sprites) {
        this.layers = sprites;
        this.frameIndices = new int[sprites.length];
        ClipUtil.INSTANCE.preload(sprites);
    }

    /**
     * Assigns the array of overlay animation sprites.
     *
     * @param sprites array of Animation objects for each overlay layer
     */
    public final void setOverlays(Animation[] sprites) {
        this.overlays = sprites;
        ClipUtil.INSTANCE.preload(sprites);
    }

    /**
     * Returns the body-layer animation sprite by array index.
     *
     * @param index layer index
     * @return the Animation, or null if out of bounds
     */
    public final Animation getSprite(int index) {
        if (this.layers != null && index >= 0 && index < this.layers.length)
            return this.layers[index];
        return null;
    }

    /**
     * Returns the overlay animation sprite by array index.
     *
     * @param index overlay index
     * @return the Animation, or null if out of bounds
     */
    private Animation getOverlay(int index) {
        if (this.overlays != null && index >= 0 && index < this.overlays.length)
            return this.overlays[index];
        return null;
    }

    /**
     * Paints an object's animation frame at its position if it intersects the clip area.
     *
     * @param bounded  the object to paint
     * @param g        the graphics context
     * @param clipLeft left edge of clip area
     * @param clipTop  top edge of clip area
     * @param clipW    clip width
     * @param clipH    clip height
     */
    public final void drawTile(Bounded bounded, Graphics g, int clipLeft, int clipTop, int clipW, int clipH) {
        if (AttackHandler.rectsIntersect(
                bounded.getBottom(), bounded.getTop(),
                bounded.getRight2(), bounded.getBottom2(),
                clipLeft, clipTop, clipW, clipH))
            paintFrameClipped(
                    bounded.getStyle(),
                    bounded.nextFrame(), bounded.getY(), bounded.getRight(),
                    g, clipLeft, clipTop, clipW, clipH);
    }

    /**
     * Paints sprite graphics for an object at its position,
     * clipped to screen bounds, including any active effects on MovingSprites.
     *
     * @param bounded  the sprite bounds to paint
     * @param g        the graphics context
     * @param clipLeft left edge of clip area
     * @param clipTop  top edge of clip area
     * @param clipW    clip width
     * @param clipH    clip height
     */
    public final void drawBorder(Bounded bounded, Graphics g, int clipLeft, int clipTop, int clipW, int clipH) {
        if (bounded instanceof SupplyItem && !App.getInstance().skillEffects)
            return;
        if (!AttackHandler.rectsIntersect(
                bounded.getBottom(), bounded.getTop(),
                bounded.getRight2(), bounded.getBottom2(),
                clipLeft, clipTop, clipW, clipH))
            return;

        int spriteBottom = bounded.getRight();
        if (bounded instanceof Pursuit) {
            Pursuit pursuit = (Pursuit) bounded;
            spriteBottom -= pursuit.counter;
        }
        paintFrameClipped(
                bounded.getStyle(),
                bounded.nextFrame(), bounded.getY(), spriteBottom,
                g, clipLeft, clipTop, clipW, clipH);

        if (bounded instanceof MovingSprite) {
            MovingSprite character = (MovingSprite) bounded;
            SkillInfo[] effects = character.getEffects();
            for (int n = 0; n < effects.length; n++) {
                SkillInfo ef = effects[n];
                if (ef == null || ef.getData() == null) continue;
                int effectX = character.getY() + ef.getCost();
                int effectY = character.getRight() + ef.getRange();
                if (bounded instanceof Pursuit) {
                    Pursuit pursuit = (Pursuit) bounded;
                    if (pursuit.isFlying())
                        effectY -= pursuit.counter;
                }
                paintFrameClipped(
                        ef.getData(),
                        ef.getValue(),
                        effectX, effectY,
                        g, clipLeft, clipTop, clipW, clipH);
            }
        }
    }

    /**
     * Paints the header overlay (name, bars, icons, chat) above a character.
     *
     * @param character the character to paint header for
     * @param g         the graphics context
     */
    public final void drawHeader(PositionedObject character, Graphics g) {
        // progress marker reported when painting fails
        int step = 0;
        int textRise = 0;
        try {
            boolean selected = character == App.getInstance().getCombatState().getCurrent();
            int baseY = character.getRight() - character.getTypeId() - lineHeight(g);
            if (character instanceof ProximityTrigger) {
                step = 1;
                ProximityTrigger teacher = (ProximityTrigger) character;
                String label = "\u0414\u043b\u044f" + teacher.getName();
                drawOutlinedText(g, label, 16777215, 255, teacher.getY(), teacher.getTop(), 33);
                textRise += lineHeight(g);
                step = 2;
            }
            if (character instanceof Pursuit) {
                Pursuit pursuit = (Pursuit) character;
                baseY -= pursuit.counter;
                if (App.getInstance().playerHealth)
                    baseY -= ImageLib.barIcon.getHeight();
                textRise += paintLabel(character, g, character.getY(), baseY, true, selected);
            }
            if (character instanceof SoundEntry) {
                step = 3;
                SoundEntry participant = (SoundEntry) character;
                if (participant.getMaxHp() > 0 || selected) {
                    if (participant.getType() == 0)
                        baseY -= ImageLib.barIcon.getHeight();
                    textRise += paintStatusLine(character, g, character.getY(), baseY, true, selected);
                }
            }
            if (selected) {
                PositionedObject target = character;
                int markerY = target.getRight() - target.getTypeId() - lineHeight(g);
                if (target instanceof SoundEntry && ((SoundEntry) target).getType() == 0)
                    markerY -= ImageLib.barIcon.getHeight();
                if (target instanceof Pursuit)
                    markerY -= ((Pursuit) target).counter;
                boolean hasInput = false;
                if (target instanceof MovingSprite) {
                    Pursuit player = App.getInstance().getPlayer();
                    if (player.interact((MovingSprite) target) == 0)
                        hasInput = true;
                }
                if (hasInput) {
                    g.drawImage(ImageLib.pointerIcon, target.getY(), markerY + bobOffset, 33);
                    if (bobUp) {
                        if (bobOffset < 3) bobOffset++;
                        else bobUp = false;
                    } else {
                        if (bobOffset > -2) bobOffset--;
                        else bobUp = true;
                    }
                } else {
                    Animation sp = this.getOverlay(4);
                    if (sp != null)
                        paintFrame(sp, sp.getFrameDelay(this.layerFrame), target.getY(), markerY, g);
                }
            }
            if (character instanceof Pursuit && App.getInstance().playerHealth) {
                Pursuit parts = (Pursuit) character;
                int barX = character.getY() - 20;
                int barY = character.getRight() - character.getTypeId()
                        - ImageLib.barIcon.getHeight() - 2 - ((Pursuit) character).counter;
                LayoutParams.paintCappedBar(g, barX, barY, 40);
                ClipUtil.drawTransformed(ImageLib.barIcon, g,
                        barX - ImageLib.barIcon.getWidth(), barY, 2);
                int hp = parts.getHp();
                int barLen = hp <= 0 ? 0 : hp * 40 / parts.getMaxHp();
                if (barLen > 0) {
                    Pursuit player = App.getInstance().getPlayer();
                    int barColor = player.interact(parts) == 0 ? 2 : 1;
                    LayoutParams.paintTiledBar(g, barColor, barX, barY + 1, barLen);
                }
            }
            if (character instanceof SoundEntry) {
                step = 3;
                SoundEntry participant = (SoundEntry) character;
                if (participant.getType() == 1 &&
                        App.getInstance().getPlayer().interact(participant) != 0) {
                    step = 5;
                    int pickupStatus = ItemLookup.getItemStatus(participant.getName());
                    step = 6;
                    if (pickupStatus != 0) {
                        int pickupFrame = IoUtils.debugLevel / 4 % 2 == 0 ? 0 : 1;
                        g.drawImage(ImageLib.frameIcons[pickupFrame][pickupStatus - 1],
                                character.getY(),
                                baseY + lineHeight(g) - textRise
                                        - ImageLib.frameIcons[pickupFrame][pickupStatus - 1].getHeight()
                                        - pickupFrame,
                                17);
                    }
                    step = 7;
                }
                if (participant.getType() == 0 &&
                        (App.getInstance().mobName || selected) &&
                        participant.getMaxHp() > 0) {
                    int barX = character.getY() - 20;
                    int barY = character.getRight() - character.getTypeId()
                            - ImageLib.barIcon.getHeight() - 2;
                    LayoutParams.paintCappedBar(g, barX, barY, 40);
                    ClipUtil.drawTransformed(ImageLib.barIcon, g,
                            barX - ImageLib.barIcon.getWidth(), barY, 2);
                    int hp = participant.getHp();
                    int barLen = hp <= 0 ? 0 : hp * 40 / participant.getMaxHp();
                    if (barLen > 0) {
                        Pursuit player = App.getInstance().getPlayer();
                        LayoutParams.paintTiledBar(g,
                                player.interact(participant) == 0 ? 2 : 1,
                                barX, barY + 1, barLen);
                    }
                }
                step = 8;
            }
            if (character instanceof Combatant) {
                step = 9;
                Combatant combat = (Combatant) character;
                int px = combat.getY();
                int py = combat.getRight();
                Vector visuals = combat.getMessages().items;
                step = 10;
                for (int i = visuals.size() - 1; i >= 0; i--) {
                    MoveSequence visual = (MoveSequence) visuals.elementAt(i);
                    if (visual.step > 0) {
                        if (visual.phase == 0) {
                            g.setColor(visual.getTier());
                            g.drawString(visual.getName(),
                                    px + visual.bonus, py - textRise + visual.damage, 33);
                        } else if (visual.phase == MoveSequence.STATE_H) {
                            Image img = ClipUtil.INSTANCE.getLazyImage(Integer.parseInt(visual.getName()));
                            if (img != null) {
                                g.drawImage(img, px + visual.bonus,
                                        py - textRise + visual.damage, 33);
                            }
                        } else if (visual.phase == MoveSequence.STATE_F ||
                                visual.phase == MoveSequence.STATE_G) {
                            Theme.getInstance().getStyle(visual.phase).drawAligned(
                                    g, visual.getName(),
                                    px + visual.bonus - visual.getName().length() * 13 / 2,
                                    py - textRise + visual.damage, 13, 16, 36);
                        } else if (visual.phase == MoveSequence.STATE_A) {
                            g.drawImage(ImageLib.labelIcon,
                                    px + visual.bonus - (visual.getName().length() * 13 + ImageLib.labelIcon.getWidth()) / 2,
                                    py - textRise + visual.damage - 1, 20);
                            Theme.getInstance().getStyle(visual.phase).drawAligned(
                                    g, visual.getName(),
                                    ImageLib.labelIcon.getWidth() + px + visual.bonus
                                            - (visual.getName().length() * 13 + ImageLib.labelIcon.getWidth()) / 2,
                                    py - textRise + visual.damage, 9, 12, 36);
                        } else {
                            Theme.getInstance().getStyle(visual.phase).drawAligned(
                                    g, visual.getName(),
                                    px + visual.bonus - visual.getName().length() * 9 / 2,
                                    py - textRise + visual.damage, 9, 12, 36);
                        }
                    }
                }
                step = 11;
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
            IoUtils.logError(ex, "paintHead:" + step);
        }
    }

    /**
     * Paints the state animation of a combatant and the overlay for the current target.
     *
     * @param bounded  the object to highlight
     * @param g        the graphics context
     * @param clipLeft left edge of clip area
     * @param clipTop  top edge of clip area
     * @param clipW    clip width
     * @param clipH    clip height
     */
    public final void drawHighlight(Bounded bounded, Graphics g, int clipLeft, int clipTop, int clipW, int clipH) {
        if (bounded instanceof Combatant) {
            Combatant proxy = (Combatant) bounded;
            boolean shouldPaint = true;
            if (bounded instanceof SoundEntry) {
                SoundEntry participant = (SoundEntry) bounded;
                if (participant.getType() == 1 && participant.getSubtype() == 9)
                    shouldPaint = false;
            }
            if (App.getInstance().skillEffects && shouldPaint) {
                int spriteBottom = bounded.getRight();
                if (bounded instanceof Pursuit)
                    spriteBottom -= ((Pursuit) bounded).counter;
                int facing = proxy.getDirection();
                Animation sprite = this.getSprite(facing);
                if (sprite != null && this.frameIndices != null)
                    paintFrameClipped(sprite, sprite.getFrameDelay(this.frameIndices[facing]),
                            bounded.getY(), spriteBottom,
                            g, clipLeft, clipTop, clipW, clipH);
                if (sprite == null || spriteBottom != bounded.getRight())
                    g.drawImage(ImageLib.targetIcon, bounded.getY(), bounded.getRight(), 3);
            }
            if (proxy == this.host.getCurrent()) {
                Pursuit self = App.getInstance().getPlayer();
                int key = self.interact((MovingSprite) proxy);
                Animation sp = this.getOverlay(key);
                if (sp != null) {
                    if (this.layerFrame >= sp.getSize())
                        this.layerFrame = 0;
                    paintFrameClipped(sp, sp.getFrameDelay(this.layerFrame),
                            bounded.getY(), bounded.getRight(),
                            g, clipLeft, clipTop, clipW, clipH);
                }
            }
        }
    }

    /**
     * Advances all body-layer animation frame indices and the overlay frame counters.
     */
    public final void advanceFrames() {
        int n = 0;
        while (this.layers != null && this.frameIndices != null && n < this.frameIndices.length) {
            this.frameIndices[n]++;
            if (this.frameIndices[n] == this.layers[n].getSize())
                this.frameIndices[n] = 0;
            n++;
        }
        this.layerFrame++;
        this.cursorFrame++;
    }

    // ---- Static paint helpers ------------------------------------------------

    /**
     * Paints a single animation frame, clipped to a screen rectangle.
     *
     * @param sp       the sprite animation
     * @param frameIdx frame index within the animation
     * @param px       world X from which frame rectangles are relative
     * @param py       world Y from which frame rectangles are relative
     * @param g        the graphics context
     * @param clipLeft left edge of clip area
     * @param clipTop  top edge of clip area
     * @param clipW    clip width
     * @param clipH    clip height
     */
    private static void paintFrameClipped(
            Animation sp, int frameIdx, int px, int py,
            Graphics g, int clipLeft, int clipTop, int clipW, int clipH) {
        if (sp == null || frameIdx >= sp.getFrameCount()) return;
        FrameTable frameData = sp.getFrame(frameIdx);
        if (frameData == null || frameData.xOffsets == null ||
                frameData.flags == null || frameData.yOffsets == null ||
                frameData.widths == null) return;

        int frameCount = frameData.xOffsets.length;
        for (int n = 0; n < frameCount; n++) {
            short imgId = frameData.xOffsets[n];
            if (imgId < 0) continue;
            Image fi = lookupImage(sp.duration, imgId);
            if (fi == null) continue;

            int absLeft = px + frameData.yOffsets[n];
            int absTop = py + frameData.widths[n];
            if (AttackHandler.rectsIntersect(
                    absLeft, absTop,
                    absLeft + fi.getWidth(), absTop + fi.getHeight(),
                    clipLeft, clipTop, clipW, clipH))
                ClipUtil.drawTransformed(fi, g, absLeft, absTop, frameData.flags[n]);
        }
    }

    private static Image lookupImage(int source, short imgId) {
        switch (source) {
            case 0:
                return ClipUtil.INSTANCE.getPart(imgId);
            case 1:
                return ClipUtil.INSTANCE.getSprite(imgId);
            case 2:
                return ClipUtil.INSTANCE.getFrame(imgId);
            case 3:
                return ClipUtil.INSTANCE.getAvatar(imgId);
            default:
                return null;
        }
    }

    /**
     * Paints a single animation frame with no clipping.
     *
     * @param sp       the sprite animation
     * @param frameIdx frame index
     * @param px       world X
     * @param py       world Y
     * @param g        graphics context
     */
    public static void paintFrame(Animation sp, int frameIdx, int px, int py, Graphics g) {
        paintFrameClipped(sp, frameIdx, px, py, g, Integer.MIN_VALUE, Integer.MIN_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE);
    }

    /**
     * Draws text with a 4-point outline if outlined text is enabled.
     *
     * @param g     the graphics context
     * @param text  the text string
     * @param color outline colour
     * @param fill  fill colour
     * @param x     horizontal anchor
     * @param y     vertical anchor
     * @param pos   Graphics anchor flags
     */
    public static void drawOutlinedText(Graphics g, String text, int color, int fill, int x, int y, int pos) {
        if (App.getInstance().shadow && color != fill) {
            g.setColor(color);
            g.drawString(text, x - 1, y, pos);
            g.drawString(text, x + 1, y, pos);
            g.drawString(text, x, y - 1, pos);
            g.drawString(text, x, y + 1, pos);
        }
        g.setColor(fill);
        g.drawString(text, x, y, pos);
    }

    /**
     * Determines the name text colour based on level difference and paints it.
     *
     * @param character the character
     * @param g         graphics context
     * @param x         horizontal anchor
     * @param y         vertical anchor
     * @param allowTags whether the title line may be shown
     * @param selected  whether this is the current selection
     * @return Y cursor advance after name
     */
    public static int paintStatusLine(Bounded character, Graphics g, int x, int y, boolean allowTags, boolean selected) {
        int loopCount = 0;
        SoundEntry participant = (SoundEntry) character;
        if (participant.getType() == 0) {
            if (App.getInstance().mobName || selected) {
                if (App.getInstance().shadow) {
                    int outlineCol;
                    Pursuit player = App.getInstance().getPlayer();
                    int diff = player.getLevel() - participant.getLevel();
                    if (diff < -3) outlineCol = 16711680;
                    else if (diff < 0) outlineCol = 15425792;
                    else if (diff < 3) outlineCol = 16762880;
                    else if (diff < 7) outlineCol = 10551040;
                    else outlineCol = 9803157;
                    drawOutlinedText(g, participant.getName(), outlineCol, 0, x, y, 17);
                } else {
                    drawOutlinedText(g, participant.getName(), 16777215, 16777215, x, y, 17);
                }
                loopCount += lineHeight(g);
            }
        } else if ((App.getInstance().npcName || selected) && participant.getSubtype() != 10) {
            drawOutlinedText(g, participant.getName(), 0, 16776960, x, y, 17);
            if (App.getInstance().showName && participant.getLabel() != null
                    && !participant.getLabel().equals("null")
                    && participant.getLabel().length() > 0 && allowTags) {
                drawOutlinedText(g, participant.getLabel(), 0, 16777120, x, y, 33);
                loopCount += lineHeight(g) << 1;
            } else {
                loopCount += lineHeight(g);
            }
        }
        return loopCount;
    }

    /**
     * Paints a character name label, choosing colour based on rival status.
     *
     * @param character the character
     * @param g         graphics context
     * @param x         horizontal anchor
     * @param y         vertical anchor
     * @param allowTags whether clan tags are shown
     * @param selected  whether this is the current selection
     * @return Y cursor advance after label
     */
    public static int paintLabel(Bounded character, Graphics g, int x, int y, boolean allowTags, boolean selected) {
        int loopCount = 0;
        if (character instanceof Pursuit) {
            Pursuit pursuit = (Pursuit) character;
            Pursuit player = App.getInstance().getPlayer();
            if (pursuit == player) {
                if (App.getInstance().friendlyName || selected) {
                    drawOutlinedText(g, pursuit.getName(), 0, 65280, x, y, 17);
                    loopCount = paintTag(pursuit, g, x, y, allowTags) + lineHeight(g);
                }
            } else {
                Pursuit self = App.getInstance().getPlayer();
                if (self.interact(pursuit) == 0 && (App.getInstance().enemyName || selected)) {
                    drawOutlinedText(g, pursuit.getName(), 0, 16711680, x, y, 17);
                    loopCount = paintTag(pursuit, g, x, y, allowTags) + lineHeight(g);
                }
                if (loopCount == 0) {
                    boolean ally = false;
                    if (App.getInstance().getPlayer().getZone() != null &&
                            (selected || App.getInstance().friendlyName)) {
                        for (int k = 0; k < App.getInstance().getPlayer().getZone().getResults().length; k++) {
                            if (App.getInstance().getPlayer().getZone().getResults()[k].getId() == pursuit.getId()) {
                                drawOutlinedText(g, pursuit.getName(), 0, 65280, x, y, 17);
                                loopCount = paintTag(pursuit, g, x, y, allowTags) + lineHeight(g);
                                ally = true;
                                break;
                            }
                        }
                    }
                    if (!ally && (App.getInstance().prenticeName || selected)) {
                        drawOutlinedText(g, pursuit.getName(), 0, 11862015, x, y, 17);
                        loopCount = paintTag(pursuit, g, x, y, allowTags) + lineHeight(g);
                    } else if (!ally) {
                        loopCount = lineHeight(g);
                    }
                }
            }
        }
        return loopCount;
    }

    /**
     * Paints the clan name with rank and the guild tag with its icon above a named player.
     *
     * @param character the character
     * @param g         graphics context
     * @param baseX     horizontal anchor
     * @param cy        vertical anchor
     * @param showLabel whether labels are currently shown
     * @return total vertical space consumed
     */
    private static int paintTag(Pursuit character, Graphics g, int baseX, int cy, boolean showLabel) {
        int totalHeight = 0;
        if (App.getInstance().showName && showLabel) {
            String title = character.getClanName();
            if (title != null && title.length() > 0 &&
                    character.getRankIndex() >= 0 &&
                    character.getRankIndex() < ClanScreen.rankNames.length) {
                String label = character.getClanName() + "<" +
                        ClanScreen.rankNames[character.getRankIndex()] + ">";
                drawOutlinedText(g, label, 0, 16711935, baseX, cy, 33);
                totalHeight += lineHeight(g);
                cy -= Fonts.lineHeight + 2;
            }
            String guildTag = character.getGuildName();
            int guildCol = character.getNameColor();
            if (guildTag != null && guildTag.length() > 0) {
                int iconId = character.getIconId();
                Image icon = ClipUtil.INSTANCE.getLazyImage(iconId);
                int tagX = baseX;
                tagX -= BitmapFont.measureCached(guildTag) / 2;
                if (icon != null) {
                    ClipUtil.drawTransformed(icon, g,
                            tagX - icon.getWidth() / 2,
                            cy - (Fonts.lineHeight + icon.getHeight()) / 2, 0);
                    tagX += icon.getWidth() / 2 + 1;
                }
                drawOutlinedText(g, guildTag, 0, guildCol, tagX, cy, 36);
                totalHeight += lineHeight(g);
            }
        }
        return totalHeight;
    }

    /**
     * Paints the cursor overlay at a world position.
     *
     * @param g  graphics context
     * @param px world X
     * @param py world Y
     */
    public final void drawIcon(Graphics g, int px, int py) {
        Animation sp = this.getOverlay(3);
        if (sp != null) {
            if (this.cursorFrame >= sp.getSize())
                this.cursorFrame = 0;
            paintFrame(sp, sp.getFrameDelay(this.cursorFrame), px, py, g);
        }
    }


    private static int lineHeight(Graphics g) {
        int h = g.getFont().getHeight();
        if (App.getInstance().shadow) h += 2;
        return h;
    }
}
