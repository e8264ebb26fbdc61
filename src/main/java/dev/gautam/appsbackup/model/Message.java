package dev.gautam.appsbackup.model;

import java.io.Serializable;

/**
 * One SMS as read from the provider or from a backup file. Serializable, as lists of it travel as
 * an Intent extra. checked marks the message for a conversation backup.
 */
public class Message implements Serializable {
    private String address;
    private String time;
    private long date;
    private int type;
    private String body;
    private int read;
    private String service_center;
    private boolean checked;

    public Message() {
    }

    public Message(String address, String time, long date, int type, String body, int read, String service_center) {
        this.address = address;
        this.time = time;
        this.date = date;
        this.type = type;
        this.body = body;
        this.read = read;
        this.service_center = service_center;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public int getRead() {
        return read;
    }

    public void setRead(int read) {
        this.read = read;
    }

    public String getService_center() {
        return service_center;
    }

    public void setService_center(String service_center) {
        this.service_center = service_center;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
