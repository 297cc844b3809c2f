package prilarix.player.base.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.media3.common.Player;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Shows a downloaded subtitle file (SRT or WebVTT) over the video: setSubSource fetches and reads
 * the cues, and while a player is set the cue at its position is shown, checked every 100 ms.
 */
public class SubtitleView extends TextView {
    private static final Pattern TIMING = Pattern.compile("(\\d+):(\\d{2}):(\\d{2})[,.](\\d{3})\\s*-->\\s*(\\d+):(\\d{2}):(\\d{2})[,.](\\d{3})");
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<long[]> times = new ArrayList<>();
    private final List<String> texts = new ArrayList<>();
    private Player player;
    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            if (player != null) {
                setText(textAt(player.getCurrentPosition()));
                handler.postDelayed(this, 100L);
            }
        }
    };

    public SubtitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPlayer(Player player) {
        this.player = player;
        handler.removeCallbacks(ticker);
        if (player != null) {
            handler.post(ticker);
        }
    }

    /** Downloads the subtitle file at url and shows its cues from then on. */
    public void setSubSource(String url) {
        new Thread(() -> {
            try (InputStream in = new URL(url).openStream()) {
                String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                handler.post(() -> parse(body));
            } catch (Exception e) {
                handler.post(() -> parse(""));
            }
        }).start();
    }

    void parse(String body) {
        times.clear();
        texts.clear();
        for (String block : body.replace("\r", "").split("\n\\s*\n")) {
            Matcher m = TIMING.matcher(block);
            if (m.find()) {
                times.add(new long[]{millis(m, 1), millis(m, 5)});
                texts.add(block.substring(block.indexOf('\n', m.end()) < 0 ? block.length() : block.indexOf('\n', m.end()) + 1).trim());
            }
        }
        setText("");
    }

    private static long millis(Matcher m, int group) {
        return ((Long.parseLong(m.group(group)) * 60 + Long.parseLong(m.group(group + 1))) * 60 + Long.parseLong(m.group(group + 2))) * 1000 + Long.parseLong(m.group(group + 3));
    }

    /** The text of the cue showing at position (ms), or "" between cues. */
    public String textAt(long position) {
        for (int i = 0; i < times.size(); i++) {
            if (position >= times.get(i)[0] && position < times.get(i)[1]) {
                return texts.get(i);
            }
        }
        return "";
    }
}
