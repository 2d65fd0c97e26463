package unnamed;

public final class GameMap {
}
