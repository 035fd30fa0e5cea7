/*
 * Shows the purchase unit's contacts as an editable recycler list on the editor's contacts tab;
 * the parent screen reads the result through getKeymanList when submitting. Row text fields and
 * radio buttons write straight into the adapter's entities. A new row can be appended only once
 * every existing contact has a name and mobile. Deleting is refused for a contact named by any
 * product in the unit info. Between onCreate and onDestroy it listens for RemoveProtocolEvent,
 * which drops a product from that list and so can lift the block on deleting its contact.
 */
package com.zenvarix.ui.group.showEditor;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.biz.base.BaseFragment;
import com.biz.util.Lists;
import com.biz.util.RxUtil;
import com.biz.util.ToastUtils;
import com.quavivia.app.R;
import com.zenvarix.ui.group.entity.GroupKeymanEntity;
import com.zenvarix.ui.group.entity.GroupProductEntity;
import com.zenvarix.ui.group.entity.GroupUnitInfo;
import com.zenvarix.ui.group.event.RemoveProtocolEvent;
import com.zenvarix.ui.protocol.base.CommonAdapter;
import com.zenvarix.ui.protocol.base.SuperRefreshManager;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class EditorGroupPurchaseInfoFragment extends BaseFragment {

    private Button mButton;
    private SuperRefreshManager mSuperRefreshManager;
    private CommonAdapter<GroupKeymanEntity> mAdapter;
    private TextView btn1;
    private String address;
    private boolean isLocationAddress = false;
    String purchaseUnit, purchaseUnitAddr;
    private GroupUnitInfo mGroupUnitInfo;
    /**
     * Index of the last contact present when the page was built: 3 loaded contacts give 2, and an
     * empty list gives 0 after the blank contact is inserted. Each row's delete control visibility
     * is set by comparing the row's position with it.
     */
    private int oldLastIndex = 0;
    /**
     * Passes the unit info through the arguments under KEY_INFO, which onCreate reads back.
     */
    public static EditorGroupPurchaseInfoFragment newInstance(GroupUnitInfo groupUnitInfo) {
        Bundle args = new Bundle();
        EditorGroupPurchaseInfoFragment fragment = new EditorGroupPurchaseInfoFragment();
        args.putParcelable("KEY_INFO", groupUnitInfo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mGroupUnitInfo = getArguments().getParcelable("KEY_INFO");
        // Registration here is paired with unregister in onDestroy, so events reach this page only
        // while it exists.
        EventBus.getDefault().register(this);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_add_group_purchase_info, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mButton = (Button) findViewById(R.id.button);
        btn1 = (TextView) findViewById(R.id.btn_1);
        mSuperRefreshManager = new SuperRefreshManager();
        mSuperRefreshManager.init(view);
        btn1.setVisibility(View.GONE);
        mButton.setVisibility(View.GONE);
        initView();

    }

    /**
     * Binds each contact row, wires its inputs back to the entity, then loads the unit's contacts,
     * inserting a blank one where needed.
     */
    private void initView() {
        mSuperRefreshManager.setAdapter(mAdapter = new CommonAdapter<>(R.layout.item_editor_group_purchase_contact_layout, (h, entity) -> {
            // The add control textView61 is toggled by whether this is the last row and the type
            // isn't "1". The delete control textView62 is toggled by whether the row's position is
            // past oldLastIndex.
            h.setGone(R.id.textView61, h.getLayoutPosition() == mAdapter.getItemCount() - 1 && !TextUtils.equals("1", mGroupUnitInfo.getPurchaseUnitType()))
                    .setGone(R.id.textView62, h.getLayoutPosition() > oldLastIndex)
                    .setGone(R.id.constraintLayout3, false)
                    .setGone(R.id.constraintLayout2, false);
            EditText editText21 = h.getView(R.id.editText21);
            EditText editText31 = h.getView(R.id.editText31);
            EditText editText41 = h.getView(R.id.editText41);
            EditText editText51 = h.getView(R.id.editText51);
            // For type "1" units the name and mobile fields are made non-focusable, so those two
            // values can't be typed into.
            editText51.setFocusable(!TextUtils.equals("1", mGroupUnitInfo.getPurchaseUnitType()));
            editText41.setFocusable(!TextUtils.equals("1", mGroupUnitInfo.getPurchaseUnitType()));

            RadioGroup radioGroup = h.getView(R.id.radioGroup);
            RadioButton radioButton1 = h.getView(R.id.radioButton1);
            RadioButton radioButton2 = h.getView(R.id.radioButton2);

            // An empty department or station is displayed as 无, and the watchers below map a typed
            // 无 back to an empty string, so the placeholder is never stored in the entity.
            editText21.setText(TextUtils.isEmpty(entity.department) ? "无" : entity.department);
            editText31.setText(TextUtils.isEmpty(entity.station) ? "无" : entity.station);
            editText41.setText(entity.keyManFullName);
            editText51.setText(entity.keyManMobile);
            if (entity.isSale == 1)
                radioGroup.check(R.id.radioButton1);
            else if (entity.isSale == 0)
                radioGroup.check(R.id.radioButton2);
            else
                radioGroup.clearCheck();
            // The tag marks a view whose text watchers are already attached, so rebinding a
            // recycled view doesn't stack them. The watchers look up the entity by the holder's
            // current position, so a reused view writes to whichever row it now shows.
            if (editText21.getTag(R.id.editText21) == null) {
                editText21.setTag(R.id.editText21, Boolean.TRUE);
                RxUtil.textChanges(editText21).subscribe(s -> {
                    if (TextUtils.equals(s, "无"))
                        mAdapter.getItem(h.getLayoutPosition()).department = "";
                    else
                        mAdapter.getItem(h.getLayoutPosition()).department = s;
                });
                RxUtil.textChanges(editText31).subscribe(s -> {
                    if (TextUtils.equals(s, "无"))
                        mAdapter.getItem(h.getLayoutPosition()).station = "";
                    else
                        mAdapter.getItem(h.getLayoutPosition()).station = s;
                });
                RxUtil.textChanges(editText41).subscribe(s -> mAdapter.getItem(h.getLayoutPosition()).keyManFullName = s);
                RxUtil.textChanges(editText51).subscribe(s -> mAdapter.getItem(h.getLayoutPosition()).keyManMobile = s);
            }
            // Only radioButton1 (1) and radioButton2 (0) write isSale; any other checked id,
            // including a cleared group, leaves it unchanged.
            RxUtil.radioGroupCheckedChanges(radioGroup).subscribe(integer -> {
                if (integer == R.id.radioButton1) {
                    mAdapter.getItem(h.getLayoutPosition()).isSale = 1;
                } else if (integer == R.id.radioButton2) {
                    mAdapter.getItem(h.getLayoutPosition()).isSale = 0;
                }
            });
            // Adding is refused unless every current contact has both name and mobile; the new
            // contact is appended and the list scrolls to it.
            RxUtil.click(h.getView(R.id.textView61)).subscribe(next -> {
                if (!isCouldAddKeyMan()) {
                    ToastUtils.showShort(getBaseActivity(), "请填写完整新增联系人信息(名称和手机号)！");
                    return;
                }
                mAdapter.addData(new GroupKeymanEntity(purchaseUnitAddr, purchaseUnit, "请选择"));
                mAdapter.notifyDataSetChanged();
                mSuperRefreshManager.getRecyclerView().smoothScrollToPosition(mAdapter.getItemCount() - 1);
            });
            RxUtil.click(h.getView(R.id.textView62)).subscribe(next -> {
                // a contact already linked to a product agreement must not be removed
                boolean cannotDelete = false;
                // Matching is by keyManFullName against the unit's product list, so any product
                // naming this contact blocks deletion.
                for (GroupProductEntity groupProductEntity : mGroupUnitInfo.getProductVos()) {
                    if (TextUtils.equals(entity.keyManFullName, groupProductEntity.keyManFullName)) {
                        cannotDelete = true;
                        error("该联系人已关联产品协议，无法删除");
                        break;
                    }
                }
                if (cannotDelete) {
                    return;
                }
                mAdapter.remove(h.getLayoutPosition());
                mAdapter.notifyDataSetChanged();
            });
        }));
        if (TextUtils.equals("1", mGroupUnitInfo.getPurchaseUnitType()))
            mAdapter.setNewData(mGroupUnitInfo.getKeyManVos());
        else {
            // For types other than "1", an empty or null list gets one blank contact, so the page
            // always shows a row to fill in.
            if (Lists.isEmpty(mGroupUnitInfo.getKeyManVos())) {
                if (mGroupUnitInfo.getKeyManVos() == null)
                    mGroupUnitInfo.setKeyManVos(Lists.newArrayList());
                GroupKeymanEntity entity = new GroupKeymanEntity(purchaseUnitAddr, purchaseUnit, "请选择");
                mGroupUnitInfo.getKeyManVos().add(entity);
                oldLastIndex = 0;
            } else {
                oldLastIndex = mGroupUnitInfo.getKeyManVos().size() - 1;
            }
            mAdapter.setNewData(mGroupUnitInfo.getKeyManVos());
        }
        // Pull-to-refresh and load-more are off; the rows come only from the unit info.
        mSuperRefreshManager.setEnableRefresh(false);
        mSuperRefreshManager.setEnableLoadMore(false);
    }

    /**
     * True only when the list is non-empty and every contact has both a name and a mobile. For
     * example, [complete, missing mobile] gives false, and an empty list gives false because the
     * loop never runs.
     */
    private boolean isCouldAddKeyMan() {
        boolean r = false;
        for (GroupKeymanEntity entity : mAdapter.getData()) {
            if (TextUtils.isEmpty(entity.keyManFullName) || TextUtils.isEmpty(entity.keyManMobile)) {
                r = false;
                break;
            } else {
                r = true;
            }
        }
        return r;
    }

    @Subscribe
    public void onProtocol(RemoveProtocolEvent event) {
        // Removes the matching product from the unit info, if present, and rebinds the contacts,
        // so a contact named only by that product passes the delete check afterwards.
        if (event != null) {
            if (mGroupUnitInfo.getProductVos().contains(event.getRemoveEntity()))
                mGroupUnitInfo.getProductVos().remove(event.getRemoveEntity());
            mAdapter.setNewData(mGroupUnitInfo.getKeyManVos());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Returns the adapter's current data, whose entities the row watchers have already updated, so
     * the parent validates exactly what is on screen.
     */
    public List<GroupKeymanEntity> getKeymanList() {
        return mAdapter.getData();
    }
}
