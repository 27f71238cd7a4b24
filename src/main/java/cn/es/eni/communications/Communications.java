/*
 * Sends form-encoded HTTP requests to Args.ENI_SERVER_URL plus a relative path, with
 * Args.AUTH_CODE in an auth_code header, and turns the JSON reply into a ResultObject. Args is
 * read again on every call, so changes made there apply to the next request. map_get and map_post
 * differ only in the HTTP method. Every failure becomes an error ResultObject instead of an
 * exception. parsing_sub_json_obj converts an object into the class of another by round-tripping
 * it through JSON.
 */
package cn.es.eni.communications;

import cn.es.eni.Args;
import cn.hutool.core.util.CharsetUtil;
import cn.hutool.http.HttpRequest;
import cn.hutool.http.HttpResponse;
import cn.hutool.json.JSONUtil;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Map;

/**
 * @Description 接口通讯类
 */
public class Communications {

    /// GSON解析器声明
    Gson gson = new Gson();

    /**
     * @param api_url 请求路径
     * @param params 请求参数
     * @Description 通过map的方式与服务器发生通讯，此方法需要指定请求地址、请求参数，无需设置请求方式。
     */
    public ResultObject map_get (String api_url, Map<String, Object> params) {
        // The try covers the whole exchange. Network errors, the 20-second timeout, non-JSON
        // bodies, and an empty body all land in the -10002 fallback. An empty body makes Gson
        // return null, and getObj then throws.
        try {
            // a. auth_code简单校验
            if (Args.AUTH_CODE == null || Args.AUTH_CODE.length() != 32) {
                // This check runs before any network traffic. A code that is null, or any length
                // other than 32 (for example 31 characters), returns -10001 at once.
                return ResultObject.errorMsgObj("[错误提示] AUTH_CODE配置不正确。", -10001);
            }
            // b. 声明http请求
            HttpRequest httpRequest = HttpRequest.get(Args.ENI_SERVER_URL + api_url);
            // c. 指定编码
            httpRequest.charset(CharsetUtil.CHARSET_UTF_8);
            // d. 设置授权
            httpRequest.header("auth_code", Args.AUTH_CODE);
            // The explicit header declares UTF-8 form encoding to match the charset set above.
            httpRequest.header("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            // e. 设置参数
            httpRequest.form(params);
            // f. 设置超时
            httpRequest.timeout(20000);
            // g. 执行查询获取结果
            HttpResponse httpResponse = httpRequest.execute();
            // h. 结果解构
            ResultObject resultObject = gson.fromJson(httpResponse.body(), ResultObject.class);
            // i. 如果obj不为空且不是字符串则再次转换
            if (resultObject.getObj() != null && !(resultObject.getObj() instanceof String)) {
                // Gson reads an untyped obj as a generic map. Re-serializing it and parsing it as
                // a hutool JSONObject lets callers use getInt and getStr on it. String objs are
                // left as they are.
                resultObject.setObj(JSONUtil.parseObj(gson.toJson(resultObject.getObj())));
            }
            // j. 返回对象
            return resultObject;
        } catch (Exception ignore) {
        }
        // This is reached only through a caught exception, so the message blames API_URL even when
        // the cause was a timeout or a bad body.
        return ResultObject.errorMsgObj("[错误提示] API_URL配置不正确。", -10002);
    }

    /**
     * @param api_url 请求路径
     * @param params 请求参数
     * @Description 通过map的方式与服务器发生通讯，此方法需要指定请求地址、请求参数，无需设置请求方式。
     */
    public ResultObject map_post (String api_url, Map<String, Object> params) {
        // The steps match map_get, except that in a POST the form parameters travel in the request
        // body.
        try {
            // a. auth_code简单校验
            if (Args.AUTH_CODE == null || Args.AUTH_CODE.length() != 32) {
                return ResultObject.errorMsgObj("[错误提示] AUTH_CODE配置不正确。", -10001);
            }
            // b. 声明http请求
            HttpRequest httpRequest = HttpRequest.post(Args.ENI_SERVER_URL + api_url);
            // c. 指定编码
            httpRequest.charset(CharsetUtil.CHARSET_UTF_8);
            // d. 设置授权
            httpRequest.header("auth_code", Args.AUTH_CODE);
            httpRequest.header("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            // e. 设置参数
            httpRequest.form(params);
            // f. 设置超时
            httpRequest.timeout(20000);
            // g. 执行查询获取结果
            HttpResponse httpResponse = httpRequest.execute();
            // h. 结果解构
            ResultObject resultObject = gson.fromJson(httpResponse.body(), ResultObject.class);
            // i. 如果obj不为空且不是字符串则再次转换
            if (resultObject.getObj() != null && !(resultObject.getObj() instanceof String)) {
                resultObject.setObj(JSONUtil.parseObj(gson.toJson(resultObject.getObj())));
            }
            // j. 返回对象
            return resultObject;
        } catch (Exception ignore) {
        }
        // As in map_get, this fallback is reached only through a caught exception.
        return ResultObject.errorMsgObj("[错误提示] API_URL配置不正确。", -10002);
    }

    /**
     * @param source_obj 原始对象
     * @param target_obj 目标对象
     * @Description 从source对象使用Gson解析为target对象的类型
     */
    public Object parsing_sub_json_obj (Object source_obj, Object target_obj) {
        // Complex map key serialization writes maps with non-string keys as arrays of pairs, so
        // they can be read back.
        Gson gson = new GsonBuilder().enableComplexMapKeySerialization().create();
        String jsonString = gson.toJson(source_obj);
        // Only the runtime class of target_obj is used and its contents are ignored. For example,
        // passing new IPRegion() returns a fresh IPRegion built from the fields of source_obj. A
        // null target_obj throws here.
        return gson.fromJson(jsonString, target_obj.getClass());
    }
}
