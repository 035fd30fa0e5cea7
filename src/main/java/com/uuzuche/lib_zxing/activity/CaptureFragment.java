/*
 * A Handler created in onResume and dropped in onPause marks the fragment as active. The decoding
 * flag pauses recognition after each hit until CodeUtils.continueScan calls
 * restartPreviewAndDecode. The view is either the layout passed in the arguments by
 * CodeUtils.setFragmentArgs or a plain black placeholder.
 */
package com.uuzuche.lib_zxing.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.zxing.Result;

/**
 * 扫码页。没有真实摄像头：预览是占位视图，摄像头给出的每一帧经 onPreviewFrame 交给 ZXing 解码，
 * 识别出的结果交给 AnalyzeCallback，随后暂停识别，直到 CodeUtils.continueScan。
 */
public class CaptureFragment extends Fragment {

    /**
     * Static, so every instance shares it: setTorch sets it and onPause clears it.
     */
    private static boolean sTorchOn;

    private CodeUtils.AnalyzeCallback analyzeCallback;
    private Handler handler;
    /**
     * True only from onResume, or from a restart while resumed, until the next hit or onPause.
     */
    private boolean decoding;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        // 0 means no custom layout, which is also the case when no arguments were set.
        int layoutId = bundle == null ? 0 : bundle.getInt(CodeUtils.LAYOUT_ID, 0);
        if (layoutId != 0) {
            return inflater.inflate(layoutId, container, false);
        }
        FrameLayout preview = new FrameLayout(getContext());
        preview.setBackgroundColor(Color.BLACK);
        return preview;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A non-null handler is what tells onPreviewFrame and restartPreviewAndDecode that the
        // fragment is resumed.
        handler = new Handler(Looper.getMainLooper());
        decoding = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (handler != null) {
            // Drops any posts still queued on the main looper before the handler is forgotten.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        decoding = false;
        sTorchOn = false;
    }

    /**
     * 摄像头的一帧：识别中时解码，识别出结果则暂停识别并回调
     */
    public void onPreviewFrame(Bitmap frame) {
        // Frames that arrive while paused, after a hit, or as null are dropped.
        if (handler == null || !decoding || frame == null) {
            return;
        }
        // Decodes on the calling thread, so a slow decode holds up whoever delivers frames.
        Result result = CodeUtils.decode(frame);
        if (result != null) {
            // Cleared before the callback, so a continueScan made inside onAnalyzeSuccess turns
            // decoding back on and is not overwritten.
            decoding = false;
            handleDecode(result, frame);
        }
    }

    public void handleDecode(Result result, Bitmap barcode) {
        // Without a callback the result is dropped; if it came from onPreviewFrame, decoding stays
        // paused.
        if (analyzeCallback == null) {
            return;
        }
        if (result == null || TextUtils.isEmpty(result.getText())) {
            analyzeCallback.onAnalyzeFailed();
        } else {
            analyzeCallback.onAnalyzeSuccess(barcode, result.getText());
        }
    }

    void restartPreviewAndDecode() {
        // Resumes decoding only while resumed; after onPause it stays off until onResume.
        decoding = handler != null;
    }

    static void setTorch(boolean on) {
        sTorchOn = on;
    }

    public Handler getHandler() {
        return handler;
    }

    public void setAnalyzeCallback(CodeUtils.AnalyzeCallback analyzeCallback) {
        this.analyzeCallback = analyzeCallback;
    }
}
