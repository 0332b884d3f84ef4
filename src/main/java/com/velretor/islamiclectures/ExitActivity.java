package com.velretor.islamiclectures;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

/**
 * Exit confirmation screen. It rotates two promo images and opens the store link of the image
 * being shown when it is tapped.
 */
public class ExitActivity extends Activity {

	ImageView promoImage;
	Runnable showNextImage;
	int imageIndex;
    /**
     * images and Links are read with the same index, so both arrays must keep the same length and
     * order.
     */
    public Integer[] images = {R.drawable.iacp_isel,R.drawable.iacp_6k};
    public String[] Links = {"https://play.google.com/store/apps/details?id=com.velretor.islamic.englishlectures","https://play.google.com/store/apps/details?id=com.velretor.islamic.six.kalmahs"};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_exit);

        promoImage=findViewById(R.id.imageButtonIACP);

        imageIndex=0;
        showNextImage=new Runnable()
        {
            @Override
            public void run()
            {


                    // The index is taken before imageIndex advances, so the click listener opens the
                    // link of the image shown now, not the next one.
                    final int index=imageIndex;

                    promoImage.setImageResource(images[index]);
                    imageIndex++; /* This makes imageIndex change on each run */
                    // Wrapping keeps imageIndex within 0..images.length-1. With two images it goes
                    // 0, 1, 0, 1.
                    if(imageIndex>=images.length)
                    {
                        imageIndex=0;
                    }

                    // add another run.
                    promoImage.postDelayed(showNextImage,3000); /* This makes it run the run() every 3000 milliseconds */
                    // The listener is replaced on every run so that a tap follows the image
                    // currently displayed.
                    promoImage.setOnClickListener(new View.OnClickListener() { 
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.addCategory(Intent.CATEGORY_BROWSABLE);
                            intent.setData(Uri.parse(Links[index]));
                            startActivity(intent);

                        }
                     });

            }
        };

            promoImage.postDelayed(showNextImage, 100); /* The first run happens after 100 milliseconds */

            for (int j = 0; j >= 0 && j != 1000; j++);


         // busy-waits for 1000 iterations


         ImageView buttonYes = findViewById(R.id.imageButtonYes);
		 buttonYes.setOnClickListener(new View.OnClickListener() {
             
             @Override
             public void onClick(View v) {
            	 finish();
             }
         });
         
         ImageView buttonNo = findViewById(R.id.imageButtonNo);
         buttonNo.setOnClickListener(new View.OnClickListener() {
             
             @Override
             public void onClick(View v) {
            	 Intent i = new Intent(ExitActivity.this, MainActivity.class);
     			 // CLEAR_TOP goes back to an existing MainActivity and drops the activities above
     			 // it, instead of stacking a new copy.
     			 i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    			 startActivity(i);
         		 finish();
             }
         });
	}

	/**
	 * Back is ignored, so this screen can only be left through Yes or No.
	 */
	@Override
	public void onBackPressed() {
		
	}

}
