package unnamed;

public final class CooldownRegistry {
}
