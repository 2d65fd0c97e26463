package unnamed;

public final class SkillCaster {
}
