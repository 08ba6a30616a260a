package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the main screen's two endpoints: the site of a country (osgOvs/getDestSite.do) and
 * its configuration (osgOvs/getAbroadConfigureInfo.do). Both answer from stubs/data/main-sites.json,
 * by the countryCode of the request; a country not in the data gets resCode 1.
 */
final class MainEndpoints {
    private MainEndpoints() {
    }

    static void register() {
        StubServer.route("/osgOvs/getDestSite.do", MainEndpoints::site);
        StubServer.route("/osgOvs/getAbroadConfigureInfo.do", MainEndpoints::configuration);
    }

    /**
     * The country's entry in the data, or null when it is not served.
     */
    private static JSONObject country(Map<String, String> params) throws IOException, JSONException {
        String code = params.get("countryCode");
        JSONObject sites = new JSONObject(StubServer.data("main-sites.json"));
        return code == null ? null : sites.optJSONObject(code.trim());
    }

    private static void site(HttpExchange exchange) throws IOException {
        JSONObject answer = new JSONObject();
        try {
            JSONObject country = country(StubServer.params(exchange));
            answer.put("resCode", country == null ? "1" : "0");
            if (country != null) {
                // Every served country's site is this server.
                answer.put("phoneServiceUrl", "https://" + StubServer.HOST + "/");
                answer.put("brand", country.getString("brand"));
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        StubServer.send(exchange, "application/json", answer.toString());
    }

    /**
     * The country's configuration; its language is the request's language when the country offers
     * it, else the country's first.
     */
    private static void configuration(HttpExchange exchange) throws IOException {
        JSONObject answer;
        try {
            Map<String, String> params = StubServer.params(exchange);
            JSONObject country = country(params);
            answer = country == null ? new JSONObject() : new JSONObject(country.getString("configuration"));
            answer.put("resCode", country == null ? "1" : "0");
            if (country != null) {
                JSONArray languages = country.getJSONArray("languages");
                String wanted = String.valueOf(params.get("language")).split("-")[0];
                String language = languages.getString(0);
                for (int i = 0; i < languages.length(); i++) {
                    if (languages.getString(i).equals(wanted)) {
                        language = wanted;
                    }
                }
                answer.put("language", language);
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        StubServer.send(exchange, "application/json", answer.toString());
    }
}
