/*
 * Loads an image file, downsamples and scales it to cover the target view size, then blurs it,
 * returning a BitmapDrawable or null if any step fails. Each blur pass reads rows and writes them
 * transposed, so a horizontal call followed by one with width and height swapped restores the
 * original orientation. Seven box-blur pairs are followed by one fractional linear pair.
 */
package com.welrafen.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public final class ImageBlur {

	//模糊半径，范围：0.0 至无穷大。
	private static float horizontalRadius = 10;//水平
	/**
	 * The integer part of a radius sets the box window, and the fractional part weights
	 * blurLinear. At 10 the fraction is 0, so the linear pass only transposes the pixels.
	 */
	private static float verticalRadius   = 10;//垂直
	//模糊过程的迭代数量
	private static int blurPasses = 7;
	
	/**
	 * Doubles the sample size while halving again still leaves both sides above the request.
	 * Example: 4000x3000 with a 500x500 request goes 1, 2, 4 and stops because 4000/8 is not above
	 * 500, so the image decodes at about 1000x750.
	 */
	private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		// 图片原本的大小
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (width > 0 && height > 0 && reqWidth > 0 && reqHeight > 0) {
			// 依照最大的嵌入比例来收缩
			if (width > reqWidth && height > reqHeight) {
				// 计算实际的收缩比例
				while ((width / (inSampleSize * 2)) > reqWidth && (height / (inSampleSize * 2)) > reqHeight) {
					inSampleSize *= 2;
				}
			}
		}
		return inSampleSize;
	}
	public static Drawable loadBlurredDrawable(String path, int viewWidth, int viewHeight) {
		Drawable blurredDrawable = null;
		try {
			final BitmapFactory.Options options = new BitmapFactory.Options();
		    // A bounds-only decode fills outWidth and outHeight without allocating pixels.
		    options.inJustDecodeBounds = true;
		    BitmapFactory.decodeFile(path, options);
		    options.inSampleSize = calculateInSampleSize(options, viewWidth, viewHeight);
		    options.inJustDecodeBounds = false;
		    Bitmap initBitmap = BitmapFactory.decodeFile(path, options);
		    /*等比例缩放*/
		    int destWidth = new Integer(initBitmap.getWidth()).intValue();
		    int destHeight = new Integer(initBitmap.getHeight()).intValue();
		    
			int imageWidth = destWidth;
			int imageHeight = destHeight;
			final int widthLimit = viewWidth;
			final int heightLimit = viewHeight;
			final int wi = imageWidth;
			final int he = imageHeight;
			
			/*根据实际绑定控件调整放大缩小的基准宽高*/	
			if (wi > 0 && he > 0 && widthLimit > 0 && heightLimit > 0) {
				// Scales only when both sides exceed the limits, fitting the side with the smaller
				// excess so the image covers the view. Example: 1000x750 into 500x500 has ratio
				// 1.33 > 1, giving 667x500. Smaller images are not enlarged.
				if (wi > widthLimit && he > heightLimit) {
					if ((float) wi / he > (float) widthLimit / heightLimit) {
						destWidth = Math.round((float) (wi * heightLimit) / he);
						destHeight = heightLimit;
					} else {
						destWidth = widthLimit;
						destHeight = Math.round((float) (he * widthLimit) / wi);
					}
				}
			}
			Bitmap originalSizeBitmap = Bitmap.createScaledBitmap(initBitmap, destWidth, destHeight, true);
			int w = originalSizeBitmap.getWidth();
			int h = originalSizeBitmap.getHeight();
			int[] rgb = new int[w * h];
			// rgb and opReturn swap roles as input and output on each call.
			int[] opReturn = new int[w * h];
			Bitmap bmOut = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			originalSizeBitmap.getPixels(rgb, 0, w, 0, 0, w, h);
			/*多次以水平、垂直方式对图像像素数组进行处理*/			
			for ( int p=0; p<blurPasses; p++) {
				blurBox( rgb, opReturn, w, h, horizontalRadius );
				// Width and height are swapped because the previous call left the pixels
				// transposed.
				blurBox( opReturn, rgb, h, w, verticalRadius   );
			}
			/*再按半径的小数部分做一次水平、垂直处理*/
			blurLinear( rgb, opReturn, w, h, horizontalRadius );		
			blurLinear( opReturn, rgb, h, w, verticalRadius );					
			bmOut.setPixels(rgb, 0, w, 0, 0, w, h);
			blurredDrawable = new BitmapDrawable(bmOut);
		  }catch(Exception ex){
			  ex.printStackTrace();
		  }
		return blurredDrawable;
	}
	
	private static void blurLinear (int[] in, int[] out, int width, int height, float radius) {
		int widthMinus1 = width-1; 
		int r = (int)radius;
		float bigFraction = radius-r;
		// The center pixel weighs 1 and each neighbour bigFraction, so dividing by 1 +
		// 2*bigFraction keeps the weights summing to 1.
		float smallFraction = 1f / ( 1f + 2f * bigFraction );
		int inIndex = 0;
		//逐行处理，结果按转置方式写入
		for (int y = 0; y < height; y++)
		{
			int outIndex = y;
			//左边界
			out[outIndex] = in[0];
			outIndex += height;
			//中间像素
			for ( int i = 1; i<widthMinus1; i++ )
			{				
				int a1 = in[inIndex + i - 1];  //前一个像素点
				int a2 = in[inIndex + i    ];      //现在像素点
				int a3 = in[inIndex + i + 1];     //下一个像素点
				//透明度与各颜色通道
				int ta = (int)(((int)(((a1>>>24)+(a3>>>24))*bigFraction)+(a2>>>24))*smallFraction);
				int tr = (int)(((int)((((a1>>16)&0xFF)+((a3>>16)&0xFF))*bigFraction)+((a2>>16)&0xFF))*smallFraction);
				int tg = (int)(((int)((((a1>>8)&0xFF)+((a3>>8)&0xFF))*bigFraction)+((a2>>8)&0xFF))*smallFraction);
				int tb = (int)(((int)(((a1&0xFF)+(a3&0xFF))*bigFraction)+(a2&0xFF))*smallFraction);			
				out[outIndex] = (ta<<24)|(tr<<16)|(tg<<8)|tb;
				outIndex += height;
			}
			//右边界
			out[outIndex] = in[widthMinus1];
			inIndex += width;
		}
	}
	
	private static void blurBox(int[] in, int[] out, int width, int height, float radius)
	{
		int widthMinus1=width-1;
		int r=(int)radius;
		// A radius of 10 gives a 21-pixel window.
		int tableSize=2*r+1;
		
		// A row sum is at most 255*21, which is below 256*21, so every possible sum has a
		// precomputed quotient.
		int divide[]=new int[256*tableSize];
		//预先计算除以窗口大小的结果
		for (int i=0;i<256*tableSize;i++)
		divide[i]=i/tableSize;
		int inIndex=0;
		//周边像素平均值
		for (int y=0;y<height;y++)
		{
			int outIndex=y;
			int ta=0,tr=0,tg=0,tb=0;
			//像素点周边总值 
			for (int i=-r;i<=r;i++)
			{
				// Indexes outside the row are clamped to its first or last pixel, which repeats
				// the edge pixels.
				int rgb=in[inIndex+(i<0?0:i>widthMinus1?widthMinus1:i)];
				ta+=rgb>>>24;
				tr+=(rgb>>16)&0xFF;
				tg+=(rgb>>8)&0xFF;
				tb+=rgb&0xFF;
			}
			//对于剩下的宽度
			for (int x=0;x<width;x++){
			//每个像素点的总值与各自的平均值			 
				out[outIndex]=(divide[ta]<<24)|(divide[tr]<<16)|(divide[tg]<<8)|divide[tb];
				// Sliding window: add the pixel entering at x+r+1 and drop the one leaving at x-r,
				// both clamped, so each row costs O(width) whatever the radius.
				int i1=x+r+1;
				if (i1>widthMinus1) i1=widthMinus1;
				int i2=x-r;
				if (i2<0) i2=0;
				int rgb1=in[inIndex+i1];
				int rgb2=in[inIndex+i2];
				ta+=(rgb1>>>24)-(rgb2>>>24);
				tr+=((rgb1&0xFF0000)-(rgb2&0xFF0000))>>16;
				tg+=((rgb1&0xFF00)-(rgb2&0xFF00))>>8;
				tb+=(rgb1&0xFF)-(rgb2&0xFF);
				// Advancing by height writes the row down a column of the output, which produces
				// the transposed result.
				outIndex+=height;
			}
			inIndex+=width;
		}
	}

}
