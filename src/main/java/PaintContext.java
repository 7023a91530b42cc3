import com.nokia.mid.ui.DirectUtils;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class PaintContext {
	public Graphics graphics;
	public Image[] images;
	private boolean keepData = true;
	private byte[] imageData;
	private int[] imageOffsets;

	public PaintContext(short imagesNum) {
		images = new Image[imagesNum];
	}


	/**
	 * Tries "/<index>.png" first. If that fails, it cuts the image from /image.dat between offsets
	 * index and index+1. If both fail, images[index] stays null.
	 */
	public final void loadImage(int index) {
		try {
			images[index] = Image.createImage("/" + index + ".png");
			return;
		} catch (Exception e) {
			loadImageData();

			try {
				images[index] = Image.createImage(imageData, imageOffsets[index], imageOffsets[index + 1] - imageOffsets[index]);
			} catch (Exception e2) {
			}

			// keepData is never cleared, so the packed bytes stay loaded for later images.
			if (!keepData) {
				imageData = null;
			}
		}
	}

	private Image getImage(int index) {
		if (images[index] == null) {
			loadImage(index);
		}

		return images[index];
	}

	public final void setGraphics(Graphics graphics) {
		this.graphics = graphics;
		DirectUtils.getDirectGraphics(graphics);
	}

	public final void drawImage(int imageIndex, int x, int y) {
		graphics.drawImage(getImage(imageIndex), x, y, 0);
	}

	/**
	 * Clips to the given box and draws the image at its position plus the offset, so negative
	 * offsets pick a region of a sheet.
	 */
	public final void drawSprite(int imageIndex, int x, int y, int clipWidth, int clipHeight, int offsetX, int offsetY) {
		setClip(x, y, clipWidth, clipHeight);
		drawImage(imageIndex, x + offsetX, y + offsetY);
	}

	public final void fillRect(int x, int y, int w, int h) {
		graphics.fillRect(x, y, w, h);
	}

	public final void setClip(int x, int y, int width, int height) {
		graphics.setClip(x, y, width, height);
		graphics.clipRect(x, y, width, height);
	}

	public final void resetClip() {
		// A 1000 by 1000 clip covers the whole 176 by 208 screen. drawOutlinedText calls this so
		// an earlier sprite clip does not cut text.
		graphics.setClip(0, 0, 1000, 1000);
	}

	public final void setRgbColor(int r, int g, int b) {
		graphics.setColor(r, g, b);
	}

	public final void setColor(int color) {
		graphics.setColor(color);
	}

	public final void translate(int x, int y) {
		graphics.translate(x, y);
	}

	/**
	 * Draws the text in the outline colour at four one-pixel offsets, then in the text colour on
	 * top, giving a one-pixel border.
	 */
	public final void drawOutlinedText(String text, int x, int y, int anchor,
			int outlineColor, int textColor) {
		resetClip();
		graphics.setColor(outlineColor);
		graphics.drawString(text, x - 1, y, anchor);
		graphics.drawString(text, x, y - 1, anchor);
		graphics.drawString(text, x + 1, y, anchor);
		graphics.drawString(text, x, y + 1, anchor);
		graphics.setColor(textColor);
		graphics.drawString(text, x, y, anchor);
	}

	/**
	 * Layout of /image.dat: an int n, then n+1 int offsets, the last being the data length, then
	 * the data. It is read only once, in full, and the stream is closed. If the file or its
	 * offsets cannot be read, imageData stays null, and the cut in loadImage fails without notice.
	 */
	private void loadImageData() {
		if (imageData == null) {
			DataInputStream stream = null;
			try {
				int length = (stream = Records
						.openResource("/image.dat")).readInt() + 1;
				imageOffsets = new int[length];

				for (int i = 0; i < length; i++) {
					imageOffsets[i] = stream.readInt();
				}

				imageData = new byte[imageOffsets[length - 1]];
				stream.readFully(imageData);
			} catch (Exception e) {
			}
			try {
				stream.close();
			} catch (Exception e) {
			}
		}
	}
}
