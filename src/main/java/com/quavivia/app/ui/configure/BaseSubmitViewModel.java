/*
 * Builds and sends the POST for a configured submit button, then prepares the parameters for the
 * action that follows it. newSubmitRequest assembles the body from the SFAView or the entity's
 * server parameters plus postAddKey values, stamps a creation time, and picks an offline or an
 * online request. A successful result of that request may save or delete a local database record.
 * submit runs the request, rejects non-ok responses, records visit status and rebuilds the action
 * parameters from the response. Subclasses supply the SFAConfigureDataManager, and each use of it
 * here tolerates null.
 */
package com.quavivia.app.ui.configure;

import android.text.TextUtils;

import com.afollestad.ason.Ason;
import com.afollestad.ason.AsonArray;
import com.biz.http.HttpErrorException;
import com.biz.http.Request;
import com.biz.http.ResponseAson;
import com.biz.http.RestMethodEnum;
import com.biz.sfa.offline.OfflineRequest;
import com.biz.sfa.widget.SFAActionEntity;
import com.biz.sfa.widget.SFAView;
import com.biz.sfa.widget.button.SFASubmitEntity;
import com.biz.util.LogUtil;
import com.biz.util.SysTimeUtil;
import com.google.gson.reflect.TypeToken;
import com.quavivia.app.model.DBModel;
import com.quavivia.app.model.UserModel;
import com.quavivia.app.model.VisitModel;
import com.quavivia.app.util.SFAConfigureDataManager;
import com.quavivia.app.util.SFARequest;

import rx.Observable;
import rx.functions.Action1;

public abstract class BaseSubmitViewModel extends BaseActionButtonViewModel implements SFAView.SFAViewDatListener, BaseConfigureViewModel {

    public BaseSubmitViewModel(Object object) {
        super(object);
    }

    /**
     * When set, the body comes from this view's form data; when null, it comes from the entity's
     * serverParam.
     */
    protected SFAView sfaView;

    public void setSfaView(SFAView sfaView) {
        this.sfaView = sfaView;
    }

    public void submit(SFASubmitEntity sfaSubmitEntity, Action1<Ason> action) {
        submit(null, sfaSubmitEntity, action);
    }

    /**
     * newSubmitRequest runs first even when postAction is empty, so buildActionPara still fills
     * buildPara before action receives an empty Ason and no request is sent. Otherwise a null
     * observable means the body could not be built, and action is never called.
     */
    public void submit(final Ason workAson, final SFASubmitEntity sfaSubmitEntity, Action1<Ason> action) {
        Observable<ResponseAson> observable = newSubmitRequest(workAson, sfaSubmitEntity);
        if (TextUtils.isEmpty(sfaSubmitEntity.postAction)) {
            Observable.just(new Ason()).subscribe(action, e -> {
            });
            return;
        }
        if (observable == null) {
            getActivity().setProgressVisible(false);
            return;
        }
        submitRequestThrowError(observable.map(ason -> {
            if (!ason.isOk()) {
                throw new HttpErrorException(ason);
            }
            // Reached only for ok responses; marks the visit item through VisitModel when a
            // manager exists.
            if (getSFAConfigureDataManager() != null) {
                VisitModel.saveVisitItemStatus(getSFAConfigureDataManager().visitId, getSFAConfigureDataManager().visitName);
            }
            Ason postAson = null;
            // Parameters are rebuilt with the response data as the last source, after workAson and
            // a body read again through getServerParaAson rather than the body that was sent.
            if (ason.getData() != null) {
                postAson = getServerParaAson(sfaSubmitEntity);
                buildActionPara(sfaSubmitEntity, workAson, postAson, ason.getData());
            }
            // action receives the response data, which may be null.
            return ason.getData();
        }), action);
    }

    /**
     * 获取请求的参数
     */
    private Ason getServerParaAson(final SFASubmitEntity sfaSubmitEntity) {
        // When a view is set and it returns null, the null is passed on and stops
        // newSubmitRequest. Without a view, serverParam is copied through its string form, or an
        // empty Ason is used.
        final Ason postAson;
        if (sfaView != null) {
            postAson = sfaView.getJson(sfaSubmitEntity.serverParam);
            if (postAson == null) {
                return null;
            }
        } else {
            if (sfaSubmitEntity.serverParam != null) {
                postAson = new Ason(sfaSubmitEntity.serverParam.toString());
            } else {
                postAson = new Ason();
            }
        }
        return postAson;
    }

    /**
     * @param fromAson 按顺序查找参数的来源json
     */
    private void buildActionPara(SFASubmitEntity sfaSubmitEntity, Ason... fromAson) {
        // For each actionPara key the first source that yields a value wins, in this order: each
        // fromAson in the order given, then the view model's extra Ason as an array and then as a
        // string, then the view model's own array for the key, then getValue as a string. A key
        // found nowhere is written as an explicit null, so every key appears in the result. For
        // keys a and b, where putAsonData takes a from workAson and no source yields b, buildPara
        // holds that a and a null b.
        if (sfaSubmitEntity.actionEntity != null && sfaSubmitEntity.actionEntity.actionPara != null && sfaSubmitEntity.actionEntity.actionPara.size() > 0) {
            Ason desAson = new Ason();
            for (String key : sfaSubmitEntity.actionEntity.actionPara) {
                boolean hadGetInAson = false;
                if (fromAson != null && fromAson.length > 0) {
                    for (Ason ason : fromAson) {
                        if (SFAActionEntity.putAsonData(key, ason, desAson)) {
                            hadGetInAson = true;
                            break;
                        }
                    }
                }
                if (hadGetInAson) {
                    continue;
                }
                // Each lookup swallows its own exceptions, so a missing or mistyped key falls
                // through to the next source.
                try {
                    Ason sexOjb = getAson("extra");
                    if (sexOjb != null) {
                        try {
                            AsonArray array = sexOjb.getJsonArray(key);
                            if (array != null && array.size() > 0) {
                                desAson.put(key, array);
                                continue;
                            }
                        } catch (Exception e) {
                        }
                        String str = sexOjb.get(key, "");
                        if (!TextUtils.isEmpty(str)) {
                            desAson.put(key, str);
                            continue;
                        }
                    }
                } catch (Exception e) {

                }
                try {
                    AsonArray array = getAsonArray(key);
                    if (array != null && array.size() > 0) {
                        desAson.put(key, array);
                        continue;
                    }
                } catch (Exception e) {
                }
                // A null getValue result throws on toString; the exception is caught and leads to
                // the null entry below.
                String upObj = null;
                try {
                    upObj = getValue(key).toString();
                } catch (Exception e) {
                }
                if (TextUtils.isEmpty(upObj)) {
                    desAson.putNull(key);
                } else {
                    desAson.put(key, upObj);
                }
            }
            // The result is written into the action entity itself, overwriting any earlier
            // buildPara, and closeView later passes this entity to SFAIntentBuilder.startAction;
            // the visit id and name are copied along when a manager exists.
            sfaSubmitEntity.actionEntity.buildPara = desAson.toString();
            LogUtil.print("buildPara:" + sfaSubmitEntity.actionEntity.buildPara);
            if (getSFAConfigureDataManager() != null) {
                sfaSubmitEntity.actionEntity.visitId = getSFAConfigureDataManager().visitId;
                sfaSubmitEntity.actionEntity.visitName = getSFAConfigureDataManager().visitName;
            }
        }
    }

    private Observable<ResponseAson> newSubmitRequest(final Ason workAson, final SFASubmitEntity sfaSubmitEntity) {
        if (sfaSubmitEntity == null) {
            return null;
        }
        final Ason postAson = getServerParaAson(sfaSubmitEntity);
        if (postAson == null) {
            return null;
        }
        // Each non-empty postAddKey is read from workAson first, and from getValue when it is
        // absent or unreadable there. When both give null the key is left out; a value that is
        // found overwrites any body entry of the same name.
        if (sfaSubmitEntity.postAddKey != null && sfaSubmitEntity.postAddKey.size() > 0) {
            for (String key : sfaSubmitEntity.postAddKey) {
                if (TextUtils.isEmpty(key)) {
                    continue;
                }
                Object opjObj = null;
                if (workAson != null) {
                    try {
                        opjObj = workAson.get(key);
                    } catch (Exception e) {
                    }
                }
                if (opjObj == null) {
                    opjObj = getValue(key);
                }
                if (opjObj != null) {
                    postAson.put(key, opjObj);
                }
            }
        }
        buildActionPara(sfaSubmitEntity, workAson, postAson);
        // This check comes after buildActionPara, so the parameters are prepared even when nothing
        // is posted.
        if (TextUtils.isEmpty(sfaSubmitEntity.postAction)) {
            return null;
        }
        // createTimestamp and isAddId come from two separate readings of the system time, each as
        // a decimal string. isAddId is written under the manager's addIdKey only when the manager
        // enables it, and it also serves as the database id fallback below.
        postAson.put("createTimestamp", SysTimeUtil.getSysTime(getActivity()) + "");
        final String isAddId = SysTimeUtil.getSysTime(getActivity()) + "";
        if (getSFAConfigureDataManager() != null && getSFAConfigureDataManager().isAddId) {
            postAson.put(getSFAConfigureDataManager().addIdKey, isAddId);
        }

        // The offline and online paths send the same body and share the same database follow-up.
        // They differ only in the builder, the order of setup calls, the result type hint, and
        // requestPI versus requestAson.
        if (sfaSubmitEntity.isOffLine) { //离线提交
            final Request<ResponseAson> request = OfflineRequest.builder();
            request.url(sfaSubmitEntity.postAction);
            request.userId(UserModel.getInstance().getUserId());
            request.restMethod(RestMethodEnum.POST_SFA);
            request.addBody(postAson);
            return request.requestPI().map(ason -> {
                // Only ok responses touch the database. isSaveDB stores the request body under
                // dbId, or under isAddId when dbId is empty; otherwise isDelDB deletes by dbId, so
                // isSaveDB takes precedence when both are set. The response passes through
                // unchanged in every case.
                if (ason.isOk() && getSFAConfigureDataManager() != null) {
                    if (getSFAConfigureDataManager().isSaveDB) {
                        DBModel.saveDB(getSFAConfigureDataManager().dbType,
                                !TextUtils.isEmpty(getSFAConfigureDataManager().dbId) ? getSFAConfigureDataManager().dbId : isAddId,
                                getSFAConfigureDataManager().dbParentId, request.getBodyObj());

                    } else if (getSFAConfigureDataManager().isDelDB) {
                        DBModel.delDB(getSFAConfigureDataManager().dbType,
                                getSFAConfigureDataManager().dbId,
                                getSFAConfigureDataManager().dbParentId);
                    }
                }
                return ason;
            });
        } else {
            final Request<ResponseAson> request = SFARequest.builder();
            request.restMethod(RestMethodEnum.POST_SFA);
            request.userId(UserModel.getInstance().getUserId());
            request.url(sfaSubmitEntity.postAction);
            request.addBody(postAson);
            request.setToJsonType(new TypeToken<ResponseAson>() {
            }.getType());
            return request.requestAson().map(ason -> {
                if (ason.isOk() && getSFAConfigureDataManager() != null) {
                    if (getSFAConfigureDataManager().isSaveDB) {
                        DBModel.saveDB(getSFAConfigureDataManager().dbType,
                                !TextUtils.isEmpty(getSFAConfigureDataManager().dbId) ?
                                        getSFAConfigureDataManager().dbId : isAddId,
                                getSFAConfigureDataManager().dbParentId, request.getBodyObj());

                    } else if (getSFAConfigureDataManager().isDelDB) {
                        DBModel.delDB(getSFAConfigureDataManager().dbType,
                                getSFAConfigureDataManager().dbId,
                                getSFAConfigureDataManager().dbParentId);
                    }
                }
                return ason;
            });
        }
    }

    /**
     * May return null; each caller in this class checks for null before reading its fields.
     */
    public abstract SFAConfigureDataManager getSFAConfigureDataManager();


}
