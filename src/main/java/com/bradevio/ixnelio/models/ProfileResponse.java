/*
 * Maps the JSON body of the profile call onto Java objects through Gson: a status code and
 * message, plus nested user, package and data objects. Gson fills each field from the key in its
 * SerializedName annotation, not from the Java name. No field has a setter, so instances are
 * read-only once parsed. A key missing from the JSON leaves its field at the Java default: 0,
 * false or null.
 */
package com.bradevio.ixnelio.models;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class ProfileResponse {

    /**
     * Status code carried in the body, separate from the HTTP status Retrofit reports; this class
     * gives its values no meaning.
     */
    @SerializedName("status")
    private int status;

    @SerializedName("message")
    private String message;

    @SerializedName("user")
    private User user;

    /**
     * The JSON key "package" is a Java keyword, so the annotation maps it onto packageDetails.
     */
    @SerializedName("package")
    private PackageDetails packageDetails;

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

    public PackageDetails getPackageDetails() {
        return packageDetails;
    }

    public Data getData() {
        return data;
    }

    /**
     * Full account record returned by the profile call. It carries more fields than
     * VerifyOtpResponse.User, among them device, role, package and white-label settings.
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

        @SerializedName("country_code")
        private int countryCode;

        @SerializedName("domain")
        private String domain;

        @SerializedName("logo")
        private String logo;

        @SerializedName("expiry_date")
        private String expiryDate;

        @SerializedName("device_id")
        private String deviceId;

        @SerializedName("role")
        private int role;

        @SerializedName("email_verified_at")
        private String emailVerifiedAt;

        /**
         * Kept as a String, so any arithmetic on the balance needs it parsed first.
         */
        @SerializedName("wallet_balance")
        private String walletBalance;

        @SerializedName("package_id")
        private int packageId;

        @SerializedName("package_type")
        private int packageType;

        /**
         * Read as an int, whereas is_white_label below is declared as a String, so the two flags
         * are read through different types.
         */
        @SerializedName("is_blocked")
        private int isBlocked;

        @SerializedName("version_number")
        private String versionNumber;

        @SerializedName("is_white_label")
        private String isWhiteLabel;

        @SerializedName("referral_id")
        private int referralId;

        @SerializedName("parent_id")
        private int parentId;

        @SerializedName("support_number")
        private String supportNumber;

        @SerializedName("whatsapp")
        private String whatsapp;

        @SerializedName("software_update_path")
        private String softwareUpdatePath;

        @SerializedName("software_name")
        private String softwareName;

        @SerializedName("white_label_webhook")
        private String whiteLabelWebhook;

        /**
         * Parsed into a Date by the Gson instance's date handling, so the JSON text must match the
         * format that instance is configured for. PackageDetails keeps its own timestamps as plain
         * strings.
         */
        @SerializedName("created_at")
        private Date createdAt;

        @SerializedName("updated_at")
        private Date updatedAt;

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

        public int getCountryCode() {
            return countryCode;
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

        public String getDeviceId() {
            return deviceId;
        }

        public int getRole() {
            return role;
        }

        public String getEmailVerifiedAt() {
            return emailVerifiedAt;
        }

        public String getWalletBalance() {
            return walletBalance;
        }

        public int getPackageId() {
            return packageId;
        }

        public int getPackageType() {
            return packageType;
        }

        /**
         * Returns the raw number from the JSON; this class gives it no boolean meaning.
         */
        public int getIsBlocked() {
            return isBlocked;
        }

        public String getVersionNumber() {
            return versionNumber;
        }

        public String getIsWhiteLabel() {
            return isWhiteLabel;
        }

        public int getReferralId() {
            return referralId;
        }

        public int getParentId() {
            return parentId;
        }

        public String getSupportNumber() {
            return supportNumber;
        }

        public String getWhatsapp() {
            return whatsapp;
        }

        public String getSoftwareUpdatePath() {
            return softwareUpdatePath;
        }

        public String getSoftwareName() {
            return softwareName;
        }

        public String getWhiteLabelWebhook() {
            return whiteLabelWebhook;
        }

        public Date getCreatedAt() {
            return createdAt;
        }

        public Date getUpdatedAt() {
            return updatedAt;
        }
    }

    /**
     * Subscription package attached to the profile. Unlike VerifyOtpResponse.PackageInfo, it has a
     * package type, an extra amount and a status.
     */
    public static class PackageDetails {
        @SerializedName("id")
        private int id;

        @SerializedName("package_name")
        private String packageName;

        @SerializedName("package_type")
        private int packageType;

        @SerializedName("min_staff")
        private int minStaff;

        @SerializedName("max_staff")
        private int maxStaff;

        /**
         * Declared as an int, so a JSON value with a fraction cannot be read into it, whereas
         * VerifyOtpResponse.PackageInfo reads amount as a double.
         */
        @SerializedName("amount")
        private int amount;

        @SerializedName("other_amount")
        private int otherAmount;

        @SerializedName("status")
        private int status;

        @SerializedName("created_at")
        private String createdAt;

        @SerializedName("updated_at")
        private String updatedAt;

        public int getId() {
            return id;
        }

        public String getPackageName() {
            return packageName;
        }

        public int getPackageType() {
            return packageType;
        }

        public int getMinStaff() {
            return minStaff;
        }

        public int getMaxStaff() {
            return maxStaff;
        }

        public int getAmount() {
            return amount;
        }

        public int getOtherAmount() {
            return otherAmount;
        }

        public int getStatus() {
            return status;
        }

        public String getCreatedAt() {
            return createdAt;
        }

        public String getUpdatedAt() {
            return updatedAt;
        }
    }

    /**
     * Extra status block: branding, current software version and update link, device id, and days
     * left on the plan.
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

        @SerializedName("device_id")
        private String deviceId;

        /**
         * A missing daysleft key leaves this at 0, the same value as a plan with no days left.
         */
        @SerializedName("daysleft")
        private int daysLeft;

        /**
         * Filled from a JSON boolean. Its getter is named getIsExpired, while
         * VerifyOtpResponse.Data exposes the same key through isExpired().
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

        public String getDeviceId() {
            return deviceId;
        }

        public int getDaysLeft() {
            return daysLeft;
        }

        public boolean getIsExpired() {
            return isExpired;
        }
    }
}
