// Stand-in for the missing SDK's capture-server user: stores the user name, password, e-mail address
// and domain it is given.
package com.cyvaren.kmc.klo.logistics.data;

public class UserProfile {

    private String username, password, userEmailAddress, domain;

    public String getUsername() { return username; }
    public void setUsername(String username) { this.username = username; }
    public String getPassword() { return password; }
    public void setPassword(String password) { this.password = password; }
    public void setUserEmailAddress(String userEmailAddress) { this.userEmailAddress = userEmailAddress; }
    public void setDomain(String domain) { this.domain = domain; }
}
