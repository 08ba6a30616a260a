package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the server distribution endpoint (osgOvs/getServerInfo.do): where the asking
 * country's data is served from, as a title and a list of lines, from stubs/data/server-info.json
 * by the request's countryCode; a country not in the data gets resCode 1.
 */
final class ServerInfoEndpoints {
    private ServerInfoEndpoints() {
    }

    static void register() {
        StubServer.route("/osgOvs/getServerInfo.do", ServerInfoEndpoints::serverInfo);
    }

    private static void serverInfo(HttpExchange exchange) throws IOException {
        JSONObject answer = new JSONObject();
        try {
            String code = StubServer.params(exchange).get("countryCode");
            JSONObject countries = new JSONObject(StubServer.data("server-info.json"));
            JSONObject country = code == null ? null : countries.optJSONObject(code.trim());
            answer.put("resCode", country == null ? "1" : "0");
            if (country != null) {
                answer.put("title", country.getString("title"));
                answer.put("info", country.getJSONArray("info"));
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        StubServer.send(exchange, "application/json", answer.toString());
    }
}
