/*
 * Waits one second on its own thread and then fires a completion callback. start records the view,
 * sets running and spawns the thread. After the delay the thread calls onComplete and then finish,
 * which clears running and flushes the renderer's pending work.
 */
package com.wellevel.battleships.ai;

import com.wellevel.chat.render.Session;
import com.wellevel.chat.render.UsageLogger;
import com.wellevel.ui.base.ImageFit;

public final class Animator {
	private UsageLogger board;
	private GameSession renderer;
	private ShipBoard listener;
	private Callback shot;
	
	private Boolean running;
	private ImageFit view;
	private Thread thread;
	
	public static interface Callback {
		public abstract void onComplete();
	}
	
	public Animator(Session color, UsageLogger board, GameSession renderer, ShipBoard listener, Callback shot) {
		this.board = board;
		this.renderer = renderer;
		this.listener = listener;
		this.shot = shot;
		
		running = false;
	}
	
	public void start(ImageFit view) {
		this.view = view;
		
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				runAnimation();
			}
		}, "BattleShipAnimatorThreadHighlight");
		
		running = true;
		thread.start();
	}
	
	public void stop() {
		if (thread != null && thread.isAlive()) {
			thread.interrupt();
		}
		
		running = false;
	}
	
	private void runAnimation() {
		// An interrupt from stop ends the sleep early, but the callback and finish still run
		// afterwards.
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			
		}
		
		shot.onComplete();
		finish();
	}
	
	public Boolean isRunning() {
		return running;
	}
	
	public void finish() {
		running = false;
		renderer.flushPending();
	}
}
