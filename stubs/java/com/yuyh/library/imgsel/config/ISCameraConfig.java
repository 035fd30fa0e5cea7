// Stand-in for ImageSelector 2.x (com.yuyh.library.imgsel), which no registry serves here.
package com.yuyh.library.imgsel.config;

import java.io.Serializable;

public class ISCameraConfig implements Serializable {

    public final boolean needCrop;

    private ISCameraConfig(Builder builder) {
        needCrop = builder.mNeedCrop;
    }

    public static class Builder {
        private boolean mNeedCrop;

        public Builder needCrop(boolean needCrop) {
            mNeedCrop = needCrop;
            return this;
        }

        public ISCameraConfig build() {
            return new ISCameraConfig(this);
        }
    }
}
