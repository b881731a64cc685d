/*
 * Records a short audio clip in a dialog and hands it to an AudioCallback when the user sends it.
 * build() lays out the window and starts recording at once, and the window itself is only shown
 * once the recorder reports that recording has started. The recorder reports back through the
 * AudioListener methods, and button clicks arrive in onContext, which routes them by component
 * name. A shared Timer advances the progress counter each second and ends recording at the limit.
 * sendPending links a Send pressed mid-recording to the later stop notification.
 */
package com.wellevel.chat.panel;

import com.wellevel.ui.base.BoundedValue;
import com.wellevel.ui.base.Component;
import com.wellevel.ui.base.ItemComponent;
import com.wellevel.ui.base.ItemView;
import com.wellevel.client.gui.toolkit.containers.AlignedContainer.Alignment;
import com.wellevel.client.gui.toolkit.containers.CompositeContainer;
import com.wellevel.chat.render.AudioRecorder;
import com.wellevel.chat.render.AudioRecorder.AudioListener;
import com.wellevel.chat.render.AudioRecorder.AudioStatus;
import com.wellevel.chat.render.Session;
import com.wellevel.chat.render.Session.ButtonSize;
import com.wellevel.chat.render.Session.ContextListener;
import com.wellevel.chat.render.Session.Orientation;
import com.wellevel.chat.render.Sound;
import com.wellevel.chat.render.Widget;
import com.wellevel.protocol.data.AppConstants;
import com.wellevel.protocol.data.AppConstants.ButtonText;
import com.wellevel.translation.Translations;

import java.util.Timer;
import java.util.TimerTask;

public class AttachAudioDialog implements ContextListener, AudioListener {
	
	private Session factory;
	
	private Widget dialog;
	private String titleKey;
	private ItemComponent okButton;
	private ItemView playButton;
	private ItemView stopButton;
	/**
	 * Progress counter created with a maximum of 20; the timer task adds one to it per tick.
	 */
	private BoundedValue seconds;
	/**
	 * One Timer per build; stopPlayback and cancel both cancel it, which ends the counting task.
	 */
	private Timer timer;
	/**
	 * Set when Send is pressed while still recording, so that onRecordingStopped can finish the
	 * send once the recorder has actually stopped.
	 */
	private boolean sendPending;
	private AudioRecorder recorder;
	
	private AudioCallback callback;
	
	public AttachAudioDialog(Session factory, String titleKey, AudioCallback callback) {
		this.factory = factory;
		this.titleKey = titleKey;
		this.callback = callback;
	}
	
	/**
	 * Must run before any handler fires, since it links the recorder to this listener and creates
	 * the timer and every widget the handlers touch.
	 */
	public void build() {
		recorder = factory.getRecorder();
		recorder.setListener(this);
		
		timer = new Timer();
		
		sendPending = false;
		
		//Build dialog window:
		dialog = factory.createDialog();
		dialog.setName(titleKey);
		
		CompositeContainer panel = factory.createAligned(Orientation.VERTICAL);
		panel.addComponentWithData(factory.createText(Translations.translate("DIALOG_ATTACH_AUDIO:EXPLAIN")), Alignment.TOP);
		
		CompositeContainer viewPanel = factory.createViewContainer(Orientation.VERTICAL);
		panel.addComponentWithData(viewPanel, Alignment.CENTER);
		
		viewPanel.addComponent(factory.createEmptyCell());
		
		seconds = factory.createProgress(20);
		viewPanel.addComponent(seconds);
		
		viewPanel.addComponent(factory.createEmptyCell());
		
		CompositeContainer playPanel = factory.createPaddedContainer(5);
		viewPanel.addComponent(playPanel);
			
		playButton = factory.createImageButton(ButtonSize.NORMAL);
		playButton.setName("DIALOG_ATTACH_AUDIO#BTN_PLAY");
		playButton.setSelected(false);
		playButton.showItem(factory.loadImage("audio_play"));
		// Play and Stop report clicks to onContext through this view listener, as Send and Cancel
		// do through addItem.
		playButton.addView(this);
		
		stopButton = factory.createImageButton(ButtonSize.NORMAL);
		stopButton.setName("DIALOG_ATTACH_AUDIO#BTN_STOP");
		stopButton.setSelected(false);
		stopButton.showItem(factory.loadImage("audio_stop"));
		stopButton.addView(this);
		
		playPanel.addComponent(factory.createEmptyCell());
		playPanel.addComponent(playButton);
		playPanel.addComponent(factory.createEmptyCell());
		playPanel.addComponent(stopButton);
		playPanel.addComponent(factory.createEmptyCell());
		
		CompositeContainer buttonPanel = factory.createPaddedContainer(2);
		panel.addComponentWithData(buttonPanel, Alignment.BOTTOM);
		
		okButton = factory.createIconButton(ButtonSize.NORMAL);
		okButton.setName("DIALOG_ATTACH_AUDIO#BTN_OK");
		okButton.selectItem(AppConstants.getCommonString(ButtonText.SEND));
		okButton.addItem(this);
		buttonPanel.addComponent(okButton);
		// Send starts disabled and is only enabled in onRecordingStarted or stopPlayback.
		okButton.setSelected(false);
		
		ItemComponent cancelButton = factory.createIconButton(ButtonSize.NORMAL);
		cancelButton.setName("DIALOG_ATTACH_AUDIO#BTN_BTN_CANCEL");
		cancelButton.selectItem(AppConstants.getCommonString(ButtonText.CANCEL));
		cancelButton.addItem(this);
		buttonPanel.addComponent(cancelButton);
		
		dialog.setContainer(panel);
		
		// The dialog stays hidden until onRecordingStarted calls show, so if recording never
		// starts nothing appears on screen.
		startRecording();
	}
	
	@Override
	public void onContext(Component component) {
		// The names compared here must match those set in build exactly, including the doubled BTN
		// in the cancel name.
		if(component.getName().equals("DIALOG_ATTACH_AUDIO#BTN_OK")) {
			sendRecording();	
		}
		else if(component.getName().equals("DIALOG_ATTACH_AUDIO#BTN_BTN_CANCEL")) {
			cancel();
		}
		else if(component.getName().equals("DIALOG_ATTACH_AUDIO#BTN_PLAY")) {
			playRecording();
		}
		else if(component.getName().equals("DIALOG_ATTACH_AUDIO#BTN_STOP")) {
			stopPlayback();
		}
	}
	
	/**
	 * Two-step send: while recording it only flags sendPending and stops the recorder, and
	 * onRecordingStopped calls back in; otherwise it hides the dialog, takes the recording, stops
	 * the recorder and passes the clip on only when it is non-null.
	 */
	private void sendRecording() {
		if(recorder.getStatus() == AudioStatus.RECORDING) {
			sendPending = true;
			recorder.stop();
		}
		else {
			dialog.hide();
			Sound recording = recorder.getRecording();
			recorder.stop();
			
			if(recording != null) {
				callback.onRecorded(recording);
			}
		}
	}
	
	/**
	 * Hides and stops without calling the callback, so nothing is delivered on cancel.
	 */
	private void cancel() {
		dialog.hide();
		recorder.stop();
		timer.cancel();
	}
	
	@Override
	public void onRecordingStarted() {
		dialog.show();
		
		okButton.setSelected(true);
		
		// Delay 0 gives the first tick at once, so the counter shows 1 right away; at the 20th
		// tick (about 19 seconds in) recording is stopped, matching the 20 passed to createProgress.
		timer.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				seconds.setValue(seconds.getValue() + 1);
				
				if(seconds.getValue() >= 20) {
					stopPlayback();
				}
			}
		}, 0, 1000);
	}
	
	@Override
	public void onRecordingStopped() {
		// Only a send requested during recording reacts to the stop; a stop from the timer or the
		// Stop button leaves the dialog open for playback or sending.
		if(sendPending) {
			sendRecording();
		}
	}

	/**
	 * Play is disabled and Stop enabled for as long as recording runs.
	 */
	private void startRecording() {
		playButton.setSelected(false);
		stopButton.setSelected(true);
		
		recorder.startRecording();
	}
	
	/**
	 * Play is disabled while playing; onPlaybackStopped or stopPlayback enables it again when a
	 * recording exists.
	 */
	private void playRecording() {
		playButton.setSelected(false);
		stopButton.setSelected(true);
		
		if(recorder.getRecording() != null) {
			recorder.startPlayback(recorder.getRecording());
		}
	}
	
	/**
	 * Shared by the Stop button and the timer limit, it ends recording or playback alike through
	 * recorder.stop, cancels the counter, and enables Play and Send only if a recording now
	 * exists.
	 */
	private void stopPlayback() {
		playButton.setSelected(recorder.getRecording() != null);
		stopButton.setSelected(false);
		
		recorder.stop();
		timer.cancel();
		okButton.setSelected(recorder.getRecording() != null);
	}
	
	@Override
	public void onPlaybackStarted() {
		
	}
	
	/**
	 * Restores the buttons when playback ends by itself, using the same recording-exists rule as
	 * stopPlayback.
	 */
	@Override
	public void onPlaybackStopped() {
		playButton.setSelected(recorder.getRecording() != null);
		stopButton.setSelected(false);
		
		recorder.stop();
	}
	
	public interface AudioCallback {
		void onRecorded(Sound recording);
	}
}
