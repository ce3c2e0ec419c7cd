package com.jaltero.group;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 文件缓存: each key is one serialized file under the cache dir's ACache folder.
 */
public class ACache {
	private File dir;

	private ACache(File dir) {
		this.dir = dir;
	}

	public static ACache get(Context context) {
		return new ACache(new File(context.getCacheDir(), "ACache"));
	}

	public void put(String key, Serializable value) {
		// Made before every write, since the system may empty the cache directory at any time.
		dir.mkdirs();
		try {
			// The key is the file name, so a second put under the same key replaces the value.
			ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(dir, key)));
			out.writeObject(value);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns null when nothing is stored under the key or it cannot be read.
	 */
	public Object getAsObject(String key) {
		File file = new File(dir, key);
		if (!file.exists()) {
			return null;
		}
		try {
			ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
			Object obj = in.readObject();
			in.close();
			return obj;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
