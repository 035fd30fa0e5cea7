/*
 * Sends requests through the app's request classes to a local StubServer, then checks both what
 * came back and what the server logged. The server listens on the port of the gateway address and
 * answers each path from a JSON file that answer writes under mData. It appends each request it
 * receives as one JSON line to mLog, which lastRequest reads back. startServer and stopServer run
 * around every test, each in a fresh temporary folder.
 */
package com.biz.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.afollestad.ason.Ason;
import com.biz.application.BaseApplication;
import com.quavivia.app.model.ConfigModel;
import com.quavivia.app.model.UserModel;
import com.quavivia.stub.server.StubServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
        // The port comes from api_gate_proxy, so requests aimed at the app's gateway address
        // arrive at this server.
        int port = HttpUrl.get(BaseApplication.getAppContext().getString(R.string.api_gate_proxy)).port();
        mServer = new StubServer(port, mData, mLog);
        mServer.start();
    }

    @After
    public void stopServer() {
        mServer.stop();
    }

    /**
     * Stores the answer for a request path: for example, the answer for the path api/x/y goes to
     * data/api/x/y.json, and mkdirs creates the nested folders.
     */
    private void answer(String path, String json) throws IOException {
        File file = new File(mData, path + ".json");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    private JSONObject lastRequest() throws Exception {
        List<String> lines = Files.readAllLines(mLog.toPath(), StandardCharsets.UTF_8);
        // The last line is the most recently received request.
        return new JSONObject(lines.get(lines.size() - 1));
    }

    /**
     * The sign-in flow's configuration request: SFARequest sends it to the gateway address with the
     * asked path in sfaUri, the user and the cached location as public parameters.
     */
    @Test
    public void modelRequestReachesTheGatewayWithPathBodyAndPublicParametersAndItsAnswerArrivesParsed()
            throws Exception {
        String path = BaseApplication.getAppContext().getString(R.string.api_init_widget);
        answer(path, "{\"code\":0,\"msg\":\"\",\"data\":[{\"name\":\"拜访\",\"code\":\"visit\"}]}");
        // User and location are set before the request, because the test expects them among the
        // public parameters.
        UserModel.getInstance().setUserAson(new Ason().put("userId", "U1").put("userCode", "C1")
                .put("username", "zhangsan").put("defaultPositionCode", "P1"));
        LocationCache.getInstance().setLocation("江苏省", "南京市", "玄武区", 32.05, 118.79, "江苏省南京市玄武区");
        TestSubscriber<ResponseJson<List<Map<String, String>>>> subscriber = new TestSubscriber<>();
        ConfigModel.getConfig().subscribe(subscriber);
        // Blocks until the observable terminates, whichever thread it completes on.
        subscriber.awaitTerminalEvent();
        subscriber.assertNoErrors();
        ResponseJson<List<Map<String, String>>> json = subscriber.getOnNextEvents().get(0);
        assertTrue(json.isOk());
        // The data array is parsed into a list of maps, so the first item's code reads visit.
        assertEquals("visit", json.data.get(0).get("code"));

        JSONObject logged = lastRequest();
        // The model request goes to /gate/proxy; the path the model asked for is logged separately
        // as asked.
        assertEquals("/gate/proxy", logged.getString("path"));
        assertEquals(path, logged.getString("asked"));
        assertTrue(new JSONObject(logged.getString("body")).has("md5"));
        // The public parameters arrive as one JSON string in the globalParam query parameter.
        // positionCode comes from defaultPositionCode, and cityName and detailAddress come from
        // LocationCache.
        JSONObject globalParam = new JSONObject(logged.getJSONObject("query").getString("globalParam"));
        assertEquals("U1", globalParam.getString("userId"));
        assertEquals("C1", globalParam.getString("userCode"));
        assertEquals("P1", globalParam.getString("positionCode"));
        assertEquals("南京市", globalParam.getString("cityName"));
        assertEquals("江苏省南京市玄武区", globalParam.getString("detailAddress"));
        // Only the length of sign is checked, not its value.
        assertEquals(32, globalParam.getString("sign").length());
    }

    /**
     * As the group and scan-code models call their servers: a head URL, a header, the answer's
     * array data read as an AsonArray.
     */
    @Test
    public void directRequestGoesUnderItsHeadUrlWithItsHeaders() throws Exception {
        // The answer file's path is headUrl and url joined by a slash, the same path the request
        // asks for.
        answer("api/commonApi/groupHead/smpscancodeapi/agentGroup/findProductList",
                "{\"code\":0,\"msg\":\"\",\"data\":[{\"productCode\":\"P01\",\"productName\":\"白酒\"}]}");
        TestSubscriber<ResponseAson> subscriber = new TestSubscriber<>();
        Request.builder()
                .restMethod(RestMethodEnum.REST_POST)
                .headUrl(Collections.singletonList("api/commonApi/groupHead"))
                .addHeadPara("AuthenToken", "token-1")
                .url("smpscancodeapi/agentGroup/findProductList")
                .addBody("search", "白酒")
                .requestAson()
                .subscribe(subscriber);
        subscriber.awaitTerminalEvent();
        subscriber.assertNoErrors();
        ResponseAson ason = subscriber.getOnNextEvents().get(0);
        assertTrue(ason.isOk());
        assertEquals("白酒", ason.getArrayData().getJsonObject(0).getString("productName"));

        JSONObject logged = lastRequest();
        assertEquals("/api/commonApi/groupHead/smpscancodeapi/agentGroup/findProductList", logged.getString("asked"));
        // Header names are logged in lower case, so AuthenToken is looked up as authentoken.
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
                    // Code 1001 is not ok, so map throws and the subscriber gets onError instead
                    // of a value.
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
        // The exception's message is the answer's msg.
        assertEquals("箱码不存在", error.getMessage());
    }

    @Test
    public void unreachableServerReachesTheErrorPath() {
        // Stopped before the request, so nothing listens on the port and the connection is
        // refused.
        mServer.stop();
        TestSubscriber<ResponseAson> subscriber = new TestSubscriber<>();
        // No headUrl here: the url comes from the api_gate_proxy string resource.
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
