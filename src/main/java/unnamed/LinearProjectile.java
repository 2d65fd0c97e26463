/*
 * A projectile that flies straight along deltaX, deltaY for a set distance and hits units in a
 * strip ahead of it on each update. The constructor fixes the direction length and a provisional
 * expiry. The first update builds a two-point path and takes its end time as the expiry. While
 * phase is 0, each update tests either one fixed target or every eligible creature and building
 * against a rectangle in front, and counts hits through registerHit. Going past maxHits stops the
 * projectile, and it removes itself from the app's projectile list once expired.
 */
package unnamed;

import java.util.Vector;

public final class LinearProjectile extends SupplyItem {
    private int deltaX;
    private int deltaY;
    private int speed;
    private int distance;
    private int step;
    private int halfWidth;
    private int lingerMs;
    private int maxHits = 0;
    private Combatant target;
    private long expiresAt = 0L;
    private int length = 0;
    private boolean firstTick = true;
    private ActionTimer2 context;
    private int hits = 0;

    public LinearProjectile(ActionTimer2 context, int x, int y, byte kind, int deltaX, int deltaY, int speed, int distance, int step, int halfWidth, int lingerMs, int maxHits, Combatant target) {
        this.context = context;
        setPosition(x, y);
        this.value = kind;
        this.deltaX = deltaX;
        this.deltaY = deltaY;
        this.speed = speed;
        this.distance = distance;
        this.step = step;
        this.halfWidth = halfWidth;
        this.lingerMs = lingerMs;
        this.target = target;
        this.maxHits = maxHits;
        // This expiry is provisional: distance 120 at speed 60 adds 2000 to the current time. A
        // speed of 0 throws ArithmeticException here.
        this.expiresAt = IoUtils.getTime() + (long)(distance * 1000 / speed);
        // The integer length of the direction vector, which is 5 for deltaX 3 and deltaY 4. Every
        // later offset divides by it, so 0 is raised to 1.
        this.length = (int)AttackHandler.isqrt(deltaX * deltaX + deltaY * deltaY);
        if (this.length == 0) {
            this.length = 1;
        }

    }

    public final void handleEvent(App app) {
        if (this.firstTick) {
            this.firstTick = false;
            // The end point is the start plus the direction scaled to distance. From x 10 with
            // deltaX 3, deltaY 4, length 5 and distance 100, endX is 10 + 300/5 = 70 and endY is y
            // + 80. Multiplying before dividing keeps integer precision.
            short endX = (short)(super.posX + this.deltaX * this.distance / this.length);
            short endY = (short)(super.posY + this.deltaY * this.distance / this.length);
            short[] pathX = new short[2];
            short[] pathY = new short[2];
            short[] segments = new short[1];
            pathX[0] = (short)super.posX;
            pathY[0] = (short)super.posY;
            pathX[1] = endX;
            pathY[1] = endY;
            segments[0] = (short)AttackHandler.distance((short)super.posX, (short)super.posY, endX, endY);
            Projectile2 path = new Projectile2(IoUtils.getTime() + segments[0] * 1000 / this.speed, (short)this.speed, segments, pathX, pathY);
            if (path != null) {
                super.setPath(path);
                // The path's end time replaces the constructor's expiry.
                this.expiresAt = path.getEndTime();
                super.state = 0;
            }
        }

        EntryList projectiles;
        // If the list is null, an expired projectile is not removed and still runs the hit test
        // below.
        if (IoUtils.getTime() > this.expiresAt && (projectiles = app.getProjectiles()) != null) {
            projectiles.remove(this);
        } else {
            if (super.state == 0) {
                // corners of the rectangle swept by the projectile this step
                short[] cornersX = new short[4];
                short[] cornersY = new short[4];
                // Corners 0 and 1 lie at the current point, shifted halfWidth/2 each way
                // perpendicular to the direction. Corners 2 and 3 are the same pair moved step
                // units along the direction. With deltaX 3, deltaY 4, length 5, halfWidth 10 and
                // step 20, corner 0 is (x-4, y+3) and corner 2 is (x+16, y+13).
                cornersX[0] = (short)(super.posX - this.halfWidth * this.deltaY / (2 * this.length));
                cornersY[0] = (short)(super.posY + this.halfWidth * this.deltaX / (2 * this.length));
                cornersX[1] = (short)(super.posX + this.halfWidth * this.deltaY / (2 * this.length));
                cornersY[1] = (short)(super.posY - this.halfWidth * this.deltaX / (2 * this.length));
                cornersX[2] = (short)(super.posX + this.step * this.deltaX / this.length + this.halfWidth * this.deltaY / (2 * this.length));
                cornersY[2] = (short)(super.posY + this.step * this.deltaY / this.length - this.halfWidth * this.deltaX / (2 * this.length));
                cornersX[3] = (short)(super.posX + this.step * this.deltaX / this.length - this.halfWidth * this.deltaY / (2 * this.length));
                cornersY[3] = (short)(super.posY + this.step * this.deltaY / this.length + this.halfWidth * this.deltaX / (2 * this.length));
                // With no fixed target, the candidates are all creatures plus each building for
                // which the source's interact returns 0. Every candidate must then pass the
                // interact test, return false from isDead and lie in the rectangle.
                if (this.target == null) {
                    Vector candidates = app.getCreatures().toVector();
                    Vector buildings = app.getBuildings().toVector();

                    for(int i = 0; i < buildings.size(); ++i) {
                        MovingSprite sprite = (MovingSprite)buildings.elementAt(i);
                        if (this.context.source.interact(sprite) == 0) {
                            candidates.addElement(sprite);
                        }
                    }

                    for(int i = 0; i < candidates.size(); ++i) {
                        Combatant unit = (Combatant)candidates.elementAt(i);
                        if (super.state == 0 && this.context.source.interact((MovingSprite)unit) == 0 && !unit.isDead() && AttackHandler.containsPoint(cornersX, cornersY, unit.getTileX(), unit.getTileY(), true) && !this.registerHit(app, unit)) {
                            // registerHit returns false once the hit budget is spent, and that
                            // ends the scan for this update.
                            break;
                        }
                    }
                } else {
                    // A fixed target of kind 5, whether a Pursuit or a SoundEntry, is never hit;
                    // all other targets can be.
                    boolean hittable = true;
                    Pursuit pursuit;
                    if (this.target instanceof Pursuit) {
                        if ((pursuit = (Pursuit)this.target).getKind() == 5) {
                            hittable = false;
                        }
                    } else {
                        SoundEntry combatant;
                        if (this.target instanceof SoundEntry && (combatant = (SoundEntry)this.target).getKind() == 5) {
                            hittable = false;
                        }
                    }

                    if (hittable && AttackHandler.containsPoint(cornersX, cornersY, this.target.getTileX(), this.target.getTileY(), true)) {
                        // The fixed target is registered on every update it stays inside the
                        // rectangle, so one target can use up several hits.
                        this.registerHit(app, this.target);
                    }
                }
            }

            // The projectile moves only while it has a path.
            if (this.getPath() != null) {
                super.advanceAlongPath();
            }
        }

    }

    /**
     * Counts one hit and returns true while hits stay within maxHits, so with maxHits 0 the first
     * hit already exceeds it. Past the limit, the projectile stops, snaps to the unit's tile and
     * expires lingerMs later. It enters phase 1, which skips hit tests, only when lingerMs is
     * positive.
     */
    private boolean registerHit(App app, Combatant unit) {
        if (unit == app.getPlayer()) {
            // The local player's unit is told to finish whenever it is hit, including the hit that
            // stops the projectile.
            app.getPlayer().finish();
        }

        ++this.hits;
        if (this.hits > this.maxHits) {
            this.stop();
            setPosition(unit.getTileX(), unit.getTileY());
            if (this.lingerMs > 0) {
                super.state = 1;
            }

            this.expiresAt = IoUtils.getTime() + (long)this.lingerMs;
            return false;
        } else {
            return true;
        }
    }
}
