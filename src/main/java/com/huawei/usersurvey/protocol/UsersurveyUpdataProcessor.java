package com.huawei.usersurvey.protocol;

import com.huawei.usersurvey.utils.UsersurveyHWLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UsersurveyUpdataProcessor {
    public static final String TAG = "UsersurveyUpdataProcessor";


    /**
     * Description: 加入所有答案
     */
    public static JSONArray convertAnswersToJSONArray(List<UpdataXML.Answer> answers) {
        JSONArray array = new JSONArray();
        try {
            // answers must be non-null. A JSONException stops the loop, and the objects built so
            // far are still returned.
            for (int i = 0; i < answers.size(); i++) {
                JSONObject object = new JSONObject();
                UsersurveyHWLog.i("lucky", "answers.get(i).QuestionId---"+answers.get(i).questionId);
                // The ID is always sent as a string, whatever its field type.
                object.put("questionId", ""+answers.get(i).questionId);
                object.put("answer", answers.get(i).answerContext);
                array.put(object);
            }
        } catch (JSONException e) {
            UsersurveyHWLog.e(TAG, e.toString());
        }

        return array;
    }

    /**
     * The answers as they are sent to the server.
     */
    public static class UpdataXML {
        /**
         * One question's answer: its 0-based index in the survey, the text sent, and for a choice
         * question the checked option positions (restored when the user goes back to it).
         */
        public static class Answer implements Serializable {
            private static final long serialVersionUID = 1L;

            public int questionId;

            public String answerContext;

            public List<Integer> selectid = new ArrayList<Integer>();

            public Answer(int questionId, String answerContext) {
                this.questionId = questionId;
                this.answerContext = answerContext;
            }
        }
    }
}
