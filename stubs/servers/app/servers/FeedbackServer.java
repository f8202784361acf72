package app.servers;

import com.sun.net.httpserver.HttpsServer;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stands in for the feedback server, www.feedback.example: androidFeedback.jsp records each feedback with its
 * fields (ap, v, im, fp, nm, p, fb) and answers {"total":n}, n the number of records the request stored.
 */
public class FeedbackServer extends StandIn {
    public final List<Map<String, String>> feedback = new CopyOnWriteArrayList<>();

    @Override
    protected void mount(HttpsServer server) {
        server.createContext("/z3/jsp2/androidFeedback.jsp", exchange -> {
            Map<String, String> fields = query(exchange);
            int stored = 0;
            if (!fields.getOrDefault("fb", "").isEmpty()) {
                feedback.add(fields);
                stored = 1;
            }
            answer(exchange, "{\"total\":" + stored + "}");
        });
    }

    public static void main(String[] args) throws Exception {
        new FeedbackServer().start();
        System.out.println("feedback server stand-in on https://127.0.0.1:443 (www.feedback.example)");
    }
}
