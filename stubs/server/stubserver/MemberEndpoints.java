package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The member server: a device's member status for a signed-in account, and the activation or
 * upgrade of the device's membership. Member records come from stubs/data/members.json, keyed by
 * the device id (deviceID2); activations change them in memory.
 */
final class MemberEndpoints {
    private static final Map<String, JSONObject> DEVICES = new HashMap<String, JSONObject>();
    private static JSONArray accounts;

    private MemberEndpoints() {
    }

    static void register() throws IOException, JSONException {
        JSONObject data = new JSONObject(StubServer.data("members.json"));
        accounts = data.getJSONArray("accounts");
        JSONObject devices = data.getJSONObject("devices");
        for (Iterator<String> ids = devices.keys(); ids.hasNext();) {
            String id = ids.next();
            DEVICES.put(id, devices.getJSONObject(id));
        }
        StubServer.route("/osgOvs/getMemberStatus.htm", MemberEndpoints::status);
        StubServer.route("/osgOvs/activeMember.htm", MemberEndpoints::activate);
    }

    private static boolean known(String userId) {
        for (int i = 0; i < accounts.length(); i++) {
            if (accounts.optString(i).equals(userId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 300003 while the record is locked (its account is being upgraded) or at its top level;
     * otherwise 300001 (can activate) at level 0, 300002 (can upgrade) above.
     */
    private static int statusCode(JSONObject record) {
        int level = record.optInt("level");
        if (record.optBoolean("locked") || level >= record.optInt("maxLevel")) {
            return 300003;
        }
        return level == 0 ? 300001 : 300002;
    }

    /**
     * resCode 10 for an account the server does not know, 1 for an unknown device, else 0 with
     * the device's record and its status code.
     */
    private static void status(HttpExchange exchange) throws IOException {
        Map<String, String> params = StubServer.params(exchange);
        JSONObject answer = new JSONObject();
        try {
            synchronized (DEVICES) {
                JSONObject record = DEVICES.get(params.get("deviceID2"));
                if (!known(params.get("userID"))) {
                    answer.put("resCode", "10");
                } else if (record == null) {
                    answer.put("resCode", "1");
                } else {
                    answer = new JSONObject(record.toString());
                    answer.put("resCode", "0");
                    answer.put("statusCode", statusCode(record));
                }
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        StubServer.send(exchange, "application/json", answer.toString());
    }

    /**
     * Activates a device at level 0 to its offered level (adLevel) and raises a member's by one;
     * answers resCode 0 with the new memLevel, 300003 when the status forbids it, 1 for an unknown
     * device.
     */
    private static void activate(HttpExchange exchange) throws IOException {
        Map<String, String> params = StubServer.params(exchange);
        JSONObject answer = new JSONObject();
        try {
            synchronized (DEVICES) {
                JSONObject record = DEVICES.get(params.get("deviceID2"));
                if (record == null) {
                    answer.put("resCode", "1").put("reason", "unknown device");
                } else if (statusCode(record) == 300003) {
                    answer.put("resCode", "300003").put("reason", "cannot activate");
                } else {
                    int level = record.optInt("level");
                    level = level == 0 ? Math.max(1, record.optInt("adLevel")) : level + 1;
                    record.put("level", level);
                    answer.put("resCode", "0").put("reason", "").put("memLevel", String.valueOf(level));
                }
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        StubServer.send(exchange, "application/json", answer.toString());
    }
}
