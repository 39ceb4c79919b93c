// Stand-in for the missing SDK's app-statistics session event: a type and a response, as the app logs them.
package com.cyvaren.kmc.kut.utilities.appstats;

public class AppStatsSessionEvent {

    private String type;
    private String response;

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public String getResponse() {
        return response;
    }
}
