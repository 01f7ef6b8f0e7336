/*
 * Decodes an H.264 stream onto a Surface with MediaCodec in asynchronous callback mode. Decode
 * creates the codec lazily, on the first buffer that contains both SPS and PPS, and configures it
 * with them as csd-0 and csd-1. From then on every buffer is fed as input. Frames and free input
 * slots meet in two queues under the _Buffers lock: Decode uses a kept slot or enqueues the frame,
 * and the codec's input callback takes a waiting frame or keeps the slot. Decoded frames are
 * rendered by releasing output buffers straight to the Surface. Stop releases the codec, so the
 * next SPS/PPS buffer starts over.
 */
package com.tellanor.clientcore.media;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Build;
import android.view.Surface;

import com.tellanor.clientcore.util.MyLog;
import com.tellanor.clientcore.util.Util;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.LinkedList;
import java.util.Queue;

/**
 * setCallback and getInputBuffer(int) need API 21.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class AsyncMediaCodec {
    private Surface _Surface = null;
    private int _SrcW = 0;
    private int _SrcH = 0;
    private MediaCodec _MediaCodec = null;
    /**
     * Frames waiting for an input slot, kept FIFO so decode order is preserved. This object is
     * also the lock for both queues.
     */
    private Queue<byte[]> _Buffers = new LinkedList<>();
    // Free input slots the codec offered while no frame was waiting; guarded by _Buffers.
    private Queue<Integer> _FreeInputs = new LinkedList<>();

    public AsyncMediaCodec(Surface tSurface, int srcW, int srcH) {
        _Surface = tSurface;
        _SrcW = srcW;
        _SrcH = srcH;
    }

    /**
     * While there is no codec, buffers without both SPS and PPS are dropped without any message.
     */
    public final void Decode(byte[] buffer) {
        if (_MediaCodec == null) {//没有decoder, 且buffer中有sps pps才会创建
            byte[] sps = Util.H264.getSPS(buffer);
            byte[] pps = Util.H264.getPPS(buffer);

            if (sps != null && pps != null) {
                try {
                    // On IOException _MediaCodec stays null, and this buffer is dropped.
                    _MediaCodec = MediaCodec.createDecoderByType("video/avc");
                }
                catch (IOException e) {
                    MyLog.e("AsyncMediaCodec.createDecoderByType error[" + e.getLocalizedMessage() + "]");
                    e.printStackTrace();
                }
                if (_MediaCodec != null) {
                    MyLog.i("Create AsyncMediaCodec As Receive SPS PPS");
                    // The callback must be set before configure for the codec to run in
                    // asynchronous mode.
                    _MediaCodec.setCallback(new MediaCodec.Callback() {
                        public void onOutputFormatChanged(MediaCodec codec, MediaFormat format) {
                            MyLog.i("New Format " + format);
                        }

                        public void onError(MediaCodec codec, MediaCodec.CodecException e) {
                            MyLog.e("AsyncMediaCodec error["+ e.getClass().getName() + ", " + e.getLocalizedMessage() + "]");
                        }

                        // Runs on the codec's callback thread, concurrently with Decode on the
                        // caller's thread.
                        public void onInputBufferAvailable(MediaCodec codec, int index) {
                            try {
                                byte[] tBuffer = null;
                                synchronized (_Buffers) {
                                    // Never waits on the codec's callback thread: with no frame
                                    // waiting, the slot is kept for the next Decode().
                                    tBuffer = _Buffers.poll();
                                    if (tBuffer == null) {
                                        _FreeInputs.add(index);
                                    }
                                }

                                if (tBuffer != null) {
                                    QueueInput(codec, index, tBuffer);
                                }
                            }
                            catch (Exception e) {
                                MyLog.e("AsyncMediaCodec.onInputBufferAvailable error[" + e.getClass().getName() + ", " + e.getLocalizedMessage() + "]");
                                e.printStackTrace();
                            }
                        }

                        public void onOutputBufferAvailable(MediaCodec codec, int index, MediaCodec.BufferInfo info) {
                            try {
                                // Passing true renders the frame to the Surface given to
                                // configure.
                                codec.releaseOutputBuffer(index, true);
                            }
                            catch (Exception e) {
                                MyLog.e("AsyncMediaCodec.onOutputBufferAvailable error[" + e.getClass().getName() + ", " + e.getLocalizedMessage() + "]");
                                e.printStackTrace();
                            }
                        }
                    });

                    MyLog.i("SPS:" + Util.ByteToHex(sps, sps.length, " "));
                    MyLog.i("PPS:" + Util.ByteToHex(pps, pps.length, " "));
                    MediaFormat videoFormat = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, _SrcW, _SrcH);
                    // For this decoder name the maximum input size is raised to 1920 * 1080 =
                    // 2,073,600 bytes.
                    if (Util.IsMediaCodecName("omx.allwinner.video.decoder.avc")) {
                        MyLog.i("Modity MediaFormat.KEY_MAX_INPUT_SIZE");
                        videoFormat.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 1920 * 1080);
                    }
                    videoFormat.setByteBuffer("csd-0",  ByteBuffer.wrap(sps));
                    videoFormat.setByteBuffer("csd-1",  ByteBuffer.wrap(pps));
                    videoFormat.setInteger("fast-output-mode", 1);
                    try {
                        _MediaCodec.configure(videoFormat, _Surface, null, 0);
                        _MediaCodec.start();
                    }
                    catch (Exception e) {
                        MyLog.e("AsyncMediaCodec.configure/start error[" + e.getClass().getName() + ", " + e.getLocalizedMessage() + "]");
                        e.printStackTrace();
                        // The broken codec is let go, so the next SPS/PPS makes a new one.
                        _MediaCodec.release();
                        _MediaCodec = null;
                    }
                }
            }
        }

        // The first buffer, which carries the SPS/PPS, is also queued as ordinary input: into a
        // kept free slot, else it waits for the next one the codec offers.
        if (_MediaCodec != null) {
            // The poll and the add happen in one locked block, and so does the callback's poll and
            // add. As a result, at most one of the two queues is ever non-empty, so a slot is
            // never kept while a frame waits.
            Integer index;
            synchronized (_Buffers) {
                index = _FreeInputs.poll();
                if (index == null) {
                    _Buffers.add(buffer);
                }
            }
            // The copy into the slot happens outside the lock.
            if (index != null) {
                try {
                    QueueInput(_MediaCodec, index, buffer);
                }
                catch (Exception e) {
                    MyLog.e("AsyncMediaCodec.Decode error[" + e.getClass().getName() + ", " + e.getLocalizedMessage() + "]");
                    e.printStackTrace();
                }
            }
        }
    }

    /** Copies a frame into the codec's free input slot and queues it. */
    private static void QueueInput(MediaCodec codec, int index, byte[] buffer) {
        // put throws if the frame is larger than the slot. Both callers catch this, log it and
        // drop the frame.
        ByteBuffer tByteBuffer = codec.getInputBuffer(index);
        tByteBuffer.clear();
        tByteBuffer.put(buffer);
        // The timestamp and flags are both 0.
        codec.queueInputBuffer(index, 0, buffer.length, 0, 0);
    }

    /**
     * Does nothing if no codec was created or creation failed.
     */
    public final void Stop() {
        if (_MediaCodec != null) {
            synchronized (_Buffers) {
                // The kept slots belong to this codec; a new one offers its own.
                _FreeInputs.clear();
            }

            try {
                MyLog.i("AsyncMediaCodec.stop");
                _MediaCodec.stop();
            }
            catch (Exception e) {
                MyLog.e("AsyncMediaCodec.stop error[" + e.getClass().getName() + ", " + e.getLocalizedMessage() + "]");
                e.printStackTrace();
            }

            try {
                MyLog.i("AsyncMediaCodec.release");
                _MediaCodec.release();
            }
            catch (Exception e) {
                MyLog.e("AsyncMediaCodec.release error[" + e.getClass().getName() + ", " + e.getLocalizedMessage() + "]");
                e.printStackTrace();
            }

            // Cleared so that the next Decode with SPS and PPS creates a new codec.
            _MediaCodec = null;
        }
    }
}
