/*
 * Runs four board animations: throw, fall, explode and shift. Each runs on a new background thread
 * that changes the shared Board while holding the view's lock, calls view.refresh after each
 * change, and reports to the Listener at the end. Each start method stores the view, refreshes it,
 * sets running and starts the thread. stop interrupts a live thread, and an interrupt ends a loop
 * quietly without any listener call. Only the shift path calls finish, which also hides the
 * indicator and flushes the scene's actions.
 */
package com.wellevel.boxes.state.animation;

import com.wellevel.boxes.state.Box;
import com.wellevel.chat.render.Session;
import com.wellevel.chat.render.UsageLogger;
import com.wellevel.ui.base.ImageFit;

import java.util.Collection;
import java.util.Iterator;

public final class BoxesAnimator{
	private Board board;
	private ImageFit view;
	/**
	 * Holds only the most recently started thread, so stop reaches just the latest animation.
	 */
	private Thread thread;
	private GameController scene;
	private Collection<Box> boxes;
	/**
	 * Set true by every start method, set false only by stop and finish.
	 */
	private Boolean running;
	private UsageLogger sound;
	private Listener listener;

	public interface Listener{
		public void onStopped();

		public void onThrown(Collection<FallingBlock> drops);

		public void onFallen(Collection<FallingBlock> drops);

		public void onExploded(Collection<Box> boxes);
	}

	public BoxesAnimator(Session message, UsageLogger sound, GameController scene, Board board, Listener listener){
		this.sound = sound;
		this.scene = scene;
		this.board = board;
		this.listener = listener;
		running = false;
	}

	/**
	 * The ImageFit parameter shadows the Board field, so this.board is needed to give the drops to
	 * the Board that the renderer reads.
	 */
	public void startThrow(ImageFit board, Collection<FallingBlock> drops){
		this.view = board;
		board.refresh();
		sound.logDefault("boxes_throw");
		this.board.setDrops(drops);
		thread = new Thread(new Runnable(){
			@Override
			public void run(){
				runThrow();
			}
		}, "BoxesAnimatorThreadAnimMonkey");
		running = true;
		thread.start();
	}

	private void runThrow(){
		try{
			Indicator indicator = board.getIndicator();
			indicator.setMode(Indicator.Mode.DOWN);
			// Six toggles 150 ms apart, about 900 ms in all. Starting from DOWN, the modes go UP,
			// DOWN, and so on, ending on DOWN.
			Integer dropCount = 6;
			Integer drop = 0;
			while(drop < dropCount){
				// Toggling under the view lock matches the other loops, which also hold it while
				// changing the Board.
				synchronized(view){
					if(indicator.getMode().equals(Indicator.Mode.DOWN)){
						indicator.setMode(Indicator.Mode.UP);
					}else{
						indicator.setMode(Indicator.Mode.DOWN);
					}
				}
				Thread.sleep(150L);
				view.refresh();
				drop++;
			}
			listener.onThrown(board.getDrops());
		}catch(InterruptedException ex){
			// no-op
		}
	}

	public void startFall(ImageFit board, Collection<FallingBlock> drops){
		this.view = board;
		board.refresh();
		sound.logDefault("boxes_fall");
		this.board.setDrops(drops);
		thread = new Thread(new Runnable(){
			@Override
			public void run(){
				runFall();
			}
		}, "BoxesAnimatorThreadFall");
		running = true;
		thread.start();
	}

	/**
	 * An interrupt makes the next Thread.sleep throw, so the run method exits through its catch
	 * and skips its listener call.
	 */
	public void stop(){
		if(thread != null){
			if(thread.isAlive()){
				thread.interrupt();
			}
		}
		running = false;
	}

	private void runFall(){
		boolean falling = true;
		try{
			while(falling){
				Long start;
				boolean bounce = false;
				synchronized(view){
					start = System.currentTimeMillis();
					bounce = false;
					falling = false;
					Iterator<FallingBlock> iterator = board.getDrops().iterator();
					while(iterator.hasNext()){
						FallingBlock drop = iterator.next();
						// falling stays true while any drop is still above its target, so the loop
						// ends only after a full pass moves nothing.
						boolean shouldDrop = (drop.getY() < drop.getTargetY());
						falling |= shouldDrop;
						if(shouldDrop){
							// Steps 5 units per frame and clamps at the target. For example, y 0
							// with target 12 goes to 5, then 10, then clamps to 12 and sets bounce
							// for the landing cue.
							double newY = drop.getY() + 5d;
							if(newY >= drop.getTargetY()){
								newY = drop.getTargetY();
								bounce = true;
							}
							drop.setY(newY);
						}
					}
				}
				if(bounce){
					sound.logDefault("boxes_land");
				}
				// Sleeps for whatever remains of a 10 ms frame after the locked update. If the
				// update took 10 ms or more, it skips the sleep.
				Long timeCost = (System.currentTimeMillis() - start);
				Long targetTime = 10L;
				Long timeDelta = targetTime - timeCost;
				if(timeDelta > 0){
					Thread.sleep(timeDelta);
				}
				view.refresh();
			}
			listener.onFallen(board.getDrops());
		}catch(InterruptedException ex){
			// no-op
		}
	}

	public Boolean isRunning(){
		return running;
	}

	public void startExplode(ImageFit board, Collection<Box> scored){
		this.view = board;
		boxes = scored;
		board.refresh();
		thread = new Thread(new Runnable(){
			@Override
			public void run(){
				runExplode();
			}
		}, "BoxesAnimatorThreadAnim");
		running = true;
		thread.start();
	}

	private void runExplode(){
		try{
			// Waits 500 ms, then marks one box per 500 ms, so n boxes take about 500·(n+1) ms
			// before onExploded.
			Thread.sleep(500L);
			Iterator<Box> iterator = boxes.iterator();
			while(iterator.hasNext()){
				Box box = iterator.next();
				synchronized(view){
					// Adding the location makes the renderer draw a cursor on that cell. The
					// colour count goes up once per box.
					board.getSelectedPositions().add(box.getCell());
					board.incrementColorCount();
				}
				view.refresh();
				sound.logDefault("boxes_explode");
				Thread.sleep(500L);
			}
			// Clears the marks before reporting, so no cursor stays drawn.
			synchronized(view){
				board.getSelectedPositions().clear();
			}
			view.refresh();
			listener.onExploded(boxes);
		}catch(InterruptedException ex){
			// no-op
		}
	}

	public void startShift(ImageFit board){
		this.view = board;
		board.refresh();
		thread = new Thread(new Runnable(){
			@Override
			public void run(){
				runShift();
			}
		}, "BoxesAnimatorThreadAnimShift");
		running = true;
		thread.start();
	}

	private void runShift(){
		sound.logDefault("boxes_shift");
		try{
			// Moves the queue's draw offset from 0 down to -30 in steps of 0.5, which takes 60
			// frames of about 10 ms. It then resets the offset to 0 so the queue draws unshifted
			// again.
			this.board.setFallDelay(0d);
			while(this.board.getFallDelay() > -30d){
				Long start;
				synchronized(view){
					start = System.currentTimeMillis();
					this.board.setFallDelay(this.board.getFallDelay() - 0.5d);
				}
				Long timeCost = (System.currentTimeMillis() - start);
				Long targetTime = 10L;
				Long timeDelta = targetTime - timeCost;
				if(timeDelta > 0){
					Thread.sleep(timeDelta);
				}
				view.refresh();
			}
			this.board.setFallDelay(0d);
			listener.onStopped();
			finish();
		}catch(InterruptedException ex){
			// no-op
		}
	}

	/**
	 * Unlike stop, this leaves any thread running, but it also hides the indicator and calls the
	 * scene's flushActions.
	 */
	public void finish(){
		running = false;
		board.getIndicator().setMode(Indicator.Mode.HIDDEN);
		scene.flushActions();
	}
}
