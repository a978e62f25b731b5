/*
 * Parses the bundled nation_wide.xml asset into StateItem objects, each holding its CityItem list,
 * and appends them to the activity's states list. A State start tag opens a fresh city list, City
 * end tags add to it, and a State end tag attaches the list and stores the state.
 */
package com.welrafen.me;

import android.os.Message;
import android.util.Xml;

import com.welrafen.globalarea.CityItem;
import com.welrafen.globalarea.StateItem;

import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

/**
 * 全国地区Xml加载器
 *
 */
final class NationWideXmlLoader implements Runnable {

	private NationWideActivity activity;
	NationWideXmlLoader(NationWideActivity activity){
		this.activity = activity;
	}
	@Override
	public final void run() {
		StateItem state = null;
		CityItem city = null;
		try {
			InputStream stream = this.activity.getAssets().open("nation_wide.xml");
			XmlPullParser xpp = Xml.newPullParser();
			xpp.setInput(stream,"UTF-8");
			int eventType = xpp.getEventType();
			ArrayList<CityItem> cities = null;
			while(eventType != XmlPullParser.END_DOCUMENT){
				switch(eventType){
				case XmlPullParser.START_TAG:
					if(xpp.getName().equals("State")){
						state = new StateItem();
						if(xpp.getAttributeCount() > 0){
							// Attribute order matters: the first is the code, the second the name,
							// and a State tag without attributes leaves both unset.
							state.setCode(xpp.getAttributeValue(0));
							state.setName(xpp.getAttributeValue(1));
						}
						cities = new ArrayList<CityItem>();
					}else if(xpp.getName().equals("City")){
						city = new CityItem();
						city.setName(xpp.getAttributeValue(0));
						city.setLabel(xpp.getAttributeValue(1));
					}
					break;
				case XmlPullParser.END_TAG:
					if(xpp.getName().equals("State")){
						state.setCities(cities);
						this.activity.states.add(state);
					}else if(xpp.getName().equals("City")){
						cities.add(city);
					}
					break;
				}
				eventType = xpp.next();
			}
			stream.close();
		}catch (Exception e) {
			e.printStackTrace();
		}
		// The message is sent even after a parse or read failure, carrying whatever states were
		// added before it.
		Message msg = new Message();
		msg.obj = this.activity.states;
		this.activity.handler.sendMessage(msg);
	}

}
