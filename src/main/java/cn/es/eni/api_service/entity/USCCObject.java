/*
 * Holds one row of a unified social credit code search as four plain string properties; the
 * getters and setters keep the snake_case field names and check nothing, so any property may be
 * null.
 */
package cn.es.eni.api_service.entity;

import com.google.gson.Gson;

/**
 * 统一社会信用代码查询结果中的一行。字段名即服务器返回的JSON键名。
 */
public class USCCObject {

    /**统一社会信用代码*/
    private String uscc_code;
    /**企业名称*/
    private String company_name;
    /**法定代表人*/
    private String legal_person;
    /**经营状态*/
    private String company_status;

    public String getUscc_code() {
        return uscc_code;
    }

    public void setUscc_code(String uscc_code) {
        this.uscc_code = uscc_code;
    }

    public String getCompany_name() {
        return company_name;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    public String getLegal_person() {
        return legal_person;
    }

    public void setLegal_person(String legal_person) {
        this.legal_person = legal_person;
    }

    public String getCompany_status() {
        return company_status;
    }

    public void setCompany_status(String company_status) {
        this.company_status = company_status;
    }

    @Override
    public String toString() {
        // Serializes with a fresh Gson on each call, keyed by field name; null fields are dropped,
        // as Gson does by default.
        return new Gson().toJson(this);
    }
}
