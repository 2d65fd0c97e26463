/*
 * Binds a positioned object to one avatar piece by column and row. layout sets that piece's
 * animation, optionally flipped, then sets six fields from the column's six avatar offsets, adding
 * posX to the even-indexed offsets and posY to the odd ones.
 */
package unnamed;

public final class PositionedCell extends PositionedObject {
    public final short col;
    public final byte row;

    public PositionedCell(short col, byte row, int x, int y) {
        super(x, y);
        this.col = col;
        this.row = row;
    }

    public final void layout(AvatarData avatar, boolean flip) {
        setAnimation(avatar.getAnimation(avatar.getPieceImage(col, row, flip)));
        this.targetIndex = avatar.getPartSub(col, 0) + posX;
        this.pauseTicks = avatar.getPartSub(col, 1) + posY;
        this.speedFactor = avatar.getPartSub(col, 2) + posX;
        this.waitTicks = avatar.getPartSub(col, 3) + posY;
        this.spawnDelay = avatar.getPartSub(col, 4) + posX;
        this.scale = avatar.getPartSub(col, 5) + posY;
    }
}
