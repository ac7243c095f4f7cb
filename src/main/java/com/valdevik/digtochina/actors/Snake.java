/*
 * A burrowing enemy made of a sensor head body and a random-length chain of SnakePart bodies tied
 * end to end with Box2D rope joints. The head wanders on a heading it slowly rotates while the
 * player is within 750 units, and holds still otherwise. Per-frame calls (act, draw, drawTunnel,
 * setX, setY) enter at the head and are forwarded link by link through nextPart, so each segment
 * only talks to its successor. The first contact with the player through the head or any segment
 * deals damage once, then broadcastTouched marks every segment so further contacts do nothing.
 */
package com.valdevik.digtochina.actors;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.joints.RopeJointDef;

import java.util.ArrayList;

public class Snake extends MovingActor implements ICollidable, IDigger {
	/**
	 * Accumulated seconds, used to pick the head's animation keyframe.
	 */
	private float timer = 0f;
	private final int damage = 1;
	/**
	 * Once true, contact no longer damages the player.
	 */
	private boolean touched = false;
	/**
	 * Every segment in creation order with the tail last; used for broadcasting and disposal,
	 * while the nextPart links carry per-frame calls.
	 */
	ArrayList<SnakePart> parts = new ArrayList<SnakePart>();
	boolean ccw = false;
	/**
	 * Seconds until a new turn direction is picked; it starts at 0, so the first in-range act
	 * picks one immediately.
	 */
	float turnTimer = 0f;

	private Animation<TextureRegion> digging;
	SnakePart nextPart;
	/**
	 * Intended heading; it keeps its direction even while the body is stopped, so draw still has
	 * an angle.
	 */
	private Vector2 vel;

	public Snake(World world, AssetManager assets) {
		super(world, -2);
		// Sensor fixtures report contacts but get no collision response, so the snake passes
		// through the world.
		this.body.getFixtureList().get(0).setSensor(true);

		// Get the atlas
		TextureAtlas atlas = assets.get("enemies.txt");
		// Set the snake up
		this.digging = new Animation(1f / 24f, atlas.findRegion("Snake/ENEMY_SnakeHead"));
		// The animation holds a single region, so frame 0 gives the head's size.
		this.setSize(this.digging.getKeyFrame(0).getRegionWidth(), this.digging.getKeyFrame(0).getRegionHeight());
		// Build the body parts
		MovingActor last = this;
		TextureRegion body = atlas.findRegion("Snake/ENEMY_SnakeBody");
		TextureRegion tail = atlas.findRegion("Snake/ENEMY_SnakeTail");
		SnakePart part = null;
		
		// Number of parts
		int numParts = 4 + (int) (Math.random() * 6);
		for (int i = 0; i < numParts; i++) {
			// Pick from the atlas
			TextureRegion r = i == numParts - 1 ? tail : body;
			part = new SnakePart(world, r);
			this.parts.add(part);
			part.setHead(this);
			// The first segment hangs off the head; after that `last` is always a SnakePart, so
			// the cast below is valid.
			if (this.nextPart == null) {
				this.nextPart = part;
			} else {
				((SnakePart) last).setNextPart(part);
			}

			// Anchor offsets scale sprite width by Scale, the same factor that scales the speed of
			// 15 down to 0.75.
			float firstSize = last.getWidth() * Scale;
			float secondSize = part.getWidth() * Scale;

			// Attach links
			RopeJointDef ropeDef = new RopeJointDef();
			ropeDef.bodyA = last.body;
			ropeDef.bodyB = part.body;
			// Anchors sit on the rear of the previous body and the front of the new one, each
			// width / 2.7 from its centre; the 0.05 rope length keeps neighbours almost touching.
			ropeDef.localAnchorA.set(-firstSize / 2.7f, 0);
			ropeDef.localAnchorB.set(secondSize / 2.7f, 0);
			ropeDef.maxLength = 0.05f;

			world.createJoint(ropeDef);
			// Set for reference next
			last = part;
		}
		// Set off in a random direction
		this.vel = new Vector2(15f, 0).rotate((float) Math.random() * 360f).scl(Scale);

	}

	public void act(float delta) {
		// Get the player
		Player player = Player.curPlayer;
		// This measures from the player's centre to the snake's lower-left corner, not to its
		// centre.
		float dist = Vector2.dst(player.getX() + (player.getWidth() / 2f), player.getY() + (player.getHeight() / 2f),
				this.getX(), this.getY());

		if (dist < 750f) {
			this.turnTimer -= delta;
			// Pick a new direction
			if (this.turnTimer < 0) {
				// The next direction lasts 3 to 6 seconds.
				this.turnTimer = 3 + (float) Math.random() * 3f;
				// Pick clockwise or counter-clockwise
				this.ccw = Math.random() > 0.5;
			}
			// Turn to the direction
			this.vel.rotate((this.ccw ? -15 : 15) * delta);
			this.body.setLinearVelocity(this.vel);

		} else {
			// Only the body stops; vel keeps its heading for the next time the player comes near.
			this.body.setLinearVelocity(0, 0);
		}
		this.timer += delta;
		super.act(delta);
		// Segments act after the head, one after another down the chain.
		if (this.nextPart != null)
			this.nextPart.act(delta);
	}
	
	public void broadcastTouched() {
		this.touched = true;
		for (SnakePart part : this.parts) 
			part.setTouched();
	}

	public void draw(Batch batch, float f) {
		float angle = this.vel.angle();
		this.setRotation(angle);
		// flip image if moving left
		int flipX = 1, flipY = 1;
		if (Math.abs(angle) > 90 || angle < 90) {
			flipX = -1;
		}
		// For left-pointing angles (between 90 and 270), the image is mirrored vertically so it
		// does not render upside down once rotated.
		if (angle > 90 && angle < 270) {
			flipY = -1;
		}

		// Draw the next part
		if (this.nextPart != null)
			// Draw them in descending order
			this.nextPart.draw(batch, f);
		batch.draw(this.digging.getKeyFrame(this.timer, true), this.getX(), this.getY(), this.getWidth() / 2.0f,
				this.getHeight() / 2.0f, this.getWidth(), this.getHeight(), flipX, flipY, angle);

	}

	public void drawTunnel(Batch batch, Texture tunnel) {
		// Draw relative to velocity
		float angle = this.vel.angle();
		// Draws a 1x1 texel from the tunnel texture's corner, stretched over the head's size and
		// rotated with the heading.
		batch.draw(tunnel, this.getX(), this.getY(), this.getWidth() / 2.0f, this.getHeight() / 2.0f, this.getWidth(),
				this.getHeight(), 1, 1, angle, 0, 0, 1, 1, false, false);
		if (this.nextPart != null)
			this.nextPart.drawTunnel(batch, tunnel);
	}

	@Override
	public void drawTunnel(Batch b, Texture tunnelImg, ICoordMod cam) {
		// Relevant coordinates
		Vector2 sp = cam.Modify(this.getX() + (this.getWidth() / 2f), this.getY() + (this.getHeight() / 2f));
		// Scalers
		Vector2 scalers = cam.Rescale(this.getWidth(), this.getHeight());
		// Draw
		b.draw(tunnelImg, sp.x, sp.y, scalers.x / 2f, scalers.y / 2f, scalers.x, scalers.y, 1, 1, this.getRotation(), 0,
				0, 1, 1, false, false);
		if (this.nextPart != null)
			this.nextPart.drawTunnel(b, tunnelImg, cam);
	}

	public boolean contact(Object object) {
		if (!touched && object instanceof Player) {
			((Player) object).takeDamage(damage);
			// Marks the head and every segment so no part damages the player again.
			this.broadcastTouched();
		}
		return false;
	}

	public void setNextPart(SnakePart nextPart) {
		this.nextPart = nextPart;
	}

	/**
	 * The same coordinate goes to every segment through the chain, so moving the head stacks all
	 * parts at one point.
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

	@Override
	public void dispose() {
		// Clean up the parts
		this.nextPart = null;
		for (SnakePart part : this.parts) {
			part.setHead(null);
			part.setNextPart(null);
			part.dispose();
		}
		this.parts.clear();
		super.dispose();
	}
}
