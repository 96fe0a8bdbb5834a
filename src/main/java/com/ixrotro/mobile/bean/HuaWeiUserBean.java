/*
 * Plain public-field holder for an account's token, country, email, photo and identifiers.
 */
package com.ixrotro.mobile.bean;

public class HuaWeiUserBean {
    public String AccessToken;
    public String CountryCode;
    public String Email;
    public String OpenId;
    public String PhotoUriString;
    public String UnionId;
}
