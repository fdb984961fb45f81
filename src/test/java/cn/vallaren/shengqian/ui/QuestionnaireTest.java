/*
 * Walks the three-step style questionnaire against the stub server, saving a style first through
 * MineLogic so the screens open with something already stored. Each step's choice is checked by
 * asking the server for the saved style afterwards, and step 2 is reopened by backing out of step
 * 3 to see that it shows what was just saved.
 */
package cn.vallaren.shengqian.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.robolectric.Robolectric;

import cn.vallaren.shengqian.AppTestCase;
import cn.vallaren.shengqian.R;
import cn.vallaren.shengqian.model.logic.MineLogic;
import cn.vallaren.shengqian.model.mine.UserStyleModel;
import cn.vallaren.shengqian.model2.ResponseResult;
import cn.vallaren.shengqian.server.StubServer;
import cn.vallaren.shengqian.util.JsonUtils;

/** The style questionnaire, from the profile's style row through its three steps. */
public class QuestionnaireTest extends AppTestCase {

    @Test
    public void threeStepsAreSavedAndBackShowsTheSavedStep() {
        login("13800000022");
        ResponseResult[] reply = new ResponseResult[1];
        // This save is the first /user/setStyle request, which the count of three below includes.
        MineLogic.reqSetUserStyle(2, -1, -1, "4", r -> reply[0] = r, null); // an earlier round chose 自由职业
        waitFor(() -> reply[0] != null);
        Activity main = openTab(4);
        main.findViewById(R.id.avatar).performClick();
        Activity self = startNext(main);
        self.findViewById(R.id.style_row).performClick();
        Activity degree = startNext(self);
        waitForRequests(); // the saved style is shown

        degree.findViewById(R.id.girllayout).performClick();
        degree.findViewById(R.id.tx03).performClick();
        // Three requests: the pre-save and one for each of the two taps; the third carries the age
        // group picked by tx03.
        waitFor(() -> StubServer.received("/user/setStyle").size() == 3); // each tap sends the style
        assertEquals("3", StubServer.received("/user/setStyle").get(2).get("ageGroups"));
        degree.findViewById(R.id.commit).performClick();
        waitFor(degree::isFinishing);
        // style() asks the server afresh, so these read what was stored, not what the screen
        // shows.
        assertEquals(2, style().getGender());
        assertEquals(3, style().getAgeGroups());

        Activity job = startNext(degree);
        // Waits until all five items are drawn before tapping one.
        waitFor(() -> grid(job).getChildCount() == 5);
        grid(job).getChildAt(0).performClick();
        job.findViewById(R.id.commit).performClick();
        waitFor(job::isFinishing);
        // A status of 1 marks a chosen entry; entry 0 is the one tapped in this step.
        assertEquals(1, style().getOccupation().get(0).getStatus());

        // Back from step 3 shows step 2 as saved: 学生, not the style step 2 was opened with.
        Activity love = startNext(job);
        love.findViewById(R.id.back_icon).performClick();
        // The back icon on step 3 leads to a fresh step 2 screen.
        Activity again = startNext(love);
        waitFor(() -> grid(again).getChildCount() == 5);
        // Entry 0, tapped on the first pass, shows its tick and entry 3 does not.
        assertEquals(View.VISIBLE, grid(again).getChildAt(0).findViewById(R.id.itemSelectedIV).getVisibility());
        assertEquals(View.GONE, grid(again).getChildAt(3).findViewById(R.id.itemSelectedIV).getVisibility());
        again.findViewById(R.id.commit).performClick();
        waitFor(again::isFinishing);

        // love now names the second step-3 screen, opened by committing the reopened step 2.
        love = startNext(again);
        grid(love).getChildAt(2).performClick();
        love.findViewById(R.id.commit).performClick();
        waitFor(love::isFinishing);
        UserStyleModel.UserStyle saved = style();
        assertEquals(1, saved.getShopping().get(2).getStatus());
        assertEquals(0, saved.getShopping().get(1).getStatus());
        // Step 2's choice is still stored after step 3's save.
        assertEquals(1, saved.getOccupation().get(0).getStatus());
        assertEquals(0, saved.getOccupation().get(3).getStatus());
    }

    @Test
    public void openingStepOneShowsTheSavedStyleWithoutSendingItBack() {
        login("13800000221");
        ResponseResult[] reply = new ResponseResult[1];
        MineLogic.reqSetUserStyle(1, 2, 3, "", r -> reply[0] = r, null);
        waitFor(() -> reply[0] != null);
        Activity degree = Robolectric.setupActivity(MyDegreeActivity.class);
        waitForRequests(); // the saved style
        // The second wait catches any request the style reply triggers, so the count below is not
        // read too early.
        waitForRequests(); // and whatever its reply sent
        assertTrue(degree.findViewById(R.id.girl).isActivated());
        // Showing the saved style sent nothing, so the only setStyle request is the pre-save.
        assertEquals(1, StubServer.received("/user/setStyle").size());
    }

    private static ViewGroup grid(Activity step) {
        return step.findViewById(R.id.gridview);
    }

    /** The server's saved style, as the app asks for it. */
    private static UserStyleModel.UserStyle style() {
        ResponseResult[] reply = new ResponseResult[1];
        MineLogic.reqGetUserStyle(r -> reply[0] = r, null);
        waitFor(() -> reply[0] != null);
        // The reply body is parsed as UserStyleModel and only its content is returned.
        return JsonUtils.fromJson(reply[0].getBody(), UserStyleModel.class).getContent();
    }
}
