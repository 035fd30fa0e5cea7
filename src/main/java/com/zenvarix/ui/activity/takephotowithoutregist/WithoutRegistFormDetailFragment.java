/*
 * Shows one photo form read-only. The rows are built first, then the detail is fetched through the
 * view model, and only when its callback runs are the rows filled, the remark box added and the
 * photo grid bound. Each of those steps reads the same form object the view model holds. The
 * toolbar offers an authorize action only to the owner of a form whose status is 1, and tapping a
 * photo opens a full-screen viewer over the photos that have a URL. A RefreshEvent on the event
 * bus closes the screen, and the bus registration spans onAttach to onDestroy.
 */
package com.zenvarix.ui.activity.takephotowithoutregist;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.biz.base.BaseFragment;
import com.biz.sfa.widget.image.ImageEntity;
import com.biz.sfa.widget.input.InputView;
import com.biz.util.IntentBuilder;
import com.biz.util.Lists;
import com.biz.util.LoadImageUtil;
import com.biz.util.TimeUtil;
import com.biz.widget.MaterialEditText;
import com.quavivia.app.R;
import com.quavivia.app.model.UserModel;
import com.stfalcon.frescoimageviewer.ImageViewer;
import com.zenvarix.ui.activity.takephotowithoutregist.viewmodel.WithoutRegistFormDetailViewModel;
import com.zenvarix.ui.event.RefreshEvent;
import com.zenvarix.ui.exhibit.ImageNoAddAdapter;
import com.zenvarix.ui.util.HorizontalViewHolder;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WithoutRegistFormDetailFragment extends BaseFragment {

    private InputView mRemakInput;
    private LinearLayout mLayout;
    private EditText edTitle;
    private EditText edActivityType;
    private EditText edCostType;
    private EditText edTime;
    private EditText edBaseInfoCode;
    private EditText mRemarkEt;
    /**
     * Holds the fetched form; every later step reads baseInfo from it, so none of them may run
     * before the requestDetail callback.
     */
    private WithoutRegistFormDetailViewModel mViewModel;
    private ImageNoAddAdapter mImageNoAddAdapter;
    private GridView mImageGridView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initViewModel(mViewModel = new WithoutRegistFormDetailViewModel(this));
        // Registered here and unregistered in onDestroy, so a RefreshEvent can close the screen at
        // any time while the fragment lives.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_photo_gallery_add_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        // The spinner stays shown until the detail callback or error hides it.
        setProgressVisible(true);
        mViewModel.requestDetail(() -> {
            setProgressVisible(false);
            setData();

        });
    }

    private void initView() {
        mLayout = (LinearLayout) findViewById(R.id.sldv_ll);
        // Row labels are read by index 0 to 4, so this array needs at least five entries in the
        // order title, activity type, cost type, terminal code, time.
        String[] takePhotosWithoutRegist = getResources().getStringArray(R.array.take_photos_without_regist);
        //标题
        edTitle = (EditText) HorizontalViewHolder.addInputWithVerticalLine(getActivity(), takePhotosWithoutRegist[0], "", mLayout, true, false).findViewById(R.id.widget);
        // With touch focus off, each row only displays its value.
        edTitle.setFocusableInTouchMode(false);
        //活动类型
        edActivityType = (EditText) HorizontalViewHolder.addInputWithVerticalLine(getActivity(), takePhotosWithoutRegist[1], "", mLayout, true, false).findViewById(R.id.widget);
        edActivityType.setFocusableInTouchMode(false);
        //费用类型
        edCostType = (EditText) HorizontalViewHolder.addInputWithVerticalLine(getActivity(), takePhotosWithoutRegist[2], "", mLayout, true, false).findViewById(R.id.widget);
        edCostType.setFocusableInTouchMode(false);
        //终端商编码
        edBaseInfoCode = (EditText) HorizontalViewHolder.addInputWithVerticalLine(getActivity(), takePhotosWithoutRegist[3], "", mLayout, true, false).findViewById(R.id.widget);
        edBaseInfoCode.setFocusableInTouchMode(false);
        //时间
        edTime = (EditText) HorizontalViewHolder.addInputWithVerticalLine(getActivity(), takePhotosWithoutRegist[4], "", mLayout, true, false).findViewById(R.id.widget);
        edTime.setFocusableInTouchMode(false);
    }

    private void setData() {

        setTitle(getString(R.string.take_photos_without_regist_detail));
        // Runs only after the detail arrives, because its check reads the form's status and owner.
        addToolbar();
        fetchData();
        addInput(false);
        initShowPhotoView();
    }

    private void addToolbar() {
        // The menu is rebuilt only when both conditions hold; otherwise the toolbar is left
        // unchanged.
        if (mViewModel.getWithoutRegistForm().baseInfo.status == 1
                && mViewModel.getWithoutRegistForm().baseInfo.ownerId.equals(UserModel.getInstance().getUserCode())) {
            mToolbar.getMenu().clear();
            mToolbar.getMenu().add(0, 0, 0, R.string.authorize).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            mToolbar.setOnMenuItemClickListener(item -> {
                // Passes the whole baseInfo to the authorize screen; returning false reports the
                // click as not consumed.
                IntentBuilder.Builder()
                        .putExtra("KEY_INFO", mViewModel.getWithoutRegistForm().baseInfo)
                        .startParentActivity(getActivity(), AllocatFormFragment.class);
                return false;
            });
        }

    }

    private void fetchData() {

        edTitle.setFocusableInTouchMode(false);
        edActivityType.setFocusableInTouchMode(false);
        edCostType.setFocusableInTouchMode(false);
        edBaseInfoCode.setFocusableInTouchMode(false);
        edTime.setFocusableInTouchMode(false);

        edTitle.setText(mViewModel.getWithoutRegistForm().baseInfo.title);
        // The null check stops the string concatenation from producing the text null, so a missing
        // name shows as empty.
        edActivityType.setText(mViewModel.getWithoutRegistForm().baseInfo.activityName == null ? "" : ""+mViewModel.getWithoutRegistForm().baseInfo.activityName);
        edCostType.setText(mViewModel.getWithoutRegistForm().baseInfo.expenseName == null ? "" : ""+mViewModel.getWithoutRegistForm().baseInfo.expenseName);
        edBaseInfoCode.setText(mViewModel.getWithoutRegistForm().baseInfo.baseInfoCode);
        // createTimestamp is shown with a fixed 24-hour pattern down to seconds.
        edTime.setText(TimeUtil.format(mViewModel.getWithoutRegistForm().baseInfo.createTimestamp,"yyyy-MM-dd HH:mm:ss"));
    }

    private void addInput(boolean canEdit) {
        mRemakInput = HorizontalViewHolder.addInputViewMore(getActivity(), getString(R.string.text_innote), mLayout);
        mRemarkEt = (MaterialEditText) mRemakInput.findViewById(R.id.sfa_widget);
        TextView tv = (TextView) mRemakInput.findViewById(R.id.sfa_title);
        tv.setText(getString(R.string.text_innote));
        // The stored remark is filled in before the watcher is attached, so loading it does not
        // trigger a write-back.
        mRemarkEt.setText(mViewModel.getWithoutRegistForm().baseInfo.remark);
        if(!canEdit){
            // With canEdit false the box cannot take focus; setData always passes false.
            mRemarkEt.setFocusable(false);
        }
        mRemarkEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps the form's remark in step with the box, with leading and trailing
                // whitespace trimmed.
                mViewModel.getWithoutRegistForm().baseInfo.remark = s.toString().trim();
            }
        });
    }

    private void initShowPhotoView() {
        mImageGridView = (GridView) findViewById(R.id.image_gridview);
        mImageNoAddAdapter = new ImageNoAddAdapter(getActivity());
        mImageNoAddAdapter.setOnItemClickListener((view, position) -> {

            // The viewer gets only entries with a non-empty url, so the tapped grid position must
            // be mapped into that shorter list. startPosition counts the non-empty entries before
            // the tapped one. For urls [a, empty, b, c] and a tap at position 3, a and b come
            // before it, giving startPosition 2, which is c in [a, b, c].
            List<String> imageList = Lists.newArrayList();
            int index = 0;
            int startPosition = 0;
            for(ImageEntity imageEntity : mViewModel.getImageEntityList()){
                if(!TextUtils.isEmpty(imageEntity.url)){
                    if(index < position){
                        startPosition++;
                    }
                    imageList.add(imageEntity.url);
                }
                index++;
            }
            showImageDialog(imageList,startPosition);

        });
        // The adapter shows the same list the click handler walks, so grid positions and list
        // indices match.
        mImageNoAddAdapter.setList(mViewModel.getImageEntityList());
        mImageGridView.setNumColumns(4);
        mImageGridView.setAdapter(mImageNoAddAdapter);
    }

    private void showImageDialog(List<String> imageList, int position) {
        List<String> urls = Lists.newArrayList();
        if(imageList != null && imageList.size() > 0){
            for(String string : imageList){
                if(!TextUtils.isEmpty(string)){
                    // Remote addresses starting with http and local file paths are turned into
                    // loadable URIs by different builder calls.
                    if(string.startsWith("http")){
                        urls.add(LoadImageUtil.Builder().load(string).getImageLoadUri().toString());
                    }else{
                        urls.add(LoadImageUtil.Builder().loadFile(string).getImageLoadUrl());
                    }
                }
            }
        }
        // The start position indexes urls. It lines up with imageList because the caller has
        // already dropped empty strings.
        new ImageViewer.Builder<>(getActivity(), urls)
                .setStartPosition(position)
                .hideStatusBar(false)
                .allowZooming(true)
                .allowSwipeToDismiss(true)
                .setWatermark(true)
                .show();
    }

    @Override
    public void error(int code, String message) {
        super.error(code, message);
        // Also hides the spinner shown in onViewCreated when the detail request fails.
        setProgressVisible(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(RefreshEvent event) {
        // Any RefreshEvent closes this screen.
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

}
