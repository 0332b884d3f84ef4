/*
 * Builds the home screen in code: a gradient background holding a search box at the top and a
 * carousel of lecturer pictures in the center. onCreate sets up the ad SDK, prepares a gallery
 * folder on external storage with four pictures, and fills the adapter with a repeating list of
 * lecturer entries. Typing in the search box feeds the adapter's filter through onTextChanged.
 * Tapping an entry makes a folder for that lecturer, opens TabsMainActivity with its name and
 * path, then shows an ad. Back opens ExitActivity, whose No button returns here with
 * FLAG_ACTIVITY_CLEAR_TOP.
 */
package com.velretor.islamiclectures;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.StartAppSDK;

import java.io.File;
import java.util.ArrayList;

public class MainActivity extends Activity implements AdapterView.OnItemClickListener, TextWatcher {
    /**
     * Incremented on each onCreate and shared by every instance of this activity in the process.
     */
    public static int count;
    Singleton m_Inst = Singleton.getInstance();

    // Adapter
    CarouselViewAdapter m_carouselAdapter = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

	      // The ad SDK is initialized and consent is recorded with the current time before any ad
	      // call. Splash and automatic interstitial ads are turned off, leaving the explicit calls
	      // in onItemClick and onBackPressed.
	      StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", false);
		  StartAppSDK.setUserConsent (this, 
                "pas", 
                System.currentTimeMillis(), 
                true);
		  StartAppAd.disableSplash();
		  StartAppAd.disableAutoInterstitial();
		  count++;

	getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN); // This line ensures that keyboard to be hidden while app load at start..!
         
         m_Inst.InitGUIFrame(this);


         int padding = m_Inst.Scale(10);

         RelativeLayout rlMain = new RelativeLayout(this);
         rlMain.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
         rlMain.setPadding(padding, padding, padding, padding);
         
         // Three color stops from top to bottom: olive, pale green, then olive again, so the
         // middle band is the lightest.
         GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                 new int[] {Color.rgb(137, 157, 40),Color.rgb(214, 229, 146),Color.rgb(142, 162, 41)});

       rlMain.setBackgroundDrawable(gd);




         setContentView(rlMain);
          
					String galleryPath = Environment.getExternalStorageDirectory().toString() + File.separator + "Islamic Lectures" 
					+ File.separator + "Gallery";
					File f = new File(galleryPath);
					// mkdirs also creates the parent Islamic Lectures folder, so the picture
					// copies below have a folder to write into.
					if (!f.exists()){f.mkdirs();}
		
					AppUtils.AssetFileCopy(this, galleryPath + File.separator + "drisrar.png", "drisrar.png", false);
					AppUtils.AssetFileCopy(this, galleryPath + File.separator + "farhathashmi.png", "farhathashmi.png", false);
					AppUtils.AssetFileCopy(this, galleryPath + File.separator + "tariqjameel.png", "tariqjameel.png", false);
					AppUtils.AssetFileCopy(this, galleryPath + File.separator + "mulanamaududi.png", "mulanamaududi.png", false);
							
					
					ArrayList<CarouselDataItem> data = new ArrayList<CarouselDataItem>();
						
						// Builds 1000 entries that cycle through the four lecturers by i%4: 0 is
						// Dr. Israr Ahmad, 1 Dr. Farhat Hashmi, 2 Mulana Tariq Jamil, 3 Mulana
						// Maududi. For example, i=6 gives 6%4=2, Tariq Jamil, so each name appears
						// 250 times.
						for(int i=0;i<1000;i++)
						{
							
							if (i%4==0)
							{
							data.add(new CarouselDataItem(galleryPath + File.separator + "drisrar.png", 0, "Dr. Israr Ahmad"));
							}
							else if (i%4==1)
							{
								data.add(new CarouselDataItem(galleryPath + File.separator + "farhathashmi.png", 0, "Dr. Farhat Hashmi"));
							}
							else if (i%4==2)
							{
								data.add(new CarouselDataItem(galleryPath + File.separator + "tariqjameel.png", 0, "Mulana Tariq Jamil"));
							}
							else if (i%4==3)
							{
								data.add(new CarouselDataItem(galleryPath + File.separator + "mulanamaududi.png", 0, "Mulana Maududi"));
							}
						}
					CarouselView carouselView = new CarouselView(this);
					// The adapter gets the list and two sizes, 400 and 300 before scaling.
					m_carouselAdapter = new CarouselViewAdapter(this, data, m_Inst.Scale(400), m_Inst.Scale(300));
					
					carouselView.setAdapter(m_carouselAdapter);
					// A negative spacing of Scale(150) pulls neighbouring items over each other.
					carouselView.setSpacing(m_Inst.Scale(150) * -1);
                     // The selection starts at Integer.MAX_VALUE / 2, which is 1073741823, with
                     // animation passed as true.
                     carouselView.setSelection(Integer.MAX_VALUE / 2, true);
					carouselView.setAnimationDuration(1000);
					
					carouselView.setOnItemClickListener(MainActivity.this);
					
					EditText search = new EditText(this);
					search.setHint("Search");
					search.addTextChangedListener(this);
					// The search box is aligned to the top of rlMain, and the carousel below is
					// centered in it.
					AppUtils.AddView(rlMain, search, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, new int[][] { new int[] { RelativeLayout.ALIGN_PARENT_TOP } },
		                      ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

					AppUtils.AddView(rlMain, carouselView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, new int[][] { new int[] { RelativeLayout.CENTER_IN_PARENT } }, 
		                      ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	
		// Each change passes the whole current text to the adapter's filter; the count parameter
		// here hides the static count field.
		m_carouselAdapter.getFilter().filter(s.toString());
	}
	
	@Override
	public void afterTextChanged(Editable s) {
		
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		
		// The entry is looked up by the row id, cast to int, not by position.
		CarouselDataItem item = (CarouselDataItem)m_carouselAdapter.getItem((int) id);
		
		if(item != null){
			try{

				// The dialog is shown, then a background thread sleeps 5000 ms and dismisses it;
				// an exception from sleep is swallowed so dismiss still runs.
				final ProgressDialog progressDialog = ProgressDialog.show(MainActivity.this, "Please Wait", "Loading....", true);
		        new Thread() {   
		            public void run() {
		               try{
		                 sleep(5000);
		               }catch (Exception e) {
		               }
		            
		            progressDialog.dismiss();
		            }
		        }.start(); 

			}catch(Exception e)
			{}
			  
			
			
			// The visible name picks the lecturer. Each of the four branches makes Islamic
			// Lectures/<name> on external storage and opens TabsMainActivity with category set to
			// that name and storingPath set to that folder. A name that matches none of them opens
			// nothing.
			if(item.getDocText().equals("Mulana Maududi")){
				String lecturerPath = Environment.getExternalStorageDirectory().toString() + File.separator + "Islamic Lectures" + File.separator + "Mulana Maududi";		                      
				
				new File(lecturerPath).mkdirs();
								
				Intent i = new Intent(MainActivity.this, TabsMainActivity.class);				
				i.putExtra("category", "Mulana Maududi");
				i.putExtra("storingPath", lecturerPath);
				startActivity(i);
				
			}
			
			if(item.getDocText().equals("Dr. Israr Ahmad")){
                String lecturerPath = Environment.getExternalStorageDirectory().toString() + File.separator + "Islamic Lectures" + File.separator + "Dr. Israr Ahmad";

                new File(lecturerPath).mkdirs();

                Intent i = new Intent(MainActivity.this, TabsMainActivity.class);
                i.putExtra("category", "Dr. Israr Ahmad");
                i.putExtra("storingPath", lecturerPath);
                startActivity(i);

            }
			
			if(item.getDocText().equals("Dr. Farhat Hashmi")){
                String lecturerPath = Environment.getExternalStorageDirectory().toString() + File.separator + "Islamic Lectures" + File.separator + "Dr. Farhat Hashmi";

                new File(lecturerPath).mkdirs();

                Intent i = new Intent(MainActivity.this, TabsMainActivity.class);
                i.putExtra("category", "Dr. Farhat Hashmi");
                i.putExtra("storingPath", lecturerPath);
                startActivity(i);

            }
			
			if(item.getDocText().equals("Mulana Tariq Jamil")){
                String lecturerPath = Environment.getExternalStorageDirectory().toString() + File.separator + "Islamic Lectures" + File.separator + "Mulana Tariq Jamil";

                new File(lecturerPath).mkdirs();

                Intent i = new Intent(MainActivity.this, TabsMainActivity.class);
                i.putExtra("category", "Mulana Tariq Jamil");
                i.putExtra("storingPath", lecturerPath);
                startActivity(i);

            }
			   
			
		}
		
		// The ad is requested on every tap, even when the item is null or matched no lecturer.
		StartAppAd.showAd(MainActivity.this);

	}

	@Override
	public void onBackPressed() {
		// ExitActivity is started first, then the ad SDK handles back, and then the default
		// handling finishes this activity.
		startActivity(new Intent(MainActivity.this, ExitActivity.class));									
		
		StartAppAd.onBackPressed(this);
		super.onBackPressed();
	}


}
