import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class AppMidlet extends MIDlet
{
	// The running instance. MainCanvas ends the program through it.
	public static AppMidlet instance;

	public AppMidlet()
	{
		instance = this;
	}

	public void startApp()
	{
		// The phone calls startApp again when it resumes the MIDlet: the running canvas is then
		// only shown again.
		if((MainCanvas.canvas == null) == true)
		{
			// MainCanvas draws into the back buffer, and its paint only copies that buffer.
			MainCanvas.canvas = new MainCanvas();
			MainCanvas.backBuffer = Image.createImage(MainCanvas.canvas.getWidth(), MainCanvas.canvas.getHeight());
			MainCanvas.graphics = MainCanvas.backBuffer.getGraphics();
			(new Thread(MainCanvas.canvas)).start();
		}
		Display.getDisplay(this).setCurrent(MainCanvas.canvas);
	}

	public void pauseApp()
	{
	}

	public void destroyApp(boolean unconditional)
	{
		notifyDestroyed();
	}
}
