/*
 * Shows the video recording guide as one padded block of text, and sets the screen title to the
 * guide's name once the view exists.
 */
package com.zenvarix.ui.video;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.biz.base.BaseFragment;
import com.quavivia.app.R;

/**
 * The recording guide that the video screen's guide link opens: how to shoot the video.
 */
public class GuideFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView textView = new TextView(getActivity());
        // 16dp in pixels: at density 2.0 this is 32 px on each side.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        textView.setText(R.string.text_video_guide_content);
        return textView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Called after super.onViewCreated, so the base class's own view setup runs first.
        setTitle(getString(R.string.text_video_guide));
    }
}
