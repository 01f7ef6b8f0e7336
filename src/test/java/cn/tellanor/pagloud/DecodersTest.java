package cn.tellanor.pagloud;

import static com.tellanor.clientcore.media.DecodersTest.b;
import static com.tellanor.clientcore.media.DecodersTest.join;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.graphics.SurfaceTexture;
import android.media.AudioFormat;
import android.media.MediaCrypto;
import android.media.MediaFormat;
import android.view.Surface;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowMediaCodec;

/** pagloud's decoders as the native library drives them, Robolectric's codec and audio shadows the host. */
@RunWith(RobolectricTestRunner.class)
public class DecodersTest {
    /**
     * Units in Annex B form, each after a four-byte start code; join concatenates them into one
     * frame.
     */
    private static final byte[] AUD = b(0, 0, 0, 1, 0x09, 0xF0);
    private static final byte[] SPS = b(0, 0, 0, 1, 0x67, 0x42, 0x00, 0x1E, 0xAB);
    private static final byte[] PPS = b(0, 0, 0, 1, 0x68, 0xCE, 0x3C, 0x80);
    private static final byte[] IDR = b(0, 0, 0, 1, 0x65, 0x88, 0x84, 0x21);
    private static final byte[] SLICE = b(0, 0, 0, 1, 0x41, 0x9A, 0x02);

    /**
     * Volatile, so values set in the codec callback are seen by the test thread whichever thread
     * runs the callback.
     */
    private volatile MediaFormat format;
    private volatile Surface target;
    private final AtomicInteger decoded = new AtomicInteger();

    /** A host codec for the type: its output is its input; it keeps the format it is given. */
    private void decoder(String type) {
        // Input and output buffers of 4096 bytes each; every frame in these tests fits in one.
        ShadowMediaCodec.addDecoder(type, new ShadowMediaCodec.CodecConfig(4096, 4096, new ShadowMediaCodec.CodecConfig.Codec() {
            @Override
            public void process(ByteBuffer in, ByteBuffer out) {
                out.put(in);
                // Counts every buffer the codec processes, so the totals below count only frames
                // that reached a configured codec.
                decoded.incrementAndGet();
            }

            @Override
            public void onConfigured(MediaFormat f, Surface s, MediaCrypto crypto, int flags) {
                // A copy, so later changes to the caller's format don't alter what csd reads.
                format = new MediaFormat(f);
                target = s;
            }
        }));
    }

    private byte[] csd(String key) {
        // Duplicated so reading leaves the stored buffer's position alone and csd can be called
        // again for the same key.
        ByteBuffer buf = format.getByteBuffer(key).duplicate();
        byte[] r = new byte[buf.remaining()];
        buf.get(r);
        return r;
    }

    @Test
    public void h264UnitsAreFoundAmongOthers() {
        byte[] frame = join(AUD, SPS, PPS, IDR);
        assertArrayEquals(SPS, Util.H264.getSPS(frame));
        assertArrayEquals(PPS, Util.H264.getPPS(frame));
        // A lone slice has no SPS: the answer is null, not an empty array.
        assertEquals(null, Util.H264.getSPS(SLICE));
    }

    @Test
    public void videoDecodeConfiguresOnSpsAndPpsAndRendersEveryFrame() {
        decoder(MediaFormat.MIMETYPE_VIDEO_AVC);
        Surface surface = new Surface(new SurfaceTexture(0));
        VideoDecode decode = new VideoDecode(surface, 1280, 720);
        decode.Decode(SLICE);
        // A slice before any SPS and PPS configures nothing and never reaches a codec.
        assertEquals(null, format);
        decode.Decode(join(SPS, PPS, IDR));
        assertSame(surface, target);
        assertArrayEquals(SPS, csd("csd-0"));
        assertArrayEquals(PPS, csd("csd-1"));
        // More frames than the codec has buffers: each goes through once the last is rendered.
        for (int i = 0; i < 15; i++) {
            decode.Decode(SLICE);
        }
        decode.Stop();
        // 16 = the SPS+PPS+IDR frame plus 15 slices; the leading slice is not counted.
        assertEquals(16, decoded.get());
        // After Stop the next SPS and PPS start a new codec, whose render thread renders again.
        decode.Decode(join(SPS, PPS, IDR));
        for (int i = 0; i < 15; i++) {
            decode.Decode(SLICE);
        }
        decode.Stop();
        // 32 = 16 from each codec run.
        assertEquals(32, decoded.get());
        surface.release();
    }

    @Test
    public void audioDecodePlaysAacThroughAudioPlayer() throws Exception {
        decoder(MediaFormat.MIMETYPE_AUDIO_AAC);
        ByteArrayOutputStream played = new ByteArrayOutputStream();
        AudioFormat[] track = new AudioFormat[1];
        ShadowAudioTrack.addAudioDataListener((audioTrack, data, audioFormat) -> {
            // The player's thread writes while the test polls the size, so writes are locked.
            synchronized (played) {
                played.write(data, 0, data.length);
            }
            track[0] = audioFormat;
        });
        byte[] adts = b(0xFF, 0xF1, 0x50, 0x80, 0x01, 0x1F, 0xFC);
        AudioDecode decode = new AudioDecode();
        // The first frame's turn goes to the codec config (AAC LC, 44.1 kHz, stereo).
        decode.Decode(join(adts, b(1, 2, 3)));
        decode.Decode(join(adts, b(4, 5, 6)));
        decode.Decode(join(adts, b(7, 8)));
        // Polls up to 5 s (500 × 10 ms) for 7 bytes: 2 of config, 3 and 2 of frame data.
        for (int i = 0; i < 500 && played.size() < 7; i++) {
            Thread.sleep(10);
        }
        decode.Stop();
        // The host codec plays back what it is fed: the config, then the frames without their ADTS header.
        assertArrayEquals(b(0x12, 0x10, 4, 5, 6, 7, 8), played.toByteArray());
        // After Stop the next Decode starts a new codec and thread, which play again.
        decode.Decode(join(adts, b(1)));
        decode.Decode(join(adts, b(9)));
        // 10 = the first 7, plus 2 of config and 1 of frame data from the second run.
        for (int i = 0; i < 500 && played.size() < 10; i++) {
            Thread.sleep(10);
        }
        decode.Stop();
        assertArrayEquals(b(0x12, 0x10, 4, 5, 6, 7, 8, 0x12, 0x10, 9), played.toByteArray());
        // The format is read from the last write, after both runs.
        assertEquals(44100, track[0].getSampleRate());
        assertEquals(2, track[0].getChannelCount());
        assertEquals(AudioFormat.ENCODING_PCM_16BIT, track[0].getEncoding());
    }
}
