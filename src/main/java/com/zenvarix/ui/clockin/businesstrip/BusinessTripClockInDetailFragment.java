/*
 * Shows one business trip clock-in record as read-only. Hotel name, area and detailed address
 * appear in non-editable input rows, and the selfie appears in a one-column image grid that opens
 * a zoomable viewer. The view model is created in onViewCreated and must exist before initView
 * reads the record from it. A discard menu item calls the view model's del; on success a
 * RefreshEvent is posted on the EventBus and the screen closes.
 */
package com.zenvarix.ui.clockin.businesstrip;

import android.animation.LayoutTransition;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.biz.base.BaseFragment;
import com.biz.sfa.widget.image.ImageEntity;
import com.biz.util.Lists;
import com.biz.util.LoadImageUtil;
import com.biz.util.TimeUtil;
import com.quavivia.app.R;
import com.stfalcon.frescoimageviewer.ImageViewer;
import com.zenvarix.ui.event.RefreshEvent;
import com.zenvarix.ui.exhibit.ImageNoAddAdapter;
import com.zenvarix.ui.util.HorizontalViewHolder;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class BusinessTripClockInDetailFragment extends BaseFragment {
    private BusinessTripClockInDetailViewModel mViewModel;
    private LinearLayout mLayout;
    private EditText edHotName;
    private EditText edArea;
    private EditText edAddress;
    private GridView mImageShowGridView;
    private ImageNoAddAdapter mImageNoAddAdapter;

    /**
     * Fragments need a public no-argument constructor so the system can recreate them.
     */
    public BusinessTripClockInDetailFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_business_trip_clock_in_detail_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Built here because it reads the record from the host activity's intent.
        mViewModel = new BusinessTripClockInDetailViewModel(getActivity());
        initView();
    }

    private void initView() {
        setTitle(getString(R.string.text_business_trip_clock_in));
        // Discarding is only offered for a record made today
        if(TimeUtil.format(mViewModel.getBusinessTripClockIn().locationDateTime, "yyyy-MM-dd").contains(mViewModel.getCurrentDate())) {
            mToolbar.getMenu()
                    .add(Menu.NONE, Menu.NONE, Menu.NONE, getString(R.string.text_discard))
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            // Any menu item click starts the discard; returning false leaves the click unconsumed.
            mToolbar.setOnMenuItemClickListener(item -> {
                del();
                return false;
            });
        }
        // A record in state "1" cannot be discarded
        if (!mViewModel.getBusinessTripClockIn().state.isEmpty() && mViewModel.getBusinessTripClockIn().state.equals("1"))
            mToolbar.getMenu().clear();
        mLayout = findViewById(R.id.layout);
        mLayout.setLayoutTransition(new LayoutTransition());
        HorizontalViewHolder.addBigDividerView(getActivity(), mLayout);
        // Each input row is appended to mLayout in order, and its EditText is found by the widget
        // id inside the returned row.
        edHotName = (EditText) HorizontalViewHolder.addInputWithVerticalLine(getActivity(), getString(R.string.text_hotel_name),getString(R.string.text_hotel_name_hint), mLayout, true, false).findViewById(R.id.widget);
        // Turning off focus in touch mode keeps the field from taking keyboard input, so the rows
        // only display values.
        edHotName.setFocusableInTouchMode(false);
        edArea = (EditText) HorizontalViewHolder.addInputWithVerticalLine(getActivity(), getString(R.string.text_address),getString(R.string.text_choose_area_hint), mLayout, true, false).findViewById(R.id.widget);

        edArea.setFocusableInTouchMode(false);
        edAddress = (EditText) HorizontalViewHolder.addInputWithVerticalLine(getActivity(), getString(R.string.text_detailed_address),getString(R.string.text_detailed_address), mLayout, true, false).findViewById(R.id.widget);
        edAddress.setFocusableInTouchMode(false);
        HorizontalViewHolder.addBigDividerView(getActivity(), mLayout);

        edHotName.setText(mViewModel.getBusinessTripClockIn().hotel);
        edArea.setText(mViewModel.getBusinessTripClockIn().area);
        edAddress.setText(mViewModel.getBusinessTripClockIn().locationInfo);

        initLastPhotoView();
    }


    private void initLastPhotoView() {
        mImageShowGridView = findViewById(R.id.image_last_gridview);
        mImageNoAddAdapter = new ImageNoAddAdapter(getActivity());
        // Builds the viewer list from the non-empty urls in the view model and opens it at the
        // tapped position.
        mImageNoAddAdapter.setOnItemClickListener((adapter, position) -> {
            List<String> mPicList = Lists.newArrayList();
            for (ImageEntity imageEntity : mViewModel.getImageEntityList()) {
                if (!TextUtils.isEmpty(imageEntity.url))
                    mPicList.add(imageEntity.url);

            }
            showImageDialog(mPicList, position);
        });
        mImageNoAddAdapter.setList(mViewModel.getImageEntityList());

        // One column, since the record yields at most one selfie entry.
        mImageShowGridView.setNumColumns(1);
        mImageShowGridView.setAdapter(mImageNoAddAdapter);
    }

    private void showImageDialog(List<String> picList, int position) {
        List<String> allPicList = Lists.newArrayList();
        // Remote http URLs and local file paths go through different LoadImageUtil calls to get a
        // loadable address; empty entries are dropped.
        if (picList != null && picList.size() > 0) {
            for (String pic : picList) {
                if (!TextUtils.isEmpty(pic)) {
                    if (pic.startsWith("http")) {
                        allPicList.add(LoadImageUtil.Builder().load(pic).getImageLoadUri().toString());
                    } else {
                        allPicList.add(LoadImageUtil.Builder().loadFile(pic).getImageLoadUrl());
                    }
                }
            }
        }
        // Opens a full-screen viewer with zooming, swipe-to-dismiss and watermark display enabled,
        // keeping the status bar visible.
        new ImageViewer.Builder<>(getActivity(), allPicList)
                .setStartPosition(position)
                .hideStatusBar(false)
                .allowZooming(true)
                .allowSwipeToDismiss(true)
                .setWatermark(true)
                .show();
    }


    /**
     * Shows progress while the request runs and hides it when the result arrives; a false result
     * keeps the screen open.
     */
    private void del() {
        setProgressVisible(true);
        mViewModel.del(aBoolean -> {
            setProgressVisible(false);
            if (aBoolean) {
                // The RefreshEvent lets other EventBus subscribers reload their data before this
                // screen closes.
                EventBus.getDefault().post(new RefreshEvent());
                finish();
            }
        });
    }
}
