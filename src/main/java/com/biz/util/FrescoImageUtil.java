package com.biz.util;

import android.content.Context;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.facebook.soloader.SoLoader;

import java.io.IOException;

/**
 * Starts Fresco, the image pipeline behind CustomDraweeView; OfflineApplication calls it on
 * every start.
 */
public class FrescoImageUtil {

    public static void initFresco(Context context) {
        // The pipeline runs without Fresco's native libraries: encoded images are kept in Java
        // byte buffers and the native transcoders and filters are off. So SoLoader is started
        // without the app's own library folder (with no context it looks only at the system
        // library path); Fresco.initialize then finds it started and goes on.
        try {
            SoLoader.init(null, 0);
        } catch (IOException e) {
            throw new RuntimeException("Could not initialize SoLoader", e);
        }
        ImagePipelineConfig config = ImagePipelineConfig.newBuilder(context)
                .setDownsampleEnabled(true)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .experiment().setNativeCodeDisabled(true)
                .build();
        Fresco.initialize(context, config);
    }
}
