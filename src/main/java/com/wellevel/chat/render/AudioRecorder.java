/*
 * Base for platform audio that enforces a three-state cycle: startRecording or startPlayback move
 * from IDDLE to RECORDING or PLAYING, and stop returns to IDDLE, each forwarding to the matching
 * abstract hook a subclass implements. A start call in any state but IDDLE throws, so stop must
 * come between two starts.
 */
package com.wellevel.chat.render;

public abstract class AudioRecorder
{
	public interface AudioListener
	{
		void onRecordingStarted();

		void onRecordingStopped();
		
		void onPlaybackStarted();
		void onPlaybackStopped();
	}
	
	public enum AudioStatus
	{
		IDDLE,
		RECORDING,
		PLAYING
	}
	
	
	
	private AudioListener listener = null;
	private AudioStatus status = AudioStatus.IDDLE;
	
	
	
	public AudioRecorder()
	{
		super();
	}
	
	protected abstract void onStartRecording();
	protected abstract void onStopRecording();
	protected abstract Sound readRecording();
	protected abstract void onStartPlayback(Sound recording);
	protected abstract void onStopPlayback();
	
	public void setListener(AudioListener listener)
	{
		this.listener = listener;
	}
	
	public AudioListener getListener()
	{
		return listener;
	}
	
	public AudioStatus getStatus()
	{
		return status;
	}
	
	/**
	 * Throws with both the expected and the actual status in the message, e.g.
	 * checkAudioStatusExpected(IDDLE)=PLAYING.
	 */
	private void checkStatus(AudioStatus expected)
	{
		if (expected != status)
			throw new RuntimeException("checkAudioStatusExpected(" + expected + ")=" + status);
	}
	
	public void startRecording()
	{
		checkStatus(AudioStatus.IDDLE);
		
		// Status is set before the hook runs, so a hook that throws leaves it at RECORDING until
		// stop is called.
		status = AudioStatus.RECORDING;
		onStartRecording();
	}
	
	public void startPlayback(Sound recording)
	{
		checkStatus(AudioStatus.IDDLE);
		
		status = AudioStatus.PLAYING;
		onStartPlayback(recording);
	}
	
	public Sound getRecording()
	{
		return readRecording();
	}
	
	public void stop()
	{
		AudioStatus previous;
		
		previous = status;
		// Reset first, so the hooks already see IDDLE; calling stop when idle runs no hook at all.
		status = AudioStatus.IDDLE;
		
		switch (previous)
		{
			case RECORDING:
				onStopRecording();
			break;
			case PLAYING:
				onStopPlayback();
			break;
			case IDDLE:
			default:
			break;
		}
	}
}
