/*
 * Holds one email request as plain mutable fields, filled through setters and read through
 * getters. MessageSender serializes the whole object to JSON with Gson, using the field names as
 * the JSON keys. Equality and hashing cover all seven fields. The content array is compared and
 * hashed by its elements, so two messages built separately with the same strings count as equal.
 */
package cn.es.eni.message;

import com.google.gson.Gson;

import java.util.Arrays;
import java.util.Objects;

public class MailMessage {

    /**邮件发送的授权码*/
    private String auth_code;
    /**使用的邮件通道*/
    private String mail_obj_api_code;
    /**收信人地址*/
    private String mail_target_address;
    /**收信人称呼*/
    private String mail_target_call;
    /**邮件标题对外展示*/
    private String mail_title_external;
    /**邮件标题系统内部使用*/
    private String mail_title_internal;
    /**邮件正文*/
    private String[] mail_content;

    public String getAuth_code() {
        return auth_code;
    }

    public void setAuth_code(String auth_code) {
        this.auth_code = auth_code;
    }

    public String getMail_obj_api_code() {
        return mail_obj_api_code;
    }

    public void setMail_obj_api_code(String mail_obj_api_code) {
        this.mail_obj_api_code = mail_obj_api_code;
    }

    public String getMail_target_address() {
        return mail_target_address;
    }

    public void setMail_target_address(String mail_target_address) {
        this.mail_target_address = mail_target_address;
    }

    public String getMail_target_call() {
        return mail_target_call;
    }

    public void setMail_target_call(String mail_target_call) {
        this.mail_target_call = mail_target_call;
    }

    public String getMail_title_external() {
        return mail_title_external;
    }

    public void setMail_title_external(String mail_title_external) {
        this.mail_title_external = mail_title_external;
    }

    public String getMail_title_internal() {
        return mail_title_internal;
    }

    public void setMail_title_internal(String mail_title_internal) {
        this.mail_title_internal = mail_title_internal;
    }

    /**
     * Returns the stored array itself, not a copy, so changes a caller makes to its elements show
     * up in this message.
     */
    public String[] getMail_content() {
        return mail_content;
    }

    /**
     * Keeps the caller's array reference, so later edits to that array change this message's
     * content, equality and hash.
     */
    public void setMail_content(String[] mail_content) {
        this.mail_content = mail_content;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        MailMessage that = (MailMessage) o;
        // Arrays.equals compares the content element by element, so separate arrays holding the
        // same strings match, and a null array matches only another null.
        return Objects.equals(auth_code, that.auth_code) && Objects.equals(mail_obj_api_code, that.mail_obj_api_code) && Objects.equals(mail_target_address, that.mail_target_address) && Objects.equals(mail_target_call, that.mail_target_call) && Objects.equals(mail_title_external, that.mail_title_external) && Objects.equals(mail_title_internal, that.mail_title_internal) && Arrays.equals(mail_content, that.mail_content);
    }

    @Override
    public int hashCode() {
        int result = Objects.hash(auth_code, mail_obj_api_code, mail_target_address, mail_target_call, mail_title_external, mail_title_internal);
        // The array is hashed apart from Objects.hash because Objects.hash would use the array's
        // identity hash, and equal messages could then get different hash codes.
        result = 31 * result + Arrays.hashCode(mail_content);
        return result;
    }

    @Override
    public String toString() {
        // Gson leaves out null fields by default, so a message with only an address and a title
        // gives JSON with just those two keys.
        return new Gson().toJson(this);
    }
}
