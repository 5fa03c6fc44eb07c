/*
 * One row of TrackActivity's list: a package name, display name, icon and memory size.
 */
package battery.plus.vo;

import android.graphics.drawable.Drawable;

public class TrackObject {
    private Drawable icon;
    private String name;

    private String packageName;
    /**
     * TrackActivity sets this from the process's total PSS, sorts rows on it from largest to
     * smallest, and adds it to its running total.
     */
    private int size;

    public String getPakageName() {
        return this.packageName;
    }

    public void setPakageName(String pakageName) {
        this.packageName = pakageName;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Drawable getIcon() {
        return this.icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public int getSize() {
        return this.size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    /**
     * The arguments are, in order, package name, display name, icon and size.
     */
    public TrackObject(String pakageName, String name, Drawable icon, int size) {
        this.packageName = pakageName;
        this.name = name;
        this.icon = icon;
        this.size = size;
    }
}
