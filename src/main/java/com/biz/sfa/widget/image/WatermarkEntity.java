/*
 * Watermark content flags, each kept as a JSON string and read as a boolean through
 * Utils.getBoolean.
 */
package com.biz.sfa.widget.image;

import com.biz.util.Utils;

/**
 * 水印实体类
 */
public class WatermarkEntity {
	public String isLocationPlace;//是否经纬度地址
	public String isDistance;//是否签到距离
	public String isPoint;//是否签到点
	public String isUserName;//是否用户名
	public String isClientName;//是否客户名称
	public String isTime;

	public boolean isWatermark () {
		// isDistance is not part of this check, so enabling distance alone does not turn the
		// watermark on.
		return isLocationPlace() || isPoint() || isUserName() || isClientName() || isTime();
	}

	public boolean isLocationPlace() {
		return Utils.getBoolean(isLocationPlace);
	}
	public boolean isPoint() {
		return Utils.getBoolean(isPoint);
	}
	public boolean isUserName() {
		return Utils.getBoolean(isUserName);
	}
	public boolean isClientName() {
		return Utils.getBoolean(isClientName);
	}
	public boolean isTime() {
		return Utils.getBoolean(isTime);
	}

	public boolean isDistance() {
		return Utils.getBoolean(isDistance);
	}
}
