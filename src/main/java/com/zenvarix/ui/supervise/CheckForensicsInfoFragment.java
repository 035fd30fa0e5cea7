/*
 * Shows one forensics record in a single recycler list whose two header layouts are filled by
 * ForensicsViewModel callbacks. The first header holds the registered result text and a photo grid
 * whose photo type can be switched from a drop-down. The second holds terminal details, contacts,
 * and licence and shop pictures. onAttach copies the intent extras into the view model, and
 * onViewCreated builds the list before starting the three requests, because each callback writes
 * into layout1, layout2 or mAdapter. The rows below the headers are the terminal's visit records,
 * or one blank Ason when there are none or there is no terminal code.
 */
package com.zenvarix.ui.supervise;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.afollestad.ason.Ason;
import com.afollestad.ason.AsonArray;
import com.biz.base.BaseFragment;
import com.biz.util.Lists;
import com.biz.util.ToastUtils;
import com.biz.util.Utils;
import com.biz.widget.recyclerview.XRecyclerView;
import com.quavivia.app.R;
import com.stfalcon.frescoimageviewer.ImageViewer;
import com.zenvarix.ui.supervise.adapter.CheckForensicsInfoAdapter;
import com.zenvarix.ui.supervise.adapter.ImageAdapter;
import com.zenvarix.ui.supervise.adapter.TextAdapter;
import com.zenvarix.ui.supervise.viewmodel.ForensicsViewModel;
import com.zenvarix.ui.util.HorizontalViewHolder;

import java.util.ArrayList;
import java.util.List;

public class CheckForensicsInfoFragment extends BaseFragment {
    private XRecyclerView mXRecyclerView;
    private CheckForensicsInfoAdapter mAdapter;
    private LinearLayout layout1;
    private LinearLayout layout2;
    private ForensicsViewModel mViewModel;
    private ImageAdapter mImageAdapter;
    private TextView tvTitle;
    private String formType;

    public static final int TYPE_SHOP = 0;
    public static final int TYPE_TITLE = 1;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Runs in onAttach so the view model and its keys exist before onViewCreated sends any
        // request; the extra keys are read as literal strings.
        mViewModel = new ForensicsViewModel(getActivity());
        mViewModel.setFormNo(getActivity().getIntent().getStringExtra("KEY_VALUE"));
        mViewModel.setItemNo(getActivity().getIntent().getStringExtra("KEY_ID"));
        mViewModel.setTerminalCode(getActivity().getIntent().getStringExtra("terminalCode"));
        formType = getActivity().getIntent().getStringExtra("formType");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_xrecyclerview, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(getString(R.string.text_check_activity_forensics_info));
        initView();
        requestForensics();
        requestTerminalInfo();
        requestVisitInfo();
    }

    /**
     * The headers are added in this order, so the forensics header sits above the terminal header;
     * both start empty and grow as responses arrive.
     */
    private void initView() {
        layout1 = HorizontalViewHolder.createLinearLayout(getActivity());
        layout2 = HorizontalViewHolder.createLinearLayout(getActivity());
        mXRecyclerView = (XRecyclerView) findViewById(R.id.list);
        mXRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new CheckForensicsInfoAdapter();
        mXRecyclerView.setAdapter(mAdapter);
        mAdapter.addHeaderView(layout1);
        mAdapter.addHeaderView(layout2);
    }

    private void requestForensics() {
        // The success argument is ignored; the header is built from the description, photo types
        // and URL map that the view model holds.
        mViewModel.requestForensics(s -> initForensicsHeadView(), s -> ToastUtils.showLong(getActivity(), s));
    }

    private void requestTerminalInfo() {
        // Without a terminal code no terminal request is sent, and layout2 stays empty.
        if (!TextUtils.isEmpty(mViewModel.getTerminalCode())) {
            mViewModel.requestTerminalInfo(ason -> initTerminalInfoView(ason));
        }
    }

    private void requestVisitInfo() {
        if (!TextUtils.isEmpty(mViewModel.getTerminalCode())) {
            mViewModel.requestTerminalVisitInfo((list) -> {
                // A null or empty result still sets one blank Ason, so the list gets a row below
                // the headers instead of none.
                if (list == null || list.size() == 0) {
                    mAdapter.setNewData(Lists.newArrayList(new Ason()));
                } else {
                    mAdapter.setNewData(list);
                }
            });
        } else {
            mAdapter.setNewData(Lists.newArrayList(new Ason()));
        }

    }

    private void initForensicsHeadView() {
        HorizontalViewHolder.addTextViewMore(getActivity(), getString(R.string.text_result_registration), mViewModel.getDescribe(), layout1);
        addForensicsImageView();
    }

    private void initTerminalInfoView(Ason ason) {
        if (ason == null) return;

        HorizontalViewHolder.addBigDividerView(getActivity(), layout2);

        HorizontalViewHolder.addTextViewItem(getActivity(), getString(R.string.text_terminal_name), ason.get("terminalName", ""), layout2);

        HorizontalViewHolder.addTextViewItem(getActivity(), getString(R.string.text_channel_type_), ason.get("channelTypeName", ""), layout2);

        HorizontalViewHolder.addTextViewItem(getActivity(), getString(R.string.text_dot_type), getTerminalType(ason), layout2);
        HorizontalViewHolder.addBigDividerView(getActivity(), layout2);
        HorizontalViewHolder.addTextViewItem(getActivity(), getString(R.string.text_business_license_number), ason.get("extChar1", ""), layout2);
        // The three fields are joined with no separator, so "A", "B" and "C" show as "ABC"; a
        // missing field adds nothing.
        HorizontalViewHolder.addTextViewItem(getActivity(), getString(R.string.text_address),
                ason.getString("extChar15", "") + ason.getString("extChar16", "") + ason.getString("extChar17", ""), layout2);
        HorizontalViewHolder.addTextViewItem(getActivity(), getString(R.string.text_detailed_address), ason.get("address", ""), layout2);

        HorizontalViewHolder.addBigDividerView(getActivity(), layout2);
        // Any exception from here on ends the section, leaving only the rows already added to
        // layout2.
        try {
            HorizontalViewHolder.addTextViewItem(getActivity(), getString(R.string.text_contacts), getLinkManField(ason, "linkman"), layout2);
            HorizontalViewHolder.addTextViewItem(getActivity(), getString(R.string.text_contacts_phone_), getLinkManField(ason, "linkmanMobile"), layout2);

            HorizontalViewHolder.addBigDividerView(getActivity(), layout2);
            // extChar2 holds comma-separated picture URLs, so "u1,u2" becomes a two-item list; an
            // empty value gives an empty grid that still shows its title.
            if (TextUtils.isEmpty(ason.getString("extChar2", ""))) {
                addImageView(getString(R.string.text_business_license), new ArrayList<>());
            } else {
                addImageView(getString(R.string.text_business_license), Lists.newArrayList(ason.getString("extChar2", "").split(",")));
            }
            // The same applies to extChar3.
            if (TextUtils.isEmpty(ason.getString("extChar3", ""))) {
                addImageView(getString(R.string.text_shop_photo), new ArrayList<>());
            } else {
                addImageView(getString(R.string.text_shop_photo), Lists.newArrayList(ason.getString("extChar3", "").split(",")));
            }
            HorizontalViewHolder.addBigDividerView(getActivity(), layout2);
        } catch (Exception e) {

        }
    }

    private void addImageView(String title, List<String> imageList) {
        // Inflated against layout2 for its layout parameters but not attached; it is added
        // explicitly at the end, after the rows already there.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.grid_image_layout, layout2, false);
        GridView gridView = (GridView) view.findViewById(R.id.gridview);
        TextView tvTitle = (TextView) view.findViewById(R.id.sfa_title);
        Drawable rightDrawable = getActivity().getResources().getDrawable(R.drawable.ic_arrow_right);
        // setCompoundDrawables draws with the drawable's own bounds, so they are set to a 24dp
        // square first.
        rightDrawable.setBounds(0, 0, Utils.dip2px(24), Utils.dip2px(24));
        tvTitle.setCompoundDrawables(null, null, rightDrawable, null);
        tvTitle.setText(title);
        ImageAdapter imageAdapter = new ImageAdapter(getActivity());
        imageAdapter.setList(imageList);
        gridView.setNumColumns(4);
        gridView.setAdapter(imageAdapter);
        // Clicks open the viewer over the same list this grid was built from.
        imageAdapter.setOnItemClickListener((adapter1, position) -> {
            showImageDialog(imageList, position);
        });
        layout2.addView(view);
    }

    private void addForensicsImageView() {

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.grid_image_layout, layout1, false);
        GridView gridView = (GridView) view.findViewById(R.id.gridview);
        // Kept in a field, along with mImageAdapter, because the popup later replaces the title
        // and the grid contents.
        tvTitle = (TextView) view.findViewById(R.id.sfa_title);
        Drawable rightDrawable = getActivity().getResources().getDrawable(R.drawable.ic_arrow_right);
        rightDrawable.setBounds(0, 0, Utils.dip2px(24), Utils.dip2px(24));
        tvTitle.setCompoundDrawables(null, null, rightDrawable, null);
        tvTitle.setOnClickListener(v -> {
            if (mViewModel.getPhotoTypeList() != null && mViewModel.getPhotoTypeList().size() > 0) {
                showPopupWindow(v);
            } else {
                ToastUtils.showLong(getActivity(), R.string.text_no_photo_type_to_check);
            }
        });
        mImageAdapter = new ImageAdapter(getActivity());
        // Starts on the first photo type and its URL list from the view model's map.
        if (mViewModel.getPhotoTypeList().size() > 0) {
            tvTitle.setText(mViewModel.getPhotoTypeList().get(0));
            mImageAdapter.setList(mViewModel.getUrlMap().get(mViewModel.getPhotoTypeList().get(0)));
        } else {
            mImageAdapter.setList(new ArrayList<>());
        }
        gridView.setNumColumns(4);
        gridView.setAdapter(mImageAdapter);
        mImageAdapter.setOnItemClickListener((adapter1, position) -> {
            // The list is read at click time, so it reflects the photo type last chosen in the
            // popup.
            showImageDialog(mImageAdapter.getList(), position);
        });
        layout1.addView(view);
    }

    private void showImageDialog(List<String> imageList, int position) {
        // A null or empty list only shows a toast; the viewer is not opened.
        if (imageList != null && imageList.size() > 0) {
            new ImageViewer.Builder<>(getActivity(), imageList)
                    .setStartPosition(position)
                    .hideStatusBar(false)
                    .allowZooming(true)
                    .allowSwipeToDismiss(true)
                    .setWatermark(true)
                    .show();
        } else {
            ToastUtils.showLong(getActivity(), "无照片");
        }
    }

    private void showPopupWindow(View view) {
        View view1 = getActivity().getLayoutInflater().inflate(R.layout.activity_xrecyclerview, (ViewGroup) getActivity().getWindow().getDecorView(), false);
        XRecyclerView recyclerView = (XRecyclerView) view1.findViewById(R.id.list);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Leaves a 2-pixel gap below every row.
                outRect.set(0, 0, 0, 2);
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        TextAdapter adapter = new TextAdapter(mViewModel.getPhotoTypeList());
        recyclerView.setAdapter(adapter);
        // Full width, 170dp tall and focusable; because outside touches are enabled, a tap
        // elsewhere dismisses it.
        PopupWindow popupWindow = new PopupWindow(recyclerView, ViewGroup.LayoutParams.MATCH_PARENT, Utils.dip2px(170), true);
        popupWindow.setTouchable(true);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.white));
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAsDropDown(view);
        adapter.setOnItemClickListener((adapter1, itemView, position) -> {
            // TextAdapter was built from the same photo type list, so the clicked position picks
            // the matching key in the URL map; the grid and the title change together and the
            // popup closes.
            mImageAdapter.setList(mViewModel.getUrlMap().get(mViewModel.getPhotoTypeList().get(position)));
            tvTitle.setText(adapter.getItem(position));
            popupWindow.dismiss();
        });
    }

    private String getTerminalType(Ason ason) {
        return ason.getString("terminalTypeName", "");
    }

    private String getLinkManField(Ason ason, String key) {
        // Only the first linkman entry is read; a missing or empty array, or a missing key, gives
        // an empty string.
        AsonArray<Ason> linkMans = ason.getJsonArray("terminalLinkManVos");
        if (linkMans == null || linkMans.size() == 0) return "";
        return linkMans.getJsonObject(0).getString(key, "");
    }
}
