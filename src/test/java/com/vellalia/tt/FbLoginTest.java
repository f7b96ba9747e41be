/*
 * Checks that FbUtil.fbLogin answers once with a JSON string holding a non-empty token and a
 * userId, and that the latest toast shows that userId.
 */
package com.vellalia.tt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.vellalia.sdk.fb.FbUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FbLoginTest {

    @Test
    public void fbLoginAnswersTheUserIdAndShowsIt() throws Exception {
        MainActivity activity = Launch.start();
        List<String> answers = new ArrayList<>();

        // answers::add receives the answer as one string, which may arrive only after later looper
        // runs, hence the wait.
        FbUtil.fbLogin(activity, answers::add);

        assertTrue(Launch.until(() -> answers.size() == 1, 2000));
        JSONObject data = new JSONObject(answers.get(0));
        assertFalse(data.getString("token").isEmpty());
        assertEquals("userId: " + data.getString("userId"), ShadowToast.getTextOfLatestToast());
    }
}
