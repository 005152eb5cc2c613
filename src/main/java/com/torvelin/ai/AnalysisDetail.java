/*
 * One row of analysis results, filled by Gson from the server's JSON.
 */
package com.torvelin.ai;

//Analysis value
public class AnalysisDetail {
	public String Box;
	public String Value;
	public double SalesPercentage;
    public int Sales;
    public double SpacePercentage;
    public int Space;
    public String Result;
}
