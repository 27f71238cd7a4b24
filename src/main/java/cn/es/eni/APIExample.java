/*
 * Builds one SMS message and one mail message filled with sample values, hands each to a fresh
 * MessageSender, and prints the ResultObject each call returns. When exactly two arguments are
 * given, main first overwrites the server address and auth code in Args; this must happen before
 * either builder runs, because each one copies Args.AUTH_CODE into its message.
 */
package cn.es.eni;

import cn.es.eni.communications.ResultObject;
import cn.es.eni.message.MailMessage;
import cn.es.eni.message.MessageSender;
import cn.es.eni.message.SMSMessage;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description 消息类API调用示例
 */
class APIExample {

    /**
     * 启动示例：传入两个参数（API服务器地址、授权码）时以其替换 Args 中的配置，然后输出两次调用的结果
     */
    public static void main(String[] args) {
        // Any argument count other than two leaves Args as configured, with no message.
        if (args.length == 2) {
            Args.ENI_SERVER_URL = args[0];
            Args.AUTH_CODE = args[1];
        }
        // The SMS call runs and prints before the mail call, and the two are independent: a failed
        // SMS result does not stop the mail attempt.
        System.out.println(send_sms_msg());
        System.out.println(send_mail_msg());
    }

    /**
     * 实例：短信类API调用
     */
    private static ResultObject send_sms_msg() {

        // 声明消息发送对象
        MessageSender sender = new MessageSender();

        // 声明短信消息类
        SMSMessage smsMessage = new SMSMessage();

        // 引用全局变量 AUTH_CODE
        smsMessage.setAuth_code(Args.AUTH_CODE); // 授权码

        // 公共参数部分
        smsMessage.setSms_obj_api_code("此处32位短信对象API编号。");
        // Phone number, object code and text here are sample values to be replaced before a real
        // send.
        smsMessage.setPhone_number("13800138000");
        smsMessage.setSb_msg_text("【短信签名】短信正文。");

        // 腾讯云固定模板短信部分
        smsMessage.setTc_template_id(1234567); // 腾讯云固定短信模板ID
        // Values are given in the order the template's placeholders expect.
        smsMessage.setTc_params(new String[] { "替换项", "替换项" }); // 腾讯云固定短信模板参数（如果有，依次写入）
        smsMessage.setTc_sms_sign("短信签名"); // 腾讯云短信签名

        // 阿里云固定模板短信部分
        Map<String, String> ali_params = new HashMap<>();
        ali_params.put("模板变量名1", "模板变量值1"); // 此处的模板变量名为示例。
        ali_params.put("模板变量名2", "模板变量值2"); // 此处的模板变量名为示例。
        smsMessage.setAli_template_id("SMS_123456789"); // 阿里云固定短信模板ID
        // Gson turns the map into a JSON object string such as {"模板变量名1":"模板变量值1",...}; a HashMap
        // does not fix key order, which a name-keyed template does not need.
        smsMessage.setAli_params(new Gson().toJson(ali_params)); // 阿里云固定短信模板参数，Gson转json字符串

        // 阿里云短信签名
        smsMessage.setAli_sms_sign("短信签名");

        // 消息发送并获取结果
        return sender.send_sms_by_api(smsMessage);
    }

    /**
     * 实例：邮件类API调用
     */
    private static ResultObject send_mail_msg() {

        // 声明消息发送对象
        MessageSender sender = new MessageSender();

        // 声明邮件消息类
        MailMessage mailMessage = new MailMessage();

        // 引用全局变量 AUTH_CODE
        mailMessage.setAuth_code(Args.AUTH_CODE); // 授权码

        // 公共数据部分
        mailMessage.setMail_obj_api_code("此处32位短信对象API编号。");
        // Both examples read Args.AUTH_CODE, which stays null until a real code is filled in
        // there or handed to main.
        mailMessage.setMail_target_address("此处填写目标E-Mail地址");
        // The external title and the internal title are set separately.
        mailMessage.setMail_target_call("此处填写收件人称呼");
        mailMessage.setMail_title_external("此处填写主标题，如：[签名] 您有一个新的验证码！");
        mailMessage.setMail_title_internal("此处填写内标题，如：您有一个新的验证码！");

        // 正文数据
        mailMessage.setMail_content(new String[] {
                "<br>验证码：",
                "<b style='font-size:20px'>123456</b>",
                "工作人员不会向您索要验证码，请勿告知他人！"
        });

        // The content array holds HTML fragments, so markup such as the bold code survives as
        // written.
        return sender.send_mail_by_api(mailMessage);
    }
}
