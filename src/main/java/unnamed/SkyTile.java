/*
 * Draws background images that drift across the screen. create picks a random image and position
 * within the shared screen size, advance shifts a tile one pixel, and draw paints it shifted by
 * the map offset when it overlaps the visible area. images, screenWidth and screenHeight must be
 * set before create.
 */
package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 远景瓦片
 */
public final class SkyTile {
    public static int screenWidth; // 屏幕宽度
    public static int screenHeight; // 屏幕高度

    private final byte imageIndex; // 图片索引
    private short offsetX, offsetY; // 坐标

    public static Image[] images; // 图片数组

    // 构造函数
    private SkyTile(byte imgIdx, short x, short y) {
        this.imageIndex = imgIdx;
        this.offsetX = x;
        this.offsetY = y;
    }

    // 移动远景
    public final void advance(short time) {
        // Moves one pixel per call, wrapping x from screenWidth back to 0.
        offsetX++;
        if (offsetX >= screenWidth) {
            offsetX = 0;
        }
    }

    /**
     * 绘制远景瓦片
     * displayOffsetX,displayOffsetY,screenRight,screenBottom 可见区域
     * mapOffsetX,mapOffsetY 地图偏移
     */
    public final void draw(Graphics graphics, int displayOffsetX, int displayOffsetY, int screenRight, int screenBottom, int mapOffsetX, int mapOffsetY) {
        if (images[imageIndex] == null) return;
        int drawX = offsetX + mapOffsetX;
        int drawY = offsetY + mapOffsetY;
        // 只有在可见区域内的瓦片才需要绘制
        if (AttackHandler.rectsIntersect(drawX, drawY, drawX + images[imageIndex].getWidth(),
                    drawY + images[imageIndex].getHeight(), displayOffsetX, displayOffsetY, screenRight, screenBottom)) {
            // Anchor 20 is Graphics.TOP | Graphics.LEFT, placing the image's top-left corner at
            // (drawX, drawY).
            graphics.drawImage(images[imageIndex], drawX, drawY, 20);
        }
    }

    // 生成随机远景瓦片
    public static SkyTile create() {
        // 随机选择图片
        byte imageIndex = (byte) randomBelow(images.length);
        // 随机生成坐标
        short x = (short) randomBelow(screenWidth);
        // y stays below screenHeight - 20, which must be positive.
        short y = (short) randomBelow(screenHeight - 20);
        return new SkyTile(imageIndex, x, y);
    }

    private static Random random = new Random();

    // 生成小于指定值的随机数
    private static int randomBelow(int max) {
        // Shifting right by one clears the sign bit, so the remainder falls in 0 to max-1; max
        // must be positive.
        return (random.nextInt() >>> 1) % max;
    }
}
