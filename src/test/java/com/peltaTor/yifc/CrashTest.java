package com.peltaTor.yifc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;

/** Crash report: an uncaught exception after hot offers opened shows the report. */
public class CrashTest extends AppTestBase {

	@Test
	public void uncaughtExceptionOpensForceCloseWithTheReport() throws Exception {
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		try {
			hotOfferActivity a = start(hotOfferActivity.class);
			Thread crashing = new Thread(() -> {
				throw new IllegalStateException("offer list broke");
			});
			crashing.start();
			crashing.join();
			Intent report = next(a);
			assertEquals(ForceCloseActivity.class.getName(), report.getComponent().getClassName());
			ForceCloseActivity shown = start(ForceCloseActivity.class, report);
			String text = ((TextView) shown.findViewById(R.id.tv_error_report)).getText().toString();
			assertTrue(text.contains("IllegalStateException: offer list broke"));
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
	}
}
