/*
 * Holds one application's package name, display name and icon. The constructor fills each of them
 * through the setters.
 */
package battery.plus.vo;

import android.graphics.drawable.Drawable;

public class ApplicationObject {
    private Drawable icon;
    private String name;
    private String packageName;

    /**
     * The "Packet" getter and setter read and write the packageName field.
     */
    public String getPacketName() {
        return this.packageName;
    }

    public void setPacketName(String packet_name) {
        this.packageName = packet_name;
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

    public ApplicationObject(String packet_name, String name, Drawable icon) {
        setPacketName(packet_name);
        setName(name);
        setIcon(icon);
    }
}
