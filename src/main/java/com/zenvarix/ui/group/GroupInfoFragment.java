/*
 * Shows a four-column grid of group-purchase tiles built from the modules the server returns, and
 * routes tile taps to list screens or to a scan flow. When the view is created, two view-model
 * requests start: one for the module list, which fills the tiles and saves the role code, and one
 * for an auth flag that gates two of the tiles. Tapping the scan tile requests the user's units
 * and outbound methods. That response opens a centered dialog where both must be picked before the
 * scan input screen starts with the picks. Units are picked through a bottom sheet, or through a
 * searchable bottom dialog when there are more than five.
 */
package com.zenvarix.ui.group;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.biz.application.BaseApplication;
import com.biz.base.BaseFragment;
import com.biz.util.IntentBuilder;
import com.biz.util.Lists;
import com.biz.util.RxUtil;
import com.biz.util.SharedPreferencesUtil;
import com.biz.util.Utils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quavivia.app.R;
import com.quavivia.app.model.UserModel;
import com.timmy.tdialog.TDialog;
import com.zenvarix.ui.group.entity.GroupUnitEntity;
import com.zenvarix.ui.group.entity.InfoEntity;
import com.zenvarix.ui.group.entity.MenuInfo;
import com.zenvarix.ui.group.model.GroupViewModel;
import com.zenvarix.ui.protocol.base.CommonAdapter;
import com.zenvarix.ui.protocol.bottomsheet.BottomSheetBuilder;
import com.zenvarix.ui.scancode.InputScanCodeFragment;
import com.zenvarix.ui.scancode.ScanCodeRecordFragment;
import com.zenvarix.ui.widget.EmptyViewHolder;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class GroupInfoFragment extends BaseFragment {

    private CommonAdapter<MenuInfo> mAdapter;
    private RecyclerView mRecyclerView;
    /**
     * Tiles are rebuilt here for each model list, in the order the server lists its models; this list is
     * then handed to the adapter.
     */
    private List<MenuInfo> mMenus = Lists.newArrayList();

    /**
     * Created in onAttach, before onViewCreated reads it; its three observable results drive the
     * tiles, the auth flag and the unit dialog.
     */
    private GroupViewModel mViewModel;
    private BottomSheetDialog bottomSheetDialog;
    /**
     * Unit and outbound method picked in the current dialog. Both are set from sheet rows, checked
     * on confirm and reset to null on cancel or after launch, so each new dialog starts with
     * nothing picked.
     */
    private GroupUnitEntity.VosBean vosBean;
    private GroupUnitEntity.OutBean outBean;
    /**
     * Replaced by each group-unit response; the dialog's sheets read these lists when they are
     * opened.
     */
    private List<GroupUnitEntity.VosBean> units = Lists.newArrayList();
    private List<GroupUnitEntity.OutBean> outs = Lists.newArrayList();
    /**
     * Role taken from the group-unit response and passed to the scan input screen as KEY_ID.
     */
    private String roleId;
    private boolean isHasSFA = false;//是否有SFA团购权限
    /**
     * Searchable unit dialog, kept in a field so its row click handlers can dismiss it.
     */
    private Dialog mBottomGroupUnitDialog = null;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mViewModel = new GroupViewModel(this);
        initViewModel(mViewModel);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.recyclerview, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("团购业务");
        mRecyclerView = (RecyclerView) findViewById(android.R.id.list);
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        // Each of the three observers below hides the progress view, so the first response to
        // arrive hides it even while others are pending.
        setProgressVisible(true);
        mViewModel.sfaGroupModel();
        mViewModel.hasSfaGroupAuth();

        mAdapter = new CommonAdapter<>(R.layout.item_grid_work_layout, (helper, item) -> {
            helper.setText(R.id.title, item.title)
                    .setImageResource(R.id.icon, item.icon);
        });
        mRecyclerView.setAdapter(mAdapter);
        // Taps are dispatched by comparing the tile title with fixed strings; titles come from the
        // server's module names, so a tile whose name matches none of these strings does nothing.
        mAdapter.setOnItemClickListener((adapter, view1, position) -> {
            MenuInfo item = (MenuInfo) adapter.getItem(position);
            if (TextUtils.equals("团购扫码", item.title)) {
                setProgressVisible(true);
                // Only starts the request; the dialog opens from the getGroupUnit observer once
                // the units arrive.
                mViewModel.findGroupUnitVoList(UserModel.getInstance().getUsername());
            } else if (TextUtils.equals("团购单位信息", item.title)) {
                // isHasSFA stays false until the auth response arrives, so a tap before then shows
                // the placeholder message.
                if (isHasSFA){
                   IntentBuilder.Builder().startParentActivity(getActivity(), GroupListFragment.class);
                }else {
                    error("敬请期待");
                }
            } else if (TextUtils.equals("申请记录", item.title)) {
                if (isHasSFA){
                    IntentBuilder.Builder().startParentActivity(getActivity(), GroupApplyRecordListFragment.class);
                }else {
                    error("敬请期待");
                }
            } else if (TextUtils.equals("扫码记录", item.title)) {
                IntentBuilder.Builder().startParentActivity(getActivity(), ScanCodeRecordFragment.class);
            }
        });

        // If getGroupUnit already has an observer, none of the three observers is registered
        // again, so a view created a second time does not add a second set of handlers.
        if (mViewModel.getGroupUnit.hasObservers()) return;
        mViewModel.getGroupUnit.observe(this, groupUnitEntity -> {
            setProgressVisible(false);
            roleId = groupUnitEntity.role;
            units = groupUnitEntity.vos;
            outs = groupUnitEntity.out;
            // Each group-unit response opens a new dialog, so every tap on the scan tile that gets
            // an answer shows one.
            showDialoge();
        });

        mViewModel.getSfaGroupAuth.observe(this, hasAuth -> {
            setProgressVisible(false);
            isHasSFA = hasAuth;
        });

        mViewModel.getSfaGroupModel.observe(this, authEntity -> {
            setProgressVisible(false);
            // A missing response or module list leaves the current tiles as they are.
            if (authEntity == null || authEntity.sfaGroupModels == null)
                return;
            // Saves the role code in shared preferences, where other screens can read it.
            SharedPreferencesUtil.set(BaseApplication.getAppContext(), "Config_file", "ROLE_CODE", authEntity.roleCode);
            List<InfoEntity> groupModels = authEntity.sfaGroupModels;
            // Cleared first so that a repeated response replaces the tiles instead of appending to
            // them.
            mMenus.clear();
            // Modules are shown in server order. A code outside the four known ones gets no tile,
            // and a known code listed twice gets two tiles.
            for (InfoEntity bean : groupModels) {
                String code = bean.code;
                String text = bean.name;
                if (TextUtils.equals(code, "group_scan")) {
                    mMenus.add(new MenuInfo(text, R.drawable.ic_input_scan));
                } else if (TextUtils.equals(code, "group_unit")) {
                    mMenus.add(new MenuInfo(text, R.drawable.ic_group_info));
                } else if (TextUtils.equals(code, "apply_record")) {
                    mMenus.add(new MenuInfo(text, R.drawable.ic_apply_record));
                } else if (TextUtils.equals(code, "scan_record")) {
                    mMenus.add(new MenuInfo(text, R.drawable.ic_scan_record));
                }
            }
            mAdapter.setNewData(mMenus);
        });
    }

    private void showDialoge() {
        // Centered dialog 85% of the screen wide; outside taps and, through setCancelable(false)
        // on the shown dialog, back presses do not close it, so only btn_1 or a valid btn_2 does.
        new TDialog.Builder(getFragmentManager())
                .setLayoutRes(R.layout.dialog_select_unit_layout)
                .setGravity(Gravity.CENTER)
                .setScreenWidthAspect(getBaseActivity(), 0.85f)
                .setCancelableOutside(false)
                .addOnClickListener(R.id.btn_1, R.id.btn_2, R.id.textView2, R.id.textView3)
                .setOnBindViewListener((holder) -> {
                    holder.setGone(R.id.linearLayout1, false);
                    holder.setGone(R.id.linearLayout, false);
                    // textView1 is shown without its compound drawables.
                    TextView tv = holder.getView(R.id.textView1);
                    tv.setCompoundDrawables(null,null,null,null);
                })
                .setOnViewClickListener((holder, view, dialog) -> {
                    switch (view.getId()) {
                        // Cancel: the picks are cleared so the next dialog starts empty.
                        case R.id.btn_1:
                            vosBean = null;
                            outBean = null;
                            dialog.dismiss();
                            break;
                        case R.id.btn_2:
                            // The unit is checked before the outbound method, so with neither
                            // picked only the unit message shows.
                            if (vosBean == null) {
                                error("请选择团购单位");
                                return;
                            }
                            if (outBean == null) {
                                error("请选择出库方式");
                                return;
                            }
                            dialog.dismiss();
                            // The role, the unit and the outbound method travel to the scan input
                            // screen as extras.
                            IntentBuilder.Builder()
                                    .putExtra("KEY_ID", roleId)
                                    .putExtra("KEY1", vosBean)
                                    .putExtra("KEY2", outBean)
                                    .startParentActivity(getActivity(), InputScanCodeFragment.class);
                            // Reset after launch, so reopening the dialog does not reuse the
                            // previous picks.
                            vosBean = null;
                            outBean = null;
                            break;
                        case R.id.textView2:
                            // More than five units open the searchable dialog; five or fewer open
                            // a plain bottom sheet. For example, 6 units open the search dialog
                            // and 5 open the sheet.
                            if (Lists.isNotEmpty(units) && units.size() > 5) {
                                CommonAdapter<GroupUnitEntity.VosBean> commonAdapter = new CommonAdapter<>(R.layout.item_single_text_layout, (helper, item) -> {
                                    helper.setText(R.id.text, item.purchaseUnit);
                                    RxUtil.click(helper.itemView)
                                            .subscribe(unused -> {
                                                mBottomGroupUnitDialog.dismiss();
                                                vosBean = item;
                                                // Writes the chosen name into the center dialog's
                                                // field through its holder, which stays open
                                                // underneath.
                                                holder.setText(R.id.textView2, item.purchaseUnit);
                                            });
                                });
                                showGroupUnitDialog(units, commonAdapter);
                            } else {
                                bottomSheetDialog = BottomSheetBuilder.createBottomSheet(getActivity(), "请选择团购单位", new CommonAdapter<>(R.layout.item_single_text_layout, units, (helper, item) -> {
                                    helper.setText(R.id.text, item.purchaseUnit);
                                    RxUtil.click(helper.itemView)
                                            .subscribe(unused -> {
                                                bottomSheetDialog.dismiss();
                                                vosBean = item;
                                                holder.setText(R.id.textView2, item.purchaseUnit);
                                            });
                                }));
                            }
                            break;
                        case R.id.textView3:
                            // Outbound methods always use the plain bottom sheet, whatever their
                            // count.
                            bottomSheetDialog = BottomSheetBuilder.createBottomSheet(getActivity(), "请选择出库方式", new CommonAdapter<>(R.layout.item_single_text_layout, outs, (helper, item) -> {
                                helper.setText(R.id.text, item.value);
                                RxUtil.click(helper.itemView)
                                        .subscribe(unused -> {
                                            bottomSheetDialog.dismiss();
                                            outBean = item;
                                            holder.setText(R.id.textView3, item.value);
                                        });
                            }));
                            break;
                    }
                })
                .create()
                .show()
                .setCancelable(false);
    }

    /**
     * Opens the searchable unit dialog. The adapter starts with the full list and each search text
     * change refilters it. The row click handlers come with the adapter from the caller.
     */
    private void showGroupUnitDialog(List<GroupUnitEntity.VosBean> list, CommonAdapter adapter) {
        mBottomGroupUnitDialog = showBottomDialog(getContext(), R.layout.item_dialog_bottom_with_search_list_layout, "请选择团购单位", "请输入团购单位关键字", adapter, new Action1<String>() {
            @Override
            public void call(final String s) {
                List<GroupUnitEntity.VosBean> vosBeen = Lists.newArrayList();
                // An empty query restores the full list. The filter below still runs, and every
                // name contains the empty string, so it re-emits all units one at a time and ends
                // on the full list.
                if (TextUtils.isEmpty(s)){
                    adapter.setNewData(list);
                    adapter.notifyDataSetChanged();
                }

                // Filtering runs on the io scheduler and adapter updates run on the main thread,
                // because the adapter drives views.
                Observable<List<GroupUnitEntity.VosBean>> tObservable = Observable.from(list)
                        .filter(new Func1<GroupUnitEntity.VosBean, Boolean>() {
                            @Override
                            public Boolean call(GroupUnitEntity.VosBean vosBean) {
                                // Case-sensitive substring match on the unit name.
                                return vosBean.purchaseUnit.contains(s);
                            }
                        })
                        .map(new Func1<GroupUnitEntity.VosBean, List<GroupUnitEntity.VosBean>>() {
                            @Override
                            public List<GroupUnitEntity.VosBean> call(GroupUnitEntity.VosBean vosBean) {
                                // map adds to the same list and returns a copy each time, so onNext
                                // gets a growing list. For example, with 3 units of which 2 match,
                                // onNext runs twice, showing 1 and then 2 units. The last call
                                // leaves exactly the matches.
                                vosBeen.add(vosBean);
                                return new ArrayList<>(vosBeen);
                            }
                        });
                tObservable
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<List<GroupUnitEntity.VosBean>>() {
                    @Override
                    public void onCompleted() {
                        // When nothing matched, onNext never ran and the adapter would keep its
                        // previous rows; setting the empty list clears them and shows the empty
                        // view.
                        if (Lists.isEmpty(vosBeen)){
                            adapter.setNewData(vosBeen);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(List<GroupUnitEntity.VosBean> vosBeen) {
                        // Replaces the adapter contents with the matches found so far; the last
                        // call leaves exactly the full set of matches.
                        adapter.setNewData(vosBeen);
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        });
        adapter.setNewData(list);
        // With fewer than five units the dialog wraps its content instead of taking half the
        // screen height.
        if (list.size() < 5) {
            Window window = mBottomGroupUnitDialog.getWindow();
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(attributes);
        }
        mBottomGroupUnitDialog.show();
    }

    /**
     * Builds a bottom-anchored dialog with a search box, title, cancel button and list bound to
     * adapter, and returns it unshown so the caller can adjust the window before show.
     */
    public Dialog showBottomDialog(Context context, int layId, String title, String hint, BaseQuickAdapter adapter, Action1<String> action1) {
        View contentView = LayoutInflater.from(context).inflate(layId, null);
        EditText edit_search = (EditText) contentView.findViewById(R.id.edit_search);
        RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.recyclerView);
        TextView tvTitle = contentView.findViewById(R.id.textView1);
        TextView tvCancel = contentView.findViewById(R.id.tv_cancel);
        tvCancel.setVisibility(View.VISIBLE);
        tvTitle.setText(title);
        if (!TextUtils.isEmpty(hint)){
            edit_search.setHint(hint);
        }

        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(context)
                .colorResId(R.color.color_divider)
                .size(1)
                .build());
        recyclerView.setAdapter(adapter);
        // The context is cast to Activity here, so callers must pass an Activity.
        adapter.setEmptyView(EmptyViewHolder.createEmptyView(((Activity) context), recyclerView));
        Dialog dialog = new Dialog(context, R.style.BottomDialog);
        dialog.setTitle(title);
        Window dialogWindow = dialog.getWindow();
        dialog.setContentView(contentView);
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.BottomDialog_Animation);
        WindowManager.LayoutParams attributes = dialogWindow.getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        DisplayMetrics displayMetrics = Utils.getDisplayMetrics(context);
        // Half the screen height via a right shift by one; for example, 1920 pixels gives 960.
        attributes.height = displayMetrics.heightPixels >> 1;
        dialog.getWindow().setAttributes(attributes);
        // Outside taps do not close it; the cancel text does.
        dialog.setCanceledOnTouchOutside(false);
        // Each search text change is handed to action1, which refilters the list.
        bindData(RxUtil.textChangePrice(edit_search), s -> {
            action1.call(s);
        });
        // The cancel text dismisses the dialog.
        bindUi(RxUtil.click(tvCancel), o -> dialog.dismiss());
        return dialog;
    }
}
