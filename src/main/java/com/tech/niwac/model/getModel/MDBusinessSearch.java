package com.tech.niwac.model.getModel;

/**
 * Java, because callers use the fields and also the accessor forms getBusiness_image(),
 * getBusiness_name(), getFull_phone_number(), getId() and getStreet_address().
 */
public class MDBusinessSearch {
    public String business_image;
    public String business_name;
    public String full_phone_number;
    public Integer id;
    public Boolean ledger_room_exist;
    public Integer ledger_room_id;
    public String street_address;

    public String getBusiness_image() {
        return business_image;
    }

    public String getBusiness_name() {
        return business_name;
    }

    public String getFull_phone_number() {
        return full_phone_number;
    }

    public Integer getId() {
        return id;
    }

    public String getStreet_address() {
        return street_address;
    }

}
