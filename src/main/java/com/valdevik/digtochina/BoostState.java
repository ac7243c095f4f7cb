package com.valdevik.digtochina;

/**
 * Boost meter state: Ready to boost, Discharge while boosting drains it, Charge while it refills
 * from empty.
 */
public enum BoostState {
	Ready,
	/**
	 * Holding boost while in Charge never restarts the drain; only a full meter returns it to
	 * Ready.
	 */
	Discharge,
	Charge
}
