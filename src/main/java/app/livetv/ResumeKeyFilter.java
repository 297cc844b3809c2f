package app.livetv;

import java.util.function.Predicate;

import prilarix.player.models.ResumeModel;

/** Matches the saved positions filed under one key, ignoring case as the lookups do (kind 1: series episodes). */
public final class ResumeKeyFilter implements Predicate<ResumeModel> {
    public final String key;
    public final int kind;

    public ResumeKeyFilter(String key, int kind) {
        this.key = key;
        this.kind = kind;
    }

    @Override
    public boolean test(ResumeModel resume) {
        return resume.getName() != null && resume.getName().equalsIgnoreCase(key);
    }
}
