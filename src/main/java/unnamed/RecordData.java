/*
 * Holds one record's fields as plain values with getters and setters and no checks; no field is
 * read or derived from another here.
 */
package unnamed;

public final class RecordData
{
  /**
   * Stays 0 until setCreationTime is called.
   */
  private long creationTime;
  private String title;
  private String label;
    private int kind;
    private int quantity;
    private int strength;
    private int defense;
    private int speed;
    private int range;
    private int cost;
    private int health;
    /**
     * Starts as an empty string, so getDescription returns non-null until a caller sets null;
     * title and label start as null.
     */
    private String description = "";
  public final int getKind() {
    return this.kind;
  }

  public final void setKind(int kind) {
    this.kind = kind;
  }

  public final String getLabel() {
    return this.label;
  }

  public final void setLabel(String label) {
    this.label = label;
  }

  public final String getDescription() {
    return this.description;
  }

  public final void setDescription(String description) {
    this.description = description;
  }

  public final long getCreationTime() {
    return this.creationTime;
  }

  public final void setCreationTime(long creationTime) {
    this.creationTime = creationTime;
  }

  public final String getTitle() {
    return this.title;
  }

  public final void setTitle(String title) {
    this.title = title;
  }

  public final int getQuantity() {
    return this.quantity;
  }

  public final void setQuantity(int quantity) {
    this.quantity = quantity;
  }

  public final int getStrength() {
    return this.strength;
  }

  public final void setStrength(int strength) {
    this.strength = strength;
  }

  public final int getDefense() {
    return this.defense;
  }

  public final void setDefense(int defense) {
    this.defense = defense;
  }

  public final int getSpeed() {
    return this.speed;
  }

  public final void setSpeed(int speed) {
    this.speed = speed;
  }

  public final int getRange() {
    return this.range;
  }

  public final void setRange(int range) {
    this.range = range;
  }

  public final int getCost() {
    return this.cost;
  }

  public final void setCost(int cost) {
    this.cost = cost;
  }

  public final int getHealth() {
    return this.health;
  }

  public final void setHealth(int health) {
    this.health = health;
  }
}
