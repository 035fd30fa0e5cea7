/*
 * Shows a titled page with an empty root view that counts taps on itself. When the count runs out,
 * it resolves the offline queue database path and calls OfflineQueueManager.initConnection().
 * onCreateView supplies a bare LinearLayout, and onViewCreated sets the title and attaches the tap
 * listener that drives upLoadDBFile.
 */
package com.quavivia.app.ui.more;

import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.biz.base.BaseFragment;
import com.biz.sfa.offline.OfflineQueueManager;
import com.biz.util.ToastUtils;
import com.quavivia.app.R;

import java.io.File;

/**
 * @描述 关于我们
 */
public class AboutUsFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new LinearLayout(getContext());
    }

    /**
     * Taps left, starting at 7. The third tap brings it to 4 and starts the countdown toasts, the
     * seventh reaches 0 and calls upLoadDBFile, and each later tap goes negative and calls it
     * again.
     */
    private int count = 7;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(R.string.text_user_about_us);

        view.setOnClickListener(v ->{
            count--;
            if(count<=4&&count>0){
                ToastUtils.showShort(getActivity(),"再点击"+count+"次手机会爆炸");
            }
            if(count<=0){
                upLoadDBFile();
            }
        });
    }

    private void upLoadDBFile() {
        Log.i("dbdebug","path"+getActivity().getDatabasePath("OfflineQueue").getPath());
        String filepath=getActivity().getDatabasePath("OfflineQueue.db").getPath();
        File file=new File( Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)+File.separator+filepath);
        OfflineQueueManager.initConnection();
    }
}
