// Stand-in for the missing SDK's extraction-server login: user name, password, server URL, domain and
// time-out, stored as given.
package com.cyvaren.mobile.sdk.extract.server;

public class LoginCredentials {

    final String username, password, url, domain;
    final TimeOutParameters timeOut;

    public LoginCredentials(String username, String password, String url, String domain, TimeOutParameters timeOut) {
        this.username = username;
        this.password = password;
        this.url = url;
        this.domain = domain;
        this.timeOut = timeOut;
    }
}
