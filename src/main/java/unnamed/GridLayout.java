package unnamed;

/**
 * Arranges children in a regular grid pattern.
 * Each child gets a cell of equal size within the container.
 */
public final class GridLayout extends Layout {

    private int rows;
    private int columns;

    public boolean centered = true;

    /**
     * Creates a new grid layout with specified dimensions.
     * @param rows number of rows in the grid; values below 1 become 1
     * @param columns number of columns in the grid; values below 1 become 1
     */
    public GridLayout(int rows, int columns) {
        if (rows <= 0) rows = 1;
        if (columns <= 0) columns = 1;

        this.rows = rows;
        this.columns = columns;
    }

    public final void process(Container container) {
        int width = container.getInnerWidth();
        int height = container.getInnerHeight();
        int count = container.childCount();

        int cellWidth = width / columns;
        int cellHeight = height / rows;

        if (count > rows * columns) {
            cellHeight = count / columns;

            if (count % columns > 0) cellHeight++;

            cellHeight = height / cellHeight;
        }

        int y = container.getKind();

        for (int i = 0; i < count; i++) {
            Widget child = container.getChild(i);

            if (child.isOpaque()) {
                // Force child to fill its cell
                child.setWidth(cellWidth);
                child.setHeight(cellHeight);
            }

            // Center child within cell
            int cellX = (i % columns) * cellWidth;
            child.setX(container.getKind() + cellX + (centered ? (cellWidth - child.getWidth()) >> 1 : 0));
            child.setY(y + ((cellHeight - child.getHeight()) >> 1));

            if (((i + 1) % columns) == 0) {
                y += cellHeight;
            }
        }
    }

    public final Dimension measure(Container container) {
        int maxWidth = 0;
        int maxHeight = 0;
        int count = container.childCount();

        for (int i = 0; i < count; i++) {
            Widget child = container.getChild(i);
            maxWidth = Math.max(maxWidth, child.getWidth());
            maxHeight = Math.max(maxHeight, child.getHeight());
        }

        int gridWidth = maxWidth * columns;
        int rowCount = rows;

        if (count > rows * columns) {
            rowCount = count / columns;

            if (count % columns > 0) rowCount++;
        }

        int gridHeight = maxHeight * rowCount;

        gridWidth += container.getKind() << 1;
        gridHeight += container.getKind() << 1;

        gridWidth = Math.min(gridWidth, container.getWidth());
        return new Dimension(gridWidth, gridHeight);
    }

    public final Widget resolve(Container container, Widget from, int direction) {
        int index = container.indexOfChild(from);

        // Defer to the base layout for widgets that are not children
        if (index < 0) return super.resolve(container, from, direction);

        int count = container.childCount();

        switch (direction) {
            case 1:
                // Search the cells above in the same column
                for (int i = index - columns; i >= 0; i -= columns) {
                    Widget target;
                    if ((target = Container.tryNavigate(container.getChild(i), from, direction)) != null) {
                        return target;
                    }
                }
                break;
            case 2:
            case 5:
                return super.resolve(container, from, direction);
            case 6:
                {
                    // Search the cells below in the same column
                    int i;
                    for (i = index + columns; i < count; i += columns) {
                        Widget target;
                        if ((target = Container.tryNavigate(container.getChild(i), from, direction)) != null) {
                            return target;
                        }
                    }
                    // Past the end of an incomplete last row, try the last child
                    Widget target;
                    if (i / columns == (count - 1) / columns
                            && (target = Container.tryNavigate(container.getChild(count - 1), from, direction)) != null) {
                        return target;
                    }
                    break;
                }
            default:
                break;
        }

        return null;
    }
}
