/*
 * Configures the global Universal Image Loader once and loads images into views with one of two
 * option sets. init must run before loadImage, because both option fields stay null until then;
 * UILApplication calls it at startup.
 */
package com.jaltero.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.jaltero.yq.R;
import com.jaltero.yq.unit.Constants;

import java.io.File;

public class ImageCacheUtils {

	public static void init(Context context) {
		// RGB_565 uses 2 bytes per pixel instead of 4, so a 100×100 image takes 20,000 bytes in
		// memory rather than 40,000.
		plainOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		defaultPicOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).showImageOnLoading(R.drawable.default_pic_small).showImageForEmptyUri(
						R.drawable.damage_pic).showImageOnFail(R.drawable.damage_pic).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		// Image files are stored in the app's own cache directory under Constants.ROOT plus
		// /image, with file names made from an MD5 hash of the image URI.
		File cacheDir = StorageUtils.getOwnCacheDirectory(context, Constants.ROOT + "/image");
		
		// LIFO processing loads the most recently requested image first, the loader threads run
		// two steps below normal priority, and only one size of each image is kept in memory.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.diskCacheSize(50 * 1024 * 1024)
				.tasksProcessingOrder(
						QueueProcessingType.LIFO).writeDebugLogs().diskCache(new UnlimitedDiskCache(cacheDir)) // 不限制缓存
				.build();
		ImageLoader.getInstance().init(config);
	}

	/**
	 * Assigned only by init.
	 */
	private static DisplayImageOptions plainOptions;
	private static DisplayImageOptions defaultPicOptions;

	/**
	 * The view must be an ImageView. Clearing the bitmap first keeps a recycled view from briefly
	 * showing an old image. A null withDefaultPic throws on unboxing. Only defaultPicOptions shows
	 * placeholder and error images.
	 */
	public static void loadImage(String url, View view, Boolean withDefaultPic) {
		if(withDefaultPic){
			((ImageView)view).setImageBitmap(null);
			ImageLoader.getInstance().displayImage(url, (ImageView)view, defaultPicOptions);
		}else{
			((ImageView)view).setImageBitmap(null);
			ImageLoader.getInstance().displayImage(url, (ImageView)view, plainOptions);
		}
	}
}
