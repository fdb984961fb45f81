package cn.vallaren.shengqian.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Map;

import cn.vallaren.shengqian.AppTestCase;
import cn.vallaren.shengqian.R;
import cn.vallaren.shengqian.model.logic.MineLogic;
import cn.vallaren.shengqian.model.mine.UserStyleModel;
import cn.vallaren.shengqian.model2.ResponseResult;
import cn.vallaren.shengqian.server.StubServer;
import cn.vallaren.shengqian.util.JsonUtils;

/** Job 22: the style questionnaire, from the profile's style row through its three steps. */
public class QuestionnaireTest extends AppTestCase {

    @Test
    public void threeStepsAreSaved() {
        login("13800000022");
        Activity main = openTab(4);
        main.findViewById(R.id.avatar).performClick();
        Activity self = startNext(main);
        self.findViewById(R.id.style_row).performClick();
        Activity degree = startNext(self);
        waitFor(() -> !StubServer.received("/user/getStyle").isEmpty());

        degree.findViewById(R.id.girllayout).performClick();
        degree.findViewById(R.id.tx03).performClick();
        assertTrue(StubServer.received("/user/setStyle").isEmpty()); // choosing sends nothing yet
        degree.findViewById(R.id.commit).performClick();
        waitFor(degree::isFinishing);
        assertEquals(2, style().getGender());
        assertEquals(3, style().getAgeGroups());

        Activity job = startNext(degree);
        ((ViewGroup) job.findViewById(R.id.gridview)).getChildAt(1).performClick();
        job.findViewById(R.id.commit).performClick();
        waitFor(job::isFinishing);
        assertEquals(1, style().getOccupation().get(1).getStatus());

        Activity love = startNext(job);
        ((ViewGroup) love.findViewById(R.id.gridview)).getChildAt(2).performClick();
        love.findViewById(R.id.commit).performClick();
        waitFor(love::isFinishing);
        UserStyleModel.UserStyle saved = style();
        assertEquals(1, saved.getShopping().get(2).getStatus());
        assertEquals(1, saved.getOccupation().get(1).getStatus());
        assertEquals(0, saved.getShopping().get(1).getStatus());
        Map<String, String> last = StubServer.received("/user/setStyle").get(2);
        assertEquals("3", last.get("type"));
    }

    @Test
    public void reopeningShowsTheSavedStyleWithoutSendingItAgain() {
        login("13800000221");
        ResponseResult[] reply = new ResponseResult[1];
        MineLogic.reqSetUserStyle(1, 1, 4, "", r -> reply[0] = r, null);
        waitFor(() -> reply[0] != null);
        Activity degree = Robolectric.setupActivity(MyDegreeActivity.class);
        waitFor(() -> degree.findViewById(R.id.selboyicon).getVisibility() == View.VISIBLE);
        style(); // a later request, answered after any the screen sent
        assertEquals(1, StubServer.received("/user/setStyle").size());
    }

    /** The server's saved style, as the app asks for it. */
    private static UserStyleModel.UserStyle style() {
        ResponseResult[] reply = new ResponseResult[1];
        MineLogic.reqGetUserStyle(r -> reply[0] = r, null);
        waitFor(() -> reply[0] != null);
        return JsonUtils.fromJson(reply[0].getBody(), UserStyleModel.class).getContent();
    }
}
