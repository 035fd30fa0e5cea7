/*
 * Drives a configurable list screen: initJson parses a JSON configuration into search, paging,
 * filter, column, item-action, colour and button settings, and the screen then reads them through
 * the getters. search and more load rows in one of two ways. One reads pages from the local
 * database through SFAConfigureDataManager, counting them in dbPage. The other POSTs to getAction,
 * keeps the server's lastFlag as a cursor and sends it back on the next request. Request bodies
 * are a copy of serverParam plus one value per getKey entry, taken from searchData or else from
 * the transmitted values. initJson must run first, since most methods read
 * sfaConfigureDataManager.
 */
package com.quavivia.app.ui.configure;

import android.text.TextUtils;

import com.afollestad.ason.Ason;
import com.afollestad.ason.AsonArray;
import com.biz.http.HttpErrorException;
import com.biz.http.LocationCache;
import com.biz.http.Request;
import com.biz.http.ResponseAson;
import com.biz.http.RestMethodEnum;
import com.biz.sfa.widget.button.SFASubmitEntity;
import com.biz.util.AsonUtil;
import com.biz.util.Lists;
import com.biz.util.LogUtil;
import com.biz.util.Utils;
import com.google.gson.reflect.TypeToken;
import com.quavivia.app.model.UserModel;
import com.quavivia.app.util.SFAConfigureDataManager;
import com.quavivia.app.util.SFARequest;

import java.lang.reflect.Type;
import java.util.List;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * T only types the callbacks of request and requestMore, which do nothing here.
 */
public class SearchViewModel<T> extends BaseSubmitViewModel {

    public static final String SFA_JSON_NAME_IS_SEARCH = "isSearch";//是否需要搜索
    public static final String SFA_JSON_NAME_PLACEHOLDER = "placeholder";//搜索框提示
    public static final String SFA_JSON_NAME_SEARCH_TYPE = "searchType";//0客户端搜索，1服务器搜索
    public static final String SFA_JSON_NAME_GET_ACTION = "getAction";//获取接口
    public static final String SFA_JSON_NAME_GET_KEY = "getKey";//获取接口参数的key([xxx,][xxx,])
    public static final String SFA_JSON_NAME_IS_PAGE = "isPage";//是否分页
    public static final String SFA_JSON_NAME_IS_REFRESH = "isRefresh";//是否下拉刷新和上拉分页

    public static final String SFA_JSON_NAME_ITEM_ACTION = "itemAction";//item的点击事件
    public static final String SFA_JSON_NAME_DEFAULT_ACTION = "defaultAction";//defaultAction默认点击key
    public static final String SFA_JSON_NAME_DATA_ACTION_KEY = "dataActionKey";//dataActionKey如果数据里面有这个key，以这个key的value选择方法
    public static final String SFA_JSON_NAME_DEF_ACTION = "defAction";//默认动作key

    public static final String SFA_JSON_NAME_FILTER = "filter";//过滤
    public static final String SFA_JSON_NAME_FILTER_SHOW_TITLE = "filterShowTitle";//过滤显示的标题
    public static final String SFA_JSON_NAME_IS_FILTER_SEARCH = "isFilterSearch";//true则文本过滤，false类型过滤
    public static final String SFA_JSON_NAME_FILTER_DEF_ID = "filterDefId";//默认id值
    public static final String SFA_JSON_NAME_FILTER_DEF_TITLE = "filterDefTitle";//默认title值
    public static final String SFA_JSON_NAME_FILTER_ID_TITLE = "filterIdTitle";//id和title的key

    public static final String SFA_JSON_NAME_TABLE_TITLES = "tableTitles";//列表数据的key([xxx,][xxx,])
    public static final String SFA_JSON_NAME_TABLE_TITLES_NAME = "tableTitlesName";//数据key对应的标题([xxx,][xxx,])

    public static final String SFA_JSON_NAME_SERVER_PARAM = "serverParam";//提交参数
    public static final String SFA_JSON_NAME_IS_HEAD = "isHead";//是否行头
    public static final String SFA_JSON_NAME_HEAD_KEY = "headKey";//行头列
    public static final String SFA_JSON_NAME_ITEM_STYLE = "itemStyle";//item面板样式
    public static final String SFA_JSON_NAME_IS_LOCATION = "isLocation";//是否添加定位的数据

    public static final String SFA_JSON_NAME_IS_SHOW_BOTTOM_BUTTON = "isShowBottomButton";//是否显示底部按钮
    public static final String SFA_JSON_NAME_BOTTOM_BUTTON = "bottomButton";//底部按钮

    public static final String SFA_JSON_NAME_IS_SHOW_DELETE_ITEM = "isShowDeleteItem";//是否显示删除Item
    public static final String SFA_JSON_NAME_DELETE_ACTION = "deleteAction";//需要提交的提交按钮

    public static final String SFA_JSON_NAME_ITEM_COLOR = "itemColor";//item颜色配置
    public static final String SFA_JSON_NAME_ITEM_COLOR_KEY = "itemColorKey";//item颜色对应的数据key

    /**
     * Set true only as the last step of initJson, so an exception anywhere in parsing leaves it
     * false and callers of isEffectiveJson can tell the configuration was not applied.
     */
    private boolean isEffectiveJson = false;
    /**
     * Created in initJson; search, more, toStartAction and the getValue family all read it, so
     * none of them can run before initJson.
     */
    private SFAConfigureDataManager sfaConfigureDataManager;

    /**
     * 是否需要搜索
     */
    private boolean isSearch;
    /**
     * 搜索框提示
     */
    private String placeholder;
    /**
     * 服务器搜索
     */
    private int searchType;
    /**
     * 获取接口
     */
    private String getAction;
    /**
     * 获取接口参数的key(key,key,)
     */
    private List<String> getKey;
    /**
     * 搜索条件
     */
    private Ason searchData;
    /**
     * 搜索参数
     */
    private Ason serverParam;
    /**
     * 页数
     */
    private int dbPage = 0;
    /**
     * 最后一个标识
     */
    private String lastFlag;
    /**
     * 是否分页
     */
    private boolean isPage;
    /**
     * 是否下拉刷新和上拉分页
     */
    private boolean isRefresh;

    private List<String> tableTitles;

    private List<String> tableTitlesName;

    /**
     * item的点击事件
     */
    private Ason itemAction;
    /**
     * 要匹配的Key值
     */
    private String dataActionKey;
    /**
     * 默认动作entity
     */
    private SFASubmitEntity defActionEntity;

    //过滤
    private AsonArray<Ason> filter;
    private String filterShowTitle;
    /**
     * Kept as the raw string, default "true", and converted each time getIsFilterSearch is called.
     */
    private String isFilterSearch;
    private String filterDefId;
    private String filterDefTitle;
    private String filterIdTitle;

    /**
     * 是否是行头
     */
    private String headKey;
    /**
     * isHead only takes effect together with a non-empty headKey; see isHead().
     */
    private boolean isHead, isLocation;
    /**
     * 定义item的样式
     */
    private int itemStyle;//0有默认点击，1无点击，2item1+右向箭头
    /**
     * 是否显示底部按钮
     */
    private boolean isShowBottomButton;
    private Ason bottomButton;
    /**
     * 是否显示删除Item
     */
    private boolean isShowDeleteItem;
    /**
     * 删除动作
     */
    private Ason deleteAction;
    /**
     * item根据值变颜色
     */
    private String itemColorKey;
    private Ason itemColor;

    public SearchViewModel(Object from) {
        super(from);
    }

    @Override
    public SFAConfigureDataManager getSFAConfigureDataManager() {
        return sfaConfigureDataManager;
    }

    @Override
    public void initJson(BaseConfigureFragment fragment, String json) {
        // All fields are assigned inside one try block, so a failure at any step skips every later
        // assignment, only logs the exception and leaves isEffectiveJson false.
        try {
            sfaConfigureDataManager = new SFAConfigureDataManager(fragment);
            sfaConfigureDataManager.readTransmit();
            Ason jsonObject = new Ason(json);
            sfaConfigureDataManager.init(jsonObject);
            // For a tab page the fragment title and action-button listener are not set from this
            // configuration.
            if (!fragment.isTab()) {
                sfaConfigureDataManager.setFragmentTitle(jsonObject);
                sfaConfigureDataManager.setActionButtonClick(actionButtonOnClickListener);
            }

            // Flags and numbers are read as strings; a missing key falls back to the string
            // "false" or "0" before conversion.
            isSearch = Utils.getBoolean(jsonObject.get(SFA_JSON_NAME_IS_SEARCH, "false"));
            placeholder = jsonObject.get(SFA_JSON_NAME_PLACEHOLDER, "");
            searchType = Utils.getInteger(jsonObject.get(SFA_JSON_NAME_SEARCH_TYPE, "0"));
            getAction = jsonObject.get(SFA_JSON_NAME_GET_ACTION, "");
            // Names of the request-body keys; newRequest fills each one through putSearchValue.
            getKey = AsonUtil.getList(jsonObject, SFA_JSON_NAME_GET_KEY);
            isPage = Utils.getBoolean(jsonObject.get(SFA_JSON_NAME_IS_PAGE, "false"));
            isRefresh = Utils.getBoolean(jsonObject.get(SFA_JSON_NAME_IS_REFRESH, "false"));

            itemAction = jsonObject.getJsonObject(SFA_JSON_NAME_ITEM_ACTION);
            //默认的动作的Key值
            String defAction = jsonObject.get(SFA_JSON_NAME_DEF_ACTION, "");
            // defAction names one entry inside itemAction, and that entry becomes the default
            // action for every row.
            if (itemAction != null && !TextUtils.isEmpty(defAction)) {
                Ason action = itemAction.getJsonObject(defAction);
                defActionEntity = new SFASubmitEntity(action);
            }

            dataActionKey = jsonObject.getString(SFA_JSON_NAME_DATA_ACTION_KEY);
            // Only when no defAction is set, dataActionKey is tried as an entry name in
            // itemAction; the inner catch swallows any failure here, such as itemAction being
            // null, so the rest of initJson still runs and defActionEntity stays null.
            if (TextUtils.isEmpty(defAction) && !TextUtils.isEmpty(dataActionKey)) {
                try {
                    Ason action = itemAction.getJsonObject(dataActionKey);
                    defActionEntity = new SFASubmitEntity(action);
                } catch (Exception e) {
                }
            }

            filter = jsonObject.getJsonArray(SFA_JSON_NAME_FILTER);
            filterShowTitle = jsonObject.get(SFA_JSON_NAME_FILTER_SHOW_TITLE, "");
            isFilterSearch = jsonObject.get(SFA_JSON_NAME_IS_FILTER_SEARCH, "true");
            filterDefId = jsonObject.get(SFA_JSON_NAME_FILTER_DEF_ID, "");
            filterDefTitle = jsonObject.get(SFA_JSON_NAME_FILTER_DEF_TITLE, "");
            filterIdTitle = jsonObject.get(SFA_JSON_NAME_FILTER_ID_TITLE, "");

            tableTitles = AsonUtil.getList(jsonObject, SFA_JSON_NAME_TABLE_TITLES);
            tableTitlesName = AsonUtil.getList(jsonObject, SFA_JSON_NAME_TABLE_TITLES_NAME);

            // Template for every request body; newRequest copies it through toString, so keys
            // added per request never land in this object.
            serverParam = jsonObject.getJsonObject(SFA_JSON_NAME_SERVER_PARAM);
            isHead = Utils.getBoolean(jsonObject.get(SFA_JSON_NAME_IS_HEAD, "false"));
            headKey = jsonObject.get(SFA_JSON_NAME_HEAD_KEY, "");
            // Compared in isSpecialItem and isItemStyle1Arrow: 2 means arrow rows, anything above
            // 2 a special item.
            itemStyle = Utils.getInteger(jsonObject.get(SFA_JSON_NAME_ITEM_STYLE, "0"));

            isLocation = Utils.getBoolean(jsonObject.get(SFA_JSON_NAME_IS_LOCATION, "false"));

            isShowBottomButton = Utils.getBoolean(jsonObject.get(SFA_JSON_NAME_IS_SHOW_BOTTOM_BUTTON, "false"));
            bottomButton = jsonObject.getJsonObject(SFA_JSON_NAME_BOTTOM_BUTTON);

            isShowDeleteItem = Utils.getBoolean(jsonObject.get(SFA_JSON_NAME_IS_SHOW_DELETE_ITEM, "false"));
            deleteAction = jsonObject.getJsonObject(SFA_JSON_NAME_DELETE_ACTION);

            itemColorKey = jsonObject.get(SFA_JSON_NAME_ITEM_COLOR_KEY, "");
            itemColor = jsonObject.getJsonObject(SFA_JSON_NAME_ITEM_COLOR);
            isEffectiveJson = true;
        } catch (Exception e) {
            // Only logged; fields assigned before the failure keep their new values.
            LogUtil.printHtml(e.toString());
        }
    }

    @Override
    public boolean isEffectiveJson() {
        return isEffectiveJson;
    }

    /**
     * 设置搜索的参数
     *
     * @param data
     */
    public void setSearchData(Object data) {
        // Anything that is not an Ason is ignored and the previous searchData is kept.
        if (data instanceof Ason) {
            searchData = (Ason) data;
        }
    }

    /**
     * 从网路或者本地搜索数据
     *
     * @param func1
     */
    public void search(Action1<List<Ason>> func1) {
        // Database source: restart at page 0 and pass whatever readListDB left in dbListAson to
        // func1, with null turned into an empty list.
        if (sfaConfigureDataManager.sourceType == SFAConfigureDataManager.SFA_SOURCE_TYPE_READ_DB) {
            dbPage = 0;
            sfaConfigureDataManager.readListDB(this, dbPage, () -> {
                List<Ason> dbListAson = sfaConfigureDataManager.dbListAson;
                if (dbListAson == null)
                    dbListAson = Lists.newArrayList();
                // Subscribing with an error handler routes an exception thrown by func1 to the
                // error subject instead of out of the callback.
                Observable.just(dbListAson).subscribe(func1, error -> {
                    this.error.onNext(getError(error));
                });
            });
        } else {
            // Without getAction no request is made and func1 gets an empty list at once; the empty
            // error handler drops any exception func1 throws.
            if (TextUtils.isEmpty(getAction)) {
                Observable.just(Lists.<Ason>newArrayList()).subscribe(func1, error -> {
                });
                return;
            }
            // Clearing lastFlag makes newRequest leave it out of the body, so search always asks
            // for the first page while more reuses the saved cursor.
            lastFlag = "";
            Observable<List<Ason>> observable = newRequest().map(new Func1<ResponseAson, List<Ason>>() {
                @Override
                public List<Ason> call(ResponseAson ason) {
                    List<Ason> asonList;
                    // A response that is not ok is thrown as HttpErrorException out of map, so the
                    // Observable ends in an error instead of a list; ok responses with no data, no
                    // list or a list that fails to parse give an empty list.
                    if (ason.isOk()) {
                        if (ason.getData() == null) {
                            asonList = Lists.newArrayList();
                        } else {
                            try {
                                AsonArray jsonArray = ason.getData().getJsonArray("list");
                                // The cursor is updated as a side effect of mapping, from the same
                                // data object that holds the list.
                                lastFlag = ason.getData().get("lastFlag", "");
                                asonList = Ason.deserializeList(jsonArray, Ason.class);
                                if (asonList == null) {
                                    asonList = Lists.newArrayList();
                                }
                            } catch (Exception e) {
                                asonList = Lists.newArrayList();
                            }
                        }
                    } else {
                        throw new HttpErrorException(ason);
                    }
                    return asonList;
                }
            });
            submitRequestThrowError(observable, func1);
        }
    }

    /**
     * 从网路或者本地加载更多数据
     *
     * @param func1
     */
    public void more(Action1<List<Ason>> func1) {
        if (sfaConfigureDataManager.sourceType == SFAConfigureDataManager.SFA_SOURCE_TYPE_READ_DB) {
            // dbPage is advanced before reading, so the first more after search reads page 1.
            dbPage++;
            sfaConfigureDataManager.readListDB(this, dbPage, () -> {
                List<Ason> dbListAson = sfaConfigureDataManager.dbListAson;
                if (dbListAson == null)
                    dbListAson = Lists.newArrayList();
                Observable.just(dbListAson).subscribe(func1, error -> {
                    this.error.onNext(getError(error));
                });
            });
        } else {
            if (TextUtils.isEmpty(getAction)) {
                Observable.just(Lists.<Ason>newArrayList()).subscribe(func1, error -> {
                });
                return;
            }
            // lastFlag is not reset, so the value from the previous response goes into the body
            // and the server continues after it.
            Observable<List<Ason>> observable = newRequest().map(new Func1<ResponseAson, List<Ason>>() {
                @Override
                public List<Ason> call(ResponseAson ason) {
                    List<Ason> asonList;
                    if (ason.isOk()) {
                        if (ason.getData() == null) {
                            asonList = Lists.newArrayList();
                        } else {
                            try {
                                AsonArray jsonArray = ason.getData().getJsonArray("list");
                                lastFlag = ason.getData().get("lastFlag", "");
                                asonList = Ason.deserializeList(jsonArray, Ason.class);
                                if (asonList == null) {
                                    asonList = Lists.newArrayList();
                                }
                            } catch (Exception e) {
                                asonList = Lists.newArrayList();
                            }
                        }
                    } else {
                        throw new HttpErrorException(ason);
                    }
                    return asonList;
                }
            });
            submitRequestThrowError(observable, func1);
        }
    }

    /**
     * Builds a POST_SFA request to getAction for the current user; the body is assembled here and
     * the reply is parsed as ResponseAson.
     */
    private Observable<ResponseAson> newRequest() {
        Request request = SFARequest.builder();
        request.restMethod(RestMethodEnum.POST_SFA);
        request.userId(UserModel.getInstance().getUserId());
        request.url(getAction);

        Ason data = new Ason();
        if (serverParam != null) {
            // Example: serverParam {"type":"1"}, lastFlag "abc" and getKey ["name"] with
            // searchData {"name":"x"} give the body {"type":"1","lastFlag":"abc","name":"x"}.
            data = new Ason(serverParam.toString());
        }
        if (!TextUtils.isEmpty(lastFlag)) {
            data.put("lastFlag", lastFlag);
        }
        if (getKey != null && getKey.size() > 0) {
            for (String key : getKey) {
                putSearchValue(key, data);
            }
        }
        request.addBody(data);
        // Location goes into the body object after addBody; any exception while reading the
        // location cache is swallowed and the request is sent without it.
        if (isLocation()) {
            try {
                Ason location = new Ason();
                location.put("address", LocationCache.getInstance().getLocationInfo().address)
                        .put("lat", LocationCache.getInstance().getLocationInfo().lat)
                        .put("lon", LocationCache.getInstance().getLocationInfo().lon);
                request.getObjectBody().put("location", location);
            } catch (Exception e) {

            }
        }

        // The TypeToken supplies the Type the request uses to parse the reply into ResponseAson.
        Type type = new TypeToken<ResponseAson>() {
        }.getType();
        request.setToJsonType(type);
        return request.requestAson();
    }

    /**
     * searchData wins; an empty or missing value falls back to the transmitted value for the same
     * key, and the key is written either way. Example: searchData {"name":""} with a transmitted
     * name "A" puts name "A".
     */
    private void putSearchValue(String key, Ason data) {
        String searchValue = "";
        if (searchData != null) {
            searchValue = searchData.get(key, "");
        }
        if (TextUtils.isEmpty(searchValue) && sfaConfigureDataManager != null) {
            searchValue = sfaConfigureDataManager.getTransmitValue(key);
        }
        data.put(key, searchValue);
    }

    public boolean isSearch() {
        return isSearch;
    }

    /**
     * Returns tableTitles, the keys read from each row, not the display titles.
     */
    public List<String> getDataKeys() {
        return tableTitles;
    }

    public List<String> getDataTitles() {
        return tableTitlesName;
    }

    public int getSearchType() {
        return searchType;
    }

    public String getPlaceholder() {
        return placeholder;
    }

    /**
     * Rows count as clickable only if a default action exists and either has a non-empty
     * postAction or an effective actionEntity; a per-row dataActionKey action alone does not make
     * rows clickable.
     */
    public boolean isItemClick() {
        return defActionEntity != null &&
                (!TextUtils.isEmpty(defActionEntity.postAction) ||
                        defActionEntity.actionEntity != null && defActionEntity.actionEntity.isEffective());
    }

    /**
     * Picks the action for one row: the itemAction entry named by the row's dataActionKey value if
     * one exists, else the default. Example: dataActionKey "status" and row {"status":"2"} select
     * itemAction's entry "2".
     */
    public SFASubmitEntity toStartAction(Ason ason) {
        SFASubmitEntity actionEntity = defActionEntity;
        if (ason != null && !TextUtils.isEmpty(dataActionKey)) {
            String defActionKey = ason.get(dataActionKey, "");
            Ason defAction = itemAction.getJsonObject(defActionKey);
            if (defAction != null) {
                actionEntity = new SFASubmitEntity(defAction);
            }
        }
        if (actionEntity == null) {
            actionEntity = defActionEntity;
        }

        // An entity with no actionEntity is returned unchanged, without parameters or visit data.
        if (actionEntity.actionEntity == null) {
            return actionEntity;
        }

        // When the default is chosen, the same defActionEntity object is filled in again on every
        // call, so its parameters always reflect the latest row.
        actionEntity.actionEntity.buildPara(ason, sfaConfigureDataManager.getTransmitAson());
        actionEntity.actionEntity.visitId = sfaConfigureDataManager.visitId;
        actionEntity.actionEntity.visitName = sfaConfigureDataManager.visitName;
        return actionEntity;
    }

    public boolean isHead() {
        return isHead && !TextUtils.isEmpty(headKey);
    }

    public String getHeadKey() {
        return headKey;
    }

    public AsonArray<Ason> getFilter() {
        return filter;
    }

    public String getFilterIdTitle() {
        return filterIdTitle;
    }

    public String getFilterShowTitle() {
        return filterShowTitle;
    }

    public String getFilterDefId() {
        return filterDefId;
    }

    public String getFilterDefTitle() {
        return filterDefTitle;
    }

    /**
     * Converted on each call from the stored string, so an absent key reads as true.
     */
    public boolean getIsFilterSearch() {
        return Utils.getBoolean(isFilterSearch);
    }

    /**
     * itemStyle 3 and above is special, 2 gives arrow rows, 0 and 1 neither.
     */
    public boolean isSpecialItem() {
        return itemStyle > 2;
    }

    public boolean isItemStyle1Arrow() {
        return itemStyle == 2;
    }

    public int getItemStyle() {
        return itemStyle;
    }

    public boolean isLocation() {
        return isLocation;
    }

    public boolean isShowBottomBtn() {
        return isShowBottomButton;
    }

    public Ason getBottomButton() {
        return bottomButton;
    }

    /**
     * These three read the transmitted values held by the manager, not the configuration JSON.
     */
    @Override
    public Object getValue(String key) {
        return sfaConfigureDataManager.getTransmitValue(key);
    }

    @Override
    public Ason getAson(String key) {
        return sfaConfigureDataManager.getTransmitValueAson(key);
    }

    @Override
    public AsonArray getAsonArray(String key) {
        return sfaConfigureDataManager.getTransmitValueAsonArray(key);
    }

    public boolean isShowDeleteItem() {
        return isShowDeleteItem;
    }

    /**
     * Builds a new entity on each call from the configured deleteAction, so changes to a returned
     * entity do not carry over to the next call.
     */
    public SFASubmitEntity getDeleteAction() {
        return new SFASubmitEntity(deleteAction);
    }

    public boolean isItemColor() {
        // Needs both a non-empty colour map and a non-empty key naming the row field to look up.
        return itemColor != null && itemColor.size() != 0 && !TextUtils.isEmpty(itemColorKey);
    }

    public Ason getItemColor() {
        return itemColor;
    }

    public String getItemColorKey() {
        return itemColorKey;
    }

    public boolean isPage() {
        return isPage;
    }

    public boolean isRefresh() {
        return isRefresh;
    }

    /**
     * Selection lists that load their own rows override these three.
     */
    public Action1<String> setKeyWord() {
        return keyWord -> {
        };
    }

    /**
     * Does nothing here; action is never called.
     */
    public void request(Action1<T> action) {
    }

    /**
     * Does nothing here; neither callback is called.
     */
    public void requestMore(Action1<Boolean> hasMore, Action1<T> action) {
    }
}
