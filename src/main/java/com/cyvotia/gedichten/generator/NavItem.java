/*
 * Holds one navigation row's data: view id, icon drawable resource, label, and whether a badge
 * showing badgeCount appears.
 */
package com.cyvotia.gedichten.generator;

public class NavItem {
    boolean showBadge;
    int badgeCount;
    public int id, iconRes;
    public String text;

    public NavItem(int id, int iconRes, String text, boolean showBadge, int badgeCount) {
        this.id = id;
        this.iconRes = iconRes;
        this.text = text;
        this.showBadge = showBadge;
        this.badgeCount = badgeCount;
    }
}
