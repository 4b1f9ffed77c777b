package com.tech.niwac.model.postModel;

/**
 * Java, because callers use the fields and also the accessor forms setDevice_id(), setPassword()
 * and setUsername().
 */
public class MDPostSignUp {
    public String device_id;
    public String password;
    public String username;

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setUsername(String username) {
        this.username = username;
    }

}
