package unnamed;

public final class TopoDiagram {
}
