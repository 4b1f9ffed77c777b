package com.tech.niwac.model.postModel;

/**
 * Java, because callers use the fields and also the accessor forms setEmail(),
 * setLedger_room_id(), setName() and setPhone().
 */
public class MDPostEditOnewayBusiness {
    public String email;
    public Integer ledger_room_id;
    public String name;
    public String phone;

    public void setEmail(String email) {
        this.email = email;
    }

    public void setLedger_room_id(Integer ledger_room_id) {
        this.ledger_room_id = ledger_room_id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

}
