package com.dravomex.dynamicpdf;

/**
 * A time stamp server (RFC 3161) that signatures are time-stamped by.
 */
public class TimestampServer {
    private String url;
    private String userName = "";
    private String password = "";

    /**
     * Initializes a new instance of the TimestampServer class.
     *
     * @param url The URL of the server.
     */
    public TimestampServer(String url) {
        this.url = url;
    }

    /**
     * Initializes a new instance of the TimestampServer class for a server that needs
     * basic authentication.
     *
     * @param url The URL of the server.
     * @param userName The user name.
     * @param password The password.
     */
    public TimestampServer(String url, String userName, String password) {
        this.url = url;
        this.userName = userName;
        this.password = password;
    }

    public String getUrl() {
        return this.url;
    }

    public String getUserName() {
        return this.userName;
    }

    public String getPassword() {
        return this.password;
    }
}
