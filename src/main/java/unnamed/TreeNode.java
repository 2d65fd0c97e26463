/*
 * Holds a position, flags, a label, and parent and child links.
 */
package unnamed;

/**
 * 树节点
 */
public final class TreeNode {
    public int x, y;
    public boolean closed;
    public TreeNode parent; // 父节点
    public TreeNode[] children; // 子节点
    public String label; // 标签
    public boolean visited;
}
