/*
 * Lets the user type file extensions, then scans storage on a background thread in two passes: a
 * count-only pass whose total goes to the progress dialog, then a pass that hashes each match.
 * SdcardScan calls back into this activity, results reach the list through runOnUiThread, and
 * cancelling the dialog stops whichever pass is current. Each row's checkbox writes its state back
 * to the matching YCXX.
 */
package com.pelrerix.sjga;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.example.dzsjga.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 启动界面：输入后缀名，扫描文件并计算MD5，结果列表带复选框
 */
public class MainActivity extends Activity implements SdcardScan.SdcardScanCallBack, YCXXAdapter.CallBack {
	private String tag = this.getClass().getSimpleName();
	private EditText et_hzm;
	private List<YCXX> ycxxList = new ArrayList<YCXX>();
	private YCXXAdapter adapter;
	/**
	 * Replaced by the worker thread between passes and read by the dialog's cancel listener on the
	 * UI thread, hence volatile.
	 */
	private volatile SdcardScan sdcardScan;
	private Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		et_hzm = findViewById(R.id.et_hzm);
		adapter = new YCXXAdapter(this, ycxxList, this);
		((ListView) findViewById(R.id.lv_yclb)).setAdapter(adapter);
		findViewById(R.id.bt_sm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				kssm(et_hzm.getText().toString());
			}
		});
	}

	// 开始扫描：先统计文件数，再计算MD5
	private void kssm(final String filter) {
		// The counters and percent are static and keep their values between scans, so they are
		// zeroed before a new scan starts.
		ycxxList.clear();
		adapter.notifyDataSetChanged();
		SdcardScan.fileCount = 0;
		SdcardScan.md5Count = 0;
		WeiboDialogUtils.percent = 0;
		dialog = WeiboDialogUtils.createLoadingDialog(this, "扫描中");
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface d) {
				sdcardScan.stop();
			}
		});
		sdcardScan = new SdcardScan(filter, this, true);
		new Thread(new Runnable() {
			@Override
			public void run() {
				sdcardScan.scan(MainActivity.this);
				// The hashing pass starts only if the count pass was not stopped by a cancel.
				if (!sdcardScan.isStop()) {
					sdcardScan = new SdcardScan(filter, MainActivity.this, false);
					sdcardScan.scan(MainActivity.this);
				}
			}
		}).start();
	}

	@Override
	public void onScanStart(int count) {
		Log.i(tag, "onScanStart " + count);
	}

	@Override
	public void onScanSL() {
		Message msg = WeiboDialogUtils.handler.obtainMessage();
		msg.obj = SdcardScan.fileCount;
		msg.what = 2;//文件总数
		WeiboDialogUtils.handler.sendMessage(msg);
	}

	@Override
	public void onInfo(String info) {
		Log.i(tag, info);
	}

	@Override
	public void onScanFile(final String path, long size, String md5, long lastModify) {
		Log.i(tag, path + " " + md5);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				YCXX ycxx = new YCXX();
				ycxx.YCLJ = path;
				ycxxList.add(ycxx);
				adapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void onScanFileSize(String path, long size, long lastModify, File file) {
		// In the count pass a match is only counted; in the second pass its hash is computed from
		// within this callback.
		if (!SdcardScan.countOnly)
			sdcardScan.scanMD5InJava(path);
	}

	@Override
	public void onScanFinish() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				WeiboDialogUtils.closeDialog(dialog);
			}
		});
	}

	@Override
	public void onScanStop() {
		Log.i(tag, "onScanStop");
	}

	@Override
	public void click(View v) {
		// The checkbox's tag is read as the row position into ycxxList.
		ycxxList.get((Integer) v.getTag()).isChecked = ((CheckBox) v).isChecked();
	}
}
