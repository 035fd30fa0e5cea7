/*
 * A form widget that looks up the device's position when its button is tapped and shows the
 * resulting address. Tapping disables and spins the button and starts the LocationHelper;
 * onReceiveLocation stops the helper, restores the button, stores the address and coordinates,
 * copies them into LocationCache and writes the address into the text view. getValue reports the
 * stored address with lat and lon. Detaching from the window stops the helper and drops its
 * listener.
 */
package com.biz.sfa.widget.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageButton;
import android.widget.TextView;

import com.afollestad.ason.Ason;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.model.LatLng;
import com.biz.http.LocationCache;
import com.biz.map.LocationHelper;
import com.biz.sfa.widget.R;
import com.biz.sfa.widget.base.BaseSFAView;

public class LocationView extends BaseSFAView implements BDLocationListener {

    public static final String WIDGET = "LocationView";
    private TextView mTextView;
    private ImageButton mImageButton;
    private LocationHelper mLocationHelper;
    /**
     * Defaults that getValue reports until a location arrives: an empty address and coordinates
     * 0,0.
     */
    private String mAddress = "";
    private LatLng mLatLng = new LatLng(0, 0);
    /**
     * Rotation played on the button while a lookup is running; cleared again in onReceiveLocation.
     */
    private Animation mAnimation;


    public LocationView(Context context) {
        super(context);
    }

    public LocationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LocationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public LocationView(Context context, AttributeSet attrs, int defStyleAttr,
                        int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        // Inflating with this view as the root attaches the layout directly to it, so the lookups
        // below search the widget's own children.
        mView = LayoutInflater.from(context).inflate(R.layout.location_layout, this);
        mAnimation = AnimationUtils.loadAnimation(context, R.anim.rotate);
        LinearInterpolator lin = new LinearInterpolator();
        mAnimation.setInterpolator(lin);
        mViewWidget = mView.findViewById(R.id.sfa_widget);
        // The sfa_widget view in location_layout is used as the address TextView, so the cast
        // depends on that layout.
        mTextView = (TextView) mViewWidget;
        mImageButton = (ImageButton) mView.findViewById(R.id.btn);
        // The helper is given this view as its listener.
        mLocationHelper = new LocationHelper(getContext(), this);
        mImageButton.setOnClickListener(v -> {
            // The button stays disabled while a lookup runs, so repeated taps cannot start the
            // helper again until onReceiveLocation re-enables it.
            v.setEnabled(false);
            if (mAnimation != null) {
                mImageButton.startAnimation(mAnimation);
            }
            mLocationHelper.start();
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stopping and removing the listener here keeps callbacks from reaching a view that is no
        // longer attached.
        mLocationHelper.stop();
        mLocationHelper.removeListener();
    }

    @Override
    protected void setJson(Ason ason) {

    }

    @Override
    public Object getValue() {
        return new Ason()
                .put("address", mAddress)
                .put("lat", mLatLng.latitude)
                .put("lon", mLatLng.longitude);
    }

    @Override
    public void setValue(Object value) {
        if (mTextView != null) {
            // post queues the text change on the view's UI thread, so this method can be called
            // from a location callback.
            mTextView.post(() -> mTextView.setText(value.toString()));
        }
    }

    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        // Stopping on the first callback makes each tap produce a single update.
        mLocationHelper.stop();
        if (mAnimation != null) {
            // Posted so the button is re-enabled and its animation cleared on the UI thread.
            mImageButton.post(() -> {
                mImageButton.setEnabled(true);
                mImageButton.clearAnimation();
            });

        }
        if (bdLocation != null) {
            mAddress = bdLocation.getAddrStr();
            mLatLng = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
            // Province, city and district are read only when the location carries an address
            // object; otherwise empty strings go to the cache.
            LocationCache.getInstance().setLocation(bdLocation.getAddress()!=null?bdLocation.getProvince() : "",
                    bdLocation.getAddress()!=null?bdLocation.getCity() : "",
                    bdLocation.getAddress()!=null?bdLocation.getDistrict() : "",
                    bdLocation.getLatitude(), bdLocation.getLongitude(), mAddress);
            // When getAddrStr returns null, the error_location text is shown, while mAddress stays
            // null for getValue.
            setValue(mAddress == null ? getContext().getResources().getString(R.string.error_location) : mAddress);
            mLocationHelper.stop();
        }
    }

    /**
     * 接收热点消息
     */
    public void onConnectHotSpotMessage(String s, int i) {

    }
}
