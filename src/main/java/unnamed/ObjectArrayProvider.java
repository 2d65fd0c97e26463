package unnamed;

/**
 * ObjectArrayProvider
 * Interface for object array data providers.
 */
public interface ObjectArrayProvider {

    /**
     * Returns data as an object array.
     *
     * @param target the target to get data for
     * @return object array containing the data
     */
    Object[] getData(Object target);
}
