/*
 * Lazily created singleton that forwards image lookups, releases and finish calls to one shared
 * ImageCache. getImageById converts an id into an asset path first.
 */
package com.yunos.magicsquare.utility;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * 图片资源的管理类
 *
 */
public class AssetResManager {
	
	public interface ResourceLoadListener {
		public void loadComplete(int url, int progress, int total);
		public void loadComplete(int url, float progress);
		public void loadFinished(int url, String filename);
		public void loadFailed(int url, String reason);
	};
		
	private static AssetResManager manager = null;
	
	private ImageCache imageCache = new ImageCache(20);
	
	public static AssetResManager getManager() {
		if (manager == null) {
			manager = new AssetResManager();
		}
		return manager;
	}
	
	public boolean init(long imageCacheSize) {
		return true;
	}
	
	@Override
	protected void finalize() throws Throwable 
	{		
		this.cleanup();
		super.finalize();
	}
	
	public void cleanup()
	{
		imageCache.release();
	}
	

	/**
	 * The id is used directly as the asset path and cache key, since ImageCache.getImagePath
	 * returns its input unchanged.
	 */
	public Bitmap getImage(Context c, String imageId)
	{
		return imageCache.getAssetImage(c,imageId);
	}
	
	public Bitmap getImageById(Context c,String imageId) {
		
		return imageCache.getAssetImage(c,imgIdtoPath(imageId));
	}
	
	/**
	 * Example: "Icon_Home" becomes "icon_home" and then "icon/home.png". Only the first underscore
	 * splits, so "a_b_c" gives "a/b_c.png". With no underscore indexOf returns -1 and substring(0,
	 * -1) throws StringIndexOutOfBoundsException.
	 */
	public String imgIdtoPath(String imageId) {
		String id = imageId.toLowerCase();
		int index = id.indexOf("_");
		String path = id.substring(0,index) + "/" + id.substring(index+1,id.length()) + ".png";
		return path;
	}
	
	public void releaseImage(Bitmap bitmap)
	{
		imageCache.release(bitmap);
	}	
	
	public void finishUsingImage(Bitmap bitmap)
	{
		imageCache.finish(bitmap);
	}
	
	public void releaseImage(String imageId)
	{
		imageCache.release(imageId);
	}
	
	
	

	public String getImagePath(String imageId)
	{
		return imageCache.getImagePath(imageId);
	}
}
