/*
 * Plays 16-bit PCM through an AudioTrack in streaming mode, and is used by the audio decoder's
 * drain thread. The constructor creates the track and starts it right away. Play writes each
 * buffer, blocking until it is accepted, and Stop stops and releases the track and clears the
 * field. After Stop, the track field is null, so Play must not be called again.
 */
package cn.tellanor.pagloud;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

public class AudioPlayer {
    private AudioTrack  _AudioTrack = null;
    //---------------------------------------------------------------------------
    public AudioPlayer(int tAudioChannels, int tAudioSampleRate) {
        //---------------------------------------------------------------------------
        // AudioFormat.CHANNEL_OUT_MONO or AudioFormat.CHANNEL_OUT_STEREO
        // AudioFormat.ENCODING_PCM_16BIT or AudioFormat.ENCODING_PCM_8BIT,
        // 其中16BIT是保证所有设备支持,8BIT不是所有设备都支持.但8BIT省内存
        // STREAM的意思是由用户在应用程序通过write方式把数据一次一次得写到audiotrack中。
        // 应用层从某个地方获取数据，例如通过编解码得到PCM数据，然后write到audiotrack。
        _AudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, tAudioSampleRate, AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT, 4096, AudioTrack.MODE_STREAM);
        // The track starts before any data arrives, so each later write is heard as soon as it is
        // buffered.
        _AudioTrack.play();
    }
    //---------------------------------------------------------------------------
    public void Play(byte[] tData) {
        //audioData：声音数据
        //offsetInBytes: 从第几个byte开始读取数据
        //lengthInBytes: 读取多少byte
        //write是阻塞式的
        _AudioTrack.write(tData, 0, tData.length);
    }
    //---------------------------------------------------------------------------
    public void Stop() {
        // The null check makes a second Stop call do nothing instead of acting on a released
        // track.
        if(_AudioTrack != null) {
            _AudioTrack.stop();
            _AudioTrack.release();
            _AudioTrack = null;
        }
    }
}
