/*
 * When enabled, each frame's call to updateLights sets the device backlight to level 100.
 */
import com.nokia.mid.ui.DeviceControl;

public final class LightControl
{
	private static boolean enabled = false;

	public LightControl(short lights)
	{
	}

	public static final void updateLights()
	{
		if(LightControl.enabled)
			DeviceControl.setLights(0, 100);
	}
}
