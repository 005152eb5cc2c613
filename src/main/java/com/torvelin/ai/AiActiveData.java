/*
 * Fetches the suggestion list on a background thread and hands it to a SetData callback on the UI
 * thread. aidetail opens the stream through GsonClass and parses a JSON array into AiActiveDetail
 * objects with Gson. With refresh false the request is wrapped in the Main progress dialog; a pull
 * refresh skips the dialog.
 */
package com.torvelin.ai;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.luttu.Main;
import com.torvelin.utils.GsonClass;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Type;
import java.util.List;

public class AiActiveData {
	private List<AiActiveDetail> data;
	private Context context;
	private SetData setData;
	public AiActiveData(Context context) {
		this.context=context;
		
	}
	public void analysislink(String link, SetData setData,boolean refresh)
	{
		this.setData=setData;
	    new AsyncTask<String, Void, List<AiActiveDetail>>(){
	        Main main=new Main(context);
	        @Override
	        protected void onPreExecute() {
	        	super.onPreExecute();
				// Show and cancel are both gated on the same refresh flag, so they always stay
				// paired.
				if(!refresh) {
					main.Diashow();
				}
	        }  
	              @Override
	        protected List<AiActiveDetail> doInBackground(String... params) {
                return aidetail(params[0]);  
	           }
	           @Override
	        protected void onPostExecute(List<AiActiveDetail> result) {
	        	super.onPostExecute(result);
				if(!refresh) {
					main.Diacancel();
				}
	        	// A null result reaches the callback too, so a pull's refresh ends; the caller's list
	        	// stays as it was.
	        	setData.setdata(result);
	        }
	    }.execute(link);
	}
	private List<AiActiveDetail> aidetail(String link)
	{
		GsonClass gsonClass=new GsonClass(context);
		InputStream stream=gsonClass.retrieveStream(link);
		if(stream!=null){
			Reader reader=new InputStreamReader(stream);
			Type type=new TypeToken<List<AiActiveDetail>>(){}.getType();
			Gson gson=new Gson();
			// Without a stream, data keeps its earlier value, which is null for an instance used
			// once, as AiActive uses it.
			data=gson.fromJson(reader, type);
			try { reader.close(); } catch (IOException e) { }
		}
		return data;
	}
	
	public interface SetData
	{
		public void setdata(List<AiActiveDetail> data);
	}
}
