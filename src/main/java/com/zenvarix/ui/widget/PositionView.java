/*
 * Drives three cascading pickers (company, sales organisation (amoeba) and position) whose lists
 * and chosen codes live in the shared PositionViewModel. initData fills each label from the first
 * cached entry. At the first empty level it starts a request chain: requestCompany leads to
 * requestAmiba, which leads to requestOrgInfo, and each step refreshes its own label before
 * loading the next level. Picking an item writes its index and codes into the view model through
 * setPositionInfo before the next level is requested, so each request reads the new codes.
 * Listeners are told through onPositionDataNotify once a position is shown.
 */
package com.zenvarix.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.afollestad.ason.Ason;
import com.biz.util.DialogUtil;
import com.biz.util.ToastUtils;
import com.quavivia.app.R;

public class PositionView extends PositionSpinner {

    /**
     * Must be assigned before initData or any selection handler runs, since every method here
     * reads it without a null check.
     */
    public PositionViewModel mPositionViewModel;

    public PositionView(Context context) {
        super(context);
    }

    public PositionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PositionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Fills the labels top-down from the cached lists. Example: companies and amoebas are cached
     * but there are no positions. The left two labels then show their first entries, and
     * requestOrgInfo fetches positions using the amoeba codes the view model seeded from its first
     * cached amoeba.
     */
    @Override
    void initData() {
        // 判断网点信息是否为空，如果不为空，取每项数据的第一条更新界面
        if (mPositionViewModel.getCompanyList().size() > 0) {
            // 更新左边spinner的数据
            mSpinnerLeftTxt.setText(mPositionViewModel.getCompanyList().get(0).getString(mPositionViewModel.KEY_ORG_NAME));

            // 判断销售组织的信息是否为空，如果不为空，取每项数据的第一条更新界面
            if (mPositionViewModel.getAmoebaList().size() > 0) {
                // 更新中间spinner的数据
                mSpinnerMidTxt.setText(mPositionViewModel.getAmoebaList().get(0).getString(mPositionViewModel.KEY_ORG_NAME));

                // 判断职位的信息是否为空，如果不为空，取每项数据的第一条更新界面
                if (mPositionViewModel.getPositionList().size() > 0) {
                    // 更新右边spinner的数据
                    mSpinnerRightTxt.setText(mPositionViewModel.getPositionList().get(0).getString(mPositionViewModel.KEY_FULL_NAME));
                    // All three levels came from cache, so no request runs and listeners are told
                    // straight away.
                    mPositionDataChanged.onPositionDataNotify();
                } else {
                    requestOrgInfo();
                }
            } else {
                requestAmiba();
            }
        } else {
            requestCompany();
        }
    }

    /**
     * Loads the popup with the list behind the tapped spinner; an unknown id leaves the adapter's
     * data as it was.
     */
    @Override
    void setPopupData(int id, PopupAdapter popupAdapter) {
        switch (id) {
            case R.id.spinner_left:
                popupAdapter.setNewData(mPositionViewModel.getCompanyList());
                break;
            case R.id.spinner_middle:
                popupAdapter.setNewData(mPositionViewModel.getAmoebaList());
                break;
            case R.id.spinner_right:
                popupAdapter.setNewData(mPositionViewModel.getPositionList());
                break;
        }
    }

    /**
     * Stores the chosen index and the codes the next request needs. The middle level keeps both
     * orgCode and orgHierarchyCode because requestOrgInfo sends the pair.
     */
    @Override
    void setPositionInfo(int id, int position, PopupAdapter popupAdapter) {
        switch (id) {
            case R.id.spinner_left:
                // 网点position
                mPositionViewModel.mBranchPosition = position;
                // 网点编码
                mPositionViewModel.mBranchCode = popupAdapter.getItem(position).getString(mPositionViewModel.KEY_ORG_CODE);
                break;
            case R.id.spinner_middle:
                // 销售组织position
                mPositionViewModel.mAmibaPosition = position;
                // 销售组织编码
                mPositionViewModel.mAmoebaCode = popupAdapter.getItem(position).getString(mPositionViewModel.KEY_ORG_CODE);
                // 销售组织层级编码
                mPositionViewModel.mOrgHierarchyCode = popupAdapter.getItem(position).getString(mPositionViewModel.KEY_ORG_HIERARCHY_CODE);
                break;
            case R.id.spinner_right:
                // 职位position
                mPositionViewModel.mPostPosition = position;
                // 职位编码
                mPositionViewModel.mPositionCodeSearch = popupAdapter.getItem(position).getString(mPositionViewModel.KEY_POSITION_CODE);
                break;
        }
    }

    @Override
    void itemSelectedEvent(View v, int position, PopupAdapter popupAdapter) {
        switch (v.getId()) {
            // The branch code is stored before requestAmiba so the amoeba request filters by the
            // newly picked branch; requestAmiba then resets the middle and right levels to their
            // first entries.
            case R.id.spinner_left:
                // 更新左边spinner的数据
                setPositionInfo(v.getId(), position, popupAdapter);
                // 改变网点重新查询销售组织的信息
                requestAmiba();
                mSpinnerLeftTxt.setText(popupAdapter.getItem(position).getString(mPositionViewModel.KEY_ORG_NAME));
                break;
            case R.id.spinner_middle:
                // 更新中间spinner数据
                setPositionInfo(v.getId(), position, popupAdapter);
                // requestOrgInfo reads mAmoebaCode and mOrgHierarchyCode, which setPositionInfo
                // has just replaced.
                requestOrgInfo();
                mSpinnerMidTxt.setText(popupAdapter.getItem(position).getString(mPositionViewModel.KEY_ORG_NAME));
                break;
            case R.id.spinner_right:
                // An empty position list (see requestOrgInfo) leaves nothing to pick, and getItem
                // would have no entry to read.
                if (popupAdapter.getItemCount() == 0) {
                    return;
                }
                // 更新右边spinner的数据
                setPositionInfo(v.getId(), position, popupAdapter);

                // Compared before setText so listeners are notified only when the shown position
                // really changes; picking the same name again sends nothing.
                if (!TextUtils.equals(mSpinnerRightTxt.getText(), popupAdapter.getItem(position).getString(mPositionViewModel.KEY_FULL_NAME))) {
                    mPositionDataChanged.onPositionDataNotify();
                }
                mSpinnerRightTxt.setText(popupAdapter.getItem(position).getString(mPositionViewModel.KEY_FULL_NAME));
                break;
        }
    }

    /**
     * 请求公司的信息
     */
    private void requestCompany() {
        // getBranchOrAmiba returns companies only while mBranchCode is empty. Once the view model
        // sets it from the first company, the follow-up requestAmiba call runs the same request
        // again and now receives the amoeba list.
        mPositionViewModel.getBranchOrAmiba(() -> {
            if (mPositionViewModel.getCompanyList() != null && mPositionViewModel.getCompanyList().size() > 0) {
                // mBranchPosition is kept here rather than reset to 0, unlike the two lower
                // levels.
                mSpinnerLeftTxt.setText(mPositionViewModel.getCompanyList().get(mPositionViewModel.mBranchPosition).getString(mPositionViewModel.KEY_ORG_NAME));
                requestAmiba();
            } else {
                // An empty result ends the chain here: the progress indicator is hidden, a toast
                // is shown, and no lower level is requested.
                mPositionViewModel.getActivity().setProgressVisible(false);
                ToastUtils.showShort(getContext(), R.string.text_position_view_no_person);
            }
        });
    }


    /**
     * 请求销售组织的信息
     */
    private void requestAmiba() {
        mPositionViewModel.getBranchOrAmiba(() -> {
            if (mPositionViewModel.getAmoebaList() != null && mPositionViewModel.getAmoebaList().size() > 0) {
                // A new amoeba list makes the old index meaningless, so the first entry is shown,
                // matching the mAmoebaCode the view model seeded from it.
                mPositionViewModel.mAmibaPosition = 0;
                mSpinnerMidTxt.setText(mPositionViewModel.getAmoebaList().get(mPositionViewModel.mAmibaPosition).getString(mPositionViewModel.KEY_ORG_NAME));
                requestOrgInfo();
            } else {
                mPositionViewModel.getActivity().setProgressVisible(false);
                ToastUtils.showShort(getContext(), R.string.text_position_view_no_person);
            }
        });
    }

    /**
     * 请求职位请求
     */
    private void requestOrgInfo() {
        mPositionViewModel.requestOrgInfo(() -> {
            // With no positions, the dialog names the current sales organisation followed by the
            // no-person text, and the right spinner is cleared and stops taking clicks.
            if (mPositionViewModel.getPositionList() == null || mPositionViewModel.getPositionList().size() == 0) {
                mPositionViewModel.getActivity().setProgressVisible(false);
                String content = mSpinnerMidTxt.getText().toString().trim() + getResources().getString(R.string.text_position_view_no_person);
                DialogUtil.createDialogView(getContext(), content);
                mSpinnerRightTxt.setText("");
                mSpinnerRightTxt.setClickable(false);
            } else {
                // Clickability is restored because an earlier empty result may have turned it off.
                this.mSpinnerRightTxt.setClickable(true);
                mPositionViewModel.mPostPosition = 0;
                this.mSpinnerRightTxt.setText(mPositionViewModel.getPositionList().get(mPositionViewModel.mPostPosition).getString(mPositionViewModel.KEY_FULL_NAME));
                if (mPositionDataChanged != null) {
                    mPositionDataChanged.onPositionDataNotify();
                }
            }
        });
    }


}
