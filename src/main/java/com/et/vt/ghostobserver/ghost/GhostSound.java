/*
 * Picks one word to show, and the matching text to speak, for a ghost from lists built on first
 * use out of XML string resources. Each of the nine categories loads a display array and a
 * parallel speak_ array of the same size, read from keys numbered from 1 up to that category's
 * size key. A weighted random roll then selects a category, rerolling until it differs from the
 * one chosen on the previous call, which catPrec keeps across calls. Because the lists and catPrec
 * are static, loading happens once per class load and the no-repeat rule spans every ghost.
 */
package com.et.vt.ghostobserver.ghost;

import com.et.vt.ghostobserver.help.XML;

public class GhostSound
{
	/**
	 * Because this starts at the special code, the first call can never return a special or
	 * friendly word.
	 */
	static int	catPrec = eSoundCategories.eSCspecial;

	static String[]prenoms = null;
	static String[]places = null;
	static String[]month = null;
	static String[]weather = null;
	static String[]tools = null;
	static String[]metiers = null;
	static String[]emotion = null;
	static String[]special = null;
	static String[]friendly = null;
	
	static String[]speak_prenoms = null;
	static String[]speak_places = null;
	static String[]speak_month = null;
	static String[]speak_weather = null;
	static String[]speak_tools = null;
	static String[]speak_metiers = null;
	static String[]speak_emotion = null;
	static String[]speak_special = null;
	static String[]speak_friendly = null;
	
	
	/**
	 * Returns a two-element array: index 0 is the display word and index 1 is the text for speech,
	 * both taken at the same index of the parallel lists.
	 */
	public static String[] getNext(boolean isFriendly)
	{
		int category;
		String [] listeDeMot = null;
		String [] lMots = null;
		int listeSize = 0;
		int nbWord;
		int cat;
		final int rand = 100;
		int index;


		
		// Keys are 1-based while the arrays are 0-based, so word_prenom_1 lands in prenoms[0]. The
		// size value must parse as an integer or parseInt throws.
		if(prenoms == null)
		{
			nbWord = Integer.parseInt(XML.getString("word_prenom_size"));
			prenoms = new String[nbWord];
			speak_prenoms = new String[nbWord];
			for(int i =1; i <= nbWord; i++)
			{
				prenoms[i-1] = XML.getString("word_prenom_"+i);
				speak_prenoms[i-1] = XML.getString("speak_word_prenom_"+i);
			}
		}
		
		if(places == null)
		{
			nbWord = Integer.parseInt(XML.getString("word_places_size"));
			places = new String[nbWord];
			speak_places = new String[nbWord];

			for(int i =1; i <= nbWord; i++)
			{
				places[i-1] = XML.getString("word_places_"+i);
				speak_places[i-1] = XML.getString("speak_word_places_"+i);
			}
		}
		
		if(month == null)
		{
			nbWord = Integer.parseInt(XML.getString("word_month_size"));
			month = new String[nbWord];
			speak_month = new String[nbWord];
			for(int i =1; i <= nbWord; i++)
			{
				month[i-1] = XML.getString("word_month_"+i);
				speak_month[i-1] = XML.getString("speak_word_month_"+i);
			}
		}
		
		if(weather == null)
		{
			nbWord = Integer.parseInt(XML.getString("word_weather_size"));
			weather = new String[nbWord];
			speak_weather = new String[nbWord];
			for(int i =1; i <= nbWord; i++)
			{
				weather[i-1] = XML.getString("word_weather_"+i);
				speak_weather[i-1] = XML.getString("speak_word_weather_"+i);
			}
		}
		
		if(tools == null)
		{
			nbWord = Integer.parseInt(XML.getString("word_tools_size"));
			tools = new String[nbWord];
			speak_tools = new String[nbWord];
			for(int i =1; i <= nbWord; i++)
			{
				tools[i-1] = XML.getString("word_tools_"+i);
				speak_tools[i-1] = XML.getString("speak_word_tools_"+i);
			}
		}
		
		if(metiers == null)
		{
			nbWord = Integer.parseInt(XML.getString("word_metier_size"));
			metiers = new String[nbWord];
			speak_metiers = new String[nbWord];
			for(int i =1; i <= nbWord; i++)
			{
				metiers[i-1] = XML.getString("word_metier_"+i);
				speak_metiers[i-1] = XML.getString("speak_word_metier_"+i);
			}
		}
		
		if(emotion == null)
		{
			nbWord = Integer.parseInt(XML.getString("word_emotion_size"));
			emotion = new String[nbWord];
			speak_emotion = new String[nbWord];
			for(int i =1; i <= nbWord; i++)
			{
				emotion[i-1] = XML.getString("word_emotion_"+i);
				speak_emotion[i-1] = XML.getString("speak_word_emotion_"+i);
			}
		}
		
		if(special == null)
		{
			nbWord = Integer.parseInt(XML.getString("word_special_size"));
			special = new String[nbWord];
			speak_special = new String[nbWord];
			for(int i =1; i <= nbWord; i++)
			{
				special[i-1] = XML.getString("word_special_"+i);
				speak_special[i-1] = XML.getString("speak_word_special_"+i);
			}
		}
		
		if(friendly == null)
		{
			nbWord = Integer.parseInt(XML.getString("word_friendly_size"));
			friendly = new String[nbWord];
			speak_friendly = new String[nbWord];
			for(int i =1; i <= nbWord; i++)
			{
				friendly[i-1] = XML.getString("word_friendly_"+i);
				speak_friendly[i-1] = XML.getString("speak_word_friendly_"+i);
			}
		}
		
		
		// pick a category different from the previous one
		do
		{
			// The roll runs from 0 to 99. That gives prenoms 25%, places 10%, month, weather,
			// tools and metiers 5% each, emotion 23% and the last branch 22%. For example, a roll
			// of 37 selects month.
			cat = (int) (Math.random() * rand);
			if(cat < 25)
			{
				lMots  = prenoms;
				listeDeMot = speak_prenoms;
				category = eSoundCategories.eSCprenoms;
				listeSize = prenoms.length;
			}
			else if(cat < 35)
			{
				listeDeMot = speak_places;
				lMots = places;
				category = eSoundCategories.eSCplaces;
				listeSize = places.length;
			}
			else if(cat < 40)
			{
				listeDeMot = speak_month;
				lMots = month;
				category = eSoundCategories.eSCmonth;
				listeSize = month.length;
			}
			else if(cat < 45)
			{
				listeDeMot = speak_weather;
				lMots = weather;
				category = eSoundCategories.eSCweather;
				listeSize = weather.length;
			}
			else if(cat < 50)
			{
				listeDeMot = speak_tools;
				lMots = tools;
				category = eSoundCategories.eSCtools;
				listeSize = tools.length;
			}
			else if(cat < 55)
			{
				listeDeMot = speak_metiers;
				lMots = metiers;
				category = eSoundCategories.eSCmetiers;
				listeSize = metiers.length;
			}
			else if(cat < 78)
			{
				listeDeMot =speak_emotion;
				lMots = emotion;
				category = eSoundCategories.eSCemotion;
				listeSize = emotion.length;
			}
			else
			{
				// Friendly and special words share one category code, so a friendly word can never
				// directly follow a special word, or the reverse.
				category = eSoundCategories.eSCspecial;
				if(isFriendly)
				{
					listeDeMot = speak_friendly;
					lMots = friendly;
					listeSize = friendly.length;
				}
				else
				{
					listeDeMot = speak_special;
					lMots = special;
					listeSize = special.length;
				}
			}
			
			
		}while (category == catPrec);

		// Recorded only after the loop ends, so the next call rerolls against this accepted pick.
		catPrec = category;
		
		// Each list needs at least one entry: with size zero the index is 0 and reading lMots[0]
		// throws.
		index=(int)(Math.random() * listeSize);
		
		String[] mots = new String[2]; 
		mots[0] = lMots[index];
		mots[1] = listeDeMot[index];
		
		return mots;
	}
	
	/**
	 * These integer codes are compared only for equality in getNext, so they just need distinct
	 * values.
	 */
	public static class eSoundCategories
	{
		  static int eSCnotYetSet = 0;
		  static int eSCprenoms = 1;
		  static int eSCplaces = 2;
		  static int eSCmonth = 3;
		  static int eSCweather = 4;
		  static int eSCtools = 5;
		  static int eSCmetiers = 6;
		  static int eSCemotion = 7;
		  static int eSCspecial = 8;
	}	
	
}
