/*
 * Each method wraps one server endpoint: it puts its arguments into a map under the server's
 * parameter names and sends them through a new Communications with map_get, a GET request to a
 * path relative to Args.ENI_SERVER_URL. Most methods hand back the raw ResultObject. The two
 * helper variants issue the same request, then read fields from the returned obj to build typed
 * entities. No state is kept between calls, so methods can be called in any order.
 */
package cn.es.eni.api_service;

import cn.es.eni.api_service.entity.IPRegion;
import cn.es.eni.api_service.entity.USCCObject;
import cn.es.eni.communications.Communications;
import cn.es.eni.communications.ResultObject;
import cn.hutool.json.JSONObject;
import cn.hutool.json.JSONUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description 基本数据服务API接口
 */
public class APIService {

    /**
     * 中国大陆身份证实名认证接口
     *
     * @param real_name 真实姓名
     * @param id_card   身份证号
     */
    public static ResultObject real_name_check(String real_name, String id_card) {
        // The map keys must match the server's parameter names exactly, because they become the
        // form field names.
        Map<String, Object> params = new HashMap<>();
        params.put("real_name", real_name);
        params.put("id_card", id_card);
        return new Communications().map_get("api/data/real_name_check", params);
    }

    /**
     * 中国大陆身份证、手机号实名认证接口
     *
     * @param real_name 真实姓名
     * @param id_card   身份证号
     * @param phone_number   手机号
     */
    public static ResultObject real_name_check_plus(String real_name, String id_card, String phone_number) {
        // The same as real_name_check plus phone_number, sent to a separate endpoint.
        Map<String, Object> params = new HashMap<>();
        params.put("real_name", real_name);
        params.put("id_card", id_card);
        params.put("phone_number", phone_number);
        return new Communications().map_get("api/data/real_name_check_plus", params);
    }

    /**
     * 统一社会信用代码（USCC编号）查询接口
     *
     * @param keyword 查询内容
     * @param page_num 查询页码
     * @param page_size 每页数量
     */
    public static ResultObject unified_social_credit_code_check(String keyword, Integer page_num, Integer page_size) {
        Map<String, Object> params = new HashMap<>();
        params.put("keyword", keyword);
        // Paging values are boxed Integers and are passed through unchecked, so the server decides
        // how to handle a missing or out-of-range page.
        params.put("page_num", page_num);
        params.put("page_size", page_size);
        return new Communications().map_get("api/data/unified_social_credit_code_check", params);
    }

    /**
     * 统一社会信用代码（USCC编号）查询接口，直接获取列表结果
     *
     * @param keyword 查询内容
     * @param page_num 查询页码
     * @param page_size 每页数量
     * @return 结果列表，无结果时为null
     */
    public static List<USCCObject> unified_social_credit_code_check_list_result(String keyword, Integer page_num, Integer page_size) {

        // 发出一次查询
        Map<String, Object> params = new HashMap<>();
        params.put("keyword", keyword);
        params.put("page_num", page_num);
        params.put("page_size", page_size);
        // This uses the same endpoint and parameters as unified_social_credit_code_check; only the
        // handling of the result differs.
        ResultObject resultObject = new Communications()
        .map_get("api/data/unified_social_credit_code_check", params);

        // 数据转换
        JSONObject jsonObject = JSONUtil
        .parseObj(JSONUtil.parse(resultObject.getObj()));

        // 判断
        if (jsonObject.getInt("total", 0) == 0) {
            // A failed call (no total) or a zero total yields null, not an empty list, so callers
            // must check for null.
            return null;
        }

        // 取列表结果
        String rowsJson = jsonObject.getStr("rows");
        // The rows field is read back as a JSON string and mapped element by element onto
        // USCCObject. For example, a total of 3 with three row objects yields a list of three
        // beans.
        return JSONUtil.toList(rowsJson, USCCObject.class);
    }

    /**
     * IP归属地查询接口
     *
     * @param ip 查询内容
     */
    public static ResultObject ip_region_search(String ip) {
        // Only the queried IP is sent; any lookup logic lives on the server.
        Map<String, Object> params = new HashMap<>();
        params.put("ip", ip);
        return new Communications().map_get("api/data/ip_region_search", params);
    }

    /**
     * IP归属地查询接口，直接获取结果
     *
     * @param ip 查询内容
     * @return 查询结果，无结果时为null
     */
    public static IPRegion ip_region_search_result(String ip) {

        // 发出一次查询
        Map<String, Object> params = new HashMap<>();
        params.put("ip", ip);
        // The raw result is not checked for success here. A result counts as found only when its
        // obj carries an "ip" field, checked below.
        ResultObject resultObject = new Communications().map_get("api/data/ip_region_search", params);

        // 数据转换
        JSONObject jsonObject = JSONUtil.parseObj(JSONUtil.parse(resultObject.getObj()));

        // 数据判断
        if (jsonObject.get("ip") == null) {
            // A response whose obj lacks an "ip" key, for example an error result, is reported as
            // null rather than an empty IPRegion.
            return null;
        }

        // 直接转换
        return JSONUtil.toBean(jsonObject, IPRegion.class);
    }

    /**
     * 文件类API获取上传授权信息
     *
     * @param api_code API编号
     */
    public static ResultObject get_upload_auth_info (String api_code, String ext, String type_dir, Long file_size) {
        // ext, type_dir and file_size describe the intended upload so the server can issue
        // matching authorization. file_size is a Long and may be null.
        Map<String, Object> params = new HashMap<>();
        params.put("api_code", api_code);
        params.put("ext", ext);
        params.put("type_dir", type_dir);
        params.put("file_size", file_size);
        // Even this state-neutral lookup goes through map_get, that is, a GET.
        return new Communications().map_get("api/file/get_upload_auth_info", params);
    }

    /**
     * 文件类API校验文件是否存在
     *
     * @param api_code API编号
     */
    public static ResultObject check_file_exist (String api_code, String file_url) {
        // The file is identified by api_code plus its file_url.
        Map<String, Object> params = new HashMap<>();
        params.put("api_code", api_code);
        params.put("file_url", file_url);
        return new Communications().map_get("api/file/check_file_exist", params);
    }

    /**
     * 文件类API删除文件
     *
     * @param api_code API编号
     */
    public static ResultObject delete_file (String api_code, String file_url) {
        // Although this deletes a file, it is sent as a GET through map_get, with the same two
        // parameters as check_file_exist.
        Map<String, Object> params = new HashMap<>();
        params.put("api_code", api_code);
        params.put("file_url", file_url);
        return new Communications().map_get("api/file/delete_file", params);
    }

    /**
     * 文件类API获取文件URL（签名）地址
     *
     * @param api_code API编号
     */
    public static ResultObject generate_signed_url (String api_code, String file_url, Long expiration_minutes) {
        // expiration_minutes is passed as given; the lifetime of the signed URL is set by the
        // server.
        Map<String, Object> params = new HashMap<>();
        params.put("api_code", api_code);
        params.put("file_url", file_url);
        params.put("expiration_minutes", expiration_minutes);
        return new Communications().map_get("api/file/generate_signed_url", params);
    }
}
