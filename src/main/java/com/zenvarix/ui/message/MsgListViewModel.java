/*
 * Holds the message list screen's state: paging counters, the search title and two lists. msgList
 * holds MsgInfo objects fetched over HTTP, and socketMsgList holds SocketMsg entries filled by the
 * activity's socket callbacks.
 */
package com.zenvarix.ui.message;

import com.biz.base.BaseViewModel;
import com.biz.http.HttpErrorException;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quavivia.app.model.entity.SocketMsg;
import com.zenvarix.ui.message.model.MsgModel;
import com.zenvarix.ui.message.model.entity.MsgInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Action0;

public class MsgListViewModel extends BaseViewModel{

    /**
     * pageNo is the next page the activity accepts and starts at 1.
     */
    public int pageNo       = 1;
    public int pageSize     = 10;

    public String title;

    private ArrayList<MsgInfo> msgList = new ArrayList<>();
    private ArrayList<SocketMsg> socketMsgList = new ArrayList<>();

    public MsgListViewModel(Object host) {
        super(host);
    }

    public ArrayList<MsgInfo> getMsgList() {
        return msgList;
    }

    public ArrayList<SocketMsg> getSocketMsgList() {
        return socketMsgList;
    }

    /**
     * Replaces the list object itself; the activity re-reads it through getSocketMsgList on each
     * callback, so it picks up the new one.
     */
    public void setSocketMsgList(ArrayList<SocketMsg> socketMsgList) {
        this.socketMsgList = socketMsgList;
    }

    public void requestMsgList(Action0 loadingAction){
        submitRequest(MsgModel.msgList(title), data -> {
                if (data.isOk()){
                    try {
                        JSONObject object = new JSONObject(data.getData().toString());
                        // Assigns a new list rather than filling the old one, so any earlier
                        // reference from getMsgList keeps the previous contents.
                        msgList = new Gson().fromJson(object.getJSONArray("list").toString(), new TypeToken<List<MsgInfo>>() {
                        }.getType());
                    } catch (JSONException e) {
                        // If parsing fails, msgList keeps its previous content and the parse
                        // error is raised.
                        e.printStackTrace();
                        throw new RuntimeException(e);
                    }
                }else {
                    // A response that is not ok is raised as HttpErrorException and goes to
                    // error::onError, just as parse failures do.
                    throw new HttpErrorException(data);
                }
        }, error::onError,loadingAction);
    }
}
