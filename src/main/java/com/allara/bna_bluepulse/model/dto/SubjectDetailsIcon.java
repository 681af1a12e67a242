/*
 * Holds a subject's icon string and icon color, which Gson maps to the JSON keys "s_icon" and
 * "s_color". The constructor sets both together, and the setters can replace either one on its
 * own.
 */
package com.allara.bna_bluepulse.model.dto;

import com.google.gson.annotations.SerializedName;

public class SubjectDetailsIcon {

    @SerializedName("s_icon") private String iconData64;
    @SerializedName("s_color") private String iconColor;

    public SubjectDetailsIcon(String iconData64, String iconColor) {
        this.iconData64 = iconData64;
        this.iconColor = iconColor;
    }

    public String getIconData64() {
        return iconData64;
    }

    public void setIconData64(String iconData64) {
        this.iconData64 = iconData64;
    }

    public String getIconColor() {
        return iconColor;
    }

    public void setIconColor(String iconColor) {
        this.iconColor = iconColor;
    }
}
