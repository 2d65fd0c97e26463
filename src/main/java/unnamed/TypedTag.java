/*
 * Immutable pairing of a string key with a byte kind code.
 */
package unnamed;

public final class TypedTag {
    public final String key;
    public final byte kind;

    public TypedTag(String key, byte kind) {
        this.key = key;
        this.kind = kind;
    }
}
