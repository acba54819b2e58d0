/*
 * Mutable record of one insured person, built up through setters; all four values are plain
 * strings, and no format or allowed value is checked here.
 */
package com.zallavel.tools.infos;

//投保人信息
public class InsuranceInfo {
    private String name;
    private String passport;
    private String birthday;
    private String sex;//"男" / "女"

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPassport() {
        return passport;
    }

    public void setPassport(String passport) {
        this.passport = passport;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getSex() {
        return sex;
    }

    /**
     * Accepts any string, including null; nothing here limits it to the two values noted on the
     * field.
     */
    public void setSex(String sex) {
        this.sex = sex;
    }
}
