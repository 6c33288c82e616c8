/*
 * Shows a countdown on screen, then opens PageAnswerCard and closes itself. onCreate binds the
 * text view and starts the timer, and onDestroy cancels the timer so it cannot fire after the
 * screen is gone.
 */
package com.weldelin.tagyou;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.widget.TextView;

public class ActivityCounter_1 extends Activity {

	private TextView tv_counter;
	private CountDownTimer timer;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_counter_1);
		
		tv_counter = (TextView) findViewById(R.id.counter_tv_number);
		
		countdowntimer();
	}
	
	private void countdowntimer() {

		timer = new CountDownTimer(4000, 1000) {
		    public void onTick(long millisUntilFinished) {
		    	
					int timeleft = (int) (millisUntilFinished/1000);
					
					// The timer runs 4000 ms with 1000 ms ticks. A tick with 4000 ms or more left
					// would read 4, so only 3, 2 and 1 reach the text view.
					if(timeleft < 4){
						tv_counter.setText(String.valueOf(millisUntilFinished / 1000));
					}
		    	
		    }
		    public void onFinish() {
		    	Intent i = new Intent(ActivityCounter_1.this,PageAnswerCard.class);
		    	startActivity(i);
		    	ActivityCounter_1.this.finish();
		    }
		}.start();

	}

	@Override
	protected void onDestroy() {
		timer.cancel();
		super.onDestroy();
	}

}
