/*
 * Callback interface whose single method receives an Actor as its result.
 */
package com.valdevik.digtochina.actors;

import com.badlogic.gdx.scenes.scene2d.Actor;

public interface ActorCallback {
	public void Callback(Actor result);
}
