/*
 * Reads, writes and deletes rows of a per-user local cache held by SFACacheHelper; each row is
 * found by a type, an optional id and an optional parent id, and holds a JSON string. The read
 * methods wrap the lookup in an Observable, so the query runs only when subscribed. Save and
 * delete run at once on the calling thread. Every lookup is scoped to the user id from UserModel,
 * and the Ason overload of saveDB unpacks an envelope and hands its parts to the string overload.
 */
package com.quavivia.app.model;

import android.text.TextUtils;

import com.afollestad.ason.Ason;
import com.afollestad.ason.AsonArray;
import com.biz.util.Lists;
import com.quavivia.app.dao.SFACacheBean;
import com.quavivia.app.model.db.SFACacheHelper;

import java.util.List;

import rx.Observable;

public class DBModel {

    /**
     * These are the values of the SFA_JSON_TYPE key read by saveDB(Ason). A value of 1 marks the
     * data as an array; anything else, including a missing key that reads as 0, marks it as an
     * object.
     */
    public static final int TYPE_OBJ = 0;
    public static final int TYPE_LIST = 1;

    /**
     * These are the keys inside the envelope that saveDB(Ason) accepts.
     */
    public static final String SFA_JSON_DATA = "data";
    public static final String SFA_JSON_TYPE = "type";


    public static Observable<SFACacheBean> readDB(String dbType, String dbId, String dbParentId) {

        return Observable.create((Observable.OnSubscribe<SFACacheBean>) subscriber -> {
            SFACacheBean dbBean = null;

            // Picks the lookup from the keys given. With neither id nor parent id, the row is
            // found by type alone. With an id but no parent id, it is found by type and id. With a
            // parent id, it is found under that parent, with the id passed along.
            if (TextUtils.isEmpty(dbParentId) && TextUtils.isEmpty(dbId)) {
                dbBean = SFACacheHelper.getInstance()
                        .queryBeanByType(UserModel.getInstance().getUserId(), dbType);

            } else if (TextUtils.isEmpty(dbParentId)) {
                dbBean = SFACacheHelper.getInstance()
                        .queryBeanByType(UserModel.getInstance().getUserId(), dbType, dbId);

            } else {
                dbBean = SFACacheHelper.getInstance()
                        .queryBeanByParentId(UserModel.getInstance().getUserId(), dbId, dbParentId, dbType);
            }

            // A missing row is emitted as an empty SFACacheBean rather than null, so a subscriber
            // gets one non-null item and then completion.
            if (dbBean == null) {
                dbBean = new SFACacheBean();
            }

            subscriber.onNext(dbBean);
            subscriber.onCompleted();
        });
    }

    public static Observable<List<SFACacheBean>> readListDB(String dbType, String dbId, String dbParentId, int limit) {

        return Observable.create((Observable.OnSubscribe<List<SFACacheBean>>) subscriber -> {
            List<SFACacheBean> dbBean = null;

            // Uses the same three-way choice as readDB, with limit passed through to cap the list.
            // A null list is replaced by an empty one.
            if (TextUtils.isEmpty(dbParentId) && TextUtils.isEmpty(dbId)) {
                dbBean = SFACacheHelper.getInstance()
                        .queryListByType(UserModel.getInstance().getUserId(), dbType, limit);

            } else if (TextUtils.isEmpty(dbParentId)) {
                dbBean = SFACacheHelper.getInstance()
                        .queryListByType(UserModel.getInstance().getUserId(), dbType, dbId, limit);

            } else {
                dbBean = SFACacheHelper.getInstance()
                        .queryListByParentId(UserModel.getInstance().getUserId(), dbId, dbParentId, dbType, limit);
            }

            if (dbBean == null) {
                dbBean = Lists.newArrayList();
            }

            subscriber.onNext(dbBean);
            subscriber.onCompleted();
        });
    }


    /**
     * 保存或添加数据，保存单表数据
     */
    public static void saveDB(String dbType, String dbId, String dbParentId, String data) {

        SFACacheBean sfaCacheBean = null;
        // Unlike readDB there is no type-only case: without a parent id, the row is looked up by
        // type and id even when the id is empty.
        if (TextUtils.isEmpty(dbParentId)) {
            sfaCacheBean = SFACacheHelper.getInstance()
                    .queryBeanByType(UserModel.getInstance().getUserId(), dbType, dbId);

        } else {
            sfaCacheBean = SFACacheHelper.getInstance()
                    .queryBeanByParentId(UserModel.getInstance().getUserId(), dbId, dbParentId, dbType);
        }

        if (sfaCacheBean == null) {
            sfaCacheBean = new SFACacheBean();
        }

        sfaCacheBean.setCacheType(dbType);
        sfaCacheBean.setCacheId(dbId);

        // A found row keeps its id. A new row gets dbType plus the current millisecond time, so
        // type visit at millis 1000 becomes visit1000.
        if (TextUtils.isEmpty(sfaCacheBean.getId())) {
            sfaCacheBean.setId(dbType + System.currentTimeMillis());
        }

        sfaCacheBean.setUserId(UserModel.getInstance().getUserId());
        sfaCacheBean.setCacheParentId(dbParentId);
        sfaCacheBean.setCacheData(data);


        SFACacheHelper.getInstance().addData(sfaCacheBean);
    }


    /**
     * @param dbType     cache type; with no dbId and no dbParentId the first entry of this type is deleted
     * @param dbId       cache id; with no dbParentId the entry of this type and id is deleted
     * @param dbParentId parent id; when set, nothing is deleted
     */
    public static void delDB(String dbType, String dbId, String dbParentId) {

        SFACacheBean sfaCacheBean = null;

        if (TextUtils.isEmpty(dbParentId) && TextUtils.isEmpty(dbId)) {
            sfaCacheBean = SFACacheHelper.getInstance()
                    .queryBeanByType(UserModel.getInstance().getUserId(), dbType);

        } else if (TextUtils.isEmpty(dbParentId)) {
            sfaCacheBean = SFACacheHelper.getInstance()
                    .queryBeanByType(UserModel.getInstance().getUserId(), dbType, dbId);

        } else {
            SFACacheHelper.getInstance()
                    .queryListByParentId(UserModel.getInstance().getUserId(), dbType, dbId, dbType);
        }
        // Only a row found by one of the first two lookups is deleted; when no row was found the
        // call does nothing.
        if (sfaCacheBean != null) {
            SFACacheHelper.getInstance().deleteData(sfaCacheBean);

        }

    }


    /**
     * 保存或添加数据
     * json 中必须有 key dbType，可选 key dbId，dbParentId
     * {@link DBModel#SFA_JSON_TYPE} 数据类型 列表数据还是对象数据
     * 对象数据是 ason
     * 列表数据是 ason 中的 ason 数组
     * 两个数据 key 都是 {@link DBModel#SFA_JSON_DATA}
     */
    public static void saveDB(Ason ason) {
        if (ason == null) return;

        String dbType = ason.get("dbType", "");
        if (TextUtils.isEmpty(dbType)) {
            return;
        }

        //data
        String data;
        // The type key defaults to 0, so an envelope without it is stored as an object. With type
        // 1 the data must be an array. A missing array or object ends the save silently.
        if (ason.get(SFA_JSON_TYPE, Integer.valueOf(0)) == TYPE_LIST) {
            AsonArray asonArray = ason.getJsonArray(SFA_JSON_DATA);
            if (asonArray == null) return;
            data = asonArray.toString();

        } else {
            Ason obj = ason.getJsonObject(SFA_JSON_DATA);
            if (obj == null) return;
            data = obj.toString();
        }

        // Absent ids read as empty strings, which sends the string overload down its type-and-id
        // lookup.
        String dbId = ason.get("dbId", "");
        String dbParentId = ason.get("dbParentId", "");

        saveDB(dbType, dbId, dbParentId, data);
    }

}
