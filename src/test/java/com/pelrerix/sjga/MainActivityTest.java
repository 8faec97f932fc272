/*
 * End-to-end check of MainActivity: it writes two matching files and one non-matching file, types
 * a filter, starts the scan, and waits for the progress dialog to close. It then checks the
 * dialog's total and percent, the listed paths, and that a row checkbox click reaches the list
 * model.
 */
package com.pelrerix.sjga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.dzsjga.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Creates parent directories, writes text as UTF-8 and returns the file; SdcardScanTest reuses
	 * it.
	 */
	static File write(File dir, String name, String text) throws Exception {
		dir.mkdirs();
		File f = new File(dir, name);
		FileOutputStream out = new FileOutputStream(f);
		out.write(text.getBytes("UTF-8"));
		out.close();
		return f;
	}

	@Test
	public void scansTypedFilterAndListsFilesWithCheckboxes() throws Exception {
		assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
		File root = Environment.getExternalStorageDirectory();
		// Upper-case MP4 in a subdirectory checks case-insensitive, recursive matching.
		File a = write(new File(root, "dir"), "a.MP4", "abc");
		File b = write(root, "b.avi", "xyz");
		write(root, "c.txt", "skip");
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		((EditText) activity.findViewById(R.id.et_hzm)).setText("mp4,avi");
		activity.findViewById(R.id.bt_sm).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Scan work runs on a background thread and posts to the main looper, so the looper is
		// drained repeatedly until the dialog closes or 20 seconds pass.
		long deadline = System.currentTimeMillis() + 20000;
		while (dialog.isShowing() && System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertTrue(!dialog.isShowing());
		assertEquals("/2", ((TextView) dialog.findViewById(R.id.zsize)).getText().toString());
		assertEquals("100%", ((TextView) dialog.findViewById(R.id.tv_bfb)).getText().toString());

		ListView list = activity.findViewById(R.id.lv_yclb);
		List<String> paths = new ArrayList<String>();
		for (int n = 0; n < list.getCount(); n++)
			paths.add(((YCXX) list.getItemAtPosition(n)).YCLJ);
		assertEquals(2, paths.size());
		// Scan order is not fixed, so paths are compared as sets.
		assertEquals(new HashSet<String>(List.of(a.getAbsolutePath(), b.getAbsolutePath())), new HashSet<String>(paths));

		View row = list.getAdapter().getView(1, null, list);
		assertEquals(paths.get(1), ((TextView) row.findViewById(R.id.tv_ycmc)).getText().toString());
		row.findViewById(R.id.item_cb).performClick();
		assertTrue(((YCXX) list.getItemAtPosition(1)).isChecked);
		// A freshly built row view must show the stored checked state.
		assertTrue(((CheckBox) list.getAdapter().getView(1, null, list).findViewById(R.id.item_cb)).isChecked());
	}
}
