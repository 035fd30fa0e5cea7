/*
 * Builds the More screen: a list of menu rows from a string array, each row opening a screen or
 * action chosen by its text. On view creation it fetches version info into versionAson and redraws
 * the list, so the update row can show a newer version number. Tapping that row uses the stored
 * info or, if none has arrived, requests it again with a progress indicator. Logout clears
 * UserModel and ClientModel and restarts at LoginActivity in a fresh task.
 */
package com.quavivia.app.ui.more;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.ason.Ason;
import com.biz.base.BaseRecyclerViewAdapter;
import com.biz.base.BaseViewHolder;
import com.biz.sfa.widget.SFAActionEntity;
import com.biz.util.IntentBuilder;
import com.biz.util.Lists;
import com.biz.util.ToastUtils;
import com.biz.util.Utils;
import com.quavivia.app.R;
import com.quavivia.app.model.UserModel;
import com.quavivia.app.ui.BaseTipsFragment;
import com.quavivia.app.ui.login.LoginActivity;
import com.quavivia.app.util.SFAIntentBuilder;
import com.zenvarix.ui.login.ChangePhoneFragment;
import com.zenvarix.ui.model.ClientModel;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

public class UserFragment extends BaseTipsFragment {

    private UserAdapter adapter;

    private UserCenterViewModel mViewModel;
    /**
     * Data of the last ok version response, null until the automatic check answers with data; read
     * by onBindViewHolder and showUpgradeDialog.
     */
    private Ason versionAson;
    /**
     * Installed app version, compared with the version field of versionAson.
     */
    private String versionName;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mViewModel = new UserCenterViewModel(getActivity());
        initViewModel(mViewModel);

        // If the lookup fails, versionName stays null, and then any fetched version counts as
        // different from it.
        try {
            versionName = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(),0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setToolbarNavigationIconHidden();
        setTitle(R.string.text_more);

        adapter = new UserAdapter();
        adapter.setList(Lists.newArrayList(getResources().getStringArray(R.array.array_user_item)));
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getContext())
            .size(1)
            .color(Color.LTGRAY)
            .showLastDivider()
            .build());
        // Runs after the adapter exists, because the listener calls adapter.notifyDataSetChanged.
        getVersionInfo();
    }

    @Override
    public void error(int code, String message) {
        super.error(code, message);
        // Also hides the indicator shown by requestManualUpdate when its request fails.
        setProgressVisible(false);
    }

    private void getVersionInfo(){
        // The automatic check passes "" as showError while requestManualUpdate passes "1"; here
        // the result only updates the labels and opens no dialog.
        mViewModel.requestVersionInfo(aason->{
            versionAson = aason;
            adapter.notifyDataSetChanged();
        },"");
    }

    private class UserAdapter extends BaseRecyclerViewAdapter<String> {

        /**
         * Equal to 10; onCreateViewHolder gives this view type the progress layout.
         */
        public static final int TYPE_DATA_PROGRESS = 0x00A;

        @Override
        public int getItemCount() {
            return super.getItemCount();
        }

        @Override
        public int getItemViewType(int position) {
            return super.getItemViewType(position);
        }

        @Override
        public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Type 1 gets a header layout and TYPE_DATA_PROGRESS a progress layout; every other
            // type, including 0 used for menu rows, gets the plain text row.
            if(viewType == 1) {
                return new BaseViewHolder(inflater(R.layout.item_user_head_layout, parent));
            } else if(viewType == TYPE_DATA_PROGRESS) {
                return new BaseViewHolder(inflater(R.layout.item_data_progress_layout, parent));
            }
            return new BaseViewHolder(inflater(R.layout.item_horizontal_text_layout, parent));
        }

        @Override
        public void onBindViewHolder(BaseViewHolder holder, int position) {
            // Only type 0 rows are bound; a type 1 row is left as inflated.
            if(getItemViewType(position) == 0){
                try {
                    String item = getItem(getListPosition(position));
                    holder.setTextView(R.id.title,item);
                    // The tag keeps the row text, so the click listener and the version label can
                    // pick the action by text rather than by position.
                    holder.itemView.setTag(item);
                    TextView version = (TextView) holder.getView(R.id.widget);
                    TextView title = (TextView) holder.getView(R.id.title);
                    Utils.setTextViewVectorDrawable(getActivity(), version, R.drawable.ic_arrow_right, Utils.Direction.right);
                    // Left icons follow adapter positions 0 to 4 while actions follow the text, so
                    // reordering array_user_item moves actions with their text but leaves icons in
                    // place; rows past 4 get no left icon.
                    switch (position) {
                        case 0:
                            Utils.setTextViewVectorDrawable(getActivity(), title, R.drawable.ic_version_24dp, Utils.Direction.left);
                            break;
                        case 1:
                            Utils.setTextViewVectorDrawable(getActivity(), title, R.drawable.ic_about_24dp, Utils.Direction.left);
                            break;
                        case 2:
                            Utils.setTextViewVectorDrawable(getActivity(), title, R.drawable.ic_offline_queue_24dp, Utils.Direction.left);
                            break;
                        case 3:
                            Utils.setTextViewVectorDrawable(getActivity(), title, R.drawable.ic_phone_24dp, Utils.Direction.left);
                            break;
                        case 4:
                            Utils.setTextViewVectorDrawable(getActivity(), title, R.drawable.ic_quit_24dp, Utils.Direction.left);
                            break;
                    }
                    holder.itemView.setOnClickListener(v -> {
                        String tag = (String) v.getTag();
                        // The offline queue entry is matched exactly and the others ignoring case;
                        // a text matching none does nothing.
                        if (getString(R.string.text_offline_queue).equals(tag)) {
                            SFAActionEntity actionEntity = new SFAActionEntity();
                            actionEntity.actionType = "offLine";
                            SFAIntentBuilder.startAction(UserFragment.this, actionEntity);
                        }  else if (getString(R.string.text_switch_jobs).equalsIgnoreCase(tag)){
                            IntentBuilder.Builder()
                                    .setTitle(getString(R.string.text_switch_jobs))
                                    .startParentActivity(getActivity(), SwitchJobFragment.class);
                        } else if (getString(R.string.text_user_version_update).equalsIgnoreCase(tag)) {
                            showUpgradeDialog();
                        } else if (getString(R.string.text_user_change_phone).equalsIgnoreCase(tag)) {
                            IntentBuilder.Builder()
                                    .setTitle(getString(R.string.text_user_change_phone))
                                    .startParentActivity(getActivity(), ChangePhoneFragment.class);
                        } else if (getString(R.string.text_user_login_out).equalsIgnoreCase(tag)) {
                            // Resets the stored position, user data and client organisation data
                            // before leaving, so the next login starts without the old position.
                            UserModel.getInstance().setPositionCode(null);
                            UserModel.getInstance().setPositionIndex(0);
                            UserModel.getInstance().setPositionInfo(null);
                            UserModel.getInstance().clearUserInfo();
                            ClientModel.getInstance().clearOrgInfo();
                            // The current activity finishes, and FLAG_ACTIVITY_NEW_TASK with
                            // FLAG_ACTIVITY_CLEAR_TASK starts LoginActivity as the root of a new
                            // task, dropping the existing back stack.
                            ActivityCompat.finishAfterTransition(getActivity());
                            IntentBuilder.Builder().setClass(getActivity(), LoginActivity.class)
                                    .addFlag(Intent.FLAG_ACTIVITY_NEW_TASK)
                                    .addFlag(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                                    .addFlag(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                    .startActivity();
                        }
                    });
                    // The red new-version label appears only on the update row, and only when a
                    // version was fetched and differs from versionName; every other case sets
                    // empty text, which also clears a label left on a recycled view.
                    if (versionAson!=null && (!versionAson.getString("version","").equals(versionName))){
                        if (getString(R.string.text_user_version_update).equals((String)holder.itemView.getTag())){
                            version.setTextColor(getResources().getColor(R.color.color_f43b32));
                            version.setText("新版本"+versionAson.getString("version",""));
                        }else {
                            version.setText("");
                        }
                    }else {
                        version.setText("");
                    }
                }catch (Exception e){
                    Log.i("eawei", e.getMessage());
                }
            }else if(getItemViewType(position) == 1){

            }
        }

        private void showUpgradeDialog() {
            // Without stored info, the tap triggers a fresh request instead of a dialog.
            if (versionAson == null) {
                requestManualUpdate();// 手动查看新版本
                return;
            }
            // An empty or equal version skips the dialog and opens the stored url directly.
            if(TextUtils.isEmpty(versionAson.getString("version")) || versionAson.getString("version").equals(versionName)) {
                update(versionAson.getString("url",""));
            }else {
                if(versionAson.getBool("force")){
                    // Forced upgrade: the dialog cannot be cancelled, and its positive listener is
                    // set on the button after show(), replacing the default handler so tapping
                    // upgrade opens the url without dismissing the dialog.
                    AlertDialog.Builder builder = new AlertDialog.Builder(getBaseActivity());
                    builder.setTitle(R.string.text_upgrade_notice);
                    builder.setMessage(versionAson.getString("updateMessage",""));
                    builder.setPositiveButton(R.string.btn_upgrade, null);
                    AlertDialog alertDialog = builder.create();
                    alertDialog.setCancelable(false);
                    alertDialog.show();
                    alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(v -> update(versionAson.getString("url","")));
                }else {
                    // Optional upgrade: upgrade opens the url, and cancel only closes the dialog.
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle(R.string.text_upgrade_notice);
                    builder.setMessage(versionAson.getString("updateMessage",""));
                    builder.setPositiveButton(R.string.btn_upgrade, (dialog, which) -> update(versionAson.getString("url","")));
                    builder.setNegativeButton(R.string.btn_cancel, (dialog, which) -> dialog.dismiss());
                    builder.show();
                }
            }
        }

        private void update(String url){
            if(!(url.indexOf("http")>-1)){
                url = "https://"+url;
            }
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            // ACTION_VIEW with the parsed Uri hands the url to whatever app handles it.
            startActivity(intent);
        }

        /**
         * 手动请求新版本
         */
        private void requestManualUpdate() {
            // The progress indicator is hidden by the listener, which runs for every ok response,
            // and by error() for a failure.
            setProgressVisible(true);
            mViewModel.requestVersionInfo(aason -> {
                setProgressVisible(false);
                // Null data and a missing or empty url both end in the toast; the result is not
                // stored in versionAson, so the next tap requests again.
                String url = aason == null ? "" : aason.getString("url","");
                if (!TextUtils.isEmpty(url)){
                    update(url);
                }else {
                    ToastUtils.showLong(getActivity(),"未获取到更新地址信息～");
                }
            },"1");

        }

        @Override
        public int getListPosition(int position) {
            // Adapter positions map straight to list indices, with no header offset.
            return position;
        }
    }

}
