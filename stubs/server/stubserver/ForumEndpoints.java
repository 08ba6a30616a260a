package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Stand-in for the forum icons the forum JSON's "imgUrl" entries name:
 * GET /forum/icon/NAME.EXT[?size=N]. Each icon is drawn for the request: a square of N pixels
 * (default 96, 8 to 512) in a colour taken from NAME, with a white disc, encoded as EXT (png, jpg,
 * gif, bmp). Any other path or format is 404.
 */
final class ForumEndpoints {
    private static final String PREFIX = "/forum/icon/";

    private ForumEndpoints() {
    }

    static void register() {
        // The icons are drawn off screen; no display is needed.
        System.setProperty("java.awt.headless", "true");
        StubServer.route(PREFIX, ForumEndpoints::icon);
    }

    private static void icon(HttpExchange exchange) throws IOException {
        String file = exchange.getRequestURI().getPath().substring(PREFIX.length());
        int dot = file.lastIndexOf('.');
        String format = dot > 0 ? file.substring(dot + 1).toLowerCase() : "";
        if (!"GET".equals(exchange.getRequestMethod()) || file.contains("/")
                || !ImageIO.getImageWritersBySuffix(format).hasNext()) {
            StubServer.send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        Map<String, String> params = StubServer.params(exchange);
        int size;
        try {
            size = Math.max(8, Math.min(512, Integer.parseInt(params.getOrDefault("size", "96"))));
        } catch (NumberFormatException e) {
            StubServer.send(exchange, 400, "text/plain", new byte[0]);
            return;
        }
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(file.substring(0, dot).hashCode() & 0xFFFFFF));
        g.fillRect(0, 0, size, size);
        g.setColor(Color.WHITE);
        g.fillOval(size / 4, size / 4, size / 2, size / 2);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (!ImageIO.write(image, format, out)) {
            // A format that cannot hold a colour image (wbmp).
            StubServer.send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        StubServer.send(exchange, 200, "image/" + ("jpg".equals(format) ? "jpeg" : format), out.toByteArray());
    }
}
