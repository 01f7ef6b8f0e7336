/*
 * Decodes AAC audio frames with an Android MediaCodec and plays the resulting PCM. The first
 * Decode call creates and starts the codec for AAC-LC at 44100 Hz stereo, starts a drain thread,
 * and queues a two-byte codec config instead of the frame it was given. Each later call strips a
 * 7-byte ADTS header and queues the remainder. The drain thread pulls decoded buffers, creates an
 * AudioPlayer on first output and writes PCM to it. The caller's thread and the drain thread share
 * _MediaCodec, _Stop and the buffer arrays. Stop joins the thread and releases everything, so the
 * next Decode starts a fresh codec.
 */
package cn.tellanor.pagloud;

import android.annotation.SuppressLint;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Build;

import java.nio.ByteBuffer;

@SuppressLint("NewApi")
public class AudioDecode {
    /**
     * Created on the first Decode and set back to null by Stop; a null value is what makes the
     * next Decode rebuild everything.
     */
    private MediaCodec          _MediaCodec         = null;
    /**
     * Both arrays are filled only on API 20 and below; on newer APIs they stay null and buffers
     * are fetched by index.
     */
    private ByteBuffer[]        _InputBuffers       = null;
    private ByteBuffer[]        _OutputBuffers      = null;
    /**
     * Used only by the drain thread, once for each dequeued output buffer.
     */
    private MediaCodec.BufferInfo _BufferInfo       = new MediaCodec.BufferInfo();
    private Thread              _Thread             = null;
    /**
     * Volatile so the drain thread sees the true that Stop writes from another thread.
     */
    private volatile boolean    _Stop               = false;
    /**
     * False means the next queued input is the codec config rather than audio. Stop resets it so a
     * new codec gets the config again.
     */
    private boolean             _Init               = false;
    /**
     * Created lazily on the drain thread, and stopped and cleared by Stop after that thread has
     * been joined.
     */
    private AudioPlayer         _AudioPlayer        = null;
    //---------------------------------------------------------------------------
    public final void Decode(byte[] tEncodedData) {
        try {
            if(_MediaCodec == null) {
                // All codec setup and the thread start happen on the caller's thread during the
                // first Decode call.
                _MediaCodec = MediaCodec.createDecoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
                final MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 44100, 2);
                format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
                _MediaCodec.configure(format, null, null, 0);
                _MediaCodec.start();
                //API 20及以下使用缓冲区数组
                if (Build.VERSION.SDK_INT <= 20) {
                    _InputBuffers  = _MediaCodec.getInputBuffers();
                    _OutputBuffers = _MediaCodec.getOutputBuffers();
                } else {
                    MyLog.i("AudioDecode User 21 Version");
                }
                //---------------------------------------------------------------------------
                _Thread = new Thread() {
                    @Override
                    public void run() {
                        MyLog.i("Audio Decoder MediaCodec Thread Started");
                        try {
                            // The loop checks _Stop once per pass, so Stop waits up to the 100 ms
                            // dequeue timeout plus any blocking write in progress.
                            for(;_Stop == false;) {
                                if(_MediaCodec == null) {
                                    MyLog.i("Audio Decoder MediaCodec == null Thread exited");
                                    return;
                                }
                                // The timeout is in microseconds: 100000 µs is 100 ms. Negative
                                // results are status codes, handled in the else branch.
                                int OutputBufIndex = _MediaCodec.dequeueOutputBuffer(_BufferInfo, 100000);
                                if(OutputBufIndex >= 0) {
                                    ByteBuffer buf;
                                    if (Build.VERSION.SDK_INT <= 20) {
                                        buf = _OutputBuffers[OutputBufIndex];
                                    } else {
                                        buf = _MediaCodec.getOutputBuffer(OutputBufIndex);
                                    }
                                    byte[] PCMData = null;
                                    // The player is fixed to 2 channels at 44100 Hz, matching the
                                    // format the codec was configured with.
                                    if(_AudioPlayer == null) {
                                        MyLog.i("AudioPlayer Created[Channel:2, SampleRate:44100]");
                                        _AudioPlayer = new AudioPlayer(2, 44100);
                                    }
                                    {
                                        // Copies _BufferInfo.size bytes starting at position 0.
                                        // For example, 4096 bytes of 16-bit stereo PCM is 4096 /
                                        // (2 × 2) = 1024 sample frames.
                                        buf.position(0);
                                        PCMData = new byte[_BufferInfo.size];
                                        buf.get(PCMData);
                                        // Play blocks until the track accepts the data, so
                                        // playback speed limits how fast output buffers are
                                        // drained.
                                        _AudioPlayer.Play(PCMData);
                                    }
                                    // Each dequeued buffer must be returned; otherwise the codec
                                    // runs out of output buffers and stops producing.
                                    _MediaCodec.releaseOutputBuffer(OutputBufIndex, true);
                                } else {
                                    if(OutputBufIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                                        MyLog.i("Audio Decoder MediaCodec INFO_OUTPUT_BUFFERS_CHANGED");
                                        if (Build.VERSION.SDK_INT <= 20) {
                                            // Only the array-based API needs refreshing; on API 21
                                            // and above, getOutputBuffer already returns the
                                            // current buffer.
                                            _OutputBuffers = _MediaCodec.getOutputBuffers();
                                        }
                                    } else if(OutputBufIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                                        MyLog.i("Audio Decoder MediaCodec New Format " + _MediaCodec.getOutputFormat());
                                    } else if(OutputBufIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                                        //暂无输出, 继续等待
                                    } else {
                                        MyLog.i("Audio Decoder MediaCodec Unknown Output Index: " + OutputBufIndex);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // Any exception ends the drain thread, but the codec stays alive until
                            // Stop is called.
                            MyLog.e("Audio Decoder MediaCodec.RenderThread error[" + e.getClass().getName() + ", " + e.getLocalizedMessage() + "]");
                            e.printStackTrace();
                        }
                        MyLog.i("Audio Decoder MediaCodec Render Thread Exited");
                    }
                };
                _Thread.setName("Audio Decoder Thread");
                _Thread.start();
                MyLog.i("Create Audio Decoder MediaCodec As AudioDecoder");
            }

            if(_MediaCodec != null) {
                //根据索引提取数据
                //输入超时50ms
                int inputBufferID = _MediaCodec.dequeueInputBuffer(50000);
                // If no slot frees within 50 ms, the incoming frame is dropped rather than queued
                // later.
                if (inputBufferID >= 0) {
                    ByteBuffer buf;
                    if (Build.VERSION.SDK_INT <= 20) {
                        buf = _InputBuffers[inputBufferID];
                    } else {
                        buf = _MediaCodec.getInputBuffer(inputBufferID);
                    }
                    // clear resets the position to 0, so the put below writes from the start of
                    // the buffer.
                    buf.clear();
                    int size = 0;
                    if(!_Init) {
                        //AAC AudioSpecificConfig: LC, 44100Hz, 双声道
                        byte[] config = new byte[] { 0x12 , 0x10 };
                        buf.put(config);
                        // On this first call, the frame passed in is not queued; only the two
                        // config bytes are.
                        size = 2;
                        _Init = true;
                    } else {
                        //跳过7字节的ADTS头
                        buf.put(tEncodedData, 7, tEncodedData.length - 7);
                        size = tEncodedData.length - 7;
                    }
                    // Every input, including the config, is queued with presentation time 0 and no
                    // flags.
                    _MediaCodec.queueInputBuffer(inputBufferID, 0, size, 0, 0);
                }
                else {
                    //There is no valid input buffer
                    MyLog.w("there is no valid input buffer, drop this audio frame");
                }
            }
        } catch (Exception e) {
            MyLog.e("AudioDecode.Decode error[" + e.getClass().getName() + ", " + e.getLocalizedMessage() + "]");
            e.printStackTrace();
        }
    }
    //---------------------------------------------------------------------------
    public final void Stop() {
        // Setting _Stop ends the drain loop. Clearing _Init makes the next codec receive the
        // config first.
        _Stop = true;
        _Init = false;
        //---------------------------------------------------------------------------
        if(_Thread != null && _Thread.isAlive() == true) {
            try {
                MyLog.i("Begin Waiting Audio Decoder Thread Finish");
                // Blocks the caller until the drain thread's current pass, including any blocking
                // write, finishes.
                _Thread.join();
                MyLog.i("Audio Decoder Thread Finished");
            } catch (InterruptedException e) {
                MyLog.e("Audio Decoder Thread InterruptedException[" + e.getLocalizedMessage() + "]");
                e.printStackTrace();
            }
        }
        // Reset after the join so that a thread started by a later Decode does not exit at once.
        _Stop = false;
        _Thread = null;
        //---------------------------------------------------------------------------
        if(_MediaCodec != null) {
            // stop and release each have their own try, so release still runs if stop throws.
            try {
                MyLog.i("Audio Decoder MediaCodec.stop");
                _MediaCodec.stop();
            } catch (Exception e) {
                MyLog.e("Audio Decoder MediaCodec.stop error[" + e.getClass().getName() + ", " + e.getLocalizedMessage() + "]");
                e.printStackTrace();
            }
            try {
                MyLog.i("Audio Decoder MediaCodec.release");
                _MediaCodec.release();
            } catch (Exception e) {
                MyLog.e("Audio Decoder MediaCodec.release error[" + e.getClass().getName() + ", " + e.getLocalizedMessage() + "]");
                e.printStackTrace();
            }
            _MediaCodec = null;
        }
        //---------------------------------------------------------------------------
        if(_AudioPlayer != null) {
            // Done after the join, so the drain thread is no longer writing to the player.
            _AudioPlayer.Stop();
            _AudioPlayer = null;
        }
    }
}
