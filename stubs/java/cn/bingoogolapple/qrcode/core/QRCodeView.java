// Stand-in for BGAQRCode-Android (cn.bingoogolapple.qrcode), not served at a version with this API: the scanner view. There is no camera here: the preview is a plain stand-in, and the frames a
// camera would give arrive through onPreviewFrame(Bitmap). While spotting, each frame is decoded for real
// (by the subclass) and a decoded code goes to the delegate; the frame's brightness tells the delegate when
// the surroundings turn dark or light.
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public abstract class QRCodeView extends RelativeLayout {
    private static final int DARK_LUMINANCE = 60;

    protected ScanBoxView mScanBoxView;
    protected Delegate mDelegate;
    protected boolean mCameraOpened;
    protected boolean mSpotAble;
    protected boolean mFlashlightOn;
    private Boolean mIsDark;

    public QRCodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QRCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(Color.BLACK);
        mScanBoxView = new ScanBoxView(context);
        mScanBoxView.setVisibility(GONE);
        addView(mScanBoxView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setDelegate(Delegate delegate) {
        mDelegate = delegate;
    }

    public ScanBoxView getScanBoxView() {
        return mScanBoxView;
    }

    public void startCamera() {
        mCameraOpened = true;
    }

    public void stopCamera() {
        stopSpotAndHiddenRect();
        mCameraOpened = false;
        mFlashlightOn = false;
    }

    public void startSpot() {
        mSpotAble = true;
    }

    public void stopSpot() {
        mSpotAble = false;
    }

    public void startSpotAndShowRect() {
        startSpot();
        mScanBoxView.setVisibility(VISIBLE);
    }

    private void stopSpotAndHiddenRect() {
        stopSpot();
        mScanBoxView.setVisibility(GONE);
    }

    public void openFlashlight() {
        mFlashlightOn = mCameraOpened;
    }

    public void closeFlashlight() {
        mFlashlightOn = false;
    }

    public void onDestroy() {
        stopCamera();
        mDelegate = null;
    }

    /**
     * A frame from the camera: reports a change of ambient brightness and, while spotting,
     * decodes the frame and hands a found code to the delegate.
     */
    public void onPreviewFrame(Bitmap frame) {
        if (!mCameraOpened || frame == null) {
            return;
        }
        boolean dark = averageLuminance(frame) < DARK_LUMINANCE;
        if (mDelegate != null && (mIsDark == null || mIsDark != dark)) {
            mIsDark = dark;
            mDelegate.onCameraAmbientBrightnessChanged(dark);
        }
        if (!mSpotAble) {
            return;
        }
        String result = processBitmapData(frame);
        if (result != null && mDelegate != null) {
            mDelegate.onScanQRCodeSuccess(result);
        }
    }

    /** Decodes a code from a picture file and hands the result (null when none) to the delegate. */
    public void decodeQRCode(String picturePath) {
        decodeQRCode(BitmapFactory.decodeFile(picturePath));
    }

    /** Decodes a code from a picture and hands the result (null when none) to the delegate. */
    public void decodeQRCode(Bitmap bitmap) {
        String result = bitmap == null ? null : processBitmapData(bitmap);
        if (mDelegate != null) {
            mDelegate.onScanQRCodeSuccess(result);
        }
    }

    protected abstract String processBitmapData(Bitmap bitmap);

    private static int averageLuminance(Bitmap frame) {
        int width = frame.getWidth();
        int height = frame.getHeight();
        int step = Math.max(1, Math.min(width, height) / 32);
        long sum = 0;
        int count = 0;
        for (int y = 0; y < height; y += step) {
            for (int x = 0; x < width; x += step) {
                int c = frame.getPixel(x, y);
                sum += (Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114) / 1000;
                count++;
            }
        }
        return count == 0 ? 0 : (int) (sum / count);
    }

    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onCameraAmbientBrightnessChanged(boolean isDark);

        void onScanQRCodeOpenCameraError();
    }
}
