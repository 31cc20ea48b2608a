package com.melrerex.ldlc;

import android.app.Activity;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: runs the app in Robolectric as a phone does, prints what each screen it opens shows and
 * saves a PNG of the last one, the main window, to target/screen.png. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
	@BeforeClass
	public static void host() throws Exception {
		// No snapshot is taken, since a single run needs no restore.
		AppHost.setUp();
	}

	@Test
	public void start() throws Exception {
		Activity screen = AppHost.launch();
		print(screen);
		// Only a run that shows the intro prints a second screen.
		if (screen instanceof IntroActivity) {
			screen = AppHost.pastIntro(screen);
			print(screen);
		}
		// This path is relative to the working directory, so run from the project root.
		File png = new File("target/screen.png");
		AppHost.savePng(screen, png);
		System.out.println("saved " + png.getAbsolutePath());
	}

	private static void print(Activity screen) {
		System.out.println("[" + screen.getClass().getSimpleName() + "]");
		for (String text : AppHost.shown(screen)) {
			System.out.println("  " + text);
		}
	}
}
