/*
 * Builds a full-width loading dialog with a percentage dial and a current/total file counter,
 * keeping its views in static fields so the static handler can update them from messages. Message
 * what 2 sets the total in zwjs, what 3 shows the current count and what 1 advances the
 * percentage; SdcardScan reads zwjs to size its percentage steps. createLoadingDialog must run
 * before messages arrive, because the handler writes straight into the views it captured.
 */
package com.pelrerix.sjga;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.dzsjga.R;
import com.pelrerix.utils.ArcProgress;

public class WeiboDialogUtils {

	/**
	 * These hold the views of the most recent dialog only; each createLoadingDialog call replaces
	 * them, so updates go to the newest dialog.
	 */
	private static ArcProgress arcProgress;
	private static TextView tv_bfb;
	private static LinearLayout lin_size;
	private static TextView zsize;
	private static Context context;
	private static Activity activity;
	private static TextView tv_currentsize;
	public static int percent = 0;
	/**
	 * Total file count from the last what 2 message; stays 0 until one arrives.
	 */
	public static int zwjs  = 0 ;
	public static Dialog createLoadingDialog(Context context, String msg) {
		WeiboDialogUtils.context = context;
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.dialog_loading, null);
		LinearLayout layout = v.findViewById(R.id.dialog_loading_view);
		tv_bfb = v.findViewById(R.id.tv_bfb);
		lin_size = v.findViewById(R.id.lin_size);
		tv_currentsize = v.findViewById(R.id.tv_currentsize);
		zsize = v.findViewById(R.id.zsize);

		arcProgress = v.findViewById(R.id.mProgress_two);

        Dialog loadingDialog = new Dialog(context, R.style.MyDialogStyle);

		loadingDialog.setCancelable(true);// 可以用“返回键”取消
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));// 设置布局
		Window window = loadingDialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.FILL_PARENT; // 宽度
		lp.height =WindowManager.LayoutParams.WRAP_CONTENT;
		window.setGravity(Gravity.CENTER);
		window.setAttributes(lp);
		window.setWindowAnimations(R.style.PopWindowAnimStyle); //添加动画

		loadingDialog.show();

		return loadingDialog;

	}

	/**
	 * 关闭dialog
	 * 
	 * @param dialog
	 */
	public static void closeDialog(Dialog dialog) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * Created without a Looper argument, so it is bound to the Looper of the thread that first
	 * initializes this class, and messages are handled on that thread.
	 */
	public static Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// Messages are ignored when the dialog was built from a non-Activity context.
			if (context instanceof Activity) {
				activity = (Activity) context;
				if (activity.isFinishing()) {
					percent = 0;
					return;
				} else {
					// what 1 raises the percentage by one, capped at 100. percent is kept between
					// dialogs and reset only when the Activity is finishing.
					if (msg.what == 1) {
						if (percent == 100) {
							tv_bfb.setText(percent + "%");
							arcProgress.setProgress(percent);
						} else {
							percent++;
							tv_bfb.setText(percent + "%");
							arcProgress.setProgress(percent);
						}
					} else if (msg.what == 2) {
						 // msg.obj is parsed from its string form, so it must hold an integer.
						 zwjs = Integer.parseInt(msg.obj + "");
						lin_size.setVisibility(View.VISIBLE);
						zsize.setText("/"+zwjs);
						tv_currentsize.setText("0");
					} else if (msg.what == 3) {
						tv_currentsize.setText(msg.obj + "");
						// Reaching the total forces 100% regardless of how many what 1 ticks
						// arrived.
						if (Integer.parseInt(msg.obj+"") == zwjs){
							tv_bfb.setText("100%");
							arcProgress.setProgress(100);

						}
					}
				}
			}

		}
	};

}
