/*
 * Shows a static about screen by inflating its layout once the base title activity is set up.
 */
package com.my.shop.ui;

import android.os.Bundle;

import com.my.shop.R;
import com.my.ui.BaseTitleActivity;

public class AboutActivity extends BaseTitleActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_activity_about);
	}

}
