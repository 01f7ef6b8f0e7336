/*
 * Decodes an H.264 stream onto a Surface with MediaCodec in synchronous mode. The first buffer
 * holding both SPS and PPS creates and configures the codec and starts a render thread that drains
 * output buffers to the Surface. Each Decode call then waits up to 50 ms for an input slot, copies
 * the frame in, or drops the frame if no slot appears. Stop sets a flag, joins the render thread
 * and only then stops and releases the codec, so the thread is not dequeuing from a codec being
 * torn down.
 */
package com.tellanor.clientcore.media;

import android.annotation.SuppressLint;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Build;
import android.view.Surface;

import com.tellanor.clientcore.util.MyLog;
import com.tellanor.clientcore.util.Util;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Lint's API checks are off here. Runtime version checks choose between getInputBuffers and
 * getInputBuffer(int).
 */
@SuppressLint("NewApi")
public class VideoDecode {
    private Surface _Surface = null;
    private int _SrcW = 0;
    private int _SrcH = 0;
    private MediaCodec _MediaCodec = null;
    /**
     * Filled only on API 20 and below. On later versions each slot's buffer is fetched by index.
     */
    private ByteBuffer[] _InputBuffers = null;
    /**
     * Used only by the render thread.
     */
    private MediaCodec.BufferInfo _BufferInfo = new MediaCodec.BufferInfo();
    private Thread _Thread = null;
    /**
     * Volatile so that the render thread sees the write made by Stop on another thread.
     */
    private volatile boolean _stop = false;

    public VideoDecode(Surface tSurface, int srcW, int srcH) {
        _Surface = tSurface;
        _SrcW = srcW;
        _SrcH = srcH;
    }

    public final void Decode(byte[] buffer) {
        // Every exception in Decode is caught and logged below, so a failing frame is dropped and
        // the caller never sees an error.
        try {
            if (_MediaCodec == null) {//没有decoder, 且buffer中有sps pps才会创建
                byte[] sps = Util.H264.getSPS(buffer);
                byte[] pps = Util.H264.getPPS(buffer);

                if (sps != null && pps != null) {
                    try {
                        _MediaCodec = MediaCodec.createDecoderByType("video/avc");
                    }
                    catch (IOException e) {
                        MyLog.e("MediaCodec.createDecoderByType error[" + e.getLocalizedMessage() + "]");
                        e.printStackTrace();
                    }
                    if (_MediaCodec != null) {
                        MyLog.i("SPS:" + Util.ByteToHex(sps, sps.length, " "));
                        MyLog.i("PPS:" + Util.ByteToHex(pps, pps.length, " "));
                        MediaFormat videoFormat = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, _SrcW, _SrcH);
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
                            // The broken codec is let go, so the next SPS/PPS makes a new one.
                            _MediaCodec.release();
                            _MediaCodec = null;
                            // Rethrown to the outer catch, where it is logged. No render thread is
                            // started, and a later SPS/PPS buffer retries creation.
                            throw e;
                        }
                        // KITKAT_WATCH is API 20.
                        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT_WATCH) {
                            _InputBuffers = _MediaCodec.getInputBuffers();
                        }
                        else {
                            MyLog.i("User 21 Version");
                        }

                        _Thread = new Thread() {
                            public void run(){
                                MyLog.i("MediaCodec Render Thread Started");
                                try {
                                    while (_stop == false) {
                                        if (_MediaCodec == null) {
                                            MyLog.i("MediaCodec == null Thread exited");
                                            return;
                                        }
                                        // Waits up to 100000 µs (100 ms), so the loop rechecks
                                        // _stop about every 100 ms even when no frames arrive.
                                        int output_index = _MediaCodec.dequeueOutputBuffer(_BufferInfo, 100000);
                                        if (output_index >= 0) {
                                            //upload frame to screen
                                            _MediaCodec.releaseOutputBuffer(output_index, true);
                                        }
                                        else if (output_index == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                                            MyLog.i("INFO_OUTPUT_BUFFERS_CHANGED");
                                        }
                                        else if (output_index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                                            MyLog.i("New Format " + _MediaCodec.getOutputFormat());
                                        }
                                        else if (output_index != MediaCodec.INFO_TRY_AGAIN_LATER) {
                                            MyLog.i("Unknown Output Index: " + output_index);
                                        }
                                    }
                                }
                                catch (Exception e) {
                                    MyLog.e("MediaCodec.RenderThread error["+ e.getClass().getName() + ", " + e.getLocalizedMessage() + "]");
                                    e.printStackTrace();
                                }
                                MyLog.i("MediaCodec Render Thread Exited");
                            }
                        };
                        _Thread.setName("Render Thread");
                        _Thread.start();
                        MyLog.i("Create MediaCodec As Receive SPS PPS");
                    }
                }
                else {
                    MyLog.i("MediaCodec == null");
                }
            }

            if (_MediaCodec != null) {
                // Waits up to 50000 µs (50 ms) for a free input slot, blocking the caller that
                // long at most.
                int input_index = _MediaCodec.dequeueInputBuffer(50000);
                if (input_index >= 0) {
                    ByteBuffer input_buffer;

                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT_WATCH) {
                        input_buffer = _InputBuffers[input_index];
                    } else {
                        input_buffer = _MediaCodec.getInputBuffer(input_index);
                    }
                    input_buffer.clear();
                    // put throws if the frame is larger than the slot. The outer catch logs this
                    // and the frame is dropped.
                    input_buffer.put(buffer);
                    _MediaCodec.queueInputBuffer(input_index, 0, buffer.length, 0, 0);
                }
                else {
                    MyLog.w("there is no valid input buffer, drop this video frame");
                }
            }
        }
        catch (Exception e) {
            MyLog.e("MediaCodec.Decode error[" + e.getClass().getName() + ", " + e.getLocalizedMessage() + "]");
            e.printStackTrace();
        }
    }

    public final void Stop() {
        // Set before the join, so the render loop can see it and leave.
        _stop = true;
        if (_Thread != null) {
            // The join has no timeout. It returns once the loop notices the flag after its current
            // dequeue wait of up to 100 ms.
            if (_Thread.isAlive() == true) {//不能强杀
                try {
                    MyLog.i("Begin Waiting Render Thread Finish");
                    _Thread.join();
                    MyLog.i("Render Thread Finished");
                }
                catch (InterruptedException e) {
                    MyLog.e("Render Thread InterruptedException["+ e.getLocalizedMessage() + "]");
                    e.printStackTrace();
                }
            }
        }
        _Thread = null;

        // Reached only after the render thread has ended, so the codec is stopped and released
        // with no concurrent dequeue.
        if (_MediaCodec != null) {
            try {
                MyLog.i("MediaCodec.stop");
                _MediaCodec.stop();
            }
            catch (Exception e) {
                MyLog.e("MediaCodec.stop error[" + e.getClass().getName() + ", " + e.getLocalizedMessage() + "]");
                e.printStackTrace();
            }

            try {
                MyLog.i("MediaCodec.release");
                _MediaCodec.release();
            }
            catch (Exception e) {
                MyLog.e("MediaCodec.release error[" + e.getClass().getName() + ", " + e.getLocalizedMessage() + "]");
                e.printStackTrace();
            }

            _MediaCodec = null;
        }
    }
}
