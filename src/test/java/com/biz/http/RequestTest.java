package com.biz.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.biz.application.BaseApplication;
import com.google.gson.reflect.TypeToken;
import com.quavivia.stub.server.StubServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import okhttp3.HttpUrl;
import rx.observers.TestSubscriber;

/** Requests go over HTTP to the stand-in of the backend, started on the port of the gateway address. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class RequestTest {

    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    private File mData;
    private File mLog;
    private StubServer mServer;

    @Before
    public void startServer() throws IOException {
        mData = mFolder.newFolder("data");
        mLog = new File(mFolder.getRoot(), "requests.log");
        int port = HttpUrl.get(BaseApplication.getAppContext().getString(R.string.api_gate_proxy)).port();
        mServer = new StubServer(port, mData, mLog);
        mServer.start();
    }

    @After
    public void stopServer() {
        mServer.stop();
    }

    private void answer(String path, String json) throws IOException {
        File file = new File(mData, path + ".json");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    private JSONObject lastRequest() throws Exception {
        List<String> lines = Files.readAllLines(mLog.toPath(), StandardCharsets.UTF_8);
        return new JSONObject(lines.get(lines.size() - 1));
    }

    @Test
    public void requestCarriesBodyAndPublicParametersAndItsAnswerArrivesParsed() throws Exception {
        answer("api/commonApi/groupHead/smpscancodeapi/agentGroup/findProductList",
                "{\"code\":0,\"msg\":\"\",\"data\":[{\"productCode\":\"P01\",\"productName\":\"白酒\"}]}");
        TestSubscriber<ResponseJson<List<Map<String, String>>>> subscriber = new TestSubscriber<>();
        Request.<ResponseJson<List<Map<String, String>>>>builder()
                .restMethod(RestMethodEnum.REST_POST)
                .headUrl(Collections.singletonList("api/commonApi/groupHead"))
                .addHeadPara("AuthenToken", "token-1")
                .url("smpscancodeapi/agentGroup/findProductList")
                .addPublicPara("orgCode", "ORG1")
                .userId("U1")
                .addBody("search", "白酒")
                .addBody("pageIndex", 2)
                .setToJsonType(new TypeToken<ResponseJson<List<Map<String, String>>>>() {
                }.getType())
                .requestPI()
                .subscribe(subscriber);
        subscriber.awaitTerminalEvent();
        subscriber.assertNoErrors();
        ResponseJson<List<Map<String, String>>> json = subscriber.getOnNextEvents().get(0);
        assertTrue(json.isOk());
        assertEquals("白酒", json.data.get(0).get("productName"));

        JSONObject request = lastRequest();
        assertEquals("/api/commonApi/groupHead/smpscancodeapi/agentGroup/findProductList", request.getString("asked"));
        assertEquals("token-1", request.getJSONObject("headers").getString("authentoken"));
        JSONObject body = new JSONObject(request.getString("body"));
        assertEquals("白酒", body.getString("search"));
        assertEquals(2, body.getInt("pageIndex"));
        JSONObject globalParam = new JSONObject(request.getJSONObject("query").getString("globalParam"));
        assertEquals("ORG1", globalParam.getString("orgCode"));
        assertEquals("U1", globalParam.getString("userId"));
        assertEquals(32, globalParam.getString("sign").length());
    }

    @Test
    public void answerWithCodeOtherThanZeroReachesTheErrorPath() throws Exception {
        answer("api/scanCodeApi/scanHead/smpscancodeapi/flowableScan/validate", "{\"code\":1001,\"msg\":\"箱码不存在\"}");
        TestSubscriber<ResponseAson> subscriber = new TestSubscriber<>();
        Request.builder()
                .restMethod(RestMethodEnum.REST_POST)
                .headUrl(Collections.singletonList("api/scanCodeApi/scanHead"))
                .url("smpscancodeapi/flowableScan/validate")
                .addBody("code", "B01")
                .requestAson()
                .map(ason -> {
                    if (!ason.isOk()) {
                        throw new HttpErrorException(ason);
                    }
                    return ason;
                })
                .subscribe(subscriber);
        subscriber.awaitTerminalEvent();
        subscriber.assertNoValues();
        HttpErrorException error = (HttpErrorException) subscriber.getOnErrorEvents().get(0);
        assertEquals(1001, error.getResponseJson().code);
        assertEquals("箱码不存在", error.getMessage());
    }

    @Test
    public void unreachableServerReachesTheErrorPath() {
        mServer.stop();
        TestSubscriber<ResponseAson> subscriber = new TestSubscriber<>();
        Request.builder()
                .restMethod(RestMethodEnum.REST_POST)
                .url(R.string.api_gate_proxy)
                .addBody("code", "B01")
                .requestAson()
                .subscribe(subscriber);
        subscriber.awaitTerminalEvent();
        subscriber.assertNoValues();
        subscriber.assertError(java.net.ConnectException.class);
    }
}
