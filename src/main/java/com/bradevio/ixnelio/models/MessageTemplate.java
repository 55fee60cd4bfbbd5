/*
 * Describes a reply template: its text, optional attachment, whether it is enabled, and which kind
 * of call it answers. It can be sent between Android components as a Parcel, with the call kind
 * carried as its enum constant name.
 */
package com.bradevio.ixnelio.models;

import android.os.Parcel;
import android.os.Parcelable;

public class MessageTemplate implements Parcelable {
    
    private int id;
    
    private String name;
    
    private String messageText;
    
    /**
     * Both getCallType/setCallType and getCallResponseType/setCallResponseType read and write this
     * one field, so either pair sees changes made through the other.
     */
    private CallResponseType callType;
    
    private boolean isActive;
    
    private String attachmentUri;
    
    // Enum for different call response types
    public enum CallResponseType {
        RECEIVED,
        MISSED,
        REJECTED,
        OUTGOING
    }
    
    public MessageTemplate() {
    }
    
    // Getters and setters
    public int getId() {
        return id;
    }
    
    public void setId(int id) {
        this.id = id;
    }
    
    public String getName() {
        return name;
    }
    
    public void setName(String name) {
        this.name = name;
    }
    
    public String getMessageText() {
        return messageText;
    }
    
    public void setMessageText(String messageText) {
        this.messageText = messageText;
    }
    
    public CallResponseType getCallType() {
        return callType;
    }
    
    public void setCallType(CallResponseType callType) {
        this.callType = callType;
    }
    
    public boolean isActive() {
        return isActive;
    }
    
    public void setActive(boolean active) {
        isActive = active;
    }
    
    public String getAttachmentUri() {
        return attachmentUri;
    }
    
    public void setAttachmentUri(String attachmentUri) {
        this.attachmentUri = attachmentUri;
    }
    
    public CallResponseType getCallResponseType() {
        return callType;
    }
    
    public void setCallResponseType(CallResponseType callType) {
        this.callType = callType;
    }
    
    public String getStatusText() {
        return isActive ? "Enabled" : "Disabled";
    }
    
    // Parcelable implementation
    public MessageTemplate(Parcel in) {
        id = in.readInt();
        name = in.readString();
        messageText = in.readString();
        // The name written by writeToParcel is turned back into the constant with valueOf. A name
        // that matches no constant, such as one written before a constant was renamed, makes
        // valueOf throw IllegalArgumentException.
        callType = CallResponseType.valueOf(in.readString());
        isActive = in.readByte() != 0;
        attachmentUri = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(messageText);
        // callType must be set before parcelling, since name() is called on it directly.
        dest.writeString(callType.name());
        dest.writeByte((byte) (isActive ? 1 : 0));
        // attachmentUri is written last, after the flag byte, matching the read order in the
        // Parcel constructor.
        dest.writeString(attachmentUri);
    }

    public static final Creator<MessageTemplate> CREATOR = new Creator<MessageTemplate>() {
        @Override
        public MessageTemplate createFromParcel(Parcel in) {
            return new MessageTemplate(in);
        }

        @Override
        public MessageTemplate[] newArray(int size) {
            return new MessageTemplate[size];
        }
    };
}
