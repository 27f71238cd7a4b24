/*
 * Holds one IP region lookup result as five plain string properties with getters and setters that
 * check nothing, so any of them may be null.
 */
package cn.es.eni.api_service.entity;

import com.google.gson.Gson;

/**
 * IP归属地查询结果。字段名即服务器返回的JSON键名。
 */
public class IPRegion {

    /**查询的IP地址*/
    private String ip;
    /**国家*/
    private String country;
    /**省份*/
    private String province;
    /**城市*/
    private String city;
    /**运营商*/
    private String isp;

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getIsp() {
        return isp;
    }

    public void setIsp(String isp) {
        this.isp = isp;
    }

    @Override
    public String toString() {
        // A new Gson is built on each call, and Gson leaves out null fields by default, so an
        // unset property is absent from the printed JSON rather than written as null.
        return new Gson().toJson(this);
    }
}
