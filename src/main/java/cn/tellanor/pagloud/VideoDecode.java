/*
 * Decodes a stream of H.264 Annex B buffers with MediaCodec onto a Surface. The first Decode call
 * whose buffer holds both SPS and PPS creates and configures the codec, with those units as csd-0
 * and csd-1, and starts a render thread. Each Decode call then copies its whole buffer into one
 * input slot. The render thread drains output slots and releases them to the Surface. _MediaCodec
 * is shared by the caller's thread and the render thread, and the volatile _stop flag ends the
 * thread. Stop tears both down, so a later Decode can build them again.
 */
package cn.tellanor.pagloud;

import android.annotation.SuppressLint;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Build;
import android.view.Surface;

import java.nio.ByteBuffer;

@SuppressLint("NewApi")
public class VideoDecode
{
	private Surface _Surface = null;
	
	/**
	 * Frame size given to the video format when the codec is created.
	 */
	private int _SrcW = 0;
	private int _SrcH = 0;
	
	private MediaCodec _MediaCodec = null;
	/**
	 * Filled only on SDK 20 or lower. Newer levels fetch each input buffer by index instead.
	 */
	private ByteBuffer[] _InputBuffers = null;
	/**
	 * Used only by the render thread, which overwrites it on each dequeue.
	 */
	private MediaCodec.BufferInfo _BufferInfo = new MediaCodec.BufferInfo();
	
	private Thread _Thread = null;
	
	private volatile boolean _stop = false;
	
	public VideoDecode(Surface tSurface, int srcW, int srcH)
	{
		_Surface = tSurface;
		
		_SrcW = srcW;
		_SrcH = srcH;
	}
	
	/**
	 * Until a codec exists, buffers lacking either SPS or PPS are logged and dropped. A buffer
	 * larger than the input slot's capacity makes put throw, and that exception is caught below.
	 */
	public final void Decode(byte[] buffer)
	{	
		try
		{
			if (_MediaCodec == null)
			{
				byte[] sps = Util.H264.getSPS(buffer);
				byte[] pps = Util.H264.getPPS(buffer);

				if (sps != null && pps != null)
				{
					_MediaCodec = MediaCodec.createDecoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
					
					if (_MediaCodec != null)
					{
						MyLog.i("SPS:"+Util.ByteToHex(sps, sps.length, " "));
						MyLog.i("PPS:"+Util.ByteToHex(pps, pps.length, " "));
						
						MediaFormat videoFormat = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, _SrcW, _SrcH);

						// The larger maximum input size is set only when a codec with this exact
						// name exists on the device.
						if (Util.IsMediaCodecName("omx.allwinner.video.decoder.avc"))
						{
							MyLog.i("Modity MediaFormat.KEY_MAX_INPUT_SIZE");
							videoFormat.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 2073600);
						}
						
						videoFormat.setByteBuffer("csd-0", ByteBuffer.wrap(sps));
						videoFormat.setByteBuffer("csd-1", ByteBuffer.wrap(pps));

						videoFormat.setInteger("fast-output-mode", 1);
					
						_MediaCodec.configure(videoFormat, _Surface, null, 0);
						_MediaCodec.start();
						
						// The input buffer array is read once here, after start(), for the older
						// API path used in the input step below.
						if (Build.VERSION.SDK_INT <= 20)
						{
							_InputBuffers = _MediaCodec.getInputBuffers();
						}
						else
						{
							MyLog.i("VideoDecode User 21 Version");
						}
						
						_Thread = new Thread()
						{
							@Override
							public void run()
							{
								MyLog.i("MediaCodec Render Thread Started");
								
								int output_index;
								
								try
								{									
									// Each dequeue waits at most 100000 µs (0.1 s), so _stop is
									// rechecked at least that often. That bounds how long Stop's
									// join waits.
									while (!_stop)
									{
										if (_MediaCodec == null)
										{
											MyLog.i("MediaCodec == null Thread exited");
											return;
										}
										
										output_index = _MediaCodec.dequeueOutputBuffer(_BufferInfo, 100000);
										
										if (output_index >= 0)
										{
											// Passing true renders the frame to the configured
											// Surface as the slot is released.
											_MediaCodec.releaseOutputBuffer(output_index, true);
										}
										else if (output_index == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED)
								        {
											MyLog.i("INFO_OUTPUT_BUFFERS_CHANGED");
								        }
								        else if (output_index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED)
								        {
								            MyLog.i("New Format " + _MediaCodec.getOutputFormat());
								        }
										else if (output_index != MediaCodec.INFO_TRY_AGAIN_LATER)
										{
											MyLog.i("Unknown Output Index: " + output_index);
										}
									}
								}
								catch (Exception e)
								{
									MyLog.e("MediaCodec.RenderThread error["+e.getClass().getName() + ", " + e.getLocalizedMessage()+"]");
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
				else
				{
					MyLog.i("MediaCodec == null");
				}
			}
			
			if (_MediaCodec != null)
			{
				// Waits at most 50000 µs (50 ms) for a free input slot; if none comes, the frame
				// is dropped.
				int input_index = _MediaCodec.dequeueInputBuffer(50000);
				
				if (input_index >= 0)
				{
					ByteBuffer input_buffer = null;
					
					if (Build.VERSION.SDK_INT <= 20)
					{
						input_buffer = _InputBuffers[input_index];
					}
					else
					{
						input_buffer = _MediaCodec.getInputBuffer(input_index);
					}
					
					// clear sets position 0 and limit to capacity, so put starts at the slot's
					// beginning.
					input_buffer.clear();
					
					input_buffer.put(buffer);
					
					// Queues the whole buffer from offset 0 with a presentation time of 0 and no
					// flags.
					_MediaCodec.queueInputBuffer(input_index, 0, buffer.length, 0, 0);
				}
				else
				{
					MyLog.w("there is no valid input buffer, drop this video frame");
				}
			}
		}
		catch (Exception e)
		{
			MyLog.e("MediaCodec.Decode error["+e.getClass().getName() + ", " + e.getLocalizedMessage()+"]");
			e.printStackTrace();
			// A failure before the render thread started is a failed setup: the codec is released,
			// so the next buffer with SPS and PPS sets it up again.
			if (_Thread == null)
			{
				Stop();
			}
		}
	}
	
	/**
	 * Order matters. The render thread is joined before stop()/release(), so it is not dequeuing
	 * from a released codec. _stop is cleared after the join, so the render thread of the codec
	 * that a later Decode() creates runs.
	 */
	public final void Stop()
	{
		// Set before the join so the render loop exits after its current dequeue.
		_stop = true;
		
		if (_Thread != null)
		{
			if (_Thread.isAlive())
			{
				try
				{
					MyLog.i("Begin Waiting Render Thread Finish");
					_Thread.join();
					MyLog.i("Render Thread Finished");
				}
				catch (InterruptedException e)
				{
					MyLog.e("Render Thread InterruptedException["+e.getLocalizedMessage()+"]");
					e.printStackTrace();
				}
			}
		}
		
		_stop = false;
		_Thread = null;
		
		// stop and release have separate try blocks, so release still runs if stop throws.
		if (_MediaCodec != null)
		{
			try
			{
				MyLog.i("MediaCodec.stop");
				_MediaCodec.stop();
			}
			catch (Exception e)
			{
				MyLog.e("MediaCodec.stop error["+e.getClass().getName() + ", " + e.getLocalizedMessage()+"]");
				e.printStackTrace();
			}
			
			try
			{
				MyLog.i("MediaCodec.release");
				_MediaCodec.release();
			}
			catch (Exception e)
			{
				MyLog.e("MediaCodec.release error["+e.getClass().getName() + ", " + e.getLocalizedMessage()+"]");
				e.printStackTrace();
			}
			
			// Clearing the field makes the next Decode with SPS and PPS create a fresh codec.
			_MediaCodec = null;
		}
	}
}
