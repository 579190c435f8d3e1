/*
 * Each test starts a request through one of the app's request classes and stores what its callback
 * receives in an AtomicReference. await then runs the main looper until that value is set, and the
 * test checks the reply or downloads the audio it names. One AppServer serves the whole class, and
 * its URL goes into the app.server.url system property that the requests follow. Before each test
 * the user id is emptied and the network wrapper is initialised again, so each request goes out as
 * a device that has not logged in.
 */
package com.my.peiyinapp.bl.bizinterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.fenvero.jni.curl.utils.CryptographicUtils;
import com.google.gson.Gson;
import com.my.peiyinapp.bl.bizinterface.model.AnchorDetails;
import com.my.peiyinapp.bl.bizinterface.model.AnchorTypes;
import com.my.peiyinapp.bl.bizinterface.model.BgMusics;
import com.my.peiyinapp.bl.bizinterface.model.Bills;
import com.my.peiyinapp.bl.bizinterface.model.ChargeInfo;
import com.my.peiyinapp.bl.bizinterface.model.ConsumeInfo;
import com.my.peiyinapp.bl.bizinterface.model.RecordSamples;
import com.my.peiyinapp.bl.bizinterface.model.SynInfos;
import com.my.peiyinapp.net.callback.LoginListener;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import appserver.AppServer;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The app's request classes against the stand-in of its server, started here, and the failure paths of
 * ApiClient.
 */
@RunWith(RobolectricTestRunner.class)

public class ServerRequestTest {

    private static AppServer server;
    private Context context;

    @BeforeClass
    public static void startServer() throws Exception {
        server = AppServer.start(0);
        // Set before any test runs, so the first request already reaches the local server.
        System.setProperty("app.server.url", server.getUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        // Cleared so later classes do not reach a stopped server; AppRun.device sets it again for
        // its own tests.
        System.clearProperty("app.server.url");
    }

    @Before
    public void initNetwork() {
        // Robolectric creates a fresh application for each test, so the context is fetched per
        // test.
        context = RuntimeEnvironment.getApplication();
        // a device that has not logged in
        new CryptographicUtils().setUserId("", context);
        BizNetWrapper.INSTANCE.init(context);
    }

    /** Runs the main looper, where replies arrive, until result is set. */
    private static <T> T await(AtomicReference<T> result) throws InterruptedException {
        // A minute of real time; idle runs what the request threads have posted so far, and the 10
        // ms sleep lets them post more.
        long end = System.currentTimeMillis() + 60000;
        while (result.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // A timeout fails the test here, with no reply, instead of handing null to the caller's
        // cast.
        assertNotNull("no reply", result.get());
        return result.get();
    }

    /** A listener that keeps the reply, or "failed: code message". */
    private static LoginListener keep(final AtomicReference<String> result) {
        // Both failure forms start with failed:, so tests tell failures from replies by prefix;
        // code 100055 with message m becomes failed: 100055 m.
        return new LoginListener() {
            @Override
            public void onSuccess(String reply) {
                result.set(reply);
            }

            @Override
            public void onFailed(String message) {
                result.set("failed: " + message);
            }

            @Override
            public void onFailed(String code, String message) {
                result.set("failed: " + code + " " + message);
            }
        };
    }

    private static byte[] download(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // Stops at -1, the end of the stream; the 8 KB buffer is only the chunk size.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    /**
     * The audio must be over 1000 bytes and open with the ID3 tag header; ISO-8859-1 maps each
     * byte to one char, so the three bytes compare exactly.
     */
    private static void assertMp3(byte[] audio) {
        assertTrue(audio.length > 1000);
        assertEquals("ID3", new String(audio, 0, 3, StandardCharsets.ISO_8859_1));
    }

    @Test
    public void theServerTimeIsTheServersClock() throws Exception {
        AtomicReference<String> reply = new AtomicReference<>();
        ApiClient.sendTtsDefault(context, "1114", "", keep(reply));
        // The timestamp is in seconds, so local milliseconds are divided by 1000; a gap of up to 9
        // s passes.
        long timestamp = new JSONObject(await(reply)).getLong("timestamp");
        assertTrue(Math.abs(System.currentTimeMillis() / 1000 - timestamp) < 10);
    }

    @Test
    public void aNewAccountHasFreeCharactersAndNoMembership() throws Exception {
        AtomicReference<Object> result = new AtomicReference<>();
        new ConsumeInfoLoader(context).loadConsumeInfo(new ConsumeInfoLoader.ConsumeInfoCallback() {
            @Override
            public void onLoaded(ConsumeInfo consumeInfo) {
                result.set(consumeInfo);
            }

            @Override
            public void onFailed(String errorMessage) {
                result.set(errorMessage);
            }
        });
        // A String here means onFailed ran, and the cast then fails the test with
        // ClassCastException.
        ConsumeInfo info = (ConsumeInfo) await(result);
        // The counters come as strings, so they are compared as text or parsed.
        assertEquals("0", info.vipStatus);
        assertEquals("0", info.isinsvip);
        assertEquals("0", info.freetextnum);
        assertTrue(Integer.parseInt(info.freetextsize) > 0);
    }

    @Test
    public void everyVoiceHasAListedTypeAndAPreviewToPlay() throws Exception {
        AtomicReference<Object> types = new AtomicReference<>();
        new AnchorTypeFetcher(context).fetchAnchorTypes(new AnchorTypeFetcher.Callback() {
            @Override
            public void onFailed(String msg) {
                types.set(msg);
            }

            @Override
            public void onSuccess(AnchorTypes anchorTypes) {
                types.set(anchorTypes);
            }
        });
        // Both requests are sent before either is awaited, so they are in flight together.
        AtomicReference<Object> voices = new AtomicReference<>();
        new AnchorDetailService(context).loadAnchorDetails(new AnchorDetailService.AnchorDetailsCallback() {
            @Override
            public void onFailed(String msg) {
                voices.set(msg);
            }

            @Override
            public void onSuccess(AnchorDetails anchorDetails) {
                voices.set(anchorDetails);
            }
        });
        List<AnchorTypes.ItemsBean> typeList = ((AnchorTypes) await(types)).getItems();
        List<AnchorDetails.AnchorsBean> anchors = ((AnchorDetails) await(voices)).getAnchors();
        assertFalse(anchors.isEmpty());
        for (AnchorDetails.AnchorsBean anchor : anchors) {
            // A voice can list several comma-separated types; each must equal one listed type
            // exactly, so a,b needs both a and b in the list.
            for (String type : anchor.getAnchor().getType().split(",")) {
                assertTrue(typeList.stream().anyMatch(item -> item.getType().equals(type)));
            }
        }
        // Only the first voice's preview is downloaded and checked as MP3.
        assertMp3(download(anchors.get(0).getAnchor().getUrl()));
    }

    @Test
    public void musicAndSamplesComeWithTheirAudio() throws Exception {
        AtomicReference<Object> music = new AtomicReference<>();
        new MusicDataLoader().loadMusic(true, new MusicDataLoader.MusicCallback() {
            @Override
            public void onItemsLoaded(List<BgMusics.ItemsBean> items) {
                music.set(items);
            }

            @Override
            public void onNoResult() {
                music.set("no result");
            }
        }, context);
        AtomicReference<Object> samples = new AtomicReference<>();
        new RecordListFetcher(context).fetchRecordList(new RecordListFetcher.RecordListCallback() {
            @Override
            public void onSuccess(RecordSamples data) {
                samples.set(data);
            }

            @Override
            public void onFailed(String errorMessage) {
                samples.set(errorMessage);
            }
        });
        @SuppressWarnings("unchecked")
        BgMusics.ItemsBean.ItemBean song = ((List<BgMusics.ItemsBean>) await(music)).get(0).getItem().get(0);
        byte[] songAudio = download(song.getUrl());
        assertMp3(songAudio);
        // The song size is megabytes to one decimal, bytes / 1048576 formatted with %.1f; for
        // example, 3250000 bytes gives 3.1.
        assertEquals(song.getSize(), String.format("%.1f", songAudio.length / 1048576.0));
        RecordSamples.ItemsBean sample = ((RecordSamples) await(samples)).getItems().get(0);
        byte[] sampleAudio = download(sample.getMp3url());
        assertMp3(sampleAudio);
        // A sample's size, unlike a song's, is its exact byte count as a string.
        assertEquals(sample.getSize(), String.valueOf(sampleAudio.length));
    }

    @Test
    public void realAnchorsAndTheirSamplesComeAsTwoLists() throws Exception {
        AtomicReference<String> anchors = new AtomicReference<>();
        new RealAnchorsFetcher(context).fetchRealAnchors(null, keep(anchors));
        AtomicReference<String> samples = new AtomicReference<>();
        // The reply to the call with "1" is the one that must hold samples; the reply to the call
        // with null must hold anchors.
        new RealAnchorsFetcher(context).fetchRealAnchors("1", keep(samples));
        // These fetchers hand over raw JSON, so the test parses it with Gson itself.
        AnchorDetails anchorList = new Gson().fromJson(await(anchors), AnchorDetails.class);
        AnchorDetails sampleList = new Gson().fromJson(await(samples), AnchorDetails.class);
        assertFalse(anchorList.getAnchors().isEmpty());
        assertFalse(sampleList.getSamples().isEmpty());
        assertMp3(download(sampleList.getSamples().get(0).sample.sampleurl));
    }

    @Test
    public void productsAreListedAndNothingIsBilledBeforeAPurchase() throws Exception {
        AtomicReference<Object> products = new AtomicReference<>();
        new ChargeProductFetcher(context).fetchChargeProducts(new ChargeProductFetcher.ChargeProductCallback() {
            @Override
            public void onProductsLoaded(List<ChargeInfo> list) {
                products.set(list);
            }

            @Override
            public void onFailed(String errorMessage) {
                products.set(errorMessage);
            }
        });
        AtomicReference<Object> bills = new AtomicReference<>();
        new BillService(context).fetchBills(new BillService.BillCallback() {
            @Override
            public void onBillsLoaded(Bills loaded) {
                bills.set(loaded);
            }

            @Override
            public void onError(String message) {
                bills.set(message);
            }
        });
        @SuppressWarnings("unchecked")
        List<ChargeInfo> list = (List<ChargeInfo>) await(products);
        assertFalse(list.isEmpty());
        // The quantity is a string that must parse to a positive int.
        assertTrue(Integer.parseInt(list.get(0).getQuantity()) > 0);
        // A device that has not logged in has bought nothing, so its bill history is empty.
        assertTrue(((Bills) await(bills)).getHistory().isEmpty());
    }

    /** A status other than "0" reaches the caller as a failure with the server's text. */
    @Test
    public void signingInTwiceADayFailsWithTheServersText() throws Exception {
        AtomicReference<String> first = new AtomicReference<>();
        AtomicReference<String> second = new AtomicReference<>();
        new DailySignIn(context).signIn(new DailySignIn.Callback() {
            @Override
            public void onFailed(String msg) {
                first.set("failed: " + msg);
            }

            @Override
            public void onSuccess(String description) {
                first.set(description);
            }
        });
        // The first sign-in is awaited before the second is sent, so the server receives them in
        // order and the second is the refused one.
        assertFalse(await(first).startsWith("failed"));
        new DailySignIn(context).signIn(new DailySignIn.Callback() {
            @Override
            public void onFailed(String msg) {
                second.set("failed: " + msg);
            }

            @Override
            public void onSuccess(String description) {
                second.set(description);
            }
        });
        // Matched exactly: only the server's text follows the prefix, with no code.
        assertEquals("failed: 今天已经签到过了", await(second));
    }

    /** The synthesis API speaks the text into an MP3 with its lyrics; a gold voice past its trial is refused. */
    @Test
    public void speechIsSynthesizedAndAGoldVoiceIsNotFree() throws Exception {
        Map<String, Object> params = new HashMap<>();
        params.put("anchor", "al_sijia");
        params.put("speed", "50");
        params.put("text", "欢迎光临。");
        AtomicReference<String> reply = new AtomicReference<>();
        // Gson turns the map into the JSON text sent as the request's parameters.
        ApiClient.sendTestRequest(context, "1001", new Gson().toJson(params), 0, keep(reply));
        SynInfos synInfos = new Gson().fromJson(await(reply), SynInfos.class);
        assertMp3(download(synInfos.rawMp3Url));
        // The lyrics file named in the reply must contain the spoken text.
        assertTrue(new String(download(synInfos.ossLrcUrl), StandardCharsets.UTF_8).contains("欢迎光临"));

        // Only anchor and text change; speed 50 carries over from the first request.
        params.put("anchor", "al_haoran");
        params.put("text", "这段文字比金牌主播的试听长度更长一些，所以不是会员的用户不能合成它。");
        AtomicReference<String> refused = new AtomicReference<>();
        ApiClient.sendTestRequest(context, "1001", new Gson().toJson(params), 0, keep(refused));
        // Only the code is matched, since it comes first in failed: code message.
        assertTrue(await(refused).startsWith("failed: 100055 "));
    }

    /** A type-2 reply whose code is not "200" is a failure with the reply's message. */
    @Test
    public void cloudWorksNeedALogin() throws Exception {
        AtomicReference<String> reply = new AtomicReference<>();
        new CloudWorksFetcher(context).fetchCloudWorks(keep(reply));
        // The expected text has no code, so the one-argument onFailed must be the one called.
        assertEquals("failed: 请先登录", await(reply));
    }

    /** A request that gets no reply is sent six times in all, then reported with the last error code. */
    @Test
    public void aTransportFailureIsRetriedThenReported() throws Exception {
        AtomicInteger attempts = new AtomicInteger();
        // A JDK HTTP server on a free loopback port answers every request with 503 and no body,
        // counting the attempts.
        HttpServer down = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        down.createContext("/", exchange -> {
            attempts.incrementAndGet();
            exchange.sendResponseHeaders(503, -1);
            exchange.close();
        });
        down.start();
        // Pointed here only for this test; the finally block restores the shared server's URL even
        // when an assertion fails.
        System.setProperty("app.server.url", "http://localhost:" + down.getAddress().getPort() + "/");
        try {
            AtomicReference<String> reply = new AtomicReference<>();
            ApiClient.sendTtsDefault(context, "1114", "", keep(reply));
            // The message is the bare status code, 503, with no text.
            assertEquals("failed: 503", await(reply));
            // One first attempt plus five retries.
            assertEquals(6, attempts.get());
        } finally {
            System.setProperty("app.server.url", server.getUrl());
            down.stop(0);
        }
    }
}
