/*
 * Holds one row of the app list, which is either an installed launcher app (label, icon, package
 * name) or a section header (header flag plus headerTitle). Instances start empty and are filled
 * through setters. The adapter checks isHeader to choose which fields it reads.
 */
package brivefen.applocker;

import android.graphics.drawable.Drawable;

public class AppInfo {
    private String label;
    private Drawable icon;
    private String packageName;
    private int sortOrder = 0;
    private String headerTitle;
    /**
     * When true, the adapter shows only headerTitle for this entry.
     */
    private boolean header;

    public String getHeaderTitle() {
        return headerTitle;
    }

    public void setIcon(Drawable imgDrawable) {
        this.icon = imgDrawable;
    }

    public void setHeaderTitle(String headerTitle) {
        this.headerTitle = headerTitle;
    }

    public void setHeader(boolean header) {
        this.header = header;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public boolean isHeader() {
        return header;
    }
}
