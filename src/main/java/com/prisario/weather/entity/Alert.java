/*
 * Holds one weather alert with its text, severity level, an RGB colour split into three ints, a
 * time span, area, type and priority. It is filled through plain setters and read through matching
 * getters, with no checks on any value. Identity rests on alertId alone, so alerts with the same
 * id are equal whatever their other fields hold.
 */
package com.prisario.weather.entity;

import java.io.Serializable;

import lib.app.locale.CurrentLocale;

public class Alert implements Serializable {

    private static final long serialVersionUID = 3646343188304967328L;

    private long alertId;
    private String description;
    private String typeName;
    private String level;
    /**
     * Colour is kept as three separate int channels; nothing here limits them to any range.
     */
    private int colorRed;
    private int colorGreen;
    private int colorBlue;
    private String text;
    private String source;
    private String summery;
    /**
     * Start and end are stored as given; nothing checks that end comes after start.
     */
    private long startTime;
    private long endTime;
    private String area;
    private String type;
    private int priority;
    /**
     * Fixed from CurrentLocale when the alert is constructed; later locale changes do not reach
     * it.
     */
    private final String mLanguage;


    public Alert() {
        mLanguage = CurrentLocale.getLocale().getLanguage();
    }

    public long getAlertId() {
        return alertId;
    }

    public String getDescription() {
        return description;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getLevel() {
        return level;
    }

    public int getColorRed() {
        return colorRed;
    }

    public int getColorGreen() {
        return colorGreen;
    }

    public int getColorBlue() {
        return colorBlue;
    }

    public String getText() {
        return text;
    }

    public String getSource() {
        return source;
    }

    public String getSummery() {
        return summery;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getArea() {
        return area;
    }

    public String getType() {
        return type;
    }

    public int getPriority() {
        return priority;
    }

    public String getLanguage() {
        return mLanguage;
    }

    /**
     * Changing the id of an alert already held in a hash-based collection changes both its hash
     * code and what it equals.
     */
    public void setAlertId(long alertId) {
        this.alertId = alertId;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setColorRed(int colorRed) {
        this.colorRed = colorRed;
    }

    public void setColorGreen(int colorGreen) {
        this.colorGreen = colorGreen;
    }

    public void setColorBlue(int colorBlue) {
        this.colorBlue = colorBlue;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setSummery(String summery) {
        this.summery = summery;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Alert alert = (Alert) o;
        // Only alertId is compared, so an updated copy of an alert with the same id counts as the
        // same alert in sets and list lookups.
        return alert.getAlertId() == getAlertId();
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits by XOR-ing its high half into its low half. For id
        // 4294967301 (high half 1, low half 5) the result is 5 XOR 1 = 4. It matches equals, which
        // also uses only alertId.
        return (int) (getAlertId() ^ (getAlertId() >>> 32));
    }

    @Override
    public String toString() {
        // alertId, area, type, priority and language are not part of this text.
        return "Alert{" +
                "description='" + description + '\'' +
                ", typeName='" + typeName + '\'' +
                ", level='" + level + '\'' +
                ", colorRed=" + colorRed +
                ", colorGreen=" + colorGreen +
                ", colorBlue=" + colorBlue +
                ", source='" + source + '\'' +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                ", text='" + text + '\'' +
                ", summery='" + summery + '\'' +
                '}';
    }
}
