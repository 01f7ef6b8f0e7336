/*
 * Caches bitmaps decoded from app assets, keyed by asset path, within a byte budget enforced by
 * evicting the least recently used items not in use. getAssetImage loads on a miss, counts a use
 * and marks the item in use. finish decrements the count and clears the flag at zero. release
 * recycles the bitmap and removes it from cached_images (key to item), image_map (bitmap to key)
 * and cached_image_queue, which must stay in step.
 */
package com.yunos.magicsquare.utility;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;

public class ImageCache
{


	/**
	 * imageSize is rowBytes times height in bytes, and usedTimes counts getAssetImage calls not
	 * yet matched by finish.
	 */
	class CacheItem {
		Bitmap image;
		String imagePath;
		long imageSize;
		int usedTimes;
		long lastUseTime;				
		boolean inUse;
		
	};
	
	private long totalCachedSize;
	private long allowCacheSize;	

	private Queue<String> cached_image_queue;
	
	private HashMap<String, CacheItem> cached_images = new HashMap<String, CacheItem>();
	
	private HashMap<Bitmap, String> image_map = new HashMap<Bitmap, String>();
		
	/**
	 * Nothing in this class changes this from true, so finish always takes the counting path.
	 */
	private boolean needCache = true;
	private HashMap<String,String> all_images;

	
    public ImageCache(long cacheSize) {
		
    	allowCacheSize = cacheSize;

    	cached_image_queue = new ConcurrentLinkedQueue<String>();
    }
    
    public HashMap<String, String> getImageMap(){
    	return all_images;
    }
    
    /**
     * The iterator is restarted after each release because release removes the key from
     * cached_images, and advancing the old iterator would throw ConcurrentModificationException.
     */
    public synchronized void release() {
		Iterator<String> keyIter = cached_images.keySet().iterator();
		while (keyIter.hasNext()) {
			String key = keyIter.next();
			release(key);
			keyIter = cached_images.keySet().iterator();			
		}
		cached_image_queue.clear();
	}

	public String getImagePath(String imageId) {
		return imageId;
	}

	public synchronized Bitmap getAssetImage(Context c,String imageId)
	{
		CacheItem item = cached_images.get(imageId);

		// A recycled bitmap is treated as a miss, so the image is decoded again and its entry
		// replaced.
		if (item == null || item.image.isRecycled()) {
			
			String imagePath = this.getImagePath(imageId);
			if (imagePath == null)
				return null;
			
			item = new CacheItem();
			item.imagePath = imagePath;						
			item.image = loadImageToCache(c,imagePath);
			if (item.image != null) {
				// Example: a 100x50 ARGB_8888 bitmap has 400 row bytes, so imageSize is 20000
				// bytes.
				item.imageSize = item.image.getRowBytes() * item.image.getHeight();
				
				// add the loaded bitmap to queue & cache
				cached_images.put(imageId, item);
				cached_image_queue.offer(imageId);
				image_map.put(item.image, imageId);
				
			} 
		}
						
		// On a failed load the new item is never stored, so these updates are discarded and null
		// is returned.
		item.usedTimes ++;
		item.lastUseTime = new Date().getTime();
		// Marks the item as in use, so it cannot be evicted until every user has called finish on it.
		item.inUse = true;

		return item.image;
	}
	
	
	public void finish(Bitmap bitmap)
	{
		if (needCache == false) {
			release(bitmap);
			
			return;
		}
		
		String key = image_map.get(bitmap);
		if (key != null) {
			CacheItem item = cached_images.get(key);
			// With two outstanding gets, the first finish leaves usedTimes at 1 and inUse true;
			// the second brings it to 0 and makes the item evictable.
			if (item != null && --item.usedTimes <= 0) {
				item.inUse = false;
			}
		}
	}
	
	public void release(Bitmap bitmap) {
		
		String foundKey = image_map.get(bitmap);
		release(foundKey);
		
	}
	
	public synchronized void release(String imageId)
	{		
		
		if (imageId != null) {
			CacheItem item = cached_images.get(imageId);
			if (item != null) {
						
				item.image.recycle();
				image_map.remove(item.image);
				cached_image_queue.remove(imageId);
				Log.i("", "recycle image:" + imageId);
							
				// Keeps the running total equal to the sum of imageSize over stored items, which
				// the eviction loop compares against allowCacheSize.
				totalCachedSize -= item.imageSize;
			}
			
			cached_images.remove(imageId);
		}	
	}
	
	
	private synchronized Bitmap loadImageToCache(Context c,String image_path) {
        AssetManager assetManager = c.getAssets();
        Bitmap bm = null;
        try {
        	InputStream is = assetManager.open(image_path);        	
        	bm = BitmapFactory.decodeStream(is);
        	is.close();
		} catch (IOException e) {
			
			e.printStackTrace();
		}			
	    
        
        if (bm != null) {
			// The size is counted before the caller stores the item, so the eviction loop below
			// cannot pick the bitmap just loaded.
			totalCachedSize += bm.getRowBytes() * bm.getHeight();
		}
		
		// evict least recently used images until the cache fits or nothing can be evicted
		boolean success = true;
		// The loop stops once nothing is evictable, so the total can stay over budget while every
		// stored item is in use.
		while(totalCachedSize > allowCacheSize && success) {
			success = deleteLeastImageByLastUsed();
		}
        
        return bm;
	}
	

	private boolean deleteLeastImageByLastUsed() {
		
		Set<String> keys = cached_images.keySet();		
		
	
		String leastRecentKey = null;
		long minLastUseTime = Long.MAX_VALUE;
	
		String[] keyArray = keys.toArray(new String[0]);
		for (String key : keyArray) {
			CacheItem item = cached_images.get(key);
			if (!item.inUse) {
				// Strict less-than means that on equal timestamps the first key in array order is
				// evicted.
				if (item.lastUseTime < minLastUseTime) {
					leastRecentKey = key;
					minLastUseTime = item.lastUseTime;
				}				
			}
		}
		
		if (leastRecentKey != null) {
			release(leastRecentKey);
			return true;
		}
		
		return false;
	}
	
}
