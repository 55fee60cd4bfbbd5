/*
 * Plain holder linking a phone number and call type to the time of the last message, with an id.
 * It has no equality or parcelling of its own, so instances compare by identity.
 */
package com.bradevio.ixnelio.models;

public class MessageLog {
    
    private int id;
    
    private String phoneNumber;
    
    private long lastMessageTime;
    
    private String callType;
    
    public int getId() {
        return id;
    }
    
    public void setId(int id) {
        this.id = id;
    }
    
    public String getPhoneNumber() {
        return phoneNumber;
    }
    
    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
    
    public long getLastMessageTime() {
        return lastMessageTime;
    }
    
    public void setLastMessageTime(long lastMessageTime) {
        this.lastMessageTime = lastMessageTime;
    }
    
    public String getCallType() {
        return callType;
    }
    
    public void setCallType(String callType) {
        this.callType = callType;
    }
}
