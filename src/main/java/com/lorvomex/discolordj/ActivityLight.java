package com.lorvomex.discolordj;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.byle.musick.R;

/**
 * Light screen: opens the light profiles and the colour temperature screens.
 */
public class ActivityLight extends ActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((DiscolorDJ) getApplicationContext()).addActivity(this);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		addButton(layout, R.id.btn_profiles, R.string.light_profiles, ActivityProfiles.class);
		addButton(layout, R.id.btn_color_temp, R.string.light_color_temp, ActivityColorTemp.class);
		setContentView(layout);
	}

	private void addButton(LinearLayout layout, int id, int textId, final Class<?> screen) {
		Button button = new Button(this);
		button.setId(id);
		button.setText(textId);
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(ActivityLight.this, screen));
			}
		});
		layout.addView(button);
	}
}
