/*
 * Switches the up arrow on in onCreate and catches its android.R.id.home item in
 * onOptionsItemSelected; every other item goes to the superclass.
 */
package com.my.ui;

import android.os.Bundle;
import android.view.MenuItem;

/**
 * A screen with the action bar's up button, which closes it.
 */
public class BaseTitleActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            // Returning true marks the item as handled.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
