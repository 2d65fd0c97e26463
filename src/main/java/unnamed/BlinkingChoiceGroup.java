/*
 * Paints a select list, then, while blinking is on, draws each channel's label character in red
 * over its cell when ChatManager reports new messages for that channel, showing the marks only on
 * alternate repaints.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class BlinkingChoiceGroup
        extends SelectList {
    private boolean blinkOn = false;
    private boolean blinking = false;

    public BlinkingChoiceGroup(int variant, int style, String[] items) {
        super(1, 0, items);
    }

    /** Whether channels with unread messages blink their mark. */
    public final void setBlinking(boolean blinking) {
        this.blinking = blinking;
    }

    protected final void paintSelf(Graphics graphics, Window parent) {
        super.paintSelf(graphics, parent);
        if (this.style == 1 && this.blinking) {
            // Cells share the width equally, so width 120 with 4 channels gives 30 and channel 2
            // is centred at 2*30+15 = 75; anchor 17 is Graphics.HCENTER|TOP.
            int cellWidth = this.getWidth() / ChatManager.getInstance().hasNew.length;
            for (int index = 0; index < ChatManager.getInstance().hasNew.length; ++index) {
                if (!ChatManager.getInstance().hasNew[index] || !this.blinkOn) continue;
                graphics.setColor(0xFF0000);
                graphics.drawChar(ChatManager.CHANNEL_LABELS[index], index * cellWidth + cellWidth / 2, (this.getHeight() - Fonts.lineHeight) / 2, 17);
            }
            // The phase flips on each repaint while blinking, so the marks appear every other
            // frame.
            this.blinkOn = !this.blinkOn;
        }
    }
}
