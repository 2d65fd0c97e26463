/*
 * Decides whether an AI-driven attack may fire and spawns its projectiles. calculateHit folds
 * range, interaction, death and MP checks into bit flags and passes them to the inherited
 * applyFlagModifier. execute runs once per shot in the burst and builds each projectile from the
 * source's tile. It rotates per-shot spawn offsets to the source's facing. The setters configure
 * shared fields read by both methods: mode chooses aimed or fixed-direction fire, and targetType
 * chooses a LinearProjectile or a homing Projectile.
 */
package unnamed;

public final class AiController extends Equipment {
    /**
     * Twelve direction vectors of length about 10, starting at (0,-10) and turning clockwise in
     * screen coordinates (y grows downward), so every three entries make a quarter turn; mode 1
     * shots index into this table.
     */
    private static int[][] directionOffsets = new int[][]{{0, -10}, {5, -8}, {8, -5}, {10, 0}, {8, 5}, {5, 8}, {0, 10}, {-5, 8}, {-8, 5}, {-10, 0}, {-8, -5}, {-5, -8}};
    /**
     * 0 aims at the target or at a given point and is the only mode canUse accepts; 1 fires along
     * directionIndices.
     */
    private byte mode = 0;
    private byte speed2 = 0;
    /**
     * 0 spawns straight LinearProjectile shots; any other value spawns a target-bound Projectile,
     * and only when a target exists.
     */
    private byte targetType = 1;
    private int range = 200;
    private int sightRange = 500;
    private int size = 32;
    private int maxDistance = 800;
    private int burstCount = 1;
    private int[] offsetX;
    private int[] offsetY;
    /**
     * Per-shot index into directionOffsets for mode 1; a shot with a missing or out-of-range entry
     * fires nothing.
     */
    private byte[] directionIndices;
    private short[] extraData;
    private int effectId;

    public final void setEffectId(int effectId) {
        this.effectId = effectId;
    }

    public final void setMode(byte mode) {
        this.mode = mode;
    }

    public final void setDirectionIndices(byte[] directionIndices) {
        this.directionIndices = directionIndices;
    }

    public final void setSpeed(byte speed) {
        this.speed2 = speed;
    }

    public final void setTargetType(byte targetType) {
        this.targetType = targetType;
    }

    public final void setRange(int range) {
        this.range = range;
    }

    public final void setSightRange(int sightRange) {
        this.sightRange = sightRange;
    }

    public final void setMaxDistance(int maxDistance) {
        this.maxDistance = maxDistance;
    }

    public final void setBurstCount(int burstCount) {
        this.burstCount = burstCount;
    }

    public final short[] getDamageTable() {
        return this.extraData;
    }

    public final void setExtraData(short[] extraData) {
        this.extraData = extraData;
    }

    public final void setSize(int size) {
        this.size = size;
    }

    public final boolean canUse() {
        return this.mode == 0;
    }

    /**
     * Builds a bit set: 2 means the target is beyond sightRange, 16 means interact returned
     * nonzero, 4 means the target is dead (or absent while targetType is 1), and 1 means a Pursuit
     * attacker has less MP than calculateBonus requires. Flags 2, 4 and 16 are only set in mode 0;
     * flag 1 can be set in any mode.
     */
    public final int calculateHit(Combatant attacker, Combatant target, int level) {
        int flags = 0;
        if (this.mode == 0) {
            if (target != null) {
                int dx = attacker.getTileX() - target.getTileX();
                int dy = attacker.getTileY() - target.getTileY();
                // Compares squared distances to avoid a square root; with sightRange 500, dx 300
                // and dy 400 give 250000, which is not greater than 250000, so the target counts
                // as in range.
                if (dx * dx + dy * dy > this.sightRange * this.sightRange) {
                    flags = 2;
                }

                if (attacker.interact((MovingSprite)target) != 0) {
                    flags |= 16;
                }

                if (target.isDead()) {
                    flags |= 4;
                }
            } else if (this.targetType == 1) {
                flags = 4;
            }
        }

        if (attacker instanceof Pursuit) {
            Pursuit pursuer = (Pursuit)attacker;
            // The MP cost comes from the inherited calculateBonus for this level and is checked
            // against the pursuer's current MP.
            int bonus = this.calculateBonus(pursuer, level);
            if (pursuer.getMp() < bonus) {
                flags |= 1;
            }
        }

        return this.applyFlagModifier(attacker, flags);
    }

    public final void execute(ActionTimer2 timer, Combatant target, App context, int index, int targetX, int targetY) {
        // Each shot restarts from the source's current tile, so offsets from earlier shots never
        // accumulate.
        for(int shot = 0; shot < this.burstCount; ++shot) {
            int x = timer.source.getTileX();
            int y = timer.source.getTileY();
            // rotate the shot offsets to the source's facing
            byte facing = 0;
            if (timer.source instanceof MovingSprite) {
                if (((MovingSprite)timer.source).getDirection() == 3) {
                    ++facing;
                } else if (((MovingSprite)timer.source).getDirection() == 1) {
                    facing += 2;
                } else if (((MovingSprite)timer.source).getDirection() == 2) {
                    facing += 3;
                }

                if (facing == 1) {
                    if (this.offsetX != null && shot < this.offsetX.length) {
                        x += this.offsetX[shot];
                    }

                    if (this.offsetY != null && shot < this.offsetY.length) {
                        y += this.offsetY[shot];
                    }
                } else if (facing == 2) {
                    if (this.offsetY != null && shot < this.offsetY.length) {
                        y += this.offsetX[shot];
                    }

                    if (this.offsetX != null && shot < this.offsetX.length) {
                        x -= this.offsetY[shot];
                    }
                } else if (facing == 3) {
                    if (this.offsetX != null && shot < this.offsetX.length) {
                        x -= this.offsetX[shot];
                    }

                    if (this.offsetY != null && shot < this.offsetY.length) {
                        y -= this.offsetY[shot];
                    }
                } else {
                    if (this.offsetY != null && shot < this.offsetY.length) {
                        y -= this.offsetX[shot];
                    }

                    if (this.offsetX != null && shot < this.offsetX.length) {
                        x += this.offsetY[shot];
                    }
                }
            }

            SupplyItem effect = null;
            // The straight-line shot's velocity is the vector from the spawn point to the aim
            // point, or a table direction in mode 1.
            if (this.targetType == 0) {
                if (this.mode == 0 && target != null) {
                    // Beyond the aim vector, the shot gets range, twice sightRange, a tenth of
                    // range (20 for range 200), size, maxDistance, effectId and the target.
                    effect = new LinearProjectile(timer, x, y, this.speed2, target.getTileX() - x, target.getTileY() - y, this.range, this.sightRange << 1, this.range / 10, this.size, this.maxDistance, this.effectId, target);
                } else if (this.mode == 0) {
                    // With no target, mode 0 aims at the supplied targetX/targetY point and the
                    // projectile carries no target.
                    effect = new LinearProjectile(timer, x, y, this.speed2, targetX - x, targetY - y, this.range, this.sightRange << 1, this.range / 10, this.size, this.maxDistance, this.effectId, (Combatant)null);
                } else if (this.mode == 1 && this.directionIndices != null && shot < this.directionIndices.length && this.directionIndices[shot] >= 0 && this.directionIndices[shot] < directionOffsets.length) {
                    int direction = this.directionIndices[shot];
                    // Adds three table steps per quarter turn, matching the facing mapping above;
                    // the modulo wraps, so index 10 at direction 1 becomes 16 % 12 = 4.
                    if (timer.source instanceof MovingSprite) {
                        if (timer.source.getDirection() == 3) {
                            direction += 3;
                        } else if (timer.source.getDirection() == 1) {
                            direction += 6;
                        } else if (timer.source.getDirection() == 2) {
                            direction += 9;
                        }
                    }

                    int dirIndex = direction % directionOffsets.length;
                    effect = new LinearProjectile(timer, x, y, this.speed2, directionOffsets[dirIndex][0], directionOffsets[dirIndex][1], this.range, this.sightRange << 1, this.range / 10, this.size, this.maxDistance, this.effectId, (Combatant)null);
                }
            } else if (target != null) {
                // Projectile receives the target itself instead of a direction vector; when that
                // target is the player, the player's finish() is called as the shot is made.
                effect = new Projectile(timer, x, y, this.speed2, this.range, this.sightRange << 1, this.range / 10, this.size, this.maxDistance, target);
                if (target == context.getPlayer()) {
                    context.getPlayer().finish();
                }
            }

            // Only shots that produced an effect get a fresh id from IoUtils.nextId and join the
            // context's projectile list; any other shot in the burst spawns nothing.
            if (effect != null) {
                effect.setId(IoUtils.nextId());
                context.getProjectiles().add(effect);
            }
        }

    }

    public final void setOffsetX(int[] offsetX) {
        this.offsetX = offsetX;
    }

    public final void setOffsetY(int[] offsetY) {
        this.offsetY = offsetY;
    }
}
