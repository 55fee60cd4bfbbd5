package com.bradevio.ixnelio.models;

/**
 * A contact whose calls get no messages. normalizedNumber holds the last seven digits.
 */
public class ExcludedContact {
    
    private long id;
    
    private String name;
    
    private String phoneNumber;
    
    private String normalizedNumber;
    
    private boolean selected;
    
    public long getId() {
        return id;
    }
    
    public void setId(long id) {
        this.id = id;
    }
    
    public String getName() {
        return name;
    }
    
    public void setName(String name) {
        this.name = name;
    }
    
    public String getPhoneNumber() {
        return phoneNumber;
    }
    
    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
    
    public String getNormalizedNumber() {
        return normalizedNumber;
    }
    
    public void setNormalizedNumber(String normalizedNumber) {
        this.normalizedNumber = normalizedNumber;
    }
    
    public boolean isSelected() {
        return selected;
    }
    
    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
