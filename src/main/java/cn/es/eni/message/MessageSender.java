/*
 * Sends mail, SMS and WeChat webhook messages to a WebAPI over one of two routes. On the JMS
 * route, both public JMS methods pass their message to send_by_jms, which serializes it to JSON
 * and puts it on the named queue. On the HTTP route, each method builds a parameter map and posts
 * it to a relative path through the Communications instance. Each MessageSender keeps one Gson and
 * one Communications object and uses them for every call.
 */
package cn.es.eni.message;

import cn.es.eni.communications.Communications;
import cn.es.eni.communications.JMSHandle;
import cn.es.eni.communications.ResultObject;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class MessageSender {

    Gson gson = new Gson();
    Communications communications = new Communications();

    /**
     * 使用JMS发送邮件信息至 WebAPI Mail相关接口
     */
    public ResultObject send_mail_by_jms(String jms_queue, MailMessage msg){
        return send_by_jms(jms_queue, msg);
    }

    /**
     * 使用JMS发送短信信息至 WebAPI SMS相关接口
     */
    public ResultObject send_sms_by_jms(String jms_queue, SMSMessage msg){
        return send_by_jms(jms_queue, msg);
    }

    /**
     * 使用HTTP API方式发送短信信息至 WebAPI SMS相关接口
     */
    public ResultObject send_sms_by_api(SMSMessage msg){
        Map<String, Object> map = new HashMap<String, Object>();
        // The whole message goes as one JSON string under the key "obj_json", not as separate form
        // fields.
        map.put("obj_json", gson.toJson(msg));
        return communications.map_post("api/msg/sms", map);
    }


    /**
     * 使用HTTP API方式发送邮件信息至 WebAPI Mail相关接口
     */
    public ResultObject send_mail_by_api(MailMessage msg){
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("obj_json", gson.toJson(msg));
        return communications.map_post("api/msg/mail", map);
    }

    public ResultObject send_wx_webhook_msg_by_api(String api_code, String msg_body, Integer is_mention_all){
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("api_code", api_code);
        map.put("msg_body", msg_body);
        // A null is_mention_all is still placed in the map, since HashMap accepts null values.
        map.put("is_mention_all", is_mention_all);
        return communications.map_post("api/msg/wx_webhook_msg", map);
    }


    private ResultObject send_by_jms(String jms_queue, Object object){

        // Try-with-resources closes the handle after the send, and also when the send throws.
        try (JMSHandle jms = new JMSHandle(jms_queue)) {
            jms.getProducer().send(jms.getTextMessage(gson.toJson(object)));
            return ResultObject.okMsgObj("[温馨提示] 发送成功，已排入JMS队列。");
        } catch (Exception ignore){
            return ResultObject.errorMsgObj("[错误提示] 发送失败，JMS组件异常。", -10001);
        }

    }

}
