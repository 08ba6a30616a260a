/*
 * Robolectric tests for the survey screen, opened through the notification that the check service
 * posts, so each test first runs UsersurveyAutoCheckReceiverTest.offerSurvey for a country code.
 * The country picks the survey on StubServer: 49 gives the four-question SV-2017-01, 39 gives
 * SV-2017-02 and 34 gives SV-2017-03. The helpers click, choose, type and back drive the screen
 * field by field. submit presses the button and waits until the server has stored a new answer
 * set, then returns that set for comparison.
 */
package com.huawei.usersurvey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.hicare.R;
import com.huawei.usersurvey.check.UsersurveyAutoCheckReceiverTest;
import com.huawei.usersurvey.utils.UserSurveyInnitialCommom;
import com.huawei.usersurvey.utils.UserSurveyInstance;

import java.util.List;

import org.json.JSONArray;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;
import stubserver.SurveyEndpoints;

@RunWith(RobolectricTestRunner.class)
public class UsersurveyHwUserSurveyActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private ActivityController<UsersurveyHwUserSurveyActivity> controller;

    private UsersurveyHwUserSurveyActivity screen;

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    /**
     * Offers the country's survey and opens the screen as a tap on the notification does.
     */
    private void open(int country) throws Exception {
        // The notification's contentIntent holds the intent a tap would start, so the activity is
        // built from that saved intent.
        Notification notification = UsersurveyAutoCheckReceiverTest.offerSurvey(app, country);
        controller = Robolectric.buildActivity(UsersurveyHwUserSurveyActivity.class,
                shadowOf(notification.contentIntent).getSavedIntent()).setup();
        screen = controller.get();
    }

    private void click(int id) {
        screen.findViewById(id).performClick();
    }

    private void choose(int... positions) {
        ListView list = screen.findViewById(R.id.mListView);
        for (int position : positions) {
            // Clicks each position once, in the order given, with no item view; the position also
            // serves as the row id.
            list.performItemClick(null, position, position);
        }
    }

    private void type(String text) {
        ((EditText) screen.findViewById(R.id.mEdittextassay)).setText(text);
    }

    private void back() {
        // Calls onKeyDown directly, which steps the screen back one question, with the answers
        // given there restored.
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    /**
     * Submits and waits until the server holds one more set of answers for the survey and the
     * submit task has cleared the answers it sent.
     */
    private JSONArray submit(String surveyId) throws Exception {
        // The count taken before submitting tells this submission apart from sets that earlier
        // tests stored for the same survey.
        int before = SurveyEndpoints.answers(surveyId).size();
        click(R.id.bt_edit);
        // Waits, up to 200 × 50 ms, until the server holds a new set and the shared answer list
        // has been emptied by the submit task.
        for (int i = 0; i < 200 && (SurveyEndpoints.answers(surveyId).size() == before
                || !UserSurveyInstance.getInstance().getListAnswers().isEmpty()); i++) {
            Thread.sleep(50);
        }
        List<JSONArray> held = SurveyEndpoints.answers(surveyId);
        assertEquals("the server holds the answers", before + 1, held.size());
        // The new set sits at index before; with no earlier sets it is element 0.
        return held.get(before);
    }

    @Test
    public void answerSurveyAndSubmit() throws Exception {
        open(49);
        assertEquals("How do we help you?Two minutes of your time",
                ((TextView) screen.findViewById(R.id.queimgtitle)).getText().toString());
        click(R.id.firstviewsubmitok);
        Button next = screen.findViewById(R.id.bt_edit);
        assertFalse("nothing chosen yet", next.isEnabled());
        // The first question keeps only the last choice, so 0 then 1 ends as "B", as the submitted
        // JSON later shows.
        choose(0, 1);
        assertEquals("Next (1/4)", next.getText().toString());
        click(R.id.bt_edit);
        type("Manuals");
        click(R.id.bt_edit);
        choose(0, 2);
        click(R.id.bt_edit);

        back();
        // Going back restores the third question's two choices, positions 0 and 2.
        assertTrue(screen.mList.get(0).isChecked() && screen.mList.get(2).isChecked());
        assertFalse(screen.mList.get(1).isChecked());
        back();
        assertEquals("Manuals", ((EditText) screen.findViewById(R.id.mEdittextassay)).getText().toString());
        type("Manuals and forum");
        click(R.id.bt_edit);
        click(R.id.bt_edit);
        assertEquals(app.getString(R.string.UserSurveysubmit), next.getText().toString());

        // A string of 3001 'x' characters, one over the 3000 limit: a toast warns and no end
        // dialog appears, so nothing was sent.
        type(new String(new char[3001]).replace('\0', 'x'));
        click(R.id.bt_edit);
        assertEquals(app.getResources().getQuantityString(R.plurals.UserSurveyoverlenth, 3000, 3000),
                ShadowToast.getTextOfLatestToast());
        assertNull("not submitted", ShadowAlertDialog.getLatestAlertDialog());

        type("Longer opening hours");
        JSONArray sent = submit("SV-2017-01");
        // Choices are sent as letters by position (0 → A, 2 → C, so the multi-choice question
        // gives "AC"), and essays as their text.
        assertEquals("[{\"questionId\":\"0\",\"answer\":\"B\"},{\"questionId\":\"1\",\"answer\":\"Manuals and forum\"},"
                + "{\"questionId\":\"2\",\"answer\":\"AC\"},{\"questionId\":\"3\",\"answer\":\"Longer opening hours\"}]",
                sent.toString());
        AlertDialog end = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Thank you. Your answers help us improve the service.",
                shadowOf(end).getMessage().toString());
        // The positive button is clicked and the looper idled so its handler runs and finishes the
        // screen.
        end.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void twoQuestionSurveySubmits() throws Exception {
        open(39);
        click(R.id.firstviewsubmitok);
        choose(0);
        click(R.id.bt_edit);
        type("Quick answers");
        assertEquals("[{\"questionId\":\"0\",\"answer\":\"Y\"},{\"questionId\":\"1\",\"answer\":\"Quick answers\"}]",
                submit("SV-2017-02").toString());
    }

    @Test
    public void essayFirstAndChoiceLastSurveySubmits() throws Exception {
        open(34);
        click(R.id.firstviewsubmitok);
        Button next = screen.findViewById(R.id.bt_edit);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.mEdittextassay).getVisibility());
        // An essay question enables the button even while the text is empty.
        assertTrue(next.isEnabled());
        type("Broken screen");
        click(R.id.bt_edit);
        back();
        assertTrue("the essay can be left again", next.isEnabled());
        click(R.id.bt_edit);
        choose(1);
        assertEquals("[{\"questionId\":\"0\",\"answer\":\"Broken screen\"},{\"questionId\":\"1\",\"answer\":\"N\"}]",
                submit("SV-2017-03").toString());
    }

    @Test
    public void rotatingOnFirstPageKeepsSurvey() throws Exception {
        open(33);
        // recreate() rebuilds the activity as a configuration change would; the first page must
        // still show the survey title.
        screen = controller.recreate().get();
        assertEquals("How do we help you?Two minutes of your time",
                ((TextView) screen.findViewById(R.id.queimgtitle)).getText().toString());
    }

    @Test
    public void refuseOnFirstPageRecordsRejection() throws Exception {
        open(44);
        Button refuse = screen.findViewById(R.id.firstviewsubmitno);
        assertEquals(app.getString(R.string.UserSurveyfirstrefuse), refuse.getText().toString());
        refuse.performClick();
        assertTrue(screen.isFinishing());
        // Refusing clears the stored survey content and sets the run status back to 0.
        assertEquals("", UserSurveyInnitialCommom.getSurveyContent(app));
        assertEquals(0, UserSurveyInnitialCommom.getCurStatus(app));
    }
}
