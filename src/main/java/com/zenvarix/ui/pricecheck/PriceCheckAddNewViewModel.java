/*
 * Holds the form state for adding or editing a price-check record and fills the
 * PriceCheckDetailSaveReqVo request body from it. The view feeds each field through an Action1
 * from a setter; most store the name, clear lower dependent fields unless a lock flag is set, and
 * copy that name with its code into the body, so a level's code must be set first.
 * BehaviorSubjects push cleared or corrected text back to the view. Requests fill the product
 * hierarchy maps and the region, branch company and degree lists, and fetch a base price. Photos
 * are watermarked and compressed, and addNewOrUpdatePriceCheck turns the three photo slots into
 * photo fields.
 */
package com.zenvarix.ui.pricecheck;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.afollestad.ason.Ason;
import com.biz.application.BaseApplication;
import com.biz.base.BaseViewModel;
import com.biz.http.HttpErrorException;
import com.biz.http.LocationCache;
import com.biz.image.upload.UploadObserver;
import com.biz.sfa.offline.OfflineQueueManager;
import com.biz.sfa.offline.image.UploadImageUtil;
import com.biz.util.Lists;
import com.biz.util.SysTimeUtil;
import com.biz.util.TimeUtil;
import com.biz.util.ToastUtils;
import com.biz.util.Utils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;
import com.quavivia.app.R;
import com.quavivia.app.model.UserModel;
import com.stfalcon.frescoimageviewer.watermark.WaterMarkUtil;
import com.watermark.androidwm_light.WatermarkBuilder;
import com.watermark.androidwm_light.bean.WatermarkText;
import com.zenvarix.ui.fightfake.model.FightFakeModel;
import com.zenvarix.ui.pricecheck.model.PriceCheckModel;
import com.zenvarix.ui.pricecheck.model.entity.BasePriceReqInfo;
import com.zenvarix.ui.pricecheck.model.entity.BranchCompanyInfo;
import com.zenvarix.ui.pricecheck.model.entity.DegreesRespVo;
import com.zenvarix.ui.pricecheck.model.entity.OrgInfo;
import com.zenvarix.ui.pricecheck.model.entity.PriceCheckDetailSaveReqVo;
import com.zenvarix.ui.pricecheck.model.entity.ProductInfo;
import com.zenvarix.ui.pricecheck.model.entity.TerminalInfo;
import com.zenvarix.ui.util.FileManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subjects.BehaviorSubject;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * submitRequest, error, getActivity and getString are not declared here and come from
 * BaseViewModel; every network method below routes its response handler and error handler through
 * submitRequest.
 */
public class PriceCheckAddNewViewModel extends BaseViewModel {
    private String mAction;
    /**
     * Filled by requestOrgAreaInfo, which appends without clearing, so a second call adds every
     * region again; setmOrgInfoList replaces the reference instead.
     */
    private ArrayList<OrgInfo> mOrgInfoList = new ArrayList<>();

    /**
     * Cleared and refilled by requestBranchCompanyInfo only when the response array has at least
     * one entry; an empty array leaves the previous companies in place.
     */
    private ArrayList<BranchCompanyInfo> branchCompanyInfoList = new ArrayList<>();

    /**
     * Degree strings taken from DegreesRespVo.getDegrees by requestDegreeInfo, replaced under the
     * same rule as the branch company list: only a non-empty response clears it.
     */
    private ArrayList<String> degreeInfoList = new ArrayList<>();

    /**
     * Selects which level getCurrentProductInfo and productLevelHasNext read; the order follows
     * the nesting depth of the hierarchy response, from the top-level nodes down to the fifth
     * level.
     */
    public enum ProductLevelNameEnum {
        CATEGORY,
        BRAND,
        SERIES,
        BIG_CATEGORY,
        SMALL_CATEGORY
    }

    private ArrayList<ProductInfo> mProductInfoList = new ArrayList<>();
    /**
     * Holds a single key "1" whose list is the top-level nodes, put there by
     * requestProductHierarchiesInfo and read for CATEGORY.
     */
    private Map<String, ArrayList<ProductInfo>> mProductCategoryInfoMap = new HashMap<>();
    /**
     * Each lower map is keyed by the levelCode of a parent node and holds that parent's children:
     * brands under a category code, series under a brand code, big categories under a series code
     * and small categories under a big-category code.
     */
    private Map<String, ArrayList<ProductInfo>> mProductBrandInfoMap = new HashMap<>();
    private Map<String, ArrayList<ProductInfo>> mProductSeriesInfoMap = new HashMap<>();
    private Map<String, ArrayList<ProductInfo>> mProductBigCategoryInfoMap = new HashMap<>();
    private Map<String, ArrayList<ProductInfo>> mProductSamllCategoryInfoMap = new HashMap<>();

    /**
     * Supplies the terminal name used in generated upload names; it has to be set before
     * addNewOrUpdatePriceCheck meets a local photo path, since getTerminalName is called on it
     * there.
     */
    private TerminalInfo mTerminalInfo;
    /**
     * Stays "00" until addNewOrUpdatePriceCheck overwrites it with the logged-in user's position
     * code, which then becomes part of each upload name.
     */
    private String userPositionCode = "00";//职位
    /**
     * Cleared when an unlocked small-category change arrives and recomputed for one level by
     * productLevelHasNext.
     */
    private boolean isProductLevelHasNext = true;//判断当前选择的产品阶级是否还有下一级

    /*监听产品层级Item值的变化*/
    private final BehaviorSubject<String> mCategorySubj = BehaviorSubject.create(); //品类
    /**
     * A BehaviorSubject replays its latest value to each new subscriber, so the view shows the
     * current text even if it subscribes after the value was pushed; the setters push "" here to
     * blank a field.
     */
    private final BehaviorSubject<String> mBrandSubj = BehaviorSubject.create(); //品牌
    private final BehaviorSubject<String> mSeriesSubj = BehaviorSubject.create(); //系列
    private final BehaviorSubject<String> mBigCategorySubj = BehaviorSubject.create(); //大类
    private final BehaviorSubject<String> mSmallCategorySubj = BehaviorSubject.create(); //小类

    /*其他类*/
    private final BehaviorSubject<String> mDegreeSubj = BehaviorSubject.create(); //度数
    /**
     * Of the subjects in this group, only mBranchCompanySubj, mBasePriceSubj and mCheckPriceSubj
     * receive values in this class; the degree, region, qualified and note subjects are only
     * handed out by their getters.
     */
    private final BehaviorSubject<String> mRegionSubj = BehaviorSubject.create(); //所属大区
    private final BehaviorSubject<String> mBranchCompanySubj = BehaviorSubject.create(); //所属分公司
    private final BehaviorSubject<String> mBasePriceSubj = BehaviorSubject.create(); //基本价格
    private final BehaviorSubject<String> mCheckPriceSubj = BehaviorSubject.create(); //查价
    private final BehaviorSubject<String> mQualifiedSubj = BehaviorSubject.create(); //是否合格
    private final BehaviorSubject<String> mNoteSubj = BehaviorSubject.create(); //备注


    /*当前选中的名称*/
    private String mCategory; //品类
    /**
     * The Action1 setters compare each incoming value against these fields, so sending the same
     * name twice does not clear the lower levels again.
     */
    private String mBrand; //品牌
    private String mSeries; //系列
    private String mBigCategory; //大类
    private String mSmallCategory; //小类
    private String mDegree;//度数
    private String mRegion;//所属大区
    private String mBranchCompany;//所属分公司
    private String mBasePrice;
    private String mCheckPrice;
    private String mQualified;
    private String mNote;

    /*当前选中的编码*/
    private String mCategoryValue; //品类
    /**
     * Codes are written only by the plain setXValue methods; the Action1 setters read them when
     * copying into the request body, and a cascading clear resets the lower codes to "".
     */
    private String mBrandValue; //品牌
    private String mSeriesValue; //系列
    private String mBigCategoryValue; //大类
    private String mSmallCategoryValue; //小类
    private String mRegionValue;//所属大区
    private String mBranchCompanyValue;//所属分公司

    private boolean isAddNew = true;//true 为添加，false为编辑
    /**
     * While true, a changed product level only records its own name and leaves the lower levels
     * untouched; for category it also skips writing into the request body.
     */
    private boolean isLockProductLevelData = true;
    /**
     * While true, a changed region leaves the branch company name, code and view text as they are.
     */
    private boolean isLockBranchCompanyData = true;

    private Uri imageUri;

    //保存查价信息的请求体
    private PriceCheckDetailSaveReqVo priceCheckDetailSaveReqVo;
    /**
     * Three fixed photo slots, one per picture; "" marks an empty slot, and
     * addNewOrUpdatePriceCheck skips empty slots.
     */
    public List<String> pathList = Lists.newArrayList("", "", "");
    /**
     * Reused across calls; addNewOrUpdatePriceCheck resets its length to zero before collecting
     * photo URLs, so results never carry over from an earlier save.
     */
    private StringBuilder mStringBuilder=new StringBuilder();

    private String upLoadName;

    /**
     * Starts with an empty request body that every field setter writes into;
     * setPriceCheckDetailSaveReqVo can swap it, and later writes go to whichever instance the
     * field holds at that moment.
     */
    public PriceCheckAddNewViewModel(Object activity) {
        super(activity);

        priceCheckDetailSaveReqVo = new PriceCheckDetailSaveReqVo();
    }

    public TerminalInfo getmTerminalInfo() {
        return mTerminalInfo;
    }

    public void setmTerminalInfo(TerminalInfo mTerminalInfo) {
        this.mTerminalInfo = mTerminalInfo;
    }

    /**
     * The returned action ignores a repeated category; a null value throws NullPointerException at
     * the equals call. Unlike the lower levels, this one writes into the request body only when
     * the lock is off, so in locked mode the body keeps whatever category it had.
     */
    public Action1<String> setmCategory() {
        return mCategory -> {
            if (!mCategory.equals(this.mCategory)) {
                this.mCategory = mCategory;
                if (!isLockProductLevelData) {
                    //将所有层级的value值清空
                    priceCheckDetailSaveReqVo.setProductTypeDesc(mCategory);
                    // mCategoryValue is read as it stands now, so setmCategoryValue must run
                    // before this action or the body gets the previous code.
                    priceCheckDetailSaveReqVo.setProductTypeCode(mCategoryValue);
                    mBrand = "";
                    mSeries = "";
                    mBigCategory = "";
                    mSmallCategory = "";
                    // The lower names are blanked before their subjects are pushed, so the view
                    // receives "" for brand, series, big and small category in that order.
                    mBrandSubj.onNext(mBrand);
                    mSeriesSubj.onNext(mSeries);
                    mBigCategorySubj.onNext(mBigCategory);
                    mSmallCategorySubj.onNext(mSmallCategory);

                    mBrandValue = "";
                    mSeriesValue = "";
                    mBigCategoryValue = "";
                    mSmallCategoryValue = "";
                }
            }
        };
    }

    /**
     * Whatever branch runs, the current brand name and code are copied into the request body at
     * the end. For example, with no category chosen and "X" arriving, mBrand and mBrandValue
     * become "", "" is pushed to the view, and the body's brand desc and code are set to "".
     */
    public Action1<String> setmBrand() {
        return mBrand -> {
            // A brand without a category is refused. The brand is reset to empty and "" is pushed
            // back to the view when it shows text (from an empty view it would come back forever).
            if (TextUtils.isEmpty(mCategory)) {
                this.mBrand = "";
                if (!TextUtils.isEmpty(mBrand)) mBrandSubj.onNext("");
                mBrandValue = "";
            } else {
                // A changed brand blanks series, big and small category in names, view text and
                // codes, unless the product level data is locked.
                if (!mBrand.equals(this.mBrand)) {
                    this.mBrand = mBrand;
                    if (!isLockProductLevelData) {
                        mSeries = "";
                        mBigCategory = "";
                        mSmallCategory = "";
                        mSeriesSubj.onNext(mSeries);
                        mBigCategorySubj.onNext(mBigCategory);
                        mSmallCategorySubj.onNext(mSmallCategory);
                        mSeriesValue = "";
                        mBigCategoryValue = "";
                        mSmallCategoryValue = "";
                    }
                }
            }
            // Runs on every call, including refused and unchanged values, so the body's brand
            // always matches the field after the action.
            priceCheckDetailSaveReqVo.setProductBrandDesc(this.mBrand);
            priceCheckDetailSaveReqVo.setProductBrandCode(mBrandValue);
        };
    }

    /**
     * Same pattern one level lower: a series is refused while no brand name is held, and a changed
     * series blanks big and small category unless locked. The series name and code are written
     * into the body on every call.
     */
    public Action1<String> setmSeries() {
        return mSeries -> {
            if (TextUtils.isEmpty(mBrand)) {
                this.mSeries = "";
                if (!TextUtils.isEmpty(mSeries)) mSeriesSubj.onNext("");
                mSeriesValue = "";
            } else {
                if (!mSeries.equals(this.mSeries)) {
                    this.mSeries = mSeries;
                    if (!isLockProductLevelData) {
                        mBigCategory = "";
                        mSmallCategory = "";
                        mBigCategorySubj.onNext(mBigCategory);
                        mSmallCategorySubj.onNext(mSmallCategory);
                        mBigCategoryValue = "";
                        mSmallCategoryValue = "";
                    }
                }
            }
            priceCheckDetailSaveReqVo.setSeriesDesc(this.mSeries);
            priceCheckDetailSaveReqVo.setSeriesCode(mSeriesValue);
        };
    }

    /**
     * Gated on the series name; a changed big category blanks only the small category, and the
     * body receives the big-category name and code on every call.
     */
    public Action1<String> setmBigCategory() {
        return mBigCategory -> {
            if (TextUtils.isEmpty(mSeries)) {
                this.mBigCategory = "";
                if (!TextUtils.isEmpty(mBigCategory)) mBigCategorySubj.onNext("");
                mBigCategoryValue = "";
            } else {
                if (!mBigCategory.equals(this.mBigCategory)) {
                    this.mBigCategory = mBigCategory;
                    if (!isLockProductLevelData) {
                        mSmallCategory = "";
                        mSmallCategorySubj.onNext(mSmallCategory);
                        mSmallCategoryValue = "";
                    }
                }
            }
            priceCheckDetailSaveReqVo.setBigLevelDesc(this.mBigCategory);
            priceCheckDetailSaveReqVo.setBigLevelCode(mBigCategoryValue);
        };
    }

    /**
     * The deepest level has nothing below it to clear, so an unlocked change marks that there is
     * no further level instead; the body gets the small-category name and code on every call, even
     * when refused.
     */
    public Action1<String> setmSmallCategory() {
        return mSmallCategory -> {
            if (TextUtils.isEmpty(mBigCategory)) {
                this.mSmallCategory = "";
                if (!TextUtils.isEmpty(mSmallCategory)) mSmallCategorySubj.onNext("");
                mSmallCategoryValue = "";
            } else {
                if (!mSmallCategory.equals(this.mSmallCategory)) {
                    this.mSmallCategory = mSmallCategory;
                    if (!isLockProductLevelData) {
                        isProductLevelHasNext = false;
                    }
                }
            }
            priceCheckDetailSaveReqVo.setSmallLevelDesc(this.mSmallCategory);
            priceCheckDetailSaveReqVo.setSmallLevelCode(mSmallCategoryValue);
        };
    }

    /**
     * Empty or repeated degrees are ignored. mDegree is stored before the integer check, so "2.5"
     * is kept as the degree and still sent in a base price request, but only a value like "2" is
     * written into the body as 2.0.
     */
    public Action1<String> setmDegree() {
        return mDegree -> {
            if (!TextUtils.isEmpty(mDegree) && !mDegree.equals(this.mDegree)) {
                this.mDegree = mDegree;
                if (isInteger(mDegree)) {
                    priceCheckDetailSaveReqVo.setDegrees(Double.parseDouble(this.mDegree));
                }
                // Category, brand and series codes, region code and branch company name and code
                // must all be filled; big and small category codes may be empty and are sent as
                // they are.
                if (!TextUtils.isEmpty(mCategoryValue) && !TextUtils.isEmpty(mBrandValue)
                        && !TextUtils.isEmpty(mSeriesValue) && !TextUtils.isEmpty(mRegionValue)
                        && !TextUtils.isEmpty(mDegree) && !TextUtils.isEmpty(mBranchCompanyValue)
                        && !TextUtils.isEmpty(mBranchCompany)) {
                    BasePriceReqInfo basePriceReqInfo = new BasePriceReqInfo();
                    basePriceReqInfo.setProductTypeCode(mCategoryValue);
                    basePriceReqInfo.setProductBrandCode(mBrandValue);
                    basePriceReqInfo.setSeriesCode(mSeriesValue);
                    basePriceReqInfo.setBigLevelCode(mBigCategoryValue);
                    basePriceReqInfo.setSmallLevelCode(mSmallCategoryValue);
                    basePriceReqInfo.setOrgCode(mRegionValue);
                    basePriceReqInfo.setBranchCompanyCode(mBranchCompanyValue);
                    basePriceReqInfo.setBranchCompanyDesc(mBranchCompany);
                    basePriceReqInfo.setDegrees(mDegree);
                    //请求获取基本价格
                    requestBasePriceInfo(basePriceReqInfo, response -> {
                        Ason ason = new Ason(response);
                        mBasePriceSubj.onNext("   " + ason.get("basicPrice").toString());
                    });
                }
            }
        };
    }

    /**
     * A new non-empty region, or any empty or null region, stores the name, writes it and the
     * current region code into the body and, when unlocked, blanks the branch company; a repeated
     * non-empty region does nothing. A null value takes the empty branch and stores null.
     */
    public Action1<String> setmRegion() {
        return mRegion -> {
            if (!TextUtils.isEmpty(mRegion) && !mRegion.equals(this.mRegion)) {
                this.mRegion = mRegion;
                priceCheckDetailSaveReqVo.setOrgDesc(mRegion);
                priceCheckDetailSaveReqVo.setOrgCode(mRegionValue);
                // Blanking the branch company code here means setmDegree and setBranchCompany will
                // not request until a new company is chosen.
                if (!isLockBranchCompanyData) {
                    mBranchCompany = "";
                    mBranchCompanyValue = "";
                    mBranchCompanySubj.onNext(mBranchCompany);
                }
            } else if (TextUtils.isEmpty(mRegion)) {
                this.mRegion = mRegion;
                priceCheckDetailSaveReqVo.setOrgDesc(mRegion);
                priceCheckDetailSaveReqVo.setOrgCode(mRegionValue);
                if (!isLockBranchCompanyData) {
                    mBranchCompany = "";
                    mBranchCompanyValue = "";
                    mBranchCompanySubj.onNext(mBranchCompany);
                }
            }
        };
    }

    /**
     * Empty or repeated names are ignored. After storing a new company, a degree request is sent
     * once category, brand, series, region and branch company are all filled; degree is not needed
     * here, unlike setmDegree.
     */
    public Action1<String> setBranchCompany() {
        return mBranchCompany -> {
            if (!TextUtils.isEmpty(mBranchCompany) && !mBranchCompany.equals(this.mBranchCompany)) {
                this.mBranchCompany = mBranchCompany;
                priceCheckDetailSaveReqVo.setBranchCompanyDesc(mBranchCompany);
                priceCheckDetailSaveReqVo.setBranchCompanyCode(mBranchCompanyValue);
                if (!TextUtils.isEmpty(mCategoryValue) && !TextUtils.isEmpty(mBrandValue)
                        && !TextUtils.isEmpty(mSeriesValue) && !TextUtils.isEmpty(mRegionValue)
                        && !TextUtils.isEmpty(mBranchCompanyValue) && !TextUtils.isEmpty(mBranchCompany)) {
                    BasePriceReqInfo degreeReqInfo = new BasePriceReqInfo();
                    degreeReqInfo.setProductTypeCode(mCategoryValue);
                    degreeReqInfo.setProductBrandCode(mBrandValue);
                    degreeReqInfo.setSeriesCode(mSeriesValue);
                    degreeReqInfo.setBigLevelCode(mBigCategoryValue);
                    degreeReqInfo.setSmallLevelCode(mSmallCategoryValue);
                    degreeReqInfo.setOrgCode(mRegionValue);
                    degreeReqInfo.setBranchCompanyCode(mBranchCompanyValue);
                    degreeReqInfo.setBranchCompanyDesc(mBranchCompany);
                    //请求获取度数
                    requestDegreeInfo(degreeReqInfo, response -> {
                    });
                }
            }
        };
    }

    /**
     * The value is trimmed before storing, so "  12.5 " becomes "12.5" and the body gets 12.5.
     * Text that does not parse stays in mBasePrice, but the body keeps its previous price; null
     * throws NullPointerException at trim.
     */
    public Action1<String> setmBasePrice() {
        return mBasePrice -> {
            this.mBasePrice = mBasePrice.trim();
            if (!TextUtils.isEmpty(this.mBasePrice)) {
                if (isDouble(this.mBasePrice)) {
                    priceCheckDetailSaveReqVo.setBasicPrice(Double.parseDouble(this.mBasePrice));
                }
            }
        };
    }

    /**
     * Trimmed like the base price, but text that does not parse, such as "abc", is discarded:
     * mCheckPrice becomes "" and "" is pushed back to clear the view. An empty value leaves the
     * body's check price unchanged.
     */
    public Action1<String> setmCheckPrice() {
        return mCheckPrice -> {
            this.mCheckPrice = mCheckPrice.trim();
            if (!TextUtils.isEmpty(this.mCheckPrice)) {
                if (isDouble(this.mCheckPrice)) {
                    priceCheckDetailSaveReqVo.setCheckPrice(Double.parseDouble(this.mCheckPrice));
                } else {
                    this.mCheckPrice = "";
                    mCheckPriceSubj.onNext("");
                }
            }
        };
    }

    /**
     * An empty value is stored in the field but not written into the body, which keeps its
     * previous value.
     */
    public Action1<String> setmQualified() {
        return mQualified -> {
            this.mQualified = mQualified;
            if (!TextUtils.isEmpty(this.mQualified)) {
                priceCheckDetailSaveReqVo.setQualified(this.mQualified);
            }
        };
    }

    /**
     * Written into the body on every call, including empty or null notes.
     */
    public Action1<String> setmNote() {
        return mNote -> {
            this.mNote = mNote;
            priceCheckDetailSaveReqVo.setNote(mNote);
        };
    }

    public String getmCategoryValue() {
        return mCategoryValue;
    }

    /**
     * Must be called before the category action for the same selection, because that action copies
     * the code held at that moment into the body; the same holds for every other setXValue method
     * here.
     */
    public void setmCategoryValue(String mCategoryValue) {
        this.mCategoryValue = mCategoryValue;
    }

    public String getmBrandValue() {
        return mBrandValue;
    }

    public void setmBrandValue(String mBrandValue) {
        this.mBrandValue = mBrandValue;
    }

    public String getmSeriesValue() {
        return mSeriesValue;
    }

    public void setmSeriesValue(String mSeriesValue) {
        this.mSeriesValue = mSeriesValue;
    }

    public String getmBigCategoryValue() {
        return mBigCategoryValue;
    }

    public void setmBigCategoryValue(String mBigCategoryValue) {
        this.mBigCategoryValue = mBigCategoryValue;
    }

    public String getmSmallCategoryValue() {
        return mSmallCategoryValue;
    }

    public void setmSmallCategoryValue(String mSmallCategoryValue) {
        this.mSmallCategoryValue = mSmallCategoryValue;
    }

    public String getmRegionValue() {
        return mRegionValue;
    }

    public void setmRegionValue(String mRegionValue) {
        this.mRegionValue = mRegionValue;
    }

    public String getmBranchCompanyValue() {
        return mBranchCompanyValue;
    }

    public void setmBranchCompanyValue(String mBranchCompanyValue) {
        this.mBranchCompanyValue = mBranchCompanyValue;
    }

    public String getmDegree() {
        return mDegree;
    }

    /**
     * Writes the field directly, without the checks in the setmDegree action; a later action call
     * with the same text is then taken as a repeat and sends no base price request.
     */
    public void setmDegree(String mDegree) {
        this.mDegree = mDegree;
    }

    public String getmCategory() {
        return mCategory;
    }

    public String getmBrand() {
        return mBrand;
    }

    public String getmSeries() {
        return mSeries;
    }

    public String getmBigCategory() {
        return mBigCategory;
    }

    public String getmSmallCategory() {
        return mSmallCategory;
    }

    public BehaviorSubject<String> getmCategorySubj() {
        return mCategorySubj;
    }

    public BehaviorSubject<String> getmBrandSubj() {
        return mBrandSubj;
    }

    public BehaviorSubject<String> getmSeriesSubj() {
        return mSeriesSubj;
    }

    public BehaviorSubject<String> getmBigCategorySubj() {
        return mBigCategorySubj;
    }

    public BehaviorSubject<String> getmSmallCategorySubj() {
        return mSmallCategorySubj;
    }

    public BehaviorSubject<String> getmDegreeSubj() {
        return mDegreeSubj;
    }

    public BehaviorSubject<String> getmRegionSubj() {
        return mRegionSubj;
    }

    public BehaviorSubject<String> getmBranchCompanySubj() {
        return mBranchCompanySubj;
    }

    public BehaviorSubject<String> getmBasePriceSubj() {
        return mBasePriceSubj;
    }

    public BehaviorSubject<String> getmCheckPriceSubj() {
        return mCheckPriceSubj;
    }

    public BehaviorSubject<String> getmQualifiedSubj() {
        return mQualifiedSubj;
    }

    public BehaviorSubject<String> getmNoteSubj() {
        return mNoteSubj;
    }

    public String getmAction() {
        return mAction;
    }

    public void setmAction(String mAction) {
        this.mAction = mAction;
    }

    public boolean isProductLevelHasNext() {
        return isProductLevelHasNext;
    }

    public void setProductLevelHasNext(boolean productLevelHasNext) {
        isProductLevelHasNext = productLevelHasNext;
    }

    public boolean isAddNew() {
        return isAddNew;
    }

    public void setAddNew(boolean addNew) {
        isAddNew = addNew;
    }

    public boolean isLockProductLevelData() {
        return isLockProductLevelData;
    }

    /**
     * Toggled by the caller; while true, the product Action1 setters only record their own level
     * and do not cascade clears.
     */
    public void setLockProductLevelData(boolean lockProductLevelData) {
        isLockProductLevelData = lockProductLevelData;
    }


    public boolean isLockBranchCompanyData() {
        return isLockBranchCompanyData;
    }

    public void setLockBranchCompanyData(boolean lockBranchCompanyData) {
        isLockBranchCompanyData = lockBranchCompanyData;
    }

    public ArrayList<OrgInfo> getmOrgInfoList() {
        return mOrgInfoList;
    }


    public ArrayList<BranchCompanyInfo> getBranchCompanyInfoList() {
        return branchCompanyInfoList;
    }

    /**
     * Replaces the reference; later branch company responses clear and fill the new list.
     */
    public void setBranchCompanyInfoList(ArrayList<BranchCompanyInfo> branchCompanyInfoList) {
        this.branchCompanyInfoList = branchCompanyInfoList;
    }

    public ArrayList<String> getDegreeInfoList() {
        return degreeInfoList;
    }

    public void setDegreeInfoList(ArrayList<String> degreeInfoList) {
        this.degreeInfoList = degreeInfoList;
    }

    public PriceCheckDetailSaveReqVo getPriceCheckDetailSaveReqVo() {
        return priceCheckDetailSaveReqVo;
    }

    public void setPriceCheckDetailSaveReqVo(PriceCheckDetailSaveReqVo priceCheckDetailSaveReqVo) {
        this.priceCheckDetailSaveReqVo = priceCheckDetailSaveReqVo;
    }

    public void setmOrgInfoList(ArrayList<OrgInfo> mOrgInfoList) {
        this.mOrgInfoList = mOrgInfoList;
    }

    public ArrayList<ProductInfo> getmProductInfoList() {
        return mProductInfoList;
    }

    public void setmProductInfoList(ArrayList<ProductInfo> mProductInfoList) {
        this.mProductInfoList = mProductInfoList;
    }

    public Map<String, ArrayList<ProductInfo>> getmProductCategoryInfoMap() {
        return mProductCategoryInfoMap;
    }

    public void setmProductCategoryInfoMap(Map<String, ArrayList<ProductInfo>> mProductCategoryInfoMap) {
        this.mProductCategoryInfoMap = mProductCategoryInfoMap;
    }

    public Map<String, ArrayList<ProductInfo>> getmProductBrandInfoMap() {
        return mProductBrandInfoMap;
    }

    public void setmProductBrandInfoMap(Map<String, ArrayList<ProductInfo>> mProductBrandInfoMap) {
        this.mProductBrandInfoMap = mProductBrandInfoMap;
    }

    public Map<String, ArrayList<ProductInfo>> getmProductSeriesInfoMap() {
        return mProductSeriesInfoMap;
    }

    public void setmProductSeriesInfoMap(Map<String, ArrayList<ProductInfo>> mProductSeriesInfoMap) {
        this.mProductSeriesInfoMap = mProductSeriesInfoMap;
    }

    public Map<String, ArrayList<ProductInfo>> getmProductBigCategoryInfoMap() {
        return mProductBigCategoryInfoMap;
    }

    public void setmProductBigCategoryInfoMap(Map<String, ArrayList<ProductInfo>> mProductBigCategoryInfoMap) {
        this.mProductBigCategoryInfoMap = mProductBigCategoryInfoMap;
    }

    public Map<String, ArrayList<ProductInfo>> getmProductSamllCategoryInfoMap() {
        return mProductSamllCategoryInfoMap;
    }

    public void setmProductSamllCategoryInfoMap(Map<String, ArrayList<ProductInfo>> mProductSamllCategoryInfoMap) {
        this.mProductSamllCategoryInfoMap = mProductSamllCategoryInfoMap;
    }

    /**
     * pos must be 0, 1 or 2, since the list has exactly three slots; pass "" to empty a slot.
     */
    public void setPathList(int pos, String pathList) {
        this.pathList.set(pos, pathList);
    }

    public String getPathListFromIndex(int pos) {
        return this.pathList.get(pos);
    }

    public List<String> getPathList() {
        return this.pathList;
    }


    /***
     * 获取该层级的产品信息集合
     */
    public List<ProductInfo> getCurrentProductInfo(ProductLevelNameEnum proName) {
        // Returns a new list holding the children of the currently selected parent, or an empty
        // list when the parent code is empty or missing from the map. For example, with
        // mCategoryValue "A" and the brand map holding "A" to [b1, b2], BRAND yields [b1, b2].
        // CATEGORY reads key "1", which is absent until the hierarchy response is parsed, and then
        // addAll throws NullPointerException.
        List<ProductInfo> productInfoList = new ArrayList<>();
        if (ProductLevelNameEnum.CATEGORY.equals(proName)) {
            productInfoList.addAll(mProductCategoryInfoMap.get("1"));
        } else if (ProductLevelNameEnum.BRAND.equals(proName)) {
            if (TextUtils.isEmpty(mCategoryValue) || !mProductBrandInfoMap.containsKey(mCategoryValue)) {
                return productInfoList;
            }
            productInfoList.clear();
            productInfoList.addAll(mProductBrandInfoMap.get(mCategoryValue));
        } else if (ProductLevelNameEnum.SERIES.equals(proName)) {
            if (TextUtils.isEmpty(mBrandValue) || !mProductSeriesInfoMap.containsKey(mBrandValue)) {
                return productInfoList;
            }
            productInfoList.clear();
            productInfoList.addAll(mProductSeriesInfoMap.get(mBrandValue));
        } else if (ProductLevelNameEnum.BIG_CATEGORY.equals(proName)) {
            if (TextUtils.isEmpty(mSeriesValue) || !mProductBigCategoryInfoMap.containsKey(mSeriesValue)) {
                return productInfoList;
            }
            productInfoList.clear();
            productInfoList.addAll(mProductBigCategoryInfoMap.get(mSeriesValue));
        } else if (ProductLevelNameEnum.SMALL_CATEGORY.equals(proName)) {
            if (TextUtils.isEmpty(mBigCategoryValue) || !mProductSamllCategoryInfoMap.containsKey(mBigCategoryValue)) {
                return productInfoList;
            }
            productInfoList.clear();
            productInfoList.addAll(mProductSamllCategoryInfoMap.get(mBigCategoryValue));
        }
        return productInfoList;
    }

    /***
     * 判断选择的当前产品阶级是否还有下一级
     */
    public void productLevelHasNext(ProductLevelNameEnum proName) {
        // Starts false and turns true only when the level has an entry keyed by the selected
        // parent code; CATEGORY is true without checking. Presence of the key counts, so a parent
        // mapped to an empty list still yields true.
        isProductLevelHasNext = false;
        if (ProductLevelNameEnum.CATEGORY.equals(proName)) {
            isProductLevelHasNext = true;
        } else if (ProductLevelNameEnum.BRAND.equals(proName)) {
            if (TextUtils.isEmpty(mCategoryValue) || !mProductBrandInfoMap.containsKey(mCategoryValue)) {
                return;
            }
            isProductLevelHasNext = true;
        } else if (ProductLevelNameEnum.SERIES.equals(proName)) {
            if (TextUtils.isEmpty(mBrandValue) || !mProductSeriesInfoMap.containsKey(mBrandValue)) {
                return;
            }
            isProductLevelHasNext = true;
        } else if (ProductLevelNameEnum.BIG_CATEGORY.equals(proName)) {
            if (TextUtils.isEmpty(mSeriesValue) || !mProductBigCategoryInfoMap.containsKey(mSeriesValue)) {
                return;
            }
            isProductLevelHasNext = true;
        } else if (ProductLevelNameEnum.SMALL_CATEGORY.equals(proName)) {
            if (TextUtils.isEmpty(mBigCategoryValue) || !mProductSamllCategoryInfoMap.containsKey(mBigCategoryValue)) {
                return;
            }
            isProductLevelHasNext = true;
        }
    }

    /***
     * 请求产品层级信息
     */
    public void requestProductHierarchiesInfo(Action0 action0) {
        // Non-OK responses are thrown as HttpErrorException from the handler; action0 is handed to
        // submitRequest together with the response and error handlers. Empty data returns without
        // touching the maps.
        submitRequest(PriceCheckModel.productHierarchiesInfo(), response -> {
            if (!response.isOk()) {
                throw new HttpErrorException(response);
            }
            String data = response.getAsonData().toString();
            if (TextUtils.isEmpty(data)) {
                return;
            }
            try {
                // The data is a JSON array of nodes, each possibly holding a "childHierarchies"
                // array; every node is parsed with Gson into ProductInfo and its children are
                // stored in the next level's map under its levelCode.
                JSONArray productArray = new JSONArray(data);
                // These local maps are built alongside the fields; only the m-prefixed maps are
                // kept after the method returns.
                Map<String, ArrayList<ProductInfo>> productInfoMap = new HashMap<String, ArrayList<ProductInfo>>();
                ArrayList<ProductInfo> productInfoList = new ArrayList<>();
                // For example, category C1 with children B1 and B2, where B1 has child S1, leaves
                // the brand map with C1 to [B1, B2] and the series map with B1 to [S1].
                for (int i = 0; i < productArray.length(); i++) {
                    JSONObject one_jsonObject = productArray.getJSONObject(i);
                    Gson oneLevelGson = new Gson();
                    ProductInfo oneLevel_productInfo = oneLevelGson.fromJson(one_jsonObject.toString(), ProductInfo.class);
                    productInfoList.add(oneLevel_productInfo);
                    // 第一层级
                    if (one_jsonObject.has("childHierarchies")) {
                        JSONArray twoLevelData = one_jsonObject.getJSONArray("childHierarchies");

                        Map<String, ArrayList<ProductInfo>> twoLevelMap = new HashMap<String, ArrayList<ProductInfo>>();
                        ArrayList<ProductInfo> twoLevelArrayList = new ArrayList<ProductInfo>();
                        for (int j = 0; j < twoLevelData.length(); j++) {
                            JSONObject two_jsonObject = twoLevelData.getJSONObject(j);
                            ProductInfo twoLevel_productInfo = oneLevelGson.fromJson(two_jsonObject.toString(), ProductInfo.class);
                            twoLevelArrayList.add(twoLevel_productInfo);
                            if (two_jsonObject.has("childHierarchies")) {
                                // 第二层级
                                JSONArray threeLevelData = two_jsonObject.getJSONArray("childHierarchies");

                                Map<String, ArrayList<ProductInfo>> threeLevelMap = new HashMap<String, ArrayList<ProductInfo>>();
                                ArrayList<ProductInfo> threeLevelArrayList = new ArrayList<ProductInfo>();
                                for (int k = 0; k < threeLevelData.length(); k++) {
                                    JSONObject three_jsonObject = threeLevelData.getJSONObject(k);
                                    ProductInfo threeLevel_productInfo = oneLevelGson.fromJson(three_jsonObject.toString(), ProductInfo.class);
                                    threeLevelArrayList.add(threeLevel_productInfo);
                                    if (three_jsonObject.has("childHierarchies")) {
                                        // 第三层级
                                        JSONArray fourLevelData = three_jsonObject.getJSONArray("childHierarchies");

                                        Map<String, ArrayList<ProductInfo>> fourLevelMap = new HashMap<String, ArrayList<ProductInfo>>();
                                        ArrayList<ProductInfo> fourLevelArrayList = new ArrayList<ProductInfo>();
                                        for (int l = 0; l < fourLevelData.length(); l++) {
                                            JSONObject four_jsonObject = fourLevelData.getJSONObject(l);
                                            ProductInfo fourLevel_productInfo = oneLevelGson.fromJson(four_jsonObject.toString(), ProductInfo.class);
                                            fourLevelArrayList.add(fourLevel_productInfo);
                                            if (four_jsonObject.has("childHierarchies")) {
                                                // 第四层级
                                                JSONArray fiveLevelData = four_jsonObject.getJSONArray("childHierarchies");

                                                Map<String, ArrayList<ProductInfo>> fiveLevelMap = new HashMap<String, ArrayList<ProductInfo>>();
                                                ArrayList<ProductInfo> fiveLevelArrayList = new ArrayList<ProductInfo>();
                                                for (int m = 0; m < fiveLevelData.length(); m++) {
                                                    fiveLevelArrayList.add(oneLevelGson.fromJson(fiveLevelData.getJSONObject(m).toString(), ProductInfo.class));
                                                }
                                                // Placed after the loop, so a fourth-level node
                                                // whose child array is empty still gets a key mapped
                                                // to an empty list.
                                                fiveLevelMap.put(fourLevel_productInfo.getLevelCode(), fiveLevelArrayList);
                                                mProductSamllCategoryInfoMap.put(fourLevel_productInfo.getLevelCode(), fiveLevelArrayList);
                                            }
                                            // This put runs once per fourth-level child with the
                                            // same key and list, so the result equals a single
                                            // put; a third-level node whose child array is empty
                                            // gets no key at all.
                                            fourLevelMap.put(threeLevel_productInfo.getLevelCode(), fourLevelArrayList);
                                            mProductBigCategoryInfoMap.put(threeLevel_productInfo.getLevelCode(), fourLevelArrayList);
                                        }
                                    }
                                    // Also inside the child loop, so a second-level node with an
                                    // empty child array gets no entry in the series map.
                                    threeLevelMap.put(twoLevel_productInfo.getLevelCode(), threeLevelArrayList);
                                    mProductSeriesInfoMap.put(twoLevel_productInfo.getLevelCode(), threeLevelArrayList);
                                }
                            }
                        }
                        twoLevelMap.put(oneLevel_productInfo.getLevelCode(), twoLevelArrayList);
                        // Outside the loop, so a top-level node with an empty child array still
                        // gets a key with an empty list. None of the maps is cleared first; a
                        // repeat call overwrites matching keys and keeps the rest.
                        mProductBrandInfoMap.put(oneLevel_productInfo.getLevelCode(), twoLevelArrayList);
                    }
                }
                productInfoMap.put("1", productInfoList);
                // A JSONException below is only printed, and the maps keep whatever entries were
                // put before the failure.
                mProductCategoryInfoMap.put("1", productInfoList);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, error::onError, action0);
    }

    /***
     * 请求大区信息
     */
    public void requestOrgAreaInfo() {
        // Parses each array element into OrgInfo and appends it; an empty data string or empty
        // array adds nothing, and a parse failure keeps the entries added so far.
        submitRequest(PriceCheckModel.orgAreaInfo(), response -> {
            if (!response.isOk()) {
                throw new HttpErrorException(response);
            }
            String data = response.getAsonData().toString();
            if (TextUtils.isEmpty(data)) {
                return;
            }
            try {
                JSONArray orgArray = new JSONArray(data);
                if (orgArray == null || orgArray.length() == 0) {
                    return;
                }
                for (int i = 0; i < orgArray.length(); i++) {
                    JSONObject jsonObject = orgArray.getJSONObject(i);
                    Gson gson = new Gson();
                    OrgInfo orgInfo = gson.fromJson(jsonObject.toString(), OrgInfo.class);
                    mOrgInfoList.add(orgInfo);
                }
            } catch (JSONException e) {
            }
        }, error::onError);
    }

    /***
     * 获取分公司信息
     */
    public void requestBranchCompanyInfo(Ason ason, Action1<String> action0) {
        // ason is passed to FightFakeModel.branchCompanyInfo as the query. After a successful
        // parse the callback runs with "", even for an empty array that left the list unchanged;
        // empty data returns without calling it.
        submitRequest(FightFakeModel.branchCompanyInfo(ason), response -> {
            if (!response.isOk()) {
                throw new HttpErrorException(response);
            }
            String data = response.getAsonData().toString();
            if (TextUtils.isEmpty(data)) {
                return;
            }
            try {
                JSONArray companyArray = new JSONArray(data);
                if (companyArray.length() > 0) {
                    branchCompanyInfoList.clear();
                    for (int i = 0; i < companyArray.length(); i++) {
                        JSONObject jsonObject = companyArray.getJSONObject(i);
                        Gson gson = new Gson();
                        BranchCompanyInfo branchCompanyInfo = gson.fromJson(jsonObject.toString(), BranchCompanyInfo.class);
                        branchCompanyInfoList.add(branchCompanyInfo);
                    }
                }
                // Observable.just("").subscribe runs the callback at once on the current thread
                // with "".
                Observable.just("").subscribe(action0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, error::onError);
    }

    /***
     * 获取度数信息
     */
    public void requestDegreeInfo(BasePriceReqInfo reqInfo, Action1<String> action0) {
        // Same flow as the branch company request: each element is read as DegreesRespVo and only
        // its degrees string is kept; the callback gets "" after a successful parse.
        submitRequest(PriceCheckModel.degree(reqInfo), response -> {
            if (!response.isOk()) {
                throw new HttpErrorException(response);
            }
            String data = response.getAsonData().toString();
            if (TextUtils.isEmpty(data)) {
                return;
            }
            try {
                JSONArray degreeArray = new JSONArray(data);
                if (degreeArray.length() > 0) {
                    degreeInfoList.clear();
                    for (int i = 0; i < degreeArray.length(); i++) {
                        JSONObject jsonObject = degreeArray.getJSONObject(i);
                        Gson gson = new Gson();
                        DegreesRespVo degreesRespVo = gson.fromJson(jsonObject.toString(), DegreesRespVo.class);
                        degreeInfoList.add(degreesRespVo.getDegrees());
                    }
                }
                Observable.just("").subscribe(action0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, e -> error.onError(e));
    }

    /***
     * 获取基本价格信息
     */
    public void requestBasePriceInfo(BasePriceReqInfo reqInfo, Action1<String> action0) {
        // The raw data string goes to the callback without an empty check; setmDegree parses it
        // with Ason.
        submitRequest(PriceCheckModel.basePrice(reqInfo), response -> {
            if (!response.isOk()) {
                throw new HttpErrorException(response);
            }
            Observable.just(response.getAsonData().toString()).subscribe(action0);
        }, e -> error.onError(e));
    }

    /***
     * 发送添加/修改信息请求
     */
    public void addNewOrUpdatePriceCheck(Action0 action0) {
        // Builds the photo fields and then calls action0 synchronously; no save request is sent
        // from here. Each non-empty slot either is handed to UploadImageUtil.requestImage under a
        // generated name, or, when it already contains the storage prefix, is reused as is.
        userPositionCode = UserModel.getInstance().getPositionCode();
        // Reset so URLs from an earlier call are not kept in the photo string.
        mStringBuilder.setLength(0);
        List<String> fileNamesList = new ArrayList<>();
        for (int i = 0; i < pathList.size(); ++i) {
            String path = getPathListFromIndex(i);
            // The address part comes from the path's watermark name; when that is empty it is
            // built from the current millis and the cached location address.
            String address = WaterMarkUtil.getWaterMarkName(path);
            if (TextUtils.isEmpty(address)) {
                address = WaterMarkUtil.getUrlName(System.currentTimeMillis() + "", LocationCache.getInstance().getLocationInfo().address);
            }
            // The storage prefix is the head URL resource plus the bucket plus "/"; contains is
            // used, so the prefix may appear anywhere in the path.
            if (!TextUtils.isEmpty(path) && !path.contains(BaseApplication.getAppContext().getString(R.string.qinstor_head_url) + BaseApplication.getAppContext().getString(R.string.oss_bucket) + "/")) {
                // The name combines terminal name, today's date as yyyyMMdd, position code,
                // address and the slot index joined with "-" to the photo tag, so the three slots
                // get different names.
                String imagePathUrl = getActivity().getString(R.string.add_price_check_upload_name, mTerminalInfo.getTerminalName(), TimeUtil.format(System.currentTimeMillis(), "yyyyMMdd"), userPositionCode, address, i + "-" + getString(R.string.photo_tag_android));
                if (UploadImageUtil.requestImage(path, imagePathUrl, BaseApplication.getAppContext().getString(R.string.oss_bucket), OfflineQueueManager.TYPE_IAMGE)) {
                    // Each URL is followed by a comma, so two photos give "u1,u2,"; a slot whose
                    // requestImage returns false shows a toast and is left out of both the photo
                    // string and the file name list.
                    mStringBuilder.append(BaseApplication.getAppContext().getString(R.string.qinstor_head_url) + BaseApplication.getAppContext().getString(R.string.oss_bucket) + "/" + imagePathUrl + ",");
                    fileNamesList.add(imagePathUrl);
                } else {
                    ToastUtils.showLong(getActivity(), getString(R.string.text_add_offline_queue_failure_image));
                }
            } else if (!TextUtils.isEmpty(path) && path.contains(BaseApplication.getAppContext().getString(R.string.qinstor_head_url) + BaseApplication.getAppContext().getString(R.string.oss_bucket) + "/")) {
                mStringBuilder.append(path + ",");
                // Stripping the prefix turns "<prefix>a.jpg" into "a.jpg", the same
                // bucket-relative form used for new uploads.
                fileNamesList.add(path.replace(BaseApplication.getAppContext().getString(R.string.qinstor_head_url) + BaseApplication.getAppContext().getString(R.string.oss_bucket) + "/", ""));
            }
        }
        PriceCheckDetailSaveReqVo.ExtraBean extraBean = new PriceCheckDetailSaveReqVo.ExtraBean();
        PriceCheckDetailSaveReqVo.ExtraBean.PhotosBean photosBean = new PriceCheckDetailSaveReqVo.ExtraBean.PhotosBean();
        photosBean.setFileNames(fileNamesList);
        extraBean.setPhotos(photosBean);

        // extra.photos.fileNames holds bucket-relative names, while photo holds full URLs joined
        // with commas.
        priceCheckDetailSaveReqVo.setExtra(extraBean);
        priceCheckDetailSaveReqVo.setPhoto(mStringBuilder.toString());
        // The unit description is fixed to the bottle unit string on every save.
        priceCheckDetailSaveReqVo.setUnitDesc(getString(R.string.text_unit_bottle));
        action0.call();
    }

    /***
     * 上传图片到青石云仓
     */
    public void upLoadImage(String bitmapPath, String upload_file_name) {
        // Wraps uploadQingStorImage in an Observable subscribed on the io scheduler and observed
        // on the main thread. onCompleted from the UploadObserver emits the URL and completes; its
        // onError and onNext do not signal the subscriber. The subscriber ignores every event, so
        // only the upload itself has an effect.
        Observable.create((Observable.OnSubscribe<String>) subscriber -> UploadImageUtil.uploadQingStorImage(bitmapPath, upload_file_name, BaseApplication.getAppContext().getString(R.string.oss_bucket)
                , new UploadObserver() {

                    @Override
                    public void onError(String message) {

                    }

                    @Override
                    public void onNext(int i) {
                        //上传进度，此处用不到
                    }

                    @Override
                    public void onCompleted(String url) {
                        subscriber.onNext(url);
                        subscriber.onCompleted();
                        //图片url
                    }
                })).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(String bitmapPath) {

                    }
                });

    }

    /**
     * Accepts anything Double.parseDouble accepts, such as "12.5", "1e3" or "NaN"; callers pass
     * already trimmed, non-null text, since null makes parseDouble throw NullPointerException,
     * which is not caught here.
     */
    boolean isDouble(String str) {
        try {
            Double.parseDouble(str);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * "12" and "+3" pass, "12.5" fails, and a value beyond int range such as "3000000000" fails
     * too; setmDegree relies on this to write only whole degrees into the body.
     */
    boolean isInteger(String str) {
        try {
            Integer.parseInt(str);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * 图片/压缩
     *
     * @param isFromCapture 是否相机拍摄
     * @param headerPath    原图或拍摄图片
     * @param mWatermarked  照片是否打上水印 true 打上水印 false 没有打上水印
     */
    public void handlePhoto(boolean isFromCapture,  //是否从相机选取
                            boolean mWatermarked,   //是否打上水印
                            String headerPath,
                            Action1<String> onNext) {    //原图或拍摄图片
        // With watermarking the result still goes through compression afterwards; onNext receives
        // the final path, or "" on failure.
        if (mWatermarked) {
            watermarkPhoto(isFromCapture, headerPath, onNext);
        } else {
            compressPhoto(isFromCapture, headerPath, onNext);
        }
    }

    /**
     * 图片压缩
     */
    private void compressPhoto(final boolean isFromCapture,
                               String path,
                               Action1<String> onNext) {

        // An empty path returns at once and onNext is not called. Each call compresses into its
        // own folder named from the current millis and address; ignoreBy(100) sets the size
        // threshold, in KB, below which Luban does not compress.
        if (!TextUtils.isEmpty(path)) {
            String name = System.currentTimeMillis() + "";
            String address = LocationCache.getInstance().getLocationInfo().address;
            name = WaterMarkUtil.getUrlName(name, address);

            Luban.with(getActivity())
                    .load(new File(path))
                    .ignoreBy(100)
                    .setTargetDir(FileManager.getInstance().createFolder(FileManager.getInstance().getAppFilesDirPath(), FileManager.APP_COMPRESS_NAME + name + File.separator))
                    .setCompressListener(new OnCompressListener() {
                        @Override
                        public void onStart() {
                            /** 开始 */
                        }

                        @Override
                        public void onSuccess(File file) {
                            // Falls back to the input path when the output file does not exist.
                            String compressPath = path;
                            if (file.exists()) {
                                compressPath = file.getPath();
                            }
                            Log.e("path_compressPath", compressPath + "");
                            Log.e("size_compressPath", file.length() + "");

                            // Only a camera source is removed, and only when a separate compressed
                            // file was made, so gallery originals stay on disk.
                            if (isFromCapture && !TextUtils.equals(path, compressPath)) {
                                FileManager.getInstance().delFile(path);
                            }
                            // onNext runs synchronously inside the compress listener callback.
                            Observable.just(compressPath).subscribe(onNext);
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Failure reports "", so callers have to treat an empty path as no
                            // photo.
                            Observable.just("").subscribe(onNext);
                        }
                    }).launch();
        }

    }

    /**
     * 图片打水印
     */
    private void watermarkPhoto(final boolean isFromCapture,
                                final String path,
                                Action1<String> onNext) {

        // An empty path returns without calling onNext. Glide loads the picture as a Bitmap, two
        // text lines are drawn onto it, the result is saved, and the saved file is then
        // compressed.
        if (!TextUtils.isEmpty(path)) {
            Glide.with(getActivity()).load(path).asBitmap().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {


                    List<WatermarkText> watermarkTexts = new ArrayList<>();
                    // The first line joins the user's full name and the time from SysTimeUtil as
                    // yyyy-MM-dd HH:mm:ss; both lines share colour, font and size.
                    WatermarkText watermarkPersonName = new WatermarkText(UserModel.getInstance().getFullName() + "   " + TimeUtil.format(SysTimeUtil.getSysTime(getActivity()), "yyyy-MM-dd HH:mm:ss"))
                            .setPositionY(0.92)
                            .setPositionX(0.05)
                            .setTextColor(Color.parseColor("#00FF00"))
                            .setTextAlpha(255)
                            .setTextFont(R.font.bsongsj)
                            .setTextSize(Utils.dip2px(8));

                    // A fixed placeholder text is drawn when the cached address is empty.
                    WatermarkText watermarkLocation = new WatermarkText(TextUtils.isEmpty(LocationCache.getInstance().getLocationInfo().address) ? "未获取到地址" : LocationCache.getInstance().getLocationInfo().address)
                            .setPositionY(0.95)
                            .setPositionX(0.05)
                            .setTextColor(Color.parseColor("#00FF00"))
                            .setTextAlpha(255)
                            .setTextFont(R.font.bsongsj)
                            .setTextSize(Utils.dip2px(8));

                    watermarkTexts.add(watermarkPersonName);
                    watermarkTexts.add(watermarkLocation);

                    Bitmap headPortraitBitmap = WatermarkBuilder.create(getActivity(), resource)
                            .loadWatermarkTexts(watermarkTexts)
                            .getWatermark()
                            .getOutputImage();
                    // The millis value and a random 0 to 99 are joined as text before ".jpg" is
                    // appended, so millis 1000 and 42 give "100042.jpg".
                    String fileName = "" + System.currentTimeMillis() + ((int) (Math.random() * 100000 % 100)) + ".jpg";
                    // The file is created under the watermark folder and the bitmap written to it
                    // before compression reads it.
                    String waterMarkPath = FileManager.getInstance().createFile(FileManager.APP_WATERMARK_NAME, fileName);
                    FileManager.saveBitMapFile(headPortraitBitmap, waterMarkPath);
                    Log.e("size_waterMarkPath", new File(waterMarkPath).length() + "");

                    if (isFromCapture) {
                        // The captured source is removed because the watermarked copy replaces it;
                        // a gallery source is kept.
                        FileManager.getInstance().delFile(path);
                    }
                    // Passing true means the watermarked intermediate is deleted once a
                    // compressed copy exists.
                    compressPhoto(true, waterMarkPath, onNext);

                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    // A load failure reports "", the same signal compressPhoto uses on error.
                    Observable.just("").subscribe(onNext);
                }
            });
        }

    }
}
