package com.melrerex.ldlc;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Base of the tests: the host is set up once, and each test starts the app as a new process of it
 * would, on the shop replacement's state that the earlier tests left. All tests share one
 * sandbox (the same graphics mode), so one shop replacement serves them all.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTest {
	@BeforeClass
	public static void host() throws Exception {
		AppHost.setUp();
		// Taken again for each test class, overwriting the same fields.
		AppHost.snapshot();
	}

	@After
	public void endProcess() throws Exception {
		// Settled first, so late background work can't write statics after the restore.
		AppHost.settle();
		AppHost.restore();
	}
}
