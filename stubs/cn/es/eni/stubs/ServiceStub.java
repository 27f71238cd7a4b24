/*
 * STAND-IN: not the real service. A small working stand-in for the web API service behind
 * Args.ENI_SERVER_URL and the message queue behind Args.MQ_SERVER_URL, for tests and local runs.
 * It holds a few made-up rows, answers the paths that the library calls, and starts a real,
 * non-persistent ActiveMQ broker. Messages are recorded on standard output, never sent.
 */
package cn.es.eni.stubs;

import cn.es.eni.communications.ResultObject;
import cn.es.eni.message.MailMessage;
import cn.es.eni.message.SMSMessage;
import cn.hutool.core.util.CharsetUtil;
import cn.hutool.core.util.IdUtil;
import cn.hutool.core.util.RandomUtil;
import cn.hutool.crypto.digest.HMac;
import cn.hutool.crypto.digest.HmacAlgorithm;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.apache.activemq.broker.BrokerService;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * @Description Web API服务与消息队列的本地替身
 */
public class ServiceStub {

    /**README中写明的虚构授权码（32位）*/
    public static final String DEFAULT_AUTH_CODE = "3f9c1a7e5b2d4c6e8a0b1d3f5e7c9a2b";

    /**虚构的人员：姓名、身份证号、手机号*/
    private static final String[][] PEOPLE = {
            {"张三", "110101199003071234", "13800000001"},
            {"李四", "310104198512120021", "13900000002"},
            {"王五", "44030519920615003X", "13700000003"},
    };
    /**虚构的企业：uscc_code、company_name、legal_person、company_status*/
    private static final String[][] COMPANIES = {
            {"91110000MA00000011", "北京示例科技有限公司", "张三", "存续"},
            {"91310000MA00000022", "上海示例贸易有限公司", "李四", "存续"},
            {"91440300MA00000033", "深圳示例科技有限公司", "王五", "注销"},
            {"91440100MA00000044", "广州示例餐饮有限公司", "赵六", "在业"},
    };
    /**虚构的IPv4地址段：起始、结束、country、province、city、isp*/
    private static final String[][] IP_RANGES = {
            {"192.0.2.0", "192.0.2.255", "中国", "北京", "北京", "示例电信"},
            {"198.51.100.0", "198.51.100.255", "中国", "上海", "上海", "示例联通"},
            {"203.0.113.0", "203.0.113.127", "中国", "广东", "深圳", "示例移动"},
    };

    /**已授权上传或已存储的文件*/
    private static class StoredFile {
        final String api_code;
        final long max_size;
        byte[] bytes;

        StoredFile(String api_code, long max_size) {
            this.api_code = api_code;
            this.max_size = max_size;
        }
    }

    private final Gson gson = new Gson();
    /**各接口，键为“请求方法 路径”*/
    private final Map<String, Function<Map<String, String>, String>> routes = new HashMap<>();
    /**已授权上传或已存储的文件，键为URL路径*/
    private final Map<String, StoredFile> files = new HashMap<>();
    private final HMac hmac = new HMac(HmacAlgorithm.HmacSHA256, RandomUtil.randomBytes(32));
    private final String auth_code;
    private final HttpServer http_server;
    private final BrokerService broker;
    private final String base_url;

    /**
     * 启动替身：0为任一空闲端口
     */
    public static ServiceStub start(int http_port, int jms_port, String auth_code) throws Exception {
        return new ServiceStub(http_port, jms_port, auth_code);
    }

    private ServiceStub(int http_port, int jms_port, String auth_code) throws Exception {
        this.auth_code = auth_code;
        routes.put("GET /api/data/real_name_check", p -> real_name_check(p, false));
        routes.put("GET /api/data/real_name_check_plus", p -> real_name_check(p, true));
        routes.put("GET /api/data/unified_social_credit_code_check", this::uscc_check);
        routes.put("GET /api/data/ip_region_search", this::ip_region_search);
        routes.put("GET /api/file/get_upload_auth_info", this::get_upload_auth_info);
        routes.put("GET /api/file/check_file_exist", this::check_file_exist);
        routes.put("GET /api/file/delete_file", this::delete_file);
        routes.put("GET /api/file/generate_signed_url", this::generate_signed_url);
        routes.put("POST /api/msg/sms", this::sms);
        routes.put("POST /api/msg/mail", this::mail);
        routes.put("POST /api/msg/wx_webhook_msg", this::wx_webhook_msg);

        broker = new BrokerService();
        broker.setPersistent(false);
        broker.setUseJmx(false);
        broker.addConnector("tcp://localhost:" + jms_port);
        broker.start();
        broker.waitUntilStarted();

        http_server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), http_port), 0);
        http_server.createContext("/", this::handle);
        http_server.start();
        base_url = "http://localhost:" + http_server.getAddress().getPort();
    }

    /** 填入 Args.ENI_SERVER_URL 的地址 */
    public String eni_server_url() {
        return base_url + "/";
    }

    /** 填入 Args.MQ_SERVER_URL 的地址 */
    public String mq_server_url() throws Exception {
        return "tcp://localhost:" + broker.getTransportConnectors().get(0).getConnectUri().getPort();
    }

    public void stop() throws Exception {
        http_server.stop(0);
        broker.stop();
        broker.waitUntilStopped();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = decode(exchange.getRequestURI().getRawQuery(), new HashMap<>());
        if (path.startsWith("/files/")) {
            file(exchange, path, query);
            return;
        }
        Function<Map<String, String>, String> route = routes.get(exchange.getRequestMethod() + " " + path);
        if (route == null) {
            reply(exchange, 404, new byte[0]);
            return;
        }
        String answer;
        if (!auth_code.equals(exchange.getRequestHeaders().getFirst("auth_code"))) {
            answer = ResultObject.errorMsg("auth_code is not accepted", -403);
        } else {
            decode(new String(exchange.getRequestBody().readAllBytes(), CharsetUtil.CHARSET_UTF_8), query);
            try {
                answer = route.apply(query);
            } catch (RuntimeException e) {
                answer = ResultObject.errorMsg("bad request: " + e.getMessage(), -400);
            }
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        reply(exchange, 200, answer.getBytes(CharsetUtil.CHARSET_UTF_8));
    }

    /** 把 application/x-www-form-urlencoded 形式的参数解码进 params */
    private static Map<String, String> decode(String encoded, Map<String, String> params) {
        for (String pair : empty(encoded) ? new String[0] : encoded.split("&")) {
            String[] key_value = pair.split("=", 2);
            params.put(URLDecoder.decode(key_value[0], CharsetUtil.CHARSET_UTF_8),
                    key_value.length > 1 ? URLDecoder.decode(key_value[1], CharsetUtil.CHARSET_UTF_8) : "");
        }
        return params;
    }

    private static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private String real_name_check(Map<String, String> p, boolean with_phone) {
        for (String[] person : PEOPLE) {
            if (person[0].equals(p.get("real_name")) && person[1].equals(p.get("id_card"))
                    && (!with_phone || person[2].equals(p.get("phone_number")))) {
                return ResultObject.okMsg("real name check passed");
            }
        }
        return ResultObject.errorMsg(with_phone ? "no person has this name, ID card and phone" : "no person has this name and ID card", -404);
    }

    private String uscc_check(Map<String, String> p) {
        String keyword = p.getOrDefault("keyword", "");
        long page_num = positive(p, "page_num"), page_size = positive(p, "page_size");
        List<Map<String, Object>> matches = new ArrayList<>();
        for (String[] company : COMPANIES) {
            if (company[0].contains(keyword) || company[1].contains(keyword)) {
                matches.add(map("uscc_code", company[0], "company_name", company[1], "legal_person", company[2], "company_status", company[3]));
            }
        }
        int from = (int) Math.min(matches.size(), (page_num - 1) * page_size);
        int to = (int) Math.min(matches.size(), from + page_size);
        return ResultObject.okMsg("search done", null, map("total", matches.size(), "rows", matches.subList(from, to)));
    }

    private String ip_region_search(Map<String, String> p) {
        long ip = ipv4(p.get("ip"));
        if (ip < 0) {
            return ResultObject.errorMsg("ip is no IPv4 address", -400);
        }
        for (String[] range : IP_RANGES) {
            if (ipv4(range[0]) <= ip && ip <= ipv4(range[1])) {
                return ResultObject.okMsg("region found", "IPRegion", map("ip", p.get("ip"), "country", range[2], "province", range[3], "city", range[4], "isp", range[5]));
            }
        }
        return ResultObject.errorMsg("no region holds this address", -404);
    }

    /** 点分十进制IPv4地址的数值，不是IPv4地址时为-1 */
    private static long ipv4(String text) {
        String[] parts = text == null ? new String[0] : text.split("\\.", -1);
        if (parts.length != 4) {
            return -1;
        }
        long value = 0;
        for (String part : parts) {
            if (!part.matches("\\d{1,3}") || Integer.parseInt(part) > 255) {
                return -1;
            }
            value = value * 256 + Integer.parseInt(part);
        }
        return value;
    }

    private String get_upload_auth_info(Map<String, String> p) {
        long file_size = positive(p, "file_size");
        String api_code = p.get("api_code"), ext = p.get("ext"), type_dir = p.get("type_dir");
        if (empty(api_code) || empty(ext) || empty(type_dir)) {
            return ResultObject.errorMsg("api_code, ext and type_dir are needed", -400);
        }
        String path = "/files/" + type_dir + "/" + IdUtil.simpleUUID() + "." + ext;
        files.put(path, new StoredFile(api_code, file_size));
        return ResultObject.okMsg("upload authorized", null, map("file_url", base_url + path, "upload_url", sign("PUT", path, 15)));
    }

    private String check_file_exist(Map<String, String> p) {
        return stored(p) == null ? ResultObject.errorMsg("file does not exist", -404) : ResultObject.okMsg("file exists");
    }

    private String delete_file(Map<String, String> p) {
        if (stored(p) == null) {
            return ResultObject.errorMsg("file does not exist", -404);
        }
        files.remove(path(p));
        return ResultObject.okMsg("file deleted");
    }

    private String generate_signed_url(Map<String, String> p) {
        long minutes = positive(p, "expiration_minutes");
        if (stored(p) == null) {
            return ResultObject.errorMsg("file does not exist", -404);
        }
        return ResultObject.okMsg("signed", null, sign("GET", path(p), minutes));
    }

    /** 参数file_url在本替身上的路径，不在本替身上时为空串 */
    private String path(Map<String, String> p) {
        String file_url = p.getOrDefault("file_url", "");
        return file_url.startsWith(base_url) ? file_url.substring(base_url.length()) : "";
    }

    /** 该api_code下已存储的文件，没有时为null */
    private StoredFile stored(Map<String, String> p) {
        StoredFile file = files.get(path(p));
        return file != null && file.bytes != null && file.api_code.equals(p.get("api_code")) ? file : null;
    }

    private String sign(String method, String path, long minutes) {
        long expires = System.currentTimeMillis() + minutes * 60_000;
        return base_url + path + "?expires=" + expires + "&sign=" + hmac.digestHex(method + " " + path + " " + expires);
    }

    /** 带签名的文件地址：PUT上传，GET下载 */
    private void file(HttpExchange exchange, String path, Map<String, String> query) throws IOException {
        String method = exchange.getRequestMethod(), expires = query.getOrDefault("expires", "");
        StoredFile file = files.get(path);
        boolean signed = expires.matches("\\d+") && Long.parseLong(expires) > System.currentTimeMillis()
                && hmac.digestHex(method + " " + path + " " + expires).equals(query.get("sign"));
        if (file == null || !signed) {
            reply(exchange, 403, new byte[0]);
        } else if (method.equals("PUT")) {
            byte[] body = exchange.getRequestBody().readAllBytes();
            if (body.length > file.max_size) {
                reply(exchange, 413, new byte[0]);
                return;
            }
            file.bytes = body;
            reply(exchange, 200, new byte[0]);
        } else if (file.bytes == null) {
            reply(exchange, 404, new byte[0]);
        } else {
            reply(exchange, 200, file.bytes);
        }
    }

    private String sms(Map<String, String> p) {
        SMSMessage msg = gson.fromJson(p.get("obj_json"), SMSMessage.class);
        if (msg == null || empty(msg.getPhone_number())) {
            return ResultObject.errorMsg("phone_number is empty", -400);
        }
        String content = !empty(msg.getSb_msg_text()) ? msg.getSb_msg_text()
                : msg.getTc_template_id() != null ? "template " + msg.getTc_template_id() + " " + Arrays.toString(msg.getTc_params())
                : "template " + msg.getAli_template_id() + " " + msg.getAli_params();
        System.out.println("[SMS] channel " + msg.getSms_obj_api_code() + " to " + msg.getPhone_number() + ": " + content);
        return ResultObject.okMsg("SMS recorded");
    }

    private String mail(Map<String, String> p) {
        MailMessage msg = gson.fromJson(p.get("obj_json"), MailMessage.class);
        if (msg == null || empty(msg.getMail_target_address())) {
            return ResultObject.errorMsg("mail_target_address is empty", -400);
        }
        System.out.println("[MAIL] channel " + msg.getMail_obj_api_code() + " to " + msg.getMail_target_address()
                + " (" + msg.getMail_target_call() + "): " + msg.getMail_title_external() + " " + Arrays.toString(msg.getMail_content()));
        return ResultObject.okMsg("mail recorded");
    }

    private String wx_webhook_msg(Map<String, String> p) {
        if (empty(p.get("msg_body"))) {
            return ResultObject.errorMsg("msg_body is empty", -400);
        }
        System.out.println("[WX] api_code " + p.get("api_code") + ", mention all " + p.get("is_mention_all") + ": " + p.get("msg_body"));
        return ResultObject.okMsg("WeChat webhook message recorded");
    }

    private static long positive(Map<String, String> p, String key) {
        String value = p.getOrDefault(key, "");
        if (!value.matches("\\d{1,18}") || Long.parseLong(value) <= 0) {
            throw new IllegalArgumentException(key + " must be a number above 0");
        }
        return Long.parseLong(value);
    }

    private static boolean empty(String text) {
        return text == null || text.isEmpty();
    }

    private static Map<String, Object> map(Object... keys_and_values) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keys_and_values.length; i += 2) {
            map.put((String) keys_and_values[i], keys_and_values[i + 1]);
        }
        return map;
    }

    /**
     * 参数：HTTP端口（默认8080）、JMS端口（默认61616）、授权码（默认 DEFAULT_AUTH_CODE）
     */
    public static void main(String[] args) throws Exception {
        String auth_code = args.length > 2 ? args[2] : DEFAULT_AUTH_CODE;
        ServiceStub stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
                args.length > 1 ? Integer.parseInt(args[1]) : 61616, auth_code);
        System.out.println("Args.ENI_SERVER_URL = " + stub.eni_server_url());
        System.out.println("Args.MQ_SERVER_URL = " + stub.mq_server_url());
        System.out.println("Args.AUTH_CODE = " + auth_code);
    }
}
