/*
 * Vertical container that builds form widgets from a JSON config and later gathers their values
 * back into JSON. initJson reads the "widgets" array and creates each widget by reflection from
 * its "widget" name through WidgetEnum. It links each widget back to this view and adds its view;
 * the list of created widgets is the shared state that every other method walks. getJson validates
 * the widgets in order and collects their values, setData pushes values in through an
 * SFAViewDatListener, and onActivityResult forwards results. The listeners, sources and upload
 * model are stored here and returned by getters.
 */
package com.biz.sfa.widget;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.afollestad.ason.Ason;
import com.afollestad.ason.AsonArray;
import com.biz.base.BaseFragment;
import com.biz.base.UploadViewModel;
import com.biz.sfa.widget.base.BaseSFAView;
import com.biz.sfa.widget.base.WidgetEnum;
import com.biz.sfa.widget.image.UploadImageView;
import com.biz.util.DialogUtil;
import com.biz.util.Lists;
import com.biz.util.LogUtil;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class SFAView extends LinearLayout implements ActivityResultInterface {
    public static final String SFA_JSON_WIDGET = "widget";
    public static final String SFA_JSON_ITEMS = "widgets";
    /**
     * Key under which getJson nests the values of fixed widgets; SFAActionEntity.putAsonData reads
     * this block first.
     */
    public static final String SFA_JSON_EXTRA = "extra";

    /**
     * Passed to setData; each widget pulls its initial value from it by its view id.
     */
    public interface SFAViewDatListener {
        // 参数初始化 key是字段key
        Ason getAson(String key);

        AsonArray getAsonArray(String key);

        Object getValue(String key);
    }

    /**
     * Filled by initJson in config order; getJson, setData and onActivityResult all walk it in
     * that order.
     */
    private List<BaseSFAView> listViews;
    private ButtonOnClickListener mOnSubmitClickListener;

    private UploadViewModel uploadViewModel;
    private HttpDataSource mHttpDataSource;
    private HttpPositionSource mHttpPositionSource;
    private UploadImageView.ImageParaValueListener mImageParaValueListener;

    public SFAView(Context context) {
        super(context);
        init();
    }

    private BaseFragment baseFragment;


    public void setBaseFragment(BaseFragment baseFragment) {
        this.baseFragment = baseFragment;
    }

    public BaseFragment getBaseFragment() {
        return baseFragment;
    }



    public SFAView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SFAView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public SFAView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Also called from initJson, so a second initJson call starts with an empty widget list.
     */
    private void init() {
        setOrientation(LinearLayout.VERTICAL);
        listViews = new ArrayList<>();
    }

    public void initJson(String json) {
        init();
        if (TextUtils.isEmpty(json)) {
            return;
        }
        Ason sldConfig = new Ason(json);
        AsonArray sldItems = sldConfig.getJsonArray(SFA_JSON_ITEMS);
        if (null == sldItems || sldItems.size() == 0) {
            return;
        }
        for (int i = 0; i < sldItems.size(); i++) {
            // The cast sits outside the try, so each entry must be a JSON object; any other entry
            // throws out of initJson.
            Ason sldItem = (Ason) sldItems.get(i);
            try {
                String sType = sldItem.get(SFA_JSON_WIDGET, "");
                // The config name is upper-cased to match an enum constant, so "abc" is looked up
                // as ABC. An unknown name throws and is logged below, and only that item is
                // skipped.
                WidgetEnum widget = WidgetEnum.valueOf(sType.toUpperCase());
                LogUtil.printHtml("WidgetEnum:" + widget);
                Class<?> clazz = widget.getClazz();
                // 每个控件类通过 (Context) 构造器反射创建
                Constructor<?> c = clazz.getDeclaredConstructor(Context.class);
                // Allows widget classes whose (Context) constructor is not public.
                c.setAccessible(true);

                BaseSFAView baseSfaView = (BaseSFAView) c.newInstance(getContext());
                // Linked to this view before its own initJson runs, so the parent is already set
                // while the widget reads its config.
                baseSfaView.setParentSFAView(this);
                // Listed before initJson and getView run; if either throws, the widget stays
                // listed but its view is never added.
                listViews.add(baseSfaView);
                LogUtil.printHtml("WidgetEnum:" + " add view");
                baseSfaView.initJson(sldItem);
                this.addView(baseSfaView.getView());
            } catch (Exception exx) {

                exx.printStackTrace();
                LogUtil.print((null == sldItem ? "" : sldItem.toString())
                        + exx.toString());
            }
        }
    }

    public void setOnSubmitClickListener(ButtonOnClickListener listener) {
        mOnSubmitClickListener = listener;
    }

    public void setHttpDataSource(HttpDataSource listener) {
        mHttpDataSource = listener;
    }

    public ButtonOnClickListener getOnSubmitClickListener() {
        return mOnSubmitClickListener;
    }

    public HttpDataSource getHttpDataSource() {
        return mHttpDataSource;
    }

    public void setUploadViewModel(UploadViewModel uploadViewModel) {
        this.uploadViewModel = uploadViewModel;
    }

    public void setImageParaValueListener(UploadImageView.ImageParaValueListener mImageParaValueListener) {
        this.mImageParaValueListener = mImageParaValueListener;
    }

    public UploadImageView.ImageParaValueListener getImageParaValueListener() {
        return mImageParaValueListener;
    }

    public UploadViewModel getUploadViewModel() {
        return uploadViewModel;
    }

    /**
     * Every widget that implements ActivityResultInterface receives each result; picking out its
     * own requestCode is left to the widget.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (Lists.isNotEmpty(listViews)) {
            for (BaseSFAView baseSfaView : listViews) {
                if (baseSfaView instanceof ActivityResultInterface) {
                    ((ActivityResultInterface) baseSfaView).onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

    /**
     * parkData is copied through its string form, so the caller's object is not changed; with no
     * widgets the method returns null.
     */
    public Ason getJson(Ason parkData) {
        if (Lists.isNotEmpty(listViews)) {
            Ason jsonReturn;
            if (null != parkData) {
                jsonReturn = new Ason(parkData.toString());
            } else {
                jsonReturn = new Ason();
            }

            Ason jsonItems = new Ason();

            for (BaseSFAView item : listViews) {
                String key = item.getKey();
                // Widgets without a key are neither validated nor collected.
                if (TextUtils.isEmpty(key)) {
                    continue;
                }
                // Validation stops at the first failing widget: its message is shown in a dialog
                // on the main thread and null is returned, so no partial result is handed back.
                if (!item.isCheck()) {

                    Observable.just(item.getMessage())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(str -> DialogUtil.createDialogView(getContext(), str), e -> {
                            });
                    return null;
                }
                Object o = item.getValue();
                // Example: parkData {"id":3}, fixed widget a=1 and unfixed widget b=2 give
                // {"id":3,"b":2,"extra":{"a":1}}.
                if (item.isFixed()) {
                    jsonItems.put(key, o);
                } else {
                    jsonReturn.put(key, o);
                }
            }
            // extra is written only when at least one fixed widget exists, and it then replaces
            // any extra copied from parkData.
            if (jsonItems.size() > 0) {
                jsonReturn.put(SFA_JSON_EXTRA, jsonItems);
            }

            return jsonReturn;
        }
        return null;
    }

    /**
     * Uses each widget's view id, not the key that getJson uses; a null listener or an empty id
     * leaves widgets untouched.
     */
    public void setData(SFAViewDatListener listener) {
        if (null != listener) {
            for (BaseSFAView item : listViews) {
                String key = item.getViewId();
                if (!TextUtils.isEmpty(key)) {
                    item.setValue(listener, key);
                }
            }
        }
    }

    public HttpPositionSource getHttpPositionSource() {
        return mHttpPositionSource;
    }

    public void setHttpPositionSource(HttpPositionSource listener) {
        mHttpPositionSource = listener;
    }
}
