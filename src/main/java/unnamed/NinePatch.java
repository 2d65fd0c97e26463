/*
 * Draws a resizable frame in one of two modes: from colors alone, as a filled rectangle with
 * nested outlines, or from up to nine image pieces that tile the inside, edges and corners. The
 * image constructor precomputes a size for each piece. A missing piece gets the size of the piece
 * that drawPiece will mirror or rotate in its place, so the tiling loops in drawFrame can step by
 * that size. paint and paintTranslated both delegate to drawFrame, which draws the inside first,
 * then the edges, then the corners, then any style decoration on top.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class NinePatch {
    
    
    /**
     * Y position of the extra top row drawn by styles 1 and 2: the font line height plus 10, but
     * never below 30. For example, a line height of 14 gives 30 and a line height of 25 gives 35.
     */
    public static final int topOffset = (Fonts.lineHeight + 10 > 30) ? Fonts.lineHeight + 10 : 30;
    
	/**
	 * Image references:<br/>
	 * 0 = top edge, 4 = bottom edge <br/>
         * 6 = left edge, 2 = right edge <br/>
         * 7, 1, 3, 5 = top left, top right, bottom right, bottom left corners <br/>
         * 8   = inner <br/>
         *
         * if 8 is missing colors[0] is used to fill the inside area <br/>
         *
         * (missing edges and corners are drawn by mirroring or rotating
         *  an existing piece)
         * 
         *
         * for styles 1 and 2:
         * 9 = decorative sprite drawn on both sides (mirrored on the right)
         * for style 1:
         * 10 = optional top left decorative sprite (mirrored on the right)
         * 
	 */
	private Image[] images = null;
	/**
	 * fill color first, then outline colors from the outside in<br/>
         * a fill color of 0x01FFFFFF leaves the inside unfilled
	 */
	private int[] colors = null;

    /**
     * Selects what drawFrame adds after the base frame: 0 adds nothing; 1 and 2 add a second top
     * row plus images[9], and 1 also adds images[10]; 3 adds three nested outlines in a fixed
     * color.
     */
    private int style = 0;
    /**
     * Per-piece sizes indexed like images, allocated only when images is non-null; a missing piece
     * holds the size of the piece that replaces it.
     */
    private int[] widths;
    private int[] heights;

    
	public NinePatch() {
	}
	/**
	 * Copies the array, so later changes by the caller do not alter this frame.
	 */
	public NinePatch(final int[] colors) {
		this.colors = new int[colors.length];
		System.arraycopy(colors, 0, this.colors, 0, colors.length);
	}
	/**
	 * Stores the arrays by reference, unlike the colors-only constructor.
	 */
	public NinePatch(final Image[] images, final int [] colors, final int style) {
		this. images = images;
		this.colors = colors;
		this.style = style;
        if (images != null) {
            
            this.widths = new int[9];
            this.heights = new int[9];
        
            // First pass records the real sizes of the first nine pieces only; the decorative
            // indices 9 and 10 are never measured here.
            for (int i = 0; i < images.length && i < this.heights.length; i++) {
                if (images[i] != null) {
                    this.widths[i] = images[i].getWidth();
                    this.heights[i] = images[i].getHeight();
                }
            }
            // Second pass fills the sizes of missing pieces from present ones. If pieces 0 and 4
            // are both missing, their sizes stay 0.
            for (int i = 0; i < images.length; i++) {
                if (images[i] == null) {
                    switch (i) {
                        case 0:
                            this.widths[i] = this.widths[4];
                            this.heights[i] = this.heights[4];
                            break;
                        case 2:
                            if (images[6] != null) {
                                this.widths[i] = this.widths[6];
                                this.heights[i] = this.heights[6];
                            } else {
                                // The fallback draws the top edge rotated, so width and height
                                // swap; a 16x4 top edge gives a side piece 4 wide and 16 high.
                                this.widths[i] = this.heights[0];
                                this.heights[i] = this.widths[0];
                            }
                            break;
                        case 4:
                            this.widths[i] = this.widths[0];
                            this.heights[i] = this.heights[0];
                            break;
                        case 6:
                            if (images[2] != null) {
                                this.widths[i] = this.widths[2];
                                this.heights[i] = this.heights[2];
                            } else {
                                this.widths[i] = this.heights[0];
                                this.heights[i] = this.widths[0];
                            }
                            break;
                        case 3:
                        case 5:
                        case 7:
                            // Missing corners all take the size of corner 1, the top right.
                            this.widths[i] = this.widths[1];
                            this.heights[i] = this.heights[1];
                            break;
                    }
                }
            }
        }
	}

	/**
	 * Draws at the current origin of g, sized to the widget.
	 */
	public final void paint(final Widget widget, final Graphics g) {
		this.drawFrame(g, widget.getWidth(),  widget.getHeight());
	}

	/**
	 * Translates back after drawing, so later drawing on g is not shifted.
	 */
	public final void paintTranslated(final int x, final int y, final int width, final int height, final Graphics g) {
		g.translate(x, y);
		this.drawFrame(g, width, height);
		g.translate(-x, -y);
	}


	private void drawFrame(final Graphics g, final int width, final int height) {
		// Colors-only mode: no pieces, just a fill and outlines.
		if (this.images == null) {
			if(this.colors == null) {
				return;
			}
			if (this.colors[0] != 0x01FFFFFF) {
				g.setColor(this.colors[0]);
				g.fillRect(0, 0, width, height);
			}
			// Outline i is inset by i pixels on every side. With width 100 and i = 1, drawRect(1,
			// 1, 97, ...) covers columns 1 to 98, just inside the outline for i = 0.
			for (int i = 0; i < this.colors.length - 1; i++) {
				g.setColor(this.colors[i + 1]);
				g.drawRect(i        , i        ,
						width  - (i << 1) - 1,
						height - (i << 1) - 1
				);
			}
			return;
		}

        // Saves the caller's clip so it can be restored after the edge loops narrow it.
        final int cX = g.getClipX();
        final int cY = g.getClipY();
        final int cW = g.getClipWidth();
        final int cH = g.getClipHeight();
        g.setClip(cX, cY, cW, cH);

        // Without an inner image, only the current clip area is filled, not the whole frame.
        if (this.images[8] == null) {
            if (this.colors != null && this.colors[0] != 0x01FFFFFF) {
                g.setColor(this.colors[0]);
                g.fillRect(cX, cY, cW, cH);
            }
        } else {
            // Tiles the inner image from the top left; the last row and column may overrun the
            // frame size.
            for (int x = 0; x < width; x += this.images[8].getWidth()) {
                for (int y = 0; y < height; y += this.images[8].getHeight()) {
                    g.drawImage(images[8], x, y, Graphics.TOP | Graphics.LEFT);
                }
            }
        }

		if (this.images[0] != null) {               
            // Caps the clip width at the frame's right edge so that overrunning top and bottom
            // tiles are cut off.
            final int minX = (width - cX < cW) ? width - cX : cW;
			g.setClip(cX, cY, cW, (height - cY < cH) ? height - cY : cH);
            // Side columns are drawn before the top and bottom rows, so the rows paint over the
            // column ends; the loop runs one tile past the height so the column always reaches the
            // bottom.
            for (int y = 0; y <= height + this.heights[6]; y += this.heights[6]) {

				this.drawPiece(g, 6, 0, y);
				this.drawPiece(g, 2, width - this.widths[2], y);
			}

            g.setClip(cX, cY, minX, cH);
			for (int x = 0; x <= width + this.widths[0]; x += this.widths[0]) {
				this.drawPiece(g, 0, x, 0);
				this.drawPiece(g, 4, x, height - this.heights[4]);
			}
        }
		// Corners come last and cover the edge tile ends; all four are placed using corner 1's
		// size.
		if (this.images[1] != null) {
            g.setClip(cX, cY, cW, cH);
            this.drawPiece(g, 1, width - this.widths[1], 0);
            this.drawPiece(g, 3, width - this.widths[1], height - this.heights[1]);
            this.drawPiece(g, 5, 0, height - this.heights[1]);
            this.drawPiece(g, 7, 0, 0);
		}

        switch (this.style) {
            case 0:
                // do nothing
                break;
            case 1: {
                // + decorative images
                if (this.images[10] != null) {
                    g.drawImage(images[10],   8,   8, Graphics.TOP | Graphics.LEFT);
                    ClipUtil.drawTransformed(this.images[10], g,   width - this.images[10].getWidth() - 8,   8, Sprite.TRANS_MIRROR);
                }
                
                // Style 1 draws a second row of top-edge tiles at topOffset, below the real top
                // edge.
                for (int x = 0; x <= width + this.widths[0]; x += this.widths[0]) {
                    this.drawPiece(g, 0, x, topOffset);
                }
                // images[9] is placed just under that row on the left and mirrored on the right,
                // then again just above the bottom edge.
                g.drawImage(images[9],   0,   topOffset + this.heights[0], Graphics.TOP | Graphics.LEFT);
                ClipUtil.drawTransformed(this.images[9], g,   width - this.images[9].getWidth(),   topOffset + this.heights[0], Sprite.TRANS_MIRROR);
                
                g.drawImage(images[9],   0,   height - this.images[9].getHeight() - this.heights[0], Graphics.TOP | Graphics.LEFT);
                ClipUtil.drawTransformed(this.images[9], g, width - this.images[9].getWidth(), height - this.images[9].getHeight() - this.heights[0], Sprite.TRANS_MIRROR);

                // Redraws the edge pieces at the four ends over the decoration, using the real
                // size of image 0, so images[0] must be present.
                drawPiece(g, 0, width - this.images[0].getWidth(), 0);
                drawPiece(g, 4, width - this.images[0].getWidth(), height - this.images[0].getHeight());
                drawPiece(g, 4, 0, height - this.images[0].getHeight());
                drawPiece(g, 0, 0, 0);

                break;
            }
            case 2:{
                for (int x = 0; x <= width + this.widths[0]; x += this.widths[0]) {
                    this.drawPiece(g, 0, x, topOffset);
                }
                g.drawImage(images[9],   0,   topOffset + this.heights[0], Graphics.TOP | Graphics.LEFT);
                ClipUtil.drawTransformed(this.images[9], g,   width - this.images[9].getWidth(),   topOffset + this.heights[0], Sprite.TRANS_MIRROR);
                
                g.drawImage(images[9],   0,   height - this.images[9].getHeight() - this.heights[0], Graphics.TOP | Graphics.LEFT);
                ClipUtil.drawTransformed(this.images[9], g, width - this.images[9].getWidth(), height - this.images[9].getHeight() - this.heights[0], Sprite.TRANS_MIRROR);

                drawPiece(g, 0, width - this.images[0].getWidth(), 0);
                drawPiece(g, 4, width - this.images[0].getWidth(), height - this.images[0].getHeight());
                drawPiece(g, 4, 0, height - this.images[0].getHeight());
                drawPiece(g, 0, 0, 0);

                break;
            }
            case 3: {
                // Same inset rule as the colors-only outlines, three pixels deep.
                g.setColor(0x00FF7200);
                for (int i = 0; i < 3; i++) {
                    g.drawRect(i        , i        ,
						width  - (i << 1) - 1,
						height - (i << 1) - 1
				    );
                }
            }
        }

	}

    /**
     * Draws one piece with its top left at x, y. A missing piece is replaced by a mirrored or
     * rotated existing piece.
     */
    private void drawPiece(final Graphics g, final int index, final int x, final int y) {
		if (this.images[index] == null) {
			// a missing piece is drawn from a transformed existing one
			int basic = -1;
			int flip  = Sprite.TRANS_NONE;
			switch (index) {
				case 2:
					if (this.images[6] != null) {
						basic = 6;
						flip  = Sprite.TRANS_MIRROR;
					} else {
						basic = 0;
						flip  = Sprite.TRANS_MIRROR_ROT90;
					}
					break;
				case 3:
					basic = 1;
					flip  = Sprite.TRANS_MIRROR_ROT180;
					break;
				case 4:
					basic = 0;
					flip  = Sprite.TRANS_ROT180;
					break;
				case 5:
					basic = 1;
					flip  = Sprite.TRANS_ROT180;
					break;
				case 6:
					if (this.images[2] != null) {
						basic = 2;
						flip  = Sprite.TRANS_MIRROR;
					} else {
						basic = 0;
						flip  = Sprite.TRANS_MIRROR_ROT270;
					}
					break;
				case 7:
					basic = 1;
					flip  = Sprite.TRANS_MIRROR;
					break;
			}
			// Indices 0, 1 and 8 have no fallback, so a missing one of these draws nothing.
			if (basic >= 0 && this.images[basic] != null) {
				ClipUtil.drawTransformed(this.images[basic], g,   x,   y, flip);
			}
        } else {
            g.drawImage(images[index],   x,   y, Graphics.TOP | Graphics.LEFT);
        }
    }

    /**
     * Tiles the top edge along y = 0, then draws one more tile flush with the right edge.
     */
    public final void drawTopRow(final Graphics g, final int height, final int width) {
        for (int x = 0; x <= width + this.widths[0]; x += this.widths[0]) {
            this.drawPiece(g, 0, x, 0);
        }
        drawPiece(g, 0, width - this.widths[0], 0);
        
    }

}
