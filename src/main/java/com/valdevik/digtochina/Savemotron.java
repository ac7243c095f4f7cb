/*
 * Stores game statistics and settings as strings in two libGDX Preferences files, one per
 * SaveSpot, with a static in-memory cache read before the file. Typed loaders parse the stored
 * string and fall back to a default, and every write goes to both cache and file and is flushed at
 * once. The Add methods keep running totals by loading, adding and saving back.
 */
package com.valdevik.digtochina;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

import java.util.HashMap;

public class Savemotron {

	
	public final static String PlayerHealth = "phealth";
	public final static String PlayerMoney = "pmoney";
	
	public enum SaveSpot{
		Save,
		Prefs,
	}
	
	private static HashMap<String, String> cache = new HashMap<String, String>();
	private static HashMap<String, Preferences> prefCache = new HashMap<String, Preferences>(); 
	
	public static void AddDamage(int damage)
	{
		SaveVar("TotalDamage", LoadInt("TotalDamage") + damage, SaveSpot.Save);
	}
	public static void AddDepth(int depth)
	{
		SaveVar("TotalDepth", LoadInt("TotalDepth") + depth, SaveSpot.Save);
	}

	public static void AddEpics(int epics)
	{
		SaveVar("TotalEpics", LoadInt("TotalEpics") + epics, SaveSpot.Save);
	}
	public static void AddMoney(int money)
	{
		SaveVar("TotalMoney", LoadInt("TotalMoney") + money, SaveSpot.Save);
	}
	public static void AddPickups(int pickups)
	{
		SaveVar("TotalPickups", LoadInt("TotalPickups") + pickups, SaveSpot.Save);
	}
	
	/**
	 * Clears the whole in-memory cache whatever the spot, then wipes the chosen file and flushes
	 * it to disk.
	 */
	public static void ClearSave(SaveSpot spot)
	{
		Preferences pref = getPrefs(spot);
		cache.clear();
		
		pref.clear();
		
		for (String k : pref.get().keySet()){
			
			pref.putString(k, "");
		}
		pref.flush();
	}
	
	

	public static int GetDays() {
		// Returns 0 when no day has been saved yet.
		return LoadInt("Day", SaveSpot.Save);
	}

	public static void IncrementDay() {
		SaveVar("Day", GetDays() + 1, SaveSpot.Save);
	}

	public static boolean LoadBool (String key, boolean defaultValue){
		return LoadBool(key, defaultValue, SaveSpot.Save);
	}
	public static boolean LoadBool (String key, boolean defaultValue, SaveSpot spot){
		
		try{
			String val = LoadVar(key, spot);
			// Boolean.parseBoolean never throws; any string other than true, ignoring case, reads
			// as false.
			if (val != null)
				defaultValue = Boolean.parseBoolean(val);
		} catch (Exception e) {
			SaveVar(key, defaultValue, spot);
		}
		return defaultValue; 
	}
	public static int LoadInt (String key){
		return LoadInt (key, 0, SaveSpot.Save);
	}
	public static int LoadInt (String key, int defaultValue){
		return LoadInt (key, defaultValue, SaveSpot.Save);
	}
	public static int LoadInt (String key, int defaultValue, SaveSpot spot){
		
		try{
			String val = LoadVar(key, spot);
			if (val != null)
				defaultValue = Integer.parseInt(val);
		} catch (Exception e) {
			// A stored value that will not parse is overwritten with the default, so "abc" under a
			// key becomes "0" and 0 is returned.
			SaveVar(key, defaultValue, spot);
		}
		return defaultValue; 
	}
	public static int LoadInt (String key, SaveSpot spot){
		return LoadInt (key, 0, spot);
	}

	public static String LoadVar (String key)
	{
		return LoadVar(key, null, SaveSpot.Save);
	}
	public static String LoadVar (String key, SaveSpot spot)
	{
		return LoadVar(key, null, spot);
	}
	public static String LoadVar (String key, String defaultVal, SaveSpot spot)
	{
		Preferences pref = getPrefs(spot);
		// A key is served from the cache before the file, so values saved this session are read
		// without touching Preferences.
		if (cache.containsKey(key))
			return cache.get (key);
		else if (pref.contains(key))
			return pref.getString(key);
		return defaultVal;
	}
	public static void SaveVar (String key, Boolean value) {
		SaveVar(key, value.toString(), SaveSpot.Save);
	}
	public static void SaveVar (String key, Boolean value, SaveSpot spot) {
		SaveVar(key, value.toString(), spot);
	}
	public static void SaveVar (String key, Integer value) {
		SaveVar(key, value.toString(), SaveSpot.Save);
	}
	public static void SaveVar (String key, Integer value, SaveSpot spot) {
		SaveVar(key, value.toString(), spot);
	}
	public static void SaveVar (String key, String value, SaveSpot spot){
		Preferences pref = getPrefs(spot);

		cache.put(key, value);
		
		pref.putString(key, value);
		
		pref.flush();
	}
	private static Preferences getPrefs (SaveSpot spot)
	{
		// Each spot's Preferences object is fetched once, using the enum constant's name as the
		// file name, and reused afterwards.
		if (!prefCache.containsKey(spot.toString()))
		{
			prefCache.put(spot.toString(), Gdx.app.getPreferences(spot.toString()));
		}
		return prefCache.get(spot.toString());
	}
	

}
