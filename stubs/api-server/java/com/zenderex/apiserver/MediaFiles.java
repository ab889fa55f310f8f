/*
 * Part of the stand-in for the app's backend (which can't be had): makes the media files the
 * backend's file host would serve, so that nothing binary has to be shipped. Audio tracks are a
 * WAV tone, MIDI tracks a small Standard MIDI File, documents a one-page PDF.
 */
package com.zenderex.apiserver;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

final class MediaFiles {

    private static final int SAMPLE_RATE = 8000;

    private MediaFiles() {
    }

    /**
     * A sine tone (16-bit mono PCM) as long as the track's duration ("mm:ss"), its pitch taken
     * from the path so that tracks sound different.
     */
    static byte[] wav(String path, String duration) {
        double frequency = 220 + Math.floorMod(path.hashCode(), 12) * 30;
        String[] minutesSeconds = duration.split(":");
        int samples = SAMPLE_RATE * (Integer.parseInt(minutesSeconds[0]) * 60 + Integer.parseInt(minutesSeconds[1]));
        int dataLength = samples * 2;
        ByteArrayOutputStream out = new ByteArrayOutputStream(44 + dataLength);
        ascii(out, "RIFF");
        int32(out, 36 + dataLength);
        ascii(out, "WAVE");
        ascii(out, "fmt ");
        int32(out, 16);
        int16(out, 1);                  // PCM
        int16(out, 1);                  // mono
        int32(out, SAMPLE_RATE);
        int32(out, SAMPLE_RATE * 2);    // byte rate
        int16(out, 2);                  // block align
        int16(out, 16);                 // bits per sample
        ascii(out, "data");
        int32(out, dataLength);
        for (int i = 0; i < samples; i++) {
            double fade = Math.min(1, Math.min(i, samples - i) / (SAMPLE_RATE * 0.05));
            int16(out, (int) (Math.sin(2 * Math.PI * frequency * i / SAMPLE_RATE) * 8000 * fade));
        }
        return out.toByteArray();
    }

    /**
     * A format-0 MIDI file: a rising five-note phrase, a quarter note each at 120 bpm.
     */
    static byte[] midi(String path) {
        int base = 60 + Math.floorMod(path.hashCode(), 5);
        ByteArrayOutputStream track = new ByteArrayOutputStream();
        bytes(track, 0x00, 0xFF, 0x51, 0x03, 0x07, 0xA1, 0x20);     // tempo 500000 us per beat
        bytes(track, 0x00, 0xC0, 0x00);                             // piano
        int[] steps = {0, 2, 4, 5, 7};
        for (int step : steps) {
            bytes(track, 0x00, 0x90, base + step, 0x50);            // note on
            bytes(track, 0x60, 0x80, base + step, 0x40);            // note off 96 ticks later
        }
        bytes(track, 0x00, 0xFF, 0x2F, 0x00);                       // end of track
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ascii(out, "MThd");
        int32be(out, 6);
        int16be(out, 0);                // format 0
        int16be(out, 1);                // one track
        int16be(out, 96);               // ticks per quarter note
        ascii(out, "MTrk");
        int32be(out, track.size());
        out.write(track.toByteArray(), 0, track.size());
        return out.toByteArray();
    }

    /**
     * A one-page PDF showing the title.
     */
    static byte[] pdf(String title) {
        String text = title.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)");
        String content = "BT /F1 24 Tf 72 760 Td (" + text + ") Tj ET";
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R"
                        + " /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + content.length() + " >>\nstream\n" + content + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objects.length];
        for (int i = 0; i < objects.length; i++) {
            offsets[i] = pdf.length();
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) {
            pdf.append(String.format("%010d 00000 n \n", offset));
        }
        pdf.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\n")
                .append("startxref\n").append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    private static void ascii(ByteArrayOutputStream out, String s) {
        byte[] b = s.getBytes(StandardCharsets.US_ASCII);
        out.write(b, 0, b.length);
    }

    private static void bytes(ByteArrayOutputStream out, int... values) {
        for (int v : values) {
            out.write(v);
        }
    }

    private static void int16(ByteArrayOutputStream out, int v) {
        bytes(out, v & 0xFF, (v >> 8) & 0xFF);
    }

    private static void int32(ByteArrayOutputStream out, int v) {
        bytes(out, v & 0xFF, (v >> 8) & 0xFF, (v >> 16) & 0xFF, (v >> 24) & 0xFF);
    }

    private static void int16be(ByteArrayOutputStream out, int v) {
        bytes(out, (v >> 8) & 0xFF, v & 0xFF);
    }

    private static void int32be(ByteArrayOutputStream out, int v) {
        bytes(out, (v >> 24) & 0xFF, (v >> 16) & 0xFF, (v >> 8) & 0xFF, v & 0xFF);
    }
}
