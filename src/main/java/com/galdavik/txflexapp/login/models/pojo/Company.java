/*
 * Holds a company code; a null code is what makes isEmtpy report the company as empty.
 */
package com.galdavik.txflexapp.login.models.pojo;

public class Company {
    private String companyCode;

    public String getCompanyCode() { return companyCode; }

    public boolean isEmtpy(){
        return companyCode == null;
    }

    public void setCompanyCode(String companyCode) { this.companyCode = companyCode; }
}
