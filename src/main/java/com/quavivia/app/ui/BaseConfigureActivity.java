/*
 * Loads a named configuration string from SFAConfigManager and feeds it both to the activity's
 * view model and to an optional SFAView. The view model receives it only when it implements
 * BaseConfigureActivityViewModel. An empty config, or one the view model reports as not effective,
 * shows an error dialog whose dismissal finishes the activity. initViewModel must run before
 * initConfig for the model to receive the JSON.
 */
package com.quavivia.app.ui;

import android.text.TextUtils;

import com.afollestad.ason.Ason;
import com.afollestad.ason.AsonArray;
import com.biz.base.BaseActivity;
import com.biz.base.BaseViewModel;
import com.biz.sfa.config.SFAConfigManager;
import com.biz.sfa.widget.SFAView;
import com.biz.util.DialogUtil;
import com.biz.util.LogUtil;
import com.quavivia.app.R;

public class BaseConfigureActivity extends BaseActivity {

    /**
     * Stays null when the bound view model does not implement the configure interface; initConfig
     * then feeds only the SFAView.
     */
    private BaseConfigureActivityViewModel mBaseConfigureViewModel;

    @Override
    public void initViewModel(BaseViewModel viewModel) {
        super.initViewModel(viewModel);

        if (viewModel instanceof BaseConfigureActivityViewModel) {
            mBaseConfigureViewModel = (BaseConfigureActivityViewModel)viewModel;
        }

    }

    protected void initConfig(SFAView sfaView) {
        String configName = getConfigName();

        String configContent = SFAConfigManager.getInstance().getSfaConfig(configName);
        LogUtil.printHtml(configContent);
        if(TextUtils.isEmpty(configContent)) {
            showCloseDialog();
            return;
        }

        if (mBaseConfigureViewModel != null){
            mBaseConfigureViewModel.initJson(this, configContent);
            // There is no return after the dialog, so the SFAView below still receives the same
            // config.
            if(!mBaseConfigureViewModel.isEffectiveJson()) {
                showCloseDialog();
            }
        }

        if (sfaView != null){
            sfaView.initJson(configContent);
        }

    }

    private void showCloseDialog() {
        // The confirm handler does nothing itself. The dismiss listener calls finish, so any way
        // of closing the dialog ends the activity.
        DialogUtil.createDialogView(this, getString(R.string.dialog_error_load_json), (dialog1, which) -> {
        }, R.string.btn_confirm).setOnDismissListener(di -> finish());
    }

    protected String getConfigName() {
        // Subclasses may override this to choose a config other than the KEY_CONFIG_NAME intent
        // extra.
        return getActivity().getIntent().getStringExtra("KEY_CONFIG_NAME");
    }

    /**
     * Returns true only when the leaveManager config has a childItem entry whose actionName equals
     * clockIn. An empty config, or a missing or empty childItem array, gives false.
     */
    protected Boolean hasClockIn(){
        String configContent = SFAConfigManager.getInstance().getSfaConfig("leaveManager");
        if(TextUtils.isEmpty(configContent)) {
            return false;
        }
        Ason allJson = new Ason(configContent);
        AsonArray array = allJson.getJsonArray("childItem");
        if (array == null || array.size() == 0){
            return false;
        }
        Ason json;
        for (int i = 0; i<array.size();i++){
            json = (Ason) array.get(i);
            if (TextUtils.equals(json.get("actionName"),"clockIn")){
                return true;
            }
        }
    return false;
    }


}
