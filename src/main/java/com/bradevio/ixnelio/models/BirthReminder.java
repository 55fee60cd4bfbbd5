/*
 * Holds one birthday reminder: who it is for, which number, the date and time as strings, the
 * message and optional attachment, whether it is on, and when it next fires. Android can pass it
 * between components as a Parcel. writeToParcel and the Parcel constructor must move the fields in
 * the same order, and CREATOR is what the platform uses to rebuild instances.
 */
package com.bradevio.ixnelio.models;

import android.os.Parcel;
import android.os.Parcelable;

public class BirthReminder implements Parcelable {
    private int id;
    
    private String personName;
    
    private String phoneNumber;
    
    private String birthDate;
    
    private String reminderTime;
    
    private String message;
    
    private String attachmentUri;
    
    private boolean isActive;
    
    /**
     * Kept as a long, apart from the date and time strings. Nothing here derives it from them, so
     * whoever schedules the reminder must keep it in step with them.
     */
    private long nextScheduledTime;

    // Constructors
    public BirthReminder() {
    }

    // Parcelable implementation
    public BirthReminder(Parcel in) {
        // Reads must follow the exact order of writeToParcel: the int id, six strings, the flag
        // byte, then the long. A new field has to be added at the same position in both places, or
        // every later field is read from the wrong bytes.
        id = in.readInt();
        personName = in.readString();
        phoneNumber = in.readString();
        birthDate = in.readString();
        reminderTime = in.readString();
        message = in.readString();
        attachmentUri = in.readString();
        // The flag travels as a single byte, written as 1 for true and 0 for false; any non-zero
        // byte reads back as true.
        isActive = in.readByte() != 0;
        nextScheduledTime = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(personName);
        dest.writeString(phoneNumber);
        dest.writeString(birthDate);
        dest.writeString(reminderTime);
        dest.writeString(message);
        dest.writeString(attachmentUri);
        dest.writeByte((byte) (isActive ? 1 : 0));
        dest.writeLong(nextScheduledTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BirthReminder> CREATOR = new Creator<BirthReminder>() {
        @Override
        public BirthReminder createFromParcel(Parcel in) {
            return new BirthReminder(in);
        }

        @Override
        public BirthReminder[] newArray(int size) {
            return new BirthReminder[size];
        }
    };

    // Getters and Setters
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPersonName() {
        return personName;
    }

    public void setPersonName(String personName) {
        this.personName = personName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getBirthDate() {
        return birthDate;
    }

    public void setBirthDate(String birthDate) {
        this.birthDate = birthDate;
    }

    public String getReminderTime() {
        return reminderTime;
    }

    public void setReminderTime(String reminderTime) {
        this.reminderTime = reminderTime;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getAttachmentUri() {
        return attachmentUri;
    }

    public void setAttachmentUri(String attachmentUri) {
        this.attachmentUri = attachmentUri;
    }

    public boolean isActive() {
        return isActive;
    }

    public void setActive(boolean active) {
        isActive = active;
    }

    public long getNextScheduledTime() {
        return nextScheduledTime;
    }

    public void setNextScheduledTime(long nextScheduledTime) {
        this.nextScheduledTime = nextScheduledTime;
    }
}
