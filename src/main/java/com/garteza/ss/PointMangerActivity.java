/*
 * Shows the user's points balance with buttons into the points service's offer, more-apps and
 * feedback screens, plus a banner ad. onResume and the Points button request the balance, and the
 * answer comes back through getUpdatePoints or getUpdatePointsFailed. These callbacks store
 * displayText, set update_text and post mUpdateResults to mHandler, so the TextView changes only
 * on the thread that owns the handler.
 */
package com.garteza.ss;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.waps.AdView;
import com.waps.AppConnect;
import com.waps.UpdatePointsNotifier;

public class PointMangerActivity extends Activity implements
		View.OnClickListener, UpdatePointsNotifier {
	
    TextView pointsTextView;
    TextView SDKVersionView;
    String displayText;  //更新积分数据

    // Data from the server should be shown on the UI thread
    boolean update_text = false;
    /**
     * Created during construction of the activity, so it posts to the thread that builds
     * activities, the main thread.
     */
    final Handler mHandler = new Handler();
    /**
     * Applies displayText once per callback, then clears the flag so a repeated post changes
     * nothing.
     */
    final Runnable mUpdateResults = new Runnable() {
        public void run() {
            if (pointsTextView != null && update_text) 
            {
            	pointsTextView.setText(displayText);
            	update_text = false;
            }        
        }
    };
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.poinmangerlayout);

		AppConnect.getInstance(this);
		Button OffersButton = (Button) findViewById(R.id.OffersButton);
		Button OwnsButton = (Button) findViewById(R.id.OwnsButton);
		Button getPoints = (Button) findViewById(R.id.PointsButton);
		Button Feedback = (Button) findViewById(R.id.Feedback);

		OffersButton.setOnClickListener(this);
		OwnsButton.setOnClickListener(this);
		getPoints.setOnClickListener(this);
		Feedback.setOnClickListener(this);

		pointsTextView = (TextView) findViewById(R.id.PointsTextView);
		SDKVersionView = (TextView) findViewById(R.id.SDKVersionView);

		SDKVersionView.setText("如果您已下载程序并安装使用，但未得到积分，可以在“免费获取积分”页面最下方，点击“找回积分”");

		LinearLayout layout = (LinearLayout)findViewById(R.id.AdLinearLayout);       
		 AdView  adView = new AdView(this, layout);
		 adView.DisplayAd(30);
		 

	}

	public void onClick(View v) {

		if (v instanceof Button) {

			switch (v.getId()) {
			case R.id.PointsButton:
				// The dialog is built at once from displayText, so it shows the result of the
				// earlier request, not the one just sent.
				AppConnect.getInstance(this).getPoints(this);
				//出现提示框
				new AlertDialog.Builder(this)
                .setTitle("积分")
                .setMessage("当前"+displayText+"  注意:如果您已下载程序并安装使用，但未得到积分，可以在“免费获取积分”页面最下方，点击“找回积分”")
                .setPositiveButton("确定", null)
                .show();		  				
				break;

			case R.id.OffersButton:
				AppConnect.getInstance(this).showOffers(this);
				break;
			case R.id.OwnsButton:
				AppConnect.getInstance(this).showMore(this);
				break;
			case R.id.Feedback:

				AppConnect.getInstance(this).showFeedback();
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onDestroy() {
		
		 //回收资源
		AppConnect.getInstance(this).finalize();
		super.onDestroy();
	}
	
	@Override
    protected void onResume() {
        // Refreshes the balance every time the screen returns to the foreground, for example after
        // leaving the offers screen.
        AppConnect.getInstance(this).getPoints(this);
    	super.onResume();
    }

	/**
	 * For a currency named "points" with a total of 120, the label becomes "points: 120".
	 */
	public void getUpdatePoints(String currencyName, int pointTotal) {
		update_text = true;
        displayText = currencyName+": "+pointTotal;
        mHandler.post(mUpdateResults);
	}

	/**
	 * On failure the error text itself replaces the balance label.
	 */
	public void getUpdatePointsFailed(String error) {
		update_text = true;
        displayText = error;
        mHandler.post(mUpdateResults);
	}

}
