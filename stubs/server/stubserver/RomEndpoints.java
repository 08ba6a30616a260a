package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the system-update sign-up service: osgOvs/romUpgradeAction!checkRomUpgrade.htm
 * answers the version offered to the asking device model (stubs/data/rom_offers.json) with its
 * places and the sign-ups so far, osgOvs/romUpgradeAction!registerRom.htm records a sign-up and
 * answers an otaId, and /rom/VERSIONID/full/changelog.xml serves the change log the offer names.
 * It keeps the last "user" block each versionID received.
 */
public final class RomEndpoints {
    private static final String LOG_PREFIX = "/rom/";
    /**
     * The devices (by their first id) signed up per versionID.
     */
    private static final Map<String, Set<String>> SIGNED = new HashMap<String, Set<String>>();
    private static final Map<String, JSONObject> USERS = new HashMap<String, JSONObject>();
    private static int nextOtaId = 1000;

    private RomEndpoints() {
    }

    static void register() {
        StubServer.route("/osgOvs/romUpgradeAction!checkRomUpgrade.htm", RomEndpoints::check);
        StubServer.route("/osgOvs/romUpgradeAction!registerRom.htm", RomEndpoints::registerRom);
        StubServer.route(LOG_PREFIX, RomEndpoints::changeLog);
    }

    /**
     * The "user" block of the last sign-up received for a versionID, or null.
     */
    public static synchronized JSONObject lastUser(String versionId) {
        return USERS.get(versionId);
    }

    private static JSONObject offer(String key, String value) throws IOException, JSONException {
        JSONArray offers = new JSONArray(StubServer.data("rom_offers.json"));
        for (int i = 0; i < offers.length(); i++) {
            JSONObject offer = offers.getJSONObject(i);
            if (offer.getString(key).equalsIgnoreCase(value)) {
                return offer;
            }
        }
        return null;
    }

    private static synchronized int signedCount(JSONObject offer) {
        Set<String> signed = SIGNED.get(offer.optString("versionID"));
        return offer.optInt("current_num") + (signed == null ? 0 : signed.size());
    }

    /**
     * Status 0 with the offer, 1 when no version is offered to the model, 2 for a request without
     * rules.
     */
    private static void check(HttpExchange exchange) throws IOException {
        JSONObject answer = new JSONObject();
        try {
            JSONObject rules = new JSONObject(StubServer.body(exchange)).optJSONObject("rules");
            JSONObject offer = rules == null ? null : offer("deviceName", rules.optString("DeviceName"));
            if (rules == null) {
                answer.put("status", 2);
            } else if (offer == null) {
                answer.put("status", 1);
            } else {
                JSONObject component = new JSONObject();
                for (String key : new String[] {"version", "name", "versionID", "type", "total_num", "description"}) {
                    component.put(key, offer.get(key));
                }
                component.put("current_num", signedCount(offer));
                String host = exchange.getRequestHeaders().getFirst("Host");
                component.put("url", "https://" + host + LOG_PREFIX + offer.getString("versionID") + "/");
                answer.put("status", 0).put("components", new JSONArray().put(component));
            }
        } catch (JSONException e) {
            StubServer.send(exchange, 400, "text/plain", new byte[0]);
            return;
        }
        StubServer.send(exchange, "application/json", answer.toString());
    }

    /**
     * Status 0 with an otaId; 1 when the device is already signed up; 2 for an unknown version, no
     * device id, or a beta sign-up without a name; 3 when the places are full.
     */
    private static void registerRom(HttpExchange exchange) throws IOException {
        JSONObject answer = new JSONObject();
        try {
            JSONObject request = new JSONObject(StubServer.body(exchange));
            JSONObject offer = offer("versionID", request.optString("versionID"));
            JSONArray imeis = request.optJSONArray("imeis");
            JSONObject user = request.optJSONObject("user");
            synchronized (RomEndpoints.class) {
                if (user != null) {
                    USERS.put(request.optString("versionID"), user);
                }
                if (offer == null || imeis == null || imeis.length() == 0
                        || (offer.getInt("type") != 1 && (user == null || user.optString("name").isEmpty()))) {
                    answer.put("status", 2);
                } else if (SIGNED.containsKey(offer.getString("versionID"))
                        && SIGNED.get(offer.getString("versionID")).contains(imeis.getString(0))) {
                    answer.put("status", 1);
                } else if (offer.getInt("total_num") > 0 && signedCount(offer) >= offer.getInt("total_num")) {
                    answer.put("status", 3);
                } else {
                    SIGNED.computeIfAbsent(offer.getString("versionID"), k -> new HashSet<String>()).add(imeis.getString(0));
                    answer.put("status", 0).put("otaId", nextOtaId++);
                }
            }
        } catch (JSONException e) {
            StubServer.send(exchange, 400, "text/plain", new byte[0]);
            return;
        }
        StubServer.send(exchange, "application/json", answer.toString());
    }

    private static void changeLog(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().substring(LOG_PREFIX.length()).split("/", 2);
        try {
            JSONObject offer = offer("versionID", path[0]);
            if (offer != null && path.length == 2 && "full/changelog.xml".equals(path[1])) {
                StubServer.send(exchange, "text/xml", StubServer.data(offer.getString("changelog")));
                return;
            }
        } catch (JSONException e) {
            // Falls through to 404.
        }
        StubServer.send(exchange, 404, "text/plain", new byte[0]);
    }
}
