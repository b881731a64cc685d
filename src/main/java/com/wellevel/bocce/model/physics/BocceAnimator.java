/*
 * Runs a bocce shot and then its scoring on background threads. startShot turns a ShotData into a
 * launch velocity for the rack's selected ball. It then starts a loop that steps every ball in
 * play through collisions, ground bounce, friction, gravity and removal until none move, and then
 * notifies the listener. startScoring walks the moved balls on a second thread, one every two
 * seconds, marking each pending and raising its color count. Both loops change the game only while
 * holding the ImageFit object passed to startShot, so startShot must run before startScoring.
 */
package com.wellevel.bocce.model.physics;

import com.wellevel.bocce.model.ShotData;
import com.wellevel.core.game.model.playroom.geometry.Geometry;
import com.wellevel.core.game.model.playroom.geometry.Vector3;
import com.wellevel.playroom.message.RatingChange;
import com.wellevel.protocol.data.AppConstants;
import com.wellevel.chat.render.Session;
import com.wellevel.chat.render.UsageLogger;
import com.wellevel.ui.base.ImageFit;

import java.util.ArrayList;
import java.util.Collection;

public final class BocceAnimator
{
  /**
   * Logger that receives the named shot, collision and scoring events.
   */
  private UsageLogger table;
  private ShotView.BallListener listener;
  private BallRack game;
  private Thread thread;
  /**
   * Set true when either thread starts; cleared by stop or at the end of the shot thread. Read by
   * isAnimating.
   */
  private Boolean running;
  /**
   * Reused for each moving ball in each step to hold the ids already handled in one collision
   * pass.
   */
  private ArrayList<Integer> collidedIds;
  private Geometry solver;
  /**
   * Square of 19.375, the distance value also passed to findCollision, computed once: 375.390625.
   */
  private double ballRadiusSq;
  private ImageFit physics;
  private BocceGame finishCallback;
  /**
   * Reusable buffers, so the per-step collision code allocates no vectors. findCollision writes
   * into scratchVelocity; computeBounce results are read from index 0 for the moving ball and
   * index 1 for the other.
   */
  private final Vector3 scratchVelocity = new Vector3();
  private final Vector3[] pairVelocities = new Vector3[2];
  
  public BocceAnimator(Session theActivity, UsageLogger audioManager, BocceGame callback, BallRack gameModel)
  {
    table = audioManager;
    finishCallback = callback;
    game = gameModel;
    running = false;
    collidedIds = new ArrayList<>(20);
    solver = new Geometry();
    ballRadiusSq = Math.pow(19.375, 2.0);
  }
  
  /**
   * Builds the launch vector. x and y come from a forward vector of 5×power rotated around the
   * origin, and z is 4×angle. Example: power 2 and angle 0.5 give forward (10, 0) before rotation
   * and z 2.0.
   */
  public final Vector3 computeVelocity(ShotData shot)
  {
    final double speed = shot.getPower();
    final double heightFraction = 4 * shot.getAngle();
    final RatingChange start = new RatingChange(5 * speed, 0 * speed);
    // Turn the forward shot vector by the shot's angle around the origin
    final RatingChange rotated = AppConstants.rotatePoint(start, shot.getY(), new RatingChange(0.0, 0.0));
    // The rotated point's two RatingChange values are read as the x and y components.
    final double[] rotatedXY = { rotated.getOldRating(), rotated.getNewRating() };
    return new Vector3(rotatedXY[0], rotatedXY[1], heightFraction);
  }
  
  /**
   * Refreshes the lock object, gives the selected ball the computed velocity, marks it in play,
   * then starts the animation thread. With no selected ball nothing starts and running keeps its
   * old value. The lock and listener are stored for runAnimation and startScoring.
   */
  public final void startShot(ShotData shot, ImageFit threadLock, ShotView.BallListener resumeCallback)
  {
    physics = threadLock;
    listener = resumeCallback;
    threadLock.refresh();
    final Vector3 velocity = computeVelocity(shot);
    final BallState selected = game.getSelectedBall();
    if (selected != null)
    {
      selected.velocity.copyFrom(velocity);
      selected.inPlay = true;
      table.logDefault("bocce_shot");
      thread = new Thread(new Runnable()
      {
        @Override
        public void run()
        {
          runAnimation();
        }
      }, "BocceAnimatorThreadApplyMove");
      // Set before start, so isAnimating already reports true when this method returns.
      running = true;
      thread.start();
    }
  }
  
  /**
   * Interrupts whichever thread was started last. Its loop ends at its next sleep and skips the
   * listener call.
   */
  public final void stopAnimation()
  {
    if (thread != null && thread.isAlive())
    {
      thread.interrupt();
    }
  }
  
  // Collision sound level from the ball's speed, kept between 0.2 and 1.0
  private final double speedFactor(Vector3 velocity)
  {
    return Double.max(0.2, Double.min(1.0, velocity.length() / 5.0));
  }
  
  private final void runAnimation()
  {
    try
    {
      physics.refresh();
      final Vector3 scratch = new Vector3();
      boolean looping = true;
      // Starts at 5 so the first collision plays a sound. After that, each sound needs at least
      // five steps since the previous one.
      int bounceDelay = 5;
      // One physics step about every 10 ms until no ball is moving
      while (looping)
      {
        final long loopStart;
        // All ball changes for one step happen under this lock, so a reader synchronizing on the
        // same object sees a whole step.
        synchronized (physics)
        {
          loopStart = System.currentTimeMillis();
          // Becomes true if any ball moved in this step, so the loop ends after the first step in
          // which no ball moved.
          looping = false;
          for (final BallState ball : game.getBalls())
          {
            final boolean isMoving = isMoving(ball);
            looping |= isMoving;
            if (isMoving)
            {
              // scratch keeps the ball's position from before this step, for the collision search.
              copyState(ball, scratch);
              // Cleared for each ball, so each ball's collision pass starts with no excluded
              // partners.
              collidedIds.clear();
              if (resolveCollisions(ball, scratch, collidedIds) && bounceDelay >= 5)
              {
                table.logIfEnabled("pool_ball", speedFactor(ball.velocity));
                bounceDelay = 0;
              }
              bounceOffWall(ball, scratch);
              applyFriction(ball);
              applyGravity(ball);
              removeIfOutOfBounds(ball);
            }
          }
        }
        // Counted once per step, outside the lock, not once per ball.
        bounceDelay++;
        final long elapsed = System.currentTimeMillis() - loopStart;
        final long remaining = 10 - elapsed;
        // Sleeps only the rest of the 10 ms. A 3 ms step sleeps 7 ms; a step of 10 ms or more
        // starts the next at once.
        if (remaining > 0)
        {
          Thread.sleep(remaining);
        }
        physics.refresh();
      }
      // Reached only when the loop ends normally; an interrupt skips this notice.
      listener.onBallMoved(null);
    }
    catch (InterruptedException ignored)
    {
    }
    // If the move notice started the scoring thread, that thread now owns running and the flush.
    if (thread == Thread.currentThread())
    {
      running = false;
      finishCallback.flushQueuedActions();
    }
  }
  
  public final Boolean isAnimating()
  {
    return running;
  }
  
  /**
   * Only horizontal velocity counts, so a ball in play with zero x and y but nonzero z is treated
   * as still.
   */
  private final boolean isMoving(final BallState ball)
  {
    return ball.inPlay && (ball.velocity.x != 0 || ball.velocity.y != 0);
  }
  
  /**
   * Pulls an airborne ball down by 0.04 per step; a ball at z 0 or below is left unchanged.
   */
  private final void applyGravity(final BallState ball)
  {
    if (ball.position.z > 0.0)
    {
      ball.velocity.z -= 0.04;
    }
  }
  
  /**
   * Applies only to a ball exactly at z 0.0. In each step bounceOffWall runs first and clamps any
   * negative height to 0.0, so this check catches landed balls too.
   */
  private final void applyFriction(final BallState ball)
  {
    if (ball.position.z == 0.0)
    {
      final Vector3 velocity = ball.velocity;
      velocity.dampXY(0.99);
      velocity.dampZ(0.2);
    }
  }
  
  /**
   * Handles a ball below the ground. It is put back at z 0 and its vertical speed is reversed and
   * capped at 1.0. Then 98% of horizontal speed is kept and vertical speed is halved. Example: z
   * velocity -3 becomes 3, is capped to 1.0, then halved to 0.5 before dampZ.
   */
  private final void bounceOffWall(BallState ball, Vector3 vector3)
  {
    if (ball.position.z < 0)
    {
      ball.position.z = 0.0;
      final Vector3 velocity = ball.velocity;
      velocity.z = -velocity.z;
      if (velocity.z > 1.0)
      {
        velocity.z = 1.0;
      }
      velocity.x *= 0.98;
      velocity.y *= 0.98;
      velocity.z *= 0.5;
      velocity.dampZ(0.2);
    }
  }
  
  /**
   * Extra damping for both balls after a collision, using 0.9 where ground friction uses 0.99.
   */
  private final void slowBall(BallState ball)
  {
    final Vector3 velocity = ball.velocity;
    velocity.dampXY(0.9);
    velocity.dampZ(0.2);
  }
  
  private final void copyState(BallState ball, Vector3 vector3)
  {
    final Vector3 position = ball.position;
    vector3.copyFrom(position);
    position.setFrom(ball.velocity);
  }
  
  /**
   * Takes a ball out of play when it is past x 686.1 or outside the y band 13.9 to 451.1, or when
   * it has stopped at x 46.5 or less. It is then parked at x -1000; once out of play it is skipped
   * by isMoving and by resolveCollisions.
   */
  private final void removeIfOutOfBounds(BallState ball)
  {
    if ((ball.position.x <= 46.5 && ball.velocity.isZero()) || ball.position.x > 686.1111111111111 || ball.position.y < 13.88888888888889 || ball.position.y > 451.1111111111111)
    {
      ball.inPlay = false;
      ball.position.x = -1000.0;
    }
  }
  
  /**
   * Finds an in-play ball that findCollision reports, then recurses with that ball excluded. Only
   * the deepest hit found gets the bounce, and outer levels just return true. So each moving ball
   * bounces off at most one ball per step. resolvedIds grows by one per level, which bounds the
   * depth by the ball count.
   */
  private final boolean resolveCollisions(BallState ball, Vector3 scratch, ArrayList<Integer> resolvedIds)
  {
    for (final BallState other : game.getBalls())
    {
      if (other != ball && other.inPlay && !resolvedIds.contains(other.getId()))
      {
        // A null result means no contact with this ball in this step.
        final Vector3 overlap = solver.findCollision(19.375, ballRadiusSq, scratch, ball.position, other.position, scratchVelocity);
        if (overlap != null)
        {
          resolvedIds.add(other.getId());
          if (resolveCollisions(ball, scratch, resolvedIds))
          {
            return true;
          }
          // Moves the ball to the contact point before the bounce is computed from the two
          // positions.
          ball.setPositionFrom(overlap);
          solver.computeBounce(ball.position, ball.velocity, other.position, other.velocity, pairVelocities);
          ball.setVelocityFrom(pairVelocities[0]);
          other.setVelocityFrom(pairVelocities[1]);
          slowBall(ball);
          slowBall(other);
          return true;
        }
      }
    }
    return false;
  }
  
  /**
   * Starts the scoring thread using the lock stored by startShot and replaces the thread field.
   * stopAnimation and the ownership check in runAnimation then refer to this thread. The thread
   * removes every element from the given collection as it scores it.
   */
  public final void startScoring(final Collection<BallState> movedBalls)
  {
    physics.refresh();
    thread = new Thread(new Runnable()
    {
      @Override
      public void run()
      {
        scoreBalls(movedBalls);
      }
    }, "BocceAnimatorThreadCountScores");
    running = true;
    thread.start();
  }
  
  private final void scoreBalls(Collection<BallState> movedBalls)
  {
    try
    {
      physics.refresh();
      // Two seconds before the first ball and after each one, so three balls take about eight
      // seconds.
      Thread.sleep(2000L);
      while (movedBalls.size() > 0)
      {
        synchronized (physics)
        {
          // Takes whichever element the iterator yields first, so scoring follows the collection's
          // own iteration order.
          final BallState moved = movedBalls.iterator().next();
          movedBalls.remove(moved);
          table.logDefault("move_correct");
          game.setPendingBall(moved);
          // The count is raised after setPendingBall, inside the lock so rendering never sees half the
          // update.
          game.getCounts()[game.colorIndex(moved.kind)]++;
        }
        physics.refresh();
        Thread.sleep(2000L);
      }
      // Called only after every ball is scored; an interrupt ends the thread without it. This
      // method never clears running; stop does that.
      listener.onBallSelected(null);
    }
    catch (InterruptedException ignored)
    {
    }
  }
  
  /**
   * Clears running and flushes the callback's queued actions without interrupting any thread.
   */
  public final void stop()
  {
    running = false;
    finishCallback.flushQueuedActions();
  }
}
