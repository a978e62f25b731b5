/*
 * Parses the global_area.xml asset with a pull parser into nested CountryItem, StateItem and
 * CityItem lists, then posts the countries to the activity's handler. Each start tag creates an
 * item and a fresh child list. Each matching end tag attaches the child list and adds the item to
 * its parent, so locals track the current country, state and city.
 */
package com.welrafen.globalarea;

import android.os.Message;
import android.util.Xml;

import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

final class CountryLoader implements Runnable
{
	private CountryActivity activity=null;
	
	CountryLoader(CountryActivity activity)
	{
		this.activity=activity;
	}

	public final void run()
	{
		ArrayList countries=new ArrayList();
		try
		{
			InputStream inputStream=this.activity.getAssets().open("global_area.xml");
			XmlPullParser parser=Xml.newPullParser();
			parser.setInput(inputStream,"UTF-8");
			int event=parser.getEventType();
			CountryItem country=null;
			StateItem state=null;
			CityItem city=null;
			ArrayList states=null;
			ArrayList cities=null;
			while(event!=XmlPullParser.END_DOCUMENT)
			{
				switch (event)
				{
					case XmlPullParser.START_TAG:
						if(parser.getName().equals("CountryRegion"))
						{
							country=new CountryItem();
							// Attributes are read by position, not by name: the first is the code,
							// the second the name.
							country.setCode(parser.getAttributeValue(0));
							country.setName(parser.getAttributeValue(1));
							states=new ArrayList();
							break;
						}
						else if(parser.getName().equals("State"))
						{
							state=new StateItem();
							// A State tag with no attributes leaves code and name null, which
							// CountryClickListener treats as a country with no state level.
							if(parser.getAttributeCount()>0)
							{
								state.setCode(parser.getAttributeValue(0));
								state.setName(parser.getAttributeValue(1));
							}
							cities=new ArrayList();
							break;
						}
						else if(parser.getName().equals("City"))
						{
							city=new CityItem();
							city.setName(parser.getAttributeValue(0));
							city.setLabel(parser.getAttributeValue(1));
							break;
						}
						break;
					case XmlPullParser.END_TAG:
						if(parser.getName().equals("CountryRegion"))
						{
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
					default:
						break;
				}
				event=parser.next();
			}
			inputStream.close();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		// The message is sent even after a parse failure, carrying the countries that were
		// completed before it.
		Message message=new Message();
		message.obj=countries;
	    this.activity.handler.sendMessage(message);
	}
}
