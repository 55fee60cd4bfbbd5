package com.bradevio.ixnelio.models;

/**
 * A message that could not be sent when due, kept until QueuedMessageWorker sends it.
 */
public class QueuedMessage {
    
    private int id;
    
    private String phoneNumber;
    
    private String message;
    
    private String attachmentUri;
    
    private long originalScheduledTime;
    
    private String messageType;
    
    private int sourceId;
    
    private boolean processed;
    
    private int retryCount;
    
    // Processed rows are pruned by age, so every row needs its creation time.
    private long createdAt = System.currentTimeMillis();
    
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
    
    public long getOriginalScheduledTime() {
        return originalScheduledTime;
    }
    
    public void setOriginalScheduledTime(long originalScheduledTime) {
        this.originalScheduledTime = originalScheduledTime;
    }
    
    public String getMessageType() {
        return messageType;
    }
    
    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }
    
    public int getSourceId() {
        return sourceId;
    }
    
    public void setSourceId(int sourceId) {
        this.sourceId = sourceId;
    }
    
    public boolean isProcessed() {
        return processed;
    }
    
    public void setProcessed(boolean processed) {
        this.processed = processed;
    }
    
    public int getRetryCount() {
        return retryCount;
    }
    
    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }
    
    public long getCreatedAt() {
        return createdAt;
    }
    
    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }
}
