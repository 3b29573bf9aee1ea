/*
 * The contact-details reply (getx_pinfo_v2) for one profile: title, address, contact person and
 * designation, left info, detail text, two phone fields (each may hold several comma-separated
 * numbers) and the action ID, whose value 4 shows the profile block. The same reply is also read
 * as ContactDetailsActivity.ContactDetails, so the keys are the ones it reads.
 */
package model;

import com.google.gson.annotations.SerializedName;

public class ContactInfo {
    @SerializedName("action_id")
    private Integer actionType;
    @SerializedName("title")
    private String title;
    @SerializedName("address")
    private String address;
    @SerializedName("contact_person")
    private String contactPerson;
    @SerializedName("designation")
    private String designation;
    @SerializedName("left_info")
    private String leftInfo;
    @SerializedName("text")
    private String detailText;
    @SerializedName("contact_number1")
    private String primaryPhone;
    @SerializedName("contact_number2")
    private String secondaryPhone;

    public Integer getActionType() {
        return actionType;
    }

    public String getTitle() {
        return title;
    }

    public String getAddress() {
        return address;
    }

    public String getContactPerson() {
        return contactPerson;
    }

    public String getDesignation() {
        return designation;
    }

    public String getLeftInfo() {
        return leftInfo;
    }

    public String getDetailText() {
        return detailText;
    }

    public String getPrimaryPhone() {
        return primaryPhone;
    }

    public String getSecondaryPhone() {
        return secondaryPhone;
    }
}
