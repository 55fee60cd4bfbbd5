package com.bradevio.ixnelio.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A message sent to one number every intervalDays days at messageTime ("HH:mm").
 */
public class RecurringMessage implements Parcelable {
    private int id;
    
    private String phoneNumber;
    
    private String messageText;
    
    private int intervalDays;
    
    private String messageTime;
    
    private boolean isActive;
    
    private long lastSentTime;
    
    private long nextScheduledTime;
    
    private String attachmentUri;

    public RecurringMessage() {
    }

    public RecurringMessage(Parcel in) {
        id = in.readInt();
        phoneNumber = in.readString();
        messageText = in.readString();
        intervalDays = in.readInt();
        messageTime = in.readString();
        isActive = in.readByte() != 0;
        lastSentTime = in.readLong();
        nextScheduledTime = in.readLong();
        attachmentUri = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(phoneNumber);
        dest.writeString(messageText);
        dest.writeInt(intervalDays);
        dest.writeString(messageTime);
        dest.writeByte((byte) (isActive ? 1 : 0));
        dest.writeLong(lastSentTime);
        dest.writeLong(nextScheduledTime);
        dest.writeString(attachmentUri);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RecurringMessage> CREATOR = new Creator<RecurringMessage>() {
        @Override
        public RecurringMessage createFromParcel(Parcel in) {
            return new RecurringMessage(in);
        }

        @Override
        public RecurringMessage[] newArray(int size) {
            return new RecurringMessage[size];
        }
    };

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

    public String getMessageText() {
        return messageText;
    }

    public void setMessageText(String messageText) {
        this.messageText = messageText;
    }

    public int getIntervalDays() {
        return intervalDays;
    }

    public void setIntervalDays(int intervalDays) {
        this.intervalDays = intervalDays;
    }

    public String getMessageTime() {
        return messageTime;
    }

    public void setMessageTime(String messageTime) {
        this.messageTime = messageTime;
    }

    public boolean isActive() {
        return isActive;
    }

    public void setActive(boolean active) {
        isActive = active;
    }

    public long getLastSentTime() {
        return lastSentTime;
    }

    public void setLastSentTime(long lastSentTime) {
        this.lastSentTime = lastSentTime;
    }

    public long getNextScheduledTime() {
        return nextScheduledTime;
    }

    public void setNextScheduledTime(long nextScheduledTime) {
        this.nextScheduledTime = nextScheduledTime;
    }

    public String getAttachmentUri() {
        return attachmentUri;
    }

    public void setAttachmentUri(String attachmentUri) {
        this.attachmentUri = attachmentUri;
    }
}
