package unnamed;

public interface Comparer {
}
