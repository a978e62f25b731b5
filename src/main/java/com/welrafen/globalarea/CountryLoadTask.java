/*
 * Builds the country, state and city tree off the main thread by pull-parsing global_area.xml from
 * the activity's assets, then installs it on the UI thread. doInBackground returns the list, and
 * onPostExecute stores it in the activity's countries field, builds a CountryAdapter from it with
 * the activity's index and title, sets the activity as its listener and binds it to the list view.
 * The parser keeps the current country, state and city and their open lists, and adds each item on
 * its end tag.
 */
package com.welrafen.globalarea;

import android.os.AsyncTask;
import android.util.Xml;

import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

final class CountryLoadTask extends AsyncTask
{
	CountryLoadTask(CountryActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	protected final Object doInBackground(Object... params)
	{
		return loadCountries();
	}
	
	@Override
	protected final void onPostExecute(Object result)
	{
		ArrayList c = (ArrayList)result;
		
		super.onPostExecute(c);
		
		activity.countries = c;
		activity.adapter = new CountryAdapter(activity, activity.countries, activity.index, activity.title);
		activity.adapter.setListener(activity);
		activity.listView.setAdapter(activity.adapter);
	}

	/**
	 * On any exception the stack trace is printed and the countries parsed so far are returned, so
	 * a partial or empty list still reaches the adapter.
	 */
	private ArrayList loadCountries()
	{
		ArrayList countries = new ArrayList();
		
		try
		{
			InputStream in = activity.getAssets().open("global_area.xml");
		
			XmlPullParser parser = Xml.newPullParser();
		
			parser.setInput(in, "UTF-8");
			
			int eventType = parser.getEventType();
			
			Country country = null;
			State state = null;
			City city = null;
			
			ArrayList states = null;
			ArrayList cities = null;
			
			while(eventType != XmlPullParser.END_DOCUMENT)
			{
				switch(eventType)
				{
				case XmlPullParser.START_TAG:
					if(parser.getName().equals("CountryRegion"))
					{
						country = new Country();
						// Attributes are read by position, so the first must be the name and the
						// second the code.
						country.setName(parser.getAttributeValue(0));
						country.setCode(parser.getAttributeValue(1));
						
						states = new ArrayList();
					}
					else if(parser.getName().equals("State"))
					{
						state = new State();
						
						// A State tag without attributes gives an unnamed state, which the country
						// click listener treats as a direct list of cities.
						if(parser.getAttributeCount() > 0)
						{
							state.setName(parser.getAttributeValue(0));
							state.setCode(parser.getAttributeValue(1));
						}
						
						cities = new ArrayList();
					}
					else if(parser.getName().equals("City"))
					{
						city = new City();
						
						city.setName(parser.getAttributeValue(0));
						city.setCode(parser.getAttributeValue(1));
					}
					break;
				case XmlPullParser.END_TAG:
					if(parser.getName().equals("CountryRegion"))
					{
						// A country is added only at its end tag, after its states list is
						// attached.
						country.setStates(states);
						countries.add(country);
					}
					else if(parser.getName().equals("State"))
					{
						state.setCities(cities);
						states.add(state);
					}
					else if(parser.getName().equals("City"))
					{
						cities.add(city);
					}
					break;
				}
				
				eventType = parser.next();
			}
			
			in.close();
			
			return countries;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return countries;
	}
	
	private CountryActivity activity = null;
}
