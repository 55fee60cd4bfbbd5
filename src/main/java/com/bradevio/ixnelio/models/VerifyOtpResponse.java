/*
 * Maps the JSON answer to an OTP check onto Java objects with Gson: status and message, the
 * signed-in user, their package, an extra data block, and a token. getToken returns that token
 * ready to use as the Authorization header of ApiService.getProfile. The nested classes are
 * narrower than the ones in ProfileResponse.
 */
package com.bradevio.ixnelio.models;

import com.google.gson.annotations.SerializedName;

public class VerifyOtpResponse {
    @SerializedName("status")
    private int status;
    
    @SerializedName("message")
    private String message;
    
    @SerializedName("user")
    private User user;
    
    @SerializedName("package")
    private PackageInfo packageInfo;
    
    /**
     * Stored exactly as received; the prefix is added only when reading, so calling getToken twice
     * still yields a single prefix.
     */
    @SerializedName("token")
    private String token;
    
    @SerializedName("data")
    private Data data;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public User getUser() {
        return user;
    }

    public PackageInfo getPackageInfo() {
        return packageInfo;
    }

    public String getToken() {
        // Builds the header value by prefixing the scheme: a token "abc123" comes out as "Bearer
        // abc123". If the JSON had no token, string concatenation gives "Bearer null" rather than
        // null.
        return "Bearer " + token;
    }

    public Data getData() {
        return data;
    }

    /**
     * Short account summary: unlike ProfileResponse.User, it has no device, role, package or
     * white-label fields.
     */
    public static class User {
        @SerializedName("id")
        private int id;
        
        @SerializedName("name")
        private String name;
        
        @SerializedName("mobile")
        private String mobile;
        
        @SerializedName("email")
        private String email;
        
        @SerializedName("domain")
        private String domain;
        
        @SerializedName("logo")
        private String logo;
        
        @SerializedName("expiry_date")
        private String expiryDate;
        
        /**
         * Kept as text, as in ProfileResponse.User.
         */
        @SerializedName("wallet_balance")
        private String walletBalance;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getMobile() {
            return mobile;
        }

        public String getEmail() {
            return email;
        }

        public String getDomain() {
            return domain;
        }

        public String getLogo() {
            return logo;
        }

        public String getExpiryDate() {
            return expiryDate;
        }

        public String getWalletBalance() {
            return walletBalance;
        }
    }

    public static class PackageInfo {
        @SerializedName("id")
        private int id;
        
        @SerializedName("package_name")
        private String packageName;
        
        @SerializedName("min_staff")
        private int minStaff;
        
        @SerializedName("max_staff")
        private int maxStaff;
        
        /**
         * Read as a double here, so fractional amounts parse, while ProfileResponse.PackageDetails
         * reads the same key as an int.
         */
        @SerializedName("amount")
        private double amount;

        public int getId() {
            return id;
        }

        public String getPackageName() {
            return packageName;
        }

        public int getMinStaff() {
            return minStaff;
        }

        public int getMaxStaff() {
            return maxStaff;
        }

        public double getAmount() {
            return amount;
        }
    }

    /**
     * Same keys as ProfileResponse.Data except device_id, which this response does not map.
     */
    public static class Data {
        @SerializedName("icon")
        private String icon;
        
        @SerializedName("whitelabelname")
        private String whiteLabelName;
        
        @SerializedName("currentsoftwareversion")
        private String currentSoftwareVersion;
        
        @SerializedName("updatesoftwarelink")
        private String updateSoftwareLink;
        
        @SerializedName("daysleft")
        private int daysLeft;
        
        /**
         * A missing isexpired key leaves this false, the same value as a plan that has not
         * expired.
         */
        @SerializedName("isexpired")
        private boolean isExpired;

        public String getIcon() {
            return icon;
        }

        public String getWhiteLabelName() {
            return whiteLabelName;
        }

        public String getCurrentSoftwareVersion() {
            return currentSoftwareVersion;
        }

        public String getUpdateSoftwareLink() {
            return updateSoftwareLink;
        }

        public int getDaysLeft() {
            return daysLeft;
        }

        /**
         * Named isExpired here but getIsExpired in ProfileResponse.Data, though both read the same
         * JSON key.
         */
        public boolean isExpired() {
            return isExpired;
        }
    }
}
