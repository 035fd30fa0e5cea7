package com.zenvarix.ui.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

public final class BaiduActionUtil {

    private BaiduActionUtil() {
    }

    /**
     * Opens driving directions to the given place in the Baidu map app; without that app the user
     * is told to install it.
     */
    public static void invokingBD(Activity activity, String lat, String lng) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("baidumap://map/direction?destination=latlng:" + lat + "," + lng + "|name:目的地&mode=driving"));
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(intent);
        } else {
            Toast.makeText(activity, "请先安装百度地图", Toast.LENGTH_SHORT).show();
        }
    }
}
