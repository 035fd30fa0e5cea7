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

    /**
     * As SFARequest sends every call: to the gateway address, the asked path in sfaUri (set here the
     * way SFARequest.url sets it), the user and location as public parameters.
     */
    @Test
    public void gatewayRequestCarriesPathBodyAndPublicParametersAndItsAnswerArrivesParsed() throws Exception {
        answer("api/commonApi/initWidget", "{\"code\":0,\"msg\":\"\",\"data\":{\"md5\":\"m2\",\"list\":[{\"name\":\"拜访\"}]}}");
        LocationCache.getInstance().setLocation("江苏省", "南京市", "玄武区", 32.05, 118.79, "江苏省南京市玄武区");
        Request<ResponseAson> request = new Request<ResponseAson>() {
            {
                sfaUri = "api/commonApi/initWidget";
            }
        };
        TestSubscriber<ResponseAson> subscriber = new TestSubscriber<>();
        request.url(R.string.api_gate_proxy)
                .restMethod(RestMethodEnum.POST_SFA)
                .addPublicPara("userId", "U1")
                .addPublicPara("detailAddress", LocationCache.getInstance().getLocationInfo().address)
                .addBody("md5", "m1")
                .addBody("createTimestamp", 1700000000000L)
                .requestAson()
                .subscribe(subscriber);
        subscriber.awaitTerminalEvent();
        subscriber.assertNoErrors();
        ResponseAson ason = subscriber.getOnNextEvents().get(0);
        assertTrue(ason.isOk());
        assertEquals("m2", ason.getData().getString("md5"));
        assertEquals("拜访", ason.getData().getJsonArray("list").getJsonObject(0).getString("name"));

        JSONObject logged = lastRequest();
        assertEquals("/gate/proxy", logged.getString("path"));
        assertEquals("api/commonApi/initWidget", logged.getString("asked"));
        JSONObject body = new JSONObject(logged.getString("body"));
        assertEquals("m1", body.getString("md5"));
        assertEquals(1700000000000L, body.getLong("createTimestamp"));
        JSONObject globalParam = new JSONObject(logged.getJSONObject("query").getString("globalParam"));
        assertEquals("U1", globalParam.getString("userId"));
        assertEquals("江苏省南京市玄武区", globalParam.getString("detailAddress"));
        assertEquals(32, globalParam.getString("sign").length());
    }

    /**
     * As the group and scan-code models call their servers: a head URL, a header, and the answer
     * parsed with Gson into the type the caller gives.
     */
    @Test
    public void directRequestGoesUnderItsHeadUrlAndItsAnswerArrivesAsTheGivenType() throws Exception {
        answer("api/commonApi/groupHead/smpscancodeapi/agentGroup/findProductList",
                "{\"code\":0,\"msg\":\"\",\"data\":[{\"productCode\":\"P01\",\"productName\":\"白酒\"}]}");
        TestSubscriber<ResponseJson<List<Map<String, String>>>> subscriber = new TestSubscriber<>();
        Request.<ResponseJson<List<Map<String, String>>>>builder()
                .restMethod(RestMethodEnum.REST_POST)
                .headUrl(Collections.singletonList("api/commonApi/groupHead"))
                .addHeadPara("AuthenToken", "token-1")
                .url("smpscancodeapi/agentGroup/findProductList")
                .addBody("search", "白酒")
                .setToJsonType(new TypeToken<ResponseJson<List<Map<String, String>>>>() {
                }.getType())
                .requestPI()
                .subscribe(subscriber);
        subscriber.awaitTerminalEvent();
        subscriber.assertNoErrors();
        ResponseJson<List<Map<String, String>>> json = subscriber.getOnNextEvents().get(0);
        assertTrue(json.isOk());
        assertEquals("白酒", json.data.get(0).get("productName"));

        JSONObject logged = lastRequest();
        assertEquals("/api/commonApi/groupHead/smpscancodeapi/agentGroup/findProductList", logged.getString("asked"));
        assertEquals("token-1", logged.getJSONObject("headers").getString("authentoken"));
        assertEquals("白酒", new JSONObject(logged.getString("body")).getString("search"));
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
