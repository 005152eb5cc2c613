/*
 * Shows a themed dialog where the user picks colours for parts of the app and edits three ordered
 * percentage thresholds, all kept in the "lai" AppPrefes store. changecolor builds the dialog,
 * findid binds views and loads saved thresholds and swatches, editextwatcher keeps the thresholds
 * ordered, and setadapter fills two colour lists. A list tap or threshold-row click goes through
 * pickcolor to a colour picker; colorchange then saves the colour under a key chosen by a position
 * code, repaints the matching screen part and rebuilds the lists. The context is cast to
 * HomeActivity and FragmentActivity, so it must be a HomeActivity.
 */
package com.torvelin.preference;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.luttu.AppPrefes;
import com.torvelin.home.Fragment_Home;
import com.torvelin.lotery.HomeActivity;
import com.torvelin.utils.GetCurrentDate;
import com.torvelin.utils.Logopage;
import com.tortetra.lotery.R;

import java.util.ArrayList;
import java.util.Arrays;

import yuku.ambilwarna.AmbilWarnaDialog;

public class ChangeColor implements AdapterView.OnItemClickListener,View.OnClickListener{
	/**
	 * Each of the three threshold inputs pairs with a clickable row (rel) that opens the picker
	 * and a swatch view (vclr) showing that threshold's saved colour.
	 */
	private EditText edPer1,edPer2,edPer3;
	private RelativeLayout rel1,rel2,rel3;
	Dialog dialog ;
	Context context;
	private View vclr1,vclr2,vclr3;
	private RadioButton rdDaystatusfont,rdDaystatusbg,rdSalesstatusfont,rdSalesstatusbg;
	AppPrefes appPrefs;
	
	/**
	 * Opens the same "lai" preference store that ChangePassword reads, so colours and thresholds
	 * persist across screens.
	 */
	public ChangeColor(Context context) {
		this.context=context;
		appPrefs=new AppPrefes(context, "lai");
	}

	/**
	 * The order matters: findid looks views up in the dialog layout, so it must run after
	 * setContentView, and editextwatcher attaches listeners to the fields that findid binds.
	 */
	public void changecolor(){
		// Pressing back first pops the whole fragment back stack and shows a new Fragment_Home,
		// then hands the key to the default dialog handling.
		dialog=new Dialog(context,R.style.my_theme){
			@Override
			public boolean onKeyDown(int keyCode, KeyEvent event) {
				if(keyCode==KeyEvent.KEYCODE_BACK){
					replace(new Fragment_Home());

				}
				return super.onKeyDown(keyCode, event);
			}
		};
		dialog.setTitle("Change Color");
		dialog.setContentView(R.layout.changecolor);
		findid();
		editextwatcher();
		setadapter();

		dialog.show();
		GetCurrentDate.dialogset(dialog, context);

	
	}

	/**
	 * Both lists are rebuilt from the current stored colours, and colorchange calls this again
	 * after every pick so the swatches refresh. The key order must match the string arrays
	 * colortype (8 entries) and colortype1 (5 entries), because the adapter indexes both by
	 * position and colorchange maps positions 0–7 and 20–24 to these same keys.
	 */
	private void setadapter() {
		ListView lv_change_color=(ListView)dialog.findViewById(R.id.lv_change_color);
		ArrayList<Integer> alcolor=new ArrayList<Integer>(Arrays.asList(appPrefs.getIntData("clr_menu"),
				appPrefs.getIntData("clr_tab")
				,appPrefs.getIntData("clr_font"),appPrefs.getIntData("clr_background"),
				appPrefs.getIntData("clr_button"),appPrefs.getIntData("clr_soldout"),appPrefs.getIntData("clr_inactive"),appPrefs.getIntData("clr_return")));
		String[] detail=context.getResources().getStringArray(R.array.colortype);
		ChangeColor_Adapter changeColor_Adapter=new ChangeColor_Adapter(context,detail,alcolor);
		lv_change_color.setAdapter(changeColor_Adapter);
		lv_change_color.setOnItemClickListener(this);

		ListView lv_change_color1=(ListView)dialog.findViewById(R.id.lv_change_color1);

		String[] detail1=context.getResources().getStringArray(R.array.colortype1);
		ArrayList<Integer> alcolor1=new ArrayList<Integer>(Arrays.asList(appPrefs.getIntData("clr_seven"),
				appPrefs.getIntData("clr_fourteen"),appPrefs.getIntData("clr_twentyone")
				,appPrefs.getIntData("clr_twentyone_"),appPrefs.getIntData("clr_active")));
		ChangeColor_Adapter changeColor_Adapter1=new ChangeColor_Adapter(context,detail1,alcolor1);
		lv_change_color1.setAdapter(changeColor_Adapter1);
		lv_change_color1.setOnItemClickListener(this);
	}

	private void findid() {
		rel1=(RelativeLayout)dialog.findViewById(R.id.rel1);
		edPer1=(EditText)dialog.findViewById(R.id.ed_per1);
		rel2=(RelativeLayout)dialog.findViewById(R.id.rel2);
		edPer2=(EditText)dialog.findViewById(R.id.ed_per2);
		rel3=(RelativeLayout)dialog.findViewById(R.id.rel3);
		edPer3=(EditText)dialog.findViewById(R.id.ed_per3);
		vclr1=dialog.findViewById(R.id.vclr1);
		vclr2=dialog.findViewById(R.id.vclr2);
		vclr3=dialog.findViewById(R.id.vclr3);
		// A stored val2clr of 0 is treated as not yet set, and all three thresholds are seeded to
		// 33, 66 and 100.
		if(appPrefs.getIntData("val2clr")==0){
			appPrefs.SaveIntData("val1clr", 33);
			appPrefs.SaveIntData("val2clr", 66);
			appPrefs.SaveIntData("val3clr", 100);
			
			}
		edPer1.setText(""+appPrefs.getIntData("val1clr"));
		edPer2.setText(""+appPrefs.getIntData("val2clr"));
		edPer3.setText(""+appPrefs.getIntData("val3clr"));


		vclr1.setBackgroundColor(appPrefs.getIntData("clr_val1"));
		vclr2.setBackgroundColor(appPrefs.getIntData("clr_val2"));
		vclr3.setBackgroundColor(appPrefs.getIntData("clr_val3"));

		// Each field's upper bound is one below the next threshold. For example, with val2clr 66
		// the first field is bounded 1..65, while the third stays fixed at 1..100.
		int val2=appPrefs.getIntData("val2clr")-1;
		int val3=appPrefs.getIntData("val3clr")-1;

		edPer1.setFilters(new InputFilter[]{new InputFilterMinMax(1,val2)});
		
		edPer2.setFilters(new InputFilter[]{new InputFilterMinMax(1,val3)});

		edPer3.setFilters(new InputFilter[]{new InputFilterMinMax(1,100)});

		rdDaystatusfont=(RadioButton)dialog.findViewById(R.id.rd_daystatusfont);
		rdDaystatusbg=(RadioButton)dialog.findViewById(R.id.rd_daystatusbg);
		rdSalesstatusfont=(RadioButton)dialog.findViewById(R.id.rd_salesstatusfont);
		rdSalesstatusbg=(RadioButton)dialog.findViewById(R.id.rd_salesstatusbg);
		rdDaystatusfont.setOnClickListener(this);
		rdDaystatusbg.setOnClickListener(this);
		rdSalesstatusfont.setOnClickListener(this);
		rdSalesstatusbg.setOnClickListener(this);
		rel1.setOnClickListener(this);
		rel2.setOnClickListener(this);
		rel3.setOnClickListener(this);

		// "back" means the day status uses the background and the sales status uses the font. Any
		// other value selects the reverse pair.
		if(appPrefs.getData("statusclr").equals("back")){
			rdSalesstatusfont.setChecked(true);
			rdDaystatusbg.setChecked(true);
		}else{
			rdDaystatusfont.setChecked(true);
			rdSalesstatusbg.setChecked(true);
		}

	}

	private void editextwatcher() {
		// On an editor action the first threshold is saved, with empty text stored as 1, and then
		// redisplayed. Returning false lets the default editor action still run.
		edPer1.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {

				String val=edPer1.getText().toString();
				int ival=1;
				if(!val.equals("")){
					ival=Integer.parseInt(val);
				}

					appPrefs.SaveIntData("val1clr", ival);
					edPer1.setText(""+appPrefs.getIntData("val1clr"));
				return false;
			}
		});
		
		// Losing focus saves the first threshold the same way but does not rewrite the field.
		edPer1.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(!hasFocus){

					String val=edPer1.getText().toString();
					int ival=1;
					if(!val.equals("")){
						ival=Integer.parseInt(val);
					}

					appPrefs.SaveIntData("val1clr", ival);
					
					System.out.println("notfocus");
				}

			}
		});

		// The "0" prefix makes empty text parse as 0. If the second value is below the first, it
		// is bumped to first+1 without saving: first 40 and second 30 shows 41, and val2clr stays
		// unchanged until the next commit. Otherwise the value is saved and the first field's
		// bound narrows to 1..value-1.
		edPer2.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(!hasFocus){

					int per1=Integer.parseInt("0"+edPer1.getText().toString());
					int per2=Integer.parseInt("0"+edPer2.getText().toString());
					if(per1>per2){
						per1=per1+1;
						edPer2.setText(per1+"");
					}
					else{
						String val=edPer2.getText().toString();
						int ival=1;
						if(!val.equals("")){
							ival=Integer.parseInt(val);
						}
						appPrefs.SaveIntData("val2clr", ival);
						edPer2.setText(""+appPrefs.getIntData("val2clr"));
						edPer1.setFilters(new InputFilter[]{new InputFilterMinMax(1,ival-1)});
					}
					System.out.println("notfocus");
				}

			}
		});

		// This applies the same rule as the second field, one step up: the third value must be at
		// least the second, and a valid save narrows the second field's bound.
		edPer3.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(!hasFocus){
					int per2=Integer.parseInt("0"+edPer2.getText().toString());
					int per3=Integer.parseInt("0"+edPer3.getText().toString());
					if(per2>per3){
						per2=per2+1;
						edPer3.setText(per2+"");
					}
					else{
						String val=edPer3.getText().toString();
						int ival=1;
						if(!val.equals("")){
							ival=Integer.parseInt(val);
						}
						appPrefs.SaveIntData("val3clr", ival);
						edPer3.setText(""+appPrefs.getIntData("val3clr"));
						edPer2.setFilters(new InputFilter[]{new InputFilterMinMax(1,ival-1)});
					}
					System.out.println("notfocus");
				}

			}
		});
		
		// The editor action on the second field repeats its focus-loss rule, so either way of
		// leaving the field applies the same ordering check.
		edPer2.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				int per1=Integer.parseInt("0"+edPer1.getText().toString());
				int per2=Integer.parseInt("0"+edPer2.getText().toString());
				if(per1>per2){
					per1=per1+1;
					edPer2.setText(per1+"");
				}
				else{
					String val=edPer2.getText().toString();
					int ival=1;
					if(!val.equals("")){
						ival=Integer.parseInt(val);
					}
					appPrefs.SaveIntData("val2clr", ival);
					edPer2.setText(""+appPrefs.getIntData("val2clr"));
					edPer1.setFilters(new InputFilter[]{new InputFilterMinMax(1,ival-1)});
				}

				return false;
			}
		});

		// The editor action on the third field repeats its focus-loss rule against the second
		// threshold.
		edPer3.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				int per2=Integer.parseInt("0"+edPer2.getText().toString());
				int per3=Integer.parseInt("0"+edPer3.getText().toString());
				if(per2>per3){
					per2=per2+1;
					edPer3.setText(per2+"");
				}
				else{
					String val=edPer3.getText().toString();
					int ival=1;
					if(!val.equals("")){
						ival=Integer.parseInt(val);
					}
					appPrefs.SaveIntData("val3clr", ival);
					edPer3.setText(""+appPrefs.getIntData("val3clr"));
					edPer2.setFilters(new InputFilter[]{new InputFilterMinMax(1,ival-1)});
				}
				return false;
			}
		});


	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// entries of the second list map to positions 20 and up
		if(parent.getId()==R.id.lv_change_color1){

			pickcolor(position+20);
		}
		else{
			pickcolor(position);
		}

	}

	/**
	 * This changes the fill colour of the drawable loaded from button_select_a. The colour itself
	 * is already stored under clr_button by colorchange.
	 */
	private void changebutton(int color){
		GradientDrawable mDrawable1 = (GradientDrawable) context.getResources().getDrawable(R.drawable.button_select_a);
		mDrawable1.setColor(color);
	}


	/**
	 * The colour is stored a second time under clr_bg, beside the clr_background key the caller
	 * saved, and HomeActivity is asked to repaint its background.
	 */
	private void changebackground(int color){
		appPrefs.SaveIntData("clr_bg",color); 
		HomeActivity homeActivity=(HomeActivity)context;
		homeActivity.changebg();
	}

	/**
	 * The picker always opens on red rather than the current stored colour. Cancel does nothing,
	 * and OK passes the position code and chosen colour to colorchange.
	 */
	private void pickcolor(final int position){

		int DefaultColor = Color.RED;
		AmbilWarnaDialog colorDialog = new AmbilWarnaDialog(context, DefaultColor, new AmbilWarnaDialog.OnAmbilWarnaListener() {

			@Override
			public void onCancel(AmbilWarnaDialog dialog) {
			}

			@Override
			public void onOk(AmbilWarnaDialog dialog, int color) {

				colorchange(position, color);


			}

		});
		colorDialog.show();
	}

	/**
	 * Position codes are 0–7 for the first list, 13–15 for the threshold rows and 20–24 for the
	 * second list. Any other code saves nothing but still rebuilds the lists.
	 */
	private void colorchange(int position,int color) {
		System.out.println("position"+position);
		switch (position) {
		case 0:
			appPrefs.SaveIntData("clr_menu", color);
			// The menu colour goes straight to HomeActivity instead of through the home fragment.
			HomeActivity homeActivity=(HomeActivity)context;
			homeActivity.changemenuclr(color);
			break;
		case 1:
			appPrefs.SaveIntData("clr_tab", color);
			menucolor(0);
			break;

		case 2:
			appPrefs.SaveIntData("clr_font", color);
			menucolor(1);
			((HomeActivity)context).changemenufontclr();
			break;
		case 3:
			appPrefs.SaveIntData("clr_background", color);
			changebackground(color);
			break;
		case 4:
			appPrefs.SaveIntData("clr_button", color);
			changebutton(color);
			break;
		case 5:
			appPrefs.SaveIntData("clr_soldout", color);
			menucolor(2);
			break;		
		case 6:
			appPrefs.SaveIntData("clr_inactive", color);
			menucolor(2);
			break;	
		case 7:
			appPrefs.SaveIntData("clr_return", color);
			menucolor(2);
			break;				
		case 13:
			appPrefs.SaveIntData("clr_val1", color);
			vclr1.setBackgroundColor(appPrefs.getIntData("clr_val1"));
			menucolor(2);
			break;		
		case 14:
			appPrefs.SaveIntData("clr_val2", color);
			vclr2.setBackgroundColor(appPrefs.getIntData("clr_val2"));
			menucolor(2);
			break;		
		case 15:
			appPrefs.SaveIntData("clr_val3", color);
			vclr3.setBackgroundColor(appPrefs.getIntData("clr_val3"));
			menucolor(2);
			break;	
		case 20:
			appPrefs.SaveIntData("clr_seven", color);
			menucolor(2);
			break;		
		case 21:
			appPrefs.SaveIntData("clr_fourteen", color);
			menucolor(2);
			break;		
		case 22:
			appPrefs.SaveIntData("clr_twentyone", color);
			menucolor(2);
			break;		
		case 23:
			appPrefs.SaveIntData("clr_twentyone_", color);
			menucolor(2);
			break;					
		case 24:
			appPrefs.SaveIntData("clr_active", color);
			menucolor(2);
			break;					
		default:
			break;
		}

		// Rebuilding both adapters re-reads every stored colour, so the swatch just picked shows
		// at once.
		setadapter();


	}

	/**
	 * Type 0 repaints tab colours, type 1 repaints the home and logo fonts, and any other type
	 * repaints the shift colours. A ClassCastException, raised when the container or logo slot
	 * holds another fragment type, is ignored, and the repaint is skipped.
	 */
	private void menucolor(int type){
		getcurrentfragment();
		try{
			FragmentManager fragmentManager=((FragmentActivity)context).getSupportFragmentManager();

			 Fragment_Home fragment_Home=(Fragment_Home)fragmentManager.findFragmentById(R.id.frame_container);
			if(type==0){
				fragment_Home.changemenucolor();
			}
			else if(type==1){
				fragment_Home.changefontcolor();
				Logopage logopage=(Logopage)fragmentManager.findFragmentById(R.id.fragment_logo);
				logopage.changefont();
			}
			else{
				fragment_Home.changeshiftclr();
			}
		}
		catch(ClassCastException e){}
	}

	/**
	 * Passing null with POP_BACK_STACK_INCLUSIVE pops every back stack entry.
	 */
	private void remove() {
		FragmentManager fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
		fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
	}

	/**
	 * The back stack is cleared before the swap, so the new fragment becomes the only entry path
	 * in frame_container.
	 */
	private void replace(Fragment fragment) {
		remove();
		FragmentManager fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
		fragmentManager.beginTransaction().replace(R.id.frame_container, fragment).commit();
	}
	
	private void getcurrentfragment(){
		FragmentManager fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
		fragmentManager.findFragmentById(R.id.frame_container);
	}

	
	/**
	 * The two radio groups are linked: choosing one option checks the opposite option in the other
	 * group. Day status and sales status therefore never use the same mode, and both choices map
	 * onto the single statusclr value.
	 */
	@Override
	public void onClick(View v) {
		if(v==rdDaystatusfont){
			appPrefs.SaveData("statusclr", "font");
			rdSalesstatusbg.setChecked(true);
		}
		else if(v==rdDaystatusbg){
			appPrefs.SaveData("statusclr", "back");
			rdSalesstatusfont.setChecked(true);
		}
		else if(v==rdSalesstatusfont){
			appPrefs.SaveData("statusclr", "back");
			rdDaystatusbg.setChecked(true);
		}
		else if(v==rdSalesstatusbg){
			appPrefs.SaveData("statusclr", "font");
			rdDaystatusfont.setChecked(true);
		}
		else if(v==rel1){
			pickcolor(13);
		}
		else if(v==rel2){
			pickcolor(14);
		}
		else if(v==rel3){
			pickcolor(15);
		}
	}
}
