/*
 * Used as a Predicate when filtering. Only the category name is lower-cased (default locale); the
 * query is matched exactly as stored, and kind is never read by test.
 */
package app.livetv;

import java.util.function.Predicate;

import prilarix.player.models.CategoryModel;

/** Keeps the categories whose lower-cased name contains the typed text. */
public final class CategoryFilter implements Predicate<CategoryModel> {
    public final String query;
    public final int kind;

    public CategoryFilter(String query, int kind) {
        this.query = query;
        this.kind = kind;
    }

    @Override
    public boolean test(CategoryModel category) {
        return category.getName().toLowerCase().contains(this.query);
    }
}
