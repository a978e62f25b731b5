package com.welrafen.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.welrafen.AppTestRunner;
import com.welrafen.data.AppDao;
import com.welrafen.data2.Record;
import com.welrafen.model.SessionInfo;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The publish screens' label picker: everyone's labels and the user's own; own labels are added
 * and deleted through the server replacement. */
@RunWith(AppTestRunner.class)
public class SelectLabelTest {
    private static int users = 0;

    @BeforeClass
    public static void up() throws Exception {
        server.Server.start();
    }

    @AfterClass
    public static void down() {
        server.Server.stop();
    }

    @Test
    public void ownLabelIsAddedOnceAndDeleted() throws Exception {
        signUp("郑六");
        Intent intent = new Intent().putExtra("labels_selected", new ArrayList<Record>());
        SelectLabelActivity picker = Robolectric.buildActivity(SelectLabelActivity.class, intent).setup().get();
        until(() -> find(picker, "创业") != null);
        int before = picker.allLabels.size();

        picker.addLabelTask = new AddLabelTask(picker, picker.session);
        picker.addLabelTask.execute(new String[] {"咖啡"});
        until(() -> picker.allLabels.size() == before + 1);
        Record own = find(picker, "咖啡");
        assertNotNull(own);
        // the add entry stays last
        assertEquals("+自定义标签", ((Record) picker.allLabels.get(picker.allLabels.size() - 1)).getSecond());
        // the same name again is refused by the server
        JSONObject again = new JSONObject(com.welrafen.activity.WelraFenApi.add_custom_label(picker.session, "咖啡"));
        assertEquals("0", again.getString("return_code"));

        picker.deleteLabelTask = new DeleteLabelTask(picker, picker.session, own.getFirst());
        picker.deleteLabelTask.execute(new String[] {own.getFirst()});
        until(() -> find(picker, "咖啡") == null);
        assertEquals(before, picker.allLabels.size());
        // everyone's labels cannot be deleted
        JSONObject seed = new JSONObject(com.welrafen.activity.WelraFenApi.del_custom_label(picker.session, find(picker, "创业").getFirst()));
        assertEquals("0", seed.getString("return_code"));
    }

    private static Record find(SelectLabelActivity picker, String name) {
        for (Object o : picker.allLabels) if (name.equals(((Record) o).getSecond())) return (Record) o;
        return null;
    }

    private static SessionInfo signUp(String name) throws Exception {
        String mobile = "1393000" + String.format("%04d", users++);
        post("sign_step_one", "mobile=" + mobile);
        Method m = Class.forName("server.Sms").getDeclaredMethod("lastCode", String.class);
        m.setAccessible(true);
        JSONObject reply = new JSONObject(post("sign_step_three", "mobile=" + mobile + "&code=" + m.invoke(null, mobile)
                + "&name=" + URLEncoder.encode(name, "UTF-8") + "&password=secret1&region_code=86&android_token=device-" + mobile));
        JSONObject base = new JSONObject(reply.getString("return_data")).getJSONObject("base_info");
        SessionInfo user = new SessionInfo();
        user.setUserId(base.getString("id"));
        user.setSessionId(base.getString("region_code"));
        user.setToken(base.getString("mobile"));
        user.setDeviceId(base.getString("password"));
        user.setClientVersion(reply.getString("session_id"));
        user.setAppKey("device-" + mobile);
        user.setTimestamp("welrafen");
        AppDao dao = new AppDao(RuntimeEnvironment.getApplication());
        dao.saveLoginAccount(user);
        dao.saveUserInfoJson(base.toString());
        return dao.getLoginAccount();
    }

    private static String post(String op, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://www.app-server.example/index.php/app/fhappuser2_1/" + op).openConnection();
        c.setDoOutput(true);
        try (OutputStream o = c.getOutputStream()) {
            o.write(body.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
            return s.useDelimiter("\\A").next();
        }
    }

    /** Waits for background work (AsyncTasks) and runs what it posts. */
    private static void until(BooleanSupplier done) {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertNotNull("timed out", null);
    }
}
