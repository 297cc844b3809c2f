/*
 * Counts completions of asynchronous resume-history updates and, once all have reported, passes
 * the kept list to the history dialog's listener and closes the dialog. It also serves as a media3
 * consumer that reports a load start to a MediaSourceEventListener. onRefresh increments the
 * shared AtomicInteger and acts only when the new value equals total, so a batch of callbacks
 * sharing one counter triggers the final step once. Kinds 0 and 1 start a second round with one
 * update per kept series or movie, each with a fresh counter and a kind 3 or kind 2 callback;
 * those callbacks notify the listener. Kind 5 only dismisses the dialog.
 */
package app.ui;

import prilarix.player.base.helper.PreferenceHelper;
import prilarix.player.base.helper.RefreshListener;
import prilarix.player.models.ResumeModel;
import prilarix.player.models.ResumeSeriesModel;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public final class ResumeCallback implements RefreshListener, androidx.media3.common.util.Consumer {
    public final int kind;
    public final Object target;
    /**
     * AtomicInteger shared by one batch of callbacks for onRefresh; the LoadEventInfo for accept.
     */
    public final Object counter;
    /**
     * List of kept resume entries for onRefresh; the MediaLoadData for accept.
     */
    public final Object items;
    /**
     * Number of callbacks in the batch for onRefresh; for accept, the int passed last to
     * onLoadStarted.
     */
    public final int total;

    /**
     * Sets kind 4 and stores the dispatcher, load info and load data that accept forwards.
     */
    public ResumeCallback(androidx.media3.exoplayer.source.MediaSourceEventListener.EventDispatcher target, androidx.media3.exoplayer.source.LoadEventInfo counter,
            androidx.media3.exoplayer.source.MediaLoadData items, int total) {
        this.kind = 4;
        this.target = target;
        this.counter = counter;
        this.items = items;
        this.total = total;
    }

    @Override
    public void accept(Object listener) {
        androidx.media3.exoplayer.source.MediaSourceEventListener.EventDispatcher dispatcher = (androidx.media3.exoplayer.source.MediaSourceEventListener.EventDispatcher) this.target;
        androidx.media3.exoplayer.source.LoadEventInfo loadEventInfo = (androidx.media3.exoplayer.source.LoadEventInfo) this.counter;
        androidx.media3.exoplayer.source.MediaLoadData mediaLoadData = (androidx.media3.exoplayer.source.MediaLoadData) this.items;
        ((androidx.media3.exoplayer.source.MediaSourceEventListener) listener)
                .onLoadStarted(dispatcher.windowIndex, (androidx.media3.exoplayer.source.MediaSource.MediaPeriodId) dispatcher.mediaPeriodId, loadEventInfo, mediaLoadData, total);
    }

    @Override
    public void onRefresh() {
        switch (this.kind) {
            case 0: {
                ClearHistoryFragment fragment = (ClearHistoryFragment) this.target;
                AtomicInteger done = (AtomicInteger) this.counter;
                ArrayList list = (ArrayList) this.items;
                // Only the callback that brings the counter to total goes on. With total 3, the
                // first two calls return here and the third starts the next round; a fourth call
                // would see 4 and do nothing.
                if (done.incrementAndGet() == total) {
                    if (!list.isEmpty()) {
                        int size = list.size();
                        // A fresh counter and the list size start the second round, whose kind 3
                        // callbacks notify the listener once every series entry has been written.
                        AtomicInteger checked = new AtomicInteger(0);
                        int count = list.size();
                        for (int i = 0; i < count; i++) {
                            ResumeSeriesModel model = (ResumeSeriesModel) list.get(i);
                            PreferenceHelper.getInstance(fragment.context)
                                    .updateSeriesResume(model.getName(), true, model.getSeason_pos(), model.getEpisode_pos(),
                                    new ResumeCallback(fragment, checked, size, list, 3));
                        }
                    } else {
                        // With no entries kept, the listener is told at once.
                        fragment.listener.onSeriesResumeLoaded(list);
                        fragment.dismiss();
                    }
                }
                return;
            }
            case 1: {
                ClearHistoryFragment fragment = (ClearHistoryFragment) this.target;
                AtomicInteger done = (AtomicInteger) this.counter;
                ArrayList list = (ArrayList) this.items;
                if (done.incrementAndGet() == total) {
                    if (!list.isEmpty()) {
                        int size = list.size();
                        AtomicInteger checked = new AtomicInteger(0);
                        int count = list.size();
                        for (int i = 0; i < count; i++) {
                            ResumeModel model = (ResumeModel) list.get(i);
                            PreferenceHelper.getInstance(fragment.context)
                                    .updateMovieResume(model.getStream_id(), model.getTmdb_id(), true, model.getLast_position(),
                                    model.getPro(), new ResumeCallback(fragment, checked, size, list, 2));
                        }
                    } else {
                        fragment.listener.onMovieResumeLoaded(list);
                        fragment.dismiss();
                    }
                }
                return;
            }
            case 2: {
                ClearHistoryFragment fragment = (ClearHistoryFragment) this.target;
                AtomicInteger done = (AtomicInteger) this.counter;
                ArrayList list = (ArrayList) this.items;
                if (done.incrementAndGet() == total) {
                    fragment.listener.onMovieResumeLoaded(list);
                    fragment.dismiss();
                }
                return;
            }
            case 5: {
                // The channel history: every channel was kept or dropped, so the dialog closes.
                ClearHistoryFragment fragment = (ClearHistoryFragment) this.target;
                if (((AtomicInteger) this.counter).incrementAndGet() == total) {
                    fragment.dismiss();
                }
                return;
            }
            default: {
                ClearHistoryFragment fragment = (ClearHistoryFragment) this.target;
                AtomicInteger done = (AtomicInteger) this.counter;
                ArrayList list = (ArrayList) this.items;
                if (done.incrementAndGet() == total) {
                    fragment.listener.onSeriesResumeLoaded(list);
                    fragment.dismiss();
                }
                return;
            }
        }
    }

    /**
     * Arguments come in the order target, counter, total, items, kind, which differs from the
     * field order.
     */
    public ResumeCallback(ClearHistoryFragment target, AtomicInteger counter, int total, ArrayList items, int kind) {
        this.kind = kind;
        this.target = target;
        this.counter = counter;
        this.total = total;
        this.items = items;
    }
}
