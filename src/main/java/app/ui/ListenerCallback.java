/*
 * Adapts two-argument Kotlin callbacks to several targets, with kind choosing how target and both
 * arguments are cast. Kinds 0 to 10 serve dialog lists: the first argument is a row position and
 * the second a boolean flag, except kind 2, which reads the position from the second argument.
 * These kinds update the dialog's selection fields and, for some kinds, dismiss the dialog and
 * notify a listener, always returning null. Kind 11 finds the next delimiter in a character
 * sequence. Any other kind checks one coroutine context element against a flow collector's context
 * and returns an updated count.
 */
package app.ui;

import android.graphics.Color;

import app.player.adapters.CheckboxListAdapter;
import prilarix.player.pages.series.DialogCallback;
import prilarix.player.pages.series.SeriesMobilePlayerActivity;

import java.util.Collections;

public final class ListenerCallback implements kotlin.jvm.functions.Function2 {
    /**
     * Chooses the branch in invoke and thus how target and both arguments are cast; values above
     * 11 take the flow-context branch.
     */
    public final int kind;
    /**
     * A dialog fragment for kinds 0 to 10, a char array of delimiters for kind 11, and a flow
     * SafeCollector otherwise.
     */
    public final Object target;

    public ListenerCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object invoke(Object first, Object second) {
        switch (this.kind) {
            case 0: {
                ClearHistoryFragment dialog = (ClearHistoryFragment) this.target;
                Integer position = (Integer) first;
                // A true flag removes every copy of the row's name from selectedNames. A false
                // flag adds the name once, because the contains test prevents duplicates.
                if ((Boolean) second) {
                    if (dialog.selectedNames.contains(dialog.itemNames[position.intValue()])) {
                        dialog.selectedNames.removeAll(Collections.singletonList(dialog.itemNames[position.intValue()]));
                    }
                } else if (!dialog.selectedNames.contains(dialog.itemNames[position.intValue()])) {
                    dialog.selectedNames.add(dialog.itemNames[position.intValue()]);
                }
                return null;
            }
            case 1: {
                CustomSortFragment dialog = (CustomSortFragment) this.target;
                Integer position = (Integer) first;
                boolean clicked = (Boolean) second;
                // Only a click changes the saved order; focus events leave it as it is.
                if (clicked) {
                    dialog.savedOrder = position;
                }
                return null;
            }
            case 2: {
                EpisodeFragment dialog = (EpisodeFragment) this.target;
                // This branch reads the episode position from the second argument; the first is
                // unused.
                Integer position = (Integer) second;
                DialogCallback listener = dialog.seriesPage;
                int chosenEpisode = position;
                SeriesMobilePlayerActivity activity = listener.activity;
                activity.episodeFragment.dismiss();
                // Choosing the episode already playing only closes the list. Another episode first
                // saves the playback state, then starts the new episode.
                if (activity.episodePosition != chosenEpisode) {
                    activity.episodePosition = chosenEpisode;
                    activity.savePlaybackState();
                    activity.playEpisode(activity.episodePosition);
                }
                return null;
            }
            case 3: {
                ExternalPlayerFragment dialog = (ExternalPlayerFragment) this.target;
                Integer position = (Integer) first;
                boolean clicked = (Boolean) second;
                if (clicked) {
                    dialog.selectedIndex = position;
                }
                return null;
            }
            case 4: {
                HideCategoriesDialog dialog = (HideCategoriesDialog) this.target;
                Integer position = (Integer) first;
                boolean checked = (Boolean) second;
                // Checking adds the category id once; unchecking removes all copies of it.
                if (checked) {
                    if (!dialog.selectedCategories.contains(dialog.categoryIds[position.intValue()])) {
                        dialog.selectedCategories.add(dialog.categoryIds[position.intValue()]);
                    }
                } else if (dialog.selectedCategories.contains(dialog.categoryIds[position.intValue()])) {
                    dialog.selectedCategories.removeAll(Collections.singletonList(dialog.categoryIds[position.intValue()]));
                }
                return null;
            }
            case 5: {
                HomeCategoriesDialog dialog = (HomeCategoriesDialog) this.target;
                Integer position = (Integer) first;
                if ((Boolean) second) {
                    CheckboxListAdapter adapter = dialog.adapter;
                    int previous = dialog.selected;
                    // Uncheck the previous row before remembering the new one
                    adapter.checkedStates[previous] ^= true;
                    adapter.notifyItemChanged(previous);
                    dialog.selected = position;
                }
                return null;
            }
            case 6: {
                LanguageDialog dialog = (LanguageDialog) this.target;
                Integer position = (Integer) first;
                boolean clicked = (Boolean) second;
                if (clicked) {
                    dialog.selectedIndex = position;
                }
                return null;
            }
            case 7: {
                OptionPickerDialog dialog = (OptionPickerDialog) this.target;
                Integer position = (Integer) first;
                boolean clicked = (Boolean) second;
                if (clicked) {
                    dialog.selectedIndex = position;
                }
                return null;
            }
            case 8: {
                AudioTrackFragment dialog = (AudioTrackFragment) this.target;
                Integer position = (Integer) first;
                if ((Boolean) second) {
                    // The dialog closes before the listener hears of the choice.
                    dialog.dismiss();
                    int selected = dialog.selectedIndex = position;
                    dialog.listener.onPositionSelected(selected);
                }
                return null;
            }
            case 9: {
                SubtitleColorFragment dialog = (SubtitleColorFragment) this.target;
                Integer position = (Integer) first;
                if ((Boolean) second) {
                    // A confirmed choice is stored and shown at once on the sample text, as its
                    // text color or its background color. Color.parseColor throws
                    // IllegalArgumentException if the stored string is not a color.
                    dialog.selectedColorIndex = position;
                    if (dialog.isTextColor) {
                        dialog.subtitleText.setTextColor(Color.parseColor(dialog.colorValues[position.intValue()]));
                    } else {
                        dialog.subtitleText.setBackgroundColor(Color.parseColor(dialog.backgroundColorValues[position.intValue()]));
                    }
                } else {
                    // Focus without a click only moves previewIndex; the sample is not recolored.
                    dialog.previewIndex = position;
                }
                return null;
            }
            case 10: {
                SubtitleTrackFragment dialog = (SubtitleTrackFragment) this.target;
                Integer position = (Integer) first;
                if ((Boolean) second) {
                    dialog.dismiss();
                    int selected = dialog.selectedIndex = position;
                    dialog.listener.onPositionChosen(selected);
                }
                return null;
            }
            case 11: {
                char[] delimiters = (char[]) this.target;
                CharSequence sequence = (CharSequence) first;
                int startIndex = (Integer) second;
                // Finds the first delimiter at or after startIndex, matching case exactly. For
                // "a,b;c" with ',' and ';' and start 2, index is 3, so the result is Pair(3, 1):
                // the delimiter's index and its length.
                int index = kotlin.text.StringsKt.indexOfAny(sequence, delimiters, startIndex, false);
                kotlin.Pair range;
                // No delimiter left means null is returned.
                if (index < 0) {
                    range = null;
                } else {
                    range = new kotlin.Pair(index, 1);
                }
                return range;
            }
            default: {
                // Folds one context element at a time: count is the running total and grows by one
                // for each element that matches the collector's collect context.
                kotlinx.coroutines.flow.internal.SafeCollector collector = (kotlinx.coroutines.flow.internal.SafeCollector) this.target;
                int count = (Integer) first;
                kotlin.coroutines.CoroutineContext.Element element = (kotlin.coroutines.CoroutineContext.Element) second;
                kotlin.coroutines.CoroutineContext.Key key = element.getKey();
                kotlin.coroutines.CoroutineContext.Element collectElement = collector.collectContext.get(key);
                // Elements whose key is Job.Key are compared by walking up parents while the job
                // is a ScopeCoroutine. The emission must reach the collecting job, or the state
                // exception is thrown.
                if (key == kotlinx.coroutines.Job.Key) {
                    kotlinx.coroutines.Job collectJob = (kotlinx.coroutines.Job) collectElement;
                    kotlinx.coroutines.Job emissionJob = (kotlinx.coroutines.Job) element;
                    // Walk up through scope coroutines until the collecting job is reached
                    while (true) {
                        kotlinx.coroutines.Job parent = null;
                        if (emissionJob == null) {
                            emissionJob = null;
                            break;
                        }
                        if (emissionJob == collectJob || !(emissionJob instanceof kotlinx.coroutines.internal.ScopeCoroutine)) {
                            break;
                        }
                        kotlinx.coroutines.internal.ScopeCoroutine scope = (kotlinx.coroutines.internal.ScopeCoroutine) emissionJob;
                        // The parent comes from the scope's parent handle; without one, the walk
                        // ends with null.
                        kotlinx.coroutines.ChildHandle handle = scope.getParentHandle$kotlinx_coroutines_core();
                        if (handle != null) {
                            parent = handle.getParent();
                        }
                        emissionJob = parent;
                    }
                    // Example: an emission from a scope coroutine whose parent is the collecting
                    // job walks one step and matches. An emission from an unrelated job ends on
                    // that job or on null and throws.
                    if (emissionJob != collectJob) {
                        throw new IllegalStateException(("Flow invariant is violated:\n\t\tEmission from another coroutine is detected.\n\t\tChild of "
                                + emissionJob + ", expected child of " + collectJob
                                + ".\n\t\tFlowCollector is not thread-safe and concurrent emissions are prohibited.\n\t\tTo mitigate this restriction please use 'channelFlow' builder instead of 'flow'")
                                .toString());
                    }
                    // A Job element counts only when the collect context holds a job too; when
                    // both are null, nothing is added.
                    if (collectJob != null) {
                        count++;
                    }
                } else if (element != collectElement) {
                    // Any other mismatched element sets count to Integer.MIN_VALUE, which stays
                    // negative under later increments, so the total can no longer come out as a
                    // plain count of matching elements.
                    count = Integer.MIN_VALUE;
                } else {
                    count++;
                }
                return count;
            }
        }
    }
}
