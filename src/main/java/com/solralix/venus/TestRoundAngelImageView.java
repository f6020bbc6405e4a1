/*
 * Shows one ring item on a white background with its name and inner rings hidden, sizes the outer
 * and middle ring views, and plays the venus animation on the outer ring.
 */
package com.solralix.venus;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

public class TestRoundAngelImageView extends Activity {
	TextView out,mid,in,star_troop_name;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Animation anim1 = AnimationUtils.loadAnimation(SolralixFtuanApp.app,R.anim.venus_anim);
		View v=LayoutInflater.from(SolralixFtuanApp.app).inflate(R.layout.star_venus_info_item, null);
		setContentView(v);
		v.setBackgroundColor(Color.WHITE);
		out=(TextView) findViewById(R.id.out);
		mid=(TextView) findViewById(R.id.mid);
		in=(TextView) findViewById(R.id.in);
		findViewById(R.id.star_troop_name).setVisibility(View.GONE);
		in.setVisibility(View.GONE);
		mid.setVisibility(View.GONE);
		// With factor 0.25, Android's formula 1-(1-t)^(2*factor) becomes 1-(1-t)^0.5, so at half
		// the duration the ring is about 29% through the animation.
		DecelerateInterpolator dator=new DecelerateInterpolator(0.25f);
		 anim1.setInterpolator(dator);
		 out.setBackgroundResource(R.drawable.venus_ring_out);
		 // setWidth and setHeight take pixels, so the apparent ring size changes with screen
		 // density.
		 out.setWidth(50);
		 out.setHeight(50);
		 mid.setBackgroundResource(R.drawable.venus_ring_mid);
		 mid.setWidth(100);
		 mid.setHeight(100);
		 out.startAnimation(anim1);
	}

	
}
