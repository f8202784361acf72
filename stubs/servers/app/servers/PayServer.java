package app.servers;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpsServer;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stands in for the pay server, www.pay-server.example: the payment check (every device unpaid until
 * recordDeadline names it), the device info upload, the price list, and the billing pages that sign an order,
 * give its qrcode and check a sign.
 */
public class PayServer extends StandIn {
    /** The merchant key every sign ends with. */
    static final String KEY = "stand-in-merchant-key";
    /** Paid-until times in ms by the app's ai ("AI" and the upper-cased ANDROID_ID). */
    public final Map<String, Long> deadlines = new ConcurrentHashMap<>();
    /** The device infos uploaded. */
    public final List<JSONObject> uploads = new CopyOnWriteArrayList<>();

    public void recordDeadline(String ai, long deadline) {
        deadlines.put(ai, deadline);
    }

    @Override
    protected void mount(HttpsServer server) {
        server.createContext("/passwordsafer/jspp/checkPay2.jsp", exchange -> {
            long deadline = deadlines.getOrDefault(query(exchange).get("ai"), 0L);
            answer(exchange, bean(deadline > 0 ? "paid" : "unpaid", deadline, 0));
        });
        server.createContext("/passwordsafer/jspp/uploadMobileInfo.jsp", exchange -> {
            uploads.add(JSON.parseObject(body(exchange)));
            answer(exchange, bean("stored", 0, 1));
        });
        server.createContext("/passwordsafer/jspp/getPrice.jsp", exchange -> {
            JSONArray prices = new JSONArray();
            prices.add(price(1, 12, "One year", "A year of Password Safer", 600));
            prices.add(price(2, 36, "Three years", "Three years of Password Safer", 1500));
            JSONObject answer = new JSONObject();
            answer.put("total", prices.size());
            answer.put("an", "PWSF");
            answer.put("prices", prices);
            answer(exchange, answer.toJSONString());
        });
        server.createContext("/z3/jsp2/payjs/getSign.jsp", exchange -> {
            JSONObject answer = new JSONObject();
            answer.put("return_code", 1);
            answer.put("sign", sign(JSON.parseObject(body(exchange))));
            answer(exchange, answer.toJSONString());
        });
        server.createContext("/z3/jsp2/payjs/getQrcode.jsp", exchange -> {
            JSONObject order = JSON.parseObject(body(exchange));
            JSONObject answer = new JSONObject();
            if (!sign(order).equals(order.getString("sign"))) {
                answer.put("return_code", 0);
                answer.put("return_msg", "wrong sign");
            } else {
                answer.put("return_code", 1);
                answer.put("return_msg", "SUCCESS");
                answer.put("out_trade_no", order.getString("out_trade_no"));
                answer.put("total_fee", order.getString("total_fee"));
                answer.put("qrcode", "https://www.pay-server.example/qrcode/" + order.getString("out_trade_no"));
                answer.put("sign", sign(answer));
            }
            answer(exchange, answer.toJSONString());
        });
        server.createContext("/z3/jsp2/payjs/verifySign.jsp", exchange -> {
            JSONObject signed = JSON.parseObject(body(exchange));
            JSONObject answer = new JSONObject();
            answer.put("return_code", 1);
            answer.put("equals", sign(signed).equals(signed.getString("sign")) ? 1 : 0);
            answer(exchange, answer.toJSONString());
        });
    }

    static String bean(String msg, long ltm, int rno) {
        return "{\"err\":0,\"ltm\":" + ltm + ",\"msg\":\"" + msg + "\",\"rno\":" + rno + "}";
    }

    static JSONObject price(int af, int month, String feeTitle, String feeDesc, int fee) {
        JSONObject price = new JSONObject();
        price.put("af", af);
        price.put("month", month);
        price.put("feeTitle", feeTitle);
        price.put("feeDesc", feeDesc);
        price.put("fee", fee);
        return price;
    }

    /**
     * The sign of a set of params: upper-case hex MD5 of "k1=v1&k2=v2&...&key=KEY", keys sorted, the sign itself
     * and empty values left out.
     */
    public static String sign(Map<String, ?> params) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, ?> param : new TreeMap<>(params).entrySet()) {
            String value = param.getValue() == null ? "" : param.getValue().toString();
            if (!param.getKey().equals("sign") && !value.isEmpty()) text.append(param.getKey()).append('=').append(value).append('&');
        }
        text.append("key=").append(KEY);
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8));
            return String.format("%032X", new BigInteger(1, md5));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void main(String[] args) throws Exception {
        new PayServer().start();
        System.out.println("pay server stand-in on https://127.0.0.1:443 (www.pay-server.example)");
    }
}
