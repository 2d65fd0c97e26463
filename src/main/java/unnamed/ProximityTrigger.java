/*
 * Fires a player's listener with targetId when the player's tile enters a rectangle of plus or
 * minus rangeX by plus or minus rangeY around the trigger. It fires once per entry and never
 * within 3 seconds of the last firing. updateBounds sets inherited extents from the avatar
 * animation for this trigger's level.
 */
package unnamed;

public final class ProximityTrigger extends PositionedObject {
  private final int targetId;
  private int level;
  private String name;
  private int rangeX, rangeY;
  private long lastTriggered = -1L;
  private boolean inside = false;

  public ProximityTrigger(int targetId, int level, int x, int y, int rx, int ry,
                          String name) {
    super(x, y);
    this.level = level;
    this.name = name;
    this.targetId = targetId;
    this.rangeX = rx;
    this.rangeY = ry;
  }

  public final int getLevel() {
    return level;
  }

  public final String getName() {
    return name;
  }

  public final void updateBounds(AvatarData avatar) {
    Animation animation = avatar.getAnimation(level);
    setAnimation(animation);
    if (animation != null) {
      // Each value is the position plus an animation bound; for example, posX 10 with minX -4
      // gives targetIndex 6.
      targetIndex = posX + animation.minX;
      pauseTicks = posY + animation.maxY;
      speedFactor = posX + animation.maxX;
      waitTicks = posY + animation.maxY;
      spawnDelay = posX;
      scale = posY + animation.maxY;
    }
  }

  public final void checkTrigger(Pursuit player) {
    long now;
    
    // prevent re-trigger within 3-second cooldown
    if ((now=System.currentTimeMillis()) - lastTriggered < 3000L) {
      return;
    }

    int x = player.getTileX();
    int y = player.getTileY();
    
    if (posX - rangeX <= x && x <= posX + rangeX && (posY - rangeY) <= y
        && y <= (posY + rangeY)) {
      
      if (inside == false) {
        // in range - fire listener with target once
        if (lastTriggered >= 0L) {
          player.stopAndNotify(false);
          if (player.listener != null) {
            player.listener.onAction(targetId);
          }
        }
        inside = true;
        lastTriggered = now;
      }
    } else {
      inside = false;
    }

    if (lastTriggered < 0L) {
      lastTriggered = 0L;
    }
  }
}
