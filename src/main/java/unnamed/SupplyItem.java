/*
 * Abstract mappable object that always reports kind 3.
 */
package unnamed;

public abstract class SupplyItem extends MappableObject {
    public final byte getKind() {
        return 3;
    }
}
