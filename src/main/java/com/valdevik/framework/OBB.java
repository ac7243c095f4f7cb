/*
 * Holds a rectangle rotated about its centre p along two unit axes, tests overlap with another box
 * by the separating axis method and draws the outline. updateCorners must run after any change of
 * position, size or rotation and before draw, which reads the corner points it fills.
 */
package com.valdevik.framework;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector2;

public class OBB
{
	public Vector2[] axes = new Vector2[2];
	public float width;//Width of box
	public float height;//"Y"
	public Vector2 p = new Vector2();//Position
	/*
	 * Corner points, filled by updateCorners
	 */
	Vector2 p1;
	Vector2 p2;
	Vector2 p3;
	Vector2 p4;
	// One renderer for every box, made on the first draw.
	static ShapeRenderer renderer;
	/**
	 * intersect reuses this scratch space for the four dot products between axes.
	 */
	private float[] dot = new float[4];
	public OBB()
	{
		axes[0] = new Vector2(1,0);
		axes[1] = new Vector2(0,1);
	}

	public OBB(float x, float y, float w, float h)
	{
		this();
		p.x = x;
		p.y = y;
		width = w;
		height = h;
	}
	
	public void draw(Camera ortho)
	{
		if(renderer == null) renderer = new ShapeRenderer();
		renderer.setProjectionMatrix(ortho.combined);
		renderer.begin(ShapeRenderer.ShapeType.Line);
		renderer.setColor(1, 1, 1, 1);
		// The transform is reset so the corners are drawn at their world positions.
		renderer.identity();

		renderer.line(p1, p2);
		renderer.line(p2, p3);
		renderer.line(p3, p4);
		renderer.line(p4, p1);
		renderer.end();
	}
	
	/*
	 * Separating axis test
	 */
	public boolean intersect(OBB other)
	{
		float wh = 0.5f * width;
		float wh2 = 0.5f * other.width;
		float hh = 0.5f * height;
		float hh2 = 0.5f * other.height;
		
		Vector2 tt = other.p.cpy().sub(p);
		// This is the offset between centres along this box's axes, and t2 below gives it along
		// the other box's axes.
		Vector2 t = new Vector2(tt.dot(axes[0]), tt.dot(axes[1]));
		tt.set(p).sub(other.p);
		Vector2 t2 = new Vector2(tt.dot(other.axes[0]), tt.dot(other.axes[1]));
		
		dot[0] = axes[0].dot(other.axes[0]);
		dot[1] = axes[0].dot(other.axes[1]);
		dot[2] = axes[1].dot(other.axes[0]);
		dot[3] = axes[1].dot(other.axes[1]);
		
		float r;
		
		// The other box's half-extents are projected on this box's x axis, and a gap wider than
		// both halves separates them. Two unrotated 2 by 2 boxes 3 apart give 3 > 1 + 1, so false;
		// at 2 apart the test is not strict, so touching counts as overlap.
		r = wh2 * Math.abs(dot[0]) + hh2 * Math.abs(dot[1]);
		if(Math.abs(t.x) > wh + r)
		{
			return false;
		}
		r = wh2 * Math.abs(dot[2]) + hh2 * Math.abs(dot[3]);
		if(Math.abs(t.y) > hh + r)
		{
			return false;
		}
		
		r = wh * Math.abs(dot[0]) + hh * Math.abs(dot[2]);
		if(Math.abs(t2.x) > r + wh2)
		{
			return false;
		}
		
		r = wh * Math.abs(dot[1]) + hh * Math.abs(dot[3]);
		if(Math.abs(t2.y) > r + hh2)
		{
			return false;
		}
		return true;
	}
	
	public void setRotation(float r)
	{
		// setAngle works in degrees and keeps the length, so the axes stay unit length and at
		// right angles.
		axes[0].setAngle(r);
		axes[1].setAngle(90 + r);
	}
	
	public void updateCorners()
	{
		// After the first call the corners reuse their vectors, and each starts at the centre.
		p1 = p1 != null ? p1.set(p) : p.cpy();
		p2 = p2 != null ? p2.set(p) : p.cpy();
		p3 = p3 != null ? p3.set(p) : p.cpy();
		p4 = p4 != null ? p4.set(p) : p.cpy();
		float wh = width * .5f;
		float hh = height * .5f;
		// p1 to p4 go round the box (-x+y, +x+y, +x-y, -x-y), so draw can join them in order.
		p1.sub(axes[0].x*wh, axes[0].y * wh);
		p1.add(axes[1].x*hh, axes[1].y * hh);
		
		p2.add(axes[0].x*wh, axes[0].y * wh);
		p2.add(axes[1].x*hh, axes[1].y * hh);
		
		p3.add(axes[0].x*wh, axes[0].y * wh);
		p3.sub(axes[1].x*hh, axes[1].y * hh);
		
		p4.sub(axes[0].x*wh, axes[0].y * wh);
		p4.sub(axes[1].x*hh, axes[1].y * hh);
	}
}
