/*
 * Downloads a JSON list of AnalysisDetail from a link on a background thread and hands it to a
 * SetData callback on the UI thread. analysislink calls main.Diashow before the task runs and
 * main.Diacancel after it ends. The callback runs only when the context, the result and the
 * callback are all non-null.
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

public class AnalysisLink 
{
	private Context context;
	private List<AnalysisDetail> data;
	private SetData setData;


	public AnalysisLink(Context context)
	{
		this.context=context;
	}
	public interface SetData
	{
		void setdata(List<AnalysisDetail> analysisDetails);
	}
	public void analysislink(String link,SetData Data)
	{
		setData=Data;
		new AsyncTask<String, Void, List<AnalysisDetail>>()
				{
					Main main=new Main(context);
					@Override
					protected void onPreExecute()
					{
						super.onPreExecute();
						main.Diashow();
					}

					protected List<AnalysisDetail> doInBackground(String... params) 
					{
						return aidetail(params[0]);
					}

					protected void onPostExecute(List<AnalysisDetail> result)
					{
						super.onPostExecute(result);
						main.Diacancel();
						// A null result skips the callback, but main.Diacancel has already run
						// above.
						if( context!=null && result!=null && setData!=null)
						{
							setData.setdata(result);
						}
					}
				}.execute(link);
	}

	private List<AnalysisDetail> aidetail(String link)
	{
		GsonClass gsonClass=new GsonClass(context);
		InputStream source=gsonClass.retrieveStream(link);
		if (source!=null) 
		{
			Reader reader = new InputStreamReader(source);
			Type listType = new TypeToken<List<AnalysisDetail>>() {}.getType();
			Gson gson=new Gson();
			data= gson.fromJson(reader, listType);
			try { reader.close(); } catch (IOException e) { }
		}
		// When the stream is null the data field is left as it was, so the list from an earlier
		// call on this instance is returned again, or null if there was none.
		return data;
	}
}
