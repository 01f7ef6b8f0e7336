/*
 * Loads a bitmap from a classpath resource path through the class's loader, logging anything
 * thrown and returning null in that case.
 */
package com.yunos.magicsquare.utility;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public class AliFileUtil {

	public static Bitmap getBitmapFormSrc(String src){
		
		
		Bitmap bit = null;
		InputStream in = null;
		try {
			
			in = AliFileUtil.class.getResourceAsStream(src);
			bit = BitmapFactory.decodeStream(in);
		} catch (Throwable e) {
			AliLogUtil.d(AliFileUtil.class, "获取图片异常：" + e.getMessage());
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		return bit;
	}
}
