package com.daltalin.activity.setting;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;

import com.daltalin.activity.R;

/**
 * <p>
 * 关于
 * </p>
 */
public class AboutActivity extends Activity implements View.OnClickListener{
	
	private ImageButton reback = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.about_activity);
		
		reback = (ImageButton)findViewById(R.id.index_reback);
		reback.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// The button is the only view registered with this listener, so any other view is ignored.
		if(v.equals(reback)){
			this.finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only BACK is consumed: it closes the screen; other keys such as volume get the default
		// handling.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			this.finish();
		}
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
	
	
}
