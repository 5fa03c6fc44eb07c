/*
 * Holds one process's pid, package name, display name, icon and size, plus a checked flag. Every
 * new instance starts with checked set to true.
 */
package battery.plus.vo;

import android.graphics.drawable.Drawable;

public class BoostObject {
    private boolean checked;
    private Drawable icon;
    private int pid;
    private String name;
    private String packageName;
    private int size;

    /**
     * Arguments are stored as given with no checks. Only checked gets a value of its own, so each
     * new entry begins selected.
     */
    public BoostObject(int pid, String pakageName, String name, Drawable icon, int size) {
        this.pid = pid;
        this.packageName = pakageName;
        this.name = name;
        this.icon = icon;
        this.size = size;
        this.checked = true;
    }

    public String getPakageName() {
        return this.packageName;
    }

    public void setPakageName(String pakageName) {
        this.packageName = pakageName;
    }

    public int getPid() {
        return this.pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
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

    public boolean isChecked() {
        return this.checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
