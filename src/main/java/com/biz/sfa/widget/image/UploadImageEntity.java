/*
 * Holds the image-upload widget's settings as raw strings deserialized from JSON, and its getters
 * turn them into typed values on demand. Missing or out-of-range numbers are replaced by fixed
 * defaults or clamped. An empty watermark colour falls back to white.
 */
package com.biz.sfa.widget.image;

import android.text.TextUtils;

import com.biz.sfa.widget.base.BaseSFAView;
import com.biz.util.Utils;

public class UploadImageEntity {

	public String title;									//显示的标题
	public String tips;									//提示信息
	public String isShowTitle;								//是否显示标题“图片说明”
	public String isShowDesc;								//是否显示描述
	public String isRequired;								//是否必填
	public String isHighlight;								//标题是否高亮
	public String textColor;								//标题栏文字颜色
	public String maxNumber;								//最大数量
	public String photoFrom;								//照片来源
	public String compressSize;							//单张图片压缩大小（1M）
	public String compressRate;							//压缩比例
	public String watermarkColor;							//水印文字颜色
	public WatermarkEntity watermark;						//水印标记

	public PhotoFormEnum getPhotoFrom() {
		// The parsed number is used as an ordinal of PhotoFormEnum, so it must lie within the
		// range of PhotoFormEnum.values().
		return PhotoFormEnum.values()[Utils.getInteger(Utils.getInteger(photoFrom))];
	}

	public int getPhotoFromInt() {
		return Utils.getInteger(photoFrom);
	}

	public boolean isShowTitle() {
		return Utils.getBoolean(isShowTitle);
	}
	public boolean isRequired() {
		return Utils.getBoolean(isRequired);
	}
	public boolean isHighlight() {
		return Utils.getBoolean(isHighlight);
	}
	public int getMaxNumber() {
		return Utils.getInteger(maxNumber);
	}
	public int getCompressSize() {
		int rate = Utils.getInteger(compressSize);
		// A zero or negative size falls back to 1024, so "0" and "-5" both give 1024.
		return rate <= 0 ? 1024 : rate;
	}
	public int getCompressRate() {
		int rate = Utils.getInteger(compressRate);
		// The rate is kept within 1..100: zero or below gives 80, and above 100 is capped, so
		// "150" gives 100 and "60" stays 60.
		if(rate <= 0)
			return 80;
		else if(rate > 100)
			return 100;
		else
			return rate;
	}
	public int getWatermarkColor(){
		if(TextUtils.isEmpty(watermarkColor)){
			// The default is written back into the field, so later calls and serialization see
			// "FFFFFF".
			watermarkColor = "FFFFFF";
		}
		return BaseSFAView.getColor(watermarkColor);
	}
}
