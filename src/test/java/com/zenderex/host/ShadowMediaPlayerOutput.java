package com.zenderex.host;

import android.media.MediaPlayer;
import android.media.PlaybackParams;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.ByteBuffer;

/**
 * The device's media player, as far as Robolectric's MediaPlayer lacks it: for each data source
 * the app sets, the length of the file (a Standard MIDI File or a PCM WAV) read from where the app
 * points, the server or a local file; and the playback params (speed) it is set. Playback runs on
 * the test's clock.
 */
@Implements(MediaPlayer.class)
public class ShadowMediaPlayerOutput extends ShadowMediaPlayer {

    private static MediaPlayer last;
    private PlaybackParams playbackParams = new PlaybackParams().setSpeed(1f);

    /** Called before each test: Robolectric forgets the provider between tests. */
    public static void install() {
        setMediaInfoProvider(ShadowMediaPlayerOutput::mediaInfo);
        setCreateListener((player, shadow) -> last = player);
    }

    /** The media player the app made last. */
    public static MediaPlayer last() {
        return last;
    }

    @Implementation
    protected void setPlaybackParams(PlaybackParams params) {
        playbackParams = params;
    }

    @Implementation
    protected PlaybackParams getPlaybackParams() {
        return playbackParams;
    }

    private static ShadowMediaPlayer.MediaInfo mediaInfo(DataSource source) {
        String location = ReflectionHelpers.getField(source, "dataSource");
        try (InputStream in = location.contains("://") && !location.startsWith("file:")
                ? new URL(location).openStream() : new FileInputStream(location.replaceFirst("^file://", ""))) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            ByteBuffer file = ByteBuffer.wrap(out.toByteArray());
            return new ShadowMediaPlayer.MediaInfo(file.getInt(0) == 0x4D546864 ? midiLength(file) : wavLength(file), 0);
        } catch (IOException e) {
            throw new IllegalStateException("The player cannot read " + location, e);
        }
    }

    /** A PCM WAV's length in ms: data bytes over the byte rate. */
    private static int wavLength(ByteBuffer wav) {
        wav.order(java.nio.ByteOrder.LITTLE_ENDIAN);
        return (int) (wav.getInt(40) * 1000L / wav.getInt(28));
    }

    /** A MIDI file's length in ms: its longest track, in ticks turned to time by its tempo changes. */
    private static int midiLength(ByteBuffer midi) {
        int division = midi.getShort(12);
        long longest = 0;
        int at = 14;
        while (at + 8 <= midi.limit()) {
            int end = at + 8 + midi.getInt(at + 4);
            long micros = 0;
            int tempo = 500000;
            int status = 0;
            int i = at + 8;
            while (i < end) {
                long delta = 0;
                int b;
                do {
                    b = midi.get(i++) & 0xFF;
                    delta = delta << 7 | b & 0x7F;
                } while (b >= 0x80);
                micros += delta * tempo / division;
                if ((midi.get(i) & 0x80) != 0) {
                    status = midi.get(i++) & 0xFF;
                }
                if (status == 0xFF || status == 0xF0 || status == 0xF7) {
                    int type = status == 0xFF ? midi.get(i++) & 0xFF : -1;
                    long length = 0;
                    do {
                        b = midi.get(i++) & 0xFF;
                        length = length << 7 | b & 0x7F;
                    } while (b >= 0x80);
                    if (type == 0x51) {
                        tempo = (midi.get(i) & 0xFF) << 16 | (midi.get(i + 1) & 0xFF) << 8 | midi.get(i + 2) & 0xFF;
                    }
                    i += length;
                } else {
                    i += (status & 0xF0) == 0xC0 || (status & 0xF0) == 0xD0 ? 1 : 2;
                }
            }
            longest = Math.max(longest, micros);
            at = end;
        }
        return (int) (longest / 1000);
    }
}
