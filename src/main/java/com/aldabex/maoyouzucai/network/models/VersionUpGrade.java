package com.aldabex.maoyouzucai.network.models;

import java.util.List;

/**
 * The latest version ("1.2.0") and the lines of what it brings.
 */
public class VersionUpGrade {

    private List<String> detail;
    private String version;

    public List<String> getDetail() {
        return detail;
    }

    public void setDetail(List<String> detail) {
        this.detail = detail;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
