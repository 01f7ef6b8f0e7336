/*
 * Decodes a stream of HEVC frames onto a Surface with MediaCodec. The first Decode call whose
 * leading 200 bytes hold a VPS, SPS and PPS creates, configures and starts the codec, and starts a
 * render thread; later calls only queue input. The caller's thread fills input buffers while the
 * render thread drains output buffers and releases each one for display, the two sharing the codec
 * field and the volatile stop flag. Stop must come last: it ends and joins the render thread
 * before stopping and releasing the codec.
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

@SuppressLint({ "NewApi" })
public class VideoHevcDecode
{
  private Surface _Surface = null;
  private int _SrcW = 0;
  private int _SrcH = 0;
  
  private MediaCodec _MediaCodec = null;
  // Filled only on API 20 and below, where the input buffers are fetched once as an array after
  // start; later versions ask the codec for each index.
  private ByteBuffer[] _InputBuffers = null;
  // Used only by the render thread, so it is never shared between threads.
  private MediaCodec.BufferInfo _BufferInfo = new MediaCodec.BufferInfo();
  private Thread _Thread = null;
  // Set only by Stop and read on every render loop pass; volatile so the render thread sees the
  // change without locking.
  private volatile boolean _stop = false;

  // Becomes -250 after a run of failures and is never set back to 0, so DecodeError keeps
  // reporting it.
  private int mDecodeErrorCode = 0;
  // Failures in a row; cleared by each successfully queued frame and at each codec setup attempt.
  private int mDecodeErrorCount = 0;
  
  public VideoHevcDecode(Surface tSurface, int srcW, int srcH)
  {
    this._Surface = tSurface;
    this._SrcW = srcW;
    this._SrcH = srcH;
  }
  
  public final void Decode(byte[] buffer)
  {
    try
    {
      if(null == this._MediaCodec)	
      {
    	mDecodeErrorCount = 0;
        // Frames are dropped, not buffered, until one carries all three parameter sets in its
        // first 200 bytes; csd0 runs from the VPS start code up to the start code after the PPS.
        byte[] csd0 = Util.H265.getCsd0(buffer, 0, Math.min(buffer.length, 200));
        if(null != csd0)
        {
          try
          {
            this._MediaCodec = MediaCodec.createDecoderByType("video/hevc");
          }
          catch(IOException e)
          {
            MyLog.e("VideoHevcDecode.createDecoderByType error["+ e.getLocalizedMessage() + "]");
            e.printStackTrace();
          }
          // A failed creation leaves the codec null, so this frame is dropped and the next call
          // tries setup again.
          if(null != this._MediaCodec)	
	      {
	        MyLog.i("CSD0:" + Util.ByteToHex(csd0, csd0.length, " "));
	        MediaFormat videoFormat = MediaFormat.createVideoFormat("video/hevc", this._SrcW, this._SrcH);
	        if(true == Util.IsMediaCodecName("omx.allwinner.video.decoder.hevc"))
	        {
	          MyLog.i("Modity MediaFormat.KEY_MAX_INPUT_SIZE");
	          videoFormat.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 1920 * 1080);
	        }
	        // The parameter sets go in as csd-0 so the codec can set itself up before the first
	        // slice arrives.
	        videoFormat.setByteBuffer("csd-0", ByteBuffer.wrap(csd0));
	        this._MediaCodec.configure(videoFormat, this._Surface, null, 0);

	        this._MediaCodec.start();
	        if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT_WATCH)
	        {
	          this._InputBuffers = this._MediaCodec.getInputBuffers();
	        }
	        else
	        {
	          MyLog.i("User 21 Version");
	        }

	        this._Thread = new Thread()
	        {
	          public void run()
	          {
	            MyLog.i("VideoHevcDecode Render Thread Started");
	            try
	            {
	              while(!VideoHevcDecode.this._stop)
	              {
	                if(null == VideoHevcDecode.this._MediaCodec)
	                {
	                  MyLog.i("VideoHevcDecode == null Thread exited");
	                  return;
	                }
	                // The timeout is in microseconds, so each wait lasts at most 100 ms and a Stop
	                // is noticed within about that long.
	                int output_index = VideoHevcDecode.this._MediaCodec.dequeueOutputBuffer(VideoHevcDecode.this._BufferInfo, 100000L);
	                if(0 <= output_index)
	                {
	                  // Passing true renders the frame to the configured Surface as the buffer is
	                  // returned.
	                  VideoHevcDecode.this._MediaCodec.releaseOutputBuffer(output_index, true);
	                }
	                else if(MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED == output_index)
	                {
	                  MyLog.i("VideoHevcDecode INFO_OUTPUT_BUFFERS_CHANGED");
	                }
	                else if(MediaCodec.INFO_OUTPUT_FORMAT_CHANGED == output_index)
	                {
	                  MyLog.i("VideoHevcDecode New Format " + VideoHevcDecode.this._MediaCodec.getOutputFormat());
	                }
	                else if(MediaCodec.INFO_TRY_AGAIN_LATER == output_index)
	                {
	                }
	                else
	                {
	                  MyLog.i("VideoHevcDecode Unknown Output Index: " + output_index);
	                }
	              }
	            }
	            catch(Exception e)
	            {
	              // Any exception ends the render loop; the codec is left running for Stop to stop
	              // and release.
	              MyLog.e("VideoHevcDecode.RenderThread error["+ e.getClass().getName() + ", " + e.getLocalizedMessage() + "]");
	              e.printStackTrace();
	            }
	            MyLog.i("VideoHevcDecode Render Thread Exited");
	          }
	        };
	        this._Thread.setName("VideoHevcDecode Render Thread");
	        this._Thread.start();
	        MyLog.i("Create VideoHevcDecode As Receive SPS PPS");
          } 
        }
        else
        {
          MyLog.i("VideoHevcDecode == null");
        }
      }

      if(null != this._MediaCodec)	
      {
        // Waits up to 50 ms for a free input buffer; if none frees up, the frame is lost rather
        // than retried.
        int input_index = this._MediaCodec.dequeueInputBuffer(50000L);
        if(0 <= input_index)
        {
          ByteBuffer input_buffer;
          if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT_WATCH)
          {
            input_buffer = this._InputBuffers[input_index];
          }
          else
          {
            input_buffer = this._MediaCodec.getInputBuffer(input_index);
          }
          // clear resets the position to 0 so put writes from the start; a frame larger than the
          // buffer's capacity makes put throw, which counts as a failure below.
          input_buffer.clear();	
          input_buffer.put(buffer);	
          // Every frame is queued with presentation time 0 and no flags.
          this._MediaCodec.queueInputBuffer(input_index, 0, buffer.length, 0L, 0);
          mDecodeErrorCount = 0;
        }
        else
        {
          MyLog.w("VideoHevcDecode there is no valid input buffer, drop this video frame");
        }	
      }	
    }
    catch(Exception e)
    {
	  // The count climbs from 1 to 16 over the first 16 failures in a row; the 17th sees 16 > 15
	  // and sets the error code.
	  if(mDecodeErrorCount > 15)
  	  {
  	    mDecodeErrorCode = -250;
  	  }
  	  else
  	  {
  	    mDecodeErrorCount++;
  	  }
      MyLog.e("VideoHevcDecode.Decode error["+ e.getClass().getName() + ", " + e.getLocalizedMessage() + "]");
      e.printStackTrace();
    }
  }
  
  public final int DecodeError()
  {
    MyLog.e("VideoHevcDecode DecodeError="+mDecodeErrorCode);
    return mDecodeErrorCode;
  }

  public final void Stop()
  {
    // The flag comes first so the render loop exits within one dequeue timeout; the join then
    // makes sure no thread still calls the codec when it is stopped and released.
    this._stop = true;

    if((this._Thread != null) && (this._Thread.isAlive()))
    {
      try
      {
        MyLog.i("VideoHevcDecode Begin Waiting Render Thread Finish");
        this._Thread.join();
        MyLog.i("VideoHevcDecode Render Thread Finished");
      }
      catch(InterruptedException e)
      {
        MyLog.e("VideoHevcDecode Render Thread InterruptedException["+ e.getLocalizedMessage() + "]");
        e.printStackTrace();
      }
    }
    this._Thread = null;
    if(this._MediaCodec != null)
    {
      try
      {
    	MyLog.i("VideoHevcDecode.stop");
        this._MediaCodec.stop();
      }
      catch(Exception e)
      {
        MyLog.e("VideoHevcDecode.stop error["+ e.getClass().getName() + ", " + e.getLocalizedMessage() + "]");
        e.printStackTrace();
      }
      // Separate try blocks, so a failing stop still lets release free the codec.
      try
      {
    	MyLog.i("VideoHevcDecode.release");
        this._MediaCodec.release();
      }
      catch(Exception e)
      {
        MyLog.e("VideoHevcDecode.release error["+ e.getClass().getName() + ", " + e.getLocalizedMessage() + "]");
        e.printStackTrace();
      }
      this._MediaCodec = null;
    }
  }
}
