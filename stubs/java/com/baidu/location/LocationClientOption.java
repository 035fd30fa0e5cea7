// Stand-in for the Baidu location SDK (com.baidu.location.LocationClientOption), which no registry serves here.
package com.baidu.location;

public class LocationClientOption {

    /**
     * Only Battery_Saving exists in this stub, while the SDK's enum also has Hight_Accuracy and
     * Device_Sensors.
     */
    public enum LocationMode {
        Battery_Saving
    }

    boolean mOpenGps;
    String mCoorType = "gcj02";
    boolean mIsNeedAddress;
    int mTimeOut = 12000;
    boolean mIsNeedLocationDescribe;
    boolean mIsNeedLocationPoiList;
    boolean mNeedDeviceDirect;
    LocationMode mLocationMode;

    public void setOpenGps(boolean openGps) {
        mOpenGps = openGps;
    }

    public void setCoorType(String coorType) {
        mCoorType = coorType;
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
        mIsNeedAddress = isNeedAddress;
    }

    public void setTimeOut(int timeOut) {
        mTimeOut = timeOut;
    }

    public void setIsNeedLocationDescribe(boolean isNeedLocationDescribe) {
        mIsNeedLocationDescribe = isNeedLocationDescribe;
    }

    public void setIsNeedLocationPoiList(boolean isNeedLocationPoiList) {
        mIsNeedLocationPoiList = isNeedLocationPoiList;
    }

    public void setNeedDeviceDirect(boolean needDeviceDirect) {
        mNeedDeviceDirect = needDeviceDirect;
    }

    public void setLocationMode(LocationMode locationMode) {
        mLocationMode = locationMode;
    }
}
