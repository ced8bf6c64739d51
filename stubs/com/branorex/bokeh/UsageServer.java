package com.branorex.bokeh;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the usage server that the wallpaper reports to, on a free port of 127.0.0.1: it
 * serves /logappusage.php, records each report's application and interval from the query,
 * prints a line for it and answers 200.
 */
final class UsageServer {

    final List<String> reports = new CopyOnWriteArrayList<>();
    private final CountDownLatch reported = new CountDownLatch(1);
    private final HttpServer server;

    UsageServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/logappusage.php", exchange -> {
            Map<String, String> query = new HashMap<>();
            String raw = exchange.getRequestURI().getQuery();
            for (String pair : raw == null ? new String[0] : raw.split("&")) {
                int split = pair.indexOf('=');
                query.put(split < 0 ? pair : pair.substring(0, split), split < 0 ? "" : pair.substring(split + 1));
            }
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
            String report = "application=" + query.get("application") + ", interval=" + query.get("interval");
            System.out.println("usage server: report " + report);
            reports.add(report);
            reported.countDown();
        });
        server.start();
    }

    String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/logappusage.php";
    }

    void awaitReport(long seconds) throws InterruptedException {
        reported.await(seconds, TimeUnit.SECONDS);
    }

    void stop() {
        server.stop(0);
    }
}
