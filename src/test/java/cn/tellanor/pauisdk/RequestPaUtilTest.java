/*
 * Tests RequestPaUtil.RequestAdvertInfo against a local PaWebServer. The callback writes its
 * result to answer as text, and request() polls until answer is set. A fetched advert opens
 * PaActivity with the parsed entity. Each failure reports its own code along with the requested
 * id.
 */
package cn.tellanor.pauisdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import cn.steamingnow.servers.PaWebServer;
import cn.tellanor.pauisdk.Entity.AdvertInfoEntity;
import cn.tellanor.pauisdk.Interface.RequestPaInfoCallback;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RequestPaUtilTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Activity host = Robolectric.buildActivity(Activity.class).setup().get();
    private String answer;

    /** Asks for the advert and waits for the callback's answer. */
    private String request(int paid) throws Exception {
        // Reset, so the wait below ends on this request's callback and not on the previous one.
        answer = null;
        RequestPaUtil.RequestAdvertInfo(host, "app", "key", "third", "dev", paid, new RequestPaInfoCallback() {
            @Override
            public void RequestSuccess(int paid) {
                answer = "success " + paid;
            }

            @Override
            public void RequestFail(int code, int paid) {
                answer = "fail " + code + " " + paid;
            }
        });
        // If no callback comes within about 5 s, null is returned and the caller's assertion
        // fails.
        PaActivityTest.waitFor(() -> answer != null);
        return answer;
    }

    @Test
    public void fetchedAdvertOpensPaActivityAndAnotherIdFails() throws Exception {
        PaWebServer server = new PaWebServer(PaActivityTest.advertFile().getParentFile());
        try {
            // The served directory holds only advert-7.json, so id 8 gets 404, and the id is
            // passed back with it.
            assertEquals("fail 404 8", request(8));
            assertNull(shadowOf(host).getNextStartedActivity());
            assertEquals("success 7", request(7));
        } finally {
            server.stop();
        }
        // The started activity was recorded while the server ran, so it can be read after the
        // server stops.
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(PaActivity.class.getName(), intent.getComponent().getClassName());
        AdvertInfoEntity entity = (AdvertInfoEntity) intent.getSerializableExtra("DATA");
        assertEquals("Pocket Racer", entity.getName());
        assertEquals(9100, entity.getAdvert_pa_information().getGls_port());
        assertEquals(280, entity.getBtn_params().getTrail().getW());
        assertEquals(1650, entity.getShade_setting().get(0).getPosition().getResponse_x());
        assertEquals("dev", RequestPaUtil.tConfig.deviceID);
    }

    @Test
    public void failuresReportTheirCodes() throws Exception {
        // A reply with ret 3 fails with 3. A body that is not JSON fails with -5.
        String[] answers = {"{\"ret\": 3, \"content\": \"\"}", "<html>"};
        String[] expected = {"fail 3 7", "fail -5 7"};
        PaWebServer server = new PaWebServer(folder.getRoot());
        File advert = folder.newFile("advert-7.json");
        for (int i = 0; i < answers.length; i++) {
            // The same file is rewritten each round, so the one running server serves the new
            // reply.
            Files.write(advert.toPath(), answers[i].getBytes("UTF-8"));
            assertEquals(expected[i], request(7));
        }
        server.stop();
        // The stopped server leaves the request with no answer.
        assertEquals("fail 28 7", request(7));
        assertNull(shadowOf(host).getNextStartedActivity());
    }
}
