// Stand-in for the backend, which can't be had here: java stubs/ApiServer.java. A code asked for a phone
// is printed in place of the SMS; a login with it answers the phone's user, any other code a 400.
import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.util.*;

public class ApiServer {
    public static void main(String[] args) throws Exception {
        Map<String, String> codes = new HashMap<>();
        Set<String> users = new HashSet<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8080), 0);
        server.createContext("/", exchange -> {
            Map<String, String> query = new HashMap<>();
            for (String pair : String.valueOf(exchange.getRequestURI().getQuery()).split("&"))
                query.put(pair.replaceAll("=.*", ""), pair.replaceAll("^[^=]*=?", ""));
            String phone = query.get("phone"), body = "验证码错误";
            int status = 400;
            if (exchange.getRequestURI().getPath().equals("/verifyCode")) {
                codes.put(phone, String.format("%06d", new Random().nextInt(1_000_000)));
                System.out.println("SMS to " + phone + ": " + codes.get(phone));
                body = "";
                status = 200;
            } else if (codes.remove(phone, query.get("code"))) {
                body = "{\"username\":\"用户" + phone + "\",\"newUser\":" + users.add(phone) + "}";
                status = 200;
            }
            byte[] bytes = body.getBytes("UTF-8");
            exchange.sendResponseHeaders(status, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
    }
}
