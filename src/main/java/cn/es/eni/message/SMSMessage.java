/*
 * Holds one SMS request as plain mutable fields. auth_code, sms_obj_api_code and phone_number are
 * shared by every provider. The remaining fields form three groups, one per service named in their
 * comments: sb_ for SmsBao text, tc_ for a Tencent template, and ali_ for an Alibaba Cloud
 * template. MessageSender serializes the whole object, and Gson drops null fields by default, so
 * groups left unset do not appear in the JSON. Equality and hashing cover all ten fields, and the
 * tc_params array is compared by its contents.
 */
package cn.es.eni.message;

import com.google.gson.Gson;

import java.util.Arrays;
import java.util.Objects;

public class SMSMessage {

    /**短信发送的授权码*/
    private String auth_code;

    /**使用的短信通道*/
    private String sms_obj_api_code;
    /**手机号码*/
    private String phone_number;
    /**短信内容对SmsBao服务使用*/
    private String sb_msg_text;
    /**腾讯模版id对TC服务使用*/
    private Integer tc_template_id;
    /**腾讯模版参数对TC服务使用*/
    private String[] tc_params;
    /**短信签名对TC服务使用*/
    private String tc_sms_sign;
    /**短信模版对阿里云短信服务使用*/
    private String ali_template_id;
    /**短信模版参数对阿里云短信服务使用*/
    private String ali_params;
    /**短信签名对阿里云短信服务使用*/
    private String ali_sms_sign;

    public String getAuth_code() {
        return auth_code;
    }

    public void setAuth_code(String auth_code) {
        this.auth_code = auth_code;
    }

    public String getSms_obj_api_code() {
        return sms_obj_api_code;
    }

    public void setSms_obj_api_code(String sms_obj_api_code) {
        this.sms_obj_api_code = sms_obj_api_code;
    }

    public String getPhone_number() {
        return phone_number;
    }

    public void setPhone_number(String phone_number) {
        this.phone_number = phone_number;
    }

    public String getSb_msg_text() {
        return sb_msg_text;
    }

    public void setSb_msg_text(String sb_msg_text) {
        this.sb_msg_text = sb_msg_text;
    }

    public Integer getTc_template_id() {
        return tc_template_id;
    }

    public void setTc_template_id(Integer tc_template_id) {
        this.tc_template_id = tc_template_id;
    }

    /**
     * Returns the stored array itself, so a caller that edits it changes this message.
     */
    public String[] getTc_params() {
        return tc_params;
    }

    /**
     * Keeps the caller's array reference without copying it.
     */
    public void setTc_params(String[] tc_params) {
        this.tc_params = tc_params;
    }

    public String getTc_sms_sign() {
        return tc_sms_sign;
    }

    public void setTc_sms_sign(String tc_sms_sign) {
        this.tc_sms_sign = tc_sms_sign;
    }

    public String getAli_template_id() {
        return ali_template_id;
    }

    public void setAli_template_id(String ali_template_id) {
        this.ali_template_id = ali_template_id;
    }

    public String getAli_params() {
        return ali_params;
    }

    public void setAli_params(String ali_params) {
        this.ali_params = ali_params;
    }

    public String getAli_sms_sign() {
        return ali_sms_sign;
    }

    public void setAli_sms_sign(String ali_sms_sign) {
        this.ali_sms_sign = ali_sms_sign;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SMSMessage that = (SMSMessage) o;
        // Objects.deepEquals compares tc_params element by element, so {"1","2"} in two separate
        // arrays counts as equal.
        return Objects.equals(auth_code, that.auth_code) && Objects.equals(sms_obj_api_code, that.sms_obj_api_code) && Objects.equals(phone_number, that.phone_number) && Objects.equals(sb_msg_text, that.sb_msg_text) && Objects.equals(tc_template_id, that.tc_template_id) && Objects.deepEquals(tc_params, that.tc_params) && Objects.equals(tc_sms_sign, that.tc_sms_sign) && Objects.equals(ali_template_id, that.ali_template_id) && Objects.equals(ali_params, that.ali_params) && Objects.equals(ali_sms_sign, that.ali_sms_sign);
    }

    @Override
    public int hashCode() {
        // Arrays.hashCode is computed first and passed in as an int, which keeps the hash
        // consistent with the deepEquals comparison above; the raw array would hash by identity.
        return Objects.hash(auth_code, sms_obj_api_code, phone_number, sb_msg_text, tc_template_id, Arrays.hashCode(tc_params), tc_sms_sign, ali_template_id, ali_params, ali_sms_sign);
    }

    @Override
    public String toString() {
        // tc_template_id comes out as a JSON number and tc_params as a JSON array of strings.
        return new Gson().toJson(this);
    }
}
