/*
 * Value type for one stored history entry: the class name of a search item, its JSON form and a
 * date, set only through the constructor. equals and hashCode use all three fields, so two records
 * match only when name, JSON and date are all equal. Both methods dereference every field, so all
 * three must be non-null.
 */
package ru.yandex.searchlib.search;

import java.util.Date;

public class HistoryRecord {

    private String className;
    private String json;
    private Date date;

    public String getClassName() {
        return className;
    }

    public String getJson() {
        return json;
    }

    public Date getDate() {
        return date;
    }

    public HistoryRecord(String className, String json, Date date) {
        this.className = className;
        this.json = json;
        this.date = date;
    }

    @Override
    public String toString() {
        return "HistoryRecord{" +
                "className='" + className + '\'' +
                ", json='" + json + '\'' +
                ", date=" + date +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        HistoryRecord record = (HistoryRecord) o;
        return className.equals(record.className) &&
                json.equals(record.json) &&
                date.equals(record.date);
    }

    @Override
    public int hashCode() {
        int result = className.hashCode();
        // Standard 31-multiplier mix of the three field hashes, in the same field order that
        // equals compares.
        result = 31 * result + json.hashCode();
        result = 31 * result + date.hashCode();
        return result;
    }
}
