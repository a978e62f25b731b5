/*
 * Drives SelectLabelActivity against the local server, which is started once for the class, as a
 * newly signed-up user. The picker opens with an empty list under labels_selected and loads labels
 * asynchronously, so each step waits with until() on allLabels before asserting. One own label is
 * added through AddLabelTask, checked for position and duplicates, then deleted through the
 * long-press dialog. Server replies are read by return_code, where "0" means the call was refused.
 */
package com.welrafen.publish;

import static com.welrafen.TestHost.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.welrafen.AppTestRunner;
import com.welrafen.TestHost;
import com.welrafen.data2.Record;
import com.welrafen.model.SessionInfo;

import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** The publish screens' label picker: everyone's labels and the user's own; own labels are added
 * and deleted through the server replacement. */
@RunWith(AppTestRunner.class)
public class SelectLabelTest {
    /**
     * Static so that every signUp in the class gets a different mobile number.
     */
    private static int users = 0;

    @BeforeClass
    public static void up() throws Exception {
        // The server must be running before any sign-up or label load; it is stopped after the
        // last test.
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
        // Labels arrive asynchronously, so the test waits for a known shared label before taking
        // the count that the add and delete are measured against.
        until(() -> find(picker, "创业") != null);
        int before = picker.allLabels.size();

        // The task runs directly with the name, not through the picker's input, and the test then
        // waits for the list to grow by exactly one.
        picker.addLabelTask = new AddLabelTask(picker, picker.session);
        picker.addLabelTask.execute(new String[] {"咖啡"});
        until(() -> picker.allLabels.size() == before + 1);
        Record own = find(picker, "咖啡");
        assertNotNull(own);
        // the add entry stays last
        assertEquals("+自定义标签", ((Record) picker.allLabels.get(picker.allLabels.size() - 1)).getSecond());
        // the same name again is refused by the server
        JSONObject again = new JSONObject(com.welrafen.activity.WelraFenApi.add_custom_label(picker.session, "咖啡"));
        // A second add of the same name answers return_code "0" rather than creating another
        // label.
        assertEquals("0", again.getString("return_code"));

        // a long press on everyone's label refuses, on the own label asks and deletes it
        label(picker, "创业").performLongClick();
        assertEquals("该标签为系统标签，不可删除", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        label(picker, "咖啡").performLongClick();
        assertEquals("确定要删除该标签", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Confirming starts the delete; the list shrinks asynchronously, hence the wait before
        // checking that the count is back to before.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(() -> find(picker, "咖啡") == null);
        assertEquals(before, picker.allLabels.size());
        // everyone's labels cannot be deleted
        JSONObject seed = new JSONObject(com.welrafen.activity.WelraFenApi.del_custom_label(picker.session, find(picker, "创业").getFirst()));
        assertEquals("0", seed.getString("return_code"));
    }

    /** The label's view: renderLabels gives the label at index i the id i + 1. */
    private static View label(SelectLabelActivity picker, String name) {
        // An unknown name gives indexOf -1, so view id 0 is looked up.
        return picker.labelContainer.findViewById(picker.allLabels.indexOf(find(picker, name)) + 1);
    }

    private static Record find(SelectLabelActivity picker, String name) {
        // Matches on the record's second field; the first match wins, and null for an absent name
        // is what the waits after add and delete test for.
        for (Object o : picker.allLabels) if (name.equals(((Record) o).getSecond())) return (Record) o;
        return null;
    }

    private static SessionInfo signUp(String name) throws Exception {
        // Seven fixed digits plus a four-digit counter give an 11-digit number; the first call
        // uses 13930000000.
        return TestHost.signUp("1393000" + String.format("%04d", users++), name);
    }
}
