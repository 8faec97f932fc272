/*
 * Exercises SdcardScan directly with a recording callback: extension matching and counting,
 * walking reported storage volumes, the hashing pass, stopping mid-walk, and the empty-filter path
 * that reads MediaStore through a fake content provider. Static counters are reset before every
 * test because they persist across scans.
 */
package com.pelrerix.sjga;

import static com.pelrerix.sjga.MainActivityTest.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Process;
import android.os.storage.StorageManager;
import android.provider.MediaStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SdcardScanTest {
	File root;

	/**
	 * Records every callback; when not count-only it hashes each match, and can stop the scan at
	 * the first match.
	 */
	static class Rec implements SdcardScan.SdcardScanCallBack {
		SdcardScan scan;
		boolean stopOnFirst, stopped;
		volatile boolean finished;
		int sl = -1;
		List<Integer> starts = new ArrayList<Integer>();
		List<String> found = new ArrayList<String>(), files = new ArrayList<String>(), infos = new ArrayList<String>();

		public void onScanStart(int count) { starts.add(count); }
		public void onScanSL() { sl = SdcardScan.fileCount; }
		public void onInfo(String info) { infos.add(info); }
		public void onScanFile(String path, long size, String md5, long lastModify) { files.add(path + " " + md5); }
		public void onScanFileSize(String path, long size, long lastModify, File file) {
			found.add(path);
			if (!SdcardScan.countOnly)
				scan.scanMD5InJava(path);
			if (stopOnFirst)
				scan.stop();
		}
		public void onScanFinish() { finished = true; }
		public void onScanStop() { stopped = true; }
	}

	/**
	 * Runs the scan synchronously on the test thread.
	 */
	Rec run(String filter, boolean countOnly, boolean stopOnFirst) {
		Rec rec = new Rec();
		rec.stopOnFirst = stopOnFirst;
		rec.scan = new SdcardScan(filter, rec, countOnly);
		rec.scan.scan(RuntimeEnvironment.getApplication());
		return rec;
	}

	@Before
	public void setUp() {
		SdcardScan.fileCount = 0;
		SdcardScan.md5Count = 0;
		root = Environment.getExternalStorageDirectory();
	}

	@Test
	public void extensionWalkMatchesCaseInsensitivelyAndCounts() throws Exception {
		File a = write(new File(root, "sub"), "a.MP4", "1");
		File b = write(root, "b.avi", "2");
		write(root, "c.txt", "3");
		// Count-only walk: one onScanStart with 0, a total of 2 reported through onScanSL,
		// fileCount back at 0 afterwards, and the wildcard matching all three files.
		Rec rec = run("mp4,avi", true, false);
		assertEquals(new HashSet<String>(List.of(a.getPath(), b.getPath())), new HashSet<String>(rec.found));
		assertEquals(List.of(0), rec.starts);
		assertEquals(2, rec.sl);
		assertEquals(0, SdcardScan.fileCount);
		assertEquals(3, run("*", true, false).found.size());
	}

	@Test
	public void walksStorageVolumesThatStorageListReports() throws Exception {
		write(root, "r.mp4", "1");
		File volume = new File(root.getParentFile(), "volume");
		File v = write(volume, "v.mp4", "2");
		Context context = RuntimeEnvironment.getApplication();
		// Once a volume is registered, only that volume's file is found, not the one under the
		// external storage root.
		shadowOf(context.getSystemService(StorageManager.class)).addStorageVolume(
				new StorageVolumeBuilder("v", volume, "v", Process.myUserHandle(), Environment.MEDIA_MOUNTED).build());
		assertEquals(List.of(v.getPath()), run("mp4", true, false).found);
	}

	@Test
	public void md5PassReportsHashesAndFinishes() throws Exception {
		File a = write(root, "a.txt", "363");
		write(root, "empty.txt", "");
		Rec rec = run("txt", false, false);
		// The empty file is not reported, and the hash string is the expected value for the
		// written content.
		assertEquals(List.of(a.getPath() + " 00411460f7c92d2124a67ea0f4cb5f85"), rec.files);
		assertTrue(rec.infos.get(0).startsWith("MD5计算时间:"));
		// Progress messages 1 and 3 are still queued because the main looper is not drained here.
		assertTrue(WeiboDialogUtils.handler.hasMessages(1) && WeiboDialogUtils.handler.hasMessages(3));
		// onScanFinish arrives asynchronously, so it is polled for up to 2.5 seconds.
		for (int n = 0; n < 50 && !rec.finished; n++)
			Thread.sleep(50);
		assertTrue(rec.finished);
	}

	@Test
	public void stopEndsWalkWithoutFinish() throws Exception {
		write(root, "a.mp4", "1");
		write(root, "b.mp4", "2");
		Rec rec = run("mp4", false, true);
		assertEquals(1, rec.found.size());
		assertTrue(rec.stopped);
		assertFalse(rec.scan.isRunning());
		Thread.sleep(300);
		assertFalse(rec.finished);
	}

	/**
	 * Fake provider for the media authority that returns one DATA row only for the external video
	 * collection and empty cursors otherwise.
	 */
	public static class Media extends ContentProvider {
		static String path;

		public boolean onCreate() { return true; }
		public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
			MatrixCursor c = new MatrixCursor(new String[] {MediaStore.MediaColumns.DATA});
			if (uri.equals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI))
				c.addRow(new Object[] {path});
			return c;
		}
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues v) { return null; }
		public int delete(Uri uri, String s, String[] a) { return 0; }
		public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	@Test
	public void emptyFilterScansMediaStoreRows() throws Exception {
		Media.path = write(new File(root, "Movies"), "m.3gp", "1").getPath();
		Robolectric.setupContentProvider(Media.class, "media");
		Rec rec = run("", true, false);
		assertEquals(List.of(Media.path), rec.found);
		// Four onScanStart calls are expected, 1 then three 0s, matching one video row followed by
		// empty results.
		assertEquals(List.of(1, 0, 0, 0), rec.starts);
		assertEquals(1, rec.sl);
	}
}
