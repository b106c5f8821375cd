/*
 * Holds the country code and cookie string read from the store page; both are set only by the
 * constructor.
 */
package com.mirino.chartapp.dao;

public class GooglePlayInfo {

    private String country;
    private String cookie;

    public GooglePlayInfo(String country, String cookie) {
        this.country = country;
        this.cookie = cookie;
    }

    public String getCountry() {
        return country;
    }

    public String getCookie() {
        return cookie;
    }
}
