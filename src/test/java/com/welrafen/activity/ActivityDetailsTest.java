package com.welrafen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.welrafen.AppTestRunner;
import com.welrafen.ImageUtils;
import com.welrafen.R;
import com.welrafen.TestHost;
import com.welrafen.model.SessionInfo;
import com.welrafen.model.TicketInfo;
import com.welrafen.model2.MediaInfo;

import java.util.ArrayList;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** The details screen's native bottom bar, as ActivityItemClickListener opens it with activity_id,
 * after ActivityDetailsTask has read activity_details (seed: activity 1 open to all, 3 over). */
@RunWith(AppTestRunner.class)
public class ActivityDetailsTest {

    @BeforeClass
    public static void up() throws Exception {
        server.Server.start();
    }

    @AfterClass
    public static void down() {
        server.Server.stop();
    }

    @Test
    public void anOpenActivityOffersSignUpThenTheETicket() throws Exception {
        SessionInfo session = TicketOrderTest.signUp("13900001601", "张三");
        ActivityDetailsActivity details = open("1");
        assertEquals("WantToReg", details.activityStatus);
        assertEquals(details.getString(R.string.button_want_to_reg), details.leftText.getText().toString());
        assertEquals(View.VISIBLE, details.bottomBarLayout.getVisibility());

        // a free ticket, as ConfirmOrderTask posts it
        MediaInfo name = new MediaInfo();
        name.setTitle("1");
        name.setThumbnail("name");
        name.setAuthor("1");
        name.setTags(new String[] {"张三"});
        ArrayList<MediaInfo> form = new ArrayList<>();
        form.add(name);
        TicketInfo ticket = new TicketInfo();
        ticket.setAdmissionId("1");
        ticket.setAdmissionPrice("0");
        ticket.setUserName("张三");
        ticket.setUserMobile(session.getToken());
        ImageUtils.postRegistration(session, form, ticket, "1");

        ActivityDetailsActivity again = open("1");
        assertEquals("ViewETicket", again.activityStatus);
        assertEquals(again.getString(R.string.button_view_eticket), again.leftText.getText().toString());
    }

    @Test
    public void anActivityThatIsOverOffersNothing() throws Exception {
        TicketOrderTest.signUp("13900001602", "李四");
        ActivityDetailsActivity details = open("3");
        assertEquals(null, details.activityStatus);
        assertEquals(details.getString(R.string.button_activity_end), details.priceText.getText().toString());
        assertEquals(View.GONE, details.actionLayout.getVisibility());
    }

    private static ActivityDetailsActivity open(String activityId) {
        ActivityDetailsActivity details = Robolectric.buildActivity(ActivityDetailsActivity.class,
                new Intent().putExtra("activity_id", activityId)).setup().get();
        TestHost.until(() -> details.hasLoaded);
        assertTrue(details.hasLoaded);
        return details;
    }
}
