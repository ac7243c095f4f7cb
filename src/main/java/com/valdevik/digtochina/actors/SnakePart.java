/*
 * One body or tail segment of a Snake: a sensor body drawn with a given region and rotated to
 * follow its own physics velocity. It keeps a reference to the head, used to spread a touch to the
 * whole snake, and a link to the following segment, to which act, setX, setY and drawing are
 * forwarded. setHead must be called before any contact, because contact reports through the head.
 */
package com.valdevik.digtochina.actors;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.World;

public class SnakePart extends MovingActor implements ICollidable, IDigger {
	/**
	 * Back-reference set by the Snake when the segment is built, and cleared on dispose.
	 */
	Snake head;
	/**
	 * The following segment, or null for the tail.
	 */
	SnakePart nextPart;
	/**
	 * Set through setTouched by the head's broadcast.
	 */
	boolean touched = false;
	
	final int damage = 1;
	
	private TextureRegion img;
	
	public SnakePart(World world, TextureRegion texture) {
		super(world, -2);
		// Set sensor
		this.body.getFixtureList().get(0).setSensor(true);
		this.img = texture;
		// The segment takes the size of its region.
		this.setSize(img.getRegionWidth(), img.getRegionHeight());
	}
	
	public void act(float delta) {
		super.act(delta);
		if (this.nextPart != null)
			this.nextPart.act(delta);
	}

	public boolean contact(Object object) {
		if (!touched && object instanceof Player) {
			((Player) object).takeDamage(damage);
			// The head marks itself and every segment, this one included.
			this.head.broadcastTouched();
		}
		return false;
	}
	
	public void draw(Batch batch, float f) {
		// The angle follows this segment's own velocity, so a body at rest reports 0 degrees.
		float angle = this.body.getLinearVelocity().angle();
		this.setRotation(angle);
		// flip image if moving left
		int flipX = 1, flipY = 1;
		if (Math.abs(angle) > 90 || angle < 90) {
			flipX = -1;
		}
		if (angle > 90 && angle < 270) {
			flipY = -1;
		}
		
		// Draw the next part
		if (this.nextPart != null && (this.nextPart.nextPart != null)) 
			// Draw them in descending order
			this.nextPart.draw(batch, f);
		batch.draw(this.img, this.getX(), this.getY(), this.getWidth()/2.0f, this.getHeight()/2.0f, this.getWidth(), this.getHeight(), flipX, flipY, angle);
		if (this.nextPart != null && (this.nextPart.nextPart == null)) 
			// Draw them in descending order
			this.nextPart.draw(batch, f);
		
	}
	
	public void drawTunnel(Batch batch, Texture tunnel) {
		// Draw relative to velocity
		float angle = this.body.getLinearVelocity().angle();
		batch.draw(tunnel, this.getX(), this.getY(), this.getWidth()/2.0f, this.getHeight()/2.0f, this.getWidth(), this.getHeight(), 1, 1, angle, 0, 0, 1, 1, false, false);
		if (this.nextPart != null && (this.nextPart.nextPart == null))
			this.nextPart.drawTunnel(batch, tunnel);
	}

	@Override
	public void drawTunnel(Batch b, Texture tunnelImg, ICoordMod cam) {
		// Relevant coordinates
		Vector2 sp = cam.Modify(this.getX() + (this.getWidth() / 2f), this.getY() + (this.getHeight() / 2f));
		// Scalers
		Vector2 scalers = cam.Rescale(this.getWidth(), this.getHeight());
		// Draw
		b.draw(tunnelImg, sp.x, sp.y, scalers.x / 2f, scalers.y / 2f, scalers.x, scalers.y,
				1, 1, this.getRotation(), 0, 0, 1, 1, false, false);
		if (this.nextPart != null && (this.nextPart.nextPart == null))
			this.nextPart.drawTunnel(b, tunnelImg, cam);
	}
	
	public void setHead(Snake head) {
		this.head = head;
	}

	public void setNextPart(SnakePart nextPart) {
		this.nextPart = nextPart;
	}
	
	public void setTouched() {this.touched = true;}
	
	/**
	 * Coordinates cascade to every later segment before this one moves.
	 */
	public void setX(float x) {
		if (this.nextPart != null)
			this.nextPart.setX(x);
		super.setX(x);
	}
	
	public void setY(float y) {
		if (this.nextPart != null)
			this.nextPart.setY(y);
		super.setY(y);
	}

}
