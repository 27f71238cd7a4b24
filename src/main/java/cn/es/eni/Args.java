package cn.es.eni;

/**
 * @Description 全局配置文件
 */
public class Args {

    /**
     * 系统API服务器地址
     */
    public static String ENI_SERVER_URL = "https://api.service.example/";

    /**
     * 消息队列通讯地址
     */
    public static String MQ_SERVER_URL = "tcp://jms.service.example:61616";

    /**
     * 在此处填入您的授权码（32位）
     * 请将此处AUTH_CODE修改为您在系统中申请的授权码，否则接口调用将返回错误。
     */
    public static String AUTH_CODE = null;
}
