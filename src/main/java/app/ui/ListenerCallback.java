package app.ui;

import android.graphics.Color;

import app.player.adapters.CheckboxListAdapter;
import prilarix.player.pages.series.EpisodeSelectListener;
import prilarix.player.pages.series.SeriesMobilePlayerActivity;

import java.util.Collections;

/**
 * Handles a position and a flag from list dialogs by kind. Kinds 11 and above are not dialogs: 11
 * searches for delimiters and the default counts context elements.
 */
public final class ListenerCallback implements hb.p_2 {
    public final int kind;
    public final Object target;

    public ListenerCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object e(Object first, Object second) {
        switch (this.kind) {
            case 0: {
                HideCategoriesFragment hideCategoriesFragment = (HideCategoriesFragment) this.target;
                Integer position = (Integer) first;
                // A true flag drops the name and a false flag adds it. The contains checks keep at
                // most one copy, and removeAll clears any duplicates.
                if ((Boolean) second) {
                    if (hideCategoriesFragment.selectedNames.contains(hideCategoriesFragment.itemNames[position.intValue()])) {
                        hideCategoriesFragment.selectedNames.removeAll(Collections.singletonList(hideCategoriesFragment.itemNames[position.intValue()]));
                    }
                } else if (!hideCategoriesFragment.selectedNames.contains(hideCategoriesFragment.itemNames[position.intValue()])) {
                    hideCategoriesFragment.selectedNames.add(hideCategoriesFragment.itemNames[position.intValue()]);
                }
                return null;
            }
            case 1: {
                ListOptionDialog dialog = (ListOptionDialog) this.target;
                Integer position = (Integer) first;
                boolean bl = (Boolean) second;
                // Only a confirming event stores the position. Focus-only events leave the
                // selection unchanged.
                if (bl) {
                    dialog.selectedPosition = position;
                }
                return null;
            }
            case 2: {
                EpisodesDialog dialog = (EpisodesDialog) this.target;
                // The position comes from the second argument here, and the first is not read.
                // Picking the episode already playing leaves playback running.
                Integer position = (Integer) second;
                EpisodeSelectListener listener = dialog.episodeListener;
                int intValue = position;
                SeriesMobilePlayerActivity activity = listener.activity;
                activity.episodesDialog.Q(false, false);
                if (activity.episodePosition != intValue) {
                    activity.episodePosition = intValue;
                    activity.stopPlayback();
                    activity.playEpisode(activity.episodePosition);
                }
                return null;
            }
            case 3: {
                OptionDialog dialog = (OptionDialog) this.target;
                Integer position = (Integer) first;
                boolean bl = (Boolean) second;
                if (bl) {
                    dialog.selectedPosition = position;
                }
                return null;
            }
            case 4: {
                MultiSelectDialog dialog = (MultiSelectDialog) this.target;
                Integer position = (Integer) first;
                boolean bl = (Boolean) second;
                // A true flag adds the item and a false flag removes it, with no duplicates kept.
                if (bl) {
                    if (!dialog.selectedItems.contains(dialog.items[position.intValue()])) {
                        dialog.selectedItems.add(dialog.items[position.intValue()]);
                    }
                } else if (dialog.selectedItems.contains(dialog.items[position.intValue()])) {
                    dialog.selectedItems.removeAll(Collections.singletonList(dialog.items[position.intValue()]));
                }
                return null;
            }
            case 5: {
                CheckListDialog dialog = (CheckListDialog) this.target;
                Integer position = (Integer) first;
                if ((Boolean) second) {
                    CheckboxListAdapter adapter = dialog.adapter;
                    // checkedPosition must already be a valid row index. The XOR flips that row's
                    // flag, which clears it when it was set.
                    int previous = dialog.checkedPosition;
                    // Uncheck the previous row before remembering the new one
                    ((boolean[]) adapter.checkedStates)[previous] ^= true;
                    adapter.e(previous);
                    dialog.checkedPosition = position;
                }
                return null;
            }
            case 6: {
                ChoiceDialog dialog = (ChoiceDialog) this.target;
                Integer position = (Integer) first;
                boolean bl = (Boolean) second;
                if (bl) {
                    dialog.selectedPosition = position;
                }
                return null;
            }
            case 7: {
                PickerDialog dialog = (PickerDialog) this.target;
                Integer position = (Integer) first;
                boolean bl = (Boolean) second;
                if (bl) {
                    dialog.selectedPosition = position;
                }
                return null;
            }
            case 8: {
                ItemSelectDialog dialog = (ItemSelectDialog) this.target;
                Integer position = (Integer) first;
                if ((Boolean) second) {
                    dialog.Q(false, false);
                    // The selection is stored before the listener is told, so the listener and
                    // dialog agree on the index.
                    int selected = dialog.selectedPosition = position;
                    dialog.listener.onItemSelected(selected);
                }
                return null;
            }
            case 9: {
                ColorPickerDialog dialog = (ColorPickerDialog) this.target;
                Integer position = (Integer) first;
                if ((Boolean) second) {
                    dialog.selectedPosition = position;
                    // Color.parseColor throws IllegalArgumentException on a string it cannot
                    // parse. The position must also fall within the chosen color array.
                    if (dialog.textMode) {
                        dialog.preview.setTextColor(Color.parseColor(dialog.textColors[position.intValue()]));
                    } else {
                        dialog.preview.setBackgroundColor(Color.parseColor(dialog.backgroundColors[position.intValue()]));
                    }
                } else {
                    // Focus without confirmation only tracks the focused row and leaves the
                    // preview unchanged.
                    dialog.focusedPosition = position;
                }
                return null;
            }
            case 10: {
                ListSelectDialog dialog = (ListSelectDialog) this.target;
                Integer position = (Integer) first;
                if ((Boolean) second) {
                    dialog.Q(false, false);
                    int selected = dialog.selectedPosition = position;
                    dialog.listener.onItemSelected(selected);
                }
                return null;
            }
            case 11: {
                char[] delimiters = (char[]) this.target;
                CharSequence sequence = (CharSequence) first;
                int startIndex = (Integer) second;
                int index = pb.h.g0(sequence, delimiters, startIndex, false);
                ua.f_2 range;
                // A negative index gives null, so callers see no match from startIndex onward.
                if (index < 0) {
                    range = null;
                } else {
                    range = new ua.f_2(index, 1);
                }
                return range;
            }
            default: {
                vb.g collector = (vb.g) this.target;
                int count = (Integer) first;
                ya.f_2 element = (ya.f_2) second;
                ya.g key = element.getKey();
                ya.f_2 collectElement = collector.o.i(key);
                // Elements whose key is rb.s_2.o are compared by walking up parents while the job
                // is a wb.q_2 scope. The emission must reach the collecting job, or the state
                // exception is thrown.
                if (key == rb.s_2.o) {
                    rb.p0_2 collectJob = (rb.p0_2) collectElement;
                    rb.p0_2 emissionJob = (rb.p0_2) element;
                    // Walk up through scope coroutines until the collecting job is reached
                    while (true) {
                        rb.p0_2 parent = null;
                        if (emissionJob == null) {
                            emissionJob = null;
                            break;
                        }
                        if (emissionJob == collectJob || !(emissionJob instanceof wb.q_2)) {
                            break;
                        }
                        wb.q_2 scope = (wb.q_2) emissionJob;
                        rb.j_2 handle = (rb.j_2) rb.x0_2.o.get(scope);
                        if (handle != null) {
                            parent = handle.getParent();
                        }
                        emissionJob = parent;
                    }
                    if (emissionJob != collectJob) {
                        throw new IllegalStateException(("Flow invariant is violated:\n\t\tEmission from another coroutine is detected.\n\t\tChild of "
                                + emissionJob + ", expected child of " + collectJob
                                + ".\n\t\tFlowCollector is not thread-safe and concurrent emissions are prohibited.\n\t\tTo mitigate this restriction please use 'channelFlow' builder instead of 'flow'")
                                .toString());
                    }
                    if (collectJob != null) {
                        count++;
                    }
                } else if (element != collectElement) {
                    // A differing element sets Integer.MIN_VALUE, so the later increments in this
                    // fold leave the result negative.
                    count = Integer.MIN_VALUE;
                } else {
                    count++;
                }
                return count;
            }
        }
    }
}
