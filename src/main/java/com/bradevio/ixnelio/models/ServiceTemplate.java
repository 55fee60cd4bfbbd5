package com.bradevio.ixnelio.models;

import android.net.Uri;

import java.util.Calendar;
import java.util.Date;

/**
 * A service reminder for one customer: sent first on firstReminderDate at reminderTime ("H:mm"),
 * then every monthlyIntervals months. totalReminders 0 means the reminders never end.
 */
public class ServiceTemplate {
    
    private long id;
    
    private String customerName;
    
    private String serviceName;
    
    private String phoneNumber;
    
    private String message;
    
    private Uri attachmentUri;
    
    private String reminderTime;
    
    private Date firstReminderDate;
    
    private int monthlyIntervals;
    
    private int remindersSent;
    
    private int totalReminders;
    
    private Date lastReminderSent;
    
    private boolean isActive;
    
    public long getId() {
        return id;
    }
    
    public void setId(long id) {
        this.id = id;
    }
    
    public String getCustomerName() {
        return customerName;
    }
    
    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }
    
    public String getServiceName() {
        return serviceName;
    }
    
    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }
    
    public String getPhoneNumber() {
        return phoneNumber;
    }
    
    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
    
    public String getMessage() {
        return message;
    }
    
    public void setMessage(String message) {
        this.message = message;
    }
    
    public Uri getAttachmentUri() {
        return attachmentUri;
    }
    
    public void setAttachmentUri(Uri attachmentUri) {
        this.attachmentUri = attachmentUri;
    }
    
    public String getReminderTime() {
        return reminderTime;
    }
    
    public void setReminderTime(String reminderTime) {
        this.reminderTime = reminderTime;
    }
    
    public Date getFirstReminderDate() {
        return firstReminderDate;
    }
    
    public void setFirstReminderDate(Date firstReminderDate) {
        this.firstReminderDate = firstReminderDate;
    }
    
    public int getMonthlyIntervals() {
        return monthlyIntervals;
    }
    
    public void setMonthlyIntervals(int monthlyIntervals) {
        this.monthlyIntervals = monthlyIntervals;
    }
    
    public int getRemindersSent() {
        return remindersSent;
    }
    
    public void setRemindersSent(int remindersSent) {
        this.remindersSent = remindersSent;
    }
    
    public int getTotalReminders() {
        return totalReminders;
    }
    
    public void setTotalReminders(int totalReminders) {
        this.totalReminders = totalReminders;
    }
    
    public Date getLastReminderSent() {
        return lastReminderSent;
    }
    
    public void setLastReminderSent(Date lastReminderSent) {
        this.lastReminderSent = lastReminderSent;
    }
    
    public boolean isActive() {
        return isActive;
    }
    
    public void setActive(boolean active) {
        isActive = active;
    }
    
    public boolean isCompleted() {
        return totalReminders > 0 && remindersSent >= totalReminders;
    }
    
    /**
     * The date of the next reminder to send: the first date moved on by one interval for each
     * reminder already sent. Null when there is none left.
     */
    public Date getNextReminderDate() {
        if (firstReminderDate == null || isCompleted()) {
            return null;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(firstReminderDate);
        calendar.add(Calendar.MONTH, remindersSent * monthlyIntervals);
        return calendar.getTime();
    }
}
