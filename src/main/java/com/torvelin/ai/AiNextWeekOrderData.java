/*
 * Fetches a list of AINextWeekOrderDetail on a background thread, parsing the JSON array at the
 * link with Gson. The Main progress dialog is shown around the request, and the result goes to
 * SetData on the UI thread.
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

public class AiNextWeekOrderData {
	private List<AINextWeekOrderDetail> data;
	private Context context;
	private SetData setData;
	public AiNextWeekOrderData(Context context) {
		this.context=context;
		
	}
	public void analysislink(String link,final SetData setData)
	{
		this.setData=setData;
	    new AsyncTask<String, Void, List<AINextWeekOrderDetail>>(){
	        Main main=new Main(context);
	        @Override
	        protected void onPreExecute() {
	        	super.onPreExecute();
	        	// Unlike AiActiveData there is no refresh flag, so the dialog appears on every
	        	// call.
	        	main.Diashow();
	        }  
	              @Override
	        protected List<AINextWeekOrderDetail> doInBackground(String... params) {
                return aidetail(params[0]);
	           }
	           @Override
	        protected void onPostExecute(List<AINextWeekOrderDetail> result) {
	        	super.onPostExecute(result);
	        	main.Diacancel();
	        	// A null result reaches the callback too, so a pull's refresh ends; the previous list
	        	// stays on screen.
	        	setData.setdata(result);
	        }
	    }.execute(link);
	}
	private List<AINextWeekOrderDetail> aidetail(String link)
	{
		GsonClass gsonClass=new GsonClass(context);
		InputStream stream=gsonClass.retrieveStream(link);
		if(stream!=null){
			Reader reader=new InputStreamReader(stream);
			Type type=new TypeToken<List<AINextWeekOrderDetail>>(){}.getType();
			Gson gson=new Gson();
			// Without a stream the method returns the current data field: null on the first call,
			// but the previous list if the same instance is reused.
			data=gson.fromJson(reader, type);
			try { reader.close(); } catch (IOException e) { }
		}
		return data;
	}
	
	public interface SetData
	{
		public void setdata(List<AINextWeekOrderDetail> data);
	}
}
