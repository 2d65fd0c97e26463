package unnamed;

public final class ObjectQueue {
}
