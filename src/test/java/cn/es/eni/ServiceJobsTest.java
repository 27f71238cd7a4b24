/*
 * End-to-end tests that start one ServiceStub for the whole class, point Args at its HTTP and
 * broker addresses before each test, and call APIService and MessageSender as application code
 * would. File tests chain three steps: ask for an upload authorization, PUT the bytes to the
 * signed upload_url, then check, sign or delete by file_url. JMS tests read back what was sent
 * with a separate consumer. The saved Args values are restored once after all tests.
 */
package cn.es.eni;

import cn.es.eni.api_service.APIService;
import cn.es.eni.api_service.entity.IPRegion;
import cn.es.eni.api_service.entity.USCCObject;
import cn.es.eni.communications.ResultObject;
import cn.es.eni.message.MailMessage;
import cn.es.eni.message.MessageSender;
import cn.es.eni.message.SMSMessage;
import cn.es.eni.stubs.ServiceStub;
import cn.hutool.http.HttpRequest;
import cn.hutool.json.JSONObject;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import javax.jms.Connection;
import javax.jms.Session;
import javax.jms.TextMessage;
import java.nio.charset.StandardCharsets;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

/**
 * The jobs of APIService and MessageSender, called as a caller does, against the stand-in of stubs/.
 */
class ServiceJobsTest {

    /**
     * Read when the class loads, before start_stub or any test changes Args.
     */
    private static final String[] ARGS = {Args.ENI_SERVER_URL, Args.MQ_SERVER_URL, Args.AUTH_CODE};
    private static ServiceStub stub;
    private final MessageSender sender = new MessageSender();

    @BeforeAll
    static void start_stub() throws Exception {
        // Port 0 for both lets the system pick free ports, so the fixed defaults of
        // ServiceStub.main need not be free.
        stub = ServiceStub.start(0, 0, ServiceStub.DEFAULT_AUTH_CODE);
    }

    @AfterAll
    static void stop_stub() throws Exception {
        stub.stop();
        Args.ENI_SERVER_URL = ARGS[0];
        Args.MQ_SERVER_URL = ARGS[1];
        Args.AUTH_CODE = ARGS[2];
    }

    @BeforeEach
    void point_args_at_stub() throws Exception {
        // Reset before each test because a test may overwrite Args, as uscc_search_raw_and_as_list
        // does with AUTH_CODE and the JMS test does with MQ_SERVER_URL.
        Args.ENI_SERVER_URL = stub.eni_server_url();
        Args.MQ_SERVER_URL = stub.mq_server_url();
        Args.AUTH_CODE = ServiceStub.DEFAULT_AUTH_CODE;
    }

    @Test
    void real_name_check_passes_only_a_matching_person() {
        assertEquals(ResultObject.OK, APIService.real_name_check("张三", "110101199003071234").getSuccess());
        // The ID card belongs to a different row of ServiceStub.PEOPLE, so name and card do not
        // match and ServiceStub answers code -404.
        ResultObject mismatch = APIService.real_name_check("张三", "310104198512120021");
        assertEquals(ResultObject.ERROR, mismatch.getSuccess());
        assertTrue(mismatch.getCode() < 0);
    }

    @Test
    void real_name_check_plus_sends_the_phone() {
        // Name, ID card and phone form one row of ServiceStub.PEOPLE; in the plus check the phone
        // must match as well.
        assertEquals(ResultObject.OK, APIService.real_name_check_plus("李四", "310104198512120021", "13900000002").getSuccess());
    }

    @Test
    void uscc_search_raw_and_as_list() {
        // The keyword occurs in the names of two of the four COMPANIES rows, so total is 2, while
        // page 1 of size 1 holds one row.
        ResultObject raw = APIService.unified_social_credit_code_check("科技", 1, 1);
        JSONObject obj = (JSONObject) raw.getObj();
        assertEquals(2, obj.getInt("total"));
        assertEquals(1, obj.getJSONArray("rows").size());

        // Page 2 of size 1 takes the second match in table order, the third COMPANIES row: from =
        // min(2, (2-1)*1) = 1, to = min(2, 1+1) = 2.
        List<USCCObject> rows = APIService.unified_social_credit_code_check_list_result("科技", 2, 1);
        assertEquals(1, rows.size());
        assertEquals("91440300MA00000033", rows.get(0).getUscc_code());
        assertEquals("深圳示例科技有限公司", rows.get(0).getCompany_name());
        assertEquals("王五", rows.get(0).getLegal_person());
        assertEquals("注销", rows.get(0).getCompany_status());

        // No code or name contains this keyword; ServiceStub still answers OK with total 0 and
        // empty rows, yet the list call is expected to give null, not an empty list.
        assertNull(APIService.unified_social_credit_code_check_list_result("没有这家", 1, 10));

        // A 32-character code that differs from the one ServiceStub was started with makes it
        // answer -403, and the list call is expected to give null for that too.
        Args.AUTH_CODE = "0".repeat(32);
        assertNull(APIService.unified_social_credit_code_check_list_result("科技", 1, 10));
    }

    @Test
    void ip_region_search_raw_and_as_ip_region() {
        // The ip field of the raw answer echoes the queried address, which lies in the second of
        // ServiceStub.IP_RANGES.
        assertEquals("198.51.100.7", ((JSONObject) APIService.ip_region_search("198.51.100.7").getObj()).getStr("ip"));

        // This address lies in the third range, so the region fields come from that row.
        IPRegion region = APIService.ip_region_search_result("203.0.113.5");
        assertEquals("203.0.113.5", region.getIp());
        assertEquals("中国", region.getCountry());
        assertEquals("广东", region.getProvince());
        assertEquals("深圳", region.getCity());
        assertEquals("示例移动", region.getIsp());

        // The third range ends at .127, so .200 lies in no range; ServiceStub answers -404 and the
        // typed call is expected to give null.
        assertNull(APIService.ip_region_search_result("203.0.113.200"));
    }

    /** Asks for an upload authorization, PUTs the bytes to its upload_url and returns the file_url. */
    private static String upload(String api_code, byte[] bytes) {
        // file_size becomes the upload limit in ServiceStub: a PUT body longer than it gets status
        // 413; the returned upload_url is signed for PUT and valid for 15 minutes.
        ResultObject auth = APIService.get_upload_auth_info(api_code, "txt", "docs", (long) bytes.length);
        JSONObject obj = (JSONObject) auth.getObj();
        // The PUT goes straight to upload_url without the auth_code header; the expiry and HMAC
        // signature in its query are what ServiceStub checks.
        assertEquals(200, HttpRequest.put(obj.getStr("upload_url")).body(bytes).execute().getStatus());
        return obj.getStr("file_url");
    }

    @Test
    void uploaded_file_exists() {
        String file_url = upload("api1", "hello".getBytes(StandardCharsets.UTF_8));
        // The check succeeds only once the PUT has stored bytes, and only with the same api_code
        // that asked for the authorization.
        assertEquals(ResultObject.OK, APIService.check_file_exist("api1", file_url).getSuccess());
    }

    @Test
    void signed_url_gives_back_the_bytes() {
        byte[] bytes = "签名下载".getBytes(StandardCharsets.UTF_8);
        String file_url = upload("api1", bytes);
        // Asks for a GET signature valid for 5 minutes; ServiceStub signs the method together with
        // the path, so this URL cannot be used to upload.
        String signed_url = (String) APIService.generate_signed_url("api1", file_url, 5L).getObj();
        // Fetches the file with a plain GET and compares it byte for byte, multi-byte UTF-8 text
        // included.
        assertArrayEquals(bytes, HttpRequest.get(signed_url).execute().bodyBytes());
    }

    @Test
    void deleted_file_no_longer_exists() {
        String file_url = upload("api1", new byte[] {1, 2, 3});
        assertEquals(ResultObject.OK, APIService.delete_file("api1", file_url).getSuccess());
        // Deletion removes the path from ServiceStub's file table, so the next existence check
        // gets -404.
        assertEquals(ResultObject.ERROR, APIService.check_file_exist("api1", file_url).getSuccess());
    }

    @Test
    void sms_by_api_is_taken_and_an_empty_recipient_refused() {
        SMSMessage sms = new SMSMessage();
        sms.setPhone_number("13800000001");
        sms.setSb_msg_text("验证码 123456");
        // ServiceStub accepts a non-empty phone_number and records the text instead of sending it.
        assertEquals(ResultObject.OK, sender.send_sms_by_api(sms).getSuccess());

        // An empty phone number is refused by ServiceStub with -400; the test only requires some
        // negative code.
        sms.setPhone_number("");
        ResultObject refused = sender.send_sms_by_api(sms);
        assertEquals(ResultObject.ERROR, refused.getSuccess());
        assertTrue(refused.getCode() < 0);
    }

    private static MailMessage mail() {
        MailMessage mail = new MailMessage();
        mail.setMail_target_address("user@mail.example");
        mail.setMail_content(new String[] {"正文"});
        return mail;
    }

    @Test
    void mail_by_api_is_taken() {
        assertEquals(ResultObject.OK, sender.send_mail_by_api(mail()).getSuccess());
    }

    @Test
    void wx_webhook_msg_by_api_is_taken() {
        // ServiceStub requires only a non-empty msg_body for webhook messages.
        assertEquals(ResultObject.OK, sender.send_wx_webhook_msg_by_api("wx1", "部署完成", 1).getSuccess());
    }

    /** Reads the next text message of the queue from the stand-in's broker. */
    private static String received(String queue) throws Exception {
        // A separate connection and consumer take the message, and finally closes the connection
        // whether or not one arrived.
        Connection connection = new ActiveMQConnectionFactory(stub.mq_server_url()).createConnection();
        try {
            connection.start();
            Session session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
            // receive waits up to 5 seconds and returns null on timeout, in which case getText
            // throws and the test fails.
            return ((TextMessage) session.createConsumer(session.createQueue(queue)).receive(5000)).getText();
        } finally {
            connection.close();
        }
    }

    @Test
    void mail_by_jms_arrives_as_json() throws Exception {
        MailMessage mail = mail();
        assertEquals(ResultObject.OK, sender.send_mail_by_jms("mail_queue", mail).getSuccess());
        // The queued text is expected to equal the message's own toString, so that string is what
        // travels over the queue.
        assertEquals(mail.toString(), received("mail_queue"));
    }

    @Test
    void sms_by_jms_arrives_as_json_and_a_missing_broker_gives_10001() throws Exception {
        SMSMessage sms = new SMSMessage();
        sms.setPhone_number("13800000001");
        sms.setTc_params(new String[] {"1", "2"});
        assertEquals(ResultObject.OK, sender.send_sms_by_jms("sms_queue", sms).getSuccess());
        assertEquals(sms.toString(), received("sms_queue"));

        // A tcp address where nothing listens makes the send fail with code -10001.
        Args.MQ_SERVER_URL = CommunicationsTest.closed_url("tcp");
        assertEquals(-10001, sender.send_sms_by_jms("sms_queue", sms).getCode());
    }
}
