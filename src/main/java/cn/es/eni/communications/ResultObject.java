package cn.es.eni.communications;

import com.google.gson.Gson;

import java.util.Objects;

/**
 * @Description 消息通讯时返回的统一对象，所有数据均在此对象的obj内给出。
 */
public class ResultObject {

    /// 信息
    public static final String OK = "OK";
    public static final String ERROR = "ERROR";

    /// 基本属性
    private String success; // 是否成功
    /**
     * No constructor here takes zero arguments, so Gson builds parsed instances without running
     * any constructor or field initializer. A parsed response without code therefore has code
     * null, not 10000, and its success is not normalized.
     */
    private Integer code = 10000; // 业务代码，<0为存在报错
    private String cls; // 类名
    private String msg; // 消息
    private Object obj; // 消息内容（使用Object的形式承载任何需要传递的数据）

    /// GSON解析器声明
    private static final Gson gson = new Gson();

    /**
     * @Description 返回错误类字符串
     * @param msg 错误消息
     * @return 错误类字符串
     */
    public static String errorMsg(String msg) {
        return gson.toJson(new ResultObject(ERROR, msg));
    }

    /**
     * @Description 返回错误类对象
     * @param msg 错误消息
     * @return 错误类对象
     */
    public static ResultObject errorMsgObj(String msg) {
        // Without a code argument an error keeps code 10000, so callers must test success rather
        // than rely on a negative code.
        return new ResultObject(ERROR, msg);
    }

    /**
     * @Description 返回错误类字符串
     * @param msg 错误消息
     * @return 错误类字符串
     */
    public static String errorMsg(String msg, Integer code) {
        return gson.toJson(new ResultObject(ERROR, code, msg));
    }

    /**
     * @Description 返回错误类对象
     * @param msg 错误消息
     * @return 错误类对象
     */
    public static ResultObject errorMsgObj(String msg, Integer code) {
        return new ResultObject(ERROR, code, msg);
    }

    /**
     * @Description 返回成功类字符串
     * @param msg 成功时返回的消息提示
     * @return 成功类字符串
     */
    public static String okMsg(String msg) {
        return gson.toJson(new ResultObject(OK, msg));
    }

    /**
     * @Description 返回成功类对象
     * @param msg 成功时返回的消息提示
     * @return 成功类对象
     */
    public static ResultObject okMsgObj(String msg) {
        return new ResultObject(OK, msg);
    }

    /**
     * @Description 返回成功类字符串
     * @param msg 成功时返回的消息提示
     * @param className 成功时指定的类名称约定
     * @param obj 成功时返回的内容
     * @return 成功类字符串
     */
    public static String okMsg(String msg, String className, Object obj) {
        return gson.toJson(new ResultObject(OK, msg, className, obj));
    }

    /**
     * @Description 返回成功类对象
     * @param msg 成功时返回的消息提示
     * @param className 成功时指定的类名称约定
     * @param obj 成功时返回的内容
     * @return 成功类对象
     */
    public static ResultObject okMsgObj(String msg, String className, Object obj) {
        return new ResultObject(OK, msg, className, obj);
    }

    /**
     * @Description 返回成功类字符串
     * @param msg 成功时返回的消息提示
     * @param className 成功时指定的类名称约定
     * @param obj 成功时返回的内容
     * @param code 成功时指定的状态码
     * @return 成功类字符串
     */
    public static String okMsg(String msg, String className, Object obj, Integer code) {
        return gson.toJson(new ResultObject(OK, code, msg, className, obj));
    }

    /**
     * @Description 返回成功类对象
     * @param msg 成功时返回的消息提示
     * @param className 成功时指定的类名称约定
     * @param obj 成功时返回的内容
     * @param code 成功时指定的状态码
     * @return 成功类对象
     */
    public static ResultObject okMsgObj(String msg, String className, Object obj, Integer code) {
        return new ResultObject(OK, code, msg, className, obj);
    }

    /**
     * @Description 全参数构造
     */
    public ResultObject(String success, Integer code, String msg, String cls, Object obj) {
        // Any success other than OK, ignoring case, becomes ERROR: "ok" gives OK, "yes" gives
        // ERROR. A null success throws.
        this.success = success.equalsIgnoreCase(OK) ? OK : ERROR;
        this.code = code;
        this.cls = cls;
        this.msg = msg;
        this.obj = obj;
    }

    /**
     * @Description 带类名与内容的构造，使用默认状态码
     */
    public ResultObject(String success, String msg, String cls, Object obj) {
        // code keeps its default of 10000.
        this.success = success.equalsIgnoreCase(OK) ? OK : ERROR;
        this.cls = cls;
        this.msg = msg;
        this.obj = obj;
    }

    /**
     * @Description 返回消息模式
     */
    public ResultObject(String success, String msg) {
        this.success = success.equalsIgnoreCase(OK) ? OK : ERROR;
        this.msg = msg;
    }

    /**
     * @Description 状态码模式
     */
    public ResultObject(String success, Integer code, String msg) {
        this.success = success.equalsIgnoreCase(OK) ? OK : ERROR;
        this.code = code;
        this.msg = msg;
    }

    public String getSuccess() {
        return success;
    }

    public void setSuccess(String success) {
        // This applies the same normalization as the constructors, and null throws.
        this.success = success.equalsIgnoreCase(OK) ? OK : ERROR;
    }

    public Integer getCode() {
        return code;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public String getCls() {
        return cls;
    }

    public void setCls(String cls) {
        this.cls = cls;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Object getObj() {
        return obj;
    }

    public void setObj(Object obj) {
        this.obj = obj;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ResultObject)) return false;
        ResultObject that = (ResultObject) o;
        // obj is compared with its own equals, so two results are equal only when their payloads
        // are too.
        return Objects.equals(getSuccess(), that.getSuccess()) && Objects.equals(getCode(), that.getCode()) && Objects.equals(getCls(), that.getCls()) && Objects.equals(getMsg(), that.getMsg()) && Objects.equals(getObj(), that.getObj());
    }

    @Override
    public int hashCode() {
        return Objects.hash(getSuccess(), getCode(), getCls(), getMsg(), getObj());
    }

    @Override
    public String toString() {
        // Null fields are left out, since a default Gson omits them.
        return new Gson().toJson(this);
    }
}
