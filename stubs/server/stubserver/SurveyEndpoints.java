/*
 * Serves two JSON routes registered through StubServer. getSurvey returns the first survey in
 * surveys.json whose country list and keyword both match the request. The first time a survey is
 * found for a given imeiEnc, it records that time and reports it as firstTime. submitSurvey
 * matches a survey by country and surveyID, then appends the parsed answers array under that
 * survey's id so that answers can read it back later.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the survey service (osgOvs/getSurvey.htm and osgOvs/submitSurvey.htm). It offers
 * the first survey in stubs/data/surveys.json whose countries and keyword match the request,
 * remembers when each device (imeiEnc) first asked, and keeps the answers it receives.
 */
public final class SurveyEndpoints {
    private static final Map<String, Long> FIRST_ASKED = new HashMap<String, Long>();

    private static final Map<String, List<JSONArray>> ANSWERS = new HashMap<String, List<JSONArray>>();

    private SurveyEndpoints() {
    }

    static void register() {
        StubServer.route("/osgOvs/getSurvey.htm", SurveyEndpoints::getSurvey);
        StubServer.route("/osgOvs/submitSurvey.htm", SurveyEndpoints::submitSurvey);
    }

    /**
     * The answers (JSON arrays of questionId and answer) received for a survey, oldest first.
     */
    public static synchronized List<JSONArray> answers(String surveyId) {
        List<JSONArray> list = ANSWERS.get(surveyId);
        return list == null ? new ArrayList<JSONArray>() : new ArrayList<JSONArray>(list);
    }

    private static void getSurvey(HttpExchange exchange) throws IOException {
        Map<String, String> params = StubServer.params(exchange);
        JSONObject answer = new JSONObject();
        try {
            JSONObject survey = find(params.get("countryCode"), params.get("keyword"), null);
            if (survey == null) {
                answer.put("resCode", "1");
            } else {
                long first;
                synchronized (SurveyEndpoints.class) {
                    FIRST_ASKED.putIfAbsent(params.get("imeiEnc"), System.currentTimeMillis());
                    first = FIRST_ASKED.get(params.get("imeiEnc"));
                }
                answer.put("resCode", "0");
                answer.put("surveyID", survey.getString("surveyID"));
                answer.put("firstTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(first)));
                answer.put("surveyContent", survey.getJSONObject("surveyContent"));
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        StubServer.send(exchange, "application/json", answer.toString());
    }

    private static void submitSurvey(HttpExchange exchange) throws IOException {
        Map<String, String> params = StubServer.params(exchange);
        JSONObject answer = new JSONObject();
        try {
            JSONObject survey = find(params.get("countryCode"), null, params.get("surveyID"));
            if (survey == null || params.get("answers") == null) {
                answer.put("resCode", "1");
            } else {
                synchronized (SurveyEndpoints.class) {
                    ANSWERS.computeIfAbsent(survey.getString("surveyID"), k -> new ArrayList<JSONArray>())
                            .add(new JSONArray(params.get("answers")));
                }
                answer.put("resCode", "0");
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        StubServer.send(exchange, "application/json", answer.toString());
    }

    /**
     * The survey for a country, matched by keyword (a query) or by id (a submit); null if none.
     */
    private static JSONObject find(String country, String keyword, String surveyId) throws IOException, JSONException {
        JSONArray surveys = new JSONObject(StubServer.data("surveys.json")).getJSONArray("surveys");
        for (int i = 0; i < surveys.length(); i++) {
            JSONObject survey = surveys.getJSONObject(i);
            JSONArray countries = survey.getJSONArray("countries");
            for (int j = 0; j < countries.length(); j++) {
                if (String.valueOf(countries.getInt(j)).equals(country)
                        && (keyword == null || keyword.equals(survey.getString("keyword")))
                        && (surveyId == null || surveyId.equals(survey.getString("surveyID")))) {
                    return survey;
                }
            }
        }
        return null;
    }
}
