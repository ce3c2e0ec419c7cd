package com.jaltero.yq;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see README): runs the app from its launcher against the stub server,
 * prints what the main screen shows and saves it as target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void run() throws Exception {
		// Started before launch, since the splash screen makes its requests to this server.
		Host.startServer();
		Activity main = Host.launch();
		System.out.println("Screen of " + main.getClass().getName() + ":");
		System.out.println(Host.screenText(main.getWindow().getDecorView()));
		// Real pixels come only from the NATIVE graphics mode set on the class.
		Host.savePng(main, "target/screen.png");
		System.out.println("Saved target/screen.png");
	}
}
