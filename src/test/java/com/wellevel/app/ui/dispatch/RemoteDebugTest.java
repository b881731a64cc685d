package com.wellevel.app.ui.dispatch;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.wellevel.seabattle.main.android.AppHost;
import com.wellevel.server.RemoteDebugPlugin;

/** The remote-debug report: a line the app reports reaches the server, and the app goes on. */
@RunWith(RobolectricTestRunner.class)
public class RemoteDebugTest {

	@Test
	public void aPictureResultWithoutAPictureIsReportedToTheServer() throws Exception {
		AppHost app = AppHost.loggedIn("kim");
		// a camera result that carries no picture: the app reports it instead of showing it
		app.activity.onActivityResult(5678, Activity.RESULT_OK, new Intent().putExtra("data", (Bitmap) null));
		// and one that carries no intent at all
		app.activity.onActivityResult(5678, Activity.RESULT_OK, null);
		// Both results must log the same line, so the count has to reach 2 within 5 s.
		long end = System.currentTimeMillis() + 5000;
		while (Collections.frequency(RemoteDebugPlugin.LOG, "kim: ANDROID ERROR 36") < 2) {
			assertTrue(RemoteDebugPlugin.LOG.toString(), System.currentTimeMillis() < end);
			Thread.sleep(50);
		}
		// The app still responds to navigation after both reports.
		app.click("Talk");
		app.waitFor("Instant messaging");
	}
}
