/*
 * Mutable serializable bundle of the eight values that describe a shot: a break flag, six doubles
 * and a spin-enabled flag. PoolGame.writeProfile and buildShotParams transfer the fields in
 * constructor order. PoolSimulator reads friction, restitution, cushion and spin to set the cue
 * ball's initial and pending velocities, unboxing them into doubles. Those four fields must
 * therefore be non-null before a shot is started. The getters return the boxed values as stored,
 * and the setters allow a shot to be adjusted after construction.
 */
package com.wellevel.pool.model;

import java.io.Serializable;

public class ShotParams implements Serializable {
    private Boolean breaking;
    private Double force;
    private Double angle;
    private Double spin;
    private Double friction;
    private Double cushion;
    private Double restitution;
    private Boolean spinEnabled;

    /**
     * Argument order is the wire order used by PoolGame.writeProfile and buildShotParams, so
     * reordering these parameters breaks decoding of received shots.
     */
    public ShotParams(Boolean breaking, Double force, Double angle, Double spin, Double friction, Double cushion, Double restitution, Boolean spinEnabled) {
        this.breaking = breaking;
        this.force = force;
        this.angle = angle;
        this.spin = spin;
        this.friction = friction;
        this.cushion = cushion;
        this.restitution = restitution;
        this.spinEnabled = spinEnabled;
    }

    public Boolean getBreaking() {
        return breaking;
    }

    public void setBreaking(Boolean breaking) {
        this.breaking = breaking;
    }

    public Double getForce() {
        return force;
    }

    public void setForce(Double force) {
        this.force = force;
    }

    public Double getAngle() {
        return angle;
    }

    public void setAngle(Double angle) {
        this.angle = angle;
    }

    public Double getSpin() {
        return spin;
    }

    public void setSpin(Double spin) {
        this.spin = spin;
    }

    public Double getFriction() {
        return friction;
    }

    public void setFriction(Double friction) {
        this.friction = friction;
    }

    public Double getCushion() {
        return cushion;
    }

    public void setCushion(Double cushion) {
        this.cushion = cushion;
    }

    public Double getRestitution() {
        return restitution;
    }

    public void setRestitution(Double restitution) {
        this.restitution = restitution;
    }

    public Boolean getSpinEnabled() {
        return spinEnabled;
    }

    public void setSpinEnabled(Boolean spinEnabled) {
        this.spinEnabled = spinEnabled;
    }
}
