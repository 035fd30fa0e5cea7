/*
 * Keeps a WebSocket to the message server for the signed-in user and turns its JSON frames into
 * calls on a DataCallBack. initAndStartMsg opens the connection. On open, the listener stores the
 * socket and requests page 1 of the list plus the v2 list. Incoming text is routed by its head and
 * type fields. Pushed publish requests, list responses and read responses are parsed into
 * SocketMsgList on the UI thread and passed to the callback. getList, getListv2 and read send only
 * once mSocket is set, and onDestroy closes it.
 */
package com.quavivia.app.ui;

import com.afollestad.ason.Ason;
import com.biz.base.BaseActivity;
import com.biz.base.BaseViewModel;
import com.biz.util.GsonUtil;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.quavivia.app.R;
import com.quavivia.app.model.UserModel;
import com.quavivia.app.model.entity.SocketMsgList;
import com.quavivia.app.model.entity.SocketMsgRead;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

public class BaseMsgActivity extends BaseActivity {

    /**
     * Null until onOpen runs on an OkHttp thread. Requests made before that are not sent, since
     * every sender checks for null.
     */
    protected WebSocket mSocket;
    /**
     * Must be set through setData before any frame with a non-empty body arrives, because the
     * parse handlers call it directly.
     */
    protected DataCallBack mDataCallBack;

    @Override
    public void initViewModel(BaseViewModel viewModel) {
        super.initViewModel(viewModel);


    }



    /**
     * Each call builds a new client and a new connection. usercode comes from UserModel, and
     * userType is always P.
     */
    protected void initAndStartMsg(){
        OkHttpClient client = new  OkHttpClient.Builder()
                .readTimeout(30, TimeUnit.SECONDS) //设置读取超时时间
                .writeTimeout(30,TimeUnit.SECONDS) //设置写的超时时间
                .connectTimeout(30, TimeUnit.SECONDS) //设置连接超时时间
                .build();
        String url=getString(R.string.msg_socket_url) + "?usercode="+ UserModel.getInstance().getUserCode() +"&userType=P" ;
        Request request=new Request.Builder().url(url).build();
        // newWebSocket returns immediately; the socket becomes usable only when onOpen fires.
        client.newWebSocket(request,new BaseMsgActivity.EchoWebSocketListener());
        client.dispatcher().executorService().shutdown();
    }


    private final class EchoWebSocketListener extends WebSocketListener {

        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            super.onOpen(webSocket, response);
            mSocket = webSocket;
            // If the activity was destroyed while connecting, onDestroy found mSocket null. The
            // socket is therefore closed here with normal-closure code 1000.
            if (isDestroyed()) {
                webSocket.close(1000, null);
                return;
            }
            output("连接成功！");
            // Asks for page 1 with 25 entries; the reply arrives as a list response and goes to
            // msgList.
            getList(1,25);
            getListv2();
        }

        @Override
        public void onMessage(WebSocket webSocket, ByteString bytes) {
            super.onMessage(webSocket, bytes);
            output("receive bytes:" + bytes.hex());
        }

        @Override
        public void onMessage(WebSocket webSocket, final String text) {
            super.onMessage(webSocket, text);

            Ason json = new Ason(text);
            String head = json.getString("head");
            // A pushed message comes as head request with type publish, and server replies come as
            // head response split by type. This listener routes no other response type, including
            // listv2, to the callback.
            if ("request".equals(head) && TYPE_PUBLISH.equals(json.getString("type"))) {
                /** 新消息列表 */
                setNewMsgListData(text);
            } else if ("response".equals(head)) {
                if ("list".equals(json.getString("type"))) {
                    /** 设置历史消息列表 */
                    setListData(text);
                }else if ("read".equals(json.getString("type"))){
                    /** 设置已读 */
                    setReadData(text);
                }

            }
            // Every text frame schedules one heartbeat 5000 ms later on its own Timer thread,
            // which is cancelled after that send. Heartbeats therefore follow incoming traffic
            // rather than running at a fixed period.
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    String hb = "{\"type\":\"heartbeat\",\"user_id\":\"heartbeat\"}";
                    mSocket.send(hb);
                    timer.cancel();
                }
            }, 5000);

        }

        @Override
        public void onClosed(WebSocket webSocket, int code, String reason) {
            super.onClosed(webSocket, code, reason);
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            super.onClosing(webSocket, code, reason);
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            super.onFailure(webSocket, t, response);
        }
    }


    private void output(final String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    /** 设置新推送消息通知 */
    private void setNewMsgListData(final String data) {
        // Parsing runs on the UI thread. A null parse result, or a body that is null or empty,
        // produces no callback.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SocketMsgList newMsgList = GsonUtil.fromJson(data, SocketMsgList.class);
                if (newMsgList != null&&newMsgList.getBody()!=null&&!newMsgList.getBody().isEmpty())
                    mDataCallBack.newMsgList(newMsgList);
            }
        });

    }

    /** 设置当前消息列表 */
    private void setListData(final String data) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SocketMsgList socketMsgList = GsonUtil.fromJson(data, SocketMsgList.class);
                // Same rule as for pushed messages: only a non-empty body reaches msgList.
                if (socketMsgList != null&&socketMsgList.getBody()!=null&&!socketMsgList.getBody().isEmpty())
                    mDataCallBack.msgList(socketMsgList);
            }
        });
    }
    /** 设置已读 */
    private void setReadData(final String data) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SocketMsgList socketMsgList = GsonUtil.fromJson(data,SocketMsgList.class);
                if (socketMsgList != null&&socketMsgList.getBody()!=null&&!socketMsgList.getBody().isEmpty()){
                    // Only the first body entry's message_id is reported, even when the response
                    // holds several.
                    String message_id = socketMsgList.getBody().get(0).getMessage_id();
                    mDataCallBack.readMsg(message_id);
                }
            }
        });

    }
    public final static String TYPE_PUBLISH = "publish";
    public final static String TYPE_READ = "read";

    /** 获取当前消息列表 */
    public void getList(int pageNo, int pageSize) {
        // Sends {head: request, type: list, pageNo, pageSize}; the server's list response is
        // delivered to msgList.
        if (mSocket != null) {
            JsonObject json = new JsonObject();
            json.addProperty("head", "request");
            json.addProperty("type", "list");
            json.addProperty("pageNo", pageNo);
            json.addProperty("pageSize", pageSize);
            mSocket.send(json.toString());
        }
    }

    /** 获取当前v2消息列表 */
    public void getListv2() {
        // The v2 request carries no paging fields, only head and type.
        if (mSocket != null) {
            JsonObject json = new JsonObject();
            json.addProperty("head", "request");
            json.addProperty("type", "listv2");
            mSocket.send(json.toString());
        }
    }
    /** 读消息列表 */
    public void read(DataCallBack dataCallBack, String  read_msgID) {
        // Builds a read request whose body holds exactly one entry with the given message id,
        // serialized with Gson. The server's read response later reaches readMsg.
        if (mSocket != null) {
            SocketMsgRead socketMsgList = new SocketMsgRead();
            socketMsgList.setHead("request");
            socketMsgList.setType(TYPE_READ);

            List<SocketMsgRead.BodyBean> list = new ArrayList<>();
            socketMsgList.setBody(list);

            SocketMsgRead.BodyBean bodyBean = new SocketMsgRead.BodyBean();
            bodyBean.setMessage_id(read_msgID);
            list.add(bodyBean);
            Gson gson = new Gson();
            mSocket.send(gson.toJson(socketMsgList));
        }
    }

    /**
     * All three methods are called on the UI thread with data already parsed: a history list,
     * newly pushed messages, and the id confirmed as read.
     */
    public interface DataCallBack {
        /** 设置当前消息列表 */
        void msgList(SocketMsgList socketMsgList);
        /** 新消息列表 */
        void newMsgList(SocketMsgList socketMsgList);
        /** 读消息列表*/
        void readMsg(String message_id);
    }

    public void setData(DataCallBack dataCallBack) {
        this.mDataCallBack = dataCallBack;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes with code 1000. A connection still opening at this point is closed in onOpen
        // instead, through isDestroyed.
        if (mSocket != null) {
            mSocket.close(1000, null);
        }
    }


}
