/*
 * Holds the time and address of one cloud image, set field by field after construction. Being
 * Serializable, it can be stored and read back with Java serialization.
 */
package com.prisario.weather.entity;

import java.io.Serializable;

/**
 * One satellite cloud image: its time as an ISO-8601 string and its address.
 */
public class CloudMap implements Serializable {

    private static final long serialVersionUID = 4520734961285193347L;

    private String iso8601Time;
    private String url;

    public void setIso8601Time(String iso8601Time) {
        this.iso8601Time = iso8601Time;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
