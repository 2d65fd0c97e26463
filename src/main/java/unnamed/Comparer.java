package unnamed;

/** Orders two objects for a PriorityHeap: negative, zero or positive like a comparator. */
public interface Comparer {
    public abstract int compare(Object first, Object second);
}
