/*
 * Holds the work screen's configuration state and its message lists. initJson builds an
 * SFAConfigureDataManager and the childItem grid list from the JSON. Any exception is swallowed,
 * which leaves isEffectiveJson false. request delivers listData synchronously, the getValue,
 * getAson and getAsonArray lookups delegate to the manager, and requestNewMsgList replaces
 * mMsgList with a parsed server response. pageNo and socketMsgList are read and changed directly
 * by WorkFragment's message callbacks.
 */
package com.quavivia.app.ui.work;

import com.afollestad.ason.Ason;
import com.afollestad.ason.AsonArray;
import com.biz.http.HttpErrorException;
import com.biz.http.ResponseAson;
import com.biz.util.Lists;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quavivia.app.model.entity.SocketMsg;
import com.quavivia.app.ui.configure.BaseConfigureFragment;
import com.quavivia.app.ui.configure.BaseConfigureViewModel;
import com.quavivia.app.ui.configure.BaseSubmitViewModel;
import com.quavivia.app.util.SFAConfigureDataManager;
import com.zenvarix.ui.message.model.MsgModel;
import com.zenvarix.ui.message.model.entity.MsgInfo;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Action1;

public class WorkViewModel extends BaseSubmitViewModel implements BaseConfigureViewModel {

    private SFAConfigureDataManager sfaConfigureDataManager;
    private List<Ason> listData;
    //json解析是否成功
    private boolean isEffectiveJson;
    /**
     * WorkFragment accepts only message pages whose number equals this value.
     */
    public int pageNo = 1;
    public int pageSize = 10;
    private ArrayList<SocketMsg> socketMsgList = new ArrayList<>();
    private List<MsgInfo> mMsgList = new ArrayList<>();


    public WorkViewModel(Object tag) {
        super(tag);
    }

    @Override
    public SFAConfigureDataManager getSFAConfigureDataManager() {
        return sfaConfigureDataManager;
    }

    /**
     * Steps run in order and the flag is set last. A failure partway through can leave the manager
     * created and partly set up while isEffectiveJson stays false.
     */
    @Override
    public void initJson(BaseConfigureFragment configureFragment, String json) {
        try {
            Ason configureAson = new Ason(json);
            sfaConfigureDataManager = new SFAConfigureDataManager(configureFragment);
            sfaConfigureDataManager.init(configureAson);
            sfaConfigureDataManager.readTransmit();
            sfaConfigureDataManager.setFragmentTitle(configureAson);
            // The listener is captured at this moment, so it must already be set on the view
            // model.
            sfaConfigureDataManager.setActionButtonClick(actionButtonOnClickListener);
            listData = Ason.deserializeList(configureAson.getJsonArray("childItem"), Ason.class);
            isEffectiveJson = true;
        } catch (Exception e) {
        }
    }

    public void request(Action1<List<Ason>> response) {
        // An unparsed or failed configuration yields an empty list, so the callback never receives
        // null.
        if (listData == null)
            listData = Lists.newArrayList();
        Observable.just(listData).subscribe(response, (o) -> {

        });

    }

    @Override
    public boolean isEffectiveJson() {
        return isEffectiveJson;
    }


    /**
     * These delegates require initJson to have created the manager; before that the field is null
     * and a call throws NullPointerException.
     */
    @Override
    public Object getValue(String key) {
        return sfaConfigureDataManager.getValue(key);
    }

    @Override
    public Ason getAson(String key) {
        return sfaConfigureDataManager.getAson(key);
    }

    @Override
    public AsonArray getAsonArray(String key) {
        return sfaConfigureDataManager.getAsonArray(key);
    }

    public List<MsgInfo> getMsgList() {
        return mMsgList;
    }

    public void requestNewMsgList(Action0 response) {
        Observable<ResponseAson> observable = MsgModel.newMsgList();
        submitRequest(observable, ason -> {
            // A failed response throws HttpErrorException inside the handler, so mMsgList is left
            // unchanged.
            if (!ason.isOk()) {
                throw new HttpErrorException(ason);
            }
            Gson gson = new Gson();
            // A TypeToken is needed so Gson produces a List of MsgInfo instead of raw maps. The
            // previous list is replaced, not appended to.
            mMsgList = gson.fromJson(ason.getAsonData().toString(), new TypeToken<List<MsgInfo>>() {
            }.getType());
        }, error::onError, response);
    }

    public ArrayList<SocketMsg> getSocketMsgList() {
        return socketMsgList;
    }
}
