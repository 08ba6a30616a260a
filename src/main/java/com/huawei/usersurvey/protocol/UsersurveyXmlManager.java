/*
 * Turns the server's JSON reply into a NewVersionInfo and supplies the values sent with each
 * request. buildNewVersionInfo reads resCode into STATUS. When STATUS equals
 * STATUS_HAS_NEW_VERSION, it stores the survey ID and first request time through
 * UserSurveyInnitialCommom, then fills title, descriptions and questions from surveyContent. For
 * resCode 305003 it only refreshes the stored first request time. VersionFilter gathers the
 * request parameters: the device serial, a fixed app ID, the stored request count, the stored
 * survey ID and a fixed keyword.
 */
package com.huawei.usersurvey.protocol;

import android.content.Context;

import com.huawei.usersurvey.utils.UserSurveyInnitialCommom;
import com.huawei.usersurvey.utils.UsersurveyHWLog;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UsersurveyXmlManager {
    public static final String TAG = "UsersurveyXmlManager";

    /**
     * @Description:创建新的版本信息类
     */

    public static NewVersionInfo buildNewVersionInfo(String response,
            Context context) {
        NewVersionInfo newVersionInfo = new NewVersionInfo();
        // A null or empty reply sets STATUS_ERROR (-1) and returns without touching any stored
        // values.
        if (response == null || response.isEmpty()) {
            UsersurveyHWLog.i(TAG, "newVersionInfoStr=" + response);
            newVersionInfo.STATUS = NewVersionInfo.STATUS_ERROR;

        } else {
            try {
                JSONObject resultObj = new JSONObject(response);
                // resCode arrives as a string and is parsed to an int. For example, "0" selects
                // the new-survey branch, while "1" leaves only STATUS set.
                newVersionInfo.STATUS = Integer.parseInt(resultObj
                        .getString("resCode"));

                if (newVersionInfo.STATUS == NewVersionInfo.STATUS_HAS_NEW_VERSION) {
                    newVersionInfo.surveyID = resultObj.getString("surveyID");
                    // The survey ID is stored before firstTime is read. If firstTime is missing or
                    // unparsable, the stored ID changes but the first request time does not, and
                    // the catch below returns the object with STATUS still 0 and no questions.
                    UserSurveyInnitialCommom.setSurveyID(context,
                            newVersionInfo.surveyID);
                    newVersionInfo.firstTime = resultObj.getString("firstTime");
                    // firstTime must match yyyy-MM-dd HH:mm:ss. It is parsed in the device's
                    // default time zone and stored as epoch milliseconds.
                    SimpleDateFormat formatter = new SimpleDateFormat(
                            "yyyy-MM-dd HH:mm:ss");
                    UserSurveyInnitialCommom.setFirstReqTime(context, formatter
                            .parse(newVersionInfo.firstTime).getTime());
                    UsersurveyHWLog.i(TAG,
                            "设置第一次请求时间=" + formatter.parse(newVersionInfo.firstTime));
                    UsersurveyHWLog
                            .i(TAG,
                                    "解析列表中各应用的最新版本情况及相应的下载地址返回的 JSON数据resultObj:"
                                            + resultObj.toString());

                    if (resultObj.has("surveyContent")) {

                        JSONObject surveyContJSON = resultObj
                                .getJSONObject("surveyContent");
                        parseQuestionInfo(context, newVersionInfo,
                                surveyContJSON);
                        // Questions are parsed only when surveyContent holds this key; otherwise
                        // questions stays null.
                        if (surveyContJSON.has("questions")) {
                            parseQuestions(newVersionInfo, surveyContJSON);
                        }
                    }
                } else if (305003 == newVersionInfo.STATUS) {
                    UsersurveyHWLog
                            .i(TAG,
                                    "重复查询 ，初始时间="
                                            + UserSurveyInnitialCommom
                                                    .getReqTimes(context));
                    // Unlike the new-survey branch, this branch leaves surveyID, title and
                    // questions at their defaults.
                    newVersionInfo.firstTime = resultObj.getString("firstTime");
                    SimpleDateFormat formatter = new SimpleDateFormat(
                            "yyyy-MM-dd HH:mm:ss");
                    UserSurveyInnitialCommom.setFirstReqTime(context, formatter
                            .parse(newVersionInfo.firstTime).getTime());
                    UsersurveyHWLog.i(TAG,
                            "重复查询,重置第一次请求时间="
                                    + formatter.parse(newVersionInfo.firstTime));

                }
            } catch (JSONException e) {
                // Both catches keep whatever fields were set before the failure, and STATUS is not
                // reset to STATUS_ERROR.
                UsersurveyHWLog.logException(e, TAG);
            } catch (ParseException e) {
                UsersurveyHWLog.logException(e, TAG);
            }
        }

        return newVersionInfo;
    }

    private static void parseQuestionInfo(Context context,
            NewVersionInfo newVersionInfo, JSONObject surveyContJSON) throws JSONException {
        // Each key is optional. An absent key leaves the field at its empty-string default, and a
        // present value is copied without trimming.
        if (surveyContJSON.has("title")) {
            newVersionInfo.title = surveyContJSON.getString("title");

        }

        if (surveyContJSON.has("startDesc")) {
            newVersionInfo.startDes = surveyContJSON.getString("startDesc");
        }

        if (surveyContJSON.has("endDesc")) {
            newVersionInfo.endDes = surveyContJSON.getString("endDesc");
        }
    }

    /**
     * parse questions
     */
    private static void parseQuestions(NewVersionInfo newVersionInfo,
            JSONObject surveyContJSON) throws JSONException {
        JSONArray questionsJSON = surveyContJSON.getJSONArray("questions");
        int size = questionsJSON.length();
        // The list is created only for a non-empty array, so "questions": [] leaves questions
        // null, the same as having no questions key.
        if (size != 0) {
            newVersionInfo.questions = new ArrayList<UsersurveyXmlManager.NewVersionInfo.Question>(
                    size);
        }

        for (int index = 0; index < size; index++) {
            JSONObject componentJSON = questionsJSON.getJSONObject(index);
            NewVersionInfo.Question component = new NewVersionInfo.Question();
            if (componentJSON.has("id")) {
                component.ID = componentJSON.getString("id");
            }

            if (componentJSON.has("type")) {
                // type, subTitle and the question text are trimmed; ID and pictureUrl are kept
                // exactly as sent.
                component.type = componentJSON.getString("type").trim();
            }

            if (componentJSON.has("subTitle")) {
                component.subTitle = componentJSON.getString("subTitle").trim();
            }

            if (componentJSON.has("pictureUrl")) {
                component.pictureUrl = componentJSON.getString("pictureUrl");
            }

            if (componentJSON.has("question")) {
                component.questionContext = componentJSON.getString("question")
                        .trim();
            }
            UsersurveyHWLog.i(TAG, "componentJSON" + componentJSON.toString());
            if (componentJSON.has("options")) {
                JSONArray options = componentJSON.getJSONArray("options");
                int n = options.length();
                if (n != 0) {
                    for (int j = 0; j < n; j++) {
                        JSONObject option = options.getJSONObject(j);
                        // All options are flattened into one string. A name adds "name&", then
                        // each option ends with its remark followed by '#', or with just '#'. For
                        // [{name:"A"},{name:"B",remark:"r"}] the result is "A&#B&r#", and an
                        // option with neither key still adds "#".
                        if (option.has("name")) {
                            component.questionoptions = component.questionoptions
                                    + option.getString("name") + "&";

                        }

                        if (option.has("remark")) {
                            component.questionoptions = component.questionoptions
                                    + option.getString("remark") + "#";

                        } else {
                            component.questionoptions = component.questionoptions
                                    + "#";
                        }

                    }
                }
            }

            // This is true whenever the loop runs, since a non-zero size created the list above.
            if (newVersionInfo.questions != null) {
                newVersionInfo.questions.add(component);
            }
        }

        UsersurveyHWLog.i(TAG, "newVersionInfo.questions"
                + (newVersionInfo.questions == null ? 0 : newVersionInfo.questions.size()));
    }

    /**
     * @ClassName:NewVersionInfo
     */
    public static class NewVersionInfo implements Serializable {
        private static final long serialVersionUID = 2905162041950251407L;

        /**
         * STATUS starts at STATUS_NO_NEW_VERSION, so it stays 1 unless buildNewVersionInfo assigns
         * it.
         */
        public static final int STATUS_HAS_NEW_VERSION = 0;

        public static final int STATUS_NO_NEW_VERSION = 1;

        public static final int STATUS_ERROR = -1;
        /**
         * 状态值 0：有新版本；1：无新版本；-1：服务器异常
         */
        public int STATUS = STATUS_NO_NEW_VERSION;

        public String firstTime = "";

        public String surveyID = "";

        public String title = "";

        public String startDes = "";

        public String endDes = "";

        public List<Question> questions = null;

        public int length = 0;

        /**
         * 问卷题目
         */
        public static class Question implements Serializable {
            private static final long serialVersionUID = 1905162041950251407L;

            public String ID = "";

            public String type = "";

            public String subTitle = "";

            public String questionContext = "";

            public String questionoptions = "";

            public String pictureUrl = "";

            @Override
            public boolean equals(Object o) {
                if (o instanceof Question) {
                    // Questions compare by ID only, so two questions parsed without an id both
                    // keep "" and count as equal. Anything that is not a Question falls back to
                    // identity comparison.
                    return ((Question) o).ID.equals(this.ID);
                } else {
                    return super.equals(o);
                }
            }

            @Override
            public int hashCode() {
                assert false : "hashCode not designed";
                // One constant for every instance keeps hash codes equal for questions with equal
                // IDs, at the cost of all questions sharing one hash bucket.
                return 42; // any arbitrary constant will do
            }
        }

        public static String getQuestionnaireID(Context context) {
            // A null stored survey ID becomes "0", so a request made before any survey arrived
            // sends surveyID "0".
            if (null == UserSurveyInnitialCommom.getSurveyID(context)) {

                return "0";
            } else {

                return UserSurveyInnitialCommom.getSurveyID(context);
            }
        }
    }

    /**
     * @ClassName:VersionFilter Description:请求参数
     */
    public static class VersionFilter {

        public String SN = null;

        public String APP_ID = null;

        public String TIMES = null;

        public String KEY_WORD = "";

        public String SURVEY_ID = "";

        /**
         * Each construction reads the serial, request count and survey ID afresh, so the values
         * reflect the stored state at that moment.
         */
        public VersionFilter(Context context) {
            this.SN = getSN(context);
            this.APP_ID = getAppId(context);
            this.TIMES = getTimes(context);
            this.SURVEY_ID = NewVersionInfo.getQuestionnaireID(context);
            this.KEY_WORD = "PHONE";
        }

        private String getAppId(Context context) {
            // A fixed value; the Context is not consulted.
            return "100001";

        }

        private String getSN(Context context) {
            // 通过反射调用系统隐藏的方法

            String sn = "00000000000000";

            try {
                // android.os.SystemProperties is not part of the public SDK, so it is reached by
                // reflection. Because get is static, the receiver passed to invoke is ignored.
                Class<?> c = Class.forName("android.os.SystemProperties");
                Method get = c.getMethod("get", String.class);
                sn = (String) get.invoke(c, "ro.serialno");
            } catch (NoSuchMethodException e) {
                // On any of these reflection failures, the preset default in sn is returned
                // unchanged.
                UsersurveyHWLog.logException(e, TAG);
            } catch (ClassNotFoundException e) {
                UsersurveyHWLog.logException(e, TAG);
            } catch (IllegalAccessException e) {
                UsersurveyHWLog.logException(e, TAG);
            } catch (InvocationTargetException e) {
                UsersurveyHWLog.logException(e, TAG);
            }
            return sn;
        }

        private String getTimes(Context context) {
            // The stored request count is sent as a decimal string.
            return String.valueOf(UserSurveyInnitialCommom
                    .getReqTimes(context));
        }
    }



}
