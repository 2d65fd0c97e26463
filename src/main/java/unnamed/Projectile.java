package unnamed;

/**
 * A projectile that homes in on one target: each update it flies speed units per second toward
 * the target's present place, and hits once it comes within step plus half its width. After the
 * hit it stays on the target for lingerMs, then removes itself; one that flies distance units
 * without hitting expires too.
 */
public final class Projectile extends SupplyItem {
    private Combatant target;
    private int speed;
    private int step;
    private int halfWidth;
    private int lingerMs;
    private long lastTime;
    private long expiresAt;

    public Projectile(ActionTimer2 context, int x, int y, byte kind, int speed, int distance, int step, int halfWidth, int lingerMs, Combatant target) {
        setPosition(x, y);
        this.value = kind;
        this.speed = speed;
        this.step = step;
        this.halfWidth = halfWidth;
        this.lingerMs = lingerMs;
        this.target = target;
        this.lastTime = IoUtils.getTime();
        // A speed of 0 throws ArithmeticException, as in LinearProjectile.
        this.expiresAt = this.lastTime + (long) distance * 1000L / speed;
    }

    public final void handleEvent(App app) {
        long now = IoUtils.getTime();
        if (now > this.expiresAt) {
            app.getProjectiles().remove(this);
            return;
        }
        int targetX = this.target.getTileX();
        int targetY = this.target.getTileY();
        if (this.state == 0) {
            int left = AttackHandler.distance(this.posX, this.posY, targetX, targetY);
            int move = (int) ((now - this.lastTime) * this.speed / 1000L);
            if (left <= move + this.step + this.halfWidth / 2) {
                setPosition(targetX, targetY);
                this.state = 1;
                this.expiresAt = now + this.lingerMs;
            } else if (move > 0) {
                moveTowards(targetX, targetY);
                setPosition(this.posX + (targetX - this.posX) * move / left, this.posY + (targetY - this.posY) * move / left);
            } else {
                return;
            }
        } else {
            setPosition(targetX, targetY);
        }
        this.lastTime = now;
    }
}
