package com.peltaTor.yifc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;

import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** SMS enquiry: the dialog's details go to the SMS gateway. */
public class SmsTest extends AppTestBase {

	/**
	 * The hot-offer screen's SMS row opens the same enquiry dialog as the home screen's action-bar
	 * button.
	 */
	static View hotOffersSmsRow() {
		return start(hotOfferActivity.class).findViewById(R.id.lin_app_sms);
	}

	static void send(View smsButton, String name, String email, String number) {
		smsButton.performClick();
		Dialog d = latestDialog();
		((EditText) d.findViewById(R.id.et_name)).setText(name);
		((EditText) d.findViewById(R.id.et_email)).setText(email);
		((EditText) d.findViewById(R.id.et_number)).setText(number);
		d.findViewById(R.id.sms_submit_btn).performClick();
		// settle() lets the work started by the submit finish, so the toast and the outbox can be
		// checked afterwards.
		settle();
	}

	@Test
	public void enquiryReachesTheGatewayOutbox() throws Exception {
		View homeSmsButton = start(homeScreen.class).getActionBar().getCustomView().findViewById(R.id.imageB_apply_search);
		send(homeSmsButton, "Asha", "asha@mail.example", "5550123");
		// The gateway writes the phone number, a tab and the text. The text is the name, email and
		// number joined by underscores, sent to 5550100100, the same number the buy-tickets dialog
		// calls.
		assertTrue(new String(Files.readAllBytes(outbox.toPath())).contains("5550100100\tAsha_asha@mail.example_5550123\n"));
		assertEquals("we hv got your Enquiry, We will get you back soon!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void emptyDetailsAreRefusedAndFailuresSayServerIsBusy() throws Exception {
		long sent = Files.size(outbox.toPath());
		send(hotOffersSmsRow(), "", "", "");
		assertEquals("please enter valid details", ShadowToast.getTextOfLatestToast());
		// An unchanged outbox size shows that the empty form sent nothing.
		assertEquals(sent, Files.size(outbox.toPath()));

		View smsRow = hotOffersSmsRow();
		String port = System.getProperty("http.proxyPort");
		// A free port is taken and closed again, so the app's proxy now points at a port where
		// nothing listens and the send fails.
		java.net.ServerSocket closed = new java.net.ServerSocket(0);
		System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		closed.close();
		try {
			send(smsRow, "Ravi", "", "");
		} finally {
			// The proxy port is restored even if the send throws, since later tests reach the
			// server through it.
			System.setProperty("http.proxyPort", port);
		}
		assertEquals("Oops server is busy! , try later", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void withoutConnectionTheWorkerAsksForInternet() {
		// Each AsyncTask runs on a thread of its own, and the caller waits for it, so the
		// connectivity check inside the task runs off the main thread but still finishes before
		// the assertions.
		ShadowPausedAsyncTask.overrideExecutor(r -> {
			Thread worker = new Thread(r);
			worker.start();
			try {
				worker.join();
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		});
		hotOffersSmsRow().performClick();
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// The connection is cut only after the dialog is open, so it is the check inside the
		// worker that has to notice it.
		shadowOf(cm).setActiveNetworkInfo(null);
		Dialog d = latestDialog();
		((EditText) d.findViewById(R.id.et_name)).setText("Asha");
		d.findViewById(R.id.sms_submit_btn).performClick();
		settle();
		// showedToast() is used instead of the latest toast, so the message counts even if another
		// toast follows it.
		assertTrue(ShadowToast.showedToast("please make sure internet is available.."));
	}
}
