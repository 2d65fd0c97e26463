/*
 * Holds an ordered list of child widgets, lays them out and paints them inside a scrollable area,
 * and moves keyboard focus between them. Mutators such as addChild, setLayout and the size setters
 * only set the dirty flag. The next paintSelf then calls updateLayout, which recomputes the
 * extent, runs the layout and recurses into nested containers before anything is painted.
 * findNext, searchFrom and tryNavigate call one another to find the next focusable widget in a
 * direction, descending into child containers and escalating to the parent when nothing is found.
 * hitTest maps a point to the deepest widget under it.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class Container extends ScrollableArea {
	
	public Container() {
		children = new Vector(Defaults.spacing);
		navigable = true;
	}
	
	public Container(int a, int b, int c, int d) {
		super(a, b, c, d);
		children = new Vector(Defaults.spacing);
		navigable = true;
	}
	
	/**
	 * Both size setters mark the container dirty, so any resize forces a relayout on the next
	 * paint.
	 */
	public final void setHeight(int a) {
		super.setHeight(a);
		dirty = true;
	}
	
	public final void setWidth(int a) {
		super.setWidth(a);
		dirty = true;
	}
	
	public int getKind() {
		return 2;
	}
	
	/**
	 * Containers report opaque but not focusable, and tryNavigate and hitTest cast any opaque
	 * widget to Container, so opaque children are expected to be Containers.
	 */
	public final boolean isFocusable() {
		return false;
	}
	
	public final boolean isOpaque() {
		return true;
	}
	
	/**
	 * Appends at the end and sets the child's parent, which findNext later follows when
	 * escalating.
	 */
	public final void addChild(Widget a) {
		children.insertElementAt(a, childCount());
		a.parent = this;
		dirty = true;
	}
	
	public final int childCount() {
		return children.size();
	}
	
	public final Widget getChild(int a) {
		return (Widget) children.elementAt(a);
	}
	
	public final int indexOfChild(Widget a) {
		return children.indexOf(a);
	}
	
	/**
	 * Checks direct children first, then searches each nested Container depth-first.
	 */
	private boolean containsRecursive(Widget a) {
		if (children.contains(a)) {
			return true;
		}
		for (int b = 0; b < children.size(); b++) {
			Widget c = getChild(b);
			if (c instanceof Container) {
				Container d = (Container) c;
				if (d.containsRecursive(a)) {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Focus is cleared before detaching, so the window never keeps focus on a widget that left the
	 * tree, even one nested inside a removed container.
	 */
	public final void removeChildAt(int a) {
		Widget b = (Widget) children.elementAt(a);
		if (b == getWindow().focus) {
			getWindow().setFocus(null);
		} else if (b instanceof Container) {
			Container c = (Container) b;
			if (c.containsRecursive(getWindow().focus)) {
				getWindow().setFocus(null);
			}
		}
		b.parent = null;
		children.removeElementAt(a);
		dirty = true;
	}
	
	/**
	 * Matches with equals and removes only the first match; an absent widget changes nothing.
	 */
	public final void removeChild(Widget a) {
		for (int b = 0; b < children.size(); b++) {
			if (children.elementAt(b).equals(a)) {
				removeChildAt(b);
				return;
			}
		}
	}
	
	public final void clearChildren() {
		children.removeAllElements();
		dirty = true;
	}
	
	/**
	 * Without a layout, a null, opaque or non-navigable start falls back to list order via
	 * searchFrom; otherwise each visible, enabled child that is focusable or a container is
	 * scored, and the cheapest is entered through tryNavigate.
	 */
	public final Widget findNext(Widget a, int b) {
		Widget c = null;
		if (layout == null) {
			do {
				int d = b;
				Widget e = a;
				Container f = this;
				Widget g = null;
				int h = 0;
				if (e == null || e.isOpaque() || !f.navigable) {
					g = f.searchFrom(e, d);
					c = g;
					break;
				}
				// pick the closest navigable child lying in direction d
				int i = -1;
				int j = 0;
				int k = 0;
				int m = 0;
				int n = 0;
				int p = 0;
				int l = 0;
				int i1 = 0;
				// Direction 1 keeps candidates whose centre is at or above the start's top edge, 6
				// at or below its bottom, 2 at or left of its left edge, 5 at or right of its
				// right edge; other directions find nothing here.
				switch (d) {
					default: {
						break;
					}
					
					case 1: 
					{
						for (h = 0; h < f.children.size(); h++) {
							if (e != f.getChild(h) && f.getChild(h).isVisible() && f.getChild(h).isEnabled()) {
								if (!f.getChild(h).isOpaque() && !f.getChild(h).isFocusable()) {
								} else {
									k = e.getTotalWidth() + e.getWidth() / 2;
									m = e.getTotalHeight();
									n = f.getChild(h).getTotalWidth() + f.getChild(h).getWidth() / 2;
									p = f.getChild(h).getTotalHeight() + f.getChild(h).getHeight() / 2;
									if (p <= m) {
										l = n - k;
										i1 = p - m;
										if (l < 0) {
											l = -l;
										}
										if (i1 < 0) {
											i1 = -i1;
										}
										// Cost adds both distances plus a penalty when the
										// sideways distance exceeds the forward one: moving up
										// with l=30, i1=10 costs 60, while l=10, i1=30 costs 40.
										// Only a strictly lower cost replaces a candidate, so ties
										// keep the lower index.
										int r = 0;
										if (l > i1) {
											r = l - i1;
										}
										if (i == -1) {
											i = h;
											j = l + i1 + r;
										} else if (j > l + i1 + r) {
											i = h;
											j = l + i1 + r;
										}
									}
								}
							}
						}
						break;
					}
					case 2: {
						for (h = 0; h < f.children.size(); h++) {
							if (e != f.getChild(h) && f.getChild(h).isVisible() && f.getChild(h).isEnabled()) {
								if (!f.getChild(h).isOpaque() && !f.getChild(h).isFocusable()) {
								} else {
									k = e.getTotalWidth();
									m = e.getTotalHeight() + e.getHeight() / 2;
									n = f.getChild(h).getTotalWidth() + f.getChild(h).getWidth() / 2;
									p = f.getChild(h).getTotalHeight() + f.getChild(h).getHeight() / 2;
									if (n <= k) {
										l = n - k;
										i1 = p - m;
										if (l < 0) {
											l = -l;
										}
										if (i1 < 0) {
											i1 = -i1;
										}
										// Mirrored for horizontal moves: the penalty applies when
										// the vertical offset exceeds the horizontal distance.
										int r = 0;
										if (l < i1) {
											r = i1 - l;
										}
										if (i == -1) {
											i = h;
											j = l + i1 + r;
										} else if (j > l + i1 + r) {
											i = h;
											j = l + i1 + r;
										}
									}
								}
							}
						}
						break;
					}
					case 5: {
						for (h = 0; h < f.children.size(); h++) {
							if (e != f.getChild(h) && f.getChild(h).isVisible() && f.getChild(h).isEnabled()) {
								if (!f.getChild(h).isOpaque() && !f.getChild(h).isFocusable()) {
								} else {
									k = e.getTotalWidth() + e.getWidth();
									m = e.getTotalHeight() + e.getHeight() / 2;
									n = f.getChild(h).getTotalWidth() + f.getChild(h).getWidth() / 2;
									p = f.getChild(h).getTotalHeight() + f.getChild(h).getHeight() / 2;
									if (n >= k) {
										l = n - k;
										i1 = p - m;
										if (l < 0) {
											l = -l;
										}
										if (i1 < 0) {
											i1 = -i1;
										}
										int r = 0;
										if (l < i1) {
											r = i1 - l;
										}
										if (i == -1) {
											i = h;
											j = l + i1 + r;
										} else if (j > l + i1 + r) {
											i = h;
											j = l + i1 + r;
										}
									}
								}
							}
						}
						break;
					}
					case 6: {
						for (h = 0; h < f.children.size(); h++) {
							if (e != f.getChild(h) && f.getChild(h).isVisible() && f.getChild(h).isEnabled()) {
								if (!f.getChild(h).isOpaque() && !f.getChild(h).isFocusable()) {
								} else {
									k = e.getTotalWidth() + e.getWidth() / 2;
									m = e.getTotalHeight() + e.getHeight();
									n = f.getChild(h).getTotalWidth() + f.getChild(h).getWidth() / 2;
									p = f.getChild(h).getTotalHeight() + f.getChild(h).getHeight() / 2;
									if (p >= m) {
										l = n - k;
										i1 = p - m;
										if (l < 0) {
											l = -l;
										}
										if (i1 < 0) {
											i1 = -i1;
										}
										int r = 0;
										if (l > i1) {
											r = l - i1;
										}
										if (i == -1) {
											i = h;
											j = l + i1 + r;
										} else if (j > l + i1 + r) {
											i = h;
											j = l + i1 + r;
										}
									}
								}
							}
						}
						break;
					}
				}
				g = i == -1 ? null : tryNavigate(f.getChild(i), e, d);
				c = g;
			} while (false);
		} else {
			c = layout.resolve(this, a, b);
		}
		// Let the parent continue the search from this container as a whole.
		if (c == null && parent != null) {
			c = parent.findNext(this, b);
		}
		// Nothing found anywhere: scroll one row instead, upward only when there is vertical
		// overflow, downward always.
		if (c == null) {
			int e = Fonts.rowHeight;
			switch (b) {
				case 1: {
					if (hasVerticalOverflow()) {
						scrollUp(e);
					}
					break;
				}
				case 6: {
					scrollDown(e);
					break;
				}
			}
		}
		return c;
	}
	
	protected void paintSelf(Graphics a, Window b) {
		if (dirty) {
			updateLayout();
		}
		// The translation is undone before the scrollbar, which is drawn in the container's own
		// coordinates.
		boolean c = offsetX != 0 || offsetY != 0;
		if (c) {
			a.translate(offsetX, offsetY);
		}
		int e = childCount();
		for (int d = 0; d < e; d++) {
			getChild(d).paintWithClip(a, b);
		}
		if (c) {
			a.translate(-offsetX, -offsetY);
		}
		paintScrollbar(a);
	}
	
	/**
	 * Without a layout, the extent becomes the current size, except while dragged, when the
	 * previous extent is kept. The layout's process runs before nested containers update, so they
	 * lay out at the sizes this pass gave them.
	 */
	public final void updateLayout() {
		if (layout == null) {
			if (dragged) {
			} else {
				extent = new Dimension(getWidth(), getHeight());
			}
		} else {
			Dimension a = layout.measure(this);
			if (a != null) {
				extent = a;
			}
			layout.process(this);
		}
		int e = childCount();
		for (int b = 0; b < e; b++) {
			Widget c = getChild(b);
			if (c instanceof Container) {
				Container d = (Container) c;
				d.updateLayout();
			}
		}
		dirty = false;
	}
	
	public final Layout getLayout() {
		return layout;
	}
	
	public final void setLayout(Layout a) {
		layout = a;
		dirty = true;
	}
	
	/**
	 * Takes the larger of visible and content width, minus 4: width 100 and content 160 give 156.
	 */
	public int getInnerWidth() {
		int a = Math.max(getWidth(), getContentWidth());
		return a - 4;
	}
	
	public int getInnerHeight() {
		int a = Math.max(getHeight(), getContentHeight());
		return a - 4;
	}
	
	/**
	 * Directions 5 and 6 walk forward from the child after a, others walk backward from the child
	 * before it; a non-child start begins at the first or last child. With four children and a at
	 * 2, direction 1 tries 1 then 0.
	 */
	public final Widget searchFrom(Widget a, int b) {
		int c = indexOfChild(a);
		int d = 0;
		int e = 0;
		int f = 0;
		if (b == 5 || b == 6) {
			d = (c < 0) ? 0 : c + 1;
			e = childCount();
			f = 1;
		} else {
			d = (c < 0) ? childCount() - 1 : c - 1;
			e = -1;
			f = -1;
		}
		for (int g = d; g != e; g += f) {
			Widget h = getChild(g);
			h = tryNavigate(h, a, b);
			if (h != null) {
				return h;
			}
		}
		return null;
	}
	
	/**
	 * A container is searched from b through its own findNext, which may itself escalate to its
	 * parent.
	 */
	public static Widget tryNavigate(Widget a, Widget b, int c) {
		if (a.isEnabled() && a.isVisible()) {
			if (a.isOpaque()) {
				Container k = (Container) a;
				return k.findNext(b, c);
			}
			if (a.isFocusable()) {
				return a;
			}
		}
		return null;
	}
	
	/**
	 * c must hold the caller's origin, usually zeros, since offsets are added to it. On return it
	 * is the origin of the returned widget's frame: a hit child keeps the enclosing offset, while
	 * a returned container has its own offset taken back out.
	 */
	public final Widget hitTest(int a, int b, int[] c) {
		Container d = this;
		// descend into nested containers, accumulating their offsets in c
		outer:
		while (true) {
			int e = a - (d.x + d.offsetX);
			int f = b - (d.y + d.offsetY);
			c[0] += d.x + d.offsetX;
			c[1] += d.y + d.offsetY;
			int s = d.childCount();
			// The first child in list order that contains the point wins.
			for (int g = 0; g < s; g++) {
				Widget h = d.getChild(g);
				if (h.isEnabled() && h.isVisible() && h.contains(e, f)) {
					if (h.isOpaque()) {
						Container i = (Container) h;
						b = f;
						a = e;
						d = i;
						continue outer;
					}
					if (h.isFocusable() || h instanceof SelectList || h instanceof BodyBox) {
						return h;
					}
				}
			}
			c[0] -= d.x + d.offsetX;
			c[1] -= d.y + d.offsetY;
			return d;
		}
	}
	
	/**
	 * Null selects geometric navigation in findNext and size-based extents in updateLayout.
	 */
	private Layout layout;
	protected final Vector children;
	private boolean dirty;
	/**
	 * When false, findNext walks children in list order instead of scoring them.
	 */
	public boolean navigable;
}
