/*
 * Collects the directory path of every storage volume the system StorageManager reports.
 */
package com.pelrerix.sjga;

import android.content.Context;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 系统列出的存储卷
 */
public class StorageList {
	private StorageManager mStorageManager;

	public StorageList(Context context) {
		mStorageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
	}

	/**
	 * 每个已挂载存储卷的目录路径
	 */
	public String[] getVolumePaths() {
		List<String> paths = new ArrayList<String>();
		// Volumes without a directory, such as unmounted ones, are skipped; with none left the
		// result is an empty array.
		for (StorageVolume volume : mStorageManager.getStorageVolumes()) {
			File dir = volume.getDirectory();
			if (dir != null)
				paths.add(dir.getAbsolutePath());
		}
		return paths.toArray(new String[0]);
	}
}
