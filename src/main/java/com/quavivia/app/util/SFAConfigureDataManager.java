/*
 * Holds a configure screen's data-source settings, read from a JSON config by init, and resolves
 * field values from one of three JSON sources: the transmitted config, a local database record or
 * a server response. readTransmit loads the transmitted config from fragment arguments or the
 * activity intent, readDB and readListDB load records whose ids are resolved through getValue, and
 * setHttpAson supplies the server object. getValue, getAson and getAsonArray choose the source by
 * sourceType, and each lookup checks an "extra" child object before the top level.
 * setFragmentTitle sets the title and adds the toolbar action button, which setActionButtonClick
 * can then wire up.
 */
package com.quavivia.app.util;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import com.afollestad.ason.Ason;
import com.afollestad.ason.AsonArray;
import com.biz.base.BaseViewModel;
import com.biz.image.upload.TextErrorException;
import com.biz.sfa.widget.ButtonOnClickListener;
import com.biz.sfa.widget.button.ActionButtonView;
import com.biz.util.Lists;
import com.biz.util.LogUtil;
import com.biz.util.Utils;
import com.biz.widget.Toolbar;
import com.quavivia.app.R;
import com.quavivia.app.dao.SFACacheBean;
import com.quavivia.app.model.DBModel;
import com.quavivia.app.ui.BaseConfigureActivity;
import com.quavivia.app.ui.configure.BaseConfigureFragment;

import java.util.List;

import rx.functions.Action0;

public class SFAConfigureDataManager {
    /**
     * Key names read by init from the config object; each value is stored as a string and
     * converted where a number or flag is needed.
     */
    public static final String SFA_JSON_BD_TYPE = "dbType";
    public static final String SFA_SOURCE_TYPE = "sourceType";
    public static final String SFA_JSON_BD_ID = "dbId";
    public static final String SFA_JSON_BD_PARENT_ID = "dbParentId";
    // 是否新增dbId
    public static final String SFA_JSON_IS_ADD_ID = "isAddId";
    // 是否保存数据库
    public static final String SFA_JSON_IS_SAVE_DB = "isSaveDB";

    // 是否删除本地数据库
    public static final String SFA_JSON_IS_DEL_DB = "isDelDB";

    // 新增自定义id的Key,如uuid
    public static final String SFA_JSON_ADD_ID_KEY = "addIdKey";

    /**
     * Any sourceType outside 1 to 5, including this 0 default, makes getValue return "" and
     * getAson and getAsonArray return null.
     */
    public static final int SFA_SOURCE_TYPE_NOTHING = 0;
    public static final int SFA_SOURCE_TYPE_TRANSMIT = 1;// 仅从intent读取
    public static final int SFA_SOURCE_TYPE_READ_DB = 2;// 仅从数据库读取
    public static final int SFA_SOURCE_TYPE_SERVER = 3;//仅服务器获取
    public static final int SFA_SOURCE_TYPE_TRANSMIT_READ_DB = 4;// 先从数据库读取，若读取不到，再从intent读取
    public static final int SFA_SOURCE_TYPE_TRANSMIT_SERVER = 5;// 先从服务器获取，若读取不到，再从intent读取

    public static final String SFA_JSON_IS_SHOW_ACTION_BUTTON = "isShowActionButton";
    public static final String SFA_JSON_ACTION_BUTTON = "actionButton";
    public static final String SFA_JSON_ACTION_BUTTON_STYLE = "actionButtonStyle";

    /**
     * Set by init or setSourceType; decides which of the transmitted config, dbAson and httpAson
     * the getters consult.
     */
    public int sourceType;
    /**
     * Transmitted config parsed by readTransmit; it stays null until then, so transmit lookups
     * return "" or null before that call.
     */
    private Ason ason;
    public String dbType, dbId, dbParentId;
    public boolean isSaveDB, isDelDB;
    public boolean isAddId;
    public String addIdKey;
    /**
     * These hold key names, not ids: readDB and readListDB resolve them through getValue to get
     * dbId and dbParentId.
     */
    private String dbIdKey, dbParentIdKey;
    public String visitId, visitName;
    /**
     * dbAson is filled by readDB, or set to an empty Ason when there is no dbType; httpAson only
     * comes from setHttpAson.
     */
    public Ason dbAson, httpAson;

    public boolean isShowActionButton;
    public Ason actionButton;
    public int actionButtonStyle;
    /**
     * Kept by setFragmentTitle so readTransmit can set the title again once the transmitted values
     * exist.
     */
    private String titleKey;

    /**
     * Filled by readListDB; rows with empty cache data are skipped, so it can hold fewer entries
     * than rows read.
     */
    public List<Ason> dbListAson;

    private BaseConfigureFragment fragment;
    private BaseConfigureActivity baseActivity;

    public SFAConfigureDataManager(BaseConfigureFragment fragment) {
        this.fragment = fragment;
    }

    public SFAConfigureDataManager(BaseConfigureActivity baseActivity) {
        this.baseActivity = baseActivity;
    }

    public void setHttpAson(Ason ason) {
        this.httpAson = ason;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    /**
     * Missing keys take the given defaults, such as "0" for sourceType and "false" for the flags.
     * An exception skips every assignment after it and leaves those fields at their previous
     * values.
     */
    public void init(Ason ason) {
        try {
            sourceType = Utils.getInteger(ason.get(SFA_SOURCE_TYPE, "0"));
            dbType = ason.get(SFA_JSON_BD_TYPE, "");
            dbIdKey = ason.get(SFA_JSON_BD_ID, "");
            dbParentIdKey = ason.get(SFA_JSON_BD_PARENT_ID, "");
            isAddId = Utils.getBoolean(ason.get(SFA_JSON_IS_ADD_ID, "false"));
            isSaveDB = Utils.getBoolean(ason.get(SFA_JSON_IS_SAVE_DB, "false"));
            isDelDB = Utils.getBoolean(ason.get(SFA_JSON_IS_DEL_DB, "false"));
            addIdKey = ason.get(SFA_JSON_ADD_ID_KEY, "");
            isShowActionButton = Utils.getBoolean(ason.get(SFA_JSON_IS_SHOW_ACTION_BUTTON, "false"));
            actionButton = ason.getJsonObject(SFA_JSON_ACTION_BUTTON);
            // Style 1 is used when the config has no actionButtonStyle.
            actionButtonStyle = Utils.getInteger(ason.get(SFA_JSON_ACTION_BUTTON_STYLE, "1"));
        } catch (Exception e) {
            // ignore her
        }
    }

    /**
     * With no dbType nothing is queried: dbAson becomes an empty Ason and action0 runs at once.
     * Otherwise the record is read through submitRequest. Empty or unparsable cache data becomes a
     * TextErrorException, which the error callback hands to sendError. action0 is passed to
     * submitRequest as its last callback.
     */
    public void readDB(BaseViewModel baseViewModel, Action0 action0) {
        if (TextUtils.isEmpty(dbType)) {
            dbAson = new Ason();
            if (action0 != null) {
                action0.call();
            }
            return;
        }
        // The ids are resolved at call time through the current sourceType, so the source getValue
        // consults must already be loaded; for sourceType 1 that means readTransmit has run.
        dbId = getValue(dbIdKey);
        dbParentId = getValue(dbParentIdKey);
        baseViewModel.submitRequest(
                DBModel.readDB(dbType, dbId, dbParentId),
                bean -> {
                    if (TextUtils.isEmpty(bean.getCacheData())) {
                        throw new TextErrorException(baseViewModel.getString(R.string.text_error_read_db));
                    }
                    try {
                        dbAson = new Ason(bean.getCacheData());
                    } catch (Exception e) {
                        throw new TextErrorException(baseViewModel.getString(R.string.text_error_read_db));
                    }
                }, throwable -> baseViewModel.sendError(baseViewModel.getError(throwable)), action0);
    }

    /**
     * Same flow as readDB, but for a list of records; index is passed unchanged to
     * DBModel.readListDB.
     */
    public void readListDB(BaseViewModel baseViewModel, int index, Action0 action0) {
        if (TextUtils.isEmpty(dbType)) {
            dbListAson = Lists.newArrayList();
            if (action0 != null) {
                action0.call();
            }
            return;
        }
        dbId = getValue(dbIdKey);
        dbParentId = getValue(dbParentIdKey);
        baseViewModel.submitRequest(
                DBModel.readListDB(dbType, dbId, dbParentId, index),
                list -> {
                    try {
                        // A new list is made for each result so rows from an earlier read are not
                        // kept. One unparsable row stops the loop and raises a TextErrorException.
                        dbListAson = Lists.newArrayList();
                        for (SFACacheBean bean : list) {
                            if (!TextUtils.isEmpty(bean.getCacheData())) {
                                Ason ason = new Ason(bean.getCacheData());
                                dbListAson.add(ason);
                            }
                        }
                    } catch (Exception e) {
                        throw new TextErrorException(baseViewModel.getString(R.string.text_error_read_db));
                    }
                }, throwable -> baseViewModel.sendError(baseViewModel.getError(throwable)), action0);
    }

    /**
     * Works only for a manager built with a fragment; one built with an activity never loads a
     * transmitted config. A tab fragment reads the config and visit fields from its arguments, any
     * other fragment from its activity's intent. Any exception is swallowed, leaving ason as it
     * was.
     */
    public void readTransmit() {
        if (fragment != null) {
            boolean isTab = fragment.isTab();
            try {
                if (isTab) {
                    Bundle bundle = fragment.getArguments();
                    visitId = bundle.getString("KEY_VISIT_ID");
                    visitName = bundle.getString("KEY_VISIT_NAME");
                    String config = bundle.getString("KEY_CONFIG_PARA");
                    ason = new Ason(config);
                } else {
                    String config = fragment.getBaseActivity().getIntent().getStringExtra("KEY_CONFIG_PARA");
                    visitId = fragment.getBaseActivity().getIntent().getStringExtra("KEY_VISIT_ID");
                    visitName = fragment.getBaseActivity().getIntent().getStringExtra("KEY_VISIT_NAME");
                    ason = new Ason(config);
                }
            } catch (Exception e) {
            }
            // Sets the title again from a titleKey stored by an earlier setFragmentTitle, now that
            // the transmitted values can be looked up.
            if (!TextUtils.isEmpty(titleKey) && fragment != null) {
                fragment.setTitle(getTransmitValue(titleKey));
            }
        }
    }

    public String getTransmitValue(String key) {
        return getAsonValue(ason, key);
    }

    /**
     * Checks the "extra" child first and falls back to the top level when the value there is
     * empty. For example, with {"extra":{"a":""},"a":"x"} and key "a" the result is "x". It
     * returns "" for a null ason, an empty key or any failure.
     */
    public static String getAsonValue(Ason ason, String key) {
        if (ason == null || TextUtils.isEmpty(key)) return "";
        try {
            Ason extraAson = ason.getJsonObject("extra");
            if (extraAson != null) {
                String s = extraAson.get(key, "");
                if (!TextUtils.isEmpty(s))
                    return s;
            }
        } catch (Exception e) {
        }

        try {
            return ason.get(key, "");
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * Same two-step lookup for a long, where 0 in "extra" counts as absent and 0L is the default.
     */
    public static Long getAsonValueLong(Ason ason, String key) {
        if (ason == null || TextUtils.isEmpty(key)) return 0L;
        try {
            Ason extraAson = ason.getJsonObject("extra");
            if (extraAson != null) {
                long s = extraAson.get(key, 0L);
                if (s != 0)
                    return s;
            }
        } catch (Exception e) {
        }

        try {
            return ason.get(key, 0L);
        } catch (Exception e) {
        }
        return 0L;
    }

    /**
     * Types 1 to 3 read one source. Types 4 and 5 try dbAson or httpAson first and use the
     * transmitted config when that value is empty or the object is null. For example, with
     * sourceType 4 and no "name" in dbAson, getValue("name") returns the transmitted "name".
     */
    public String getValue(String key) {
        try {
            if (sourceType == SFA_SOURCE_TYPE_TRANSMIT) {
                return getTransmitValue(key);
            } else if (sourceType == SFA_SOURCE_TYPE_READ_DB) {
                return getAsonValue(dbAson, key);
            } else if (sourceType == SFA_SOURCE_TYPE_SERVER) {
                return getAsonValue(httpAson, key);
            } else if (sourceType == SFA_SOURCE_TYPE_TRANSMIT_READ_DB) {
                String value = dbAson != null ? getAsonValue(dbAson, key) : "";
                if (!TextUtils.isEmpty(value)) {
                    return value;
                }
                return getTransmitValue(key);
            }else if (sourceType == SFA_SOURCE_TYPE_TRANSMIT_SERVER) {
                String value = httpAson != null ? getAsonValue(httpAson, key) : "";
                if (!TextUtils.isEmpty(value)) {
                    return value;
                }
                return getTransmitValue(key);
            }
        } catch (Exception e) {
        }
        return "";
    }


    /**
     * Same routing as getValue for object values. In types 4 and 5 only a null result falls back,
     * so an empty object found in dbAson or httpAson is returned as it is.
     */
    public Ason getAson(String key) {
        try {
            if (sourceType == SFA_SOURCE_TYPE_TRANSMIT) {
                return getTransmitValueAson(key);
            } else if (sourceType == SFA_SOURCE_TYPE_READ_DB) {
                return getAsonValueAson(dbAson, key);
            } else if (sourceType == SFA_SOURCE_TYPE_SERVER) {
                return getAsonValueAson(httpAson, key);
            } else if (sourceType == SFA_SOURCE_TYPE_TRANSMIT_READ_DB) {
                Ason value = dbAson != null ? getAsonValueAson(dbAson, key) : null;
                if (null != value) {
                    return value;
                }
                return getTransmitValueAson(key);
            }else if (sourceType == SFA_SOURCE_TYPE_TRANSMIT_SERVER) {
                Ason value = httpAson != null ? getAsonValueAson(httpAson, key) : null;
                if (null != value) {
                    return value;
                }
                return getTransmitValueAson(key);
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Same routing as getAson, for array values.
     */
    public AsonArray getAsonArray(String key) {
        try {
            if (sourceType == SFA_SOURCE_TYPE_TRANSMIT) {
                return getTransmitValueAsonArray(key);
            } else if (sourceType == SFA_SOURCE_TYPE_READ_DB) {
                return getAsonValueAsonArray(dbAson, key);
            } else if (sourceType == SFA_SOURCE_TYPE_SERVER) {
                return getAsonValueAsonArray(httpAson, key);
            } else if (sourceType == SFA_SOURCE_TYPE_TRANSMIT_READ_DB) {
                AsonArray value = dbAson != null ? getAsonValueAsonArray(dbAson, key) : null;
                if (null != value) {
                    return value;
                }
                return getTransmitValueAsonArray(key);
            }else if (sourceType == SFA_SOURCE_TYPE_TRANSMIT_SERVER) {
                AsonArray value = httpAson != null ? getAsonValueAsonArray(httpAson, key) : null;
                if (null != value) {
                    return value;
                }
                return getTransmitValueAsonArray(key);
            }
        } catch (Exception e) {
        }
        return null;
    }

    public Ason getTransmitValueAson(String key) {
        return getAsonValueAson(ason, key);
    }

    /**
     * A child in "extra" counts only when it is non-empty; otherwise the top-level value is
     * returned as it is, and that can be empty or null.
     */
    public static Ason getAsonValueAson(Ason ason, String key) {
        if (ason == null || TextUtils.isEmpty(key)) return null;
        try {
            Ason extraAson = ason.getJsonObject("extra");
            if (extraAson != null) {
                Ason child = extraAson.getJsonObject(key);
                if (null != child && child.size() > 0)
                    return child;
            }
        } catch (Exception e) {
        }

        try {
            return ason.getJsonObject(key);
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Same two-step lookup as getAsonValueAson: a non-empty array in "extra" wins, otherwise the
     * top-level array is returned.
     */
    public static AsonArray getAsonValueAsonArray(Ason ason, String key) {
        if (ason == null || TextUtils.isEmpty(key)) return null;
        try {
            Ason extraAson = ason.getJsonObject("extra");
            if (extraAson != null) {
                AsonArray array = extraAson.getJsonArray(key);
                if (null != array && array.size() > 0)
                    return array;
            }
        } catch (Exception e) {
        }
        try {
            return ason.getJsonArray(key);
        } catch (Exception e) {
        }
        return null;
    }


    public AsonArray getTransmitValueAsonArray(String key) {
        return getAsonValueAsonArray(ason, key);
    }

    /**
     * Raw transmitted config; null until readTransmit parses one.
     */
    public Ason getTransmitAson() {
        return ason;
    }

    /**
     * The fragment is used when present, otherwise the activity. A non-empty titleKey beats the
     * literal "title" and is looked up in the transmitted config. init must have run first,
     * because setActionButton relies on the flags it sets.
     */
    public void setFragmentTitle(Ason ason) {
        if (fragment != null && ason != null) {
            titleKey = ason.get("titleKey", "");
            if (TextUtils.isEmpty(titleKey)) {
                fragment.setTitle(ason.get("title", ""));
            } else {
                fragment.setTitle(getTransmitValue(titleKey));
            }
            setActionButton();
        } else if (baseActivity != null && ason != null) {
            titleKey = ason.get("titleKey", "");
            if (TextUtils.isEmpty(titleKey)) {
                baseActivity.setTitle(ason.get("title", ""));
            } else {
                baseActivity.setTitle(getTransmitValue(titleKey));
            }
            setActionButton();
        }

    }

    private ActionButtonView actionButtonView;

    /**
     * Builds the view from the actionButton config and style and adds it to the toolbar menu at
     * R.id.toolbar as an always-shown action view. Any failure is printed and logged, not thrown.
     */
    private void setActionButton() {
        if (isShowActionButton && null != actionButton && (baseActivity != null || fragment != null)) {
            try {
                actionButtonView = new ActionButtonView(baseActivity == null ? fragment.getActivity() : baseActivity);
                actionButtonView.setActionButtonStyle(actionButtonStyle);
                actionButtonView.initJson(actionButton);
                ((Toolbar) ((baseActivity == null ? fragment.getActivity() : baseActivity).findViewById(R.id.toolbar)))
                        .getMenu()
                        .add(Menu.NONE, 0, Menu.NONE, R.string.app_name).setActionView(actionButtonView).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.print(e.getMessage());
            }
        }
    }

    /**
     * Works only after setActionButton has created the view; calls made earlier, with the button
     * off or with a null listener do nothing.
     */
    public void setActionButtonClick(ButtonOnClickListener listener) {
        if (null != actionButtonView && null != listener) {
            actionButtonView.setOnSubmitClickListener(listener);
        }
    }


}
