/*
 * Builds and shows centered TDialog popups, 85% of the screen width, that tapping outside cannot
 * close, and returns each shown dialog. Every builder registers two clickable ids from its layout:
 * the first dismisses (in showInputNumDialog it also calls cancelAction), the second calls
 * confirmAction and dismisses. The text-input variants read editText1, trim it, and on an empty
 * value show a toast and leave the dialog open. Titles and hints are bound in
 * setOnBindViewListener, except in the multi-line variant, which fills a view inflated before the
 * builder runs.
 */
package com.zenvarix.ui.util;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.biz.base.BaseActivity;
import com.biz.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quavivia.app.R;
import com.timmy.tdialog.TDialog;

import rx.functions.Action1;

public class DialogUtils {

    /**
     * Shows a titled dialog with a free-text field whose hint is the given text; confirm passes
     * whatever was typed.
     */
    public static TDialog showReasonDialog(BaseActivity activity, String title, String hint, Action1<String> cancelAction, Action1<String> confirmAction) {

        // The builder chain ends in create().show(), so the dialog is already on screen by the
        // time it is returned.
        TDialog tDialog = new TDialog.Builder(activity.getSupportFragmentManager())
                .setLayoutRes(R.layout.dialog_edit_reason_layout)
                //设置显示位置
                .setGravity(Gravity.CENTER)
                //设置宽度比例（0~1）
                .setScreenWidthAspect(activity, 0.85f)
                //点击外部不可取消
                .setCancelableOutside(false)
                //进行相关View操作的回调
                .setOnBindViewListener(viewHolder -> {
                    // The bind callback runs once the dialog's view exists, which is why title and
                    // hint are set here rather than before building.
                    viewHolder.setText(R.id.title, title);
                    EditText editText = viewHolder.getView(R.id.editText1);
                    editText.setHint(hint);
                })
                //设置dialog布局文件里的控件Id，用于问题的监听
                .addOnClickListener(R.id.textView1, R.id.textView2)
                //设置dialog布局文件里的控件Id的监听回调
                .setOnViewClickListener((viewHolder, view12, tDialog1) -> {
                    // textView1 acts as cancel and textView2 as confirm; clicks on other views
                    // fall through without action.
                    switch (view12.getId()) {
                        case R.id.textView1:
                            tDialog1.dismiss();
                            break;
                        case R.id.textView2:
                            TextView editText1 = viewHolder.getView(R.id.editText1);
                            // The text is passed untrimmed and may be empty, unlike the input
                            // dialogs below, which reject blank input.
                            confirmAction.call(editText1.getText().toString());
                            tDialog1.dismiss();
                            break;
                    }
                })
                .create()
                .show();
        // Returning the dialog lets callers dismiss it from outside, for example after a request
        // finishes.
        return tDialog;
    }

    /**
     * Shows a title and message with an optional cancel button; confirm carries no input.
     */
    public static TDialog showTextDialog(BaseActivity activity, String title, String msg, boolean hasCancelBtn, Action1<String> cancelAction, Action1<String> confirmAction) {

        TDialog tDialog = new TDialog.Builder(activity.getSupportFragmentManager())
                .setLayoutRes(R.layout.dialog_text_ok)
                //设置显示位置
                .setGravity(Gravity.CENTER)
                //设置宽度比例（0~1）
                .setScreenWidthAspect(activity, 0.85f)//宽度和屏幕比例
                //点击外部不可取消
                .setCancelableOutside(false)
                //进行相关View操作的回调
                .setOnBindViewListener(viewHolder -> {
                    viewHolder.setText(R.id.tv_title, title);
                    viewHolder.setText(R.id.tv_msg, msg);
                    // GONE removes the cancel button from the layout entirely, leaving confirm as
                    // the only way to close the dialog.
                    if (!hasCancelBtn) {
                        viewHolder.getView(R.id.btn_cancel).setVisibility(View.GONE);
                    }
                })
                //设置dialog布局文件里的控件Id，用于问题的监听
                .addOnClickListener(R.id.btn_cancel, R.id.btn_confirm)
                //设置dialog布局文件里的控件Id的监听回调
                .setOnViewClickListener((viewHolder, view12, tDialog1) -> {
                    switch (view12.getId()) {
                        case R.id.btn_cancel:
                            tDialog1.dismiss();
                            break;
                        case R.id.btn_confirm:
                            // confirmAction receives an empty string as the click carries no data.
                            confirmAction.call("");
                            tDialog1.dismiss();
                            break;
                    }
                })
                .create()
                .show();
        return tDialog;
    }


    /**
     * Shows a single-line entry dialog that requires a non-blank box code before confirming.
     */
    public static TDialog showInputDialog(BaseActivity activity, String title, Action1<String> cancelAction, Action1<String> confirmAction) {

        TDialog tDialog = new TDialog.Builder(activity.getSupportFragmentManager())
                .setLayoutRes(R.layout.dialog_input_scancode)
                //设置显示位置
                .setGravity(Gravity.CENTER)
                //设置宽度比例（0~1）
                .setScreenWidthAspect(activity, 0.85f)
                //点击外部不可取消
                .setCancelableOutside(false)
                //设置dialog布局文件里的控件Id，用于问题的监听
                .addOnClickListener(R.id.textView1, R.id.textView2)
                //设置dialog布局文件里的控件Id的监听回调
                .setOnViewClickListener((viewHolder, view12, tDialog1) -> {
                    switch (view12.getId()) {
                        case R.id.textView1:
                            tDialog1.dismiss();
                            break;
                        case R.id.textView2:
                            TextView editText1 = viewHolder.getView(R.id.editText1);
                            // Trimming makes input such as "  " count as empty.
                            String theString = editText1.getText().toString().trim();
                            if (TextUtils.isEmpty(theString)) {
                                ToastUtils.showLong(activity, "请输入箱码");
                                // Returning before dismiss keeps the dialog open so the user can
                                // correct the entry; confirmAction is not called.
                                return;
                            }
                            // confirmAction is called before dismiss, so the callback runs while
                            // the dialog is still showing.
                            confirmAction.call(theString);
                            tDialog1.dismiss();
                            break;
                    }
                })
                .create()
                .show();
        return tDialog;
    }

    /**
     * Same flow as showInputDialog with a general layout and a generic empty-input toast.
     */
    public static TDialog showCommonInputDialog(BaseActivity activity, String title, Action1<String> cancelAction, Action1<String> confirmAction) {

        TDialog tDialog = new TDialog.Builder(activity.getSupportFragmentManager())
                .setLayoutRes(R.layout.dialog_input)
                //设置显示位置
                .setGravity(Gravity.CENTER)
                //设置宽度比例（0~1）
                .setScreenWidthAspect(activity, 0.85f)
                //点击外部不可取消
                .setCancelableOutside(false)
                //设置dialog布局文件里的控件Id，用于问题的监听
                .addOnClickListener(R.id.textView1, R.id.textView2)
                //设置dialog布局文件里的控件Id的监听回调
                .setOnViewClickListener((viewHolder, view12, tDialog1) -> {
                    switch (view12.getId()) {
                        case R.id.textView1:
                            tDialog1.dismiss();
                            break;
                        case R.id.textView2:
                            TextView editText1 = viewHolder.getView(R.id.editText1);
                            String theString = editText1.getText().toString().trim();
                            if (TextUtils.isEmpty(theString)) {
                                ToastUtils.showLong(activity, "请输入");
                                return;
                            }
                            confirmAction.call(theString);
                            tDialog1.dismiss();
                            break;
                    }
                })
                .create()
                .show();
        return tDialog;
    }

    /**
     * Shows a multi-line entry dialog whose view is inflated and filled in before the builder
     * runs, instead of through a bind callback.
     */
    public static TDialog showMultiLineInputDialog(BaseActivity activity, String title, String hint, Action1<String> cancelAction, Action1<String> confirmAction) {

        LayoutInflater inflater = activity.getLayoutInflater();
        // Inflating with a null root means the layout's root layout_ attributes are not applied;
        // the dialog supplies its own width and gravity.
        View view = inflater.inflate(R.layout.dialog_multi_line_input, null, false);
        TextView tvTitle = view.findViewById(R.id.tvTitle);
        tvTitle.setText(title);
        EditText editText = view.findViewById(R.id.editText1);
        editText.setHint(hint);

        TDialog tDialog = new TDialog.Builder(activity.getSupportFragmentManager())
                .setDialogView(view)
                //设置显示位置
                .setGravity(Gravity.CENTER)
                //设置宽度比例（0~1）
                .setScreenWidthAspect(activity, 0.85f)
                //点击外部不可取消
                .setCancelableOutside(false)
                //设置dialog布局文件里的控件Id，用于问题的监听
                .addOnClickListener(R.id.textView1, R.id.textView2)
                //设置dialog布局文件里的控件Id的监听回调
                .setOnViewClickListener((viewHolder, view12, tDialog1) -> {
                    switch (view12.getId()) {
                        case R.id.textView1:
                            tDialog1.dismiss();
                            break;
                        case R.id.textView2:
                            // viewHolder looks the field up in the same inflated view whose hint
                            // was set above.
                            TextView editText1 = viewHolder.getView(R.id.editText1);
                            String theString = editText1.getText().toString().trim();
                            if (TextUtils.isEmpty(theString)) {
                                ToastUtils.showLong(activity, "请输入");
                                return;
                            }
                            confirmAction.call(theString);
                            tDialog1.dismiss();
                            break;
                    }
                })
                .create()
                .show();
        return tDialog;
    }

    /**
     * Shows a titled list backed by the caller's adapter, with cancel and confirm buttons.
     */
    public static TDialog showListDialog(BaseActivity activity, String title, BaseQuickAdapter adapter, Action1<Object> confirmAction) {

        TDialog tDialog = new TDialog.Builder(activity.getSupportFragmentManager())
                .setLayoutRes(R.layout.dialog_list_loyout)
                //设置显示位置
                .setGravity(Gravity.CENTER)
                //设置宽度比例（0~1）
                .setScreenWidthAspect(activity, 0.85f)
                //点击外部不可取消
                .setCancelableOutside(false)
                //进行相关View操作的回调
                .setOnBindViewListener(viewHolder -> {
                    viewHolder.setText(R.id.tvTitle, title);
                    RecyclerView recyclerView = viewHolder.getView(R.id.recyclerView);
                    // The list gets a vertical LinearLayoutManager and the caller's adapter, so
                    // items, their clicks and any selection stay under the caller's control.
                    recyclerView.setLayoutManager(new LinearLayoutManager(activity));
                    recyclerView.setAdapter(adapter);
                })
                //设置dialog布局文件里的控件Id，用于问题的监听
                .addOnClickListener(R.id.textView1, R.id.textView2)
                //设置dialog布局文件里的控件Id的监听回调
                .setOnViewClickListener((viewHolder, view12, tDialog1) -> {
                    switch (view12.getId()) {
                        case R.id.textView1:
                            tDialog1.dismiss();
                            break;
                        case R.id.textView2:
                            // confirmAction receives a fresh placeholder Object with no data, so
                            // any chosen item has to be read from the adapter passed in.
                            confirmAction.call(new Object());
                            tDialog1.dismiss();
                            break;
                    }
                })
                .create()
                .show();
        return tDialog;
    }

    /**
     * Numeric box-code entry dialog; here cancel also notifies the caller.
     */
    public static TDialog showInputNumDialog(BaseActivity activity, String title, Action1<String> cancelAction, Action1<String> confirmAction) {

        TDialog tDialog = new TDialog.Builder(activity.getSupportFragmentManager())
                .setLayoutRes(R.layout.dialog_input_num_scancode)
                //设置显示位置
                .setGravity(Gravity.CENTER)
                //设置宽度比例（0~1）
                .setScreenWidthAspect(activity, 0.85f)
                //点击外部不可取消
                .setCancelableOutside(false)
                //设置dialog布局文件里的控件Id，用于问题的监听
                .addOnClickListener(R.id.textView1, R.id.textView2)
                //设置dialog布局文件里的控件Id的监听回调
                .setOnViewClickListener((viewHolder, view12, tDialog1) -> {
                    switch (view12.getId()) {
                        case R.id.textView1:
                            // The dialog is dismissed first, then cancelAction is called with an
                            // empty string.
                            tDialog1.dismiss();
                            cancelAction.call("");
                            break;
                        case R.id.textView2:
                            TextView editText1 = viewHolder.getView(R.id.editText1);
                            String theString = editText1.getText().toString().trim();
                            if (TextUtils.isEmpty(theString)) {
                                // The toast uses the application context rather than the activity
                                // itself.
                                ToastUtils.showLong(activity.getApplicationContext(), "请输入箱码");
                                return;
                            }
                            confirmAction.call(theString);
                            tDialog1.dismiss();
                            break;
                    }
                })
                .create()
                .show();
        return tDialog;
    }


}
