package com.peltaTor.yifc.util;

import android.app.Activity;
import android.content.Intent;

import com.peltaTor.yifc.ForceCloseActivity;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Uncaught-exception handler: opens ForceCloseActivity with the stack trace and ends the app's
 * process.
 */
public class ExceptionHandler implements Thread.UncaughtExceptionHandler {

	private final Activity myContext;

	public ExceptionHandler(Activity context) {
		myContext = context;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable exception) {
		StringWriter stackTrace = new StringWriter();
		exception.printStackTrace(new PrintWriter(stackTrace));
		Intent intent = new Intent(myContext, ForceCloseActivity.class);
		intent.putExtra("error", stackTrace.toString());
		myContext.startActivity(intent);
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
