/*
 * Walks device storage, or the MediaStore audio and video tables, and reports each file whose
 * extension passes a comma-separated filter through SdcardScanCallBack. scan() picks the path: a
 * "*" filter or a non-empty extension list walks every storage volume directly, and anything else
 * queries MediaStore. Both paths end in scanFileSizeInJava, which counts matches into the static
 * fileCount. scanMD5InJava is a separate recursive walk that hashes files, advances md5Count and
 * posts progress messages to WeiboDialogUtils.handler, whose zwjs total sets the step size. When
 * not counting only, scan() waits on a timer until md5Count equals fileCount and then calls
 * finish(), while stop() sets a flag that every loop checks, ending the walk early and suppressing
 * completion callbacks.
 */
package com.pelrerix.sjga;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;

import com.pelrerix.utils.FileMD5;

import java.io.File;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * SD卡文件扫描工具（MD5或者文件大小）
 * 
 */
@SuppressLint("DefaultLocale")
public class SdcardScan extends Scan {
	private String tag = this.getClass().getSimpleName();

	/**
	 * Upper-case extensions from the filter, used as a set; stays null when the trimmed filter is
	 * empty.
	 */
	private HashMap<String, Boolean> supportMediaTypes;
	private boolean stop = false;
	private boolean running = false;
	private SdcardScanCallBack callBack;
	private String filter;
	/**
	 * fileCount and md5Count are static, so every SdcardScan instance shares them and they carry
	 * over between scans; fileCount is reset only on the countOnly path.
	 */
	public static int fileCount = 0;
	public static int md5Count = 0;
	int scanCount =0;
	/**
	 * Static as well, so the most recently constructed scanner decides countOnly for all
	 * instances.
	 */
	public static boolean countOnly ;
	@SuppressLint("DefaultLocale")
	public SdcardScan(String filter, SdcardScanCallBack callBack , boolean countOnly) {
		this.callBack = callBack;
	SdcardScan.countOnly = countOnly;
		// Example: filter "mp4,avi" yields keys MP4 and AVI; a "*" filter yields the key "*",
		// which isSupportMediaType short-circuits before any lookup.
		this.filter = filter.trim();
		if (filter != null && this.filter.length() > 0) {
			String[] arr = this.filter.split(",");
			if (arr != null && arr.length > 0) {
				supportMediaTypes = new HashMap<String, Boolean>();
				for (String type : arr) {
					supportMediaTypes.put(type.toUpperCase(), true);
				}
			}
		}
	}

	@Override
	public void scan(Context context) {

		running = true;
		String root = Environment.getExternalStorageDirectory().getAbsolutePath();
		// An empty or whitespace-only filter leaves supportMediaTypes null and has no "*", so it
		// takes the MediaStore branch, where isSupportMediaType then accepts every path.
		if ((filter !=null&&filter.contains("*")) || (supportMediaTypes!=null&& supportMediaTypes.size()>0)) {
			if (callBack != null)
				callBack.onScanStart(0);
			StorageList storages = new StorageList(context);
			// Each volume path is walked in turn; the external storage root is used only when
			// StorageList reports none.
			String[] roots = storages.getVolumePaths();
			if (roots != null && roots.length > 0)
				for (String mroot : roots)
					scanFileSizeInJava(mroot);
			else
				scanFileSizeInJava(root);
		} else
			scanMediaStore(context, root);

		// Reached whether the walk completed or was stopped; a stopped scan skips both completion
		// paths below.
		running = false;

		if (!stop) {
			if (countOnly) {
				if (callBack != null){
					callBack.onScanSL();
					fileCount = 0 ;

				}
			} else {
				// Polls once a second on the Timer's own thread. onScanFinish fires on that thread
				// once md5Count equals fileCount; until then the timer keeps running.
				final Timer timer = new Timer();
				TimerTask timerTask = new TimerTask() {
					@Override
					public void run() {
						if (md5Count == fileCount) {
							finish();
							timer.cancel();
						}
					}
				};
				timer.scheduleAtFixedRate(timerTask , 0, 1000);
			}
		}
	}

	public void scanMediaStore(Context context, String root) {
			// Four tables are queried in order, external then internal for video, then the same
			// for audio; onScanStart fires once per table, with 0 for a null or empty cursor and
			// the row count otherwise.
			ContentResolver mResolver = context.getContentResolver();

			Uri[] allUri
					= new Uri[]{MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
					MediaStore.Video.Media.INTERNAL_CONTENT_URI,
					MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
					MediaStore.Audio.Media.INTERNAL_CONTENT_URI};
			Cursor c =null;
			for (Uri eUri : allUri){
				 c = null;
				try {
					c = mResolver.query(eUri, null, null, null, null);
					if (c == null || c.getCount() <= 0) {
						if (callBack != null)
							callBack.onScanStart(0);
						continue;
					}
					if (callBack != null)
						callBack.onScanStart(c.getCount());
					c.moveToFirst();
					while (!c.isAfterLast()) {
						// The DATA column holds the file path, and scanFileSizeInJava treats it as
						// a single file, so the extension filter still applies.
						String fileName = c.getString(c.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
						scanFileSizeInJava(fileName);
						c.moveToNext();
						// Returning inside try still runs finally, so the cursor is closed when
						// the scan is stopped mid-table.
						if (stop)
							return;

					}
				} finally {
					if (c != null)
						c.close();
				}
			}

			if (stop)
				return;

	}
/*
* 扫描sd卡文件并判断文件类型，计算文件的MD5码
*
* */

	public void scanMD5InJava(String root) {
			// Incremented on every call, including directories, files outside the filter and calls
			// made after stop, so it counts visited paths rather than hashed files.
			md5Count++;
		if (stop)
			return;
		File froot = new File(root);
		if (froot.exists()) {
			if (froot.isDirectory()) {
				File[] files = froot.listFiles();
				if (files != null)
					for (File somefile : files) {
						scanMD5InJava(somefile.getAbsolutePath());
					}
			} else {
				if (isSupportMediaType(root)) {
					try {
						// Empty files are neither hashed nor reported.
						if (froot.length() > 0) {
							//扫描每个文件打印时间
							long ss = System.currentTimeMillis();
							String MD5 = FileMD5.getFileMD5(froot);
							long ee = System.currentTimeMillis();
							if (callBack != null){
								callBack.onInfo("MD5计算时间:" + (ee - ss) +
										"ms    " + root);
							}
							//使用回调方法，调用接口
							if (callBack != null){
								if (countOnly){

								}else {
									// Step between percentage ticks is the total over 97, rounded
									// by DecimalFormat's default half-even mode. Example: zwjs 970
									// gives 10.0 and step 10, so every tenth count raises the dial
									// by one percent; zwjs 30 gives 0.31, formatted as "0".
									float onesize = WeiboDialogUtils.zwjs/97.0f;
									DecimalFormat df=new DecimalFormat("0");
									// 文件数较少时步长至少为1
									int step = Math.max(1, Integer.parseInt(df.format(onesize)));
									if (md5Count%step==0){
										Message msg = WeiboDialogUtils.handler.obtainMessage();
										msg.what = 1;//百分比
										WeiboDialogUtils.handler.sendMessage(msg);
									}
									// what 3 carries the running count, which the handler shows
									// and compares with zwjs to show 100%.
									Message msg = WeiboDialogUtils.handler.obtainMessage();
									msg.obj = md5Count;
									msg.what = 3;//当前多少个文件数
									WeiboDialogUtils.handler.sendMessage(msg);
								}

								// Called in countOnly mode too; countOnly only skips the progress
								// messages above.
								callBack.onScanFile(root, froot.length(), MD5, froot.lastModified());

							}

						}
					} catch (Exception e) {
						// A failure while hashing or reporting one file is printed and the walk
						// continues with the next entry.
						e.printStackTrace();
					}
				}
			}
		}
	}

	/*
	* 扫描sd卡信息，判断文件类型
	*
	*
	* */
	public void scanFileSizeInJava(String root) {
		if (stop)
			return;
		File froot = new File(root);
		if (froot.exists()) {
			if (froot.isDirectory()) {
				// listFiles returns null for unreadable directories, which are then skipped
				// without error.
				File[] files = froot.listFiles();
				if (files != null){
					for (File somefile : files) {
						if (stop)//单个文件扫描暂停
							return;
						scanFileSizeInJava(somefile.getAbsolutePath());
					}
				}
			} else {
				if (isSupportMediaType(root)) {
					//isSupportMediaType根据文件后缀名判断文件类型
					try {
						// fileCount rises only when a callback is set; exceptions thrown by
						// onScanFileSize are caught below, so one failing callback does not end
						// the walk.
						if (callBack != null){
							//记录已扫描的文件个数
							fileCount++;
							callBack.onScanFileSize(root, froot.length(), froot.lastModified(),froot);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	public boolean isSupportMediaType(String root) {
		// A "*" anywhere in the filter, or an empty filter, accepts every path without looking at
		// extensions.
		if ((filter != null && filter.contains("*"))
				|| (filter != null && filter.equalsIgnoreCase("")))
			return true;
		else if (supportMediaTypes != null) {
			int dot = root.lastIndexOf('.');
			// The extension is everything after the last dot in the whole path:
			// "/sdcard/Music/song.mp3" gives MP3, while "/sdcard/a.b/readme" gives "B/README",
			// which matches no key.
			if (dot > 0) {
				String extension = root.substring(dot + 1);
				extension = extension.toUpperCase();
				if (extension != null)
					return supportMediaTypes.get(extension) != null;
			}
		}
		return false;
	}

	public boolean isStop() {
		return stop;
	}

	@Override
	public boolean isRunning() {
		// Reports false as soon as stop() is called, even while the walk is still unwinding.
		return !stop && running;
	}

	@Override
	public void stop() {
		// Nothing shown clears this flag, so a later scan() on this instance returns from each
		// walk at once.
		stop = true;
		running = false;
		if (callBack != null)
			callBack.onScanStop();
	}
	public void finish() {
		// When invoked from scan()'s timer, this runs on the Timer thread, so onScanFinish is
		// called off the main thread.
		if (callBack != null)
			callBack.onScanFinish();
	}


	public interface SdcardScanCallBack {
		/**
		 * count is 0 for a direct storage walk or an empty table, and the table's row count for
		 * each MediaStore query.
		 */
		void onScanStart(int count);
		/**
		 * Sent instead of onScanFinish when the scanner was built with countOnly true.
		 */
		void onScanSL();
		void onInfo(String info);

		void onScanFile(String path, long size, String md5, long lastModify);

		void onScanFileSize(String path, long size, long lastModify, File file);

		void onScanFinish();

		void onScanStop();

	}
}
