/**
 * GameScreen sends keys, painting and the per-frame update to the current stage; setScreen calls
 * enter on the stage it switches to.
 */
public interface Stage
{
	public abstract void enter();
	
	public abstract void update();
	
	public abstract void onKeyReleased(int key);
	
	public abstract void onKeyPressed(int key);
	
	public abstract void paint(PaintContext graphics);
}
