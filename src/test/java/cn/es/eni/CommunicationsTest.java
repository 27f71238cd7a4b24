/*
 * Unit tests for the request helpers of Communications and for ResultObject. They set the static
 * fields of Args to bad or unreachable values and check the negative codes that map_get and
 * map_post return. They also check how ResultObject converts, normalizes and prints results. Args
 * is global state, so restore_args puts the saved values back after each test.
 */
package cn.es.eni;

import cn.es.eni.communications.Communications;
import cn.es.eni.communications.ResultObject;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.*;

/**
 * The rules that every call rests on: the AUTH_CODE check, a failed call, object conversion and
 * result objects.
 */
class CommunicationsTest {

    /**
     * Taken once when the class loads, so these are the values before any test changed them.
     */
    private static final String[] ARGS = {Args.ENI_SERVER_URL, Args.AUTH_CODE};
    private final Communications communications = new Communications();

    @AfterEach
    void restore_args() {
        Args.ENI_SERVER_URL = ARGS[0];
        Args.AUTH_CODE = ARGS[1];
    }

    /** An address on this machine where nothing listens. */
    static String closed_url(String scheme) throws IOException {
        // Port 0 asks the system for a free port, and the try block closes the socket before the
        // address is used, so a connection to it is refused; http addresses get a trailing slash
        // like ServiceStub.eni_server_url, tcp ones do not.
        try (ServerSocket socket = new ServerSocket(0)) {
            return scheme + "://localhost:" + socket.getLocalPort() + (scheme.equals("http") ? "/" : "");
        }
    }

    @Test
    void auth_code_null_or_not_32_long_gives_10001() {
        Args.AUTH_CODE = null;
        assertEquals(-10001, communications.map_get("api/data/ip_region_search", new HashMap<>()).getCode());
        // 31 characters, one short of the 32 the test name requires.
        Args.AUTH_CODE = "0123456789abcdef0123456789abcde";
        assertEquals(-10001, communications.map_post("api/msg/sms", new HashMap<>()).getCode());
    }

    @Test
    void server_not_there_gives_10002() throws IOException {
        Args.ENI_SERVER_URL = closed_url("http");
        // A 32-character code passes the length check, so the -10002 comes from the refused
        // connection alone.
        Args.AUTH_CODE = "0123456789abcdef0123456789abcdef";
        assertEquals(-10002, communications.map_get("api/data/ip_region_search", new HashMap<>()).getCode());
        assertEquals(-10002, communications.map_post("api/msg/sms", new HashMap<>()).getCode());
    }

    @Test
    void parsing_sub_json_obj_gives_the_target_type() {
        Map<String, Object> parsed = new HashMap<>();
        parsed.put("success", "OK");
        parsed.put("code", 7.0);
        parsed.put("msg", "转换");
        // The code arrives as the double 7.0, as a JSON number does after generic parsing, and the
        // converted ResultObject is expected to hold the int 7; the second argument is a
        // ResultObject that names the target type.
        Object converted = communications.parsing_sub_json_obj(parsed, ResultObject.okMsgObj(""));
        assertEquals(new ResultObject(ResultObject.OK, 7, "转换"), converted);
    }

    @Test
    void result_objects_normalize_success_and_carry_their_json() {
        // A lower-case "ok" is expected to become ResultObject.OK, while any other word, such as
        // "yes", becomes ERROR.
        assertEquals(ResultObject.OK, new ResultObject("ok", "m").getSuccess());
        assertEquals(ResultObject.ERROR, new ResultObject("yes", "m").getSuccess());
        // errorMsg returns the JSON text itself; the expected strings also fix the key order and
        // show that cls and obj are left out when not given.
        assertEquals("{\"success\":\"ERROR\",\"code\":-5,\"msg\":\"m\"}", ResultObject.errorMsg("m", -5));
        assertEquals("{\"success\":\"OK\",\"code\":10000,\"cls\":\"C\",\"msg\":\"m\",\"obj\":\"o\"}",
                ResultObject.okMsgObj("m", "C", "o").toString());
    }
}
