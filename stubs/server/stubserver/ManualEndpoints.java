package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The manual server named by the guide content's config.xml (https://phoneservice.vendor.example/manual/):
 * the catalogue secondNodes.xml and the manual pages it names, both computed from
 * stubs/data/manuals.txt. The catalogue's versionId is a hash of that data, so it changes when
 * the data does.
 */
final class ManualEndpoints {
    private static final String ROOT = "/manual/";

    private ManualEndpoints() {
    }

    static void register() {
        StubServer.route(ROOT, ManualEndpoints::handle);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(ROOT.length());
        String data = StubServer.data("manuals.txt");
        List<String[]> rows = new ArrayList<String[]>();
        for (String line : data.split("\n")) {
            if (!line.isEmpty() && !line.startsWith("#")) {
                rows.add(line.split("\t"));
            }
        }
        if ("secondNodes.xml".equals(path)) {
            StubServer.send(exchange, "text/xml", catalogue(rows, Integer.toHexString(data.hashCode())));
            return;
        }
        for (String[] row : rows) {
            if (path.equals(url(row))) {
                StubServer.send(exchange, "text/html", "<!DOCTYPE html><html lang=\"" + row[0] + "\"><head><meta charset=\"utf-8\"><title>"
                        + escape(row[4]) + "</title></head><body><h1>" + escape(row[4]) + "</h1><p>"
                        + ("1".equals(row[3]) ? "This manual has a video." : "") + "</p></body></html>");
                return;
            }
        }
        StubServer.send(exchange, 404, "text/plain", new byte[0]);
    }

    // A manual's page, relative to the root: <language>/<group>/<page>.html
    private static String url(String[] row) {
        return row[0] + "/" + row[1] + "/" + row[2] + ".html";
    }

    // <versionId/>, then per language a content element with its groups (secondDir) and items.
    private static String catalogue(List<String[]> rows, String versionId) {
        Map<String, Map<String, StringBuilder>> languages = new LinkedHashMap<String, Map<String, StringBuilder>>();
        for (String[] row : rows) {
            languages.computeIfAbsent(row[0], k -> new LinkedHashMap<String, StringBuilder>())
                    .computeIfAbsent(row[1], k -> new StringBuilder())
                    .append("<item><title>").append(escape(row[4])).append("</title><url>").append(url(row))
                    .append("</url><video>").append(row[3]).append("</video></item>\n");
        }
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<secondNodes>\n<versionId>")
                .append(versionId).append("</versionId>\n");
        for (Map.Entry<String, Map<String, StringBuilder>> language : languages.entrySet()) {
            xml.append("<content lang=\"").append(language.getKey()).append("\">\n");
            for (Map.Entry<String, StringBuilder> group : language.getValue().entrySet()) {
                xml.append("<secondDir id=\"").append(group.getKey()).append("\">\n").append(group.getValue())
                        .append("</secondDir>\n");
            }
            xml.append("</content>\n");
        }
        return xml.append("</secondNodes>\n").toString();
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
