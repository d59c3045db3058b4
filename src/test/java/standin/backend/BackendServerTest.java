package standin.backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Test;

/** The exchanges Splash and Collect depend on: the cached tab request, and collect write then list. */
public class BackendServerTest {

    private String base;

    private HttpURLConnection post(String path, String form, String ifModifiedSince) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(base + path).openConnection();
        c.setDoOutput(true);
        if (ifModifiedSince != null) c.setRequestProperty("If-Modified-Since", ifModifiedSince);
        OutputStream out = c.getOutputStream();
        out.write(form.getBytes(StandardCharsets.UTF_8));
        out.close();
        return c;
    }

    private static String body(HttpURLConnection c) throws Exception {
        InputStream in = c.getInputStream();
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (int n; (n = in.read()) >= 0; ) b.write(n);
        return new String(b.toByteArray(), StandardCharsets.UTF_8);
    }

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    @Test
    public void selectTagAnswersThenNotModified_collectWriteShowsInList() throws Exception {
        base = "http://127.0.0.1:" + BackendServer.start(0) + "/jitvui";

        HttpURLConnection first = post("/action/selectTag.action", "deviceId=d1&token=", null);
        assertEquals(200, first.getResponseCode());
        assertTrue(body(first).contains("\"title\""));
        String lastModified = first.getHeaderFields().get("Last-Modified").get(0);
        assertNotNull(lastModified);
        assertEquals(304, post("/action/selectTag.action", "deviceId=d1&token=", lastModified).getResponseCode());

        String list = "/action/collect/getListAll.action?deviceId=d1&form=collect&pageIndex=0&pageSum=30";
        assertEquals("{\"result\":[],\"total\":0}", body(post(list, "", null)));
        post("/action/collect/addchanneltocollect.action", "uniqueIdentifier=d1&deviceType=Android", null).getResponseCode();
        assertTrue(body(post(list, "", null)).contains("selectchannel=zhibotai"));
    }
}
