package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the service-centre endpoints of the phone-service host: the provinces and the
 * cities of a country, and the outlets of a province and city or of a postal code, from
 * stubs/data/centres.txt. Answers are XML: the root's children are the records, their child
 * elements the fields.
 */
final class CentreEndpoints {
    private CentreEndpoints() {
    }

    static void register() {
        StubServer.route("/osgOvs/provgetAction.htm", CentreEndpoints::provinces);
        StubServer.route("/osgOvs/citygetAction.htm", CentreEndpoints::cities);
        StubServer.route("/osgOvs/outletgetAction.htm", CentreEndpoints::outlets);
    }

    private static List<String[]> records(String kind) throws IOException {
        List<String[]> records = new ArrayList<String[]>();
        for (String line : StubServer.data("centres.txt").split("\n")) {
            String[] fields = line.trim().split("\\|", -1);
            if (fields[0].equals(kind)) {
                records.add(fields);
            }
        }
        return records;
    }

    private static String[] find(String kind, String id) throws IOException {
        for (String[] record : records(kind)) {
            if (record[kind.equals("province") ? 2 : 1].equals(id)) {
                return record;
            }
        }
        return null;
    }

    private static void provinces(HttpExchange exchange) throws IOException {
        String country = StubServer.params(exchange).get("countryCode");
        StringBuilder xml = new StringBuilder("<provinces>");
        for (String[] p : records("province")) {
            if (p[1].equals(country)) {
                xml.append("<province>").append(field("id", p[2])).append(field("provinceName", p[4])).append("</province>");
            }
        }
        StubServer.send(exchange, "text/xml", xml.append("</provinces>").toString());
    }

    private static void cities(HttpExchange exchange) throws IOException {
        String country = StubServer.params(exchange).get("countryCode");
        StringBuilder xml = new StringBuilder("<cities>");
        for (String[] c : records("city")) {
            String[] p = find("province", c[3]);
            if (p[1].equals(country)) {
                xml.append("<city>").append(field("id", c[1])).append(field("cityName", c[4])).append(field("cityCode", c[2]))
                        .append(field("provinceId", c[3])).append(field("provinceCode", p[3])).append("</city>");
            }
        }
        StubServer.send(exchange, "text/xml", xml.append("</cities>").toString());
    }

    /**
     * searchType "1": the outlets of the named province and city; otherwise those whose postal code
     * starts with the given one (spaces and case aside; an empty code matches none).
     */
    private static void outlets(HttpExchange exchange) throws IOException {
        Map<String, String> params = StubServer.params(exchange);
        boolean byArea = "1".equals(params.get("searchType"));
        String postal = compact(params.get("postalCode"));
        StringBuilder xml = new StringBuilder("<outlets>");
        for (String[] o : records("outlet")) {
            String[] c = find("city", o[2]);
            String[] p = find("province", c[3]);
            boolean match = byArea ? p[4].equals(params.get("province")) && c[4].equals(params.get("city"))
                    : !postal.isEmpty() && compact(o[3]).startsWith(postal);
            if (match) {
                xml.append("<outlet>").append(field("id", o[1])).append(field("country", p[1])).append(field("province", p[4]))
                        .append(field("city", c[4])).append(field("district", o[4])).append(field("name", o[5]))
                        .append(field("addr", o[6])).append(field("phone", o[7])).append(field("longi", o[8]))
                        .append(field("lati", o[9])).append(field("opentime", o[10])).append("</outlet>");
            }
        }
        StubServer.send(exchange, "text/xml", xml.append("</outlets>").toString());
    }

    private static String compact(String postal) {
        return postal == null ? "" : postal.replace(" ", "").toUpperCase(Locale.ROOT);
    }

    private static String field(String tag, String text) {
        String escaped = text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        return "<" + tag + ">" + escaped + "</" + tag + ">";
    }
}
