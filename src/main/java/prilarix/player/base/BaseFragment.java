/*
 * Abstract base for the app's fragments: onCreate loads the word models through AppHelper and
 * builds a PreferenceHelper, and each subclass supplies key handling, refresh, a readiness check
 * and content loading.
 */
package prilarix.player.base;

import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;

import prilarix.player.base.helper.AppHelper;
import prilarix.player.base.helper.PreferenceHelper;
import prilarix.player.models.WordModels;

public abstract class BaseFragment extends Fragment {

    public PreferenceHelper preferenceHelper;
    public WordModels wordModels = new WordModels();

    public String title = "";

    /**
     * Both helpers are rebuilt here. Before this runs, preferenceHelper is null and wordModels is only
     * the empty default.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wordModels = AppHelper.getWordModels(getContext());
        preferenceHelper = new PreferenceHelper(getContext(), 0);
    }

    public abstract boolean handleKeyEvent(KeyEvent event);
    public abstract void refresh();
    public abstract boolean isContentReady();

    public abstract void loadContent();

    /**
     * Returns false by default, so back presses are not claimed unless a subclass overrides this.
     */
    public boolean isBackHandled() {
        return false;
    }
}
