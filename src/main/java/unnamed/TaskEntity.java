/*
 * One quest the player has taken: its template id, the progress of each goal, its state
 * (4 = failed), the deadline of a timed quest (0 = none) and how often it was repeated. The quest
 * log files it under the group named by its description and orders it by its variant.
 */
package unnamed;

public final class TaskEntity {
    private int taskId;
    private int status;
    private short[] levels;
    private long timestamp;
    private int attempts;
    private String description = "";
    private int variant;

    public TaskEntity(int taskId, byte status, short[] levels, long timestamp, int attempts) {
        this.taskId = taskId;
        this.status = status;
        this.levels = levels;
        this.timestamp = timestamp;
        this.attempts = attempts;
    }

    public final int getTemplateId() {
        return this.taskId;
    }

    public final UnitInfo getTemplate() {
        return ElementCache.getInstance().find(this.taskId);
    }

    public final int getStatus() {
        return this.status;
    }

    public final void setStatus(int status) {
        this.status = status;
    }

    public final short[] getLevels() {
        return this.levels;
    }

    public final void setLevels(short[] levels) {
        this.levels = levels;
    }

    public final long getTimestamp() {
        return this.timestamp;
    }

    public final int getAttempts() {
        return this.attempts;
    }

    public final String getName() {
        return this.description;
    }

    public final void setDescription(String description) {
        this.description = description;
    }

    public final int getRank() {
        return this.variant;
    }

    public final void setVariant(int variant) {
        this.variant = variant;
    }

    /** A goal is reached when its count has come up to the count the template asks for. */
    public final boolean isLevelValid(int goal, UnitInfo template) {
        if (template == null) {
            template = getTemplate();
        }
        if (template == null || goal >= template.getSlots().length) {
            return false;
        }
        return goal < this.levels.length && this.levels[goal] >= template.getSlots()[goal].getWeight();
    }

    /** The quest can be handed in once every goal of the template (own one when null) is reached. */
    public final boolean isValid(UnitInfo template) {
        if (template == null) {
            template = getTemplate();
        }
        if (template == null) {
            return false;
        }
        for (int i = 0; i < template.getSlots().length; i++) {
            if (!isLevelValid(i, template)) {
                return false;
            }
        }
        return true;
    }
}
