/*
 * Collects the fields of a terminal form, cleans them and sends them to the server as an add or an
 * update. Text inputs arrive through the Action1 setters, which clean each value with checkValid
 * and store it in terminalInfoMap or in one of three linkman maps; pickers and plain setters write
 * codes into the same map. checkTerminal then completes those maps, hands local photos to
 * UploadImageUtil and records their future URLs, runs the duplicate check and, if it passes, calls
 * addNewOrUpdate. getTerminalInfo, province and the request methods load server data into fields
 * that later calls read, and handlePhoto watermarks and compresses a picked image before passing
 * its path back.
 */
package com.zenvarix.ui.client.viewmodel;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.afollestad.ason.Ason;
import com.biz.application.BaseApplication;
import com.biz.base.BaseViewModel;
import com.biz.http.HttpErrorException;
import com.biz.http.LocationCache;
import com.biz.sfa.offline.image.UploadImageUtil;
import com.biz.util.IntentBuilder;
import com.biz.util.Lists;
import com.biz.util.SysTimeUtil;
import com.biz.util.TimeUtil;
import com.biz.util.ToastUtils;
import com.biz.util.Utils;
import com.biz.widget.picker.Province;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quavivia.app.R;
import com.quavivia.app.model.UserModel;
import com.stfalcon.frescoimageviewer.watermark.WaterMarkUtil;
import com.watermark.androidwm_light.WatermarkBuilder;
import com.watermark.androidwm_light.bean.WatermarkText;
import com.zenvarix.ui.client.RepeatTerminalFragment;
import com.zenvarix.ui.client.model.Supermarket;
import com.zenvarix.ui.client.model.TerminalOrChannelType;
import com.zenvarix.ui.model.ClientModel;
import com.zenvarix.ui.model.entity.OrgCategory;
import com.zenvarix.ui.util.FileManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.subjects.BehaviorSubject;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class TerminalViewModel extends BaseViewModel {
    public Uri imageUri;
    /**
     * bussinessPath is the single business photo, held either as a URL containing "http" or as a
     * local file path; province, city and district hold the display labels that getProvince,
     * getCity and getDistrict return.
     */
    private String bussinessPath, province, city, district;
    /**
     * orgAllCategoryList is replaced as a whole by findOrgCategories; selectOrgCategoryList is
     * filled from outside, and checkTerminal sends only its category codes, and only when adding.
     */
    public List<OrgCategory> orgAllCategoryList = new ArrayList<>();
    public List<OrgCategory> selectOrgCategoryList = new ArrayList<>();
    /**
     * Read by getTerminalInfo, checkChangeLocation and the update branch of checkTerminal, so
     * setTerminalCode has to run before any of them.
     */
    private String terminalCode;
    /**
     * Set from the "permission" flag of the checkChangeLocation response; it stays false until
     * that response arrives.
     */
    public boolean isCanModifyLocation = false;
    public boolean isHadBindFrancher = false;

    /**
     * Each subject mirrors one text field. checkValid pushes a value into it only when symbols
     * were stripped, so a view subscribed through the getter can rewrite its text to the cleaned
     * form.
     */
    private final BehaviorSubject<String> terminalName = BehaviorSubject.create();
    private final BehaviorSubject<String> address = BehaviorSubject.create();
    private final BehaviorSubject<String> receiveAddress = BehaviorSubject.create();
    private final BehaviorSubject<String> bankName = BehaviorSubject.create();
    private final BehaviorSubject<String> bankUser = BehaviorSubject.create();
    private final BehaviorSubject<String> idCard = BehaviorSubject.create();
    private final BehaviorSubject<String> cardNumber = BehaviorSubject.create();
    private final BehaviorSubject<String> linkMan1 = BehaviorSubject.create();
    private final BehaviorSubject<String> linkManMobile1 = BehaviorSubject.create();
    private final BehaviorSubject<String> linkManPhone1 = BehaviorSubject.create();
    private final BehaviorSubject<String> linkManPosition1 = BehaviorSubject.create();
    private final BehaviorSubject<String> remark = BehaviorSubject.create();
    private final BehaviorSubject<String> linkMan2 = BehaviorSubject.create();
    private final BehaviorSubject<String> linkManPosition2 = BehaviorSubject.create();
    private final BehaviorSubject<String> linkMan3 = BehaviorSubject.create();
    private final BehaviorSubject<String> linkManPosition3 = BehaviorSubject.create();
    private final BehaviorSubject<String> businessCode = BehaviorSubject.create();
    /**
     * Request body for both the duplicate check and the add or update call. Setters write under
     * fixed keys such as terminalName, channelType and the extCharN and extNumber1 keys, and
     * checkTerminal adds the linkman list and photo URLs before sending.
     */
    private Map<String, Object> terminalInfoMap = new HashMap<>();
    /**
     * The three linkman maps become the entries of terminalLinkManVos. The first is added on every
     * submit, even when empty; the second and third are added only when they hold at least one
     * key.
     */
    private Map<String, Object> terminalLinkManMapFirst = new HashMap<>();
    private Map<String, Object> terminalLinkManMapSecond = new HashMap<>();
    private Map<String, Object> terminalLinkManMapThird = new HashMap<>();
    /**
     * Cleared and refilled on each checkTerminal call, so repeated submits do not stack up copies
     * of the same contacts.
     */
    private List<Map<String, Object>> linkManList = Lists.newArrayList();
    /**
     * Three shop photo slots, positions 0 to 2. An empty string marks an unused slot, and
     * checkTerminal skips it when building extChar3.
     */
    public List<String> pathList = Lists.newArrayList("", "", "");
    /**
     * Reused buffer for the comma-joined shop photo URLs; checkTerminal resets its length to zero
     * before each use.
     */
    private StringBuilder mStringBuilder = new StringBuilder();
    /**
     * Cache of the province tree, filled by the first successful province request and reused by
     * setSelectedProvince and setLocationId.
     */
    private List<Province> provinces;//省
    /**
     * Raw comma-joined value of extChar3 as loaded by getTerminalInfo, before it is split into
     * pathList.
     */
    private String shopPath;
    public final static String NATIONAL_FRANCHISER_SALE_CHANNEL = "19";
    public final static String NATIONAL_FRANCHISER_VIRTUAL_SALE_CHANNEL = "18";
    public final static String LOCAL_SUPERMARKET_CHANNEL = "70";
    public final static String NATIONAL_SUPERMARKET_CHANNEL = "80";
    /**
     * Character class of ASCII and full-width punctuation plus the double quote and the space.
     * Because the space is in the class, checkValid also removes inner spaces, so "a b" is stored
     * as "ab".
     */
    private String limitEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}‘；：”“’。，、？《》\" ]";
    private String newLimit = "[^a-zA-Z0-9\u4E00-\u9FA5]";
    /**
     * Compiled once and shared; checkValid creates a fresh matcher from it on every call and keeps
     * it in the matcher field.
     */
    private Pattern pattern = Pattern.compile(limitEx);

    private Matcher matcher;

    /**
     * Filled by requestSupermarketInfo and returned as the live list by getSupermarketList.
     */
    private List<Supermarket> supermarketList = Lists.newArrayList();

    /**
     * Both type lists are appended to by requestTerminalType and requestTerminalChannelType and
     * are read directly by callers through the public fields.
     */
    public List<TerminalOrChannelType> terminalTypeList = Lists.newArrayList();
    public List<TerminalOrChannelType> terminalChannelTypeList = Lists.newArrayList();

    public TerminalViewModel(Object activity) {
        super(activity);
    }

    public void setImageUri(Uri imageUri) {
        this.imageUri = imageUri;
    }

    public Uri getImageUri() {
        return imageUri;
    }

    /**
     * Completes the request maps for an add (isAdd true) or an update, hands local photos to the
     * uploader and records their future URLs, then asks the server for duplicates. action is not
     * run here; it is passed on to addNewOrUpdate only when the check passes. The failure paths in
     * this method hide the progress view with setProgressVisible(false).
     */
    public void checkTerminal(boolean isAdd, Action0 action, Action1<String> repeatAction) {
        try {
            if (isAdd) {
                // Only the category codes are sent; the OrgCategory objects themselves stay in the
                // view model.
                List<String> stringList = new ArrayList<>();
                for (int i = 0; i < selectOrgCategoryList.size(); i++) {
                    stringList.add(selectOrgCategoryList.get(i).categoryCode);
                }
                terminalInfoMap.put("categorys", stringList);
                terminalInfoMap.put("optCodeDesc", "add");
                // The first contact is always typed "01". The second and third get "02" only when
                // their linkman name is non-empty, so a map holding just a phone or a position
                // keeps no type but is still added to the list below.
                terminalLinkManMapFirst.put("linkmanType", "01");
                if (terminalLinkManMapSecond.size() > 0) {
                    if (terminalLinkManMapSecond.containsKey("linkman") && !TextUtils.isEmpty((String) terminalLinkManMapSecond.get("linkman"))) {
                        terminalLinkManMapSecond.put("linkmanType", "02");
                    }
                }
                if (terminalLinkManMapThird.size() > 0) {
                    if (terminalLinkManMapThird.containsKey("linkman") && !TextUtils.isEmpty((String) terminalLinkManMapThird.get("linkman"))) {
                        terminalLinkManMapThird.put("linkmanType", "02");
                    }
                }
            } else {
                // For an update the terminal code goes into the body and, as "id", into each
                // linkman map that has a name; the first map always gets it.
                terminalInfoMap.put("terminalCode", this.terminalCode);
                terminalInfoMap.put("optCodeDesc", "update");
                terminalLinkManMapFirst.put("id", this.terminalCode);
                terminalLinkManMapFirst.put("linkmanType", "01");
                if (terminalLinkManMapSecond.size() > 0) {
                    if (terminalLinkManMapSecond.containsKey("linkman") && !TextUtils.isEmpty((String) terminalLinkManMapSecond.get("linkman"))) {
                        terminalLinkManMapSecond.put("id", this.terminalCode);
                        terminalLinkManMapSecond.put("linkmanType", "02");
                    }
                }
                if (terminalLinkManMapThird.size() > 0) {
                    if (terminalLinkManMapThird.containsKey("linkman") && !TextUtils.isEmpty((String) terminalLinkManMapThird.get("linkman"))) {
                        terminalLinkManMapThird.put("id", this.terminalCode);
                        terminalLinkManMapThird.put("linkmanType", "02");
                    }
                }
            }
            // extChar4 is set to "02" in both branches, after the add and update specific keys.
            terminalInfoMap.put("extChar4", "02");
            // The list is rebuilt from the current maps on every call, so contacts cleared since
            // the last submit are not resent.
            linkManList.clear();
            linkManList.add(terminalLinkManMapFirst);
            if (terminalLinkManMapSecond.size() > 0) {
                linkManList.add(terminalLinkManMapSecond);
            }
            if (terminalLinkManMapThird.size() > 0) {
                linkManList.add(terminalLinkManMapThird);
            }
            terminalInfoMap.put("terminalLinkManVos", linkManList);
            // A path containing "http" is treated as already uploaded and sent as it is; any other
            // non-empty path is a local file that must be handed to the uploader first.
            if (!TextUtils.isEmpty(bussinessPath)) {
                if (bussinessPath.contains("http")) {
                    terminalInfoMap.put("extChar2", bussinessPath);
                } else {
                    // Prefers the name stored by the watermark step; when none is found, a name is
                    // built from the current time and the cached location address.
                    String name = WaterMarkUtil.getWaterMarkName(bussinessPath);
                    if (TextUtils.isEmpty(name)) {
                        name = WaterMarkUtil.getUrlName(System.currentTimeMillis() + "", LocationCache.getInstance().getLocationInfo().address);
                    }
                    // The upload name is formed from a string resource template filled with the
                    // terminal name, the current date as an eight-digit yyyyMMdd value, the photo
                    // name and a platform tag.
                    String businessName = getString(R.string.add_terminal_business_upload_name
                            , terminalInfoMap.get("terminalName")
                            , TimeUtil.format(System.currentTimeMillis(), "yyyyMMdd")
                            , name, getString(R.string.photo_tag_android));

                    // The final URL is the head URL, then the bucket, a slash and the upload name.
                    // It is written before requestImage runs, so the body already carries the
                    // address the upload will use.
                    terminalInfoMap.put("extChar2", BaseApplication.getAppContext().getString(R.string.qinstor_head_url)
                            + BaseApplication.getAppContext().getString(R.string.oss_bucket)
                            + "/" + businessName);

                    // requestImage returns false when the image could not be handed off; then a
                    // toast is shown and the method returns before any network request is made.
                    if (!UploadImageUtil.requestImage(bussinessPath, businessName
                            , BaseApplication.getAppContext().getString(R.string.oss_bucket), 10)) {
                        ToastUtils.showLong(getActivity(), getString(R.string.text_add_offline_queue_failure_image));
                        getActivity().setProgressVisible(false);
                        return;
                    }
                }
            }
            // Clears URLs left over from an earlier submit, because the builder is a field shared
            // across calls.
            mStringBuilder.setLength(0);
            // Each non-empty slot adds one URL followed by a comma, so two photos give "u1,u2,"
            // and the trailing comma is kept in extChar3. Empty slots add nothing.
            for (String path : pathList) {
                if (!TextUtils.isEmpty(path)) {
                    if (path.contains("http")) {
                        mStringBuilder.append(path + ",");
                    } else {
                        String name = WaterMarkUtil.getWaterMarkName(path);
                        if (TextUtils.isEmpty(name)) {
                            name = WaterMarkUtil.getUrlName(System.currentTimeMillis() + "", LocationCache.getInstance().getLocationInfo().address);
                        }
                        // Same naming scheme as the business photo but with the shop template,
                        // resolved through the activity instead of the view model.
                        String shopName = getActivity().getString(R.string.add_terminal_shop_upload_name
                                , terminalInfoMap.get("terminalName")
                                , TimeUtil.format(System.currentTimeMillis(), "yyyyMMdd")
                                , name, getString(R.string.photo_tag_android));
                        // A failed hand-off stops the whole submit at that slot, even when earlier
                        // slots in this loop were already handed to the uploader.
                        if (!UploadImageUtil.requestImage(path, shopName
                                , BaseApplication.getAppContext().getString(R.string.oss_bucket), 10)) {
                            ToastUtils.showLong(getActivity(), getString(R.string.text_add_offline_queue_failure_image));
                            getActivity().setProgressVisible(false);
                            return;
                        }
                        mStringBuilder.append(BaseApplication.getAppContext().getString(R.string.qinstor_head_url)
                                + BaseApplication.getAppContext().getString(R.string.oss_bucket)
                                + "/" + shopName
                                + ",");
                    }
                }
            }
            // Written even when no slot holds a path, in which case extChar3 is an empty string.
            terminalInfoMap.put("extChar3", mStringBuilder.toString());
            // Sends the prepared body to the duplicate check. A passing check continues with
            // addNewOrUpdate using the same action; errors from the request go to error through
            // getError.
            submitRequest(ClientModel.checkRepetitionTerminal(this.terminalInfoMap),
                    ason -> {
                        if (ason.isOk()) {
                            addNewOrUpdate(action);
                        } else {
                            // The TYPE_SAME_* codes mean a duplicate terminal. The message goes to
                            // repeatAction and the list of duplicates opens in
                            // RepeatTerminalFragment. Any other failure is thrown as
                            // HttpErrorException.
                            switch (ason.code) {
                                case ClientModel.TYPE_SAME_ADDRESS_AND_TERMINAL_NAME:
                                case ClientModel.TYPE_SAME_ADDRESS_AND_LINK_MAN_NAME:
                                case ClientModel.TYPE_SAME_TERMINAL_NAME_AND_LINK_MAN: {
                                    Observable.just(ason.msg)
                                            .subscribe(repeatAction);
                                    // The duplicate list is passed to RepeatTerminalFragment as
                                    // the string form of the response's array data, with the
                                    // message as the title.
                                    IntentBuilder.Builder().putExtra("KEY_TITLE", ason.msg)
                                            .putExtra("KEY_VALUE", ason.getArrayData().toString())
                                            .startParentActivity(getActivity(), RepeatTerminalFragment.class);
                                    break;
                                }
                                default:
                                    throw new HttpErrorException(ason);
                            }
                        }
                    }, throwable -> error.onNext(getError(throwable)));
        } catch (Exception e) {
            // Exceptions thrown while the maps, names and uploads are prepared end here: progress
            // is hidden and a long toast shows a fixed text followed by the exception message.
            getActivity().setProgressVisible(false);
            Toast.makeText(getActivity(), "未知异常，请重试" + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Sends terminalInfoMap as it stands, so it relies on checkTerminal having added the linkman
     * list, photo URLs and optCodeDesc first. A failed response is thrown as HttpErrorException,
     * errors go to error through getError, and action0 is passed last to submitRequest.
     */
    public void addNewOrUpdate(Action0 action0) {
        submitRequest(ClientModel.addNewOrUpdateTerminal(this.terminalInfoMap),
                ason -> {
                    if (ason.isOk()) {

                    } else {
                        throw new HttpErrorException(ason);
                    }
                }, e -> error.onNext(getError(e)), action0);
    }


    /**
     * Loads the terminal named by terminalCode, keeps its business photo and shop photo values,
     * then hands the data object to action. When those values are URLs containing "http", a later
     * checkTerminal sends them again without uploading.
     */
    public void getTerminalInfo(Action1<Ason> action) {
        submitRequest(ClientModel.getTerminalDetail(this.terminalCode),
                ason -> {
                    if (ason.isOk()) {
                        bussinessPath = ason.getData().getString("extChar2");
                        shopPath = ason.getData().getString("extChar3");
                        // Splitting "u1,u2," gives two parts because String.split drops trailing
                        // empty strings, so slots 0 and 1 are set and slot 2 keeps its previous
                        // value.
                        setPathList(shopPath);
                        Observable.just(ason.getData()).subscribe(action);
                    } else {
                        throw new HttpErrorException(ason);
                    }
                }, e -> error.onNext(getError(e)));
    }

    public void requestSupermarketInfo(Action0 action) {
        // The literal "80" is the same value as NATIONAL_SUPERMARKET_CHANNEL.
        submitRequest(ClientModel.getSupermarket("80"), ason -> {
            if (ason.isOk()) {
                String asonData = ason.getAsonData().toString();
                if (!TextUtils.isEmpty(asonData)) {
                    try {
                        JSONArray arrayData = new JSONArray(asonData);
                        // The list is replaced only when the response array has entries; an empty
                        // array leaves the previous supermarkets in place.
                        if (arrayData.length() > 0) {
                            supermarketList.clear();
                            for (int i = 0; i < arrayData.length(); i++) {
                                JSONObject data = arrayData.getJSONObject(i);
                                Gson gson = new Gson();
                                Supermarket supermarket = gson.fromJson(data.toString(),
                                        Supermarket.class);
                                supermarketList.add(supermarket);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        error.onNext(getError(e));
                    }
                }
            } else {
                throw new HttpErrorException(ason);
            }
        }, error::onError, action);
    }

    public void requestTerminalType(Action0 action) {
        // Requests with "0" and empty type and code, then appends the parsed list to
        // terminalTypeList with addAll, keeping whatever the list already held.
        submitRequest(ClientModel.getTerminalOrChannelType("0", "", ""), ason -> {
            if (ason.isOk()) {
                String asonData = ason.getAsonData().toString();
                Gson gson = new Gson();
                List<TerminalOrChannelType> typeList = gson.fromJson(asonData, new TypeToken<List<TerminalOrChannelType>>() {
                }.getType());
                terminalTypeList.addAll(typeList);
            } else {
                throw new HttpErrorException(ason);
            }
        }, error::onError, action);
    }

    public void requestTerminalChannelType(String type, String code, Action0 action) {

        // Same flow as requestTerminalType but with "1" and the caller's type and code, appending
        // into terminalChannelTypeList.
        submitRequest(ClientModel.getTerminalOrChannelType("1", type, code), ason -> {
            if (ason.isOk()) {
                String asonData = ason.getAsonData().toString();
                Gson gson = new Gson();
                List<TerminalOrChannelType> typeList = gson.fromJson(asonData, new TypeToken<List<TerminalOrChannelType>>() {
                }.getType());
                terminalChannelTypeList.addAll(typeList);
            } else {
                throw new HttpErrorException(ason);
            }
        }, error::onError, action);
    }

    public void checkChangeLocation(Action0 call) {
        submitRequest(ClientModel.checkChangeLocation(terminalCode),
                ason -> {
                    if (ason.isOk()) {
                        // Read with getBool, so the flag reflects only this response; call is
                        // passed last to submitRequest.
                        isCanModifyLocation = ason.getData().getBool("permission");
                    } else {
                        throw new HttpErrorException(ason);
                    }
                }, e -> error.onNext(getError(e)), call);
    }


    public void findOrgCategories(Action0 call) {
        submitRequest(ClientModel.findOrgCategories(),
                ason -> {
                    if (ason.isOk()) {
                        // Assigns a new list object, so references obtained from
                        // orgAllCategoryList before this call still point to the old list.
                        orgAllCategoryList = Ason.deserializeList(ason.getArrayData(), OrgCategory.class);
                    } else {
                        throw new HttpErrorException(ason);
                    }
                }, e -> error.onNext(getError(e)), call);
    }


    /**
     * Returns the cached tree when it holds at least one province; otherwise requests it, caches
     * it and passes it on. An empty cached list counts as missing and is requested again. Both
     * paths deliver through Observable.just, so action is called the same way either way.
     */
    public void province(Action1<List<Province>> action) {
        if (provinces != null && provinces.size() > 0) {
            Observable.just(provinces).subscribe(action);
        } else {
            submitRequest(ClientModel.getProvince(),
                    provinces -> {
                        // The lambda parameter shadows the field, so this. is needed to store the
                        // cache.
                        this.provinces = provinces;
                        Observable.just(provinces).subscribe(action);
                    }, e -> error.onNext(getError(e)));
        }
    }

    /**
     * Turns picker indexes into codes and names from the cached tree; province has to have loaded
     * it first. With indexes 2, 0, 1 it takes the third province, that province's first city and
     * that city's second district.
     */
    public void setSelectedProvince(int provinceIndex, int cityIndex, int areaIndex) {
        try {
            // All three codes are looked up before anything is written, so a null tree or an index
            // out of range throws here and leaves the map and labels as they were.
            String provinceCode = provinces.get(provinceIndex).getId();
            String cityCode = provinces.get(provinceIndex).getCities().get(cityIndex).getId();
            String areaCode = provinces.get(provinceIndex).getCities().get(cityIndex).getDistricts().get(areaIndex).getId();
            terminalInfoMap.put("province", provinceCode);
            terminalInfoMap.put("city", cityCode);
            terminalInfoMap.put("area", areaCode);
            province = provinces.get(provinceIndex).getName();
            city = provinces.get(provinceIndex).getCities().get(cityIndex).getName();
            district = provinces.get(provinceIndex).getCities().get(cityIndex).getDistricts().get(areaIndex).getName();
            // The names go to extChar15 to extChar17 next to the codes, matching what
            // setLocationId writes for the same location.
            terminalInfoMap.put("extChar15", province);
            terminalInfoMap.put("extChar16", city);
            terminalInfoMap.put("extChar17", district);
        } catch (Exception e) {

        }
    }

    public void setBussinessPath(String bussinessPath) {
        this.bussinessPath = bussinessPath;
    }

    /**
     * position must be 0 to 2, the three slots created with pathList.
     */
    public void setPathList(int position, String filePath) {
        pathList.set(position, filePath);
    }

    /**
     * Splits a comma-joined list of photo paths and writes them from slot 0 onward; an empty or
     * null value leaves all slots unchanged.
     */
    private void setPathList(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        String[] paths = path.split(",");
        for (int i = 0; i < paths.length; i++) {
            setPathList(i, paths[i]);
        }
    }

    /**
     * An empty value removes the key instead of sending an empty string, so clearing the
     * coordinate drops it from the body.
     */
    public void setLongtitude(String longtitude) {
        if (TextUtils.isEmpty(longtitude)) {
            terminalInfoMap.remove("longitude");
        } else {
            terminalInfoMap.put("longitude", longtitude);
        }
    }

    /**
     * Same rule as setLongtitude: empty removes the key, any other value replaces it.
     */
    public void setLatitude(String latitude) {
        if (TextUtils.isEmpty(latitude)) {
            terminalInfoMap.remove("latitude");
        } else {
            terminalInfoMap.put("latitude", latitude);
        }
    }

    public void setUndefinedStatus(String s) {
        terminalInfoMap.put("undefinedStatus", s);
    }

    /**
     * Writes the same "terminalType" key as setBranchTerminalType, so whichever runs last wins.
     */
    public void setTerminalType(String terminalType) {
        setBranchTerminalType(terminalType);
    }

    public void setBranchTerminalType(String branchTerminalType) {
        terminalInfoMap.put("terminalType", branchTerminalType);
    }

    /**
     * These picker setters write the given code straight into the body with no symbol check.
     */
    public void setOldWineTerminalType(String oldWineTerminalType) {
        terminalInfoMap.put("extChar21", oldWineTerminalType);
    }

    public void setSGTerminalType(String s) {
        terminalInfoMap.put("extChar26", s);
    }

    public void setIsVipShop(String s) {
        terminalInfoMap.put("extNumber1", s);
    }

    public void setChannelType(String channelType) {
        terminalInfoMap.put("channelType", channelType);
    }

    /**
     * Returns an empty string when no channel type has been set, so callers can compare without a
     * null check.
     */
    public String getChannelType() {
        if (terminalInfoMap.get("channelType") != null) {
            return (String) terminalInfoMap.get("channelType");
        }
        return "";
    }

    public void setSupermarketCode(String supermarketCode) {
        terminalInfoMap.put("extChar23", supermarketCode);
    }

    public void setSupermarketName(String supermarketName) {
        terminalInfoMap.put("extChar24", supermarketName);
    }

    public void setFranchiserCode(String franchiserCode) {
        terminalInfoMap.put("franchiserCode", franchiserCode);
    }

    public void setTerminalCode(String terminalCode) {
        this.terminalCode = terminalCode;
    }

    /**
     * Each of these returns an Action1 to subscribe to a text stream. Every emission is cleaned by
     * checkValid and overwrites its key, so the map always holds the last value entered.
     */
    public Action1<String> setTerminalName() {
        return s -> checkValid(s, "terminalName", terminalName, terminalInfoMap);
    }

    public Action1<String> setNotes() {
        return s -> checkValid(s, "extChar13", remark, terminalInfoMap);
    }

    public Action1<String> setAddress() {
        return s -> checkValid(s, "extChar18", address, terminalInfoMap);
    }

    public Action1<String> setReceiveAddress() {
        return s -> checkValid(s, "address", receiveAddress, terminalInfoMap);
    }

    public Action1<String> setLinkMan1() {
        return s -> checkValid(s, "linkman", linkMan1, terminalLinkManMapFirst);
    }

    public Action1<String> setLinkManMobile1() {
        return s -> checkValid(s, "linkmanMobile", linkManMobile1, terminalLinkManMapFirst);
    }

    public Action1<String> setLinkManPhone1() {
        return s -> checkValid(s, "linkmanPhone", linkManPhone1, terminalLinkManMapFirst);
    }

    /**
     * WeChat and QQ values bypass checkValid and are stored exactly as given.
     */
    public Action1<String> setWeChat1() {
        return s -> terminalLinkManMapFirst.put("wechat", s);
    }

    public Action1<String> setQQ1() {
        return s -> terminalLinkManMapFirst.put("qqNum", s);
    }

    public Action1<String> setPosition1() {
        return s -> checkValid(s, "positionDesc", linkManPosition1, terminalLinkManMapFirst);
    }

    public Action1<String> setLinkMan2() {
        return s -> checkValid(s, "linkman", linkMan2, terminalLinkManMapSecond);
    }

    /**
     * The mobile and phone numbers of the second and third contacts also bypass checkValid, unlike
     * those of the first contact.
     */
    public Action1<String> setLinkManMobile2() {
        return s -> terminalLinkManMapSecond.put("linkmanMobile", s);
    }

    public Action1<String> setLinkManPhone2() {
        return s -> terminalLinkManMapSecond.put("linkmanPhone", s);
    }

    public Action1<String> setWeChat2() {
        return s -> terminalLinkManMapSecond.put("wechat", s);
    }

    public Action1<String> setQQ2() {
        return s -> terminalLinkManMapSecond.put("qqNum", s);
    }

    public Action1<String> setPosition2() {
        return s -> checkValid(s, "positionDesc", linkManPosition2, terminalLinkManMapSecond);
    }

    public Action1<String> setLinkMan3() {
        return s -> checkValid(s, "linkman", linkMan3, terminalLinkManMapThird);
    }

    public Action1<String> setLinkManMobile3() {
        return s -> terminalLinkManMapThird.put("linkmanMobile", s);
    }

    public Action1<String> setLinkManPhone3() {
        return s -> terminalLinkManMapThird.put("linkmanPhone", s);
    }

    public Action1<String> setWeChat3() {
        return s -> terminalLinkManMapThird.put("wechat", s);
    }

    public Action1<String> setQQ3() {
        return s -> terminalLinkManMapThird.put("qqNum", s);
    }

    public Action1<String> setPosition3() {
        return s -> checkValid(s, "positionDesc", linkManPosition3, terminalLinkManMapThird);
    }

    /**
     * The business code and the bank fields use numbered extChar keys: extChar1 here, then
     * extChar7, extChar8, extChar10 and extChar9 below.
     */
    public Action1<String> setBussinessCode() {
        return s -> checkValid(s, "extChar1", businessCode, terminalInfoMap);
    }

    public Action1<String> setBankName() {
        return s -> checkValid(s, "extChar7", bankName, terminalInfoMap);
    }

    public Action1<String> setBankUser() {
        return s -> checkValid(s, "extChar8", bankUser, terminalInfoMap);
    }

    public Action1<String> setIdCard() {
        return s -> checkValid(s, "extChar10", idCard, terminalInfoMap);
    }

    public Action1<String> setBankCardNum() {
        return s -> checkValid(s, "extChar9", cardNumber, terminalInfoMap);
    }

    private boolean isEmpty(String string) {
        return string.trim().isEmpty();
    }

    /**
     * Each label getter returns an empty string instead of null before any location has been
     * chosen.
     */
    public String getProvince() {
        return province == null ? "" : province;
    }

    public String getCity() {
        return city == null ? "" : city;
    }

    public String getDistrict() {
        return district == null ? "" : district;
    }

    public String getBussinessPath() {
        return bussinessPath;
    }

    public String getPathListFromIndex(int position) {
        return pathList.get(position);
    }

    /**
     * Returns the live list, not a copy, so a caller's edits change what checkTerminal sends.
     */
    public List<String> getPathList() {
        return pathList;
    }

    /**
     * Returns the live map itself; writes through it reach the next request directly.
     */
    public Map<String, Object> getTerminalInfoMap() {
        return terminalInfoMap;
    }

    /**
     * The subject getters let a view subscribe to the cleaned text that checkValid emits.
     */
    public BehaviorSubject<String> getTerminalName() {
        return terminalName;
    }

    public BehaviorSubject<String> getAddress() {
        return address;
    }

    public BehaviorSubject<String> getReceiveAddress() {
        return receiveAddress;
    }

    public BehaviorSubject<String> getBankName() {
        return bankName;
    }

    public BehaviorSubject<String> getBankUser() {
        return bankUser;
    }

    public BehaviorSubject<String> getIdCard() {
        return idCard;
    }

    public BehaviorSubject<String> getCardNumber() {
        return cardNumber;
    }

    public BehaviorSubject<String> getLinkMan1() {
        return linkMan1;
    }

    public BehaviorSubject<String> getLinkManMobile1() {
        return linkManMobile1;
    }

    public BehaviorSubject<String> getLinkManPhone1() {
        return linkManPhone1;
    }

    public BehaviorSubject<String> getLinkManPosition1() {
        return linkManPosition1;
    }

    public BehaviorSubject<String> getRemark() {
        return remark;
    }

    public BehaviorSubject<String> getLinkMan2() {
        return linkMan2;
    }

    public BehaviorSubject<String> getLinkManPosition2() {
        return linkManPosition2;
    }

    public BehaviorSubject<String> getLinkMan3() {
        return linkMan3;
    }

    public BehaviorSubject<String> getLinkManPosition3() {
        return linkManPosition3;
    }

    public BehaviorSubject<String> getBusinessCode() {
        return businessCode;
    }

    public List<Supermarket> getSupermarketList() {
        return supermarketList;
    }

    /**
     * Labels are stored at once, but the codes are filled only after the province tree is
     * available. Province and city must match their names exactly. The district matches when its
     * label contains the area name, and the first such area wins. Codes from an earlier selection
     * are removed first, so action gets false when nothing matches. If an exception occurs,
     * action is never called.
     */
    public void setLocationId(String provinceLabel, String cityLabel, String districtLabel, Action1<Boolean> action) {
        province = provinceLabel;
        city = cityLabel;
        district = districtLabel;
        // The labels are stored before the lookup, so they are sent even when no code is found for
        // them.
        terminalInfoMap.put("extChar15", provinceLabel);
        terminalInfoMap.put("extChar16", cityLabel);
        terminalInfoMap.put("extChar17", districtLabel);
        // province answers at once from the cache or after a request, so the rest of this method
        // may run later than the return of setLocationId.
        province(provinceList -> {
            try {
                terminalInfoMap.remove("province");
                terminalInfoMap.remove("city");
                terminalInfoMap.remove("area");
                for (Province province1 : provinceList) {
                    if (province1.getName().equals(provinceLabel)) {
                        terminalInfoMap.put("province", province1.getId());
                        for (Province.City city1 : province1.getCities()) {
                            if (city1.getName().equals(cityLabel)) {
                                terminalInfoMap.put("city", city1.getId());
                                for (Province.City.Districty area : city1.getDistricts()) {
                                    // The first area whose name occurs inside the label wins, so
                                    // the order of the districts decides the result when more than
                                    // one name fits.
                                    if (districtLabel.contains(area.getName())) {
                                        terminalInfoMap.put("area", area.getId());
                                        break;
                                    }
                                }
                            }
                        }
                        // The loop ends at the first province whose name matches, whether or not a
                        // city or area was found under it.
                        break;
                    }
                }
                if (isAddressCodeEmpty()) {
                    Observable.just(false).subscribe(action);
                } else {
                    Observable.just(true).subscribe(action);
                }
            } catch (Exception e) {

            }
        });
    }

    /**
     * True when any of province, city or area is missing, mapped to null or empty; each value is
     * cast to String before the empty check.
     */
    public boolean isAddressCodeEmpty() {

        if (!terminalInfoMap.containsKey("province")
                || terminalInfoMap.get("province") == null
                || TextUtils.isEmpty((String) terminalInfoMap.get("province")))
            return true;
        if (!terminalInfoMap.containsKey("city")
                || terminalInfoMap.get("city") == null
                || TextUtils.isEmpty((String) terminalInfoMap.get("city")))
            return true;
        if (!terminalInfoMap.containsKey("area")
                || terminalInfoMap.get("area") == null
                || TextUtils.isEmpty((String) terminalInfoMap.get("area")))
            return true;

        return false;
    }

    /**
     * Validates one text field and writes it under the given key in the given map. If a listed
     * symbol appears anywhere in s, every listed symbol is removed. The shortened text is then
     * pushed back through the subject so the bound view shows it. An empty string never matches.
     */
    private void checkValid(String s, String key, BehaviorSubject<String> subject, Map<String, Object> map) {
        // s must not be null, since Pattern.matcher rejects a null input.
        matcher = pattern.matcher(s);
        if (matcher.find()) {
            s = matcher.replaceAll("");
            ToastUtils.showLong(getActivity(), "请勿输入特殊符号！");
            subject.onNext(s);
        }
        // The stored value is also trimmed and loses CR and LF, while the subject received only
        // the symbol-free text. For "a b!" the class matches, so the toast shows and "ab" is both
        // emitted and stored; for "ab\n" nothing matches, no toast shows and only the map gets
        // "ab".
        map.put(key, s.trim().replaceAll("[\\r\\n]", ""));
    }

    /**
     * With isWaterMark true the image is watermarked and then compressed; otherwise it is only
     * compressed. photoPathAction gets the final path, or an empty string on failure; an empty url
     * produces no callback at all.
     */
    public void handlePhoto(boolean isCamera, boolean isWaterMark, String url, Action1<String> photoPathAction) {
        if (isWaterMark) {
            watermarkPhoto(isCamera, url, photoPathAction);
        } else {
            compressPhoto(isCamera, url, photoPathAction);
        }
    }

    /**
     * Compresses the image into a folder named from the time and the cached address; an empty path
     * returns without any callback.
     */
    private void compressPhoto(final boolean isCamera, final String path, final Action1<String> photoPathAction) {
        if (!TextUtils.isEmpty(path)) {
            String name = WaterMarkUtil.getUrlName(System.currentTimeMillis() + "", LocationCache.getInstance().getLocationInfo().address);
            // Luban runs the compression and reports the result through the listener below.
            Luban.with(getActivity())
                    .load(new File(path)).ignoreBy(100)//忽略小于Kb
                    .setTargetDir(FileManager.getInstance().createFolder(FileManager.getInstance().getAppFilesDirPath(), FileManager.APP_COMPRESS_NAME + name + File.separator))
                    .setCompressListener(new OnCompressListener() {

                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onSuccess(File file) {
                            // Falls back to the input path when the file Luban reports does not
                            // exist.
                            String compressPath = path;
                            if (file.exists()) {
                                compressPath = file.getPath();
                            }
                            Log.e("path_compressPath", "" + compressPath);
                            Log.e("size_compressPath", "" + file.length());
                            // The input is deleted only for camera shots and only when a different
                            // file now holds the result, so the path passed on never points to a
                            // deleted file.
                            if (isCamera && !TextUtils.equals(path, compressPath)) {
                                FileManager.getInstance().delFile(path);
                            }
                            Observable.just(compressPath).subscribe(photoPathAction);
                        }

                        @Override
                        public void onError(Throwable e) {
                            // A compression failure sends an empty string, so the caller can tell
                            // that no photo is available.
                            Observable.just("").subscribe(photoPathAction);
                        }
                    }).launch();
        }
    }

    private void watermarkPhoto(boolean isCamera, String path, Action1<String> action1) {
        if (!TextUtils.isEmpty(path)) {
            // Glide loads the image as a Bitmap; the watermark is drawn once it is ready.
            Glide.with(getActivity()).load(path).asBitmap().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    // Two text lines are drawn at 5% from the left, at 92% and 95% of the height:
                    // the user's full name with the system time, then the cached address.
                    List<WatermarkText> watermarkTextList = new ArrayList<>();
                    //添加水印文字
                    WatermarkText watermarkText = new WatermarkText(UserModel.getInstance().getFullName() + "   " + TimeUtil.format(SysTimeUtil.getSysTime(getActivity()), "yyyy-MM-dd HH:mm:ss"))
                            .setPositionY(0.92)
                            .setPositionX(0.05)
                            .setTextColor(Color.parseColor("#00FF00"))
                            .setTextAlpha(255)
                            .setTextFont(R.font.bsongsj)
                            .setTextSize(Utils.dip2px(8));
                    // A fixed fallback text is used when the cached address is empty.
                    String localAddress = "未获取到地址";
                    if (!TextUtils.isEmpty(LocationCache.getInstance().getLocationInfo().address)) {
                        localAddress = LocationCache.getInstance().getLocationInfo().address;
                    }
                    WatermarkText watermarkTextAddress = new WatermarkText(localAddress)
                            .setPositionY(0.95)
                            .setPositionX(0.05)
                            .setTextColor(Color.parseColor("#00FF00"))
                            .setTextAlpha(255)
                            .setTextFont(R.font.bsongsj)
                            .setTextSize(Utils.dip2px(8));
                    watermarkTextList.add(watermarkText);
                    watermarkTextList.add(watermarkTextAddress);
                    // The watermark library draws both lines onto the loaded bitmap and returns a
                    // new output bitmap.
                    Bitmap watermarkBitmap = WatermarkBuilder.create(getActivity(), resource)
                            .loadWatermarkTexts(watermarkTextList)
                            .getWatermark()
                            .getOutputImage();
                    // The time and the random part are added as numbers before ".jpg" is appended.
                    // The random part is a whole number from 0 to 99, so t = 5000 and a draw of 42
                    // give "500042.jpg".
                    String localPath = "" + System.currentTimeMillis() + (int) ((Math.random() * 100000) % 100) + ".jpg";
                    // The file is created in the watermark folder before the bitmap is written to
                    // it.
                    String waterMarkPath = FileManager
                            .getInstance()
                            .createFile(FileManager.APP_WATERMARK_NAME, localPath);
                    FileManager.saveBitMapFile(watermarkBitmap, waterMarkPath);
                    Log.e("size_waterMarkPath", "" + new File(waterMarkPath).length());
                    // The camera original is deleted once the watermarked copy is saved. true is
                    // passed on, so compressPhoto also deletes that copy when it produces a new
                    // file.
                    if (isCamera) {
                        FileManager.getInstance().delFile(path);
                    }
                    compressPhoto(true, waterMarkPath, action1);
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    // A load failure sends an empty string, the same signal compressPhoto uses for
                    // its own failures.
                    Observable.just("").subscribe(action1);
                }
            });
        }
    }

}
