/**
 * Draws strings from one glyph strip image. The constructor maps each character code below 255 to
 * its index in letters, and sums the widths into offsets so that glyph i starts after all earlier
 * glyphs; widths {3,8,6} give offsets {0,3,11}. A character not in letters maps to index 0. Each
 * drawSprite call is given the glyph's width, the height and the negative offset, and x then
 * advances by the width minus spacing.
 */
public final class TextRenderer
{
	private byte[] widths;
	private short[] offsets;
	private byte height;
	private short firstFrame;
	public int spacing;
	private int[] charIndex = new int[255];
	private boolean fixedWidth;

	public TextRenderer(short firstFrame, byte[] widths, byte height, char[] letters)
	{
		this.firstFrame = firstFrame;
		this.widths = widths;
		this.height = height;
		this.offsets = new short[this.widths.length];
		for(int i = 1; i < this.widths.length; i++)
			this.offsets[i] += this.offsets[i-1]+this.widths[i-1];
		for(int i = 0; i < this.charIndex.length; i++)
			for(int j = 0; j < letters.length; j++)
				if(i == letters[j])
				{
					this.charIndex[i] = j;
					break;
				}
	}

	public final void drawString(PaintContext screen, int x, int y, String string)
	{
		drawChars(screen, x, y, string.toCharArray(), 0, string.length());
	}

	public final void drawChars(PaintContext screen, int x, int y, char[] characters, int start, int end)
	{
		screen.resetClip();
		for(int i = start; i < end; i++)
		{
			if(this.fixedWidth)
				screen.drawImage(this.firstFrame+this.charIndex[characters[i]], x, y);
			else
				screen.drawSprite(this.firstFrame, x, y, this.widths[this.charIndex[characters[i]]], this.height, -this.offsets[this.charIndex[characters[i]]], 0);
			x += this.widths[this.charIndex[characters[i]]]-this.spacing;
		}
		screen.resetClip();
	}
}
