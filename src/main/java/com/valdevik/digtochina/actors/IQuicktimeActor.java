package com.valdevik.digtochina.actors;

/**
 * The launch gauge: an actor whose result, once finished, sets the launch boost.
 */
public interface IQuicktimeActor {
	public boolean justStarted();

	public boolean isFinished();

	/**
	 * The player's launch boost becomes this value plus one.
	 */
	public float getResult();

	public void dispose();

	public boolean remove();
}
