/*
 * Feeds frames built from the named parameter-set and slice arrays to VideoDecode, AsyncMediaCodec
 * and VideoHevcDecode over one fake codec. It checks the codec-specific data each decoder
 * configures and the bytes each queues. The @Before method registers a single pass-through codec
 * for both H.264 and H.265. Configure saves a copy of the format and the output surface, each
 * processed buffer records its size and releases queued, and refusals makes the next configures
 * fail. The last two tests call the Util scanners directly.
 */
package com.tellanor.clientcore.media;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.SurfaceTexture;
import android.media.MediaCrypto;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.Surface;

import com.tellanor.clientcore.util.Util;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaCodec;

/** The decoders as the native engine drives them, on Robolectric's codec shadows. */
@RunWith(RobolectricTestRunner.class)
public class DecodersTest {
    /**
     * Each unit keeps its leading start code, and the csd checks below expect it to stay in the
     * configured data.
     */
    private static final byte[] SPS = b(0, 0, 0, 1, 0x67, 0x42, 0x00, 0x1E, 0xAB);
    private static final byte[] PPS = b(0, 0, 0, 1, 0x68, 0xCE, 0x3C, 0x80);
    private static final byte[] IDR = b(0, 0, 0, 1, 0x65, 0x88, 0x84, 0x21);
    private static final byte[] VPS = b(0, 0, 0, 1, 0x40, 0x01, 0x0C, 0x01);
    private static final byte[] HSPS = b(0, 0, 0, 1, 0x42, 0x01, 0x01, 0x60);
    private static final byte[] HPPS = b(0, 0, 0, 1, 0x44, 0x01, 0xC1, 0x72);
    private static final byte[] HIDR = b(0, 0, 0, 1, 0x26, 0x01, 0xAF, 0x09);

    private final Surface surface = new Surface(new SurfaceTexture(0));
    /**
     * Written on the codec's thread and read on the test thread, hence volatile.
     */
    private volatile MediaFormat format;
    private volatile Surface target;
    /**
     * Released once per processed input buffer, so the async test can wait for each frame.
     */
    private final Semaphore queued = new Semaphore(0);
    private volatile int queuedSize;
    private volatile int refusals;

    /**
     * Turns ints into bytes so that values above 127 can be written without casts.
     */
    public static byte[] b(int... v) {
        byte[] r = new byte[v.length];
        for (int i = 0; i < v.length; i++) {
            r[i] = (byte) v[i];
        }
        return r;
    }

    public static byte[] join(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] p : parts) {
            out.write(p, 0, p.length);
        }
        return out.toByteArray();
    }

    private byte[] csd(String key) {
        // duplicate() reads through its own position, so the format's buffer stays unread for a
        // later csd call.
        ByteBuffer buf = format.getByteBuffer(key).duplicate();
        byte[] r = new byte[buf.remaining()];
        buf.get(r);
        return r;
    }

    @Before
    public void decoders() {
        // 4096 is the buffer size on both sides, well above the largest frame here.
        ShadowMediaCodec.CodecConfig config = new ShadowMediaCodec.CodecConfig(4096, 4096, new ShadowMediaCodec.CodecConfig.Codec() {
            @Override
            public void process(ByteBuffer in, ByteBuffer out) {
                queuedSize = in.remaining();
                out.put(in);
                queued.release();
            }

            @Override
            public void onConfigured(MediaFormat f, Surface s, MediaCrypto crypto, int flags) {
                // Post-decrement: with refusals at 1, the first configure throws and leaves 0, and
                // the next one goes through.
                if (refusals-- > 0) {
                    throw new IllegalStateException("refused");
                }
                // Copied, so later changes to the format passed in cannot alter what the test
                // checks.
                format = new MediaFormat(f);
                target = s;
            }
        });
        ShadowMediaCodec.addDecoder(MediaFormat.MIMETYPE_VIDEO_AVC, config);
        ShadowMediaCodec.addDecoder(MediaFormat.MIMETYPE_VIDEO_HEVC, config);
    }

    @After
    public void releaseSurface() {
        surface.release();
    }

    @Test
    public void videoDecodeTakesSpsAndPpsAsCsdAndQueuesTheFrame() {
        byte[] frame = join(SPS, PPS, IDR);
        VideoDecode decode = new VideoDecode(surface, 1280, 720);
        decode.Decode(frame);
        decode.Stop();
        // The decoder renders to the surface it was given.
        assertSame(surface, target);
        assertArrayEquals(SPS, csd("csd-0"));
        assertArrayEquals(PPS, csd("csd-1"));
        // The whole frame, parameter sets included, is queued as one input buffer.
        assertEquals(frame.length, queuedSize);
    }

    /**
     * The codec calls back on the thread that made it: the engine's decode thread here. A frame
     * that comes after the codec offered its free slot still reaches it.
     */
    @Test
    public void asyncMediaCodecTakesSpsAndPpsAsCsdAndQueuesTheFrame() throws Exception {
        byte[] frame = join(SPS, PPS, IDR);
        AsyncMediaCodec decode = new AsyncMediaCodec(surface, 1280, 720);
        HandlerThread thread = new HandlerThread("decode");
        thread.start();
        Handler handler = new Handler(thread.getLooper());
        handler.post(() -> decode.Decode(frame));
        // Waits up to five seconds for the codec to process the first frame on the decode thread.
        assertTrue(queued.tryAcquire(5, TimeUnit.SECONDS));
        assertEquals(frame.length, queuedSize);
        // Three hops put the next frame behind the codec's next offer of its free slot.
        handler.post(() -> handler.post(() -> handler.post(() -> decode.Decode(IDR))));
        assertTrue(queued.tryAcquire(5, TimeUnit.SECONDS));
        assertEquals(IDR.length, queuedSize);
        decode.Stop();
        thread.quit();
        assertArrayEquals(SPS, csd("csd-0"));
        assertArrayEquals(PPS, csd("csd-1"));
    }

    @Test
    public void asyncMediaCodecStartsAgainAfterAFailedConfigure() {
        refusals = 1;
        AsyncMediaCodec decode = new AsyncMediaCodec(surface, 1280, 720);
        decode.Decode(join(SPS, PPS, IDR));
        // The refused configure leaves no format, yet the decoder keeps going: the second Decode
        // configures afresh.
        assertNull(format);
        decode.Decode(join(SPS, PPS, IDR));
        decode.Stop();
        assertArrayEquals(PPS, csd("csd-1"));
    }

    @Test
    public void hevcDecodeTakesVpsSpsAndPpsAsCsd0() {
        byte[] frame = join(VPS, HSPS, HPPS, HIDR);
        VideoHevcDecode decode = new VideoHevcDecode(surface, 1920, 1080);
        decode.Decode(frame);
        decode.Stop();
        // H.265 puts all three parameter sets, in order, into csd-0 alone.
        assertArrayEquals(join(VPS, HSPS, HPPS), csd("csd-0"));
        assertEquals(frame.length, queuedSize);
        // DecodeError stays 0 after a successful decode.
        assertEquals(0, decode.DecodeError());
    }

    /** A frame without parameter sets, ending in a zero byte, has none: the scan stops at its end. */
    @Test
    public void h264ScanStopsAtTheBufferEnd() {
        byte[] slice = b(0, 0, 0, 1, 0x41, 0x9A, 0x00);
        assertNull(Util.H264.getSPS(slice));
        // A Decode of the same slice never configures the codec, because no SPS is found.
        new AsyncMediaCodec(surface, 1280, 720).Decode(slice);
        assertNull(format);
    }

    @Test
    public void hevcScanFindsNoneWithoutVpsOrSps() {
        byte[] noVps = join(HSPS, HPPS, HIDR);
        byte[] noSps = join(VPS, HPPS, HIDR);
        // csd-0 needs both a VPS and an SPS, so leaving out either one gives null.
        assertNull(Util.H265.getCsd0(noVps, 0, noVps.length));
        assertNull(Util.H265.getCsd0(noSps, 0, noSps.length));
    }
}
