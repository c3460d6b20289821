import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class AppMidlet extends MIDlet
{
	// The running instance. MainCanvas ends the program through it.
	public static AppMidlet fw;

	public AppMidlet()
	{
		fw = this;
	}

	public void startApp()
	{
		// The phone calls startApp again when it resumes the MIDlet: the running canvas goes on.
		if((MainCanvas.canvas != null) == true)
		{
			Display.getDisplay(this).setCurrent(MainCanvas.canvas);
			return;
		}
		// MainCanvas draws into the back buffer, and its paint only copies that buffer.
		MainCanvas.canvas = new MainCanvas();
		MainCanvas.backBuffer = Image.createImage(MainCanvas.canvas.getWidth(), MainCanvas.canvas.getHeight());
		MainCanvas.graphics = MainCanvas.backBuffer.getGraphics();
		Display.getDisplay(this).setCurrent(MainCanvas.canvas);
		(new Thread(MainCanvas.canvas)).start();
	}

	public void pauseApp()
	{
	}

	public void destroyApp(boolean unconditional)
	{
		notifyDestroyed();
	}
}
