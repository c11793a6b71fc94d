/*
 * Holds per-request image loading settings: placeholder and failure resource ids, the target size
 * string parsed by ImageLoaderUtils, the crop type and several flags. Setters return this for
 * chaining, and the copy constructor duplicates every field. parameterKeyString combines the size,
 * crop and two flags into a key. New instances take sizeString from ImageLoaderUtils.defaultSize()
 * and set requestWebp from the network state at construction.
 */
package com.meltavex.mobile.android.img.recycling;

import android.text.TextUtils;

import com.meltavex.mobile.android.img.recycling.RecyclingUtils.CropType;
import com.meltavex.mobile.android.utils.AppInfo;
import com.meltavex.mobile.android.utils.AppMethods;

public class LoadOptions {

    /** 显示默认的图片*/
    public int defaultImageResId = 0;
    /** 显示加载失败的图片*/
    public int imageOnFail = 0;
    
    /**通过尺寸表示 图片质量要求 */
    public String sizeString = ImageLoaderUtils.defaultSize();
   
    
    /** 矩形图片裁剪方式 */
    public 	CropType cropType = CropType.CROP_NOTHING;
    
    public boolean syncFlag = false;
    public boolean allowDownload = true;
    
    //是否需要生成内存缓冲数据，默认需要
    public boolean createMemory = true;
    //是否需要申请webp图片
    private boolean requestWebp = false;
    
    public boolean isProcessTransfer = false;
    
    //图片是否需要展示的动画效果
    public boolean animationForAsync = false;

    /**
     * WebP is requested only when asked for and AppMethods.checkIsWifi reports no Wi-Fi; every
     * other case clears the flag.
     */
    public  LoadOptions setRequestWebp(boolean needWebp) {
        if (needWebp && !AppMethods.checkIsWifi(AppInfo.getAppContext())) {
            this.requestWebp = true;
        } else {
            this.requestWebp = false;
        }
        return this;
    }

    public boolean getRequestWebp() {
        return requestWebp;
    }
    
   
    public LoadOptions() {
        super();
        // The default WebP flag therefore depends on the connection at the moment the options are
        // created.
        setRequestWebp(true);
    }
    
    /**
     * Copies field by field; a null argument throws NullPointerException.
     */
    public LoadOptions(LoadOptions options){
    	this.defaultImageResId = options.defaultImageResId;
    	this.imageOnFail = options.imageOnFail;
    	this.sizeString = options.sizeString;
    	this.cropType = options.cropType;
    	this.syncFlag = options.syncFlag;
    	this.allowDownload = options.allowDownload;
    	this.createMemory = options.createMemory;
        this.requestWebp = options.requestWebp;
        this.isProcessTransfer = options.isProcessTransfer;
    	this.animationForAsync = options.animationForAsync;
    }
    
    
    public LoadOptions setSize(int width,int height){
    	this.sizeString = ImageLoaderUtils.formatSize(width,height);
    	return this;
    }
    
    /**
     * 0*0 parses to zero on both sides, so calcuteSampleSize returns 1 and the image keeps full
     * resolution; isHighQuality tests for exactly this string.
     */
    public LoadOptions highQuality(){
    	this.sizeString = ImageLoaderUtils.formatSize(0, 0);
    	return this;
    }
    
    /**
     * @return true 表示请求hight quality,
     */
    public boolean isHighQuality(){
    	return !TextUtils.isEmpty(sizeString)&&sizeString.equals(ImageLoaderUtils.formatSize(0, 0));
    }
    
    //每一个key关联到一个图片，保证图片唯一性
    public String parameterKeyString( ) {
        // With size 720*1280 and both flags true, the key is 720*1280*, then the crop type's
        // toString, then *true*true; defaultImageResId, syncFlag, requestWebp and the other fields
        // are left out, so options differing only in them share a key.
        final StringBuilder builder = new StringBuilder(this.sizeString);
        builder.append(ImageLoaderUtils.WH_JOIN_CHAR).append(this.cropType).append(ImageLoaderUtils.WH_JOIN_CHAR).append(this.allowDownload).append(ImageLoaderUtils.WH_JOIN_CHAR)
        .append(this.createMemory);
       return builder.toString();
    }
    
    
    public static LoadOptions defaultOption(){
    	return new LoadOptions();
    }
    
}
