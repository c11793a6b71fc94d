/*
 * Decodes image files, streams and resources into Bitmaps scaled toward a target size string of
 * the form width*height, and saves Bitmaps as JPEG. Each decode*ToCache method first runs a
 * bounds-only pass. It then computes inSampleSize with calcuteSampleSize from the parsed size
 * string, resets the same Options through generalOptions, and decodes the pixels. The result is a
 * BitmapCache holding the bitmap, the original dimensions and the sample size used. Size strings
 * come from formatSize, defaultSize or highQualitySize and are parsed back by getSizeWidth and
 * getSizeHeight. defaultSize and hightSize are lazily filled static caches shared by all callers.
 */
package com.meltavex.mobile.android.img.recycling;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.meltavex.library.webp.RenrenWebpJNI;
import com.meltavex.mobile.android.img.recycling.RecyclingUtils.CropType;
import com.meltavex.mobile.android.utils.AppInfo;
import com.meltavex.mobile.android.utils.AppMethods;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageLoaderUtils {
	
	public final static String TAG ="IMAGE_LOADER";
	public final static char WH_JOIN_CHAR = '*';
	
	 /**
	  * Number of decode attempts in the retry loops; each OutOfMemoryError raises the sample size
	  * before the next attempt.
	  */
	 public final static int DECODE_MEMORY_RETRY_COUNT = 3;
	 public final static int MAX_IMAGE_WIDTH = 720;
	 public final static int MAX_IMAGE_HEIGHT = 10*1024;
	 
	 
	 
	/**
	 * Upper bound for either decoded side, used by calcuteSamepleSizeLimitSide: twice the portrait
	 * screen width, e.g. 2160 for a 1080-pixel screen, or 2048 while that width is zero or
	 * negative.
	 */
	public static int getMaxLimitSide(){
		  if(AppInfo.screenWidthForPortrait<=0) return 2048;
		  return AppInfo.screenWidthForPortrait*2;
	  }
	 
	
	/**
	 * Lazily built cache for defaultSize(); because the field is public, setting it back to null
	 * makes the next call recompute it.
	 */
	public static String defaultSize=null;
	public static String hightSize=null;
	
	/**
	 * Prefers the portrait screen size kept in AppInfo and falls back to the context's
	 * DisplayMetrics only when either side is not positive; the string is built once and reused
	 * until the field is cleared.
	 */
	public static String defaultSize(){
		if(TextUtils.isEmpty(defaultSize)){
			if (AppInfo.screenWidthForPortrait >0 && AppInfo.screenHeightForPortrait > 0) {
				defaultSize=formatSize(AppInfo.screenWidthForPortrait, AppInfo.screenHeightForPortrait);
			} else {
				DisplayMetrics dm = AppInfo.getAppContext().getResources().getDisplayMetrics();
				defaultSize=formatSize(dm.widthPixels, dm.heightPixels);
			}
		}
		return defaultSize;
	}
	
	/**
	 * Builds 720*10240 on first use and returns the same string afterwards.
	 */
	public static String highQualitySize(){
		if(TextUtils.isEmpty(hightSize)){
			hightSize = formatSize(MAX_IMAGE_WIDTH, MAX_IMAGE_HEIGHT);
		}
		return hightSize;
	}
	
	
	 /**
	  * Joins the sides with WH_JOIN_CHAR, e.g. (720, 1280) gives "720*1280"; getSizeWidth and
	  * getSizeHeight parse this format back.
	  */
	 public static String formatSize(int width,int height){
		   return width+""+WH_JOIN_CHAR+height;
	  }
	 
	    /**
	     * Returns 0 for empty input and when the separator is missing or first, so "*1280" yields
	     * 0; otherwise the text before the separator goes through Integer.valueOf and must be a
	     * decimal number.
	     */
	    public static int getSizeWidth(String size){
			int separaterIndex = 0;
			if(!TextUtils.isEmpty(size)){
			   separaterIndex = size.indexOf(WH_JOIN_CHAR);
			   if(separaterIndex>0){
				   String sizeWidth = size.substring(0, separaterIndex);
				   return Integer.valueOf(sizeWidth);
			   }
			}	
			return 0;
		}
		
		
		/**
		 * Returns 0 for empty input or no separator; otherwise parses everything after the first
		 * separator, so "720*1280" yields 1280.
		 */
		public static int getSizeHeight(String size){
			if(!TextUtils.isEmpty(size)){
				int separaterIndex = size.indexOf(WH_JOIN_CHAR);
				if(separaterIndex<0||separaterIndex>=size.length()) return 0;
				String sizeHeight = size.substring(separaterIndex+1);
					return Integer.valueOf(sizeHeight).intValue();
				}
			return 0;
		}
	  
		/**
		 * Turns Options possibly used for a bounds-only pass into ones for a real decode with full
		 * ARGB_8888 pixels; inSampleSize is reset to 1, so callers must set the sample size after
		 * calling this.
		 */
		public static BitmapFactory.Options generalOptions(BitmapFactory.Options options){
			if(options==null){
				options = new BitmapFactory.Options();
			}
			
			options.inJustDecodeBounds = false ;
			options.inPreferredConfig = Bitmap.Config.ARGB_8888 ;
			options.inDither = false ;
			options.inPurgeable = true ;
			options.inInputShareable = true ;
			options.inSampleSize = 1 ;
			return options;
		}
		
		/**
		 * Same as the one-argument form except that the purgeable and input-shareable flags are
		 * set only when reuseEnabled is false; otherwise they keep whatever the passed Options
		 * already held.
		 */
		public static BitmapFactory.Options generalOptions(BitmapFactory.Options options, boolean reuseEnabled){
			if(options==null){
				options = new BitmapFactory.Options();
			}
			
			options.inJustDecodeBounds = false ;
			options.inPreferredConfig = Bitmap.Config.ARGB_8888 ;
			options.inDither = false ;
			if(!reuseEnabled){
				options.inPurgeable = true ;
				options.inInputShareable = true ;
			}
			options.inSampleSize = 1 ;
			return options;
		}
	 
	 /**
	  * 根据预定要求，计算出合适的inSampleSize值
	  * @param realWidth 未缩放之前的真实宽度
	  * @param realHeight 未缩放之前的真实高度
	  * @param size 目标size
	  * @return
	  */
	 public static int calcuteSampleSize(int realWidth,int realHeight,String size){
		 // Missing dimensions, as left by a failed bounds pass, or an empty size string mean no
		 // scaling.
		 if(realWidth<=0||realHeight<=0||TextUtils.isEmpty(size)) return 1;
		 
		 int wantWidth = getSizeWidth(size);
		 int wantHeight = getSizeHeight(size);
		 int wheightSize = 1;
		 // Each ratio is truncated, and it stays 1 when the image is not larger than the wanted
		 // side or that side is 0, as in the 0*0 high-quality size.
		 if(realHeight>wantHeight&& wantHeight>0){
			 wheightSize = (int) ((float)realHeight/(float)wantHeight);
		 }else{
			 wheightSize = 1;
		 }
		 int wwidthSize = 1;
		  if(realWidth>wantWidth&&wantWidth>0){
			  wwidthSize = (int) ((float)realWidth/(float)wantWidth); 
		 }else{
			 wwidthSize =  1;
		 }
		 // The smaller ratio wins so neither side drops below its wanted size: 4000x3000 toward
		 // 1000*1000 gives ratios 4 and 3 and returns 3.
		 wwidthSize = Math.min(wwidthSize, wheightSize);
		 return wwidthSize;
	 }
	 
	 
	 /**
	  * Starts from calcuteSampleSize, which is at least 1 so the divisions are defined, then
	  * doubles until both sides fit getMaxLimitSide(); with a limit of 2160, a 4000x3000 image at
	  * sample 1 ends at 2, since 4000/2 = 2000 and 3000/2 = 1500.
	  */
	 public static int calcuteSamepleSizeLimitSide(int realWidth,int realHeight,String size){
		  int sampleSize = calcuteSampleSize(realWidth, realHeight, size);
		  int maxSide = getMaxLimitSide();
		  while(realWidth/sampleSize>maxSide){
			  sampleSize*=2;
		  }
		  while(realHeight/sampleSize>maxSide){
			  sampleSize*=2;
		  }
		  return sampleSize;
	  }
	 
	   
	 
	  
	 /**
	  * Reads until read returns -1, skipping zero-length reads, and returns all bytes; the stream
	  * is left open for the caller to close.
	  */
	 public static byte[] readStream(InputStream inStream) throws IOException {
		 ByteArrayOutputStream outStream = new ByteArrayOutputStream() ;
		 byte[] buffer = new byte[4 * 1024] ;
		 int count = 0 ;
		 do {
			 count = inStream.read(buffer) ;
			 if (count < 0) {
				 break ;
			 } else if (count > 0) {
				 outStream.write(buffer, 0, count) ;
			 }
		 } while (true) ;
		 byte[] data = outStream.toByteArray() ;
		 return data ;
	 }
	 
	 /**
	  * True only when fitApiLevel(14) fails and RenrenWebpJNI recognises the file as WebP.
	  */
	 public static boolean isNeedWebpDecode(File file) {
			boolean need = true;
			if (AppMethods.fitApiLevel(14)) {
				// 4.0及以上可以支持webp解码，停止走jni
				need = false;
			} else if (!RenrenWebpJNI.isWebpFile(file)) {
				// 4.0以下非webp文件，走默认解码流程
				need = false;
			}
			return need;
		}
	 
		/**
		 * Saves as JPEG at a fixed quality of 80.
		 */
		public static boolean saveBitmap(Bitmap b, String filename, boolean recycleAfterFinish){
			return saveBitmapAsJPG(b, filename, 80, recycleAfterFinish);
		}
		
		/**
		 * Returns false for a null or recycled bitmap, an empty name, or any IOException,
		 * RuntimeException or OutOfMemoryError; an existing file is deleted and recreated before
		 * writing.
		 */
		public static boolean saveBitmapAsJPG(Bitmap b, String filename, int quality, boolean recycleAfterFinish){
			boolean bSave = false;
			
			if(b!=null && !b.isRecycled()){
				if(TextUtils.isEmpty(filename)) return bSave;
				
				try {
					File dstFile =  new File(filename);
					// mkdir creates only the last missing directory, so a deeper missing path
					// makes createNewFile throw and the method return false.
					if(!dstFile.getParentFile().exists()){
						dstFile.getParentFile().mkdir();
					}
					if(dstFile!=null&& dstFile.exists()){
						dstFile.delete();
					}
					dstFile.createNewFile();
					FileOutputStream fos = new FileOutputStream(dstFile);
					// The stream is closed even if compress throws.
					try {
						b.compress(Bitmap.CompressFormat.JPEG, quality, fos);
						fos.flush();
					} finally {
						fos.close();
					}
					// The bitmap is recycled only after a successful write; on failure it is left
					// to the caller.
					if(recycleAfterFinish) b.recycle();
					bSave = true;
				} catch (IOException e) {
					e.printStackTrace();
				} catch (RuntimeException e) {
					e.printStackTrace();
				} catch (java.lang.OutOfMemoryError e) {
					e.printStackTrace();
				}
			}
			
			return bSave;
		}
	 
	  /**
	   * Result of the decode methods: the bitmap (null when decoding did not succeed), the
	   * source's original size, the inSampleSize finally used and the crop actually applied.
	   */
	  public static  class BitmapCache{
	        public Bitmap bitmap ;
			public CropType cropType = CropType.CROP_NOTHING;
			
			public int realWidth;
			public int realHeight ;
			public int sampleSize;
	   }
	  
	    /**
	     * Returns null for an empty path or an exception during decoding, but a cache with a null
	     * bitmap when the file cannot be opened or all three attempts run out of memory; an empty
	     * size string falls back to defaultSize().
	     */
	    public static BitmapCache decodeFileToCache(String path, String sizeStr, CropType cropType){
			if(TextUtils.isEmpty(path)) return null;
			sizeStr = TextUtils.isEmpty(sizeStr)?defaultSize():sizeStr;

			BitmapCache cache = new BitmapCache();
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, options);
			cache.realHeight = options.outHeight;
			cache.realWidth = options.outWidth;
			// The sample size comes from the full image dimensions, so a cropped region is scaled
			// by the same factor as the whole image would be.
			int sampleSize = calcuteSampleSize(options.outWidth, options.outHeight, sizeStr);
			options = generalOptions(options, false);
			options.inSampleSize = sampleSize;
			cache.sampleSize = sampleSize;
			
			// A side of 0 in the size string is replaced by the image's own side, so 0*0 keeps the
			// original aspect ratio in the crop math below.
			int wantWidth = getSizeWidth(sizeStr) > 0 ? getSizeWidth(sizeStr) : cache.realWidth;
			int wantHeight = getSizeHeight(sizeStr) > 0 ? getSizeHeight(sizeStr) : cache.realHeight ;
			
			Rect rect = new Rect(0, 0, cache.realWidth, cache.realHeight);
			// Cropping relies on BitmapRegionDecoder, which the platform offers from API level 10.
			if(cropType!=CropType.CROP_NOTHING&&AppMethods.fitApiLevel(10)){
				if(cropType==CropType.CROP_HEAD){
					// CROP_HEAD keeps the top strip matching the wanted aspect ratio: 1000x3000
					// toward 720*1280 gives 1000*1280/720 = 1777 rows and rect (0,0,1000,1777); an
					// image no taller than that is not cropped.
					int longHeight = cache.realWidth*wantHeight/wantWidth;
					if(longHeight < cache.realHeight){
						rect = new Rect(0, 0, cache.realWidth, longHeight);
					}else{
						cropType = CropType.CROP_NOTHING;
					}
				}else if(cropType==CropType.CROP_MIDDLE){
					// CROP_MIDDLE keeps the centred square of the shorter side: 1000x3000 gives
					// crop 1000, cropW 0, cropH 1000 and rect (0,1000,1000,2000); a square image
					// needs no crop.
					int crop = Math.min(cache.realWidth, cache.realHeight);
					int cropW = (cache.realWidth-crop)/2; //>0 表示需要裁剪
					int cropH = (cache.realHeight-crop)/2; //>0 表示需要裁剪
					if(cropW<=0&&cropH<=0){
						cropType = CropType.CROP_NOTHING;
					}else{
						rect = new Rect(cropW, cropH, cropW+crop, cropH+crop);
					}
				}
			}
			FileInputStream fis = null;
			int decode_retry = 0;
			try {
				fis = new FileInputStream(path);
				while(decode_retry < DECODE_MEMORY_RETRY_COUNT){
					try {
						decode_retry++;
						// cache.cropType is set before the region decode and reset to CROP_NOTHING
						// when it falls back, so it records which path produced the bitmap.
						if(cropType!=CropType.CROP_NOTHING&&AppMethods.fitApiLevel(10)){
							cache.cropType = cropType;
							try{
								BitmapRegionDecoder regionDecoder = BitmapRegionDecoder.newInstance(path, true);
								try {
									cache.bitmap = regionDecoder.decodeRegion(rect, options);
								} finally {
									regionDecoder.recycle();
								}
								// A null region result is turned into an exception so the catch
								// below falls back to decoding the whole file.
								if(cache.bitmap==null){
									Log.e(TAG, "regionDecoder return null, try to normal decode");
									throw new RuntimeException("decode failed");
								}
							}catch(Exception e){
								e.printStackTrace();
								cache.cropType = CropType.CROP_NOTHING;
								cache.bitmap = BitmapFactory.decodeFileDescriptor(fis.getFD(), null,options);
							}
						}else{
							cache.bitmap = BitmapFactory.decodeFileDescriptor(fis.getFD(), null,options);
						}
						break;	
					} catch (OutOfMemoryError e) {
						Log.e(TAG, "OutOfMemoryError, try to decrease inSampleSize");
						// Each OutOfMemoryError doubles the sample size for the next attempt, e.g.
						// 2 then 4 then 8, and the cache records the new value.
						options.inSampleSize *= 2;
						cache.sampleSize = options.inSampleSize;
					} catch (Exception e) {
						e.printStackTrace();
						return null;
					}
				} // end while DECODE_MEMORY_RETRY_COUNT
			} catch (FileNotFoundException e) {
			} finally{
				AppMethods.closeQuietly(fis);
			}
			return cache;
		}
	    
	    /**
	     * Decodes the whole file without a bounds pass, so realWidth and realHeight stay 0; unlike
	     * decodeFileToCache it adds 1 per OutOfMemoryError, so the attempts use sample sizes 1, 2
	     * and 3.
	     */
	    public static BitmapCache decodeFileExactToCache(String path){
			if(TextUtils.isEmpty(path)) return null;
			BitmapCache cache = new BitmapCache();
			BitmapFactory.Options options = generalOptions(new BitmapFactory.Options(), false);
			options.inSampleSize = 1;
			cache.sampleSize = options.inSampleSize;
			int decode_retry = 0;
			while(decode_retry < DECODE_MEMORY_RETRY_COUNT){
				decode_retry++;
				// Recorded before each attempt so it matches the sample size of the decode that
				// succeeded.
				cache.sampleSize = options.inSampleSize;
				try {
					cache.bitmap = BitmapFactory.decodeFile(path, options);
					break;	
				} catch (OutOfMemoryError e) {
					Log.e(TAG, "OutOfMemoryError, try to decrease inSampleSize");
					options.inSampleSize += 1;					
				}catch (Exception e) {
					e.printStackTrace();
					return null;
				}
			} // end while DECODE_MEMORY_RETRY_COUNT
			return cache;
		}
	    

	    
	    /**
	     * The stream is buffered into a byte array because it is decoded twice, for bounds and for
	     * pixels, and it may not support rewinding; the caller still owns and closes it. There is
	     * no retry here, and an OutOfMemoryError is not an Exception, so it propagates.
	     */
	    public static BitmapCache decodeInputStreamToCache(InputStream is, String sizeStr){
	    	if(is==null) return null;
			sizeStr = TextUtils.isEmpty(sizeStr)?defaultSize():sizeStr;
			byte[] data = null;
			try {
				data = readStream(is);
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}
			
			BitmapCache cache = new BitmapCache();
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(data, 0, data.length, options);
			cache.realHeight = options.outHeight;
			cache.realWidth = options.outWidth;
			cache.sampleSize = calcuteSampleSize(options.outWidth, options.outHeight, sizeStr);
			options = generalOptions(options, false);
			options.inSampleSize = cache.sampleSize;
			try {
				cache.bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}			
			return cache;
		}
	    
	    
	    /**
	     * Same two-pass scheme for a drawable resource; non-positive ids are rejected up front,
	     * and as in decodeInputStreamToCache an OutOfMemoryError is not caught.
	     */
	    public static BitmapCache decodeResourceToCache(Resources resources,int id,String sizeStr){
	    	if (resources==null||id<=0) {
	    		return null;
	    	}
	    	sizeStr = TextUtils.isEmpty(sizeStr)?defaultSize():sizeStr;
			BitmapCache cache = new BitmapCache();
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeResource(resources, id, options);
			cache.realHeight = options.outHeight;
			cache.realWidth = options.outWidth;
			cache.sampleSize = calcuteSampleSize(options.outWidth, options.outHeight, sizeStr);
			options = generalOptions(options, false);
			options.inSampleSize = cache.sampleSize;
			try {
				cache.bitmap = BitmapFactory.decodeResource(resources, id, options);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}			
			return cache;
	    }
	    
	    
}
