/*
 * Plain public-field holder for an upgrade notice: title, text, download URL and type.
 */
package com.ixrotro.mobile.bean;

public class UpgradeBean {
    public String context;
    public String download_url;
    public String title;
    public String type;
}
