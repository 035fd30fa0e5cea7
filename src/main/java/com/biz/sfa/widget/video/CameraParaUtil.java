/*
 * Chooses a camera size from the supported list by width and aspect ratio. Both public methods
 * feed getPropSize; the preview method first swaps in the chosen picture's width over height, so
 * preview and picture share a shape. The class keeps no state and is reached through getInstance.
 */
package com.biz.sfa.widget.video;

import android.hardware.Camera;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Picks camera picture and preview sizes: the smallest size at least minWidth wide whose aspect
 * ratio matches the screen (or, for the preview, the picture); else the closest ratio.
 */
final class CameraParaUtil {

    private static final float RATE_TOLERANCE = 0.03f;
    private static final CameraParaUtil INSTANCE = new CameraParaUtil();

    private CameraParaUtil() {
    }

    static CameraParaUtil getInstance() {
        return INSTANCE;
    }

    Camera.Size getPropPictureSize(List<Camera.Size> sizes, float rate, int minWidth) {
        return getPropSize(sizes, rate, minWidth);
    }

    Camera.Size getPropPreviewSize(List<Camera.Size> sizes, float rate, int minWidth, int pictureWidth, int pictureHeight) {
        // Example: a 4000x3000 picture gives a target ratio of 1.333. A pictureHeight of 0 falls
        // back to the given rate.
        return getPropSize(sizes, pictureHeight == 0 ? rate : pictureWidth / (float) pictureHeight, minWidth);
    }

    private Camera.Size getPropSize(List<Camera.Size> sizes, float rate, int minWidth) {
        // Sorting a copy leaves the caller's list in its order, and ascending width makes the
        // first match the smallest one. An empty list throws on the get below.
        List<Camera.Size> sorted = new ArrayList<>(sizes);
        Collections.sort(sorted, (a, b) -> Integer.compare(a.width, b.width));
        // The fallback starts at the widest size. The strict < below keeps it when a narrower
        // size's ratio is only equally close.
        Camera.Size closest = sorted.get(sorted.size() - 1);
        for (Camera.Size size : sorted) {
            float sizeRate = size.width / (float) size.height;
            // Example: rate 1.78 and minWidth 1000 over 640x480, 1280x720 and 1920x1080 returns
            // 1280x720. A size narrower than minWidth never matches here, whatever its ratio.
            if (size.width >= minWidth && Math.abs(sizeRate - rate) <= RATE_TOLERANCE) {
                return size;
            }
            if (Math.abs(sizeRate - rate) < Math.abs(closest.width / (float) closest.height - rate)) {
                closest = size;
            }
        }
        return closest;
    }
}
