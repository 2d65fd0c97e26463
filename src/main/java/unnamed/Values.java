/*
 * Declares one method that maps an int to another int.
 */
package unnamed;

/**
 * 值接口
 */
public interface Values {
    public int valueAt(int value);
}
