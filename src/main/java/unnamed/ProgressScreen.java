package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ProgressScreen {
	public static String[] tips;

	private static long lastTipTime = 0;
	
	private static int startFrame = Math.abs(IoUtils.random.nextInt()) % 4;
	
	/** Tip text displayed above the progress bar. */
	private String currentTip;
	
	/** Title text displayed above the progress bar. */
	private String title;
	
	/** The currently-loading step. */
	private int currentStep;
	
	/** The current progress within the step. */
	private int progressValue;
	
	/** The maximum progress value. */
	private int maxProgress;
	
	/** Part of progress bar, at left. */
	private Image barLeftImage;
	
	/** Part of progress bar, the current position marker. */
	private Image barMarkerImage;
	
	/** Width and height of the owner, cached at layout time. */
	private int canvasWidth, canvasHeight;
	
	/** Percentage weights assigned to each step. */
	private int[] stepWeights;
	
	/** For each progress step, a pixel offset on the progress bar. */
	private int[] stepOffsets;
	
	/** For each progress step, the rendered width on the progress bar. */
	private int[] stepWidths;
	
	/** Contains the screen that owns the Progress Screen object. */
	private GameScreen owner;
	
	/** Width of the progress bar. */
	private int barWidth = 160;
	
	/** Position of the progress bar. */
	private int barX, barY;
	
	/** Currently-set additional text line above the progress bar. May be null. */
	private String subtitle = null;
	
	private String[] dotFrames = { "..", "...", "....", "......" };
	
	private int dotIndex = 0;
	
	/**
	 * Initializes a new Progress Screen with the specified properties.
	 * 
	 * @param owner
	 *            defines bounds and the parent container.
	 * @param text
	 *            defines the tip text displayed above the progress bar.
	 * @param titleText
	 *            defines a line of text displayed above the progress bar.
	 * @param weight
	 *            array of percentage weights for each progress step.
	 * @param width
	 *            not used.
	 * @param height
	 *            not used.
	 */
	public ProgressScreen(GameScreen owner, String text, String titleText,
		int[] weight, int width, int height) {
		this.owner = owner;
		// bar Image.
		barLeftImage = ClipUtil.loadImage("/ld/ld_0.png");
		barMarkerImage = ClipUtil.loadImage("/ld/ld_1.png");
		currentTip = text;
		title = titleText;
		currentStep = -1;
		progressValue = 0;
		maxProgress = 0;
		// store step weights, and compute the pixel offsets...
		stepWeights = weight;
		stepOffsets = new int[stepWeights.length];
		stepWidths = new int[stepWeights.length];
		layout();
		
		startFrame++;
	}
	
	/**
	 * Sets the Progress Screen's bounds to the specified values.
	 */
	public final void layout() {
		barWidth = barLeftImage.getWidth();
		// Cache width and height
		canvasHeight = 0;
		canvasWidth = 0;
		canvasWidth = owner.getWidth();
		canvasHeight = owner.getHeight();
		
		barX = (owner.getWidth() - barWidth) / 2;
		barY = owner.getHeight() * 85 / 100;
		
		// update the step offsets
		int totalWeight = 0;
		for (int i = 0; i < stepWeights.length; ++i) {
			totalWeight += stepWeights[i];
		}
		// compute the width for each step
		for (int i = 0; i < stepWeights.length; ++i) {
			stepWidths[i] = (barWidth * stepWeights[i] * 100 / totalWeight);
			if (i > 0) {
				stepOffsets[i] = stepOffsets[i - 1] + stepWidths[i - 1];
			}
		}
	}
	
	/**
	 * Selects the next tip 
	 */
	public final void nextTip() {
		if (tips != null && tips.length > 0 && System.currentTimeMillis() - lastTipTime > 4000) {
			lastTipTime = System.currentTimeMillis();
            currentTip = tips[(IoUtils.random.nextInt() >>> 1) % tips.length];
		}
	}
	
	/**
	 * Sets the current world loading step.
	 */
	public final void setStep(int step) {
		currentStep = step;
		progressValue = 0;
		maxProgress = 1;
	}
	
	/**
	 * Advances the current step by one.
	 */
	public final void advanceStep() {
		if (currentStep < stepWidths.length) {
			++currentStep;
		}
		progressValue = 0;
		maxProgress = 1;
	}
	
	/**
	 * Sets the progress indicator's title text.
	 * 
	 * @param newTitle
	 *            the new text.
	 */
	public final void setTitle(String newTitle) {
		title = newTitle;
	}
	
	/**
	 * Sets the progress indicator value.
	 * 
	 * @param value
	 *            the progress value to be set.
	 */
	public final void setProgress(int value) {
		if (value < 0) {
			value = 0;
		} else if (value > maxProgress) {
			value = maxProgress;
		}
		progressValue = value;
	}
	
	/**
	 * Increments the current progress by one. Does not wrap; saturates at the maximum progress
	 * value.
	 */
	public final void incrementProgress() {
		++progressValue;
		if (progressValue > maxProgress) {
			progressValue = maxProgress;
		}
	}
	
	/**
	 * Sets the progress indicator's maximum value.
	 * 
	 * @param maxValue
	 *            the maximum value to be set.
	 * @exception IllegalArgumentException
	 *                if the specified maximum value is less than or equal to zero
	 */
	public final void setMaxProgress(int maxValue) {
		if (maxValue <= 0) {
			throw new IllegalArgumentException(
					"The new maximum value must be greater than zero.");
		}
		
		maxProgress = maxValue;
		if (progressValue > maxValue) {
			progressValue = maxValue;
		}
	}
	
	public final void paint(Graphics g) {
		try {
			int width = owner.getWidth();
			int height = owner.getHeight();
			// Clear the background to black
			g.setClip(0, 0, width, height);
			g.setColor(0x000000);
			g.fillRect(0, 0, width, height);
			int wrapDX = 0, wrapDY = 0;
			if (ImageLib.segmentIcons != null) {
				// Center the content within the current size.
				int dXX1 = width - canvasWidth;
				int dYY1 = height - canvasHeight;
				wrapDX = dXX1 >> 1;
				wrapDY = dYY1 >> 1;
				paintBackground(g, width, height);
			}

			g.setColor(0xffffff);
			
			int _x = wrapDX + barX, _y = wrapDY + barY;
			g.setFont(Fonts.font);
			int lastUsedY = _y - 5;
			if (title != null && title.length() > 0) {
				g.drawString(
					new StringBuffer().append(title).append(dotFrames[dotIndex])
							.toString(), _x, lastUsedY,
					Graphics.BOTTOM | Graphics.LEFT);
				dotIndex++;
				if (dotIndex >= dotFrames.length) {
					dotIndex = 0;
				}
				lastUsedY -= Fonts.lineHeight;
			}
			
			int _maxWidth = owner.getWidth() - (_x << 1);
			if (subtitle != null) {
				int nLines = GraphicsUtil.countLines(subtitle, _maxWidth);
				int lineHeight = Fonts.lineHeight + 2;
				int totalHeight = nLines * lineHeight;
				lastUsedY -= totalHeight;
				if (nLines > 0) {
					// Limit drawing to the text region.
					g.setClip(0, lastUsedY - 10, width, totalHeight + 10);

					GraphicsUtil.drawWrappedText(
						g,
						subtitle,
						_x,
						lastUsedY,
						_maxWidth,
						totalHeight,
						0xf300fc, 0x6b460a);
					// Clear clipping
					g.setClip(0, 0, width, height);
				}
			}

			// Draw the tip text above the subtitle.
			int nLines = GraphicsUtil.countLines(currentTip, _maxWidth);
			int lineHeight = Fonts.lineHeight + 2;
			int totalHeight = nLines * lineHeight;
			int nextY = lastUsedY - totalHeight;
			if (nLines > 0) {
				// Limit drawing to the text region.
				g.setClip(0, nextY - 10, width, totalHeight + 10);

				GraphicsUtil.drawWrappedText(
					g,
					currentTip,
					_x,
					nextY,
					_maxWidth,
					totalHeight,
					0xffffcb, 0x6b460a);
				// Clear clipping
				g.setClip(0, 0, width, height);
			}

			if (maxProgress > 0 && currentStep >= 0 && currentStep < stepOffsets.length) {
				// Paint the progress bar.
				int clipWidth = (stepOffsets[currentStep] + progressValue
						* stepWidths[currentStep] / maxProgress)
						/ 100;
				if (barLeftImage != null) {
					ClipUtil.drawImageClipped(
						barLeftImage,
						g,
						0,
						0,
						clipWidth,
						barLeftImage.getHeight(),
						_x,
						_y);
				}
				// Paint the progress bar marker
				if (barMarkerImage != null) {
					ClipUtil.drawTransformed(
						barMarkerImage,
						g,
						_x + clipWidth - barMarkerImage.getWidth() / 2,
						_y
								- (barMarkerImage.getHeight() - barLeftImage.getHeight())
								/ 2, 0);
				}
			}
		} catch (Throwable th) {
			// painting errors are ignored
		}
	}
	
	/**
	 * Paints the map background icons.
	 * 
	 * @param g
	 *            the graphics context to paint with
	 * @param width
	 *            width to paint
	 * @param height
	 *            height to paint
	 */
	public static void paintBackground(Graphics g, int width, int height) {
		Image[] segmentIcons = ImageLib.segmentIcons;
		if (segmentIcons == null || segmentIcons.length < 5) {
			return;
		}
		int ICON_WIDTH = segmentIcons[0].getHeight();
		int heading = height / 3;
		int maxMountains = heading / ICON_WIDTH;
		if (maxMountains > 4) {
			maxMountains = 4;
		}
		if (maxMountains > 0) {
			int y = 0;
			int centerHeight = maxMountains * ICON_WIDTH;
			if (maxMountains < 4) {
				centerHeight += ICON_WIDTH;
			}
			
			// paint the mountains
			for (int i = maxMountains; i > 0; --i) {
				Image img = segmentIcons[4 - i];
				for (int x = 0; x < width; x += ICON_WIDTH) {
					ClipUtil.drawTransformed(img, g, x, y, 1);
				}
				// switch to next row
				y += ICON_WIDTH;
			}
			
			while (y < height - centerHeight) {
				Image img = segmentIcons[4];
				for (int x = 0; x < width; x += ICON_WIDTH) {
					ClipUtil.drawTransformed(img, g, x, y, 0);
				}
				y += ICON_WIDTH;
			}
			// paint the ground
			int tileIndex = 3;
			while (y < height && tileIndex >= 0) {
				Image img = segmentIcons[tileIndex];
				for (int x = 0; x < width; x += ICON_WIDTH) {
					ClipUtil.drawTransformed(img, g, x, y, 0);
				}
				y += ICON_WIDTH;
				--tileIndex;
			}
		}
	}
	
}
