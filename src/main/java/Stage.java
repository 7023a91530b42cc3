/**
 * GameScreen sends keys, painting and the per-frame reset to the current stage.
 */
public interface Stage
{
	public abstract void update();
	
	public abstract void reset();
	
	public abstract void onKeyReleased(int key);
	
	public abstract void onKeyPressed(int key);
	
	public abstract void paint(PaintContext graphics);
}
