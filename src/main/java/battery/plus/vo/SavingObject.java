/*
 * A battery-saving mode entry: a numeric id plus the title and description text shown for it.
 */
package battery.plus.vo;

public class SavingObject {
    private String description;
    /**
     * In SavingSettingActivity the id is the mode number 0 to 2, which is also the entry's list
     * position.
     */
    private int id;
    private String name;

    public SavingObject(int id, String name, String description) {
        this.id = id;
        this.name = name;
        this.description = description;
    }

    public String getDescription() {
        return this.description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getId() {
        return this.id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
