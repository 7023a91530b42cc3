/*
 * Runs a fixed 176×208 game area on a full-screen canvas. The thread started by start loops: it
 * calls the current stage's update, then repaints, and key events go straight to that same stage.
 * paint, the key handlers and update are synchronized on the canvas, so a stage never gets a key
 * event in the middle of an update or a paint. Setting stopped ends the loop, after which the
 * MIDlet is destroyed.
 */
import com.nokia.mid.ui.FullCanvas;

import java.util.Random;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

public abstract class GameScreen extends FullCanvas implements Runnable
{
	public GameScreen(MIDlet midlet, short imageCount, short lights)
	{
		this.midlet = midlet;
		this.screen = new PaintContext(imageCount);
		new LightControl(lights);
	}

	public final void start()
	{
		new Thread(this).start();
		Display.getDisplay(this.midlet).setCurrent(this);
	}

	public int frameDelay = 100;
	public byte currentStage;
	public Stage[] stages;
	public PaintContext screen;
	private static Random random;
	private MIDlet midlet;
	public boolean stopped;
	public boolean hidden;
	private boolean centered = true;
	public int extraUpdates;
	public static final Font font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	private int offsetX;
	private int offsetY;
	private int borderColor;

	public final synchronized void paint(Graphics graphics)
	{
		graphics.setFont(GameScreen.font);
		this.screen.setGraphics(graphics);
		this.screen.translate(this.offsetX, this.offsetY);
		this.stages[this.currentStage].paint(this.screen);
		if(this.offsetY > 0 || this.offsetX > 0)
		{
			this.screen.translate(-this.offsetX, -this.offsetY);
			this.screen.setClip(0, 0, getWidth(), getHeight());
			this.screen.setColor(this.borderColor);
		}
		if(this.offsetY > 0)
		{
			this.screen.fillRect(0, 0, getWidth(), this.offsetY);
			// The bars fill the margins around the centered area. For example, a 176×220 canvas
			// gives offsetY 6, which fills rows 0–5 and the rows from 214 down.
			this.screen.fillRect(0, 208+this.offsetY, getWidth(), 1+this.offsetY);
		}
		if(this.offsetX > 0)
		{
			this.screen.fillRect(0, this.offsetY, this.offsetX, 208);
			this.screen.fillRect(176+this.offsetX, this.offsetY, 1+this.offsetX, 208);
		}
	}

	public final synchronized void keyReleased(int key)
	{
		this.stages[this.currentStage].onKeyReleased(key);
	}

	public final synchronized void keyPressed(int key)
	{
		this.stages[this.currentStage].onKeyPressed(key);
	}

	/**
	 * Each frame step calls the current stage's update.
	 */
	public final synchronized void update()
	{
		this.stages[this.currentStage].update();
	}

	public final void run()
	{
		while(!this.stopped)
		{
			// With extraUpdates set to n, the stage steps n+1 times per frame and the frame lasts
			// n+1 delays; 100 ms with n=1 gives two updates every 200 ms.
			int delay = this.frameDelay*(this.extraUpdates+1);
			long startTime = System.currentTimeMillis();
			if(!this.hidden)
			{
				for(int i = 0; i <= this.extraUpdates; i++)
					this.update();
				repaint();
				// This waits for paint to finish before the lights are updated and the elapsed
				// time is measured.
				serviceRepaints();
				LightControl.updateLights();
			}
			long time;
			// Only the time left in the frame is slept, so a frame that overruns starts the next
			// one at once. While hidden, the loop only sleeps.
			if((time = System.currentTimeMillis()-startTime) < delay)
				try {
					Thread.sleep(delay-time);
				}
				catch(Exception e) {}
		}
		this.midlet.notifyDestroyed();
	}

	public static final int randomInt(int range)
	{
		if(GameScreen.random == null)
			GameScreen.random = new Random(System.currentTimeMillis());
		int val;
		while((val = Math.abs(GameScreen.random.nextInt())%(range+1)) == 0);
		return val-1;
	}

	public final void stop()
	{
		this.stopped = true;
	}

	public final void hideNotify()
	{
		this.hidden = true;
	}

	public final void showNotify()
	{
		// A show that follows hideNotify only resumes the loop. Any other show recomputes the
		// offsets for the current canvas size.
		if(this.hidden)
			this.hidden = false;
		else
			setCentered(this.centered, this.borderColor);
	}

	public final void setCentered(boolean centered, int color)
	{
		this.centered = centered;
		if(this.centered)
		{
			// The offsets center the 176×208 area, and paint draws border bars only where an
			// offset is positive.
			this.offsetX = (getWidth()-176)/2;
			this.offsetY = (getHeight()-208)/2;
			this.borderColor = color;
		}
		else
		{
			this.offsetX = 0;
			this.offsetY = 0;
		}
	}
}
