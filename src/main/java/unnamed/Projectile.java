package unnamed;

public final class Projectile {
}
