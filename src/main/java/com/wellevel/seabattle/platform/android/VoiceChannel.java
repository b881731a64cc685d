/*
 * Records from the microphone and plays sound back as 8000 Hz mono 16-bit PCM, each on its own
 * urgent-audio background thread. Recording collects bytes until stopRecording is set or a read
 * fails, then keeps them for readRecording. Playback streams a Sound's bytes to an AudioTrack in
 * chunks until they run out, a write falls short or playbackStopped is set. The stop methods only
 * set flags (and stop the recorder) for these loops to see. The listener hears start and stop for
 * both paths.
 */
package com.wellevel.seabattle.platform.android;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;

import com.wellevel.chat.render.AudioRecorder;
import com.wellevel.chat.render.Sound;

import java.io.ByteArrayOutputStream;

public class VoiceChannel extends AudioRecorder {
	private AudioRecord aRRecord = null;
	/**
	 * Written by the caller's thread and polled by the recording loop.
	 */
	private boolean stopRecording = false;
	private byte[] recorded = null;
	
	private AudioTrack aTPlayer = null;
	private boolean playbackStopped = false;
	
	@Override
	protected void onStartRecording() {
		if (getListener() != null)
			getListener().onRecordingStarted();
		// Cleared so readRecording yields a null-backed resource until this recording finishes
		// without a read error.
		recorded = null;
		stopRecording = false;
		(new Thread(new Runnable() {

			@Override
			public void run() {
				android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
				
				try {
					// At 8000 samples/s times 2 bytes, the 51200-byte starting capacity holds 3.2
					// seconds before the stream grows.
					ByteArrayOutputStream dest = new ByteArrayOutputStream(51200);
					int minBuffSize = AudioRecord.getMinBufferSize(8000, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT);
					byte[] buff = new byte[minBuffSize];
					
				    aRRecord =new AudioRecord(MediaRecorder.AudioSource.MIC,
				    				8000,
				    				AudioFormat.CHANNEL_CONFIGURATION_MONO,
				    				AudioFormat.ENCODING_PCM_16BIT,
				    				buff.length);
				    
				    boolean fine = true;
				    aRRecord.startRecording();
				    while (!stopRecording) {
				    	int amount = aRRecord.read(buff, 0, buff.length);
			    		// The named error codes and any other negative count end the loop and mark
			    		// failure. Nothing more is written then, and recorded stays null.
			    		switch (amount) {
				    		case AudioRecord.ERROR_BAD_VALUE:
				    		case AudioRecord.ERROR_INVALID_OPERATION:
				    			stopRecording = true;
				    			fine = false;
				    			break;
				    		default:
				    			if (amount < 0) {
				    				stopRecording = true;
				    				fine = false;
				    			}
		    			}
			    		if (fine)
			    			dest.write(buff, 0, amount);
				    }
			    	if (fine)
			    		recorded = dest.toByteArray();
					// Any exception inside the try ends the thread silently; onRecordingStopped
					// is still called from the catch, and release still runs.
					dest.reset();
					dest.close();
					if (getListener() != null)
						getListener().onRecordingStopped();
				} catch (Throwable e) {
					if (getListener() != null)
						getListener().onRecordingStopped();
				} finally {
					if (aRRecord != null)
						aRRecord.release();
				}
			}
			
		})).start();
	}

	@Override
	protected void onStopRecording() {
		stopRecording = true;
		// Stop errors, such as stopping a recorder that never initialised, are ignored.
		if (aRRecord != null)
			try {
				aRRecord.stop();
			} catch (Exception e) {/* ignore */}
	}

	@Override
	protected Sound readRecording() {
		return new BinaryResource(recorded);
	}

	@Override
	protected void onStartPlayback(final Sound sound) {
		playbackStopped = false;
		(new Thread(new Runnable() {
			@Override
			public void run() {
				android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
				
				try {
					int minBuffSize = AudioTrack.getMinBufferSize(8000, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT);
					// The chunk size is at least 4096 bytes, which is 2048 samples or 0.256 s of
					// audio.
					if (minBuffSize < 4096)
						minBuffSize = 4096;
					
					aTPlayer = new AudioTrack(AudioManager.STREAM_MUSIC,
								8000,
								AudioFormat.CHANNEL_CONFIGURATION_MONO,
								AudioFormat.ENCODING_PCM_16BIT,
								minBuffSize,
								AudioTrack.MODE_STREAM);
					
					if (getListener() != null)
						getListener().onPlaybackStarted();
					
				    aTPlayer.play();
				    byte[] samples = sound.getBytes();
				    int offset = 0;
				    while (!playbackStopped) {
				    	int len = minBuffSize;
				    	// The last chunk is trimmed to the bytes left and ends the loop. For 10000
				    	// bytes and 4096-byte chunks, the writes are 4096, 4096 and 1808.
				    	if (offset + len > samples.length) {
				    		len = samples.length - offset;
				    		playbackStopped = true;
				    	}

				    	int written = aTPlayer.write(samples, offset, len);
				    	// A short write also ends playback; offset still advances by what was
				    	// written.
				    	if (len != written) {
				    		playbackStopped = true;
				    	}
					    offset += written;
				    }
				} catch (Throwable e) {
				} finally {
					// onPlaybackStopped runs even when setup or writing throws.
					if (aTPlayer != null)
						aTPlayer.release();
					if (getListener() != null)
						getListener().onPlaybackStopped();
				}
			}
			
		})).start();
	}

	@Override
	protected void onStopPlayback() {
		// The loop checks this flag before each chunk, so one chunk already being written still
		// plays out.
		playbackStopped=true;
	}

}
