/*
 * Holds the three string values for an institution's appearance as they travel in JSON. Gson reads
 * and writes them under the keys "logo", "background" and "header_color" rather than the field
 * names. The constructor sets all three together, and each value has a plain getter and setter.
 */
package com.allara.bna_bluepulse.model.dto;

import com.google.gson.annotations.SerializedName;

public class InstitutionIcon {

    @SerializedName("logo") private String iconData64;
    @SerializedName("background") private String backgroundData64;
    @SerializedName("header_color") private String headerColor;

    public InstitutionIcon( String iconData64,  String backgroundData64, String headerColor) {
        this.iconData64 = iconData64;
        this.backgroundData64 = backgroundData64;
        this.headerColor = headerColor;
    }

    public String getIconData64() {
        return iconData64;
    }

    public void setIconData64(String iconData64) {
        this.iconData64 = iconData64;
    }

    public String getHeaderColor() {
        return headerColor;
    }

    public void setHeaderColor(String headerColor) {
        this.headerColor = headerColor;
    }

    public String getBackgroundData64() {
        return backgroundData64;
    }

    public void setBackgroundData64(String backgroundData64) {
        this.backgroundData64 = backgroundData64;
    }
}
