/*
 * Keeps per-user status rows for a visit's items in the local cache and builds the visit-related
 * server requests. Each row has type CACHE_TYPE_VISIT_ITEM_STATUS and carries the current user id,
 * a cacheId and a cacheParentId. Saving deletes any matching row first, so each pair is stored
 * once, and deleting removes that row. The two read methods query the rows for a cacheId on
 * subscribe and collect the non-empty cacheParentIds into a map or a set. The remaining methods
 * post fixed fields through SFARequest and return the parsed response.
 */
package com.quavivia.app.model;

import android.text.TextUtils;

import com.afollestad.ason.Ason;
import com.afollestad.ason.AsonArray;
import com.biz.http.ResponseAson;
import com.biz.http.RestMethodEnum;
import com.biz.util.GsonUtil;
import com.biz.util.Maps;
import com.quavivia.app.R;
import com.quavivia.app.dao.SFACacheBean;
import com.quavivia.app.model.db.SFACacheHelper;
import com.quavivia.app.util.SFARequest;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import rx.Observable;

public class VisitModel {
    /**
     * One cache type shared by the save, delete and read methods below; rows are further scoped by
     * the current user id.
     */
    public static final String CACHE_TYPE_VISIT_ITEM_STATUS = "CACHE_TYPE_VISIT_ITEM_STATUS";

    /**
     * An empty cacheId or cacheParentId does nothing. Deleting the matching row before adding
     * keeps one row per user, cacheId and cacheParentId, so saving the same pair twice leaves one
     * row. The user id is read from the UserModel singleton at call time.
     */
    public static void saveVisitItemStatus(String cacheId, String cacheParentId) {
        if (TextUtils.isEmpty(cacheId) || TextUtils.isEmpty(cacheParentId)) {
            return;
        }
        //先移除当前的数据
        SFACacheHelper.getInstance().deleteByType(UserModel.getInstance().getUserId(), CACHE_TYPE_VISIT_ITEM_STATUS, cacheId, cacheParentId);
        //再存储数据
        SFACacheBean bean = new SFACacheBean();
        bean.setCacheId(cacheId);
        bean.setCacheType(CACHE_TYPE_VISIT_ITEM_STATUS);
        // The row id is the type name followed by the current time in milliseconds.
        bean.setId(CACHE_TYPE_VISIT_ITEM_STATUS + System.currentTimeMillis());
        bean.setCacheParentId(cacheParentId);
        bean.setCacheTs(System.currentTimeMillis());
        bean.setUserId(UserModel.getInstance().getUserId());
        SFACacheHelper.getInstance().addData(bean);
    }

    /**
     * Removes the row that saveVisitItemStatus writes for the same pair; empty arguments are
     * ignored.
     */
    public static void delVisitItemStatus(String cacheId, String cacheParentId) {
        if (TextUtils.isEmpty(cacheId) || TextUtils.isEmpty(cacheParentId)) {
            return;
        }
        //先移除当前的数据
        SFACacheHelper.getInstance().deleteByType(UserModel.getInstance().getUserId(), CACHE_TYPE_VISIT_ITEM_STATUS, cacheId, cacheParentId);
    }

    //获取当前拜访的各item引导项的状态
    public static Observable<Map<String, Boolean>> getVisitItemStatus(String cacheId) {
        // The query runs on subscribe, not when this method is called. Each row's parent id
        // becomes a key mapped to true; rows without a parent id are skipped and repeats collapse
        // to one key. With no rows an empty map is emitted.
        return Observable.create(subscriber -> {
            List<SFACacheBean> list = SFACacheHelper.getInstance().queryListByType(UserModel.getInstance().getUserId(), cacheId, CACHE_TYPE_VISIT_ITEM_STATUS);
            Map<String, Boolean> itemStatusMap = Maps.newHashMap();
            if (list != null && list.size() > 0) {
                for (SFACacheBean bean : list) {
                   //获取当前的缓存父id
                    String cacheParentId = bean.getCacheParentId();
                    if(!TextUtils.isEmpty(cacheParentId)){
                        itemStatusMap.put(cacheParentId,true);
                    }
                }
            }
            subscriber.onNext(itemStatusMap);
            subscriber.onCompleted();
        });
    }


    /**
     * Same query as getVisitItemStatus, but the parent ids are returned as a set; for example,
     * rows with parent ids A, B and A give {A, B}.
     */
    public static Observable<Set<String>> getVisitItemStatusSet(String cacheId) {
        return Observable.create(subscriber -> {
            List<SFACacheBean> list = SFACacheHelper.getInstance().queryListByType(UserModel.getInstance().getUserId(), cacheId, CACHE_TYPE_VISIT_ITEM_STATUS);
            Set<String> itemStatusSet = new HashSet<>();
            if (list != null && list.size() > 0) {
                for (SFACacheBean bean : list) {
                    //获取当前的缓存父id
                    String cacheParentId = bean.getCacheParentId();
                    if(!TextUtils.isEmpty(cacheParentId)){
                        itemStatusSet.add(cacheParentId);
                    }
                }
            }
            subscriber.onNext(itemStatusSet);
            subscriber.onCompleted();
        });
    }


    /***
     * 获取当前拜访类型的引导项
     *
     * @param visitType   visitType
     */
    public static Observable<ResponseAson> getVisitMatterList(String visitType, String terminalCode) {
        // Posts visitType and terminalCode to the visit matter endpoint.
        return SFARequest.builder()//
                .restMethod(RestMethodEnum.POST_SFA)//
                .url(R.string.api_visit_matter_info)
                .addBody("visitType", visitType)
                .addBody("terminalCode", terminalCode)
                .requestAson();
    }

    /**
     * signIn, signOut and deleteVisitPlan below send the same two fields, visitType and
     * visitItemId, and differ only in endpoint.
     */
    public static Observable<ResponseAson> signIn(String visitType,long visitItemId) {
        return SFARequest.builder()//
                .restMethod(RestMethodEnum.POST_SFA)//
                .url(R.string.api_sign_in)
                .addBody("visitType", visitType)
                .addBody("visitItemId", visitItemId)
                .requestAson();
    }

    public static Observable<ResponseAson> signOut(String visitType,long visitItemId) {
        return SFARequest.builder()//
                .restMethod(RestMethodEnum.POST_SFA)//
                .url(R.string.api_sign_out)
                .addBody("visitType", visitType)
                .addBody("visitItemId", visitItemId)
                .requestAson();
    }

    public static Observable<ResponseAson> deleteVisitPlan(String visitType,long visitItemId) {
        return SFARequest.builder()
                .restMethod(RestMethodEnum.POST_SFA)//
                .url(R.string.api_delete_visit_plan)
                .addBody("visitType", visitType)
                .addBody("visitItemId", visitItemId)
                .requestAson();
    }

    /**
     * Sends the same two visit keys as the calls above, plus visitActionType.
     */
    public static Observable<ResponseAson> getVisitDetail(String visitType, long visitItemId,String visitActionType) {
        return SFARequest.builder()
                .restMethod(RestMethodEnum.POST_SFA)//
                .url(R.string.api_visit_detail)
                .addBody("visitType", visitType)
                .addBody("visitItemId", visitItemId)
                .addBody("visitActionType", visitActionType)
                .requestAson();
    }

    /**
     * Both lists are turned into JSON by GsonUtil and wrapped in AsonArray; the file ids go under
     * the photos field.
     */
    public static Observable<ResponseAson> saveVideo(String visitType, long visitItemId
            , List<String> fileIds, List<String> videos) {
        return SFARequest.builder()//
                .restMethod(RestMethodEnum.POST_SFA)//
                .url(R.string.api_video_save)
                .addBody("visitType", visitType)
                .addBody("visitItemId", visitItemId)
                .addBody("photos", new AsonArray(GsonUtil.toJson(fileIds)))
                .addBody("videos", new AsonArray(GsonUtil.toJson(videos)))
                .requestAson();
    }
    /**
     * 保存经销商陈列拍照 视频
     * */
    public static Observable<ResponseAson> saveDisplayVideoAndPhotos( String terminalCode
            , List<String> fileIds, List<String> videos) {
        // Keyed by terminalCode instead of a visit; the lists are converted the same way as in
        // saveVideo.
        return SFARequest.builder()//
                .restMethod(RestMethodEnum.POST_SFA)//
                .url(R.string.api_collect_photo_and_video_save)
                .addBody("terminalCode", terminalCode)
                .addBody("photos", new AsonArray(GsonUtil.toJson(fileIds)))
                .addBody("videos", new AsonArray(GsonUtil.toJson(videos)))
                .requestAson();
    }
    /**
     * 获取职位机构信息
    * */
    public static Observable<ResponseAson> getPositionOrgInfo() {
        return SFARequest.builder()//
                .restMethod(RestMethodEnum.POST_SFA)//
                .url(R.string.api_get_position_org_info)
                .requestAson();
    }
    /**
     * 获取门脸标识标识，图片数据
     * */
    public static Observable<ResponseAson> getFacadeIconCollectPhotoNum() {
        return SFARequest.builder()//
                .restMethod(RestMethodEnum.POST_SFA)//
                .url(R.string.api_get_facade_icon_collect_photo_num)
                .requestAson();
    }
    /**
     * 保存门脸图标
     * */
    public static Observable<ResponseAson> saveFacadeIconCollect(Ason params) {
        // The caller's params Ason is handed to addBody as the whole body.
        return SFARequest.builder()//
                .restMethod(RestMethodEnum.POST_SFA)//
                .url(R.string.api_save_facade_icon_collect)
                .addBody(params)
                .requestAson();
    }
    /**
     * 获取门脸图标详情
     * */
    public static Observable<ResponseAson> getFacadeIconCollect(String visitItemId,String visitType) {
        // visitActionType is fixed to FACADE_ICON_COLLECT, and visitItemId is a String here while
        // the other visit calls take a long.
        return SFARequest.builder()//
                .restMethod(RestMethodEnum.POST_SFA)//
                .url(R.string.api_get_facade_icon_collect_detail)
                .addBody("visitActionType", "FACADE_ICON_COLLECT")
                .addBody("visitItemId", visitItemId)
                .addBody("visitType", visitType)
                .requestAson();
    }
}
