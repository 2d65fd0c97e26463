/*
 * Plain holder for an id, a name, an int array and a String array. Setters store the given
 * references and getters return them without copying; all four fields start at 0 or null.
 */
package unnamed;

public final class ChoiceData {
    private int id;
    private String name;
    private int[] values;
    private String[] labels;
    
    public ChoiceData() {}
    
    public final int[] getValues() {
        return this.values;
    }
    
    public final void setValues(int[] value) {
        this.values = value;
    }
    
    public final String getName() {
        return this.name;
    }
    
    public final void setName(String name) {
        this.name = name;
    }
    
    public final int getId() {
        return this.id;
    }
    
    public final void setId(int id) {
        this.id = id;
    }

    public final String[] getLabels() {
        return this.labels;
    }
    
    public final void setLabels(String[] labels) {
        this.labels = labels;
    }
}
