/*
 * Checks how the progress dialog's static handler renders each message code, draining the main
 * looper after every send so the text is read after handling.
 */
package com.pelrerix.sjga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.example.dzsjga.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WeiboDialogUtilsTest {
	Dialog dialog;

	String send(int what, Object obj, int id) {
		WeiboDialogUtils.handler.obtainMessage(what, obj).sendToTarget();
		shadowOf(Looper.getMainLooper()).idle();
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	@Test
	public void handlerShowsTotalCountAndPercent() {
		// percent is static, so it is reset before the dialog is created.
		WeiboDialogUtils.percent = 0;
		dialog = WeiboDialogUtils.createLoadingDialog(Robolectric.setupActivity(Activity.class), "x");
		// Code 2 sets the total as "/4" and shows the size row.
		assertEquals("/4", send(2, 4, R.id.zsize));
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.lin_size).getVisibility());
		assertEquals("0", send(0, null, R.id.tv_currentsize));
		// Code 1 raises the percent from 0 to 1%, while code 0 leaves it unchanged.
		assertEquals("1%", send(1, null, R.id.tv_bfb));
		assertEquals("2", send(3, 2, R.id.tv_currentsize));
		assertEquals("1%", send(0, null, R.id.tv_bfb));
		// Code 3 with a count equal to the total of 4 yields 100%.
		assertEquals("100%", send(3, 4, R.id.tv_bfb));
		WeiboDialogUtils.closeDialog(dialog);
		assertFalse(dialog.isShowing());
	}
}
