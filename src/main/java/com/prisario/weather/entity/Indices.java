/*
 * Holds one index entry from the feed together with the app language at the moment it was built.
 * This lets a reader tell which language the name, category and text are in.
 */
package com.prisario.weather.entity;

import java.io.Serializable;

import lib.app.locale.CurrentLocale;

/**
 * One life index (running, fishing, ...): its id, name, category and text.
 */
public class Indices implements Serializable {

    private static final long serialVersionUID = 3307423176503562912L;

    private int id;
    private String name;
    private String category;
    private String description;
    /**
     * Has no setter, so a later change of the app language leaves it on the old value. A new
     * object is needed to pick up the new language.
     */
    private final String mLanguage;

    /**
     * Every object built with new reads the locale here, so objects built in the same session
     * under different languages carry different values.
     */
    public Indices() {
        // The language current when the object was first built; a restored object keeps it.
        mLanguage = CurrentLocale.getLocale().getLanguage();
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCategory() {
        return category;
    }

    public String getLanguage() {
        return mLanguage;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
