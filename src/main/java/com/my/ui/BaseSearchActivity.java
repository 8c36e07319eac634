/*
 * Search screen around one list fragment. onCreate restores or creates the fragment named by the
 * "fragment" extra. Both the keyboard's action key and a first automatic pass call onSearch, which
 * builds a new LoadParam each time and passes it to the fragment's goToLoad.
 */
package com.my.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lf.controler.tools.download.helper.LoadParam;
import com.my.shop.R;

/**
 * A search box over one list fragment, whose class name comes in the String extra "fragment". The
 * data URI's query plus the typed keyword ("keyword") make the LoadParam handed to the fragment.
 */
public class BaseSearchActivity extends BaseTitleActivity {

    public interface LoadInterface {
        void goToLoad(LoadParam param);
    }

    private Fragment mFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_search);
        // After the activity is recreated, the fragment manager already holds the fragment, so
        // adding it again would stack a second copy.
        mFragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if (mFragment == null) {
            // The named class must be a Fragment that implements LoadInterface, or the cast in
            // onSearch fails.
            mFragment = Fragment.instantiate(this, getIntent().getStringExtra("fragment"));
            getSupportFragmentManager().beginTransaction().add(R.id.container, mFragment).commit();
        }
        ((EditText) findViewById(R.id.keyword)).setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                onSearch(v);
                return true;
            }
        });
        // A view's posted action runs after the first layout, when the fragment's view exists.
        findViewById(R.id.container).post(new Runnable() {
            @Override
            public void run() {
                onSearch(null);
            }
        });
    }

    public void onSearch(View v) {
        LoadParam param = new LoadParam();
        if (getIntent().getData() != null) {
            param.addParams(getIntent().getData());
        }
        String keyword = ((EditText) findViewById(R.id.keyword)).getText().toString().trim();
        // A blank keyword is left out: "  shoes " sends keyword=shoes, while "   " sends only the
        // URI's parameters.
        if (!TextUtils.isEmpty(keyword)) {
            param.addParams("keyword", keyword);
        }
        ((LoadInterface) mFragment).goToLoad(param);
    }
}
