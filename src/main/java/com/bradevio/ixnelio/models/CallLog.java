/*
 * Plain record of one call: the number, contact name, a timestamp and a call type string, with
 * value equality over all five fields.
 */
package com.bradevio.ixnelio.models;

import java.util.Objects;

public class CallLog {
    
    private int id;
    
    private String phoneNumber;
    
    private String contactName;
    
    private long timestamp;
    
    private String callType;
    
    public CallLog() {
    }
    
    // Getters and setters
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
    
    public String getContactName() {
        return contactName;
    }
    
    public void setContactName(String contactName) {
        this.contactName = contactName;
    }
    
    public long getTimestamp() {
        return timestamp;
    }
    
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
    
    public String getCallType() {
        return callType;
    }
    
    public void setCallType(String callType) {
        this.callType = callType;
    }
    
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        
        // Uses getClass rather than instanceof, so an instance of a subclass never equals a
        // CallLog.
        if (o == null || getClass() != o.getClass()) return false;
        
        CallLog callLog = (CallLog) o;
        
        // Every field, including id, must match. Strings compare null-safely, so two nulls match
        // but null and an empty string do not. For example, two entries for the same number and
        // timestamp with ids 3 and 4 are unequal.
        return id == callLog.id &&
               timestamp == callLog.timestamp &&
               (phoneNumber != null ? phoneNumber.equals(callLog.phoneNumber) : callLog.phoneNumber == null) &&
               (contactName != null ? contactName.equals(callLog.contactName) : callLog.contactName == null) &&
               (callType != null ? callType.equals(callLog.callType) : callLog.callType == null);
    }

    @Override
    public int hashCode() {
        // Hashes the same five fields that equals compares, so equal objects always share a hash
        // code.
        return Objects.hash(id, timestamp, phoneNumber, contactName, callType);
    }
}
