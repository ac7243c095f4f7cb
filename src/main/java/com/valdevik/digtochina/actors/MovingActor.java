/*
 * A base for actors backed by a Box2D dynamic body with one box fixture whose user data points
 * back to the actor. Position, size and rotation are kept in step between scene units and physics
 * units through Scale, which is 20 scene units per physics unit, with the actor's corner mapped to
 * the body's centre. Each act copies the body position to the actor, unless the actor is a half
 * world width or more from the current player horizontally, in which case it is shifted by whole
 * world widths instead.
 */
package com.valdevik.digtochina.actors;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.valdevik.digtochina.GameSceneLoader;

public class MovingActor extends Actor {

	/**
	 * For example, a 40-unit-wide actor becomes a box with a half-width of 1 physics unit.
	 */
	public static final float Scale = 0.05f;

	public Body body;

	public MovingActor(World world, int groupIdx) {
		BodyDef bodyDef = new BodyDef();
		bodyDef.type = BodyDef.BodyType.DynamicBody;

		body = world.createBody(bodyDef);
		PolygonShape shape = new PolygonShape();

		// Initial 2 by 2 box; setSize reshapes it.
		shape.setAsBox(1, 1);

		FixtureDef fixDef = new FixtureDef();
		// Fixtures sharing a negative group index never collide with each other in Box2D.
		fixDef.filter.groupIndex = (short) groupIdx;
		fixDef.shape = shape;

		Fixture fixture = body.createFixture(fixDef);
		fixture.setUserData(this);
		// Box2D copies the shape into the fixture, so it can be disposed here.
		shape.dispose();
	}

	@Override
	public void act(float delta) {
		// Actors other than the player wrap horizontally to stay near the player.
		int idx = (int) ((Player.curPlayer.getX() - getX()) / GameSceneLoader.HalfPixelWidth);
		if (this instanceof Player || idx == 0)
			setPosition(body.getPosition().x / Scale - getWidth() / 2, body.getPosition().y / Scale - getHeight() / 2);
		else
			setX(idx * GameSceneLoader.PixelWidth + getX());
	}

	public void dispose() {
		if (body != null) {
			// Clearing the reference means a second dispose only calls remove.
			body.getWorld().destroyBody(body);
			body = null;
		}
		remove();
	}

	@Override
	public void setRotation(float rotation) {
		// Box2D takes radians while the actor uses degrees.
		body.setTransform(body.getPosition(), (float) Math.toRadians(rotation));
		super.setRotation(rotation);
	}

	@Override
	public void setSize(float width, float height) {
		Fixture fix = body.getFixtureList().get(0);
		PolygonShape ps = (PolygonShape) fix.getShape();
		// setAsBox takes half extents, so the width and height are halved before scaling.
		ps.setAsBox((width / 2) * Scale, (height / 2) * Scale);
		super.setSize(width, height);
	}

	@Override
	public void setX(float x) {
		// The body centre is the actor's corner plus half its width, converted to physics units.
		body.setTransform((x + getWidth() / 2) * Scale, body.getPosition().y, body.getAngle());
		super.setX(x);
	}

	@Override
	public void setY(float y) {
		body.setTransform(body.getPosition().x, (y + getHeight() / 2) * Scale, body.getAngle());
		super.setY(y);
	}

	public void setYVel(float f) {
		// Keeps the horizontal velocity and replaces only the vertical one.
		body.setLinearVelocity(body.getLinearVelocity().x, f);
	}

}
