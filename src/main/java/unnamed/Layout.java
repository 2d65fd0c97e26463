/*
 * Base for layout strategies that lay out and measure a Container. resolve by default hands focus
 * search unchanged to the container's searchFrom.
 */
package unnamed;

/**
 * 模块布局器
 */
public abstract class Layout {
    /**
     * 布局控制器
     * 
     * @param container 窗口部件
     */
    public abstract void process(Container container);
    
    /**
     * 测量布局控制器占用的空间
     * 
     * @param container 窗口部件
     * @return 返回占用的空间的维度
     */
    public abstract Dimension measure(Container container);
    
    public Widget resolve(Container ctx, Widget focusHint, int direction) {
        return ctx.searchFrom(focusHint, direction);
    }

}
