/*
 * Declares native entry points that the GL renderer calls on surface and frame events.
 */
package mylib;

public class DrawMng {
	public static native void	nOnSurfaceCreated();
	public static native void	nOnSurfaceChanged(boolean isFullScreen);
	public static native void	nOnDrawFrame();
}
