package com.lannetra.host;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start of the app with Robolectric as its host (README: "Start the app"), not a test:
 * starts the server stand-in, launches VrBank as a launcher does, lets the splash's update run,
 * prints the texts of the screen that the splash opens and writes a screenshot of it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		UpdateServer.start(new File(System.getProperty("data", "stubs/data")));
		Host.setUp();
		Activity screen = Host.start();
		System.out.println("screen: " + screen.getClass().getName() + " \"" + screen.getTitle() + "\"");
		for (String text : Host.texts(screen.getWindow().getDecorView())) {
			System.out.println("  " + text);
		}
		File png = Host.screenshot(screen, new File("target/start/" + screen.getClass().getSimpleName() + ".png"));
		System.out.println("screenshot: " + png.getAbsolutePath());
	}
}
