/*
 * Holds one player's profile as a mutable record of identity, coin balance, level, theme choice
 * and owned themes, and a creation time. It is filled either all at once through the full
 * constructor or field by field through the no-argument constructor and the setters. No value is
 * checked.
 */
package com.lorvizo.farmmatchheroeswithdrow.models;

import java.util.List;

/**
 * User profile model
 */
public class UserProfile {
    private String uid;
    private String email;
    private String displayName;
    private String photoUrl;
    private long coins;
    private long level;         // Current level reached
    private String selectedTheme;
    private List<String> ownedThemes;
    private long createdAt;
    /**
     * The two payment fields are public and have no getters or setters; neither constructor sets
     * them.
     */
    public String paymentType;
    public String paymentNote;
    
    /**
     * Leaves every reference field null and every number zero until the setters run.
     */
    public UserProfile() {
    }
    
    /**
     * The list argument is stored as given, so the caller and this profile share it.
     */
    public UserProfile(String uid, String email, String displayName, String photoUrl, 
                       long coins, long level, String selectedTheme, 
                       List<String> ownedThemes, long createdAt) {
        this.uid = uid;
        this.email = email;
        this.displayName = displayName;
        this.photoUrl = photoUrl;
        this.coins = coins;
        this.level = level;
        this.selectedTheme = selectedTheme;
        this.ownedThemes = ownedThemes;
        this.createdAt = createdAt;
    }
    
    // Getters
    public String getUid() {
        return uid;
    }
    
    public String getEmail() {
        return email;
    }
    
    public String getDisplayName() {
        return displayName;
    }
    
    public String getPhotoUrl() {
        return photoUrl;
    }
    
    public long getCoins() {
        return coins;
    }
    
    public long getLevel() {
        return level;
    }
    
    public String getSelectedTheme() {
        return selectedTheme;
    }
    
    /**
     * Returns the stored list itself, so changes made through it alter this profile, and it is
     * null if never set.
     */
    public List<String> getOwnedThemes() {
        return ownedThemes;
    }
    
    public long getCreatedAt() {
        return createdAt;
    }
    
    // Setters
    public void setUid(String uid) {
        this.uid = uid;
    }
    
    public void setEmail(String email) {
        this.email = email;
    }
    
    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }
    
    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }
    
    /**
     * Stores any value, including zero or a negative one.
     */
    public void setCoins(long coins) {
        this.coins = coins;
    }
    
    public void setLevel(long level) {
        this.level = level;
    }
    
    public void setSelectedTheme(String selectedTheme) {
        this.selectedTheme = selectedTheme;
    }
    
    public void setOwnedThemes(List<String> ownedThemes) {
        this.ownedThemes = ownedThemes;
    }
    
    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }
}
